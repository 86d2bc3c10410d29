/*
 * Looks up addresses for a map LatLng at the geocode endpoint and reports them through the shared
 * OnPlaceSearchRequest parsing. The LatLng is read directly, with no null fallback.
 */
package wizz.taxi.wizzcustomer.api.calls.addresses;

import com.google.android.gms.maps.model.LatLng;

public class ServerCallPlaceSearch extends ServerCallAddresses {

    public ServerCallPlaceSearch() {

    }

    public void sendPlaceRequest(LatLng latLng, OnPlaceSearchRequest request) {
        request.onStart();

        stopCall(ServerCallPlaceSearch.class);
        sendGetCall(ServerCallPlaceSearch.class, getRequestMap(latLng), (success, code, responseString) -> {
            if (success) {
                onSuccess(responseString, request);
            } else {
                onFailure();
            }
        });
    }

    @Override
    protected String getSubUrl() {
        return "api/v2/addresses/geocode";
    }
}
