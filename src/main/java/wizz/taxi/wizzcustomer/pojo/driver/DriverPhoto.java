/*
 * Shows a driver's photo in an ImageView and keeps its PNG bytes for reuse. getDriverPhoto first
 * shows any bytes already stored, either on the booking's driver record or in this object. It also
 * starts a server lookup of the photo URL, and that callback downloads the image with Glide. A
 * downloaded bitmap is displayed on the UI thread, encoded to PNG, and held in this object. Those
 * bytes are also written back to the booking's driver record, so later calls can show them without
 * downloading.
 */
package wizz.taxi.wizzcustomer.pojo.driver;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.api.calls.ServerCallDriverPhotoUrl;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.util.StringUtils;

public class DriverPhoto implements Serializable {
    /**
     * Set only by the URL lookup callbacks; getDriverPhotoWithGlide loads from whatever value is
     * here when it runs.
     */
    private String driverPhotoURL = null;
    /**
     * PNG bytes from the most recent Glide download; getDriverPhotoCached decodes these.
     */
    private byte[] driverPhotoBytes = null;

    public void getDriverPhoto(int driverId, Context context, ImageView driverPhotoView, long jobID) {
        // A driver id of zero returns at once: no lookup, no load, and the view is left unchanged.
        if (driverId == 0) {
            return;
        }

        Booking booking = MyApplication.getInstance().getBookingSQLHelper().getBooking(jobID);

        // This lookup is issued on every call with a nonzero id, so a fresh download always
        // follows and replaces whatever the branches below display.
        new ServerCallDriverPhotoUrl().getPhotoUrl(driverId, driverPhotoURL -> {
            this.driverPhotoURL = driverPhotoURL;
            getDriverPhotoWithGlide(context, driverPhotoView, jobID);
        });

        // Order of preference: bytes saved on the booking's own driver record, then bytes in this
        // object, then the URL already known, and only then another lookup.
        if (booking.getDriver().getPhoto().driverPhotoBytes != null) {
            Glide.with(context).load(booking.getDriver().getPhoto().driverPhotoBytes).into(driverPhotoView);
        } else if (driverPhotoBytes != null) {
            getDriverPhotoCached(context, driverPhotoView);
        } else {
            if (!StringUtils.isNullOrEmpty(driverPhotoURL)) {
                getDriverPhotoWithGlide(context, driverPhotoView, jobID);
            } else {
                new ServerCallDriverPhotoUrl().getPhotoUrl(driverId, driverPhotoURL -> {
                    this.driverPhotoURL = driverPhotoURL;
                    getDriverPhotoWithGlide(context, driverPhotoView, jobID);
                });
            }
        }
    }

    /**
     * submit() loads without an ImageView target, so the listener sets the image itself; the
     * Activity cast means the context passed in must be an Activity.
     */
    private void getDriverPhotoWithGlide(Context context, ImageView driverPhotoView, long jobID) {
        Glide.with(context).asBitmap().listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                // Returning false leaves failure handling to Glide; the view keeps its current
                // image.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if (resource != null) {
                    // Bytes are persisted before the view is updated, and this runs on Glide's
                    // callback thread rather than the UI thread.
                    bitmapToByteArray(resource, jobID);
                    ((Activity) context).runOnUiThread(() -> driverPhotoView.setImageBitmap(resource));
                }
                return false;
            }
        }).load(driverPhotoURL).submit();
    }

    private void getDriverPhotoCached(Context context, ImageView driverPhotoView) {
        driverPhotoView.setImageBitmap(byteArrayToBitmap(context));
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect on the output.
     */
    private void bitmapToByteArray(Bitmap resource, long jobID) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        resource.compress(Bitmap.CompressFormat.PNG, 100, stream);
        driverPhotoBytes = stream.toByteArray();

        // The booking is read again here rather than reused, and its driver record is saved with
        // the new bytes so getDriverPhoto's first branch finds them next time.
        Booking booking = MyApplication.getInstance().getBookingSQLHelper().getBooking(jobID);
        booking.getDriver().getPhoto().driverPhotoBytes = driverPhotoBytes;
        MyApplication.getInstance().getBookingSQLHelper().updateDriver(jobID, booking.getDriver());
    }

    private Bitmap byteArrayToBitmap(Context context) {
        // A null or zero-length array falls back to the app's launcher foreground drawable instead
        // of decoding.
        if (driverPhotoBytes != null && driverPhotoBytes.length > 0) {
            return BitmapFactory.decodeByteArray(driverPhotoBytes, 0, driverPhotoBytes.length);
        } else {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_foreground);
        }
    }
}
