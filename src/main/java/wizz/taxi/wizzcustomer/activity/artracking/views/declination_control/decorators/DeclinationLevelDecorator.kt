/*
 * Sets the visibility of one pointer on a TargetDeclinationView for a given declination level.
 */
package wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.decorators

import wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.DeclinationDirection
import wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.TargetDeclinationView

interface DeclinationLevelDecorator {
    fun decorateChild(
        pointerPosition: Int,
        pointersCount: Int,
        targetDeclinationView: TargetDeclinationView,
        direction: DeclinationDirection
    )

    /**
     * Decides from position and count alone whether the pointer should be shown.
     */
    fun needPointer(pointerPosition: Int, pointersCount: Int): Boolean
}
