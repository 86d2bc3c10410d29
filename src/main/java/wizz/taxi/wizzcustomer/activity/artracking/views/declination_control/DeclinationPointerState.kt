/*
 * Sets whether a pointer cell shows its arrow (enabled) or its small circle (disabled).
 */
package wizz.taxi.wizzcustomer.activity.artracking.views.declination_control

enum class DeclinationPointerState {
    DISABLED,
    ENABLED
}
