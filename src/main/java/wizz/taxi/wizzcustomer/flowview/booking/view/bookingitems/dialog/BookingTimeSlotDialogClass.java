/*
 * Dialog that lists time slots in a two-column grid and writes the chosen one into the shared
 * booking. Accept starts disabled. The adapter gets -1 as its initial selection and this dialog as
 * its item callback, and that callback enables Accept and turns it blue. When Accept is pressed
 * with a selection, the slot string is parsed into the booking date, the booking is stored back
 * and the caller is notified. Either button then hides the optional blur view and closes the
 * dialog.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.adapter.BookingTimeSlotAdapter;
import wizz.taxi.wizzcustomer.pojo.appconfig.BookingTimeSlotList;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.util.DateUtils;

/**
 * Dialog for choosing a booking time slot
 */

public class BookingTimeSlotDialogClass extends Dialog implements android.view.View.OnClickListener, BookingTimeSlotAdapter.OnItemClickListener {

    /**
     * Kept as the Activity so onItemClick can read colour resources from it.
     */
    private final Activity context;
    private final ImageView blureView;
    private RecyclerView rvBookingTimeSlot;
    private BookingTimeSlotAdapter bookingTimeSlotAdapter;
    private ArrayList<BookingTimeSlotList> bookingTimeSlotArrayList;
    private TextView tvBookingTimeSlotAccept;
    /**
     * Invoked only when Accept is pressed with a selected slot.
     */
    private final onAcceptTimeSlotEvent onAcceptTimeSlotEvent;

    public BookingTimeSlotDialogClass(Activity activity, ImageView blureView, ArrayList<BookingTimeSlotList> bookingTimeSlotArrayList, onAcceptTimeSlotEvent onAcceptTimeSlotEvent) {
        super(activity);
        this.context = activity;
        this.blureView = blureView;
        this.bookingTimeSlotArrayList = bookingTimeSlotArrayList;
        this.onAcceptTimeSlotEvent = onAcceptTimeSlotEvent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The blur is shown when the dialog is created and hidden again in onClick, or on a
        // cancel (back), which closes the dialog without onClick.
        if (blureView != null) {
            blureView.setVisibility(View.VISIBLE);
            setOnCancelListener(dialog -> blureView.setVisibility(View.GONE));
        }
        setContentView(R.layout.dialog_booking_time_slot);
        tvBookingTimeSlotAccept = findViewById(R.id.tvBookingTimeSlotAccept);
        TextView tvBookingTimeSlotCancel = findViewById(R.id.tvBookingTimeSlotCancel);
        rvBookingTimeSlot = findViewById(R.id.rvBookingTimeSlot);

        rvBookingTimeSlot.setHasFixedSize(true);
        rvBookingTimeSlot.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // Accept stays disabled until a time slot is chosen
        tvBookingTimeSlotAccept.setEnabled(false);
        setUpAdapter();

        tvBookingTimeSlotCancel.setOnClickListener(this);
        tvBookingTimeSlotAccept.setOnClickListener(this);
    }

    private void setUpAdapter() {
        // If the list is null the grid gets no adapter, so no item can be clicked and Accept stays
        // disabled.
        if (bookingTimeSlotArrayList != null) {
            bookingTimeSlotAdapter = new BookingTimeSlotAdapter(getContext(), bookingTimeSlotArrayList, -1, this::onItemClick);
            rvBookingTimeSlot.setAdapter(bookingTimeSlotAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBookingTimeSlotAccept:

                // A selectedPosition() of -1 means no slot is chosen, which is the value passed to
                // the adapter in setUpAdapter. In that case Accept only closes the dialog.
                if (bookingTimeSlotArrayList != null && bookingTimeSlotAdapter != null && bookingTimeSlotAdapter.selectedPosition() != -1) {

                    Booking booking = MyBooking.getInstance().getBooking();
                    // The slot text must match the pattern yyyy-MM-dd'T'HH:mm:ss. The selected
                    // position indexes the same list the adapter was built from.
                    booking.setBookingDate(DateUtils.convertStringToDate(bookingTimeSlotArrayList.get(bookingTimeSlotAdapter.selectedPosition()).getTime_slot(), "yyyy-MM-dd'T'HH:mm:ss"));
                    MyBooking.getInstance().setBooking(booking);
                    onAcceptTimeSlotEvent.onAcceptTimeSlotEventDialog();

                }
                dismiss();

                break;
            case R.id.tvBookingTimeSlotCancel:
                dismiss();
                break;
            default:
                break;
        }

        // Runs after every click, including ids not handled by the switch, so the blur never
        // outlives the dialog.
        if (blureView != null) {
            blureView.setVisibility(View.GONE);
        }

        dismiss();
    }

    @Override
    public void onItemClick(int position) {
        // The position is not used here. onClick reads the selection later from the adapter's
        // selectedPosition().
        tvBookingTimeSlotAccept.setEnabled(true);
        tvBookingTimeSlotAccept.setTextColor(context.getResources().getColor(R.color.colorBlue));
    }

    /**
     * Implemented by the caller to react after a slot has been saved into the booking.
     */
    public interface onAcceptTimeSlotEvent {
        void onAcceptTimeSlotEventDialog();
    }

}
