/*
 * Asks the server which drivers are near the customer's location, then subscribes to their PubNub
 * channels through the helper base class. start waits, retrying every 100 ms, until a pickup
 * address or a current map location exists, and honours the inherited stopped flag. On the UI
 * thread it then clears the previous drivers and starts PubNub with the subscribe key, driver auth
 * key and channel list taken from the response.
 */
package wizz.taxi.wizzcustomer.pubnub;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.api.calls.ServerCallNearestDrivers;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;

public class MapMarkerPubnub extends PubNubHelper {

    private final Booking booking;

    public MapMarkerPubnub(Activity context, Booking booking) {
        super(context);
        this.booking = booking;
    }

    /**
     * Uses the shared MyBooking pickup address first, then the map helper's current location; the
     * context must be a MapsActivity whose map helper is already set.
     */
    private LatLng getCustomerLocation() {
        if (MyBooking.getInstance().getBooking().getAddresses().getFromAddress() != null) {
            return new LatLng(MyBooking.getInstance().getBooking().getAddresses().getFromAddress().getLatitude(), MyBooking.getInstance().getBooking().getAddresses().getFromAddress().getLongitude());
        } else if(((MapsActivity)context).getMapHelper().getCurrentLocation()!=null) {
            return new LatLng(((MapsActivity)context).getMapHelper().getCurrentLocation().getLatitude(), ((MapsActivity)context).getMapHelper().getCurrentLocation().getLongitude());

        } else{
            return null;
        }
    }

    public void start() {
        // A retry still pending when stop() ran ends here.
        if (stopped)
            return;

        ServerCallNearestDrivers serverCallNearestDrivers = new ServerCallNearestDrivers();

        LatLng customerLocation = getCustomerLocation();

        if (customerLocation == null) {

            // Retries every 100 ms until a location exists or stop() runs. The Handler binds to the
            // calling thread's looper.
            new Handler().postDelayed(() -> ((Activity)context).runOnUiThread(MapMarkerPubnub.this::start), 100);
            return;
        }

        if (context == null)
            return;

        // The response is handled on the UI thread because it clears map markers before
        // subscribing.
        serverCallNearestDrivers.getNearestDrivers(customerLocation.latitude, customerLocation.longitude, response -> ((Activity)context).runOnUiThread(() -> {
            try {
                // Markers are cleared before the new keys are parsed, so if parsing fails the map
                // is left with no drivers.
                clearDriversOnMap();

                List<String> driverChannels = new ArrayList<>();
                // A missing pubnub, subscribe_key, driver_auth_key or driverChannels key throws
                // JSONException; it is printed and PubNub is not started.
                JSONObject pubNub = response.getJSONObject("pubnub");
                String subKey = pubNub.getString("subscribe_key");
                String authKey = pubNub.getString("driver_auth_key");
                JSONArray driverChannelsJSON = response.getJSONArray("driverChannels");

                // Copies the channel names in response order; an empty array gives an empty list.
                for (int i = 0; i < driverChannelsJSON.length(); i++) {
                    String channel = driverChannelsJSON.getString(i);
                    driverChannels.add(channel);
                }
                // Passes false with null layouts, unlike DriverTrackingPubnub, which passes true
                // and its layouts for a single booking channel.
                startPubNub(subKey, authKey, driverChannels, booking, false, null, null, null, null);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }));
    }
}
