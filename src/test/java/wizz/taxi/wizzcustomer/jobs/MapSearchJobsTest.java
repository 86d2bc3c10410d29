/*
 * Runs the map screen of a registered customer end to end under Robolectric against a local
 * backend process started in HTTP or PUBNUB tracking mode. openMap stores a finished customer and
 * an FCM token, runs the loading screen until it has stored the app config, then builds
 * MapsActivity from the intent that screen started; startMap adds one GPS fix at Trafalgar Square.
 * The helpers find search fields by type and row, pick autocomplete rows, route to a destination,
 * read map markers by tag, and send touches through the window or the map view. The tests check
 * markers, booking addresses, prices, flow types and what is left on the main looper after the
 * screen closes.
 */
package wizz.taxi.wizzcustomer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import wizz.taxi.wizzcustomer.AppHost;
import wizz.taxi.wizzcustomer.AppTestRunner;
import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.LoadingScreen;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.fcm.MyFirebaseMessagingService;
import wizz.taxi.wizzcustomer.flowview.FlowView;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.view.searchaddresses.CompleteSearchAddressView;
import wizz.taxi.wizzcustomer.flowview.booking.view.searchaddresses.CompleteSearchRoundedAddressView;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.booking.BookingAddresses;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.sharedpreferences.MySharedPreferences;

/** J5-J10: the map screen of a signed-in customer, from the start screen, against the backend stand-in. */
@RunWith(AppTestRunner.class)
public class MapSearchJobsTest {

    /** Trafalgar Square in the stand-in's gazetteer. */
    public static final double LAT = 51.5080, LNG = -0.1281;

    /** Signs a customer in as registration leaves it, starts the app and feeds one location fix. */
    public static MapsActivity startMap(String mode, String phone) throws Exception {
        // get returns the activity that openMap has already taken through create, start and
        // resume.
        MapsActivity map = openMap(mode, phone).get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        // The fix goes through the shadow LocationManager at 10 m accuracy; the 100 ms pass then
        // runs the main-looper work it triggers.
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppHost.pass(100);
        return map;
    }

