/*
 * Draws a rounded horizontal strip of five equal-width pointer cells that shows how strong a
 * declination is and which way it points. changeDeclinationLevel is the entry point. It stores the
 * new level and direction, and the decorator for that level configures each child. It then builds
 * a pulsing scale animation for every child the decorator marks as needing a pointer, staggered in
 * child order. The running set is kept in pointersAnimator so that a later change can cancel it.
 * Cancelling reaches ResetAnimationListener, which puts every child back to scale 1. The pill
 * background is rebuilt from the height whenever the size changes.
 */
package wizz.taxi.wizzcustomer.activity.artracking.views.declination_control

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import wizz.taxi.wizzcustomer.R
import wizz.taxi.wizzcustomer.activity.artracking.views.RepeatDelayAnimationListener
import wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.decorators.DeclinationDecoratorFactory

/**
 * Peak scale of a pulse: each pointer grows from its current scale to double, then reverses back.
 */
private const val DECLINATION_VIEW_SCALE = 2.0f
private const val POINTERS_COUNT = 5
/**
 * Extra start delay in milliseconds per successive pointer, e.g. the third animated pointer waits
 * 200 ms.
 */
private const val OFFSET_ARROWS_ANIMATION = 100
private const val REPEAT_DELAY_DURATION = 200L

class TargetDeclinationLayout : LinearLayout {

    /**
     * Last applied level and direction. Both start at ZERO, so a first call with ZERO and ZERO is
     * ignored.
     */
    private var declinationLevel = DeclinationLevel.ZERO

    private var direction = DeclinationDirection.ZERO

    /**
     * Pulse set currently in use; null until a change produces at least one pointer.
     */
    private var pointersAnimator: Animator? = null

    private val repeatDelayAnimListener = RepeatDelayAnimationListener(REPEAT_DELAY_DURATION)

    /**
     * Attached to every inner scale animator, so any cancelled pulse restores all children.
     */
    private val resetAnimListener = ResetAnimationListener()

    private val linearInterpolator = LinearInterpolator()

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        orientation = HORIZONTAL
        // Pulsing children grow to twice their size, so drawing past their own and the parent's
        // bounds must stay visible.
        clipChildren = false
        clipToPadding = false
        repeat(POINTERS_COUNT) {
            val declinationView = TargetDeclinationView(context)
            // Zero width with weight 1 splits the strip's width equally among the five cells.
            val params: LayoutParams = LayoutParams(
                    0,
                    LayoutParams.MATCH_PARENT,
                    1.0f
            )
            addView(declinationView, params)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The corner radius depends on height, so the drawable is recreated for each new size.
        background = createBackground(h)
    }

    fun changeDeclinationLevel(
        declinationLevel: DeclinationLevel,
        direction: DeclinationDirection
    ) {
        // An unchanged level and direction leave the current pulse running instead of restarting
        // it.
        if (this.declinationLevel == declinationLevel && this.direction == direction) return
        this.declinationLevel = declinationLevel
        this.direction = direction
        // Stops the old pulses before children are redecorated; the reset listener returns their
        // scale to 1.
        if (pointersAnimator?.isRunning == true) pointersAnimator?.cancel()
        val decorator = DeclinationDecoratorFactory.createDecorator(declinationLevel)
        val scaleAnimators: MutableList<Animator> = mutableListOf()
        // Counts only pointer children, so delays stay compact: if children 1 and 3 pulse, they
        // wait 0 and 100 ms.
        var index = 0
        repeat(childCount) {
            // The cast relies on init having added only TargetDeclinationView children.
            val child = getChildAt(it) as TargetDeclinationView
            decorator.decorateChild(it, childCount, child, direction)
            if (decorator.needPointer(it, childCount)) {
                scaleAnimators.add(createScaleAnimator(child, index * OFFSET_ARROWS_ANIMATION.toLong()))
                index++
            }
        }
        if (scaleAnimators.isEmpty()) return
        pointersAnimator = AnimatorSet().apply {
            // The set's duration is pushed down to every inner animator, so each pulse takes 500
            // ms up and 500 ms back, after its delay.
            duration = 500
            playTogether(scaleAnimators)
            // One listener instance is registered for both lifecycle and pause events of the whole
            // set.
            addListener(repeatDelayAnimListener)
            addPauseListener(repeatDelayAnimListener)
            start()
        }
    }

    /**
     * Builds one child's pulse: scaleX and scaleY run together with the same start delay, and one
     * reversed repeat returns them to where they began.
     */
    private fun createScaleAnimator(child: View, startDelay: Long): Animator {
        val scaleXAnimator = ObjectAnimator.ofFloat(child, "scaleX", DECLINATION_VIEW_SCALE).apply {
            repeatMode = ObjectAnimator.REVERSE
            interpolator = linearInterpolator
            this.startDelay = startDelay
            addListener(resetAnimListener)
            repeatCount = 1
        }
        val scaleYAnimator = ObjectAnimator.ofFloat(child, "scaleY", DECLINATION_VIEW_SCALE).apply {
            repeatMode = ObjectAnimator.REVERSE
            interpolator = linearInterpolator
            addListener(resetAnimListener)
            this.startDelay = startDelay
            repeatCount = 1
        }
        return AnimatorSet().apply {
            playTogether(scaleXAnimator, scaleYAnimator)
        }
    }

    private fun createBackground(height: Int): Drawable {
        // Half the height as every corner radius gives round ends; integer division makes height
        // 49 give radius 24.
        val radius: Float = (height / 2).toFloat()
        return GradientDrawable().apply {
            cornerRadii = floatArrayOf(
                radius, radius,
                radius, radius,
                radius, radius,
                radius, radius
            )
            shape = GradientDrawable.RECTANGLE
            setColor(ContextCompat.getColor(context, R.color.colorInfoControlsBackground))
        }
    }

    /**
     * Only cancellation needs handling, because a pulse that completes normally ends at its
     * starting scale thanks to the reverse repeat.
     */
    private inner class ResetAnimationListener : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
        }

        override fun onAnimationCancel(animation: Animator?) {
            resetChildViewsScale()
        }

        override fun onAnimationStart(animation: Animator?) {
        }

        /**
         * Resets every child, whichever animator was cancelled.
         */
        private fun resetChildViewsScale() {
            repeat(childCount) {
                val child = getChildAt(it) as TargetDeclinationView
                child.scaleX = 1f
                child.scaleY = 1f
            }
        }
    }
}
