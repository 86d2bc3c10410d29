/*
 * Shows a horizontal strip of address cells on the booking screen and reports which cell the user
 * taps. The constructor binds the strip and gives it an empty adapter. displayBottomAddressList
 * then asks getBookingAddress to merge past trip destinations from the nearest address with saved
 * addresses, and passes the result to the one adapter it keeps reusing. Each cell's tap goes
 * straight to the OnAddressClicked callback given to the constructor. The visibility methods
 * switch only between VISIBLE and GONE, and dispose drops the view, so no other method may be
 * called after it.
 */
package wizz.taxi.wizzcustomer.flowview.booking.helper;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.sql.AddressSQLHelper;
import wizz.taxi.wizzcustomer.util.StringUtils;

/**
 * Handles address list
 */
public class BookingAddressesHelper extends ActivityHelper {

    /**
     * Set in the constructor and nulled by dispose; every other method uses it without a null
     * check.
     */
    private RecyclerView addressRecyclerView;
    /**
     * Handed to the adapter when the adapter is first created, so every cell reports taps to this
     * one listener.
     */
    private final OnAddressClicked onAddressClicked;

    public BookingAddressesHelper(final Activity activity, final OnAddressClicked onAddressClicked) {
        super(activity);

        this.onAddressClicked = onAddressClicked;

        // Address list
        addressRecyclerView = findViewById(R.id.rv_addressChooser);
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        addressRecyclerView.setHasFixedSize(true);

        // Attaching an empty adapter here lets setupAdapter later find and refill it instead of
        // creating a second one.
        setupAdapter(new ArrayList<Address>());
    }

    /**
     * Rebuilds the list from the database on every call, so it includes bookings and saved
     * addresses stored since the last call.
     */
    public void displayBottomAddressList() {
        List<Address> addresses = getBookingAddress();
        setupAdapter(addresses);
    }

    /**
     * Creates a new address cell adapter
     *
     * @param addresses the list of addresses to add
     */
    private void setupAdapter(final List<Address> addresses) {

        // The cast assumes that nothing else has set a different adapter type on this
        // RecyclerView.
        MyAdapter adapter = (MyAdapter) addressRecyclerView.getAdapter();

        // Setup adapter
        if (adapter == null) {
            adapter = new MyAdapter(onAddressClicked);
            addressRecyclerView.setAdapter(adapter);
        }

        // Replaces the adapter's contents wholesale; updateAdapter copies the entries into the
        // adapter's own list rather than keeping this one.
        adapter.updateAdapter(addresses);
    }

    /**
     * Builds the address list from recent bookings and saved addresses
     */
    private List<Address> getBookingAddress() {

        // Built in three passes: destinations of past trips that started at the nearest address,
        // then saved addresses not already present, then the nearest address moved to the end.
        List<Address> addresses = new ArrayList<>();

        AddressSQLHelper helper = MyApplication.getInstance().getAddressSQLHelper();

        List<Booking> bookingList = MyApplication.getInstance().getBookingSQLHelper().getAllBookings();
        List<Address> addressList = helper.getAllAddresses();
        // When no nearest address is found, the booking pass and the final move are both skipped,
        // and the list holds only saved addresses.
        Address address = helper.getNearestAddress(getActivity());

        // Get from bookings, add to arraylist
        // In case duplicates
        if (address != null) {
            for (int i = 0; i < bookingList.size(); i++) {
                // Only bookings that started at the nearest address count, and Address.equals
                // decides whether the start matches.
                if (bookingList.get(i).getAddresses().getFromAddress().equals(address)) {
                    Address newAddress = bookingList.get(i).getAddresses().getToAddress();
                    // A destination is kept only if the address store also returns a match for it,
                    // so destinations missing from the store are left out.
                    if (helper.getAddressByAddress(newAddress) != null) {
                        boolean alreadyListed = false;
                        // Skips a destination already collected, so repeated trips to one place
                        // yield a single cell.
                        for (int j = 0; j < addresses.size(); j++) {
                            if (addresses.get(j).equals(newAddress)) {
                                alreadyListed = true;
                            }
                        }

                        if (!alreadyListed) {
                            addresses.add(newAddress);
                        }
                    }
                }
            }

            // Orders the trip destinations by getCount, ascending. Collections.sort is stable, so
            // equal counts keep booking order: counts 5, 2, 5 become 2, 5, 5, with the two 5s in
            // their original order.
            Collections.sort(addresses, (o1, o2) -> {

                if (o1.getCount() == o2.getCount())
                    return 0;
                return o1.getCount() < o2.getCount() ? -1 : 1;
            });
        }

        // Get predefined only
        for (int i = 0; i < addressList.size(); i++) {

            // A saved address that equals a collected trip destination is not added a second time.
            boolean alreadyListed = false;
            for (int j = 0; j < addresses.size(); j++) {
                if (addresses.get(j).equals(addressList.get(i))) {
                    alreadyListed = true;
                    break;
                }
            }

            if (!alreadyListed) {
                // Favourites are inserted at the front one by one, so later favourites end up
                // before earlier ones. With no trip destinations and saved [A favourite, B, C
                // favourite], the list goes [A], then [A, B], then [C, A, B].
                if (addressList.get(i).isFavourite()) {
                    addresses.add(0, addressList.get(i));
                } else {
                    addresses.add(addressList.get(i));
                }
            }
        }

        // Move the nearest address to the end of the list
        if (address != null) {
            // remove(Object) deletes the first equal entry and add appends it, so a nearest
            // address found in the list becomes the last cell.
            for (int i = 0; i < addresses.size(); i++) {
                if (addresses.get(i).equals(address)) {
                    addresses.remove(address);
                    addresses.add(address);
                }
            }
        }

        return addresses;
    }

