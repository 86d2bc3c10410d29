/*
 * Callback interface that passes the view whose address back control was clicked.
 */
package wizz.taxi.wizzcustomer.flowview.booking.listeners;

import android.view.View;

public interface OnAddressBackClickListener {

    void onAddressBackClick(View view);

}
