/*
 * Shows address suggestions for one search field in a RecyclerView, starting from the addresses
 * saved in the local SQL store. A text watcher on the field drives it: under two characters the
 * saved list is shown again. Otherwise saved addresses whose first line contains the query are
 * collected and an autocomplete request is sent, and the answer replaces the shown list with those
 * local matches followed by the server results. A tap hands the address to the listener and
 * empties the list, first looking the place up by id when it has a places id but zero coordinates.
 * The context must be a MapsActivity, since it is cast to Activity and to MapsActivity.
 */
package wizz.taxi.wizzcustomer.flowview.booking.adapter;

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
import wizz.taxi.wizzcustomer.api.calls.addresses.ServerCallPlaceSearchById;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.view.searchaddresses.CompleteSearchAddressView;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.progressdialog.PlaceIDProgressDialog;
import wizz.taxi.wizzcustomer.progressdialog.ProgressDialog;
import wizz.taxi.wizzcustomer.util.StringUtils;
import wizz.taxi.wizzcustomer.util.SystemUtils;

public class PlaceAutoCompleteAdapter extends RecyclerView.Adapter<PlaceAutoCompleteAdapter.PlaceViewHolder> {

    /**
     * Queries shorter than this show the saved addresses instead of searching: typing "m" shows
     * the saved list, while "ma" starts a search.
     */
    private static final int MIN_CHARACTERS_FOR_AUTOCOMPLETE = 2;

    final PlaceAutoCompleteInterface placeAutoCompleteInterface;
    private final CompleteSearchAddressView selectedSearchAddressView;
    private final ServerCallAutocomplete serverCallAutocomplete = new ServerCallAutocomplete();
    final Context context;
    private final ProgressBar searchingBar;
    /**
     * The list currently shown; it is replaced by a fresh list on each server answer and cleared
     * after a tap.
     */
    ArrayList<Address> resultList;
    /**
     * Saved addresses loaded once in the constructor; used both as the fallback list for short
     * queries and as the pool for local matching.
     */
    private final ArrayList<Address> addressArrayList;
    /**
     * Local matches for the latest query, held until the server answer arrives and then placed in
     * front of the server results.
     */
    private ArrayList<Address> locallySearchedList;
    // shown when a search returns no results
    private final TextView tvAddressNoResult;
    private final RecyclerView addressSearchRecyclerView;