    /** Signs a customer in as registration leaves it and starts the app up to its map screen, with no location yet. */
    static ActivityController<MapsActivity> openMap(String mode, String phone) throws Exception {
        // startBackend restarts the backend process only when the tracking mode differs from the
        // running one.
        AppHost.startBackend(mode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The customer is set up as a finished registration and saved before any activity starts,
        // so the loading screen sees a signed-in customer.
        Customer customer = MyApplication.getInstance().getCustomer();
        customer.setId(101);
        customer.setPhoneNumber(phone);
        customer.setNumberCountryCode("GB");
        customer.setRegistrationStep(Customer.RegistrationStep.REG_COMPLETE);
        MyApplication.getInstance().updateCustomer(customer);
        // The token arrives through the messaging service's onNewToken, as Firebase would deliver
        // it.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("map-fcm-token");
        LoadingScreen screen = Robolectric.buildActivity(LoadingScreen.class).setup().get();
        MySharedPreferences prefs = new MySharedPreferences(screen);
        // The config key turning non-empty marks the loading screen's backend call as done; this
        // gives it up to 10 s.
        assertTrue(AppHost.waitFor(() -> !prefs.getString("appConfigNew", "").isEmpty(), 10000));
        // Two more seconds of app time let the loading screen's delayed posts run, including the
        // start of the next activity.
        AppHost.pass(2000);
        // Building from the very intent the loading screen started keeps its extras; setup runs
        // create through resume.
        return Robolectric.buildActivity(MapsActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
    }

    public static Address saved(String line1, String line2, double lat, double lng, boolean favourite) {
        // Written to the app's address database; the tests call this before startMap so the
        // address is stored before the screen loads.
        Address a = new Address.Builder().addressLine1(line1).addressLine2(line2).lat(lat).lng(lng).isFavourite(favourite).build();
        MyApplication.getInstance().getAddressSQLHelper().addAddress(a);
        return a;
    }

    /** The search field of the given type (1 pickup, 2 destination, 3 via) at the given row. */
    static EditText field(MapsActivity map, int type, int row) {
        List<CompleteSearchAddressView> out = new ArrayList<>();
        // Depth-first and parent before children, so rows count in layout order; a row past the
        // end throws IndexOutOfBoundsException.
        collect(map.findViewById(R.id.search_address_select_layout), type, out);
        return out.get(row).getSearchAddressEditText();
    }

    private static void collect(View v, int type, List<CompleteSearchAddressView> out) {
        if (v instanceof CompleteSearchAddressView && ((CompleteSearchAddressView) v).getAddressType() == type)
            out.add((CompleteSearchAddressView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    /** Types the query into the focused field and taps the suggestion that starts with it. */
    static void search(MapsActivity map, EditText field, String query) throws Exception {
        // Focus is set before the text changes, as it would be when a user types into the field.
        field.requestFocus();
        field.setText(query);
        pick(map, query);
    }

    /** Taps the listed address whose first line starts with the text. */
    static void pick(MapsActivity map, String text) throws Exception {
        RecyclerView list = map.findViewById(R.id.list_search_autocomplete);
        // row is called again after the wait, which lays the list out afresh, so the click lands
        // on the current row view.
        assertTrue(AppHost.waitFor(() -> row(list, text) != null, 10000));
        row(list, text).performClick();
    }

    private static View row(RecyclerView list, String text) {
        // Measuring and laying out at a fixed 540 × 2000 px on each call makes the RecyclerView
        // bind as many rows as fit. Matching is by prefix, so "Oxford" finds "Oxford Circus"; the
        // clickable item container is returned, not the text view.
        list.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 540, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tv_first_line)).getText().toString().startsWith(text))
                return list.getChildAt(i).findViewById(R.id.ll_address_item);
        }
        return null;
    }

    /** J7's start: tap the search bar, wait for the pickup, search the destination, wait for the route and price. */
    static BookingAddresses routeTo(MapsActivity map, String destination) throws Exception {
        map.findViewById(R.id.tv_search_text).performClick();
        AppHost.pass(1000);
        // The pickup field fills from the reverse geocode of the fix.
        assertTrue(AppHost.waitFor(() -> field(map, 1, 0).getText().length() > 0, 10000));
        search(map, field(map, 2, 0), destination);
        // Routing counts as done only once there is both a price and a drawn polyline.
        assertTrue(AppHost.waitFor(() -> MyBooking.getInstance().getBooking().getPrice() != null
                && map.getMapHelper().getGoogleMap().getPolylines().size() > 0, 10000));
        AppHost.pass(1000);
        return MyBooking.getInstance().getBooking().getAddresses();
    }

    static List<String> tags(GoogleMap g) {
        List<String> tags = new ArrayList<>();
        // String.valueOf turns a marker without a tag into "null" instead of throwing.
        for (Marker m : g.getMarkers()) tags.add(String.valueOf(m.getTag()));
        return tags;
    }

    static Marker marker(GoogleMap g, String tag) {
        // Calling equals on the argument lets markers without a tag pass; returns the first match
        // or null.
        for (Marker m : g.getMarkers()) if (tag.equals(m.getTag())) return m;
        return null;
    }

    static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, with meta state 0.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Taps the field through the window, x pixels from its left edge. */
    static void tap(MapsActivity map, EditText f, float x) {
        int[] at = new int[2];
        f.getLocationOnScreen(at);
        // Sent to the decor view at screen coordinates so normal touch dispatch finds the field; y
        // is the field's vertical middle.
        touch(map.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, at[0] + x, at[1] + f.getHeight() / 2f);
        touch(map.getWindow().getDecorView(), MotionEvent.ACTION_UP, at[0] + x, at[1] + f.getHeight() / 2f);
    }

    /** Where the field's clear cross begins, from the field's left edge. */
    static float crossLeft(EditText f) {
        // Index 2 is the right-hand drawable. With a width of 400, right padding of 16 and a 48 px
        // cross, the cross spans 336 to 384 from the left edge. A field with no right drawable
        // throws NullPointerException.
        return f.getWidth() - f.getPaddingRight() - f.getCompoundDrawables()[2].getBounds().width();
    }

    /** Taps the pickup marker, which opens its pin screen. */
    static void openPickupPin(MapsActivity map) {
        GoogleMap g = map.getMapHelper().getGoogleMap();
        View mapView = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // The marker's position is projected to map-view pixels; touching 10 px above that point
        // lands on the icon, since a default marker is anchored at its bottom centre.
        Point p = g.getProjection().toScreenLocation(marker(g, "pickupMarker").getPosition());
        touch(mapView, MotionEvent.ACTION_DOWN, p.x, p.y - 10);
        touch(mapView, MotionEvent.ACTION_UP, p.x, p.y - 10);
        AppHost.pass(1000);
        // The pin screen is asserted here as flow type 7, and confirmPickupPin asserts the booking
        // screen as 1.
        assertEquals(7, FlowView.getCurrentFlowTypeView());
    }

    /** Opens the pickup's pin screen and confirms it as it is, which builds the booking screen again. */
    static void confirmPickupPin(MapsActivity map) {
        openPickupPin(map);
        map.findViewById(R.id.txtConfirmPointOnMap).performClick();
        AppHost.pass(1000);
        assertEquals(1, FlowView.getCurrentFlowTypeView());
    }

    static int drivers(GoogleMap g) {
        int n = 0;
        // Nearby drivers are the markers tagged with the "sprite_" prefix; the route's own markers
        // use other tags.
        for (String tag : tags(g)) if (tag.startsWith("sprite_")) n++;
        return n;
    }

    @Test
    public void networkChangeSendsLogonAgain() throws Exception {
        MapsActivity map = startMap("HTTP", "7700900125");
        MySharedPreferences prefs = new MySharedPreferences(map);
        // Emptying the key means that it filling again shows a fresh config fetch.
        prefs.setString("appConfigNew", "");
        // The connectivity broadcast stands for a network change; the app must fetch its config
        // again within 10 s.
        map.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppHost.waitFor(() -> !prefs.getString("appConfigNew", "").isEmpty(), 10000));
    }

