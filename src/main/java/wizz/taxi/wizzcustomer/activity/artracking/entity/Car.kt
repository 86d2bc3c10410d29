package wizz.taxi.wizzcustomer.activity.artracking.entity

import android.graphics.drawable.Drawable

/**
 * What the AR screen shows about the driver's car.
 */
interface Car {
    val driverName: String?
    val carNumber: String?
    val carImage: Drawable?
}
