/*
 * Shows saved addresses as rows split by header entries whose text is "true" or "false". Ticking a
 * row's star moves it to index 0. Unticking moves it just after the first "false" header,
 * appending such a header at the end first if none exists. The changed Address is then saved
 * through the application's address SQL helper. The edit icon starts FavouriteEditActivity for a
 * result; updateHolder and deleteItem apply a returned Intent to the shared listItems as the same
 * reordering or as a removal.
 */
package wizz.taxi.wizzcustomer.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.favourite.FavouriteEditActivity;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.booking.helper.SavedAddressesHelper;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.util.StringUtils;

public class FavouriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Request code passed to startActivityForResult when the edit icon is tapped.
     */
    private final int FAVOURITE_ACTIVITY = 101;
    private List<ListItem> listItems = Collections.emptyList();
    private SavedAddressesHelper.OnAddressClicked onClickListener;

    public FavouriteAdapter(List<ListItem> listItems) {
        this.listItems = listItems;
    }

    /**
     * Reads "addressBean" and "position" (0 when missing), the keys the edit click puts in its
     * bundle, and reinserts a new FavouriteItem by the address's favourite flag, as the star click
     * does. A null Intent changes nothing.
     */
    public void updateHolder(Intent data) {
        if (data != null) {
            Address addressBean = (Address) data.getSerializableExtra("addressBean");
            int position = data.getIntExtra("position", 0);
            FavouriteItem item = new FavouriteItem(addressBean);
            if (addressBean.isFavourite()) {
                addressBean.setFavourite(true);
                listItems.remove(position);
                listItems.add(0, item);
            } else {
                addressBean.setFavourite(false);
                listItems.remove(position);
                // Example: in [A, B, H("false"), C], B at position 1 is no longer a favourite.
                // Removing it gives [A, H, C], the header is found at 1, and B goes in at 2,
                // giving [A, H, B, C].
                if (getPositionOfRecentHeader() == -1) {
                    HeaderItem headerItem = new HeaderItem("false");
                    listItems.add(listItems.size(), headerItem);
                }
                listItems.add(getPositionOfRecentHeader() + 1, item);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the entry at the "position" extra, 0 when missing, and redraws the whole list; a
     * null Intent changes nothing.
     */
    public void deleteItem(Intent data) {
        if (data != null) {
            int position = data.getIntExtra("position", 0);
            listItems.remove(position);
            notifyDataSetChanged();
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        // create a new view
        View view;
        RecyclerView.ViewHolder holder;
        // Address rows and headers get different layouts; any other type from getType throws here.
        switch (viewType) {
            case ListItem.TYPE_EVENT: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_favourite, null);
                holder = new MyViewHolder(view);
                break;
            }
            case ListItem.TYPE_HEADER: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_favourite_header, null);
                holder = new HeaderHolder(view);
                break;
            }
            default:
                throw new IllegalStateException("unsupported item type");
        }
        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ListItem.TYPE_HEADER: {
                HeaderItem item = (HeaderItem) listItems.get(position);
                HeaderHolder header = (HeaderHolder) holder;
                // A "true" header is never shown. A "false" header shows only when a row follows
                // it; for example, [A, H("false")] hides it because 1 + 1 equals the size 2.
                if (item.getHeader().equals("true")) {
                    header.tvFavouriteHeader.setVisibility(View.GONE);
                } else {
                    if (position + 1 == listItems.size()) {
                        header.tvFavouriteHeader.setVisibility(View.GONE);
                    } else {
                        header.tvFavouriteHeader.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case ListItem.TYPE_EVENT: {
                final FavouriteItem favouriteItem = (FavouriteItem) listItems.get(position);
                final MyViewHolder favouriteHolder = (MyViewHolder) holder;
                if (StringUtils.isNullOrEmpty(favouriteItem.getAddress().getAlias())) {
                    favouriteHolder.addressAlias.setText(favouriteItem.getAddress().getAddressLine1());
                    favouriteHolder.addressMain.setText(favouriteItem.getAddress().getAddressLine2());
                } else {
                    favouriteHolder.addressAlias.setText(favouriteItem.getAddress().getAlias());
                    favouriteHolder.addressMain.setText(favouriteItem.getAddress().getFullAddress());
                }
                if (favouriteItem.getAddress().isFavourite()) {
                    favouriteHolder.chkFavouriteStar.setChecked(true);
                } else {
                    favouriteHolder.chkFavouriteStar.setChecked(false);
                }
                // The position put here is the one captured when this row was bound; updateHolder
                // reads both extras back under the same keys.
                favouriteHolder.ivFavouriteEdit.setOnClickListener(view -> {
                    Bundle bundle = new Bundle();
                    Address addressBean = ((FavouriteItem) listItems.get(position)).getAddress();
                    bundle.putSerializable("addressBean", addressBean);
                    bundle.putInt("position", position);
                    ((Activity) view.getContext()).startActivityForResult(new Intent(view.getContext(), FavouriteEditActivity.class)
                            .putExtras(bundle), FAVOURITE_ACTIVITY);
                });
                // The address travels on the checkbox as its tag, so the click listener reads the
                // address this row was bound with.
                favouriteHolder.chkFavouriteStar.setTag(favouriteItem.getAddress());
                favouriteHolder.chkFavouriteStar.setOnClickListener(view -> {
                    Address addressBean = (Address) view.getTag();
                    // The checkbox has already toggled when onClick runs, so isChecked gives the
                    // new state.
                    if (favouriteHolder.chkFavouriteStar.isChecked()) {
                        addressBean.setFavourite(true);
                        ListItem item = listItems.get(position);
                        listItems.remove(position);
                        listItems.add(0, item);
                    } else {
                        addressBean.setFavourite(false);
                        ListItem item = listItems.get(position);
                        listItems.remove(position);
                        if (getPositionOfRecentHeader() == -1) {
                            HeaderItem headerItem = new HeaderItem("false");
                            listItems.add(listItems.size(), headerItem);
                        }
                        listItems.add(getPositionOfRecentHeader() + 1, item);
                    }
                    // The list is redrawn before the flag is written to the database.
                    notifyDataSetChanged();
                    MyApplication.getInstance().getAddressSQLHelper().updateAddress(addressBean);
                });
                break;
            }
        }
    }

    /**
     * Scans from the front for the first header whose text is "false" and returns its index, or -1
     * when there is none; "true" headers are skipped.
     */
    private int getPositionOfRecentHeader() {
        for (int i = 0; i < listItems.size(); i++) {
            if (listItems.get(i).getType() == ListItem.TYPE_HEADER && ((HeaderItem) listItems.get(i)).getHeader().equals("false")) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        return listItems.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView addressAlias, addressMain;
        private final ImageView ivFavouriteEdit;
        private final CheckBox chkFavouriteStar;

        MyViewHolder(View view) {
            super(view);
            // get the reference of item view's
            addressAlias = view.findViewById(R.id.addressAlias);
            addressMain = view.findViewById(R.id.addressMain);
            ivFavouriteEdit = view.findViewById(R.id.ivFavouriteEdit);
            chkFavouriteStar = view.findViewById(R.id.chkFavouriteStar);
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView tvFavouriteHeader;

        HeaderHolder(View view) {
            super(view);
            // get the reference of item view's
            tvFavouriteHeader = view.findViewById(R.id.tvFavouriteHeader);
        }
    }
}
