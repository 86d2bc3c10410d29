/*
 * Drives the map screen's side navigation drawer. It looks up the drawer, header and menu views,
 * fills the header from the customer's selected profile, and wires each menu entry to open a
 * screen through MapsActivity. The constructor runs findViews before setUpHelper because every
 * setup step uses the looked-up views. Opening the drawer refreshes the header, and sliding it
 * shifts the main layout sideways. The static onConfigUpdated callback is set during setup and
 * cleared in dispose; it lets other code re-check whether the Payments entry is shown after the
 * app config changes.
 */
package wizz.taxi.wizzcustomer.activity.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.apache.commons.lang3.text.WordUtils;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.AboutActivity;
import wizz.taxi.wizzcustomer.activity.BookingHistoryActivity;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.activity.favourite.FavouriteActivity;
import wizz.taxi.wizzcustomer.activity.myaccount.MyAccountActivity;
import wizz.taxi.wizzcustomer.activity.payment.PaymentActivity;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.view.CircularImageView;

public class NavigationHelper extends ActivityHelper {

    /**
     * Main content layout that onDrawerSlide shifts horizontally as the drawer moves.
     */
    private RelativeLayout mainScreenLayout;
    private DrawerLayout drawerLayout;
    private TextView nameTextView;
    private TextView companyNameTextView;
    private TextView accountNameTextView;
    private TextView tvMyAccountNavigation, tvAboutNavigation, tvBookingHistoryNavigation, tvPaymentsNavigation,tvFavouritesNavigation,tvCall;
    private CircularImageView civ_profile_selected;
    /**
     * Static, so all instances share it: the helper constructed last owns it, and dispose on any
     * instance clears it. Its implementation ignores the boolean and re-runs the payment
     * visibility check.
     */
    public static OnConfigUpdated onConfigUpdated;


    public NavigationHelper(Activity activity) {
        super(activity);
        findViews();
        setUpHelper();
    }

    /**
     * Drops view references and the static callback, so methods that use the drawer or views must
     * not be called after dispose.
     */
    @Override
    public void dispose() {
        drawerLayout = null;
        nameTextView = null;
        mainScreenLayout = null;
        companyNameTextView = null;
        accountNameTextView = null;
        tvMyAccountNavigation = null;
        tvAboutNavigation = null;
        tvBookingHistoryNavigation = null;
        tvPaymentsNavigation = null;
        tvFavouritesNavigation = null;
        civ_profile_selected = null;
        onConfigUpdated = null;
    }

