/*
 * Shows a pop-up grid of vehicle types, taken from the shared app config, for the booking in
 * progress. onCreate shows the blur overlay, builds a two-column list and sets the initial
 * highlight from the static BookingFlowView.vehicleSelected. Done copies the highlighted vehicle
 * into the shared MyBooking booking and the static index. It then refreshes the caller's image and
 * name views, requests a new fare quote and fires the BookingFlowView.onVehicleTypeChange
 * callback. Cancel only closes the dialog, and both buttons hide the overlay.
 */
package wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.flowview.booking.BookingFlowView;
import wizz.taxi.wizzcustomer.flowview.booking.view.bookingitems.dialog.adapter.VehicleTypeAdapter;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.appconfig.VehicleList;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;

public class VehicleBookingDialogClass extends Dialog implements android.view.View.OnClickListener {

    private Dialog dialog;
    private final Activity context;
    private RecyclerView rvBookingVehicleType;
    private VehicleTypeAdapter vehicleTypeAdapter;
    private ArrayList<VehicleList> vehicleArrayList;
    private final ImageView vehicleImage;
    private final TextView vehicleName;
    private final ImageView blureView;
    private final TextView tvBookingDetailsEstimate;


    /**
     * The image and name views may be null because onClick checks them before use. The blur view
     * is used unchecked in onCreate and onClick, so it must not be null. The context must be the
     * MapsActivity, since Done casts it to reach the map helper.
     */
    public VehicleBookingDialogClass(Activity context, ImageView blureView, ImageView vehicleImage, TextView vehicleName, TextView tvBookingDetailsEstimate) {
        super(context);
        this.context = context;
        this.vehicleImage = vehicleImage;
        this.vehicleName = vehicleName;
        this.blureView = blureView;
        this.tvBookingDetailsEstimate = tvBookingDetailsEstimate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the rounded shape of the layout show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Shown as the dialog is built. onClick hides it again, and so does a cancel (back),
        // which closes the dialog without onClick.
        blureView.setVisibility(View.VISIBLE);
        setOnCancelListener(dialog -> blureView.setVisibility(View.GONE));
        setContentView(R.layout.dialog_vehicle_booking);
        TextView tvBookingVehicleDone = findViewById(R.id.tvBookingVehicleDone);
        TextView tvBookingVehicleCancel = findViewById(R.id.tvBookingVehicleCancel);
        rvBookingVehicleType = findViewById(R.id.rvBookingVehicleType);


        rvBookingVehicleType.setHasFixedSize(true);
        // Two columns, so vehicles fill the grid left to right in rows of two.
        rvBookingVehicleType.setLayoutManager(new GridLayoutManager(getContext(), 2));

        setUpAdapter();

        tvBookingVehicleCancel.setOnClickListener(this);
        tvBookingVehicleDone.setOnClickListener(this);
    }

    private void setUpAdapter() {
        // The list is read from the shared app config each time the dialog is created. If it is
        // null, no adapter is set, and Done skips the booking update but still fires the change
        // callback and closes.
        vehicleArrayList = AppConfigInstance.getInstance().getAppConfig().getVehicle().getVehicleList();
        if (vehicleArrayList != null) {
            // The start highlight is the index Done last stored, so reopening the dialog shows the
            // last confirmed vehicle, not the last tapped one.
            vehicleTypeAdapter = new VehicleTypeAdapter(getContext(), vehicleArrayList, BookingFlowView.vehicleSelected);
            rvBookingVehicleType.setAdapter(vehicleTypeAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        Booking booking = MyBooking.getInstance().getBooking();
        switch (v.getId()) {
            case R.id.tvBookingVehicleDone:
                // selectedPosition is read three times here and must index vehicleArrayList. After
                // the name is set, the quote call on the MapsActivity map helper writes the new
                // estimate into tvBookingDetailsEstimate.
                if (vehicleTypeAdapter != null) {
                    booking.setVehicleType(vehicleArrayList.get(vehicleTypeAdapter.selectedPosition()));
                    BookingFlowView.vehicleSelected = vehicleTypeAdapter.selectedPosition();
                    // The booking is read from the singleton, changed and stored back, so other
                    // screens reading MyBooking see the new vehicle type.
                    MyBooking.getInstance().setBooking(booking);
                    if (vehicleImage != null) {
                        vehicleImage.setImageResource(vehicleArrayList.get(vehicleTypeAdapter.selectedPosition()).getResIDForImage(context, true));
                    }
                    if (vehicleName != null) {
                        // capitalizeFully lowercases and then capitalises each word, so "EXECUTIVE
                        // car" becomes "Executive Car".
                        vehicleName.setText(WordUtils.capitalizeFully(vehicleArrayList.get(vehicleTypeAdapter.selectedPosition()).getName()));
                    }
                    ((MapsActivity) context).getMapHelper().sendQuoteAPICall(context, tvBookingDetailsEstimate, null, null);
                }
                // This runs even when no adapter was built, so listeners may be told of a change
                // when the vehicle stayed the same.
                if (BookingFlowView.onVehicleTypeChange != null) {
                    BookingFlowView.onVehicleTypeChange.onVehicleChanged();
                }
                dismiss();
                break;
            case R.id.tvBookingVehicleCancel:
                dismiss();
                break;
        }
        // Runs after either button, because a dialog closed by a button never reaches the cancel
        // listener set in onCreate.
        blureView.setVisibility(View.GONE);
        dismiss();
    }
}
