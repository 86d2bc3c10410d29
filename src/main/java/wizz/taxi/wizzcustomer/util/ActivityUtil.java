/*
 * Starts an activity of a given class, copying every extra from an optional source intent and, on
 * API 21 and later, using a scene-transition animation.
 */
package wizz.taxi.wizzcustomer.util;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.io.Serializable;

class ActivityUtil {

    public static void loadActivity(Context context, Class activityClass, Intent sourceIntent){
        Intent intent = new Intent(context, activityClass);
        // A null source intent, or one without extras, starts the activity with no extras.
        if (sourceIntent != null){
            Bundle bundle = sourceIntent.getExtras();
            if (bundle  != null){
                for (String key : bundle.keySet()) {
                    intent.putExtra(key, (Serializable) bundle.get(key));
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later the context is cast to Activity, so callers there must pass an
            // Activity.
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation((Activity) context);
            context.startActivity(intent, options.toBundle());
        } else {
            context.startActivity(intent);
        }
    }

}
