/*
 * Shows a payment card's details through a PaymentDetailsHelper. It opens a bouncing,
 * non-cancelable dialog for removing the card, passing along the card and its list position.
 */
package wizz.taxi.wizzcustomer.activity.payment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.ToolbarActivity;
import wizz.taxi.wizzcustomer.activity.dialog.RemovePaymentCardDialogClass;
import wizz.taxi.wizzcustomer.activity.helper.PaymentDetailsHelper;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;

public class PaymentDetailsActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_payment_details);
        super.onCreate(savedInstanceState);
        initHelpers();
    }

    private void initHelpers() {
        // Not stored; constructed only for its setup on this activity.
        new PaymentDetailsHelper(this);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.card_details);
    }

    public void onNavigationToBack() {
        supportFinishAfterTransition();
    }

    //region DIALOG METHODS/OPENS
    public void openRemoveCardDialog(PaymentMethod card, ImageView blurView, int position) {

        // position is passed unchanged to the dialog together with the card.
        RemovePaymentCardDialogClass removePaymentCardDialogClass =
                new RemovePaymentCardDialogClass(this, blurView, position, card);

        // With both flags off, the dialog can only be closed through its own controls, not by
        // outside taps or back.
        removePaymentCardDialogClass.setCanceledOnTouchOutside(false);
        removePaymentCardDialogClass.setCancelable(false);
        Animation anim = dialogWithAmination();
        ViewGroup group = (ViewGroup) removePaymentCardDialogClass.getWindow()
                .getDecorView();
        View view = group.getChildAt(0);
        // The bounce is started on the decor view's first child before show(), so it plays as the
        // dialog appears.
        view.startAnimation(anim);
        removePaymentCardDialogClass.show();
    }

    /**
     * Returns a fresh bounce animation using an accelerate-decelerate interpolator.
     */
    private Animation dialogWithAmination() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        return anim;
    }
    //endregion
}
