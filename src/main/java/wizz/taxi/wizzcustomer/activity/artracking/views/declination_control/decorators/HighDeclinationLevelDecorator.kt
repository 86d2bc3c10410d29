/*
 * Enables every pointer regardless of position at the HIGH level.
 */
package wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.decorators

class HighDeclinationLevelDecorator : BaseDeclinationLevelDecorator() {
    override fun needPointer(pointerPosition: Int, pointersCount: Int) =
        true
}
