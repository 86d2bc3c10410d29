package wizz.taxi.wizzcustomer.util.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Grows a panel open from nothing, or shrinks it shut, by animating its height. A new animation on
 * a view replaces the one still running on it; the view's own layout height is put back at the end.
 */
public class DropDownAnimationsUtils {

    private static final long DURATION_MS = 250;
    private static final Map<View, Animator> running = new WeakHashMap<>();
    private static final Map<View, Integer> layoutHeights = new WeakHashMap<>();

    /**
     * Makes the view VISIBLE and grows it from 0 to its full height.
     */
    public static void dropUpExpand(Activity activity, View view) {
        int layoutHeight = stopAndGetLayoutHeight(view);
        View parent = (View) view.getParent();
        int width = parent != null && parent.getWidth() > 0 ? parent.getWidth()
                : activity.getWindow().getDecorView().getWidth();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        animateHeight(view, 0, layoutHeight > 0 ? layoutHeight : view.getMeasuredHeight(), View.VISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Shrinks the view to 0 height, then makes it GONE.
     */
    public static void dropUpCollapse(Activity activity, View view) {
        stopAndGetLayoutHeight(view);
        animateHeight(view, view.getHeight(), 0, View.GONE);
    }

    private static int stopAndGetLayoutHeight(View view) {
        Animator animator = running.remove(view);
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        Integer height = layoutHeights.get(view);
        if (height == null) {
            height = view.getLayoutParams().height;
            layoutHeights.put(view, height);
        }
        return height;
    }

    private static void animateHeight(View view, int from, int to, int endVisibility) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> {
            params.height = Math.max(1, (int) animation.getAnimatedValue());
            view.requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running.remove(view);
                view.setVisibility(endVisibility);
                params.height = layoutHeights.remove(view);
                view.requestLayout();
            }
        });
        params.height = Math.max(1, from);
        running.put(view, animator);
        animator.start();
    }
}
