package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import wizz.taxi.wizzcustomer.view.loadingbutton.customViews.CircularProgressButton;

/**
 * Represents one of the booking element such as Date, Time. They all extends this class in order to have a common behavior.
 * The subclasses must give an implementation for the specifics
 */
public abstract class BookingItemView extends LinearLayout {

    private OnDetailSelectedListener onDetailSelectedListener;

    /**
     * Whenever you create a class which extends BookingItemView make sure to call init()
     * as it is where you initialize the views and when you use the view it will have the
     * views displayed
     *
     * @param context the dedicated context
     * @param attrs   the attribute set
     */
    public BookingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init() runs inside the super constructor, before subclass field initializers. A field
        // assigned in init() must have no initializer, or the initializer resets it afterwards.
        init();
    }

    public BookingItemView(Context context) {
        this(context, null);
    }

    /**
     * Tells that this booking item has been selected as one of the steps to build the booking
     * @param onDetailSelectedListener the listener notified on selection
     */
    public void setOnDetailSelectedListener(OnDetailSelectedListener onDetailSelectedListener) {
        this.onDetailSelectedListener = onDetailSelectedListener;
    }

    /**
     * Null until setOnDetailSelectedListener is called, so subclasses check for null before
     * notifying.
     */
    protected OnDetailSelectedListener getOnDetailSelectedListener() {
        return onDetailSelectedListener;
    }

    public interface OnDetailSelectedListener {

        /**
         * Invoked when the booking item has been selected
         */
        void onSelected();
    }

    /**
     * Used to include the view to the layout
     */
    protected abstract void init();

    /**
     * Gives the title of the booking item view
     *
     * @return the title
     */
    public abstract String getBookingItemTitle();

    /**
     * Handles the bookNowbutton depending on the booking item situation
     *
     * @param bookNowButton the book now button
     */
    public abstract void handleBookNowButton(CircularProgressButton bookNowButton);

}
