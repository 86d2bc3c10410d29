/*
 * Shows booking history in the same shape as the about screen. The layout is set before
 * ToolbarActivity's onCreate, BookingHistoryHelper is built on this activity, the title comes from
 * a string resource, and back finishes after the transition.
 */
package wizz.taxi.wizzcustomer.activity;

import android.os.Bundle;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.helper.BookingHistoryHelper;

public class BookingHistoryActivity extends ToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_booking_history);
        super.onCreate(savedInstanceState);
        initHelpers();
    }

    private void initHelpers() {
        new BookingHistoryHelper(this);
    }

    public void onNavigationToBack() {
        supportFinishAfterTransition();
    }

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.menu_booking_history);
    }

    /**
     * Adds nothing beyond the base class.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
