/*
 * Verifies an activation code for a phone number and, from the reply, sets the customer up as
 * either a returning login or a new registration. sendActivationCodeRequest stores the progress
 * dialog in a field, attaches the caller's listener to it and posts the request. onSuccess reads
 * "has_account", fills in or marks the customer, builds a personal profile, stores it, and signals
 * the dialog on the UI thread. An HTTP failure or any exception ends in showFailure.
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
import wizz.taxi.wizzcustomer.pojo.customer.ProfileManager;
import wizz.taxi.wizzcustomer.progressdialog.ActivationCodeProgressDialog;
import wizz.taxi.wizzcustomer.progressdialog.ProgressDialog;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;
import wizz.taxi.wizzcustomer.util.AppSignatureHelper;
import wizz.taxi.wizzcustomer.util.SystemUtils;

public class ServerCallActivationCode extends ServerCall {
    
    private static final String URL = "customer/appcustomer/verify";
    private static final String KEY_SEND_SMS = "sendSMS";
    private static final String KEY_PHONE = "phone";
    private static final String HAS_ACCOUNT = "has_account";
    private static final String APP_SIGNATURE = "appSignature";
    private static final String ACTIVATION_CODE = "activationCode";
    /**
     * Set by sendActivationCodeRequest and read later from the response callback by onSuccess and
     * showFailure. A second request on the same instance replaces it, so both outcomes go to the
     * latest dialog.
     */
    private ActivationCodeProgressDialog activationCodeProgressDialog;
    
    
    
    public void sendActivationCodeRequest(Activity activity, ActivationCodeProgressDialog
            activationCodeProgressDialog, Customer customer, ProgressDialog.OnServerCallCompleted onServerCallCompleted) {
        this.activationCodeProgressDialog = activationCodeProgressDialog;
        // The listener is attached before the request goes out, so the dialog already has it
        // whenever the response arrives.
        activationCodeProgressDialog.setOnCompleted(onServerCallCompleted);
        sendPostCall(ServerCallActivationCode.class, getRequestMap(activity, customer), (successful, responseCode, responseData) -> {
            if (successful) {
                onSuccess(activity, customer, responseData);
            } else {
                showFailure(activity);
            }
        });
    }
    
    
    
    private HashMap<String, String> getRequestMap(Activity activity, Customer customer) {
        HashMap<String, String> params = new HashMap<>();
        // sendSMS is the inverse of the Firebase flag: it is "false" while an SMS is awaited
        // through Firebase and "true" otherwise.
        params.put(KEY_SEND_SMS, (customer.getFirebaseSmsWaiting()) ? "false" : "true");
        params.put(KEY_PHONE, customer.getFormattedPhoneNumber());
        AppSignatureHelper appSignatureHelper = new AppSignatureHelper(activity);
        // Only the first signature returned by AppSignatureHelper is sent.
        params.put(APP_SIGNATURE, appSignatureHelper.getAppSignatures().get(0));
        params.put(ACTIVATION_CODE, String.valueOf(customer.getActivationCode()));
        return params;
    }
    
    private void onSuccess(Activity activity, Customer customer, String responseData) {
        // The catch takes any Exception, not only JSON errors, so a failure anywhere in the
        // profile setup also ends in showFailure instead of escaping the callback.
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            boolean hasAccount = jsonObject.getBoolean(HAS_ACCOUNT);
            if (hasAccount) {
                completeLogin(customer, jsonObject);
            } else {
                completeRegistration(customer);
            }
            //Create Profile
            Profile profile = new Profile();
            profile.setActive(true);
            profile.setName(customer.getFirstName() + " " + customer.getLastName());
            profile.setBusiness(false);
            profile.setEmail(customer.getEmail());
            MyApplication.getInstance().getCustomer().getProfileManager().updatePersonalProfile(profile);
            AppSharedPreferences appSharedPreferences = new AppSharedPreferences(activity);
            // The saved ProfileArrayList value is cleared before addProfile, so profiles saved
            // earlier are not kept under that key.
            appSharedPreferences.removeSingleValue("ProfileArrayList");
            appSharedPreferences.addProfile(profile);
            // The personal profile was set on the application's customer, while the selected
            // profile is set on the passed customer, which then replaces it through
            // updateCustomer.
            ProfileManager profileManager = customer.getProfileManager();
            profileManager.setSelectedProfile(profile);
            customer.setProfileManager(profileManager);
            MyApplication.getInstance().updateCustomer(customer);
            SystemUtils.runOnUiThread(activity, () -> activationCodeProgressDialog.onSuccess());
        } catch (Exception e) {
            e.printStackTrace();
            showFailure(activity);
        }
    }
    
    
    private void completeLogin(Customer customer, JSONObject jsonObject) throws JSONException {
        processCustomerDetails(customer, jsonObject);
    }
    
    private void processCustomerDetails(Customer customer, JSONObject jsonObject) throws JSONException {
        // Fills in the customer from the login reply. Every field is required: a missing one
        // throws a JSONException, which onSuccess turns into showFailure.
        customer.setRegistrationType(Customer.RegistrationType.LOGIN);
        customer.setActivationCode(jsonObject.getString("verification_code"));
        customer.setFirstName(jsonObject.getString("first_name"));
        customer.setLastName(jsonObject.getString("last_name"));
        customer.setEmail(jsonObject.getString("email"));
        customer.setId(jsonObject.getLong("customer_id"));
        
        
    }
    
    
    private void completeRegistration(Customer customer) {
        customer.setRegistrationType(Customer.RegistrationType.REGISTRATION);
    }
    
    
    private void showFailure(Activity activity) {
        SystemUtils.runOnUiThread(activity, () -> activationCodeProgressDialog.onFailure());
    }
    
    
    @Override
    public String getSubUrl() {
        return URL;
    }
}
