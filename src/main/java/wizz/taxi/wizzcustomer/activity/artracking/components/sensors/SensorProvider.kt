package wizz.taxi.wizzcustomer.activity.artracking.components.sensors

import wizz.taxi.wizzcustomer.activity.artracking.components.ArLifeCycle

/**
 * Provides the device heading.
 */
interface SensorProvider : ArLifeCycle {
    /**
     * Degrees clockwise from north, in [0, 360).
     */
    fun getDeviceAzimuth(): Float
}
