package wizz.taxi.wizzcustomer.activity.artracking.components.sensors

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Heading of the camera of a phone held upright, from the rotation vector sensor (which fuses
 * the gyroscope with the accelerometer and magnetometer).
 */
class RotationVectorGyroProvider : SensorProvider, SensorEventListener {
    private lateinit var sensorManager: SensorManager
    private val rotationMatrix = FloatArray(9)
    private val cameraRotationMatrix = FloatArray(9)
    private val orientation = FloatArray(3)
    private var azimuth = 0f

    override fun create(activity: Activity) {
        sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    override fun start(activity: Activity) {
        sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.let {
            sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_GAME)
        }
    }

    override fun stop() {
        sensorManager.unregisterListener(this)
    }

    override fun getDeviceAzimuth(): Float = azimuth

    override fun onSensorChanged(event: SensorEvent) {
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
        // The camera looks along the device's -Z axis, so Z takes the place of Y.
        SensorManager.remapCoordinateSystem(rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, cameraRotationMatrix)
        SensorManager.getOrientation(cameraRotationMatrix, orientation)
        azimuth = ((Math.toDegrees(orientation[0].toDouble()) + 360) % 360).toFloat()
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
