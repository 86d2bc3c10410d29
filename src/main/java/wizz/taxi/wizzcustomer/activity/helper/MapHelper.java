/*
 * Runs the customer app's Google map: it gets location permission and fused location updates,
 * keeps the latest fix and the customer's stored position, and draws booking markers, the quoted
 * route and tracking views with camera framing. init must run first; it asks for the map fragment
 * asynchronously, works out padding, and either sends the user to the permission screen or checks
 * location settings and then starts updates. The location callback updates myLocation and the
 * customer, and tells the current-location listener only when the reference fix moves far enough;
 * onResume and onPause restart and stop updates. addPolyline places pickup and destination markers
 * and then requests a quote, whose success adds the route, a middle ETA marker and a camera fit.
 * Tracking methods frame pickup, driver or route unless the user has dragged the map.
 */
package wizz.taxi.wizzcustomer.activity.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.permision.PermissionActivity;
import wizz.taxi.wizzcustomer.api.calls.job.ServerCallJobQuote;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.FlowView;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.addressconfirm.ConfirmAddressFlowView;
import wizz.taxi.wizzcustomer.flowview.booking.BookingFlowView;
import wizz.taxi.wizzcustomer.flowview.booking.dialog.CashPaymentUnavailable;
import wizz.taxi.wizzcustomer.flowview.booking.helper.BookingDetailsHelper;
import wizz.taxi.wizzcustomer.flowview.booking.view.MorphingTopBarLayout;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.DiscountCodeRejected;
import wizz.taxi.wizzcustomer.flowview.driverrating.DriverRatingFlowView;
import wizz.taxi.wizzcustomer.flowview.pointonmap.PointOnMapFlowView;
import wizz.taxi.wizzcustomer.flowview.tracking.TrackingFlowView;
import wizz.taxi.wizzcustomer.map.IconGenerator;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.appconfig.Options;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.location.MyLatLng;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;
import wizz.taxi.wizzcustomer.util.DriverCarUtils;
import wizz.taxi.wizzcustomer.util.PolylineUtil;
import wizz.taxi.wizzcustomer.util.StatusBarUtil;
import wizz.taxi.wizzcustomer.util.StringUtils;
import wizz.taxi.wizzcustomer.util.SystemUtils;

public class MapHelper {
    public static final int LOCATION_PERMISSION = 624;
    /**
     * Request code passed to startResolutionForResult when the location-settings check fails with
     * a resolvable error, so the activity can tell that dialog's result apart from others.
     */
    private static final int REQUEST_CHECK_SETTINGS = 206;
    private Activity activity_;
    private GoogleMap googleMap;
    private OnMapReady onMapReady;
    private OnMapReadySetCurrentLocation onMapReadySetCurrentLocation;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Latest accepted fix. It stays null until the GPS cached fix, the fused last location or a
     * callback result arrives, and every camera method checks it first.
     */
    private Location myLocation;
    private LocationRequest locationRequest;
    private Marker pickupMarker;
    private Marker destinationMarker;
    private Marker estimationMarker;
    private PointOnMapFlowView pointOnMapFlowView;
    private BookingFlowView bookingFlowView;
    private Polyline polyline;
    private LocationCallback locationCallback;
    /**
     * Reference fix for the movement threshold in the location callback. It moves only when a new
     * fix is far enough away, while myLocation follows every change of coordinates.
     */
    private Location oldLocation;
    private Marker middleMarker;
    /**
     * Thirty dp converted to pixels in init; used as bounds padding and as extra top padding.
     */
    private int mapPadding;
    /**
     * Set true by a user drag gesture. While it is true, tracking updates leave the camera alone;
     * only setMapMoveVariable clears it.
     */
    private boolean isMoveMap;
    /**
     * Destination marker used while tracking, kept apart from destinationMarker so that
     * clearMarkers leaves it in place.
     */
    private Marker destinationMarkerTrack;
    /**
     * Driver car marker in HTTP tracking mode, replaced on each position update.
     */
    private Marker destinationHTTPMarker;

    /**
     * Order matters: the listeners are cleared before the map is requested, so setMapListener and
     * setMapReadyListener take effect only when called after init. The map-ready callback arrives
     * later, asynchronously.
     */
    public void init(final FragmentActivity activity) {
        onMapReady = null;
        onMapReadySetCurrentLocation = null;
        this.activity_ = activity;

        StatusBarUtil.setStatusBar(activity, false);
        // Map setup starts here but finishes later through getMapAsync; initLocation may finish
        // the activity before that callback fires.
        initMapHelper(activity);
        initVariables(activity);
        initLocation(activity);
    }

    private void initVariables(Activity activity) {
        mapPadding = SystemUtils.convertDpToPixels(activity, 30);
    }

