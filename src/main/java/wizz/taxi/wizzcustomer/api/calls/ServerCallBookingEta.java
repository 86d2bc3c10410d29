/*
 * Requests the arrival estimate and driver position for a booking and passes them to a
 * TimeEstimate listener. Each getBookingEta call first cancels any earlier request of this class,
 * then posts the booking's job id. The reply's "eta", "lat" and "lng" become an int delay and a
 * LatLng.
 */
package wizz.taxi.wizzcustomer.api.calls;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import wizz.taxi.wizzcustomer.api.OkHttpHelper;
import wizz.taxi.wizzcustomer.api.ServerCall;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;

public class ServerCallBookingEta extends ServerCall {
    
    private static final String TAG = "SC_BookingEta";
    private static final String URL = "customer/booking/eta";
    private static final String BOOKING_ID = "booking_id";

   
    
    public void getBookingEta(Booking booking, TimeEstimate timeEstimate) {
        // Cancels calls tagged with this class, the same class passed to sendPostCallWithBooking,
        // so only the newest estimate request stays pending.
        cancelRequest();
        sendPostCallWithBooking(this.getClass(), booking, getRequestMap(booking), (successful, responseCode, responseData) -> {
            if (successful) {
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    int eta = jsonObject.getInt("eta");
                    double latDriver = jsonObject.getDouble("lat");
                    double longDriver = jsonObject.getDouble("lng");
                    LatLng driverLocation = new LatLng(latDriver, longDriver);
                    timeEstimate.onSuccess(eta, driverLocation);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                timeEstimate.onFailure();
            }
            
        });
    }
    
    private HashMap<String, String> getRequestMap(Booking booking) {
        HashMap<String, String> params = new HashMap<>();
        // The booking's job id is sent as a decimal string under booking_id.
        params.put(BOOKING_ID, String.valueOf(booking.getJobId()));
        return params;
    }
    
    private String getExceptionMessage(int responseCode, String responseData) {
        return "ErrorCode: " + responseCode + " <-> " + responseData;
    }
    
    private void cancelRequest() {
        OkHttpHelper.getInstance().cancelCallWithTag(this.getClass());
    }
    
    public interface TimeEstimate {
        void onSuccess(int delay, LatLng driverLatLng);
        
        void onFailure();
    }
    
    @Override
    public String getSubUrl() {
        return URL;
    }
}
