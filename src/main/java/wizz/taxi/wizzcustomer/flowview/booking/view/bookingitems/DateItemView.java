/*
 * Booking step that holds a SingleDateTimePicker showing four rows. The picker is built in init,
 * which the BookingItemView constructor calls, so it exists before any getter runs. When the
 * confirm button is pressed and a selection listener is set, the picked date is written into the
 * shared booking and then the listener is told.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Date;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.datetimepicker.SingleDateTimePicker;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.util.DateUtils;
import wizz.taxi.wizzcustomer.view.loadingbutton.customViews.CircularProgressButton;

public class DateItemView extends BookingItemView {

    // Number of items visible in the date picker
    private static final int VISIBLE_ITEM_COUNT = 4;

    /**
     * This field must keep no initializer. It is assigned by init() during the superclass
     * constructor, and a field initializer would run after that and reset it to null.
     */
    private SingleDateTimePicker singleDateTimePicker;

    public DateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateItemView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        addDateTimePicker();
    }

    @Override
    public String getBookingItemTitle() {
        return getContext().getString(R.string.booking_details_date_title);
    }

    /**
     * Gives the date selected in the picker
     * @return the date selected
     */
    public Date getSelectedDate(){
        return singleDateTimePicker.getDate();
    }

    /**
     * Returns today's date from DateUtils, whatever is selected in the picker.
     */
    public Date getCurrentDate(){
        return DateUtils.today();
    }

    @Override
    public void handleBookNowButton(CircularProgressButton bookNowButton) {
        bookNowButton.setText(R.string.booking_details_confirm_item);
        bookNowButton.setOnClickListener(v -> {
            OnDetailSelectedListener onDetailSelectedListener = getOnDetailSelectedListener();
            // With no listener the click does nothing, and the picked date is not stored in the
            // booking.
            if (onDetailSelectedListener == null) {
                return;
            }
            // Store the date in the booking as it will be needed later when building the booking
            Booking booking = MyBooking.getInstance().getBooking();
            booking.setBookingDate(singleDateTimePicker.getDate());
            onDetailSelectedListener.onSelected();
        });
    }

    public SingleDateTimePicker getSingleDateTimePicker() {
        return singleDateTimePicker;
    }

    private void addDateTimePicker() {

        singleDateTimePicker = new SingleDateTimePicker(getContext());
        singleDateTimePicker.setVisibleItemCount(VISIBLE_ITEM_COUNT);
        addView(singleDateTimePicker);

    }

}
