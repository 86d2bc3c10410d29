/*
 * Manages a drop-down list of address search suggestions for the rounded search view. The
 * constructor binds the container and the RecyclerView and gives the list a vertical linear layout
 * with dividers. updateAdapter then attaches a new PlaceAutoCompleteRoundedAdapter for the given
 * search view and callback. showList and hideList animate the container with
 * DropDownAnimationsUtils, and dispose nulls both views, so no call may follow it.
 */
package wizz.taxi.wizzcustomer.flowview.booking.helper;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;
import wizz.taxi.wizzcustomer.flowview.booking.adapter.PlaceAutoCompleteRoundedAdapter;
import wizz.taxi.wizzcustomer.flowview.booking.view.searchaddresses.CompleteSearchRoundedAddressView;
import wizz.taxi.wizzcustomer.util.animation.DropDownAnimationsUtils;

public class ListAddressesRoundedHelper extends ActivityHelper {

    private FrameLayout addressView;
    private RecyclerView addressSearchRecyclerView;

    public ListAddressesRoundedHelper(Activity activity) {
        super(activity);

        setUpAddressSearchListView();
    }

    @Override
    public void dispose() {
        addressSearchRecyclerView = null;
        addressView = null;
    }

    public void updateAdapter(CompleteSearchRoundedAddressView completeSearchAddressView, PlaceAutoCompleteRoundedAdapter.PlaceAutoCompleteInterface placeAutoCompleteInterface) {
        // Add search results to the list
        PlaceAutoCompleteRoundedAdapter adapter = getPlaceAutoCompleteAdapter(completeSearchAddressView, placeAutoCompleteInterface);
        // Each call swaps in a fresh adapter, and nothing from the previous one carries over.
        addressSearchRecyclerView.setAdapter(adapter);
    }

    public void showList(Activity activity) {
        // Runs the expand animation whatever the current visibility is.
        DropDownAnimationsUtils.dropUpExpand(activity, addressView);
    }

    public void hideList(Activity activity) {
        // Collapses only from VISIBLE, so a hidden container is not animated again.
        if ((addressView.getVisibility() == View.VISIBLE))
            DropDownAnimationsUtils.dropUpCollapse(activity, addressView);
    }

    /**
     * Set up the list view
     */
    private void setUpAddressSearchListView() {

        //region ListAddresses Setup
        // Setup drop down visibility
        addressView = findViewById(R.id.addressView);

        // Setup RecyclerView for address auto complete
        addressSearchRecyclerView = findViewById(R.id.list_search_autocomplete);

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
     * @return a new PlaceAutoCompleteRoundedAdapter instance
     */
    private PlaceAutoCompleteRoundedAdapter getPlaceAutoCompleteAdapter(CompleteSearchRoundedAddressView completeSearchAddressView, PlaceAutoCompleteRoundedAdapter.PlaceAutoCompleteInterface placeAutoCompleteInterface) {

        // The adapter receives a ProgressBar created here, which this class adds to no layout, and
        // it is given no empty-result view.
        return new PlaceAutoCompleteRoundedAdapter(getActivity(), new ProgressBar(getActivity()), completeSearchAddressView, placeAutoCompleteInterface);
    }

}