    /**
     * Toggles the start-side drawer. closeDrawers closes every drawer in the layout, while opening
     * animates only the start drawer. The menu listeners call this while the drawer is open, so it
     * closes the drawer before navigating.
     */
    public void drawerOpenClose() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawers();
        else
            drawerLayout.openDrawer(GravityCompat.START, true);
    }

    private void findViews() {
        mainScreenLayout = findViewById(R.id.rl_main_home_screen);
        nameTextView = findViewById(R.id.tv_customer_name);
        companyNameTextView = findViewById(R.id.tv_company_name);
        accountNameTextView = findViewById(R.id.tv_account_name);
        drawerLayout = findViewById(R.id.drawer_layout);
        tvMyAccountNavigation = findViewById(R.id.tvMyAccountNavigation);
        tvCall = findViewById(R.id.tvCall);
        tvAboutNavigation = findViewById(R.id.tvAboutNavigation);
        tvBookingHistoryNavigation = findViewById(R.id.tvBookingHistoryNavigation);
        tvFavouritesNavigation = findViewById(R.id.tvFavouritesNavigation);
        tvPaymentsNavigation = findViewById(R.id.tvPaymentsNavigation);
        civ_profile_selected = findViewById(R.id.civ_profile_selected);

    }

    /**
     * The drawer listener is attached and the header filled before the click handlers are wired;
     * the config callback is registered last.
     */
    private void setUpHelper() {
        setUpDrawer();
        setUpViews();
        setUpFields();
        onConfigUpdated = updated -> setupPaymentVisiblity();
    }

    private void setUpFields() {
        // ACTION_DIAL opens the dialer with the configured client contact number filled in; the
        // user still has to place the call.
        tvCall.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", AppConfigInstance.getInstance().getAppConfig().getClient().getContactPhone(), null));
            getActivity().startActivity(intent);
        });
        // Evaluated once here and again each time onConfigUpdated fires.
        setupPaymentVisiblity();
        setUpOnMyAccountClick(getOnMyAccountClickListener());
        setUpOnBookingHistoryClick(getOnBookingHistoryClickListener());
        setUpOnAboutClick(getOnAboutClickListener());
        setUpOnPaymentsClick(getOnPaymentsClickListener());
        setUpOnFavouritesClick(getOnFavouritesClickListener());
    }

    private void loadNewActivity(Class activityClass) {
        if (getActivity() instanceof MapsActivity) {
            drawerOpenClose();
            ((MapsActivity) getActivity()).openActivity(activityClass);
        }
    }

    private void setUpOnMyAccountClick(View.OnClickListener onMyAccountClickListener) {
        tvMyAccountNavigation.setOnClickListener(onMyAccountClickListener);
    }

    private void setUpOnAboutClick(View.OnClickListener onAboutClickListener) {
        tvAboutNavigation.setOnClickListener(onAboutClickListener);
    }

    private void setUpOnPaymentsClick(View.OnClickListener onPaymentsClickListener) {
        tvPaymentsNavigation.setOnClickListener(onPaymentsClickListener);
    }

    /**
     * Shows Payments only when the app config enables some payment type other than card. Posting
     * to the UI thread lets onConfigUpdated be invoked from a background thread, since views may
     * only be changed on the UI thread.
     */
    private void setupPaymentVisiblity() {
        getActivity().runOnUiThread(() -> {
            tvPaymentsNavigation.setVisibility(AppConfigInstance.getInstance().getAppConfig().getPayment().isAnythingOtherThanCardEnabled() ? View.VISIBLE : View.GONE);
        });
    }

    private void setUpOnFavouritesClick(View.OnClickListener onFavouritesClickListener) {
        tvFavouritesNavigation.setOnClickListener(onFavouritesClickListener);
    }

    private void setUpOnBookingHistoryClick(View.OnClickListener onBookingHistoryClickListener) {
        tvBookingHistoryNavigation.setOnClickListener(onBookingHistoryClickListener);
    }

    /**
     * Each menu listener acts only when hosted by MapsActivity; on any other activity a tap does
     * nothing. It toggles the drawer, which closes it because it is open when tapped, and then
     * asks MapsActivity to open the target screen.
     */
    private View.OnClickListener getOnMyAccountClickListener() {
        return view -> {
            if (getActivity() instanceof MapsActivity) {
                drawerOpenClose();
                ((MapsActivity) getActivity()).openActivity(MyAccountActivity.class);
            }
        };
    }

    private View.OnClickListener getOnBookingHistoryClickListener() {
        return view -> {
            if (getActivity() instanceof MapsActivity) {
                drawerOpenClose();
                ((MapsActivity) getActivity()).openActivity(BookingHistoryActivity.class);
            }
        };
    }

    private View.OnClickListener getOnAboutClickListener() {
        return view -> {
            if (getActivity() instanceof MapsActivity) {
                drawerOpenClose();
                ((MapsActivity) getActivity()).openActivity(AboutActivity.class);
            }
        };
    }

    private View.OnClickListener getOnPaymentsClickListener() {
        return view -> {
            if (getActivity() instanceof MapsActivity) {
                drawerOpenClose();
                ((MapsActivity) getActivity()).openActivity(PaymentActivity.class);
            }
        };
    }

    /**
     * Unlike the other entries, Favourites opens through openActivityForResult, so MapsActivity
     * gets a result back from FavouriteActivity.
     */
    private View.OnClickListener getOnFavouritesClickListener() {
        return view -> {
            if (getActivity() instanceof MapsActivity) {
                drawerOpenClose();
                ((MapsActivity) getActivity()).openActivityForResult(FavouriteActivity.class);
            }
        };
    }

    /**
     * A transparent scrim leaves the main screen undimmed while the drawer is open.
     */
    private void setUpDrawer() {

        drawerLayout.setScrimColor(Color.TRANSPARENT);
        drawerLayout.addDrawerListener(new ActionBarDrawerToggle(getActivity(), drawerLayout, R.string.nv_open_content_desc, R.string.nv_close_content_desc) {
            // Moves the main content by the visible part of the drawer so both slide together.
            // With a 300 px drawer at offset 0.5, the main layout shifts 150 px right; at offset 0
            // it returns to 0.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                mainScreenLayout.setTranslationX(slideOffset * drawerView.getWidth());
            }

            // The header is refreshed on every open, so a profile switch made elsewhere shows the
            // next time the drawer opens.
            @Override
            public void onDrawerOpened(View drawerView) {
                setUpViews();
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }
        });
    }

    private void setUpViews() {
        setName();
        setCompanyName();
        setAccountName();
        setProfileImage();
    }

    /**
     * Picks the corporate or personal avatar from the selected profile's isBusiness flag.
     */
    private void setProfileImage() {
        Customer customer = MyApplication.getInstance().getCustomer();
        Profile profile = customer.getProfileManager().getSelectedProfile();

        if (profile.isBusiness())
            civ_profile_selected.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.graphic_profile_picture_corperate));
        else
            civ_profile_selected.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.graphic_profile_picture_personal));
    }

    /**
     * capitalizeFully lower-cases and then capitalises each word, so "eXAMPLE nAME" becomes
     * "Example Name".
     */
    private void setName() {
        Profile profile = MyApplication.getInstance().getCustomer().getProfileManager().getSelectedProfile();
        this.nameTextView.setText(WordUtils.capitalizeFully(profile.getName()));
    }

    /**
     * Hides the company line when the name is empty or only whitespace; for example, "  " gives
     * GONE, and any other text shows the line. Visibility is set both ways on each call because
     * this runs again every time the drawer opens.
     */
    private void setCompanyName() {
        Profile profile = MyApplication.getInstance().getCustomer().getProfileManager().getSelectedProfile();
        this.companyNameTextView.setText(profile.getCompanyName());
        if (this.companyNameTextView.getText().toString().trim().equalsIgnoreCase(""))
            this.companyNameTextView.setVisibility(View.GONE);
        else
            this.companyNameTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same isBusiness test as setProfileImage, so the label and the avatar match.
     */
    private void setAccountName() {
        Customer customer = MyApplication.getInstance().getCustomer();
        Profile profile = customer.getProfileManager().getSelectedProfile();
        if (profile.isBusiness())
            this.accountNameTextView.setText(getActivity().getResources().getString(R.string.corporate_account));
        else
            this.accountNameTextView.setText(getActivity().getResources().getString(R.string.personal_account));
    }

    /**
     * Locks the drawer closed so the user can no longer swipe it open; drawerOpenClose can still
     * open it in code.
     */
    public void disableDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    /**
     * Callback contract for app-config changes; the implementation in setUpHelper ignores
     * isOpenStateUpdated.
     */
    public interface OnConfigUpdated {
        void onUpdated(boolean isOpenStateUpdated);
    }
}
