/*
 * Dialog that shows a rejection message supplied by the caller. Retry asks the given
 * BookingFlowView to show its discount code dialog and then closes this one. The other button only
 * closes it.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.flowview.booking.BookingFlowView;

public class DiscountCodeRejected extends Dialog {

    private final String body;
    private final BookingFlowView bookingFlowView;

    public DiscountCodeRejected(Context context, String body, BookingFlowView bookingFlowView) {
        super(context);
        this.body = body;
        this.bookingFlowView = bookingFlowView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.dialog_discount_code_rejected);

        findViewById(R.id.retryDiscountCode).setOnClickListener(v -> onRetryDiscountCode());
        findViewById(R.id.dismissDiscountCode).setOnClickListener(v -> dismiss());

        ((TextView) findViewById(R.id.tvDetails)).setText(body);
    }


    /**
     * bookingFlowView is used without a null check, so it must be supplied.
     */
    private void onRetryDiscountCode() {
        bookingFlowView.showDiscountCodeDialog();
        dismiss();
    }
}
