/*
 * Builds a rounded variant of an address row: a SearchAddressRoundedView editor and a right image
 * placed directly in this horizontal LinearLayout, with no inner wrapper layout. The constructor
 * resets the shared static weights, configures this layout in init() and then adds the children,
 * so setters that reach searchAddressView or rightImageView depend on construction having
 * finished. populateViews picks icons and text from the address type set by setAddressType. For
 * the destination row it reads the current booking and app config to decide whether to show an
 * add-via button, which updateView later shows or hides.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.searchaddresses;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.listeners.OnAddViaListener;
import wizz.taxi.wizzcustomer.flowview.booking.listeners.OnAddressBackClickListener;
import wizz.taxi.wizzcustomer.flowview.booking.listeners.OnSwitchFocusRoundedLayoutListener;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.address.AddressType;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.util.SystemUtils;

public class CompleteSearchRoundedAddressView extends LinearLayout{

    private static final int MAIN_VIEW_LEFT_MARGIN = 10;
    private static final int MAIN_VIEW_RIGHT_MARGIN = 5;
    private static final int MAIN_VIEW_VERTICAL_MARGIN = 0;
    private static final int RIGHT_IMAGEVIEW_PADDING = 6;

    private static final int PICKUP_IMAGE_ID = R.drawable.graphic_current_location;
    private static final int VIA_IMAGE_ID = R.drawable.graphic_via;
    private static final int DESTINATION_IMAGE_ID = R.drawable.graphic_location;
    private static final int ADD_IMAGE_ID = R.drawable.button_plus_large;
    private static final int VIA_DEFAULT_TEXT_ID = R.string.search_bar_text_via;
    private static final int DESTINATION_DEFAULT_TEXT_ID = R.string.search_bar_text_going_to;

    /**
     * Weights of 2.6 for the address and 0.4 for the right image equal WEIGHT_SUM of 3, giving the
     * editor about 87% of the row width. The two non-final statics are shared by every instance.
     */
    private static float WEIGHT_ADDRESS = 2.6f;
    private static float WEIGHT_IMAGE = 0.4f;
    private static final float WEIGHT_SUM = 3f;

    private SearchAddressRoundedView searchAddressView;
    private ImageView rightImageView;
    private ImageView leftImageView;
    private int addressType;

    public CompleteSearchRoundedAddressView(Context context) {
        super(context);
        // Reassigns the shared statics before the children are built, so their layout params
        // always use these weights.
        WEIGHT_ADDRESS = 2.6f;
        WEIGHT_IMAGE = 0.4f;
        init();
        addChildViews();
    }

    public void setAddressType(int addressType) {
        this.addressType = addressType;
    }

    private int getAddressType() {
        return addressType;
    }

    public void setOnSwitchFocusListener(OnSwitchFocusRoundedLayoutListener onSwitchFocusListener) {
        // Wraps the caller's listener to pass this row as the second argument, so a single
        // listener can tell which row changed focus.
        searchAddressView.setOnSwitchFocusListener((view, hasFocus) -> onSwitchFocusListener.onFocusChange(view, this, hasFocus));
    }

    public void setOnBackClickListener(OnAddressBackClickListener onAddressBackClickListener) {
        leftImageView.setOnClickListener(onAddressBackClickListener::onAddressBackClick);
    }


    public void setOnAddViaListener(OnAddViaListener onAddViaListener) {
        rightImageView.setOnClickListener(onAddViaListener::onAddVia);
    }

    public void setEditTextClickListener(View.OnClickListener clickListener) {
        // Sets the click listener directly on the inner EditText returned by the rounded editor.
        getSearchAddressEditText().setOnClickListener(clickListener);
    }

    public void populateViews(Address address) {
        // 1 = pickup, 2 = destination, 3 and 4 = via
        switch (getAddressType()) {
            case AddressType.FROM:
                // Pickup passes the Address object itself, which may be null, plus a hint color
                // resource. The other types pass an already resolved string.
                searchAddressView.populateViewsFrom(address, PICKUP_IMAGE_ID,
                        R.color.hint_color_registration_step1);
                break;
            case AddressType.TO:
                // The add icon is set only while the current booking has fewer vias than the
                // configured limit: with a limit of 2 and 1 via it is shown, and at the limit no
                // image is set. The call reads global singletons, so the booking and app config
                // must be loaded first.
                if (MyBooking.getInstance().getBooking().getAddresses().getNumVias() < AppConfigInstance.getInstance().getAppConfig().getOptions().getNumberOfVias()) {
                    rightImageView.setImageResource(ADD_IMAGE_ID);
                }
                String defaultString = address != null ? address.getAddressName() : getContext().getString(DESTINATION_DEFAULT_TEXT_ID);
                searchAddressView.populateViews(defaultString, DESTINATION_IMAGE_ID, R.color.hint_color_registration_step1);
                break;
            case AddressType.VIA:
            case 4:
                String viaText = address != null ? address.getAddressName() : getContext().getString(VIA_DEFAULT_TEXT_ID);
                searchAddressView.populateViews(viaText, VIA_IMAGE_ID, R.color.hint_color_registration_step1);
                break;
        }
    }

    public void updateView(int numVias) {
        // Only the destination row is affected. With a limit of 2, numVias 2 makes the button
        // INVISIBLE, keeping its space, and any other value makes it VISIBLE, though it shows
        // nothing unless populateViews set its image.
        if (getAddressType() == AddressType.TO) {
            int visibility = (numVias == AppConfigInstance.getInstance().getAppConfig().getOptions().getNumberOfVias()) ?
                    View.INVISIBLE : View.VISIBLE;

            rightImageView.setVisibility(visibility);
        }
    }

    public void setAddressText(String address) {
        searchAddressView.setAddressText(address);
    }

    public void setAddressHintText(String addressHintText) {
        searchAddressView.setAddressHintText(addressHintText);
    }

    public EditText getSearchAddressEditText() {
        return searchAddressView.getSearchAddressEditText();
    }

    public void requestSearchEditFocus() {
        searchAddressView.requestSearchEditFocus();
    }

    /**
     * The layout params, weight sum and orientation are applied to this view itself, because the
     * children are added to it directly. A vertical margin of 0 dp means no bottom margin.
     */
    private void init() {
        LayoutParams mainLinearParams = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mainLinearParams.bottomMargin = SystemUtils.convertDpToPixels(getContext(), MAIN_VIEW_VERTICAL_MARGIN);
        mainLinearParams.leftMargin = SystemUtils.convertDpToPixels(getContext(), MAIN_VIEW_LEFT_MARGIN);
        mainLinearParams.rightMargin = SystemUtils.convertDpToPixels(getContext(), MAIN_VIEW_RIGHT_MARGIN);
        setLayoutParams(mainLinearParams);
        setWeightSum(WEIGHT_SUM);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
    }

    private void addChildViews() {
        // The editor is added first and the right image second, which fixes their left-to-right
        // order.
        addSearchAddressView();
        rightImageView = createImageView();
        addView(rightImageView);
    }

    private void addSearchAddressView() {
        searchAddressView = new SearchAddressRoundedView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WEIGHT_ADDRESS);
        addView(searchAddressView, layoutParams);
    }

    private ImageView createImageView() {
        // MATCH_PARENT height stretches the image to the row height. The 5 dp top margin and 6 dp
        // padding on every side shrink the drawn icon within that area.
        ImageView imageView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(
                0,
                LayoutParams.MATCH_PARENT,
                WEIGHT_IMAGE);
        int marginTop = SystemUtils.convertDpToPixels(getContext(), 5);
        layoutParams.topMargin = marginTop;
        imageView.setLayoutParams(layoutParams);

        int padding = SystemUtils.convertDpToPixels(getContext(), RIGHT_IMAGEVIEW_PADDING);
        imageView.setPadding(padding, padding, padding, padding);
        return imageView;
    }

}
