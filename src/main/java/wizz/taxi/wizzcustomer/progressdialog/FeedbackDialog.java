/*
 * Blocking progress dialog for submitting feedback; it gives the base class no callback, and its
 * empty retry hook means Try Again resends nothing.
 */
package wizz.taxi.wizzcustomer.progressdialog;

import android.app.Activity;

public class FeedbackDialog extends ProgressDialog {

    public FeedbackDialog(Activity activity) {
        super(activity);
    }

    @Override
    String getFailureMessage() {
        return "We could not submit your feedback, please try again";
    }

    @Override
    String getProgressMessage() {
        return "We are submitting your feedback, please wait";
    }

    @Override
    void onRetry() {

    }
}
