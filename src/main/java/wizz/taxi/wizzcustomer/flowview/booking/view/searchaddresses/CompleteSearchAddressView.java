/*
 * Builds one horizontal address row for the booking search screen: a left image, a
 * SearchAddressView editor and a right image, laid out by weight inside an inner LinearLayout that
 * becomes this view's only child. The constructor resets the shared static weights, creates the
 * inner layout in init() and then adds the children, so listener setters and populateViews depend
 * on construction having finished. The address type set by setAddressType decides which icons and
 * default text populateViews shows. updateView later hides the destination row's add button once
 * the via limit is reached. Most other methods forward straight to the inner SearchAddressView.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.searchaddresses;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.transition.TransitionManager;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.flowview.booking.listeners.OnAddViaListener;
import wizz.taxi.wizzcustomer.flowview.booking.listeners.OnAddressBackClickListener;
import wizz.taxi.wizzcustomer.flowview.booking.listeners.OnSwitchFocusListener;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.address.AddressType;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.util.SystemUtils;

public class CompleteSearchAddressView extends LinearLayout {

    /**
     * Margins in dp, converted to pixels in init() for the inner row layout.
     */
    private static final int MAIN_VIEW_LEFT_MARGIN = 10;
    private static final int MAIN_VIEW_RIGHT_MARGIN = 5;
    private static final int MAIN_VIEW_VERTICAL_MARGIN = 5;

    private static final int BACK_IMAGE_ID = R.drawable.icon_back;
    private static final int PICKUP_IMAGE_ID = R.drawable.graphic_current_location;
    private static final int VIA_IMAGE_ID = R.drawable.graphic_via;
    private static final int DESTINATION_IMAGE_ID = R.drawable.graphic_location;
    private static final int ADD_IMAGE_ID = R.drawable.icon_plus;
    private static final int CROSS_IMAGE_ID = R.drawable.icon_cross;
    private static final int PICKUP_DEFAULT_TEXT_ID = R.string.search_bar_text_current_location;
    private static final int VIA_DEFAULT_TEXT_ID = R.string.search_bar_text_via;
    private static final int DESTINATION_DEFAULT_TEXT_ID = R.string.search_bar_text_going_to;

    /**
     * Weights for the three row children: 0.3 for the left image, 2.3 for the address and 0.4 for
     * the right image add up to WEIGHT_SUM of 3, so the address editor takes about 77% of the row
     * width. WEIGHT_ADDRESS and WEIGHT_IMAGE_RIGHT are static but not final, so every instance
     * shares them.
     */
    private static float WEIGHT_ADDRESS = 2.3f;
    private static final float WEIGHT_IMAGE = 0.3f;
    private static final float WEIGHT_SUM = 3f;
    private static float WEIGHT_IMAGE_RIGHT = 0.4f;

    private LinearLayout mainLinear;
    private SearchAddressView searchAddressView;
    private ImageView leftImageView;
    private ImageView rightImageView;

    /**
     * Type code compared against AddressType constants in populateViews and updateView; it stays 0
     * until setAddressType is called.
     */
    private int addressType;

    public CompleteSearchAddressView(Context context) {
        super(context);
        // Reassigns the shared static weights before any child is built, so the layout params
        // below use these values whatever the statics held before.
        WEIGHT_ADDRESS = 2.3f;
        WEIGHT_IMAGE_RIGHT = 0.4f;
        // init must run before addChildViews because the children are added to mainLinear, which
        // init creates.
        init();
        addChildViews();
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    public int getAddressType() {
        return addressType;
    }

    public void setOnSwitchFocusListener(OnSwitchFocusListener onSwitchFocusListener) {
        // Wraps the caller's listener so it also receives this row as its second argument, letting
        // one listener tell which row's editor gained or lost focus.
        searchAddressView.setOnSwitchFocusListener((view, hasFocus) -> onSwitchFocusListener.onFocusChange(view, this, hasFocus));
    }

    public void setOnBackClickListener(OnAddressBackClickListener onAddressBackClickListener) {
        leftImageView.setOnClickListener(onAddressBackClickListener::onAddressBackClick);
    }


    public void setOnAddViaListener(OnAddViaListener onAddViaListener) {
        rightImageView.setOnClickListener(onAddViaListener::onAddVia);
    }

    public void setClickRightImageView() {
        // Fires the right image's click listener programmatically, so it only has an effect after
        // setOnAddViaListener.
        rightImageView.performClick();
    }

    /**
     * Uses the address name when an address is given, otherwise the localized default string for
     * the type. Only the destination row gets the add icon. Its back icon is set but made
     * INVISIBLE, so it still takes its weighted space and keeps the editor aligned with the pickup
     * row. The destination row's leftImageView is also passed to the editor.
     */
    public void populateViews(Address address) {
        // 1 = pickup, 2 = destination, 3 and 4 = via
        switch (getAddressType()) {
            case AddressType.FROM:
                leftImageView.setImageResource(BACK_IMAGE_ID);
                String defaultText = address != null ? address.getAddressName() : getContext().getString(PICKUP_DEFAULT_TEXT_ID);
                searchAddressView.populateViewsFrom(defaultText, PICKUP_IMAGE_ID);
                break;
            case AddressType.TO:
                rightImageView.setImageResource(ADD_IMAGE_ID);
                leftImageView.setImageResource(BACK_IMAGE_ID);
                leftImageView.setVisibility(View.INVISIBLE);
                String defaultString = address != null ? address.getAddressName() : getContext().getString(DESTINATION_DEFAULT_TEXT_ID);
                searchAddressView.populateViews(defaultString, DESTINATION_IMAGE_ID, leftImageView);
                break;
            case AddressType.VIA:
            case 4:
                String viaText = address != null ? address.getAddressName() : getContext().getString(VIA_DEFAULT_TEXT_ID);
                searchAddressView.populateViaViews(viaText, VIA_IMAGE_ID);
                break;
        }
    }

    public void updateView(int numVias) {
        // Only the destination row is affected. With a configured limit of 2 vias, numVias 2 makes
        // the add button INVISIBLE, keeping its space, and any other count makes it visible again.
        if (getAddressType() == AddressType.TO) {
            int visibility = (numVias == AppConfigInstance.getInstance().getAppConfig().getOptions().getNumberOfVias()) ?
                    View.INVISIBLE : View.VISIBLE;

            rightImageView.setVisibility(visibility);
        }
    }

    public void setAddressText(String address) {

        if (searchAddressView != null)
            searchAddressView.setAddressText(address);
    }

    public void hideDotImageview() {
        searchAddressView.hideDotImageView();
    }

    public void setAddressHintText(String addressHintText) {
        searchAddressView.setAddressHintText(addressHintText);
    }

    public EditText getSearchAddressEditText() {
        return searchAddressView.getSearchAddressEditText();
    }

    public void requestSearchEditFocus() {
        searchAddressView.requestSearchEditFocus(false, false);
    }

    public void requestSearchEditFocus(boolean selectFirstWord, boolean moveCursorToEnd) {
        searchAddressView.requestSearchEditFocus(selectFirstWord, moveCursorToEnd);
    }

    public void setKeyListener() {
        Typeface tf = getSearchAddressEditText().getTypeface();
        // Switches the editor to visible-password text input. The typeface is read first and
        // reapplied afterwards because setInputType can replace the typeface for password
        // variations.
        getSearchAddressEditText().setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        getSearchAddressEditText().setTypeface(tf);
    }

    /**
     * Makes mainLinear a full-width, vertically centered horizontal row whose children share
     * WEIGHT_SUM by weight, with dp margins converted to pixels for the current screen density.
     */
    private void init() {
        mainLinear = new LinearLayout(getContext());
        LinearLayout.LayoutParams mainLinearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mainLinearParams.bottomMargin = SystemUtils.convertDpToPixels(getContext(), MAIN_VIEW_VERTICAL_MARGIN);
        mainLinearParams.leftMargin = SystemUtils.convertDpToPixels(getContext(), MAIN_VIEW_LEFT_MARGIN);
        mainLinearParams.rightMargin = SystemUtils.convertDpToPixels(getContext(), MAIN_VIEW_RIGHT_MARGIN);
        mainLinear.setLayoutParams(mainLinearParams);
        mainLinear.setWeightSum(WEIGHT_SUM);
        mainLinear.setGravity(Gravity.CENTER_VERTICAL);
        mainLinear.setOrientation(HORIZONTAL);
    }

    /**
     * The order of the addView calls fixes the visual order: left image, address editor, right
     * image. mainLinear is attached to this view last.
     */
    private void addChildViews() {
        leftImageView = createImageView();
        mainLinear.addView(leftImageView);
        addSearchAddressView();
        rightImageView = createRightImageView();
        mainLinear.addView(rightImageView);
        addView(mainLinear);
    }

    private void addSearchAddressView() {
        searchAddressView = new SearchAddressView(getContext());
        // Width 0 with a weight lets the LinearLayout split the row width by weight instead of
        // measuring the content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WEIGHT_ADDRESS);
        mainLinear.addView(searchAddressView, layoutParams);
    }

    private ImageView createImageView() {
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WEIGHT_IMAGE);
        imageView.setLayoutParams(layoutParams);

        return imageView;
    }

    private ImageView createRightImageView() {
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WEIGHT_IMAGE_RIGHT);

        // A 7 dp top margin is applied only to the right image.
        int topMargin = SystemUtils.convertDpToPixels(getContext(), 7);
        layoutParams.setMargins(0, topMargin, 0, 0);
        imageView.setLayoutParams(layoutParams);

        return imageView;
    }

    public void removeViewFromUI() {
        // Requests focus for this row's editor, then removes the inner row, leaving this view
        // attached but empty. Starting the delayed transition first makes the parent animate the
        // removal.
        transitionAndRequestFocus(this);
        removeView(mainLinear);
    }

    private void transitionAndRequestFocus(CompleteSearchAddressView completeSearchAddressView) {
        // getParent() is cast to ViewGroup, so this view is expected to sit inside a ViewGroup
        // parent.
        TransitionManager.beginDelayedTransition((ViewGroup) this.getParent());
        completeSearchAddressView.requestSearchEditFocus();
    }

}
