/*
 * Handles the ZERO level by turning the pointer off and reporting the ZERO direction instead of
 * the caller's direction.
 */
package wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.decorators

import wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.DeclinationDirection
import wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.DeclinationPointerState
import wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.TargetDeclinationView

class ZeroDeclinationLevelDecorator : BaseDeclinationLevelDecorator() {
    /**
     * Overrides the base so that needPointer is not consulted. The pointer is disabled, and
     * position, count and the incoming direction are all ignored.
     */
    override fun decorateChild(
        pointerPosition: Int,
        pointersCount: Int,
        targetDeclinationView: TargetDeclinationView,
        direction: DeclinationDirection
    ) {
        targetDeclinationView.changePointerState(
            DeclinationPointerState.DISABLED,
            DeclinationDirection.ZERO
        )
    }

    /**
     * Matches decorateChild above: no pointer counts as needed at this level.
     */
    override fun needPointer(pointerPosition: Int, pointersCount: Int) =
        false
}
