/*
 * Shows each customer Profile as an account card in a RecyclerView and lets the user choose which
 * profile is active. onBindViewHolder fills a row from the Profile at that index and styles it one
 * way when active and another way when not. It also wires two taps: the edit label opens
 * MyAccountEditActivity with the profile and its index, and the active label switches the
 * selection. A switch runs through makeAllAccountsToSetActiveDisabled, which reorders the shared
 * resultList in place, saves it through AppSharedPreferences, updates the customer held by
 * MyApplication and scrolls to the top. The click handler then calls notifyDataSetChanged so every
 * row is bound again in the new order.
 */
package wizz.taxi.wizzcustomer.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.myaccount.MyAccountEditActivity;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;
import wizz.taxi.wizzcustomer.view.CircularImageView;

public class MyAccountAdapter extends RecyclerView.Adapter<MyAccountAdapter.ViewHolder> {

    /**
     * Supplies the strings, colours and drawables used while binding, starts the edit screen and
     * builds the AppSharedPreferences used to save the reordered list.
     */
    private final Context context;

    private LayoutInflater inflater;

    /**
     * Held by reference, not copied, so reordering here also reorders the caller's list; each
     * index maps straight to a row.
     */
    private final ArrayList<Profile> resultList;

    /**
     * Kept so that, after the new active profile moves to index 0, the list can scroll back to
     * show it.
     */
    private final RecyclerView recyclerView;

