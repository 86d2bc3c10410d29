/*
 * Fills the card details screen from the launching intent and routes the header back tap and the
 * remove-card tap to PaymentDetailsActivity. The view setup reads the selected card and its list
 * position from the extras, then marks which saved profiles use this card as their payment method.
 * setUpFields runs after the view lookup because it attaches listeners to the looked-up views. The
 * remove listener reads paymentMethod and position at tap time.
 */
package wizz.taxi.wizzcustomer.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.payment.PaymentDetailsActivity;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;
import wizz.taxi.wizzcustomer.util.StatusBarUtil;

public class PaymentDetailsHelper extends ActivityHelper {
    private ImageView ivHeaderBack, blureView;
    private TextView tvCardExpireDate, tvRemoveCard, tvCardLastFourDigit;
    private PaymentMethod paymentMethod;
    /**
     * Index of the card as sent in the "position" extra; it defaults to 0 and is passed unchanged
     * to the remove-card dialog.
     */
    private int position;

    public PaymentDetailsHelper(Activity activity) {
        super(activity);
        setUpPaymentDetailsView(activity);
        setUpFields();
    }

    private void setUpFields() {
        ivHeaderBack.setOnClickListener(getOnBackClickListener());
        tvRemoveCard.setOnClickListener(getOnRemoveCardClickListener());
    }

    private View.OnClickListener getOnBackClickListener() {
        return view -> {
            if (getActivity() instanceof PaymentDetailsActivity) {
                ((PaymentDetailsActivity) getActivity()).onNavigationToBack();
            }
        };
    }

    /**
     * Hands the card, the blur overlay view and the position to the activity's remove dialog; on
     * any other activity the tap is ignored.
     */
    private View.OnClickListener getOnRemoveCardClickListener() {
        return view -> {
            if (getActivity() instanceof PaymentDetailsActivity) {
                ((PaymentDetailsActivity) getActivity()).openRemoveCardDialog(paymentMethod, blureView, position);
            }
        };
    }

    private void setUpPaymentDetailsView(Activity activity) {
        StatusBarUtil.setStatusBar(activity, false);
        ivHeaderBack = findViewById(R.id.ivHeaderBack);
        tvRemoveCard = findViewById(R.id.tvRemoveCard);
        tvCardExpireDate = findViewById(R.id.tvCardExpireDate);
        tvCardLastFourDigit = findViewById(R.id.tvCardLastFourDigit);
        blureView = findViewById(R.id.blureView);
        LinearLayout llDefaultCardDetails = findViewById(R.id.llDefaultCardDetails);
        TextView tvPaymentDefaultLabel = findViewById(R.id.tvPaymentDefaultLabel);

        // Without the "selectedCard" extra nothing is filled: the labels keep their layout text,
        // paymentMethod stays null and position stays 0.
        if (activity.getIntent().hasExtra("selectedCard")) {
             paymentMethod = (PaymentMethod) activity.getIntent().getSerializableExtra("selectedCard");
             position = activity.getIntent().getIntExtra("position",0);
            tvCardExpireDate.setText(paymentMethod.getExpiryDate());
            tvCardLastFourDigit.setText(paymentMethod.getLast4DigitsOfCard());

            AppSharedPreferences preferences = new AppSharedPreferences(getActivity());
            List<Profile> profileList = preferences.getProfileList();
            // The card counts as the default of every profile whose payment method token equals
            // the card's token. Each match adds one row, so a card shared by two profiles lists
            // both, and the label appears when there is at least one match.
            for (int i = 0; i < profileList.size(); i++) {
                if (paymentMethod.getToken().equals(profileList.get(i).getPaymentMethod().getToken())) {
                    tvPaymentDefaultLabel.setVisibility(View.VISIBLE);
                    generateView(llDefaultCardDetails, profileList.get(i));
                }
            }
        }
    }

    /**
     * Inflates one row with no parent and appends it to the container; the icon follows isBusiness
     * and the text shows the profile name.
     */
    private void generateView(LinearLayout llDefaultCardDetails, Profile profile) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.row_card_default_assign_details, null);
        ImageView ivAccountType = rowView.findViewById(R.id.ivAccountType);
        TextView tvPersonName = rowView.findViewById(R.id.tvPersonName);
        if (profile.isBusiness()) {
            ivAccountType.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.graphic_corporate_black));
        } else {
            ivAccountType.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.graphic_personal_dark));
        }
        tvPersonName.setText(profile.getName());
        llDefaultCardDetails.addView(rowView);

    }

    /**
     * Clears view references only; the payment method and position fields are kept.
     */
    @Override
    public void dispose() {
        ivHeaderBack = null;
        tvRemoveCard = null;
        blureView = null;
        tvCardLastFourDigit = null;
        tvCardExpireDate = null;
    }
}
