/*
 * Sorts a turn into centred, left or right bands of degrees, each with its own pointer rotation.
 */
package wizz.taxi.wizzcustomer.activity.artracking.views.declination_control

import kotlin.ranges.IntRange

enum class DeclinationDirection(
    val degreesRange: IntRange
) {
    ZERO(-15..15),
    LEFT(-180..-15),
    RIGHT(15..180);

    /**
     * Rotation for an enabled up-arrow: LEFT turns it a quarter turn counter-clockwise and RIGHT a
     * quarter turn clockwise.
     */
    fun rotationDegrees(): Int {
        return when (this) {
            ZERO -> 0
            LEFT -> -90
            RIGHT -> 90
        }
    }
}
