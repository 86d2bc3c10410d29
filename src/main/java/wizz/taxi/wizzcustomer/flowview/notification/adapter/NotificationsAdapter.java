/*
 * Renders exactly one notification row for one Booking in a RecyclerView, using the same
 * row_notification layout as the dialog. onBindViewHolder picks the title, button labels, bar tint
 * and visibility from getJobStatus(), then fills driver, vehicle and address fields. The row's
 * buttons call back into the host. Track opens a tracking or rating flow view, and Dismiss opens
 * the booking flow view through MapsActivity's MapHelper. Unlike the dialog, the row layout never
 * depends on which flow view is current.
 */
package wizz.taxi.wizzcustomer.flowview.notification.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.flowview.driverrating.DriverRatingFlowView;
import wizz.taxi.wizzcustomer.flowview.tracking.TrackingFlowView;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.view.DriverRatingImageView;

/**
 * Single-item adapter: every position binds the same Booking given at construction.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    /**
     * Used for strings, colours and photo loading, and cast to Activity and MapsActivity in the
     * click handlers, so Dismiss works only when it is a MapsActivity.
     */
    private final Context context;
    private final Booking booking;

    public NotificationsAdapter(Context context, Booking booking) {
        this.context = context;
        this.booking = booking;
    }

    @NonNull
    @Override
    public NotificationsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // without adding it to the parent; RecyclerView attaches it itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_notification,
                viewGroup, false);
        return new NotificationsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Statuses 2 to 5 start from a shared layout: Dismiss in black, Track, divider and pickup
        // shown, cancel text hidden and bar tint cleared. A status outside 2 to 7 skips both
        // branches and keeps the inflated defaults.
        if (booking.getJobStatus() == 2 || booking.getJobStatus() == 3 || booking.getJobStatus()
                == 4 || booking.getJobStatus() == 5) {
            holder.txtNotificationDismiss.setText(context.getString(R.string.dismiss));
            holder.txtNotificationDismiss.setTextColor(ContextCompat.getColor(context, R.color.black));

            holder.txt_notification_track.setText(context.getString(R.string.track));
            holder.viewVertical.setVisibility(View.VISIBLE);
            holder.txtNotificationPickup.setVisibility(View.VISIBLE);
            holder.txtCancelNotification.setVisibility(View.GONE);
            holder.img_horizontal_bar.setColorFilter(null);
            holder.txt_notification_track.setVisibility(View.VISIBLE);
            // Status 2 and status 3 differ only in their title string here.
            if (booking.getJobStatus() == 2 || booking.getJobStatus() == 3) {
                if (booking.getJobStatus() == 2) {
                    holder.txt_notification_title.setText(context.getString(R.string.notification_taxi_dispatched));
                } else {
                    holder.txt_notification_title.setText(context.getString(R.string.notification_taxi_arrived));
                }
            } else if (booking.getJobStatus() == 5) {
                holder.txt_notification_title.setText(context.getString(R.string.notification_job_complete));
                // Status 5 relabels Track as Rate, matching the status 5 branch of onTrackClick.
                holder.txt_notification_track.setText(context.getString(R.string.rate));
            } else if (booking.getJobStatus() == 4) {
                holder.txt_notification_title.setText(context.getString(R.string.notification_person_onboard));
                holder.viewVertical.setVisibility(View.GONE);
                holder.txtNotificationDismiss.setText(context.getString(R.string.ok));
                holder.txtNotificationDismiss.setTextColor(ContextCompat.getColor(context, R.color.nv_view_color));
                holder.txt_notification_track.setVisibility(View.GONE);
            }
        } else if (booking.getJobStatus() == 7 || booking.getJobStatus() == 6) {
            holder.txtNotificationDismiss.setText(context.getString(R.string.dismiss));
            holder.txt_notification_track.setText(context.getString(R.string.rebook));
            holder.txt_notification_title.setText(context.getString(R.string.notification_cancel));
            holder.rl_notification_detail.setVisibility(View.GONE);
            holder.txtCancelNotification.setVisibility(View.VISIBLE);
            holder.img_horizontal_bar.setColorFilter(ContextCompat.getColor(context, R.color.judo_red), PorterDuff.Mode.MULTIPLY);
            holder.viewVertical.setVisibility(View.VISIBLE);
            holder.txtNotificationDismiss.setTextColor(ContextCompat.getColor(context, R.color.black));
        }

        // Runs for every status and expects a driver with a photo, a tracking vehicle and both
        // addresses; the photo loader gets the driver id, the target view and the job id.
        booking.getDriver().getPhoto().getDriverPhoto(booking.getDriver().getId(), context, holder.imgNotificationDriverPhoto, booking.getJobId());
        holder.imgNotificationDriverPhoto.setText(String.valueOf(booking.getDriver().getRating()));
        holder.img_notification_vehicle_photo.setImageDrawable(booking.getDriverCarImage(context));
        holder.txt_notification_driverName.setText(booking.getDriver().getName());
        // Built as "make model, colour"; for example Ford, Focus, Blue gives "Ford Focus, Blue".
        holder.txt_notification_vehicle_detail.setText(booking.getTrackingVehicle().getMake() + " " +
                booking.getTrackingVehicle().getModel() + ", " + booking.getTrackingVehicle().getColour());
        holder.txt_notification_vehicleReg.setText(booking.getTrackingVehicle().getRegistration());
        holder.txtNotificationDestination.setText(booking.getAddresses().getToAddress().getAddressLine1());
        holder.txtNotificationPickup.setText(booking.getAddresses().getFromAddress().getAddressLine1());
        // Called only after every field is filled, including the rating text set just above.
        holder.imgNotificationDriverPhoto.setNotificationRatingText();

        holder.txtNotificationDismiss.setTag(position);
        // Both handlers act on the adapter's one booking, not on the row position.
        holder.txtNotificationDismiss.setOnClickListener(view -> onDismissClick());
        holder.txt_notification_track.setTag(position);
        holder.txt_notification_track.setOnClickListener(view -> onTrackClick());

    }

    /**
     * Opens tracking when isBookingPOB() or isBookingOnRouteOrArrived() is true; otherwise status
     * 5 opens rating. Either path requires the context to be an Activity for the cast.
     */
    private void onTrackClick() {
        if (booking.isBookingPOB() || booking.isBookingOnRouteOrArrived()) {
            new TrackingFlowView((Activity) context, booking).onCreateView();
        } else if (booking.getJobStatus() == 5) {
            new DriverRatingFlowView(booking, (Activity) context).onCreateView();
        }
    }

    /**
     * Requires the context to be a MapsActivity; Dismiss always leads back to the booking flow
     * view.
     */
    private void onDismissClick() {
        ((MapsActivity) context).getMapHelper().openBookingFlowView();
    }

    @Override
    public int getItemCount() {
        // Always one row, so position is always 0.
        return 1;
    }

    /**
     * Holds the row_notification child views, looked up once for each inflated row so binding does
     * not repeat findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView txt_notification_title, txt_notification_driverName, txt_notification_vehicle_detail, txt_notification_vehicleReg;
        final ImageView img_notification_vehicle_photo;
        final TextView txtNotificationDismiss;
        final TextView txt_notification_track;
        final RelativeLayout rl_notification_main;
        final RelativeLayout rl_notification_detail;
        final TextView txtNotificationDestination;
        final TextView txtNotificationPickup;
        final View viewVertical;
        final TextView txtCancelNotification;
        final ImageView img_horizontal_bar;
        final DriverRatingImageView imgNotificationDriverPhoto;

        private ViewHolder(View itemView) {
            super(itemView);
            txt_notification_title = itemView.findViewById(R.id.txtNotificationTitle);
            txt_notification_driverName = itemView.findViewById(R.id.txtNotificationDriverName);
            txt_notification_vehicle_detail = itemView.findViewById(R.id.txtNotificationVehicleDetail);
            txt_notification_vehicleReg = itemView.findViewById(R.id.txtNotificationVehicleReg);
            img_notification_vehicle_photo = itemView.findViewById(R.id.imgNotificationVehiclePhoto);
            txtNotificationDismiss = itemView.findViewById(R.id.txtNotificationDismiss);
            txt_notification_track = itemView.findViewById(R.id.txtNotificationTrack);
            rl_notification_main = itemView.findViewById(R.id.rlNotificationMain);
            rl_notification_detail = itemView.findViewById(R.id.rlNotificationDetail);
            imgNotificationDriverPhoto = itemView.findViewById(R.id.imgNotificationDriverPhoto);
            txtNotificationDestination = itemView.findViewById(R.id.txtNotificationDestination);
            viewVertical = itemView.findViewById(R.id.viewVertical);
            txtCancelNotification = itemView.findViewById(R.id.txtCancelNotification);
            img_horizontal_bar = itemView.findViewById(R.id.imgHorizontalBar);
            txtNotificationPickup = itemView.findViewById(R.id.txtNotificationPickup);
        }
    }

}
