/*
 * Binds a list of bookable time slots into rows that show a time and a day label, and keeps one
 * tapped row highlighted. Each slot string is parsed as a date. Its distance in days from now
 * picks the label "today", "tomorrow" or a short weekday and date. A tap stores the position,
 * rebinds all rows so only the new one is coloured, and passes the position to the listener given
 * to the constructor. Divider views around each cell are switched by position parity and list size
 * to draw a two-column grid.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.pojo.appconfig.BookingTimeSlotList;
import wizz.taxi.wizzcustomer.util.DateUtils;

public class BookingTimeSlotAdapter extends RecyclerView.Adapter<BookingTimeSlotAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<BookingTimeSlotList> bookingTimeSlotArrayList;
    /**
     * Index of the highlighted slot. It starts from the constructor value and changes on each tap,
     * and a value that matches no position leaves all rows in the normal colour.
     */
    private int clickedPosition;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Gives the caller the last tapped position, or the starting value if nothing was tapped.
     */
    public int selectedPosition() {
        return clickedPosition;
    }


    /**
     * The list may hold null entries, which are bound as blank rows, but the list itself must not
     * be null because getItemCount reads its size. The listener is called on every tap, so it must
     * not be null either.
     */
    public BookingTimeSlotAdapter(Context context, ArrayList<BookingTimeSlotList> bookingTimeSlotArrayList, int clickedPosition, OnItemClickListener mOnItemClickListener) {
        this.context = context;
        this.bookingTimeSlotArrayList = bookingTimeSlotArrayList;
        this.clickedPosition = clickedPosition;
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //You must use the LayoutInflater of the parents Contexts, and call attachToRoot false,
        //in order for margins to be layed out as expected in the child.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_booking_time_slot, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BookingTimeSlotAdapter.ViewHolder holder, final int position) {
        String mainTitle = "";
        String mainSubTitle = "";
        if (bookingTimeSlotArrayList != null) {
            if (bookingTimeSlotArrayList.get(position) != null) {
                Date slotDate;
                try {
                    // The slot text must match the pattern exactly. A slot ending in T14:30:00
                    // gets the title "14:30".
                    slotDate = DateUtils.convertStringToDate(bookingTimeSlotArrayList.get(position).getTime_slot(), "yyyy-MM-dd'T'HH:mm:ss");
                    // A difference of 0 days gives "today" and 1 gives "tomorrow". Larger values
                    // give a label such as "Mon 05 Jun" style text from the "EEE dd MMM" pattern.
                    // A negative difference leaves the day label empty.
                    long difference = DateUtils.daysBetween(new Date(), slotDate);
                    if (difference == 0) {
                        mainSubTitle = context.getString(R.string.today);
                    } else if (difference == 1) {
                        mainSubTitle = context.getString(R.string.tomorrow);
                    } else if (difference > 1) {
                        mainSubTitle = DateUtils.convertDateToString(slotDate, "EEE dd MMM");
                    }
                    mainTitle = DateUtils.convertDateToString(slotDate, "HH:mm");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvBookingTimeSlot.setText(mainTitle);
                holder.tvBookingTimeSlotDay.setText(mainSubTitle);
                // Both branches set both colours, because rows are recycled and would otherwise
                // keep the highlight of a row bound earlier.
                if (position == clickedPosition) {
                    holder.tvBookingTimeSlot.setTextColor(context.getResources().getColor(R.color.colorSelectedVehicle));
                    holder.tvBookingTimeSlotDay.setTextColor(context.getResources().getColor(R.color.colorSelectedVehicle));

                } else {
                    holder.tvBookingTimeSlot.setTextColor(context.getResources().getColor(R.color.TextPrimarySecondary));
                    holder.tvBookingTimeSlotDay.setTextColor(context.getResources().getColor(R.color.TextPrimarySecondary));
                }
                // The lambda captures the position at bind time. notifyDataSetChanged rebinds all
                // rows, which clears the old highlight before the listener is told.
                holder.rlMainTimeSlotSelect.setOnClickListener(view -> {
                    clickedPosition = position;
                    notifyDataSetChanged();

                    mOnItemClickListener.onItemClick(position);
                });
                // With an even number of slots, all rows keep the bottom divider, because an even
                // position never equals size-1 and an odd one never equals size-2. With 3 slots,
                // positions 0 and 1 keep it and position 2 drops it. Even positions also draw the
                // right divider that splits the two columns.
                if (position == 0 && bookingTimeSlotArrayList.size() == 1) {
                    holder.viewRight.setVisibility(View.GONE);
                    holder.viewTop.setVisibility(View.GONE);
                    holder.viewBottam.setVisibility(View.GONE);
                    holder.viewLeft.setVisibility(View.GONE);
                } else {
                    if (position % 2 == 0) {
                        holder.viewTop.setVisibility(View.GONE);
                        holder.viewBottam.setVisibility(View.VISIBLE);
                        holder.viewRight.setVisibility(View.VISIBLE);
                        holder.viewLeft.setVisibility(View.GONE);
                        if (bookingTimeSlotArrayList.size() % 2 == 0) {
                            if (position == bookingTimeSlotArrayList.size() - 1) {
                                holder.viewBottam.setVisibility(View.GONE);
                            } else if (position == bookingTimeSlotArrayList.size() - 2) {
                                holder.viewBottam.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (position == bookingTimeSlotArrayList.size() - 1) {
                                holder.viewBottam.setVisibility(View.GONE);
                            }
                        }

                    } else if (position % 2 == 1) {
                        holder.viewTop.setVisibility(View.GONE);
                        holder.viewBottam.setVisibility(View.VISIBLE);
                        holder.viewRight.setVisibility(View.GONE);
                        holder.viewLeft.setVisibility(View.GONE);
                        if (bookingTimeSlotArrayList.size() % 2 == 0) {
                            if (position == bookingTimeSlotArrayList.size() - 1) {
                                holder.viewBottam.setVisibility(View.VISIBLE);
                            } else if (position == bookingTimeSlotArrayList.size() - 2) {
                                holder.viewBottam.setVisibility(View.GONE);
                            }
                        } else {
                            if (position == bookingTimeSlotArrayList.size() - 1) {
                                holder.viewBottam.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return bookingTimeSlotArrayList.size();
    }


    /**
     * Caches the two text views, the tap area and the four divider views of one row, so binding
     * does not repeat view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvBookingTimeSlot,tvBookingTimeSlotDay;
        private final View viewTop, viewBottam, viewLeft, viewRight;
        private final RelativeLayout rlMainTimeSlotSelect;


        private ViewHolder(View itemView) {
            super(itemView);
            tvBookingTimeSlot = itemView.findViewById(R.id.tvBookingTimeSlot);
            tvBookingTimeSlotDay = itemView.findViewById(R.id.tvBookingTimeSlotDay);
            viewTop = itemView.findViewById(R.id.viewTop);
            viewBottam = itemView.findViewById(R.id.viewBottam);
            viewLeft = itemView.findViewById(R.id.viewLeft);
            viewRight = itemView.findViewById(R.id.viewRight);
            rlMainTimeSlotSelect = itemView.findViewById(R.id.rlMainTimeSlotSelect);
        }
    }
}
