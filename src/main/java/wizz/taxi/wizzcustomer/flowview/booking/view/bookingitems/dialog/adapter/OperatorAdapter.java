/*
 * Lists the companies available for the booking in progress and marks the chosen one. The
 * selection is not held in the adapter but in the booking stored in the MyBooking singleton. A tap
 * writes the company there and rebinds all rows. Each bind then compares its company with the
 * stored one to style the row bold, larger and blue, or plain grey.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.pojo.appconfig.Company;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;

public class OperatorAdapter extends RecyclerView.Adapter<OperatorAdapter.ViewHolder> {
    private final Activity context;
    private final ArrayList<Company> bookingOperatorArrayList;


    /**
     * The list may hold null entries, which are left unbound, but it must not be null since
     * getItemCount reads its size.
     */
    public OperatorAdapter(Activity context, ArrayList<Company> bookingOperatorArrayList) {
        this.context = context;
        this.bookingOperatorArrayList = bookingOperatorArrayList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        //You must use the LayoutInflater of the parents Contexts, and call attachToRoot false,
        //in order for margins to be layed out as expected in the child.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_operator, viewGroup, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(OperatorAdapter.ViewHolder holder, final int position) {
        if (bookingOperatorArrayList != null) {
            if (bookingOperatorArrayList.get(position) != null) {
                holder.tvOperatorItem.setText(bookingOperatorArrayList.get(position).getCompanyName());
                // The tap stores the company on the shared booking and rebinds all rows, so the
                // old choice loses its styling and the new one gains it.
                holder.tvOperatorItem.setOnClickListener(view -> {
                    setCompanyForJob(bookingOperatorArrayList.get(position));
                    notifyDataSetChanged();
                });
                // The match uses Company.equals against the booking's company. A null stored
                // company matches no row. Both branches set typeface, size and colour so recycled
                // rows do not keep the previous styling.
                if (bookingOperatorArrayList.get(position).equals(getCompanyForJob())) {
                    holder.tvOperatorItem.setTypeface(null, Typeface.BOLD);
                    holder.tvOperatorItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    holder.tvOperatorItem.setTextColor(ContextCompat.getColor(context, R.color.colorBlue));
                } else {
                    holder.tvOperatorItem.setTypeface(null, Typeface.NORMAL);
                    holder.tvOperatorItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    holder.tvOperatorItem.setTextColor(ContextCompat.getColor(context,R.color.dark_gray));
                }


            }
        }
    }

    /**
     * Read from the singleton on each bind, so a company set elsewhere on the booking shows after
     * the next rebind.
     */
    private Company getCompanyForJob() {

        return MyBooking.getInstance().getBooking().getCompanyForJob();
    }

    /**
     * Read, change and store back, so the shared booking holds the new company for the rest of the
     * booking flow.
     */
    private void setCompanyForJob(Company companyJobModel) {
        Booking booking = MyBooking.getInstance().getBooking();
        booking.setCompanyForJob(companyJobModel);
        MyBooking.getInstance().setBooking(booking);
    }

    @Override
    public int getItemCount() {
        return bookingOperatorArrayList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvOperatorItem;


        private ViewHolder(View itemView) {
            super(itemView);
            tvOperatorItem = itemView.findViewById(R.id.tvOperatorItem);

        }
    }
}
