/*
 * Lets the user turn the booking's priority (queue jump) or meet-and-greet option on or off, or
 * shows a one-button notice instead. What appears depends on dialogType and priorityStatus.
 * MEETANDGREET and status 3 show the configured cost, and any other PRIORITY status shows bodyText
 * with only an OK button. Turning the option on or off sets the priority flag on MyBooking's
 * booking and asks the MapsActivity map helper for a new quote into the estimate view, so the
 * activity must be a MapsActivity. Enabling queue jump with a payment method the config rejects
 * opens another instance of this dialog as a status-0 notice.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;

public class PriorityBookingDialogClass extends Dialog implements View.OnClickListener {

    public Dialog d;

    private final DialogType dialogType;
    private final Activity context;
    private final ImageView blureView;
    private final ImageView ivPriority;
    private final TextView tvBookingDetailsEstimate;
    /**
     * In PRIORITY mode, 3 selects the queue-jump offer and any other value selects the notice. A
     * notice with a nonzero value also turns priority off as soon as it opens.
     */
    private final int priorityStatus;
    /**
     * This text is shown only in the notice layout.
     */
    private final String bodyText;

    public PriorityBookingDialogClass(Activity activity, ImageView blureView, ImageView ivPriority, TextView tvBookingDetailsEstimate, int priorityStatus, DialogType dialogType, String bodyText) {
        super(activity);
        this.context = activity;
        this.blureView = blureView;
        this.ivPriority = ivPriority;
        this.tvBookingDetailsEstimate = tvBookingDetailsEstimate;
        this.priorityStatus = priorityStatus;
        this.dialogType = dialogType;
        this.bodyText = bodyText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        blureView.setVisibility(View.VISIBLE);
        // Back closes the dialog without onClick, so the blur is hidden on cancel too.
        setOnCancelListener(dialog -> blureView.setVisibility(View.GONE));
        setContentView(R.layout.dialog_priority_booking);

        TextView tvBookingPriorityEnable = findViewById(R.id.tvBookingPriorityEnable);
        TextView tvBookingPriorityDisable = findViewById(R.id.tvBookingPriorityDisable);
        TextView tvBookingPriorityPrice = findViewById(R.id.tvBookingPriorityPrice);
        View viewCenter = findViewById(R.id.viewCenter);
        TextView txtPriorityTitle = findViewById(R.id.txtPriorityTitle);
        if (dialogType == DialogType.MEETANDGREET) {
            txtPriorityTitle.setText(context.getString(R.string.meet_amp_greet));
            // The text is the description, a space and then the cost. Both spans run from the
            // description's length to the end, so the space and the cost are black and bold.
            // Example: a 20-character description with cost "2.50" gives a length of 25 and spans
            // over 20 to 25.
            Spannable word = new SpannableString(context.getResources().getString(R.string.dialog_meet_detail) + " " + AppConfigInstance.getInstance().getAppConfig().getPayment().getPriority().getCost());
            word.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), context.getResources().getString(R.string.dialog_meet_detail).length(), word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            word.setSpan(new StyleSpan(Typeface.BOLD), context.getResources().getString(R.string.dialog_meet_detail).length(), word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvBookingPriorityPrice.setText(word);

        } else {
            txtPriorityTitle.setText(context.getString(R.string.dialog_priority_header));
            if (priorityStatus == 3) {
                Spannable word = new SpannableString(context.getResources().getString(R.string.dialog_q_jump_detail) + " " + AppConfigInstance.getInstance().getAppConfig().getPayment().getPriority().getCost());
                word.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.black)), context.getResources().getString(R.string.dialog_q_jump_detail).length(), word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                word.setSpan(new StyleSpan(Typeface.BOLD), context.getResources().getString(R.string.dialog_q_jump_detail).length(), word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvBookingPriorityPrice.setText(word);
                // This replaces the header title set just above.
                txtPriorityTitle.setText(context.getString(R.string.booking_option_q_jump));

            } else {
                // The notice hides Enable and the centre divider and relabels Disable as a blue
                // OK. Its only button therefore runs the Disable path, which also turns priority
                // off.
                viewCenter.setVisibility(View.GONE);
                tvBookingPriorityEnable.setVisibility(View.GONE);
                tvBookingPriorityDisable.setText(context.getResources().getString(R.string.ok));
                tvBookingPriorityDisable.setTextColor(context.getResources().getColor(R.color.colorBlue));
                Spannable word = new SpannableString(bodyText);
                tvBookingPriorityPrice.setText(word);
                txtPriorityTitle.setText(context.getString(R.string.booking_option_priority));

                // Status 0 only informs the user. Any other notice status turns priority off and
                // requotes right away.
                if (priorityStatus != 0) {
                    disablePriority();
                }
            }
        }
        tvBookingPriorityDisable.setOnClickListener(this);
        tvBookingPriorityEnable.setOnClickListener(this);

    }


    /**
     * The booking is stored back after the change, and a fresh quote is requested into the
     * estimate view. The cast fails unless the dialog was built with a MapsActivity.
     */
    private void disablePriority() {
        Booking booking = MyBooking.getInstance().getBooking();
        booking.setPriority(false);
        MyBooking.getInstance().setBooking(booking);
        ((MapsActivity) context).getMapHelper().sendQuoteAPICall(context, tvBookingDetailsEstimate, null, null);
    }

    @Override
    public void onClick(View v) {
        Booking booking = MyBooking.getInstance().getBooking();
        switch (v.getId()) {
            case R.id.tvBookingPriorityDisable:
                if (dialogType == DialogType.MEETANDGREET) {
                    // The priority icon may be null, and it is updated only when the caller passed
                    // one.
                    if (ivPriority != null)
                        ivPriority.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_meet_greet_unselected));
                } else {
                    if (ivPriority != null)
                        ivPriority.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_priorityunselected_small));
                }
                // Disable, or OK on a notice, always turns priority off and requotes, in
                // meet-and-greet mode as well.
                disablePriority();
                break;
            case R.id.tvBookingPriorityEnable:
                if (dialogType == DialogType.MEETANDGREET) {
                    if (ivPriority != null)
                        ivPriority.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_meet_greet_h));
                    // Meet-and-greet is turned on without checking the payment method.
                    enablePriority(booking);
                } else {
                    // Queue jump is turned on only when the app config allows priority for the
                    // booking's payment method. Otherwise the booking is left unchanged and a
                    // notice opens.
                    if (AppConfigInstance.getInstance().getAppConfig().getPayment().isPaymentPriorityEnabled(booking.getPaymentMethod())) {
                        enablePriority(booking);
                        if (ivPriority != null)
                            ivPriority.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_priority_small));
                    } else {
                        openPriorityDisabledDialog(0, AppConfigInstance.getInstance().getAppConfig().getPayment().getBodyQjumpMeet());
                    }
                }
                break;
            default:
                break;
        }
        blureView.setVisibility(View.GONE);
        dismiss();
    }

    /**
     * This builds a PRIORITY-type dialog that shares this dialog's blur, icon and estimate view.
     * Touching outside it does not cancel it, and its first child starts the bounce animation
     * before show.
     */
    private void openPriorityDisabledDialog(int priorityStatus, String bodyText) {
        PriorityBookingDialogClass priorityDialog = new PriorityBookingDialogClass(context, blureView, ivPriority, tvBookingDetailsEstimate, priorityStatus, DialogType.PRIORITY, bodyText);
        priorityDialog.setCanceledOnTouchOutside(false);
        Animation shake = dialogWithAmination();
        ((ViewGroup) priorityDialog.getWindow().getDecorView())
                .getChildAt(0).startAnimation(shake);
        priorityDialog.show();
    }

    private Animation dialogWithAmination() {
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.bounce);
        shake.setInterpolator(new AccelerateDecelerateInterpolator());

        return shake;
    }

    /**
     * MEETANDGREET switches titles, text and icons to meet-and-greet. PRIORITY covers both the
     * queue-jump offer and the notice.
     */
    public enum DialogType {PRIORITY, MEETANDGREET}

    /**
     * After this dismiss, onClick still runs its shared tail, which hides the blur and calls
     * dismiss again with no effect.
     */
    private void enablePriority(Booking booking) {
        booking.setPriority(true);
        MyBooking.getInstance().setBooking(booking);
        ((MapsActivity) context).getMapHelper().sendQuoteAPICall(context, tvBookingDetailsEstimate, null, null);
        dismiss();
    }
}
