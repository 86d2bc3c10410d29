/*
 * Binds active bookings to rows of a RecyclerView. Each row shows one Booking's estimated price,
 * time, addresses, payment type, driver, vehicle and priority. Its job status chooses which info
 * block appears and which of the Track, Cancel and Share actions are offered. The list given to
 * the constructor is held and changed in place: updateItem replaces or drops a booking when a
 * status push arrives, and a confirmed, successful cancel removes one. When either leaves the list
 * empty, the MapsActivity map helper reopens the booking screen, so the context must be a
 * MapsActivity.
 */
package wizz.taxi.wizzcustomer.flowview.activebookings.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.api.calls.ServerCallCancelBooking;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.activebookings.dialog.CancelActiveBookingDialogClass;
import wizz.taxi.wizzcustomer.flowview.tracking.TrackingFlowView;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.progressdialog.ProgressDialog;
import wizz.taxi.wizzcustomer.view.DriverRatingImageView;

public class ActiveBookingAdapter extends RecyclerView.Adapter<ActiveBookingAdapter.ViewHolder> {

    final Context context;
    /**
     * The same list the caller passed, changed in place by updateItem and the cancel callback; the
     * positions captured by bound listeners index into it.
     */
    final List<Booking> resultList;
    final TextView tvActiveBookingNoRecords;

    /**
     * Handed to each cancel dialog this adapter creates.
     */
    private final ImageView blureView;

    public ActiveBookingAdapter(Context context, List<Booking> resultList, TextView tvActiveBookingNoRecords, ImageView blureView) {
        this.context = context;
        this.resultList = resultList;
        this.tvActiveBookingNoRecords = tvActiveBookingNoRecords;
        this.blureView = blureView;
    }

