package wizz.taxi.wizzcustomer.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image view (the app icon in dialogs), drawn by de.hdodenhof's CircleImageView.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
