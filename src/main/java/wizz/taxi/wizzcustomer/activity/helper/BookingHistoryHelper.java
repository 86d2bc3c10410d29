/*
 * Lists all locally stored bookings, newest first, grouped under a header for each day. Bookings
 * are read from the booking database and sorted by future date in descending order. They are then
 * grouped by formatted day text and flattened into alternating header and event items for the
 * adapter. An empty result hides the list and shows the no-record text instead.
 */
package wizz.taxi.wizzcustomer.activity.helper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.BookingHistoryActivity;
import wizz.taxi.wizzcustomer.adapter.BookingHistoryAdapter;
import wizz.taxi.wizzcustomer.adapter.EventItem;
import wizz.taxi.wizzcustomer.adapter.HeaderItem;
import wizz.taxi.wizzcustomer.adapter.ListItem;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.util.DateUtils;
import wizz.taxi.wizzcustomer.util.StatusBarUtil;

public class BookingHistoryHelper extends ActivityHelper {

    private ImageView ivHeaderBack;
    private RecyclerView rvBookingHistory;
    private TextView tvBookingNoRecord;

    public BookingHistoryHelper(Activity activity) {
        super(activity);
        StatusBarUtil.setStatusBar(activity, false);
        setUpBookingHistoryView();
        setUpFields();
    }

    private void setUpFields() {
        ivHeaderBack.setOnClickListener(getOnBackClickListener());
    }

    private View.OnClickListener getOnBackClickListener() {
        return view -> {
            if (getActivity() instanceof BookingHistoryActivity) {
                ((BookingHistoryActivity) getActivity()).onNavigationToBack();
            }
        };
    }

    private void setUpBookingHistoryView() {

        rvBookingHistory = findViewById(R.id.rvBookingHistory);
        tvBookingNoRecord = findViewById(R.id.tvBookingNoRecord);
        ivHeaderBack = findViewById(R.id.ivHeaderBack);
        // Fixed size tells the RecyclerView that its own size does not change with adapter
        // content, which skips relayout on item changes.
        rvBookingHistory.setHasFixedSize(true);
        rvBookingHistory.setLayoutManager(new LinearLayoutManager(getActivity()));

        updateAdapter();
    }

    private void updateAdapter() {
        BookingHistoryAdapter adapter = getBookingHistoryAdapter();
        rvBookingHistory.setAdapter(adapter);
    }

    private BookingHistoryAdapter getBookingHistoryAdapter() {

        List<Booking> bookings = MyApplication.getInstance().getBookingSQLHelper().getAllBookings();

        //sorting reversely
        Collections.sort(bookings, (o1, o2) -> o2.getFutureDate().compareTo(o1.getFutureDate()));

        LinkedHashMap<String, List<Booking>> groupedHashMap = toMap(bookings);

        List<ListItem> listItems = new ArrayList<>();

        // Each day adds two items, a header and one event item holding all of that day's bookings,
        // so bookings on three days give six items.
        for (String date : groupedHashMap.keySet()) {
            listItems.add(new HeaderItem(date));
            listItems.add(new EventItem(groupedHashMap.get(date)));
        }
        // The list is empty only when there are no bookings, since every group adds two items.
        if (listItems.size() <= 0) {
            rvBookingHistory.setVisibility(View.GONE);
            tvBookingNoRecord.setVisibility(View.VISIBLE);
        } else {
            rvBookingHistory.setVisibility(View.VISIBLE);
            tvBookingNoRecord.setVisibility(View.GONE);
        }
        return new BookingHistoryAdapter(getActivity(), listItems);
    }

    private LinkedHashMap<String, List<Booking>> toMap(List<Booking> bookings) {

        // LinkedHashMap keeps keys in insertion order, so days appear in the order of the sorted
        // bookings, and each day's bookings keep that order too.
        LinkedHashMap<String, List<Booking>> map = new LinkedHashMap<String, List<Booking>>();

        for (Booking item : bookings) {
            // Bookings whose future dates format to the same day text share one list; the time of
            // day is not part of the key.
            List<Booking> list = map.get
                    (String.valueOf(DateUtils.convertDateToString
                            (item.getFutureDate(), "EEE, MMMM dd, yyyy")));
            if (list == null) {
                list = new ArrayList<>();
                map.put(String.valueOf(DateUtils.convertDateToString
                        (item.getFutureDate(), "EEE, MMMM dd, yyyy")), list);
            }
            list.add(item);
        }
        return map;
    }

    @Override
    public void dispose() {
        rvBookingHistory = null;
    }
}
