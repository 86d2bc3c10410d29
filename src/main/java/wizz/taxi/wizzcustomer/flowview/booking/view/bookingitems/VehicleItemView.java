/*
 * Booking step that centres three tiles labelled Saloon, Van and Bus. Each tile is a vertical,
 * centred layout with a label above an image, on a blue background. Unlike the date and notes
 * steps, this step sets no click listener on the book-now button. It passes the button to
 * SlideAnimationUtils.showBookNowButton with false instead.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.util.animation.SlideAnimationUtils;
import wizz.taxi.wizzcustomer.view.loadingbutton.customViews.CircularProgressButton;

public class VehicleItemView extends BookingItemView {

    public VehicleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VehicleItemView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        setGravity(Gravity.CENTER);
        addTaxiTypeView("Saloon");
        addTaxiTypeView("Van");
        addTaxiTypeView("Bus");
    }

    @Override
    public String getBookingItemTitle() {
        return getContext().getString(R.string.booking_details_vehicle_title);
    }

    @Override
    public void handleBookNowButton(CircularProgressButton bookNowButton) {
        SlideAnimationUtils.showBookNowButton(getContext(), bookNowButton, false);
    }

    /**
     * Tiles are added to this LinearLayout in call order, so init sets their order along its
     * default horizontal orientation. The label is added before the image, so it sits above it.
     */
    private void addTaxiTypeView(String taxiType){
        TextView textView = new TextView(getContext());
        textView.setText(taxiType);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.icon_saloon);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.holo_blue_dark));

        linearLayout.addView(textView);
        linearLayout.addView(imageView);

        addView(linearLayout);

    }

}
