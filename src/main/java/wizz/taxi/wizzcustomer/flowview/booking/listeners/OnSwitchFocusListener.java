/*
 * Callback for a focus change that passes the view, a CompleteSearchAddressView and whether focus
 * was gained.
 */
package wizz.taxi.wizzcustomer.flowview.booking.listeners;

import android.view.View;

import wizz.taxi.wizzcustomer.flowview.booking.view.searchaddresses.CompleteSearchAddressView;

public interface OnSwitchFocusListener {
    void onFocusChange(View v, CompleteSearchAddressView completeSearchAddressView, boolean hasFocus);
}
