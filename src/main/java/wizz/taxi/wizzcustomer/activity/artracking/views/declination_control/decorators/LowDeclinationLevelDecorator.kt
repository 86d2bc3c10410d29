/*
 * Shows only the middle pointer at the LOW level.
 */
package wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.decorators

class LowDeclinationLevelDecorator : BaseDeclinationLevelDecorator() {
    /**
     * Integer division picks the middle: 5 pointers give position 2, and 4 pointers also give 2.
     */
    override fun needPointer(pointerPosition: Int, pointersCount: Int) =
        pointerPosition == pointersCount / 2
}
