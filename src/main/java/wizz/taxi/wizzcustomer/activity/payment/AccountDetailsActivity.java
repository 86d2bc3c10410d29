/*
 * Displays a payment account's details, with the screen content delegated to an
 * AccountDetailsHelper. It offers a bouncing, non-cancelable dialog for removing the account.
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
import wizz.taxi.wizzcustomer.activity.dialog.RemovePaymentAccountDialogClass;
import wizz.taxi.wizzcustomer.activity.helper.AccountDetailsHelper;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;

public class AccountDetailsActivity extends ToolbarActivity {

    /**
     * Extra key for the selected account. It is not read in this file.
     */
    public static final String SELECTED_ACCOUNT = "selected_account";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_details);
        super.onCreate(savedInstanceState);
        initHelpers();
    }

    private void initHelpers() {
        // The helper is not stored; it is constructed only for the setup it performs on this
        // activity.
        new AccountDetailsHelper(this);
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.account_details);
    }

    public void onNavigationToBack() {
        supportFinishAfterTransition();
    }

    //region DIALOG METHODS/OPENS
    public void openRemoveAccountDialog(PaymentMethod account, ImageView blurView) {

        RemovePaymentAccountDialogClass removePaymentAccountDialogClass =
                new RemovePaymentAccountDialogClass(this, blurView, account);

        // With both flags off, neither outside taps nor the back key close the dialog, so only its
        // own controls can.
        removePaymentAccountDialogClass.setCanceledOnTouchOutside(false);
        removePaymentAccountDialogClass.setCancelable(false);
        Animation anim = dialogWithAmination();
        // The animation is started on the decor view's first child before show() so the dialog
        // appears already bouncing.
        ViewGroup group = (ViewGroup) removePaymentAccountDialogClass.getWindow()
                .getDecorView();
        View view = group.getChildAt(0);
        view.startAnimation(anim);
        removePaymentAccountDialogClass.show();
    }

    /**
     * Loads the bounce animation and swaps in an accelerate-decelerate interpolator, so each call
     * returns a new Animation instance.
     */
    private Animation dialogWithAmination() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.bounce);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        return anim;
    }
    //endregion
}
