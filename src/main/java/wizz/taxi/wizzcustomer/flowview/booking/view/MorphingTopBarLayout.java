/*
 * Drives the booking screen's top bar, which switches between a plain search bar, a rounded
 * address summary with a booking-options panel, and a full address editor. Host code wires its
 * click listeners through the setUp methods, then moves between states with showSearchTopBar,
 * showSearchAddressLayout, showAddressLayout and displaySearchBar. Those route to handleViews,
 * handleViaView and handleViewsAddress, which set visibility, fade views, show or hide the
 * keyboard and place focus. The options panel is a separate FrameLayout handed in through
 * setBookingDetail, which must run before those state changes. Static callbacks let other code
 * push ETA, operator and cash-unavailable events, and several flags carry the current editing mode
 * into fade callbacks.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.Date;
import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.fcm.MyFirebaseMessagingService;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.helper.BookingDetailsHelper;
import wizz.taxi.wizzcustomer.flowview.booking.listeners.OnAddressBackClickListener;
import wizz.taxi.wizzcustomer.flowview.booking.listeners.OnSwitchFocusListener;
import wizz.taxi.wizzcustomer.flowview.booking.listeners.OnSwitchFocusRoundedLayoutListener;
import wizz.taxi.wizzcustomer.flowview.booking.view.searchaddresses.SearchAddressLayout;
import wizz.taxi.wizzcustomer.flowview.booking.view.searchaddresses.SearchAddressSelectLayout;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.address.AddressType;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.util.SystemUtils;
import wizz.taxi.wizzcustomer.util.animation.AlphaAnimationUtils;

/**
 * Inflates its own children into itself, so it can be built from XML with attributes or from code
 * with just a context.
 */
public class MorphingTopBarLayout extends CoordinatorLayout {

    /**
     * Public static hooks assigned in the constructor; each new instance overwrites them, so
     * outside callers reach the most recently built bar, and they stay null until the first
     * instance is constructed.
     */
    public static BookingDetailsHelper.OnCashUnavailable onCashUnavailable;
    public static OnCompanyUpdated onCompanyUpdated;
    public static OnEtaUpdated onEtaUpdated;
    /**
     * Full address editor, made visible by handleViews(true, ...) and handleViaView and hidden in
     * the main-bar and summary states.
     */
    private SearchAddressSelectLayout searchAddressSelectLayout;
    /**
     * Main search bar, visible when neither address view is up.
     */
    private RelativeLayout searchMainLayout;
    /**
     * Rounded address summary; its main-layout listener, set in findViews, opens the editor.
     */
    private SearchAddressLayout searchAddressLayout;
    private TextView searchTextView;
    private ImageView myLocationButton;
    private ImageView ivSearchMenu;
    private TextView activeJobsLabel;
    private RelativeLayout rlActiveBooking;
    /**
     * This field and every panel field below it stay null until setBookingDetail looks them up in
     * the passed-in layout.
     */
    private FrameLayout bookingDetailsLayout;
    private LinearLayout bookingOptionsLayout;
    private RelativeLayout rlBookingOptionPriority;
    private RelativeLayout rlBookingOptionMeet;
    private LinearLayout linear_return_time;
    private LinearLayout ivBookingDetailClock;
    private RelativeLayout rlBookingOptionVehicle;
    private ImageView ivPriority;
    private ImageView ivMeet;
    private ImageView ivVehicle;
    private TextView tvVehicleName;
    private ImageView ivNotes;
    private ImageView ivPayment;
    private TextView tvPayment;
    private TextView tv_operator_name;
    private LinearLayout linear_operator;
    private TextView tv_clock;
    private TextView tv_return_time;
    private RelativeLayout rlBookingOptionPayment;
    private RelativeLayout rlBookingOptionNotes;

    /**
     * Editing-mode flags set by showSearchAddressLayout and read later, including inside fade
     * callbacks, so they must be assigned before the handleViews call that uses them;
     * isRoundedCornerClicked records whether the summary was tapped.
     */
    private boolean isRoundedCornerClicked = false, isDigitClick = false, isComeFromConfirmAddress = false, isPickupAddress = false;
    /**
     * Address last stored through selectedAddress, handed to the editor each time handleViews
     * resets it.
     */
    private Address selectedAddress;

