package wizz.taxi.wizzcustomer.map;

import android.content.Context;

/**
 * Renders a marker's content view into a bitmap, done by android-maps-utils' IconGenerator.
 */
public class IconGenerator extends com.google.maps.android.ui.IconGenerator {

    public IconGenerator(Context context) {
        super(context);
    }
}
