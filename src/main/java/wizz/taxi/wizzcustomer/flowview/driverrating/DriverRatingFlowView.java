/*
 * Shows a rating screen for the Booking passed in: it inflates the layout with a bounce animation,
 * fills in the driver's photo, name, rating, the destination and the price, and lets the user
 * choose stars and write a comment. Submit sends the rating only when it is not zero; in the
 * server callback it updates the stored booking and goes back. Cancel, nextFlowView and a
 * successful submit all go through previousFlowView, which resets the map and opens the booking
 * flow view. onCreateView also clears MapsActivity.bookingFromNotif.
 */
package wizz.taxi.wizzcustomer.flowview.driverrating;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.api.calls.driverrating.ServerCallSubmitDriverRating;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.FlowView;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.view.DriverRatingImageView;

public class DriverRatingFlowView extends FlowView {

    private DriverRatingImageView driverRatingImageView;
    private TextView driverName;
    private RatingBar driverRatingBar;
    private TextView driverRatingDestination;
    private TextView driverRatingBookingCost;
    private Button driverRatingCancelButton;
    private Button driverRatingSubmitButton;
    private EditText driverComment;

    private final Booking booking;

    public DriverRatingFlowView(Booking booking, Activity activity) {
        super(activity);
        this.booking=booking;
    }


    /**
     * initViews must run before setupViews, since setupViews uses the fields it assigns.
     */
    @Override
    public void onCreateView() {
        super.onCreateView();
        initViews();
        setupViews();
        MapsActivity.bookingFromNotif=null;

    }

    private void initViews() {
        driverRatingImageView = findViewById(R.id.driverRatingImageView);
        driverName = findViewById(R.id.driverName);
        driverRatingBar = findViewById(R.id.driverRatingBar);
        driverRatingDestination = findViewById(R.id.driverRatingDestination);
        driverRatingBookingCost = findViewById(R.id.driverRatingBookingCost);
        driverRatingCancelButton = findViewById(R.id.driverRatingCancelButton);
        driverRatingSubmitButton = findViewById(R.id.driverRatingSubmitButton);
        driverComment= findViewById(R.id.driverComment);

    }


    private void setupViews(){

        // setupViews reads the driver, the addresses and the price from the booking without null
        // checks, so these must be present.
        booking.getDriver().getPhoto().getDriverPhoto(booking.getDriver().getId(),getActivity(),driverRatingImageView,booking.getJobId());
        driverName.setText(booking.getDriver().getName());
        driverRatingImageView.setText(String.valueOf(booking.getDriver().getRating()));
        driverRatingImageView.setDriverRatingText();
        driverRatingDestination.setText(booking.getAddresses().getToAddress().getAddressLine1());
        driverRatingBookingCost.setText(booking.getPrice());
        driverRatingCancelButton.setOnClickListener(view -> previousFlowView());
        driverRatingSubmitButton.setOnClickListener(view -> onclickRatingBarSubmit());
        driverRatingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> ratingChangeListener(rating));
        // The cast assumes the bar's progress drawable is a LayerDrawable: layer 2 (filled stars)
        // takes the button colour, and layers 0 and 1 take the secondary text colour.
        LayerDrawable stars = (LayerDrawable) driverRatingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(getActivity().getResources().getColor(R.color.color_button_default), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(getActivity().getResources().getColor(R.color.TextPrimarySecondary), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(getActivity().getResources().getColor(R.color.TextPrimarySecondary), PorterDuff.Mode.SRC_ATOP);

    }

    private void onclickRatingBarSubmit() {
        // A rating of 0 means no star is chosen, so a tap does nothing.
        if(driverRatingBar.getRating() != 0f){
            onRatingBarSelected(driverRatingBar, driverComment.getText().toString().trim());
        }
    }

    /**
     * The submit text turns blue once a rating is chosen and dark gray when the rating is 0,
     * matching the check in onclickRatingBarSubmit.
     */
    private void ratingChangeListener(float rating) {
        if(rating==0f){
            driverRatingSubmitButton.setTextColor(getActivity().getResources().getColor(R.color.dark_gray));
        }else{
            driverRatingSubmitButton.setTextColor(getActivity().getResources().getColor(R.color.colorBlue));
        }
    }
    private void onRatingBarSelected(RatingBar ratingBar, String driverComment) {
        // The rating is cast to int, so a half-star value such as 3.5 is sent as 3.
        new ServerCallSubmitDriverRating().sendRating(booking, (int) ratingBar.getRating(), driverComment, () -> {
            // The database update and the navigation are posted with runOnUiThread, so they run on
            // the UI thread whichever thread invokes the callback.
            getActivity().runOnUiThread(() -> {
                MyApplication.getInstance().getBookingSQLHelper().updateBooking(booking);
                previousFlowView();
            });
        });
    }


    /**
     * Both calls cast the activity to MapsActivity, so this view works only inside that activity.
     */
    @Override
    public void previousFlowView() {
        ((MapsActivity)getActivity()).getMapHelper().resetMap(getActivity());
        ((MapsActivity)getActivity()).getMapHelper().openBookingFlowView();
    }

    @Override
    public void nextFlowView() {
        previousFlowView();
    }

    @Override
    public ViewGroup createMainFlowView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // The layout is inflated with no parent, and the animation starts on the new root before
        // it is returned.
        ViewGroup driverRatingView = (ViewGroup) layoutInflater.inflate(R.layout.flow_view_driver_rating, null);
        Animation bounceAnimation = flowViewWithAmination();
        driverRatingView.startAnimation(bounceAnimation);
        return driverRatingView;
    }

    private Animation flowViewWithAmination() {
        Animation bounceAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        // This interpolator replaces any interpolator set in the bounce resource.
        bounceAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        return bounceAnimation;
    }


    @Override
    public int createFlowViewType() {
        return FlowViewType.DRIVER_RATING;
    }

}
