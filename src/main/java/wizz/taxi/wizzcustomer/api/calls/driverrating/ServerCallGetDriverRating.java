/*
 * Asks the server for a driver's rating and saves it on the booking. getDriverRating builds a
 * one-entry parameter map from the booking's driver, then sends it with the shared sendPostCall.
 * On success the response's rating is copied onto the booking's driver and the booking is written
 * back through the booking SQL helper.
 */
package wizz.taxi.wizzcustomer.api.calls.driverrating;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import wizz.taxi.wizzcustomer.api.ServerCall;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;

public class ServerCallGetDriverRating  extends ServerCall {

    private static final String URL = "customer/drivers/getRating/";
    private static final String TAG = "ServerCallGetDriverRating";

    private static final String PARAM_DRIVER_ID = "driver_id";

    /**
     * Returns at once: the result arrives later in the callback, which changes the same Booking
     * instance passed in.
     */
    public void getDriverRating(Booking booking){
        HashMap<String,String> map =  getRatingGetMap(booking);
        sendPostCall(ServerCallGetDriverRating.class, map, (success, statusCode, response) -> {
            // A failed call leaves the stored rating as it was, and so does a response without an
            // integer "rating" field, which is caught and only printed.
            if( success ){
                try {
                    JSONObject responseObj = new JSONObject(response);
                    int rating = responseObj.getInt("rating");
                    booking.getDriver().setRating(rating);
                    // The update is needed so the new rating lasts beyond the in-memory booking.
                    MyApplication.getInstance().getBookingSQLHelper().updateBooking(booking);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The booking must have a driver, since only the driver's id is sent.
     */
    private HashMap<String, String> getRatingGetMap(Booking booking) {
        HashMap<String, String> map = new HashMap<>();
        map.put(PARAM_DRIVER_ID, String.valueOf(booking.getDriver().getId()));
        return map;
    }

    @Override
    public String getSubUrl() {
        return URL;
    }

}
