/*
 * Turns a device Location into addresses through the shared parsing, sending lat and lng as "0.0"
 * when the location is null. It uses the same sub-URL as ServerCallPlaceSearch but passes its own
 * class to stopCall and sendGetCall.
 */
package wizz.taxi.wizzcustomer.api.calls.addresses;

import android.location.Location;

import java.util.HashMap;

public class ServerCallGeocode extends ServerCallAddresses {


    public ServerCallGeocode() {
    }

    public void sendGeocodeRequest(Location location, OnPlaceSearchRequest request) {
        request.onStart();

        stopCall(ServerCallGeocode.class);
        sendGetCall(ServerCallGeocode.class, getGeocodeRequestMap(location), (success, code, responseString) -> {
            if (success) {
                onSuccess(responseString, request);
            } else {
                onFailure();
            }
        });
    }

    private HashMap<String, String> getGeocodeRequestMap(Location location) {
       return getRequestMap(location);
    }

    @Override
    protected String getSubUrl() {
        return "api/v2/addresses/geocode";
    }
}
