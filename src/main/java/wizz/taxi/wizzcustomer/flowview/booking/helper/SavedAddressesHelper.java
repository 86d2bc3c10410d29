package wizz.taxi.wizzcustomer.flowview.booking.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.util.StringUtils;

/**
 * Handles address list
 */
public class SavedAddressesHelper extends ActivityHelper {

    private RecyclerView addressRecyclerView;

    /**
     * The callback is passed on to the adapter only and is not stored in this helper.
     */
    public SavedAddressesHelper(final Activity activity, final OnAddressClicked onAddressClicked) {
        super(activity);

        setupRecyclerView(onAddressClicked);
    }

    private void setupRecyclerView(final OnAddressClicked onAddressClicked) {
        // Address list
        addressRecyclerView = findViewById(R.id.rv_addressChooser);
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        addressRecyclerView.setHasFixedSize(true);

        // The adapter keeps the list returned by the store, and no method here reloads it.
        MyAdapter adapter = new MyAdapter(MyApplication.getInstance().getAddressSQLHelper().getAllAddresses(), onAddressClicked);
        addressRecyclerView.setAdapter(adapter);
    }

    /**
     * Hides the bottom address location
     */
    public void hideRecycleview() {
        // An INVISIBLE strip is left unchanged.
        if (addressRecyclerView.getVisibility() == View.VISIBLE) {
            addressRecyclerView.setVisibility(View.GONE);
        }
    }

    public interface OnAddressClicked {
        /**
         * Callback for when an address has been clicked
         *
         * @param address the address data that was clicked
         */
        void onAddressClicked(final Address address);
    }

    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private final int[] addressDrawableArray = new int[]{
                R.drawable.graphic_fav_green,
                R.drawable.graphic_fav_red,
                R.drawable.graphic_fav_blue,
        };

        /**
         * Read on every bind and count, so any change to it has to be followed by notifying the
         * adapter.
         */
        private final ArrayList<Address> addresses;
        private final OnAddressClicked onClickListener;

        MyAdapter(final ArrayList<Address> addresses, final OnAddressClicked onClickListener) {
            this.addresses = addresses;
            this.onClickListener = onClickListener;
        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Setup view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_address, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Set alias (home, work, etc)
            // If the alias doesn't exist, substitute it with address line 1
            final String aliasOrAddressLine1 = !StringUtils.isNullOrEmpty(addresses.get(position).getAlias()) ? addresses.get(position).getAlias() :
                    addresses.get(position).getAddressLine1();

            holder.addressAlias.setText(aliasOrAddressLine1);

            // Set address
            holder.addressMain.setText(addresses.get(position).getAddressLine2());

            // Cycles 0, 1, 2, so position 5 gives 2, the third drawable. The click listener below
            // looks the item up by the position captured at bind time.
            int positionIndex = position % 3;

            // Set background
            holder.mainView.setBackgroundResource(addressDrawableArray[positionIndex]);

            // Setup cell click listener
            holder.mainView.setOnClickListener(view -> onClickListener.onAddressClicked(addresses.get(position)));
        }

        @Override
        public int getItemCount() {
            return addresses.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            final TextView addressAlias;
            final TextView addressMain;

            // Used to change the cell background
            private final View mainView;

            MyViewHolder(final View view) {
                super(view);

                mainView = view;
                addressAlias = view.findViewById(R.id.addressAlias);
                addressMain = view.findViewById(R.id.addressMain);
            }

        }
    }

    /**
     * Returns the raw View visibility constant of the strip.
     */
    public int getBottamAddressRecyclerViewVisibility() {
        return addressRecyclerView.getVisibility();
    }

    public void visibleRecycleview() {
        // Only GONE is switched to VISIBLE; INVISIBLE stays as it is.
        if (addressRecyclerView.getVisibility() == View.GONE) {
            addressRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dispose() {
        // After this addressRecyclerView is null, so no other method of this helper may be called.
        addressRecyclerView.clearAnimation();
        addressRecyclerView = null;
    }
}
