/*
 * Cancels a booking on the server and shows progress through a JobCancelProgressDialog. The dialog
 * is given the booking before the POST with the job id is sent. The reply is handled on the UI
 * thread: success first marks the booking locally and then tells the dialog, while failure only
 * tells the dialog.
 */
package wizz.taxi.wizzcustomer.api.calls;

import android.app.Activity;

import java.util.HashMap;

import wizz.taxi.wizzcustomer.api.ServerCall;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.progressdialog.JobCancelProgressDialog;
import wizz.taxi.wizzcustomer.progressdialog.ProgressDialog;

public class ServerCallCancelBooking extends ServerCall {
    
    private static final String URL = "customer/booking/cancel";
    private static final String PARAM_JOB_ID = "job_id";
  

    
    public void sendCancelBooking(Activity activity, Booking booking, ProgressDialog.OnServerCallCompleted onServerCallCompleted) {
        JobCancelProgressDialog jobCancelProgressDialog = new JobCancelProgressDialog(activity,onServerCallCompleted);
        jobCancelProgressDialog.setBooking(booking);
        sendPostCallWithBooking(ServerCallCancelBooking.class, booking, getRequestMap(booking), (successful, responseCode, responseData) -> {
            activity.runOnUiThread(() -> {
                if(successful){
                    // The local record is updated before the dialog reports success, so when the
                    // dialog's listener runs, the stored booking already has status 7.
                    onSuccess(booking);
                    jobCancelProgressDialog.onSuccess();
                }else{
                    jobCancelProgressDialog.onFailure();
                }
            });
        });
    }
    
    private void onSuccess(Booking booking) {
        booking.setJobStatus(7);
        MyApplication.getInstance().getBookingSQLHelper().updateBooking(booking);
    }
    
    private HashMap<String, String> getRequestMap(Booking booking) {
        HashMap<String, String> params = new HashMap<>();
        params.put(PARAM_JOB_ID, String.valueOf(booking.getJobId()));
        return params;
    }


    @Override
    public String getSubUrl() {
        return URL;
    }
}
