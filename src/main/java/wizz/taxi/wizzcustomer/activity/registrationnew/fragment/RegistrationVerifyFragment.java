/*
 * Funnels the code from three sources into verifyCode: the button, which reads the code field; the
 * static onSMSRecevied callback; and the SMS retriever broadcast. The receiver and the callback
 * are set in onCreateView and cleared in onDestroyView, so they reach this fragment only while its
 * view exists. After either branch of verifyCode succeeds, onVerified replaces this activity with
 * the next screen.
 */
package wizz.taxi.wizzcustomer.activity.registrationnew.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.registration.RegistrationAddCardActivity;
import wizz.taxi.wizzcustomer.activity.registration.RegistrationCompleteActivity;
import wizz.taxi.wizzcustomer.activity.registrationnew.RegistrationBaseFragment;
import wizz.taxi.wizzcustomer.activity.registrationnew.RegistrationMainActivity;
import wizz.taxi.wizzcustomer.api.calls.ServerCallRegistration;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.progressdialog.ProgressDialog;
import wizz.taxi.wizzcustomer.progressdialog.VerifyingCodeProgressDialog;
import wizz.taxi.wizzcustomer.util.StringUtils;
import wizz.taxi.wizzcustomer.view.edittext.TaxiEditText;

/**
 * Registration step 2: the SMS code, typed or handed on by PhoneHelper. A new customer is registered
 * with it; a known customer's code must match the one the server returned.
 */
public class RegistrationVerifyFragment extends RegistrationBaseFragment {

    public interface OnSMSReceived {
        void onSMS(String code);
    }

    /**
     * Set while the code screen is shown.
     */
    public static OnSMSReceived onSMSRecevied;

    private TaxiEditText edtCode;

    /**
     * The server's SMS, handed over by the SMS retriever that PhoneHelper starts: its code is
     * checked as a typed one.
     */
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Takes the first run of digits in the message, so "Your code is 4821. Thanks" gives
            // 4821; a missing message becomes the text "null" through String.valueOf, which has no
            // digits, so nothing happens.
            Matcher code = Pattern.compile("\\d+").matcher(String.valueOf(intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE)));
            if (code.find()) verifyCode(code.group());
        }
    };

    public static RegistrationVerifyFragment getInstance() {
        return new RegistrationVerifyFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_verify, container, false);
        edtCode = view.findViewById(R.id.edtRegistrationCode);
        view.findViewById(R.id.btnRegistrationVerify).setOnClickListener(v -> verifyCode(edtCode.getText()));
        // Installed with the view so codes passed through the static callback reach this
        // instance's verifyCode.
        onSMSRecevied = this::verifyCode;
        // Only broadcasts from senders holding the SMS retriever's SEND permission reach this
        // receiver.
        requireContext().registerReceiver(smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION), "com.google.android.gms.auth.api.phone.permission.SEND", null);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Cleared before unregistering so no callback reaches verifyCode after the view is gone;
        // unregisterReceiver must pair with the registration in onCreateView, or it throws.
        onSMSRecevied = null;
        requireContext().unregisterReceiver(smsReceiver);
        super.onDestroyView();
    }

    private void verifyCode(String code) {
        // Null or empty codes stop here with an error on the code field, before any dialog or
        // server call.
        if (StringUtils.isNullOrEmpty(code)) {
            edtCode.setError(R.string.reg_error_code);
            return;
        }
        Activity activity = requireActivity();
        Customer customer = getCustomer();
        if (customer.getRegistrationType() == Customer.RegistrationType.LOGIN) {
            VerifyingCodeProgressDialog verifyingCodeProgressDialog = new VerifyingCodeProgressDialog(activity);
            // The comparison is exact: a code with an extra space or digit fails, and the dialog
            // reports failure without changing the customer.
            if (!code.equals(customer.getActivationCode())) {
                verifyingCodeProgressDialog.onFailure();
                return;
            }
            verifyingCodeProgressDialog.onSuccess();
            // The step is marked complete and saved before leaving, so the stored customer shows
            // the finished registration.
            customer.setRegistrationStep(Customer.RegistrationStep.REG_COMPLETE);
            updateCustomer(customer);
            onVerified(activity);
        } else {
            // The code is saved in the customer first, so sendRegistration receives it inside the
            // customer object.
            customer.setActivationCode(code);
            updateCustomer(customer);
            new ServerCallRegistration().sendRegistration(activity, customer, new ProgressDialog.OnServerCallCompleted() {
                @Override
                public void onSuccess() {
                    onVerified(activity);
                }

                // Failure does nothing here, so the user stays on this screen and can try again.
                @Override
                public void onFailure() {
                }
            });
        }
    }

    /**
     * A new customer may add a card (when cards are enabled); a known one goes on to the permission
     * screen through the completion screen.
     */
    private void onVerified(Activity activity) {
        // A card screen follows only for non-login customers when the downloaded config enables
        // cards; login customers always go to the completion screen.
        boolean addCard = getCustomer().getRegistrationType() != Customer.RegistrationType.LOGIN
                && AppConfigInstance.getInstance().getAppConfig().getPayment().isCardEnabled();
        activity.startActivity(new Intent(activity, addCard ? RegistrationAddCardActivity.class : RegistrationCompleteActivity.class));
        // Finishing the activity means back from the next screen does not return to the code step.
        activity.finish();
    }

    @Override
    protected Spanned getDialogString() {
        // The dialog text includes the customer's full phone number in international format.
        String phone = getCustomer().getFullPhoneNumber(false, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        return HtmlCompat.fromHtml(getString(R.string.reg_verify_dialog, phone), HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    @Override
    protected Drawable getBackGroundImageForBubble() {
        return ContextCompat.getDrawable(requireContext(), R.drawable.reg_bubble);
    }

    @Override
    protected Drawable getBackGroundImageForNumbers() {
        return ContextCompat.getDrawable(requireContext(), R.drawable.reg_step_three);
    }

    @Override
    public void onBackPressed() {
        ((RegistrationMainActivity) requireActivity()).loadFragment(true, Customer.RegistrationStep.REG_PHONE);
    }
}
