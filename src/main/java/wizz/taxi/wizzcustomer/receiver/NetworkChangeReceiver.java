package wizz.taxi.wizzcustomer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import wizz.taxi.wizzcustomer.activity.MapsActivity;

/**
 * Connectivity change receiver, registered at run time by MapsActivity for
 * ConnectivityManager.CONNECTIVITY_ACTION. Each change, but not the sticky state delivered on
 * registration, reaches MapsActivity.onNetworkChanged.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface OnNetworkChanged {
        void onNetworkChanged();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!isInitialStickyBroadcast() && MapsActivity.onNetworkChanged != null) {
            MapsActivity.onNetworkChanged.onNetworkChanged();
        }
    }
}
