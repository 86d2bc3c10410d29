/*
 * Shows the customer's payment methods as tappable rows and hands the chosen one back to the
 * screen that opened the list. onCreateViewHolder inflates a row, the ViewHolder finds its child
 * views once, and onBindViewHolder shows the cash, card or account section that matches the
 * entry's payment type. Every clickable view in a row carries its PaymentMethod as a tag. A tap
 * returns that method as the hosting activity's result and closes the activity, so the Context
 * given to the constructor must be that Activity.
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
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;

public class PickPaymentAdapter extends RecyclerView.Adapter<PickPaymentAdapter.ViewHolder> {


    /**
     * Entries shown one per row. The list may be null, and getItemCount then reports no rows.
     */
    private final List<PaymentMethod> resultList;
    /**
     * Loads the card logo drawables, and is cast to Activity when a row is tapped to deliver the
     * result.
     */
    private final Context context;

    public PickPaymentAdapter(Context context, List<PaymentMethod> resultList) {
        this.resultList = resultList;
        this.context = context;
    }


    @Override
    public PickPaymentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        // attachToRoot is false because RecyclerView attaches the row itself; attaching here would
        // add the view twice.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_card_pick_payment, parent, false);

        return new ViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(@NonNull PickPaymentAdapter.ViewHolder holder, int position) {

        // Guards against a null list, even though getItemCount already reports zero rows in that
        // case.
        if (resultList == null)
            return;

        // A null entry is skipped before any getter is called on it.
        if (resultList.get(position) == null)
            return;

        // Holders are recycled, so each branch sets all three sections' visibility rather than
        // only showing its own; otherwise a row reused from another type could show two sections.
        if (resultList.get(position).getPaymentType() == PaymentMethod.PaymentType.CASH) { //Cash
            holder.llCashPayment.setVisibility(View.VISIBLE);
            holder.llRowCard.setVisibility(View.GONE);
            holder.llAccountPayment.setVisibility(View.GONE);

        } else if (resultList.get(position).getPaymentType() == PaymentMethod.PaymentType.CARD) { //Card
            holder.llCashPayment.setVisibility(View.GONE);
            holder.llRowCard.setVisibility(View.VISIBLE);
            holder.llAccountPayment.setVisibility(View.GONE);

            // Card types 1 and 11 show the Visa logo, and 2 and 12 the Mastercard logo. Any other
            // card type shows the plain card icon.
            if (resultList.get(position).getCardType() == PaymentMethod.CardType.VISA || resultList.get(position).getCardType() == PaymentMethod.CardType.VISA_DEBIT)
                holder.ivCardLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.graphic_visa_logo));
            else if (resultList.get(position).getCardType() == PaymentMethod.CardType.MASTERCARD || resultList.get(position).getCardType() == PaymentMethod.CardType.MASTERCARD_DEBIT)
                holder.ivCardLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.graphic_mastercard_logo));
            else
                holder.ivCardLogo.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_card));

        } else if (resultList.get(position).getPaymentType() == PaymentMethod.PaymentType.ACCOUNT) { //Account payment
            holder.llCashPayment.setVisibility(View.GONE);
            holder.llRowCard.setVisibility(View.GONE);
            holder.llAccountPayment.setVisibility(View.VISIBLE);

            holder.tv_account_name_left.setText(resultList.get(position).getAccountName());
            // Spaces become line breaks in the right-hand field only, so "City Office Account"
            // shows there on three lines as "City", "Office", "Account".
            holder.tv_account_name_right.setText(resultList.get(position).getAccountName().replace(" ", "\n"));
            holder.tv_account_number_left.setText(String.valueOf(resultList.get(position).getAccountIdentifier()));
        }

        // Expiry and last four digits are set whatever the payment type, so cash and account rows
        // also get the entry's values (or null) in these views.
        holder.txtCardSmallExpireDate.setText(resultList.get(position).getExpiryDate());
        holder.txtCardSmallLastCardNumber.setText(resultList.get(position).getLast4DigitsOfCard());
        // The tag is how the shared click listener knows which method was tapped, without tracking
        // the adapter position.
        holder.llRowCard.setTag(resultList.get(position));
        holder.llCashPayment.setTag(resultList.get(position));
        holder.tvFirstDot.setTag(resultList.get(position));
        holder.tvSecondDot.setTag(resultList.get(position));
        holder.tvThirdDot.setTag(resultList.get(position));
        holder.llAccountPayment.setTag(resultList.get(position));

        // A fresh listener is attached on every bind. Each listener reads the tag at click time,
        // so all six views behave alike.
        holder.llCashPayment.setOnClickListener(onClickView());
        holder.llRowCard.setOnClickListener(onClickView());
        holder.llAccountPayment.setOnClickListener(onClickView());
        holder.tvFirstDot.setOnClickListener(onClickView());
        holder.tvSecondDot.setOnClickListener(onClickView());
        holder.tvThirdDot.setOnClickListener(onClickView());

    }


    @Override
    public int getItemCount() {
        return resultList == null ? 0 : resultList.size();
    }

    /**
     * The returned listener reads the tapped view's tag and puts it in the result Intent under
     * "paymentMethod". It calls setResult before finish, so the opener receives RESULT_OK with
     * that extra.
     */
    private View.OnClickListener onClickView() {
        return v -> {
            Intent intent = new Intent();
            PaymentMethod pm = (PaymentMethod) v.getTag();

            intent.putExtra("paymentMethod", pm);
            ((Activity) context).setResult(Activity.RESULT_OK, intent);
            ((Activity) context).finish();
        };

    }

    /**
     * Looks up every child view once per inflated row, so binding does not repeat findViewById
     * calls.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView txtCardSmallLastCardNumber;
        final TextView txtCardSmallExpireDate;
        final LinearLayout llRowCard;
        final LinearLayout llCashPayment;
        final LinearLayout llAccountPayment;
        final ImageView ivCardLogo;
        final TextView tvFirstDot;
        final TextView tvSecondDot;
        final TextView tvThirdDot;
        final TextView tv_account_name_left;
        final TextView tv_account_number_left;
        final TextView tv_account_name_right;


        private ViewHolder(View itemView) {
            super(itemView);
            this.txtCardSmallLastCardNumber = itemView.findViewById(R.id.txtCardSmallLastCardNumber);
            this.txtCardSmallExpireDate = itemView.findViewById(R.id.txtCardSmallExpireDate);
            this.llRowCard = itemView.findViewById(R.id.llRowCard);
            this.llCashPayment = itemView.findViewById(R.id.llCashPayment);
            this.llAccountPayment = itemView.findViewById(R.id.llAccountPayment);
            this.ivCardLogo = itemView.findViewById(R.id.ivCardLogo);
            this.tvFirstDot = itemView.findViewById(R.id.tvFirstDot);
            this.tvSecondDot = itemView.findViewById(R.id.tvSecondDot);
            this.tvThirdDot = itemView.findViewById(R.id.tvThirdDot);
            this.tv_account_name_left = itemView.findViewById(R.id.tv_account_name_left);
            this.tv_account_number_left = itemView.findViewById(R.id.tv_account_number_left);
            this.tv_account_name_right = itemView.findViewById(R.id.tv_account_name_right);

        }
    }
}
