/*
 * Turns device heading and target bearing into an on-screen aim that points toward a target in an
 * ARCore scene. On each frame, onFrame derives the signed angle from the device azimuth to the
 * target bearing and publishes it on a throttled stream. It then rotates a point one unit ahead of
 * the camera by that angle to get a level direction for the aim node. The node is built on the
 * first frame that has a renderer container, and it is kept 0.1 below the camera and hidden while
 * tracking is lost. Its rotation animation is refreshed only every SKIP_FRAME_COUNT tracked
 * frames, or at once after a new target location.
 */
package wizz.taxi.wizzcustomer.activity.artracking.components

import android.app.Activity
import android.location.Location
import com.google.ar.core.Pose
import com.google.ar.core.TrackingState
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.FrameTime
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.Vector3
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.math.max
import wizz.taxi.wizzcustomer.activity.artracking.components.location.LocationManagerProvider
import wizz.taxi.wizzcustomer.activity.artracking.components.location.LocationProvider
import wizz.taxi.wizzcustomer.activity.artracking.components.rendering.NavigationAimNode
import wizz.taxi.wizzcustomer.activity.artracking.components.rendering.NavigationRenderer
import wizz.taxi.wizzcustomer.activity.artracking.components.sensors.RotationVectorGyroProvider
import wizz.taxi.wizzcustomer.activity.artracking.components.sensors.SensorProvider
import wizz.taxi.wizzcustomer.activity.artracking.entity.TargetLocationProperty
import wizz.taxi.wizzcustomer.activity.artracking.exceptions.IllegalLocationProviderStateException
import wizz.taxi.wizzcustomer.activity.artracking.exceptions.PermissionException
import wizz.taxi.wizzcustomer.activity.artracking.util.MathUtil
import wizz.taxi.wizzcustomer.activity.artracking.util.PermissionUtils

/**
 * Direction angles leave directionRotationObservable at most once per this many milliseconds,
 * through throttleLast.
 */
private const val EVENT_DIRECTION_ROTATION_INTERVAL = 500L
/**
 * A full 360-degree turn would animate over this many milliseconds; smaller turns scale down
 * linearly.
 */
private const val AIM_MOVEMENT_DURATION = 3600
private const val AIM_MOVEMENT_MIN_DURATION = 400L
private const val SKIP_FRAME_COUNT = 120

class ArNavigationComposer : ArLifeCycle {
    private val locationProvider: LocationProvider = LocationManagerProvider()
    private val sensorProvider: SensorProvider = RotationVectorGyroProvider()

    private var navigationRenderer = NavigationRenderer()
    private var navigationAimNode: NavigationAimNode? = null

    /**
     * Sits one unit in front of the camera along its negative z axis with identity rotation;
     * composing it with the camera pose gives the point that the aim turns toward.
     */
    private val navigatorRelativePose = Pose(floatArrayOf(0f, 0f, -1f), floatArrayOf(0f, 0f, 0f, 1f))

    /**
     * Receives a value on every frame; subscribers only see it through the throttled
     * directionRotationObservable.
     */
    private val directionRotationSubject = PublishSubject.create<Double>()

    // The aim rotation animation is only refreshed every SKIP_FRAME_COUNT frames
    private var frameSkipCounter = 0

    override fun create(activity: Activity) {
        locationProvider.create(activity)
        sensorProvider.create(activity)

        navigationRenderer.create(activity)
    }

    fun updateTargetLocation(latitude: Double, longitude: Double) {
        // Setting the counter to its limit makes the next tracked frame refresh the aim animation
        // at once, instead of waiting up to 120 frames.
        resetSkipFrameCounter()
        locationProvider.updateTargetLocation(latitude, longitude)
    }

    override fun start(activity: Activity) {
        // Permission and provider-state failures are swallowed so the sensor provider still
        // starts; onRequestPermissionResult starts location again once permission is held.
        try {
            locationProvider.start(activity)
        } catch (exception: PermissionException) {
        } catch (exception: IllegalLocationProviderStateException) {
        }
        sensorProvider.start(activity)
    }

