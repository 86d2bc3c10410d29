/*
 * Static helpers for activities: posting work to the UI thread, converting dp to pixels, showing
 * and hiding the soft keyboard, and building a device id from build fields.
 */
package wizz.taxi.wizzcustomer.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SystemUtils {

    /**
     * Runs on the activity's UI thread; does nothing without an activity.
     */
    public static void runOnUiThread(Activity activity, Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    public static int convertDpToPixels(Context context, float dp) {
        // Multiplies by display density and rounds, e.g. 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view's window token is used, so hiding still reaches the
        // window.
        hideKeyboard(activity, view != null ? view : activity.getWindow().getDecorView());
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // Needs a focused view, so call it after the target view has taken focus, or nothing is
        // shown.
        if (imm != null && view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * A device id made from the device's build fields, the same on every call on one device.
     */
    public static String getUniquePsuedoID() {
        // Only build constants are used, so two devices of the same model and firmware build get
        // the same id.
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.MANUFACTURER + Build.MODEL
                + Build.PRODUCT + Build.HARDWARE + Build.FINGERPRINT;
        // nameUUIDFromBytes yields a name-based (MD5, version 3) UUID, which is the same for equal
        // input.
        return UUID.nameUUIDFromBytes(fields.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
