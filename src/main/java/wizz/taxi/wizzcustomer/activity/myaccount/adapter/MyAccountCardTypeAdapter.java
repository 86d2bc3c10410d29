/*
 * Binds a list of payment methods into RecyclerView rows, each showing the method's name text and
 * its drawable. The list is kept by reference, so changes the caller makes to it appear after the
 * adapter is notified.
 */
package wizz.taxi.wizzcustomer.activity.myaccount.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;

public class MyAccountCardTypeAdapter extends RecyclerView.Adapter<MyAccountCardTypeAdapter.ViewHolder> {

    private final Activity context;
    /**
     * Same list object the caller passed in. Rows are read from it by position at bind time.
     */
    private final ArrayList<PaymentMethod> resultList;
    private LayoutInflater inflater;

    public MyAccountCardTypeAdapter(Activity context, ArrayList<PaymentMethod> resultList) {
        this.context = context;
        this.resultList = resultList;
    }

    /**
     * Caches the row's views once per inflated row so binding does no repeated lookups. Only the
     * name and image views are written in this file.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvCardName;
        final ImageView ivPaymentCardImage;
        final RelativeLayout rlPaymentBooking;
        final LinearLayout llPaymentCard;
        private ViewHolder(View itemView) {
            super(itemView);
            tvCardName = itemView.findViewById(R.id.tvCardName);
            ivPaymentCardImage = itemView.findViewById(R.id.ivPaymentCardImage);
            rlPaymentBooking = itemView.findViewById(R.id.rlPaymentBooking);
            llPaymentCard = itemView.findViewById(R.id.llPaymentCard);
        }
    }

    @NonNull
    @Override
    public MyAccountCardTypeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_my_account_card_type, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        // If the list or the entry at this position is null, binding is skipped and the row keeps
        // whatever its views already showed.
        if(resultList != null && resultList.get(position) != null) {

            holder.tvCardName.setText(resultList.get(position).getStringOfPaymentMethod());
            // The activity is passed so the payment method can resolve its own drawable resource.
            holder.ivPaymentCardImage.setImageDrawable(resultList.get(position).getPaymentDrawable(context));
        }
    }

    @Override
    public int getItemCount() {

        return resultList.size();
    }
}
