/*
 * Asks the server for drivers near the customer's coordinates, for the current booking's vehicle
 * type, and passes the raw JSON reply to an OnDriverLocationsReturned listener. Only a successful
 * reply that parses as a JSON object reaches the listener; failures and parse errors produce no
 * callback.
 */
package wizz.taxi.wizzcustomer.api.calls;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import wizz.taxi.wizzcustomer.api.ServerCall;
import wizz.taxi.wizzcustomer.flowview.MyBooking;

public class ServerCallNearestDrivers extends ServerCall {
    private static final String URL = "driver/nearestpubnub";
    private static final String VEHICLE_TYPE = "vehicle_type";
    private static final String CUSTOMER_LONGITUDE = "customer_longitude";
    private static final String CUSTOMER_LATITUDE = "customer_latitude";
    
    public void getNearestDrivers(double customerLatitude, double customerLongitude, OnDriverLocationsReturned onDriverLocationsReturned) {
        // A latitude of exactly 0 stops the method before anything is sent, whatever the
        // longitude, so the listener is never called.
        if (customerLatitude == 0) {
            return;
        }
        sendPostCall(ServerCallNearestDrivers.class, getRequestMap(customerLatitude, customerLongitude), (successful, responseCode, responseData) -> {
            if (successful) {
                try {
                    JSONObject jsonObjectResponse = new JSONObject(responseData);
                    onDriverLocationsReturned.onSuccess(jsonObjectResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            
        });
        
        
    }
    
    
    private HashMap<String, String> getRequestMap(double customerLatitude, double customerLongitude) {
        HashMap<String, String> params = new HashMap<>();
        // Coordinates are converted with String.valueOf(double); for example, 51.5 is sent as
        // "51.5".
        params.put(CUSTOMER_LATITUDE, String.valueOf(customerLatitude));
        params.put(CUSTOMER_LONGITUDE, String.valueOf(customerLongitude));
        // The vehicle attribute comes from the booking held by MyBooking. When it is null, the
        // literal "R4" is sent instead.
        String vehicleAttr= MyBooking.getInstance().getBooking().getVehicleType().getAttribute()!=null ? MyBooking.getInstance().getBooking().getVehicleType().getAttribute():"R4";
        params.put(VEHICLE_TYPE, vehicleAttr);
        return params;
    }
    
    public interface OnDriverLocationsReturned {
        void onSuccess(JSONObject jsonObjectResponse);
    }
    
    @Override
    public String getSubUrl() {
        return URL;
    }
}
