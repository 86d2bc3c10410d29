package wizz.taxi.wizzcustomer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.util.DividerItemDecorator;

/**
 * Sectioned booking list: a header row shows a date, and an event row holds a nested RecyclerView
 * with that group's bookings. The row type is each item's own getType().
 */
public class BookingHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ListItem> items = Collections.emptyList();
    private final Context mContext;

    /**
     * The given list is kept as is, so changes made to it later show only after a notify call.
     */
    public BookingHistoryAdapter(Context mContext, List<ListItem> list) {
        this.items = list;
        this.mContext = mContext;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        View view;
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType comes from getItemViewType, so only TYPE_HEADER and TYPE_EVENT can arrive; any
        // other value throws.
        switch (viewType) {
            case ListItem.TYPE_HEADER: {
                view = inflater.inflate(R.layout.row_booking_history_header, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            }
            case ListItem.TYPE_EVENT: {
                view = inflater.inflate(R.layout.row_booking_history_background, parent, false);
                holder = new EventViewHolder(view);
                break;
            }
            default:
                throw new IllegalStateException("unsupported item type");
        }
        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ListItem.TYPE_HEADER: {
                // The cast holds only while every TYPE_HEADER item is a HeaderItem.
                HeaderItem item = (HeaderItem) this.items.get(position);
                HeaderViewHolder header = (HeaderViewHolder) holder;
                header.tvBookingDate.setText(item.getHeader());
                break;
            }
            case ListItem.TYPE_EVENT: {
                EventItem eventItem = (EventItem) this.items.get(position);
                EventViewHolder eventHolder = (EventViewHolder) holder;
                // Each bind sets a new layout manager and adapter on the nested list, so a
                // recycled holder shows the bookings of the group now bound.
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
                List<Booking> bookingBeans = eventItem.getBookings();
                // Tells the nested list that adapter changes never resize it.
                eventHolder.rvBookingHistorySingle.setHasFixedSize(true);
                eventHolder.rvBookingHistorySingle.setLayoutManager(layoutManager);
                DividerItemDecorator dividerItemDecoration = new DividerItemDecorator(ContextCompat.getDrawable(mContext, R.drawable.divider));
                // A recycled holder keeps the divider it got, so only a fresh one is given it.
                if (eventHolder.rvBookingHistorySingle.getItemDecorationCount() == 0)
                    eventHolder.rvBookingHistorySingle.addItemDecoration(dividerItemDecoration);
                // The inner list does not scroll by itself; the outer list does all the scrolling.
                eventHolder.rvBookingHistorySingle.setNestedScrollingEnabled(false);
                BookingHistorySingleAdapter singleItemAdapter = new BookingHistorySingleAdapter(mContext, bookingBeans);

                eventHolder.rvBookingHistorySingle.setAdapter(singleItemAdapter);
                break;
            }
            default:
                throw new IllegalStateException("unsupported item type");
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView tvBookingDate;

        HeaderViewHolder(View view) {
            super(view);
            // get the reference of item view's
            tvBookingDate = view.findViewById(R.id.tvBookingDate);

        }
    }

    private static class EventViewHolder extends RecyclerView.ViewHolder {
        final RecyclerView rvBookingHistorySingle;

        EventViewHolder(View view) {
            super(view);
            rvBookingHistorySingle = view.findViewById(R.id.rvBookingHistorySingle);
        }
    }
}
