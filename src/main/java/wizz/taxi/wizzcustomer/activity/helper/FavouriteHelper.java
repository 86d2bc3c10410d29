/*
 * Shows every stored address in a RecyclerView, grouped under a header for the favourite flag.
 * Addresses are read from the address store once, grouped by toMap, flattened into header and item
 * rows and handed to FavouriteAdapter. updateRecord later passes a returned edit result to that
 * adapter, which either removes the row or updates it.
 */
package wizz.taxi.wizzcustomer.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.favourite.FavouriteActivity;
import wizz.taxi.wizzcustomer.adapter.FavouriteAdapter;
import wizz.taxi.wizzcustomer.adapter.FavouriteItem;
import wizz.taxi.wizzcustomer.adapter.HeaderItem;
import wizz.taxi.wizzcustomer.adapter.ListItem;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.util.StatusBarUtil;

/**
 * Screen to choose a saved favourite address
 */
public class FavouriteHelper extends ActivityHelper {

    private ImageView ivHeaderBack;
    private RecyclerView rvFavourite;
    private FavouriteAdapter favouriteAdapter;

    public FavouriteHelper(Activity activity) {
        super(activity);
        StatusBarUtil.setStatusBar(activity, false);
        setUpFavouriteView();
        setUpFields();
    }
    private void setUpFields() {
        ivHeaderBack.setOnClickListener(getOnBackClickListener());
        rvFavourite.setLayoutManager(new LinearLayoutManager(getActivity()));

        // TreeMap orders the keys "false" then "true". Each group adds its items and then its
        // header, and the whole list is reversed. With favourites A and B and non-favourite C, the
        // list goes from [C, H(false), A, B, H(true)] to [H(true), B, A, H(false), C], so each
        // header ends up above its group.
        Map<String, List<Address>> addressMap = toMap(MyApplication.getInstance().getAddressSQLHelper().getAllAddresses());

        List<ListItem> listItems = new ArrayList<>();
        for (String favouriteKey : addressMap.keySet()) {
            for (Address address : addressMap.get(favouriteKey)) {
                listItems.add(new FavouriteItem(address));
            }
            listItems.add(new HeaderItem(favouriteKey));
        }
        Collections.reverse(listItems);
        favouriteAdapter = new FavouriteAdapter(listItems);
        rvFavourite.setAdapter(favouriteAdapter);
    }

    /**
     * Groups addresses by their favourite flag.
     */
    private Map<String, List<Address>> toMap(List<Address> addressList) {
        // Keys are the strings "true" and "false", and a group exists only if at least one address
        // has that flag.
        Map<String, List<Address>> addressMap = new TreeMap<>();
        for (Address address : addressList) {
            List<Address> groupAddresses = addressMap.get(String.valueOf(address.isFavourite()));
            if (groupAddresses == null) {
                groupAddresses = new ArrayList<>();
                addressMap.put(String.valueOf(address.isFavourite()), groupAddresses);
            }
            groupAddresses.add(address);
        }
        return addressMap;
    }

    private View.OnClickListener getOnBackClickListener() {
        return view -> {
            // Back is handled only when the host is a FavouriteActivity.
            if (getActivity() instanceof FavouriteActivity) {
                ((FavouriteActivity) getActivity()).onNavigationToBack();
            }
        };
    }

    private void setUpFavouriteView() {
        ivHeaderBack = findViewById(R.id.ivHeaderBack);
        rvFavourite = findViewById(R.id.rvFavourite);
    }

    @Override
    public void dispose() {
        ivHeaderBack = null;
        rvFavourite = null;
    }

    /**
     * Deletes or updates the list item described by the given result intent.
     */
    public void updateRecord(Intent data) {
        if (favouriteAdapter != null) {
            // data must be non-null. If "isDelete" is absent, the result is treated as an update.
            if (data.getBooleanExtra("isDelete", false)) {
                favouriteAdapter.deleteItem(data);
            } else {
                favouriteAdapter.updateHolder(data);
            }
        }
    }
}
