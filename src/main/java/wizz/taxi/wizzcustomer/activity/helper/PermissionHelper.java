/*
 * Runs a one-permission screen for either fine location or the camera, picked by the "permission"
 * string extra of the launching intent. The constructor binds the views, fills them with the
 * "enable" variant and wires the enable and close buttons. On a click, the button's current label
 * decides the next step: open the app's system settings page, request the permission, or move on
 * when it is already granted. The host activity must pass the system callbacks to
 * onPermissionResult and onActivityResult. A grant there leads to openActivity, and a denial with
 * no rationale to show switches the screen to the "go to settings" variant, so the label carries
 * the state between calls.
 */
package wizz.taxi.wizzcustomer.activity.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;

public class  PermissionHelper extends ActivityHelper {

    /**
     * Request code used for both the location and the camera request, so it does not tell the two
     * apart; permissionAsked does.
     */
    public  final static int LOCATION_PERMISSION = 624;

    private ImageView img_permission_image;
    private ImageView img_permission_logo;
    private TextView txt_permission_enable;
    private  TextView txt_permission_title;
    private TextView txt_permission_description;
    /**
     * Read from the intent extra "permission" and compared case-insensitively against
     * ACCESS_FINE_LOCATION and CAMERA. The extra must be present, since equalsIgnoreCase is called
     * on it directly. Any other value leaves the screen unfilled and makes the enable button do
     * nothing.
     */
    private String permissionAsked;
    private String activityName;

    public PermissionHelper(Activity mActivity)
    {
        // setUpPermissionView must run before setUpFields, because it binds txt_permission_enable,
        // which setUpFields then gives a listener.
        super(mActivity);
        setUpPermissionView();
        setUpFields();
    }

    private void setUpFields()
    {
        txt_permission_enable.setOnClickListener(enablePermission());
    }

