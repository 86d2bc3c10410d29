/*
 * Callback with no arguments, called when a company update is reported.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view;

public interface OnCompanyUpdated {

    void onCompanyUpdated();

}
