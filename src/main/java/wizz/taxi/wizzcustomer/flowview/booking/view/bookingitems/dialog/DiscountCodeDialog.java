/*
 * Dialog for entering a discount code, prefilled with the shared booking's current code. Done
 * hides the keyboard and stores the trimmed text as the booking's code, so an empty field stores
 * an empty string. Cancel hides the keyboard and closes the dialog without touching the booking.
 * Tapping outside does not close it.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.util.SystemUtils;

public class DiscountCodeDialog extends Dialog {

    private final Activity activity;
    private EditText discountCodeEt;

    public DiscountCodeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        setContentView(R.layout.dialog_discount_code);

        setCanceledOnTouchOutside(false);

        findViewById(R.id.tvDiscountCodeCancel).setOnClickListener(v -> onCancel());
        findViewById(R.id.tvDiscountCodeDone).setOnClickListener(v -> onDoneClicked());

        discountCodeEt = findViewById(R.id.edDiscountCode);
        discountCodeEt.setText(MyBooking.getInstance().getBooking().getDiscountCode());

        if (activity != null) {

            // To request focus on the code
            final int DELAY = 300;
            // Handler() binds to the looper of the calling thread, here the one running onCreate.
            // After 300 ms the field takes focus and the keyboard is shown.
            new Handler().postDelayed(() -> activity.runOnUiThread(() -> {
                if (discountCodeEt != null) {
                    discountCodeEt.requestFocus();
                    SystemUtils.showKeyboard(activity);
                }
            }), DELAY);
        }

    }

    private void onCancel() {
        SystemUtils.hideKeyboard(activity, discountCodeEt);
        // cancel() notifies any cancel listener before dismissing, whereas the Done path uses
        // dismiss() only.
        cancel();
    }

    private void onDoneClicked() {
        SystemUtils.hideKeyboard(activity, discountCodeEt);
        String discountCode = discountCodeEt.getText().toString().trim();
        MyBooking.getInstance().getBooking().setDiscountCode(discountCode);
        dismiss();
    }

}
