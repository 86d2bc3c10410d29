/*
 * Four nested, symmetric degree bands that widen from ±15 to ±180 and grade the size of a
 * declination.
 */
package wizz.taxi.wizzcustomer.activity.artracking.views.declination_control

import kotlin.ranges.IntRange

enum class DeclinationLevel(
    val degreesRange: IntRange
) {
    ZERO(-15..+15),
    LOW(-45..+45),
    MEDIUM(-90..+90),
    HIGH(-180..+180)
}
