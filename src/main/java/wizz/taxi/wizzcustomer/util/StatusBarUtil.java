package wizz.taxi.wizzcustomer.util;

import android.app.Activity;
import android.view.View;

public class StatusBarUtil {

    /**
     * Dark status bar icons when lightStatusBar is true, light ones otherwise.
     */
    public static void setStatusBar(Activity activity, boolean lightStatusBar) {
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
