/*
 * Looks up a driver's photo URL by driver id and passes it to a DownloadPhotoListener. The
 * listener has only a success method, so an HTTP failure or a reply without a "url" string
 * produces no callback at all.
 */
package wizz.taxi.wizzcustomer.api.calls;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import wizz.taxi.wizzcustomer.api.ServerCall;

public class ServerCallDriverPhotoUrl extends ServerCall {
    private static final String URL = "customer/drivers/index/";
    
    /**
     * The listener is called directly from the response callback, without being posted to the UI
     * thread.
     */
    public void getPhotoUrl(int driverId, DownloadPhotoListener downloadPhotoListener) {
        sendPostCall(ServerCallDriverPhotoUrl.class, getServerCallHashMap(driverId), (successful, statusCode, responseData) -> {
            if (successful) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String photoUrl = jsonObject.getString("url");
                    downloadPhotoListener.onDownloadSuccessful(photoUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * driver_id carries the id as a decimal string; for example, 42 becomes "42".
     */
    private HashMap<String, String> getServerCallHashMap(int driverId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("driver_id", String.valueOf(driverId));
        return params;
    }
    
    public interface DownloadPhotoListener {
        void onDownloadSuccessful(String url);
    }
    
    @Override
    public String getSubUrl() {
        return URL;
    }
}
