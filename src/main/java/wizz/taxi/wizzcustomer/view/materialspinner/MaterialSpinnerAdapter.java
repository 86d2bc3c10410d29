package wizz.taxi.wizzcustomer.view.materialspinner;

import android.content.Context;

import java.util.List;

/**
 * Item list of a {@link MaterialSpinner}, done by jaredrummler's MaterialSpinnerAdapter (which leaves
 * the selected item out of the drop-down list).
 */
public class MaterialSpinnerAdapter<T> extends com.jaredrummler.materialspinner.MaterialSpinnerAdapter<T> {

    public MaterialSpinnerAdapter(Context context, List<T> items) {
        super(context, items);
    }
}
