package wizz.taxi.wizzcustomer.flowview;

import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;

/**
 * Process-wide holder of the booking being built on the map screen.
 */
public class MyBooking {

    private static MyBooking instance;
    private Booking booking;

    public static synchronized MyBooking getInstance() {
        if (instance == null) instance = new MyBooking();
        return instance;
    }

    /**
     * Never null: without a booking a fresh one is made, as resetBooking does.
     */
    public Booking getBooking() {
        if (booking == null) resetBooking();
        return booking;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    /**
     * Replaces the booking with a fresh one paid by the selected profile's payment method.
     */
    public void resetBooking() {
        booking = new Booking();
        booking.setPaymentMethod(MyApplication.getInstance().getCustomer().getProfileManager().getSelectedProfile().getPaymentMethod());
    }
}
