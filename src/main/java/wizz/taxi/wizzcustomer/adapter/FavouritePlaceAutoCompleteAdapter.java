/*
 * Turns typing in an EditText into address search requests and lists the replies as tappable
 * two-line rows. The watcher registered in the constructor clears the list below two characters
 * and otherwise calls getAutocomplete. That method sends the query only while the field has focus.
 * The progress bar shows when a request starts and hides on each reply, which is applied on the UI
 * thread. Tapping a row passes the list and position to the FavouritePlaceAutoCompleteInterface,
 * then empties the list.
 */
package wizz.taxi.wizzcustomer.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.api.calls.addresses.ServerCallAddresses;
import wizz.taxi.wizzcustomer.api.calls.addresses.ServerCallAutocomplete;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.util.SystemUtils;

/**
 * Address suggestions for the text in selectedSearchAddressView. context must be an Activity; a
 * MapsActivity also gives its current location.
 */
public class FavouritePlaceAutoCompleteAdapter extends RecyclerView.Adapter<FavouritePlaceAutoCompleteAdapter.PlaceViewHolder> {


    /**
     * Text of length 0 or 1 clears the suggestions; "ab" or longer is sent as a query.
     */
    private static final int MIN_CHARACTERS_FOR_AUTOCOMPLETE = 2;

    private final ProgressBar searchingBar;
    private final EditText selectedSearchAddressView;
    /**
     * Null until the first accepted reply, then the very list object that reply carried;
     * getItemCount counts null as 0 rows.
     */
    private ArrayList<Address> resultList;
    private final ServerCallAutocomplete serverCallAutocomplete = new ServerCallAutocomplete();
    private final Context context;
    private final FavouritePlaceAutoCompleteInterface placeAutoCompleteInterface;

    public FavouritePlaceAutoCompleteAdapter(Context context, ProgressBar searchingBar, EditText selectedSearchAddressView, FavouritePlaceAutoCompleteInterface placeAutoCompleteInterface) {
        this.context = context;
        this.searchingBar = searchingBar;
        this.placeAutoCompleteInterface = placeAutoCompleteInterface;
        this.selectedSearchAddressView = selectedSearchAddressView;
        // Registering the watcher here makes the adapter react to every edit from construction
        // onward.
        setupTextWatcher();
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.favourite_autocomplete_results_item, parent, false);
        return new PlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, final int position) {

        if (resultList != null) {
            if (resultList.get(position) != null) {
                final Address suggestedAddressBean = resultList.get(position);
                holder.addressLine1.setText(suggestedAddressBean.getAddressLine1());
                holder.addressLine2.setText(suggestedAddressBean.getAddressLine2());
                holder.parentLinearLayout.setOnClickListener(view -> {
                    // The callback runs before clear() and gets this same list object, so it must
                    // read the chosen address during the call; afterwards the list is empty.
                    placeAutoCompleteInterface.onPlaceClick(resultList, position);
                    resultList.clear();
                    notifyDataSetChanged();
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return (resultList != null ? resultList.size() : 0);
    }

    private void setupTextWatcher() {
        selectedSearchAddressView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs on text set in code; dropping below two characters, for example
                // deleting back to "a", empties any shown results.
                if (selectedSearchAddressView.getText().toString().length() < MIN_CHARACTERS_FOR_AUTOCOMPLETE) {
                    if (resultList != null) {
                        resultList.clear();
                    }
                    notifyDataSetChanged();
                } else {
                    getAutocomplete(selectedSearchAddressView);
                }
            }
        });
    }

    private void getAutocomplete(final EditText selectedSearchAddressView) {

        // Rechecks the length and requires focus, so text set while the field is unfocused starts
        // no request.
        if (selectedSearchAddressView.getText().length() >= MIN_CHARACTERS_FOR_AUTOCOMPLETE && selectedSearchAddressView.hasFocus()) {
            final String query = selectedSearchAddressView.getText().toString();
            // The location argument is the map's current location for a MapsActivity and null for
            // any other context.
            serverCallAutocomplete.sendAutocompleteRequest(
                    query,
                    context instanceof MapsActivity ? ((MapsActivity) context).getMapHelper().getCurrentLocation() : null, new ServerCallAddresses.OnPlaceSearchRequest() {

                        @Override
                        public void onStart() {
                            showSearchBar(true);
                        }

                        @Override
                        public void onFinish(final ArrayList<Address> locations) {
                            // The update is posted through the context cast to Activity, so a
                            // non-Activity context throws ClassCastException here.
                            SystemUtils.runOnUiThread((Activity) FavouritePlaceAutoCompleteAdapter.this.context, () -> {
                                // A reply replaces the whole list only while the text is still
                                // the one it was asked for; later text has its own request or
                                // was cleared.
                                if (query.equals(selectedSearchAddressView.getText().toString())) {
                                    resultList = locations;
                                    notifyDataSetChanged();
                                }
                                // The bar is hidden for every reply, including one whose results
                                // were discarded.
                                showSearchBar(false);
                            });
                        }
                    });
        }
    }

    private void showSearchBar(boolean enabled) {
        if (enabled) {
            searchingBar.setVisibility(View.VISIBLE);
        } else {
            searchingBar.setVisibility(View.GONE);
        }
    }


    /**
     * Receives the whole result list and the tapped index rather than the address alone.
     */
    public interface FavouritePlaceAutoCompleteInterface {
        void onPlaceClick(ArrayList<Address> resultList, int position);
    }

    class PlaceViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout parentLinearLayout;
        private final TextView addressLine1;
        private final TextView addressLine2;

        private PlaceViewHolder(View itemView) {
            super(itemView);
            parentLinearLayout = itemView.findViewById(R.id.ll_address_item);
            addressLine1 = itemView.findViewById(R.id.tv_first_line);
            addressLine2 = itemView.findViewById(R.id.tv_second_line);
        }
    }
}
