/*
 * Subscribes a PubNub client to channels and turns each "gps" message into a car marker per driver
 * on the map of the MapsActivity that hosts it. A driver's marker is either animated from its
 * current position to the new one or moved straight there. The per-driver map, the icon cache and
 * the current booking are shared between the subscribe callback and the marker helpers, and all
 * marker work is posted to the UI thread. The constructor must get a MapsActivity, startPubNub
 * must run before messages arrive, and stop() unsubscribes and removes the markers. While a trip
 * is being tracked it also frames the driver on the map and sends each position as a local
 * "cardata" broadcast.
 */
package wizz.taxi.wizzcustomer.pubnub;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.LongSparseArray;
import android.util.LruCache;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNMembershipResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNSpaceResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNUserResult;

import java.util.ArrayList;
import java.util.List;

import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.api.OkHttpHelper;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.util.DriverCarUtils;

public class PubNubHelper {
    private static final String TAG = PubNubHelper.class.getSimpleName();

    /**
     * Cast to MapsActivity for map access and to Activity for UI-thread posting and drawable
     * loading, so any other Context type fails with ClassCastException.
     */
    final Context context;
    boolean stopped;
    private PubNub pubNub;
    /**
     * One entry per driver id (the int id widened to a long key), holding that driver's marker,
     * animator, last shown position and newest message timestamp; it is changed only inside
     * runOnUiThread blocks and clearDriversOnMap.
     */
    private final LongSparseArray<DriversOnMap> listDriverOnMap = new LongSparseArray<>();
    /**
     * LruCache's default sizeOf counts each entry as 1, so the limit is a number of icons, not
     * kilobytes: a 256 MB heap gives 262144 / 8 = 32768 entries.
     */
    private final LruCache<String, BitmapDescriptor> cache;

    /**
     * Last values sent to the "cardata" broadcast; updateARActivity keeps them when it is given a
     * zero coordinate or an empty ETA.
     */
    public double latitude_ar = 0;
    public double longitude_ar = 0;
    public String eta_ar = "";

    private Booking booking;

    PubNubHelper(Context context) {
        this.context = context;
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        cache = new LruCache<>(cacheSize);

        // Any markers already on the map are cleared, so the driver markers tracked here start
        // from an empty map.
        MapsActivity mapsActivity = (MapsActivity) context;
        if (mapsActivity.getMapHelper().getGoogleMap() != null) {
            mapsActivity.getMapHelper().getGoogleMap().clear();
        }
    }


    /**
     * Markers are removed before the client is dropped; pubNub is null afterwards, so a second
     * call only clears the list. A start still waiting for a location gives up.
     */
    public void stop() {
        stopped = true;
        clearDriversOnMap();
        if (pubNub != null) {
            pubNub.unsubscribeAll();
            pubNub = null;
        }
    }

    public void clearDriversOnMap() {
        // Iterates by index with keyAt because LongSparseArray has no iterator; every marker is
        // taken off the map before its entry is dropped.
        for (int i = 0; i < listDriverOnMap.size(); i++) {
            DriversOnMap driverOnMap = listDriverOnMap.get(listDriverOnMap.keyAt(i));
            driverOnMap.marker.remove();
        }
        listDriverOnMap.clear();
    }

    public void updateBooking(Booking booking) {
        this.booking = booking;
    }

