package wizz.taxi.wizzcustomer.flowview.booking.listeners;

import android.view.View;

/**
 * Passes the clicked view, an emptiness flag and two pixel totals.
 */
public interface OnRoundedMainLayoutClickListener {


    void onRoundedMainLayoutClickListener(View view, boolean isCompleteSearchAddressViewEmpty, int totalFadePixelBack, int totalFadeOutPixel);


}
