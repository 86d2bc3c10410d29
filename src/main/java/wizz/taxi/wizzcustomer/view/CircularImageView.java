/*
 * Round profile-picture view that adds nothing to the library's CircleImageView; both constructors
 * only hand their arguments to it.
 */
package wizz.taxi.wizzcustomer.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round profile picture, drawn by de.hdodenhof's CircleImageView.
 */
public class CircularImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
