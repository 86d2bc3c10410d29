/*
 * A single tappable payment tile: a label above an icon box with a rounded border. It is drawn in
 * a blue accent when selected and in dark gray text with a black outline otherwise. init must run
 * after construction, because it creates the label and image that setSelectedLayout restyles.
 * Selecting a tile that has a method puts that method on the current booking; selecting the tile
 * with a null method opens PaymentsActivity instead. The overridden setOnClickListener wraps the
 * caller's listener, so a tap on a selected tile is ignored and the tile selects itself before the
 * caller's listener runs.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.PaymentsActivity;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.util.SystemUtils;

public class PaymentLayout extends LinearLayout {

    private PaymentMethod paymentMethod;
    /**
     * This tile's own selection flag. The isSelected override below reports it instead of View's
     * built-in selected state.
     */
    private boolean isSelected;
    private final int selectedPaymentColor;
    private ImageView paymentImageView;
    private TextView paymentTextView;
    /**
     * Label for the null-method tile, which pairs with the plus icon.
     */
    private static final String ADD_CARD = "Add card";
    /**
     * Sizes below are in dp and are converted to pixels with SystemUtils at the moment each one is
     * used.
     */
    private static final int LAYOUT_WIDTH_DP = 100;
    private static final int LAYOUT_HORIZONTAL_MARGIN_DP = 10;
    private static final int IMAGE_HEIGHT_DP = 60;
    private static final int IMAGE_VERTICAL_PADDING_DP = 15;
    private static final int TEXT_VERTICAL_MARGIN_DP = 10;
    private static final int LAYOUT_RADIUS_DP = 8;
    private static final int LAYOUT_STROKE_DP = 2;


    public PaymentLayout(Context context) {
        super(context);
        // Resolved once here and shared by the text color and the selected fill and stroke.
        this.selectedPaymentColor = ContextCompat.getColor(getContext(), android.R.color.holo_blue_dark);
        // Each tile is 100dp wide with 10dp on each side, so tiles sit 120dp apart in the
        // scrolling row.
        setLayoutParams(createLayoutParams());
        setOrientation(LinearLayout.VERTICAL);
    }

    public void init(PaymentMethod paymentMethod, boolean isSelected) {
        this.paymentMethod = paymentMethod;
        this.isSelected = isSelected;
        // The text is added before the image, so in this vertical layout the label sits above the
        // icon.
        addPaymentTextView();
        addPaymentImageView();
    }

    public void setSelectedLayout(boolean isSelected) {
        this.isSelected = isSelected;
        getPaymentTextView().setTextColor(getTextColor(isSelected));
        // A fresh drawable is built on each call, because its fill and stroke depend on the new
        // state.
        getPaymentImageView().setBackground(getPaymentBackgroundDrawable(isSelected));
        if (isSelected) {
            // For the null-method tile, selection opens PaymentsActivity and leaves the booking's
            // payment method unchanged.
            if (paymentMethod != null) {
                MyBooking.getInstance().getBooking().setPaymentMethod(paymentMethod);
            } else goToPaymentsActivity();
        }
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setOnClickListener(final View.OnClickListener onClickListener) {
        // The early return keeps repeated taps on a selected tile from setting the booking again
        // or reopening the payments screen. The caller's listener runs only after this tile has
        // marked itself selected.
        super.setOnClickListener(view -> {
            if (isSelected) return;
            setSelectedLayout(true);
            if (onClickListener != null)
                onClickListener.onClick(view);
        });
    }

    private LayoutParams createLayoutParams() {
        int layoutWidth = SystemUtils.convertDpToPixels(getContext(), LAYOUT_WIDTH_DP);
        int horizontalMargin = SystemUtils.convertDpToPixels(getContext(), LAYOUT_HORIZONTAL_MARGIN_DP);
        LayoutParams layoutParams = new LayoutParams(layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = horizontalMargin;
        layoutParams.leftMargin = horizontalMargin;
        return layoutParams;
    }

    private void addPaymentImageView() {
        ImageView imageView = createPaymentImageView(paymentMethod, isSelected);
        addView(imageView);
        this.paymentImageView = imageView;
    }

    private void addPaymentTextView() {
        TextView textView = createPaymentNameTextView(paymentMethod, isSelected);
        addView(textView);
        this.paymentTextView = textView;
    }

    private ImageView getPaymentImageView() {
        return paymentImageView;
    }

    private TextView getPaymentTextView() {
        return paymentTextView;
    }

    private TextView createPaymentNameTextView(PaymentMethod paymentMethod, boolean isSelected) {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int verticalMargin = SystemUtils.convertDpToPixels(getContext(), TEXT_VERTICAL_MARGIN_DP);
        layoutParams.topMargin = verticalMargin;
        layoutParams.bottomMargin = verticalMargin;

        TextView textView = new TextView(getContext());
        textView.setTextColor(getTextColor(isSelected));
        textView.setGravity(Gravity.CENTER);
        textView.setText(getPaymentName(paymentMethod));
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private ImageView createPaymentImageView(PaymentMethod paymentMethod, boolean isSelected) {
        int imageViewHeight = SystemUtils.convertDpToPixels(getContext(), IMAGE_HEIGHT_DP);
        int verticalPadding = SystemUtils.convertDpToPixels(getContext(), IMAGE_VERTICAL_PADDING_DP);

        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imageViewHeight));
        imageView.setPadding(0, verticalPadding, 0, verticalPadding);
        imageView.setImageResource(getPaymentResource(paymentMethod));
        imageView.setBackground(getPaymentBackgroundDrawable(isSelected));
        return imageView;
    }

    private Drawable getPaymentBackgroundDrawable(boolean isSelected) {
        // Selected gives an accent fill with an accent stroke; unselected gives a transparent fill
        // with a black stroke. Both use a 2dp stroke and 8dp corners.
        int strokeColor =  isSelected ? selectedPaymentColor : Color.BLACK;
        int fillColor = isSelected ? selectedPaymentColor : Color.TRANSPARENT;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(SystemUtils.convertDpToPixels(getContext(), LAYOUT_STROKE_DP), strokeColor);
        drawable.setCornerRadius(SystemUtils.convertDpToPixels(getContext(), LAYOUT_RADIUS_DP));
        return drawable;
    }

    private void goToPaymentsActivity() {
        Intent intent = new Intent(getContext(), PaymentsActivity.class);
        getContext().startActivity(intent);
    }

    private int getTextColor(boolean isSelected) {
        return isSelected ? selectedPaymentColor : Color.DKGRAY;
    }

    /**
     * A null method is the add tile; otherwise the label comes from the method's own description.
     */
    private String getPaymentName(PaymentMethod paymentMethod) {
        if (paymentMethod == null)
            return ADD_CARD;
        return paymentMethod.getStringOfPaymentMethod();
    }

    private int getPaymentResource(PaymentMethod paymentMethod) {
        // The plus icon pairs with the "Add card" label; real methods supply their own card image
        // resource.
        if (paymentMethod == null)
            return R.drawable.icon_plus;
        return paymentMethod.getCardResId();
    }

}
