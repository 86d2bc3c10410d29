/*
 * Hosts the favourites screen: it sets the layout, hands the screen's work to a FavouriteHelper,
 * and passes the data of a matching activity result to that helper. Leaving the screen reports
 * RESULT_OK to the caller.
 */
package wizz.taxi.wizzcustomer.activity.favourite;

import android.content.Intent;
import android.os.Bundle;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.ToolbarActivity;
import wizz.taxi.wizzcustomer.activity.helper.FavouriteHelper;

public class FavouriteActivity extends ToolbarActivity {

    private FavouriteHelper favouriteHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The helper is built only after the layout is set and the base onCreate has run.
        setContentView(R.layout.activity_favourite);
        super.onCreate(savedInstanceState);
        initHelpers();
    }

    private void initHelpers() {
        favouriteHelper = new FavouriteHelper(this);
    }

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.menu_favourites);
    }

    public void onNavigationToBack() {
        // No data Intent is attached, so the caller sees only the result code.
        setResult(RESULT_OK);
        supportFinishAfterTransition();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == RESULT_OK) {
            favouriteHelper.updateRecord(data);
        }
    }

}
