/*
 * Receipt screen that can share the receipt as an image. onReceiptShareClick takes the bitmap: if
 * write-storage permission is already held, it shares at once. Otherwise it keeps the bitmap in a
 * field and requests permission, and onRequestPermissionsResult shares it after a grant or shows a
 * toast on denial. Sharing saves the image into the media store and opens a chooser.
 */
package wizz.taxi.wizzcustomer.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.helper.ReceiptHelper;

public class ReceiptActivity extends ToolbarActivity {


    /**
     * Request code matched in onRequestPermissionsResult to resume a pending share.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 1;

    /**
     * The last bitmap passed to onReceiptShareClick, kept so the permission callback can share it
     * later.
     */
    private Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receipt);
        super.onCreate(savedInstanceState);
        initHelpers();
    }

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.header_receipt);
    }

    private void initHelpers() {
        new ReceiptHelper(this);
    }

    public void onNavigationToBack() {
        supportFinishAfterTransition();
    }

    public void onReceiptShareClick(Bitmap bitmap) {
        this.bitmap = bitmap;
        // When permission has just been requested, sharing waits for onRequestPermissionsResult.
        if (checkAndRequestPermissions(this)) {
            openShareIntent(bitmap);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    private void openShareIntent(Bitmap bitmap) {

        // Inserts the bitmap into the media store and shares its content uri as image/jpg. When
        // the store can't take it (a null path), nothing is shared.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null);
        if (path == null) return;
        Uri bmpUri = Uri.parse(path);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        startActivity(Intent.createChooser(shareIntent, "Share image using"));
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted; otherwise it requests it
     * and returns false, so the caller must wait for the callback.
     */
    private boolean checkAndRequestPermissions(Activity context) {
        int WExtstorePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List listPermissionsNeeded = new ArrayList<>();
        if (WExtstorePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(context, (String[]) listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MY_PERMISSIONS_REQUEST_STORAGE);

            } else {
                    ActivityCompat.requestPermissions(context, (String[]) listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MY_PERMISSIONS_REQUEST_STORAGE);
            }
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_STORAGE: {
                // Example: a grant shares the stored bitmap; a denial or an empty result array
                // shows a short "Permission denied" toast and shares nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openShareIntent(bitmap);
                } else Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