    /**
     * llDialog may be null, and arButton is used only when it is not; the two layouts are passed
     * through to the map helper for framing.
     */
    void startPubNub(String subscribeKey, String authKey, List<String> subChannelList, Booking booking, boolean isComeFromTracking, LinearLayout llDialog, ImageView arButton, RelativeLayout driverInfoLayout, FrameLayout bottomPanel) {
        updateBooking(booking);


        PNConfiguration pnConfiguration = new PNConfiguration();
        // Manifest meta-data wizz_pubnub_origin (host:port) points the client at that origin over
        // plain HTTP; without it the client connects to PubNub over TLS.
        String origin = OkHttpHelper.getInstance().wizzPubnubOrigin;
        pnConfiguration.setSecure(origin == null);
        if (origin != null) {
            pnConfiguration.setOrigin(origin);
        }
        pnConfiguration.setAuthKey(authKey);
        pnConfiguration.setSubscribeKey(subscribeKey);
        pubNub = new PubNub(pnConfiguration);
        pubNub.addListener(new SubscribeCallback() {
            @Override
            public void status(PubNub pubnub, PNStatus status) {

            }

            @Override
            public void message(PubNub pubnub, PNMessageResult pnMessageResult) {


                if (context == null) {
                    return;
                }

                ((Activity) context).runOnUiThread(() -> {

                    // Every message received while a dialog is given hides that dialog and enables
                    // arButton.
                    if (llDialog != null) {
                        ((MapsActivity) context).getMapHelper().disableEnableMapscroll(false);
                        llDialog.setVisibility(View.GONE);
                        arButton.setEnabled(true);
                    }

                    // The message must be a JSON object with a string "event"; anything else
                    // throws inside the Runnable.
                    String event = pnMessageResult.getMessage().getAsJsonObject().get("event").getAsString();

                    if (event.equals("gps")) {
                        // A gps payload needs timestamp, driver_id, lat, lng and heading fields.
                        long timestamp = pnMessageResult.getMessage().getAsJsonObject().getAsJsonObject("payload").get("timestamp").getAsLong();
                        int id = pnMessageResult.getMessage().getAsJsonObject().getAsJsonObject("payload").get("driver_id").getAsInt();
                        // A message older than the newest one seen from the same driver is
                        // dropped; other drivers' timestamps do not count.
                        if (listDriverOnMap.get(id) != null && timestamp < listDriverOnMap.get(id).lastUpdateTime) {
                            return;
                        }
                        double lat = pnMessageResult.getMessage().getAsJsonObject().getAsJsonObject("payload").get("lat").getAsDouble();
                        double lng = pnMessageResult.getMessage().getAsJsonObject().getAsJsonObject("payload").get("lng").getAsDouble();
                        float direction = pnMessageResult.getMessage().getAsJsonObject().getAsJsonObject("payload").get("heading").getAsFloat();
                        LatLng latLng = new LatLng(lat, lng);

                        if (isComeFromTracking) {
                            // Passing "" keeps the previously broadcast ETA.
                            updateARActivity(lat, lng, "");
                            DriverCarUtils.setDriverLatLng(latLng);
                            // For status 4 the list is driver then destination; before it, pickup
                            // then driver; a completed trip (5) is not framed.
                            if (PubNubHelper.this.booking.getJobStatus() == 4) {
                                // Uses the booking most recently set through updateBooking, so the
                                // framed points follow status changes.
                                LatLng destinationPoint = new LatLng(PubNubHelper.this.booking.getAddresses().getToAddress().getLatitude(), PubNubHelper.this.booking.getAddresses().getToAddress().getLongitude());
                                LatLng driverPoint = DriverCarUtils.getDriverLatLng();
                                List<LatLng> latLngList = new ArrayList<>();
                                latLngList.add(driverPoint);
                                latLngList.add(destinationPoint);
                                ((MapsActivity) context).getMapHelper().getTrackCarCenter((Activity) context, PubNubHelper.this.booking, latLngList, driverInfoLayout, bottomPanel);
                            } else if (PubNubHelper.this.booking.getJobStatus() != 4 && PubNubHelper.this.booking.getJobStatus() != 5) {
                                LatLng pickUpPoint = new LatLng(PubNubHelper.this.booking.getAddresses().getFromAddress().getLatitude(), PubNubHelper.this.booking.getAddresses().getFromAddress().getLongitude());
                                LatLng driverPoint = DriverCarUtils.getDriverLatLng();
                                List<LatLng> latLngList = new ArrayList<>();
                                latLngList.add(pickUpPoint);
                                latLngList.add(driverPoint);
                                ((MapsActivity) context).getMapHelper().getTrackCarCenter((Activity) context, PubNubHelper.this.booking, latLngList, driverInfoLayout, bottomPanel);

                            }
                        }

                        if (listDriverOnMap.get(id) != null) {
                            // The gap between this and the previous timestamp becomes the
                            // animation duration in milliseconds; for example, 1000 then 4000
                            // gives a 3000 ms glide. An equal timestamp gives 0, so the marker is
                            // not moved.
                            int timeout = (int) (timestamp - listDriverOnMap.get(id).lastUpdateTime);
                            listDriverOnMap.get(id).lastUpdateTime = timestamp;

                            // Only the new position is tested; a driver moving off screen is
                            // jumped rather than animated, which avoids running animators for
                            // markers nobody can see.
                            LatLngBounds visibleBounds = ((MapsActivity) context).getMapHelper().getGoogleMap().getProjection().getVisibleRegion().latLngBounds;
                            if (visibleBounds.contains(latLng)) {
                                animateMarker(lat, lng, direction, id, timeout);
                            } else {
                                // The rotation changes here, but the heading-based icon stays as
                                // it was until an animated frame swaps it.
                                listDriverOnMap.get(id).latLng = latLng;
                                listDriverOnMap.get(id).marker.setPosition(listDriverOnMap.get(id).latLng);
                                listDriverOnMap.get(id).marker.setRotation(direction);
                            }
                        } else {

                            // The icon name is picked from the heading; it is kept as the marker's
                            // tag so animation frames can tell when the heading reaches a
                            // different icon.
                            String drawableName = DriverCarUtils.getDrawableString(direction);

                            DriversOnMap driversOnMap = new DriversOnMap();
                            // This animator is never started; it gives animateMarker a non-null
                            // animator to query with isRunning().
                            ValueAnimator valueAnimator = new ValueAnimator();
                            valueAnimator.setFloatValues(0, 1);
                            driversOnMap.valueAnimator = valueAnimator;
                            // Replaces the field's default of the device clock with the sender's
                            // timestamp, so later messages are compared on the same clock.
                            driversOnMap.lastUpdateTime = timestamp;

                            addMarker(driversOnMap, new LatLng(lat, lng), direction, drawableName);
                            driversOnMap.marker.setTag(drawableName);

                            listDriverOnMap.put(id, driversOnMap);
                        }

                    } else if (event.equals("booking")) {

                    }
                });
            }

            @Override
            public void presence(PubNub pubnub, PNPresenceEventResult presence) {

            }

            @Override
            public void signal(PubNub pubnub, PNSignalResult signalResult) {

            }

            @Override
            public void user(PubNub pubnub, PNUserResult userResult) {

            }

            @Override
            public void space(PubNub pubnub, PNSpaceResult spaceResult) {

            }

            @Override
            public void membership(PubNub pubnub, PNMembershipResult membershipResult) {

            }

            @Override
            public void messageAction(PubNub pubnub, PNMessageActionResult pnActionResult) {

            }
        });


        subscribePubNub(subChannelList);
    }

