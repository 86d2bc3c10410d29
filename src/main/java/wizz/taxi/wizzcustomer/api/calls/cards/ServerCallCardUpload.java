/*
 * Stores a card that the payment SDK has already tokenised. It posts the card token's fields to
 * the server, and on success adds a matching PaymentMethod to the customer and offers to make it
 * the default. Each instance owns one Activity and one non-cancelable progress dialog. That dialog
 * is shown when the upload starts and dismissed either on failure or when the default-payment
 * dialog closes. onAddCardComplete runs only on the success path, after that second dialog is
 * dismissed.
 */
package wizz.taxi.wizzcustomer.api.calls.cards;

import android.app.Activity;

import com.judopay.judokit.android.api.model.response.CardToken;
import com.judopay.judokit.android.model.JudoResult;

import java.util.HashMap;

import wizz.taxi.wizzcustomer.api.ServerCall;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.defaultPayment.MakePaymentDefaultDialog;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.util.SystemUtils;
import wizz.taxi.wizzcustomer.view.dialog.progressdialog.TaxiProgressDialog;

public class ServerCallCardUpload extends ServerCall {

    private final static String URL = "customer/card/upload";

    private final Activity activity;
    private TaxiProgressDialog taxiProgressDialog;

    public interface OnAddCardComplete {
        void onComplete();
    }

    /**
     * The progress dialog is built once here and reused by every uploadCard call on this instance.
     */
    public ServerCallCardUpload(Activity activity) {
        this.activity = activity;
        initProgressDialog();
    }


    public void uploadCard(JudoResult judoResult, OnAddCardComplete onAddCardComplete) {
        showProgressDialog();

        // This is built from the same CardToken before the request, so the local PaymentMethod
        // carries the token, last four digits, type and 3DS version that are sent. Its expiry
        // comes from getFormattedEndDate, while the request sends getEndDate.
        final PaymentMethod paymentMethod = createPaymentMethod(judoResult);
        sendPostCall(ServerCallCardUpload.class, getMap(judoResult.getCardDetails()), (success, code, responseString) -> {
            if (success) {
                onSuccess(paymentMethod, onAddCardComplete);
            } else {
                onFailure();
            }
        });
    }

    private void onSuccess(PaymentMethod paymentMethod, OnAddCardComplete onAddCardComplete) {
        // The customer is updated on whatever thread runs the callback; only the dialog work below
        // is posted to the UI thread.
        final Customer customer = MyApplication.getInstance().getCustomer();
        customer.updatePaymentMethods(paymentMethod);
        MyApplication.getInstance().updateCustomer(customer);
        getActivity().runOnUiThread(() -> {
            final MakePaymentDefaultDialog dialog = new MakePaymentDefaultDialog(getActivity(), paymentMethod);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The progress dialog stays up behind the default-payment dialog and is dismissed only
            // when that dialog closes, just before the caller is told the card was added.
            dialog.setOnDismissListener(dismissedDialog -> {
                dismissProgressDialog();
                onAddCardComplete.onComplete();
            });
        });
    }

    private void onFailure() {
        // Failure only dismisses the progress dialog: onAddCardComplete is not called and no
        // customer data changes.
        SystemUtils.runOnUiThread(getActivity(), new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        });
    }

    private HashMap<String, String> getMap(CardToken cardToken) {
        final HashMap<String, String> stringMap = new HashMap<>();

        stringMap.put("token", cardToken.getToken());
        stringMap.put("lastFour", cardToken.getLastFour());
        stringMap.put("expiry", cardToken.getEndDate());
        stringMap.put("type", String.valueOf(cardToken.getType()));
        // The 3DS version comes from app config, the same value createPaymentMethod puts on the
        // local PaymentMethod.
        stringMap.put("threeDSVersion", String.valueOf(AppConfigInstance.getInstance().getAppConfig().getPayment()
                .getCardConfig().getThreeDSVersion()));

        return stringMap;
    }

    private PaymentMethod createPaymentMethod(JudoResult judoResult) {
        final CardToken cardToken = judoResult.getCardDetails();
        return new PaymentMethod.Builder()
                .expiryDate(cardToken.getFormattedEndDate())
                .threeDSVersion(AppConfigInstance.getInstance().getAppConfig().getPayment().getCardConfig().getThreeDSVersion())
                .last4DigitsOfCard(cardToken.getLastFour())
                .token(cardToken.getToken())
                .cardType(cardToken.getType())
                .paymentType(PaymentMethod.PaymentType.CARD)
                .build();
    }

    private void initProgressDialog() {
        taxiProgressDialog = new TaxiProgressDialog(getActivity());
        taxiProgressDialog.setTitle("Saving your card, please wait");
        taxiProgressDialog.setCancelable(false);
    }

    private void showProgressDialog() {
        taxiProgressDialog.show();
    }

    private void dismissProgressDialog() {
        taxiProgressDialog.dismiss();
    }

    private Activity getActivity() {
        return activity;
    }

    @Override
    public String getSubUrl() {
        return URL;
    }
}
