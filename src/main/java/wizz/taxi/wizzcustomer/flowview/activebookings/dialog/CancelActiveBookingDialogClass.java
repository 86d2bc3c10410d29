/*
 * Shows a yes/no dialog that asks whether to cancel an active booking. The caller passes in a
 * dimming image view and a callback. onCreate shows the dim view, inflates the shared two-button
 * layout and has intView fill in its texts, colours and click handling. A tap on either button
 * ends in onClick: "yes" runs the cancel callback, either button dismisses the dialog, and the dim
 * view is hidden again.
 */
package wizz.taxi.wizzcustomer.flowview.activebookings.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.flowview.activebookings.adapter.ActiveBookingAdapter;

public class CancelActiveBookingDialogClass extends Dialog implements View.OnClickListener {

    private final ActiveBookingAdapter.OnDialogYesClicked onDialogYesClicked;
    /**
     * Dimming overlay from the caller: made visible when the dialog is created and hidden after a
     * button click.
     */
    private final ImageView blureView;

    public CancelActiveBookingDialogClass(Activity activity,
                                          ImageView blureView,
                                          ActiveBookingAdapter.OnDialogYesClicked onDialogYesClicked) {
        super(activity);
        this.blureView = blureView;
        this.onDialogYesClicked = onDialogYesClicked;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window background means only the inflated layout is drawn, not the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        this.blureView.setVisibility(View.VISIBLE);
        setContentView(R.layout.dialog_common_layout);

        intView();
    }

    private void intView(){
        // In this layout the right button is "yes" and the left is "no", which is the mapping
        // onClick relies on.
        TextView btnYes = findViewById(R.id.tvRight);
        TextView btnNo = findViewById(R.id.tvLeft);
        TextView txtHeader = findViewById(R.id.txtHeaderDialog);
        TextView txtDetails = findViewById(R.id.tvDetailsDialog);
        txtHeader.setText(getContext().getString(R.string.cancelBooking));
        txtDetails.setText(getContext().getString(R.string.cancelBookingMessage));
        btnYes.setText(getContext().getString(R.string.yes));
        btnNo.setText(getContext().getString(R.string.no));

        btnYes.setTextColor(getContext().getResources().getColor(R.color.judo_red));
        btnNo.setTextColor(getContext().getResources().getColor(R.color.lightBlack));
        txtHeader.setTextColor(getContext().getResources().getColor(R.color.judo_red));

        // Bold red "yes" against plain dark "no" marks the cancel action as the emphasised one.
        btnYes.setTypeface(null, Typeface.BOLD);
        btnNo.setTypeface(null, Typeface.NORMAL);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvLeft:
                dismiss();
                break;
            case R.id.tvRight:
                // The callback runs before dismiss, so the booking is cancelled while the dialog
                // is still attached.
                onDialogYesClicked.onCancelBooking();
                dismiss();
                break;
        }
        // Sits after the switch, so it runs for either button.
        blureView.setVisibility(View.GONE);
    }
}
