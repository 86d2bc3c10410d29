/*
 * Confirms removal of a saved card and dims the screen behind it through the caller's blureView.
 * It checks the stored profile list for a profile using the card's token; if one is found, it
 * first shows a blue warning whose OK switches to the red remove/cancel prompt. Remove calls
 * ServerCallCardDelete, and only on success are the customer's ProfileManager, the stored
 * profiles, the current booking and the customer record updated. The host activity then finishes
 * with RESULT_OK and the card's list position, while a failed call leaves the dialog and all data
 * as they were.
 */
package wizz.taxi.wizzcustomer.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.api.calls.cards.ServerCallCardDelete;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.progressdialog.ProgressDialog;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;

public class RemovePaymentCardDialogClass extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private final PaymentMethod paymentMethod;
    private final AppSharedPreferences appSharedPreferences;
    private TextView tvRemoveCard;
    private TextView tvCancel;
    /**
     * true while the red remove prompt is showing and false while the in-use warning is; it
     * decides what the right button does.
     */
    private boolean isShowRemoveCardView = true;
    private TextView tvRemoveCardMessage;
    private TextView txtHeaderDialog;
    /**
     * The card's position in the caller's list, used only as the "position" extra in the result
     * intent.
     */
    private final int position;
    private View viewDialog;
    private final ImageView blureView;

    public RemovePaymentCardDialogClass(Activity activity, ImageView blureView, int position, PaymentMethod paymentMethod) {
        super(activity);
        this.blureView = blureView;
        this.activity = activity;
        this.position = position;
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
        tvRemoveCard = findViewById(R.id.tvRight);
        tvCancel = findViewById(R.id.tvLeft);
        tvRemoveCardMessage = findViewById(R.id.tvDetailsDialog);
        txtHeaderDialog = findViewById(R.id.txtHeaderDialog);
        viewDialog = findViewById(R.id.viewDialog);

        tvRemoveCard.setTextColor(getContext().getResources().getColor(R.color.judo_red));
        tvCancel.setTextColor(getContext().getResources().getColor(R.color.lightBlack));
        ArrayList<Profile> profiles = appSharedPreferences.getProfileList();

        // A card used by a saved profile cannot be removed directly; a warning is shown instead
        for (int i = 0; i < profiles.size(); i++) {
            // With an empty profile list the flag stays true. The break keeps a later,
            // non-matching profile from undoing a found match.
            if (profiles.get(i).getPaymentMethod().getToken().equals(paymentMethod.getToken())) {
                isShowRemoveCardView = false;
                break;
            } else {
                isShowRemoveCardView = true;
            }
        }

        showRemoveCardView(isShowRemoveCardView);

        tvRemoveCard.setOnClickListener(this);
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
                if (isShowRemoveCardView) {
                    // The delete request goes through ServerCallCardDelete with the activity and a
                    // ProgressDialog callback; local data changes only inside onSuccess.
                    new ServerCallCardDelete().deleteCard(activity, paymentMethod, new ProgressDialog.OnServerCallCompleted() {
                        @Override
                        public void onSuccess() {
                            Customer customer = MyApplication.getInstance().getCustomer();
                            customer.getProfileManager().removePaymentMethod(paymentMethod);
                            ArrayList<Profile> profileList = appSharedPreferences.getProfileList();
                            for (int i = 0; i < profileList.size(); i++) {
                                if (profileList.get(i).getPaymentMethod().getToken().equals(paymentMethod.getToken())) {
                                    // This local hides the field only inside the if block, so each
                                    // pass compares against the card being deleted. Each matching
                                    // stored profile gets a new paymentType(1) method, which is
                                    // also set on the customer's selected profile when that entry
                                    // is active.
                                    PaymentMethod paymentMethod = new PaymentMethod.Builder().paymentType(1).build();
                                    if (profileList.get(i).isActive())
                                        MyApplication.getInstance().getCustomer().getProfileManager().getSelectedProfile().setPaymentMethod(paymentMethod);
                                    profileList.get(i).setPaymentMethod(paymentMethod);
                                }
                            }
                            // The customer is saved before the selected profile is read, so the
                            // booking takes the replacement method when the active profile used
                            // this card.
                            MyApplication.getInstance().updateCustomer(customer);
                            Profile selectedProfile = MyApplication.getInstance().getCustomer().getProfileManager().getSelectedProfile();
                            MyBooking.getInstance().getBooking().setPaymentMethod(selectedProfile.getPaymentMethod());
                            appSharedPreferences.updateProfileList(profileList);

                            // The caller gets the card's list position back with RESULT_OK, for
                            // example 2 for the third card, to know which entry was removed.
                            Intent intent = new Intent();
                            intent.putExtra("position", position);
                            activity.setResult(Activity.RESULT_OK, intent);
                            activity.finish();
                            dismiss();
                            blureView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });


                } else {
                    isShowRemoveCardView = true;
                    // OK on the warning only redraws the dialog as the remove prompt; a second tap
                    // on the right button starts the delete.
                    showRemoveCardView(isShowRemoveCardView);
                }
                break;
            default:
                blureView.setVisibility(View.GONE);
                break;
        }
    }




    private void showRemoveCardView(boolean isShowRemoveCardView) {
        if (isShowRemoveCardView) {
            viewDialog.setVisibility(View.VISIBLE);
            tvRemoveCard.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            tvRemoveCard.setText(activity.getResources().getString(R.string.remove));
            tvCancel.setText(activity.getResources().getString(R.string.cancel));
            txtHeaderDialog.setText(activity.getResources().getString(R.string.are_you_sure));
            // card_remove_message is formatted with the card's last four digits and parsed as
            // HTML, so the string resource can carry markup.
            tvRemoveCardMessage.setText(Html.fromHtml(activity.getResources().getString(R.string.card_remove_message, paymentMethod.getLast4DigitsOfCard())));
            txtHeaderDialog.setTextColor(getContext().getResources().getColor(R.color.judo_red));
            tvRemoveCard.setTextColor(getContext().getResources().getColor(R.color.judo_red));
            tvCancel.setTextColor(getContext().getResources().getColor(R.color.lightBlack));
        } else {
            tvRemoveCard.setText(getContext().getString(R.string.OK));
            tvRemoveCardMessage.setText(activity.getResources().getString(R.string.card_remove_warm));
            txtHeaderDialog.setText(activity.getResources().getString(R.string.warning));
            txtHeaderDialog.setTextColor(getContext().getResources().getColor(R.color.colorBlue));
            tvRemoveCard.setTextColor(getContext().getResources().getColor(R.color.colorBlue));
            tvCancel.setVisibility(View.GONE);
            viewDialog.setVisibility(View.GONE);
            tvRemoveCard.setVisibility(View.VISIBLE);
        }
    }
}
