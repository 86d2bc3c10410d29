/*
 * Sends an address autocomplete query as a GET and parses the reply through the shared onSuccess.
 * The request combines the base class's lat/lng pair, the customer's phone number in E.164 form
 * and the typed text.
 */
package wizz.taxi.wizzcustomer.api.calls.addresses;

import android.location.Location;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.HashMap;

import wizz.taxi.wizzcustomer.application.MyApplication;

public class ServerCallAutocomplete extends ServerCallAddresses {

    private static final String MAP_PHONE = "phone";

    private static final String MAP_QUERY = "query";


    private HashMap<String, String> getAutocompleteRequestMap(String query, Location location) {
        HashMap<String, String> map = getRequestMap(location);

        map.put(MAP_PHONE, MyApplication.getInstance().getCustomer().getFullPhoneNumber(true, PhoneNumberUtil.PhoneNumberFormat.E164));

        map.put(MAP_QUERY, query);

        return map;
    }

    public void sendAutocompleteRequest(String query, Location location, OnPlaceSearchRequest request) {
        // onStart runs synchronously before any network work. On an unsuccessful request only
        // onFailure runs, and onFinish is not called.
        request.onStart();

        stopCall(ServerCallAutocomplete.class);
        sendGetCall(ServerCallAutocomplete.class, getAutocompleteRequestMap(query, location), (success, code, responseString) -> {
            if (success) {
                onSuccess(responseString, request);
            } else {
                onFailure();
            }
        });
    }

    @Override
    protected String getSubUrl() {
        return "api/v2/addresses/autocomplete";
    }
}
