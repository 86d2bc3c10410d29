/*
 * Checks and requests the runtime permissions for camera, fine location and coarse location.
 * requiresPermissions reports whether any of the three is missing, and requestArPermissions asks
 * for all three at once under one request code. The result arrives in the activity's
 * onRequestPermissionsResult.
 */
package wizz.taxi.wizzcustomer.activity.artracking.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

private const val AR_PERMISSIONS_REQUEST_CODE = 1

object PermissionUtils {
    private val arPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )

    fun hasCameraPermission(activity: Activity) = isGranted(activity, Manifest.permission.CAMERA)

    /**
     * Only fine location is checked, so coarse location granted alone counts as no location
     * permission.
     */
    fun hasLocationPermission(activity: Activity) = isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * True as soon as one of the three is denied, so it also asks again when only coarse location
     * is missing.
     */
    fun requiresPermissions(activity: Activity) = arPermissions.any { !isGranted(activity, it) }

    fun requestArPermissions(activity: Activity) =
        ActivityCompat.requestPermissions(activity, arPermissions, AR_PERMISSIONS_REQUEST_CODE)

    private fun isGranted(activity: Activity, permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED
}
