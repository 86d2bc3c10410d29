/*
 * Shows the about screen. It sets the layout before ToolbarActivity's onCreate runs, then builds
 * AboutHelper on this activity, and back navigation finishes after the transition.
 */
package wizz.taxi.wizzcustomer.activity;

import android.os.Bundle;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.helper.AboutHelper;

public class AboutActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        super.onCreate(savedInstanceState);
        initHelpers();
    }

    private void initHelpers() {
        new AboutHelper(this);
    }

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.menu_about);
    }

    public void onNavigationToBack() {
        supportFinishAfterTransition();
    }

}
