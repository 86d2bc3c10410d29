/*
 * Shows a booked ride while it is under way: the status line, driver details, the cancel, call and
 * AR buttons, and an ETA marker on the map. Booking changes come in through the static
 * onBookingUpdate callback. Each one replaces the booking and either redraws the panel or, for
 * statuses 0, 1, 6 and 7, returns to the booking flow. In PUBNUB tracking mode a
 * DriverTrackingPubnub helper drives the live view. In HTTP mode the driver position comes from
 * the ETA reply. The ETA is fetched once and then polled every 45 s while the status is 1, 2 or 3.
 * Polling stops and the callback is cleared in previousFlowView, nextFlowView and onDestroy.
 */
package wizz.taxi.wizzcustomer.flowview.tracking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.activity.artracking.ar.ArActivity;
import wizz.taxi.wizzcustomer.api.calls.ServerCallBookingEta;
import wizz.taxi.wizzcustomer.api.calls.ServerCallCancelBooking;
import wizz.taxi.wizzcustomer.fcm.MyFirebaseMessagingService;
import wizz.taxi.wizzcustomer.flowview.FlowView;
import wizz.taxi.wizzcustomer.flowview.tracking.view.TrackingView;
import wizz.taxi.wizzcustomer.map.IconGenerator;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.appconfig.Options;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.driver.Driver;
import wizz.taxi.wizzcustomer.progressdialog.ProgressDialog;
import wizz.taxi.wizzcustomer.pubnub.DriverTrackingPubnub;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;
import wizz.taxi.wizzcustomer.util.DriverCarUtils;

public class TrackingFlowView extends FlowView {

    private TrackingView trackingView;
    private TextView statusOfJob;
    private View cancelButton, cancelNoButton, cancelYesButton;
    private TextView areYouSureCancel;
    private TextView statusHeader;
    private ImageView callButton;
    private Booking booking;
    private DriverTrackingPubnub pubNubHelper;
    /**
     * Static, so it holds the handler of the instance created last. It is assigned in onCreateView
     * and set back to null on every exit path.
     */
    public static MyFirebaseMessagingService.OnBookingUpdate onBookingUpdate;
    private LinearLayout llDialog;
    private TextView txtEstimatedTime;
    /**
     * Builds the pick-up marker that shows the ETA. txtEstimatedTime lives inside its content
     * layout.
     */
    private IconGenerator iconGeneratorFromAddress;
    private IconGenerator iconGeneratorDestination;
    private FrameLayout flTrackingBottomPanel;
    private RelativeLayout driverInfoFrameLayout;
    private ImageView arButton;

    /**
     * Handler and runnable for ETA polling. The runnable is kept in a field so every exit path can
     * cancel the pending post.
     */
    private Handler handler;
    private Runnable runnable;

    /**
     * Holds the booking only. Views, listeners and tracking are set up in onCreateView.
     */
    public TrackingFlowView(Activity activity, Booking booking) {
        super(activity);
        this.booking = booking;
    }

    @Override
    public ViewGroup createMainFlowView() {
        return (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.flow_view_track_booking, null);
    }


