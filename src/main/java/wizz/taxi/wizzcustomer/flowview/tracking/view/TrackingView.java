/*
 * Shows a booking's driver and vehicle in an inflated driver-info layout and shares its tracking
 * link. The constructors inflate the layout once, setDetails then fills the child views from the
 * booking and wires the share and back buttons, and a share tap sends a plain-text intent through
 * a chooser.
 */
package wizz.taxi.wizzcustomer.flowview.tracking.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.driver.Driver;
import wizz.taxi.wizzcustomer.view.DriverRatingImageView;

public class TrackingView extends FrameLayout {

    private Context context;

    /**
     * Delegates to the two-argument constructor, which already stores the context and inflates the
     * layout, so the assignment after it stores the same value again.
     */
    public TrackingView(Context context) {
        this(context, null);
        this.context = context;
    }

    public TrackingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        // Attaches the layout's children directly to this frame, which is what lets setDetails
        // find them with findViewById.
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_driver_info, this);
    }

    /**
     * Must run after construction, and assumes the booking's driver, driver photo and tracking
     * vehicle are non-null, since each is dereferenced without a check.
     */
    public void setDetails(Context context, Booking bookingReceived, View.OnClickListener onBackButtonClickListener) {

        TextView driverName = findViewById(R.id.driverName);
        TextView vehicleDetails = findViewById(R.id.VehicleDetails);
        TextView vehicleReg = findViewById(R.id.vehicleReg);
        ImageView vehiclePhoto = findViewById(R.id.vehiclePhoto);
        ImageView share = findViewById(R.id.rlDriverInfoShare);
        ImageView ivCurrentLocation = findViewById(R.id.ivCurrentLocation);
        DriverRatingImageView driverPhoto = findViewById(R.id.driverPhotoRating);
        ImageView backButton = findViewById(R.id.backButton);

        Driver driver = bookingReceived.getDriver();
        // The listener captures this booking, so a later setDetails call replaces it with the new
        // one.
        share.setOnClickListener(view -> shareTrackLink(bookingReceived));
        backButton.setOnClickListener(onBackButtonClickListener);
        driverName.setText(driver.getName());
        driverPhoto.setText(String.valueOf(bookingReceived.getDriver().getRating()));
        vehicleDetails.setText(bookingReceived.getTrackingVehicle().getMake() + " " + bookingReceived.getTrackingVehicle().getModel());
        vehicleReg.setText(bookingReceived.getTrackingVehicle().getRegistration());
        // Photo loading is handed to the driver's photo object, with the context passed to this
        // method rather than the stored one.
        bookingReceived.getDriver().getPhoto().getDriverPhoto(bookingReceived.getDriver().getId(), context, driverPhoto, bookingReceived.getJobId());
        vehiclePhoto.setImageDrawable(bookingReceived.getDriverCarImage(context));

    }

    /**
     * Shares the track link of the booking given to setDetails, starting from the constructor's
     * context. The chooser shows even when a default app is set.
     */
    private void shareTrackLink(Booking booking) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.trackMyTaxi, booking.getTrackMyTaxi()));
        context.startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.shareVia)));
    }

}