    public MorphingTopBarLayout(Context context) {
        this(context, null);
    }

    /**
     * Builds the view in a fixed order: inflate, then find child views, then count active
     * bookings, since each step needs the views the one before produced.
     */
    public MorphingTopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        findViews();
        initActiveJobsButton();
        MyFirebaseMessagingService.OnBookingUpdate update = booking -> onBookingUpdateReceived();
        // These static callbacks close over this instance, so they act on whichever bar was built
        // last.
        onCompanyUpdated = () -> setCompany();
        onEtaUpdated = eta -> setEta(eta);
        // Performs a click on the payment option, running whatever listener
        // setUpOnPaymentBookingClick installed; rlBookingOptionPayment is only assigned in
        // setBookingDetail, so that must have run first.
        onCashUnavailable = () -> {
            rlBookingOptionPayment.callOnClick();
        };
    }

    /**
     * Writes the ETA into the clock text on the UI thread, which requires the context to be an
     * Activity. It only writes when the booking's future date is already past: an eta of "0" gives
     * plain ASAP, while "7" gives "ASAP (7 Mins)". tv_clock is null until setBookingDetail, hence
     * the check.
     */
    private void setEta(String eta) {
        ((Activity) getContext()).runOnUiThread(() -> {
            if (MyBooking.getInstance().getBooking().getFutureDate().before(new Date())) {
                if (tv_clock != null) {
                    if (eta.equals("0")) {
                        tv_clock.setText("ASAP");
                    } else {
                        tv_clock.setText("ASAP (" + eta + " Mins)");
                    }
                }
            }
        });
    }

    /**
     * Copies the current booking's company name into the operator label, skipping a booking with
     * no company or a panel not yet bound.
     */
    private void setCompany() {
        if (MyBooking.getInstance().getBooking().getCompanyForJob() != null) {
            if (tv_operator_name != null) {
                tv_operator_name.setText(MyBooking.getInstance().getBooking().getCompanyForJob().getCompanyName());
            }
        }
    }

    /**
     * Re-counts active bookings for the badge on the UI thread, reached through the Activity
     * context.
     */
    private void onBookingUpdateReceived() {
        ((Activity) getContext()).runOnUiThread(() -> {
            initActiveJobsButton();
        });
    }

    /**
     * The setUp methods only forward host listeners to child views; each call replaces the
     * listener set before it.
     */
    public void setUpOnSwitchFocusListener(OnSwitchFocusListener onSwitchFocusListener) {
        searchAddressSelectLayout.setOnSwitchFocusListener(onSwitchFocusListener);
    }

    public void setUpOnSwitchFocusRoundedListener(OnSwitchFocusRoundedLayoutListener onSwitchFocusRoundedLayoutListener) {
        searchAddressLayout.setOnSwitchFocusListener(onSwitchFocusRoundedLayoutListener);
    }

    public void setUpOnBackClick(OnAddressBackClickListener onBackClickListener) {
        searchAddressSelectLayout.setOnBackPressedListener(onBackClickListener);
    }

    public void setUpOnMyLocationClick(OnClickListener onMyLocationClickListener) {
        myLocationButton.setOnClickListener(onMyLocationClickListener);
    }

    public void setUpOnCurrentLocationClick(OnClickListener onCurrentLocationClickListener) {
        searchTextView.setOnClickListener(onCurrentLocationClickListener);
    }

    public void setUpOnDrawerClick(OnClickListener onDrawerClickListener) {
        ivSearchMenu.setOnClickListener(onDrawerClickListener);
    }

    public void setUpOnActiveBookingClick(OnClickListener onActiveBookingClickListener) {
        rlActiveBooking.setOnClickListener(onActiveBookingClickListener);
    }

    /**
     * The booking-option setUp methods target views assigned in setBookingDetail, so they must be
     * called after it.
     */
    public void setUpOnPriorityBookingClick(OnClickListener onPriorityBookingClickListener) {
        rlBookingOptionPriority.setOnClickListener(onPriorityBookingClickListener);
    }

    public void setUpOnMeetGreetBookingClick(OnClickListener onMeetBookingClickListener) {
        rlBookingOptionMeet.setOnClickListener(onMeetBookingClickListener);
    }
    public void setUpOnVehicleBookingClick(OnClickListener onVehicleBookingClickListener) {
        rlBookingOptionVehicle.setOnClickListener(onVehicleBookingClickListener);
    }

    public void setUpOnClockBookingClick(OnClickListener onClockBookingClickListener) {
        ivBookingDetailClock.setOnClickListener(onClockBookingClickListener);
    }

    public void setUpOnReturnTimeBookingClick(OnClickListener onReturnBookingClickListener) {
        linear_return_time.setOnClickListener(onReturnBookingClickListener);
    }

    public void setUpOnPaymentBookingClick(OnClickListener onPaymentBookingClickListener) {
        rlBookingOptionPayment.setOnClickListener(onPaymentBookingClickListener);
    }

    public void setUpOnOperatorBookingClick(OnClickListener onOperatorBookingClickListener) {
        linear_operator.setOnClickListener(onOperatorBookingClickListener);
    }

    public void setUpOnNoteBookingClick(OnClickListener onNoteBookingClickListener) {
        rlBookingOptionNotes.setOnClickListener(onNoteBookingClickListener);
    }


    /**
     * Returns to the main search bar and hides the keyboard; with isFromFocus false, focus goes to
     * the To field unless the last edit came from confirm address.
     */
    public void showSearchTopBar() {
        handleViews(false, false);
    }

    /**
     * Inflates the layout with this view as parent and attaches it, so findViews can look up the
     * children afterwards.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.flow_view_booking_morphin_search_bar, this);
    }

    private void findViews() {
        searchMainLayout = findViewById(R.id.rl_search_main);
        searchAddressLayout = findViewById(R.id.search_address_layout);
        searchAddressSelectLayout = findViewById(R.id.search_address_select_layout);
        searchTextView = findViewById(R.id.tv_search_text);
        myLocationButton = findViewById(R.id.iv_my_location_button);
        ivSearchMenu = findViewById(R.id.iv_search_menu);
        activeJobsLabel = findViewById(R.id.activeJobsLabel);
        rlActiveBooking = findViewById(R.id.rlActiveBooking);

        // addressType 3 or an addressIndex of -1 opens the via editor. Otherwise isFromFocus chooses
        // between focusing the From field and the To field.
        searchAddressLayout.setMainLayoutListener((v, isFromFocus, addressType, addressIndex) -> {
            if (addressType == AddressType.VIA || addressIndex == -1) {
                handleViaView(addressIndex);
            } else {
                if (isFromFocus) {
                    handleViews(true, true);
                } else {
                    handleViews(true, false);
                }
            }
            // Set only after handleViews or handleViaView, both of which clear the flag, so it
            // ends true.
            isClickedRoundedLayout(true);
        });
        setDefaultPaymentMethod();
    }

    private void setDefaultPaymentMethod() {
        // Acts only once setBookingDetail has bound the options panel; the payment icon and label
        // then come from the selected profile's payment method.
        if (bookingOptionsLayout != null) {
            PaymentMethod selectedPaymentMethod = MyApplication.getInstance().getCustomer().getProfileManager().getSelectedProfile().getPaymentMethod();
            ivPayment.setImageDrawable(selectedPaymentMethod.getSelectedPaymentDrawable(getContext()));
            tvPayment.setText(selectedPaymentMethod.getStringOfPaymentMethod());
        }
    }


    /**
     * Reads active bookings from the local SQL helper on each call. None hides the badge, 1 to 9
     * show the count, and 10 or more show the ninePlus string, so 12 bookings show ninePlus.
     */
    public void initActiveJobsButton() {
        List<Booking> activeBookings = MyApplication.getInstance().getBookingSQLHelper().getActiveBookings();
        rlActiveBooking.setVisibility(activeBookings.size() == 0 ? View.GONE : View.VISIBLE);
        if (activeBookings.size() > 0) {
            if (activeBookings.size() <= 9) {
                activeJobsLabel.setText(String.valueOf(activeBookings.size()));
            } else {
                activeJobsLabel.setText(getResources().getString(R.string.ninePlus));
            }
        }

    }

    /**
     * addressType 3 writes to the select layout and passes addressIndex through. Every other type
     * writes to the rounded layout with showFromAddress false.
     */
    public void setAddressTextString(Address address, int addressType, int addressIndex) {
        if (AddressType.VIA == addressType) {
            searchAddressSelectLayout.setAddressText(address.getAddressName(), addressType, addressIndex);
        } else {
            searchAddressLayout.setAddressText(address.getAddressName(), addressType, false);
        }
    }

    /**
     * Always writes to the rounded layout with showFromAddress false, whatever addressType is, so
     * via addresses do not go to the editor here.
     */
    public void setAddressTextString(Address address, int addressType) {
        searchAddressLayout.setAddressText(address.getAddressName(), addressType, false);
    }

    /**
     * Same as the two-argument form but lets the caller choose showFromAddress.
     */
    public void setAddressTextString(Address address, int addressType, boolean showFromAddress) {
        searchAddressLayout.setAddressText(address.getAddressName(), addressType, showFromAddress);
    }

    /**
     * Opens the full editor. It first hides the summary and panel through
     * handleViewsAddress(false, ...), then records the mode flags and calls handleViews(true,
     * ...), which reads them, so their assignments must come before it.
     */
    public void showSearchAddressLayout(boolean isFromAddressClicked, boolean isForNumber, boolean isPickupAddress) {

        handleViewsAddress(false, isFromAddressClicked);
        this.isComeFromConfirmAddress = isFromAddressClicked;

        // From a confirm-address tap, isPickupAddress picks the field to keep: pickup hides the To
        // view and uses From, otherwise From is hidden and To is used.
        if (isFromAddressClicked) {
            this.isDigitClick = isForNumber;
            this.isPickupAddress = isPickupAddress;
            if (isPickupAddress) {
                searchAddressSelectLayout.hideToAddressView();
                handleViews(true, true);
            } else {
                searchAddressSelectLayout.hideFromAddressView();
                handleViews(true, false);
            }
        } else {
            // Without a confirm-address tap, digit mode is cleared and the editor opens on From,
            // which also gets focus because isComeFromConfirmAddress is false.
            isDigitClick = false;
            handleViews(true, true);
        }
        if (isFromAddressClicked) {
            searchMainLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void showSearchAddressRoundedLayout() {
        handleViewsAddress(true, false);
    }

    /**
     * Switches between the editor (shouldShowSearch true) and the main bar (false). Visibility is
     * set first, the booking panel and details are hidden, and the editor is reset with the
     * current flags and selectedAddress in the fade callback. bookingDetailsLayout is not
     * null-checked, so setBookingDetail must have run.
     */
    private void handleViews(final boolean shouldShowSearch, boolean isFromFocus) {
        searchMainLayout.setVisibility(shouldShowSearch ? View.INVISIBLE : View.VISIBLE);
        searchAddressSelectLayout.setVisibility(shouldShowSearch ? View.VISIBLE : View.INVISIBLE);
        searchAddressLayout.setVisibility(shouldShowSearch ? View.GONE : View.VISIBLE);
        isClickedRoundedLayout(false);
        if (bookingOptionsLayout != null)
            bookingOptionsLayout.setVisibility(View.GONE);

        bookingDetailsLayout.setVisibility(View.GONE);


        if (shouldShowSearch) {
            if (searchMainLayout.getVisibility() == VISIBLE)
                return;

            AlphaAnimationUtils.fadeIn(searchAddressSelectLayout, () -> {
                searchAddressSelectLayout.resetLayout(isFromFocus, selectedAddress, searchAddressLayout, isComeFromConfirmAddress, isDigitClick, isPickupAddress);
            });
            // In digit mode the editor switches the From or To field to number entry before the
            // keyboard appears; both paths show the keyboard.
            if (isDigitClick) {
                if (isPickupAddress) {
                    searchAddressSelectLayout.numberTypeFromAddress();
                } else {
                    searchAddressSelectLayout.numberTypeToAddress();
                }

                SystemUtils.showKeyboard((Activity) searchAddressLayout.getContext());
            } else {
                SystemUtils.showKeyboard((Activity) searchAddressLayout.getContext());
            }
        } else {
            if (searchAddressSelectLayout.getVisibility() == VISIBLE)
                return;

            AlphaAnimationUtils.fadeIn(searchMainLayout);
            AlphaAnimationUtils.fadeOut(searchAddressSelectLayout, () -> {
                searchAddressSelectLayout.resetLayout(isFromFocus, selectedAddress, searchAddressLayout, isComeFromConfirmAddress, isDigitClick, isPickupAddress);
            });
            // Leaving the editor hides the keyboard as the main bar fades in.
            SystemUtils.hideKeyboard((Activity) searchAddressLayout.getContext());
        }
        // Focus is placed only when the editor was not opened from confirm address; isFromFocus
        // picks From or To, and requestFocusInFrom also receives the digit flag.
        if (!isComeFromConfirmAddress) {
            if (isFromFocus) {
                searchAddressSelectLayout.requestFocusInFrom(isDigitClick, false);
            } else {
                searchAddressSelectLayout.requestFocusInTo();
            }
        }
    }

    /**
     * Opens the editor for a via address, hiding the main bar, summary and panel, and resets the
     * editor to viaIndex in the fadeIn callback; an index of -1 also arrives here from the summary
     * listener.
     */
    private void handleViaView(int viaIndex) {

        searchMainLayout.setVisibility(View.INVISIBLE);
        searchAddressSelectLayout.setVisibility(View.VISIBLE);
        searchAddressLayout.setVisibility(View.GONE);
        isClickedRoundedLayout(false);
        if (bookingOptionsLayout != null)
            bookingOptionsLayout.setVisibility(View.GONE);

        bookingDetailsLayout.setVisibility(View.GONE);
        if (searchMainLayout.getVisibility() == VISIBLE)
            return;
        AlphaAnimationUtils.fadeIn(searchAddressSelectLayout, () -> {
            searchAddressSelectLayout.resetLayoutOnViaClick(viaIndex);
        });


    }


    /**
     * Same as showSearchAddressRoundedLayout: shows the summary with its booking panel.
     */
    public void showAddressLayout() {
        handleViewsAddress(true, false);
    }

    /**
     * Shows (true) or hides (false) the rounded summary and booking panel. On show it fills each
     * option view from MyBooking's current booking, fades out the my-location button, and resets
     * the summary and its via rows. setCompany runs first so the operator name is current.
     */
    private void handleViewsAddress(boolean shouldShowAddress, boolean isFromFocus) {
        searchAddressSelectLayout.setVisibility(shouldShowAddress ? View.INVISIBLE : View.VISIBLE);
        searchMainLayout.setVisibility(shouldShowAddress ? View.INVISIBLE : View.VISIBLE);
        searchAddressLayout.setVisibility(shouldShowAddress ? View.VISIBLE : View.GONE);
        setCompany();
        if (bookingOptionsLayout != null)
            bookingOptionsLayout.setVisibility(shouldShowAddress ? View.VISIBLE : View.GONE);

        // Panel contents are refreshed only when the panel is visible and a booking exists.
        if (bookingOptionsLayout != null && bookingOptionsLayout.getVisibility() == VISIBLE) {
            if (MyBooking.getInstance().getBooking() != null) {
                // The priority icon comes from app config for the booking's priority value.
                Drawable priorityDrawable = AppConfigInstance.getInstance().getAppConfig().getPayment().getPriority().getDrawableForPriority(getContext(), MyBooking.getInstance().getBooking().getPriority());
                ivPriority.setImageDrawable(priorityDrawable);

                // A driver note with any text shows the notes icon, an empty one the no-notes
                // icon.
                if (!MyBooking.getInstance().getBooking().getDriver().getNote().equalsIgnoreCase("")) {

                    ivNotes.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_notes_small));
                } else {
                    ivNotes.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_nonotes_small));
                }

                ivPayment.setImageDrawable(MyBooking.getInstance().getBooking().getPaymentMethod().getSelectedPaymentDrawable(getContext()));
                tvPayment.setText(MyBooking.getInstance().getBooking().getPaymentMethod().getStringOfPaymentMethod());
                ivVehicle.setImageResource(MyBooking.getInstance().getBooking().getVehicleType().getResIDForImage(getContext(), true));
                // A vehicle type with no name is labelled Saloon.
                tvVehicleName.setText(MyBooking.getInstance().getBooking().getVehicleType().getName() == null ? "Saloon" : MyBooking.getInstance().getBooking().getVehicleType().getName());
                tv_clock.setText(MyBooking.getInstance().getBooking().getBookingTimeAsString());
                tv_return_time.setText(MyBooking.getInstance().getBooking().getReturnTimeAsString());
            }
        }


        // bookingDetailsLayout is not null-checked here either, so setBookingDetail must run
        // before this.
        bookingDetailsLayout.setVisibility(shouldShowAddress ? View.VISIBLE : View.GONE);
        if (shouldShowAddress) {
            AlphaAnimationUtils.fadeOut(myLocationButton);

            if (searchAddressLayout.getVisibility() == VISIBLE) {

                searchAddressLayout.resetLayout();
                searchAddressLayout.populateViaViews();

            } else {
                AlphaAnimationUtils.fadeIn(searchAddressSelectLayout);
                AlphaAnimationUtils.fadeOut(searchAddressLayout, () -> searchAddressLayout.resetLayout());
            }
        } else {
            if (searchAddressSelectLayout.getVisibility() == VISIBLE)
                return;
            AlphaAnimationUtils.fadeIn(searchAddressLayout);

            AlphaAnimationUtils.fadeOut(searchAddressSelectLayout, () -> {
                searchAddressSelectLayout.resetLayout(isFromFocus, selectedAddress, searchAddressLayout, isComeFromConfirmAddress, isDigitClick, isPickupAddress);
            });
            if (!isComeFromConfirmAddress) {
                if (isFromFocus) {
                    searchAddressSelectLayout.requestFocusInFrom(isDigitClick, false);
                } else {
                    searchAddressSelectLayout.requestFocusInTo();
                }
            }
        }
    }

    /**
     * Binds the booking panel from the host's FrameLayout and applies app-config switches to its
     * rows. It must run before the state-change methods, setEta, setCompany's label or any
     * booking-option setUp method touch these views.
     */
    public void setBookingDetail(FrameLayout bookingDetailsLayout) {
        this.bookingDetailsLayout = bookingDetailsLayout;
        bookingOptionsLayout = bookingDetailsLayout.findViewById(R.id.layout_booking_options);
        rlBookingOptionPriority = bookingOptionsLayout.findViewById(R.id.rlBookingOptionPriority);
        rlBookingOptionMeet = bookingOptionsLayout.findViewById(R.id.rlBookingOptionMeet);

        View view_divider_note = bookingOptionsLayout.findViewById(R.id.view_divider_note);

        // With payment priority off both rows hide; with it on, meet-and-greet wins over priority,
        // and neither flag hides both.
        if (!AppConfigInstance.getInstance().getAppConfig().getPayment().isPaymentPriorityEnabled()) {
            rlBookingOptionPriority.setVisibility(View.GONE);
            rlBookingOptionMeet.setVisibility(View.GONE);
        } else {

            if (AppConfigInstance.getInstance().getAppConfig().getPayment().getPriority().isMeetAndGreet()) {
                rlBookingOptionPriority.setVisibility(View.GONE);
                rlBookingOptionMeet.setVisibility(View.VISIBLE);

            } else if (AppConfigInstance.getInstance().getAppConfig().getPayment().getPriority().isPriority()) {
                rlBookingOptionMeet.setVisibility(View.GONE);
                rlBookingOptionPriority.setVisibility(View.VISIBLE);
            } else {
                rlBookingOptionPriority.setVisibility(View.GONE);
                rlBookingOptionMeet.setVisibility(View.GONE);
            }
        }

        // The divider before notes is hidden when both priority rows are gone.
        if (rlBookingOptionPriority.getVisibility() == View.GONE && rlBookingOptionMeet.getVisibility() == View.GONE) {
            view_divider_note.setVisibility(View.GONE);
        }
        linear_return_time = bookingOptionsLayout.findViewById(R.id.linear_return_time);


        linear_return_time.setVisibility(AppConfigInstance.getInstance().getAppConfig().getOptions().getReturnEnabled() ? View.VISIBLE : View.GONE);

        View view_divider_return_time = bookingOptionsLayout.findViewById(R.id.view_divider_return_time);
        ivBookingDetailClock = bookingOptionsLayout.findViewById(R.id.ivBookingDetailClock);
        ivBookingDetailClock.setVisibility(AppConfigInstance.getInstance().getAppConfig().getOptions().isPreBookingsEnabled() ? View.VISIBLE : View.GONE);
        LinearLayout llDateTime = bookingOptionsLayout.findViewById(R.id.ll_datetime);

        View paymentLineView = bookingOptionsLayout.findViewById(R.id.paymentLineSeperator);
        View noteLineView = bookingOptionsLayout.findViewById(R.id.notesLineSeperator);

        // With both return time and clock hidden, the whole date-time row and the payment and
        // notes separators go; with just one hidden, only the divider between them goes.
        if (linear_return_time.getVisibility() == View.GONE && ivBookingDetailClock.getVisibility() == View.GONE) {
            llDateTime.setVisibility(View.GONE);
            paymentLineView.setVisibility(View.GONE);
            noteLineView.setVisibility(View.GONE);
        } else if (linear_return_time.getVisibility() == View.GONE || ivBookingDetailClock.getVisibility() == View.GONE) {
            view_divider_return_time.setVisibility(View.GONE);
        }

        linear_operator = bookingOptionsLayout.findViewById(R.id.linear_operator);
        // The operator row needs at least two companies and user-selectable companies; with one
        // company it is hidden regardless of the option.
        linear_operator.setVisibility(AppConfigInstance.getInstance().getCompanyList().size() < 2 ? View.GONE : View.VISIBLE);
        if (linear_operator.getVisibility() == View.VISIBLE) {
            linear_operator.setVisibility(AppConfigInstance.getInstance().getAppConfig().getOptions().isUserSelectableCompany() ? View.VISIBLE : View.GONE);
        }

        rlBookingOptionVehicle = bookingOptionsLayout.findViewById(R.id.rlBookingOptionVehicle);
        ivPriority = bookingOptionsLayout.findViewById(R.id.ivPriority);
        ivMeet = bookingOptionsLayout.findViewById(R.id.ivMeet);
        ivVehicle = bookingOptionsLayout.findViewById(R.id.ivVehicle);
        tvVehicleName = bookingOptionsLayout.findViewById(R.id.tvVehicleName);
        ivNotes = bookingOptionsLayout.findViewById(R.id.ivNotes);
        ivPayment = bookingOptionsLayout.findViewById(R.id.ivPayments);
        tvPayment = bookingOptionsLayout.findViewById(R.id.tvPayment);
        tv_operator_name = bookingOptionsLayout.findViewById(R.id.tv_operator_name);
        tv_clock = bookingOptionsLayout.findViewById(R.id.tv_clock);
        tv_return_time = bookingOptionsLayout.findViewById(R.id.tv_return_time);

        rlBookingOptionPayment = bookingOptionsLayout.findViewById(R.id.rlBookingOptionPayment);
        rlBookingOptionNotes = bookingOptionsLayout.findViewById(R.id.rlBookingOptionNotes);
    }

    /**
     * Lets the host tell whether the editor is currently showing.
     */
    public int getAddressViewVisibility() {
        return searchAddressSelectLayout.getVisibility();
    }

    /**
     * With hide false, restores the badge label and location button and shows the active-bookings
     * row only when bookings exist; the count text is not recomputed here.
     */
    public void hideShowMainScreenButton(boolean hide) {
        if (!hide) {
            activeJobsLabel.setVisibility(View.VISIBLE);
            myLocationButton.setVisibility(View.VISIBLE);

            List<Booking> activeBookings = MyApplication.getInstance().getBookingSQLHelper().getActiveBookings();
            rlActiveBooking.setVisibility(activeBookings.size() == 0 ? View.GONE : View.VISIBLE);

        } else {
            activeJobsLabel.setVisibility(View.GONE);
            myLocationButton.setVisibility(View.GONE);
            rlActiveBooking.setVisibility(View.GONE);
        }

    }

    /**
     * Brings back the main bar. From an address click it also fades in the location button,
     * refreshes the badge and hides the summary; otherwise only the editor is hidden. The booking
     * panel is hidden in both cases.
     */
    public void displaySearchBar(boolean isFromAddressClick) {
        if (isFromAddressClick) {
            AlphaAnimationUtils.fadeIn(myLocationButton);
            initActiveJobsButton();

            searchMainLayout.setVisibility(View.VISIBLE);
            searchAddressLayout.setVisibility(View.INVISIBLE);
            searchAddressSelectLayout.setVisibility(View.INVISIBLE);

            AlphaAnimationUtils.fadeIn(searchMainLayout);
            AlphaAnimationUtils.fadeOut(searchAddressLayout);
        } else {
            searchMainLayout.setVisibility(View.VISIBLE);
            searchAddressSelectLayout.setVisibility(View.INVISIBLE);

            AlphaAnimationUtils.fadeIn(searchMainLayout);
            AlphaAnimationUtils.fadeOut(searchAddressSelectLayout);
        }
        if (bookingOptionsLayout != null)
            bookingOptionsLayout.setVisibility(View.GONE);
    }

    public void clearVias() {
        searchAddressSelectLayout.clearVias();
    }

    /**
     * These getters expose panel views so the host can update them after a choice; each returns
     * null before setBookingDetail.
     */
    public ImageView getVehicleImageView() {
        return ivVehicle;
    }

    public TextView getVehicleTextview() {
        return tvVehicleName;
    }

    public ImageView getPriorityImageView() {
        return ivPriority;
    }

    public ImageView getMeetGreetImageView() {
        return ivMeet;
    }

    public TextView getPaymentTextView() {
        return tvPayment;
    }

    public ImageView getPaymentImageView() {
        return ivPayment;
    }

    public TextView getOperatorTextView() {
        return tv_operator_name;
    }

    public ImageView getNoteImageView() {
        return ivNotes;
    }

    public TextView getClockTextview() {
        return tv_clock;
    }

    public TextView getReturnTimeTextview() {
        return tv_return_time;
    }

    public LinearLayout getClockLinear() {
        return ivBookingDetailClock;

    }

    public LinearLayout getReturnTimeLinear() {
        return linear_return_time;
    }


    /**
     * Set true by the summary listener after it opens the editor, and cleared by handleViews and
     * handleViaView.
     */
    public void isClickedRoundedLayout(boolean isClicked) {
        this.isRoundedCornerClicked = isClicked;
    }

    public boolean isRoundedLayoutClicked() {
        return isRoundedCornerClicked;
    }

    /**
     * Stores the address passed to the editor's resetLayout on the next handleViews call.
     */
    public void selectedAddress(Address address) {
        this.selectedAddress = address;
    }

    public Address getSelectedAddress() {
        return selectedAddress;
    }

    public void setFromAddress() {
        searchAddressSelectLayout.setFromAddress();
    }
}
