/*
 * Booking step that holds a single full-width text field, with the notes title as its hint. Its
 * confirm button only notifies the selection listener, if one is set, and does not read the
 * field's text.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.LinearLayoutCompat;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.view.edittext.TaxiEditText;
import wizz.taxi.wizzcustomer.view.loadingbutton.customViews.CircularProgressButton;

public class NotesItemView extends BookingItemView {

    public NotesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotesItemView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        addDriverNotesTextView();
    }

    @Override
    public String getBookingItemTitle() {
        return getContext().getString(R.string.booking_details_notes_title);
    }

    @Override
    public void handleBookNowButton(CircularProgressButton bookNowButton) {
        bookNowButton.setText(R.string.booking_details_confirm_item);
        bookNowButton.setOnClickListener(v -> {

            OnDetailSelectedListener onDetailSelectedListener = getOnDetailSelectedListener();

            // With no listener set, the click is ignored.
            if (onDetailSelectedListener == null) {
                return;
            }
            onDetailSelectedListener.onSelected();
        });
    }

    /**
     * The field is added with MATCH_PARENT width and WRAP_CONTENT height, so it fills the row and
     * grows with its text.
     */
    private void addDriverNotesTextView() {
        String hint = getContext().getString(R.string.booking_details_notes_title);
        TaxiEditText taxiEditText = new TaxiEditText(getContext());
        taxiEditText.setHint(hint, true);
        addView(taxiEditText, new LinearLayoutCompat.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

}
