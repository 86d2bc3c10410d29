/*
 * Payments screen whose content comes from a PaymentHelper that is recreated on every resume.
 * Activity results are handed to whichever helper is current.
 */
package wizz.taxi.wizzcustomer.activity.payment;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.ToolbarActivity;
import wizz.taxi.wizzcustomer.activity.helper.PaymentHelper;

public class PaymentActivity extends ToolbarActivity {

    private PaymentHelper paymentHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_payment);
        // Unlike the sibling screens, no helper is built here; that happens in onResume instead.
        super.onCreate(savedInstanceState);
    }

    private void initHelpers() {
        paymentHelper = new PaymentHelper(this);
    }

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.menu_payments);
    }

    public void onNavigationToBack(){
        supportFinishAfterTransition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding the helper on each resume refreshes the screen after returning from add or
        // remove flows.
        initHelpers();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Results go to the helper made in the latest onResume. Before the first resume there is
        // none, and the result is dropped.
        if (paymentHelper != null) {
            paymentHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
