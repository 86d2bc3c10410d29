/*
 * Drives the taxi booking screen. It wires the morphing top bar, the address list helpers, the
 * booking details panel and the option dialogs, and writes the user's address and time choices
 * into the booking held by the MyBooking singleton, which all of them share. onCreateView must run
 * findViews, then initHelpers, then setUpFields, because the helpers and listeners read the views
 * and setUpFields reads the helpers. Once both ends of a trip are stored, the map helper draws the
 * route and the details panel opens; dialogs and date changes ask the same helper for a new quote.
 * Book Now either sends the booking to the server or first opens ConfirmAddressFlowView, depending
 * on the address confirmation status, and the flags set by openFromConfirmAddres send back and
 * reset paths to that screen as well.
 */
package wizz.taxi.wizzcustomer.flowview.booking;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.api.calls.addresses.ServerCallAddresses;
import wizz.taxi.wizzcustomer.api.calls.addresses.ServerCallGeocode;
import wizz.taxi.wizzcustomer.api.calls.job.ServerCallJobinsert;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.FlowView;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.activebookings.ActiveBookingsFlowView;
import wizz.taxi.wizzcustomer.flowview.addressconfirm.ConfirmAddressFlowView;
import wizz.taxi.wizzcustomer.flowview.booking.helper.BookingAddressesHelper;
import wizz.taxi.wizzcustomer.flowview.booking.helper.BookingDetailsHelper;
import wizz.taxi.wizzcustomer.flowview.booking.helper.ListAddressesHelper;
import wizz.taxi.wizzcustomer.flowview.booking.helper.ListAddressesRoundedHelper;
import wizz.taxi.wizzcustomer.flowview.booking.listeners.OnAddressBackClickListener;
import wizz.taxi.wizzcustomer.flowview.booking.listeners.OnSwitchFocusListener;
import wizz.taxi.wizzcustomer.flowview.booking.view.MorphingTopBarLayout;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.BookingTimeSlotDialogClass;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.DiscountCodeDialog;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.DiscountCodeNotAllowedDialog;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.DriverNoteBookingDialogClass;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.OperatorBookingDialogClass;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.PaymentBookingDialogClass;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.PickUpTimeBookingDialogClass;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.PriorityBookingDialogClass;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.VehicleBookingDialogClass;
import wizz.taxi.wizzcustomer.flowview.booking.view.searchaddresses.CompleteSearchAddressView;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.address.AddressType;
import wizz.taxi.wizzcustomer.pojo.address.ConfirmAddressStatus;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.appconfig.BookingTimeSlotList;
import wizz.taxi.wizzcustomer.pojo.appconfig.Options;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pubnub.MapMarkerHTTP;
import wizz.taxi.wizzcustomer.pubnub.MapMarkerPubnub;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;
import wizz.taxi.wizzcustomer.util.DateUtils;
import wizz.taxi.wizzcustomer.util.StringUtils;
import wizz.taxi.wizzcustomer.util.SystemUtils;
import wizz.taxi.wizzcustomer.util.animation.AlphaAnimationUtils;
import wizz.taxi.wizzcustomer.util.animation.DropDownAnimationsUtils;
import wizz.taxi.wizzcustomer.view.loadingbutton.customViews.CircularProgressButton;

/**
 * Keeps per-screen state in fields: the picked address, the lock position, the confirm-address
 * flags and the last payment and operator dialogs. The booking itself lives in MyBooking, and the
 * two static members are shared by all instances.
 */
public class BookingFlowView extends FlowView{

    /**
     * Hidden in findViews. The address and route methods make it visible, and the reset paths and
     * the current-location button hide it again; showBookingDetails animates it.
     */
    private FrameLayout bookingDetailsLayout;
    /**
     * Holds the estimate text view. It is passed with the top bar to every map helper route and
     * quote call in this code.
     */
    private RelativeLayout bookingDetailsLinearLayout;
    private BookingDetailsHelper bookingDetailsHelper;
    private ListAddressesHelper listAddressesHelper;
    private ListAddressesRoundedHelper listAddressesRoundedHelper;
    private BookingAddressesHelper bookingAddressesHelper;

    private MorphingTopBarLayout morphingTopBarLayout;
    /**
     * Kept as fields, unlike the other dialogs, so onResume and onActivityResult can reach them.
     * Each click replaces the field with a new dialog, so these always refer to the most recently
     * opened one.
     */
    private PaymentBookingDialogClass paymentBookingDialogClass;
    private OperatorBookingDialogClass operatorBookingDialogClass;
    private TextView tvBookingDetailsEstimate;
    /**
     * Driver marker trackers. startTracking starts just one of them, chosen by the configured
     * tracking mode, and onDestroy stops both.
     */
    private MapMarkerPubnub pubNubHelper;
    private MapMarkerHTTP mapMarkerHTTP;
    /**
     * Most recently picked address. The confirm-address paths overwrite its coordinates with
     * lockLatLng, which also changes the caller's Address because it is the same reference.
     */
    private Address address;
    private ImageView blureView;
    /**
     * Milliseconds between a successful booking and the screen reset in startRunnable, so 2000 is
     * two seconds.
     */
    private static final long GO_TO_PREVIOUS_FLOW_DELAY = 2000;
    /**
     * Copied in openFromConfirmAddres and read only on the confirm-address paths of
     * onAddressSelected. Those paths run only after that method has set it.
     */
    private LatLng lockLatLng;
    /**
     * Set true only by openFromConfirmAddres and cleared only by the current-location button.
     * While it is true, back, the flag-checking reset and address picks open
     * ConfirmAddressFlowView.
     */
    private boolean isComeFromConfirmAddress;
    /**
     * Also set only by openFromConfirmAddres. isLockAddress decides when lockLatLng replaces the
     * picked coordinates; the other two are passed on to ConfirmAddressFlowView.
     */
    private boolean isLockAddress,isComeFromMapHelper,isPickupAddress;
    //For Vehicle selection for disapering on Searchbook fliket

    public static int vehicleSelected=0;


