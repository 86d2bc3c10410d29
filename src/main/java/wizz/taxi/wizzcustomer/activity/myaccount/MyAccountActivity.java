/*
 * Shows the user's account screen, whose content is driven by a MyAccountHelper that is rebuilt
 * and refreshed each time the activity resumes. The activity itself only handles navigation back
 * and on to MyAccountEditActivity.
 */
package wizz.taxi.wizzcustomer.activity.myaccount;

import android.content.Intent;
import android.os.Bundle;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.ToolbarActivity;
import wizz.taxi.wizzcustomer.activity.helper.MyAccountHelper;

public class MyAccountActivity extends ToolbarActivity {

    private MyAccountHelper myAccountHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the base class's onCreate already runs
        // against this content view.
        setContentView(R.layout.activity_my_account);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh helper is built on every resume, so the adapter is refreshed whenever the screen
        // returns to the foreground.
        myAccountHelper = new MyAccountHelper(this);
        myAccountHelper.updateAdapter();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the helper held in the field, which is the one created by the latest onResume.
        myAccountHelper.dispose();
        myAccountHelper = null;
        super.onDestroy();
    }

    public void onNavigationToBack(){
        supportFinishAfterTransition();
    }

    public void onNavigateToMyAccountEdit(){

        startActivity(new Intent(this, MyAccountEditActivity.class));
    }

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.menu_my_profile);
    }
}
