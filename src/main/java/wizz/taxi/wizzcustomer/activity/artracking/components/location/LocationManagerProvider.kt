/*
 * Tracks the device position through the platform LocationManager and derives the distance,
 * accuracy and bearing to a target point that callers can set. create must run before start and
 * stop, because it initialises the lateinit manager. New fixes arrive through locationListener and
 * target changes arrive through updateTargetLocation. Either path calls calculateBearing once both
 * a fix and a target are known. calculateBearing pushes values into two BehaviorSubjects and
 * updates targetLocationBearing, so device locations are emitted only after a target has been set.
 */
package wizz.taxi.wizzcustomer.activity.artracking.components.location

import android.app.Activity
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

import wizz.taxi.wizzcustomer.activity.artracking.entity.TargetLocationProperty
import wizz.taxi.wizzcustomer.activity.artracking.exceptions.IllegalLocationProviderStateException
import wizz.taxi.wizzcustomer.activity.artracking.exceptions.PermissionException
import wizz.taxi.wizzcustomer.activity.artracking.extentions.safeLet

/**
 * Throttle window: subscribers to targetLocationPropertyObservable get at most the latest value in
 * each 1000 ms.
 */
private const val TARGET_LOCATION_PROPERTIES_DELAY = 1000L
/**
 * The minimum time in milliseconds and the minimum distance in metres between fixes, passed to
 * requestLocationUpdates.
 */
private const val LOCATION_REQUEST_FREQUENCY_TIME = 2000L
private const val LOCATION_REQUEST_FREQUENCY_DISTANCE = 1.0f
/**
 * Provider tag for the synthetic target Location; no real provider has this name.
 */
private const val TARGET_LOCATION_PROVIDER = "TargetProvider"

/**
 * Provides information about the phone's location.
 */
class LocationManagerProvider : BaseLocationProvider() {

    private lateinit var locationManager: LocationManager
    private var targetLocation: Location? = null
    private var lastLocation: Location? = null

    /**
     * BehaviorSubject replays its latest value, so a late subscriber gets the last computed
     * property at once.
     */
    private var distanceSubject: BehaviorSubject<TargetLocationProperty> = BehaviorSubject.create()

    private var locationSubject: BehaviorSubject<Location> = BehaviorSubject.create()

    override var targetLocationBearing: Float = 0f

    /**
     * Passed to requestLocationUpdates so the manager picks a provider with fine accuracy that
     * also reports bearing.
     */
    private val locationCriteria by lazy {
        Criteria().apply {
            accuracy = Criteria.ACCURACY_FINE
            isAltitudeRequired = false
            isBearingRequired = true
        }
    }

    /**
     * Each access builds a new chain; throttleLast keeps the last value of every one-second
     * window, and distinctUntilChanged then drops values equal to the one before.
     */
    override val targetLocationPropertyObservable: Observable<TargetLocationProperty>
        get() = distanceSubject.throttleLast(
            TARGET_LOCATION_PROPERTIES_DELAY,
            TimeUnit.MILLISECONDS
        ).distinctUntilChanged()

    override val deviceLocationObservable: Observable<Location> = locationSubject

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            // Skipped until a target exists, but the fix is still stored so that a later
            // updateTargetLocation can compute at once.
            safeLet(location, targetLocation) { currentLocation, targetLocation ->
                calculateBearing(currentLocation, targetLocation)
            }
            lastLocation = location
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
    }

    override fun create(activity: Activity) {
        locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    @Throws(IllegalLocationProviderStateException::class, PermissionException::class)
    override fun start(activity: Activity) {
        validateLocationProvider(activity)

        locationManager.requestLocationUpdates(
            LOCATION_REQUEST_FREQUENCY_TIME,
            LOCATION_REQUEST_FREQUENCY_DISTANCE,
            locationCriteria,
            locationListener,
            null
        )
    }

    override fun stop() {
        // This needs create to have run first; otherwise the lateinit access throws.
        locationManager.removeUpdates(locationListener)
    }

    override fun updateTargetLocation(latitude: Double, longitude: Double) {
        val newTargetLocation = Location(
            TARGET_LOCATION_PROVIDER
        ).apply {
            this.latitude = latitude
            this.longitude = longitude
        }

        targetLocation = newTargetLocation

        // Recomputes with the stored fix so consumers see the new target without waiting for the
        // next location update.
        safeLet(lastLocation, newTargetLocation) { currentLocation, targetLocation ->
            calculateBearing(currentLocation, targetLocation)
        }
    }

    /**
     * Calculates the bearing between locations and how far they are from each other.
     */
    internal fun calculateBearing(currentLocation: Location, targetLocation: Location) {
        // bearingTo gives degrees east of true north in the range -180 to 180; for example -90
        // becomes (270) % 360 = 270, and 90 becomes 450 % 360 = 90.
        val targetBearing = currentLocation.bearingTo(targetLocation)
        locationSubject.onNext(currentLocation)
        distanceSubject.onNext(
            TargetLocationProperty(
                currentLocation.distanceTo(targetLocation),
                currentLocation.accuracy
            )
        )

        // Normalize the bearing to the range [0, 360)
        targetLocationBearing = (targetBearing + 360) % 360
    }
}
