package wizz.taxi.wizzcustomer.util.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Fades views in and out. A new fade on a view replaces the one still running on it, whose end
 * action is then dropped.
 */
public class AlphaAnimationUtils {

    private static final long DURATION_MS = 300;
    private static final Map<View, Animator> running = new WeakHashMap<>();

    /**
     * Makes the view VISIBLE and fades it in from transparent.
     */
    public static void fadeIn(View view) {
        fadeIn(view, null);
    }

    public static void fadeIn(View view, Runnable onEnd) {
        boolean wasRunning = cancel(view);
        view.setVisibility(View.VISIBLE);
        if (!wasRunning) {
            view.setAlpha(0f);
        }
        start(view, 1f, onEnd);
    }

    /**
     * Fades the view out; a view still VISIBLE at the end becomes INVISIBLE, at full alpha again.
     */
    public static void fadeOut(View view) {
        fadeOut(view, null);
    }

    public static void fadeOut(View view, Runnable onEnd) {
        cancel(view);
        start(view, 0f, onEnd);
    }

    private static boolean cancel(View view) {
        Animator animator = running.remove(view);
        if (animator == null) {
            return false;
        }
        animator.removeAllListeners();
        animator.cancel();
        return true;
    }

    private static void start(View view, float alpha, Runnable onEnd) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, alpha).setDuration(DURATION_MS);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(view);
                if (alpha == 0f) {
                    if (view.getVisibility() == View.VISIBLE) {
                        view.setVisibility(View.INVISIBLE);
                    }
                    view.setAlpha(1f);
                }
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        running.put(view, animator);
        animator.start();
    }
}
