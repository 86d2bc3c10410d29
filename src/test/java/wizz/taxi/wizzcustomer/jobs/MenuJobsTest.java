/*
 * Drives the customer app's side menu and the screens it opens under Robolectric, against a
 * backend that AppHost starts before each test. Each test builds an activity, clicks its views,
 * and follows navigation by hand. It takes the next started intent from the activity's shadow,
 * builds the target activity from that intent, and hands the target's result code and intent back
 * with receiveResult. State passes between screens only through the MyApplication customer, the
 * profile list in AppSharedPreferences and the address and booking SQL helpers. The per-test
 * sign-in must therefore run first, and later steps read what earlier steps stored.
 */
package wizz.taxi.wizzcustomer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.judopay.judokit.android.JudoActivity;
import com.judopay.judokit.android.api.model.response.CardToken;
import com.judopay.judokit.android.model.JudoResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import wizz.taxi.wizzcustomer.AppHost;
import wizz.taxi.wizzcustomer.AppTestRunner;
import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.AboutActivity;
import wizz.taxi.wizzcustomer.activity.BookingHistoryActivity;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.activity.PaymentsActivity;
import wizz.taxi.wizzcustomer.activity.ReceiptActivity;
import wizz.taxi.wizzcustomer.activity.dialog.AccountNotAddedDialog;
import wizz.taxi.wizzcustomer.activity.dialog.AddCardDeclinedDialog;
import wizz.taxi.wizzcustomer.activity.dialog.ThreeDSUpgraded;
import wizz.taxi.wizzcustomer.activity.favourite.FavouriteActivity;
import wizz.taxi.wizzcustomer.activity.favourite.FavouriteEditActivity;
import wizz.taxi.wizzcustomer.activity.myaccount.MyAccountActivity;
import wizz.taxi.wizzcustomer.activity.myaccount.MyAccountEditActivity;
import wizz.taxi.wizzcustomer.activity.payment.AccountDetailsActivity;
import wizz.taxi.wizzcustomer.activity.payment.AddAccountActivity;
import wizz.taxi.wizzcustomer.activity.payment.AddPaymentMethodActivity;
import wizz.taxi.wizzcustomer.activity.payment.PaymentActivity;
import wizz.taxi.wizzcustomer.activity.payment.PaymentDetailsActivity;
import wizz.taxi.wizzcustomer.activity.payment.PickPaymentActivity;
import wizz.taxi.wizzcustomer.api.calls.ServerCallLogon;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.fcm.MyFirebaseMessagingService;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.defaultPayment.MakePaymentDefaultDialog;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.payment.PaymentItemView;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.pojo.driver.Driver;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;
import wizz.taxi.wizzcustomer.sharedpreferences.MySharedPreferences;
import wizz.taxi.wizzcustomer.view.dialog.TaxiDialog;

/** J21-J27: the side menu and the screens it opens, for a signed-in customer with the backend running. */
@RunWith(AppTestRunner.class)
public class MenuJobsTest {

    /**
     * Static, so it keeps counting across tests in the same JVM: the first signIn uses 500, the
     * next 501, and so on. Each sign-in therefore gets a customer id unused by earlier tests in
     * that run.
     */
    private static long nextCustomerId = 500;

    /**
     * Runs before every test. The backend has to be up first, because signIn makes a real config
     * download and waits for its result.
     */
    @Before
    public void signedIn() throws Exception {
        AppHost.startBackend("HTTP");
        signIn();
    }

    /** The start (FCM token, config download), then the customer as registration leaves it (step 4, personal profile). */
    public static Customer signIn() throws Exception {
        // The FCM token is delivered before the config download, matching the order the test
        // treats as the app's start.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("menu-fcm-token");
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        new ServerCallLogon().getInitialRelease(RuntimeEnvironment.getApplication());
        // Succeeds only once getInitialRelease has stored a non-empty "appConfigNew" preference.
        // The test fails if that has not happened within the 10000 timeout given to waitFor.
        assertTrue(AppHost.waitFor(() -> !prefs.getString("appConfigNew", "").isEmpty(), 10000));
        Customer customer = MyApplication.getInstance().getCustomer();
        customer.setFirstName("Jane");
        customer.setLastName("Doe");
        customer.setEmail("jane.doe@example.com");
        customer.setPhoneNumber("7700900123");
        customer.setNumberCountryCode("GB");
        // Post-increment, so this customer takes the current counter value and the next signIn
        // gets one more.
        customer.setId(nextCustomerId++);
        customer.setRegistrationStep(4);
        // The same profile object becomes the personal profile and the selected profile, and is
        // added to the saved profile list. Later tests rely on it being index 0 of getProfileList
        // and the only row of the account list.
        Profile profile = new Profile();
        profile.setActive(true);
        profile.setName("Jane Doe");
        profile.setEmail(customer.getEmail());
        customer.getProfileManager().updatePersonalProfile(profile);
        customer.getProfileManager().setSelectedProfile(profile);
        new AppSharedPreferences(RuntimeEnvironment.getApplication()).addProfile(profile);
        // Pushes the edited customer back into the application only after the profile manager
        // changes, so the stored customer includes the profile.
        MyApplication.getInstance().updateCustomer(customer);
        return customer;
    }

