/*
 * Closing registration screen offering a privacy policy link and a continue button. Continuing
 * marks registration complete, opens the permission screen with the fine location permission and
 * this activity's class name as extras, then finishes this screen. Back is ignored so the screen
 * can only be left through these buttons.
 */
package wizz.taxi.wizzcustomer.activity.registration;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.permision.PermissionActivity;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;

public class RegistrationCompleteActivity extends RegistrationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the parent's onCreate, so the parent's setup runs with it
        // present.
        setContentView(R.layout.activity_registration_complete);

        super.onCreate(savedInstanceState);
        findViewById(R.id.tv_registration_privacy_policy).setOnClickListener(v -> onPrivacyClicked());
        findViewById(R.id.tv_registration_complete).setOnClickListener(v -> onContinueClicked());
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    @Override
    public void onBackPressed() {
        //Back navigation is disabled here
    }

    private void onPrivacyClicked() {
        // The policy address comes from a string resource and opens in whichever app handles a
        // VIEW intent for it.
        String privacyUrl = getResources().getString(R.string.privacyURl);
        Intent openURL = new Intent(android.content.Intent.ACTION_VIEW);
        openURL.setData(Uri.parse(privacyUrl));
        startActivity(openURL);
    }

    private void onContinueClicked() {
        //Set registration step to 4, registration is done
        setRegistrationStep(Customer.RegistrationStep.REG_COMPLETE);

        // The permission screen receives the class name of this activity and the permission to
        // request as extras.
        Intent intent = new Intent(this, PermissionActivity.class);
        intent.putExtra("activityName", getClass().getName());
        intent.putExtra("permission", Manifest.permission.ACCESS_FINE_LOCATION);
        startActivity(intent);
        // Finishing after starting the permission screen removes this screen from the back stack.
        supportFinishAfterTransition();

    }

    /**
     * Compares the current fine location permission state against PERMISSION_GRANTED.
     */
    private boolean isLocationPermissionGranted(Activity context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
