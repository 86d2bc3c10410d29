/*
 * Lists payment accounts in a RecyclerView and marks each account that a customer profile uses as
 * its payment method. For each row, onBindViewHolder compares the account's token with every
 * profile's payment token. For each match, generateView adds one small line with a corporate or
 * personal icon and the profile name. Tapping a row opens AccountDetailsActivity with the account
 * under "selected_account".
 */
package wizz.taxi.wizzcustomer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.payment.AccountDetailsActivity;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;

public class PaymentAccountAdapter extends RecyclerView.Adapter<PaymentAccountAdapter.ViewHolder> {

    private final Context context;

    /**
     * Each profile's payment method and its token are dereferenced during binding, so every
     * profile here needs both.
     */
    private final List<Profile> profileList;

    private final List<PaymentMethod> resultList;

    public PaymentAccountAdapter(Context context, List<PaymentMethod> resultList, List<Profile> profileList) {
        this.resultList = resultList;
        this.context = context;
        this.profileList = profileList;
    }

    @NonNull
    @Override
    public PaymentAccountAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_account_layout, parent, false);
        return new PaymentAccountAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (resultList != null && resultList.get(position) != null) {
            holder.tv_account_name_left.setText(resultList.get(position).getAccountName());
            // The right-hand copy puts each space on a new line, so "Main Office" shows as two
            // lines.
            holder.tv_account_name_right.setText(resultList.get(position).getAccountName().replace(" ","\n"));
            holder.tv_account_number_left.setText(String.valueOf(resultList.get(position).getAccountIdentifier()));

            // Tokens are compared ignoring case. Every matching profile appends its own line, so
            // one account can list several profiles.
            holder.tvPaymentDefaultLabel.setVisibility(View.GONE);
            // Cleared before matching because the holder may be recycled. Without this, lines from
            // the previous account would pile up.
            holder.llDefaultAccountDetails.removeAllViews();
            for (int i = 0; i < profileList.size(); i++) {
                if (profileList.get(i).getPaymentMethod().getToken().equalsIgnoreCase(resultList.get(position).getToken())) {
                    holder.tvPaymentDefaultLabel.setVisibility(View.VISIBLE);
                    generateView(holder.llDefaultAccountDetails, profileList.get(i));
                }
            }

            // A new listener is made on each bind so that it captures this row's current index.
            holder.rl_row_account.setOnClickListener(onClickView(position));
        }
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    /**
     * The account is read from resultList when the tap happens, so it reflects whatever is at that
     * index then.
     */
    private View.OnClickListener onClickView(int position) {
        return view -> {
            Intent intent = new Intent(context, AccountDetailsActivity.class);
            intent.putExtra("selected_account", resultList.get(position));
            context.startActivity(intent);
        };
    }

    /**
     * Inflating with a null parent means the layout_ attributes on the row's root are ignored.
     * addView then gives the row the container's default layout params.
     */
    private void generateView(LinearLayout llDefaultAccountDetails, Profile profile) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.row_card_default_assign_details, null);

        ImageView ivAccountType = v.findViewById(R.id.ivAccountType);
        TextView tvPersonName = v.findViewById(R.id.tvPersonName);

        if (profile.isBusiness()) {
            ivAccountType.setImageDrawable(context.getResources().getDrawable(R.drawable.graphic_corporate_black));
        } else {
            ivAccountType.setImageDrawable(context.getResources().getDrawable(R.drawable.graphic_personal_dark));
        }
        tvPersonName.setText(profile.getName());

        llDefaultAccountDetails.addView(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        final RelativeLayout rl_row_account;
        final TextView tv_account_name_left;
        final TextView tv_account_number_left;
        final TextView tv_account_name_right;
        final TextView tvPaymentDefaultLabel;
        final LinearLayout llDefaultAccountDetails;

        private ViewHolder(View view) {
            super(view);
            rl_row_account = view.findViewById(R.id.rl_row_account);
            tv_account_name_left = view.findViewById(R.id.tv_account_name_left);
            tv_account_number_left = view.findViewById(R.id.tv_account_number_left);
            tv_account_name_right = view.findViewById(R.id.tv_account_name_right);
            tvPaymentDefaultLabel = view.findViewById(R.id.tvPaymentDefaultLabel);
            llDefaultAccountDetails = view.findViewById(R.id.llDefaultAccountDetails);
        }
    }
}
