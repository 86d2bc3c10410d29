/*
 * Lists saved cards in a RecyclerView with their expiry, last four digits and brand logo, and
 * marks each card that a customer profile uses as its payment method. Binding compares the card
 * token with each profile's payment token and adds one line per matching profile through
 * generateView. Tapping the row or any of its three dot views opens PaymentDetailsActivity for a
 * result, passing the card and its index. The context is cast to Activity for this, so it must be
 * one.
 */
package wizz.taxi.wizzcustomer.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.payment.PaymentDetailsActivity;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.ViewHolder> {

    private final List<PaymentMethod> resultList;

    private final Context context;

    /**
     * Profiles whose payment tokens are checked against each card. Each profile needs a payment
     * method, since it is read without a check.
     */
    private final List<Profile> profileList;

    public PaymentAdapter(Context context, List<PaymentMethod> resultList, List<Profile> profileList) {
        this.resultList = resultList;
        this.context = context;
        this.profileList = profileList;
    }

    @NonNull
    @Override
    public PaymentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_card_small_layout, parent, false);
        return new PaymentAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (resultList != null && resultList.get(position) != null) {
            holder.txtCardSmallExpireDate.setText(resultList.get(position).getExpiryDate());
            holder.txtCardSmallLastCardNumber.setText(resultList.get(position).getLast4DigitsOfCard());
            // Card types 1 and 11 show the Visa logo, and 2 and 12 the Mastercard logo. Any other
            // type shows the plain card icon.
            if (resultList.get(position).getCardType() == PaymentMethod.CardType.VISA || resultList.get(position).getCardType() == PaymentMethod.CardType.VISA_DEBIT) {
                holder.ivCardLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.graphic_visa_logo));
            } else if (resultList.get(position).getCardType() == PaymentMethod.CardType.MASTERCARD || resultList.get(position).getCardType() == PaymentMethod.CardType.MASTERCARD_DEBIT) {
                holder.ivCardLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.graphic_mastercard_logo));
            } else {
                holder.ivCardLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_card));
            }

            // Reset before matching so a recycled holder drops the label and lines of the card it
            // showed before.
            holder.tvPaymentDefaultLabel.setVisibility(View.GONE);
            holder.llDefaultCardDetails.removeAllViews();
            for (int iCounter = 0; iCounter < profileList.size(); iCounter++) {
                // Unlike the account list, this match is case-sensitive and calls equals on the
                // card's token, so the card needs a non-null token. Example: two profiles sharing
                // one card's token give that row the label and two lines.
                if (resultList.get(position).getToken().equals(profileList.get(iCounter).getPaymentMethod().getToken())) {
                    holder.tvPaymentDefaultLabel.setVisibility(View.VISIBLE);
                    generateView(holder.llDefaultCardDetails, profileList.get(iCounter));
                }
            }

            // Each of the four views gets its own listener built the same way, so a tap on the row
            // or on any dot opens the same screen for this card.
            holder.llRowCard.setOnClickListener(onClickView(position));
            holder.tvFirstDot.setOnClickListener(onClickView(position));
            holder.tvSecondDot.setOnClickListener(onClickView(position));
            holder.tvThirdDot.setOnClickListener(onClickView(position));
        }
    }

    /**
     * Builds the same row layout as the account list's default lines: the icon is chosen by
     * isBusiness, then the profile name is set.
     */
    private void generateView(LinearLayout llDefaultCardDetails, Profile profile) {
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

        llDefaultCardDetails.addView(v);
    }

    /**
     * Sends the card under "selectedCard" and its index under "position". Because
     * startActivityForResult is used with request code 103, the reply reaches the hosting activity
     * under that code.
     */
    private View.OnClickListener onClickView(int position) {
        return view -> {
            Intent intent = new Intent(context, PaymentDetailsActivity.class);
            intent.putExtra("selectedCard", resultList.get(position));
            intent.putExtra("position", position);
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 103);
        };
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    /**
     * Looks up each card row view once, when the holder is created, for reuse across binds.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView txtCardSmallLastCardNumber;
        final TextView txtCardSmallExpireDate;
        final LinearLayout llRowCard;
        final ImageView ivCardLogo;
        final TextView tvFirstDot;
        final TextView tvSecondDot;
        final TextView tvThirdDot;
        final LinearLayout llDefaultCardDetails;
        final TextView tvPaymentDefaultLabel;

        private ViewHolder(View itemView) {
            super(itemView);
            txtCardSmallLastCardNumber = itemView.findViewById(R.id.txtCardSmallLastCardNumber);
            txtCardSmallExpireDate = itemView.findViewById(R.id.txtCardSmallExpireDate);
            llRowCard = itemView.findViewById(R.id.llRowCard);
            ivCardLogo = itemView.findViewById(R.id.ivCardLogo);
            tvFirstDot = itemView.findViewById(R.id.tvFirstDot);
            tvSecondDot = itemView.findViewById(R.id.tvSecondDot);
            tvThirdDot = itemView.findViewById(R.id.tvThirdDot);
            llDefaultCardDetails = itemView.findViewById(R.id.llDefaultCardDetails);
            tvPaymentDefaultLabel = itemView.findViewById(R.id.tvPaymentDefaultLabel);
        }
    }
}
