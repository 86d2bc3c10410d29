/*
 * Shows the stored profiles in a vertical list, with header back and add buttons that hand
 * navigation to MyAccountActivity. The list stays empty until updateAdapter is called, and each
 * call rebuilds the adapter from the profile list read fresh from shared preferences. Because of
 * this, calling it after the edit screen closes shows added, edited or removed profiles.
 */
package wizz.taxi.wizzcustomer.activity.helper;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.myaccount.MyAccountActivity;
import wizz.taxi.wizzcustomer.adapter.MyAccountAdapter;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;
import wizz.taxi.wizzcustomer.util.StatusBarUtil;

public class MyAccountHelper extends ActivityHelper {

    private RecyclerView rvMyAccount;

    private ImageView ivHeaderBack;
    private ImageView ivHeaderAdd;

    /**
     * Views must be bound in setUpMyAccountView before setUpFields attaches the listeners.
     */
    public MyAccountHelper(Activity activity) {
        super(activity);
        StatusBarUtil.setStatusBar(activity, false);
        setUpMyAccountView();
        setUpFields();
    }

    private void setUpFields() {
        ivHeaderBack.setOnClickListener(getOnBackClickListener());
        // Both listeners act only when the host is MyAccountActivity; any other host makes the
        // clicks do nothing.
        ivHeaderAdd.setOnClickListener(getOnEditMyAccountClickListener());
    }

    private View.OnClickListener getOnBackClickListener() {
        return view -> {
            if (getActivity() instanceof MyAccountActivity)
                ((MyAccountActivity) getActivity()).onNavigationToBack();
        };
    }

    private View.OnClickListener getOnEditMyAccountClickListener() {
        return view -> {
            if (getActivity() instanceof MyAccountActivity)
                ((MyAccountActivity) getActivity()).onNavigateToMyAccountEdit();
        };
    }

    private void setUpMyAccountView() {
        rvMyAccount = findViewById(R.id.rvMyAccount);
        ivHeaderBack = findViewById(R.id.ivHeaderBack);
        ivHeaderAdd = findViewById(R.id.ivHeaderAdd);
        // The add button is shown here and leads to the edit screen in create mode.
        ivHeaderAdd.setVisibility(View.VISIBLE);

        rvMyAccount.setHasFixedSize(true);
        rvMyAccount.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    /**
     * Swaps in a new adapter on each call instead of updating the old one, so the whole list is
     * re-read.
     */
    public void updateAdapter() {
        MyAccountAdapter adapter = getMyAccountAdapter();
        rvMyAccount.setAdapter(adapter);
    }

    private MyAccountAdapter getMyAccountAdapter() {
        AppSharedPreferences sharedPreferences = new AppSharedPreferences(getActivity());
        ArrayList<Profile> profileList = sharedPreferences.getProfileList();

        return new MyAccountAdapter(getActivity(), profileList, rvMyAccount);
    }

    /**
     * Drops references to the views so they are not held after the screen is gone.
     */
    @Override
    public void dispose() {
        rvMyAccount = null;
        ivHeaderBack = null;
        ivHeaderAdd = null;
    }


}
