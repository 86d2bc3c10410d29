/*
 * Blocking progress dialog shown while a card is removed; it passes its callback to the base
 * class, and its retry hook is empty, so Try Again sends no new request.
 */
package wizz.taxi.wizzcustomer.progressdialog;

import android.app.Activity;

import wizz.taxi.wizzcustomer.R;

public class CardRemoveProgressDialog extends ProgressDialog {

    public CardRemoveProgressDialog(Activity activity, OnServerCallCompleted onServerCallCompleted) {
        super(activity, onServerCallCompleted);
    }

    @Override
    String getProgressMessage() {
        return getActivity().getString(R.string.card_remove_progress);
    }

    @Override
    String getFailureMessage() {
        return "We could not delete your card, please try again";
    }

    @Override
    void onRetry() {

    }
}
