/*
 * Blocking progress dialog for validating an account number and password; it keeps both values and
 * an account callback so a retry repeats the same validation.
 */
package wizz.taxi.wizzcustomer.progressdialog;

import android.app.Activity;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.api.calls.ServerCallAccountValidate;

public class AddAccountProgressDialog extends ProgressDialog {

    /**
     * The base class receives no callback here, so its onSuccess and onFailure notify nobody; this
     * one goes only to the validation call.
     */
    private final ServerCallAccountValidate.OnAccountCallCompleted onServerCallCompleted;
    private final String accountNumber;
    private final String password;

    public AddAccountProgressDialog(Activity activity, ServerCallAccountValidate.OnAccountCallCompleted onServerCallCompleted, String accountNumber, String password) {
        super(activity);
        this.onServerCallCompleted = onServerCallCompleted;
        this.accountNumber = accountNumber;
        this.password = password;
    }

    @Override
    String getProgressMessage() {
        return getActivity().getString(R.string.addAccountProgress);
    }

    @Override
    void onRetry() {
        // Resends the validation with the stored credentials unchanged.
        new ServerCallAccountValidate().serverCallAccountValidate(getActivity(), accountNumber, password, onServerCallCompleted);
    }

    @Override
    String getFailureMessage() {
        return "We could not add your account, please try again";
    }
}
