/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed registration token is stored through
 * the shared FirebasePojoInstance. A data message's "jobJSON" entry is parsed into a JSONObject
 * and handed to JobStatusHelper as a job status change. Malformed JSON is caught and printed, so a
 * bad push does not end the callback with an exception.
 */
package wizz.taxi.wizzcustomer.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONException;
import org.json.JSONObject;

import wizz.taxi.wizzcustomer.booking.JobStatusHelper;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.customer.FirebasePojoInstance;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static final String INTENT_JOB_ID = "jobID";
    public static final String INTENT_TRACK_DRIVER = "track";

    public interface OnBookingUpdate {
        void onBookingUpdated(Booking booking);
    }
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        sendRegistrationToServer(token);
    }

    /**
     * Creates and initialises the singleton on demand, because a token refresh can arrive before
     * anything else has set it up; update then receives the new token.
     */
    private void sendRegistrationToServer(String token){
        if(FirebasePojoInstance.getInstance() == null){
            FirebasePojoInstance.createInstance();
            FirebasePojoInstance.getInstance().init(getApplicationContext());
        }
        FirebasePojoInstance.getInstance().update(getApplicationContext(), token, true);

    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try{
            if(remoteMessage.getData() != null) {
                JobStatusHelper.getInstance().processJobStatusChange(this,
                        new JSONObject(remoteMessage.getData().get("jobJSON")));
            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }

    }
}
