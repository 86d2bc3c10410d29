/*
 * Robolectric tests for booking rules, driven through the map screen, dialogs and server calls
 * with helpers from QuoteBookJobsTest that start the map, set a route, tap views and pick dates.
 * They cover quote outcomes (rejected discount code, cash unavailable, blocked job) and cash being
 * checked against the company whose area holds the job. They also cover the limits of the pickup
 * and return pickers, which method the payment dialog keeps, how BookingSQLHelper stores bookings,
 * and refusals or full time slots at booking. Several tests load config.json into the
 * AppConfigInstance singleton and edit it in place, and most read or write the MyBooking
 * singleton's current booking.
 */
package wizz.taxi.wizzcustomer.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static wizz.taxi.wizzcustomer.jobs.QuoteBookJobsTest.address;
import static wizz.taxi.wizzcustomer.jobs.QuoteBookJobsTest.at;
import static wizz.taxi.wizzcustomer.jobs.QuoteBookJobsTest.back;
import static wizz.taxi.wizzcustomer.jobs.QuoteBookJobsTest.dialog;
import static wizz.taxi.wizzcustomer.jobs.QuoteBookJobsTest.pickDate;
import static wizz.taxi.wizzcustomer.jobs.QuoteBookJobsTest.route;
import static wizz.taxi.wizzcustomer.jobs.QuoteBookJobsTest.startMap;
import static wizz.taxi.wizzcustomer.jobs.QuoteBookJobsTest.tap;
import static wizz.taxi.wizzcustomer.jobs.QuoteBookJobsTest.tapRow;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import wizz.taxi.wizzcustomer.AppHost;
import wizz.taxi.wizzcustomer.AppTestRunner;
import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.api.calls.job.ServerCallJobQuote;
import wizz.taxi.wizzcustomer.api.calls.job.ServerCallJobinsert;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.dialog.CashPaymentUnavailable;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.BookingTimeSlotDialogClass;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.DiscountCodeDialog;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.DiscountCodeRejected;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.PaymentBookingDialogClass;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.PickUpTimeBookingDialogClass;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.sql.BookingSQLHelper;
import wizz.taxi.wizzcustomer.view.dialog.TaxiDialog;

/** The rules J11-J13 rest on: quote branches, picker limits, payment choice, booking storage, refusals of a booking. */
@RunWith(AppTestRunner.class)
public class BookingRulesTest {

    /** The backend stand-in's config, as the app stores a download. */
    private static JSONArray config() throws Exception {
        // Reads the file relative to the working directory and installs it before returning it, so
        // a caller that edits the array must call updateConfig again for the edit to take effect.
        JSONArray config = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/backend/data/config.json")), "UTF-8"));
        AppConfigInstance.getInstance().updateConfig(config);
        return config;
    }

