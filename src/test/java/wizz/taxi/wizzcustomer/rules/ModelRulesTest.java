/*
 * Robolectric tests of the booking model rules that the app's jobs rely on. They cover status
 * texts and time strings, how address slots react to the via row being edited, the reversed return
 * leg saved after a job insert, the payment method a reset booking takes, the operator row marked
 * for a stored booking, and the phone step refusing numbers. Several tests share singletons: the
 * MyBooking current booking is reset before each test, AppConfigInstance is loaded through
 * config(), and bookings are stored in MyApplication's SQL helper. The helpers address() and
 * lines() build addresses and flatten a booking's addresses into one comparable string.
 */
package wizz.taxi.wizzcustomer.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import wizz.taxi.wizzcustomer.AppHost;
import wizz.taxi.wizzcustomer.AppTestRunner;
import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.registrationnew.RegistrationMainActivity;
import wizz.taxi.wizzcustomer.api.calls.job.ServerCallJobinsert;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.adapter.OperatorAdapter;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.appconfig.Company;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.booking.BookingAddresses;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.sql.BookingSQLHelper;
import wizz.taxi.wizzcustomer.view.edittext.TaxiEditText;

/** The rules of the model classes that the jobs rest on (issue 3). */
@RunWith(AppTestRunner.class)
public class ModelRulesTest {

    /**
     * The layout expected for booking and return times in the current year: month and day, a line
     * break, then 24-hour time. For example, 5 March at 14:05 gives "Mar 05\n14:05".
     */
    private static final SimpleDateFormat SAME_YEAR = new SimpleDateFormat("MMM dd\nHH:mm", Locale.UK);

    @Before
    public void noBookingInTheMaking() {
        // Clears the current booking so getBooking builds a fresh one and no booking leaks from an
        // earlier test. The last test shows that getBooking on a null booking makes a new one.
        MyBooking.getInstance().setBooking(null);
    }

    @Test
    public void statusTextsAndTimeStringsFollowTheBooking() {
        // Both arrays are indexed by status 0 to 7; the long message only has to contain the word,
        // not equal it.
        String[] shortTexts = {"Waiting", "Accepted", "On Route", "Arrived", "On Board", "Completed", "No Show", "Cancelled"};
        String[] words = {"waiting", "accepted", "on the way", "arrived", "on board", "complete", "no-show", "cancelled"};
        Booking booking = new Booking();
        for (int status = 0; status < 8; status++) {
            booking.setJobStatus(status);
            assertEquals(shortTexts[status], booking.getShortJobStatusMessage());
            assertTrue(booking.getJobStatusMessage(), booking.getJobStatusMessage().contains(words[status]));
        }
        // A status past the last known one is expected to read back as 7, the Cancelled entry.
        booking.setJobStatus(12);
        assertEquals(7, booking.getJobStatus());

        assertEquals("ASAP", booking.getBookingTimeAsString());
        assertEquals("None Set", booking.getReturnTimeAsString());
        // Three minutes ahead still counts as ASAP, while ten minutes ahead is shown as a date, so
        // the cut-off lies somewhere between the two.
        booking.setBookingDate(new Date(System.currentTimeMillis() + 3 * 60000));
        assertEquals("ASAP", booking.getBookingTimeAsString());
        Date later = new Date(System.currentTimeMillis() + 10 * 60000);
        booking.setBookingDate(later);
        booking.setReturnDate(later);
        assertEquals(SAME_YEAR.format(later), booking.getBookingTimeAsString());
        assertEquals(SAME_YEAR.format(later), booking.getReturnTimeAsString());
        Calendar nextYear = Calendar.getInstance();
        nextYear.set(nextYear.get(Calendar.YEAR) + 1, Calendar.JANUARY, 10, 14, 5);
        booking.setBookingDate(nextYear.getTime());
        // A date in another year is expected with its 24-hour time followed by an am/pm marker and
        // the year. The receipt form uses the 12-hour clock, so 14:05 becomes "02:05 pm".
        assertEquals("14:05 pm on 10 Jan " + nextYear.get(Calendar.YEAR), booking.getBookingTimeAsString());
        assertEquals("02:05 pm", booking.getReceiptTimeAsString());
    }

