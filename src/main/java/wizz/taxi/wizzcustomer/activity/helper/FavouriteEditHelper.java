/*
 * Runs the screen that edits one saved address, taken from the "addressBean" extra along with its
 * list "position". The constructor binds the views, fills the alias and address fields and wires
 * the listeners. Tapping an autocomplete suggestion, or passing a map result to updateRecord,
 * changes the working address in memory only. Done builds a new Address from those values plus the
 * typed alias, writes it to the address store and returns it as RESULT_OK. storedAddress keeps the
 * original address lines so the old row can be found and deleted when they change.
 */
package wizz.taxi.wizzcustomer.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.activity.favourite.FavouriteEditActivity;
import wizz.taxi.wizzcustomer.activity.favourite.dialog.DeleteFavouriteDialogClass;
import wizz.taxi.wizzcustomer.adapter.FavouritePlaceAutoCompleteAdapter;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.booking.BookingAddresses;
import wizz.taxi.wizzcustomer.util.StatusBarUtil;
import wizz.taxi.wizzcustomer.util.SystemUtils;

/**
 * Screen to edit a saved favourite address
 */
public class FavouriteEditHelper extends ActivityHelper {

    private ImageView ivHeaderBack;
    private RecyclerView rvSearchFavourite;
    private EditText etEditFavouriteAlias;
    private EditText etEditFavouriteAddressLine;

    private ImageView blureView;

    private GradientDrawable focusedDrawable;
    private GradientDrawable notFocusedDrawable;

    private Address address;
    private Address storedAddress;
    private int position;
    /**
     * Request code for the map screen launched from the point-on-map icon; the activity receives
     * the map result under this code.
     */
    private final int FAVOURITE_EDIT_ACTIVITY = 102;

    /**
     * GradientDrawable takes this corner radius in pixels, not dp.
     */
    private static final float BORDER_RADIUS = 5f;
    /**
     * Colour resource ids, not colour values; createDrawable resolves them against the activity.
     */
    private static final int FOCUSED_BACKGROUND_COLOR = R.color.light_gray;
    private static final int NOT_FOCUSED_BACKGROUND_COLOR = R.color.very_light_gray;

    public FavouriteEditHelper(Activity activity) {
        super(activity);

        StatusBarUtil.setStatusBar(activity, false);
        // This must run before setUpFields, which uses the back button and the RecyclerView that
        // are looked up here.
        setUpFavouriteEditView(activity);
        setUpFields();
    }

    private void setUpFields() {
        ivHeaderBack.setOnClickListener(getOnBackClickListener());
        rvSearchFavourite.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter calls back with its current suggestion list and the tapped index, so the
        // chosen Address is taken from that list.
        updateAdapter(etEditFavouriteAddressLine, (autoList, position) -> onAddressSelected(autoList.get(position)));
    }

    /**
     * The address lines and coordinates are copied into the edited address; its alias stays as it
     * was, and nothing is saved until Done is pressed.
     */
    private void onAddressSelected(Address selectedAddress) {
        address.setAddressLine1(selectedAddress.getAddressLine1());
        address.setAddressLine2(selectedAddress.getAddressLine2());
        address.setLatitude(selectedAddress.getLatitude());
        address.setLongitude(selectedAddress.getLongitude());
        SystemUtils.hideKeyboard(getActivity());
    }

    private View.OnClickListener getOnBackClickListener() {
        return view -> {
            // The back click is handled only when the host is a FavouriteEditActivity; under any
            // other activity the tap does nothing.
            if (getActivity() instanceof FavouriteEditActivity) {
                ((FavouriteEditActivity) getActivity()).onNavigationToBack();
            }
        };
    }

    //update adapter.
    private void updateAdapter(EditText editText,
                               FavouritePlaceAutoCompleteAdapter.FavouritePlaceAutoCompleteInterface favouritePlaceAutoCompleteInterface) {
        // The adapter is handed the address-line field and the selection callback; a new adapter
        // replaces any adapter already set on the RecyclerView.
        FavouritePlaceAutoCompleteAdapter adapter = getPlaceAutoCompleteAdapter(editText
                , favouritePlaceAutoCompleteInterface);

        rvSearchFavourite.setAdapter(adapter);
    }

