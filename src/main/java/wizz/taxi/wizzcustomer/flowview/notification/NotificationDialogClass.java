/*
 * Shows a one-off dialog for a change in one booking's state, built from the Booking passed in and
 * laid out with R.layout.row_notification. onCreate picks the title, button labels, colours and
 * which panels show from getJobStatus(), reading the static FlowView.getCurrentFlowTypeView() for
 * some statuses, and then fills driver, vehicle and address fields whatever the status. onClick
 * routes the two buttons. Dismiss may refresh or reopen the booking screen. The second button
 * opens tracking, rating or a rebook, either in place when the host is MapsActivity or by starting
 * MapsActivity with the booking as an extra. Status 4 also writes into the shared MyBooking
 * singleton, and the rebook path changes the passed Booking before storing it there.
 */
package wizz.taxi.wizzcustomer.flowview.notification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Objects;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.flowview.FlowView;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.BookingFlowView;
import wizz.taxi.wizzcustomer.flowview.driverrating.DriverRatingFlowView;
import wizz.taxi.wizzcustomer.flowview.tracking.TrackingFlowView;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.driver.Driver;
import wizz.taxi.wizzcustomer.pojo.vehicle.Vehicle;
import wizz.taxi.wizzcustomer.view.DriverRatingImageView;

/**
 * Dialog bound to one Booking and its host Activity; it is also its own click listener for the
 * Track and Dismiss buttons.
 */
public class NotificationDialogClass extends Dialog implements View.OnClickListener {

    /**
     * Host activity, used for strings, colours and photo loading, and for deciding whether
     * navigation happens in place (MapsActivity) or through a new Intent.
     */
    private final Activity context;
    public Dialog dialog;
    /**
     * Booking whose getJobStatus() drives both the layout in onCreate and the routing in onClick;
     * the rebook path in onClick changes this object in place.
     */
    private final Booking booking;

    /**
     * The Activity is handed to Dialog as its Context, so the dialog window is tied to that
     * activity.
     */
    public NotificationDialogClass(Activity context, Booking booking) {
        super(context);
        this.context = context;
        this.booking = booking;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window background so only the row layout's own drawing shows; requireNonNull
        // throws if the dialog has no window.
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.row_notification);
        TextView txt_notification_title = findViewById(R.id.txtNotificationTitle);
        TextView txt_notification_driverName = findViewById(R.id.txtNotificationDriverName);
        TextView txt_notification_vehicle_detail = findViewById(R.id.txtNotificationVehicleDetail);
        TextView txt_notification_vehicleReg = findViewById(R.id.txtNotificationVehicleReg);
        ImageView img_notification_vehicle_photo = findViewById(R.id.imgNotificationVehiclePhoto);
        TextView txtNotificationDismiss = findViewById(R.id.txtNotificationDismiss);
        TextView txtNotificationTrack = findViewById(R.id.txtNotificationTrack);
        RelativeLayout rl_notification_main = findViewById(R.id.rlNotificationMain);
        RelativeLayout rl_notification_detail = findViewById(R.id.rlNotificationDetail);
        DriverRatingImageView imgNotificationDriverPhoto = findViewById(R.id.imgNotificationDriverPhoto);
        TextView txtNotificationDestination = findViewById(R.id.txtNotificationDestination);
        View viewVertical = findViewById(R.id.viewVertical);
        TextView txtCancelNotification = findViewById(R.id.txtCancelNotification);
        ImageView imgHorizontalBar = findViewById(R.id.imgHorizontalBar);
        TextView txtNotificationPickup = findViewById(R.id.txtNotificationPickup);

