/*
 * Driver status codes as plain ints from 0 to 9, checked only by lint through a source-retained
 * IntDef.
 */
package wizz.taxi.wizzcustomer.pojo.driver;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({DriverStatus.OFF_SHIFT, DriverStatus.BUSY, DriverStatus.FLAG_DOWN, DriverStatus.CONFIRM,
        DriverStatus.SCRUB, DriverStatus.CLEAR, DriverStatus.ON_ROUTE, DriverStatus.ARRIVED, DriverStatus.POB,
        DriverStatus.UNDEFINED})
@Retention(RetentionPolicy.SOURCE)
@interface DriverStatus {

    int OFF_SHIFT = 0;
    int BUSY = 1;
    int FLAG_DOWN = 2;
    int CONFIRM = 3;
    int SCRUB = 4;
    int CLEAR = 5;
    int ON_ROUTE = 6;
    int ARRIVED = 7;
    int POB = 8;

    // UNDEFINED (9) follows the eight working states and is listed in the IntDef like them.
    int UNDEFINED = 9;
}
