/*
 * Base for screens that take turns in one holder layout, R.id.fl_flow_view_holder. The constructor
 * binds the activity and holder through onCreate. onCreateView empties the holder, inflates the
 * subclass layout from createMainFlowView, stores the subclass's createFlowViewType in a static
 * shared by all instances, and adds the layout. Detaching that layout from the window calls
 * onDestroy, which drops the references and, in this base version, sets the shared type back to
 * UNKNOWN.
 */
package wizz.taxi.wizzcustomer.flowview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.fcm.MyFirebaseMessagingService;
import wizz.taxi.wizzcustomer.flowview.interfaces.IFlowView;
import wizz.taxi.wizzcustomer.flowview.notification.NotificationDialogClass;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;

public abstract class FlowView implements IFlowView {


    @Retention(RetentionPolicy.SOURCE)
    public @interface FlowViewType{
        int UNKNOWN = -1;
        int BOOKING = 1;
        int TRACK_BOOKING = 2;
        int DRIVER_RATING = 3;
        int MY_ACTIVE_BOOKINGS = 4;
        int NOTIFICATIONS = 5;
        int POINT_ON_MAP = 6;
        int CONFIRM_ADDRESS = 7;
    }

    private ViewGroup mainFlowView;
    private Activity activity;
    private ViewGroup rootView;
    private NotificationDialogClass notificationDialogClass;

    /**
     * Static, so it names the type of whichever instance last ran onCreateView; the base onDestroy
     * of any instance resets it to UNKNOWN.
     */
    private static int flowViewType;

    public static int getCurrentFlowTypeView(){
        return flowViewType;
    }

    protected FlowView(Activity activity){
        onCreate(activity);
    }



    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
        this.rootView = getActivity().findViewById(R.id.fl_flow_view_holder);
        MyFirebaseMessagingService.OnBookingUpdate onBookingUpdate = booking -> onBookingUpdateReceived(booking);
    }

    @Override
    public void onCreateView() {
        // Clearing first means a repeated call cannot stack two layouts in the holder. Clearing
        // this view's own layout runs onDestroy, so the activity and holder are taken up again.
        Activity activity = getActivity();
        onDestroyView();
        onCreate(activity);
        this.mainFlowView = createMainFlowView();
        // Set only after the holder was cleared: clearing detaches the previous screen, and a base
        // onDestroy on that screen resets the type to UNKNOWN, so setting it earlier could be
        // undone at once.
        flowViewType = createFlowViewType();
        this.mainFlowView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Ties teardown to removal from the holder, so replacing this screen with another
                // releases its activity and layout references.
                onDestroy();
            }
        });
        rootView.addView(mainFlowView);

    }

    @Override
    public void onDestroyView() {
        if(mainFlowView != null)
            mainFlowView.removeAllViews();
        // Held here, as removing this view's own layout nulls the field through onDestroy.
        ViewGroup rootView = this.rootView;
        if(rootView != null){
            rootView.removeView(mainFlowView);
            rootView.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        activity = null;
        rootView = null;
        mainFlowView = null;
        flowViewType = FlowViewType.UNKNOWN;
    }

    public void onResume(){}

    @Override
    public ViewGroup getMainFlowView() {
        return mainFlowView;
    }

    /**
     * Searches only inside this screen's own layout, so onCreateView must have run first; after
     * onDestroy nulls the layout, this call throws.
     */
    protected <T extends View> T findViewById(int id){
        return getMainFlowView().findViewById(id);
    }

    protected Activity getActivity(){
        return activity;
    }

    /**
     * Posts to the UI thread and dismisses this view's previous notification dialog if it is still
     * showing, so a new update replaces the old dialog instead of stacking on it.
     */
    private void onBookingUpdateReceived(Booking booking){
        getActivity().runOnUiThread(() -> {
            if (notificationDialogClass != null) {
                if (notificationDialogClass.isShowing())
                    notificationDialogClass.dismiss();
            }
            displayNoti(booking);
        });
    }

    private void displayNoti(Booking booking) {
        notificationDialogClass = new NotificationDialogClass(activity, booking);
        notificationDialogClass.setCanceledOnTouchOutside(false);
        notificationDialogClass.show();
    }

}