    private void setUpFavouriteEditView(Activity activity) {
        ivHeaderBack = findViewById(R.id.ivHeaderBack);
        rvSearchFavourite = findViewById(R.id.rvSearchFavourite);
        etEditFavouriteAlias = findViewById(R.id.etEditFavouriteAlias);
        etEditFavouriteAddressLine = findViewById(R.id.etEditFavouriteAddressLine);
        TextView txtEditFavouriteDelete = findViewById(R.id.txtEditFavouriteDelete);
        TextView txtEditFavouriteDone = findViewById(R.id.txtEditFavouriteDone);
        ImageView imgEditFavouritePointOnMap = findViewById(R.id.imgEditFavouritePointOnMap);

        // Both drawables are built once and shared by the two fields' focus listeners.
        focusedDrawable = createDrawable(FOCUSED_BACKGROUND_COLOR);
        notFocusedDrawable = createDrawable(NOT_FOCUSED_BACKGROUND_COLOR);

        etEditFavouriteAddressLine.setOnFocusChangeListener(getDefaultFocusListener());
        etEditFavouriteAlias.setOnFocusChangeListener(getDefaultFocusListener());

        txtEditFavouriteDone.setOnClickListener(updateAddressListener());
        txtEditFavouriteDelete.setOnClickListener(deleteAddress());
        imgEditFavouritePointOnMap.setOnClickListener(getAddressFromMap());

        // The caller must put an Address under "addressBean", because the next line dereferences
        // it.
        address = (Address) activity.getIntent().getSerializableExtra("addressBean");
        // The stored row's lines, which key it in the address table.
        storedAddress = new Address.Builder().addressLine1(address.getAddressLine1()).addressLine2(address.getAddressLine2()).build();
        // This defaults to 0 when the extra is absent. It is passed to the delete dialog and
        // returned unchanged in the Done result.
        position = activity.getIntent().getIntExtra("position", 0);

        blureView = findViewById(R.id.blureView);

        etEditFavouriteAlias.setText(address.getAlias());
        // Puts the cursor at the end of the pre-filled alias.
        etEditFavouriteAlias.setSelection(etEditFavouriteAlias.getText().toString().length());
        // The full address is shown for display and as autocomplete input; it is never parsed back
        // into the address.
        etEditFavouriteAddressLine.setText(address.getFullAddress());

    }

