/*
 * Shows server autocomplete suggestions for one rounded search field in a RecyclerView, without
 * any saved addresses. A text watcher on the field clears the list below two characters and
 * otherwise sends an autocomplete request with the map's current location. The response list then
 * becomes the shown list as it is. A tap passes the whole list and the tapped position to the
 * listener and then empties the list. The context must be a MapsActivity, as it is cast to one to
 * read the location.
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
import wizz.taxi.wizzcustomer.flowview.booking.view.searchaddresses.CompleteSearchRoundedAddressView;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.util.SystemUtils;

public class PlaceAutoCompleteRoundedAdapter extends RecyclerView.Adapter<PlaceAutoCompleteRoundedAdapter.PlaceViewHolder> {

    private static final int MIN_CHARACTERS_FOR_AUTOCOMPLETE = 2;

    private  final PlaceAutoCompleteInterface placeAutoCompleteInterface;
    private final CompleteSearchRoundedAddressView completeSearchRoundedAddressView;

    private final Context context;
    private final ProgressBar searchingBar;
    /**
     * Null until the first response arrives, which getItemCount reports as zero rows; after that
     * it is the very list object the server call handed back.
     */
    private ArrayList<Address> resultList;
    private final ServerCallAutocomplete serverCallAutocomplete = new ServerCallAutocomplete();

    public PlaceAutoCompleteRoundedAdapter(Context context, ProgressBar searchingBar, CompleteSearchRoundedAddressView completeSearchRoundedAddressView, PlaceAutoCompleteInterface placeAutoCompleteInterface) {
        this.context = context;
        this.searchingBar = searchingBar;
        this.placeAutoCompleteInterface = placeAutoCompleteInterface;
        this.completeSearchRoundedAddressView = completeSearchRoundedAddressView;
        // Registering the watcher does not run it; searches start only once the field's text
        // changes.
        setupTextWatcher();
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.autocomplete_results_item, parent, false);
        return new PlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder holder, final int position) {
        if (resultList == null || resultList.get(position) == null) return;

        Address address = resultList.get(position);
        holder.addressLine1.setText(address.getAddressLine1());
        holder.addressLine2.setText(address.getAddressLine2());
        // The listener receives the same list object that is cleared on the next line, so it must
        // read the entry it needs during the call rather than keep the list.
        holder.parentLinearLayout.setOnClickListener(v -> {
            // send callback to listener
            placeAutoCompleteInterface.onPlaceClick(resultList, position);
            // call clear on ArrayList
            resultList.clear();
            // notify change
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return resultList != null ? resultList.size() : 0;
    }

    private void setupTextWatcher() {
        EditText autocompleteEditText = completeSearchRoundedAddressView.getSearchAddressEditText();
        TextWatcher textWatcher = new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Below the minimum length the list is emptied rather than refilled, so a single
                // character or an empty field shows no rows.
                if (autocompleteEditText.getText().toString().length() < MIN_CHARACTERS_FOR_AUTOCOMPLETE) {
                    if (resultList != null) {
                        resultList.clear();
                    }
                    notifyDataSetChanged();
                } else {
                    getAutocomplete(autocompleteEditText);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        autocompleteEditText.addTextChangedListener(textWatcher);
    }

    private void getAutocomplete(EditText autocompleteEditText) {
        // Focus is required too, so text written into an unfocused field does not send a request.
        if (autocompleteEditText.getText().length() >= MIN_CHARACTERS_FOR_AUTOCOMPLETE && autocompleteEditText.hasFocus()) {
            serverCallAutocomplete.sendAutocompleteRequest(autocompleteEditText.getText().toString(),
                    ((MapsActivity) context).getMapHelper().getCurrentLocation(),
                    new ServerCallAddresses.OnPlaceSearchRequest() {
                        @Override
                        public void onStart() {
                            showSearchBar(true);
                        }

                        @Override
                        public void onFinish(ArrayList<Address> addressArrayList) {
                            // The response is shown only if the field still holds a query of
                            // the minimum length when it arrives.
                            SystemUtils.runOnUiThread((Activity) context, () -> {
                                if (autocompleteEditText.getText().length() >= MIN_CHARACTERS_FOR_AUTOCOMPLETE) {
                                    // Uses the response list without copying it, so a later tap's
                                    // clear empties that same list object.
                                    resultList = addressArrayList;
                                    notifyDataSetChanged();
                                }
                                // The bar is hidden even when the answer is dropped because the
                                // query became too short while waiting.
                                showSearchBar(false);
                            });
                        }
                    });
        }
    }

    /**
     * Shown by onStart and hidden by every onFinish.
     */
    private void showSearchBar(boolean isShowing) {
        searchingBar.setVisibility(isShowing ? View.VISIBLE : View.GONE);
    }

    /**
     * Gets the full result list and the tapped index; that list is cleared right after the call
     * returns.
     */
    public interface PlaceAutoCompleteInterface {
        void onPlaceClick(ArrayList<Address> resultList, int position);
    }

    /**
     * Holds the row layout that takes the tap and the two text views for the address lines.
     */
    class PlaceViewHolder extends RecyclerView.ViewHolder {
        private final TextView addressLine1,addressLine2;
        private final LinearLayout parentLinearLayout;

        private PlaceViewHolder(View itemView) {
            super(itemView);
            parentLinearLayout = itemView.findViewById(R.id.ll_address_item);
            addressLine1 = itemView.findViewById(R.id.tv_first_line);
            addressLine2 = itemView.findViewById(R.id.tv_second_line);
        }
    }
}