    /**
     * Looks up each row's views once per inflated row, so rebinding only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgVehiclePhoto;
        final TextView txtDriverName;
        final TextView txtActiveBookingCancel;
        final TextView txtActiveBookingTrack;
        final LinearLayout llActiveBookingShare;
        final LinearLayout llBookingInfo;
        final RelativeLayout rlDriverInfo;
        final DriverRatingImageView imgDriverPhoto;
        final TextView txtPriority;
        final ImageView imgPriority;
        final TextView txtJobStatus;
        final ImageView ivPaymentType;
        final TextView txtPickup;
        final TextView txtDestination;
        final TextView txtVehicleDetail;
        final TextView txtVehicleReg;
        final TextView tvActiveBookingCost;
        final TextView tvActiveBookingTime;
        final View viewVertical;
        final ImageView imgVehicleIcon;


        private ViewHolder(View v) {
            super(v);
            imgVehiclePhoto = v.findViewById(R.id.imgVehiclePhoto);
            txtDriverName = v.findViewById(R.id.txtDriverName);
            txtActiveBookingCancel = v.findViewById(R.id.txtActiveBookingCancel);
            txtActiveBookingTrack = v.findViewById(R.id.txtActiveBookingTrack);
            llActiveBookingShare = v.findViewById(R.id.llActiveBookingShare);
            llBookingInfo = v.findViewById(R.id.llBookingInfo);
            rlDriverInfo = v.findViewById(R.id.rlDriverInfo);
            imgDriverPhoto = v.findViewById(R.id.imgDriverPhoto);
            txtPriority = v.findViewById(R.id.txtPriority);
            imgPriority = v.findViewById(R.id.imgPriority);
            txtJobStatus = v.findViewById(R.id.txtJobStatus);
            ivPaymentType = v.findViewById(R.id.ivPaymentType);
            txtPickup = v.findViewById(R.id.txtPickup);
            txtDestination = v.findViewById(R.id.txtDestination);
            txtVehicleDetail = v.findViewById(R.id.txtVehicleDetail);
            txtVehicleReg = v.findViewById(R.id.txtVehicleReg);
            imgVehicleIcon = v.findViewById(R.id.imgVehicleIcon);
            tvActiveBookingCost = v.findViewById(R.id.tvActiveBookingCost);
            tvActiveBookingTime = v.findViewById(R.id.tvActiveBookingTime);
            viewVertical = v.findViewById(R.id.viewVertical);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so its layout params apply, but not attached; RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_active_booking_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        // A null list or a null entry leaves the recycled row showing whatever it last displayed.
        if (resultList == null || resultList.get(pos) == null)
            return;

        Spannable spanTxt = new SpannableString(Html.fromHtml(context.getResources().getString(R.string.est, resultList.get(pos).getPrice())));
        // Colours the last three characters of the formatted estimate dark gray; for a
        // 12-character text that is characters 9 to 11. Text shorter than three characters gives a
        // negative start, and setSpan then throws.
        spanTxt.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.dark_gray)), spanTxt.length() - 3, spanTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tvActiveBookingCost.setText(spanTxt);
        holder.tvActiveBookingTime.setText(resultList.get(pos).getBookingTimeAsString());
        holder.txtPickup.setText(resultList.get(pos).getAddresses().getFromAddress().getAddressLine1());
        holder.txtDestination.setText(resultList.get(pos).getAddresses().getToAddress().getAddressLine1());
        holder.ivPaymentType.setImageDrawable(resultList.get(pos).getPaymentMethod().getPaymentDrawable(context));
        holder.txtDriverName.setText(resultList.get(pos).getDriver().getName());
        holder.txtVehicleDetail.setText(resultList.get(pos).getTrackingVehicle().getMake() + " " + resultList.get(pos).getTrackingVehicle().getModel());
        holder.txtVehicleReg.setText(resultList.get(pos).getTrackingVehicle().getRegistration());
        // The driver photo is fetched by driver id and job id straight into the rating image view,
        // which then gets the rating as its text.
        resultList.get(pos).getDriver().getPhoto().getDriverPhoto(resultList.get(pos).getDriver().getId(), context, holder.imgDriverPhoto, resultList.get(pos).getJobId());
        holder.imgDriverPhoto.setText(String.valueOf(resultList.get(pos).getDriver().getRating()));
        holder.imgVehicleIcon.setImageResource(resultList.get(pos).getVehicleType().getResIDForImage(context, true));
        holder.imgVehiclePhoto.setImageDrawable(resultList.get(pos).getDriverCarImage(context));

        holder.imgDriverPhoto.setNotificationRatingText();

        // Status 0 shows the booking info block with a fixed awaiting-dispatch label. Every other
        // status shows the driver block and the booking's own short status message.
        if (resultList.get(pos).getJobStatus() == 0) {
            holder.txtJobStatus.setText(context.getString(R.string.awaitingdispatched));
            holder.llBookingInfo.setVisibility(View.VISIBLE);
            holder.rlDriverInfo.setVisibility(View.GONE);
        } else {
            holder.txtJobStatus.setText(resultList.get(pos).getShortJobStatusMessage());
            holder.llBookingInfo.setVisibility(View.GONE);
            holder.rlDriverInfo.setVisibility(View.VISIBLE);
        }

        holder.ivPaymentType.setImageDrawable(resultList.get(pos).getPaymentMethod().getPaymentDrawable(context));

        holder.imgVehiclePhoto.setImageDrawable(resultList.get(pos).getDriverCarImage(context));
        // The priority label comes from app-wide config and is the same for every row; only the
        // icon depends on this booking's priority.
        holder.txtPriority.setText(AppConfigInstance.getInstance().getAppConfig().getPayment().getPriority().getStringForPriority(context));
        holder.imgPriority.setImageDrawable(AppConfigInstance.getInstance().getAppConfig().getPayment().getPriority().getDrawableForPriority(context, resultList.get(pos).getPriority()));

        // Action visibility by status: 2 or 3 shows Track, Cancel, Share and the divider; 1 shows
        // Cancel only; 4 shows Track and Share but no Cancel or divider. Status 0 and any other
        // status fall to the last branch, which shows Cancel only. A status-4 row therefore cannot
        // be cancelled from here.
        if (resultList.get(pos).getJobStatus() == 2 || resultList.get(pos).getJobStatus() == 3) {
            holder.txtActiveBookingTrack.setVisibility(View.VISIBLE);
            holder.txtActiveBookingCancel.setVisibility(View.VISIBLE);
            holder.llActiveBookingShare.setVisibility(View.VISIBLE);
            holder.viewVertical.setVisibility(View.VISIBLE);
        } else if (resultList.get(pos).getJobStatus() == 1) {
            holder.txtActiveBookingTrack.setVisibility(View.GONE);
            holder.txtActiveBookingCancel.setVisibility(View.VISIBLE);
            holder.llActiveBookingShare.setVisibility(View.GONE);
            holder.viewVertical.setVisibility(View.GONE);
        } else if (resultList.get(pos).getJobStatus() == 4) {
            holder.txtActiveBookingTrack.setVisibility(View.VISIBLE);
            holder.txtActiveBookingCancel.setVisibility(View.GONE);
            holder.llActiveBookingShare.setVisibility(View.VISIBLE);
            holder.viewVertical.setVisibility(View.GONE);
        } else {
            holder.txtActiveBookingTrack.setVisibility(View.GONE);
            holder.txtActiveBookingCancel.setVisibility(View.VISIBLE);
            holder.llActiveBookingShare.setVisibility(View.GONE);
            holder.viewVertical.setVisibility(View.GONE);
        }

        // Reads the booking at the position captured at bind time, so it relies on the rows having
        // been rebound after any list change. The booking is stored in MyBooking before
        // TrackingFlowView is built, and that view's onCreateView clears the holder, replacing
        // this list screen.
        holder.txtActiveBookingTrack.setOnClickListener(view -> {
            MyBooking.getInstance().setBooking(resultList.get(pos));
            new TrackingFlowView((Activity) context, resultList.get(pos)).onCreateView();
        });

        // Bound to the Booking object rather than its position, so a later cancel removes that
        // booking even if the rows have shifted.
        holder.txtActiveBookingCancel.setOnClickListener(cancelBookingClick(resultList.get(pos)));

        // Shares the booking's tracking link as plain text through the system chooser.
        holder.llActiveBookingShare.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "You can track my taxi, using this URL " + resultList.get(pos).getTrackMyTaxi());
            context.startActivity(Intent.createChooser(intent, "Share via"));
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so in-place removals show up on the next notify.
        return resultList.size();
    }

    /**
     * Finds the first booking with the same job id by a linear scan. Statuses 5, 6 and 7 remove
     * it, and any other status replaces it in place. An unknown job id changes nothing but still
     * refreshes the list.
     */
    public void updateItem(Booking booking) {
        int index = -1;
        for (int i = 0; i < resultList.size(); i++) {
            if (resultList.get(i).getJobId() == booking.getJobId()) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // statuses 5, 6 and 7 drop the booking from the list
            if (booking.getJobStatus() == 5 || booking.getJobStatus() == 6 || booking.getJobStatus() == 7)
                resultList.remove(index);
            else
                resultList.set(index, booking);
        }
        // Rebinds every row, which also refreshes the positions captured by the Track and Share
        // listeners.
        notifyDataSetChanged();
        // Also fires when the list was already empty and the update matched nothing, for example a
        // push for a booking that is not shown on an empty screen.
        if (resultList.size() == 0) {
            ((MapsActivity)context).getMapHelper().openBookingFlowView();
        }
    }

