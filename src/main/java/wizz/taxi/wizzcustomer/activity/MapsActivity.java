/*
 * Main map screen that hosts the booking flows. onCreate builds MapHelper, picks a flow from the
 * launch intent (favourite point, driver rating, tracking or a new booking) and fills static
 * callbacks for network and config changes. While started, it listens for local "MyData" booking
 * broadcasts and for connectivity changes. On resume it acts on the static bookingFromNotif and
 * judoUpdated values and records ARCore support. A result from the favourite screen rebuilds the
 * map and the flow; every other result goes to the booking flow view.
 */
package wizz.taxi.wizzcustomer.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.ar.core.ArCoreApk;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.dialog.ThreeDSUpgraded;
import wizz.taxi.wizzcustomer.activity.helper.MapHelper;
import wizz.taxi.wizzcustomer.activity.helper.NavigationHelper;
import wizz.taxi.wizzcustomer.api.calls.ServerCallLogon;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.BookingFlowView;
import wizz.taxi.wizzcustomer.flowview.driverrating.DriverRatingFlowView;
import wizz.taxi.wizzcustomer.flowview.notification.NotificationDialogClass;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.receiver.NetworkChangeReceiver;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;

public class MapsActivity extends FragmentActivity {


    /**
     * Request code that marks results from the favourite screen; onActivityResult passes every
     * other code to bookingFlowView.
     */
    private static final int REQUEST_OPEN_FAVOURITE = 1000;
    /**
     * Not assigned in this class; when the activity resumes and this booking has job status 5,
     * onResume opens driver rating for it.
     */
    public static Booking bookingFromNotif;
    private NavigationHelper navigationHelper;
    /**
     * Starts true and is cleared after a favourite result, so initHelpers stops replaying the
     * launch intent's notification and tracking extras.
     */
    private boolean isOpenFromNotificationDialog = true;
    private BookingFlowView bookingFlowView;

    /**
     * Static hooks set in onCreate; callers use them without a reference to the activity, and each
     * later onCreate replaces them.
     */
    public static NetworkChangeReceiver.OnNetworkChanged onNetworkChanged;
    public static NavigationHelper.OnConfigUpdated onConfigUpdated;

    private NotificationDialogClass notificationDialogClass;
    private final NetworkChangeReceiver networkChangeReceiver = new NetworkChangeReceiver();

    private MapHelper mapHelper;

