/*
 * Blocking progress dialog for registering the customer. Its progress text fills the string
 * resource's format argument with the app name. Retry resends the registration for the customer
 * held by the application singleton and reports to the base-class callback.
 */
package wizz.taxi.wizzcustomer.progressdialog;

import android.app.Activity;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.api.calls.ServerCallRegistration;
import wizz.taxi.wizzcustomer.application.MyApplication;

public class RegistrationProgressDialog extends ProgressDialog {

    public RegistrationProgressDialog(Activity activity, OnServerCallCompleted onServerCallCompleted) {
        super(activity, onServerCallCompleted);
    }

    @Override
    String getProgressMessage() {
        return getActivity().getString(R.string.blocking_socket_register, getActivity().getString(R.string.app_name));
    }

    @Override
    void onRetry() {
        new ServerCallRegistration().sendRegistration(getActivity(), MyApplication.getInstance().getCustomer(), getOnServerCallCompleted());
    }

    @Override
    String getFailureMessage() {
        return "We could not register you, please try again.";
    }
}