    /**
     * Builds the Cancel handler: a confirmation dialog whose yes action calls the server. On
     * success, the booking is removed by equality and the rows are rebound. The screen then
     * returns to booking if none remain; otherwise the no-records label is hidden. Failure leaves
     * the list unchanged.
     */
    private View.OnClickListener cancelBookingClick(final Booking booking) {
        return view -> {
            CancelActiveBookingDialogClass cancelDialog = new CancelActiveBookingDialogClass((Activity) context, blureView,
                    () -> {
                        new ServerCallCancelBooking().sendCancelBooking((Activity) context, booking, new ProgressDialog.OnServerCallCompleted() {
                            @Override
                            public void onSuccess() {
                                resultList.remove(booking);
                                notifyDataSetChanged();
                                if (resultList != null && resultList.size() == 0) {
                                    ((MapsActivity) context).getMapHelper().openBookingFlowView();
                                } else {
                                    tvActiveBookingNoRecords.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    });
            // Neither touching outside nor the back key closes the dialog, so only its own buttons
            // end it.
            cancelDialog.setCanceledOnTouchOutside(false);
            cancelDialog.setCancelable(false);
            // The bounce runs on the dialog's content view, the decor view's first child, and is
            // set before show so it plays once the dialog is drawn.
            Animation animation = dialogWithAmination();
            ((ViewGroup) cancelDialog.getWindow().getDecorView()).getChildAt(0).startAnimation(animation);
            cancelDialog.show();
        };
    }

    /**
     * Loads R.anim.bounce and replaces its interpolator with accelerate-decelerate, overriding any
     * interpolator the resource sets.
     */
    private Animation dialogWithAmination() {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.bounce);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        return animation;
    }



    /**
     * Callback for a confirmed cancel; it takes no arguments and returns nothing.
     */
    public interface OnDialogYesClicked{
        void onCancelBooking();
    }

}
