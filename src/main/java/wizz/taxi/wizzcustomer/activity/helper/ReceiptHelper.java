/*
 * Fills a trip receipt screen from the Booking passed as the serializable extra "bookingBean". It
 * lets the user go back or share a bitmap snapshot of the receipt layout. The constructor sets the
 * status bar, binds every view and then fills them and wires the two buttons. Both click handlers
 * delegate only when the host is a ReceiptActivity. dispose nulls the view references.
 */
package wizz.taxi.wizzcustomer.activity.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.ReceiptActivity;
import wizz.taxi.wizzcustomer.flowview.ActivityHelper;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.util.DateUtils;
import wizz.taxi.wizzcustomer.util.StatusBarUtil;
import wizz.taxi.wizzcustomer.view.DriverRatingImageView;

public class ReceiptHelper extends ActivityHelper {

    private ImageView ivHeaderBack, ivReceiptShare;
    private RelativeLayout rlReceiptMain;
    private TextView tvReceiptToAddress, tvReceiptFromAddress, tvReceiptDate, tvDriverName, tvDriverCarDetails, tvReceiptCost, tvReceiptTime;
    private DriverRatingImageView driverRatingImageView;
    private ImageView civDriverCar, ivPaymentType;

    public ReceiptHelper(Activity activity) {
        super(activity);
        StatusBarUtil.setStatusBar(activity, false);
        setUpReceiptView();
        // Must follow setUpReceiptView, because it writes into the views that method binds.
        setUpFields(activity);
    }

    private void setUpFields(Activity activity) {
        ivHeaderBack.setOnClickListener(getOnBackClickListener());
        ivReceiptShare.setOnClickListener(onReceiptShareClickListener());
        // Without the extra, the views keep their layout defaults, but the back and share buttons
        // still work.
        if (activity.getIntent().hasExtra("bookingBean")) {
            // Each nested getter below is dereferenced directly. The booking must therefore carry
            // both addresses, a driver with a photo, a tracking vehicle and a payment method.
            Booking booking = (Booking) activity.getIntent().getSerializableExtra("bookingBean");
            tvReceiptToAddress.setText(booking.getAddresses().getToAddress().getAddressLine1());
            tvReceiptFromAddress.setText(booking.getAddresses().getFromAddress().getAddressLine1());
            // The pattern gives a short weekday, a full month name, a two-digit day and a
            // four-digit year, with no space after the commas.
            tvReceiptDate.setText(DateUtils.convertDateToString(booking.getFutureDate(), "EEE,MMMM dd,yyyy"));
            tvDriverName.setText(booking.getDriver().getName());
            tvDriverCarDetails.setText(booking.getTrackingVehicle().getMake() + " " + booking.getTrackingVehicle().getModel());
            tvReceiptCost.setText(booking.getPrice());
            // Turns every space into a line break, so "10:30 AM" is shown as "10:30" above "AM".
            tvReceiptTime.setText(booking.getReceiptTimeAsString().replace(" ", "\n"));
            driverRatingImageView.setText(String.valueOf(booking.getDriver().getRating()));
            // The photo loader receives the driver id and the job id, and draws into the rating
            // view.
            booking.getDriver().getPhoto().getDriverPhoto(booking.getDriver().getId(), getActivity(),
                    driverRatingImageView,booking.getJobId());
            civDriverCar.setImageDrawable(booking.getDriverCarImage(activity));
            ivPaymentType.setImageDrawable(booking.getPaymentMethod().getPaymentDrawable(activity));
        }
    }

    private View.OnClickListener getOnBackClickListener() {
        return v -> {
            if (getActivity() instanceof ReceiptActivity) {
                ((ReceiptActivity) getActivity()).onNavigationToBack();
            }
        };
    }


    private View.OnClickListener onReceiptShareClickListener() {
        return v -> {
            if (getActivity() instanceof ReceiptActivity) {
                ((ReceiptActivity) getActivity()).onReceiptShareClick(getBitmapFromView(rlReceiptMain));
            }
        };
    }

    // Renders the view with its background (white when none) into a new bitmap.
    private Bitmap getBitmapFromView(View view) {
        // Sized from the view's current laid-out width and height. Bitmap.createBitmap throws on a
        // zero size, so the view must already be laid out.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // An ARGB_8888 bitmap starts fully transparent. The background, or plain white when there
        // is none, is painted first so the shared image has no transparent areas under the
        // content.
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // Draws the view's content over the fill just painted.
        view.draw(canvas);
        return returnedBitmap;
    }

    private void setUpReceiptView() {
        ivHeaderBack = findViewById(R.id.ivHeaderBack);
        ivReceiptShare = findViewById(R.id.ivReceiptShare);
        rlReceiptMain = findViewById(R.id.rlReceiptMain);
        tvReceiptToAddress = findViewById(R.id.tvReceiptToAddress);
        tvReceiptFromAddress = findViewById(R.id.tvReceiptFromAddress);
        tvReceiptDate = findViewById(R.id.tvReceiptDate);
        tvDriverName = findViewById(R.id.tvDriverName);
        tvDriverCarDetails = findViewById(R.id.tvDriverCarDetails);
        tvReceiptCost = findViewById(R.id.tvReceiptCost);
        driverRatingImageView = findViewById(R.id.driverRatingImageView);
        civDriverCar = findViewById(R.id.civDriverCar);
        ivPaymentType = findViewById(R.id.ivPaymentType);
        tvReceiptTime = findViewById(R.id.tvReceiptTime);
    }

    @Override
    public void dispose() {
        ivHeaderBack = null;
        ivReceiptShare = null;
        rlReceiptMain = null;
        tvReceiptToAddress = null;
        tvReceiptFromAddress = null;
        tvReceiptDate = null;
        tvDriverName = null;
        tvDriverCarDetails = null;
        tvReceiptCost = null;
        driverRatingImageView = null;
        civDriverCar = null;
        ivPaymentType = null;
        tvReceiptTime = null;
    }
}
