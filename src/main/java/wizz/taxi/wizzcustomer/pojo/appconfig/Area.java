/*
 * Groups a list of areas, a home location and a flag for disabling cash. The areas list starts
 * empty rather than null, and the flag is false unless set.
 */
package wizz.taxi.wizzcustomer.pojo.appconfig;

import java.util.ArrayList;

public class Area {

    private ArrayList<Areas> areas = new ArrayList<>();
    private HomeLocation homeLocation;
    private boolean disableCash;

    public HomeLocation getHomeLocation() {
        return homeLocation;
    }

    public void setHomeLocation(HomeLocation homeLocation) {
        this.homeLocation = homeLocation;
    }

    public ArrayList<Areas> getAreas() {
        return areas;
    }

    public void setAreas(ArrayList<Areas> areas) {
        this.areas = areas;
    }

    public boolean isDisableCash() {
        return disableCash;
    }

    public void setDisableCash(boolean disableCash) {
        this.disableCash = disableCash;
    }
}
