/*
 * Tests registration and sign-in through the real activities against the HTTP backend, which is
 * started before each test, along with the location permission screen. toCodeStep walks from the
 * start screen through the name step and the country and phone step to the code step. sms reads
 * the newest verification message for a phone from target/backend.log, and code takes its first
 * run of digits. type writes into the EditText inside a TaxiEditText. assertRefused checks that a
 * failure dialog leaves the code step in place. backendCustomer creates an existing customer by
 * calling the backend directly.
 */
package wizz.taxi.wizzcustomer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wizz.taxi.wizzcustomer.AppHost;
import wizz.taxi.wizzcustomer.AppTestRunner;
import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.LoadingScreen;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.activity.permision.PermissionActivity;
import wizz.taxi.wizzcustomer.activity.registration.RegistrationAddCardActivity;
import wizz.taxi.wizzcustomer.activity.registration.RegistrationCompleteActivity;
import wizz.taxi.wizzcustomer.activity.registrationnew.RegistrationMainActivity;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.fcm.MyFirebaseMessagingService;
import wizz.taxi.wizzcustomer.pojo.country.Country;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.view.dialog.TaxiDialog;
import wizz.taxi.wizzcustomer.view.edittext.TaxiEditText;
import wizz.taxi.wizzcustomer.view.materialspinner.MaterialSpinner;

/** J2 register / sign in, J3 location permission. */
@RunWith(AppTestRunner.class)
public class RegistrationJobsTest {

    @Before
    public void backend() throws Exception {
        AppHost.startBackend("HTTP");
        // the host's FCM hands the app its token, as on a device
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("registration-token");
    }

    @Test
    public void newCustomerRegistersWithTheSmsCodeAndReachesTheMap() throws Exception {
        // The phone is typed with a leading 0 and a space, and the email in mixed case; the final
        // check expects a lowercase email and the +44 form of the number.
        RegistrationMainActivity reg = toCodeStep("Ann", "Lee", "Ann@Example.com", "07400 100001");
        // The SMS is looked up by the international form of the number, not by the typed form.
        type(reg, R.id.edtRegistrationCode, code(sms("+447400100001")));
        reg.findViewById(R.id.btnRegistrationVerify).performClick();
        assertTrue(AppHost.waitFor(reg::isFinishing, 10000));
        Activity addCard = AppHost.follow(reg);
        assertEquals(RegistrationAddCardActivity.class, addCard.getClass());
        addCard.findViewById(R.id.skipButton).performClick();
        assertEquals(MapsActivity.class, AppHost.follow(addCard).getClass());
        Customer customer = MyApplication.getInstance().getCustomer();
        assertTrue(customer.getId() > 0);
        // After the add-card step is skipped, the customer is at registration step 4 with a
        // server-assigned id.
        assertEquals(4, customer.getRegistrationStep());
        assertEquals("Ann Lee ann@example.com +447400100001", customer.getFullName() + " " + customer.getEmail() + " " + customer.getFormattedPhoneNumber());
    }