    public BookingFlowView(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreateView() {
        super.onCreateView();
        findViews();
        initHelpers();
        setUpFields();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Helpers are disposed before their fields are nulled. pubNubHelper and mapMarkerHTTP are
        // stopped so they do not keep updating a dead view.
        listAddressesHelper.dispose();
        listAddressesHelper=null;
        listAddressesRoundedHelper.dispose();
        listAddressesRoundedHelper=null;
        bookingDetailsHelper.dispose();
        bookingDetailsHelper=null;
        bookingAddressesHelper.dispose();
        bookingAddressesHelper=null;
        morphingTopBarLayout=null;
        bookingDetailsLayout=null;
        bookingDetailsLinearLayout=null;
        pubNubHelper.stop();
        pubNubHelper=null;
        blureView=null;
        tvBookingDetailsEstimate=null;
        mapMarkerHTTP.stop();
        mapMarkerHTTP=null;
        // onVehicleTypeChange is static, so clearing it stops later callers from reaching
        // startTracking on this destroyed instance, whose trackers are now null.
        onVehicleTypeChange=null;
    }

    @Override
    public int createFlowViewType() {
        return FlowViewType.BOOKING;
    }

    @Override
    public ViewGroup createMainFlowView() {
        // Inflated with a null parent, so the root element's layout parameters are not applied
        // during inflation.
        return (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.flow_view_booking,null);
    }

    @Override
    public void nextFlowView() {

    }

    @Override
    public void previousFlowView() {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the list adapter of the payment or operator dialog if it is still on screen
        // when the activity resumes. A dismissed or never-opened dialog is skipped.
        if (paymentBookingDialogClass!=null && paymentBookingDialogClass.isShowing()){
            paymentBookingDialogClass.setUpAdapter();
        }
        if (operatorBookingDialogClass!=null && operatorBookingDialogClass.isShowing()){
            operatorBookingDialogClass.setUpAdapter();
        }

        // Also set in initHelpers, since a view opened without an activity resume (e.g. after a
        // booking) must have it too; after destroy it is null.
        onVehicleTypeChange = this::startTracking;
    }

    private void findViews(){
        morphingTopBarLayout = findViewById(R.id.morphing_layout);
        bookingDetailsLayout = findViewById(R.id.booking_details_layout);
        bookingDetailsLinearLayout = findViewById(R.id.ll_booking_details);
        // Looked up inside the details layout. The discount, date, priority, payment and vehicle
        // flows pass this view on or write to it.
        tvBookingDetailsEstimate=bookingDetailsLinearLayout.findViewById(R.id.tvBookingDetailsEstimate);
        blureView=findViewById(R.id.blureView);

        // The details panel starts hidden and appears once addresses are chosen.
        bookingDetailsLayout.setVisibility(View.GONE);
    }

    /**
     * Reads the tracking mode from the app config, clears that tracker's drivers from the map and
     * starts it. Any mode other than PUBNUB and HTTP starts neither tracker. It runs from
     * initHelpers and from whoever invokes onVehicleTypeChange, so each restart begins with a
     * clean map.
     */
    public void startTracking() {
        if (AppConfigInstance.getInstance().getAppConfig().getOptions().getTrackingMode() == Options.TrackingMode.PUBNUB) {
            pubNubHelper.clearDriversOnMap();
            pubNubHelper.start();
        } else if (AppConfigInstance.getInstance().getAppConfig().getOptions().getTrackingMode() == Options.TrackingMode.HTTP) {
            mapMarkerHTTP.clearDriversOnMap();
            mapMarkerHTTP.start();
        }
    }

    private void initHelpers(){

        // Picking an address in the bottom list stores it as the destination with setValue true.
        // That also fills the pickup from the nearest stored address or from a geocode of the
        // current location.
        bookingAddressesHelper = new BookingAddressesHelper(getActivity(), address -> {
            onAddressSelected(address, AddressType.TO,true);
        });

        listAddressesHelper = new ListAddressesHelper(getActivity());

        listAddressesRoundedHelper =new ListAddressesRoundedHelper(getActivity());
        bookingDetailsHelper = new BookingDetailsHelper(getActivity());
        // Both trackers receive the booking object that is current at creation time.
        pubNubHelper = new MapMarkerPubnub(getActivity(), MyBooking.getInstance().getBooking());

        mapMarkerHTTP = new MapMarkerHTTP(getActivity(), MyBooking.getInstance().getBooking());
        // Must come after both trackers are built, since startTracking calls one of them.
        startTracking();
        onVehicleTypeChange = this::startTracking;
        // Cancel on the details panel does a full reset with vehSelect true, which clears vias,
        // the vehicle selection and the map.
        bookingDetailsHelper.setOnBookingCancel(() -> {
            resetToDefaultState(true);
        });

        callBackForMapReady();
        // The bottom address list is shown as soon as the screen opens.
        bookingAddressesHelper.displayBottomAddressList();

    }

    /**
     * The booking's payment method decides which dialog opens. Only the allowed dialog gets a
     * dismiss listener, so only it triggers a new quote. Both start the shared bounce animation on
     * the decor view's first child before show.
     */
    public void showDiscountCodeDialog() {
        if (AppConfigInstance.getInstance()
                .getAppConfig()
                .getPayment()
                .isPaymentDiscountEnabled(MyBooking.getInstance().getBooking().getPaymentMethod())) {
            final DiscountCodeDialog dialog = new DiscountCodeDialog(getActivity());
            dialog.setOnDismissListener(di -> onDiscountCodeDismissed());
            Animation animation = dialogWithAmination();
            ((ViewGroup) dialog.getWindow().getDecorView()).getChildAt(0).startAnimation(animation);
            dialog.show();
        }
        else {
            final DiscountCodeNotAllowedDialog dialog = new DiscountCodeNotAllowedDialog(getActivity());
            Animation animation = dialogWithAmination();
            ((ViewGroup) dialog.getWindow().getDecorView()).getChildAt(0).startAnimation(animation);
            dialog.show();
        }
    }

    private void onDiscountCodeDismissed() {
        // Shows a placeholder in the estimate view, then hands that view, the top bar and the
        // details layout to the map helper's quote call.
        tvBookingDetailsEstimate.setText("Calculating price \n with discount");
        ((MapsActivity) getActivity()).getMapHelper().sendQuoteAPICall(getActivity(), tvBookingDetailsEstimate, morphingTopBarLayout, bookingDetailsLinearLayout);
    }


    private void setUpFields(){

        bookingDetailsHelper.setOnDiscountCodeClick(view -> showDiscountCodeDialog());
        // The listener receives the helper's button so bookingAPICall can disable it and drive its
        // loading, done and revert animations.
        bookingDetailsHelper.setOnBookNowClick(getOnBookNowClickListener(bookingDetailsHelper.bookNowButton));

        morphingTopBarLayout.setUpOnSwitchFocusListener(getOnSwitchFocusListener());
        morphingTopBarLayout.setUpOnBackClick(getAddressBackClickListener());
        morphingTopBarLayout.setUpOnMyLocationClick(getOnMyLocationClickListener());
        morphingTopBarLayout.setUpOnCurrentLocationClick(getOnCurrentLocationClickListener());
        morphingTopBarLayout.setUpOnDrawerClick(getOnMenuClickListener());
        morphingTopBarLayout.setUpOnActiveBookingClick(getOnActiveBookingClickListener());
        morphingTopBarLayout.setBookingDetail(bookingDetailsLayout);
        // One factory serves priority and meet-and-greet; they differ only in the image view and
        // the dialog type passed.
        morphingTopBarLayout.setUpOnPriorityBookingClick(getOnPriorityBookingClickListener(morphingTopBarLayout.getPriorityImageView(), PriorityBookingDialogClass.DialogType.PRIORITY));
        morphingTopBarLayout.setUpOnMeetGreetBookingClick(getOnPriorityBookingClickListener(morphingTopBarLayout.getMeetGreetImageView(), PriorityBookingDialogClass.DialogType.MEETANDGREET));
        morphingTopBarLayout.setUpOnVehicleBookingClick(getOnVehicleBookingClickListener(morphingTopBarLayout.getVehicleImageView(),morphingTopBarLayout.getVehicleTextview()));
        // The payment listener also receives the priority image view and hands it to the payment
        // dialog.
        morphingTopBarLayout.setUpOnPaymentBookingClick(getOnPaymentBookingClickListener(morphingTopBarLayout.getPaymentImageView(), morphingTopBarLayout.getPaymentTextView(), morphingTopBarLayout.getPriorityImageView()));
        morphingTopBarLayout.setUpOnOperatorBookingClick(getOnOperatorBookingClickListener(morphingTopBarLayout.getOperatorTextView()));
        morphingTopBarLayout.setUpOnNoteBookingClick(getOnNoteBookingClickListener(morphingTopBarLayout.getNoteImageView()));
        morphingTopBarLayout.setUpOnClockBookingClick(getOnClockBookingClickListener(morphingTopBarLayout.getClockTextview()));
        morphingTopBarLayout.setUpOnReturnTimeBookingClick(getOnReturnTimeBookingClickListener(morphingTopBarLayout.getReturnTimeTextview()));

        // The top bar fades in once all its listeners are attached.
        AlphaAnimationUtils.fadeIn(morphingTopBarLayout);
    }

    /**
     * Returns the handler for focus moving into an address field. It shows the search list for
     * that field and wires it so that a pick calls onAddressSelected with the field's type and
     * edited index.
     */
    private OnSwitchFocusListener getOnSwitchFocusListener()
    {
        return (fromView, addressView, focused) -> {
            // Acts only when focus is gained, and not after onDestroy (a fade that ends after the
            // view was replaced still moves focus). The edited index comes from the view tag and
            // defaults to 0. The address type is read when an address is picked, not when focus
            // arrives.
            if (focused && listAddressesHelper != null) {
                listAddressesHelper.showList(getActivity());
                bookingAddressesHelper.hideRecycleview();
                // Called with true when a list or route is shown and with false on the reset
                // paths.
                morphingTopBarLayout.hideShowMainScreenButton(true);
                int beingEdited = 0;
                if (fromView.getTag(R.string.account) != null) {
                    beingEdited = (Integer) fromView.getTag(R.string.account);
                }
                final int finalBeingEdited = beingEdited;
                // The picked address is also kept in this.address before onAddressSelected runs.
                listAddressesHelper.updateAdapter(addressView, address -> {
                    int addressType =  addressView.getAddressType();
                    this.address = address;
                    onAddressSelected(address, addressType, addressView, finalBeingEdited);
                });
            }
        };
    }

    /**
     * Handles an address picked from the search list. For a pickup the confirmation status becomes
     * MANUAL; if a destination exists, the details panel opens, and when arriving from the
     * confirm-address screen, ConfirmAddressFlowView opens with the previous status instead of the
     * address being stored. For destinations and vias, the same confirm-screen route applies only
     * when the flag is set and a pickup exists. In every other case setUpNewAddressUI stores the
     * address and draws the route once both ends exist.
     */
    private void onAddressSelected(Address address, int addressType, CompleteSearchAddressView addressView, int beingEdited) {
        SystemUtils.hideKeyboard(getActivity());
        if (addressType == AddressType.FROM) {

            // Saved before the overwrite so ConfirmAddressFlowView receives the status the booking
            // had before this pick.
            int status = MyBooking.getInstance().getBooking().getAddresses().getConfirmAddressStatus();
            MyBooking.getInstance().getBooking().getAddresses().setConfirmAddressStatus(ConfirmAddressStatus.MANUAL);
            if (MyBooking.getInstance().getBooking().getAddresses().getToAddress() != null)
            {
                morphingTopBarLayout.showAddressLayout();
                showBookingDetails(true);
                listAddressesRoundedHelper.hideList(getActivity());
                // Shows the booking's stored pickup line. On the confirm-screen route this is
                // still the earlier pickup, because the picked address is not written to the
                // booking there.
                if(MyBooking.getInstance().getBooking().getAddresses().getFromAddress()!=null && MyBooking.getInstance().getBooking().getAddresses().getFromAddress().getAddressLine1()!=null){
                    addressView.setAddressText(MyBooking.getInstance().getBooking().getAddresses().getFromAddress().getAddressLine1());

                }

                // this.address and address are the same object, so the coordinate change below
                // also changes the caller's Address.
                this.address = address;

                if(isComeFromConfirmAddress){
                    // Within range and not locked: fall back to the locked position
                    if (!isAddressOutOfRange(address, morphingTopBarLayout.getSelectedAddress()) && !isLockAddress) {
                        // lockLatLng cannot be null here, since openFromConfirmAddres sets it
                        // together with isComeFromConfirmAddress.
                        this.address.setLatitude(lockLatLng.latitude);
                        this.address.setLongitude(lockLatLng.longitude);
                    }
                    new ConfirmAddressFlowView(getActivity(), this.address, addressType, isComeFromConfirmAddress, status, isComeFromMapHelper).onCreateView();
                } else {
                    setUpNewAddressUI(address, addressType, beingEdited);
                }
            } else {
                // No destination yet, so the pickup is stored first and the text below shows the
                // line of the address just picked.
                setUpNewAddressUI(address, addressType, beingEdited);
                if(MyBooking.getInstance().getBooking().getAddresses().getFromAddress()!=null && MyBooking.getInstance().getBooking().getAddresses().getFromAddress().getAddressLine1()!=null){
                    addressView.setAddressText(MyBooking.getInstance().getBooking().getAddresses().getFromAddress().getAddressLine1());

                }
            }

        } else {
            // A destination or via picked after openFromConfirmAddres while a pickup is present.
            if (isComeFromConfirmAddress && MyBooking.getInstance().getBooking().getAddresses().getFromAddress()!=null) {
                int status = MyBooking.getInstance().getBooking().getAddresses().getConfirmAddressStatus();
                MyBooking.getInstance().getBooking().getAddresses().setConfirmAddressStatus(ConfirmAddressStatus.MANUAL);
                morphingTopBarLayout.showAddressLayout();
                showBookingDetails(true);
                listAddressesRoundedHelper.hideList(getActivity());
                if(MyBooking.getInstance().getBooking().getAddresses().getFromAddress().getAddressLine1()!=null){
                    addressView.setAddressText(MyBooking.getInstance().getBooking().getAddresses().getFromAddress().getAddressLine1());

                }

                this.address = address;

                if(isComeFromConfirmAddress){
                    // Within range and locked: fall back to the locked position
                    if (!isAddressOutOfRange(address, morphingTopBarLayout.getSelectedAddress()) && isLockAddress) {
                        this.address.setLatitude(lockLatLng.latitude);
                        this.address.setLongitude(lockLatLng.longitude);
                    }
                    new ConfirmAddressFlowView(getActivity(), this.address, addressType, isComeFromConfirmAddress, status, isComeFromMapHelper).onCreateView();
                } else {
                    setUpNewAddressUI(address, addressType, beingEdited);
                }

            } else {
                // Vias and other types take the same two steps: the corrected-location flag is
                // cleared and the address is stored through setUpNewAddressUI.
                if (addressType == AddressType.VIA) {
                    address.setCustomerCorrectedLocation(false);
                    setUpNewAddressUI(address, addressType, beingEdited);
                } else {
                    address.setCustomerCorrectedLocation(false);
                    setUpNewAddressUI(address, addressType, beingEdited);
                }
            }
        }

    }

    /**
     * Returns true when the straight-line distance between address and selectedAddress, which
     * Location.distanceTo gives in metres, is greater than the radius saved in
     * AppSharedPreferences. The radius is therefore compared as metres. For example, with a radius
     * of 200, points 250 m apart give true, and points exactly 200 m apart give false because the
     * comparison is strict.
     */
    private boolean isAddressOutOfRange(Address address, Address selectedAddress) {
        Location dropOff = new Location("");
        dropOff.setLatitude(selectedAddress.getLatitude());
        dropOff.setLongitude(selectedAddress.getLongitude());

        Location customer = new Location("");
        customer.setLatitude(address.getLatitude());
        customer.setLongitude(address.getLongitude());
        return (new AppSharedPreferences(getActivity()).getRadius() < customer.distanceTo(dropOff));
    }

    /**
     * Clears markers and the route, stores the address in the booking under its type and updates
     * the top bar text. Only when both pickup and destination are set does it drop the stored
     * polyline, ask the map helper to draw a route and open the details panel. A lone pickup or
     * destination leaves the panel as it was.
     */
    private void setUpNewAddressUI(Address address, int addressType, int finalBeingEdited) {
        ((MapsActivity) getActivity()).getMapHelper().clearMarkerAndPolyline();
        if (AddressType.VIA == addressType) {
            // For vias the edited index is recorded before setAddress, which itself receives only
            // the address and type.
            MyBooking.getInstance().getBooking().getAddresses().setBeingEdited(finalBeingEdited);
        }
        MyBooking.getInstance().getBooking().getAddresses().setAddress(address, addressType);
        SystemUtils.hideKeyboard(getActivity());
        morphingTopBarLayout.setAddressTextString(address, addressType, finalBeingEdited);
        if (MyBooking.getInstance().getBooking().getAddresses().getToAddress() != null && MyBooking.getInstance().getBooking().getAddresses().getFromAddress() != null) {
            MyBooking.getInstance().getBooking().setPolyline(null);
            ((MapsActivity) getActivity()).getMapHelper().addPolyline(getActivity(), morphingTopBarLayout, bookingDetailsLinearLayout);

            morphingTopBarLayout.showAddressLayout();
            bookingDetailsLayout.setVisibility(View.VISIBLE);
            showBookingDetails(true);
            listAddressesRoundedHelper.hideList(getActivity());
        }
    }



    /**
     * Stores an address for the given type and shows the details panel. With setValue true, as
     * from the bottom list and onRebook, it marks the rounded layout clicked and calls
     * setFromAddress, which overwrites the pickup whenever it finds one and draws the route
     * itself. With setValue false the route is drawn here. For example, onRebook passes the
     * booking's pickup with true, so the pickup ends up as the nearest stored address when one
     * exists.
     */
    public void onAddressSelected(Address address, int addressType, boolean setValue) {
        MyBooking.getInstance().getBooking().getAddresses().setAddress(address, addressType);

        if (setValue) {
            morphingTopBarLayout.isClickedRoundedLayout(true);
            setFromAddress();
        }

        morphingTopBarLayout.setAddressTextString(address, addressType, setValue);
        if (!setValue) {
            MyBooking.getInstance().getBooking().setPolyline(null);
            ((MapsActivity) getActivity()).getMapHelper().addPolyline(getActivity(), morphingTopBarLayout, bookingDetailsLinearLayout);
        }

        SystemUtils.hideKeyboard(getActivity());
        showBookingDetails(true);
        morphingTopBarLayout.showAddressLayout();
        bookingDetailsLayout.setVisibility(View.VISIBLE);
        // Hides the search lists and the bottom address list, so only the top bar and the details
        // panel remain.
        listAddressesHelper.hideList(getActivity());
        listAddressesRoundedHelper.hideList(getActivity());
        bookingAddressesHelper.hideRecycleview();
        morphingTopBarLayout.hideShowMainScreenButton(true);
    }

    private void setFromAddress() {
        // Looks up the nearest stored address in the local database. If one exists it is used at
        // once; otherwise a geocode of the map helper's current location is requested.
        Address address = MyApplication.getInstance().getAddressSQLHelper().getNearestAddress(getActivity());

        if(address != null) {
            // Marked as not current. The current-location button later reads this flag and chooses
            // MANUAL or UNDEFINED instead of GEOCODED.
            address.setCurrentAddress(false);
            MyBooking.getInstance().getBooking().getAddresses().setAddress(address, AddressType.FROM);
            MyBooking
                    .getInstance()
                    .getBooking()
                    .setPolyline(null);
            // The route is drawn on the UI thread.
            getActivity().runOnUiThread(() -> {
                ((MapsActivity) getActivity()).getMapHelper().addPolyline(getActivity(), morphingTopBarLayout, bookingDetailsLinearLayout);
            });
        } else {
            // No stored address nearby: geocode the current location instead
            new ServerCallGeocode().sendGeocodeRequest(((MapsActivity) getActivity()).getMapHelper().getCurrentLocation(), new ServerCallAddresses.OnPlaceSearchRequest() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish(ArrayList<Address> addresses) {
                    // A null or empty result leaves the pickup unchanged and draws nothing.
                    if (addresses!=null && addresses.size() > 0) {
                        Address address = addresses.get(0);
                        // The first geocode result is used and flagged as current, so the
                        // current-location button later classifies it as GEOCODED.
                        address.setCurrentAddress(true);
                        MyBooking.getInstance().getBooking().getAddresses().setAddress(address, AddressType.FROM);
                        // The top bar and route updates are posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // The top bar text changes only when the result has a first address
                            // line.
                            if (address.getAddressLine1() != null) {
                                morphingTopBarLayout.setAddressTextString(address, AddressType.FROM, true);
                            }
                            MyBooking.getInstance().getBooking().setPolyline(null);
                            ((MapsActivity) getActivity()).getMapHelper().addPolyline(getActivity(), morphingTopBarLayout, bookingDetailsLinearLayout);
                        });
                    }
                }
            });

        }
    }

    private OnAddressBackClickListener getAddressBackClickListener()
    {
        // Back arrow in the top bar: resets with vehSelect false, so vias and the map are not
        // cleared.
        return view ->  resetToDefaultState(false);
    }

    private View.OnClickListener getOnMyLocationClickListener()
    {
        return view -> ((MapsActivity) getActivity()).getMapHelper().zoomToMyLocation();
    }

    private View.OnClickListener getOnCurrentLocationClickListener()
    {
        // Starts over from the current location. It clears the confirm-address flag and resets the
        // booking, then uses the nearest stored address, or the pickup left after resetBooking,
        // only to choose a confirmation status. A current address gives GEOCODED, a stored address
        // the customer has not corrected gives MANUAL, and a corrected one gives UNDEFINED. With
        // neither address the status stays as resetBooking left it, and no address is stored here.
        return view -> {
            isComeFromConfirmAddress = false;
            MyBooking.getInstance().resetBooking();
            Address address = MyApplication.getInstance().getAddressSQLHelper().getNearestAddress(getActivity());
            if(address==null){
                address= MyBooking.getInstance().getBooking().getAddresses().getFromAddress();
            }

            if(address!=null) {
                if (address.isCurrentAddress()) {
                    MyBooking.getInstance().getBooking().getAddresses().setConfirmAddressStatus(ConfirmAddressStatus.GEOCODED);
                } else {
                    if (!address.isCustomerCorrectedLocation()) {
                        MyBooking.getInstance().getBooking().getAddresses().setConfirmAddressStatus(ConfirmAddressStatus.MANUAL);
                    } else {
                        MyBooking.getInstance().getBooking().getAddresses().setConfirmAddressStatus(ConfirmAddressStatus.UNDEFINED);
                    }
                }
            }

            bookingDetailsLayout.setVisibility(View.GONE);
            // Shows the search layout with all three flags false; openFromConfirmAddres makes the
            // same call with true and its own flags.
            morphingTopBarLayout.showSearchAddressLayout(false,false,false);

        };
    }

    private View.OnClickListener getOnMenuClickListener()
    {
        return view -> {
            // The cast is guarded, so this listener and the similar ones below do nothing in any
            // other activity.
            if(getActivity() instanceof MapsActivity)
                ((MapsActivity) getActivity()).drawerOpenClose();
        };
    }

    private View.OnClickListener getOnActiveBookingClickListener()
    {
        return view -> {
            if(getActivity() instanceof MapsActivity) {
                // Active bookings are read from the local database.
                List<Booking> liveBookings = MyApplication.getInstance().getBookingSQLHelper().getActiveBookings();
                // Opens the active bookings view only when at least one active booking exists.
                if (liveBookings != null && liveBookings.size() > 0) {
                    new ActiveBookingsFlowView(getActivity()).onCreateView();
                }
            }
        };
    }

    /**
     * Opens the priority or meet-and-greet dialog. When the booking's payment method allows
     * priority, the dialog opens with the requested type, the value 3 and no body text. Otherwise
     * it always opens as PRIORITY, with the value 0 and the text from getBodyQjumpMeet(),
     * whichever button was pressed.
     */
    private View.OnClickListener getOnPriorityBookingClickListener(ImageView priorityImageView, PriorityBookingDialogClass.DialogType dialogType)
    {
        return view -> {
            if(getActivity() instanceof MapsActivity) {
                if (AppConfigInstance.getInstance()
                        .getAppConfig()
                        .getPayment()
                        .isPaymentPriorityEnabled(MyBooking.getInstance().getBooking().getPaymentMethod())) {
                    PriorityBookingDialogClass priorityDialog = new PriorityBookingDialogClass(getActivity(), blureView, priorityImageView, tvBookingDetailsEstimate, 3,dialogType, null);
                    // Outside touches do not dismiss this dialog; the option dialogs below are set
                    // up the same way.
                    priorityDialog.setCanceledOnTouchOutside(false);
                    Animation animation = dialogWithAmination();
                    ((ViewGroup) priorityDialog.getWindow().getDecorView()).getChildAt(0).startAnimation(animation);
                    priorityDialog.show();
                }
                else {
                    PriorityBookingDialogClass priorityDialog = new PriorityBookingDialogClass(getActivity(), blureView, priorityImageView, tvBookingDetailsEstimate, 0, PriorityBookingDialogClass.DialogType.PRIORITY, AppConfigInstance.getInstance().getAppConfig().getPayment().getBodyQjumpMeet());
                    priorityDialog.setCanceledOnTouchOutside(false);
                    Animation animation = dialogWithAmination();
                    ((ViewGroup) priorityDialog.getWindow().getDecorView()).getChildAt(0).startAnimation(animation);
                    priorityDialog.show();
                }
            }
        };
    }

    private View.OnClickListener getOnVehicleBookingClickListener(ImageView vehicleImageView,TextView vehicleTextview)
    {
        return view -> {
            if(getActivity() instanceof MapsActivity) {

                // Created anew on each click and not kept in a field, unlike the payment and
                // operator dialogs.
                VehicleBookingDialogClass vehicleDialog=new VehicleBookingDialogClass(getActivity(),blureView,vehicleImageView,vehicleTextview,tvBookingDetailsEstimate);
                vehicleDialog.setCanceledOnTouchOutside(false);

                Animation animation = dialogWithAmination();
                ((ViewGroup)vehicleDialog.getWindow().getDecorView()).getChildAt(0).startAnimation(animation);

                vehicleDialog.show();
            }
        };
    }

    private View.OnClickListener getOnPaymentBookingClickListener(ImageView paymentImageView, TextView paymentTextView, ImageView priorityImageView) {
        return view -> {
            if(getActivity() instanceof MapsActivity) {
                // Replaces the field on each click, so onResume and onActivityResult reach this
                // newest dialog.
                paymentBookingDialogClass = new PaymentBookingDialogClass(getActivity(), blureView, paymentImageView, paymentTextView, priorityImageView,tvBookingDetailsEstimate);
                paymentBookingDialogClass.setCanceledOnTouchOutside(false);
                Animation animation = dialogWithAmination();
                ((ViewGroup) paymentBookingDialogClass.getWindow().getDecorView()).getChildAt(0).startAnimation(animation);
                // On dismiss, a discount code that was set is cleared and the discount dialog
                // reopens; which variant opens depends on the new payment method. A new quote is
                // requested either way.
                paymentBookingDialogClass.setOnDismissListener(dialog -> {
                    if (!StringUtils.isNullOrEmpty(MyBooking.getInstance().getBooking().getDiscountCode())) {
                        MyBooking.getInstance().getBooking().setDiscountCode(null);
                        showDiscountCodeDialog();
                    }
                    ((MapsActivity) getActivity()).getMapHelper().sendQuoteAPICall(getActivity(), tvBookingDetailsEstimate, morphingTopBarLayout, bookingDetailsLinearLayout);

                });
                paymentBookingDialogClass.show();
            }
        };
    }

    private View.OnClickListener getOnOperatorBookingClickListener(TextView operatorTextView) {
        return view -> {
            if(getActivity() instanceof MapsActivity) {
                operatorBookingDialogClass = new OperatorBookingDialogClass(getActivity(), blureView, operatorTextView);
                operatorBookingDialogClass.setCanceledOnTouchOutside(false);
                Animation animation = dialogWithAmination();
                ((ViewGroup) operatorBookingDialogClass.getWindow().getDecorView()).getChildAt(0).startAnimation(animation);
                operatorBookingDialogClass.show();
            }
        };
    }

    private View.OnClickListener getOnNoteBookingClickListener(ImageView noteImageView) {
        return view -> {
            if(getActivity() instanceof MapsActivity) {
                DriverNoteBookingDialogClass driverNoteDialog = new DriverNoteBookingDialogClass(getActivity(), blureView, noteImageView);
                driverNoteDialog.setCanceledOnTouchOutside(false);


                Animation animation = dialogWithAmination();
                ((ViewGroup) driverNoteDialog.getWindow().getDecorView()).getChildAt(0).startAnimation(animation);

                driverNoteDialog.show();
            }
        };
    }

    /**
     * Loads the bounce animation and replaces its interpolator with an accelerate-decelerate one.
     * Each call returns a new Animation, so every dialog animates on its own instance.
     */
    private Animation dialogWithAmination()
    {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        return animation;
    }

    /**
     * Forwards activity results to the last payment and operator dialogs created. Only null is
     * checked, so a dismissed dialog still receives them; the operator dialog gets no result data.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if(paymentBookingDialogClass!=null) {
            paymentBookingDialogClass.onActivityResult(requestCode, resultCode, data);
        }
        if(operatorBookingDialogClass!=null){
            operatorBookingDialogClass.onActivityResult();
        }
    }




    /**
     * While the confirm-address flag is set, ConfirmAddressFlowView reopens for the selected
     * address. Otherwise nothing happens while the bottom address list is visible. If the address
     * view is visible, a reset without vehicle reset runs; after a rounded-layout search, vias and
     * the map are cleared; in any other case the map-resetting no-argument reset runs. The helper
     * and top bar checked first come from the passed instance, the rest from this one.
     */
    public void onBackPressed(BookingFlowView bookingFlowView){
        if (isComeFromConfirmAddress) {
            new ConfirmAddressFlowView(getActivity(), morphingTopBarLayout.getSelectedAddress(), isComeFromConfirmAddress,isPickupAddress).onCreateView();
        }
        else if (bookingFlowView.bookingAddressesHelper.getBottamAddressRecyclerViewVisibility() != View.VISIBLE) {
            if (bookingFlowView.morphingTopBarLayout.getAddressViewVisibility() == View.VISIBLE) {
                resetToDefaultState(false);
            } else if (morphingTopBarLayout.isRoundedLayoutClicked()) {
                vehicleSelected=0;
                //Rounded Layout for Search Book Address
                resetToDefaultState(true);
            } else {
                resetToDefaultState();
            }
        }
    }

    /**
     * The return time uses the same picker with isSelectingPickupTime false.
     */
    private View.OnClickListener getOnReturnTimeBookingClickListener(TextView returnDateTextview) {
        return v -> {
            if(getActivity() instanceof MapsActivity) {
                openDateTimeSelectDialog(returnDateTextview, false);
            }
        };
    }

    private View.OnClickListener getOnClockBookingClickListener(TextView datetimeTextview) {
        return v -> {
            if(getActivity() instanceof MapsActivity) {
                openDateTimeSelectDialog(datetimeTextview, true);
            }
        };
    }

    /**
     * Opens the date and time picker for the pickup or return time. Before it opens, a pickup that
     * still shows ASAP, or whose future date is earlier than DateUtils.defaultDateQuickFix(), gets
     * that default as its booking date. The picked date is shown as ASAP, as Today plus time, or
     * as month, day and time. It is then stored as the booking or return date, and a new quote is
     * requested.
     */
    private void openDateTimeSelectDialog(final TextView datetimeTextview, final boolean isSelectingPickupTime) {
        Booking booking = MyBooking.getInstance().getBooking();
        if (isSelectingPickupTime
                && (datetimeTextview.getText().toString().contains(getActivity().getResources().getString(R.string.dialog_asap))
                    || DateUtils.defaultDateQuickFix().getTime().getTime() > booking.getFutureDate().getTime())) {

            booking.setBookingDate(DateUtils.defaultDateQuickFix().getTime());
            MyBooking.getInstance().setBooking(booking);
        }
        PickUpTimeBookingDialogClass pickUpTimeDialog = new PickUpTimeBookingDialogClass(getActivity(), isSelectingPickupTime, blureView,date -> {
            if (date != null || isSelectingPickupTime) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                Calendar currentTime = Calendar.getInstance();

                // English ordinal suffixes: 1, 21 and 31 take st; 2 and 22 take nd; 3 and 23 take
                // rd; every other day takes th, so 11, 12 and 13 become 11th, 12th and 13th.
                String day = String.valueOf(calendar.get(Calendar.DATE));
                switch (day) {
                    default:
                        day = day + "th";
                        break;

                    case "1":
                    case "21":
                    case "31":
                        day = day + "st";
                        break;
                    case "2":
                    case "22":
                        day = day + "nd";
                        break;
                    case "3":
                    case "23":
                        day = day + "rd";
                        break;
                }
                // Whole minutes from now, truncated toward zero. A time 5 min 59 s ahead gives 5
                // and counts as immediate; 6 minutes ahead gives 6. Past times give negative
                // values and also take the immediate branch.
                long diff = calendar.getTime().getTime() - currentTime.getTime().getTime();
                long diffMinutes = diff / (60 * 1000);
                if(diffMinutes <= 5) {
                    if(isSelectingPickupTime) {
                        // An ETA string of "0" shows only the ASAP text. Otherwise the ETA follows
                        // in brackets, so an ETA of "7" adds " (7 Mins)".
                        if (MyBooking.getInstance().getBooking().getEta().equals("0")) {
                            datetimeTextview.setText(getActivity().getResources().getString(R.string.dialog_asap));
                        } else {
                            datetimeTextview.setText(getActivity().getResources().getString(R.string.dialog_asap) + " (" + MyBooking.getInstance().getBooking().getEta() + " Mins)");
                        }
                    } else {
                        // An immediate return time is shown as today. The span from 0 to 6 colours
                        // "Today" plus the newline.
                        Spannable spannableString = new SpannableString("Today\n" + DateFormat.format("HH:mm", calendar));
                        spannableString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.TextPrimaryContent)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        datetimeTextview.setText(spannableString);
                    }
                } else {
                    // Compares only the day-of-month fields of now and the picked date.
                    if (currentTime.get(Calendar.DATE) == calendar.get(Calendar.DATE)) {
                        Spannable spannableString = new SpannableString("Today\n" + DateFormat.format("HH:mm", calendar));
                        spannableString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.TextPrimaryContent)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        datetimeTextview.setText(spannableString);
                    } else {
                        // For a three-letter month, the span end of 8 covers "Mar 21st", the whole
                        // first line. A one-digit day such as "Mar 1st" is 7 characters long, so
                        // the span also takes in the newline.
                        Spannable spannableString = new SpannableString(DateFormat.format("MMM", calendar) + " " + day + "\n" + DateFormat.format("HH:mm", calendar));
                        spannableString.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.TextPrimaryContent)), 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        datetimeTextview.setText(spannableString);
                    }
                }
                // Writes the picked date into the booking as the pickup or the return date, stores
                // the booking back and requests a new quote.
                Booking bookingTemp = MyBooking.getInstance().getBooking();
                if (isSelectingPickupTime) {
                    bookingTemp.setBookingDate(date);
                } else {
                    bookingTemp.setReturnDate(date);
                }
                MyBooking.getInstance().setBooking(bookingTemp);
                ((MapsActivity) getActivity()).getMapHelper().sendQuoteAPICall(getActivity(), tvBookingDetailsEstimate, morphingTopBarLayout, bookingDetailsLinearLayout);
            }
            else {
                datetimeTextview.setText("Not Set");
            }

        });

        // Builds the same bounce setup as dialogWithAmination, inline.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        pickUpTimeDialog.setCanceledOnTouchOutside(false);
        ((ViewGroup)pickUpTimeDialog.getWindow().getDecorView()).getChildAt(0).startAnimation(animation);

        pickUpTimeDialog.show();
    }

    /**
     * While the confirm-address flag is set, ConfirmAddressFlowView reopens instead of a reset.
     * After a rounded-layout search without vehSelect, only the rounded search layout comes back.
     * Otherwise the status returns to UNDEFINED, the details panel closes, the estimate text is
     * cleared, the top bar pickup is restored and the bottom list is shown. vehSelect true also
     * clears the vehicle selection, vias and the map, and the search lists are hidden in both
     * non-confirm cases.
     */
    private void resetToDefaultState(boolean vehSelect){
        SystemUtils.hideKeyboard(getActivity());
        if (isComeFromConfirmAddress) {
            new ConfirmAddressFlowView(getActivity(), morphingTopBarLayout.getSelectedAddress(),isComeFromConfirmAddress,isPickupAddress).onCreateView();
        } else {
            if(morphingTopBarLayout.isRoundedLayoutClicked()&&!vehSelect) {
                morphingTopBarLayout.showSearchAddressRoundedLayout();
            } else{
            MyBooking.getInstance().getBooking().getAddresses().setConfirmAddressStatus(ConfirmAddressStatus.UNDEFINED);
            showBookingDetails(false);
            morphingTopBarLayout.displaySearchBar(vehSelect);
            bookingDetailsLayout.setVisibility(View.GONE);
            tvBookingDetailsEstimate.setText("");
            morphingTopBarLayout.setFromAddress();
            bookingAddressesHelper.visibleRecycleview();
            morphingTopBarLayout.hideShowMainScreenButton(false);
                        if(vehSelect){
                            vehicleSelected=0;
                            morphingTopBarLayout.clearVias();
                            ((MapsActivity) getActivity()).getMapHelper().resetMap(getActivity());
                        }
            }
            listAddressesHelper.hideList(getActivity());
            listAddressesRoundedHelper.hideList(getActivity());
           }

    }

    /**
     * Full reset that ignores the confirm-address flag and the rounded layout. It always shows the
     * plain search top bar and resets the map, but does not itself clear the estimate text or
     * vias. Used by back press and after a successful booking.
     */
    private void resetToDefaultState(){
        MyBooking.getInstance().getBooking().getAddresses().setConfirmAddressStatus(ConfirmAddressStatus.UNDEFINED);
        SystemUtils.hideKeyboard(getActivity());
        showBookingDetails(false);
        morphingTopBarLayout.showSearchTopBar();
         bookingDetailsLayout.setVisibility(View.GONE);
         bookingAddressesHelper.visibleRecycleview();
         morphingTopBarLayout.hideShowMainScreenButton(false);
         listAddressesHelper.hideList(getActivity());
         listAddressesRoundedHelper.hideList(getActivity());
         ((MapsActivity) getActivity()).getMapHelper().resetMap(getActivity());

    }

    /**
     * Reuses the booking's pickup with setValue true, so a rebook goes through the same steps as a
     * bottom-list pick.
     */
    public void onRebook() {
        onAddressSelected( MyBooking.getInstance().getBooking().getAddresses().getFromAddress(), AddressType.FROM, true);
    }

    /**
     * Expands or collapses the details panel with the drop-up animations.
     */
    private void showBookingDetails(boolean isShow){
        if(isShow) {
            DropDownAnimationsUtils.dropUpExpand(getActivity(),bookingDetailsLayout);
        }
        else {
            DropDownAnimationsUtils.dropUpCollapse(getActivity(), bookingDetailsLayout);
        }
    }

    /**
     * Draws the route for an address chosen elsewhere. With setvalue true the address is stored as
     * the pickup whatever addressType is; addressType only picks which top bar field shows it,
     * with edited index 0. The stored polyline is cleared before the map helper draws.
     */
    public void drawPolyline(Address address , int addressType,boolean setvalue) {

        if (setvalue) {
            MyBooking.getInstance().getBooking().getAddresses().setAddress(address, AddressType.FROM);
        }
        this.address=address;
        MyBooking.getInstance().getBooking().setPolyline(null);
        ((MapsActivity) getActivity()).getMapHelper().addPolyline(getActivity(), morphingTopBarLayout, bookingDetailsLinearLayout);
        SystemUtils.hideKeyboard(getActivity());
        showBookingDetails(true);
        morphingTopBarLayout.showAddressLayout();
        bookingDetailsLayout.setVisibility(View.VISIBLE);
        morphingTopBarLayout.setAddressTextString(address, addressType, 0);
        listAddressesHelper.hideList(getActivity());
        listAddressesRoundedHelper.hideList(getActivity());
        bookingAddressesHelper.hideRecycleview();
        morphingTopBarLayout.hideShowMainScreenButton(true);
    }

    /**
     * Book Now routes by confirmation status. POINTONMAP and GEOCODED always open
     * ConfirmAddressFlowView for the pickup first. MANUAL books at once only when the customer
     * corrected the pickup location. Any other status, such as UNDEFINED, books directly; the
     * default label written first still matches only unlisted values.
     */
    private View.OnClickListener getOnBookNowClickListener(final CircularProgressButton bookNowButton){
        return view -> {
            switch(MyBooking.getInstance().getBooking().getAddresses().getConfirmAddressStatus()) {
            default:
                bookingAPICall(bookNowButton);
                break;
            case ConfirmAddressStatus.POINTONMAP:
                new ConfirmAddressFlowView(getActivity(), MyBooking.getInstance().getBooking().getAddresses().getFromAddress(), isComeFromConfirmAddress, true).onCreateView();
                break;
            case ConfirmAddressStatus.MANUAL:
                if (MyBooking.getInstance().getBooking().getAddresses().getFromAddress().isCustomerCorrectedLocation()) {
                    bookingAPICall(bookNowButton);
                } else {
                    new ConfirmAddressFlowView(getActivity(), MyBooking.getInstance().getBooking().getAddresses().getFromAddress(), isComeFromConfirmAddress, true).onCreateView();
                }
                break;
            case ConfirmAddressStatus.GEOCODED:
                new ConfirmAddressFlowView(getActivity(), MyBooking.getInstance().getBooking().getAddresses().getFromAddress(), isComeFromConfirmAddress, true).onCreateView();
                break;
            }
        };
    }

    /**
     * Sends the booking to the server with the button disabled and spinning. On success it counts
     * the booking in shared preferences under the key for its confirmation status, shows a tick,
     * and after GO_TO_PREVIOUS_FLOW_DELAY resets the screen and reopens the booking flow. On
     * failure the button is reverted and re-enabled, and status 468 turns the body into time slots
     * for the slot dialog.
     */
    private void bookingAPICall(final CircularProgressButton bookNowButton){
        bookNowButton.setEnabled(false);
        bookNowButton.startAnimation();
            new ServerCallJobinsert().sendJobInsert(getActivity(), MyBooking.getInstance().getBooking(), new ServerCallJobinsert.OnJobInsertCompleted() {
                @Override
                public void onSuccess() {
                    if (bookNowButton != null) {
                        AppSharedPreferences appSharedPreferences = new AppSharedPreferences(getActivity());
                        if (MyBooking.getInstance().getBooking().getAddresses().getConfirmAddressStatus() == ConfirmAddressStatus.POINTONMAP) {
                            // Each counter starts at 0, so a stored 4 becomes 5. Other statuses
                            // are not counted.
                            appSharedPreferences.setInt("PointOnMapCounter", appSharedPreferences.getInt("PointOnMapCounter", 0) + 1);
                        } else if (MyBooking.getInstance().getBooking().getAddresses().getConfirmAddressStatus() == ConfirmAddressStatus.MANUAL) {
                            appSharedPreferences.setInt("ManualCounter", appSharedPreferences.getInt("ManualCounter", 0) + 1);
                        } else if (MyBooking.getInstance().getBooking().getAddresses().getConfirmAddressStatus() == ConfirmAddressStatus.GEOCODED) {
                            appSharedPreferences.setInt("GeoCodedCounter", appSharedPreferences.getInt("GeoCodedCounter", 0) + 1);
                        }

                        bookNowButton.doneLoadingAnimation(Color.BLACK, BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.button_tick));
                        startRunnable();
                    }
                }




                @Override
                public void onFailure(int statusCode, String responseBody) {
                    // The button's background, enabled state and label are restored inside the
                    // revert callback.
                    bookNowButton.revertAnimation(() -> {
                        bookNowButton.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_black_background));
                        bookNowButton.setEnabled(true);
                        bookNowButton.setText(getActivity().getResources().getString(R.string.booking_details_book));

                    });
                    // The server answers 468 with the time slots that are still available
                    if (statusCode == 468) {
                        try {
                            // The body must be a JSON array of objects, each with a string
                            // timeSlot; two objects give a two-entry list. Any parse error is
                            // printed and no dialog opens.
                            JSONArray jsonArray = new JSONArray(responseBody);
                            ArrayList<BookingTimeSlotList> timeSlotList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject timeSlotObject = jsonArray.getJSONObject(i);
                                BookingTimeSlotList bookingTimeSlotList = new BookingTimeSlotList();
                                bookingTimeSlotList.setTime_slot(timeSlotObject.getString("timeSlot"));
                                timeSlotList.add(bookingTimeSlotList);
                            }
                            openAvailableTimeSlot(bookNowButton, timeSlotList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Posted to the main looper. The no-argument reset runs first, then the map helper
                // reopens the booking flow.
                private void startRunnable() {
                    new Handler(getActivity().getMainLooper()).postDelayed(() -> {
                        BookingFlowView.this.resetToDefaultState();
                        ((MapsActivity) getActivity()).getMapHelper().openBookingFlowView();
                    }, GO_TO_PREVIOUS_FLOW_DELAY);
                }
            });
    }

    /**
     * Shows the slots from a 468 response. Accepting one sends the current booking again through
     * bookingAPICall with the same button.
     */
    public void openAvailableTimeSlot(CircularProgressButton bookNowButton, ArrayList<BookingTimeSlotList> timeSlotList) {
        BookingTimeSlotDialogClass timeSlotDialog = new BookingTimeSlotDialogClass(getActivity(), blureView, timeSlotList, new BookingTimeSlotDialogClass.onAcceptTimeSlotEvent() {

            @Override
            public void onAcceptTimeSlotEventDialog() {
                bookingAPICall(bookNowButton);
            }
        });

        timeSlotDialog.setCanceledOnTouchOutside(false);
        Animation animation = dialogWithAmination();
        ((ViewGroup) timeSlotDialog.getWindow().getDecorView()).getChildAt(0).startAnimation(animation);

        timeSlotDialog.show();
    }

    private void callBackForMapReady() {
    }

    public void initActiveBookingButton()
    {
        morphingTopBarLayout.initActiveJobsButton();
    }

    /**
     * Entry point from the confirm-address screen. It stores the flags, a copy of latLng as the
     * lock position and the address, then shows the search layout. The flag stays set afterwards,
     * so later picks, back and resets return to ConfirmAddressFlowView until the current-location
     * button clears it.
     */
    public void openFromConfirmAddres(Address address,LatLng latLng,boolean lockAddress ,boolean isRoundedLayout,boolean isPickupAddress,boolean isComeFromMapHelper ) {
        isComeFromConfirmAddress = true;
        this.isLockAddress = lockAddress;
        this.isComeFromMapHelper=isComeFromMapHelper;
        this.isPickupAddress=isPickupAddress;

        this.address = address;
        lockLatLng = new LatLng(latLng.latitude, latLng.longitude);
        morphingTopBarLayout.selectedAddress(address);
        morphingTopBarLayout.showSearchAddressLayout(true,isRoundedLayout, isPickupAddress);
    }

    /**
     * Callback type held in onVehicleTypeChange.
     */
    public interface OnVehicleTypeChange {

        void onVehicleChanged();
    }

    /**
     * Static, so one callback is shared by all instances. initHelpers and onResume point it at
     * this instance's startTracking and onDestroy sets it to null, so a caller must check for
     * null.
     */
    public static OnVehicleTypeChange onVehicleTypeChange;



}
