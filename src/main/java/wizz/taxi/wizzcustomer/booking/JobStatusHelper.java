/*
 * Applies a job status update received as JSON to the stored booking, and tells the user and the
 * open screens when the status has changed. processJobStatusChange looks the booking up by the
 * payload's trip id. processJobUpdateJSON copies every payload value onto it through the getters
 * inherited from JobStatusJsonHelper and saves it. updateInterfaces then posts a notification,
 * calls the current flow view's callback and sends a local broadcast. processJobStatusChange
 * stores the LocalBroadcastManager in a field that updateInterfaces reads later, so that entry
 * point must run first.
 */
package wizz.taxi.wizzcustomer.booking;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONException;
import org.json.JSONObject;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.LoadingScreen;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.fcm.MyFirebaseMessagingService;
import wizz.taxi.wizzcustomer.flowview.FlowView;
import wizz.taxi.wizzcustomer.flowview.activebookings.ActiveBookingsFlowView;
import wizz.taxi.wizzcustomer.flowview.tracking.TrackingFlowView;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;

public class JobStatusHelper extends JobStatusJsonHelper {

    /**
     * Set only by createInstance, which MyApplication.onCreate calls; getInstance returns null
     * before that, and each further createInstance call replaces the object.
     */
    private static JobStatusHelper instance;
    private LocalBroadcastManager localBroadcastManager;

    public static void createInstance() {
        instance = new JobStatusHelper();
    }

    public static JobStatusHelper getInstance() {
        return instance;
    }

    public void processJobStatusChange(Context context, JSONObject jsonObject) {
        try {
            // Kept in the field because updateInterfaces sends its broadcast through it.
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
            Booking booking = getBookingFromDatabase(getJobNumber(jsonObject));
            // Assigned before the null check, so whatever the lookup returns, null included,
            // replaces the previous value.
            MapsActivity.bookingFromNotif = booking;
            if(booking != null)
                processJobUpdateJSON(context, booking, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processJobUpdateJSON(Context context, Booking booking, JSONObject jsonObject) {
        try {
            // Captured before setJobStatus overwrites it; comparing the two values later decides
            // whether the user is told.
            int previousJobStatus = booking.getJobStatus();

            // Every field is overwritten, and a key absent from the payload writes the getter's
            // default, e.g. a message without driver_name sets the name to an empty string. A
            // numeric key holding non-numeric text throws JSONException, which skips the save
            // below.
            booking.setJobStatus(getJobStatus(jsonObject));
            booking.setTrackMyTaxi(getTrackMyTaxiUrl(jsonObject));
            booking.setPrice(getPrice(jsonObject));

            booking.getDriver().setName(getDriverName(jsonObject));
            booking.getDriver().setPhone(getDriverPhone(jsonObject));
            booking.getDriver().setId(getDriverID(jsonObject));
            booking.getDriver().setLatitude(getDriverLat(jsonObject));
            booking.getDriver().setLongitude(getDriverLng(jsonObject));
            booking.getDriver().setRating(getDriverRating(jsonObject));

            booking.getTrackingVehicle().setMake(getVehicleMake(jsonObject));
            booking.getTrackingVehicle().setModel(getVehicleModel(jsonObject));
            booking.getTrackingVehicle().setRegistration(getVehicleRegistration(jsonObject));
            booking.getTrackingVehicle().setColour(getVehicleColour(jsonObject));
            booking.getTrackingVehicle().setImageName(getVehicleImageName(jsonObject));

            booking.getPubNubData().setAuthKey(getPubnubAuthKey(jsonObject));
            booking.getPubNubData().setChannel(getPubnubChannel(jsonObject));
            booking.getPubNubData().setSubKey(getPubnubSubKey(jsonObject));

            // Saved on every message, but interfaces are updated only on a status change. A stored
            // status of 3 with payload status 3 and a new driver_lat updates the database
            // silently, while payload status 4 also notifies.
            updateBookingInDatabase(booking);

            if (booking.getJobStatus() != previousJobStatus)
                updateInterfaces(context, booking);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private Booking getBookingFromDatabase(long jobNumber) {
        return MyApplication.getInstance().getBookingSQLHelper().getBooking(jobNumber);
    }

    private void updateBookingInDatabase(Booking booking) {
        MyApplication.getInstance().getBookingSQLHelper().updateBooking(booking);
    }

    private void updateInterfaces(Context context, Booking booking) {
        sendNotification(context, booking);

        // Only the listener that matches the flow view currently shown is called, and only if its
        // static listener is set.
        if (FlowView.getCurrentFlowTypeView() == FlowView.FlowViewType.MY_ACTIVE_BOOKINGS && ActiveBookingsFlowView.onBookingUpdate != null)
            ActiveBookingsFlowView.onBookingUpdate.onBookingUpdated(booking);

        if (FlowView.getCurrentFlowTypeView() == FlowView.FlowViewType.TRACK_BOOKING && TrackingFlowView.onBookingUpdate != null)
            TrackingFlowView.onBookingUpdate.onBookingUpdated(booking);

        try {
            // Local broadcast with action MyData carrying the whole booking, for receivers
            // registered inside this app.
            Intent intent = new Intent("MyData");
            intent.putExtra("booking", booking);
            localBroadcastManager.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping the notification opens LoadingScreen with the job id as an extra;
     * FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing LoadingScreen in the task.
     */
    private void sendNotification(Context context, Booking booking) {
        Intent intent = new Intent(context, LoadingScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(MyFirebaseMessagingService.INTENT_JOB_ID, booking.getJobId());
        // Request code 0 with FLAG_ONE_SHOT, so this intent can be used only once; FLAG_UPDATE_CURRENT
        // puts this booking's jobID into a still pending earlier intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id here must equal the id of the channel created below, or Android 8 and
        // later will not show the notification.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "123")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(booking.getJobStatusMessage())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                String id = "123";
                NotificationChannel channel = new NotificationChannel(id,"Booking Updates", NotificationManager.IMPORTANCE_HIGH);

                notificationManager.deleteNotificationChannel(id);
                notificationManager.createNotificationChannel(channel);
            }
            // Fixed notification id 0, so each status notification replaces the previous one
            // instead of stacking.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }
}
