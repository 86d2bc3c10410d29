/*
 * Shared base for the address lookups. Subclasses build a query map with getRequestMap, send it,
 * and pass the server's JSON array to onSuccess, which turns each element into an Address and
 * hands the list to the caller's OnPlaceSearchRequest. Each element needs "formatted", "lat" and
 * "lng"; "placeID" is optional and becomes an empty string when absent. The formatted text first
 * loses a house-number comma and is then split into two address lines.
 */
package wizz.taxi.wizzcustomer.api.calls.addresses;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wizz.taxi.wizzcustomer.api.ServerCall;
import wizz.taxi.wizzcustomer.pojo.address.Address;

public abstract class ServerCallAddresses extends ServerCall {

    /**
     * Subclasses call onStart before the request is sent. onFinish receives the parsed addresses
     * only when the response succeeds and parses.
     */
    public interface OnPlaceSearchRequest {
        void onStart();

        void onFinish(ArrayList<Address> addresses);
    }

    private final static String LATITUDE = "lat";
    private final static String LONGITUDE = "lng";

    private final static String MAP_QUERY = "query";

    HashMap<String, String> getRequestMap(Location location) {
        HashMap<String, String> map = new HashMap<>();

        // A null location still produces both keys, each sent as "0.0", so the server always gets
        // lat and lng.
        if (location != null) {
            map.put(LATITUDE, String.valueOf(location.getLatitude()));
            map.put(LONGITUDE, String.valueOf(location.getLongitude()));
        } else {
            map.put(LATITUDE, "0.0");
            map.put(LONGITUDE, "0.0");
        }

        return map;
    }

    HashMap<String, String> getRequestMap(LatLng latLng) {
        HashMap<String, String> map = new HashMap<>();

        map.put(LATITUDE, String.valueOf(latLng.latitude));
        map.put(LONGITUDE, String.valueOf(latLng.longitude));

        return map;
    }

    void onSuccess(String addressJSON, OnPlaceSearchRequest request) {
        try {
            JSONArray jsonArray = new JSONArray(addressJSON);

            ArrayList<Address> addressArrayList = new ArrayList<>();

            // Elements are converted in order. If one element lacks a required key, it throws, the
            // catch prints the error, and onFinish is not called, so no partial list is delivered.
            for (int i = 0 ; i < jsonArray.length() ; i++) {
                addressArrayList.add(getPlaceAddressFromJSON(jsonArray.getJSONObject(i)));
            }

            request.onFinish(addressArrayList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void onFailure() {

    }

    private Address getPlaceAddressFromJSON(JSONObject jsonObject) throws JSONException {
        // Splits at the first comma only: "12 High St, Town, AB1" gives "12 High St" and " Town,
        // AB1", keeping the leading space. A value with no comma gives one element: it is all line
        // 1, with an empty line 2.
        final String[] formatted_address_split = getFormattedAddress(jsonObject.getString("formatted")).split(",", 2);
        final String line1 = formatted_address_split[0];
        final String line2 = formatted_address_split.length > 1 ? formatted_address_split[1] : "";

        final double latitude = jsonObject.getDouble("lat");
        final double longitude = jsonObject.getDouble("lng");

        final String placesId = jsonObject.has("placeID") ? jsonObject.getString("placeID") : "";

        return new Address.Builder()
                .addressLine1(line1)
                .addressLine2(line2)
                .lat(latitude)
                .placesId(placesId)
                .lng(longitude)
                .build();
    }

    // Removes the comma that follows a leading house number with a letter suffix, e.g. "12a,"
    private String getFormattedAddress(String address) {
        final String regex = "^\\d+[a-zA-Z],";

        final Pattern pattern = Pattern.compile(regex);

        final Matcher matcher = pattern.matcher(address);
        // The pattern is anchored to the start, so find matches at most once, and replaceFirst
        // then removes the first comma, which is the one matched. "12a, High St, Town" becomes
        // "12a High St, Town" and later splits into "12a High St" and " Town". "12, High St" does
        // not match, because the digits must be followed by a letter.
        while (matcher.find()) {
            address = address.replaceFirst(",", "");
        }

        return address;
    }
}
