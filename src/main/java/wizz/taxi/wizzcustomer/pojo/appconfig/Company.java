package wizz.taxi.wizzcustomer.pojo.appconfig;

import android.location.Location;

import java.io.Serializable;
import java.util.Objects;

/**
 * The taxi company (operator) of a config entry and its base position. Equal by value, so a copy
 * read back from JSON matches the config's entry.
 */
public class Company implements Serializable {
    private long companyID;
    private String companyName = "";
    private double lat;
    private double lng;

    public long getCompanyID() {
        return companyID;
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * A new Location on each call.
     */
    public Location getLocation() {
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Company)) return false;
        Company company = (Company) o;
        return companyID == company.companyID && Double.compare(lat, company.lat) == 0
                && Double.compare(lng, company.lng) == 0 && Objects.equals(companyName, company.companyName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(companyID, companyName, lat, lng);
    }
}
