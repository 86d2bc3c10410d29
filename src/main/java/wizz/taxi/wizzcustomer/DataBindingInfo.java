/*
 * An empty class with only a no-argument constructor.
 */
package wizz.taxi.wizzcustomer;

public class DataBindingInfo {
  public DataBindingInfo() {
  }
}
