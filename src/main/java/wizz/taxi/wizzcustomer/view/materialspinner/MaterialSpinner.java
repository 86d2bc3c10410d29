package wizz.taxi.wizzcustomer.view.materialspinner;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Drop-down spinner (the dial-code picker), done by jaredrummler's MaterialSpinner.
 */
public class MaterialSpinner extends com.jaredrummler.materialspinner.MaterialSpinner {

    public MaterialSpinner(Context context) {
        super(context);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
