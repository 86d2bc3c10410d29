package wizz.taxi.wizzcustomer.pojo.appconfig;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A service area of a company: the rectangle between its south-west and north-east corners.
 */
public class Areas {
    private Corner southwest = new Corner();
    private Corner northeast = new Corner();

    public LatLngBounds getLatLngBounds() {
        return new LatLngBounds(new LatLng(southwest.lat, southwest.lng), new LatLng(northeast.lat, northeast.lng));
    }

    private static class Corner {
        private double lat;
        private double lng;
    }
}
