/*
 * Blocking progress dialog for code verification. It passes no callback to the base class. It gets
 * no Try Again button there, so the failure dialog never reaches its empty retry hook.
 */
package wizz.taxi.wizzcustomer.progressdialog;

import android.app.Activity;

import wizz.taxi.wizzcustomer.R;

public class VerifyingCodeProgressDialog extends ProgressDialog {

    public VerifyingCodeProgressDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getProgressMessage() {
        return getActivity().getString(R.string.blocking_socket_verify_code);
    }

    @Override
    public void onRetry() {
    }

    @Override
    public String getFailureMessage() {
        return "Invalid Verification Coe";
    }
}