    private void initLocation(Activity activity) {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity);
        // Without the permission, the activity hands over to PermissionActivity, passing this
        // class name and the fine-location permission, and then closes itself. When the
        // isCloseTaped extra is true, setup goes on without the permission, and each later step
        // checks the permission again before it touches location.
        if (!isLocationPermissionGranted(activity) && !activity.getIntent().getBooleanExtra("isCloseTaped", false)) {
            Intent intent = new Intent(activity, PermissionActivity.class);
            intent.putExtra("activityName", getClass().getName());
            intent.putExtra("permission", Manifest.permission.ACCESS_FINE_LOCATION);
            activity.startActivity(intent);
            activity.finish();
        } else {
            // Seeds myLocation from the GPS provider's cached fix before any update arrives, so
            // the map can be positioned as soon as it is ready.
            initLocationValue();
            createLocationRequest(activity);
        }
    }

    private void initLocationValue() {
        // Only GPS is consulted. With GPS off, or with either the fine or the coarse permission
        // missing, myLocation keeps its previous value.
        LocationManager lm = (LocationManager) activity_.getSystemService(Context.LOCATION_SERVICE);
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (ActivityCompat.checkSelfPermission(activity_, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity_, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    myLocation = location;
                }
            }
        }

    }

    /**
     * Every accepted fix is also written into the app-wide Customer through updateCustomer, so the
     * customer's stored position follows the device. getCustomer must not return null here.
     */
    private void setNewLocation(Location location) {
        this.myLocation = location;
        Customer customer = MyApplication.getInstance().getCustomer();
        customer.setLatLng(new MyLatLng(myLocation.getLatitude(), myLocation.getLongitude()));
        MyApplication.getInstance().updateCustomer(customer);
    }

    private void setupLocationCallback() {
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null)
                    return;

                // Only the newest fix of a batch is used; getLocations is ordered from oldest to
                // newest.
                Location location = locationResult.getLocations().get(locationResult.getLocations().size() - 1);
                // A fix must report a positive accuracy, because that accuracy also serves as a
                // radius in the distance test below.
                if (location.getTime() > (-3) && location.getAccuracy() > 0) {
                    // With no reference fix yet, the else branch below also runs on this same
                    // result. The first fix is stored, becomes the reference point and the
                    // current-location listener is notified at once.
                    if (oldLocation == null) {
                        setNewLocation(location);
                    }

                    if (oldLocation != null) {
                        // Covers the case where a reference fix exists but myLocation has none
                        // yet.
                        if (myLocation == null) {
                            setNewLocation(location);
                        }

                        // Any change of coordinates updates myLocation and the customer at once,
                        // even when the move is too small to notify the listener.
                        if (location.getLatitude() != oldLocation.getLatitude() || location.getLongitude() != oldLocation.getLongitude()) {
                            setNewLocation(location);
                        }
                        // Only notify when the move exceeds the fix accuracy plus the configured snap distance
                        if ((int)oldLocation.distanceTo(location) > (int)(location.getAccuracy() + new AppSharedPreferences(activity_).getSnapToDistance())) {
                            // Example: with an accuracy of 20 and a snap distance of 30, the move
                            // must exceed 50 m. Both sides are cut to int, so a move of 50.9 m
                            // counts as 50 and does not pass.
                            oldLocation = location;
                            setNewLocation(location);
                            if (onMapReadySetCurrentLocation != null) {
                                onMapReadySetCurrentLocation.onMapReadyCurrentLocation();
                            }
                        }
                    } else {
                        oldLocation = location;
                        setNewLocation(location);
                        if (onMapReadySetCurrentLocation != null) {
                            onMapReadySetCurrentLocation.onMapReadyCurrentLocation();
                        }
                    }
                }
                // A camera target latitude of exactly 0.0 is taken to mean the map has not been
                // positioned yet, so the camera jumps to the user without animation.
                // zoomMapToMyLocation also resets the shared booking.
                if (googleMap != null) {
                    if (googleMap.getCameraPosition().target.latitude == 0.0) {
                        zoomMapToMyLocation(false);
                    }
                }
            }

        };
    }

    /**
     * Dereferences myLocation without a check; callers test getMyLocation for null first.
     */
    private LatLng getMyLatLng() {
        return new LatLng(getMyLocation().getLatitude(), getMyLocation().getLongitude());
    }

    private Location getMyLocation() {
        return myLocation;
    }

    private boolean isLocationPermissionGranted(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only a grant restarts setup. The GPS cached fix from initLocationValue is not read again,
     * but createLocationRequest fetches the fused last location.
     */
    public void onPermissionResult(final Activity activity, boolean permissionGranted) {
        if (permissionGranted) {
            createLocationRequest(activity);
        }
    }

    @SuppressLint("MissingPermission")
    private void getLastKnownLocation(final Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // The success listener is bound to the activity, so it is removed if the activity
            // stops before the result comes in. This path stores the fix without updating the
            // customer, then positions the camera if the map is ready.
            fusedLocationClient.getLastLocation().addOnSuccessListener(activity, location -> {
                if (location != null) {
                    myLocation = location;
                    zoomMapToMyLocation(false);
                }
            });
        }
    }

    private void createLocationRequest(final Activity activity) {
        // Asks for an update every 10 s, at most every 5 s, and only after a move of at least 50
        // m, at high accuracy priority.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setSmallestDisplacement(50);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Fetches the fused last location alongside the settings check, so the camera can move
        // before updates start.
        getLastKnownLocation(activity);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        SettingsClient client = LocationServices.getSettingsClient(activity);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        // Updates start only once the device settings meet the request.
        task.addOnSuccessListener(activity, locationSettingsResponse -> startLocationUpdates(activity));
        task.addOnFailureListener(activity, e -> {
            // A resolvable failure shows the system dialog for changing location settings, and its
            // result returns to the activity under REQUEST_CHECK_SETTINGS. Any other failure
            // leaves updates unstarted.
            if (e instanceof ResolvableApiException) {
                try {
                    ResolvableApiException resolvable = (ResolvableApiException) e;
                    resolvable.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException sendEx) {
                    sendEx.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates(final Activity activity) {
        // Each start puts a fresh callback in the field, so stopLocationUpdates removes the one
        // from the latest start.
        setupLocationCallback();
        // Without the fine permission nothing is registered, though the callback field is still
        // replaced.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            fusedLocationClient.requestLocationUpdates(locationRequest,
                    locationCallback,
                    Looper.getMainLooper());
        }
    }

    private void stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Restarts updates directly, without the settings check, and resumes the booking flow view if
     * one was opened.
     */
    public void onResume(Activity activity) {
        startLocationUpdates(activity);
        if (bookingFlowView != null) bookingFlowView.onResume();
    }

    public void onPause() {
        stopLocationUpdates();
    }

    public Location getCurrentLocation() {
        return myLocation;
    }

    private void initMapHelper(FragmentActivity fragmentActivity) {
        // The activity layout must hold a map fragment with the id map. If it is absent, googleMap
        // stays null and every method that checks it for null does nothing.
        SupportMapFragment mapFragment = ((SupportMapFragment) fragmentActivity.getSupportFragmentManager()
                .findFragmentById(R.id.map));
        if (mapFragment != null) {
            mapFragment.getMapAsync(getOnMapReadyCallback(fragmentActivity));
        }

    }

    @NonNull
    private OnMapReadyCallback getOnMapReadyCallback(final Activity activity) {
        // Runs once the map is available. It stores the map, turns off indoor maps, the built-in
        // controls, tilt and rotation while leaving zoom and scroll gestures on, and swallows
        // marker clicks until addDestinationAddressMarker installs its own listener.
        return googleMap -> {
            MapHelper.this.googleMap = googleMap;
            MapHelper.this.googleMap.setIndoorEnabled(false);

            UiSettings mapSettings = MapHelper.this.googleMap.getUiSettings();
            mapSettings.setZoomGesturesEnabled(true);
            mapSettings.setZoomControlsEnabled(false);
            mapSettings.setMyLocationButtonEnabled(false);
            mapSettings.setMapToolbarEnabled(false);
            mapSettings.setCompassEnabled(false);
            mapSettings.setMapToolbarEnabled(false);
            mapSettings.setIndoorLevelPickerEnabled(false);
            mapSettings.setTiltGesturesEnabled(false);
            mapSettings.setRotateGesturesEnabled(false);

            // Returning true consumes the click, so the default info window and camera centring do
            // not happen.
            MapHelper.this.googleMap.setOnMarkerClickListener(marker -> true);

            // The blue location dot needs the fine permission; setMyLocationEnabled throws a
            // SecurityException without it.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                MapHelper.this.googleMap.setMyLocationEnabled(true);
            }
            zoomMapToMyLocation(false);

            // The ready listener fires after the camera step, so it sees a configured map.
            if (onMapReady != null) onMapReady.onMapReady();

        };
    }

    public void setMapListener(OnMapReady onMapReady) {
        this.onMapReady = onMapReady;
    }

    public void setMapReadyListener(OnMapReadySetCurrentLocation onMapReadySetCurrentLocation) {
        this.onMapReadySetCurrentLocation = onMapReadySetCurrentLocation;
    }

    /**
     * Animates to zoom level 15 without resetting the booking, unlike zoomMapToMyLocation.
     */
    public void zoomToMyLocation() {
        if (googleMap != null) {
            if (getMyLocation() != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(getMyLatLng(), 15));
            }
        }
    }

    /**
     * Centres on myLocation at zoom 15, animated or at once. Each successful move also calls
     * resetBooking on the shared booking, so the automatic recentring from the map-ready and
     * location callbacks resets it too.
     */
    private void zoomMapToMyLocation(boolean animate) {
        if (googleMap != null) {
            if (getMyLocation() != null) {
                if (animate) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(getMyLatLng(), 15));
                } else {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(getMyLatLng(), 15));
                }
                MyBooking.getInstance().resetBooking();
            }
        }
    }

    /**
     * Acts only for job status 1, 2 or 3 and only once a device location exists, though the marker
     * goes at the booking's pickup address, not at the device position. The camera frames pickup
     * and driver: PUBNUB mode takes the driver from DriverCarUtils, while HTTP mode takes it from
     * the latLng argument and also redraws the car marker. A null driver position skips the
     * framing, but the pickup marker is still added.
     */
    public void addEstimatedMarkerOnCurrentLocation(IconGenerator iconGenerator, Booking booking, RelativeLayout rlTopBar, FrameLayout flBottomView, LatLng latLng) {
        if (booking.getJobStatus() == 2 || booking.getJobStatus() == 1 || booking.getJobStatus() == 3) {
            if (getCurrentLocation() != null) {
                LatLng pickupLatLng = new LatLng(booking.getAddresses().getFromAddress().getLatitude(), booking.getAddresses().getFromAddress().getLongitude());
                estimationMarker = googleMap.addMarker(new MarkerOptions().position(pickupLatLng).icon(BitmapDescriptorFactory.fromBitmap((iconGenerator.makeIcon("current")))));

                if (AppConfigInstance.getInstance().getAppConfig().getOptions().getTrackingMode() == Options.TrackingMode.PUBNUB) {
                    if (DriverCarUtils.getDriverLatLng() != null) {
                        List<LatLng> latLngList = new ArrayList<>();
                        LatLng driverLatLng = DriverCarUtils.getDriverLatLng();
                        latLngList.add(pickupLatLng);
                        latLngList.add(driverLatLng);
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (int i = 0; i < latLngList.size(); i++) {
                            builder.include(latLngList.get(i));
                        }
                        View mapView = activity_.findViewById(R.id.map);
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), mapView.getWidth(), mapView.getHeight(), mapPadding);
                        // Example: with a 100 px top bar, a 300 px bottom view and 2 px per dp,
                        // the padding becomes top 220, right 100, bottom 340 and left 0, which
                        // keeps pickup and driver clear of the overlays.
                        googleMap.setPadding(0, rlTopBar.getHeight() + SystemUtils.convertDpToPixels(activity_, 60), SystemUtils.convertDpToPixels(activity_, 50), flBottomView.getHeight() + SystemUtils.convertDpToPixels(activity_, 20));
                        googleMap.animateCamera(cameraUpdate);
                    }
                } else if (AppConfigInstance.getInstance().getAppConfig().getOptions().getTrackingMode() == Options.TrackingMode.HTTP) {
                    if (latLng != null) {
                        List<LatLng> latLngList = new ArrayList<>();
                        latLngList.add(pickupLatLng);
                        latLngList.add(latLng);
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (int i = 0; i < latLngList.size(); i++) {
                            builder.include(latLngList.get(i));
                        }
                        View mapView = activity_.findViewById(R.id.map);
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), mapView.getWidth(), mapView.getHeight(), mapPadding);
                        googleMap.setPadding(0, rlTopBar.getHeight() + SystemUtils.convertDpToPixels(activity_, 60), SystemUtils.convertDpToPixels(activity_, 50), flBottomView.getHeight() + SystemUtils.convertDpToPixels(activity_, 20));
                        googleMap.animateCamera(cameraUpdate);

                        MarkerOptions options = new MarkerOptions().position(latLng).icon(getBitmapDescriptorHTTP());
                        // The previous car marker is removed first, so this method leaves a single
                        // HTTP car marker at the newest position.
                        if (destinationHTTPMarker != null) {
                            destinationHTTPMarker.remove();
                            destinationHTTPMarker = null;
                        }
                        if (destinationHTTPMarker == null) destinationHTTPMarker = googleMap.addMarker(options);
                    }
                }
            }
        }
    }

    /**
     * Locks or unlocks panning only; zoom gestures are unaffected. It does nothing before the map
     * is ready.
     */
    public void disableEnableMapscroll(boolean disable) {
        if (googleMap != null) {
            if (disable) {
                googleMap.getUiSettings().setScrollGesturesEnabled(false);
            } else {
                googleMap.getUiSettings().setScrollGesturesEnabled(true);
            }
        }
    }

    /**
     * Only user gestures set isMoveMap; camera moves started by this class's own animations report
     * other reasons and leave it unchanged. It needs googleMap to be ready, since there is no null
     * check. A new listener replaces any earlier one, so repeated calls keep a single listener.
     */
    public void setUpOnMapMoveListener() {
        googleMap.setOnCameraMoveStartedListener(reason -> {
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                isMoveMap = true;
            }
        });
    }

    /**
     * Swaps the pickup estimation marker for a destination marker at the booking's drop-off
     * address, stored in destinationMarkerTrack. The booking's to-address must be non-null, and
     * the new marker is added only when the map is ready.
     */
    public void removeEstimatedMarker(Booking booking) {
        if (estimationMarker != null) {
            estimationMarker.remove();
            estimationMarker = null;
        }
        LatLng toLatLng = new LatLng(booking.getAddresses().getToAddress().getLatitude(), booking.getAddresses().getToAddress().getLongitude());

        IconGenerator iconGenerator = new IconGenerator(activity_);
        iconGenerator.setBackground(null);
        iconGenerator.setContentView(View.inflate(activity_, R.layout.custom_marker_infowindow_destination_right, null));
        if (googleMap != null) {
            // Anchored at bottom centre so the pin's tip sits on the point; zIndex 10 draws it
            // above markers at the default level of 0.
            destinationMarkerTrack = googleMap.addMarker(new MarkerOptions().position(toLatLng).anchor(0.5f, 1).zIndex(10).icon(BitmapDescriptorFactory.fromBitmap((iconGenerator.makeIcon("current")))));
            destinationMarkerTrack.setTag("destinationMarker");
        }

    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    /**
     * Returns the map to its idle state: booking markers and the route are removed, the camera
     * animates back to the user (which also resets the booking), and the map view margins are set
     * to zero.
     */
    public void resetMap(Activity activity) {
        clearMarkers();
        if (polyline != null) {
            polyline.remove();
        }
        zoomMapToMyLocation(true);
        View mapView = activity.findViewById(R.id.map);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mapView.getLayoutParams();
        mlp.setMargins(0, 0, 0, 0);
        mapView.requestLayout();
    }

    /**
     * Removes and nulls the pickup, destination, estimation and middle markers, leaving the two
     * tracking markers. It turns the blue dot back on after addPolyline hid it; with the
     * permission granted, googleMap must already be ready.
     */
    private void clearMarkers() {
        if (pickupMarker != null) {
            pickupMarker.remove();
            pickupMarker = null;
        }
        if (destinationMarker != null) {
            destinationMarker.remove();
            destinationMarker = null;
        }
        if (estimationMarker != null) {
            estimationMarker.remove();
            estimationMarker = null;
        }
        if (middleMarker != null) {
            middleMarker.remove();
            middleMarker = null;
        }
        if (ActivityCompat.checkSelfPermission(activity_, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Entry point once the addresses are set. It hides the blue dot, places the pickup and
     * destination markers and frames all stops, then requests a quote even when an address is
     * missing. This first framing fits the straight-line stops; the real route arrives with the
     * quote.
     */
    public void addPolyline(final Activity activity, final View addressView, final View detailView) {
        if (googleMap != null) {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                googleMap.setMyLocationEnabled(false);
            }
        }
        if (MyBooking.getInstance().getBooking().getAddresses().getFromAddress() != null && MyBooking.getInstance().getBooking().getAddresses().getToAddress() != null) {
            LatLng fromLatLng = new LatLng(MyBooking.getInstance().getBooking().getAddresses().getFromAddress().getLatitude(), MyBooking.getInstance().getBooking().getAddresses().getFromAddress().getLongitude());
            LatLng toLatLng = new LatLng(MyBooking.getInstance().getBooking().getAddresses().getToAddress().getLatitude(), MyBooking.getInstance().getBooking().getAddresses().getToAddress().getLongitude());
            List<LatLng> latLngList = new ArrayList<>();
            latLngList.add(fromLatLng);
            // Via stops go between pickup and drop-off so the bounds cover the whole trip.
            // getViaAddresses must return a list, empty when there are no stops.
            if (MyBooking.getInstance().getBooking().getAddresses().getViaAddresses().size() > 0) {
                for (Address address : MyBooking.getInstance().getBooking().getAddresses().getViaAddresses()) {
                    latLngList.add(new LatLng(address.getLatitude(), address.getLongitude()));
                }
            }
            latLngList.add(toLatLng);
            addPickupAddressMarker(activity, MyBooking.getInstance().getBooking().getAddresses().getFromAddress(), fromLatLng);
            addDestinationAddressMarker(activity, MyBooking.getInstance().getBooking().getAddresses().getToAddress(), toLatLng);

            zoomCameraToBounds(activity, latLngList, addressView, detailView);
        }
        // detailView must contain tvBookingDetailsEstimate, which receives the quoted price.
        sendQuoteAPICall(activity, detailView.findViewById(R.id.tvBookingDetailsEstimate), addressView, detailView);
    }

    /**
     * For job status 4, the drop-off point is read from the second entry of latLngList, so the
     * list must hold at least two points. The old booking markers are removed, without nulling
     * their fields, and a fresh tracking destination marker is added. Framing then runs for every
     * status unless the user has dragged the map.
     */
    public void getTrackCarCenter(Activity activity, Booking booking, List<LatLng> latLngList, View addressView,
                                  View detailView) {
        if (booking.getJobStatus() == 4) {
            LatLng toLatLng = new LatLng(latLngList.get(1).latitude, latLngList.get(1).longitude);
            IconGenerator iconGenerator = new IconGenerator(activity_);
            iconGenerator.setBackground(null);
            iconGenerator.setContentView(View.inflate(activity_, R.layout.custom_marker_infowindow_destination_right, null));
            if (destinationMarker != null) {
                destinationMarker.remove();
            }
            if (estimationMarker != null) {
                estimationMarker.remove();
            }
            if (pickupMarker != null){
                pickupMarker.remove();
            }
            if (destinationMarkerTrack != null){
                destinationMarkerTrack.remove();
            }
            destinationMarkerTrack = googleMap.addMarker(new MarkerOptions().position(toLatLng).anchor(0.5f, 1).zIndex(10).icon(BitmapDescriptorFactory.fromBitmap((iconGenerator.makeIcon("current")))));
            destinationMarkerTrack.setTag("destinationMarker");
        }
        zoomCameraToBoundsTrackingView(activity, latLngList, addressView, detailView);
    }

    /**
     * Clears booking visuals like resetMap, but without moving the camera or changing margins.
     */
    public void clearMarkerAndPolyline() {
        clearMarkers();
        if (polyline != null) {
            polyline.remove();
        }
    }

    /**
     * Builds the HTML for the estimate label: the original price struck through and small when it
     * differs from the price or a discount code is set, then the price in bold, then the time on a
     * new line. Example: "12 mins", "9.00" and "10.00" give "<strike><small>10.00</small></strike>
     * <b>9.00</b><br>12 mins". An empty time becomes "Estimate"; originalPrice must be non-null.
     */
    private Spanned getEstPriceSpannable(String estimatedTime, String price, String originalPrice) {
        String time = estimatedTime;
        if (StringUtils.isNullOrEmpty(estimatedTime)) {
            time = "Estimate";
        }
        String strikePrice = "";
        if (!originalPrice.equals(price) || !StringUtils.isNullOrEmpty(MyBooking.getInstance().getBooking().getDiscountCode())) {
            strikePrice = "<strike><small>" + originalPrice + "</small></strike>";
        }
        String formatted = strikePrice +
                "     <b>" + price + "</b>";
        formatted = formatted + "<br>" + time;
        return Html.fromHtml(formatted);
    }

    /**
     * Draws the route 5 dp wide in polylineColor and keeps it in polyline, so resetMap and
     * clearMarkerAndPolyline can remove it.
     */
    private void addPolyline(Context context, List<LatLng> latLngList) {
        polyline = googleMap.addPolyline(new PolylineOptions()
                .addAll(latLngList)
                .width(SystemUtils.convertDpToPixels(context, 5))
                .color(ContextCompat.getColor(context, R.color.polylineColor))
        );
    }

    /**
     * Quotes the current shared booking. Each callback posts its work to the UI thread, since map
     * and view calls must run there.
     */
    public void sendQuoteAPICall(final Activity activity, final TextView tvBookingDetailsEstimate, final View addressView,
                                 final View detailView) {
        new ServerCallJobQuote().sendQuote(MyBooking.getInstance().getBooking(), new ServerCallJobQuote.OnQuoteCompleted() {
            @Override
            public void onSuccess(String estimatedTime, String totalCost,
                                  String priceBookingCharge, String estimatedTimeInMinute, String
                                          estimatedTimeInMile, String encodedPolyline) {
                activity.runOnUiThread(() -> {
                    Booking booking = MyBooking.getInstance().getBooking();
                    // The booking may have been reset while the quote was in flight; without a
                    // pickup address the result is dropped.
                    if (booking.getAddresses().getFromAddress() == null) {
                        return;
                    }
                    // Tells the booking details screen that the job can go ahead, before the price
                    // is shown.
                    BookingDetailsHelper.onJobBlocked.onAvailable();

                    // The quoted total is stored on the booking, and the label shows it against
                    // priceBookingCharge, which is struck through when the two differ.
                    booking.setPrice(totalCost);
                    tvBookingDetailsEstimate.setText(getEstPriceSpannable(estimatedTime, totalCost, priceBookingCharge));
                    tvBookingDetailsEstimate.setVisibility(View.VISIBLE);
                    if (!StringUtils.isNullOrEmpty(encodedPolyline)) {
                        List<LatLng> latLngList = PolylineUtil.decodePolyline(encodedPolyline);
                        if (latLngList != null) {
                            if (latLngList.size() > 0) {
                                // The ETA marker goes at the middle decoded point: 7 points give
                                // index 3, and a single point gives index 0.
                                int middleIndex = latLngList.size() / 2;
                                LatLng latLng = latLngList.get(middleIndex);
                                addMiddleMarker(activity, latLng, estimatedTimeInMinute);
                                addPolyline(activity, latLngList);
                                setMapViewSize(activity);
                                // The camera is refit to the actual route, replacing the
                                // straight-line framing from addPolyline, and the pickup marker is
                                // added again after the route.
                                zoomCameraToBounds(activity, latLngList, addressView, detailView);
                                LatLng fromLatLng = new LatLng(booking.getAddresses().getFromAddress().getLatitude(), booking.getAddresses().getFromAddress().getLongitude());
                                addPickupAddressMarker(activity, booking.getAddresses().getFromAddress(), fromLatLng);
                            }

                        }
                    }
                });
            }

            @Override
            public void onDiscountCodeFailed(String message) {
                activity.runOnUiThread(() -> {
                    // The rejected code is removed from the booking before the dialog opens, so a
                    // set code no longer causes the strike-through when an estimate is next
                    // formatted.
                    MyBooking.getInstance().getBooking().setDiscountCode(null);
                    DiscountCodeRejected discountCodeRejected = new DiscountCodeRejected(activity, message,
                            bookingFlowView);
                    discountCodeRejected.show();
                });
            }

            @Override
            public void onIcabbiError(String message) {
                // A server error blocks the job with the server's message instead of showing a
                // price.
                activity.runOnUiThread(() -> BookingDetailsHelper.onJobBlocked.onBlocked(message));
            }

            @Override
            public void onFailure() {
                // A failed quote leaves no route; the map view is only laid out again.
                activity.runOnUiThread(() -> setMapViewSize(activity));
            }

            @Override
            public void onCashUnavailable() {
                activity.runOnUiThread(() -> {
                    CashPaymentUnavailable cashPaymentUnavailable = new CashPaymentUnavailable(activity);
                    cashPaymentUnavailable.show();
                    // Once the cash dialog closes, the top bar is asked to force the payment
                    // choice.
                    cashPaymentUnavailable.setOnDismissListener(dialog -> {
                        activity.runOnUiThread(() -> MorphingTopBarLayout.onCashUnavailable.forcePaymentDialog());
                    });
                });
            }
        });
    }

    /**
     * Only requests a new layout pass of the map view.
     */
    private void setMapViewSize(Activity activity) {
        View mapView = activity.findViewById(R.id.map);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mapView.getLayoutParams();
        mapView.requestLayout();
    }

    /**
     * Animates to the given point at zoom 15, but only once the device location is known.
     */
    public void zoomToDriverCar(LatLng latLng) {
        if (googleMap != null) {
            if (getMyLocation() != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            }
        }
    }

    /**
     * Fits all points with mapPadding around them, and sets map padding so they stay below
     * addressView and above detailView. Example: at 2 px per dp, mapPadding is 60 px, so a 200 px
     * address view gives a top padding of 260. Exceptions are caught, such as
     * LatLngBounds.Builder.build throwing on an empty list.
     */
    private void zoomCameraToBounds(Activity activity, List<LatLng> latLngList, View addressView,
                                    View detailView) {
        try {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < latLngList.size(); i++) {
                builder.include(latLngList.get(i));
            }
            View mapView = activity.findViewById(R.id.map);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), mapView.getWidth(), mapView.getHeight(), mapPadding);
            googleMap.setPadding(0, addressView.getHeight() + mapPadding, 0, detailView.getHeight());
            googleMap.animateCamera(cameraUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private float getMapZoomLevel() {
        return googleMap.getCameraPosition().zoom;
    }

    /**
     * Same fit as the booking view but with tracking padding, and skipped while isMoveMap is true
     * so a dragged map is not pulled back. The move listener is installed again after each call so
     * later drags are caught.
     */
    private void zoomCameraToBoundsTrackingView(Activity activity, List<LatLng> latLngList, View
            addressView,
                                                View detailView) {
        try {
            if (!isMoveMap) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < latLngList.size(); i++) {
                    builder.include(latLngList.get(i));
                }
                View mapView = activity.findViewById(R.id.map);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), mapView.getWidth(), mapView.getHeight(), mapPadding);
                googleMap.setPadding(0, addressView.getHeight() + SystemUtils.convertDpToPixels
                        (activity, 60), SystemUtils.convertDpToPixels(activity, 50), detailView.getHeight() + SystemUtils.convertDpToPixels(activity, 20));
                googleMap.animateCamera(cameraUpdate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setUpOnMapMoveListener();
    }

    /**
     * Callers read this to learn that the user has taken over the camera, and set it to false to
     * resume automatic framing.
     */
    public boolean getMapMoveVariable() {
        return isMoveMap;
    }

    public void setMapMoveVariable(boolean moveVariable) {
        isMoveMap = moveVariable;
    }

    /**
     * The old pickup marker is removed even when address is null, which leaves no pickup marker on
     * the map while the field still refers to the removed one.
     */
    private void addPickupAddressMarker(final Activity activity, Address address, LatLng pickupLatLng) {
        if (pickupMarker != null) {
            pickupMarker.remove();
        }
        if (address == null) {
            return;
        }
        IconGenerator iconGenerator = new IconGenerator(activity);
        iconGenerator.setBackground(null);
        iconGenerator.setContentView(View.inflate(activity, R.layout.custom_marker_infowindow_pickup_right, null));

        pickupMarker = googleMap.addMarker(new MarkerOptions().position(pickupLatLng).anchor(0.5f, 1).zIndex(10).icon(BitmapDescriptorFactory.fromBitmap((iconGenerator.makeIcon("current")))));
        pickupMarker.setTag("pickupMarker");

    }

    /**
     * Also replaces the click listener: tapping the pickup or destination marker opens
     * ConfirmAddressFlowView for that end, with true for pickup and false for destination.
     * Returning false keeps the default marker behaviour, and markers with other tags, such as
     * middleMarker, do nothing extra. The tracking marker shares the destinationMarker tag, so it
     * opens the same screen once this listener is set.
     */
    private void addDestinationAddressMarker(final Activity activity, Address address, LatLng toLatLng) {
        if (destinationMarker != null) {
            destinationMarker.remove();
        }
        if (address == null) {
            return;
        }

        IconGenerator iconGenerator = new IconGenerator(activity);
        iconGenerator.setBackground(null);
        iconGenerator.setContentView(View.inflate(activity, R.layout.custom_marker_infowindow_destination_right, null));

        destinationMarker = googleMap.addMarker(new MarkerOptions().position(toLatLng).anchor(0.5f, 1)
                .zIndex(10).icon(BitmapDescriptorFactory.fromBitmap(
                        (iconGenerator.makeIcon("current")))));
        destinationMarker.setTag("destinationMarker");

        googleMap.setOnMarkerClickListener(marker -> {
            if (marker.getTag() != null && marker.getTag().toString().equals("pickupMarker")) {
                ConfirmAddressFlowView confirmAddressFlowView = new ConfirmAddressFlowView(activity,
                        MyBooking.getInstance().getBooking().getAddresses(), true);
                confirmAddressFlowView.onCreateView();
            } else if (marker.getTag() != null && marker.getTag().toString().equals("destinationMarker")) {
                ConfirmAddressFlowView confirmAddressFlowView = new ConfirmAddressFlowView(activity,
                        MyBooking.getInstance().getBooking().getAddresses(), false);
                confirmAddressFlowView.onCreateView();
            }
            return false;
        });
    }

    /**
     * The ETA text is upper-cased into the layout before it is drawn to a bitmap, so it must be
     * non-null. An anchor x of 0.05 puts the point near the marker's left edge, so the label
     * extends to the right of the route.
     */
    private void addMiddleMarker(Activity activity, LatLng midLatLng, String estimateddTimeInMins) {
        if (middleMarker != null) {
            middleMarker.remove();
        }
        IconGenerator iconGenerator = new IconGenerator(activity);
        iconGenerator.setBackground(null);
        View view = View.inflate(activity, R.layout.custom_marker_infowindow_middle_marker, null);
        iconGenerator.setContentView(view);
        TextView tvMarkerEstimatedTime = view.findViewById(R.id.tvMarkerEstimatedTime);
        tvMarkerEstimatedTime.setText(estimateddTimeInMins.toUpperCase());

        middleMarker = googleMap.addMarker(new MarkerOptions().position(midLatLng).anchor(0.05f, 1).zIndex(10).icon(BitmapDescriptorFactory.fromBitmap((iconGenerator.makeIcon("current")))));
        middleMarker.setTag("middleMarker");

    }

    /**
     * The view is kept so onBackPressed can remove it in the POINT_ON_MAP state.
     */
    public void openPointOnMapFromFavourite() {
        pointOnMapFlowView = new PointOnMapFlowView(activity_, false);
        pointOnMapFlowView.onCreateView();
    }

    public void openDriverRatingFlowView(Booking booking) {
        DriverRatingFlowView driverRatingFlowView = new DriverRatingFlowView(booking, activity_);
        driverRatingFlowView.onCreateView();
    }

    public void openTrackingFlowView(Booking booking) {
        TrackingFlowView trackingFlowView = new TrackingFlowView(activity_, booking);
        trackingFlowView.onCreateView();
    }

    /**
     * Kept so onResume and onBackPressed can reach it; a new view replaces any earlier one.
     */
    public BookingFlowView openBookingFlowView() {
        bookingFlowView = new BookingFlowView(activity_);
        bookingFlowView.onCreateView();
        return bookingFlowView;
    }

    public BookingFlowView getBookingFlowView() {
        return bookingFlowView;
    }

    /**
     * From active bookings, back opens a fresh booking view; in the booking and point-on-map
     * states it hands off to that view, which must have been opened first. Other states do nothing
     * here.
     */
    public void onBackPressed() {
        if (FlowView.getCurrentFlowTypeView() == FlowView.FlowViewType.MY_ACTIVE_BOOKINGS) {
            openBookingFlowView();
        } else if (FlowView.getCurrentFlowTypeView() == FlowView.FlowViewType.BOOKING) {
            bookingFlowView.onBackPressed(bookingFlowView);
        } else if (FlowView.getCurrentFlowTypeView() == FlowView.FlowViewType.POINT_ON_MAP) {
            pointOnMapFlowView.removeFlowView();
        }
    }


    /**
     * Clears the padding set by the framing methods so the map uses its whole view again.
     */
    public void setMapPadding() {
        if (googleMap != null) {
            googleMap.setPadding(0, 0, 0, 0);
        }
    }

    private BitmapDescriptor getBitmapDescriptorHTTP() {
        return BitmapDescriptorFactory.fromBitmap(DriverCarUtils.getDrawableHTTP(activity_));
    }

    /**
     * Called from the location callback when the reference fix is first set or moves past the
     * threshold.
     */
    public interface OnMapReadySetCurrentLocation {
        void onMapReadyCurrentLocation();
    }

    /**
     * Called after the map-ready callback has configured the map.
     */
    public interface OnMapReady {
        void onMapReady();
    }

}
