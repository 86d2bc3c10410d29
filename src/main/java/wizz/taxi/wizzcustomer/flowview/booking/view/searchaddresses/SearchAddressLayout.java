/*
 * Builds the address search panel from the current booking. The panel stacks a pickup row, one row
 * for each via address, an empty center container and a destination row inside a padded vertical
 * panel. Each row is a CompleteSearchRoundedAddressView. A click on a row's edit text goes to the
 * registered OnRoundedMainLayoutClickListener with a flag, the address type and a row index, and
 * the destination row is then told how many via rows exist. The booking singleton and app config
 * are read while the view is constructed, so the booking's addresses must be in place before
 * creation. A switch-focus listener, once set, is reapplied to every row, including via rows added
 * later.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.searchaddresses;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.transition.TransitionManager;

import java.util.ArrayList;
import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.listeners.OnAddressBackClickListener;
import wizz.taxi.wizzcustomer.flowview.booking.listeners.OnRoundedMainLayoutClickListener;
import wizz.taxi.wizzcustomer.flowview.booking.listeners.OnSwitchFocusRoundedLayoutListener;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.address.AddressType;
import wizz.taxi.wizzcustomer.pojo.address.ConfirmAddressStatus;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.util.SystemUtils;

public class SearchAddressLayout extends LinearLayout {

    private final static int DOT_IMAGE_ID = R.drawable.graphic_small_dot;
    private final static int MAIN_VIEW_LEFT_MARGIN = 20;
    /**
     * Via rows in display order. The list size at the moment a row is added becomes the index
     * stored in that row's edit-text tag and reported on click.
     */
    private List<CompleteSearchRoundedAddressView> viaAddressViews;
    private LinearLayout mainLayout;
    private LinearLayout centerViewLayout;
    private CompleteSearchRoundedAddressView fromAddressView;
    private CompleteSearchRoundedAddressView toAddressView;
    private View viewSeparater;
    private LinearLayout dotImageView;
    private OnRoundedMainLayoutClickListener onRoundedMainLayoutClickListener;
    private LinearLayout viaPlaceHolderLinearLayout;
    private OnSwitchFocusRoundedLayoutListener onSwitchFocusListener;
    private OnAddressBackClickListener onAddressBackClickListener;

    public SearchAddressLayout(Context context) {
        this(context, null);
    }

    /**
     * init must run first because it creates mainLayout, which addChildViews fills. initVariables
     * must come before addChildViews because building the via rows adds to viaAddressViews.
     * mainLayout is attached to this view only after all rows are inside it.
     */
    public SearchAddressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initVariables();
        addChildViews();
        addView(mainLayout);
    }

    public void setMainLayoutListener(OnRoundedMainLayoutClickListener onRoundedMainLayoutClickListener) {
        this.onRoundedMainLayoutClickListener = onRoundedMainLayoutClickListener;
    }

    /**
     * Stores the listener so via rows added later also get it, and hands it to the pickup,
     * destination and every existing via row now.
     */
    public void setOnSwitchFocusListener(OnSwitchFocusRoundedLayoutListener onSwitchFocusListener) {
        this.onSwitchFocusListener = onSwitchFocusListener;

        fromAddressView.setOnSwitchFocusListener(onSwitchFocusListener);
        toAddressView.setOnSwitchFocusListener(onSwitchFocusListener);

        for (CompleteSearchRoundedAddressView rounded : viaAddressViews) {
            rounded.setOnSwitchFocusListener(onSwitchFocusListener);
        }
    }

    /**
     * Removes the via rows and anything in the center container and empties viaAddressViews. The
     * pickup and destination rows and the stored listeners stay.
     */
    public void resetLayout() {
        viaPlaceHolderLinearLayout.removeAllViews();
        centerViewLayout.removeAllViews();
        viaAddressViews.clear();
    }

    private void init() {
        mainLayout = new LinearLayout(getContext());
        LayoutParams mainLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Leaves 30dp above the panel and pads it by 10dp on every side.
        mainLayoutParams.setMargins(0, SystemUtils.convertDpToPixels(getContext(), 30.0f), 0, 0);
        mainLayout.setLayoutParams(mainLayoutParams);
        mainLayout.setOrientation(VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        int commonDpSize = SystemUtils.convertDpToPixels(getContext(), 10.0f);
        mainLayout.setPadding(commonDpSize, commonDpSize, commonDpSize, commonDpSize);
        mainLayout.setBackground(getResources().getDrawable(R.drawable.graphic_panel_destination));

        // The outer view takes CoordinatorLayout params that fill the parent's width. Its
        // transparent background lets only the panel drawable show, and being clickable lets it
        // consume touches that land outside the rows.
        CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        setBackgroundColor(Color.TRANSPARENT);
        setLayoutParams(layoutParams);
        setOrientation(VERTICAL);
        setFocusable(true);
        setClickable(true);
    }

    private void initVariables() {
        viaAddressViews = new ArrayList<>();
    }

    /**
     * The call order sets the vertical order in mainLayout: pickup, vias, center container,
     * destination. Via rows are built before the destination row exists, so addViaAddressView must
     * tolerate a null toAddressView.
     */
    private void addChildViews() {
        addFromAddressView();
        addViaPlaceHolderView();
        addCenterView();
        addToAddressView();
    }

    private void addFromAddressView() {
        Address fromAddress = MyBooking.getInstance().getBooking().getAddresses().getFromAddress();
        fromAddressView = new CompleteSearchRoundedAddressView(getContext());
        fromAddressView.setAddressType(AddressType.FROM);
        fromAddressView.populateViews(fromAddress);

        // Pickup clicks report (view, true, FROM, 0).
        fromAddressView.setEditTextClickListener((view) -> {
            if (onRoundedMainLayoutClickListener != null) {
                onRoundedMainLayoutClickListener.onRoundedMainLayoutClickListener(view, true, AddressType.FROM, 0);
            }
            toAddressView.updateView(viaAddressViews.size());
        });
        mainLayout.addView(fromAddressView);
    }

    private void addToAddressView() {
        Address toAddress = MyBooking.getInstance().getBooking().getAddresses().getToAddress();
        toAddressView = new CompleteSearchRoundedAddressView(getContext());
        toAddressView.setAddressType(AddressType.TO);
        toAddressView.populateViews(toAddress);
        // The add-via action reports (view, true, TO, -1), which differs from a plain destination
        // click. A plain click reports (view, false, TO, 0) below.
        toAddressView.setOnAddViaListener(view -> {
            if (onRoundedMainLayoutClickListener != null) {
                onRoundedMainLayoutClickListener.onRoundedMainLayoutClickListener(view, true, AddressType.TO, -1);
            }
            toAddressView.updateView(viaAddressViews.size());
        });
        toAddressView.setEditTextClickListener((view) -> {
            if (onRoundedMainLayoutClickListener != null) {
                onRoundedMainLayoutClickListener.onRoundedMainLayoutClickListener(view, false, AddressType.TO, 0);
            }
            toAddressView.updateView(viaAddressViews.size());
        });
        mainLayout.addView(toAddressView);
    }

    private void addViaPlaceHolderView() {
        viaPlaceHolderLinearLayout = new LinearLayout(getContext());
        viaPlaceHolderLinearLayout.setOrientation(VERTICAL);
        mainLayout.addView(viaPlaceHolderLinearLayout);
        // Filled straight away, so the via rows exist before the center container and destination
        // row are added.
        populateViaViews();
    }

    private void addCenterView() {
        centerViewLayout = new LinearLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        centerViewLayout.setLayoutParams(params);
        centerViewLayout.setGravity(Gravity.NO_GRAVITY);
        mainLayout.addView(centerViewLayout);
    }

    /**
     * Public so via rows can be rebuilt after resetLayout. It appends one row for each via address
     * in the booking and never clears existing rows, so calling it twice without a reset adds a
     * second set.
     */
    public void populateViaViews() {

        List<Address> addresses = MyBooking.getInstance().getBooking().getAddresses().getViaAddresses();

        if (addresses.size() <= 0)
            return;

        for (Address address : addresses) {
            addViaAddressView(address);
        }
    }

    private void addViaAddressView(Address address) {


        // The limit compares the booking's via count, not the number of rows shown, against the
        // configured maximum, and only a strictly greater count stops it. With a maximum of 2, a
        // booking with 3 vias returns early on every call and draws none, while a booking with 2
        // vias draws both.
        if (MyBooking.getInstance().getBooking().getAddresses().getViaAddresses().size() > AppConfigInstance.getInstance().getAppConfig().getOptions().getNumberOfVias()) {
            return;
        }
        CompleteSearchRoundedAddressView viaView = new CompleteSearchRoundedAddressView(getContext());
        viaView.setAddressType(AddressType.VIA);
        viaView.populateViews(address);

        // The via index is kept on the edit text so the click listener can report it
        viaView.getSearchAddressEditText().setTag(R.string.account, viaAddressViews.size());
        // The index is read back from the clicked view's tag: 0 for the first via row, 1 for the
        // second, and so on. It is fixed when the row is created.
        viaView.setEditTextClickListener((view) -> {

            if (onRoundedMainLayoutClickListener != null) {

                onRoundedMainLayoutClickListener.onRoundedMainLayoutClickListener(view, false, AddressType.VIA,

                        (int) view.getTag(R.string.account));
            }
            toAddressView.updateView(viaAddressViews.size());
        });

        // The row is added to the list before the destination row is updated, so the count
        // includes it. During construction toAddressView is still null and the update is skipped.
        viaAddressViews.add(viaView);
        if (toAddressView != null)
            toAddressView.updateView(viaAddressViews.size());
        viaPlaceHolderLinearLayout.addView(viaView);
        // Reapplying the stored listener reaches the new row as well as the existing ones.
        if (onSwitchFocusListener != null) {
            setOnSwitchFocusListener(onSwitchFocusListener);
        }
        // Animates the parent only once the layout is attached, then moves focus to the new row.
        transitionAndRequestFocus(viaView);

    }

    /**
     * The parent must be a ViewGroup; the cast is unchecked. While the layout is being built it has
     * no parent yet, and there is nothing to animate.
     */
    private void transitionAndRequestFocus(CompleteSearchRoundedAddressView viaView) {
        if (getParent() != null)
            TransitionManager.beginDelayedTransition((ViewGroup) getParent());
        viaView.requestSearchEditFocus();
    }

    private ImageView createImageView() {
        ImageView imageView = new ImageView(getContext());

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = SystemUtils.convertDpToPixels(getContext(), 2);
        params.topMargin = SystemUtils.convertDpToPixels(getContext(), 2);
        imageView.setLayoutParams(params);
        imageView.setBackgroundResource(DOT_IMAGE_ID);
        return imageView;
    }

    /**
     * Only hints change here, never the text. A TO type sets the destination hint from address. A
     * FROM type sets the pickup hint only when showFromAddress is false; otherwise the address
     * argument is ignored for the pickup and the block below chooses it.
     */
    public void setAddressText(String address, int type, boolean showFromAddress) {

        if (type == AddressType.TO) {
            toAddressView.getSearchAddressEditText().setHint(address);
        } else if (type == AddressType.FROM && !showFromAddress) {
            fromAddressView.getSearchAddressEditText().setHint(address);
        }
        if (showFromAddress) {
            // Requires the context to be a MapsActivity because it is cast for the nearest-address
            // lookup. The booking's own pickup is the fallback when that lookup returns null.
            Address fromAddress = MyApplication.getInstance().getAddressSQLHelper().getNearestAddress((MapsActivity) getContext());
            if (fromAddress == null)
                fromAddress = MyBooking.getInstance().getBooking().getAddresses().getFromAddress();
            if (fromAddress != null) {
                // The confirm status follows the chosen pickup: a current-location address is
                // GEOCODED, one the customer did not correct is MANUAL, and a corrected one is
                // UNDEFINED. The pickup is then written into the booking, so this method changes
                // booking state as well as the display.
                if (fromAddress.isCurrentAddress()) {
                    MyBooking.getInstance().getBooking().getAddresses().setConfirmAddressStatus(ConfirmAddressStatus.GEOCODED);
                } else if (!fromAddress.isCustomerCorrectedLocation()) {
                    MyBooking.getInstance().getBooking().getAddresses().setConfirmAddressStatus(ConfirmAddressStatus.MANUAL);
                } else {
                    MyBooking.getInstance().getBooking().getAddresses().setConfirmAddressStatus(ConfirmAddressStatus.UNDEFINED);
                }
                MyBooking.getInstance().getBooking().getAddresses().setAddress(fromAddress, AddressType.FROM);
                fromAddressView.getSearchAddressEditText().setHint(fromAddress.getAddressName());
            } else if (MyBooking.getInstance().getBooking().getAddresses().getFromAddress() != null) {
                String text = MyBooking.getInstance().getBooking().getAddresses().getFromAddress().getAddressName();
                Spannable spanText = new SpannableString(Html.fromHtml(text));

                spanText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), android.R.color.holo_blue_dark)), 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.hint_color_registration_step1)), 16 + 1, text.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spanText.setSpan(new StyleSpan(Typeface.ITALIC), 16 + 1, text.length(), 0);
                fromAddressView.getSearchAddressEditText().setHint(spanText);
            } else {
                // Reached when neither the lookup nor the booking supplies a pickup.
                String hint = getContext().getResources().getString(R.string.search_bar_text_current_location);
                fromAddressView.getSearchAddressEditText().setHint(hint);
            }
        }
    }
}
