/*
 * A serializable latitude/longitude holder with an optional accuracy, turned into an
 * android.location.Location when one is needed.
 */
package wizz.taxi.wizzcustomer.pojo.location;

import android.location.Location;

import java.io.Serializable;

public class MyLatLng implements Serializable {

    private double lat;
    private double lng;
    /**
     * Stays at 0 when the two-argument constructor is used, and getLocation passes that 0 on to
     * setAccuracy.
     */
    private float  accuracy;

    public MyLatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public MyLatLng(double lat, double lng, float accuracy) {
        this.lat = lat;
        this.lng = lng;
        this.accuracy = accuracy;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    private double getLat() {
        return lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    private double getLng() {
        return lng;
    }

    public Location getLocation() {
        // The provider string is only a label on the Location; nothing here reads it back.
        Location location = new Location("LocationFromMyLatLng");
        location.setLatitude(getLat());
        location.setLongitude(getLng());
        location.setAccuracy(getAccuracy());
        return location;
    }

    private float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }
}
