/*
 * Blocking progress dialog for cancelling a booking; on retry it sends the cancel request again
 * with the stored booking and the base-class callback.
 */
package wizz.taxi.wizzcustomer.progressdialog;

import android.app.Activity;

import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.api.calls.ServerCallCancelBooking;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;

public class JobCancelProgressDialog extends ProgressDialog {

    /**
     * Null until setBooking is called, so setBooking must run before any retry or the cancel
     * request receives null.
     */
    private Booking booking;

    public JobCancelProgressDialog(Activity activity, OnServerCallCompleted onServerCallCompleted) {
        super(activity, onServerCallCompleted);
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    @Override
    String getProgressMessage() {
        return getActivity().getString(R.string.blocking_socket_booking_cancel);
    }

    @Override
    void onRetry() {

        new ServerCallCancelBooking().sendCancelBooking(getActivity(), booking, getOnServerCallCompleted());
    }

    @Override
    String getFailureMessage() {
        return "We could not cancel your taxi, please try again";
    }
}
