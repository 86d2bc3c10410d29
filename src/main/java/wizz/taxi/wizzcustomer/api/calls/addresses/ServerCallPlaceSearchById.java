/*
 * Resolves the coordinates of an Address that has a place id. It sends the id as "placeID", reads
 * "lat" and "lng" from the single JSON object returned, and writes them into the same Address the
 * caller passed in. The caller's onSuccess runs after both setters. Its onFailure runs on an
 * unsuccessful response or a parse error.
 */
package wizz.taxi.wizzcustomer.api.calls.addresses;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import wizz.taxi.wizzcustomer.api.ServerCall;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.progressdialog.ProgressDialog;

public class ServerCallPlaceSearchById extends ServerCall {

    public ServerCallPlaceSearchById() {

    }

    public void getPlaceByPlaceId(Address address, ProgressDialog.OnServerCallCompleted onServerCallCompleted) {
        stopCall(ServerCallPlaceSearchById.class);
        sendGetCall(ServerCallPlaceSearchById.class, getRequestMap(address.getPlacesId()), (success, code, responseString) -> {
            if (success) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);

                    final double latitude = jsonObject.getDouble("lat");
                    final double longitude = jsonObject.getDouble("lng");

                    // Both values are read before either setter runs, so a response missing "lng"
                    // leaves the Address unchanged.
                    address.setLatitude(latitude);
                    address.setLongitude(longitude);

                    onServerCallCompleted.onSuccess();
                } catch (JSONException e) {
                    onServerCallCompleted.onFailure();
                    e.printStackTrace();
                }
            } else {
                onServerCallCompleted.onFailure();
            }
        });
    }

    private HashMap<String, String> getRequestMap(String placesId) {
        HashMap<String, String> map = new HashMap<>();

        map.put("placeID", placesId);

        return map;
    }

    @Override
    protected String getSubUrl() {
        return "api/v2/addresses/placeid";
    }
}