    fun onFrame(frameTime: FrameTime, sceneView: ArSceneView) {
        // Nothing is drawn or published until the renderer has produced its container.
        val rendererContainer = navigationRenderer.rendererContainer ?: return

        val rotationDegree = calculateRotationAngle()

        val arCamera = sceneView.arFrame!!.camera

        directionRotationSubject.onNext(rotationDegree)
        val cameraPose = arCamera.displayOrientedPose
        val pinPose = cameraPose.compose(navigatorRelativePose)

        val cameraVector = Vector3(cameraPose.tx(), cameraPose.ty(), cameraPose.tz())
        val pinVector = Vector3(pinPose.tx(), pinPose.ty(), pinPose.tz())
        // Rotates the point ahead of the camera about the camera by minus the target angle, then
        // flattens it to camera height so the aim stays level.
        val verticalAxisRotation = MathUtil.rotationQuaternion(1, Math.toRadians(-rotationDegree).toFloat())
        val verticalAxisPinVector = Vector3.add(cameraVector, Quaternion.rotateVector(verticalAxisRotation, Vector3.subtract(pinVector, cameraVector)))
        verticalAxisPinVector.y = cameraVector.y

        val targetAimRotation = calculateRotation(cameraVector, verticalAxisPinVector)

        // Built once here and reused on all later frames.
        if (navigationAimNode == null) {
            navigationAimNode = NavigationAimNode().apply {
                setParent(sceneView.scene)
                renderNavigation(rendererContainer)
            }
        }

        navigationRenderer.onUpdate(frameTime)

        val aimNode = navigationAimNode
        if (aimNode != null) {
            if (arCamera.trackingState != TrackingState.TRACKING) {
                aimNode.callOnHierarchy { node -> node.isEnabled = false }
            } else {
                aimNode.callOnHierarchy { node -> node.isEnabled = true }

                aimNode.worldPosition = Vector3(cameraPose.tx(), cameraPose.ty() - 0.1f, cameraPose.tz())
                // Counts only tracked frames; starting from 0, the first animation runs on the
                // 120th tracked frame.
                if (++frameSkipCounter < SKIP_FRAME_COUNT) {
                    return
                }

                val rotateDuration = calculateRotateDuration(rotationDegree)
                // Three keyframes: the current rotation, the halfway slerp and the target.
                val quaternions = arrayOf(
                    aimNode.worldRotation, 
                    Quaternion.slerp(aimNode.worldRotation, targetAimRotation, 0.5f), 
                    targetAimRotation
                )
                aimNode.updateRotateAnimation(rotateDuration, *quaternions)
                frameSkipCounter = 0
            }
        }
    }

    override fun stop() {
        locationProvider.stop()
        sensorProvider.stop()
    }

    val targetLocationPropertyObservable: Observable<TargetLocationProperty>
        get() = locationProvider.targetLocationPropertyObservable

    val deviceLocationObservable: Observable<Location>
        get() = locationProvider.deviceLocationObservable

    val directionRotationObservable: Observable<Double>
        get() = directionRotationSubject.throttleLast(EVENT_DIRECTION_ROTATION_INTERVAL, TimeUnit.MILLISECONDS)

    private fun resetSkipFrameCounter() {
        frameSkipCounter = SKIP_FRAME_COUNT
    }

    private fun calculateRotateDuration(rotationAngle: Double): Long {
        // 90 degrees gives 0.25 × 3600 = 900 ms; 10 degrees gives 100 ms, which is raised to the
        // 400 ms floor.
        val rotationFactor = abs(rotationAngle) / 360
        return max((AIM_MOVEMENT_DURATION * rotationFactor).toLong(), AIM_MOVEMENT_MIN_DURATION)
    }

    private fun calculateRotation(cameraVector: Vector3, rotationVector: Vector3): Quaternion {
        val direction = Vector3.subtract(rotationVector, cameraVector)
        val directionNormalized = direction.normalized()
        // Orients the aim along the flattened direction, with world up as its up vector.
        return Quaternion.lookRotation(directionNormalized, Vector3.up())
    }

    private fun calculateRotationAngle(): Double {
        val deviceAzimuth = sensorProvider.getDeviceAzimuth().toDouble()
        val targetLocationBearing = locationProvider.targetLocationBearing.toDouble()

        // Yields a signed angle from heading to bearing. With azimuth 30 and bearing 90, 420 % 360
        // = 60, so the angle is 300 and the result is 60. With azimuth 90 and bearing 30, the
        // value is 300, so the angle is 60 and the result is -60.
        val angle = (360.0 - (360.0 - deviceAzimuth + targetLocationBearing) % 360.0)
        return if (angle > 180) 360.0 - angle else -angle
    }

    fun onRequestPermissionResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Ignores the request code and results and checks the permission directly.
        if (PermissionUtils.hasLocationPermission(activity)) {
            locationProvider.start(activity)
        }
    }
}
