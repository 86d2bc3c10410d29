/*
 * Fetches the terms text from the server with an empty POST body and passes it to an
 * OnAboutUsResult listener. getAboutUs sends the request, and the response callback routes either
 * to onSuccess, which parses the JSON and reads the "terms" string, or to onFailure.
 */
package wizz.taxi.wizzcustomer.api.calls;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import wizz.taxi.wizzcustomer.api.ServerCall;

public class ServerCallAboutUs extends ServerCall {
    private static final String URL = "customer/config/terms";
    
    public void getAboutUs(OnAboutUsResult dataResult) {
        HashMap<String, String> params = new HashMap<>();
        sendPostCall(ServerCallAboutUs.class, params, (successful, statusCode, responseData) -> {
            if (successful) {
                onSuccess(dataResult, responseData);
            } else {
                onFailure(dataResult);
            }
        });
    }
    
    private void onSuccess(OnAboutUsResult dataResult, String responseData) {
        try {
            // If the body is not JSON or has no "terms" string, a JSONException is thrown, so the
            // listener gets onFailure instead of onComplete.
            JSONObject jsonObject = new JSONObject(responseData);
            dataResult.onComplete(jsonObject.getString("terms"));
        } catch (JSONException e) {
            dataResult.onFailure();
            e.printStackTrace();
        }
    }
    
    private void onFailure(OnAboutUsResult dataResult) {
        dataResult.onFailure();
    }
    
    public interface OnAboutUsResult {
        void onComplete(String responseData);
        
        void onFailure();
        
    }
    
    

    @Override
    public String getSubUrl() {
        return URL;
    }
    
}
