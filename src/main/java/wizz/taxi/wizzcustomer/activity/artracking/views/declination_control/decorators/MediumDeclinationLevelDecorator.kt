/*
 * Enables the pointers around the middle position at the MEDIUM level.
 */
package wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.decorators

class MediumDeclinationLevelDecorator : BaseDeclinationLevelDecorator() {
    // The middle pointer and its direct neighbours
    override fun needPointer(pointerPosition: Int, pointersCount: Int): Boolean =
        (pointersCount / 2).let {
            // With 5 pointers the range is 1..3. With 1 pointer it is -1..1, which matches only
            // position 0.
            it - 1..it + 1
        }.contains(pointerPosition)
}
