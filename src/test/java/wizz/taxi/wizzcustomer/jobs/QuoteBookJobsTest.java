/*
 * Tests the quote, booking-option and booking flows end to end on the map screen of a signed-in
 * customer, clicking real views under Robolectric and waiting on answers from the backend. The
 * static helpers are reused by other tests: startMap saves a pickup and opens the map, route picks
 * a destination and waits for the quoted route, dialog lays out the newest dialog so its list rows
 * exist, and tap, tapRow, back and pickDate act on that dialog or the activity. Every test reads
 * and changes the one booking held by MyBooking. Quotes arrive asynchronously, so tests poll with
 * AppHost.waitFor. route must finish before booking options are opened, and dialog() must run
 * before tapRow.
 */
package wizz.taxi.wizzcustomer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import wizz.taxi.wizzcustomer.AppHost;
import wizz.taxi.wizzcustomer.AppTestRunner;
import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.activity.payment.AddPaymentMethodActivity;
import wizz.taxi.wizzcustomer.api.calls.addresses.ServerCallAddresses;
import wizz.taxi.wizzcustomer.api.calls.addresses.ServerCallAutocomplete;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.FlowView;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.DateItemView;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;

/** J11-J13: quote, booking options and book, on the map screen of a signed-in customer. */
@RunWith(AppTestRunner.class)
public class QuoteBookJobsTest {

    /** Start state: signed-in customer at Trafalgar Square (a saved, customer-corrected pickup). */
    public static MapsActivity startMap(String phone) throws Exception {
        // The pickup is saved to the address database before the activity is started, so it
        // already exists when the map screen opens.
        MyApplication.getInstance().getAddressSQLHelper().addAddress(address("Trafalgar Square", 51.5080, -0.1281, true));
        return MapSearchJobsTest.startMap("HTTP", phone);
    }

    public static Address address(String line1, double lat, double lng, boolean corrected) {
        return new Address.Builder().addressLine1(line1).addressLine2("London").lat(lat).lng(lng).isCustomerCorrectedLocation(corrected).build();
    }

    /** Destination from the autocomplete answer, picked as from the saved/recent strip; waits for the quoted route. */
    public static GoogleMap route(MapsActivity map, String destination) throws Exception {
        // Results from the callback are collected here and polled below because the request
        // answers asynchronously. A null answer leaves the list empty, so the wait times out and
        // the assertion fails.
        List<Address> found = new ArrayList<>();
        new ServerCallAutocomplete().sendAutocompleteRequest(destination, null, new ServerCallAddresses.OnPlaceSearchRequest() {
            @Override public void onStart() { }
            @Override public void onFinish(ArrayList<Address> addresses) { if (addresses != null) found.addAll(addresses); }
        });
        assertTrue(AppHost.waitFor(() -> !found.isEmpty(), 10000));
        // The first suggestion goes to the booking flow as a pick from the saved/recent strip,
        // which starts the quote for the route.
        map.getMapHelper().getBookingFlowView().onAddressSelected(found.get(0), 2, true);
        GoogleMap g = map.getMapHelper().getGoogleMap();
        // A non-empty polyline list shows that the route and its quote have come back. Callers
        // rely on this before they open any booking option.
        assertTrue(AppHost.waitFor(() -> !g.getPolylines().isEmpty(), 10000));
        return g;
    }

