/*
 * Shows a map screen in the booking flow where the user confirms a pickup or destination point.
 * The constructors fix the address, whether it is the pickup, whether the GPS hint dialog is
 * suppressed, which confirm status to restore on back, and whether the screen was opened from the
 * map helper to correct an existing booking address. onCreateView clears the map, moves the camera
 * to the address, shows its text with tappable spans, sets the lock icon and registers a
 * camera-idle listener. That listener calls updateText, which may reverse-geocode the camera
 * target and replace the address. Confirm either inserts a job and then resets the map, or hands
 * the corrected address back to BookingFlowView. Every exit back to the booking flow detaches the
 * camera-idle listener.
 */
package wizz.taxi.wizzcustomer.flowview.addressconfirm;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.api.calls.addresses.ServerCallAddresses;
import wizz.taxi.wizzcustomer.api.calls.addresses.ServerCallPlaceSearch;
import wizz.taxi.wizzcustomer.api.calls.job.ServerCallJobinsert;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.FlowView;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.addressconfirm.dialog.GPSLocationDialogClass;
import wizz.taxi.wizzcustomer.flowview.booking.BookingFlowView;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.address.AddressType;
import wizz.taxi.wizzcustomer.pojo.address.ConfirmAddressStatus;
import wizz.taxi.wizzcustomer.pojo.booking.BookingAddresses;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;
import wizz.taxi.wizzcustomer.util.SystemUtils;
import wizz.taxi.wizzcustomer.view.loadingbutton.customViews.CircularProgressButton;

public class ConfirmAddressFlowView extends FlowView {

    // region Variables.
    private TextView txtCancelPointOnMap;
    private CircularProgressButton txtConfirmPointOnMap;
    private TextView tvTitlePointOnMap;
    private ImageView ivDotPointOnMap;
    /**
     * A single search object serves every place lookup that updateText starts.
     */
    final private ServerCallPlaceSearch serverCallPlaceSearch = new ServerCallPlaceSearch();
    private ImageView ivLockOnMap;
    private TextView tvAddressType;
    /**
     * When true (shown with the button_unlocked icon), a camera stop after a map move triggers a
     * place search. It is set false again after a search, by the lock toggle, or by
     * previousFlowView.
     */
    private boolean isLockAddress;
    /**
     * When true, confirm returns the edited address to the booking flow instead of inserting a
     * job, and the initial lock state comes from the saved-address lookup.
     */
    private boolean isComeFromMapHelper = false;
    private TextView tvConfirmFlowViewTitle;
    private boolean isPickupAddress = false;
    /**
     * When false, setupViews may show the GPS hint dialog, depending on the per-status counters.
     */
    final private boolean isDisplayDialog;
    /**
     * Confirm status written back into the shared booking by previousFlowView.
     */
    final private int confirmAddressStatusState;
    private LatLng latLng;
    /**
     * When true, updateText swallows the next camera stop, normally the one ending the initial
     * camera animation, and only unlocks.
     */
    private boolean addressUpdate = false;
    final Activity activity;
    private Address address;
    // endregion

    // region Constructor.
    public ConfirmAddressFlowView(Activity activity, Address address, boolean isDisplayDialog, boolean isPickupAddress) {
        super(activity);
        this.activity = activity;
        this.address = address;
        this.isPickupAddress = isPickupAddress;
        this.isDisplayDialog = isDisplayDialog;
        // Reads the booking singleton at construction time, so later status changes are undone on
        // back.
        this.confirmAddressStatusState = MyBooking.getInstance().getBooking().getAddresses().getConfirmAddressStatus();
    }

    /**
     * This form edits an existing booking address: it takes the from or to address, never shows
     * the GPS dialog, and restores UNDEFINED on back.
     */
    public ConfirmAddressFlowView(Activity activity,BookingAddresses addresses, boolean isPickupAddress) {
        super(activity);
        this.activity = activity;
        this.isPickupAddress = isPickupAddress;
        if(isPickupAddress){
            this.address = addresses.getFromAddress();
        }else{
            this.address = addresses.getToAddress();
        }
        this.isDisplayDialog = true;
        this.confirmAddressStatusState = ConfirmAddressStatus.UNDEFINED;
        this.isComeFromMapHelper = true;
        this.addressUpdate = true;
    }

