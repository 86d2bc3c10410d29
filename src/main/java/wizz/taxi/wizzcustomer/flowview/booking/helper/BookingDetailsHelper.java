/*
 * Wires the booking details panel. It finds the panel's views, hides the discount panel when the
 * app config turns discounts off, and routes the cancel control to a callback that the caller sets
 * later. The constructor also publishes a static OnJobBlocked. Other code calls it to swap the
 * estimate and book button for an error message and back again, or to raise the cash-unavailable
 * dialog. Because that field is static, each new instance replaces the listener of the previous
 * one.
 */
package wizz.taxi.wizzcustomer.flowview.booking.helper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Date;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;
import wizz.taxi.wizzcustomer.flowview.booking.dialog.CashPaymentUnavailable;
import wizz.taxi.wizzcustomer.flowview.booking.view.MorphingTopBarLayout;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.view.loadingbutton.customViews.CircularProgressButton;

public class BookingDetailsHelper extends ActivityHelper {

    private View discountCodePanel;

    private TextView bookingErrorTextView;

    private CircularProgressButton ivBookingCancel;
    /**
     * Public so callers can drive the button directly; dispose calls the button's own dispose
     * before nulling it.
     */
    public CircularProgressButton bookNowButton;
    private OnCancelClicked onCancelClicked;
    /**
     * Static, so it acts on the views of the most recently constructed helper.
     */
    public static OnJobBlocked onJobBlocked;
    private TextView tvBookingDetailsEstimate;

    public BookingDetailsHelper(Activity activity) {
        super(activity);

        // findViews must run first, because setUpListeners uses the cancel control that findViews
        // looks up.
        findViews();
        setUpListeners();

        // Toggles the booking controls depending on whether a job can be booked
        onJobBlocked = new OnJobBlocked() {
            @Override
            public void onBlocked(String blockedMessage) {
                // Hides the estimate and the book button and shows the message in their place.
                tvBookingDetailsEstimate.setVisibility(View.GONE);
                bookNowButton.setVisibility(View.GONE);

                bookingErrorTextView.setText(blockedMessage);
                bookingErrorTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAvailable() {
                // Reverses onBlocked; the error view is hidden but keeps its last message.
                tvBookingDetailsEstimate.setVisibility(View.VISIBLE);
                bookNowButton.setVisibility(View.VISIBLE);

                bookingErrorTextView.setVisibility(View.GONE);
            }

            @Override
            public void onCashUnavailable() {

                CashPaymentUnavailable cashPaymentUnavailable = new CashPaymentUnavailable(getActivity());
                cashPaymentUnavailable.show();
                // Dismissing the dialog opens the payment choice on the UI thread, so that another
                // payment method is chosen.
                cashPaymentUnavailable.setOnDismissListener(dialog ->
                        activity.runOnUiThread(() ->
                                MorphingTopBarLayout.onCashUnavailable.forcePaymentDialog()));
            }
        };
    }

    @Override
    public void dispose() {
        bookNowButton.dispose();
        bookNowButton = null;
        ivBookingCancel = null;
        bookingErrorTextView = null;
    }

    /**
     * Replaces any earlier listener on the book button.
     */
    public void setOnBookNowClick(final View.OnClickListener onClickListener) {
        bookNowButton.setOnClickListener(onClickListener);
    }

    public void setOnDiscountCodeClick(final View.OnClickListener onClickListener) {
        discountCodePanel.setOnClickListener(onClickListener);
    }

    private void findViews() {
        bookingErrorTextView = findViewById(R.id.bookingErrorTextView);
        ivBookingCancel = findViewById(R.id.ivBookingCancel);
        bookNowButton = findViewById(R.id.btn_booking_confirm);
        discountCodePanel = findViewById(R.id.discountCodePanel);
        tvBookingDetailsEstimate = findViewById(R.id.tvBookingDetailsEstimate);

        // The same config flag drives both the panel's visibility and the margin change below.
        discountCodePanel.setVisibility(AppConfigInstance.getInstance().getAppConfig().getOptions().isDiscountEnabled() ? View.VISIBLE : View.GONE);

        if (!AppConfigInstance.getInstance().getAppConfig().getOptions().isDiscountEnabled()) {
            View relativeLayout = findViewById(R.id.rlBookingView);
            // The cast assumes the booking view's parent uses margin layout params. The 20 is in
            // pixels, and the other three margins are set to 0.
            ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) relativeLayout.getLayoutParams();
            mp.setMargins(0, 20, 0, 0);
            relativeLayout.setLayoutParams(mp);
        }
    }

    private void setUpListeners() {
        setOnCrossClickListener();
    }

    private void setOnCrossClickListener() {
        ivBookingCancel.setOnClickListener(v -> goToBackFlow());
    }

    private void goToBackFlow() {
        // Taps that come before setOnBookingCancel has been called do nothing.
        if (onCancelClicked != null) {
            onCancelClicked.onCancelClicked();
        }
    }

    public void setOnBookingCancel(OnCancelClicked onCancelClicked) {
        this.onCancelClicked = onCancelClicked;
    }

    public interface OnDialogDoneClicked {

        /**
         * Callback for when date is done
         *
         * @param date the date they are scheduling for
         */
        void onSetDate(final Date date);
    }

    public interface OnCancelClicked {
        void onCancelClicked();
    }

    /**
     * Implemented once, in the constructor, and reached through the static onJobBlocked field.
     */
    public interface OnJobBlocked {
        void onBlocked(String blockedMessage);

        void onAvailable();

        void onCashUnavailable();
    }

    public interface OnCashUnavailable {
        void forcePaymentDialog();
    }

}