    @Override
    public void onCreateView() {
        // init fills the view fields and may start ETA polling. setupViews then reads those
        // fields.
        super.onCreateView();
        init();

        setupViews();
        // Each update replaces the booking and passes it to the PubNub helper on the UI thread.
        // For example, a booking with status 7 leaves the screen, while status 4 redraws it
        // through setupViews.
        onBookingUpdate = booking -> {
            getActivity().runOnUiThread(() -> {
                TrackingFlowView.this.booking = booking;

                pubNubHelper.updateBooking(booking);

                // job statuses 6, 7, 1 and 0 end the tracking screen
                if (TrackingFlowView.this.booking.getJobStatus() == 6 || TrackingFlowView.this.booking.getJobStatus() == 7 || TrackingFlowView.this.booking.getJobStatus() == 1
                        || TrackingFlowView.this.booking.getJobStatus() == 0)
                    previousFlowView();
                else
                    setupViews();
            });

        };

        // The helper is always created, so openAR and the ETA reply can use it, but it only starts
        // in PUBNUB mode, which also shows llDialog. In HTTP mode the ETA reply hides llDialog
        // instead.
        pubNubHelper = new DriverTrackingPubnub(getActivity());
        if (AppConfigInstance.getInstance().getAppConfig().getOptions().getTrackingMode() == Options.TrackingMode.PUBNUB) {
            pubNubHelper.start(getBooking(), llDialog, arButton, driverInfoFrameLayout, flTrackingBottomPanel);
            llDialog.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns the current booking, which onBookingUpdate replaces.
     */
    private Booking getBooking() {
        return booking;
    }

    /**
     * driverInfoFrameLayout and the my-location button are looked up inside trackingView, not in
     * the top-level layout.
     */
    private void init() {
        llDialog = findViewById(R.id.llDialog);
        trackingView = findViewById(R.id.driverDetailsView);

        statusOfJob = findViewById(R.id.statusOfJob);
        cancelButton = findViewById(R.id.cancelButton);
        cancelNoButton = findViewById(R.id.cancelNoButton);
        cancelYesButton = findViewById(R.id.cancelYesButton);
        areYouSureCancel = findViewById(R.id.areYouSureCancel);
        statusHeader = findViewById(R.id.statusHeader);
        callButton = findViewById(R.id.callButton);
        arButton = findViewById(R.id.arButton);
        flTrackingBottomPanel = findViewById(R.id.flTrackingBottomPanel);
        driverInfoFrameLayout = trackingView.findViewById(R.id.driverInfoFrameLayout);

        ImageView ivCurrentLocation = trackingView.findViewById(R.id.ivCurrentLocation);
        ivCurrentLocation.setOnClickListener(view -> {
            onMyLocationClick();
        });

        arButton.setOnClickListener(view -> openAR());


        // The marker layout must exist before any ETA reply, because the reply writes into
        // txtEstimatedTime.
        generateMarkerLayout();

        // For statuses 1, 2 and 3 the ETA is fetched right away and polling is started. Other
        // statuses never start the handler, so it stays null.
        if (getBooking().getJobStatus() == 2 || getBooking().getJobStatus() == 1 || getBooking().getJobStatus() == 3) {
            getEstimatedTime();
            startTimerTask();
        }
    }

    /**
     * The marker has no background, so only the inflated custom layout is drawn.
     */
    private void generateMarkerLayout() {
        iconGeneratorFromAddress = new IconGenerator(getActivity());
        iconGeneratorFromAddress.setBackground(null);
        View layout = View.inflate(getActivity(), R.layout.custom_marker_current_location, null);
        iconGeneratorFromAddress.setContentView(layout);
        txtEstimatedTime = layout.findViewById(R.id.txtEstimatedTime);
    }

    /**
     * Starts the AR screen with the driver coordinates and ETA last stored in the PubNub helper,
     * plus the booking as JSON. Any exception while building or starting the intent only shows a
     * toast.
     */
    private void openAR() {
        try {
            Intent intent = new Intent(getActivity(), ArActivity.class);
            intent.putExtra("latitude", pubNubHelper.latitude_ar);
            intent.putExtra("longitude", pubNubHelper.longitude_ar);
            intent.putExtra("eta", pubNubHelper.eta_ar);
            intent.putExtra("cardetail", new Gson().toJson(getBooking(), Booking.class));
            getActivity().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Invalid target location", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs at creation and after each update that does not end tracking, so the listeners set here
     * are set again every time.
     */
    private void setupViews() {
        ((MapsActivity) getActivity()).getMapHelper().disableEnableMapscroll(true);
        ((MapsActivity) getActivity()).getMapHelper().setMapMoveVariable(false);
        setViewVisibilities();
        // Status 5 stops polling and clears the callback through nextFlowView, but the rest of
        // this method still runs.
        if (getBooking().getJobStatus() == 5) {

            nextFlowView();
        }
        // For statuses 6 and 7 a fixed text is shown, and the cancel, call and confirm listeners
        // are not set in this call.
        if (getBooking().getJobStatus() == 6) {

            statusOfJob.setText(getActivity().getResources().getString(R.string.noShow));

        } else if (getBooking().getJobStatus() == 7) {
            statusOfJob.setText(getActivity().getResources().getString(R.string.cancelled));

        } else {
            statusOfJob.setText(getBooking().getShortJobStatusMessage());

            cancelButton.setOnClickListener(view -> setCancelYesNoAsVisible());
            callButton.setOnClickListener(view -> dialDriver());
            cancelNoButton.setOnClickListener(view -> setCancelAsVisible());
            cancelYesButton.setOnClickListener(view -> onCancelButtonClick());
        }
        // The details view gets a callback that leaves tracking the same way as a terminal status.
        trackingView.setDetails(getActivity(), getBooking(), view -> previousFlowView());
        // Statuses 4 and 5 drop the ETA marker from the map and end the ETA polling, which only
        // statuses 1, 2 and 3 start.
        if (getBooking().getJobStatus() == 4 || getBooking().getJobStatus() == 5) {
            // The handler is null when polling never started, for example when the first status
            // seen was 4.
            if (handler != null)
                handler.removeCallbacks(runnable);
            ((MapsActivity) getActivity()).getMapHelper().removeEstimatedMarker(booking);
        }
    }

    /**
     * Frames two points on the map. For status 4 they are the driver and the drop-off. For any
     * other status they are the pick-up and the driver. The driver point is whatever
     * DriverCarUtils last stored.
     */
    private void onMyLocationClick() {
        List<LatLng> markers = new ArrayList<>();
        LatLng driverPosition = new LatLng(getBooking().getAddresses().getFromAddress().getLatitude(), getBooking().getAddresses().getFromAddress().getLongitude());
        LatLng driverDestination;

        if (getBooking().getJobStatus() == 4) {
            driverDestination = new LatLng(booking.getAddresses().getToAddress().getLatitude(), booking.getAddresses().getToAddress().getLongitude());
            driverPosition = DriverCarUtils.getDriverLatLng();
        } else {
            driverDestination = DriverCarUtils.getDriverLatLng();
        }

        markers.add(driverPosition);
        markers.add(driverDestination);
        ((MapsActivity) getActivity()).getMapHelper().setMapMoveVariable(false);
        ((MapsActivity) getActivity()).getMapHelper().getTrackCarCenter(getActivity(), booking, markers, driverInfoFrameLayout, flTrackingBottomPanel);

    }

    /**
     * On success the screen returns to the booking flow on the UI thread. On failure nothing
     * changes and the confirm buttons stay visible.
     */
    private void onCancelButtonClick() {

        new ServerCallCancelBooking().sendCancelBooking(getActivity(), getBooking(),
                new ProgressDialog.OnServerCallCompleted() {
                    @Override
                    public void onSuccess() {
                        getActivity().runOnUiThread(() -> previousFlowView());
                    }

                    @Override
                    public void onFailure() {
                    }
                });
    }

    /**
     * One ETA request. Its reply updates the marker text, the AR values and, in HTTP mode, the
     * stored driver position.
     */
    private void getEstimatedTime() {

        new ServerCallBookingEta().getBookingEta(getBooking(), new ServerCallBookingEta.TimeEstimate() {
            @Override
            public void onSuccess(int estimated, LatLng driverLatLng) {
                getActivity().runOnUiThread(() -> {
                    // A reply that comes after tracking was left changes nothing.
                    if (!getMainFlowView().isAttachedToWindow())
                        return;
                    // The ETA is shown as the raw integer from the reply, with no formatting.
                    txtEstimatedTime.setText(String.valueOf(estimated));
                    // The AR values are refreshed in both tracking modes, because the helper
                    // exists whether or not it was started.
                    if (pubNubHelper != null)
                        pubNubHelper.updateARActivity(driverLatLng.latitude, driverLatLng.longitude, String.valueOf(estimated));
                    // In HTTP mode the driver position comes from the ETA response. It is stored
                    // for onMyLocationClick and the map framing.
                    if (AppConfigInstance.getInstance().getAppConfig().getOptions().getTrackingMode() == Options.TrackingMode.HTTP) {
                        llDialog.setVisibility(View.GONE);
                        DriverCarUtils.setDriverLatLng(driverLatLng);
                        ((MapsActivity) getActivity()).getMapHelper().disableEnableMapscroll(false);
                    }
                    ((MapsActivity) getActivity()).getMapHelper().addEstimatedMarkerOnCurrentLocation(iconGeneratorFromAddress, booking, driverInfoFrameLayout, flTrackingBottomPanel, driverLatLng);
                });
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * The first poll fires 45 s after the fetch made in init, and each run schedules the next one.
     * For example, requests go out at 0, 45, 90 s and so on until removeCallbacks is called.
     */
    private void startTimerTask() {
        handler = new Handler();
        Runnable runnable = () -> {
            getEstimatedTime();
            // Reschedules through the field, which holds this same runnable, so cancelling the
            // field stops the whole chain.
            handler.postDelayed(this.runnable, 45000);

        };
        this.runnable = runnable;
        handler.postDelayed(runnable, 45000);
    }

    /**
     * ACTION_DIAL opens the dialer with the driver's number filled in. It does not place the call.
     */
    private void dialDriver() {
        Driver driver = getBooking().getDriver();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", driver.getPhone(), null));
        getActivity().startActivity(intent);

    }

    /**
     * Status 4 hides cancel and call with INVISIBLE, which keeps their space in the layout, and
     * removes the AR button.
     */
    private void setViewVisibilities() {
        if (getBooking().getJobStatus() == 4) {
            cancelButton.setVisibility(View.INVISIBLE);
            callButton.setVisibility(View.INVISIBLE);
            setARButtonVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            callButton.setVisibility(View.VISIBLE);
            setARButtonVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the status row for the "are you sure" row. setCancelAsVisible is its exact inverse.
     */
    private void setCancelYesNoAsVisible() {

        cancelNoButton.setVisibility(View.VISIBLE);
        cancelYesButton.setVisibility(View.VISIBLE);
        areYouSureCancel.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        statusHeader.setVisibility(View.INVISIBLE);
        statusOfJob.setVisibility(View.INVISIBLE);
        callButton.setVisibility(View.INVISIBLE);
        setARButtonVisibility(View.GONE);
    }

    /**
     * Restores the status row. The AR button goes through setARButtonVisibility, so it stays
     * hidden where AR is not allowed.
     */
    private void setCancelAsVisible() {

        cancelButton.setVisibility(View.VISIBLE);
        statusHeader.setVisibility(View.VISIBLE);
        statusOfJob.setVisibility(View.VISIBLE);
        callButton.setVisibility(View.VISIBLE);
        setARButtonVisibility(View.VISIBLE);
        cancelNoButton.setVisibility(View.INVISIBLE);
        cancelYesButton.setVisibility(View.INVISIBLE);
        areYouSureCancel.setVisibility(View.INVISIBLE);
    }

    @Override
    public int createFlowViewType() {
        return FlowViewType.TRACK_BOOKING;
    }

    /**
     * Stops polling, gives the map its scrolling back, resets the map and opens the booking flow.
     * The callback is cleared last, so later updates are dropped.
     */
    @Override
    public void previousFlowView() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        ((MapsActivity) getActivity()).getMapHelper().disableEnableMapscroll(false);
        ((MapsActivity) getActivity()).getMapHelper().setMapMoveVariable(false);
        ((MapsActivity) getActivity()).getMapHelper().resetMap(getActivity());
        ((MapsActivity) getActivity()).getMapHelper().openBookingFlowView();

        onBookingUpdate = null;

    }

    /**
     * Only stops polling and clears the callback. It does not navigate, and the PubNub helper
     * keeps running.
     */
    @Override
    public void nextFlowView() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        onBookingUpdate = null;
    }

    /**
     * Also stops the PubNub helper, which no other method in this class stops.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }

        if (pubNubHelper != null) {
            pubNubHelper.stop();
        }
        // Leaving by any path, e.g. Rate from the notification dialog, gives the map its scrolling back.
        ((MapsActivity) getActivity()).getMapHelper().disableEnableMapscroll(false);

        onBookingUpdate = null;
    }

    /**
     * The AR button is shown only when the config enables AR and the "DeviceSupportAR" preference
     * is true. When the preference is missing it defaults to false. In every other case the button
     * is GONE, whatever visibility was requested.
     */
    private void setARButtonVisibility(int visibility) {
        if (AppConfigInstance.getInstance().getAppConfig().getOptions().getArEnabled()) {
            AppSharedPreferences appSharedPreferences = new AppSharedPreferences(getActivity());
            if (appSharedPreferences.getBoolean("DeviceSupportAR", false))
                arButton.setVisibility(visibility);
            else
                arButton.setVisibility(View.GONE);
        } else {
            arButton.setVisibility(View.GONE);
        }
    }

}
