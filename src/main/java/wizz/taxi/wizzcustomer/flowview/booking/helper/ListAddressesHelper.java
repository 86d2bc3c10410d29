/*
 * Manages the drop-down list of address search suggestions. The constructor binds the container,
 * the RecyclerView and the empty-result text, and makes any touch on the list hide the keyboard.
 * updateAdapter builds a new PlaceAutoCompleteAdapter for each pair of search view and callback,
 * passing it the empty-result text and the list itself. showList and hideList animate the
 * container through DropDownAnimationsUtils. dispose nulls the views, so it must be the last call.
 */
package wizz.taxi.wizzcustomer.flowview.booking.helper;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;
import wizz.taxi.wizzcustomer.flowview.booking.adapter.PlaceAutoCompleteAdapter;
import wizz.taxi.wizzcustomer.flowview.booking.view.searchaddresses.CompleteSearchAddressView;
import wizz.taxi.wizzcustomer.util.SystemUtils;
import wizz.taxi.wizzcustomer.util.animation.DropDownAnimationsUtils;

public class ListAddressesHelper extends ActivityHelper {

    /**
     * The view that showList and hideList animate.
     */
    private FrameLayout addressView;
    private RecyclerView addressSearchRecyclerView;
    private TextView tvAddressNoResult;
    private EditText currentEditText;

    public ListAddressesHelper(Activity activity) {
        super(activity);

        setUpAddressSearchListView();
    }

    @Override
    public void dispose() {
        addressSearchRecyclerView = null;
        addressView = null;
        tvAddressNoResult = null;
    }

    /**
     * Each call replaces the previous adapter with a new one, so any state held by the old adapter
     * is dropped.
     */
    public void updateAdapter(CompleteSearchAddressView completeSearchAddressView, PlaceAutoCompleteAdapter.PlaceAutoCompleteInterface placeAutoCompleteInterface) {
        // Add search results to the list
        PlaceAutoCompleteAdapter adapter = getPlaceAutoCompleteAdapter(completeSearchAddressView, placeAutoCompleteInterface);
        addressSearchRecyclerView.setAdapter(adapter);
    }

    public void showList(Activity activity) {
        // Expands even when the container is already visible; only hideList checks visibility
        // first.
        DropDownAnimationsUtils.dropUpExpand(activity, addressView);
    }

    public void hideList(Activity activity) {
        // Collapsing only from VISIBLE keeps the collapse animation from running on a container
        // that is already hidden.
        if ((addressView.getVisibility() == View.VISIBLE))
            DropDownAnimationsUtils.dropUpCollapse(activity, addressView);
    }

    /**
     * Set up the list view and add listener
     */
    private void setUpAddressSearchListView() {

        //region ListAddresses Setup
        // Setup drop down visibility
        addressView = findViewById(R.id.addressView);

        // Setup RecyclerView for address auto complete
        addressSearchRecyclerView = findViewById(R.id.list_search_autocomplete);

        tvAddressNoResult = findViewById(R.id.tvAddressNoResult);

        // Setup keyboard hide listener
        addressSearchRecyclerView.setOnTouchListener((View v, MotionEvent event) -> {
            // Returning false leaves the touch unconsumed, so the list still scrolls and its rows
            // still receive clicks.
            SystemUtils.hideKeyboard(getActivity(), addressSearchRecyclerView);
            return false;
        });

        addressSearchRecyclerView.setHasFixedSize(true);

        // Setup linear layout manager
        addressSearchRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Setup divider
        addressSearchRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        //endregion
    }

    /**
     * Creates the adapter where the user chooses their address
     *
     * @return a new PlaceAutoCompleteAdapter instance
     */
    private PlaceAutoCompleteAdapter getPlaceAutoCompleteAdapter(CompleteSearchAddressView completeSearchAddressView, PlaceAutoCompleteAdapter.PlaceAutoCompleteInterface placeAutoCompleteInterface) {

        // The ProgressBar is created here and this class adds it to no layout. The adapter also
        // receives the empty-result text and the list it is attached to.
        return new PlaceAutoCompleteAdapter(getActivity(), new ProgressBar(getActivity()), completeSearchAddressView, placeAutoCompleteInterface, tvAddressNoResult, addressSearchRecyclerView);
    }

}
