/*
 * Builds the About screen for its host activity from the constructor. It fetches the about-us text
 * from the server and shows it in a scrollable text view. It also shows the app's version name and
 * wires the back arrow to the host's back navigation.
 */
package wizz.taxi.wizzcustomer.activity.helper;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.AboutActivity;
import wizz.taxi.wizzcustomer.api.calls.ServerCallAboutUs;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;
import wizz.taxi.wizzcustomer.util.StatusBarUtil;

public class AboutHelper extends ActivityHelper {

    private ImageView ivHeaderBack;
    private TextView tvAboutDetails ;
    private TextView tvAboutVersionCode ;

    public AboutHelper(Activity activity) {
        super(activity);
        StatusBarUtil.setStatusBar(getActivity(), false);
        // setUpAboutView must run before setUpFields, which uses the back arrow view that
        // setUpAboutView looks up.
        setUpAboutView();
        setUpFields();
        getVersionCode(activity);
    }

    private void setUpFields() {
        ivHeaderBack.setOnClickListener(getOnBackClickListener());
    }

    private void getVersionCode(Activity activity) {
        PackageManager manager = activity.getPackageManager();
        PackageInfo info = null;
        try {
            // Flags of 0 request only basic package info; versionName is the user-facing version
            // string, not the numeric code. If the lookup fails, the label keeps its layout text.
            info = manager.getPackageInfo(activity.getPackageName(), 0);
            String version = info.versionName;
            tvAboutVersionCode.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    private View.OnClickListener getOnBackClickListener() {
        return view -> {
            if (getActivity() instanceof AboutActivity) {
                ((AboutActivity) getActivity()).onNavigationToBack();
            }
        };
    }

    private void setUpAboutView() {
        ivHeaderBack = findViewById(R.id.ivHeaderBack);
        tvAboutDetails = findViewById(R.id.tvAboutDetails);
        tvAboutVersionCode = findViewById(R.id.tvAboutVersionCode);

        tvAboutDetails.setMovementMethod(new ScrollingMovementMethod());

        ServerCallAboutUs serverCallAboutUs = new ServerCallAboutUs();
        serverCallAboutUs.getAboutUs(new ServerCallAboutUs.OnAboutUsResult() {
            @Override
            public void onComplete(String aboutUs) {
                // The update is posted to the UI thread, since views must be changed only there,
                // whatever thread delivers the callback.
                getActivity().runOnUiThread(() -> tvAboutDetails.setText(aboutUs));
            }
            @Override
            public void onFailure() {
            }
        });

    }

    @Override
    public void dispose() {
        ivHeaderBack = null;
        tvAboutVersionCode = null;
    }

}