    @Test
    public void myPositionAndNearbyDriversHttp() throws Exception {
        MapsActivity map = startMap("HTTP", "7700900123");
        GoogleMap g = map.getMapHelper().getGoogleMap();
        // The camera centres exactly on the fix, at zoom 15.
        assertEquals(new LatLng(LAT, LNG), g.getCameraPosition().target);
        assertEquals(15, g.getCameraPosition().zoom, 0);
        // The three saloon (R4) drivers of the stand-in's data.
        assertTrue(AppHost.waitFor(() -> drivers(g) == 3, 10000));
    }

    @Test
    public void nearbyDriversPubnub() throws Exception {
        MapsActivity map = startMap("PUBNUB", "7700900124");
        GoogleMap g = map.getMapHelper().getGoogleMap();
        // PUBNUB mode gets 15 s instead of 10.
        assertTrue(AppHost.waitFor(() -> drivers(g) == 3, 15000));
    }

    @Test
    public void nearbyDriversPubnubEachFollowTheirOwnTimestamps() throws Exception {
        MapsActivity map = startMap("PUBNUB", "7700900133");
        GoogleMap g = map.getMapHelper().getGoogleMap();
        assertTrue(AppHost.waitFor(() -> drivers(g) == 3, 15000));
        // Driver 12's fix is a second older than driver 11's, but newer than any of its own.
        long now = System.currentTimeMillis();
        // Both timestamps are a minute ahead of now; driver 12's is a second older than driver
        // 11's, so if the map kept one latest timestamp across all drivers it would drop driver
        // 12's fix.
        gps(11, now + 60000, 51.5300, -0.1000);
        assertTrue(AppHost.waitFor(() -> driverAt(g, new LatLng(51.5300, -0.1000)), 10000));
        gps(12, now + 59000, 51.4900, -0.1600);
        assertTrue(AppHost.waitFor(() -> driverAt(g, new LatLng(51.4900, -0.1600)), 10000));
    }

