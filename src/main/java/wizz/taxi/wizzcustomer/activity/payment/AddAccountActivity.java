/*
 * Screen for adding a payment account; its behaviour comes entirely from an AddAccountHelper built
 * in onCreate.
 */
package wizz.taxi.wizzcustomer.activity.payment;

import android.os.Bundle;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.ToolbarActivity;
import wizz.taxi.wizzcustomer.activity.helper.AddAccountHelper;

public class AddAccountActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_account);
        super.onCreate(savedInstanceState);
        initHelpers();
    }

    private void initHelpers() {
        // Not stored; constructed only for its setup on this activity.
        new AddAccountHelper(this);
    }

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.addAnAccount);
    }

    public void onNavigationToBack() {
        supportFinishAfterTransition();
    }
}
