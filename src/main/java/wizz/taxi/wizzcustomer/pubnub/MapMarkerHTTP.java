/*
 * Fetches nearby drivers over HTTP for the customer's location and draws them as car markers on
 * the map of the hosting MapsActivity, which the context must be. start retries every 100 ms until
 * a location is known, then requests driver positions and hands the driverPositions array to
 * startHTTP on the UI thread. Markers live in a LongSparseArray keyed by driver id: an unseen id
 * gets a new marker, and a known id is moved, with an animation only when its new point is
 * visible. stop sets a flag that ends pending retries, and clearDriversOnMap removes every marker.
 */
package wizz.taxi.wizzcustomer.pubnub;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.LongSparseArray;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.api.calls.ServerCallNearestDriversManual;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.util.DriverCarUtils;

public class MapMarkerHTTP {

    private final Booking booking;
    /**
     * Driver id mapped to marker state; startHTTP adds entries, and only clearDriversOnMap removes
     * them, all at once.
     */
    private final LongSparseArray<DriversOnMap> listDriverOnMap = new LongSparseArray<>();
    private int eta;
    private float lastMapCameraZoom = 0.0f;
    private final Context context;
    /**
     * Set by stop and checked at the top of start; nothing resets it, so a stopped instance never
     * fetches again.
     */
    private boolean stopped;

    public MapMarkerHTTP(Context context,Booking booking) {
        this.context = context;
        this.booking = booking;
    }

    /**
     * Prefers the pickup address of the shared MyBooking booking, not the booking field, then the
     * map helper's current location; null, meaning neither is known yet, makes start retry.
     */
    private LatLng getCustomerLocation() {

        if (MyBooking.getInstance().getBooking().getAddresses().getFromAddress() != null) {
            return new LatLng(MyBooking.getInstance().getBooking().getAddresses().getFromAddress().getLatitude(), MyBooking.getInstance().getBooking().getAddresses().getFromAddress().getLongitude());

        } else if(((MapsActivity)context).getMapHelper() != null && ((MapsActivity)context).getMapHelper().getCurrentLocation()!=null) {
            return new LatLng(((MapsActivity)context).getMapHelper().getCurrentLocation().getLatitude(), ((MapsActivity)context).getMapHelper().getCurrentLocation().getLongitude());
        }

        return null;
    }

    public void clearDriversOnMap() {

        // Removes each marker from the map before the array is emptied, because clearing the array
        // alone would leave the cars drawn.
        for (int i = 0; i < listDriverOnMap.size(); i++) {
            DriversOnMap driversOnMap = listDriverOnMap.get(listDriverOnMap.keyAt(i));
            driversOnMap.marker.remove();
        }
        listDriverOnMap.clear();
    }