    private void addMarker(DriversOnMap driversOnMap, LatLng latLng, float direction, String drawableName) {
        driversOnMap.latLng = latLng;

        // The centre anchor makes rotation turn the car about its middle, and zIndex 5 draws
        // drivers above markers left at the default zIndex.
        driversOnMap.marker = ((MapsActivity) context).getMapHelper().getGoogleMap().addMarker(
                new MarkerOptions()
                        .position(driversOnMap.latLng)
                        .rotation(direction)
                        .anchor(0.5f, 0.5f)
                        .zIndex(5)
                        .icon(getBitmapDescriptor(drawableName)));

    }

    /**
     * Icons are shared by drawable name, so drivers whose headings map to the same icon reuse one
     * BitmapDescriptor instead of decoding the bitmap again.
     */
    private BitmapDescriptor getBitmapDescriptor(String drawableName) {
        BitmapDescriptor bitmapDescriptor = cache.get(drawableName);
        if (bitmapDescriptor == null) {
            Bitmap bitmap = DriverCarUtils.getDrawable((Activity) context, drawableName);
            bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            cache.put(drawableName, bitmapDescriptor);
        }
        return bitmapDescriptor;
    }

    private static class DriversOnMap {
        private LatLng latLng;
        private Marker marker;
        private ValueAnimator valueAnimator;
        private long lastUpdateTime = System.currentTimeMillis();
    }


    private void subscribePubNub(List<String> channelList) {
        // Needs the client created in startPubNub, so it can only follow that setup.
        pubNub.subscribe().channels(channelList).execute();
    }

