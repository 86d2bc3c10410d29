/*
 * Converts a per-level yes/no pointer rule into a view update. decorateChild asks the subclass's
 * needPointer about this position and count, then sets the pointer to ENABLED or DISABLED for the
 * given direction.
 */
package wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.decorators

import wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.DeclinationDirection
import wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.DeclinationPointerState
import wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.TargetDeclinationView

abstract class BaseDeclinationLevelDecorator : DeclinationLevelDecorator {
    override fun decorateChild(
        pointerPosition: Int,
        pointersCount: Int,
        targetDeclinationView: TargetDeclinationView,
        direction: DeclinationDirection
    ) {
        // Only the state depends on position and count; the caller's direction is passed through
        // unchanged.
        targetDeclinationView.changePointerState(
            if (needPointer(pointerPosition, pointersCount)) {
                DeclinationPointerState.ENABLED
            } else {
                DeclinationPointerState.DISABLED
            }, direction
        )
    }
}
