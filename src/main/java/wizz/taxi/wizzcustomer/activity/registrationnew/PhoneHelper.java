/*
 * Sends the phone verification SMS through Firebase phone auth for the stored customer and,
 * depending on how Firebase reports back, triggers the server activation code request that moves
 * registration to the verify step. One shared instance is created on first use, while each start
 * builds a fresh progress dialog and callback set. Verification id, resend token, waiting flag and
 * automatically received code are written to the customer held by the application and saved after
 * each callback. If a resend token is already stored, it is passed to Firebase so the request
 * counts as a resend.
 */
package wizz.taxi.wizzcustomer.activity.registrationnew;

import android.app.Activity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

import wizz.taxi.wizzcustomer.activity.registrationnew.fragment.RegistrationVerifyFragment;
import wizz.taxi.wizzcustomer.api.calls.ServerCallActivationCode;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.progressdialog.ActivationCodeProgressDialog;
import wizz.taxi.wizzcustomer.progressdialog.ProgressDialog;

public class PhoneHelper {

    private static PhoneHelper phoneHelper;

    /**
     * Created on first call and reused afterward; there is no synchronization around the check.
     */
    public static PhoneHelper getInstance() {
        if (phoneHelper == null) {
            phoneHelper = new PhoneHelper();
        }
        return phoneHelper;
    }

    public void startPhoneHelper(final Activity activity) {
        // A new progress dialog per start is passed through to the server call made in any
        // callback.
        final ActivationCodeProgressDialog activationCodeProgressDialog = new ActivationCodeProgressDialog(activity);
        sendSmsViaFirebase(activity, activationCodeProgressDialog);
    }

    /**
     * On success the activity is cast to RegistrationMainActivity, so the helper must be started
     * from that activity; failures are not acted on here.
     */
    private void makeServerCall(final Activity activity, final ActivationCodeProgressDialog activationCodeProgressDialog) {
        final ServerCallActivationCode serverCallActivationCode = new ServerCallActivationCode();
        serverCallActivationCode.sendActivationCodeRequest(activity, activationCodeProgressDialog, MyApplication.getInstance().getCustomer(), new ProgressDialog.OnServerCallCompleted() {
            @Override
            public void onSuccess() {
                ((RegistrationMainActivity) activity).loadFragment(true, Customer.RegistrationStep.REG_VERIFY);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void sendSmsViaFirebase(final Activity activity, final ActivationCodeProgressDialog activationCodeProgressDialog) {
        PhoneAuthProvider.OnVerificationStateChangedCallbacks phoneAuthCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            // Set once onCodeSent fires, so a later automatic verification doesn't make a second
            // server call for the same request.
            private boolean codeSent;

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Instant or automatic verification: the SMS code is stored, the customer is
                // flagged as validated automatically, and the verify fragment gets the code if it
                // has registered a listener. After onCodeSent the server call has been made.
                Customer customer = MyApplication.getInstance().getCustomer();
                customer.setFirebaseCustomerValidatedAutomatically(true);
                String smsCode = credential.getSmsCode();
                customer.setActivationCode(smsCode);
                MyApplication.getInstance().updateCustomer(customer);
                if (!codeSent)
                    makeServerCall(activity, activationCodeProgressDialog);
                // The static listener is null unless the verify screen has set it, so the code
                // reaches that screen only while it is listening.
                if (RegistrationVerifyFragment.onSMSRecevied != null)
                    RegistrationVerifyFragment.onSMSRecevied.onSMS(smsCode);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // After a Firebase failure the customer is no longer waiting for a Firebase SMS,
                // and the server call is still made so registration can continue.
                Customer customer = MyApplication.getInstance().getCustomer();
                customer.setFirebaseSmsWaiting(false);
                MyApplication.getInstance().updateCustomer(customer);
                makeServerCall(activity, activationCodeProgressDialog);
                // Starts the Play services SMS Retriever to listen for an incoming SMS; both
                // listeners are empty, so its outcome isn't acted on here.
                Task<Void> retriever = SmsRetriever.getClient(activity).startSmsRetriever();
                retriever.addOnSuccessListener(aVoid -> {
                });
                retriever.addOnFailureListener(retrieverError -> {
                });
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                // The verification id and resend token are kept on the customer for later checking
                // and resending, and the customer is marked as waiting for the SMS.
                Customer customer = MyApplication.getInstance().getCustomer();
                customer.setFirebaseVerificationId(verificationId);
                customer.setFirebaseToken(forceResendingToken);
                customer.setFirebaseSmsWaiting(true);
                MyApplication.getInstance().updateCustomer(customer);
                codeSent = true;
                makeServerCall(activity, activationCodeProgressDialog);
            }

            @Override
            public void onCodeAutoRetrievalTimeOut(String verificationId) {
            }
        };
        // With a stored resend token Firebase resends the code, otherwise a first request is sent;
        // both use a 30 second auto-retrieval timeout and tie the callbacks to the activity.
        if (MyApplication.getInstance().getCustomer().getFirebaseToken() != null) {
            PhoneAuthProvider.getInstance().verifyPhoneNumber(MyApplication.getInstance().getCustomer().getFormattedPhoneNumber(), 30, TimeUnit.SECONDS, activity, phoneAuthCallbacks
                    , MyApplication.getInstance().getCustomer().getFirebaseToken());
        } else {
            PhoneAuthProvider.getInstance().verifyPhoneNumber(MyApplication.getInstance().getCustomer().getFormattedPhoneNumber(), 30, TimeUnit.SECONDS, activity, phoneAuthCallbacks);
        }
    }
}