    /**
     * Retries every 100 ms until a customer location exists or stop() runs. The Handler binds to
     * the calling thread's looper, so call this on the main thread.
     */
    public void start() {
        // A retry still pending when stop() ran ends here.
        if (stopped)
            return;

        ServerCallNearestDriversManual serverCallNearestDrivers = new ServerCallNearestDriversManual();

        LatLng customerLocation = getCustomerLocation();

        if (customerLocation == null) {

            // The retry is routed through runOnUiThread, so start reruns on the main thread.
            new Handler().postDelayed(() -> ((Activity)context).runOnUiThread(MapMarkerHTTP.this::start), 100);
            return;
        }

        if (context == null)
            return;

        // The response is moved to the UI thread because startHTTP changes map markers;
        // trackingDriver is false and the layouts are null, so the camera-framing branch is
        // skipped.
        serverCallNearestDrivers.getNearestDriversManual(customerLocation.latitude, customerLocation.longitude, response -> ((Activity)context).runOnUiThread(() -> {
            try {
                // A missing driverPositions key throws JSONException, which is printed, and no
                // marker changes.
                JSONArray driverPositions = response.getJSONArray("driverPositions");
                startHTTP(driverPositions,booking,false,null,null);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }));
    }

    public void stop() {
        stopped = true;
    }

    public int getEstimatedTime() {
        return eta;
    }

    /**
     * The try sits inside the loop, so a malformed driver entry is printed and skipped while later
     * entries are still handled; every entry needs id, lat and lng.
     */
    private void startHTTP(JSONArray driverPositions,Booking booking, boolean trackingDriver, RelativeLayout markerLayout, FrameLayout frameLayout) {

        for (int i = 0; i < driverPositions.length(); i++) {

            try {
                JSONObject object = driverPositions.getJSONObject(i);
                int driverId = object.getInt("id");
                double lat = object.getDouble("lat");
                double lng = object.getDouble("lng");
                // Random heading from 0 to 360 inclusive, used only to choose the drawable name
                // for a new marker; existing markers keep theirs.
                float mapRotation = new Random().nextInt(361);

                LatLng latLng = new LatLng(lat, lng);

                // Only when tracking: stores the driver point, then for job status 4 frames the
                // driver and the drop-off; for any status other than 4 or 5 it frames the pickup
                // and the driver; status 5 frames nothing.
                if(trackingDriver) {
                    DriverCarUtils.setDriverLatLng(latLng);

                    if(booking.getJobStatus()==4){
                        LatLng destinationPoint = new LatLng(booking.getAddresses().getToAddress().getLatitude(), booking.getAddresses().getToAddress().getLongitude());
                        LatLng driverPoint = DriverCarUtils.getDriverLatLng();
                        List<LatLng> points = new ArrayList<>();
                        points.add(driverPoint);
                        points.add(destinationPoint);

                        ((MapsActivity)context).getMapHelper().getTrackCarCenter((Activity) context,booking, points, markerLayout, frameLayout);

                    } else if(!(booking.getJobStatus()==4 || booking.getJobStatus()==5)){
                        LatLng pickUpPoint = new LatLng(booking.getAddresses().getFromAddress().getLatitude(), booking.getAddresses().getFromAddress().getLongitude());
                        LatLng driverPoint = DriverCarUtils.getDriverLatLng();
                        List<LatLng> points = new ArrayList<>();
                        points.add(pickUpPoint);
                        points.add(driverPoint);
                        ((MapsActivity)context).getMapHelper().getTrackCarCenter((Activity) context,booking, points, markerLayout, frameLayout);
                    }
                }

                if (listDriverOnMap.get(driverId) != null) {

                    LatLng newPosition = new LatLng(lat, lng);

                    if (((MapsActivity)context).getMapHelper().getGoogleMap().getProjection().getVisibleRegion().latLngBounds.contains(newPosition)) {
                        // Cars inside the visible region glide to the new position over a second.
                        animateMarker(lat, lng, driverId, 1000);

                    } else {
                        // A car outside the visible bounds jumps straight to its new point, with
                        // no animation.
                        listDriverOnMap.get(driverId).latLng = newPosition;
                        listDriverOnMap.get(driverId).marker.setPosition(listDriverOnMap.get(driverId).latLng);
                    }

                } else {

                    String markerDrawable = DriverCarUtils.getDrawableString(mapRotation);

                    DriversOnMap driversOnMap = new DriversOnMap();
                    // A placeholder animator that is never started: animateMarker calls isRunning
                    // on this field unconditionally, so it must not be null, and a fresh animator
                    // reports false.
                    driversOnMap.valueAnimator = ValueAnimator.ofFloat(0, 1);
                    // Overwrites the time the instance initializer just stamped.
                    driversOnMap.lastUpdateTime = 0;
                    driversOnMap.markerDrawable = markerDrawable;
                    addMarker(driversOnMap, new LatLng(lat, lng));
                    driversOnMap.marker.setTag(markerDrawable);
                    // Stored only after addMarker has run, so any entry animateMarker reads
                    // already has a marker.
                    listDriverOnMap.put(driverId, driversOnMap);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves a known driver's marker linearly to (lat, lng) over duration milliseconds; a zero or
     * negative duration does nothing. startPosition is read before any running animation is ended,
     * so the new glide starts from where the marker stood at that moment.
     */
    private void animateMarker(double lat, double lng, final int driverID, int duration) {

        if (duration <= 0)
            return;

        final LatLng startPosition = listDriverOnMap.get(driverID).marker.getPosition();
        final LatLng endPosition = new LatLng(lat, lng);

        if (listDriverOnMap.get(driverID).valueAnimator.isRunning()) {
            // end(), unlike cancel(), runs the old animation's last update before it stops.
            listDriverOnMap.get(driverID).valueAnimator.end();
            listDriverOnMap.get(driverID).valueAnimator = null;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator(new LinearInterpolator());

        valueAnimator.addUpdateListener(animation -> {
            try {
                DriversOnMap driversOnMap = listDriverOnMap.get(driverID);
                Marker marker = driversOnMap.marker;

                // Example: start latitude 10, end 12, fraction 0.25 gives 10 + 2 × 0.25 = 10.5.
                double currentLat = startPosition.latitude + (endPosition.latitude - startPosition.latitude) * animation.getAnimatedFraction();

                // Take the shorter way across the antimeridian
                double lngDelta = endPosition.longitude - startPosition.longitude;
                if (Math.abs(lngDelta) > 180) {
                    // Example: start 179, end -179 gives a delta of -358, which becomes 2, so at
                    // fraction 0.5 the longitude is 180; LatLng wraps values beyond 180 back into
                    // range.
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                double currentLng = startPosition.longitude + lngDelta * animation.getAnimatedFraction();

                driversOnMap.latLng = new LatLng(currentLat, currentLng);
                marker.setPosition(driversOnMap.latLng);

            } catch (Exception ex) {
                // Ignored: the car may have been removed meanwhile
            }
        });

        valueAnimator.start();
        // Kept so that the next update for this driver can end this animation.
        listDriverOnMap.get(driverID).valueAnimator = valueAnimator;
    }

    private BitmapDescriptor getBitmapDescriptorHTTP() {
        // Every HTTP marker gets this same icon; the random heading and drawable name play no part
        // in it.
        return BitmapDescriptorFactory.fromBitmap(DriverCarUtils.getDrawableHTTP((Activity) context));
    }

    private void addMarker(DriversOnMap driversOnMap, LatLng latLng) {
        driversOnMap.latLng = latLng;
        // The centre anchor puts the middle of the car image on the coordinate, and z-index 5
        // draws it above markers with a lower z-index.
        driversOnMap.marker = ((MapsActivity)context).getMapHelper().getGoogleMap().addMarker(new MarkerOptions()
                .position(latLng)
                .anchor(0.5f, 0.5f)
                .zIndex(5)
                .icon(getBitmapDescriptorHTTP())
        );
    }

    private float computeRotation(float fraction, float start, float end) {
        float normalizeEnd = end - start; // rotate start to 0
        float normalizedEndAbs = (normalizeEnd + 360) % 360;

        float direction = (normalizedEndAbs > 180) ? -1 : 1; // -1 = anticlockwise, 1 = clockwise
        float rotation;
        if (direction > 0) {
            rotation = normalizedEndAbs;
        } else {
            rotation = normalizedEndAbs - 360;
        }

        float result = fraction * rotation + start;
        return (result + 360) % 360;
    }

    /**
     * Marker state for one driver: latLng mirrors the last position set on the marker, and
     * valueAnimator holds its current or placeholder animation.
     */
    private class DriversOnMap {
        private LatLng latLng;
        private Marker marker;
        private String markerDrawable;
        private ValueAnimator valueAnimator;
        private long lastUpdateTime;

        {
            lastUpdateTime = System.currentTimeMillis();
        }
    }
}
