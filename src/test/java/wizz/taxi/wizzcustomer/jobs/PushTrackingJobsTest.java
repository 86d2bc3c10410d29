/*
 * Drives the customer app end to end under Robolectric and checks how it reacts to booking-status
 * pushes. Each test starts a backend through AppHost, registers a messaging token, signs in a
 * prepared customer, opens the map screen through the loading screen and books a trip with the
 * real insert call. It then feeds status pushes into the messaging service and checks
 * notifications, dialogs, flow views, the stored booking row and map markers. The helpers share
 * the `maps` field that openApp sets, so openApp or openAppAndBook must run before book, row, map,
 * sharedText or latestNotification.
 */
package wizz.taxi.wizzcustomer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import wizz.taxi.wizzcustomer.AppHost;
import wizz.taxi.wizzcustomer.AppTestRunner;
import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.LoadingScreen;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.api.calls.driverrating.ServerCallGetDriverRating;
import wizz.taxi.wizzcustomer.api.calls.job.ServerCallJobinsert;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.fcm.MyFirebaseMessagingService;
import wizz.taxi.wizzcustomer.flowview.FlowView;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.customer.FirebasePojoInstance;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.util.DriverCarUtils;

/** J1 (notification), J4, J14-J17, J19, J20: booking-status pushes and what follows them. */
@RunWith(AppTestRunner.class)
public class PushTrackingJobsTest {

    /**
     * Fixed places used as pickups. book() sends each trip to PADDINGTON, or to TRAFALGAR when the
     * pickup is PADDINGTON itself, so the two ends always differ.
     */
    public static final Address TRAFALGAR = new Address.Builder().addressLine1("Trafalgar Square").addressLine2("London WC2N 5DN").lat(51.5080).lng(-0.1281).build();
    public static final Address TOWER = new Address.Builder().addressLine1("Tower of London").addressLine2("London EC3N 4AB").lat(51.5081).lng(-0.0759).build();
    public static final Address PADDINGTON = new Address.Builder().addressLine1("Paddington Station").addressLine2("London W2 1HQ").lat(51.5154).lng(-0.1755).build();

    /**
     * The map screen from the launcher start in openApp. Relaunching from a notification tap
     * returns a new activity but leaves this field pointing at the first one.
     */
    public MapsActivity maps;

    @Before
    public void freshProcess() {
        // A static field lives as long as the test process. A booking left by an earlier test's
        // notification tap would otherwise steer this test's launch.
        MapsActivity.bookingFromNotif = null;
    }

