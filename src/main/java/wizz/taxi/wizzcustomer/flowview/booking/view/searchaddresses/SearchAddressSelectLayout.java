/*
 * Builds a white vertical panel of address fields for booking search: a from field, a holder of
 * via fields and a to field, stacked in that order and filled in the constructor from the shared
 * MyBooking booking. resetLayout refills the fields from a tapped address or from the booking and
 * then moves focus; via fields are added through the to field's add-via callback up to a
 * configured limit and removed by tapping their right drawable, which also rewrites the booking's
 * via list and redraws the route. Each via edit text carries its position as a tag under
 * R.string.account, which resetLayoutOnViaClick, setAddressText and the removal handler depend on.
 * A focus-switch listener is pushed down to every child field and pushed again whenever a via is
 * added.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.searchaddresses;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.transition.TransitionManager;

import java.util.ArrayList;
import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.api.calls.addresses.ServerCallAddresses;
import wizz.taxi.wizzcustomer.api.calls.addresses.ServerCallGeocode;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.listeners.OnAddressBackClickListener;
import wizz.taxi.wizzcustomer.flowview.booking.listeners.OnSwitchFocusListener;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.address.AddressType;
import wizz.taxi.wizzcustomer.pojo.address.ConfirmAddressStatus;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.booking.BookingAddresses;
import wizz.taxi.wizzcustomer.util.SystemUtils;

public class SearchAddressSelectLayout extends LinearLayout {

    /**
     * The from and to fields exist from construction on, but the from field is built first, so
     * toAddressView is still null while the via fields from the booking are created.
     */
    private CompleteSearchAddressView fromAddressView, toAddressView;
    /**
     * Kept in on-screen order; the element at index i is the one whose edit text is tagged with i.
     */
    private List<CompleteSearchAddressView> viaAddressViews;
    /**
     * Vertical holder between the from and to fields; via views are added to it and removed from
     * it, never to the panel itself.
     */
    private LinearLayout viaPlaceHolderLinearLayout;

    private OnAddressBackClickListener onAddressBackClickListener;
    /**
     * Kept so that via fields added later can be given the same listener.
     */
    private OnSwitchFocusListener onSwitchFocusListener;

    public SearchAddressSelectLayout(Context context) {
        this(context, null);
    }

    /**
     * The three steps run in this order because addChildViews adds to the via list that
     * initVariables creates.
     */
    public SearchAddressSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initVariables();
        addChildViews();
    }

    public void setOnBackPressedListener(OnAddressBackClickListener onAddressBackClickListener) {
        this.onAddressBackClickListener = onAddressBackClickListener;
    }

    public void setOnSwitchFocusListener(OnSwitchFocusListener onSwitchFocusListener) {
        // Applies the listener to every field present now; addViaAddressView calls this again so
        // new via fields get it too.
        this.onSwitchFocusListener = onSwitchFocusListener;
        this.fromAddressView.setOnSwitchFocusListener(onSwitchFocusListener);
        this.toAddressView.setOnSwitchFocusListener(onSwitchFocusListener);
        for (CompleteSearchAddressView completeSearchAddressView : viaAddressViews) {
            completeSearchAddressView.setOnSwitchFocusListener(onSwitchFocusListener);
        }
    }


    /**
     * When there is no tapped address, or isComeFromConfirmAddress is false, the booking's from
     * address (if isFromFocus) or its to address is shown instead. Only the isFromFocus
     * path writes the from field here; the second block below fills the other field and moves
     * focus.
     */
    public void resetLayout(boolean isFromFocus, Address address, SearchAddressLayout searchAddressLayout, boolean isComeFromConfirmAddress, boolean isDigitClick, boolean isPickupAddress) {
        Address addressToBeSet;

        //      Set the address to be shown in the edittext
        //      If this is not an address that is tapped, set back from what is saved in booking
        if (!isComeFromConfirmAddress || address == null) {
            if (isFromFocus) {
                addressToBeSet = MyBooking.getInstance().getBooking().getAddresses().getFromAddress();
            } else {
                addressToBeSet = MyBooking.getInstance().getBooking().getAddresses().getToAddress();
            }
        } else {
            addressToBeSet = address;
        }

        // The from field is written only when it has focus; a missing address falls back first to
        // the nearest saved address, then to geocoding the current location.
        if (isFromFocus) {
            if (addressToBeSet != null) {
                fromAddressView.setAddressText(addressToBeSet.getAddressLine1());
                fromAddressView.setAddressHintText(addressToBeSet.getAddressLine1());
                searchAddressLayout.setAddressText(addressToBeSet.getAddressLine1(), AddressType.FROM, false);
                //                    If this is a tapped address, set 1st word highlighted
                if (isComeFromConfirmAddress) {
                    if (!isPickupAddress) {
                        toAddressView.setAddressText(addressToBeSet.getAddressLine1());
                        toAddressView.setAddressHintText(addressToBeSet.getAddressLine1());
                        searchAddressLayout.setAddressText(addressToBeSet.getAddressLine1(), AddressType.TO, false);
                    }
                    setTextStyle(addressToBeSet, isDigitClick, isPickupAddress);
                } else {
                    // An address read back from the booking is stored again as the from address.
                    MyBooking.getInstance().getBooking().getAddresses().setAddress(addressToBeSet, AddressType.FROM);
                }
            } else {
//                Fall back to the nearest saved address, or geocode the current location
                Address addressCurrent = MyApplication.getInstance().getAddressSQLHelper().getNearestAddress((MapsActivity) getContext());
                if (addressCurrent != null) {
                    // A saved address is flagged as not the current location, and the booking's
                    // addresses are replaced by a new set with status UNDEFINED holding just this
                    // from address.
                    addressCurrent.setCurrentAddress(false);
                    fromAddressView.setAddressText(addressCurrent.getAddressLine1());
                    fromAddressView.setAddressHintText(addressCurrent.getAddressLine1());
                    searchAddressLayout.setAddressText(addressCurrent.getAddressLine1(), AddressType.FROM, false);
                    MyBooking.getInstance().getBooking().setAddresses(new BookingAddresses(ConfirmAddressStatus.UNDEFINED));
                    MyBooking.getInstance().getBooking().getAddresses().setAddress(addressCurrent, AddressType.FROM);
                } else {
                    // Asks the server to geocode the map's current location; the booking is
                    // updated only if at least one result comes back, using the first one.
                    new ServerCallGeocode().sendGeocodeRequest(((MapsActivity) getContext()).getMapHelper().getCurrentLocation(), new ServerCallAddresses.OnPlaceSearchRequest() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish(ArrayList<Address> addresses) {
                            if (addresses != null && addresses.size() > 0) {
                                final Address address = addresses.get(0);
                                // The geocoded address is flagged as the current location and put
                                // in a fresh address set with status GEOCODED, replacing any vias
                                // or to address the booking held.
                                address.setCurrentAddress(true);
                                MyBooking.getInstance().getBooking().setAddresses(new BookingAddresses(ConfirmAddressStatus.GEOCODED));
                                MyBooking.getInstance().getBooking().getAddresses().setAddress(address, AddressType.FROM);
                                // Field updates are posted to the main looper so they run on the
                                // UI thread whichever thread delivers onFinish.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (address.getAddressLine1() != null) {
                                            fromAddressView.setAddressText(address.getAddressLine1());
                                            searchAddressLayout.setAddressText(address.getAddressLine1(), AddressType.FROM, false);
                                        } else {
                                            // With no first line, the field shows the
                                            // current-location text instead, and the search layout
                                            // is left unchanged.
                                            fromAddressView.setAddressText(getContext().getString(R.string.search_bar_text_current_location));
                                        }
                                    }
                                });
                            }

                        }
                    });

                }

            }

        }

        // Second step, run whatever the focus: a tapped pickup address goes into the to field and
        // focus moves to from; any other tapped address goes into the from field, is styled, and
        // focus moves to to.
        if (isComeFromConfirmAddress && address != null) {
            if (isPickupAddress) {
                toAddressView.setAddressText(address.getAddressLine1());
                toAddressView.setAddressHintText(address.getAddressLine1());
                requestFocusInFrom(isDigitClick, true);
            } else {
                fromAddressView.setAddressText(address.getAddressLine1());
                fromAddressView.setAddressHintText(address.getAddressLine1());
                setTextStyle(address, isDigitClick, isPickupAddress);
                requestFocusInTo(isDigitClick, true);
            }

        } else {
            // With no tapped address, the to field shows the booking's to address; focus moves
            // only when isComeFromConfirmAddress is true, which here means the address argument
            // was null.
            if (MyBooking.getInstance().getBooking().getAddresses().getToAddress() != null) {
                toAddressView.setAddressText(MyBooking.getInstance().getBooking().getAddresses().getToAddress().getAddressLine1());
                toAddressView.setAddressHintText(MyBooking.getInstance().getBooking().getAddresses().getToAddress().getAddressLine1());
                if (isComeFromConfirmAddress) {
                    if (isPickupAddress) {
                        requestFocusInFrom(isDigitClick, true);
                    } else {
                        requestFocusInTo(isDigitClick, true);
                    }
                }
            } else {
                // No to address yet: the field is emptied, given the going-to hint and focused
                // without first-word selection.
                toAddressView.setAddressText("");
                toAddressView.setAddressHintText(getContext().getString(R.string.search_bar_text_going_to));
                requestFocusInTo();
            }

        }
    }


    /**
     * Position -1 refills the from and to fields from the booking; any other value focuses the via
     * field tagged with that position and puts the cursor after its text.
     */
    public void resetLayoutOnViaClick(int position) {
        if (position == -1) {
            if (MyBooking.getInstance().getBooking().getAddresses().getFromAddress() != null) {
                fromAddressView.setAddressText(MyBooking.getInstance().getBooking().getAddresses().getFromAddress().getAddressLine1());
                fromAddressView.setAddressHintText(MyBooking.getInstance().getBooking().getAddresses().getFromAddress().getAddressLine1());
            }
            if (MyBooking.getInstance().getBooking().getAddresses().getToAddress() != null) {
                toAddressView.setAddressText(MyBooking.getInstance().getBooking().getAddresses().getToAddress().getAddressLine1());
                toAddressView.setAddressHintText(MyBooking.getInstance().getBooking().getAddresses().getToAddress().getAddressLine1());
            }
            toAddressView.setClickRightImageView();
        } else {
            for (CompleteSearchAddressView view : viaAddressViews) {
                // Tags are renumbered after each removal, so at most one via field matches a given
                // position.
                if ((int) view.getSearchAddressEditText().getTag(R.string.account) == position) {
                    view.getSearchAddressEditText().requestFocus();
                    view.getSearchAddressEditText().setSelection(view.getSearchAddressEditText().getText().length());
                }
            }
        }
    }

    /**
     * Splits the first line into its first word and the rest and colours both when the first word
     * is all digits. For "12 High Street" the first word is "12", so the first span covers 0 to 3
     * (the number and its space) and the second covers 2 to 14. The styled text goes into the from
     * field for a pickup address and into the to field otherwise.
     */
    private void setTextStyle(Address address, boolean isDigitClick, boolean isPickupAddress) {
        SpannableString styledAddress = new SpannableString(address.getAddressLine1());

        // On a digit click the styled text is always written, even when the first word has
        // letters, and the first word is then selected and long-clicked so the user can retype the
        // number.
        if (isDigitClick) {
            final String firstWord = getFirstWord(address.getAddressLine1());
            // The pattern also accepts an empty string, which is what getFirstWord returns when
            // the line starts with a space.
            if (firstWord.matches("^[0-9]*$")) {
                int end = firstWord.length();
                // When the line is just the number, end stays at its length so the span does not
                // run past the text.
                if (address.getAddressLine1().length() > firstWord.length())
                    end = firstWord.length() + 1;

                // With Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, text typed at either edge does
                // not join the span. Both spans have empty onClick bodies and are used only for
                // their drawing style.
                styledAddress.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getContext().getResources().getColor(R.color.colorBlue));
//            typeface
                        ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
//            size
                        ds.setTextSize(ds.getTextSize() + 8);
                        // remove the underline
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {

                    }
                }, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                styledAddress.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getContext().getResources().getColor(R.color.colorBlue));
                        // remove the underline
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {

                    }
                }, firstWord.length(), address.getAddressLine1().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (isPickupAddress) {
                fromAddressView.getSearchAddressEditText().setText(styledAddress);
                // Selection and long click are posted so they run after the edit text has taken
                // the new text.
                fromAddressView.getSearchAddressEditText().post(new Runnable() {
                    @Override
                    public void run() {
                        Selection.setSelection(fromAddressView.getSearchAddressEditText().getText(), 0, firstWord.length());
                        fromAddressView.getSearchAddressEditText().performLongClick();
                    }
                });

            } else {
                toAddressView.getSearchAddressEditText().setText(styledAddress);
                toAddressView.getSearchAddressEditText().post(new Runnable() {
                    @Override
                    public void run() {
                        Selection.setSelection(toAddressView.getSearchAddressEditText().getText(), 0, firstWord.length());
                        toAddressView.getSearchAddressEditText().performLongClick();
                    }
                });

            }
        } else {
           // Without a digit click, a line whose first word has letters is left as it is, and no
           // field is written here.
           final String firstWord = getFirstWord(address.getAddressLine1());
            int end = firstWord.length();
            if (address.getAddressLine1().length() > firstWord.length())
                end = firstWord.length() + 1;
            if (firstWord.matches("^[0-9]*$")) {
                styledAddress.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getContext().getResources().getColor(R.color.colorBlue));
                        // remove the underline
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {

                    }
                }, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                styledAddress.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getContext().getResources().getColor(R.color.colorBlue));
                        // remove the underline
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View widget) {

                    }
                }, firstWord.length(), address.getAddressLine1().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

              // Unlike the digit-click path, nothing is selected and no long click is made.
              if (isPickupAddress) fromAddressView.getSearchAddressEditText().setText(styledAddress);
              else toAddressView.getSearchAddressEditText().setText(styledAddress);
            }
        }
    }


    /**
     * Returns the text before the first space, or the whole text when it has none: "Flat 3" gives
     * "Flat", "Heathrow" gives "Heathrow". The text must not be null, since indexOf would throw.
     */
    private String getFirstWord(String text) {
        int index = text.indexOf(' ');
        if (index > -1) { // Check if there is more than one word.
            return text.substring(0, index); // Extract first word.
        } else {
            return text; // Text is the first word itself.
        }
    }

    /**
     * The panel has 40 dp of top padding and 5 dp of bottom padding; being clickable, it takes
     * taps on its own empty areas so they do not reach the views behind it.
     */
    private void init() {
        int padding = SystemUtils.convertDpToPixels(getContext(), 40);
        this.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setBackgroundColor(Color.WHITE);
        this.setOrientation(VERTICAL);
        this.setFocusable(true);
        this.setClickable(true);
        this.setPadding(0, padding, 0, SystemUtils.convertDpToPixels(getContext(), 5));
    }

    private void initVariables() {
        viaAddressViews = new ArrayList<>();
    }

    /**
     * Children are added top to bottom in the order shown, which fixes the on-screen order from,
     * vias, to.
     */
    private void addChildViews() {
        addFromAddressView();
        addCenterView();
        addViaPlaceHolderView();
        addToAddressView();
    }

    /**
     * The from field starts with the booking's from address; its back action first refreshes the
     * to field for the current via count, then calls the outer back listener if one is set.
     */
    private void addFromAddressView() {
        Address address = MyBooking.getInstance().getBooking().getAddresses().getFromAddress();
        fromAddressView = new CompleteSearchAddressView(getContext());
        fromAddressView.setAddressType(AddressType.FROM);
        fromAddressView.populateViews(address);
        fromAddressView.setOnBackClickListener(v -> {
            toAddressView.updateView(viaAddressViews.size());
            if (onAddressBackClickListener != null) {
                onAddressBackClickListener.onAddressBackClick(v);
            }
        });
        addView(fromAddressView);
    }

    private void addToAddressView() {
        Address address = MyBooking.getInstance().getBooking().getAddresses().getToAddress();
        toAddressView = new CompleteSearchAddressView(getContext());
        toAddressView.setAddressType(AddressType.TO);
        toAddressView.populateViews(address);
        // Adding a via creates an empty via field, then refreshes the to field with the new count,
        // whether or not the limit stopped the add.
        toAddressView.setOnAddViaListener(view -> {
            addViaAddressView(null);
            toAddressView.updateView(viaAddressViews.size());
        });
        toAddressView.setOnBackClickListener(view -> {
            toAddressView.updateView(viaAddressViews.size());
            if (onAddressBackClickListener != null) {
                onAddressBackClickListener.onAddressBackClick(view);
            }
        });
        addView(toAddressView);
    }

    /**
     * The holder must exist before populateViaViews runs, because every via view is added into it.
     */
    private void addViaPlaceHolderView() {
        viaPlaceHolderLinearLayout = new LinearLayout(getContext());
        viaPlaceHolderLinearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(viaPlaceHolderLinearLayout);
        populateViaViews();
    }

    /**
     * Creates one field per via address already in the booking, in booking order, subject to the
     * same limit as a manual add.
     */
    private void populateViaViews() {
        List<Address> viaAddresses = MyBooking.getInstance().getBooking().getAddresses().getViaAddresses();
        if (viaAddresses.size() <= 0) {
            return;
        }

        for (Address address : viaAddresses) {
            addViaAddressView(address);
        }
    }

    /**
     * Does nothing once the number of via fields has reached the app config's via limit, so the
     * list size never exceeds that limit through this method.
     */
    private void addViaAddressView(Address address) {
        if (viaAddressViews.size() >= AppConfigInstance.getInstance().getAppConfig().getOptions().getNumberOfVias()) {
            return;
        }
        CompleteSearchAddressView view = new CompleteSearchAddressView(getContext());
        view.setAddressType(AddressType.VIA);
        view.populateViews(address);
        // A via from the booking shows its name as text, as a picked one does, so that its cross
        // below finds it in the booking.
        if (address != null) view.setAddressText(address.getAddressName());
        // The tag is the list size before the add, so positions run 0, 1, 2 in creation order.
        view.getSearchAddressEditText().setTag(R.string.account, viaAddressViews.size());
        viaAddressViews.add(view);
        // Tapping the right-hand drawable removes this via address
        view.getSearchAddressEditText().setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Index 2 of getCompoundDrawables is the right drawable; the tap counts when its x
                // lies within that drawable's width from the padded right edge.
                if (event.getX() >= (view.getSearchAddressEditText().getWidth() - view.getSearchAddressEditText().getPaddingRight()
                        - view.getSearchAddressEditText().getCompoundDrawables()[2].getBounds().width())) {
                    view.removeViewFromUI();
                    viaAddressViews.remove(view);
                    toAddressView.updateView(viaAddressViews.size());
                    // Renumbers the remaining tags so they stay contiguous: removing tag 1 from 0,
                    // 1, 2 leaves 0 and 1.
                    for (int viaIndex = 0; viaIndex < viaAddressViews.size(); viaIndex++) {
                        viaAddressViews.get(viaIndex).getSearchAddressEditText().setTag(R.string.account, viaIndex);
                    }
                    ArrayList<Address> addresses = MyBooking.getInstance().getBooking().getAddresses().getViaAddresses();
                    if (addresses != null && addresses.size() > 0) {
                        for (int i = 0; i < addresses.size(); i++) {
                            // Booking entries whose first line matches the removed field's text,
                            // ignoring case, are dropped from the booking's via list.
                            if (addresses.get(i).getAddressLine1().equalsIgnoreCase(view.getSearchAddressEditText().getText().toString())) {
                               addresses.remove(i);
                            }
                        }
                    }
                    if (addresses!= null && addresses.size() > 0) {
                        // The booking's via list is cleared and the remaining entries are set back
                        // one by one as VIA addresses.
                        MyBooking.getInstance().getBooking().getAddresses().clearViaAddress();
                        for (int i = 0; i< addresses.size(); i++) {
                            if (addresses.get(i).getAddressLine1().equalsIgnoreCase(addresses.get(i).getAddressLine1()))
                            MyBooking.getInstance().getBooking().getAddresses().setAddress(addresses.get(i), AddressType.VIA);
                        }

                    } else MyBooking.getInstance().getBooking().getAddresses().clearViaAddress();
                    // The route and quote follow the stops that are left.
                    MapsActivity activity = (MapsActivity) getContext();
                    // The polyline is cleared and redrawn only when both ends are set; with either
                    // missing the map is left as it was.
                    if (MyBooking.getInstance().getBooking().getAddresses().getFromAddress() != null && MyBooking.getInstance().getBooking().getAddresses().getToAddress() != null) {
                        MyBooking.getInstance().getBooking().setPolyline(null);
                        activity.getMapHelper().clearMarkerAndPolyline();
                        activity.getMapHelper().addPolyline(activity, activity.findViewById(R.id.morphing_layout), activity.findViewById(R.id.ll_booking_details));
                    }
                    // Returning true takes the event, so the edit text does not handle this tap;
                    // other touches return false and reach it as usual.
                    return true;
                }
            }
            return false;
        });
        viaPlaceHolderLinearLayout.addView(view);
        // During construction no listener is set yet, which also keeps this from reaching the
        // still-null to field.
        if (onSwitchFocusListener != null) {
            setOnSwitchFocusListener(onSwitchFocusListener);
        }
        transitionAndRequestFocus(view);
    }

    private void transitionAndRequestFocus(CompleteSearchAddressView view) {
        // Animates the layout change in the parent, which must be a ViewGroup for this cast. While
        // the panel is being built it has no parent yet, and there is nothing to animate.
        if (getParent() != null)
            TransitionManager.beginDelayedTransition((ViewGroup) getParent());
        view.requestSearchEditFocus();
    }

    private void addCenterView() {
        LinearLayout centerLinearLayout = new LinearLayout(getContext());
        centerLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        centerLinearLayout.setGravity(Gravity.NO_GRAVITY);
    }

    public void requestFocusInTo() {
        toAddressView.requestSearchEditFocus();
    }

    public void requestFocusInFrom(boolean selectFirstWord, boolean moveCursorToEnd) {
        // Focus moves to the from field only when moveCursorToEnd is true; with false this call
        // has no effect.
        if (moveCursorToEnd)
        fromAddressView.requestSearchEditFocus(selectFirstWord, moveCursorToEnd);
    }

    private void requestFocusInTo(boolean selectFirstWord, boolean moveCursorToEnd) {
        toAddressView.requestSearchEditFocus(selectFirstWord, moveCursorToEnd);
    }

    /**
     * Only the views and the local list are cleared; the booking's via addresses stay as they are.
     */
    public void clearVias() {
        viaPlaceHolderLinearLayout.removeAllViews();
        viaAddressViews.clear();
    }

    public void hideToAddressView() {
        toAddressView.setVisibility(GONE);
    }

    public void hideFromAddressView() {
        // Hiding the from field also hides the to field's dot image.
        toAddressView.hideDotImageview();
        fromAddressView.setVisibility(GONE);
    }

    public void numberTypeFromAddress() {
        fromAddressView.setKeyListener();
    }

    /**
     * Empties the from field and shows the current-location text as its hint.
     */
    public void setFromAddress() {
        this.fromAddressView.setAddressText("");
        this.fromAddressView.setAddressHintText(getContext().getString(R.string.search_bar_text_current_location));
    }

    public void numberTypeToAddress() {
        toAddressView.setKeyListener();
    }

    /**
     * Only VIA is handled, other address types are ignored, and an index at or past the number of
     * via fields is ignored; the cursor is then put after the new text.
     */
    public void setAddressText(String address, int addressType, int addressIndex) {
        switch (addressType) {
            case AddressType.VIA:
                if (viaAddressViews.size() <= addressIndex) {
                    return;
                }
                viaAddressViews.get(addressIndex).getSearchAddressEditText().setText(address);
                viaAddressViews.get(addressIndex).getSearchAddressEditText().setSelection(viaAddressViews.
                        get(addressIndex).getSearchAddressEditText().getText().length());
                break;
        }
    }


}
