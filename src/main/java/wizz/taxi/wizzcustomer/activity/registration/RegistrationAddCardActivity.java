/*
 * Lets the customer add a payment card through the Judo card screen or skip it at the end of
 * registration. A successful card result is added to the stored customer, saved, and uploaded, and
 * once the upload callback fires registration is marked complete and the map opens; skipping goes
 * to the map directly. Any other result shows a declined dialog built from the returned result.
 */
package wizz.taxi.wizzcustomer.activity.registration;

import android.content.Intent;
import android.os.Bundle;

import com.judopay.judokit.android.JudoActivity;
import com.judopay.judokit.android.model.JudoResult;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.activity.dialog.AddCardDeclinedDialog;
import wizz.taxi.wizzcustomer.api.calls.cards.ServerCallCardUpload;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.util.JudoUtil;

/**
 * Activity to add card during registration.
 */

public class RegistrationAddCardActivity extends RegistrationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content is set before the parent's onCreate, so the parent's setup runs with the layout
        // present.
        setContentView(R.layout.activity_registration_add_card);
        super.onCreate(savedInstanceState);
        findViewById(R.id.skipButton).setOnClickListener(v -> goToMap());
        findViewById(R.id.addCardButton).setOnClickListener(v -> onAddCardButtonClicked());
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    @Override
    public void onBackPressed() {
        //Back navigation is disabled here
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AddCardDeclinedDialog.REGISTER_CARD_REQUEST) {

            // Result code 2 is treated as a successful card registration; every other code takes
            // the declined path.
            if (resultCode == 2) {
                JudoResult judoResult = data.getParcelableExtra("com.judopay.judokit.android.result");
                Customer customer = MyApplication.getInstance().getCustomer();
                customer.addCard(judoResult.getCardDetails());
                // The card is stored on the local customer before the upload starts, so it is
                // saved whatever the upload does.
                MyApplication.getInstance().updateCustomer(customer);
                ServerCallCardUpload serverCall = new ServerCallCardUpload(this);
                // The map opens only when the upload call invokes this callback.
                serverCall.uploadCard(judoResult, this::onCardAdded);
            } else {
                //display declined dialog here
                try {
                    // If data is null or the extra is missing the resulting exception is
                    // swallowed, so no dialog is shown.
                    JudoResult judoResult = data.getParcelableExtra("com.judopay.judokit.android.result");
                    AddCardDeclinedDialog dialog = new AddCardDeclinedDialog(this, judoResult);
                    dialog.show();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Go to the map activity
     */

    private void onCardAdded() {
        goToMap();
    }


    /**
     * Addcard button clicked, open judopayment activity for card
     * registration.
     */

    private void onAddCardButtonClicked() {
        Intent intent = new Intent(this, JudoActivity.class);
        intent.putExtra("com.judopay.judokit.android.options", JudoUtil.getJudoForAddCard());
        // The same request code is checked in onActivityResult, so the two must stay in step.
        startActivityForResult(intent, AddCardDeclinedDialog.REGISTER_CARD_REQUEST);
    }


    /**
     * Sets the registration step to 4 and opens the map activity.
     */
    private void goToMap() {
        // Registration is marked complete both when a card was added and when the step was
        // skipped.
        setRegistrationStep(Customer.RegistrationStep.REG_COMPLETE);
        Intent intent = new Intent(this, MapsActivity.class);
        intent.putExtra("isCloseTaped", true);
        // CLEAR_TOP removes any activities above an existing MapsActivity in the task before it is
        // shown.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        supportFinishAfterTransition();
    }
}