    @Test
    public void pushStoresTokenAndStatusPostsNotificationAndShowsDialog() throws Exception {
        // The token registered in openApp is stored under "fcm-" plus the phone number.
        long job = openAppAndBook("HTTP", "7700900201", TRAFALGAR);
        assertEquals("fcm-7700900201", FirebasePojoInstance.getInstance().getFirebaseID());
        push(job, 2, "Beth Cole");
        // A status 2 push must update the local row, post a notification titled with the stored
        // status message and show a dialog that offers tracking.
        assertEquals(2, stored(job).getJobStatus());
        assertEquals(stored(job).getJobStatusMessage(), latestNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals(maps.getString(R.string.track), text(dialog(), R.id.txtNotificationTrack));
    }

    @Test
    public void tappingNotificationOpensAppOnTheBookingItNames() throws Exception {
        long first = openAppAndBook("HTTP", "7700900202", TRAFALGAR);
        // Two bookings exist, and the first one's status 3 push is the latest notification. The
        // tap must open tracking on that booking, not on the one pushed before it.
        long second = book(TRAFALGAR);
        push(second, 2, "Beth Cole");
        push(first, 3, "Alan Price");
        Intent tap = shadowOf(latestNotification().contentIntent).getSavedIntent();
        // Relaunching with the notification's saved content intent acts like a user tap. The
        // checks that follow expect every notification to be cleared.
        MapsActivity opened = launch(tap);
        assertTrue(shadowOf((NotificationManager) maps.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertEquals(FlowView.FlowViewType.TRACK_BOOKING, FlowView.getCurrentFlowTypeView());
        assertEquals("Alan Price", text(opened.getWindow().getDecorView(), R.id.driverName));
    }

    @Test
    public void activeBadgeOpensListWithTrackCancelShareByStatus() throws Exception {
        long job = openAppAndBook("HTTP", "7700900203", TRAFALGAR);
        push(job, 2, "Beth Cole");
        dialog().findViewById(R.id.txtNotificationDismiss).performClick();
        // After the dialog is dismissed, the badge counts the one active booking.
        assertEquals("1", text(maps.getWindow().getDecorView(), R.id.activeJobsLabel));
        maps.findViewById(R.id.rlActiveBooking).performClick();
        assertEquals(FlowView.FlowViewType.MY_ACTIVE_BOOKINGS, FlowView.getCurrentFlowTypeView());
        // row() binds a fresh holder on each call. Calling it again after a later push shows the
        // row's updated status.
        View row = row(0);
        for (int id : new int[]{R.id.txtActiveBookingTrack, R.id.txtActiveBookingCancel, R.id.llActiveBookingShare})
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        row.findViewById(R.id.llActiveBookingShare).performClick();
        // Sharing sends the tracking link that came in the push, and that link ends in the job id.
        assertTrue(sharedText().contains("https://track.example/" + job));
        push(job, 3, "Beth Cole");
        assertEquals("Arrived", text(row(0), R.id.txtJobStatus));
        row(0).findViewById(R.id.txtActiveBookingTrack).performClick();
        assertEquals(FlowView.FlowViewType.TRACK_BOOKING, FlowView.getCurrentFlowTypeView());
    }

    @Test
    public void trackingShowsDriverPollsEtaEvery45sAndFollowsStatus() throws Exception {
        long job = openAppAndBook("HTTP", "7700900204", TOWER);
        push(job, 2, "Beth Cole");
        dialog().findViewById(R.id.txtNotificationTrack).performClick();
        assertEquals("Beth Cole", text(maps.getWindow().getDecorView(), R.id.driverName));
        Marker car = waitForMarkerAtDriver(null);
        AppHost.pass(45000);
        assertNotEquals(car, waitForMarkerAtDriver(car));
        push(job, 3, "Beth Cole");
        assertEquals("Arrived", text(maps.getWindow().getDecorView(), R.id.statusOfJob));
    }

    @Test
    public void passengerOnBoardStopsEtaPolling() throws Exception {
        long job = openAppAndBook("HTTP", "7700900210", TOWER);
        push(job, 2, "Beth Cole");
        dialog().findViewById(R.id.txtNotificationTrack).performClick();
        waitForMarkerAtDriver(null);
        // Status 4 locks map scrolling.
        push(job, 4, "Beth Cole");
        assertFalse(map().getUiSettings().isScrollGesturesEnabled());
        // No ETA reply comes after status 4 to give the map its scrolling back.
        AppHost.pass(45000);
        assertFalse(AppHost.waitFor(() -> map().getUiSettings().isScrollGesturesEnabled(), 3000));
    }

    @Test
    public void trackingInPubNubModeMovesTheCarOnGpsEvents() throws Exception {
        // In PUBNUB mode the push also carries the subscribe key, auth key and channel the app
        // needs to receive live car positions.
        long job = openAppAndBook("PUBNUB", "7700900205", TOWER);
        push(new JSONObject().put("trip_id", job).put("status", 2).put("driver_name", "Beth Cole")
                .put("sub_key", "sub-c-loopback").put("auth_key", "customer").put("channel", "booking_" + job));
        dialog().findViewById(R.id.txtNotificationTrack).performClick();
        assertTrue(AppHost.waitFor(() -> carMarker() != null, 10000));
        LatLng first = carMarker().getPosition();
        // Each check advances time by 200 ms so the simulated GPS events can arrive. The check
        // passes once the sprite marker has left its first position.
        assertTrue(AppHost.waitFor(() -> {
            AppHost.pass(200);
            return !carMarker().getPosition().equals(first);
        }, 10000));
    }

    @Test
    public void cancelFromActiveListAndFromTrackingStoresStatus7() throws Exception {
        long tracked = openAppAndBook("HTTP", "7700900206", TRAFALGAR);
        long listed = book(PADDINGTON);
        push(tracked, 2, "Beth Cole");
        push(listed, 2, "Alan Price");
        dialog().findViewById(R.id.txtNotificationDismiss).performClick();
        maps.findViewById(R.id.rlActiveBooking).performClick();
        row(0).findViewById(R.id.txtActiveBookingCancel).performClick();
        dialog().findViewById(R.id.tvRight).performClick();
        assertTrue(AppHost.waitFor(() -> stored(listed).getJobStatus() == 7, 10000));
        // Once the first cancel lands, the list holds one item, so row(0) is now the tracked
        // booking.
        assertEquals(1, ((RecyclerView) maps.findViewById(R.id.rvActiveBooking)).getAdapter().getItemCount());
        row(0).findViewById(R.id.txtActiveBookingTrack).performClick();
        maps.findViewById(R.id.cancelButton).performClick();
        maps.findViewById(R.id.cancelYesButton).performClick();
        assertTrue(AppHost.waitFor(() -> stored(tracked).getJobStatus() == 7, 10000));
        assertEquals(FlowView.FlowViewType.BOOKING, FlowView.getCurrentFlowTypeView());
        // The driver-photo writes that the list's rows started are done by now: the first cancel stays.
        assertEquals(7, stored(listed).getJobStatus());
    }

    @Test
    public void callDriverShareTripAndCallOffice() throws Exception {
        long job = openAppAndBook("HTTP", "7700900207", TRAFALGAR);
        push(job, 2, "Beth Cole");
        dialog().findViewById(R.id.txtNotificationTrack).performClick();
        maps.findViewById(R.id.callButton).performClick();
        // The call button dials the driver phone sent in the push.
        assertEquals("+447700900012", shadowOf(maps).getNextStartedActivity().getData().getSchemeSpecificPart());
        maps.findViewById(R.id.rlDriverInfoShare).performClick();
        assertTrue(sharedText().contains("https://track.example/" + job));
        maps.findViewById(R.id.tvCall).performClick();
        // The office call dials a different number that is not in the push.
        assertEquals("+442079460000", shadowOf(maps).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    @Test
    public void rateDriverAfterCompletedTrip() throws Exception {
        long job = openAppAndBook("HTTP", "7700900208", TRAFALGAR);
        push(job, 2, "Chris Lowe");
        dialog().findViewById(R.id.txtNotificationTrack).performClick();
        // Status 5 turns the dialog's button into a rating prompt.
        push(job, 5, "Chris Lowe");
        assertEquals(maps.getString(R.string.rate), text(dialog(), R.id.txtNotificationTrack));
        dialog().findViewById(R.id.txtNotificationTrack).performClick();
        assertEquals(FlowView.FlowViewType.DRIVER_RATING, FlowView.getCurrentFlowTypeView());
        ((RatingBar) maps.findViewById(R.id.driverRatingBar)).setRating(2);
        maps.findViewById(R.id.driverRatingSubmitButton).performClick();
        // Submitting the rating returns the app to the booking flow with map scrolling enabled
        // again.
        assertTrue(AppHost.waitFor(() -> FlowView.getCurrentFlowTypeView() == FlowView.FlowViewType.BOOKING, 10000));
        assertTrue(map().getUiSettings().isScrollGesturesEnabled());
        Booking rated = stored(job);
        // The rating is fetched back from the backend, so the check shows the submitted value of 2
        // reached the stored driver.
        new ServerCallGetDriverRating().getDriverRating(rated);
        assertTrue(AppHost.waitFor(() -> stored(job).getDriver().getRating() == 2, 10000));
    }

    @Test
    public void rebookAfterCancelKeepsDestinationAndQuotesAgain() throws Exception {
        long job = openAppAndBook("HTTP", "7700900209", PADDINGTON);
        // A status 7 push with no driver offers a rebook. The new booking has job id 0 because it
        // has not been sent yet, and it keeps the old destination.
        push(job, 7, "");
        assertEquals(maps.getString(R.string.rebook), text(dialog(), R.id.txtNotificationTrack));
        dialog().findViewById(R.id.txtNotificationTrack).performClick();
        Booking rebook = MyBooking.getInstance().getBooking();
        assertEquals(0, rebook.getJobId());
        assertEquals("Trafalgar Square", rebook.getAddresses().getToAddress().getAddressLine1());
        // A route polyline on the map shows the new booking was quoted again.
        assertTrue(AppHost.waitFor(() -> !map().getPolylines().isEmpty(), 10000));
        // A later status 6 push for the old job must not take the app out of the booking flow.
        push(job, 6, "");
        dialog().findViewById(R.id.txtNotificationDismiss).performClick();
        assertEquals(FlowView.FlowViewType.BOOKING, FlowView.getCurrentFlowTypeView());
    }

    // ---- the host's part: start, pushes, taps ----

    /** Starts the app signed in as the customer with this phone, with location, and books a trip from pickup. */
    public long openAppAndBook(String mode, String phone, Address pickup) throws Exception {
        openApp(mode, phone, pickup);
        return book(pickup);
    }

    /** Starts the app from the launcher signed in as the customer with this phone, located at here. */
    public void openApp(String mode, String phone, Address where) throws Exception {
        // The mode string picks the backend transport: "HTTP" for polled ETA, "PUBNUB" for live
        // positions.
        AppHost.startBackend(mode);
        // Each call builds a new service instance, so the token reaches the app the same way a
        // real token refresh would.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-" + phone);
        Customer customer = MyApplication.getInstance().getCustomer();
        customer.setFirstName("Ann");
        customer.setLastName("Lee");
        customer.setEmail("ann@example.com");
        customer.setNumberCode("+44");
        customer.setNumberCountryCode("GB");
        customer.setPhoneNumber(phone);
        // The customer id is the phone number from index 6 on. A ten-digit number ending 0201
        // gives "0201", which parses to 201, so each test's phone gives a distinct id.
        customer.setId(Long.parseLong(phone.substring(6)));
        customer.setRegistrationStep(Customer.RegistrationStep.REG_COMPLETE);
        Profile profile = new Profile();
        profile.setActive(true);
        profile.setName("Ann Lee");
        customer.getProfileManager().updatePersonalProfile(profile);
        customer.getProfileManager().setSelectedProfile(profile);
        MyApplication.getInstance().updateCustomer(customer);
        // Permissions are granted before launch so the map screen can read location straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // An empty intent stands for a plain launcher start.
        maps = launch(new Intent());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(where.getLatitude());
        here.setLongitude(where.getLongitude());
        here.setAccuracy(5);
        // The fix is stamped with the current time, and the screen must report it within 3 s.
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) maps.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        assertTrue(AppHost.waitFor(() -> maps.getMapHelper().getCurrentLocation() != null && map() != null, 3000));
    }

    public long book(Address pickup) throws Exception {
        // The booking is a shared singleton, so it is reset to keep addresses and the job id from
        // an earlier booking out of this one.
        MyBooking.getInstance().resetBooking();
        Booking booking = MyBooking.getInstance().getBooking();
        // Slot 1 is the pickup and slot 2 the destination. The rebook test reads slot 2 back
        // through getToAddress.
        booking.getAddresses().setAddress(pickup, 1);
        booking.getAddresses().setAddress(pickup == PADDINGTON ? TRAFALGAR : PADDINGTON, 2);
        // A one-element array lets the anonymous callback set a flag that the wait lambda reads.
        boolean[] done = {false};
        new ServerCallJobinsert().sendJobInsert(maps, booking, new ServerCallJobinsert.OnJobInsertCompleted() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onFailure(int errorCode, String errorMessage) {
                // A failed insert is turned into an assertion error carrying the server's code and
                // message.
                throw new AssertionError(errorCode + " " + errorMessage);
            }
        });
        assertTrue(AppHost.waitFor(() -> done[0], 10000));
        // The insert call writes the new job id onto the booking. The test requires that the row
        // can also be read back from local storage.
        assertNotNull(stored(booking.getJobId()));
        return booking.getJobId();
    }

    /** Starts the launcher with this intent and, 2 s on, the map screen it asks for. */
    MapsActivity launch(Intent intent) throws Exception {
        // setup() takes the loading screen through create, start and resume.
        ActivityController<LoadingScreen> loading = Robolectric.buildActivity(LoadingScreen.class, intent).setup();
        // The next screen is only started once the app config has loaded a non-empty company list,
        // which can take up to 10 s.
        assertTrue(AppHost.waitFor(() -> !AppConfigInstance.getInstance().getCompanyList().isEmpty(), 10000));
        AppHost.pass(2000);
        // The map screen is built from the intent the loading screen actually started, so any
        // extras it passed on, such as a booking from a notification tap, arrive unchanged.
        ActivityController<MapsActivity> next = Robolectric.buildActivity(MapsActivity.class, shadowOf(loading.get()).getNextStartedActivity()).setup();
        return next.get();
    }

    public void push(long job, int status, String driver) throws Exception {
        // The push carries a fixed driver id 12 and a driver phone, vehicle details and a tracking
        // link made from the job id. The call and share tests read these back.
        push(new JSONObject().put("trip_id", job).put("status", status).put("driver_id", 12).put("driver_name", driver)
                .put("driver_phone", "+447700900012").put("vehicle_make", "Toyota").put("vehicle_model", "Prius")
                .put("vehicle_registration", "LB12 CAR").put("trackmytaxi", "https://track.example/" + job));
    }

    public static void push(JSONObject json) throws Exception {
        // A new service instance delivers each push. The booking JSON goes under the data key
        // "jobJSON" as one string.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("x").addData("jobJSON", json.toString()).build());
        // The condition never becomes true, so this only lets about 100 ms pass for the app to
        // handle the push. The result is ignored.
        AppHost.waitFor(() -> false, 100);
    }

    public static Booking stored(long job) {
        // Reads the job's row from the app's local database. book() treats a null result as a
        // failed insert.
        return MyApplication.getInstance().getBookingSQLHelper().getBooking(job);
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Asserting that the dialog is showing makes a dismissed or already replaced dialog fail
        // the test.
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Both overloads require the id to be a TextView in the given root.
     */
    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    Notification latestNotification() {
        List<Notification> all = shadowOf((NotificationManager) maps.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The last posted notification is taken as the newest. An empty list makes this throw.
        return all.get(all.size() - 1);
    }

    /** The active list's row at this position, as the list binds it. */
    @SuppressWarnings("unchecked")
    public View row(int position) {
        RecyclerView list = maps.findViewById(R.id.rvActiveBooking);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // The holder is created and bound by hand, outside layout, so a row can be read even when
        // the RecyclerView has not laid out any children.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    String sharedText() {
        // This consumes the next started activity, which must be the share chooser. The chooser
        // wraps the actual share intent in EXTRA_INTENT.
        Intent chooser = shadowOf(maps).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    public GoogleMap map() {
        // Returns null until the map is ready. openApp waits for a non-null map before any test
        // uses it.
        return maps.getMapHelper().getGoogleMap();
    }

    /** Waits for the ETA reply's driver marker (other than the given one) at the position it reported. */
    Marker waitForMarkerAtDriver(Marker not) throws Exception {
        // The marker is matched against the driver position held by DriverCarUtils. Passing null
        // accepts any marker there, and if several match, the last one checked wins.
        Marker[] found = {null};
        assertTrue(AppHost.waitFor(() -> {
            for (Marker m : map().getMarkers())
                if (m != not && m.getPosition().equals(DriverCarUtils.getDriverLatLng())) found[0] = m;
            return found[0] != null;
        }, 10000));
        return found[0];
    }

    /** The PubNub car marker, tagged with its sprite name. */
    public Marker carMarker() {
        // Returns the first marker whose String tag starts with "sprite_", or null while none has
        // been added yet.
        for (Marker m : map().getMarkers())
            if (m.getTag() instanceof String && ((String) m.getTag()).startsWith("sprite_")) return m;
        return null;
    }
}
