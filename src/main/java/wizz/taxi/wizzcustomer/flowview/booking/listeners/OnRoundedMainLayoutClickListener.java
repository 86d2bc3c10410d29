package wizz.taxi.wizzcustomer.flowview.booking.listeners;

import android.view.View;

/**
 * Passes the clicked view, whether the pickup field takes focus, the address type and the address
 * index.
 */
public interface OnRoundedMainLayoutClickListener {


    void onRoundedMainLayoutClickListener(View view, boolean isFromFocus, int addressType, int addressIndex);


}