    public ConfirmAddressFlowView(Activity activity, Address address,int addressType, boolean isDisplayDialog, int confirmAddressStatusState, boolean isComeFromMapHelper) {
        super(activity);
        this.activity = activity;
        this.address = address;
        // Any type other than AddressType.FROM is treated as the destination.
        this.isPickupAddress = addressType == AddressType.FROM;
        this.isDisplayDialog = isDisplayDialog;
        this.confirmAddressStatusState = confirmAddressStatusState;
        this.isComeFromMapHelper = isComeFromMapHelper;
    }
    // endregion

    @Override
    public ViewGroup createMainFlowView() {
        return (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.flow_view_confirm_address, null);
    }

    @Override
    public int createFlowViewType() {
        return FlowViewType.CONFIRM_ADDRESS;
    }

    @Override
    public void nextFlowView() {

    }

    @Override
    public void previousFlowView() {
        // The listener is detached before the booking flow reopens, so this view's updateText
        // stops reacting to camera moves.
        isLockAddress = false;
        ((MapsActivity) activity).getMapHelper().getGoogleMap().setOnCameraIdleListener(null);
        ((MapsActivity) getActivity()).getMapHelper().setMapMoveVariable(false);
        MyBooking.getInstance().getBooking().getAddresses().setConfirmAddressStatus(confirmAddressStatusState);
        ((MapsActivity) getActivity()).getMapHelper().openBookingFlowView().drawPolyline(MyBooking.getInstance().getBooking().getAddresses().getFromAddress(), AddressType.FROM,false);
    }

    @Override
    public void onCreateView() {
        // initViews must run first because setupViews uses the views it looks up.
        super.onCreateView();
        initViews();
        setupViews();
    }

    private void initViews() {
        ((MapsActivity) getActivity()).getMapHelper().getGoogleMap().setPadding(0, 0, 0, 0);
        tvTitlePointOnMap = findViewById(R.id.tvTitlePointOnMap);
        txtConfirmPointOnMap = findViewById(R.id.txtConfirmPointOnMap);
        txtCancelPointOnMap = findViewById(R.id.txtCancelPointOnMap);
        ivDotPointOnMap = findViewById(R.id.ivDotPointOnMap);
        ivDotPointOnMap = findViewById(R.id.ivDotPointOnMap);
        ivLockOnMap = findViewById(R.id.ivLockOnMap);
        tvAddressType = findViewById(R.id.tvAddressType);
        ImageView ivMarker = findViewById(R.id.ivMarker);
        tvConfirmFlowViewTitle = findViewById(R.id.tvConfirmFlowViewTitle);
        ivLockOnMap.setOnClickListener(v -> onClickLockButton());
        // Plain title taps open the booking flow with isFromSpan false. setSpannableText may add a
        // span-aware touch listener on top of this.
        tvTitlePointOnMap.setOnClickListener(v -> openBookingFlowWithAddressSelected(false));
    }

