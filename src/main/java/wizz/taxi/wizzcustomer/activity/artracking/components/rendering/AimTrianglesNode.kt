/*
 * Pulses a Sceneform node's scale from 1 to 1.03 and back, repeating without end while the node is
 * active. Activation starts a new infinite ObjectAnimator with the shared 1200 ms PULSE_DURATION,
 * and deactivation cancels it and clears the reference, so every activation begins from a fresh
 * animator.
 */
package wizz.taxi.wizzcustomer.activity.artracking.components.rendering

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator

import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.math.Vector3Evaluator

private const val PULSE_TRIANGLES_SCALE_FACTOR = 1.03f

class AimTrianglesNode : Node() {

    private var aimAnimator: Animator? = null

    override fun onActivate() {
        startAnimation()
    }

    override fun onDeactivate() {
        stopAnimation()
    }

    private fun startAnimation() {
        aimAnimator = createScaleAnimator().apply {
            duration = PULSE_DURATION
            // The keyframes start and end at scale 1, so restarting each loop causes no visible
            // jump.
            repeatMode = ValueAnimator.RESTART
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    private fun stopAnimation() {
        // Cancelling is needed here because an infinite animator would otherwise keep running
        // after deactivation.
        aimAnimator?.run {
            cancel()
            aimAnimator = null
        }
    }

    private fun createScaleAnimator(): ObjectAnimator {
        return ObjectAnimator().apply {
            setObjectValues(
                Vector3(1f, 1f, 1f),
                Vector3(PULSE_TRIANGLES_SCALE_FACTOR, PULSE_TRIANGLES_SCALE_FACTOR, PULSE_TRIANGLES_SCALE_FACTOR),
                Vector3(1f, 1f, 1f)
            )
            propertyName = "localScale"
            setEvaluator(Vector3Evaluator())
            interpolator = LinearInterpolator()
            setAutoCancel(true)
            target = this@AimTrianglesNode
        }
    }
}
