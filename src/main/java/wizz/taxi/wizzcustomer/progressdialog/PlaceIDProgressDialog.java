/*
 * Blocking progress dialog with a generic wait message for loading an address; the one-argument
 * constructor leaves the callback null, and the retry hook is empty.
 */
package wizz.taxi.wizzcustomer.progressdialog;

import android.app.Activity;

public class PlaceIDProgressDialog extends ProgressDialog {

    public PlaceIDProgressDialog(Activity activity) {
        super(activity);
    }

    public PlaceIDProgressDialog(Activity activity, OnServerCallCompleted onServerCallCompleted) {
        super(activity, onServerCallCompleted);
    }

    @Override
    String getFailureMessage() {
        return "Failed to load address, please try again";
    }

    @Override
    String getProgressMessage() {
        return "Please wait...";
    }

    @Override
    void onRetry() {

    }
}