    /** The dialog now showing, laid out so that its list rows exist. */
    public static Dialog dialog() {
        // A short pass lets queued UI work run, so the dialog just opened is the one ShadowDialog
        // returns.
        AppHost.pass(50);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        View root = d.getWindow().getDecorView();
        // The window is measured at exactly 540 wide and at most 960 high, then laid out at its
        // measured height. This makes RecyclerView create its visible rows. Without it
        // findViewHolderForAdapterPosition returns null and tapRow throws.
        root.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 540, root.getMeasuredHeight());
        return d;
    }

    /**
     * row is an adapter position, so 2 is the third entry. The row must have been laid out by
     * dialog() and must fit within its 960-pixel height, or it has no view holder and the call
     * throws NullPointerException.
     */
    public static void tapRow(Dialog d, int listId, int row, int targetId) {
        RecyclerView list = d.findViewById(listId);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(targetId).performClick();
    }

    /**
     * owner must be a Dialog or an Activity; anything else fails the cast. The 50 ms pass
     * afterwards lets the work that follows the click run.
     */
    public static void tap(Object owner, int id) {
        (owner instanceof Dialog ? ((Dialog) owner).findViewById(id) : ((Activity) owner).findViewById(id)).performClick();
        AppHost.pass(50);
    }

    /** Presses the back key on the dialog. */
    public static void back(Dialog d) {
        // A full down-then-up back key pair goes through the decor view, so the dialog's own back
        // handling runs rather than the test calling dismiss() itself.
        View root = d.getWindow().getDecorView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.pass(50);
    }

    /** Picks the date on the open pickup/return dialog's wheels and presses Done. */
    public static void pickDate(Date date) {
        // Works on the newest dialog, so the clock or return-time row must be tapped just before.
        // Setting the picker's default date takes the place of scrolling its wheels.
        Dialog d = dialog();
        ((DateItemView) d.findViewById(R.id.date_item_view)).getSingleDateTimePicker().setDefaultDate(date);
        tap(d, R.id.tvBookingPickupDone);
    }

    /**
     * Returns today plus the given days at the given hour, with minutes through milliseconds
     * zeroed. For example, at(1, 10) is tomorrow at 10:00:00.000, local time. Zeroing them lets
     * assertEquals compare the result exactly with the booking's stored dates.
     */
    public static Date at(int days, int hour) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Removes the pound sign and parses the rest, so "£12.40" gives 12.4. Any other leftover text
     * throws NumberFormatException.
     */
    static double money(String price) {
        return Double.parseDouble(price.replace("£", ""));
    }

    /**
     * Counts the markers whose tag text starts with "sprite"; the tests treat this as the number
     * of cars shown. A null tag becomes "null" and is not counted.
     */
    static long cars(GoogleMap g) {
        return g.getMarkers().stream().filter(m -> String.valueOf(m.getTag()).startsWith("sprite")).count();
    }

    @Test
    public void quoteShowsPriceRouteMinutesAndStruckPriceWhenDiscounted() throws Exception {
        MapsActivity map = startMap("7700900211");
        GoogleMap g = route(map, "Waterloo");
        Booking booking = MyBooking.getInstance().getBooking();
        String price = booking.getPrice();
        // A price is a pound sign, digits, a dot and exactly two decimals.
        assertTrue(price.matches("£\\d+\\.\\d\\d"));
        assertEquals(price + "\nEstimate", text(map, R.id.tvBookingDetailsEstimate).trim());
        assertEquals(1, g.getPolylines().size());
        List<Object> tags = new ArrayList<>();
        for (Marker m : g.getMarkers()) tags.add(m.getTag());
        assertTrue(tags.containsAll(List.of("pickupMarker", "destinationMarker", "middleMarker")));
        assertTrue(text(map, R.id.tv_clock).matches("ASAP \\(\\d+ Mins\\)"));

        tap(map, R.id.discountCodePanel);
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.edDiscountCode)).setText(" HALFPRICE ");
        tap(d, R.id.tvDiscountCodeDone);
        // The price string changes only once the discounted requote has arrived.
        assertTrue(AppHost.waitFor(() -> !price.equals(booking.getPrice()), 10000));
        assertEquals("HALFPRICE", booking.getDiscountCode());
        // The 0.011 tolerance allows a penny of rounding: for £12.35 the half is 6.175, and either
        // £6.17 or £6.18 passes.
        assertEquals(money(price) / 2, money(booking.getPrice()), 0.011);
        Spanned estimate = (Spanned) ((TextView) map.findViewById(R.id.tvBookingDetailsEstimate)).getText();
        // Takes the first strikethrough span, which must cover exactly the old price. With no
        // span, the [0] index throws.
        StrikethroughSpan struck = estimate.getSpans(0, estimate.length(), StrikethroughSpan.class)[0];
        assertEquals(price, estimate.subSequence(estimate.getSpanStart(struck), estimate.getSpanEnd(struck)).toString());
        assertTrue(estimate.toString().contains(booking.getPrice()));
    }

    @Test
    public void bookingOptionsChangeTheBookingAndItsQuote() throws Exception {
        MapsActivity map = startMap("7700900212");
        // A second operator in the config: the booking screen opened again shows the operator row.
        JSONArray config = new JSONArray(new AppSharedPreferences(map).getString("appConfigNew", ""));
        // The copy is made by printing and parsing the first entry, so giving it a new company
        // leaves the first entry unchanged. userSelectableCompany is then set on the first entry
        // only.
        JSONObject second = new JSONObject(config.getJSONObject(0).toString());
        second.put("company", new JSONObject().put("companyID", 2).put("companyName", "Second Cars").put("lat", 51.45).put("lng", -0.3));
        config.getJSONObject(0).getJSONObject("options").put("userSelectableCompany", true);
        AppConfigInstance.getInstance().updateConfig(config.put(second));
        map.getMapHelper().openBookingFlowView();
        GoogleMap g = route(map, "Waterloo");
        Booking booking = MyBooking.getInstance().getBooking();
        // The default vehicle type is expected to show three car markers before any option
        // changes.
        assertTrue(AppHost.waitFor(() -> cars(g) == 3, 10000));

        String saloon = booking.getPrice();
        tap(map, R.id.rlBookingOptionVehicle);
        Dialog d = dialog();
        // The third vehicle row is picked. After Done the test expects a new price, a single car
        // marker and the vehicle attribute "M6".
        tapRow(d, R.id.rvBookingVehicleType, 2, R.id.rlMainVehicleSelect);
        tap(d, R.id.tvBookingVehicleDone);
        assertTrue(AppHost.waitFor(() -> !saloon.equals(booking.getPrice()) && cars(g) == 1, 10000));
        assertEquals("M6", booking.getVehicleType().getAttribute());
        assertEquals("Mpv", text(map, R.id.tvVehicleName));

        tap(map, R.id.rlBookingOptionPayment);
        d = dialog();
        // There are two payment rows. Tapping the second starts AddPaymentMethodActivity, as the
        // next started intent shows. After Done the payment type reads 1 and the row shows Cash.
        assertEquals(2, ((RecyclerView) d.findViewById(R.id.rvBookingPaymentType)).getAdapter().getItemCount());
        tapRow(d, R.id.rvBookingPaymentType, 1, R.id.rlPaymentBooking);
        assertEquals(AddPaymentMethodActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        tap(d, R.id.tvBookingPaymentDone);
        assertEquals(1, booking.getPaymentMethod().getPaymentType());
        assertEquals("Cash", text(map, R.id.tvPayment));

        String mpv = booking.getPrice();
        tap(map, R.id.rlBookingOptionPriority);
        tap(dialog(), R.id.tvBookingPriorityEnable);
        assertTrue(AppHost.waitFor(() -> !mpv.equals(booking.getPrice()), 10000));
        assertTrue(booking.getPriority());
        // Priority adds a flat 2.50 to the vehicle's price, within a penny.
        assertEquals(money(mpv) + 2.5, money(booking.getPrice()), 0.011);

        tap(map, R.id.ivBookingDetailClock);
        pickDate(at(1, 10));
        // Exact equality works because at() zeroes the time below the hour. The clock text ends in
        // a newline and the hour, such as "\n10:00".
        assertEquals(at(1, 10), booking.getFutureDate());
        assertTrue(text(map, R.id.tv_clock).endsWith("\n10:00"));
        tap(map, R.id.linear_return_time);
        pickDate(at(2, 18));
        assertEquals(at(2, 18), booking.getReturnDate());
        assertTrue(text(map, R.id.tv_return_time).endsWith("\n18:00"));

        tap(map, R.id.rlBookingOptionNotes);
        d = dialog();
        ((EditText) d.findViewById(R.id.edDriverNotes)).setText("Ring the bell");
        tap(d, R.id.tvBookingNotesDone);
        assertEquals("Ring the bell", booking.getDriver().getNote());

        // The operator row is shown only because of the two-operator config set up at the start of
        // this test.
        assertEquals(View.VISIBLE, map.findViewById(R.id.linear_operator).getVisibility());
        tap(map, R.id.linear_operator);
        d = dialog();
        // The second operator row is the added company with ID 2.
        tapRow(d, R.id.rvBookingOperator, 1, R.id.tvOperatorItem);
        tap(d, R.id.tvBookingOperatorDone);
        assertEquals(2, booking.getCompanyForJob().getCompanyID());
        assertEquals("Second Cars", text(map, R.id.tv_operator_name));

        // Cancelling, followed by a 1000 ms pass, must hide the details panel, clear the
        // destination and remove the route line.
        tap(map, R.id.ivBookingCancel);
        AppHost.pass(1000);
        assertEquals(View.GONE, map.findViewById(R.id.booking_details_layout).getVisibility());
        assertNull(MyBooking.getInstance().getBooking().getAddresses().getToAddress());
        assertTrue(g.getPolylines().isEmpty());
    }

    @Test
    public void optionDialogsLeftWithBackTakeTheirBlurAway() throws Exception {
        MapsActivity map = startMap("7700900214");
        route(map, "Waterloo");
        View blur = map.findViewById(R.id.blureView);
        for (int option : new int[]{R.id.rlBookingOptionVehicle, R.id.rlBookingOptionPriority, R.id.rlBookingOptionNotes, R.id.ivBookingDetailClock}) {
            tap(map, option);
            Dialog d = dialog();
            assertEquals(View.VISIBLE, blur.getVisibility());
            back(d);
            assertFalse(d.isShowing());
            assertEquals(View.GONE, blur.getVisibility());
        }
    }

    @Test
    public void bookStoresTheJobWithItsAddressesAndReturnLeg() throws Exception {
        MapsActivity map = startMap("7700900213");
        route(map, "Waterloo");
        Booking booking = MyBooking.getInstance().getBooking();
        tap(map, R.id.linear_return_time);
        pickDate(at(2, 18));
        tap(map, R.id.btn_booking_confirm);
        // The wait is for exactly two stored bookings: the outward job and its return leg.
        assertTrue(AppHost.waitFor(() -> MyApplication.getInstance().getBookingSQLHelper().getAllBookings().size() == 2, 10000));

        List<Booking> stored = MyApplication.getInstance().getBookingSQLHelper().getAllBookings();
        Booking back = stored.get(0), out = stored.get(1);
        // The outward job keeps the quoted job id and price, has status 0 and carries the return
        // date.
        assertEquals(booking.getJobId(), out.getJobId());
        assertEquals(0, out.getJobStatus());
        assertEquals(booking.getPrice(), out.getPrice());
        assertEquals("Trafalgar Square", out.getAddresses().getFromAddress().getAddressLine1());
        assertEquals("Waterloo Station", out.getAddresses().getToAddress().getAddressLine1());
        assertEquals(at(2, 18), out.getReturnDate());
        // The return leg has a higher job id, reversed pickup and destination, and the outward
        // return date as its future date.
        assertTrue(back.getJobId() > out.getJobId());
        assertEquals("Waterloo Station", back.getAddresses().getFromAddress().getAddressLine1());
        assertEquals("Trafalgar Square", back.getAddresses().getToAddress().getAddressLine1());
        assertEquals(at(2, 18), back.getFutureDate());
        // The destination is also saved to the address database.
        assertNotNull(MyApplication.getInstance().getAddressSQLHelper().getAddressByAddress(booking.getAddresses().getToAddress()));
        // Confirm is disabled straight after booking. A 2500 ms pass later the details panel is
        // gone and a new booking with no destination has begun.
        assertFalse(map.findViewById(R.id.btn_booking_confirm).isEnabled());

        AppHost.pass(2500);
        assertEquals(View.GONE, map.findViewById(R.id.booking_details_layout).getVisibility());
        assertNull(MyBooking.getInstance().getBooking().getAddresses().getToAddress());
    }

    @Test
    public void bookFromPickupConfirmScreenStartsTheNextBookingAfresh() throws Exception {
        MapsActivity map = MapSearchJobsTest.startMap("HTTP", "7700900215");
        MapSearchJobsTest.routeTo(map, "Waterloo");
        tap(map, R.id.btn_booking_confirm);
        assertEquals(FlowView.FlowViewType.CONFIRM_ADDRESS, FlowView.getCurrentFlowTypeView());
        tap(map, R.id.txtConfirmPointOnMap);
        assertTrue(AppHost.waitFor(() -> MyApplication.getInstance().getBookingSQLHelper().getAllBookings().size() == 1, 10000));
        AppHost.pass(2500);
        assertEquals(FlowView.FlowViewType.BOOKING, FlowView.getCurrentFlowTypeView());
        assertNull(MyBooking.getInstance().getBooking().getAddresses().getToAddress());
    }
}
