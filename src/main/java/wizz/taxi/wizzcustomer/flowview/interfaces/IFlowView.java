/*
 * Declares a flow view lifecycle: create with an Activity, build its root ViewGroup and integer
 * type, move next or previous, then destroy.
 */
package wizz.taxi.wizzcustomer.flowview.interfaces;

import android.app.Activity;
import android.view.ViewGroup;

public interface IFlowView {

    void onCreate(Activity activity);

    ViewGroup getMainFlowView();

    void onCreateView();

    ViewGroup createMainFlowView();

    int createFlowViewType();

    void nextFlowView();

    void previousFlowView();

    void onDestroyView();

    void onDestroy();
}