    /** Publishes a driver's GPS fix on its channel, as the driver's device does. */
    static void gps(int driver, long timestamp, double lat, double lng) throws Exception {
        // Event "gps" with a payload of timestamp, driver id, position and a heading of 90.
        String event = new JSONObject().put("event", "gps").put("payload", new JSONObject().put("timestamp", timestamp)
                .put("driver_id", driver).put("lat", lat).put("lng", lng).put("heading", 90)).toString();
        // The URL follows PubNub's REST publish layout: keys, signature 0, channel driver_<id>,
        // callback 0, then the URL-encoded message. Any answer other than 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.PORT + "/publish/pub-c-driver/sub-c-loopback/0/driver_"
                + driver + "/0/" + URLEncoder.encode(event, StandardCharsets.UTF_8)).openConnection();
        assertEquals(200, c.getResponseCode());
    }

    static boolean driverAt(GoogleMap g, LatLng at) {
        // Exact LatLng equality: the marker must sit at the published coordinates, not partway
        // there.
        for (Marker m : g.getMarkers()) if (String.valueOf(m.getTag()).startsWith("sprite_") && m.getPosition().equals(at)) return true;
        return false;
    }

    @Test
    public void closingTheMapBeforeAnyLocationEndsTheWaitForOne() throws Exception {
        // No fix is fed, so the screen is still waiting for a location when it closes.
        assertNothingPollsAfterClosing(openMap("HTTP", "7700900131"));
    }

    @Test
    public void closingThePubnubMapBeforeAnyLocationEndsTheWaitForOne() throws Exception {
        assertNothingPollsAfterClosing(openMap("PUBNUB", "7700900132"));
    }

    /** Closes the map screen: nothing on it is still polling for a location (a reply landing now may be queued). */
    private static void assertNothingPollsAfterClosing(ActivityController<MapsActivity> map) {
        // A second of app time before and after teardown; afterwards the latest task on the main
        // looper must be due no later than now, so no delayed re-post survives the close. A reply
        // landing in that window may still queue a task due now, and that is allowed.
        AppHost.pass(1000);
        map.pause().stop().destroy();
        AppHost.pass(1000);
        Duration last = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime();
        assertTrue("task due at " + last, last.toMillis() <= SystemClock.uptimeMillis());
    }

    @Test
    public void typedSearchSetsPickupAndDestination() throws Exception {
        // Saved before startMap so the address is stored when the screen loads.
        saved("Home", " Praed Street, London W2 1HQ", 51.5160, -0.1740, false);
        MapsActivity map = startMap("HTTP", "7700900126");
        GoogleMap g = map.getMapHelper().getGoogleMap();
        map.findViewById(R.id.tv_search_text).performClick();
        AppHost.pass(1000);
        EditText from = field(map, 1, 0);
        // The pickup starts as the reverse geocode of my position.
        assertTrue(AppHost.waitFor(() -> from.getText().toString().equals("Trafalgar Square"), 10000));
        // Emptied, the pickup field lists the saved addresses; a typed destination asks the autocomplete.
        from.requestFocus();
        from.setText("");
        pick(map, "Home");
        search(map, field(map, 2, 0), "Oxford");
        BookingAddresses a = MyBooking.getInstance().getBooking().getAddresses();
        assertTrue(AppHost.waitFor(() -> g.getPolylines().size() > 0, 10000));
        assertEquals("Home", a.getFromAddress().getAddressLine1());
        assertEquals("Oxford Circus", a.getToAddress().getAddressLine1());
        // Both ends are chosen at this point.
        assertEquals(2, a.getConfirmAddressStatus());
        assertTrue(tags(g).containsAll(List.of("pickupMarker", "destinationMarker", "middleMarker")));
        assertEquals(new LatLng(51.5152, -0.1418), marker(g, "destinationMarker").getPosition());
        TextView estimate = map.findViewById(R.id.tvBookingDetailsEstimate);
        // The estimate label shows the booking's price string.
        assertTrue(estimate.getText().toString().contains(MyBooking.getInstance().getBooking().getPrice()));
    }

    @Test
    public void searchResultWithoutACommaIsListed() throws Exception {
        MapsActivity map = startMap("HTTP", "7700900140");
        // The stand-in's "Stansted Airport" has no comma: all of it is the first line.
        BookingAddresses a = routeTo(map, "Stansted");
        assertEquals("Stansted Airport", a.getToAddress().getAddressLine1());
    }

    @Test
    public void listScrollsWhileTheAnswerToAFurtherLetterIsDue() throws Exception {
        MapsActivity map = startMap("HTTP", "7700900134");
        map.findViewById(R.id.tv_search_text).performClick();
        AppHost.pass(1000);
        EditText to = field(map, 2, 0);
        to.requestFocus();
        to.setText("Lo");
        RecyclerView list = map.findViewById(R.id.list_search_autocomplete);
        // Waiting for the 10 suggestions for "Lo" leaves enough rows for the list to scroll.
        assertTrue(AppHost.waitFor(() -> list.getAdapter().getItemCount() == 10, 10000));
        // One more letter, then a swipe up the list before its answer is in: the list scrolls.
        to.setText("Lon");
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        // The swipe runs from 10 px above the list's bottom, through its middle, to 10 px below
        // its top.
        float x = at[0] + list.getWidth() / 2f, top = at[1] + 10, bottom = at[1] + list.getHeight() - 10;
        View screen = map.getWindow().getDecorView();
        // The touches follow setText with no looper run in between, so the answer for "Lon" is
        // still outstanding.
        touch(screen, MotionEvent.ACTION_DOWN, x, bottom);
        touch(screen, MotionEvent.ACTION_MOVE, x, (top + bottom) / 2);
        touch(screen, MotionEvent.ACTION_MOVE, x, top);
        touch(screen, MotionEvent.ACTION_UP, x, top);
        // Being able to scroll up means the list has moved off its top.
        assertTrue(list.canScrollVertically(-1));
    }

    @Test
    public void quickDestinationFromSavedStrip() throws Exception {
        saved("1 Trafalgar Square", " London WC2N 5DN", LAT + 0.0002, LNG, false);
        saved("Waterloo Station", " Waterloo Road, London SE1 8SW", 51.5031, -0.1132, false);
        saved("Home", " Praed Street, London W2 1HQ", 51.5154, -0.1755, true);
        MapsActivity map = startMap("HTTP", "7700900127");
        RecyclerView strip = map.findViewById(R.id.rv_addressChooser);
        strip.measure(View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // 3000 px wide so all three cells are bound at once.
        strip.layout(0, 0, 3000, 200);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++)
            cells.add(((TextView) strip.getChildAt(i).findViewById(R.id.addressAlias)).getText().toString());
        // Favourites first, the nearest address last.
        assertEquals(List.of("Home", "Waterloo Station", "1 Trafalgar Square"), cells);
        // The first cell is the favourite, Home.
        strip.getChildAt(0).performClick();
        GoogleMap g = map.getMapHelper().getGoogleMap();
        assertTrue(AppHost.waitFor(() -> g.getPolylines().size() > 0 && MyBooking.getInstance().getBooking().getPrice() != null, 10000));
        BookingAddresses a = MyBooking.getInstance().getBooking().getAddresses();
        // The pickup is the saved address 0.0002° of latitude (about 22 m) north of the fix, not
        // the reverse-geocoded name.
        assertEquals("1 Trafalgar Square", a.getFromAddress().getAddressLine1());
        assertEquals("Home", a.getToAddress().getAddressLine1());
        assertEquals(new LatLng(51.5154, -0.1755), marker(g, "destinationMarker").getPosition());
        assertEquals(View.VISIBLE, map.findViewById(R.id.booking_details_layout).getVisibility());
    }

    @Test
    public void addAndRemoveViaStop() throws Exception {
        MapsActivity map = startMap("HTTP", "7700900128");
        BookingAddresses a = routeTo(map, "Paddington");
        // The direct route's price, kept to compare against after the via is added and removed.
        String direct = MyBooking.getInstance().getBooking().getPrice();
        // The summary's "+" opens a via row.
        ViewGroup summary = (ViewGroup) ((ViewGroup) map.findViewById(R.id.search_address_layout)).getChildAt(0);
        ((ViewGroup) summary.getChildAt(summary.getChildCount() - 1)).getChildAt(1).performClick();
        AppHost.pass(1000);
        search(map, field(map, 3, 0), "Victoria");
        // A price different from the direct one shows the requote with the via has come back.
        assertTrue(AppHost.waitFor(() -> !direct.equals(MyBooking.getInstance().getBooking().getPrice()), 10000));
        assertEquals("Victoria Station", a.getAddress(3, 0).getAddressLine1());
        AppHost.pass(1000);
        // Tapping the via on the summary, then its cross, removes it: route and price go back.
        ((CompleteSearchRoundedAddressView) ((ViewGroup) summary.getChildAt(1)).getChildAt(0)).getSearchAddressEditText().performClick();
        AppHost.pass(1000);
        EditText via = field(map, 3, 0);
        // A tap on its text just left of the cross keeps it.
        tap(map, via, crossLeft(via) - 10);
        assertEquals(1, a.getNumVias());
        assertEquals("Victoria Station", via.getText().toString());
        // The middle of the cross: x = crossLeft + half its width.
        tap(map, via, crossLeft(via) + via.getCompoundDrawables()[2].getBounds().width() / 2f);
        assertEquals(0, a.getNumVias());
        // Without the via the price must return to the direct one.
        assertTrue(AppHost.waitFor(() -> direct.equals(MyBooking.getInstance().getBooking().getPrice()), 10000));
    }

    @Test
    public void tapBesideTheCrossKeepsTheAddress() throws Exception {
        MapsActivity map = startMap("HTTP", "7700900141");
        BookingAddresses a = routeTo(map, "Paddington");
        String to = a.getToAddress().getAddressLine1();
        // The summary's destination opens the editor; taps on the text just left of each cross edit it.
        ViewGroup summary = (ViewGroup) ((ViewGroup) map.findViewById(R.id.search_address_layout)).getChildAt(0);
        ((CompleteSearchRoundedAddressView) summary.getChildAt(summary.getChildCount() - 1)).getSearchAddressEditText().performClick();
        AppHost.pass(1000);
        EditText from = field(map, 1, 0), dest = field(map, 2, 0);
        // Each tap lands 10 px left of its field's cross; both fields and the booking's addresses
        // must stay as they were.
        tap(map, from, crossLeft(from) - 10);
        tap(map, dest, crossLeft(dest) - 10);
        assertEquals("Trafalgar Square", from.getText().toString());
        assertEquals(to, dest.getText().toString());
        assertEquals("Trafalgar Square", a.getFromAddress().getAddressLine1());
        assertEquals(to, a.getToAddress().getAddressLine1());
    }

    @Test
    public void summaryFieldsHaveTheirRoundedBackground() throws Exception {
        MapsActivity map = startMap("HTTP", "7700900142");
        routeTo(map, "Paddington");
        ViewGroup summary = (ViewGroup) ((ViewGroup) map.findViewById(R.id.search_address_layout)).getChildAt(0);
        // Only the first and last summary rows are checked: pickup and destination.
        for (int row : new int[] {0, summary.getChildCount() - 1})
            assertNotNull(((View) ((CompleteSearchRoundedAddressView) summary.getChildAt(row)).getSearchAddressEditText().getParent()).getBackground());
    }

    @Test
    public void pinScreenBackToABookingWithAViaStop() throws Exception {
        MapsActivity map = startMap("HTTP", "7700900143");
        BookingAddresses a = routeTo(map, "Paddington");
        String direct = MyBooking.getInstance().getBooking().getPrice();
        ViewGroup summary = (ViewGroup) ((ViewGroup) map.findViewById(R.id.search_address_layout)).getChildAt(0);
        ((ViewGroup) summary.getChildAt(summary.getChildCount() - 1)).getChildAt(1).performClick();
        AppHost.pass(1000);
        search(map, field(map, 3, 0), "Victoria");
        // The via must be stored before the requote is awaited.
        assertTrue(AppHost.waitFor(() -> a.getNumVias() == 1, 10000));
        // The pin is opened only once the via's requote has come back.
        assertTrue(AppHost.waitFor(() -> !direct.equals(MyBooking.getInstance().getBooking().getPrice()), 10000));
        AppHost.pass(1000);
        // The booking screen built again shows the via, and its cross removes the stop.
        confirmPickupPin(map);
        // On the rebuilt booking screen the via's name is shown as the field's hint.
        assertEquals("Victoria Station", field(map, 3, 0).getHint().toString());
        assertEquals(1, a.getNumVias());
        summary = (ViewGroup) ((ViewGroup) map.findViewById(R.id.search_address_layout)).getChildAt(0);
        ((CompleteSearchRoundedAddressView) ((ViewGroup) summary.getChildAt(1)).getChildAt(0)).getSearchAddressEditText().performClick();
        AppHost.pass(1000);
        EditText via = field(map, 3, 0);
        tap(map, via, crossLeft(via) + via.getCompoundDrawables()[2].getBounds().width() / 2f);
        assertEquals(0, a.getNumVias());
    }

    @Test
    public void pinScreenBackWithAPickupNameHtmlShortens() throws Exception {
        // Html collapses the double space, so the shown name is one character shorter than the stored one.
        saved("1  Trafalgar Square", " London WC2N 5DN", LAT + 0.0002, LNG, false);
        MapsActivity map = startMap("HTTP", "7700900144");
        // The stored name keeps both spaces; confirmPickupPin then has to reach flow type 1 with a
        // shown name one character shorter.
        assertEquals("1  Trafalgar Square", routeTo(map, "Paddington").getFromAddress().getAddressName());
        confirmPickupPin(map);
    }

    @Test
    public void adjustPickupByPin() throws Exception {
        MapsActivity map = startMap("HTTP", "7700900129");
        BookingAddresses a = routeTo(map, "Paddington");
        openPickupPin(map);
        GoogleMap g = map.getMapHelper().getGoogleMap();
        View mapView = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        TextView title = map.findViewById(R.id.tvTitlePointOnMap);
        assertTrue(AppHost.waitFor(() -> title.getText().toString().equals("Trafalgar Square"), 5000));
        // Drag the map so that the pin lies by Waterloo Station: the title follows the reverse geocode.
        Point to = g.getProjection().toScreenLocation(new LatLng(51.5035, -0.1140));
        Point c = g.getProjection().toScreenLocation(g.getCameraPosition().target);
        touch(mapView, MotionEvent.ACTION_DOWN, to.x, to.y);
        touch(mapView, MotionEvent.ACTION_MOVE, (to.x + c.x) / 2f, (to.y + c.y) / 2f);
        touch(mapView, MotionEvent.ACTION_MOVE, c.x, c.y);
        touch(mapView, MotionEvent.ACTION_UP, c.x, c.y);
        // The pin is read right after the drag, before the reverse geocode has renamed the title.
        LatLng pin = g.getCameraPosition().target;
        assertTrue(AppHost.waitFor(() -> title.getText().toString().equals("Waterloo Station"), 5000));
        map.findViewById(R.id.txtConfirmPointOnMap).performClick();
        assertTrue(AppHost.waitFor(() -> g.getPolylines().size() > 0, 10000));
        assertEquals(1, FlowView.getCurrentFlowTypeView());
        assertEquals("Waterloo Station", a.getFromAddress().getAddressLine1());
        // The moved pickup is flagged as placed by the customer.
        assertTrue(a.getFromAddress().isCustomerCorrectedLocation());
        // The pickup marker sits exactly at the camera target left by the drag.
        assertEquals(pin, marker(g, "pickupMarker").getPosition());
    }
}
