/*
 * Lets the user choose a point by dragging the map under a fixed pin, and then commits or discards
 * it. Each time the camera stops, updateText reverse-geocodes the camera target and keeps the
 * first match in the address field, but only while the map helper's move flag is set. Confirm
 * reads that field: in favourite mode it saves a copy to the local address store and returns it to
 * the calling activity, otherwise it writes it into the current booking. Cancel hands
 * defaultAddress back the same way. Both paths clear the camera-idle listener first, so no further
 * lookups arrive.
 */
package wizz.taxi.wizzcustomer.flowview.pointonmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.api.calls.addresses.ServerCallAddresses;
import wizz.taxi.wizzcustomer.api.calls.addresses.ServerCallPlaceSearch;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.FlowView;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.BookingFlowView;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.address.AddressType;
import wizz.taxi.wizzcustomer.pojo.address.ConfirmAddressStatus;
import wizz.taxi.wizzcustomer.util.SystemUtils;

public class PointOnMapFlowView extends FlowView {
    private final Activity activity;
    /**
     * The address restored on cancel. Only the four-argument constructor sets it, so with the
     * two-argument one it stays null.
     */
    private Address defaultAddress;
    /**
     * Where the camera starts. When null, setupViews leaves the camera where it already is.
     */
    private LatLng latLng;
    private TextView tvTitlePointOnMap, txtConfirmPointOnMap, txtCancelPointOnMap, txtPointOnMap;
    private ImageView ivDotPointOnMap;
    private BookingFlowView bookingFlowView;
    private final ServerCallPlaceSearch serverCallPlaceSearch = new ServerCallPlaceSearch();
    /**
     * The last accepted lookup result, written by updateText and read on confirm. It is null until
     * a lookup passes the move-flag check and returns at least one match.
     */
    private Address address;
    private final boolean isFromPickUp;
    /**
     * Wait in milliseconds before moveMapToLocation starts the camera animation.
     */
    private int DELAY_TIME = 500;

    /**
     * Opens with the camera on latLng and keeps defaultAddress for cancel. Map padding is set as
     * soon as the view is built.
     */
    public PointOnMapFlowView(Activity activity, Address defaultAddress, boolean isFromPickUp, LatLng latLng) {
        super(activity);
        this.activity = activity;
        this.isFromPickUp = isFromPickUp;
        this.latLng = latLng;
        this.defaultAddress = defaultAddress;
        ((MapsActivity) getActivity()).getMapHelper().setMapPadding();
    }

    /**
     * Builds the view without a start point or a default address, so the camera is not moved and
     * cancel passes null on.
     */
    public PointOnMapFlowView(Activity activity, boolean isFromPickUp) {
        super(activity);
        this.activity = activity;
        this.isFromPickUp = isFromPickUp;
        ((MapsActivity) getActivity()).getMapHelper().setMapPadding();
    }

    @Override
    public ViewGroup createMainFlowView() {
        // Inflated without a parent. The base FlowView takes care of attaching it.
        return (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.flow_view_point_on_map, null);
    }

    @Override
    public void onCreateView() {
        // setupViews uses every view field that initViews fills, so initViews must run first.
        super.onCreateView();
        initViews();

        setupViews();
    }

