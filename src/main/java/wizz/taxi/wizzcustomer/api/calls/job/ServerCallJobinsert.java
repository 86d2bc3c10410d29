/*
 * Places a booking with the server and stores it on the device. sendJobInsert checks addresses,
 * payment type settings and the cash area rule before building the request map. Any failure goes
 * through onError, which shows a dialog and notifies the caller. On success the reply is handled
 * on the UI thread: onSuccess saves the job id, the price and the booking's new addresses locally,
 * and also stores a reversed return booking when the server created one.
 */
package wizz.taxi.wizzcustomer.api.calls.job;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.address.AddressType;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.sql.AddressSQLHelper;
import wizz.taxi.wizzcustomer.util.SystemUtils;
import wizz.taxi.wizzcustomer.view.dialog.TaxiDialog;

public class ServerCallJobinsert extends ServerCallJob {

    private static final String URL = "customer/booking/add";
    private static final String TAG = "ServerCallJobInsert";

    public void sendJobInsert(final Activity activity,
                              final Booking booking,
                             final OnJobInsertCompleted completed){
        // The address and payment checks read the shared MyBooking booking, not the booking
        // argument. Only the cash check and the request use the argument.
        if (MyBooking.getInstance().getBooking().getAddresses().getFromAddress() == null || MyBooking.getInstance().getBooking().getAddresses().getToAddress() == null) {
            // Local checks use code 456 so that onError shows their message text to the user.
            onError(activity, completed, 456, "Please enter a pickup and a destination");
            return;
        }
        if( MyBooking.getInstance().getBooking().getPaymentMethod().isCardPayment() && !AppConfigInstance.getInstance().getAppConfig().getPayment().isCardEnabled()){
            onError(activity, completed, 456, "Card bookings are currently disabled, please choose another payment type");
            return;
        }
        if( MyBooking.getInstance().getBooking().getPaymentMethod().isAccountPayment() && !AppConfigInstance.getInstance().getAppConfig().getPayment().isAccountEnabled()){
            onError(activity, completed, 456, "Account bookings are currently disabled, please choose another payment type");
            return;
        }

        if(isJobInAreaAndCashAndCashDisabled(booking)) {
            onError(activity, completed, 456, "Cash payments are not available for this journey, please select another payment method");
            return;
        }
        // false means ignorePolyline is sent as true, so no route is requested.
        HashMap<String, String> paramMap = getRequestMap(booking, false);

        sendPostCriticalCallWithBooking(ServerCallJobinsert.class,
                booking,
                paramMap,
                (success, statusCode, response) -> activity.runOnUiThread(() -> {
                    if (success) {
                        onSuccess(activity, booking, response, completed);
                    } else {
                        onError(activity, completed, statusCode, response);
                    }
                }));
    }


    private void onSuccess(final Activity activity,
                           final Booking booking,
                           String response,
                           OnJobInsertCompleted completed) {
        try {
            AddressSQLHelper addressSQLHelper = MyApplication.getInstance().getAddressSQLHelper();
            JSONObject insertResponse = new JSONObject(response);
            booking.setJobId(insertResponse.getLong("jobID"));
            // A new job always starts at status 0.
            booking.setJobStatus(0);

            Address addressFrom = booking.getAddresses().getFromAddress();
            // A pickup not yet stored is saved as a customer-corrected location. A stored one that
            // isn't marked yet is updated to be marked. Destination and via addresses are only
            // added when missing.
            if (addressSQLHelper.getAddressByAddress(addressFrom) == null) {
                addressFrom.setCustomerCorrectedLocation(true);
                addressSQLHelper.addAddress(addressFrom);
            } else if (!addressFrom.isCustomerCorrectedLocation()) {
                addressFrom.setCustomerCorrectedLocation(true);
                addressSQLHelper.updateAddress(addressFrom);
            }
            Address addressTo = booking.getAddresses().getToAddress();
            if (addressSQLHelper.getAddressByAddress(addressTo) == null) {
                addressSQLHelper.addAddress(addressTo);
            }

            for (int i = 0; i < booking.getAddresses().getViaAddresses().size(); i++) {
                Address via = booking.getAddresses().getViaAddresses().get(i);
                if (addressSQLHelper.getAddressByAddress(via) == null) {
                    addressSQLHelper.addAddress(via);
                }
            }
            // outgoingPrice, when present, wins over price. The booking row is inserted only after
            // the price is set.
            if (insertResponse.has("outgoingPrice")) {
                booking.setPrice(insertResponse.getString("outgoingPrice"));
            } else {
                booking.setPrice(insertResponse.getString("price"));
            }
            MyApplication.getInstance().getBookingSQLHelper().insertBooking(booking);
            if (insertResponse.has("returnID")) {
                // The return trip is a clone with its own job id, the return date as its booking
                // date, the return price, from and to swapped, and the vias reversed. For a clone
                // that doesn't copy the address list, swapping and reversing would also change the
                // outbound booking.
                Booking returnBooking = booking.clone();
                returnBooking.setJobId(insertResponse.getLong("returnID"));
                returnBooking.setBookingDate(booking.getReturnDate());
                returnBooking.setPrice(insertResponse.getString("returnPrice"));
                returnBooking.getAddresses().setAddress(addressTo, AddressType.FROM);
                returnBooking.getAddresses().setAddress(addressFrom, AddressType.TO);
                reverse(returnBooking.getAddresses().getViaAddresses());
                MyApplication.getInstance().getBookingSQLHelper().insertBooking(returnBooking);
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    completed.onSuccess();
                }
            });
        } catch (JSONException | CloneNotSupportedException e) {
            e.printStackTrace();
            onError(activity, completed, 0, response);
        }
    }

    /**
     * Reverses in place by moving each element, from the end backwards, to the tail. Trace
     * [A,B,C]: i=2 gives [A,B,C], i=1 gives [A,C,B], i=0 gives [C,B,A].
     */
    private void reverse(ArrayList<Address> viaAddresses) {
        if( viaAddresses == null || viaAddresses.size() == 0){
            return;
        }
        for(int i = viaAddresses.size() - 1; i >= 0; i--){
            viaAddresses.add(viaAddresses.get(i));
            viaAddresses.remove(i);
        }
    }

    private void onError(final Activity activity, OnJobInsertCompleted completed,final int errorCode, final String errorMessage){
        SystemUtils.runOnUiThread(activity, () -> {
            // only 456 errors carry a message meant for the user; 468 shows no dialog
            String dialogMessage = "An error has occurred";
            if (errorCode == 456) {
                dialogMessage = errorMessage;
            }
            if( errorCode != 468 ) {
                TaxiDialog dialog = new TaxiDialog(activity);
                dialog.setMessage(dialogMessage);
                dialog.show();
            }
            // The listener always gets the original code and message, even when the dialog showed
            // the generic text.
            completed.onFailure(errorCode, errorMessage);
        });
    }

    @Override
    public String getSubUrl() {
        return URL;
    }

    public interface OnJobInsertCompleted{
        void onSuccess();
        void onFailure(int errorCode, String errorMessage);
    }

}
