/*
 * Removes a saved payment card on the server by posting its token. The outcome is reported through
 * a CardRemoveProgressDialog that wraps the caller's OnServerCallCompleted.
 */
package wizz.taxi.wizzcustomer.api.calls.cards;

import android.app.Activity;

import java.util.HashMap;

import wizz.taxi.wizzcustomer.api.ServerCall;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.progressdialog.CardRemoveProgressDialog;
import wizz.taxi.wizzcustomer.progressdialog.ProgressDialog;

public class ServerCallCardDelete extends ServerCall {

    private final static String URL = "customer/card/delete/";

    public void deleteCard(Activity activity, final PaymentMethod paymentMethod, ProgressDialog.OnServerCallCompleted onServerCallCompleted) {
        final CardRemoveProgressDialog progressDialog = new CardRemoveProgressDialog(
                activity, onServerCallCompleted);
        // The dialog is only touched inside runOnUiThread, so the result reaches it on the
        // activity's main thread whichever thread runs the network callback.
        sendPostCall(ServerCallCardDelete.class, getMap(paymentMethod), (success, code, responseString) -> activity.runOnUiThread(() -> {
            if (success) {
                progressDialog.onSuccess();
            } else {
                progressDialog.onFailure();
            }
        }));
    }

    private HashMap<String, String> getMap(PaymentMethod paymentMethod) {
        final HashMap<String, String> stringMap = new HashMap<>();
        // The token is the only field sent, so the server identifies the card by it alone.
        stringMap.put("token", String.valueOf(paymentMethod.getToken()));
        return stringMap;
    }

    @Override
    public String getSubUrl() {
        return URL;
    }
}
