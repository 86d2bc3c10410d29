/*
 * Robolectric tests that check account rules through real screens and dialogs, with a backend
 * started over HTTP and a customer signed in before each test. They cover which profile is active
 * and listed first, which payment method the pick list, a new profile and the current booking get,
 * and what removing a card or an account resets. The profiles helper writes a profile list to
 * preferences and mirrors the personal method into the customer's selected profile and the
 * application's customer, so the screens built afterwards read matching state. Assertions read
 * back from preferences, the stored customer and the booking held by the MyBooking singleton.
 */
package wizz.taxi.wizzcustomer.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import wizz.taxi.wizzcustomer.AppHost;
import wizz.taxi.wizzcustomer.AppTestRunner;
import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.myaccount.MyAccountActivity;
import wizz.taxi.wizzcustomer.activity.myaccount.MyAccountEditActivity;
import wizz.taxi.wizzcustomer.activity.payment.AccountDetailsActivity;
import wizz.taxi.wizzcustomer.activity.payment.PaymentDetailsActivity;
import wizz.taxi.wizzcustomer.activity.payment.PickPaymentActivity;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.defaultPayment.MakePaymentDefaultDialog;
import wizz.taxi.wizzcustomer.jobs.MenuJobsTest;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;

/** The rules the menu jobs rest on: which profile is active, which method pays by default, what removal resets. */
@RunWith(AppTestRunner.class)
public class AccountRulesTest {

    /**
     * Shared fixtures compared with assertEquals; profiles() registers card and account with the
     * customer, while cash is only set on profiles and is not added to the customer's method list
     * by that helper.
     */
    private final PaymentMethod cash = new PaymentMethod.Builder().paymentType(1).build();
    private final PaymentMethod card = new PaymentMethod.Builder().paymentType(2).cardType(1).token("tok-local")
            .last4DigitsOfCard("1111").build();
    private final PaymentMethod account = new PaymentMethod.Builder().paymentType(3).accountId(123456).accountIdentifier(9001)
            .accountName("Acme Trading Ltd").token("123456").build();
    /**
     * Replaced by signedIn before every test; tests change its profile manager directly as well as
     * through the screens.
     */
    private Customer customer;
    private AppSharedPreferences prefs;

    @Before
    public void signedIn() throws Exception {
        // The backend is started before signIn runs, so the sign-in and every screen built later
        // in the test have a backend to reach over HTTP.
        AppHost.startBackend("HTTP");
        customer = MenuJobsTest.signIn();
        // Reads the test application's shared preferences; the asserts go through it to see what
        // the screens persisted.
        prefs = new AppSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The personal (selected) profile pays with the first method, one corporate profile "Work i" per other method. */
    private void profiles(PaymentMethod personal, PaymentMethod... work) {
        // Entry 0 is the signed-in customer's own profile; both the stored copy and the in-memory
        // selected profile get the personal method so the two agree.
        ArrayList<Profile> list = prefs.getProfileList();
        list.get(0).setPaymentMethod(personal);
        customer.getProfileManager().getSelectedProfile().setPaymentMethod(personal);
        // Work profiles are appended after the own profile, so profiles(cash, card, account)
        // stores the order own profile (cash), Work 0 (card), Work 1 (account).
        for (int i = 0; i < work.length; i++) {
            Profile profile = new Profile();
            profile.setName("Work " + i);
            profile.setBusiness(true);
            profile.setPaymentMethod(work[i]);
            list.add(profile);
        }
        // The edited list is written back before the customer is pushed, so screens created
        // afterwards read the new profiles from preferences.
        prefs.updateProfileList(list);
        // Card and account are registered whatever the arguments, so any test that calls this
        // helper can select or remove either one.
        for (PaymentMethod method : new PaymentMethod[]{card, account}) customer.updatePaymentMethods(method);
        // Makes the application's customer carry the same methods, for screens that read it from
        // MyApplication rather than from preferences.
        MyApplication.getInstance().updateCustomer(customer);
    }

    /**
     * Renders the stored profiles in order as name, then * if active, then ';'; for example, an
     * active own profile followed by Work 0 gives "<name>*;Work 0;".
     */
    private String names() {
        StringBuilder names = new StringBuilder();
        for (Profile p : prefs.getProfileList()) names.append(p.getName()).append(p.isActive() ? "*" : "").append(';');
        return names.toString();
    }

    @Test
    public void settingAProfileActiveDeactivatesTheOthersMovesItFirstAndPaysWithIt() {
        profiles(cash, card, account);
        MyAccountActivity screen = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvMyAccount);
        // Row 2 is Work 1, which pays with the account; the names() result below confirms that the
        // rows follow the stored order.
        MenuJobsTest.row(list, 2).findViewById(R.id.tvActive).performClick();
        // Activation moves Work 1 to the front and leaves it as the only active profile, while the
        // other two keep their relative order.
        assertEquals("Work 1*;Jane Doe;Work 0;", names());
        // Activation also switches the current booking to the profile's method and stores Work 1
        // as the selected profile.
        assertEquals(account, MyBooking.getInstance().getBooking().getPaymentMethod());
        assertEquals("Work 1", prefs.getCustomer().getProfileManager().getSelectedProfile().getName());
        // Row 0 now holds Work 1, so this tap hits the profile that is already active, and the
        // stored list must stay exactly the same.
        MenuJobsTest.row(list, 0).findViewById(R.id.tvActive).performClick();
        assertEquals("Work 1*;Jane Doe;Work 0;", names());
    }

