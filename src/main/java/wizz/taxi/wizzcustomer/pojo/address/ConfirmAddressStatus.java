/*
 * Source-only int constants for how an address was confirmed: point on map, manual, geocoded, or
 * undefined.
 */
package wizz.taxi.wizzcustomer.pojo.address;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ConfirmAddressStatus {
    int UNDEFINED  = 0;
    int POINTONMAP = 1;
    int MANUAL     = 2;
    int GEOCODED   = 3;
}
