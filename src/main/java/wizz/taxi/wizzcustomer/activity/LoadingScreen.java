/*
 * Splash screen that decides where the app opens. On create it makes sure a device ID is stored
 * and sends the initial logon request. After a two-second delay it chooses the next screen from
 * the customer's registration step. A customer who has not finished registration goes to
 * registration; everyone else goes to MapsActivity, carrying the booking named by a jobID extra
 * when there is one. The notification for that booking, or else for the first live booking, is
 * then cancelled.
 */
package wizz.taxi.wizzcustomer.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.registrationnew.RegistrationMainActivity;
import wizz.taxi.wizzcustomer.api.calls.ServerCallLogon;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;
import wizz.taxi.wizzcustomer.util.StatusBarUtil;
import wizz.taxi.wizzcustomer.util.SystemUtils;

public class LoadingScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loadingscreen);
        StatusBarUtil.setStatusBar(this, false);
        getUniqueDeviceIDAndGenerate();
        new ServerCallLogon().getInitialRelease(this);
        // The Handler is tied to the main thread's looper, so loadActivity reads the customer on
        // the UI thread two seconds after the logon call was issued.
        new Handler().postDelayed(() -> {
            loadActivity(MyApplication.getInstance().getCustomer());
        }, 2000);
    }

    private void loadActivity(Customer customer) {
        // Only REG_COMPLETE counts as logged in; any other step opens RegistrationMainActivity.
        boolean isLoggedIn = customer.getRegistrationStep() == Customer.RegistrationStep.REG_COMPLETE;
        if (!isLoggedIn) {
            startActivity(new Intent(this, RegistrationMainActivity.class));
        }else {
            handleActivityToLoad();
        }
    }

    /**
     * Returns the first live booking from local SQL storage, or null when the list is null or
     * empty.
     */
    private Booking getActiveBooking(){
        List<Booking> bookings = MyApplication.getInstance().getBookingSQLHelper().getLiveBookings();
        if (bookings!= null && bookings.size()> 0) return bookings.get(0);
        else return null;
    }

    private void handleActivityToLoad() {
        final Booking booking = getBookingFromIntent(getIntent());
        Booking finalBooking = booking == null? getActiveBooking()  : booking;
        // The notification's booking opens where its status leads: tracking while live, rating once complete.
        Intent intent = new Intent(this, MapsActivity.class);
        if (booking != null) intent.putExtra("bookingBean", booking).putExtra("isFromNotification", booking.getJobStatus() == 5)
                .putExtra("openTrackingFlowView", booking.isBookingOnRouteOrArrived() || booking.isBookingPOB());
        startActivity(intent);
        // Example: with jobID 42, booking 42 goes to MapsActivity and notification 42 is
        // cancelled. Without the extra, MapsActivity gets no extras, yet the first live booking's
        // notification is still cancelled.
        if (finalBooking!= null) dismissNotification((int) finalBooking.getID());
    }

    private void dismissNotification(int ID) {
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(ID);
        }
    }

    private Booking getBookingFromIntent(Intent intent) {
        // The extra is read as a Serializable and unboxed to long; a missing extra or a
        // non-positive id returns null without querying the database.
        boolean isLocalNotification = intent != null && intent.getSerializableExtra("jobID") != null;
        long jobID = isLocalNotification ? (long) intent.getSerializableExtra("jobID") : 0;
        return jobID > 0 ? MyApplication.getInstance().getBookingSQLHelper().getBooking(jobID) : null;
    }

    /**
     * The ID is generated only when none is stored; later launches keep the saved value, and
     * nothing is returned to the caller.
     */
    private void getUniqueDeviceIDAndGenerate() {
        AppSharedPreferences prefs = new AppSharedPreferences(this);
        String uniqueID = prefs.getString("UniqueDeviceID","");
        // if UniqueDeviceID is empty, then it's the first time the app is opened
        // on the device
        if (uniqueID.isEmpty()) {
            // generate UniqueDeviceID using SystemUtils class from its fields
            uniqueID = SystemUtils.getUniquePsuedoID();
            // save the generated string in SharedPrefernce
            prefs.setString("UniqueDeviceID", uniqueID);
        }
    }

}