    @Test
    public void pickListAlwaysOffersCashAndANewProfileWithoutChoicePaysCash() {
        // With the methods cleared and only the card added, the list has two rows, and row 0 holds
        // the cash option placed in front of the card.
        customer.getProfileManager().clearPaymentMethods();
        customer.updatePaymentMethods(card);
        PickPaymentActivity pick = Robolectric.buildActivity(PickPaymentActivity.class).setup().get();
        RecyclerView list = pick.findViewById(R.id.rvPickPayment);
        assertEquals(2, list.getAdapter().getItemCount());
        MenuJobsTest.row(list, 0).findViewById(R.id.llCashPayment).performClick();
        // The chosen method comes back in the activity result as the serializable "paymentMethod"
        // extra.
        assertTrue(((PaymentMethod) shadowOf(pick).getResultIntent().getSerializableExtra("paymentMethod")).isCashPayment());

        // A new profile saved with only a name is stored second, behind the own profile; it pays
        // cash and is not active.
        MyAccountEditActivity add = Robolectric.buildActivity(MyAccountEditActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.edtMyAccountName)).setText("Jane Doe");
        add.findViewById(R.id.tvHeaderDone).performClick();
        assertTrue(prefs.getProfileList().get(1).getPaymentMethod().isCashPayment());
        assertFalse(prefs.getProfileList().get(1).isActive());
    }

    @Test
    public void aNewMethodBecomesEveryProfilesDefaultOnlyWhenTheCustomerSaysSo() {
        // The own profile pays cash and Work 0 pays with the account; the card is the new method
        // being offered as default.
        profiles(cash, account);
        Activity host = Robolectric.buildActivity(PickPaymentActivity.class).setup().get();
        MakePaymentDefaultDialog offer = new MakePaymentDefaultDialog(host, card);
        offer.show();
        // Dismissing the offer leaves Work 0 on its account, so nothing changes without consent.
        offer.findViewById(R.id.dismissCardDefault).performClick();
        assertTrue(prefs.getProfileList().get(1).getPaymentMethod().isAccountPayment());
        offer = new MakePaymentDefaultDialog(host, card);
        offer.show();
        // Accepting sets the card on every stored profile, the cash and account ones alike, and on
        // the current booking.
        offer.findViewById(R.id.makeDefaultPayment).performClick();
        for (Profile p : prefs.getProfileList()) assertEquals(card, p.getPaymentMethod());
        assertEquals(card, MyBooking.getInstance().getBooking().getPaymentMethod());
    }

    @Test
    public void removingACardInUseWarnsFirstAndResetsOnlyTheProfilesPayingWithIt() throws Exception {
        // This card is added through MenuJobsTest.addCard, unlike the local card in the next test,
        // whose removal is expected to fail.
        PaymentMethod uploaded = MenuJobsTest.addCard("tok-rule-used");
        // The own profile pays with the account and Work 0 pays with the uploaded card, so
        // removing the card affects one profile.
        profiles(account, uploaded);
        PaymentDetailsActivity details = Robolectric.buildActivity(PaymentDetailsActivity.class,
                new Intent().putExtra("selectedCard", uploaded)).setup().get();
        details.findViewById(R.id.tvRemoveCard).performClick();
        Dialog remove = ShadowDialog.getLatestDialog();
        // A card in use by a profile first brings a warning, then the same dialog turns into the
        // confirmation; tvRight moves past each step.
        assertEquals(details.getString(R.string.warning), header(remove));
        remove.findViewById(R.id.tvRight).performClick();
        assertEquals(details.getString(R.string.are_you_sure), header(remove));
        remove.findViewById(R.id.tvRight).performClick();
        // Removal completes asynchronously; the screen finishing is the signal, polled for up to
        // ten seconds.
        assertTrue(AppHost.waitFor(details::isFinishing, 10000));
        List<Profile> stored = prefs.getProfileList();
        // Only Work 0, which paid with the removed card, falls back to cash; the own profile keeps
        // the account, and so do the selected profile and the booking.
        assertTrue(stored.get(0).getPaymentMethod().isAccountPayment() && stored.get(1).getPaymentMethod().isCashPayment());
        assertEquals(account, prefs.getCustomer().getProfileManager().getSelectedProfile().getPaymentMethod());
        assertEquals(account, MyBooking.getInstance().getBooking().getPaymentMethod());
        assertFalse(prefs.getCustomer().getProfileManager().getPaymentMethods().contains(uploaded));
    }

    @Test
    public void aCardTheBackendDoesNotHoldIsKeptWhenRemovalFails() throws Exception {
        // Here the card is on no profile, so there is no warning and the first dialog asks for
        // confirmation.
        profiles(cash);
        PaymentDetailsActivity details = Robolectric.buildActivity(PaymentDetailsActivity.class,
                new Intent().putExtra("selectedCard", card)).setup().get();
        details.findViewById(R.id.tvRemoveCard).performClick();
        Dialog remove = ShadowDialog.getLatestDialog();
        assertEquals(details.getString(R.string.are_you_sure), header(remove));
        remove.findViewById(R.id.tvRight).performClick();
        // Failure shows up as a new dialog that replaces the confirmation; after it, the screen
        // stays open and the card stays in the customer's list.
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != remove && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertFalse(details.isFinishing());
        assertTrue(customer.getProfileManager().getPaymentMethods().contains(card));
    }

    @Test
    public void removingAnAccountResetsOnlyTheProfilesPayingWithIt() {
        // The own profile pays by card and Work 0 pays with the account about to be removed.
        profiles(card, account);
        AccountDetailsActivity details = Robolectric.buildActivity(AccountDetailsActivity.class,
                new Intent().putExtra(AccountDetailsActivity.SELECTED_ACCOUNT, account)).setup().get();
        details.findViewById(R.id.tvRemoveAccount).performClick();
        Dialog remove = ShadowDialog.getLatestDialog();
        assertEquals(details.getString(R.string.warning), header(remove));
        remove.findViewById(R.id.tvRight).performClick();
        // The second tap confirms; isFinishing is asserted straight after with no wait, unlike the
        // card removal above.
        remove.findViewById(R.id.tvRight).performClick();
        assertTrue(details.isFinishing());
        List<Profile> stored = prefs.getProfileList();
        // Work 0 falls back to cash, while the own profile and the booking keep the card.
        assertTrue(stored.get(0).getPaymentMethod().isCardPayment() && stored.get(1).getPaymentMethod().isCashPayment());
        assertEquals(card, MyBooking.getInstance().getBooking().getPaymentMethod());
        assertFalse(prefs.getCustomer().getProfileManager().getPaymentMethods().contains(account));
    }

    /**
     * Reads the header text from the dialog layout shared by the warning and the confirmation,
     * which lets a test tell the two steps apart.
     */
    private static String header(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txtHeaderDialog)).getText().toString();
    }
}
