/*
 * Data-class implementation of Car, adding equality, hashing and copy over its three values.
 */
package wizz.taxi.wizzcustomer.activity.artracking.entity

import android.graphics.drawable.Drawable

data class CarDetails(
    override val carNumber: String?,
    override val carImage: Drawable?,
    override val driverName: String?
) : Car
