/*
 * Shows a one-button dialog on the common dialog layout, with the cash-unavailable header, details
 * and a change button that only dismisses it.
 */
package wizz.taxi.wizzcustomer.flowview.booking.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;

/**
 * Tells that cash can't be used for this journey. The caller's dismiss listener then asks for
 * another payment method.
 */
public class CashPaymentUnavailable extends Dialog {

    public CashPaymentUnavailable(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background leaves only the layout's own drawing visible, without
        // the default dialog background.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_common_layout);

        ((TextView) findViewById(R.id.txtHeaderDialog)).setText(R.string.view_cash_unavailable_header);
        ((TextView) findViewById(R.id.tvDetailsDialog)).setText(R.string.view_cash_unavailable_details);
        TextView tvRight = findViewById(R.id.tvRight);
        tvRight.setText(R.string.view_cash_unavailable_change);
        tvRight.setOnClickListener(v -> dismiss());
        // The left button and viewDialog are hidden, so the right button is the only action.
        findViewById(R.id.tvLeft).setVisibility(View.GONE);
        findViewById(R.id.viewDialog).setVisibility(View.GONE);
    }
}
