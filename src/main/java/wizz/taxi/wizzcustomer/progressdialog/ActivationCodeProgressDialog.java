/*
 * Shows a blocking progress dialog while an activation code request runs, and on retry sends that
 * request again for the customer held by the application singleton. The public constructor leaves
 * the completion callback null, so a caller that wants the outcome must pass one through
 * setOnCompleted before onSuccess or onFailure runs.
 */
package wizz.taxi.wizzcustomer.progressdialog;

import android.app.Activity;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.api.calls.ServerCallActivationCode;
import wizz.taxi.wizzcustomer.application.MyApplication;

public class ActivationCodeProgressDialog extends ProgressDialog {

    public ActivationCodeProgressDialog(Activity activity) {
        super(activity);
    }

    /**
     * Used only by onRetry, to carry the current callback into the new dialog.
     */
    private ActivationCodeProgressDialog(Activity activity, OnServerCallCompleted onServerCallCompleted) {
        super(activity, onServerCallCompleted);
    }

    @Override
    public String getProgressMessage() {
        return getActivity().getString(R.string.blocking_socket_activation_code);
    }

    @Override
    public void onRetry() {

        // The request is handed a new dialog built with this instance's callback.
        new ServerCallActivationCode().sendActivationCodeRequest(getActivity(), new ActivationCodeProgressDialog(getActivity(), getOnServerCallCompleted()), MyApplication.getInstance().getCustomer(), getOnServerCallCompleted());
    }

    @Override
    public String getFailureMessage() {
        return "We could not verify your phone number, please try again";
    }

    public void setOnCompleted(OnServerCallCompleted onServerCallCompleted) {
        setOnServerCallCompleted(onServerCallCompleted);
    }
}
