/*
 * Shows one payment account, passed in the launching Intent under "selected_account", and lists
 * every saved profile that uses it as its payment method. The constructor reads the views and the
 * Intent first, then wires the back and remove actions. Both actions call into the host only when
 * it is an AccountDetailsActivity. The remove action hands the account and the blur image to the
 * host's dialog.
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
import wizz.taxi.wizzcustomer.activity.payment.AccountDetailsActivity;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;
import wizz.taxi.wizzcustomer.util.StatusBarUtil;

public class AccountDetailsHelper extends ActivityHelper {

    private ImageView ivHeaderBack;
    private TextView tv_account_name_left;
    private TextView tv_account_name_right;
    private TextView tv_account_number_left;
    /**
     * Set only when the Intent carries the account; otherwise it stays null and is passed to the
     * remove dialog as null.
     */
    private PaymentMethod paymentMethod;
    private TextView tvRemoveAccount;
    private ImageView blureView;

    public AccountDetailsHelper(Activity activity) {
        super(activity);
        setUpAccountDetailsView(activity);
        setUpFields();
    }

    private void setUpFields() {
        ivHeaderBack.setOnClickListener(getOnBackClickListener());
        tvRemoveAccount.setOnClickListener(getOnRemoveAccountClickListener());
    }

    private View.OnClickListener getOnBackClickListener() {
        return view -> {
            if (getActivity() instanceof AccountDetailsActivity) {
                ((AccountDetailsActivity) getActivity()).onNavigationToBack();
            }
        };
    }

    private View.OnClickListener getOnRemoveAccountClickListener() {
        return view -> {
            if (getActivity() instanceof AccountDetailsActivity) {
                ((AccountDetailsActivity) getActivity()).
                        openRemoveAccountDialog(paymentMethod, blureView);
            }
        };
    }

    private void setUpAccountDetailsView(Activity activity) {
        StatusBarUtil.setStatusBar(activity, false);
        ivHeaderBack = findViewById(R.id.ivHeaderBack);
        tvRemoveAccount = findViewById(R.id.tvRemoveAccount);
        tv_account_name_left = findViewById(R.id.tv_account_name_left);
        tv_account_number_left = findViewById(R.id.tv_account_number_left);
        tv_account_name_right = findViewById(R.id.tv_account_name_right);
        blureView = findViewById(R.id.blureView);
        final LinearLayout llDefaultAccountDetails = findViewById(R.id.llDefaultAccountDetails);
        TextView tvPaymentDefaultLabel = findViewById(R.id.tvPaymentDefaultLabel);

        if (activity.getIntent().hasExtra("selected_account")) {
            this.paymentMethod = (PaymentMethod) activity.getIntent().getSerializableExtra("selected_account");
            tv_account_name_left.setText(paymentMethod.getAccountName());
            // The right-hand label puts each word on its own line, so "Main Office" shows as
            // "Main" over "Office".
            tv_account_name_right.setText(paymentMethod.getAccountName().replace(" ", "\n"));
            tv_account_number_left.setText(String.valueOf(paymentMethod.getAccountIdentifier()));

            // Profiles come from shared preferences. A profile counts as using this account when
            // its payment method token equals the account's token.
            AppSharedPreferences appSharedPreferences = new AppSharedPreferences(getActivity());
            List<Profile> profileList = appSharedPreferences.getProfileList();
            for (int i = 0; i < profileList.size(); i++) {
                if (profileList.get(i).getPaymentMethod().getToken().equals(paymentMethod.getToken())) {
                    // The default label is shown once any profile matches, and each matching
                    // profile adds its own row, so two matches give two rows.
                    tvPaymentDefaultLabel.setVisibility(View.VISIBLE);
                    generateView(llDefaultAccountDetails, profileList.get(i));
                }
            }
        }
    }

    private void generateView(final LinearLayout llDefaultAccountDetails, Profile profile) {
        LayoutInflater layoutInflater
                = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the inflated row ignores its root layout parameters and gets default
        // ones from addView below.
        View rowView = layoutInflater.inflate(R.layout.row_card_default_assign_details,
                null);

        ImageView ivAccountType = rowView.findViewById(R.id.ivAccountType);
        TextView tvPersonName = rowView.findViewById(R.id.tvPersonName);

        // Business profiles get the corporate icon; all others get the personal one.
        if (profile.isBusiness()) {
            ivAccountType.setImageDrawable(getActivity().getResources().
                    getDrawable(R.drawable.graphic_corporate_black));
        } else {
            ivAccountType.setImageDrawable(getActivity().getResources().
                    getDrawable(R.drawable.graphic_personal_dark));
        }
        tvPersonName.setText(profile.getName());
        llDefaultAccountDetails.addView(rowView);
    }

    @Override
    public void dispose() {
        ivHeaderBack = null;
        tv_account_name_left = null;
        blureView = null;
        tv_account_number_left = null;
        tv_account_name_right = null;
    }

}
