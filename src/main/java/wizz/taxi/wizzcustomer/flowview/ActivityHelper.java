/*
 * Base for helpers tied to one Activity: subclasses reach the activity and look up its views by
 * id, and they implement the IDisposableObject contract for teardown.
 */
package wizz.taxi.wizzcustomer.flowview;

import android.app.Activity;
import android.view.View;

import wizz.taxi.wizzcustomer.flowview.interfaces.IDisposableObject;

public abstract class ActivityHelper implements IDisposableObject {

    private final Activity activity;

    protected ActivityHelper(Activity activity) {
        this.activity = activity;

    }

    protected Activity getActivity(){
        return activity;
    }

    protected <T extends View> T findViewById(int id){
        return getActivity().findViewById(id);
    }

}