    @Test
    public void sideMenuShowsSelectedProfileAndOpensEachScreen() throws Exception {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Changes the selected profile in place after the activity is set up. The business
        // assertions below pass only if the drawer reads this same object when it opens.
        Profile work = MyApplication.getInstance().getCustomer().getProfileManager().getSelectedProfile();
        work.setBusiness(true);
        work.setCompanyName("Acme");
        maps.drawerOpenClose();
        // The drawer slides in computeScroll, which runs as the screen is drawn frame by frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // Forty rounds of pass(16), each followed by drawing the decor view into an offscreen
        // 320x480 bitmap. The drawing keeps computeScroll running until the drawer has slid fully
        // in.
        for (int i = 0; i < 40; i++) {
            AppHost.pass(16);
            maps.getWindow().getDecorView().draw(canvas);
        }
        assertEquals("Jane Doe", text(maps, R.id.tv_customer_name));
        assertEquals("Acme", text(maps, R.id.tv_company_name));
        assertEquals(maps.getString(R.string.corporate_account), text(maps, R.id.tv_account_name));
        // Parallel arrays: a click on items[i] must start screens[i], so both must stay in the
        // same order and length.
        int[] items = {R.id.tvMyAccountNavigation, R.id.tvBookingHistoryNavigation, R.id.tvAboutNavigation,
                R.id.tvPaymentsNavigation, R.id.tvFavouritesNavigation};
        Class<?>[] screens = {MyAccountActivity.class, BookingHistoryActivity.class, AboutActivity.class,
                PaymentActivity.class, FavouriteActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(View.VISIBLE, maps.findViewById(items[i]).getVisibility());
            maps.findViewById(items[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each round checks only the
            // activity started by that round's click.
            assertEquals(screens[i].getName(), shadowOf(maps).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsVersionAndTermsFromBackend() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version label is read at once, but the terms text comes from the backend later, so
        // it is polled for up to 10000.
        assertEquals("5.0.3", text(about, R.id.tvAboutVersionCode));
        assertTrue(AppHost.waitFor(() -> text(about, R.id.tvAboutDetails).startsWith("Terms and conditions"), 10000));
    }

    @Test
    public void bookingHistoryGroupsByDayAndOpensReceiptOfCompletedBooking() throws Exception {
        // day is 86,400,000 ms. Bookings 601 (status 5) and 602 (status 7) fall yesterday, one
        // hour apart, and 603 (status 0) falls now.
        long day = 24L * 3600 * 1000, now = System.currentTimeMillis();
        store(booking(601, 5, new Date(now - day)), booking(602, 7, new Date(now - day - 3600_000)), booking(603, 0, new Date(now)));
        BookingHistoryActivity history = Robolectric.buildActivity(BookingHistoryActivity.class).setup().get();
        RecyclerView days = history.findViewById(R.id.rvBookingHistory);
        // The outer list is expected to have four rows, and the row at position 3 must hold
        // yesterday's day group.
        assertEquals(4, days.getAdapter().getItemCount());
        RecyclerView yesterday = row(days, 3).findViewById(R.id.rvBookingHistorySingle);
        // The day group holds exactly the two bookings dated yesterday, 601 and 602.
        assertEquals(2, yesterday.getAdapter().getItemCount());
        // A tap on the second row of that day starts no activity, which the null next-started
        // intent confirms.
        row(yesterday, 1).findViewById(R.id.rowBookingHistory).performClick();
        assertNull(shadowOf(history).getNextStartedActivity());
        // The first row of the day is booking 601. Its status 5 must show as "Completed", and only
        // this row opens a receipt carrying the booking under "bookingBean".
        View completed = row(yesterday, 0);
        assertEquals("Completed", ((TextView) completed.findViewById(R.id.tvBookingStatus)).getText().toString());
        completed.findViewById(R.id.rowBookingHistory).performClick();
        Intent receipt = shadowOf(history).getNextStartedActivity();
        assertEquals(ReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals(601, ((Booking) receipt.getSerializableExtra("bookingBean")).getJobId());
    }

    @Test
    public void receiptShowsBookingAndSharesItAsImage() throws Exception {
        Booking booking = booking(611, 5, new Date());
        store(booking);
        // The receipt reads its booking from the "bookingBean" extra. The booking is also stored
        // first, so both the extra and the database hold it.
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReceiptActivity.class).putExtra("bookingBean", booking)).setup().get();
        assertEquals("King's Cross Station", text(receipt, R.id.tvReceiptFromAddress));
        assertEquals("Victoria Station", text(receipt, R.id.tvReceiptToAddress));
        assertEquals("Sam Driver", text(receipt, R.id.tvDriverName));
        assertEquals("£12.50", text(receipt, R.id.tvReceiptCost));
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        // Any write the app makes to this content URI lands in the in-memory stream. The final
        // size check then proves the receipt image was actually written.
        shadowOf(receipt.getContentResolver()).registerOutputStream(Uri.parse("content://media/external/images/media/1"), image);
        receipt.findViewById(R.id.ivReceiptShare).performClick();
        // The permission is granted before onRequestPermissionsResult is called by hand with
        // request code 1. This mirrors the user accepting the prompt that the share tap raises.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        receipt.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The share is expected as a chooser whose EXTRA_INTENT holds the real send intent, with
        // type "image/jpg" and the same media URI as its stream.
        Intent chooser = shadowOf(receipt).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpg", send.getType());
        assertEquals("content://media/external/images/media/1", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        assertTrue(image.size() > 0);
    }

    @Test
    public void favouritesStarEditByAutocompleteAndMapThenDelete() throws Exception {
        // Two addresses are stored directly in the SQL helper before the screen is built, so the
        // list loads them on setup.
        MyApplication.getInstance().getAddressSQLHelper().addAddress(address("King's Cross Station", "Euston Road, London N1 9AL", 51.5308, -0.1238));
        MyApplication.getInstance().getAddressSQLHelper().addAddress(address("Victoria Station", "Terminus Place, London SW1V 1JU", 51.4952, -0.1441));
        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class).setup().get();
        RecyclerView list = favourites.findViewById(R.id.rvFavourite);
        // Row 2 is the first stored address here. Starring it sets its favourite flag in the
        // database, and the later edit of row 0 is expected to replace this same address, so the
        // star also moves it to the top.
        row(list, 2).findViewById(R.id.chkFavouriteStar).performClick();
        assertTrue(stored("King's Cross Station").isFavourite());
        row(list, 0).findViewById(R.id.ivFavouriteEdit).performClick();
        Intent editRequest = shadowOf(favourites).getNextStartedActivity();
        FavouriteEditActivity edit = Robolectric.buildActivity(FavouriteEditActivity.class, editRequest).setup().get();
        ((EditText) edit.findViewById(R.id.etEditFavouriteAlias)).setText("Work");
        EditText line = edit.findViewById(R.id.etEditFavouriteAddressLine);
        // Focus is given to the address line before typing, then suggestions are polled for up to
        // 10000 because they arrive from a search.
        line.requestFocus();
        line.setText("paddington");
        RecyclerView suggestions = edit.findViewById(R.id.rvSearchFavourite);
        assertTrue(AppHost.waitFor(() -> suggestions.getAdapter().getItemCount() > 0, 10000));
        // Selecting the first suggestion fills the address from it. The map step below then sets
        // the final position.
        row(suggestions, 0).findViewById(R.id.ll_address_item).performClick();

        edit.findViewById(R.id.imgEditFavouritePointOnMap).performClick();
        Intent mapRequest = shadowOf(edit).getNextStartedActivity();
        // The map is built from the edit screen's request intent, so it opens in point-picking
        // mode for that request.
        MapsActivity map = Robolectric.buildActivity(MapsActivity.class, mapRequest).setup().get();
        AppHost.pass(600);
        // The condition is always false, so this call always spends the full 1500 waiting and its
        // result is ignored. It only gives the map time after pass(600).
        AppHost.waitFor(() -> false, 1500);
        map.findViewById(R.id.txtConfirmPointOnMap).performClick();
        assertTrue(map.isFinishing());
        // Confirming finishes the map with the chosen point under "addressBean", and its latitude
        // is checked to within 0.0001.
        Address picked = (Address) shadowOf(map).getResultIntent().getSerializableExtra("addressBean");
        assertEquals(51.5154, picked.getLatitude(), 1e-4);
        // Without handing the map's result back, the edit screen would save the address it had
        // before the map step.
        shadowOf(edit).receiveResult(mapRequest, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        edit.findViewById(R.id.txtEditFavouriteDone).performClick();
        // Done replaces the edited address rather than adding one: the old line is gone and the
        // new one carries the alias and the map's longitude.
        assertNull(stored("King's Cross Station"));
        Address saved = stored("Paddington Station");
        assertEquals("Work", saved.getAlias());
        assertEquals(-0.1755, saved.getLongitude(), 1e-4);
        // Returning the edit result to the list screen makes it reload, so row 0 then shows the
        // new alias.
        shadowOf(favourites).receiveResult(editRequest, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Work", ((TextView) row(list, 0).findViewById(R.id.addressAlias)).getText().toString());

        row(list, 2).findViewById(R.id.ivFavouriteEdit).performClick();
        editRequest = shadowOf(favourites).getNextStartedActivity();
        edit = Robolectric.buildActivity(FavouriteEditActivity.class, editRequest).setup().get();
        edit.findViewById(R.id.txtEditFavouriteDelete).performClick();
        // tvRight on the latest dialog confirms the delete. The list goes from three rows to two
        // once the result is handed back.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRight).performClick();
        assertNull(stored("Victoria Station"));
        shadowOf(favourites).receiveResult(editRequest, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void profilesAddCorporateWithPaymentSetActiveEditAndDelete() throws Exception {
        MyAccountActivity accounts = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        RecyclerView list = accounts.findViewById(R.id.rvMyAccount);
        // Only the personal profile from signIn exists at the start.
        assertEquals(1, list.getAdapter().getItemCount());
        accounts.findViewById(R.id.ivHeaderAdd).performClick();
        MyAccountEditActivity add = (MyAccountEditActivity) AppHost.follow(accounts);
        ((EditText) add.findViewById(R.id.edtMyAccountName)).setText("Jane Doe");
        ((EditText) add.findViewById(R.id.edtMyAccountEmail)).setText("jane@acme.example");
        ((EditText) add.findViewById(R.id.edtMyAccountUsername)).setText("jd");
        add.findViewById(R.id.tvTypeCorporate).performClick();
        // Done with the corporate type and no company name must show "Company name required" on
        // that field and keep the screen open.
        add.findViewById(R.id.tvHeaderDone).performClick();
        assertEquals("Company name required", ((EditText) add.findViewById(R.id.edtMyAccountCompany)).getError().toString());
        ((EditText) add.findViewById(R.id.edtMyAccountCompany)).setText("Acme");
        add.findViewById(R.id.txtChooseCard).performClick();
        Intent pickRequest = shadowOf(add).getNextStartedActivity();
        PickPaymentActivity pick = Robolectric.buildActivity(PickPaymentActivity.class, pickRequest).setup().get();
        // Row 0 of the pick screen is cash. Picking it returns the method to the add screen, which
        // must receive it before Done.
        row(pick.findViewById(R.id.rvPickPayment), 0).findViewById(R.id.llCashPayment).performClick();
        shadowOf(add).receiveResult(pickRequest, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The second Done now passes validation and finishes the screen. The new profile is
        // appended at index 1 as business and not active, keeping its username and cash payment.
        add.findViewById(R.id.tvHeaderDone).performClick();
        assertTrue(add.isFinishing());
        List<Profile> profiles = new AppSharedPreferences(accounts).getProfileList();
        assertEquals(2, profiles.size());
        assertTrue(profiles.get(1).isBusiness() && !profiles.get(1).isActive());
        assertEquals("Acme", profiles.get(1).getCompanyName());
        assertEquals("jd", profiles.get(1).getUsername());
        assertTrue(profiles.get(1).getPaymentMethod().isCashPayment());

        // A fresh screen is built so the list reads the profile list saved by the add screen.
        accounts = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        list = accounts.findViewById(R.id.rvMyAccount);
        // Setting row 1 active moves that profile to index 0 of the saved list, clears the old
        // one's active flag, and also makes it the customer's selected profile.
        row(list, 1).findViewById(R.id.tvActive).performClick();
        profiles = new AppSharedPreferences(accounts).getProfileList();
        assertEquals("Acme", profiles.get(0).getCompanyName());
        assertTrue(profiles.get(0).isActive() && !profiles.get(1).isActive());
        assertEquals("Acme", MyApplication.getInstance().getCustomer().getProfileManager().getSelectedProfile().getCompanyName());

        row(list, 0).findViewById(R.id.ivEdit).performClick();
        MyAccountEditActivity edit = (MyAccountEditActivity) AppHost.follow(accounts);
        // The active profile cannot be removed, so its remove link is hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.txtRemoveProfile).getVisibility());
        ((EditText) edit.findViewById(R.id.edtMyAccountCompany)).setText("Acme Ltd");
        // Saving an edit of the active profile keeps it active and business, and updates the
        // selected profile to the new company name.
        edit.findViewById(R.id.tvHeaderDone).performClick();
        profiles = new AppSharedPreferences(accounts).getProfileList();
        assertTrue(profiles.get(0).isActive() && profiles.get(0).isBusiness());
        assertEquals("Acme Ltd", MyApplication.getInstance().getCustomer().getProfileManager().getSelectedProfile().getCompanyName());

        row(list, 1).findViewById(R.id.ivEdit).performClick();
        edit = (MyAccountEditActivity) AppHost.follow(accounts);
        // Row 1 now holds the inactive personal profile, which shows the remove link. Confirming
        // the dialog leaves one saved profile.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.txtRemoveProfile).getVisibility());
        edit.findViewById(R.id.txtRemoveProfile).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRight).performClick();
        assertEquals(1, new AppSharedPreferences(accounts).getProfileList().size());
    }

    @Test
    public void profileWithoutEmailSetActiveShowsNoOtherProfilesEmail() throws Exception {
        Profile sam = new Profile();
        sam.setName("Sam Doe");
        // A second profile with a name but no email is saved before the screen is built.
        new AppSharedPreferences(RuntimeEnvironment.getApplication()).addProfile(sam);
        MyAccountActivity accounts = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        RecyclerView list = accounts.findViewById(R.id.rvMyAccount);
        // Row 0 first shows the signed-in customer's email. The check after the switch proves the
        // reused row clears that text when bound to a profile with no email.
        assertEquals("jane.doe@example.com", ((TextView) row(list, 0).findViewById(R.id.tvMyAccountEmail)).getText().toString());
        // Set active moves Sam's card to the top, and the rebind gives it the row that showed Jane's.
        row(list, 1).findViewById(R.id.tvActive).performClick();
        View top = row(list, 0);
        assertEquals("Sam Doe", ((TextView) top.findViewById(R.id.tv_customer_name)).getText().toString());
        assertEquals("", ((TextView) top.findViewById(R.id.tvMyAccountEmail)).getText().toString());
    }

    @Test
    public void addingProfileLeavesAccountNameAndEmail() throws Exception {
        MyAccountActivity accounts = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        accounts.findViewById(R.id.ivHeaderAdd).performClick();
        MyAccountEditActivity add = (MyAccountEditActivity) AppHost.follow(accounts);
        ((EditText) add.findViewById(R.id.edtMyAccountName)).setText("John Smith");
        ((EditText) add.findViewById(R.id.edtMyAccountEmail)).setText("john@acme.example");
        add.findViewById(R.id.tvHeaderDone).performClick();
        // The new profile is appended at index 1. The checks below require the customer's own
        // first name, last name and email to stay as signIn set them.
        assertEquals("John Smith", new AppSharedPreferences(accounts).getProfileList().get(1).getName());
        Customer customer = MyApplication.getInstance().getCustomer();
        assertEquals("Jane Doe", customer.getFirstName() + " " + customer.getLastName());
        assertEquals("jane.doe@example.com", customer.getEmail());
    }

    @Test
    public void addCardDeclinedByJudoKitStandIn() throws Exception {
        AddPaymentMethodActivity add = Robolectric.buildActivity(AddPaymentMethodActivity.class).setup().get();
        Intent judoRequest = startJudo(add);
        // The real JudoActivity is built from the request, and whatever result it sets is handed
        // back. The app must answer it with AddCardDeclinedDialog titled "Declined" and store no
        // card.
        JudoActivity judo = Robolectric.buildActivity(JudoActivity.class, judoRequest).setup().get();
        shadowOf(add).receiveResult(judoRequest, shadowOf(judo).getResultCode(), shadowOf(judo).getResultIntent());
        Dialog declined = ShadowDialog.getLatestDialog();
        assertTrue(declined instanceof AddCardDeclinedDialog);
        assertEquals("Declined", ((TextView) declined.findViewById(R.id.txtHeaderDialog)).getText().toString());
        assertTrue(MyApplication.getInstance().getCustomer().getCards().isEmpty());
    }

    @Test
    public void addCardWithSuccessfulResultUploadsItAndOffersItAsDefault() throws Exception {
        PaymentMethod card = addCard("tok-add");
        // The last four digits come from the CardToken built in addCard. Being made default, the
        // card also becomes index 0's payment method in the saved profiles.
        assertEquals("4242", card.getLast4DigitsOfCard());
        assertEquals(card, new AppSharedPreferences(RuntimeEnvironment.getApplication()).getProfileList().get(0).getPaymentMethod());
        PaymentActivity payments = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        RecyclerView cards = payments.findViewById(R.id.rvPayment);
        // A forced rebind of the card list must still leave exactly one child in the
        // default-details layout, so a second bind adds no duplicate line.
        cards.getAdapter().notifyDataSetChanged();
        assertEquals(1, ((ViewGroup) row(cards, 0).findViewById(R.id.llDefaultCardDetails)).getChildCount());
    }

    @Test
    public void accountListRebindShowsEachDefaultLineOnce() throws Exception {
        // paymentType 3 builds an account method. Its accountIdentifier 9002 is what the details
        // screen shows as the account number.
        PaymentMethod account = new PaymentMethod.Builder().paymentType(3).accountId(654321).accountIdentifier(9002)
                .accountName("Northwind Logistics").token("654321").build();
        MyApplication.getInstance().getCustomer().updatePaymentMethods(account);
        AppSharedPreferences prefs = new AppSharedPreferences(RuntimeEnvironment.getApplication());
        ArrayList<Profile> profiles = prefs.getProfileList();
        // The account is saved as the default of profile 0, so the account row binds with a
        // default line.
        profiles.get(0).setPaymentMethod(account);
        prefs.updateProfileList(profiles);
        PaymentActivity payments = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        RecyclerView accounts = payments.findViewById(R.id.rvAccount);
        // Same rebind check as for cards: after notifyDataSetChanged the account row's
        // default-details layout holds one child.
        accounts.getAdapter().notifyDataSetChanged();
        assertEquals(1, ((ViewGroup) row(accounts, 0).findViewById(R.id.llDefaultAccountDetails)).getChildCount());
    }

    @Test
    public void addBusinessAccountValidatedByBackend() throws Exception {
        AddPaymentMethodActivity add = Robolectric.buildActivity(AddPaymentMethodActivity.class).setup().get();
        add.findViewById(R.id.tv_add_account_payment_method).performClick();
        AddAccountActivity account = (AddAccountActivity) AppHost.follow(add);
        EditText number = account.findViewById(R.id.txt_account_number);
        // The backend refuses this number. The app must show AccountNotAddedDialog, and a
        // TaxiDialog titled "Oops!" must end on top of it.
        number.setText("111111");
        account.findViewById(R.id.tv_submit_account_number).performClick();
        // A refusal shows the server's reason, and the progress ends in its failure alert over it.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AccountNotAddedDialog), 10000));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof TaxiDialog);
        assertEquals("Oops!", ((TextView) alert.findViewById(R.id.dialog_title)).getText().toString());
        ((ViewGroup) alert.findViewById(R.id.dialog_button_dismiss_layout)).getChildAt(0).performClick();
        number.setText("123456");
        account.findViewById(R.id.tv_submit_account_number).performClick();
        // An accepted number shows MakePaymentDefaultDialog. The new account is appended last to
        // the payment methods, with the name returned by the backend and id 123456.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MakePaymentDefaultDialog, 10000));
        PaymentMethod added = last(MyApplication.getInstance().getCustomer().getProfileManager().getPaymentMethods());
        assertTrue(added.isAccountPayment());
        assertEquals("Acme Trading Ltd", added.getAccountName());
        assertEquals(123456, added.getAccountId());
    }

    @Test
    public void cardDetailsAndRemovalThroughBackend() throws Exception {
        addCard("tok-remove");
        PaymentActivity payments = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        row(payments.findViewById(R.id.rvPayment), 0).findViewById(R.id.llRowCard).performClick();
        Intent detailsRequest = shadowOf(payments).getNextStartedActivity();
        PaymentDetailsActivity details = Robolectric.buildActivity(PaymentDetailsActivity.class, detailsRequest).setup().get();
        assertEquals("4242", text(details, R.id.tvCardLastFourDigit));
        // The added card is profile 0's default, so removal first shows the warning header.
        details.findViewById(R.id.tvRemoveCard).performClick();
        Dialog remove = ShadowDialog.getLatestDialog();
        assertEquals(details.getString(R.string.warning), ((TextView) remove.findViewById(R.id.txtHeaderDialog)).getText().toString());
        // Both clicks go to the same Dialog object, so the warning and the final confirm are
        // expected as two steps within that one dialog.
        remove.findViewById(R.id.tvRight).performClick();
        remove.findViewById(R.id.tvRight).performClick();
        // Removal goes through the backend, so finishing is polled. After it, no card is left, and
        // profile 0 and the stored customer's selected profile fall back to cash.
        assertTrue(AppHost.waitFor(details::isFinishing, 10000));
        assertTrue(MyApplication.getInstance().getCustomer().getProfileManager().getPaymentMethods().stream().noneMatch(PaymentMethod::isCardPayment));
        assertTrue(new AppSharedPreferences(details).getProfileList().get(0).getPaymentMethod().isCashPayment());
        assertTrue(new AppSharedPreferences(details).getCustomer().getProfileManager().getSelectedProfile().getPaymentMethod().isCashPayment());
        // Handing the details result back makes the payments list reload, leaving it empty.
        shadowOf(payments).receiveResult(detailsRequest, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        assertEquals(0, ((RecyclerView) payments.findViewById(R.id.rvPayment)).getAdapter().getItemCount());
    }

    @Test
    public void cardRemovalWithNoSavedProfilesAsksToConfirmAtOnce() throws Exception {
        addCard("tok-no-profiles");
        // With the saved profile list emptied, no profile uses the card. Removal must then go
        // straight to the "are you sure" header without the warning step.
        new AppSharedPreferences(RuntimeEnvironment.getApplication()).updateProfileList(new ArrayList<>());
        PaymentActivity payments = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        row(payments.findViewById(R.id.rvPayment), 0).findViewById(R.id.llRowCard).performClick();
        PaymentDetailsActivity details = (PaymentDetailsActivity) AppHost.follow(payments);
        details.findViewById(R.id.tvRemoveCard).performClick();
        Dialog remove = ShadowDialog.getLatestDialog();
        assertEquals(details.getString(R.string.are_you_sure), ((TextView) remove.findViewById(R.id.txtHeaderDialog)).getText().toString());
    }

    @Test
    public void accountDetailsAndRemoval() throws Exception {
        Customer customer = MyApplication.getInstance().getCustomer();
        PaymentMethod account = new PaymentMethod.Builder().paymentType(3).accountId(654321).accountIdentifier(9002)
                .accountName("Northwind Logistics").token("654321").build();
        // The account is added only to the customer's payment methods, not to any profile.
        customer.updatePaymentMethods(account);
        PaymentActivity payments = Robolectric.buildActivity(PaymentActivity.class).setup().get();
        row(payments.findViewById(R.id.rvAccount), 0).findViewById(R.id.rl_row_account).performClick();
        AccountDetailsActivity details = (AccountDetailsActivity) AppHost.follow(payments);
        // The number shown is the accountIdentifier 9002, not the accountId.
        assertEquals("9002", text(details, R.id.tv_account_number_left));
        details.findViewById(R.id.tvRemoveAccount).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRight).performClick();
        // Account removal finishes the screen right after the single confirm, with no waiting, and
        // the account is dropped from the payment methods.
        assertTrue(details.isFinishing());
        assertFalse(customer.getProfileManager().getPaymentMethods().contains(account));
    }

    @Test
    public void providerTokenChangeAsksToReAddCards() throws Exception {
        addCard("tok-3ds");
        MySharedPreferences prefs = new MySharedPreferences(RuntimeEnvironment.getApplication());
        // Plain text replace on the stored config JSON. It changes nothing unless the stored text
        // contains exactly "\"ThreeDSVersion\":1", and then the later assertions would fail.
        prefs.setString("appConfigNew", prefs.getString("appConfigNew", "").replace("\"ThreeDSVersion\":1", "\"ThreeDSVersion\":0"));
        // Re-initialising the config makes the in-memory instance read the edited preference. The
        // fetch below then sees a stored value that differs from what the backend sends.
        AppConfigInstance.getInstance().init(RuntimeEnvironment.getApplication());
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        new ServerCallLogon().getInitialRelease(maps);
        // The refreshed config is expected to raise ThreeDSUpgraded, drop every card, and set the
        // selected profile and saved profile 0 back to cash.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ThreeDSUpgraded, 10000));
        Customer customer = new AppSharedPreferences(maps).getCustomer();
        assertTrue(customer.getProfileManager().getSelectedProfile().getPaymentMethod().isCashPayment());
        assertTrue(customer.getProfileManager().getPaymentMethods().stream().noneMatch(PaymentMethod::isCardPayment));
        assertTrue(new AppSharedPreferences(maps).getProfileList().get(0).getPaymentMethod().isCashPayment());
        // Confirming the dialog sends the user to AddPaymentMethodActivity to add a card again.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRight).performClick();
        assertEquals(AddPaymentMethodActivity.class.getName(), shadowOf(maps).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paymentBarAddTileOpensPaymentsScreen() throws Exception {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // The payment bar is created and initialised directly on the maps screen rather than found
        // in its layout.
        PaymentItemView bar = new PaymentItemView(maps);
        bar.init();
        // The tile row is child 0 of the bar's child 1, and its last child is the add tile. This
        // depends on that exact view nesting.
        ViewGroup tiles = (ViewGroup) ((ViewGroup) bar.getChildAt(1)).getChildAt(0);
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        Activity screen = AppHost.follow(maps);
        assertEquals(PaymentsActivity.class, screen.getClass());
        // The payments screen's first content child is expected to be a TextView carrying the
        // menu_payments title.
        ViewGroup content = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(maps.getString(R.string.menu_payments), ((TextView) content.getChildAt(0)).getText().toString());
    }

    /** Adds a card through AddPaymentMethodActivity: the test, not the stand-in, hands JudoKit's successful result. */
    public static PaymentMethod addCard(String token) throws Exception {
        AddPaymentMethodActivity add = Robolectric.buildActivity(AddPaymentMethodActivity.class).setup().get();
        Intent judoRequest = startJudo(add);
        // The success result holds a CardToken with last four digits "4242" and the caller's
        // token. It is delivered with code 2 under the extra key the add screen reads.
        JudoResult success = new JudoResult("Success", "Card registered", new CardToken("4242", "1230", token, 1));
        shadowOf(add).receiveResult(judoRequest, 2, new Intent().putExtra("com.judopay.judokit.android.result", success));
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MakePaymentDefaultDialog, 10000));
        // Choosing make-default stores the card as the default. pass(0) then lets posted work run
        // before the finishing check.
        ShadowDialog.getLatestDialog().findViewById(R.id.makeDefaultPayment).performClick();
        AppHost.pass(0);
        assertTrue(add.isFinishing());
        // The new card is expected at the end of the payment methods list.
        return last(MyApplication.getInstance().getCustomer().getProfileManager().getPaymentMethods());
    }

    private static Intent startJudo(AddPaymentMethodActivity add) {
        // The card button first shows a dialog whose tvRight continues. Only then is JudoActivity
        // started, which the class-name check confirms.
        add.findViewById(R.id.tv_add_card_payment_method).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRight).performClick();
        Intent judoRequest = shadowOf(add).getNextStartedActivity();
        assertEquals(JudoActivity.class.getName(), judoRequest.getComponent().getClassName());
        return judoRequest;
    }

    private static <T> T last(List<T> list) {
        // Throws IndexOutOfBoundsException on an empty list, since the index would be -1.
        return list.get(list.size() - 1);
    }

    private static String text(Activity activity, int id) {
        // Fails with ClassCastException if the view is not a TextView, and with
        // NullPointerException if the id is not in the activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row view at a list position, after the list has been laid out. */
    public static View row(RecyclerView list, int position) {
        // After pass(50) the list is measured at exactly 720 wide and at most 4000 tall, then laid
        // out. A position whose row would fall beyond that height has no view holder, so the call
        // fails with NullPointerException.
        AppHost.pass(50);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Address address(String line1, String line2, double lat, double lng) {
        return new Address.Builder().addressLine1(line1).addressLine2(line2).lat(lat).lng(lng).build();
    }

    private static Address stored(String line1) {
        for (Address a : MyApplication.getInstance().getAddressSQLHelper().getAllAddresses()) {
            if (a.getAddressLine1().equals(line1)) return a;
        }
        return null;
    }

    /**
     * Every booking gets the same price, two addresses, driver and vehicle, and differs only in
     * id, status and date. Address slot 1 shows as the receipt's from line and slot 2 as its to
     * line.
     */
    static Booking booking(long jobId, int status, Date date) {
        Booking booking = new Booking();
        booking.setJobId(jobId);
        booking.setJobStatus(status);
        booking.setBookingDate(date);
        booking.setPrice("£12.50");
        booking.getAddresses().setAddress(address("King's Cross Station", "Euston Road, London N1 9AL", 51.5308, -0.1238), 1);
        booking.getAddresses().setAddress(address("Victoria Station", "Terminus Place, London SW1V 1JU", 51.4952, -0.1441), 2);
        Driver driver = new Driver.Builder().build();
        driver.setId(1);
        driver.setName("Sam Driver");
        booking.setDriver(driver);
        booking.getTrackingVehicle().setMake("Toyota");
        booking.getTrackingVehicle().setModel("Prius");
        return booking;
    }

    private static void store(Booking... bookings) {
        // Inserts each booking in argument order. Screens built afterwards read them from the
        // database.
        for (Booking b : bookings) MyApplication.getInstance().getBookingSQLHelper().insertBooking(b);
    }
}
