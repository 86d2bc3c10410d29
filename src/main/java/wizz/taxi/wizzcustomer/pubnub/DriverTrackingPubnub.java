/*
 * Starts PubNub tracking of the one driver assigned to a booking, subscribing to that booking's
 * single channel with its subscribe and auth keys.
 */
package wizz.taxi.wizzcustomer.pubnub;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import wizz.taxi.wizzcustomer.pojo.booking.Booking;

public class DriverTrackingPubnub extends PubNubHelper {

    public DriverTrackingPubnub(Context context) {
        super(context);
    }

    public void start(Booking booking, LinearLayout llDialog, ImageView arButton, RelativeLayout driverInfoLayout, FrameLayout bottomPanel) {

        List<String> driverChannels = new ArrayList<>();
        driverChannels.add(booking.getPubNubData().getChannel());

        // Passes true together with the screen layouts, unlike MapMarkerPubnub, which passes false
        // and nulls for its list of nearby drivers.
        startPubNub(booking.getPubNubData().getSubKey(), booking.getPubNubData().getAuthKey(), driverChannels, booking, true, llDialog, arButton, driverInfoLayout,bottomPanel);
    }
}