    /**
     * Hides the bottom address location
     */
    public void hideRecycleview() {
        // Only a VISIBLE strip is changed; an INVISIBLE one stays INVISIBLE.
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

    /**
     * Keeps its own list, which updateAdapter refills, so the same adapter instance serves every
     * refresh.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        /**
         * Cells cycle through these three backgrounds by position.
         */
        private final int[] addressDrawableArray = new int[]{
                R.drawable.graphic_fav_green,
                R.drawable.graphic_fav_red,
                R.drawable.graphic_fav_blue,
        };

        private final List<Address> addresses;
        private final OnAddressClicked onClickListener;

        MyAdapter(final OnAddressClicked onClickListener) {
            this.onClickListener = onClickListener;

            addresses = new ArrayList<>();
        }

        // Used to update your data
        void updateAdapter(final List<Address> newAddresses) {
            // Clearing, adding every entry and then calling notifyDataSetChanged redraws every
            // cell, because no per-item change is computed.
            addresses.clear();
            addresses.addAll(newAddresses);
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Setup view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_address, parent, false);
            return new MyViewHolder(view);
        }

        /**
         * position % 3 picks the background, so positions 0, 3 and 6 share the first drawable and
         * position 4 uses the second.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Setup values
            holder.bind(addresses.get(position), position % 3);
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

            /**
             * Populates the cell
             *
             * @param address       the data for the cell
             * @param colourIndex   the index of colour for the color array
             */
            void bind(final Address address, final int colourIndex) {

                String strAddress;
                if (!StringUtils.isNullOrEmpty(address.getAlias())) {
                    strAddress = address.getAlias();
                    addressMain.setText(address.getAddressLine1() + "," + address.getAddressLine2());
                } else {
                    strAddress = address.getAddressLine1();
                    addressMain.setText(address.getAddressLine2());
                }

                addressAlias.setText(strAddress);

                // Set background
                mainView.setBackgroundResource(addressDrawableArray[colourIndex]);

                // Setup cell click listener
                mainView.setOnClickListener(view -> onClickListener.onAddressClicked(address));
            }

        }
    }

    /**
     * Returns the raw View visibility constant of the strip.
     */
    public int getBottamAddressRecyclerViewVisibility() {
        return addressRecyclerView.getVisibility();
    }

    /**
     * Only a GONE strip is shown; an INVISIBLE one is left as it is.
     */
    public void visibleRecycleview() {
        if (addressRecyclerView.getVisibility() == View.GONE) {
            addressRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * After this the RecyclerView field is null, so dispose must be the last call on this helper.
     */
    @Override
    public void dispose() {
        addressRecyclerView.clearAnimation();
        addressRecyclerView = null;
    }
}
