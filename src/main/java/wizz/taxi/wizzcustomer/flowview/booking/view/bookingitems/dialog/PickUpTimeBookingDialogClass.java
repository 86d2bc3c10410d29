/*
 * Lets the user choose either the booking's pickup time (isSelectTime true) or its return time
 * (false) with a date-time picker, and reports the result through OnDialogDoneClicked.onSetDate.
 * In pickup mode an ASAP button is shown, and the range runs from now to the return date, or to
 * six months ahead when there is none. In return mode ASAP is hidden, Cancel becomes a Disable
 * button, and the range runs from the pickup date to six months ahead. Disable clears the return
 * date on the shared booking and reports null.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Date;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.datetimepicker.SingleDateTimePicker;
import wizz.taxi.wizzcustomer.flowview.booking.helper.BookingDetailsHelper;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.DateItemView;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.util.DateUtils;

public class PickUpTimeBookingDialogClass extends Dialog implements View.OnClickListener {

    private final Context context;
    private final ImageView blureView;
    /**
     * The callback receives the picked date, the picker's current date for ASAP, or null when the
     * return time is disabled.
     */
    private final BookingDetailsHelper.OnDialogDoneClicked onDialogDoneClicked;
    private final boolean isSelectTime;
    private DateItemView date_item_view;

    /**
     * This two-argument form always opens in pickup mode.
     */
    public PickUpTimeBookingDialogClass(Activity activity, ImageView blureView, BookingDetailsHelper.OnDialogDoneClicked onDialogDoneClicked) {
        super(activity);
        this.context = activity;
        this.onDialogDoneClicked = onDialogDoneClicked;
        this.blureView = blureView;
        this.isSelectTime = true;
    }

    public PickUpTimeBookingDialogClass(Activity activity, boolean isSelectTime, ImageView blureView, BookingDetailsHelper.OnDialogDoneClicked onDialogDoneClicked) {
        super(activity);
        this.context = activity;
        this.onDialogDoneClicked = onDialogDoneClicked;
        this.blureView = blureView;
        this.isSelectTime = isSelectTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        blureView.setVisibility(View.VISIBLE);
        // Back closes the dialog without onClick, so the blur is hidden on cancel too.
        setOnCancelListener(dialog -> blureView.setVisibility(View.GONE));
        setContentView(R.layout.dialog_pick_up_time);

        TextView tvDialogTitle = findViewById(R.id.tvDialogTitle);
        TextView tvBookingPickupDone = findViewById(R.id.tvBookingPickupDone);
        TextView tvTimeASAP = findViewById(R.id.tvTimeASAP);
        TextView tvBookingPickupCancel = findViewById(R.id.tvBookingPickupCancel);
        if (isSelectTime) {
            tvDialogTitle.setText(context.getString(R.string.dialog_pick_up_header));
            tvTimeASAP.setVisibility(View.VISIBLE);
            tvBookingPickupCancel.setText(context.getString(R.string.dialog_cancel));
        } else {
            // In return mode, Cancel is styled as a bold, red-coloured Disable action, because
            // tapping it removes the return trip's time.
            tvBookingPickupCancel.setTextColor(ContextCompat.getColor(getContext(), R.color.judo_red));
            tvBookingPickupCancel.setTypeface(null, Typeface.BOLD);
            tvDialogTitle.setText(context.getString(R.string.dialog_return_time_header));
            tvTimeASAP.setVisibility(View.GONE);
            tvBookingPickupCancel.setText(context.getString(R.string.dialog_disable));
        }

        date_item_view = findViewById(R.id.date_item_view);
        SingleDateTimePicker singleDateTimePicker = date_item_view.getSingleDateTimePicker();

        // The lower bound starts at the current time from DateUtils, and each mode below then sets
        // its own minimum.
        Date currentDate = DateUtils.defaultDateQuickFix().getTime();
        singleDateTimePicker.setMinDate(currentDate);
        Booking booking = MyBooking.getInstance().getBooking();
        if (isSelectTime) {
            // The pickup picker opens on the booking's future date.
            date_item_view.getSingleDateTimePicker().setDefaultDate(booking.getFutureDate());
            singleDateTimePicker.setMinDate(currentDate);
            // Without a return date, the upper bound is six calendar months after now. With one,
            // pickup cannot be set later than the return.
            if (booking.getReturnDate() == null) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MONTH, 6);
                singleDateTimePicker.setMaxDate(calendar.getTime());
            } else {
                singleDateTimePicker.setMaxDate(booking.getReturnDate());
            }
        } else {
            // A return time cannot be earlier than the booking's pickup date.
            singleDateTimePicker.setMinDate(booking.getFutureDate());
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.MONTH, 6);
            singleDateTimePicker.setMaxDate(calendar.getTime());
            // The picker opens on the existing return date if there is one, and otherwise on the
            // pickup date.
            if (booking.getReturnDate() == null) {
                date_item_view.getSingleDateTimePicker().setDefaultDate(booking.getFutureDate());
            } else {
                date_item_view.getSingleDateTimePicker().setDefaultDate(booking.getReturnDate());
            }
        }
        tvBookingPickupCancel.setOnClickListener(this);
        tvBookingPickupDone.setOnClickListener(this);
        tvTimeASAP.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBookingPickupCancel:
                if (!isSelectTime) {
                    // Only return mode clears anything here: the shared booking loses its return
                    // date and the callback is told null. In pickup mode, Cancel just closes.
                    MyBooking.getInstance().getBooking().setReturnDate(null);
                    onDialogDoneClicked.onSetDate(null);
                }
                dismiss();
                break;
            case R.id.tvBookingPickupDone:
                onDialogDoneClicked.onSetDate(date_item_view.getSelectedDate());
                dismiss();
                break;
            case R.id.tvTimeASAP:
                // ASAP reports the picker's current date, not the date the user scrolled to.
                onDialogDoneClicked.onSetDate(date_item_view.getCurrentDate());
                dismiss();
                break;
            default:
                break;
        }
        // Every button ends here, so the blur is hidden even on Cancel.
        blureView.setVisibility(View.GONE);
        dismiss();
    }
}
