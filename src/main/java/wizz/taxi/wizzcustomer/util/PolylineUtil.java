/*
 * Decodes a string in the Encoded Polyline Algorithm Format into map points with five decimal
 * places.
 */
package wizz.taxi.wizzcustomer.util;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineUtil {

    public static List<LatLng> decodePolyline(String encoded) {
        int len = encoded.length();
        int index = 0;
        int lat = 0;
        int lng = 0;
        List<LatLng> points = new ArrayList<>();

        while (index < len) {

            int b;
            int shift = 0;
            int result = 0;


            do {
                // Each character minus 63 carries 5 data bits, low group first; a value of 0x20 or
                // more means another group follows.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit marks a negative value, e.g. result 3 decodes to ~1 = -2, and each value
            // is a delta added to the previous point.
            int dlat = (((result & 1) != 0 ? ~(result >> 1) : (result >> 1)));
            lat += dlat;

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (((result & 1) != 0 ? ~(result >> 1) : (result >> 1)));
            lng += dlng;


            LatLng p = new LatLng(lat * 1E-5, lng * 1E-5);
            points.add(p);

        }
        return points;
    }
}
