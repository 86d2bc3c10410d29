/*
 * Checks an account identifier against a customer phone number and reports the result to both an
 * OnAccountCallCompleted listener and an AddAccountProgressDialog. The dialog is built before the
 * POST is sent. The response handler runs on the activity's UI thread, parses the JSON and calls
 * the listener, and the finally block tells the dialog whether the account was added.
 */
package wizz.taxi.wizzcustomer.api.calls;

import android.app.Activity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import wizz.taxi.wizzcustomer.api.ServerCall;
import wizz.taxi.wizzcustomer.progressdialog.AddAccountProgressDialog;

public class ServerCallAccountValidate extends ServerCall {
    
    private static final String URL = "customer/account/validate";
    private static final String PARAM_CUSTOMER_PHONE = "customerPhone";
    private static final String PARAM_ACCOUNT_IDENTIFIER = "accountIdentifier";
    private static final String TAG = ServerCallAccountValidate.class.getSimpleName();
    /**
     * Shared by every instance, this holds the last parsed response as JSON text. It is written
     * before the "success" flag is checked, so it also keeps refused responses. It stays unchanged
     * when the HTTP call fails or the body does not parse.
     */
    public static String response_json = "";
    
    
    public void serverCallAccountValidate(Activity activity, String customerPhone, String accountIdentifier, OnAccountCallCompleted callCompleted) {
        AddAccountProgressDialog addAccountProgressDialog = new AddAccountProgressDialog(activity, callCompleted, customerPhone, accountIdentifier);
        sendPostCall(ServerCallAccountValidate.class, getRequestMap(customerPhone, accountIdentifier), (successful, responseCode, responseData) -> {
            activity.runOnUiThread(() -> {
                // Starts false, so the dialog defaults to onFailure, and turns true only after the
                // listener's onSuccess returns normally.
                boolean added = false;
                try {
                    if (successful) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseData);
                            response_json = jsonObject.toString();
                            // When "success" is false, "failureReason" is read from the body. If
                            // that field is missing, a JSONException is thrown and the listener
                            // gets the generic message instead. The same happens if "accountID" or
                            // "accountName" is missing on the success branch.
                            if (jsonObject.getBoolean("success")) {
                                callCompleted.onSuccess(jsonObject.getLong("accountID"), jsonObject.getString("accountName"));
                                added = true;
                            } else {
                                callCompleted.onFailure(jsonObject.getString("failureReason"));
                            }
                            
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callCompleted.onFailure("We could not add your account, please try again");
                        }
                    } else {
                        callCompleted.onFailure("We could not add your account, please try again");
                    }
                } finally {
                    // This is in finally, so the dialog hears the outcome on every path: onSuccess
                    // once the account is added, onFailure on a server refusal, HTTP failure, parse
                    // error, or an exception thrown by a callback.
                    if (added) addAccountProgressDialog.onSuccess(); else addAccountProgressDialog.onFailure();
                }
            });
        });
        
    }
    
    /**
     * The request body keys are customerPhone and accountIdentifier, holding the values exactly as
     * passed in.
     */
    private HashMap<String, String> getRequestMap(String customerPhone, String accountIdentifier) {
        HashMap<String, String> params = new HashMap<>();
        params.put(PARAM_CUSTOMER_PHONE, customerPhone);
        params.put(PARAM_ACCOUNT_IDENTIFIER, accountIdentifier);
        return params;
    }
    
    public interface OnAccountCallCompleted {
        void onSuccess(long accountId, String accountName);
        
        void onFailure(String responseData);
    }
    
    
    @Override
    public String getSubUrl() {
        return URL;
    }
}
