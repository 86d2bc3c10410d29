/*
 * Shows one booking's notifications as a RecyclerView screen inside the map activity's flow views.
 * onCreateView first runs FlowView's setup, then looks up the list, gives it a vertical
 * LinearLayoutManager and binds a fresh NotificationsAdapter built from the stored booking. The
 * adapter itself handles the row's button taps. Going back opens the booking flow view through the
 * MapsActivity's MapHelper.
 */
package wizz.taxi.wizzcustomer.flowview.notification;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.flowview.FlowView;
import wizz.taxi.wizzcustomer.flowview.notification.adapter.NotificationsAdapter;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;

public class NotificationFlowView extends FlowView {

    /**
     * Booking passed unchanged to each adapter this screen creates.
     */
    private final Booking booking;
    private RecyclerView rvNotifications;

    public NotificationFlowView(Activity activity, Booking booking) {
        super(activity);
        this.booking = booking;
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        initViews();
        setupViews();
    }

    private void initViews() {
        rvNotifications = findViewById(R.id.rvNotifications);
        // Fixed size tells RecyclerView that item changes do not resize the list, which holds for
        // the adapter's single row.
        rvNotifications.setHasFixedSize(true);
        rvNotifications.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is attached only after the layout manager is set.
        updateAdapter();
    }

    private void setupViews() {

    }

    /**
     * Moving forward from this screen does nothing.
     */
    @Override
    public void nextFlowView() {

    }

    /**
     * Requires the host activity to be a MapsActivity for the cast; going back always returns to
     * the booking flow view.
     */
    @Override
    public void previousFlowView() {
        ((MapsActivity) getActivity()).getMapHelper().openBookingFlowView();
    }

    private void updateAdapter() {
        rvNotifications.setAdapter(getNotificationAdapter());
    }

    private NotificationsAdapter getNotificationAdapter() {
        return new NotificationsAdapter(getActivity(), booking);
    }

    @Override
    public int createFlowViewType() {
        // The type constant FlowView compares against when tracking which screen is current.
        return FlowViewType.NOTIFICATIONS;
    }

    @Override
    public ViewGroup createMainFlowView() {
        // Inflating with a null parent means the root's layout_ attributes from XML are not
        // applied at this point.
        return (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.flow_view_notifications, null);
    }
}