    public MapHelper getMapHelper() {
        return mapHelper;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set background window color.
        getWindow().setBackgroundDrawableResource(R.color.gray_background);
        this.setContentView(R.layout.activity_maps);

        mapHelper = new MapHelper();
        mapHelper.init(this);

        initHelpers();
        // A network change sets the logon flag again before initialRelease, so each change sends
        // one initial-release call.
        onNetworkChanged = () -> {
            MyApplication.getInstance().shouldLogonBeSent = true;
            initialRelease(this);
        };

        onConfigUpdated = (configUpdated) -> {
            // The dialog is shown on the UI thread, and clearing judoUpdated keeps onResume from
            // showing the same dialog again.
            runOnUiThread(() -> {
                if (configUpdated) {
                    new ThreeDSUpgraded(this).show();
                    MyApplication.judoUpdated = false;
                }
            });
        };

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so broadcasts arrive only while the activity
        // is visible and each registration is undone.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter("MyData"));
        registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        unregisterReceiver(networkChangeReceiver);
    }
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any dialog still showing is dismissed first, so only the newest notification dialog
            // stays open; its booking comes from the "booking" extra.
            runOnUiThread(() -> {
                if (notificationDialogClass != null && notificationDialogClass.isShowing())
                    notificationDialogClass.dismiss();
                Booking booking = (Booking) intent.getExtras().getSerializable("booking");
                displayNoti(booking);
            });
        }
    };

    private void displayNoti(Booking booking) {
        notificationDialogClass = new NotificationDialogClass(this, booking);
        // Touching outside does not close it; a newer broadcast or a status-5 bookingFromNotif in
        // onResume dismisses it.
        notificationDialogClass.setCanceledOnTouchOutside(false);
        notificationDialogClass.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
     // The upgrade dialog shows once each time judoUpdated is set, because the flag is reset right
     // after.
     if (MyApplication.judoUpdated){
         new ThreeDSUpgraded(this).show();
         MyApplication.judoUpdated = false;
      }
     mapHelper.onResume(this);

        if (bookingFromNotif != null && bookingFromNotif.getJobStatus() == 5) {
            new DriverRatingFlowView(bookingFromNotif, this).onCreateView();
            if (notificationDialogClass != null && notificationDialogClass.isShowing())
                notificationDialogClass.dismiss();
        }

        maybeEnableArButton();
}


    private void maybeEnableArButton() {
        @NonNull ArCoreApk.Availability availability =
                ArCoreApk.getInstance().checkAvailability(this);

        // Example: a transient answer posts another check 200 ms later and repeats until the
        // answer settles; each pass, transient ones included, stores false until support is
        // confirmed.
        if (availability.isTransient()) {
            // Re-query at 5Hz while compatibility is checked in the background.
            (new Handler()).postDelayed(this::maybeEnableArButton, 200);
        }

        if (availability.isSupported()) {
            (new AppSharedPreferences(this)).setBoolean("DeviceSupportAR", true);
        } else { // Unsupported or unknown.
            (new AppSharedPreferences(this)).setBoolean("DeviceSupportAR", false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapHelper.onPause();
    }


    @Override
    protected void onDestroy() {
        // On the favourite-launched path dispose is skipped; the shared MyBooking via addresses
        // are cleared so they do not carry into a later booking.
        if (!getIntent().getBooleanExtra("isFromFavourite", false))
            navigationHelper.dispose();
        MyBooking.getInstance().getBooking().getAddresses().clearViaAddress();
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MapHelper.LOCATION_PERMISSION) {
            // An empty result array, as when the request is interrupted, counts as denied.
            boolean permissionGranted = grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            mapHelper.onPermissionResult(this, permissionGranted);
        }
    }


    public void drawerOpenClose() {
        if (navigationHelper == null) return;
        navigationHelper.drawerOpenClose();
    }

    /**
     * Uses a scene-transition bundle on Lollipop and newer and a plain start before that;
     * openActivityForResult does the same with REQUEST_OPEN_FAVOURITE.
     */
    public void openActivity(Class activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(new Intent(this, activity), ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivity(new Intent(this, activity));
        }
    }

    public void openActivityForResult(Class activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivityForResult(new Intent(this, activity), REQUEST_OPEN_FAVOURITE, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        } else {
            startActivityForResult(new Intent(this, activity), REQUEST_OPEN_FAVOURITE);
        }
    }


    private void initHelpers() {
        // Branch order matters: the favourite flag wins, then notification rating, then tracking,
        // and otherwise a new booking flow starts. Every branch creates navigationHelper, which
        // drawerOpenClose and onDestroy use; only the favourite branch disables the drawer.
        if (getIntent().getBooleanExtra("isFromFavourite", false)) {
            startPointOnMapFlowView();
            navigationHelper = new NavigationHelper(this);
            navigationHelper.disableDrawer();
        } else if (getIntent().getBooleanExtra("isFromNotification", false) && isOpenFromNotificationDialog) {
            startDriverRatingFlowView((Booking) getIntent().getSerializableExtra("bookingBean"));
            navigationHelper = new NavigationHelper(this);

        } else if (getIntent().getBooleanExtra("openTrackingFlowView", false) && isOpenFromNotificationDialog) {
            startTrackingFlowView((Booking) getIntent().getSerializableExtra("bookingBean"));
            navigationHelper = new NavigationHelper(this);

        } else {
            navigationHelper = new NavigationHelper(this);
            startFlowView();
        }
    }

    private void startPointOnMapFlowView() {
        mapHelper.openPointOnMapFromFavourite();
    }

    private void startDriverRatingFlowView(Booking mBookingBean) {
        mapHelper.openDriverRatingFlowView(mBookingBean);
    }

    private void startTrackingFlowView(Booking mBookingBean) {
        mapHelper.openTrackingFlowView(mBookingBean);
    }

    private void startFlowView() {
        // bookingFlowView is set only here, so forwarded results reach it only on the new-booking
        // path.
        bookingFlowView = mapHelper.openBookingFlowView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the favourite screen rebuilds the map and reruns initHelpers with
        // notification replay off, so only the favourite or the default branch can run.
        if (requestCode == REQUEST_OPEN_FAVOURITE) {
            mapHelper.init(this);
            isOpenFromNotificationDialog = false;
            initHelpers();
        } else {
            if (bookingFlowView != null)
                bookingFlowView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void initialRelease(Activity context) {
        // The flag is checked and then cleared, so the logon goes out once each time the flag is
        // set, however many triggers call this.
        if (MyApplication.getInstance().shouldLogonBeSent) {
            MyApplication.getInstance().shouldLogonBeSent = false;
            new ServerCallLogon().getInitialRelease(context);
        }
    }
}
