/*
 * Shows a popup reporting whether adding an account succeeded or failed, with a green or red
 * layout chosen by the flag given at construction. While the popup is up, the caller's overlay
 * image is made visible, and either button hides it again and closes the popup. On failure a retry
 * button calls back into the caller; on success the single button also finishes the activity that
 * opened the popup.
 */
package wizz.taxi.wizzcustomer.activity.payment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;

class AddAccountAPIResponseDialogClass extends Dialog implements View.OnClickListener {

    private final Activity context;
    private final boolean isSuccess;
    private final ImageView blureView;
    private final onClickRetryInterface onClickRetry;

    public AddAccountAPIResponseDialogClass(Activity context, ImageView blureView, boolean isSuccess, onClickRetryInterface onClickRetry) {
        super(context);
        this.context = context;
        this.blureView = blureView;
        this.isSuccess = isSuccess;
        this.onClickRetry = onClickRetry;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the layout's own popup drawable show without the
        // default dialog frame behind it.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The overlay is shown here and hidden only in onClick, so it stays visible until one of
        // the two buttons is tapped.
        blureView.setVisibility(View.VISIBLE);
        setContentView(R.layout.dialog_add_account_response);
        intView();
    }

    private void intView() {
        TextView txtAuthHeader = findViewById(R.id.txtAuthHeader);
        TextView tvAuthDetail = findViewById(R.id.tvAuthDetail);
        TextView tvRetryAuth = findViewById(R.id.tvRetryAuth);
        TextView tvCancelAuth = findViewById(R.id.tvCancelAuth);
        LinearLayout llDialogAddAccountResponse = findViewById(R.id.llDialogAddAccountResponse);
        tvRetryAuth.setOnClickListener(this);
        tvCancelAuth.setOnClickListener(this);
        // Success hides the retry button, leaving one button labelled Okay; failure shows both
        // retry and cancel.
        if (isSuccess) {
            llDialogAddAccountResponse.setBackground(getContext().getResources().getDrawable(R.drawable.graphic_popup_one_green));
            tvRetryAuth.setVisibility(View.GONE);
            tvCancelAuth.setText("Okay");
            txtAuthHeader.setText(getContext().getString(R.string.success));
            tvAuthDetail.setText(getContext().getString(R.string.detailSuccessAuth));
        } else {
            llDialogAddAccountResponse.setBackground(getContext().getResources().getDrawable(R.drawable.graphic_popup_two_red));
            tvRetryAuth.setVisibility(View.VISIBLE);
            tvCancelAuth.setText(getContext().getString(R.string.cancel));
            txtAuthHeader.setText(getContext().getString(R.string.authFailed));
            tvAuthDetail.setText(Html.fromHtml("The <b>Account ID</b> or <b>Password</b> did not\n match those saved on the server."));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvRetryAuth:
                // Retry only notifies the caller if one was given, and the popup closes afterward
                // either way, so a further attempt needs a new popup.
                if (onClickRetry != null)
                    onClickRetry.onClickRetry();
                break;
            case R.id.tvCancelAuth:
                // On success this button also finishes the activity that opened the popup, not
                // just the popup itself.
                if (isSuccess)
                    context.finish();
                dismiss();
                break;
        }
        // Reached after either button, so the overlay is hidden whenever the popup closes through
        // these buttons.
        blureView.setVisibility(View.GONE);
        dismiss();
    }

    interface onClickRetryInterface {
        void onClickRetry();
    }
}