    public PlaceAutoCompleteAdapter(Context context, ProgressBar progressBar, CompleteSearchAddressView completeSearchAddressView, PlaceAutoCompleteInterface placeAutoCompleteInterface, TextView tvAddressNoResult, RecyclerView addressSearchRecyclerView) {
        this.context = context;
        searchingBar = progressBar;
        this.placeAutoCompleteInterface = placeAutoCompleteInterface;
        selectedSearchAddressView = completeSearchAddressView;
        addressArrayList = MyApplication.getInstance().getAddressSQLHelper().getAllAddresses();
        resultList = new ArrayList<>();
        // Copies the saved addresses rather than sharing the list, so clearing resultList after a
        // tap leaves the saved addresses intact.
        resultList.addAll(addressArrayList);
        locallySearchedList = new ArrayList<>();
        // Registering the watcher does not run it, so the two views assigned below are set before
        // any text change reads them.
        setupTextWatcher();
        this.tvAddressNoResult = tvAddressNoResult;
        this.addressSearchRecyclerView = addressSearchRecyclerView;
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.autocomplete_results_item, parent, false);
        return new PlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, final int position) {
        if (resultList == null || resultList.get(position) == null) return;
        selectedSearchAddressView.getSearchAddressEditText().removeTextChangedListener(null);
        Address address = resultList.get(position);
        holder.addressLine1.setText(address.getAddressLine1());
        holder.addressLine2.setText(address.getAddressLine2());
        // The lambda captures the position at bind time, so the list may have changed by the time
        // of the tap; the size check below covers a list that has shrunk since.
        holder.parentLinearLayout.setOnClickListener(v -> {
            SystemUtils.hideKeyboard((Activity) context);

            // ignore clicks on positions that are no longer in the list
            if (resultList.size() <= position) {
                return;
            }

            // addresses with a places id but without coordinates are resolved by place id first
            if (!StringUtils.isNullOrEmpty(resultList.get(position).getPlacesId()) &&
                    resultList.get(position).getLatitude() == 0.0d &&
                    resultList.get(position).getLongitude() == 0.0d
            ) {
                // The lookup result is handled on the UI thread; only on success is the address
                // passed on and the list cleared, while on failure the list stays as it is.
                PlaceIDProgressDialog dialog = new PlaceIDProgressDialog((Activity) context);
                new ServerCallPlaceSearchById().getPlaceByPlaceId(resultList.get(position), new ProgressDialog.OnServerCallCompleted() {
                    @Override
                    public void onSuccess() {
                        ((Activity) context).runOnUiThread(() -> {
                            dialog.onSuccess();
                            placeAutoCompleteInterface.onPlaceClick(resultList.get(position));
                            resultList.clear();
                            notifyDataSetChanged();
                        });
                    }

                    @Override
                    public void onFailure() {
                        ((Activity) context).runOnUiThread(dialog::onFailure);
                    }
                });
            } else {
                // send callback to listener
                placeAutoCompleteInterface.onPlaceClick(resultList.get(position));
                // call clear on ArrayList
                resultList.clear();
                // notify change
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return resultList != null ? resultList.size() : 0;
    }

    private void setupTextWatcher() {
        TextWatcher textWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String searchText = selectedSearchAddressView.getSearchAddressEditText().getText().toString();
                // Any edit below the minimum, including deleting everything, restores the full
                // saved list.
                if (searchText.length() < MIN_CHARACTERS_FOR_AUTOCOMPLETE) {
                    // hide the no-result message when the field is empty
                    if (searchText.length() == 0) {
                        tvAddressNoResult.setVisibility(View.GONE);
                    }
                    if (resultList != null) {
                        resultList.clear();
                        resultList.addAll(addressArrayList);
                    }
                    notifyDataSetChanged();
                } else {
                    getAutocomplete(selectedSearchAddressView.getSearchAddressEditText());
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        selectedSearchAddressView.getSearchAddressEditText().addTextChangedListener(textWatcher);
    }

    private void getAutocomplete(EditText autocompleteEditText) {
        // Focus is required as well, so text set on the field while it is unfocused triggers the
        // watcher but starts no search.
        if (autocompleteEditText.getText().length() >= MIN_CHARACTERS_FOR_AUTOCOMPLETE && autocompleteEditText.hasFocus()) {

            // resultList is a list of its own, so this clear leaves the shown list as it is until
            // the answer arrives.
            if (locallySearchedList != null) {
                locallySearchedList.clear();
            } else {
                locallySearchedList = new ArrayList<>();
            }
            // check locally
            for (int i = 0; i < addressArrayList.size(); i++) {
                // Matching is a case-insensitive substring test on the first line: query "ma"
                // matches "Main Street" because "main street" contains "ma". The second test does
                // not depend on i, so when the booking's address of this field's type has a first
                // line equal to the query, every saved address is added.
                String autocompleteEditTextStr = autocompleteEditText.getText().toString();
                if (addressArrayList.get(i).getAddressLine1().toLowerCase().contains(autocompleteEditTextStr.toLowerCase())
                    || ((MyBooking.getInstance().getBooking().getAddresses().getAddress(selectedSearchAddressView.getAddressType(), 0) != null) &&
                        (MyBooking.getInstance().getBooking().getAddresses().getAddress(selectedSearchAddressView.getAddressType(), 0)
                                .getAddressLine1().equals(autocompleteEditTextStr)))) {

                    locallySearchedList.add(addressArrayList.get(i));
                }
            }
            // don't send autocomplete request if address is selected
            if (MyBooking.getInstance().getBooking().getAddresses().getAddress(selectedSearchAddressView.getAddressType(), 0) == null ||
                    !MyBooking.getInstance().getBooking().getAddresses().getAddress(selectedSearchAddressView.getAddressType(), 0)
                            .getAddressLine1().equals(autocompleteEditText.getText().toString())
            ) {
                callAutoCompleteRequest(autocompleteEditText);
            }
        }
    }

    private void callAutoCompleteRequest(EditText autocompleteEditText) {
        serverCallAutocomplete.sendAutocompleteRequest(autocompleteEditText.getText().toString(),
                ((MapsActivity) context).getMapHelper().getCurrentLocation(),
                new ServerCallAddresses.OnPlaceSearchRequest() {
                    @Override
                    public void onStart() {
                        showSearchBar(true);
                    }

                    @Override
                    public void onFinish(ArrayList<Address> addressArrayList) {
                        SystemUtils.runOnUiThread((Activity) context, () -> {
                            // Rechecks the field when the answer arrives, because it may have been
                            // shortened while the request was in flight; in that case the watcher
                            // has already restored the saved list, this answer is dropped, and the
                            // progress bar is still hidden.
                            if (selectedSearchAddressView.getSearchAddressEditText().getText().toString().length() >= MIN_CHARACTERS_FOR_AUTOCOMPLETE) {
                                // Local matches come first, followed by the server results,
                                // in a new list for each answer.
                                resultList = new ArrayList<>(locallySearchedList);
                                resultList.addAll(addressArrayList);
                                notifyDataSetChanged();
                                addressSearchRecyclerView.setAdapter(PlaceAutoCompleteAdapter.this);
                                // show the no-result message when nothing was found
                                if (resultList.size() == 0) {
                                    tvAddressNoResult.setVisibility(View.VISIBLE);
                                } else {
                                    tvAddressNoResult.setVisibility(View.GONE);
                                }
                            }
                            showSearchBar(false);
                        });
                    }
                });
    }

    /**
     * Toggles the progress bar between visible and gone; onStart shows it and every onFinish hides
     * it, whether or not the results are used.
     */
    private void showSearchBar(boolean isShowing) {
        searchingBar.setVisibility(isShowing ? View.VISIBLE : View.GONE);
    }

    /**
     * Receives the tapped address; the adapter clears its shown list right after this call
     * returns.
     */
    public interface PlaceAutoCompleteInterface {
        void onPlaceClick(Address address);
    }

    /**
     * Holds the row layout that takes the tap and the two text views for the address lines.
     */
    class PlaceViewHolder extends RecyclerView.ViewHolder {
        private final TextView addressLine1, addressLine2;
        private final LinearLayout parentLinearLayout;

        private PlaceViewHolder(View itemView) {
            super(itemView);
            parentLinearLayout = itemView.findViewById(R.id.ll_address_item);
            addressLine1 = itemView.findViewById(R.id.tv_first_line);
            addressLine2 = itemView.findViewById(R.id.tv_second_line);
        }
    }
}
