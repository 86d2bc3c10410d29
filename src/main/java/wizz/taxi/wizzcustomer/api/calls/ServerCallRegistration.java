/*
 * Creates the customer account on the server from the customer's phone, email, name, registration
 * type and activation code, then records the result locally. If the reply has a non-zero
 * customer_id, the application's customer gets that id and a completed registration step, and a
 * personal profile is built and saved to shared preferences. The dialog then reports success. A
 * zero id, an HTTP failure or unparsable JSON all end in the dialog's onFailure. Every dialog call
 * is posted to the UI thread.
 */
package wizz.taxi.wizzcustomer.api.calls;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import wizz.taxi.wizzcustomer.api.ServerCall;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.progressdialog.ProgressDialog;
import wizz.taxi.wizzcustomer.progressdialog.RegistrationProgressDialog;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;
import wizz.taxi.wizzcustomer.util.SystemUtils;

public class ServerCallRegistration extends ServerCall {
    
    private static final String URL = "customer/appcustomer/create";
    private static final String PHONE = "phone";
    private static final String ACTIVATION_CODE = "activationCode";
    private static final String REGISTRATION_TYPE = "registrationType";
    private static final String DEVICE_TYPE = "deviceType";
    private static final String RESPONSE_CUSTOMER_ID = "customer_id";
    private static final String EMAIL = "email";
    private static final String LAST_NAME = "last_name";
    private static final String FIRST_NAME = "first_name";
    public static final String DEVICE_TYPE_ANDROID = "1";
    
    
    public void sendRegistration(Activity activity, Customer customer, ProgressDialog.OnServerCallCompleted onServerCallCompleted) {
        RegistrationProgressDialog registrationProgressDialog = new RegistrationProgressDialog(activity, onServerCallCompleted);
        sendPostCall(ServerCallRegistration.class, getRequestMap(customer), (successful, responseCode, responseData) -> {
            if (successful) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    int customerId = jsonObject.getInt(RESPONSE_CUSTOMER_ID);
                    
                    // A customer_id of 0 counts as a refusal even though the HTTP call succeeded.
                    // A missing customer_id throws a JSONException, which also ends in onFailure.
                    if (customerId == 0) {
                        SystemUtils.runOnUiThread(activity, registrationProgressDialog::onFailure);
                    } else {
                        // The new state goes on the application's stored customer, not on the
                        // customer passed in, which only supplied the request fields.
                        Customer customerNew = MyApplication.getInstance().getCustomer();
                        customerNew.setId(customerId);
                        customerNew.setRegistrationStep(Customer.RegistrationStep.REG_COMPLETE);
                        //Create Profile
                        Profile profile = new Profile();
                        profile.setActive(true);
                        // For example, first name "Ann" and last name "Lee" give the profile name
                        // "Ann Lee".
                        profile.setName(customerNew.getFirstName() + " " + customerNew.getLastName());
                        profile.setBusiness(false);
                        profile.setEmail(customerNew.getEmail());
                        MyApplication.getInstance().getCustomer().getProfileManager().updatePersonalProfile(profile);
                        AppSharedPreferences appSharedPreferences = new AppSharedPreferences(activity);
                        // The saved ProfileArrayList value is cleared before addProfile, so
                        // earlier saved profiles do not survive under that key.
                        appSharedPreferences.removeSingleValue("ProfileArrayList");
                        appSharedPreferences.addProfile(profile);
                        // updateCustomer runs before the dialog's onSuccess is posted, so the
                        // stored customer already has its id when success is shown.
                        MyApplication.getInstance().updateCustomer(customerNew);
                        activity.runOnUiThread(registrationProgressDialog::onSuccess);
                    }
                    
                } catch (JSONException e) {
                    SystemUtils.runOnUiThread(activity, registrationProgressDialog::onFailure);
                    e.printStackTrace();
                }
            } else {
                SystemUtils.runOnUiThread(activity, registrationProgressDialog::onFailure);
            }
            
        });
    }
    
    private HashMap<String, String> getRequestMap(Customer customer) {
        HashMap<String, String> params = new HashMap<>();
        params.put(PHONE, customer.getFormattedPhoneNumber());
        params.put(EMAIL, customer.getEmail());
        params.put(FIRST_NAME, customer.getFirstName());
        params.put(LAST_NAME, customer.getLastName());
        params.put(DEVICE_TYPE, DEVICE_TYPE_ANDROID);
        // Both values go through String.valueOf, so the type is sent as the enum's string form.
        params.put(REGISTRATION_TYPE, String.valueOf(customer.getRegistrationType()));
        params.put(ACTIVATION_CODE, String.valueOf(customer.getActivationCode()));
        return params;
    }
    
    
    @Override
    public String getSubUrl() {
        return URL;
    }
}
