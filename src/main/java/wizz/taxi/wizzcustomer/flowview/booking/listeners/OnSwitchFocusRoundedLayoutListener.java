/*
 * Same focus-change callback as OnSwitchFocusListener, but it passes a
 * CompleteSearchRoundedAddressView instead of a CompleteSearchAddressView.
 */
package wizz.taxi.wizzcustomer.flowview.booking.listeners;

import android.view.View;

import wizz.taxi.wizzcustomer.flowview.booking.view.searchaddresses.CompleteSearchRoundedAddressView;

public interface OnSwitchFocusRoundedLayoutListener {
    void onFocusChange(View v, CompleteSearchRoundedAddressView completeSearchRoundedAddressView, boolean hasFocus);
}
