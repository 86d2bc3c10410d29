/*
 * Binds a list of Booking objects to row_booking_history rows, each showing a status message, the
 * from and to first address lines, and a receipt icon. onBindViewHolder picks each row's status
 * colour and icon visibility from getJobStatus. The icon and the whole row both start
 * ReceiptActivity with the booking under the extra key "bookingBean", but the row does so only for
 * status 5, through openReceiptActivity.
 */
package wizz.taxi.wizzcustomer.adapter;

import android.annotation.SuppressLint;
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
import wizz.taxi.wizzcustomer.activity.ReceiptActivity;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;

public class BookingHistorySingleAdapter extends RecyclerView.Adapter<BookingHistorySingleAdapter.ViewHolder> {
    private final List<Booking> resultList;
    private final Context context;


    /**
     * Stores the caller's list itself, not a copy, and every bind and click later reads it by
     * position.
     */
    public BookingHistorySingleAdapter(Context context, List<Booking> resultList) {
        this.context = context;
        this.resultList = resultList;
    }

    /**
     * Only one row layout is used, so viewType is ignored.
     */
    @NonNull
    @Override
    public BookingHistorySingleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_booking_history, parent, false);
        return new BookingHistorySingleAdapter.ViewHolder(view);
    }

    /**
     * Status 5 shows green text with the receipt icon, and status 7 shows red text without it. Any
     * other status hides the icon and shows the text in the row's usual grey. A null booking
     * leaves the row as it was.
     */
    public void onBindViewHolder(@NonNull BookingHistorySingleAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (resultList != null) {
            if (resultList.get(position) != null) {
                holder.tvBookingStatus.setText(resultList.get(position).getShortJobStatusMessage());
                if (resultList.get(position).getJobStatus() == 5) {
                    holder.tvBookingStatus.setTextColor(context.getResources().getColor(R.color.green));
                    holder.ivBookingReceipt.setVisibility(View.VISIBLE);
                } else if (resultList.get(position).getJobStatus() == 7) {
                    holder.tvBookingStatus.setTextColor(context.getResources().getColor(R.color.judo_red));
                    holder.ivBookingReceipt.setVisibility(View.INVISIBLE);
                } else {
                    holder.tvBookingStatus.setTextColor(context.getResources().getColor(R.color.TextPrimarySecondary));
                    holder.ivBookingReceipt.setVisibility(View.INVISIBLE);
                }
                // The to address fills tvBookingCurrentLocation and the from address fills
                // tvBookingLocation. A null address leaves that TextView with whatever text it
                // already held.
                if (resultList.get(position).getAddresses().getToAddress() != null) {
                    holder.tvBookingCurrentLocation.setText(resultList.get(position).getAddresses().getToAddress().getAddressLine1());
                }
                if (resultList.get(position).getAddresses().getFromAddress() != null) {
                    holder.tvBookingLocation.setText(resultList.get(position).getAddresses().getFromAddress().getAddressLine1());
                }

                // Unlike the row click, this listener checks no status; the icon's visibility set
                // above is what ties it to status 5.
                holder.ivBookingReceipt.setOnClickListener(view -> context.startActivity(new Intent(context, ReceiptActivity.class)
                        .putExtra("bookingBean", resultList.get(position))));
                // A row tap goes through openReceiptActivity, which does nothing unless the status
                // is 5.
                holder.rowBookingHistory.setOnClickListener(view -> openReceiptActivity(position));
            }
        }
    }

    /**
     * Reads the booking again at the position captured when the row was bound, and starts the
     * receipt only for job status 5; for example, a status 7 booking ignores the tap.
     */
    private void openReceiptActivity(int position) {
        if (resultList.get(position).getJobStatus() == 5) {
            context.startActivity(new Intent(context, ReceiptActivity.class)
                    .putExtra("bookingBean", resultList.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        // One row per list entry, null entries included; those rows are left unbound.
        return resultList.size();
    }

    /**
     * Looks up the five child views once per inflated row, so each bind only sets values on them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvBookingCurrentLocation;
        final TextView tvBookingLocation;
        final TextView tvBookingStatus;
        final ImageView ivBookingReceipt;
        final LinearLayout rowBookingHistory;

        private ViewHolder(View itemView) {
            super(itemView);
            tvBookingCurrentLocation = itemView.findViewById(R.id.tvBookingCurrentLocation);
            tvBookingLocation = itemView.findViewById(R.id.tvBookingLocation);
            tvBookingStatus = itemView.findViewById(R.id.tvBookingStatus);
            ivBookingReceipt = itemView.findViewById(R.id.ivBookingReceipt);
            rowBookingHistory = itemView.findViewById(R.id.rowBookingHistory);
        }
    }
}