    @Test
    public void addressSlotsFollowTheTypeAndTheViaBeingEdited() {
        BookingAddresses addresses = new Booking().getAddresses();
        // Type 1 is the pickup, 2 the destination and 3 a via. Where a via lands depends on the
        // index set with setBeingEdited.
        addresses.setAddress(address("A"), 1);
        addresses.setAddress(address("B"), 2);
        // Each pass edits the index equal to the list's length, so V0, V1 and V2 are appended in
        // turn.
        for (int via = 0; via < 3; via++) {
            addresses.setBeingEdited(via); // a new via row: its index is past the end
            addresses.setAddress(address("V" + via), 3);
        }
        // An index inside the list replaces that via: index 1 turns [V0, V1, V2] into [V0, W, V2].
        addresses.setBeingEdited(1);
        addresses.setAddress(address("W"), 3);
        assertEquals("A B V0 W V2", lines(addresses));
        // A null via at index 0 removes that row, leaving [W, V2].
        addresses.setBeingEdited(0);
        addresses.setAddress(null, 3); // the via row's clear button
        assertEquals("A B W V2", lines(addresses));
        // getAddress(3, i) is expected to return the stored via instance itself, and null past the
        // end of the list.
        assertSame(addresses.getViaAddresses().get(1), addresses.getAddress(3, 1));
        assertNull(addresses.getAddress(3, 2));

        // A via row removed as SearchAddressSelectLayout does: the list read before the clear is put back.
        ArrayList<Address> vias = addresses.getViaAddresses();
        // vias is [W, V2], so the removal leaves [V2]. The expected "A B V2" needs that list to
        // still hold V2 after clearViaAddress empties the booking's vias.
        vias.remove(0);
        addresses.clearViaAddress();
        for (Address via : vias) addresses.setAddress(via, 3);
        assertEquals("A B V2", lines(addresses));
        // A null pickup clears the slot rather than being ignored.
        addresses.setAddress(null, 1);
        assertNull(addresses.getFromAddress());
    }

    @Test
    public void returnLegIsAReversedCopyAndTheOutboundKeepsItsAddresses() throws Exception {
        // Starts the local backend in HTTP tracking mode and loads the same config the app would
        // download, so the vehicle list used below exists.
        AppHost.startBackend("HTTP");
        config();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Booking booking = MyBooking.getInstance().getBooking();
        booking.getAddresses().setAddress(address("A"), 1);
        booking.getAddresses().setAddress(address("B"), 2);
        booking.getAddresses().setAddress(address("V0"), 3);
        booking.getAddresses().setAddress(address("V1"), 3);
        booking.setVehicleType(AppConfigInstance.getInstance().getAppConfig().getVehicle().getVehicleList().get(0));
        // A return date one day ahead makes the insert store a second, return booking.
        booking.setReturnDate(new Date(System.currentTimeMillis() + 86400000L));
        // The callbacks are left empty because the result is checked through the stored bookings
        // instead.
        new ServerCallJobinsert().sendJobInsert(activity, booking, new ServerCallJobinsert.OnJobInsertCompleted() {
            @Override public void onSuccess() { }
            @Override public void onFailure(int errorCode, String errorMessage) { }
        });
        BookingSQLHelper sql = MyApplication.getInstance().getBookingSQLHelper();
        // Polls until both the outbound and the return booking are stored, giving up at the limit
        // of 10000 passed to waitFor.
        assertTrue(AppHost.waitFor(() -> sql.getAllBookings().size() == 2, 10000));
        // Building the return leg must not reorder the outbound booking, either in memory or as
        // stored under its job id.
        assertEquals("A B V0 V1", lines(booking.getAddresses()));
        assertEquals("A B V0 V1", lines(sql.getBooking(booking.getJobId()).getAddresses()));
        // The test takes the first stored booking as the return leg. Pickup and destination are
        // swapped and the vias reversed: A B V0 V1 becomes B A V1 V0.
        Booking back = sql.getAllBookings().get(0);
        assertTrue(back.getJobId() != booking.getJobId());
        assertEquals("B A V1 V0", lines(back.getAddresses()));
    }

    @Test
    public void resetBookingPaysWithTheSelectedProfilesMethod() {
        // Payment type 2 with a token and last four digits stands for a saved card on the
        // customer's selected profile.
        PaymentMethod card = new PaymentMethod.Builder().paymentType(2).token("tok").last4DigitsOfCard("4242").build();
        MyApplication.getInstance().getCustomer().getProfileManager().getSelectedProfile().setPaymentMethod(card);
        MyBooking.getInstance().getBooking().getAddresses().setAddress(address("A"), 1);
        // resetBooking is expected to drop the addresses but fill the payment method from the
        // selected profile. A booking built from null after setBooking(null) is expected to do the
        // same.
        MyBooking.getInstance().resetBooking();
        assertNull(MyBooking.getInstance().getBooking().getAddresses().getFromAddress());
        assertEquals(card, MyBooking.getInstance().getBooking().getPaymentMethod());
        MyBooking.getInstance().setBooking(null);
        assertEquals(card, MyBooking.getInstance().getBooking().getPaymentMethod());
    }

