/*
 * Callback that receives the new ETA text whenever it is updated.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view;

public interface OnEtaUpdated {

    void onEtaUpdated(String newEta);

}
