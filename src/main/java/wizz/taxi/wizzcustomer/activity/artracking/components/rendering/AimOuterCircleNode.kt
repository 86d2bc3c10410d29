/*
 * Animates a Sceneform node while it is active: one full turn about the Y axis, followed by a
 * short scale pulse, both played in sequence by one AnimatorSet. onActivate builds and starts a
 * fresh set every time, and onDeactivate cancels it and drops the reference, so the animation runs
 * only while the node is active. The set is not given a repeat count; a
 * RepeatDelayAnimationListener with a 0 ms delay is attached to it as both its pause listener and
 * its lifecycle listener.
 */
package wizz.taxi.wizzcustomer.activity.artracking.components.rendering

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.animation.LinearInterpolator

import com.google.ar.sceneform.Node
import com.google.ar.sceneform.math.Quaternion
import com.google.ar.sceneform.math.QuaternionEvaluator
import com.google.ar.sceneform.math.Vector3
import com.google.ar.sceneform.math.Vector3Evaluator

import wizz.taxi.wizzcustomer.activity.artracking.views.RepeatDelayAnimationListener

/**
 * One full turn takes 3600 ms, which is 1200 ms for each 120° keyframe segment.
 */
private const val ROTATE_DURATION = 3_600L

/**
 * Public so that AimTrianglesNode pulses with the same 1200 ms period.
 */
const val PULSE_DURATION = 1_200L

/**
 * The node grows by 7% at the peak of the pulse.
 */
private const val PULSE_SCALE_FACTOR = 1.07f

/**
 * A circle node that rotates and then pulses while it is active.
 */
class AimOuterCircleNode : Node() {

    private var aimAnimator: Animator? = null
    private val rotateDelayAnimationListener = RepeatDelayAnimationListener(0L)

    override fun onActivate() {
        startAnimation()
    }

    override fun onDeactivate() {
        stopAnimation()
    }

    private fun startAnimation() {
        val rotationAnimator = createRotationAnimator().apply {
            duration = ROTATE_DURATION
        }
        val scaleAnimator = createScaleAnimator().apply {
            duration = PULSE_DURATION
        }

        aimAnimator = AnimatorSet().apply {
            playSequentially(rotationAnimator, scaleAnimator)
            addPauseListener(rotateDelayAnimationListener)
            addListener(rotateDelayAnimationListener)
            start()
        }
    }

    private fun stopAnimation() {
        // When no animator is held, run is skipped; clearing the reference lets the next
        // activation start cleanly.
        aimAnimator?.run {
            cancel()
            aimAnimator = null
        }
    }

    private fun createRotationAnimator(): ObjectAnimator {
        return ObjectAnimator().apply {
            // 0° and -360° describe the same orientation, so two keyframes alone would not turn
            // the node; the steps of 120° give each segment an unambiguous shortest path.
            setObjectValues(
                Quaternion.axisAngle(Vector3(0f, 1f, 0f), 0f),
                Quaternion.axisAngle(Vector3(0f, 1f, 0f), -120f),
                Quaternion.axisAngle(Vector3(0f, 1f, 0f), -240f),
                Quaternion.axisAngle(Vector3(0f, 1f, 0f), -360f)
            )
            // ObjectAnimator drives this property through the node's setLocalRotation setter.
            propertyName = "localRotation"
            setEvaluator(QuaternionEvaluator())
            interpolator = LinearInterpolator()
            // Starting this animator cancels any other running ObjectAnimator on the same target
            // and property.
            setAutoCancel(true)
            target = this@AimOuterCircleNode
        }
    }

    private fun createScaleAnimator(): ObjectAnimator {
        return ObjectAnimator().apply {
            // The scale goes up and back to 1, so the node ends at its original size.
            setObjectValues(
                Vector3(1f, 1f, 1f),
                Vector3(PULSE_SCALE_FACTOR, PULSE_SCALE_FACTOR, PULSE_SCALE_FACTOR),
                Vector3(1f, 1f, 1f)
            )
            propertyName = "localScale"
            setEvaluator(Vector3Evaluator())
            interpolator = LinearInterpolator()
            setAutoCancel(true)
            target = this@AimOuterCircleNode
        }
    }
}
