package wizz.taxi.wizzcustomer.util.animation;

import android.content.Context;
import android.view.View;

import wizz.taxi.wizzcustomer.view.loadingbutton.customViews.CircularProgressButton;

/**
 * Slides the book-now button up into view or down out of it.
 */
public class SlideAnimationUtils {

    private static final long DURATION_MS = 250;
    private static final int SLIDE_DP = 80;

    /**
     * Shows the button sliding up when show is true; otherwise slides it down and makes it GONE.
     */
    public static void showBookNowButton(Context context, CircularProgressButton bookNowButton, boolean show) {
        float distance = SLIDE_DP * context.getResources().getDisplayMetrics().density;
        bookNowButton.animate().cancel();
        if (show) {
            bookNowButton.setTranslationY(distance);
            bookNowButton.setVisibility(View.VISIBLE);
            bookNowButton.animate().translationY(0).setDuration(DURATION_MS);
        } else {
            bookNowButton.animate().translationY(distance).setDuration(DURATION_MS)
                    .withEndAction(() -> {
                        bookNowButton.setVisibility(View.GONE);
                        bookNowButton.setTranslationY(0);
                    });
        }
    }
}
