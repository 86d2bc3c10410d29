/*
 * Declares the location contract: the start and stop lifecycle, a target point that callers set,
 * and three outputs, which are a stream of target distance and accuracy properties, a stream of
 * device fixes and the current bearing to the target. start may throw a PermissionException or an
 * IllegalLocationProviderStateException.
 */
package wizz.taxi.wizzcustomer.activity.artracking.components.location

import android.app.Activity
import android.location.Location

import io.reactivex.Observable

import wizz.taxi.wizzcustomer.activity.artracking.components.ArLifeCycle
import wizz.taxi.wizzcustomer.activity.artracking.entity.TargetLocationProperty
import wizz.taxi.wizzcustomer.activity.artracking.exceptions.IllegalLocationProviderStateException
import wizz.taxi.wizzcustomer.activity.artracking.exceptions.PermissionException

/**
 * Provides information about the phone's location.
 */
interface LocationProvider : ArLifeCycle {
    val targetLocationPropertyObservable: Observable<TargetLocationProperty>
    val deviceLocationObservable: Observable<Location>
    val targetLocationBearing: Float

    @Throws(IllegalLocationProviderStateException::class, PermissionException::class)
    override fun start(activity: Activity)

    override fun stop()

    /**
     * Implementations recompute the outputs against the new point.
     */
    fun updateTargetLocation(latitude: Double, longitude: Double)
}
