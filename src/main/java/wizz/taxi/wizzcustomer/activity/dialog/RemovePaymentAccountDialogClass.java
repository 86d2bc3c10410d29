/*
 * Confirms removal of a saved payment account and dims the screen behind it through the caller's
 * blureView while it is open. On creation it checks the profile list stored in
 * AppSharedPreferences. If any profile uses the same token, it first shows a blue warning with
 * only OK, and OK switches to the red remove/cancel prompt. Remove works on local state only: it
 * drops the method from the customer's ProfileManager, moves each matching stored profile to a new
 * paymentType(1) method, saves the customer and the profile list, points the current booking at
 * the selected profile's method, and finishes the host activity.
 */
package wizz.taxi.wizzcustomer.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;

public class RemovePaymentAccountDialogClass extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private final AppSharedPreferences appSharedPreferences;
    private final PaymentMethod paymentMethod;
    private TextView tvRemoveAccount;
    private TextView tvCancel;
    /**
     * true while the red remove prompt is showing and false while the profile-in-use warning is;
     * the right button's action depends on it.
     */
    private boolean isShowRemoveAccountView = true;
    private TextView tvRemoveAccountMessage;
    private TextView txtHeaderDialog;
    private View viewDialog;
    /**
     * Overlay owned by the caller; the dialog shows it in onCreate and hides it on cancel or after
     * removal.
     */
    private final ImageView blureView;

    public RemovePaymentAccountDialogClass(Activity activity, ImageView blureView, PaymentMethod paymentMethod) {
        super(activity);
        this.blureView = blureView;
        this.activity = activity;
        this.paymentMethod = paymentMethod;
        appSharedPreferences = new AppSharedPreferences(getContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        blureView.setVisibility(View.VISIBLE);
        setContentView(R.layout.dialog_common_layout);

        intView();
    }

    private void intView() {
        tvRemoveAccount = findViewById(R.id.tvRight);
        tvCancel = findViewById(R.id.tvLeft);
        tvRemoveAccountMessage = findViewById(R.id.tvDetailsDialog);
        txtHeaderDialog = findViewById(R.id.txtHeaderDialog);
        viewDialog = findViewById(R.id.viewDialog);

        tvRemoveAccount.setTextColor(getContext().getResources().getColor(R.color.judo_red));
        tvCancel.setTextColor(getContext().getResources().getColor(R.color.lightBlack));
        ArrayList<Profile> profiles = appSharedPreferences.getProfileList();

        // An account used by a saved profile cannot be removed directly; a warning is shown instead
        for (int i = 0; i < profiles.size(); i++) {
            // With no profiles the loop does nothing and the flag keeps its initial true. The
            // break stops a later, non-matching profile from resetting a found match back to true,
            // so for profiles [A, X] where only X matches, the result is false.
            if (profiles.get(i).getPaymentMethod().getToken().equals(paymentMethod.getToken())) {
                isShowRemoveAccountView = false;
                break;
            } else {
                isShowRemoveAccountView = true;
            }
        }

        showRemoveAccountView(isShowRemoveAccountView);

        tvRemoveAccount.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLeft:
                dismiss();
                blureView.setVisibility(View.GONE);
                break;
            case R.id.tvRight:
                if (isShowRemoveAccountView) {
                    Customer customer = MyApplication.getInstance().getCustomer();
                    // The method is dropped from the in-memory customer first; the customer and
                    // the stored profiles are both saved further down.
                    customer.getProfileManager().removePaymentMethod(paymentMethod);
                    ArrayList<Profile> profileList = appSharedPreferences.getProfileList();
                    // Every saved profile that used the removed token gets a new method built with
                    // paymentType(1), and so does the selected profile when it is one of them.
                    for (int i = 0; i < profileList.size(); i++) {
                        if (profileList.get(i).getPaymentMethod().getToken().equals(paymentMethod.getToken())) {
                            // This local hides the field only inside the if block, so the token
                            // check on every pass still uses the account being removed. One new
                            // object is made per matching profile and shared by the stored entry
                            // and, when that entry is active, the customer's selected profile.
                            PaymentMethod paymentMethod = new PaymentMethod.Builder().paymentType(1).build();
                            if (profileList.get(i).isActive())
                                MyApplication.getInstance().getCustomer().getProfileManager().getSelectedProfile().setPaymentMethod(paymentMethod);
                            profileList.get(i).setPaymentMethod(paymentMethod);
                        }
                    }
                    // The customer is saved before the selected profile is read, so any
                    // replacement method is already in place when it becomes the current booking's
                    // payment method.
                    MyApplication.getInstance().updateCustomer(customer);
                    Profile selectedProfile = MyApplication.getInstance().getCustomer().getProfileManager().getSelectedProfile();
                    MyBooking.getInstance().getBooking().setPaymentMethod(selectedProfile.getPaymentMethod());
                    // Persisting the rewritten list keeps the next intView check from finding the
                    // removed token.
                    appSharedPreferences.updateProfileList(profileList);
                    dismiss();
                    blureView.setVisibility(View.GONE);
                    // Finishing the host activity closes the screen that opened this dialog once
                    // removal is done.
                    activity.finish();

                } else {
                    // From the warning, OK only redraws the dialog as the remove prompt; the next
                    // tap on the right button removes the account.
                    isShowRemoveAccountView = true;
                    showRemoveAccountView(isShowRemoveAccountView);
                }
                break;
            default:
                blureView.setVisibility(View.GONE);
                break;
        }
    }




    /**
     * Redraws the shared layout for either state. The parameter hides the field of the same name,
     * so callers set the field first and pass it in.
     */
    private void showRemoveAccountView(boolean isShowRemoveAccountView) {
        if (isShowRemoveAccountView) {
            viewDialog.setVisibility(View.VISIBLE);
            tvRemoveAccount.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            tvRemoveAccount.setText(activity.getResources().getString(R.string.remove));
            tvCancel.setText(activity.getResources().getString(R.string.cancel));
            txtHeaderDialog.setText(activity.getResources().getString(R.string.are_you_sure));
            tvRemoveAccountMessage.setText(activity.getResources().getString(R.string.account_remove_message));
            txtHeaderDialog.setTextColor(getContext().getResources().getColor(R.color.judo_red));
            tvRemoveAccount.setTextColor(getContext().getResources().getColor(R.color.judo_red));
            tvCancel.setTextColor(getContext().getResources().getColor(R.color.lightBlack));
        } else {
            tvRemoveAccount.setText(getContext().getString(R.string.OK));
            tvRemoveAccountMessage.setText(activity.getResources().getString(R.string.card_remove_warm));
            txtHeaderDialog.setText(activity.getResources().getString(R.string.warning));
            txtHeaderDialog.setTextColor(getContext().getResources().getColor(R.color.colorBlue));
            tvRemoveAccount.setTextColor(getContext().getResources().getColor(R.color.colorBlue));
            tvCancel.setVisibility(View.GONE);
            viewDialog.setVisibility(View.GONE);
            tvRemoveAccount.setVisibility(View.VISIBLE);
        }
    }
}
