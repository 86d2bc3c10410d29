/*
 * Gives location providers a shared check to run before they start: validateLocationProvider
 * throws a PermissionException naming both the fine and the coarse location permissions whenever
 * PermissionUtils reports that the activity lacks location permission.
 */
package wizz.taxi.wizzcustomer.activity.artracking.components.location

import android.Manifest
import android.app.Activity

import wizz.taxi.wizzcustomer.activity.artracking.exceptions.IllegalLocationProviderStateException
import wizz.taxi.wizzcustomer.activity.artracking.exceptions.PermissionException
import wizz.taxi.wizzcustomer.activity.artracking.util.PermissionUtils

abstract class BaseLocationProvider : LocationProvider {
    @Throws(IllegalLocationProviderStateException::class, PermissionException::class)
    fun validateLocationProvider(activity: Activity) {
        // When permission is present the method returns normally, so a caller such as start can go
        // on to request updates.
        if (!PermissionUtils.hasLocationPermission(activity)) {
            throw PermissionException(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
        }
    }
}