    private void setupViews() {
        txtConfirmPointOnMap.setOnClickListener((view) -> confirmBooking());
        txtCancelPointOnMap.setOnClickListener((view) -> previousFlowView());
        ivDotPointOnMap.setImageDrawable(activity.getResources().getDrawable(R.drawable.graphic_current_location));
        ((MapsActivity) getActivity()).getMapHelper().getGoogleMap().clear();
        LatLng addressLatLng = new LatLng(address.getLatitude(), address.getLongitude());
        moveMapToLocation(addressLatLng);
        setSpannableText(address);
        if (isComeFromMapHelper) {
            if (isPickupAddress)
                tvAddressType.setText(activity.getResources().getString(R.string.pick_UpLocation));
            else
                tvAddressType.setText(activity.getResources().getString(R.string.destination_location));
        }
        // A saved address counts as a match only on exact latitude and longitude equality. A match
        // starts locked and clears addressUpdate, so moving the map just carries coordinates until
        // the user unlocks.
        if (isComeFromMapHelper) {
            boolean isAddressAvailable = false;
            for (Address address : MyApplication.getInstance().getAddressSQLHelper().getAllAddresses()) {
                if (address.getLatitude() == addressLatLng.latitude && address.getLongitude() == addressLatLng.longitude) {
                    isAddressAvailable = true;
                    break;
                }
            }
            if (isAddressAvailable) {
                isLockAddress = false;
                ivLockOnMap.setImageDrawable(activity.getResources().getDrawable(R.drawable.button_locked));
                addressUpdate = false;
            } else {
                isLockAddress = true;
                ivLockOnMap.setImageDrawable(activity.getResources().getDrawable(R.drawable.button_unlocked));
            }
        } else {


            // MANUAL starts locked with the plain address line as title. GEOCODED starts unlocked.
            // Any other status leaves isLockAddress false.
            if (MyBooking.getInstance().getBooking().getAddresses().getConfirmAddressStatus() == ConfirmAddressStatus.MANUAL) {
                isLockAddress = false;
                tvTitlePointOnMap.setText(address.getAddressLine1());
                ivLockOnMap.setImageDrawable(activity.getResources().getDrawable(R.drawable.button_locked));
                tvConfirmFlowViewTitle.setText(activity.getResources().getString(R.string.confirmFlowManualTitle));
            } else if (MyBooking.getInstance().getBooking().getAddresses().getConfirmAddressStatus() == ConfirmAddressStatus.GEOCODED) {
                isLockAddress = true;
                ivLockOnMap.setImageDrawable(activity.getResources().getDrawable(R.drawable.button_unlocked));
                tvConfirmFlowViewTitle.setText(activity.getResources().getString(R.string.confirmFlowGeocodeTitle));
            }
        }

        // Each status has its own counter, which confirmBooking increments only after a successful
        // job insert while it is 5 or less. A counter at 5 still shows the dialog and becomes 6 on
        // success, after which the dialog no longer appears for that status.
        AppSharedPreferences appSharedPreferences = new AppSharedPreferences(getActivity());
        if(!isDisplayDialog){
            if(MyBooking.getInstance().getBooking().getAddresses().getConfirmAddressStatus() == ConfirmAddressStatus.POINTONMAP
                    && appSharedPreferences.getInt("PointOnMapCounter",0) <= 5){
                showGPSDialog();
            }else  if(MyBooking.getInstance().getBooking().getAddresses().getConfirmAddressStatus() == ConfirmAddressStatus.MANUAL
                    && appSharedPreferences.getInt("ManualCounter",0) <= 5){
                showGPSDialog();
            } else  if(MyBooking.getInstance().getBooking().getAddresses().getConfirmAddressStatus() == ConfirmAddressStatus.GEOCODED
                    && appSharedPreferences.getInt("GeoCodedCounter",0) <= 5){
                showGPSDialog();
            }
        }
        ((MapsActivity) activity).getMapHelper().getGoogleMap().setOnCameraIdleListener(() -> updateText(((MapsActivity) activity).getMapHelper().getGoogleMap().getCameraPosition().target));
        ((MapsActivity) getActivity()).getMapHelper().setUpOnMapMoveListener();
        ((MapsActivity) getActivity()).getMapHelper().setMapMoveVariable(false);

    }