    private void setupViews() {
        // Confirm commits the picked point through previousFlowView. Cancel restores the default
        // through removeFlowView.
        txtConfirmPointOnMap.setOnClickListener(view -> previousFlowView());
        txtCancelPointOnMap.setOnClickListener(view -> removeFlowView());

        // Favourite mode is chosen by an extra on the activity's launch intent, not by a
        // constructor argument. The same check is repeated in removeFlowView, previousFlowView and
        // updateText.
        if (activity != null && activity.getIntent().getBooleanExtra("isFromFavourite", false)) {
            txtPointOnMap.setText(getActivity().getResources().getString(R.string.location));
            ((MapsActivity) getActivity()).getMapHelper().setMapListener(() -> {
                ((MapsActivity) getActivity()).getMapHelper().getGoogleMap().clear();
                ((MapsActivity) getActivity()).getMapHelper().getGoogleMap().setOnCameraIdleListener(() -> updateText(((MapsActivity) getActivity()).getMapHelper().getGoogleMap().getCameraPosition().target));
                // Reads the favourite being edited from the "addressBean" extra, which is the same
                // key the result uses on the way back.
                Address address = (Address) getActivity().getIntent().getSerializableExtra("addressBean");
                LatLng latLng = new LatLng(address.getLatitude(), address.getLongitude());
                tvTitlePointOnMap.setText(address.getFullAddress());
                // The move flag is set right after this line, so lookups from this first camera
                // move are accepted too.
                moveMapToLocation(latLng);
                ((MapsActivity) getActivity()).getMapHelper().setMapMoveVariable(true);
            });
        } else {
            // The pin icon, label and starting title follow the end being edited. The title comes
            // from the shared booking's current from or to address.
            if (isFromPickUp) {
                ivDotPointOnMap.setImageDrawable(activity.getResources().getDrawable(R.drawable.graphic_current_location));
                txtPointOnMap.setText(getActivity().getResources().getString(R.string.pick_location));
                tvTitlePointOnMap.setText(MyBooking.getInstance().getBooking().getAddresses().getFromAddress().getAddressLine1());
            } else {
                ivDotPointOnMap.setImageDrawable(activity.getResources().getDrawable(R.drawable.graphic_location));
                txtPointOnMap.setText(getActivity().getResources().getString(R.string.destination_location));
                tvTitlePointOnMap.setText(MyBooking.getInstance().getBooking().getAddresses().getToAddress().getAddressLine1());
            }

            ((MapsActivity) getActivity()).getMapHelper().getGoogleMap().clear();
            // The geocode listener is attached whether or not a start point exists, so any later
            // pan still gets a lookup.
            if (latLng != null) {
                moveMapToLocation(latLng);
            }
            ((MapsActivity) activity).getMapHelper().getGoogleMap().setOnCameraIdleListener(() -> updateText(((MapsActivity) getActivity()).getMapHelper().getGoogleMap().getCameraPosition().target));
            ((MapsActivity) getActivity()).getMapHelper().setUpOnMapMoveListener();
            ((MapsActivity) getActivity()).getMapHelper().setMapMoveVariable(false);
        }
    }

    /**
     * Posts the move with a Handler bound to the calling thread's looper, then animates to zoom 18
     * around the point. For example, with the 500 ms delay the animation starts half a second
     * after setupViews runs.
     */
    private void moveMapToLocation(LatLng latLng) {
        new Handler().postDelayed(() -> {
            CameraUpdate center = CameraUpdateFactory.newLatLngZoom(latLng, 18f);
            ((MapsActivity) getActivity()).getMapHelper().getGoogleMap().animateCamera(center);
        }, DELAY_TIME);
    }