    @Test
    public void knownCustomerRefusesAWrongCodeThenLogsInWithTheAutoReadSms() throws Exception {
        // The customer exists on the backend before the app starts, so the code step signs in. The
        // names typed into the form differ from the stored ones, and the later check expects the
        // stored ones.
        long id = backendCustomer("+447400100002", "Jane", "Doe", "jane.doe@example.com");
        RegistrationMainActivity reg = toCodeStep("X", "Y", "x@y.com", "07400100002");
        String sms = sms("+447400100002");
        // Appending a digit makes the code wrong, so it must be refused with a dialog and no
        // navigation.
        type(reg, R.id.edtRegistrationCode, code(sms) + "1");
        reg.findViewById(R.id.btnRegistrationVerify).performClick();
        assertRefused(reg, "Invalid Verification Coe");
        // Broadcasts an SMS Retriever result carrying the whole message, with the Play services
        // send permission. The test expects the app to read the code from it and finish sign-in
        // without any typing.
        reg.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS)
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, sms), "com.google.android.gms.auth.api.phone.permission.SEND");
        AppHost.pass(10);
        Activity complete = AppHost.follow(reg);
        assertEquals(RegistrationCompleteActivity.class, complete.getClass());
        Customer customer = MyApplication.getInstance().getCustomer();
        assertEquals(id + " Jane Doe jane.doe@example.com", customer.getId() + " " + customer.getFullName() + " " + customer.getEmail());
        complete.findViewById(R.id.tv_registration_complete).performClick();
        // Tapping the completion view sets registration step 4 and leads to PermissionActivity.
        assertEquals(4, customer.getRegistrationStep());
        assertEquals(PermissionActivity.class, AppHost.follow(complete).getClass());
    }

    @Test
    public void newCustomerWithAWrongCodeIsRefusedByTheServer() throws Exception {
        RegistrationMainActivity reg = toCodeStep("Bo", "Ng", "bo@ng.com", "07400100003");
        // A leading zero makes the code wrong. For a new customer the refusal comes from the
        // server, so the test waits for a TaxiDialog before checking it.
        type(reg, R.id.edtRegistrationCode, "0" + code(sms("+447400100003")));
        reg.findViewById(R.id.btnRegistrationVerify).performClick();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TaxiDialog, 10000));
        assertRefused(reg, "We could not register you, please try again.");
        // Refusal leaves the customer without an id.
        assertEquals(0, MyApplication.getInstance().getCustomer().getId());
    }

    @Test
    public void locationPermissionClosedOrGrantedLeadsToTheMap() throws Exception {
        // bookingFromNotif is static, so it is cleared to keep state from earlier tests out. Step
        // 4 marks the customer as registered before MapsActivity starts.
        MapsActivity.bookingFromNotif = null;
        MyApplication.getInstance().getCustomer().setRegistrationStep(4);
        Activity closed = AppHost.follow(Robolectric.buildActivity(MapsActivity.class).setup().get());
        assertEquals(PermissionActivity.class, closed.getClass());
        closed.findViewById(R.id.ivPermissionClose).performClick();
        Activity map = AppHost.follow(closed);
        assertEquals(MapsActivity.class, map.getClass());
        // Closing the permission screen finishes it and opens the map, which starts nothing
        // further.
        assertTrue(closed.isFinishing() && !map.isFinishing());
        assertNull(shadowOf(map).peekNextStartedActivity());

        Activity screen = AppHost.follow(Robolectric.buildActivity(MapsActivity.class).setup().get());
        screen.findViewById(R.id.txt_permission_enable).performClick();
        // Granting happens in two parts: the permission is granted on the shadow application, then
        // the result is delivered by calling onRequestPermissionsResult directly with the same
        // request code that was checked.
        assertEquals(624, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        screen.onRequestPermissionsResult(624, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertEquals(MapsActivity.class, AppHost.follow(screen).getClass());
        assertTrue(screen.isFinishing());
    }

    /** The code step stays, showing the failure. */
    private static void assertRefused(Activity reg, String message) {
        // The newest dialog must be showing with the expected message, while the activity stays
        // open and starts nothing. The dialog is dismissed at the end so the code step can be used
        // again.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        assertNull(shadowOf(reg).peekNextStartedActivity());
        assertFalse(reg.isFinishing());
        dialog.dismiss();
    }

    /** From the start screen on a fresh install through the name and phone (United Kingdom) steps to the code step. */
    private RegistrationMainActivity toCodeStep(String first, String last, String email, String phone) throws Exception {
        // waitFor with a condition that is always false times out, so it works as a one-second
        // wait while the start screen loads. The further 2000 ms pass comes before following to
        // the next activity.
        LoadingScreen start = Robolectric.buildActivity(LoadingScreen.class).setup().get();
        AppHost.waitFor(() -> false, 1000);
        AppHost.pass(2000);
        RegistrationMainActivity reg = (RegistrationMainActivity) AppHost.follow(start);
        type(reg, R.id.edtRegistrationFirstName, first);
        type(reg, R.id.edtRegistrationLastName, last);
        type(reg, R.id.edtRegistrationEmail, email);
        reg.findViewById(R.id.btnRegistrationName).performClick();
        AppHost.pass(100);
        MaterialSpinner spinner = reg.findViewById(R.id.spinnerRegistrationCountry);
        spinner.expand();
        AppHost.pass(100);
        ListView list = spinner.getListView();
        // The loop finds the row whose code is GB and clicks that position. The view passed is
        // always the first child, so only the position and id carry the choice. If GB is missing,
        // nothing is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("GB".equals(((Country) list.getAdapter().getItem(i)).getCode())) list.performItemClick(list.getChildAt(0), i, i);
        }
        type(reg, R.id.edtRegistrationPhone, phone);
        reg.findViewById(R.id.btnRegistrationPhone).performClick();
        // The code field appearing marks arrival at the code step.
        assertTrue(AppHost.waitFor(() -> reg.findViewById(R.id.edtRegistrationCode) != null, 10000));
        return reg;
    }

    /** A customer who registered earlier on another device (the stand-in's seeded phone fails the app's number check). */
    private static long backendCustomer(String phone, String first, String last, String email) throws Exception {
        // Calls the backend directly with Basic authentication. verify and then create are sent
        // with the same query, and only the create reply is kept.
        String auth = "Basic " + Base64.getEncoder().encodeToString("wizzapp:loopback".getBytes(StandardCharsets.UTF_8));
        // "+" is encoded as %2B so it is not read as a space. Names and email are not encoded, so
        // values containing "&" or spaces would break the query.
        String query = "phone=" + phone.replace("+", "%2B") + "&activationCode=1357&first_name=" + first + "&last_name=" + last + "&email=" + email;
        String reply = "";
        for (String call : new String[]{"verify", "create"}) {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppHost.PORT + "/customer/appcustomer/" + call + "?" + query).openConnection();
            c.setRequestMethod("POST");
            c.setRequestProperty("Authorization", auth);
            reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
        // The id is every digit in the reply joined together, so a reply with other numbers would
        // merge them, and a reply with no digits throws NumberFormatException.
        return Long.parseLong(reply.replaceAll("\\D", ""));
    }

    /**
     * The text is set on the inner field with id edit_text_custom, not on the TaxiEditText itself.
     */
    private static void type(Activity activity, int id, String text) {
        ((TaxiEditText) activity.findViewById(id)).<EditText>findViewById(R.id.edit_text_custom).setText(text);
    }

    /** The last SMS that the backend stand-in printed to its console for the phone. */
    private static String sms(String phone) throws Exception {
        // The whole log is read on each call. The phone is quoted so "+" matches literally, and
        // two lines after the header are captured. The loop keeps the last match, so a resent code
        // wins over an earlier one.
        String log = new String(Files.readAllBytes(Paths.get("target/backend.log")), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("SMS to " + Pattern.quote(phone) + ":\\n(.*\\n.*)").matcher(log);
        String sms = null;
        while (m.find()) sms = m.group(1);
        assertNotNull("no SMS for " + phone, sms);
        return sms;
    }

    private static String code(String sms) {
        // Keeps only the first run of digits, so "Your code is 4821\nThanks" gives "4821". If the
        // SMS has no digit the pattern does not match, and the SMS is returned unchanged.
        return sms.replaceAll("^\\D*(\\d+)[\\s\\S]*", "$1");
    }
}