    private void setSpannableText(Address address) {
        // The work runs on a background thread, and every view update is posted back through
        // SystemUtils.runOnUiThread. An empty first address line leaves the title unchanged.
        AsyncTask.execute(() -> {
            if (!address.getAddressLine1().equalsIgnoreCase("")) {
                String firstWord = getFirstWord(address.getAddressLine1());
                // A first word made only of digits, such as a house number, gets two spans. The
                // number is blue and bold and opens the booking flow with isFromSpan true; the
                // rest is black and passes false. An empty first word, from a line starting with a
                // space, also matches.
                if (firstWord.matches("^[0-9]*$")) {
                    String firstLine = firstWord + "   " + address.getAddressLine1().substring(firstWord.length());
                    SpannableString spannableString = new SpannableString(firstLine);
                    ClickableSpan clickableSpan1 = new ClickableSpan() {
                        public void onClick(View widget) {
                            openBookingFlowWithAddressSelected(true);
                        }

                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(activity.getResources().getColor(R.color.colorBlue));
                            ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            ds.setUnderlineText(false);
                        }
                    };
                    // Example: "12 High St" gives firstWord "12" and firstLine "12    High St", because
                    // the remainder keeps its own leading space. Span one covers offsets 0 to 4
                    // (the number and two spaces), span two runs from 5 to the end, and offset 4
                    // belongs to neither. For a line that is only digits, span two is empty.
                    spannableString.setSpan(clickableSpan1, 0, firstWord.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ClickableSpan clickableSpan2 = new ClickableSpan() {
                        public void onClick(View widget) {
                            openBookingFlowWithAddressSelected(false);
                        }

                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(activity.getResources().getColor(R.color.black));
                            ds.setUnderlineText(false);
                        }
                    };
                    spannableString.setSpan(clickableSpan2, firstWord.length() + 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    SystemUtils.runOnUiThread(getActivity(), () -> {
                        tvTitlePointOnMap.setText(spannableString);
                        // The touch listener delivers taps to whichever span lies under the
                        // finger.
                        tvTitlePointOnMap.setOnTouchListener(new LinkMovementMethodOverride());
                    });
                } else {
                    SystemUtils.runOnUiThread(getActivity(), () -> tvTitlePointOnMap.setText(address.getAddressLine1()));
                    tvTitlePointOnMap.setOnClickListener(v -> openBookingFlowWithAddressSelected(false));
                }
            }
        });
    }
    /**
     * For "12 High St" this returns "12". Text without a space is returned whole.
     */
    private String getFirstWord(String text) {
        int index = text.indexOf(' ');
        if (index > -1) {
            return text.substring(0, index);
        } else {
            return text;
        }
    }

    /**
     * The dialog can be closed only through its own controls. The bounce starts on the decor
     * view's first child just before show.
     */
    private void showGPSDialog() {
        final GPSLocationDialogClass gpsLocationDialog = new GPSLocationDialogClass(getActivity());
        gpsLocationDialog.setCanceledOnTouchOutside(false);
        gpsLocationDialog.setCancelable(false);
        Animation bounceAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        bounceAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        ((ViewGroup) gpsLocationDialog.getWindow().getDecorView()).getChildAt(0).startAnimation(bounceAnimation);
        gpsLocationDialog.show();
    }

    private void startRunnable() {
        //Opening the BookingFlowView after the button is shown green tick mark.
        Handler handler = new Handler(getActivity().getMainLooper());
        // The 2000 ms delay keeps the tick animation visible before the booking flow replaces this
        // view. As after booking from the booking flow, the map reset also starts a fresh booking.
        handler.postDelayed(() -> {
            ((MapsActivity) getActivity()).getMapHelper().resetMap(getActivity());
            ((MapsActivity) getActivity()).getMapHelper().openBookingFlowView();
        }, 2000);
    }