    /**
     * The label decides the branch, not a flag. For example, after a permanent location denial,
     * showLocationSettingsUI sets the label to goToSetting, so the next click opens settings
     * instead of requesting again, because a repeated request would be denied at once.
     */
    private View.OnClickListener enablePermission()
    {
        return  view ->
        {
           if(permissionAsked.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION))
                       {
                          // Matches the shown text against the string resource. Both places must
                          // use R.string.goToSetting, or the settings branch is never taken.
                          if(txt_permission_enable.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.goToSetting)))
                                {
                                    openPermissionSettings();
                                }
                                else if(!isLocationPermissionGranted(getActivity()))
                           {
                                    requestLocationPermission(getActivity());
                           }
                           else
                           {
                                    // The permission is already granted, for instance from
                                    // settings while this screen was open, so the screen leaves
                                    // without asking.
                                    openActivity();
                           }
                        }
                        else if(permissionAsked.equalsIgnoreCase(Manifest.permission.CAMERA))
                       {
                                if(txt_permission_enable.getText().toString().equalsIgnoreCase(getActivity().getString(R.string.goToSetting)))
                                {
                                    openPermissionSettings();
                                }
                                else if( !isCameraPermissionGranted(getActivity()))
                                {
                                    requestCameraPermission(getActivity());
                                }
                                else
                                {
                                    openActivity();
                                }
                     }
        };
    }

    /**
     * Opens this app's details page in system settings, built from a "package:" URI of its own
     * package name.
     */
    private void openPermissionSettings()
    {
        final Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        // Request code 1001 is not checked by onActivityResult here, which takes no arguments and
        // rechecks the permission itself.
        getActivity().startActivityForResult(intent,1001);
    }

    private  boolean isLocationPermissionGranted(Activity activity)
    {
        return  ContextCompat.checkSelfPermission(activity,
            Manifest.permission.ACCESS_FINE_LOCATION) ==  PackageManager.PERMISSION_GRANTED;

    }

    private  boolean isCameraPermissionGranted(Activity activity)
    {
        return  ContextCompat.checkSelfPermission(activity,
                Manifest.permission.CAMERA) ==  PackageManager.PERMISSION_GRANTED;

    }
    private void requestLocationPermission(Activity activity)
    {
        ActivityCompat.requestPermissions(activity,
                new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, LOCATION_PERMISSION);
    }

    private void requestCameraPermission(Activity activity)
    {
        // Uses the same request code as the location request; onPermissionResult tells them apart
        // only through permissionAsked.
        ActivityCompat.requestPermissions(activity,
                new String[] { Manifest.permission.CAMERA }, LOCATION_PERMISSION);
    }
    /**
     * Expects the grant array from the system permission callback. An empty array, as when the
     * request is interrupted, counts as not granted. After a denial, a false rationale flag means
     * the request can no longer be shown, so the settings variant replaces the enable variant. A
     * true flag leaves the enable variant, so the next click requests again.
     */
    public void onPermissionResult(int[] grantResults)
    {
        if(permissionAsked.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION))
        {
            // Read before the grant check, but it only matters in the denial branch.
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
            {
                openActivity();
            }
            else if(!showRationale)
            {
                showLocationSettingsUI();
            }
        }
        else if(permissionAsked.equalsIgnoreCase(Manifest.permission.CAMERA))
        {
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);

            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED)
            {
                openActivity();
            }
            else if(!showRationale)
            {
                showCameraSettingsUI();
            }
        }

    }

    private void setUpPermissionView()
    {

        txt_permission_title =             findViewById(R.id.txt_permission_title);
         txt_permission_description=         findViewById(R.id.txt_permission_description);
         img_permission_image =       findViewById(R.id.img_permission_image);
         txt_permission_enable =       findViewById(R.id.txt_permission_enable);
         img_permission_logo =      findViewById(R.id.img_permission_logo);
             // The close icon leads to the same map screen as a grant does, so leaving without
             // granting is allowed.
             findViewById(R.id.ivPermissionClose).setOnClickListener(getImgCloseClickListener());
        permissionAsked =    getActivity().getIntent().getStringExtra("permission");
        // Read from the intent extra "activityName".
        activityName = getActivity().getIntent().getStringExtra("activityName");
        // The enable UI is shown first whatever the rationale flag: before the first request and
        // after a single denial the request can still be shown. After a permanent denial the
        // request is denied at once, and onPermissionResult then switches to the settings UI.
        if(permissionAsked.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION))
        {
            showLocationPermissionEnableUI();
        }
        else if(permissionAsked.equalsIgnoreCase(Manifest.permission.CAMERA))
        {
            showCameraPermissionEnableUI();
        }
    }


    private View.OnClickListener getImgCloseClickListener()
    {
        return view -> openActivity();
    }


    /**
     * Settings variant for the camera. Its goToSetting label is what the click handler checks to
     * open settings.
     */
    private void showCameraSettingsUI()
    {
        txt_permission_title.setText(getActivity().getResources().getString(R.string.allowCamera));
        txt_permission_description.setText(getActivity().getResources().getString(R.string.camera_permission_from_settings_detail));
        img_permission_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.graphic_camerasettingexample_android));
        txt_permission_enable.setText(getActivity().getResources().getString(R.string.goToSetting));
        img_permission_logo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.graphic_cameraheader));

    }

    /**
     * Enable variant for the camera. Its enable label makes the next click request the permission.
     */
    private void showCameraPermissionEnableUI()
    {
        txt_permission_title.setText(getActivity().getResources().getString(R.string.allowCamera));
        txt_permission_description.setText(getActivity().getResources().getString(R.string.camera_permission_detail));
        img_permission_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.graphic_cameraexample));
        txt_permission_enable.setText(getActivity().getResources().getString(R.string.enable));
        img_permission_logo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.graphic_cameraheader));

    }

    private void showLocationPermissionEnableUI()
    {
        txt_permission_title.setText(getActivity().getResources().getString(R.string.allowLocation));
        txt_permission_description.setText(getActivity().getResources().getString(R.string.location_permission_detail));
        img_permission_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.graphic_locationexample));
        txt_permission_enable.setText(getActivity().getResources().getString(R.string.enable));
        img_permission_logo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.graphic_locationheader));

    }

    /**
     * Settings variant for location, shown by onPermissionResult after a denial with no rationale.
     */
    private void showLocationSettingsUI()
    {
        txt_permission_title.setText(getActivity().getResources().getString(R.string.allowLocation));
        txt_permission_description.setText(getActivity().getResources().getString(R.string.location_permission_from_settings_detail));
        img_permission_image.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.graphic_locationsettingexample_android));
        txt_permission_enable.setText(getActivity().getResources().getString(R.string.goToSetting));
        img_permission_logo.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.graphic_locationheader));
    }


    /**
     * Called on return from the settings page. It rechecks the permission directly, since the
     * settings screen returns no result of its own. If the permission is still denied, nothing
     * changes and the settings variant stays on screen.
     */
    public void onActivityResult()
    {
        if(permissionAsked.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION))
        {
            if(getActivity().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    ==  PackageManager.PERMISSION_GRANTED)
            {
                openActivity();
            }

        }
        else if(permissionAsked.equalsIgnoreCase(Manifest.permission.CAMERA))
        {
            if(getActivity().checkCallingOrSelfPermission(Manifest.permission.CAMERA)
                    ==  PackageManager.PERMISSION_GRANTED)
            {
                openActivity();
            }

        }
    }


    /**
     * Each route out of this screen shown here ends here. It starts MapsActivity with
     * "isCloseTaped" set to true and finishes this activity, so back navigation does not return to
     * the permission screen.
     */
    private void openActivity()
    {
        Intent intent = new Intent(getActivity(), MapsActivity.class);
        intent.putExtra("isCloseTaped",true);
        getActivity().startActivity(intent);
        getActivity().finish();
    }


    @Override
    public void dispose() {

    }
}
