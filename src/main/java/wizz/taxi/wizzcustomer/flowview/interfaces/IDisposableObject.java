/*
 * Declares a single dispose() hook for implementers to call.
 */
package wizz.taxi.wizzcustomer.flowview.interfaces;

public interface IDisposableObject {
    void dispose();
}
