/*
 * Tests the status rules behind notification dialogs, the active-bookings badge and list, and map
 * tracking, by driving the app through a PushTrackingJobsTest instance. That helper opens
 * MapsActivity, books jobs, pushes status events and exposes the map and list rows. The static
 * booking MapsActivity keeps from a notification is cleared before each test so one test's push
 * cannot reach the next. booking() builds stored bookings with a given job id and status between
 * the same two addresses.
 */
package wizz.taxi.wizzcustomer.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static wizz.taxi.wizzcustomer.jobs.PushTrackingJobsTest.PADDINGTON;
import static wizz.taxi.wizzcustomer.jobs.PushTrackingJobsTest.TOWER;
import static wizz.taxi.wizzcustomer.jobs.PushTrackingJobsTest.TRAFALGAR;
import static wizz.taxi.wizzcustomer.jobs.PushTrackingJobsTest.push;
import static wizz.taxi.wizzcustomer.jobs.PushTrackingJobsTest.text;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import wizz.taxi.wizzcustomer.AppHost;
import wizz.taxi.wizzcustomer.AppTestRunner;
import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.FlowView;
import wizz.taxi.wizzcustomer.flowview.notification.NotificationDialogClass;
import wizz.taxi.wizzcustomer.jobs.PushTrackingJobsTest;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.util.DriverCarUtils;

/** The status rules that pushes, the active list and tracking rest on. */
@RunWith(AppTestRunner.class)
public class StatusRulesTest {

    /**
     * Borrowed only for its helpers and the activity it opens (maps); its own test setup is not
     * run here.
     */
    private final PushTrackingJobsTest app = new PushTrackingJobsTest();

    @Before
    public void freshProcess() {
        // A static field, so it outlives each activity and must be reset by hand.
        MapsActivity.bookingFromNotif = null;
    }

    @Test
    public void notificationDialogButtonsFollowStatus() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // status -> {left button, right button or "" when hidden}
        String[][] expected = {{"0", "ok", ""}, {"2", "dismiss", "track"}, {"3", "dismiss", "track"}, {"4", "dismiss", "track"},
                {"5", "dismiss", "rate"}, {"6", "dismiss", "rebook"}, {"7", "dismiss", "rebook"}};
        // e[1] and e[2] are string resource names, turned into text by string(). Status 1 is not
        // in the table.
        for (String[] e : expected) {
            NotificationDialogClass dialog = new NotificationDialogClass(activity, booking(0, Integer.parseInt(e[0])));
            dialog.show();
            View right = dialog.findViewById(R.id.txtNotificationTrack);
            assertEquals(e[0], string(activity, e[1]), text(dialog, R.id.txtNotificationDismiss));
            // A hidden right button is compared as "", so visibility and text are checked in one
            // assertion.
            assertEquals(e[0], e[2].isEmpty() ? "" : string(activity, e[2]), right.getVisibility() == View.VISIBLE ? text(dialog, R.id.txtNotificationTrack) : "");
            dialog.dismiss();
        }
    }

    @Test
    public void badgeCountsActiveBookingsAndItsListShowsButtonsByStatus() throws Exception {
        // Job ids are 900 plus the status, so a newer job also has a higher status.
        for (int status = 0; status <= 1; status++) MyApplication.getInstance().getBookingSQLHelper().insertBooking(booking(900 + status, status));
        app.openApp("HTTP", "7700900301", TRAFALGAR);
        assertEquals("2", text(app.maps.getWindow().getDecorView(), R.id.activeJobsLabel));
        app.maps.findViewById(R.id.rlActiveBooking).performClick();
        assertEquals(FlowView.FlowViewType.MY_ACTIVE_BOOKINGS, FlowView.getCurrentFlowTypeView());
        for (int status = 2; status <= 7; status++) MyApplication.getInstance().getBookingSQLHelper().insertBooking(booking(900 + status, status));
        // The badge is read again after leaving the list, so it must count the rows added
        // meanwhile. Of statuses 0 to 7 it shows 5, which leaves 5, 6 and 7 uncounted.
        app.maps.findViewById(R.id.ivActiveBookingBack).performClick();
        assertEquals("5", text(app.maps.getWindow().getDecorView(), R.id.activeJobsLabel));
        app.maps.findViewById(R.id.rlActiveBooking).performClick();
        // rows newest job first: statuses 4..0; {track, cancel, share}
        boolean[][] shown = {{true, false, true}, {true, true, true}, {true, true, true}, {false, true, false}, {false, true, false}};
        for (int row = 0; row < shown.length; row++) {
            View v = app.row(row);
            int[] ids = {R.id.txtActiveBookingTrack, R.id.txtActiveBookingCancel, R.id.llActiveBookingShare};
            for (int i = 0; i < ids.length; i++)
                assertEquals("row " + row + " button " + i, shown[row][i], v.findViewById(ids[i]).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void gpsEventsFrameTheCarUntilTheTripIsComplete() throws Exception {
        long job = app.openAppAndBook("PUBNUB", "7700900302", TOWER);
        // One status object is reused; each put("status", …) below overwrites the value before it
        // is pushed again.
        JSONObject status = new JSONObject().put("trip_id", job).put("sub_key", "sub-c-loopback").put("auth_key", "customer").put("channel", "booking_" + job);
        push(status.put("status", 2));
        PushTrackingJobsTest.dialog().findViewById(R.id.txtNotificationTrack).performClick();
        assertTrue(AppHost.waitFor(() -> app.carMarker() != null, 10000));
        for (int s : new int[]{2, 4, 5}) {
            push(status.put("status", s));
            // Moves the camera away to (0, 0) so the next GPS event shows whether the app frames
            // the car again.
            app.map().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 15));
            LatLng seen = DriverCarUtils.getDriverLatLng();
            // Waits for a new LatLng object, meaning a GPS update was handled after the camera
            // move.
            assertTrue(AppHost.waitFor(() -> DriverCarUtils.getDriverLatLng() != seen, 10000));
            LatLng target = app.map().getCameraPosition().target;
            // With status 2 or 4 the camera is expected back above latitude 51. With status 5 it
            // is expected to stay near (0, 0).
            assertEquals("status " + s, s != 5, target.latitude > 51);
        }
    }

    private static Booking booking(long job, int status) {
        Booking booking = new Booking();
        booking.setJobId(job);
        booking.setJobStatus(status);
        booking.setPrice("12.00");
        booking.getAddresses().setAddress(TRAFALGAR, 1);
        booking.getAddresses().setAddress(PADDINGTON, 2);
        return booking;
    }

    private static String string(Context context, String name) {
        // getIdentifier gives 0 for an unknown name, and getString then throws
        // Resources.NotFoundException, so a mistyped name fails the test.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
