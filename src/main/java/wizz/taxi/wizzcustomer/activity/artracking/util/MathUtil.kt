package wizz.taxi.wizzcustomer.activity.artracking.util

import com.google.ar.sceneform.math.Quaternion
import kotlin.math.cos
import kotlin.math.sin

object MathUtil {
    /**
     * Rotation by angle radians about axis 0 = X, 1 = Y, 2 = Z.
     */
    fun rotationQuaternion(axis: Int, angle: Float): Quaternion {
        val s = sin(angle / 2)
        return Quaternion(if (axis == 0) s else 0f, if (axis == 1) s else 0f, if (axis == 2) s else 0f, cos(angle / 2))
    }
}
