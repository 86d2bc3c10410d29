/*
 * Integer ids of bindable properties, which DataBinderMapperImpl maps back to names.
 */
package wizz.taxi.wizzcustomer;

public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
