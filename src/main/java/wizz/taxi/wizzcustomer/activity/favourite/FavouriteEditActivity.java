/*
 * Hosts the favourite edit screen, gives its work to a FavouriteEditHelper, and passes that helper
 * the data from a result with request code 102 and RESULT_OK; other results are ignored.
 */
package wizz.taxi.wizzcustomer.activity.favourite;

import android.content.Intent;
import android.os.Bundle;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.ToolbarActivity;
import wizz.taxi.wizzcustomer.activity.helper.FavouriteEditHelper;

public class FavouriteEditActivity extends ToolbarActivity {

    private FavouriteEditHelper favouriteEditHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_favourite_edit);
        super.onCreate(savedInstanceState);
        initHelpers();
    }

    private void initHelpers() {
        favouriteEditHelper = new FavouriteEditHelper(this);
    }

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.menu_favourites);
    }

    public void onNavigationToBack() {
        // No result is set here, so unless something else on this screen has set one, the caller
        // receives RESULT_CANCELED.
        supportFinishAfterTransition();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 102 && resultCode == RESULT_OK) {
            favouriteEditHelper.updateRecord(data);
        }
    }

}