    private void animateMarker(double lat, double lng, float direction, int driverId, int timeout) {
        // A zero gap (a repeat timestamp) cannot be animated and is skipped, though lastUpdateTime
        // has already been stored.
        if (timeout <= 0) return;

        // The start is wherever the marker is now, which may be partway through an earlier glide.
        final LatLng startPosition = listDriverOnMap.get(driverId).marker.getPosition();
        final LatLng endPosition = new LatLng(lat, lng);
        final float startRotation = listDriverOnMap.get(driverId).marker.getRotation();

        // end() pushes the old animator to its last frame, but the start values were read before
        // that, so the new glide starts from where the marker was when this message arrived.
        if (listDriverOnMap.get(driverId).valueAnimator.isRunning()) {
            listDriverOnMap.get(driverId).valueAnimator.end();
            listDriverOnMap.get(driverId).valueAnimator = null;
        }

        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(timeout);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(animation -> {
            try {

                // The entry is looked up on every frame; if clearDriversOnMap removed it, the
                // lookup returns null and the exception is caught below.
                DriversOnMap driversOnMap = listDriverOnMap.get(driverId);
                Marker myMarker = driversOnMap.marker;
                double fraction = animation.getAnimatedFraction();
                // Linear interpolation: halfway from latitude 10.0 to 10.2 gives 10.1.
                double latNew = fraction * (endPosition.latitude - startPosition.latitude) + startPosition.latitude;
                double lngDelta = endPosition.longitude - startPosition.longitude;
                // take the shorter way across the antimeridian
                if (Math.abs(lngDelta) > 180) {
                    // From 179 to -179 the raw delta is -358; subtracting -360 gives +2, so the
                    // car moves 2 degrees east through 180, and LatLng wraps 181 to -179.
                    lngDelta -= Math.signum(lngDelta) * 360;
                }
                double lngNew = animation.getAnimatedFraction() * lngDelta + startPosition.longitude;
                driversOnMap.latLng = new LatLng(latNew, lngNew);
                myMarker.setPosition(driversOnMap.latLng);
                myMarker.setRotation(computeRotation(animation.getAnimatedFraction(), startRotation, direction));

                // The tag holds the current icon name, so the bitmap is swapped only when the
                // interpolated rotation maps to a different drawable.
                if (!DriverCarUtils.getDrawableString(myMarker.getRotation()).equals(myMarker.getTag())) {

                    myMarker.setTag(DriverCarUtils.getDrawableString(myMarker.getRotation()));
                    BitmapDescriptor icon = getBitmapDescriptor((String) myMarker.getTag());
                    myMarker.setIcon(icon);
                }

            } catch (Exception ex) {
                // a failed frame is skipped
            }
        });
        valueAnimator.start();

        listDriverOnMap.get(driverId).valueAnimator = valueAnimator;
    }


    public void updateARActivity(double latitude, double longitude, String eta) {
        // A zero latitude or longitude is treated as missing and keeps the previous pair, so a
        // real coordinate of exactly 0 is ignored as well.
        if (latitude != 0 && longitude != 0) {
            latitude_ar = latitude;
            longitude_ar = longitude;
        }

        if (!eta.isEmpty()) {
            eta_ar = eta;
        }

        // A LocalBroadcastManager broadcast reaches only receivers registered in this app for the
        // "cardata" action.
        Intent intent = new Intent("cardata");
        intent.putExtra("latitude", latitude_ar);
        intent.putExtra("longitude", longitude_ar);
        intent.putExtra("eta", eta_ar);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Turns by the shorter arc. From 350 to 10, the difference is -340, which normalizes to 20 and
     * stays at 20 because it is not above 180. At fraction 0.5 this gives (10 + 350 + 360) % 360 =
     * 0. From 10 to 350, the difference of 340 is above 180 and becomes -20, so halfway the
     * rotation is also 0.
     */
    private float computeRotation(float fraction, float start, float end) {
        float normalizeEnd = end - start;
        float normalizedEndAbs = (normalizeEnd + 360) % 360;

        float direction = (normalizedEndAbs > 180) ? -1 : 1;
        float rotation;
        if (direction > 0) {
            rotation = normalizedEndAbs;
        } else {
            rotation = normalizedEndAbs - 360;
        }
        return (rotation * fraction + start + 360) % 360;
    }
}
