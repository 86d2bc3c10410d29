/*
 * Hosts the screen for adding or editing an account profile, with the work delegated to a
 * MyAccountEditHelper created once in onCreate. The toolbar text depends on whether a
 * "userProfile" extra came with the launching intent. Activity results are passed on to the helper
 * for as long as it exists.
 */
package wizz.taxi.wizzcustomer.activity.myaccount;

import android.content.Intent;
import android.os.Bundle;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.ToolbarActivity;
import wizz.taxi.wizzcustomer.activity.helper.MyAccountEditHelper;
import wizz.taxi.wizzcustomer.util.StatusBarUtil;

public class MyAccountEditActivity extends ToolbarActivity {

    private MyAccountEditHelper myAccountEditHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_account_edit);
        super.onCreate(savedInstanceState);

        // The helper is created after super.onCreate, so the layout and base toolbar are already
        // in place when it looks up its views.
        initHelpers();

        // If the intent carries a "userProfile" extra, the header reads as an edit; without it,
        // the header reads as an add.
        if (getIntent().hasExtra("userProfile")) {
            updateToolbar(getResources().getString(R.string.account_header_edit));
        } else {
            updateToolbar(getResources().getString(R.string.account_header_add));
        }
    }

    private void initHelpers() {
        StatusBarUtil.setStatusBar(this, false);
        myAccountEditHelper = new MyAccountEditHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void onClickPersonal() {

    }

    public void onClickCorporate() {

    }

    public void onNavigationToBack() {
        supportFinishAfterTransition();
    }

    @Override
    protected void onDestroy() {
        myAccountEditHelper.dispose();
        myAccountEditHelper = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The helper is null once onDestroy has run, so a result that arrives after that is
        // ignored rather than dereferenced.
        if (myAccountEditHelper != null) {
            myAccountEditHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getToolbarTitle() {
        // Returns null because the title is set directly through updateToolbar in onCreate
        // instead.
        return null;
    }
}
