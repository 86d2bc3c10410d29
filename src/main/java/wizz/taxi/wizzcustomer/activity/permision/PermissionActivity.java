/*
 * Hosts a location permission request run by a helper, forwarding permission and activity results
 * to it and ignoring the back button.
 */
package wizz.taxi.wizzcustomer.activity.permision;

import android.content.Intent;
import android.os.Bundle;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.ToolbarActivity;
import wizz.taxi.wizzcustomer.activity.helper.PermissionHelper;

public class PermissionActivity extends ToolbarActivity {

    private PermissionHelper permissionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the parent's onCreate, so the parent's setup runs with the
        // content already in place; keep this order.
        setContentView(R.layout.activity_permission);
        super.onCreate(savedInstanceState);
        initHelpers();
    }

    private void initHelpers() {
        permissionHelper = new PermissionHelper(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the location request code is handled; results for any other code are ignored.
        if (requestCode == PermissionHelper.LOCATION_PERMISSION) {
            permissionHelper.onPermissionResult(grantResults);
        }
    }

    @Override
    public String getToolbarTitle() {
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded regardless of request or result code, leaving the
        // helper to decide what to check again.
        permissionHelper.onActivityResult();
    }

    /**
     * Empty body disables back, so this screen can't be left with the back button.
     */
    @Override
    public void onBackPressed() {

    }
}
