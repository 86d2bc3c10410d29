/*
 * Base class for blocking server-call dialogs: constructing a subclass at once shows a progress
 * spinner titled by that subclass, and the outcome is later reported through onSuccess or
 * onFailure. Success closes the spinner and notifies the optional callback. Failure opens an error
 * dialog; when that dialog is dismissed, the callback hears of the failure and the spinner closes.
 * Subclasses supply the spinner text, the failure text and the retry action.
 */
package wizz.taxi.wizzcustomer.progressdialog;

import android.app.Activity;

import wizz.taxi.wizzcustomer.view.dialog.TaxiDialog;
import wizz.taxi.wizzcustomer.view.dialog.progressdialog.TaxiProgressDialog;

public abstract class ProgressDialog {
    private static final String FAILURE_TITLE = "Oops!";
    private final Activity activity;
    private OnServerCallCompleted onServerCallCompleted;
    private TaxiProgressDialog progressDialog;
    private TaxiDialog failureDialog;

    ProgressDialog(Activity activity) {
        this.activity = activity;
        this.onServerCallCompleted = null;
        // getProgressMessage is abstract and called from here, so a subclass override runs before
        // that subclass's own fields are assigned and must not read them.
        showProgressDialog();
    }

    ProgressDialog(Activity activity, OnServerCallCompleted onServerCallCompleted) {
        this.activity = activity;
        this.onServerCallCompleted = onServerCallCompleted;
        showProgressDialog();
    }

    private void showProgressDialog() {
        // Closes any spinner already showing so that only one is ever tracked.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        progressDialog = new TaxiProgressDialog(activity);

        progressDialog.setTitle(getProgressMessage());
        progressDialog.show();
    }

    public void onSuccess() {

        if (progressDialog != null)
            progressDialog.dismiss();

        // The callback is optional; with none, success only closes the spinner.
        if (onServerCallCompleted != null)
            onServerCallCompleted.onSuccess();
    }

    public void onFailure() {

        failureDialog = new TaxiDialog(activity);

        failureDialog.setTitle(FAILURE_TITLE);
        failureDialog.setMessage(getFailureMessage());

        // Verification failures show the error without a Try Again button.
        if(!(this instanceof VerifyingCodeProgressDialog))
            failureDialog.addButton("Try Again", v -> {
                // Try Again swaps the old spinner for a fresh one before calling onRetry, so the
                // subclass's request starts with a spinner showing.
                if (progressDialog != null)
                    progressDialog.dismiss();

                failureDialog.dismiss();
                showProgressDialog();
                onRetry();
            });

        // Failure reaches the callback when the error dialog is dismissed, not when it is shown.
        failureDialog.setOnDismissListener(dialogInterface -> {
            if (onServerCallCompleted != null)
                onServerCallCompleted.onFailure();

            if (progressDialog != null)
                progressDialog.dismiss();
        });

        failureDialog.show();
    }

    Activity getActivity() {
        return activity;
    }

    OnServerCallCompleted getOnServerCallCompleted() {
        return onServerCallCompleted;
    }

    void setOnServerCallCompleted(OnServerCallCompleted onServerCallCompleted) {
        this.onServerCallCompleted = onServerCallCompleted;
    }

    abstract String getProgressMessage();

    abstract void onRetry();

    abstract String getFailureMessage();

    public interface OnServerCallCompleted {
        void onSuccess();

        void onFailure();
    }
}
