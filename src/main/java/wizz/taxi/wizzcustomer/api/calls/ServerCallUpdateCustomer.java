/*
 * Sends the customer's edited first name, last name, email and phone to the server as a POST, and
 * applies the same values locally when the server reports success. Both the request map and the
 * local update read the customer held by MyApplication, so that customer must be loaded before
 * sendCall runs. On success the in-memory customer changes and the stored profile list is
 * rewritten. The customer is then saved through updateCustomer, and the user moves to
 * MyAccountActivity while the calling activity finishes.
 */
package wizz.taxi.wizzcustomer.api.calls;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;

import wizz.taxi.wizzcustomer.activity.myaccount.MyAccountActivity;
import wizz.taxi.wizzcustomer.api.ServerCall;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;

class ServerCallUpdateCustomer extends ServerCall {

    private final static String URL = "customer/appcustomer/updateCustomer";

    private final static String PARAM_CUSTOMER_ID = "customer_id";
    private final static String PARAM_FIRST_NAME = "first_name";
    private final static String PARAM_LAST_NAME = "last_name";
    private final static String PARAM_EMAIL = "email";
    private final static String PARAM_PHONE = "phone";

    public void sendCall(Activity activity, int selectedProfileIndex, String firstName, String lastName,
                         String email, String phone) {
        sendPostCall(ServerCallUpdateCustomer.class, getRequestMap(firstName, lastName, email, phone)
                , (success, code, responseString) -> {
            if (success) {
                onSuccess(activity, selectedProfileIndex, firstName, lastName, email, phone);
            } else {
                onError();
            }
        });
    }

    private void onSuccess(Activity activity, int selectedProfileIndex, String firstName, String lastName,
                           String email, String phone) {
        try {
            AppSharedPreferences sharedPreferences = new AppSharedPreferences(activity);
            Customer customer = MyApplication.getInstance().getCustomer();

            // These setters run before anything below that can throw. If a later step fails, the
            // fields stay changed on the shared customer object, but the profile list,
            // updateCustomer and navigation are all skipped.
            customer.setFirstName(firstName);
            customer.setLastName(lastName);
            customer.setEmail(email);
            customer.setPhoneNumber(phone);

            Profile profile = new Profile();
            profile.setActive(true);
            // The name is built from the values just set: firstName "Ann" and lastName "Lee" give
            // "Ann Lee".
            profile.setName(customer.getFirstName() + " " + customer.getLastName());
            profile.setBusiness(false);
            profile.setEmail(customer.getEmail());

            ArrayList<Profile> profileList = sharedPreferences.getProfileList();
            // This replaces an entry rather than inserting one, so the list size stays the same.
            // An index outside 0..size-1 throws IndexOutOfBoundsException, which the catch below
            // prints, and that stops the remaining steps.
            profileList.set(selectedProfileIndex, profile);
            sharedPreferences.updateProfileList(profileList);

            MyApplication.getInstance().updateCustomer(customer);

            activity.startActivity(new Intent(activity, MyAccountActivity.class));
            activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onError() {

    }

    private HashMap<String, String> getRequestMap(String firstName, String lastName, String email,
                                                  String phone) {
        final HashMap<String, String> stringMap = new HashMap<>();

        // The id is read from the customer when the map is built, not taken as an argument.
        stringMap.put(PARAM_CUSTOMER_ID, String.valueOf(MyApplication.getInstance().
                getCustomer().getId()));
        stringMap.put(PARAM_FIRST_NAME, firstName);
        stringMap.put(PARAM_LAST_NAME, lastName);
        stringMap.put(PARAM_EMAIL, email);
        stringMap.put(PARAM_PHONE, phone);

        return stringMap;
    }

    @Override
    public String getSubUrl() {
        return URL;
    }
}
