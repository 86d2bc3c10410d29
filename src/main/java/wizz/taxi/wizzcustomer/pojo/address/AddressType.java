/*
 * Source-only int constants naming an address's role in a trip: from, to, via or unknown.
 */
package wizz.taxi.wizzcustomer.pojo.address;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AddressType {
    int FROM    = 1;
    int TO      = 2;
    int VIA     = 3;
    int UNKNOWN = 4;
}
