/*
 * Confirmation dialog that reuses the shared common dialog layout, filled with the default-payment
 * header and the no-payment-method message. It shows a caller-supplied overlay view while it is
 * open. Tapping the right-hand "yes" button runs the caller's callback. Tapping either button
 * hides the overlay and dismisses the dialog.
 */
package wizz.taxi.wizzcustomer.activity.myaccount.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;

public class AddPaymentMethodDialogClass extends Dialog implements View.OnClickListener {

    /**
     * Overlay view owned by the caller. It is made visible in onCreate and hidden again on any
     * button tap.
     */
    private final ImageView blureView;
    private final onClickEvent onClickEvent;

    public AddPaymentMethodDialogClass(Activity activity, ImageView blureView,
                                       onClickEvent onClickEvent) {
        super(activity);
        this.blureView = blureView;
        this.onClickEvent = onClickEvent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        blureView.setVisibility(View.VISIBLE);
        setContentView(R.layout.dialog_common_layout);
        intView();
    }

    private void intView() {
        TextView tvYes = findViewById(R.id.tvRight);
        TextView tvNo = findViewById(R.id.tvLeft);
        TextView tvHeader = findViewById(R.id.txtHeaderDialog);
        TextView tvContent = findViewById(R.id.tvDetailsDialog);

        tvYes.setText(getContext().getResources().getString(R.string.yes));
        tvNo.setText(getContext().getResources().getString(R.string.no));

        tvHeader.setText(getContext().getResources().getString(R.string.defaultPayment));
        tvContent.setText(getContext().getResources().getString(R.string.noPaymentMethodAdded));

        tvHeader.setTextColor(getContext().getResources().getColor(R.color.blue_terms_color));
        tvNo.setTextColor(getContext().getResources().getColor(R.color.lightBlack));
        tvYes.setTextColor(getContext().getResources().getColor(R.color.blue_terms_color));

        // The bold "yes" against the normal-weight "no" marks "yes" as the primary choice.
        tvNo.setTypeface(null, Typeface.NORMAL);
        tvYes.setTypeface(null,Typeface.BOLD);

        tvYes.setOnClickListener(this);
        tvNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Only the right-hand "yes" button fires the callback. "No" just closes the dialog.
        if (v.getId() == R.id.tvRight) {

            onClickEvent.onClickEventDialog();
        }
        // Runs for both buttons, so the overlay is always hidden before dismissal.
        blureView.setVisibility(View.GONE);
        dismiss();
    }

    /**
     * Callback from this dialog to the caller. It is invoked only on "yes".
     */
    public interface onClickEvent{
        void onClickEventDialog();
    }
}