    private void confirmBooking() {
        AppSharedPreferences appSharedPreferences = new AppSharedPreferences(getActivity());
        // The job-insert path applies only to screens not opened from the map helper.
        if(!isComeFromMapHelper) {
            // Both buttons stay disabled while the request runs and are re-enabled only in
            // onFailure.
            txtCancelPointOnMap.setEnabled(false);
            txtConfirmPointOnMap.setEnabled(false);
            txtConfirmPointOnMap.startAnimation();
            ServerCallJobinsert serverCallJobinsert = new ServerCallJobinsert();
            // The confirmed address is stored as the booking's FROM address before the booking is
            // sent.
            MyBooking.getInstance().getBooking().getAddresses().setAddress(address, AddressType.FROM);
            serverCallJobinsert.sendJobInsert(getActivity(), MyBooking.getInstance().getBooking(), new ServerCallJobinsert.OnJobInsertCompleted() {
                @Override
                public void onSuccess() {
                    // This uses the same status and threshold checks as the dialog in setupViews,
                    // so at most one counter grows per success.
                    if(MyBooking.getInstance().getBooking().getAddresses().getConfirmAddressStatus() == ConfirmAddressStatus.POINTONMAP
                            && appSharedPreferences.getInt("PointOnMapCounter",0) <= 5){
                        appSharedPreferences.setInt("PointOnMapCounter",appSharedPreferences.getInt("PointOnMapCounter",0)+1);
                    }else  if(MyBooking.getInstance().getBooking().getAddresses().getConfirmAddressStatus() == ConfirmAddressStatus.MANUAL
                            && appSharedPreferences.getInt("ManualCounter",0) <= 5){
                        appSharedPreferences.setInt("ManualCounter",appSharedPreferences.getInt("ManualCounter",0)+1);
                    } else  if(MyBooking.getInstance().getBooking().getAddresses().getConfirmAddressStatus() == ConfirmAddressStatus.GEOCODED
                            && appSharedPreferences.getInt("GeoCodedCounter",0) <= 5){
                        appSharedPreferences.setInt("GeoCodedCounter",appSharedPreferences.getInt("GeoCodedCounter",0)+1);
                    }
                    // The tick is shown before startRunnable waits and then swaps the screen.
                    txtConfirmPointOnMap.doneLoadingAnimation(Color.BLACK, BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.button_tick));
                    startRunnable();
                }

                @Override
                public void onFailure(int code, String message) {
                    if (txtConfirmPointOnMap != null) {
                        // Reverting the animation restores the button's black background, its
                        // "book" label and both buttons' enabled state.
                        txtConfirmPointOnMap.revertAnimation(() -> {
                            txtConfirmPointOnMap.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_black_background));
                            txtConfirmPointOnMap.setEnabled(true);
                            txtCancelPointOnMap.setEnabled(true);

                            txtConfirmPointOnMap.setText(getActivity().getResources().getString(R.string.booking_details_book));
                        });
                    }
                }
            });
        }else{
            // Opened from the map helper, confirming just returns the possibly corrected address
            // without a server call.
            openBookingFlowViewWithUpdatedAddress();
        }
    }

    private void openBookingFlowViewWithUpdatedAddress() {
        ((MapsActivity) getActivity()).getMapHelper().setMapMoveVariable(false);
        ((MapsActivity) activity).getMapHelper().getGoogleMap().setOnCameraIdleListener(null);
        // The address is flagged as customer-corrected before it goes back to the booking flow.
        address.setCustomerCorrectedLocation(true);

        BookingFlowView bookingFlowView = ((MapsActivity) getActivity()).getMapHelper().openBookingFlowView();
        // A pickup is redrawn through drawPolyline. A destination is first stored as the booking's
        // TO address and then passed to onAddressSelected.
        if (isPickupAddress){
            bookingFlowView.drawPolyline(address, AddressType.FROM,true);
        }else {
            MyBooking.getInstance().getBooking().getAddresses().setAddress(address, AddressType.TO);
            bookingFlowView.onAddressSelected(address, AddressType.TO,false);
        }
    }

    private void moveMapToLocation(LatLng latLng) {
        // The camera animates to zoom level 18 after a 500 ms delay.
        new Handler().postDelayed(() -> {
            CameraUpdate camUpd = CameraUpdateFactory.newLatLngZoom(latLng, 18);
            ((MapsActivity) getActivity()).getMapHelper().getGoogleMap().animateCamera(camUpd);
        }, 500);
    }

    private void onClickLockButton() {
        // The flag and the icon are toggled together. Switching to the locked icon also clears the
        // map move flag, so an earlier move does not start a search.
        if (isLockAddress) {
            isLockAddress = false;
            ((MapsActivity) getActivity()).getMapHelper().setMapMoveVariable(false);
            ivLockOnMap.setImageDrawable(activity.getResources().getDrawable(R.drawable.button_locked));
        } else {
            isLockAddress = true;
            ivLockOnMap.setImageDrawable(activity.getResources().getDrawable(R.drawable.button_unlocked));
        }
    }

    final void openBookingFlowWithAddressSelected(boolean isFromSpan) {
        ((MapsActivity) activity).getMapHelper().getGoogleMap().setOnCameraIdleListener(null);//When open the booking flow view the listener should be null;
        ((MapsActivity) getActivity()).getMapHelper().setMapMoveVariable(false);

        BookingFlowView bookingFlowView = ((MapsActivity) getActivity()).getMapHelper().openBookingFlowView();
        // Hands over the current address, its coordinates, the lock state, whether the tap hit the
        // number span, the pickup flag and the map-helper flag.
        bookingFlowView.openFromConfirmAddres(address, new LatLng(address.getLatitude(), address.getLongitude()), isLockAddress, isFromSpan, isPickupAddress,isComeFromMapHelper);
    }

    /**
     * Maps a touch to a text offset: it subtracts the total padding, adds the scroll, then finds
     * the line and the offset within it. For example, a touch at x 50 with left padding 10 and no
     * scroll becomes x 40. DOWN on a span is consumed so that the matching UP arrives, and the
     * click fires only on UP. Touches outside spans return false and fall through.
     */
    class LinkMovementMethodOverride implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            TextView textView = (TextView) v;
            CharSequence text = textView.getText();
            if (text instanceof Spanned) {
                Spanned spanned = (Spanned) text;
                int action = event.getAction();

                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    x -= textView.getTotalPaddingLeft();
                    y -= textView.getTotalPaddingTop();

                    x += textView.getScrollX();
                    y += textView.getScrollY();

                    Layout layout = textView.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = spanned.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(textView);
                        }
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private void updateText(LatLng latLng) {
        // The first camera stop after an address update only unlocks the address, without a
        // search.
        if (addressUpdate) {
            addressUpdate = false;
            isLockAddress = true;
        } else if (FlowView.getCurrentFlowTypeView() == FlowViewType.CONFIRM_ADDRESS) {
            // A search runs only when the address is unlocked and the map helper reports a user
            // move. The result locks the address again.
            if (isLockAddress && ((MapsActivity) getActivity()).getMapHelper().getMapMoveVariable()) {
                serverCallPlaceSearch.sendPlaceRequest(latLng, new ServerCallAddresses.OnPlaceSearchRequest() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(ArrayList<Address> addresses) {
                        SystemUtils.runOnUiThread(getActivity(), () -> {
                            System.out.println("call method");
                            System.out.println("Test....getMapMoveVariable...");
                            ivLockOnMap.setImageDrawable(activity.getResources().getDrawable(R.drawable.button_locked));
                            // The map target replaces the geocoded coordinates, so the chosen
                            // point stays where the pin is rather than where the result lies.
                            // With no result the address keeps its name, as when locked.
                            if (!addresses.isEmpty()) {
                                addresses.get(0).setLatitude(latLng.latitude);
                                addresses.get(0).setLongitude(latLng.longitude);
                                address = addresses.get(0);
                            }
                            address.setLatitude(latLng.latitude);
                            address.setLongitude(latLng.longitude);
                            setSpannableText(address);
                            isLockAddress = false;
                        });
                    }
                });
            } else {
                // Locked or unmoved, the coordinates follow the camera target and the address
                // keeps its name.
                address.setLatitude(latLng.latitude);
                address.setLongitude(latLng.longitude);
            }
        }
    }

}
