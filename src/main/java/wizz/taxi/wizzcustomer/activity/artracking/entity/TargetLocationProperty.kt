package wizz.taxi.wizzcustomer.activity.artracking.entity

/**
 * Distance to the target and accuracy of the device's fix, both in metres.
 */
data class TargetLocationProperty(val distance: Float, val accuracy: Float)
