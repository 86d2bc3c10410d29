/*
 * Downloads the customer's address history, looked up by phone number in E.164 form, and stores
 * each returned entry through the application's address SQL helper. The method takes no callback
 * and returns nothing, and an unsuccessful response is ignored.
 */
package wizz.taxi.wizzcustomer.api.calls.addresses;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wizz.taxi.wizzcustomer.api.ServerCall;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.address.Address;

public class ServerCallDownloadAddresses extends ServerCall {

    private final static String MAP_PHONE = "phoneNumber";
    private final static String URL = "api/v2/addresses/history";

    private HashMap<String, String> getRequestMap() {
        HashMap<String, String> map = new HashMap<>();

        map.put(MAP_PHONE, MyApplication.getInstance().getCustomer().getFullPhoneNumber(true, PhoneNumberUtil.PhoneNumberFormat.E164));

        return map;
    }

    public void downloadAddresses() {
        // The phone number is read from the application's customer when the map is built, so a
        // customer must be loaded first.
        sendGetCall(ServerCallDownloadAddresses.class, getRequestMap(), (success, code, responseString) -> {
            if (success) {
                try {
                    JSONArray jsonArray = new JSONArray(responseString);

                    // Each entry is stored as soon as it is parsed. If a later entry lacks
                    // "formatted", "lat" or "lng", the JSONException ends the loop: earlier
                    // entries stay added and the rest are skipped.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Same first-comma split as search results, but with no house-number comma
                        // fix and no placeID. An entry without a comma is all line 1, with an empty
                        // line 2.
                        String[] address_split = jsonObject.getString("formatted").split(",", 2);
                        Address address = new Address.Builder()
                                .addressLine1(address_split[0])
                                .addressLine2(address_split.length > 1 ? address_split[1] : "")
                                .lat(jsonObject.getDouble("lat")).lng(jsonObject.getDouble("lng")).build();
                        MyApplication.getInstance().getAddressSQLHelper().addAddress(address);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected String getSubUrl() {
        return URL;
    }
}