    private View.OnClickListener getAddressFromMap() {
        return view -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromFavourite", true);
            // The working address is sent as it is now, including any suggestion already picked,
            // with isFromFavourite set to true.
            bundle.putSerializable("addressBean",address);
            ((Activity) view.getContext()).startActivityForResult(new Intent(view.getContext(), MapsActivity.class).putExtras(bundle), FAVOURITE_EDIT_ACTIVITY);
        };
    }

    private View.OnClickListener deleteAddress() {
        return view -> {

            // The dialog gets the blur view, the working address and the list position; what it
            // does with them is handled inside the dialog.
            DeleteFavouriteDialogClass deleteFavouriteDialogClass = new DeleteFavouriteDialogClass(getActivity(), blureView,address,position);
            // Neither a tap outside the dialog nor the back key dismisses it, so it closes only
            // through its own controls.
            deleteFavouriteDialogClass.setCanceledOnTouchOutside(false);
            deleteFavouriteDialogClass.setCancelable(false);
            Animation bounceAnimation = dialogWithAmination();
            ViewGroup viewGroup = (ViewGroup) deleteFavouriteDialogClass.getWindow().getDecorView();
            // The bounce is started on the first child of the dialog's decor view before show(),
            // so it plays as the dialog appears.
            viewGroup.getChildAt(0).startAnimation(bounceAnimation);
            deleteFavouriteDialogClass.show();

        };
    }

    /**
     * Bounce animation for the dialog.
     */
    private Animation dialogWithAmination(){
        Animation bounceAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.bounce);
        // This replaces whatever interpolator the bounce resource defines.
        bounceAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        return bounceAnimation;
    }

    private View.OnClickListener updateAddressListener() {
        return view -> {
            if (getActivity() instanceof FavouriteEditActivity) {
                // Only the alias comes from the screen; the address-line field is not read here.
                // The address lines are the last suggestion's or the original's, the coordinates
                // whatever the last suggestion or map result set, and updatedDate is the current
                // time in milliseconds as a string.
                Address updatedAddress = new Address.Builder().addressLine1(address.getAddressLine1()).addressLine2(address.getAddressLine2())
                        .lat(address.getLatitude()).lng(address.getLongitude()).id(address.getID()).distance(address.getDistance())
                        .isFavourite(address.isFavourite()).addressNickName(etEditFavouriteAlias.getText().toString()).
                                isRoomNumberNeeded(address.getIsRoomNumberNeeded()).updatedDate(String.valueOf(System.currentTimeMillis())).isCustomerCorrectedLocation(address.isCustomerCorrectedLocation()).build();
                // This is saved before the result is set, so the stored address already holds the
                // change when the caller receives the result. Rows are keyed by their lines, so a
                // row whose lines changed is deleted and the edited address stored anew.
                if (!updatedAddress.equals(storedAddress))
                    MyApplication.getInstance().getAddressSQLHelper().deleteAddress(storedAddress);
                // updateAddress runs whether or not the old row was deleted, so an unchanged row
                // is updated in place and a changed one is written again.
                MyApplication.getInstance().getAddressSQLHelper().updateAddress(updatedAddress);

                // The caller gets the saved address, the original position and isDelete=false, so
                // it updates the row instead of removing it.
                Intent intent = new Intent();
                intent.putExtra("addressBean", updatedAddress);
                intent.putExtra("position", position);
                intent.putExtra("isDelete",false);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        };
    }

    /**
     * For the given booking, each end (from or to) that equals the working address gets the typed
     * alias, and the booking is saved. If both ends match, updateBooking is called twice. The
     * returned list is always empty because nothing is added to it.
     */
    private List<Address> getAddress(Booking updatedBooking) {

        List<Address> addresses = new ArrayList<>();

        BookingAddresses bookingAddresses = updatedBooking.getAddresses();

        // A booking with no addresses is left unchanged.
        if (bookingAddresses != null) {
            if (bookingAddresses.getFromAddress() != null && bookingAddresses.getFromAddress().equals(address)) {
                updatedBooking.getAddresses().getFromAddress().setAlias(etEditFavouriteAlias.getText().toString());
                MyApplication.getInstance().getBookingSQLHelper().updateBooking(updatedBooking);
            }

            if (bookingAddresses.getToAddress() != null && bookingAddresses.getToAddress().equals(address)) {
                updatedBooking.getAddresses().getToAddress().setAlias(etEditFavouriteAlias.getText().toString());
                MyApplication.getInstance().getBookingSQLHelper().updateBooking(updatedBooking);
            }
        }

        return addresses;
    }


    /**
     * Builds a solid rounded background from a colour resource id. For example,
     * FOCUSED_BACKGROUND_COLOR gives light_gray with a radius of 5 px.
     */
    private GradientDrawable createDrawable(int backgroundColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(getActivity(), backgroundColor));
        gradientDrawable.setCornerRadius(BORDER_RADIUS);
        return gradientDrawable;
    }

    @Override
    public void dispose() {
        // Only the back-button reference is cleared here.
        ivHeaderBack = null;
    }

    private FavouritePlaceAutoCompleteAdapter getPlaceAutoCompleteAdapter(EditText editText,
                                                       FavouritePlaceAutoCompleteAdapter.FavouritePlaceAutoCompleteInterface favouritePlaceAutoCompleteInterface) {
        // A new ProgressBar is created for the adapter; it is not added to any layout in this
        // class.
        return new FavouritePlaceAutoCompleteAdapter(getActivity(),new ProgressBar(getActivity()), editText, favouritePlaceAutoCompleteInterface);
    }

    private View.OnFocusChangeListener getDefaultFocusListener() {
        // When a field gains focus it gets the light_gray background, and when it loses focus it
        // gets very_light_gray.
        return (v, hasFocus) -> v.setBackground(hasFocus ? focusedDrawable : notFocusedDrawable);
    }

    /**
     * Only the returned latitude and longitude are copied into the working address, so the address
     * lines and the text fields stay as they were. A null intent or a missing "addressBean" extra
     * changes nothing.
     */
    public void updateRecord(Intent intent) {
        if (intent != null) {
            Address updatedAddress = (Address) intent.getSerializableExtra("addressBean");
            if (updatedAddress != null){
                // The incoming address's favourite flag is set to match the working address's
                // flag.
                if (address.isFavourite()){
                    updatedAddress.setFavourite(true);
                }else {
                    updatedAddress.setFavourite(false);
                }
                address.setLatitude(updatedAddress.getLatitude());
                address.setLongitude(updatedAddress.getLongitude());
            }
        }
    }
}
