/*
 * Sends the customer's rating and comment for a finished booking's driver. sendRating builds a
 * four-entry map from the driver id, the booking's job id, the rating and the comment, then posts
 * it with the shared sendPostCall. The caller's listener is notified through RatingAPIResponse.
 */
package wizz.taxi.wizzcustomer.api.calls.driverrating;

import java.util.HashMap;

import wizz.taxi.wizzcustomer.api.ServerCall;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;

public class ServerCallSubmitDriverRating extends ServerCall {

    private static final String URL = "customer/drivers/rate/";
    private static final String PARAM_DRIVER_ID = "driver_id";
    private static final String PARAM_BOOKING_ID = "booking_id";
    private static final String PARAM_DRIVER_RATING = "driver_rating";
    private static final String PARAM_COMMENT = "comment";

    public void sendRating(Booking booking, int rating, String comment ,
                           RatingAPIResponse listener){
        HashMap<String,String> map =  getRatingSendMap(booking, rating, comment);
        // The listener takes no arguments and is called whatever the success flag or status code,
        // so callers can't tell a stored rating from a failed one.
        sendPostCall(ServerCallGetDriverRating.class, map, (success, statusCode, response) -> listener.onRatingAPIResponse());
    }


    private HashMap<String, String> getRatingSendMap(Booking booking, int rating, String comment) {
        HashMap<String, String> map = new HashMap<>();
        map.put(PARAM_DRIVER_ID, String.valueOf(booking.getDriver().getId()));
        map.put(PARAM_BOOKING_ID, String.valueOf(booking.getJobId()));
        map.put(PARAM_DRIVER_RATING, String.valueOf(rating));
        // The comment is put into the map as given, so a null comment goes in as a null value.
        map.put(PARAM_COMMENT, comment);
        return map;
    }

    @Override
    public String getSubUrl() {
        return URL;
    }

    /**
     * One-method callback, so sendRating can take a lambda.
     */
    public interface RatingAPIResponse{
        void onRatingAPIResponse();
    }
}