    @Test
    public void quoteBranchesDiscountRejectedCashUnavailableAndJobBlocked() throws Exception {
        MapsActivity map = startMap("7700900221");
        route(map, "Waterloo");
        Booking booking = MyBooking.getInstance().getBooking();

        // A code the backend does not know comes back as a DiscountCodeRejected dialog naming the
        // code, and the booking keeps no discount code.
        tap(map, R.id.discountCodePanel);
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.edDiscountCode)).setText("NOSUCHCODE");
        tap(d, R.id.tvDiscountCodeDone);
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DiscountCodeRejected, 10000));
        assertTrue(((TextView) dialog().findViewById(R.id.tvDetails)).getText().toString().contains("voucher code NOSUCHCODE is not valid"));
        assertNull(booking.getDiscountCode());
        // Retry leads back to the code entry dialog.
        tap(dialog(), R.id.retryDiscountCode);
        assertTrue(dialog() instanceof DiscountCodeDialog);

        // Cash disabled where the journey runs: the re-quote on leaving the code dialog sends no
        // request but tells so, then asks for another payment method.
        AppConfigInstance.getInstance().getAppConfig().getArea().setDisableCash(true);
        tap(dialog(), R.id.tvDiscountCodeCancel);
        assertTrue(dialog() instanceof CashPaymentUnavailable);
        // tvRight on the cash-unavailable dialog opens the payment choice.
        tap(dialog(), R.id.tvRight);
        assertTrue(dialog() instanceof PaymentBookingDialogClass);
        // Cash is re-enabled before the payment choice is left, so the quote it triggers goes
        // through.
        AppConfigInstance.getInstance().getAppConfig().getArea().setDisableCash(false);
        tap(dialog(), R.id.tvBookingPaymentCancel);
        // Leaving the payment choice asks for a new quote: its price is in before the pickup moves,
        // so its answer can't come after the next quote's.
        TextView estimate = map.findViewById(R.id.tvBookingDetailsEstimate);
        assertTrue(estimate.getText().toString().startsWith("Calculating"));
        // "Calculating" must show at once and be replaced within ten seconds.
        assertTrue(AppHost.waitFor(() -> !estimate.getText().toString().startsWith("Calculating"), 10000));

        // A pickup outside the service area blocks the job; an inside one makes it bookable again.
        map.getMapHelper().getBookingFlowView().drawPolyline(address("Gatwick Airport", 51.1537, -0.1821, true), 1, true);
        TextView error = map.findViewById(R.id.bookingErrorTextView);
        assertTrue(AppHost.waitFor(() -> error.getVisibility() == View.VISIBLE, 10000));
        assertTrue(error.getText().toString().contains("job is blocked"));
        assertEquals(View.GONE, map.findViewById(R.id.btn_booking_confirm).getVisibility());
        // With the pickup back in central London, the Book button returns and the error hides
        // again.
        map.getMapHelper().getBookingFlowView().drawPolyline(address("Trafalgar Square", 51.5080, -0.1281, true), 1, true);
        assertTrue(AppHost.waitFor(() -> map.findViewById(R.id.btn_booking_confirm).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void cashIsCheckedAgainstTheCompanyWhoseAreaHoldsTheJob() throws Exception {
        JSONArray config = config();
        // Copied through its JSON text so the edits below leave entry 0 untouched.
        JSONObject south = new JSONObject(config.getJSONObject(0).toString());
        south.put("company", new JSONObject().put("companyID", 2).put("companyName", "South Cars").put("lat", 51.15).put("lng", -0.18));
        // The second company's box spans latitude 51.0 to 51.25 and longitude -0.4 to 0, which
        // holds the Gatwick pickup at 51.1537, -0.1821, and it disables cash.
        south.put("area", new JSONObject().put("disableCash", true).put("areas", new JSONArray().put(new JSONObject()
                .put("northeast", new JSONObject().put("lat", 51.25).put("lng", 0)).put("southwest", new JSONObject().put("lat", 51.0).put("lng", -0.4)))));
        AppConfigInstance.getInstance().updateConfig(config.put(south));
        Booking booking = new Booking();
        // The pickup (index 1) and the destination (index 2) both fall inside the south box.
        booking.getAddresses().setAddress(address("Gatwick Airport", 51.1537, -0.1821, false), 1);
        booking.getAddresses().setAddress(address("Crawley", 51.1091, -0.1872, false), 2);
        boolean[] unavailable = {false};
        // The flag is asserted right after sendQuote returns with no wait, so the cash check has
        // to fire synchronously within this call.
        new ServerCallJobQuote().sendQuote(booking, new ServerCallJobQuote.OnQuoteCompleted() {
            @Override public void onSuccess(String priceType, String price, String before, String mins, String eta, String polyline) { }
            @Override public void onFailure() { }
            @Override public void onIcabbiError(String errorMessage) { }
            @Override public void onDiscountCodeFailed(String errorMessage) { }
            @Override public void onCashUnavailable() { unavailable[0] = true; }
        });
        assertTrue(unavailable[0]);
    }

    @Test
    public void pickupAndReturnPickersKeepTheirLimits() throws Exception {
        config();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MyBooking.getInstance().resetBooking();
        Booking booking = MyBooking.getInstance().getBooking();
        Date[] picked = new Date[1];
        // The pickup picker (true) is capped at the return date: picking a later day yields the
        // return date itself.
        booking.setReturnDate(at(3, 12));
        new PickUpTimeBookingDialogClass(activity, true, new ImageView(activity), date -> picked[0] = date).show();
        pickDate(at(10, 12));
        assertEquals(at(3, 12), picked[0]);
        new PickUpTimeBookingDialogClass(activity, true, new ImageView(activity), date -> picked[0] = date).show();
        // A past date is raised to about now, within an hour.
        pickDate(at(-1, 12));
        assertTrue(Math.abs(picked[0].getTime() - System.currentTimeMillis()) < 3600_000);

        // The return picker (false) is floored at the booking date, so an earlier pick yields the
        // booking date.
        booking.setBookingDate(at(2, 12));
        new PickUpTimeBookingDialogClass(activity, false, new ImageView(activity), date -> picked[0] = date).show();
        pickDate(at(1, 12));
        assertEquals(at(2, 12), picked[0]);
        Calendar sixMonths = Calendar.getInstance();
        sixMonths.add(Calendar.MONTH, 6);
        new PickUpTimeBookingDialogClass(activity, false, new ImageView(activity), date -> picked[0] = date).show();
        // A date far ahead is cut to about six months from now, within a minute.
        pickDate(at(400, 12));
        assertTrue(Math.abs(picked[0].getTime() - sixMonths.getTimeInMillis()) < 60_000);
        new PickUpTimeBookingDialogClass(activity, false, new ImageView(activity), date -> picked[0] = date).show();
        // Cancelling the return picker reports null and also clears the booking's return date.
        tap(dialog(), R.id.tvBookingPickupCancel);
        assertNull(picked[0]);
        assertNull(booking.getReturnDate());
    }

    @Test
    public void paymentDialogSelectsTheBookingsMethodWhenCashIsPrepended() throws Exception {
        config();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // After a card-config change the profile's list is emptied; a business account added later is its only method.
        Customer customer = MyApplication.getInstance().getCustomer();
        // The customer's list is cleared and holds only the account; the dialog puts cash in
        // front, so the account shifts to the second position and must still be the one
        // preselected.
        customer.getProfileManager().clearPaymentMethods();
        PaymentMethod account = new PaymentMethod.Builder().paymentType(3).build();
        customer.updatePaymentMethods(account);
        MyBooking.getInstance().resetBooking();
        MyBooking.getInstance().getBooking().setPaymentMethod(account);
        new PaymentBookingDialogClass(activity, new ImageView(activity), new ImageView(activity), new TextView(activity), new ImageView(activity), new TextView(activity)).show();
        // Done without a tap keeps the preselected method, so the booking stays on payment type 3.
        tap(dialog(), R.id.tvBookingPaymentDone);
        assertEquals(3, MyBooking.getInstance().getBooking().getPaymentMethod().getPaymentType());
    }

    @Test
    public void paymentTilesStayAfterATapWhenOnlyCashIsTaken() throws Exception {
        JSONArray config = config();
        // List entries 1 and 2 are disabled in the config, which is then installed again, leaving
        // cash as the only method taken.
        JSONArray methods = config.getJSONObject(0).getJSONObject("payment").getJSONArray("paymentList");
        methods.getJSONObject(1).put("enabled", false);
        methods.getJSONObject(2).put("enabled", false);
        AppConfigInstance.getInstance().updateConfig(config);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Four accounts kept from before: cash, the four and the hidden last tile.
        Customer customer = MyApplication.getInstance().getCustomer();
        customer.getProfileManager().clearPaymentMethods();
        for (int i = 0; i < 4; i++)
            customer.updatePaymentMethods(new PaymentMethod.Builder().paymentType(3).accountName("Account " + i).token("t" + i).build());
        MyBooking.getInstance().resetBooking();
        new PaymentBookingDialogClass(activity, new ImageView(activity), new ImageView(activity), new TextView(activity), new ImageView(activity), new TextView(activity)).show();
        // Taps the tile at position 1, behind cash; afterwards all five positions must still be
        // visible.
        tapRow(dialog(), R.id.rvBookingPaymentType, 1, R.id.rlPaymentBooking);
        RecyclerView tiles = dialog().findViewById(R.id.rvBookingPaymentType);
        for (int i = 0; i < 5; i++)
            assertEquals(View.VISIBLE, tiles.findViewHolderForAdapterPosition(i).itemView.getVisibility());
    }

    @Test
    public void storedBookingKeepsItsReturnDateAndLongJobId() {
        BookingSQLHelper sql = MyApplication.getInstance().getBookingSQLHelper();
        Booking booking = new Booking();
        // The job id is above Integer.MAX_VALUE (about 2.15 billion), so it only survives if it is
        // stored and read back as a long.
        booking.setJobId(3_000_000_001L);
        booking.setPrice("£12.50");
        booking.setBookingDate(at(1, 9));
        booking.setReturnDate(at(1, 17));
        sql.insertBooking(booking);
        // A second booking with no dates shows that a missing return date reads back as null.
        Booking oneWay = new Booking();
        oneWay.setJobId(77);
        sql.insertBooking(oneWay);

        Booking stored = sql.getBooking(3_000_000_001L);
        assertEquals(3_000_000_001L, stored.getJobId());
        assertEquals("£12.50", stored.getPrice());
        // The booking date comes back through getFutureDate.
        assertEquals(at(1, 9), stored.getFutureDate());
        assertEquals(at(1, 17), stored.getReturnDate());
        assertNull(sql.getBooking(77).getReturnDate());
        // Both stored rows count as active bookings.
        assertEquals(2, sql.getActiveBookings().size());
    }

    @Test
    public void refusedBookingShowsTheMessageAndAFullSlotOffersFreeSlots() throws Exception {
        MapsActivity map = startMap("7700900222");
        route(map, "Paddington");
        Booking booking = MyBooking.getInstance().getBooking();
        BookingSQLHelper sql = MyApplication.getInstance().getBookingSQLHelper();

        // The backend refuses this code at booking time: the button is enabled again once the
        // answer is in, and no booking is stored.
        booking.setDiscountCode("EXPIRED");
        tap(map, R.id.btn_booking_confirm);
        assertTrue(AppHost.waitFor(() -> map.findViewById(R.id.btn_booking_confirm).isEnabled(), 10000));
        Dialog refusal = dialog();
        assertTrue(refusal instanceof TaxiDialog);
        assertTrue(((TextView) refusal.findViewById(R.id.dialog_title)).getText().toString().contains("voucher code EXPIRED is not valid"));
        assertTrue(sql.getAllBookings().isEmpty());
        refusal.dismiss();
        // The code is cleared so the later bookings are not refused for it.
        booking.setDiscountCode(null);

        // Two bookings fill the pickup's slot (capacity 2), so the third is offered the free ones.
        tap(map, R.id.ivBookingDetailClock);
        pickDate(at(5, 10));
        for (int i = 0; i < 2; i++) {
            // Each insert sends its own clone, so the original booking stays unsent for the third
            // attempt.
            new ServerCallJobinsert().sendJobInsert(map, booking.clone(), new ServerCallJobinsert.OnJobInsertCompleted() {
                @Override public void onSuccess() { }
                @Override public void onFailure(int errorCode, String errorMessage) { }
            });
        }
        // The inserts complete asynchronously, so the test waits until both are stored before
        // booking again.
        assertTrue(AppHost.waitFor(() -> sql.getAllBookings().size() == 2, 10000));
        tap(map, R.id.btn_booking_confirm);
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BookingTimeSlotDialogClass, 10000));
        // Back leaves the offer and its blur; booking again offers the free slots again.
        back(dialog());
        assertEquals(View.GONE, map.findViewById(R.id.blureView).getVisibility());
        // The button is enabled again only after the offer has been left.
        assertTrue(AppHost.waitFor(() -> map.findViewById(R.id.btn_booking_confirm).isEnabled(), 10000));
        tap(map, R.id.btn_booking_confirm);
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog().isShowing(), 10000));
        Dialog slots = dialog();
        // Accept stays disabled until a slot row is picked.
        assertFalse(slots.findViewById(R.id.tvBookingTimeSlotAccept).isEnabled());
        tapRow(slots, R.id.rvBookingTimeSlot, 0, R.id.rlMainTimeSlotSelect);
        tap(slots, R.id.tvBookingTimeSlotAccept);
        assertTrue(AppHost.waitFor(() -> sql.getAllBookings().size() == 3, 10000));
        List<Booking> stored = sql.getAllBookings();
        // The accepted booking is listed first, with the time of the first offered slot, at(5, 9),
        // instead of the requested at(5, 10).
        assertEquals(booking.getJobId(), stored.get(0).getJobId());
        assertEquals(at(5, 9), stored.get(0).getFutureDate());
    }
}
