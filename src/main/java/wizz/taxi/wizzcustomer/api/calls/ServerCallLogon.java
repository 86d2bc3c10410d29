/*
 * Downloads the app configuration with a critical GET call, sending the job ids of locally stored
 * bookings. It then reacts if the card token in that configuration has changed. In that case, and
 * only if the customer has cards, stored payment methods are cleared, saved card-paying profiles
 * switch to cash, and the current booking takes the selected profile's method. The static
 * onConfigUpdated listeners of NavigationHelper and MapsActivity are then told whether the token
 * changed.
 */
package wizz.taxi.wizzcustomer.api.calls;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.activity.helper.NavigationHelper;
import wizz.taxi.wizzcustomer.api.ServerCall;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.flowview.MyBooking;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;

public class ServerCallLogon extends ServerCall {
    
    private static final String URL = "api/v2/config/download";
    private static final String JOB_ID ="jobIDs";

    
    public void getInitialRelease(Context context) {
        // Only a successful reply is acted on. A failure leaves the configuration and customer
        // unchanged and notifies no listener.
        sendGetCriticalCall(ServerCallLogon.class, getRequestMap(), (successful, statusCode, responseData) -> {
            if (successful) {
                onSuccess(context,responseData);
            }
        });
    }
    
    private void onSuccess(Context context, String responseData) {
        
        try {
            JSONArray jsonArray = new JSONArray(responseData);
            
            Customer customer;
            // The token must be read before updateConfig, because the comparison below needs the
            // old value.
            String token = AppConfigInstance.getInstance().getAppConfig().getPayment().getCardConfig().getToken();
            AppConfigInstance.getInstance().updateConfig(jsonArray);
            String updatedToken=AppConfigInstance.getInstance().getAppConfig().getPayment().getCardConfig().getToken();
            customer= MyApplication.getInstance().getCustomer();
            boolean hasPaymentMethods = customer.getCards().size()>0;
            // The old token must be non-empty and differ from the new one. For example, "a" to "b"
            // counts as a change, while a null or empty old token never does.
            boolean tokenUpdated=  (token!=null && !token.isEmpty() && !token.equals(updatedToken));
            // Written on every successful download, whether the result is true or false.
            MyApplication.judoUpdated= tokenUpdated;
            // Card token changed: drop stored payment methods and move profiles paying with type 2 to type 1
            if(tokenUpdated && hasPaymentMethods){
                customer.getProfileManager().clearPaymentMethods();
                AppSharedPreferences appSharedPreferences = new AppSharedPreferences(context.getApplicationContext());
                ArrayList<Profile> profileArrayList = appSharedPreferences.getProfileList();
                
                // Only profiles whose payment type is CARD are changed, and each gets its own
                // newly built CASH method.
                for(int i=0;i<profileArrayList.size();i++){
                    if(profileArrayList.get(i).getPaymentMethod().getPaymentType()== PaymentMethod.PaymentType.CARD){
                        PaymentMethod paymentMethod = new PaymentMethod.Builder().paymentType(PaymentMethod.PaymentType.CASH).build();
                        // The selected profile in memory follows when it is the one paying by card.
                        if (profileArrayList.get(i).isActive())
                            MyApplication.getInstance().getCustomer().getProfileManager().getSelectedProfile().setPaymentMethod(paymentMethod);
                        profileArrayList.get(i).setPaymentMethod(paymentMethod);
                    }
                }
                appSharedPreferences.updateProfileList(profileArrayList);
                // The booking takes whatever method the selected profile now has: cash if it was
                // the active card-paying profile, otherwise its previous method.
                Profile profile  = MyApplication.getInstance().getCustomer().getProfileManager().getSelectedProfile();
                Booking booking = MyBooking.getInstance().getBooking();
                booking.setPaymentMethod(profile.getPaymentMethod());
                MyApplication.getInstance().updateCustomer(customer);
            }
            if(NavigationHelper.onConfigUpdated!=null){
                NavigationHelper.onConfigUpdated.onUpdated(tokenUpdated);
            }
            if(MapsActivity.onConfigUpdated!=null){
                MapsActivity.onConfigUpdated.onUpdated(tokenUpdated);
            }
           
        } catch (JSONException e) {
            e.printStackTrace();
           
        }
    }
    
    private HashMap<String, String> getRequestMap() {
        HashMap<String, String> params = new HashMap<>();
        // The result of getAllJobId is wrapped in square brackets; for example, 12,15 is sent as
        // [12,15].
        params.put(JOB_ID,"["+ MyApplication.getInstance().getBookingSQLHelper().getAllJobId()+"]");
        return params;
    }
    
    @Override
    public String getSubUrl() {
        return URL;
    }
}