    @Test
    public void operatorStoredWithTheBookingIsTheConfigsCompany() throws Exception {
        JSONArray config = config();
        // Parsing the first entry's text gives an independent copy, so renaming the company
        // changes only the second entry.
        JSONObject second = new JSONObject(config.getJSONObject(0).toString());
        second.getJSONObject("company").put("companyID", 2).put("companyName", "Second Cars");
        // put appends the copy and returns the same array, so the config now lists two companies
        // and index 1 is "Second Cars".
        AppConfigInstance.getInstance().updateConfig(config.put(second));
        ArrayList<Company> companies = AppConfigInstance.getInstance().getCompanyList();
        Booking booking = new Booking();
        booking.setJobId(41);
        booking.setCompanyForJob(companies.get(1));
        MyApplication.getInstance().getBookingSQLHelper().insertBooking(booking);
        // The current booking is read back from the database so the test covers the company as it
        // was stored, not the object in memory.
        MyBooking.getInstance().setBooking(MyApplication.getInstance().getBookingSQLHelper().getBooking(41));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The raw cast lets the test call onCreateViewHolder and onBindViewHolder with the general
        // ViewHolder type.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) new OperatorAdapter(activity, AppConfigInstance.getInstance().getCompanyList());
        for (int row = 0; row < 2; row++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
            adapter.onBindViewHolder(holder, row);
            Typeface face = ((TextView) holder.itemView.findViewById(R.id.tvOperatorItem)).getTypeface();
            // Only the row of the booking's company, row 1, is expected in bold. A null typeface
            // counts as not bold.
            assertEquals("row " + row, row == 1, face != null && face.getStyle() == Typeface.BOLD);
        }
    }

    @Test
    public void phoneStepRefusesNumbersNotValidForTheChosenCountry() {
        Customer customer = MyApplication.getInstance().getCustomer();
        customer.setNumberCountryCode("GB");
        // Setting the step and country before the activity starts makes it open on the phone step
        // with GB as the country.
        customer.setRegistrationStep(Customer.RegistrationStep.REG_PHONE);
        RegistrationMainActivity reg = Robolectric.buildActivity(RegistrationMainActivity.class).setup().get();
        TaxiEditText phone = reg.findViewById(R.id.edtRegistrationPhone);
        EditText field = phone.findViewById(R.id.edit_text_custom);
        for (String number : new String[]{"07700 900123", "0740012", "+1 202 555 0199", "abc"}) {
            field.setText(number);
            // The error is cleared before each click so an error left by the previous number
            // cannot satisfy the assertion.
            field.setError(null);
            reg.findViewById(R.id.btnRegistrationPhone).performClick();
            assertNotNull(number, field.getError());
        }
        // A refused number must not get past the field: no dialog, no stored phone number, no step
        // change and no next activity.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("", customer.getPhoneNumber());
        assertEquals(Customer.RegistrationStep.REG_PHONE, customer.getRegistrationStep());
        assertNull(shadowOf(reg).peekNextStartedActivity());
    }

    /** The backend stand-in's config, as the app stores a download. */
    private static JSONArray config() throws Exception {
        // The path is resolved against the working directory. The array is stored and returned so
        // a caller can change it and store it again.
        JSONArray config = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/backend/data/config.json")), "UTF-8"));
        AppConfigInstance.getInstance().updateConfig(config);
        return config;
    }

    private static Address address(String line) {
        // Labels get slightly different latitudes from their hash. "A" has hashCode 65, and 65 %
        // 10 / 500.0 = 0.01 gives 51.51. A negative hash keeps the offset within -0.018 to 0.018.
        return new Address.Builder().addressLine1(line).addressLine2("London").lat(51.50 + line.hashCode() % 10 / 500.0).lng(-0.12).build();
    }

    private static String lines(BookingAddresses addresses) {
        List<String> lines = new ArrayList<>();
        // Pickup then destination, skipping either when empty, then every via in order, joined
        // with single spaces.
        for (Address a : new Address[]{addresses.getFromAddress(), addresses.getToAddress()}) if (a != null) lines.add(a.getAddressLine1());
        for (Address a : addresses.getViaAddresses()) lines.add(a.getAddressLine1());
        return String.join(" ", lines);
    }
}