    public MyAccountAdapter(Context context, ArrayList<Profile> resultList, RecyclerView recyclerView) {
        this.context = context;
        this.resultList = resultList;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public MyAccountAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_my_account, parent, false);
        return new MyAccountAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // A null entry skips all binding, so a recycled row keeps whatever it showed before.
        if (resultList != null && resultList.get(position) != null) {
            if (resultList.get(position).getName() != null) {
                holder.tv_customer_name.setText(resultList.get(position).getName());
            }
            // The phone number comes from the current customer, not from the profile, so every row
            // shows the same number.
            holder.tv_phoneNumber.setText(MyApplication.getInstance().getCustomer().getFormattedPhoneNumber());

            // Null and empty emails both set empty text, which also clears a value left over from
            // a recycled row.
            if (resultList.get(position).getEmail() != null && !resultList.get(position).getEmail().equals("")) {
                holder.tvMyAccountEmail.setText(resultList.get(position).getEmail());
            } else {
                holder.tvMyAccountEmail.setText("");
            }

            // A username such as bob is shown with quotes as "bob". INVISIBLE rather than GONE
            // keeps the space the view takes in the layout.
            if (resultList.get(position).getUsername() != null && !resultList.get(position).getUsername().equals("")) {
                holder.tv_user_name.setVisibility(View.VISIBLE);
                holder.tv_user_name.setText("\""+resultList.get(position).getUsername() + "\"");
            } else {
                holder.tv_user_name.setVisibility(View.INVISIBLE);
            }

            // getPaymentMethod() is used without a null check, so every profile needs a payment
            // method. A card shows the account_ending text, a space and the last four digits. An
            // account shows the method text, " : " and the account identifier. Any other type
            // shows only the method text.
            if (PaymentMethod.PaymentType.CARD == resultList.get(position).getPaymentMethod().getPaymentType()) {
                holder.tvMyAccountCard.setText(context.getResources().getString(R.string.account_ending) + " " + resultList.get(position).getPaymentMethod().getLast4DigitsOfCard());
            } else if (PaymentMethod.PaymentType.ACCOUNT == resultList.get(position).getPaymentMethod().getPaymentType()) {
                holder.tvMyAccountCard.setText(resultList.get(position).getPaymentMethod().getStringOfPaymentMethod() + " : " + resultList.get(position).getPaymentMethod().getAccountIdentifier());
            } else {
                holder.tvMyAccountCard.setText(resultList.get(position).getPaymentMethod().getStringOfPaymentMethod());
            }

            holder.ivAccountCardImage.setImageDrawable(resultList.get(position).getPaymentMethod().getPaymentDrawable(context));

            // Business profiles get the corporate picture and their company name. Others get the
            // personal picture and the contact-details heading in that same text view.
            if (resultList.get(position).isBusiness()) {
                holder.civ_profile_selected.setImageDrawable(context.getResources().getDrawable(R.drawable.graphic_profile_picture_corperate));
                holder.tv_company_name.setText(resultList.get(position).getCompanyName());
            } else {
                holder.tv_company_name.setText(context.getResources().getString(R.string.account_contact_details));
                holder.civ_profile_selected.setImageDrawable(context.getResources().getDrawable(R.drawable.graphic_profile_picture_personal));
            }

            // Both branches set the same set of backgrounds, colours, texts and icons, so a
            // recycled row never keeps styling from its previous state.
            if (resultList.get(position).isActive()) {
                holder.llMyAccountMain.setBackground(context.getResources().getDrawable(R.drawable.graphic_card_account_blue));
                holder.viewFirst.setBackground(context.getResources().getDrawable(R.drawable.graphic_seperator_horizontal_white));
                holder.viewSecond.setBackground(context.getResources().getDrawable(R.drawable.graphic_seperator_horizontal_white));
                holder.ivEdit.setTextColor(context.getResources().getColor(R.color.white));
                if (resultList.get(position).isBusiness()) {
                    holder.tvProfileType.setText(context.getResources().getString(R.string.account_corporate));
                } else {
                    holder.tvProfileType.setText(context.getResources().getString(R.string.account_personal));
                }
                holder.tvProfileType.setTextColor(context.getResources().getColor(android.R.color.white));
                holder.tvProfileType.setBackground(context.getResources().getDrawable(R.drawable.round_white_boarder_transparent));
                holder.tv_customer_name.setTextColor(context.getResources().getColor(android.R.color.white));
                holder.tvActive.setTextColor(context.getResources().getColor(android.R.color.white));
                holder.tvActive.setText(context.getResources().getString(R.string.account_active));
                holder.tv_user_name.setTextColor(context.getResources().getColor(android.R.color.white));
                holder.tv_company_name.setTextColor(context.getResources().getColor(android.R.color.white));
                holder.tvMyAccountEmail.setTextColor(context.getResources().getColor(android.R.color.white));
                holder.ivAccountEmail.setImageDrawable(context.getResources().getDrawable(R.drawable.graphic_mail_white));
                holder.tvMyAccountCard.setTextColor(context.getResources().getColor(android.R.color.white));
                holder.ivAccountCard.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_card));
            } else {
                holder.llMyAccountMain.setBackground(context.getResources().getDrawable(R.drawable.graphic_card_account_white));
                holder.viewFirst.setBackground(context.getResources().getDrawable(R.drawable.graphic_seperator_horizontal_grey));
                holder.viewSecond.setBackground(context.getResources().getDrawable(R.drawable.graphic_seperator_horizontal_grey));
                holder.ivEdit.setTextColor(context.getResources().getColor(R.color.blue_terms_color));
                if (resultList.get(position).isBusiness()) {
                    holder.tvProfileType.setText(context.getResources().getString(R.string.account_corporate));
                } else {
                    holder.tvProfileType.setText(context.getResources().getString(R.string.account_personal));
                }
                holder.tvProfileType.setTextColor(context.getResources().getColor(R.color.dark_gray));
                holder.tvProfileType.setBackground(context.getResources().getDrawable(R.drawable.round_gray_boarder_transparent));
                holder.tv_customer_name.setTextColor(context.getResources().getColor(R.color.dark_gray));
                holder.tv_user_name.setTextColor(context.getResources().getColor(R.color.dark_gray));
                holder.tvActive.setTextColor(context.getResources().getColor(R.color.colorBlue));
                holder.tvActive.setText(context.getResources().getString(R.string.account_set_active));
                holder.tv_company_name.setTextColor(context.getResources().getColor(R.color.dark_gray));
                holder.tvMyAccountEmail.setTextColor(context.getResources().getColor(R.color.dark_gray));
                holder.ivAccountEmail.setImageDrawable(context.getResources().getDrawable(R.drawable.graphic_mail_black));
                holder.tvMyAccountCard.setTextColor(context.getResources().getColor(R.color.dark_gray));
                holder.ivAccountCard.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_card));
            }

            // The lambda captures the index at bind time. Every reorder is followed by
            // notifyDataSetChanged, which binds all rows again and gives them fresh listeners.
            holder.ivEdit.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                // The edit screen receives the profile under "userProfile" and its index under
                // "position".
                bundle.putSerializable("userProfile", resultList.get(position));
                bundle.putInt("position", position);
                context.startActivity(new Intent(context, MyAccountEditActivity.class).putExtras(bundle));
            });

            // The click handler reads the profile from the default tag and the index from the tag
            // stored under the R.string.account key. Both are set in the same bind as the captured
            // position, so they point to the same entry.
            holder.tvActive.setTag(resultList.get(position));
            holder.tvActive.setTag(R.string.account, position);
            holder.tvActive.setOnClickListener(v -> {
                // Tapping a profile that is already active does nothing. Otherwise the profile is
                // marked active, the current booking takes the profile's payment method, and the
                // customer's selected profile is set before the list is reordered.
                if (!resultList.get(position).isActive()) {
                    Profile profile = (Profile) v.getTag();
                    profile.setActive(true);
                    profile.setPaymentMethod(resultList.get(position).getPaymentMethod());
                    // The booking is fetched, its payment method is changed, and it is stored back
                    // through setBooking.
                    Booking booking = MyBooking.getInstance().getBooking();
                    booking.setPaymentMethod(resultList.get(position).getPaymentMethod());
                    MyBooking.getInstance().setBooking(booking);
                    MyApplication.getInstance().getCustomer().getProfileManager().setSelectedProfile(profile);
                    // This must run before notifyDataSetChanged, because it moves the chosen
                    // profile to index 0 and the rebind then shows the new order. Example: tapping
                    // index 2 of [A active, B, C] leaves [C active, A, B].
                    makeAllAccountsToSetActiveDisabled((int) v.getTag(R.string.account));
                    notifyDataSetChanged();
                }
            });
        }
    }

    // Deactivates every other profile and moves the chosen one to the top of the list.
    private void makeAllAccountsToSetActiveDisabled(int position) {
        // Clears the active flag on every other entry, so at most one profile stays active. The
        // chosen entry keeps the flag that the click handler set.
        for (int i = 0; i < resultList.size(); i++) {
            if (position != i && resultList.get(i).isActive()) {
                resultList.get(i).setActive(false);
            }
        }

        // The entry is read before it is removed so it can be reinserted at index 0. Entries that
        // were before the old index each move down one place.
        Profile selectedProfile = resultList.get(position);

        resultList.remove(position);

        resultList.add(0, selectedProfile);

        // The reordered list is saved first. The selection is then set again on the customer
        // fetched here, and updateCustomer stores that customer.
        new AppSharedPreferences(context).updateProfileList(resultList);
        Customer customer = MyApplication.getInstance().getCustomer();
        customer.getProfileManager().setSelectedProfile(selectedProfile);
        MyApplication.getInstance().updateCustomer(customer);
        // Scrolls to index 0, where the newly active profile now sits.
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    /**
     * Looks up each row view once when the holder is created, so binding does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        final TextView tv_customer_name;
        final TextView tv_user_name;
        final TextView tv_company_name;
        final TextView tvActive;
        final TextView tvMyAccountEmail;
        final TextView tvMyAccountCard;
        final LinearLayout llMyAccountMain;
        final CircularImageView civ_profile_selected;
        final TextView tvProfileType;
        final TextView ivEdit;
        final View viewSecond;
        final View viewFirst;
        final ImageView ivAccountEmail;
        final ImageView ivAccountCard;
        final ImageView ivAccountCardImage;
        final TextView tv_phoneNumber;

        private ViewHolder(View view) {
            super(view);
            tv_customer_name = view.findViewById(R.id.tv_customer_name);
            tv_user_name = view.findViewById(R.id.tv_user_name);
            tv_company_name = view.findViewById(R.id.tv_company_name);
            tvActive = view.findViewById(R.id.tvActive);
            tvMyAccountEmail = view.findViewById(R.id.tvMyAccountEmail);
            tvMyAccountCard = view.findViewById(R.id.tvMyAccountCard);
            llMyAccountMain = view.findViewById(R.id.llMyAccountMain);
            civ_profile_selected = view.findViewById(R.id.civ_profile_selected);
            tvProfileType = view.findViewById(R.id.tvProfileType);
            ivEdit = view.findViewById(R.id.ivEdit);
            viewSecond = view.findViewById(R.id.viewSecond);
            viewFirst = view.findViewById(R.id.viewFirst);
            ivAccountEmail = view.findViewById(R.id.ivAccountEmail);
            ivAccountCard = view.findViewById(R.id.ivAccountCard);
            ivAccountCardImage = view.findViewById(R.id.ivAccountCardImage);
            tv_phoneNumber = view.findViewById(R.id.tv_phoneNumber);
        }
    }
}