    /**
     * Discards the pick. The idle listener is removed first so that no geocode reply can change
     * address afterwards.
     */
    public void removeFlowView() {

        ((MapsActivity) getActivity()).getMapHelper().getGoogleMap().setOnCameraIdleListener(null);
        // In favourite mode the activity finishes with RESULT_OK and the unchanged defaultAddress.
        // "position" is echoed from the launch intent, or 0 if it was absent, and "isDelete" is
        // always false.
        if (activity.getIntent().getBooleanExtra("isFromFavourite", false)) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("addressBean", defaultAddress);
            resultIntent.putExtra("position", activity.getIntent().getIntExtra("position", 0));
            resultIntent.putExtra("isDelete", false);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
            getActivity().finish();
        } else {
            // Reopens the booking panel and redraws it with the default: pick-up redraws the
            // route, destination goes through onAddressSelected.
            bookingFlowView = ((MapsActivity) getActivity()).getMapHelper().openBookingFlowView();
            // address type 1 = pick-up, 2 = destination
            if (isFromPickUp) {
                bookingFlowView.drawPolyline(defaultAddress, AddressType.FROM, true);
            } else {
                bookingFlowView.onAddressSelected(defaultAddress, AddressType.TO, false);
            }
        }
    }

    @Override
    public int createFlowViewType() {
        return FlowViewType.POINT_ON_MAP;
    }

    /**
     * Looks up the views in the inflated layout and stores them in the fields that setupViews and
     * updateText use.
     */
    private void initViews() {
        tvTitlePointOnMap = findViewById(R.id.tvTitlePointOnMap);
        txtConfirmPointOnMap = findViewById(R.id.txtConfirmPointOnMap);
        txtCancelPointOnMap = findViewById(R.id.txtCancelPointOnMap);
        txtPointOnMap = findViewById(R.id.txtPointOnMap);
        ivDotPointOnMap = findViewById(R.id.ivDotPointOnMap);
    }

    /**
     * Commits the pick. The camera-idle listener is cleared before anything else, for the same
     * reason as in removeFlowView.
     */
    @Override
    public void previousFlowView() {
        GoogleMap googleMap = ((MapsActivity) getActivity()).getMapHelper().getGoogleMap();
        googleMap.setOnCameraIdleListener(null);
        if (activity.getIntent().getBooleanExtra("isFromFavourite", false)) {
            // Stays null when no lookup was accepted. The result then carries a null "addressBean"
            // and the local store is not touched.
            Address address = null;
            if (this.address != null) {
                // The builder copies field by field into a new Address. Any property not listed
                // here is not carried into the stored or returned copy.
                address = new Address.Builder()
                        .addressLine1(this.address.getAddressLine1())
                        .addressLine2(this.address.getAddressLine2())
                        .lat(this.address.getLatitude())
                        .lng(this.address.getLongitude())
                        .id(this.address.getID())
                        .distance(this.address.getDistance())
                        .isFavourite(this.address.isFavourite())
                        .addressNickName(this.address.getAlias())
                        .isRoomNumberNeeded(this.address.getIsRoomNumberNeeded())
                        .isCustomerCorrectedLocation(this.address.isCustomerCorrectedLocation())
                        .build();

                // The local store is updated before the result is sent, so the caller's list and
                // the store match.
                MyApplication.getInstance().getAddressSQLHelper().updateAddress(address);
            }

            Intent resultIntent = new Intent();
            resultIntent.putExtra("addressBean", address);
            resultIntent.putExtra("position", activity.getIntent().getIntExtra("position", 0));
            resultIntent.putExtra("isDelete", false);
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
            getActivity().finish();
        } else {
            // The booking panel is reopened even when address is null. In that case the booking is
            // left unchanged.
            bookingFlowView = ((MapsActivity) getActivity()).getMapHelper().openBookingFlowView();

            if (address != null) {
                if (isFromPickUp) {
                    // For a pick-up the confirm status is set before the address is stored. For a
                    // destination the corrected-location flag is set before storing instead.
                    MyBooking.getInstance().getBooking().getAddresses().setConfirmAddressStatus(ConfirmAddressStatus.POINTONMAP);
                    MyBooking.getInstance().getBooking().getAddresses().setAddress(address, AddressType.FROM);
                    bookingFlowView.drawPolyline(address, AddressType.FROM, true);
                } else {
                    address.setCustomerCorrectedLocation(true);

                    MyBooking.getInstance().getBooking().getAddresses().setAddress(address, AddressType.TO);

                    bookingFlowView.onAddressSelected(address, AddressType.TO, false);
                }
            }
        }
    }

    @Override
    public void nextFlowView() {

    }

    /**
     * Called from the camera-idle listener with the camera target. The lookup is asynchronous, and
     * its reply alone decides whether address changes.
     */
    private void updateText(final LatLng latLong) {

        // onStart is left empty, so no progress is shown while the lookup runs.
        serverCallPlaceSearch.sendPlaceRequest(latLong, new ServerCallAddresses.OnPlaceSearchRequest() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(final ArrayList<Address> data) {
                // The reply is moved to the UI thread because it reads the map helper and sets
                // view text.
                SystemUtils.runOnUiThread(getActivity(), () -> {
                    // Replies are dropped while the move flag is false or the list is empty. For
                    // example, an empty list keeps the previous address and title.
                    if(((MapsActivity) getActivity()).getMapHelper().getMapMoveVariable() && !data.isEmpty()) {
                        // Only the first match is used. Its coordinates are replaced with the
                        // camera target, so the stored point is where the pin sits rather than the
                        // geocoded one. No match leaves the last accepted lookup.
                        address = data.get(0);
                        address.setLatitude(latLong.latitude);
                        address.setLongitude(latLong.longitude);

                        // In favourite mode the title keeps the favourite's full address, so only
                        // the stored point changes.
                        if (!activity.getIntent().getBooleanExtra("isFromFavourite", false)) {
                            tvTitlePointOnMap.setText(data.get(0).getAddressLine1());
                        }
                    }
                });
            }
        });

    }
}
