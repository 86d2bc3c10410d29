/*
 * Screen listing the customer's active bookings, loaded from the app's booking SQL helper into an
 * ActiveBookingAdapter. While the screen is built, it publishes a static OnBookingUpdate callback
 * that forwards each changed Booking to the adapter on the UI thread. Leaving by back or next, or
 * destruction, clears that callback. Back returns to the booking screen through MapsActivity's map
 * helper.
 */
package wizz.taxi.wizzcustomer.flowview.activebookings;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.fcm.MyFirebaseMessagingService;
import wizz.taxi.wizzcustomer.flowview.FlowView;
import wizz.taxi.wizzcustomer.flowview.activebookings.adapter.ActiveBookingAdapter;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;

public class ActiveBookingsFlowView extends FlowView {

    private ImageView ivActiveBookingBack;
    private RecyclerView rvActiveBooking;
    private TextView tvActiveBookingNoRecords;
    private ActiveBookingAdapter activeBookingAdapter;
    private ImageView blureView;

    public ActiveBookingsFlowView(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        initViews();
        setupViews();
        // Assigned after initViews so the adapter already exists. It is posted to the UI thread
        // because the caller may run on another thread, and the null check covers an update that
        // arrives before any adapter is set.
        onBookingUpdate = booking -> getActivity().runOnUiThread(() ->{
            if(activeBookingAdapter != null)
                activeBookingAdapter.updateItem(booking);
        });

    }

    /**
     * Replaces the base teardown: only the static callback is cleared, so the base references and
     * the shared flow type are left as they were.
     */
    @Override
    public void onDestroy() {
        onBookingUpdate = null;
    }

    private void setupViews() {
        ivActiveBookingBack.setOnClickListener(view -> previousFlowView());
    }

    private void initViews() {
        ivActiveBookingBack = findViewById(R.id.ivActiveBookingBack);
        rvActiveBooking = findViewById(R.id.rvActiveBooking);
        tvActiveBookingNoRecords = findViewById(R.id.tvActiveBookingNoRecords);
        blureView = findViewById(R.id.blureView);
        rvActiveBooking.setHasFixedSize(true);
        rvActiveBooking.setLayoutManager(new LinearLayoutManager(getActivity()));
        updateAdapter();
    }

    @Override
    public void previousFlowView() {
        ((MapsActivity)getActivity()).getMapHelper().openBookingFlowView();
        onBookingUpdate = null;
    }

    @Override
    public void nextFlowView() {
        onBookingUpdate = null;
    }

    private void updateAdapter() {
        rvActiveBooking.setAdapter(getActiveBookingAdapter());
    }

    /**
     * The no-records label shows only for a non-null empty list; a null list hides it. The label
     * and the blur view go to the adapter so its cancel handling can use them.
     */
    private ActiveBookingAdapter getActiveBookingAdapter() {
        List<Booking> activeBookings = MyApplication.getInstance().getBookingSQLHelper().getActiveBookings();
        if (activeBookings != null && activeBookings.size() == 0) {
            tvActiveBookingNoRecords.setVisibility(View.VISIBLE);
        } else {
            tvActiveBookingNoRecords.setVisibility(View.GONE);
        }
        activeBookingAdapter = new ActiveBookingAdapter(getActivity(), activeBookings, tvActiveBookingNoRecords, blureView);
        return activeBookingAdapter;
    }

    @Override
    public ViewGroup createMainFlowView() {
        return (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.flow_view_active_bookings, null);
    }

    @Override
    public int createFlowViewType() {
        return FlowViewType.MY_ACTIVE_BOOKINGS;
    }

    /**
     * Static, so the current screen's callback is reachable from anywhere without a reference to
     * the screen; it keeps this instance and its activity alive until cleared.
     */
    public static MyFirebaseMessagingService.OnBookingUpdate onBookingUpdate;
}
