/*
 * A booking step that shows the estimated price above a horizontally scrolling row of payment
 * tiles. init builds the price text, then the scroll container, then the tiles. The tiles are
 * added into paymentContainerLayout, which addHorizontalScrollView creates, so this order is
 * needed. The profile's current method comes first and is pre-selected, followed by each other
 * customer method and then a tile with no method that opens the payments screen. Clicking a tile
 * deselects the rest and notifies the detail-selected listener, while the tile itself updates the
 * booking.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.payment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.BookingItemView;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.util.SystemUtils;
import wizz.taxi.wizzcustomer.util.animation.SlideAnimationUtils;
import wizz.taxi.wizzcustomer.view.loadingbutton.customViews.CircularProgressButton;

public class PaymentItemView extends BookingItemView {

    /**
     * Captured once in initVariables and used only to order and pre-select the tiles; later clicks
     * do not update it.
     */
    private PaymentMethod selectedPaymentMethod;
    private List<PaymentLayout> paymentLayoutArray;
    private LinearLayout paymentContainerLayout;

    public PaymentItemView(Context context) {
        super(context);
    }

    public PaymentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getBookingItemTitle() {
        return getContext().getString(R.string.booking_details_payment_title);
    }

    @Override
    public void handleBookNowButton(CircularProgressButton bookNowButton) {
        SlideAnimationUtils.showBookNowButton(getContext(), bookNowButton, false);
    }

    @Override
    public void init() {
        // Vertical orientation stacks the price text above the scrolling tile row.
        setOrientation(LinearLayout.VERTICAL);
        initVariables();
        addEstimatedPriceView();
        addHorizontalScrollView();
        addPaymentViews();
    }

    private void initVariables() {
        paymentLayoutArray = new ArrayList<>();
        selectedPaymentMethod = MyApplication.getInstance().getCustomer().getProfileManager().getSelectedProfile().getPaymentMethod();
    }

    private void addHorizontalScrollView() {
        paymentContainerLayout = new LinearLayout(getContext());

        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(getContext());
        horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        horizontalScrollView.addView(paymentContainerLayout);

        addView(horizontalScrollView);
    }

    private void addPaymentViews() {
        List<PaymentMethod> paymentMethods = MyApplication.getInstance().getCustomer().getProfileManager().getPaymentMethods();
        addPaymentDetailView(selectedPaymentMethod, true);
        for (PaymentMethod paymentMethod : paymentMethods) {
            // Skips the already selected method by equals, so it is not shown twice.
            if (!paymentMethod.equals(selectedPaymentMethod))
                addPaymentDetailView(paymentMethod, false);
        }
        // Trailing entry without a payment method acts as the "add card" tile
        addPaymentDetailView(null, false);
    }

    private void addPaymentDetailView(PaymentMethod paymentMethod, boolean isSelected) {
        PaymentLayout paymentLayout = new PaymentLayout(getContext());
        paymentLayout.init(paymentMethod, isSelected);
        paymentLayout.setOnClickListener(getOnPaymentLayoutClickListener());
        paymentContainerLayout.addView(paymentLayout);
        // Every tile is kept here so the shared click listener can deselect all the others.
        paymentLayoutArray.add(paymentLayout);
    }

    private View.OnClickListener getOnPaymentLayoutClickListener() {
        // PaymentLayout's own wrapper has already selected the clicked tile before this runs. This
        // lambda only clears the other tiles, and a tap on a tile that is already selected never
        // reaches it.
        return v -> {
            PaymentLayout clickedPaymentLayout = (PaymentLayout) v;
            for (PaymentLayout paymentLayout : paymentLayoutArray) {
                if (paymentLayout != clickedPaymentLayout)
                    paymentLayout.setSelectedLayout(false);
            }
            if (getOnDetailSelectedListener() != null) {
                getOnDetailSelectedListener().onSelected();
            }
        };
    }

    private void addEstimatedPriceView() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 10dp bottom margin is converted to pixels for this device before it is applied.
        int bottomMargin = SystemUtils.convertDpToPixels(getContext(), 10);
        layoutParams.bottomMargin = bottomMargin;

        TextView estPriceTextView = new TextView(getContext());
        estPriceTextView.setLayoutParams(layoutParams);
        estPriceTextView.setGravity(Gravity.CENTER);
        // 20sp is the size for the price part; the " Est" suffix is shrunk by a span below.
        estPriceTextView.setTextSize(20);

        estPriceTextView.setText(getEstPriceSpannable());
        addView(estPriceTextView);

    }

    private SpannableString getEstPriceSpannable() {
        String price = MyBooking.getInstance().getBooking().getPrice();
        // The index points just past the space that follows the price. For price "12.50" the text
        // is "12.50 Est" (9 chars). Bold black covers 0..6, the price and the space, and the 14dp
        // span covers 6..9, the word "Est". A null price becomes "null" in both String.valueOf and
        // the concatenation, so the indices still line up.
        int indexOfEstStart = String.valueOf(price).length() + 1;
        String priceAndEstStringWithSpaces = price + " Est";

        SpannableString spannableString = new SpannableString(priceAndEstStringWithSpaces);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, indexOfEstStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, indexOfEstStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes 14 a dip value rather than raw pixels.
        spannableString.setSpan(new AbsoluteSizeSpan(14, true), String.valueOf(price).length() + 1, priceAndEstStringWithSpaces.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

}
