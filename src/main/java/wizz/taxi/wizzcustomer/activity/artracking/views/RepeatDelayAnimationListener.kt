package wizz.taxi.wizzcustomer.activity.artracking.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper

private const val FRAME_INTERVAL_MS = 16L

/**
 * Starts an animation again repeatDelay ms (at least one frame) after it ends, until it is
 * cancelled; not while animators are off (duration scale 0), when each run would end at once.
 * One instance loops one animation at a time: starting another drops a pending restart.
 */
class RepeatDelayAnimationListener(repeatDelay: Long) :
    Animator.AnimatorListener, Animator.AnimatorPauseListener {
    private val handler = Handler(Looper.getMainLooper())
    private val restartDelay = maxOf(repeatDelay, FRAME_INTERVAL_MS)
    private var cancelled = false

    override fun onAnimationStart(animation: Animator) {
        cancelled = false
        handler.removeCallbacksAndMessages(null)
    }

    override fun onAnimationEnd(animation: Animator) {
        if (!cancelled && ValueAnimator.areAnimatorsEnabled()) handler.postDelayed({ animation.start() }, restartDelay)
    }

    override fun onAnimationCancel(animation: Animator) {
        cancelled = true
        handler.removeCallbacksAndMessages(null)
    }

    override fun onAnimationRepeat(animation: Animator) {}

    override fun onAnimationPause(animation: Animator) {}

    override fun onAnimationResume(animation: Animator) {}
}