        // Status 0 gets a single OK button in nv_view_color (Track and the divider hidden), no
        // driver and vehicle panel, and the waiting message in the cancel-text slot at 15 sp.
        if (booking.getJobStatus() == 0) {
            txt_notification_title.setText(context.getString(R.string.notification_job_waiting));
            viewVertical.setVisibility(View.GONE);
            txtNotificationDismiss.setText(context.getString(R.string.ok));
            txtNotificationDismiss.setTextColor(ContextCompat.getColor(context, R.color.nv_view_color));
            txtNotificationTrack.setVisibility(View.GONE);
            rl_notification_detail.setVisibility(View.GONE);
            txtCancelNotification.setVisibility(View.VISIBLE);
            txtCancelNotification.setTextSize(15);
            txtCancelNotification.setText(context.getString(R.string.notification_job_waiting_message));
        } else if (booking.getJobStatus() == 2 || booking.getJobStatus() == 3 || booking.getJobStatus() == 4 ||
                booking.getJobStatus() == 5) {
            // Statuses 2 to 5 share one base: Dismiss in black, Track, divider and pickup shown,
            // cancel text hidden, bar tint cleared. The inner checks then change only the title
            // and, in some cases, the buttons.
            txtNotificationDismiss.setText(context.getString(R.string.dismiss));
            txtNotificationDismiss.setTextColor(ContextCompat.getColor(context, R.color.black));

            txtNotificationTrack.setText(context.getString(R.string.track));
            viewVertical.setVisibility(View.VISIBLE);
            txtNotificationPickup.setVisibility(View.VISIBLE);
            txtCancelNotification.setVisibility(View.GONE);
            imgHorizontalBar.setColorFilter(null);
            txtNotificationTrack.setVisibility(View.VISIBLE);
            if (booking.getJobStatus() == 2) {
                txt_notification_title.setText(context.getString(R.string.notification_taxi_dispatched));
            } else if (booking.getJobStatus() == 3) {
                // For status 3, when the host is MapsActivity and the current flow view is
                // TRACK_BOOKING, Track and the divider are hidden and Dismiss becomes OK in
                // nv_view_color; every other case keeps both buttons.
                if (getActivity() instanceof MapsActivity) {
                    if (FlowView.getCurrentFlowTypeView() == FlowView.FlowViewType.TRACK_BOOKING) {
                        txtNotificationTrack.setVisibility(View.GONE);
                        viewVertical.setVisibility(View.GONE);
                        txtNotificationDismiss.setText(context.getString(R.string.ok));
                        txtNotificationDismiss.setTextColor(ContextCompat.getColor(context, R.color.nv_view_color));
                    }
                }
                txt_notification_title.setText(context.getString(R.string.notification_taxi_arrived));
            } else if (booking.getJobStatus() == 5) {
                txt_notification_title.setText(context.getString(R.string.notification_job_complete));
                // Status 5 relabels the Track button as Rate; onClick sends status 5 to
                // DriverRatingFlowView instead of tracking.
                txtNotificationTrack.setText(context.getString(R.string.rate));
            } else if (booking.getJobStatus() == 4) {
                // Writes status 4 into the booking held by the MyBooking singleton so that readers
                // of that shared booking see it too; MyBooking is expected to hold a booking
                // already.
                MyBooking.getInstance().getBooking().setJobStatus(4);
                txt_notification_title.setText(context.getString(R.string.notification_person_onboard));
                // Same collapse to one OK button as status 3 when the user is already on the
                // tracking screen.
                if (getActivity() instanceof MapsActivity) {
                    if (FlowView.getCurrentFlowTypeView() == FlowView.FlowViewType.TRACK_BOOKING) {
                        viewVertical.setVisibility(View.GONE);
                        txtNotificationDismiss.setText(context.getString(R.string.ok));
                        txtNotificationDismiss.setTextColor(ContextCompat.getColor(context, R.color.nv_view_color));
                        txtNotificationTrack.setVisibility(View.GONE);
                    }
                }
            }
        } else if (booking.getJobStatus() == 7) {
            // Status 7 turns Track into Rebook, hides the driver panel, shows the cancel text and
            // tints the horizontal bar red with PorterDuff MULTIPLY.
            txtNotificationDismiss.setText(context.getString(R.string.dismiss));
            txtNotificationTrack.setText(context.getString(R.string.rebook));
            txt_notification_title.setText(context.getString(R.string.notification_cancel));
            rl_notification_detail.setVisibility(View.GONE);
            txtCancelNotification.setVisibility(View.VISIBLE);
            imgHorizontalBar.setColorFilter(ContextCompat.getColor(context, R.color.judo_red),
                    PorterDuff.Mode.MULTIPLY);
            viewVertical.setVisibility(View.VISIBLE);
            txtNotificationDismiss.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else if (booking.getJobStatus() == 6) {
            // Status 6 differs from status 7 only in its title string.
            txtNotificationDismiss.setText(context.getString(R.string.dismiss));
            txtNotificationTrack.setText(context.getString(R.string.rebook));
            txt_notification_title.setText(context.getString(R.string.notification_noshow));
            rl_notification_detail.setVisibility(View.GONE);
            txtCancelNotification.setVisibility(View.VISIBLE);
            imgHorizontalBar.setColorFilter(ContextCompat.getColor(context, R.color.judo_red),
                    PorterDuff.Mode.MULTIPLY);
            viewVertical.setVisibility(View.VISIBLE);
            txtNotificationDismiss.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        // Runs for every status, including any that no branch above matched, whose labels then
        // keep the layout defaults. It expects the booking to carry a driver with a photo, a
        // tracking vehicle and both addresses; the photo loader is given the driver id, the target
        // view and the job id.
        booking.getDriver().getPhoto().getDriverPhoto(booking.getDriver().getId(), context, imgNotificationDriverPhoto,
                booking.getJobId());
        // The rating is set as text on the driver photo view; setNotificationRatingText is called
        // only after every field below is filled.
        imgNotificationDriverPhoto.setText(String.valueOf(booking.getDriver().getRating()));
        img_notification_vehicle_photo.setImageDrawable(booking.getDriverCarImage(context));
        txt_notification_driverName.setText(booking.getDriver().getName());
        // Make and model are joined with one space, so "Ford" and "Focus" give "Ford Focus";
        // unlike NotificationsAdapter, the colour is not appended.
        txt_notification_vehicle_detail.setText(booking.getTrackingVehicle().getMake() + " " +
                booking.getTrackingVehicle().getModel());
        txt_notification_vehicleReg.setText(booking.getTrackingVehicle().getRegistration());
        txtNotificationDestination.setText(booking.getAddresses().getToAddress().getAddressLine1());
        txtNotificationPickup.setText(booking.getAddresses().getFromAddress().getAddressLine1());

        imgNotificationDriverPhoto.setNotificationRatingText();

        // Only Track and Dismiss get listeners, and both go to onClick, which tells them apart by
        // view id.
        txtNotificationTrack.setOnClickListener(this);
        txtNotificationDismiss.setOnClickListener(this);
    }

    /**
     * Returns the host passed at construction; used for the instanceof MapsActivity checks.
     */
    private Activity getActivity() {
        return context;
    }

    /**
     * Routes the two button taps by view id; every path ends by closing the dialog with dismiss().
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtNotificationDismiss:
                // From a host that is not MapsActivity, Dismiss only closes the dialog. On the
                // BOOKING flow view it refreshes the active-booking button. On TRACK_BOOKING,
                // statuses 5 and 0 switch back to the booking flow view and other statuses stay on
                // tracking.
                if (getActivity() instanceof MapsActivity) {
                    if (FlowView.getCurrentFlowTypeView() == FlowView.FlowViewType.BOOKING)
                        ((MapsActivity) context).getMapHelper().getBookingFlowView().initActiveBookingButton();
                    else if (FlowView.getCurrentFlowTypeView() == FlowView.FlowViewType.TRACK_BOOKING) {
                        if (booking.getJobStatus() == 5 || booking.getJobStatus() == 0) {
                            ((MapsActivity) context).getMapHelper().openBookingFlowView();
                        }
                    }

                }
                dismiss();
                break;
            case R.id.txtNotificationTrack:
                // Statuses 2 and 3 open tracking. If the host is MapsActivity, a TrackingFlowView
                // is built and shown directly. Otherwise MapsActivity is started with the booking
                // under "bookingBean" and openTrackingFlowView set to true, which needs Booking to
                // be Serializable or Parcelable for putExtra.
                if (booking.getJobStatus() == 2 || booking.getJobStatus() == 3) {
                    if (getActivity() instanceof MapsActivity) {
                        new TrackingFlowView(context, booking).onCreateView();
                    } else {
                        context.startActivity(new Intent(context, MapsActivity.class)
                                .putExtra("bookingBean", booking).putExtra("openTrackingFlowView", true));
                    }
                } else if (booking.getJobStatus() == 5) {
                    // Status 5 opens the rating flow; from another host, MapsActivity gets the
                    // booking plus isFromNotification set to true instead of openTrackingFlowView.
                    if (getActivity() instanceof MapsActivity) {
                        new DriverRatingFlowView(booking, context).onCreateView();
                    } else {
                        context.startActivity(new Intent(context, MapsActivity.class)
                                .putExtra("bookingBean", booking).putExtra("isFromNotification", true));
                    }
                } else if (booking.getJobStatus() == 4) {
                    // Status 4 takes the same route as 2 and 3. On the TRACK_BOOKING screen
                    // onCreate hid this button, so the tap comes from other screens or hosts.
                    if (getActivity() instanceof MapsActivity) {
                        new TrackingFlowView(context, booking).onCreateView();
                    } else {
                        context.startActivity(new Intent(context, MapsActivity.class)
                                .putExtra("bookingBean", booking).putExtra("openTrackingFlowView", true));
                    }
                } else if (booking.getJobStatus() == 7 || booking.getJobStatus() == 6) {
                    // Rebook keeps the addresses and other trip fields but clears job id, driver,
                    // vehicle and return date. MyBooking is set before BookingFlowView is opened
                    // through MapHelper (which keeps it) and onRebook runs.
                    booking.setJobId(0);
                    // Empty built objects replace the driver and vehicle, so later getDriver() and
                    // getTrackingVehicle() calls return objects, not null.
                    booking.setDriver(new Driver.Builder().build());
                    booking.setTrackingVehicle(new Vehicle.Builder().build());
                    booking.setReturnDate(null);
                    MyBooking.getInstance().setBooking(booking);
                    // onRebook runs on the same BookingFlowView instance that openBookingFlowView
                    // returns, so it acts on the screen just opened.
                    BookingFlowView bookingFlowView = ((MapsActivity) context).getMapHelper().openBookingFlowView();
                    bookingFlowView.onRebook();
                }
                dismiss();
                break;
        }
        dismiss();
    }
}
