/*
 * Shared base for the booking calls. It turns a Booking and the signed-in customer into the form
 * map the server expects, and it checks whether cash is refused for the journey's area.
 * getRequestMap is the entry point: it fills customer, address, time, vehicle, priority and
 * polyline keys, then adds the payment keys through addPaymentType. Subclasses call
 * isJobInAreaAndCashAndCashDisabled first and getRequestMap afterwards. Addresses are sent as JSON
 * text inside the form values.
 */
package wizz.taxi.wizzcustomer.api.calls.job;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;

import wizz.taxi.wizzcustomer.api.ServerCall;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.appconfig.Areas;
import wizz.taxi.wizzcustomer.pojo.appconfig.Company;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.booking.BookingAddresses;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.customer.FirebasePojoInstance;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.util.DateUtils;
import wizz.taxi.wizzcustomer.util.StringUtils;

abstract class ServerCallJob extends ServerCall {

    private static final String PARAM_CUSTOMER_ID = "customer_id";

    private static final String PARAM_ADDRESS_LAT = "lat";
    private static final String PARAM_ADDRESS_LNG = "lng";
    private static final String PARAM_ADDRESS_FORMATTED = "formatted";
    private static final String PARAM_FROM_ADDRESS = "fromAddress";
    private static final String PARAM_DESTINATION_ADDRESS = "destinationAddress";
    private static final String PARAM_VIA_ADDRESSES = "viaAddresses";

    private static final String PARAM_CUSTOMER_NAME = "customerName";
    private static final String PARAM_CUSTOMER_PHONE = "customerPhone";
    private static final String PARAM_DATE_TIME = "dateTime";
    private static final String PARAM_RETURN_DATE = "returnDate";
    private static final String PARAM_DISCOUNT_CODE = "discountCode";
    private static final String PARAM_VEHICLE_TYPE = "vehicleType";
    private static final String PARAM_NOTES = "driverNotes";
    private static final String PARAM_IGNORE_POLYLINE = "ignorePolyline";
    private static final String PARAM_EMAIL = "email";

    private static final String DEVICE_TYPE = "deviceType";
    private static final String DEVICE_TYPE_ANDROID = "1";
    private static final String PARAM_FIREBASE = "firebase";

    private static final String PARAM_ACCOUNT_ID = "account_id";
    private static final String PARAM_CARD_TOKEN = "cardToken";
    private static final String PARAM_3DS_VERSION = "threeDSVersion";

    private static final String PARAM_PRIORITY = "priority";

    /**
     * needsPolyline is sent inverted as ignorePolyline, so false asks the server to return a
     * route. The booking needs addresses, a driver, a future date, a vehicle type and a payment
     * method, and the customer needs a selected profile, since every one of them is read without a
     * null check.
     */
    HashMap<String, String> getRequestMap(Booking booking, boolean needsPolyline) {

        Customer customer = MyApplication.getInstance().getCustomer();
        BookingAddresses addresses = booking.getAddresses();

        HashMap<String, String> map = new HashMap<>();

        //customer info
        map.put(PARAM_CUSTOMER_ID, String.valueOf(customer.getId()));
        map.put(DEVICE_TYPE, DEVICE_TYPE_ANDROID);

        //addresses
        map.put(PARAM_FROM_ADDRESS, convertAddressToJsonString(addresses.getFromAddress()));
        map.put(PARAM_DESTINATION_ADDRESS, convertAddressToJsonString(addresses.getToAddress()));
        map.put(PARAM_VIA_ADDRESSES, convertViasToJsonString(addresses.getViaAddresses()));

        //customer
        map.put(PARAM_CUSTOMER_NAME, customer.getFullName());
        map.put(PARAM_CUSTOMER_PHONE, customer.getFormattedPhoneNumber());

        // other
        map.put(PARAM_DATE_TIME, DateUtils.ISO8601.fromCalendar(dateToCalendar(booking.getFutureDate())));
        map.put(PARAM_NOTES, booking.getDriver().getNote());
        map.put(PARAM_EMAIL, customer.getProfileManager().getSelectedProfile().getEmail());

        // Optional keys such as the return date, the discount code and priority are left out of
        // the map entirely instead of being sent empty.
        if( booking.getReturnDate() != null){
            map.put(PARAM_RETURN_DATE, DateUtils.ISO8601.fromCalendar(dateToCalendar(booking.getReturnDate())));
        }

        if( !StringUtils.isNullOrEmpty(booking.getDiscountCode()) ) {
            map.put(PARAM_DISCOUNT_CODE, booking.getDiscountCode());
        }

        map.put(PARAM_VEHICLE_TYPE, booking.getVehicleType().getAttribute());
        map.put(PARAM_FIREBASE, FirebasePojoInstance.getInstance().getFirebaseID());

        if( booking.getPriority() ){
            // Priority is sent as the alias from the app config's payment settings, not as a flag.
            map.put(PARAM_PRIORITY, AppConfigInstance.getInstance().getAppConfig().getPayment().getPriority().getAlias());
        }

        if( needsPolyline ){
            map.put(PARAM_IGNORE_POLYLINE, String.valueOf(false));
        }else {
            map.put(PARAM_IGNORE_POLYLINE, String.valueOf(true));
        }

        addPaymentType(map, booking);

        return map;
    }

    /**
     * No vias, or an empty list, gives the literal "[]" so the key is always present.
     */
    private String convertViasToJsonString(ArrayList<Address> viaAddresses) {

        if( viaAddresses == null || viaAddresses.size() == 0){
            return "[]";
        }

        // Each via is first turned into a JSON string, so JSONArray writes an array of quoted,
        // escaped strings. The replacements below remove the backslashes and the quotes around
        // each object to leave a plain array of objects.
        JSONArray array = new JSONArray();
        for( Address address : viaAddresses ){
            array.put(convertAddressToJsonString(address));
        }

        String string = array.toString();
        string = string.replace("\\", "");
        string = string.replace("[\"","[");
        string = string.replace("\"]","]");
        // Worked case with two vias: ["{\"lng\":\"1\"}","{\"lng\":\"2\"}"] becomes
        // ["{"lng":"1"}","{"lng":"2"}"], and the last three replacements turn it into
        // [{"lng":"1"},{"lng":"2"}].
        string = string.replace("}\",\"{","},{");

        return string;
    }


    private String convertAddressToJsonString(Address customerAddress) {
        // A missing address becomes an empty string, not a JSON object.
        if( customerAddress == null ){
            return "";
        }
        JsonObject object = new JsonObject();
        object.addProperty(PARAM_ADDRESS_LNG, String.valueOf(customerAddress.getLongitude()));
        object.addProperty(PARAM_ADDRESS_FORMATTED, customerAddress.getAddressLine1() + "," + customerAddress.getAddressLine2());
        object.addProperty(PARAM_ADDRESS_LAT, String.valueOf(customerAddress.getLatitude()));
        return object.toString();
    }

    private Calendar dateToCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }


    /**
     * Card payments send the token and 3DS version, and account payments send the account id. Any
     * other method, such as cash, adds no payment keys.
     */
    private void addPaymentType(HashMap<String, String> map, Booking booking) {
        PaymentMethod paymentMethod = booking.getPaymentMethod();
        if( paymentMethod.isCardPayment() ) {
            map.put(PARAM_CARD_TOKEN, String.valueOf(paymentMethod.getToken()));
            map.put(PARAM_3DS_VERSION, String.valueOf(paymentMethod.getThreeDSVersion()));
        }else if( paymentMethod.isAccountPayment() ){
            map.put(PARAM_ACCOUNT_ID, String.valueOf(paymentMethod.getAccountId()));
        }
    }

    /**
     * Checks company configs by index. For each one the pickup is tested against every area first,
     * then the destination. The first area that contains either point decides the result:
     * disableCash for that config and cash payment. Later configs are never consulted. Example: in
     * config 0, pickup outside all areas and destination inside one with cash disabled, paid by
     * cash, gives true. If no area holds either point, the result is false.
     */
    boolean isJobInAreaAndCashAndCashDisabled(Booking booking){
        ArrayList<Company> companies = AppConfigInstance.getInstance().getCompanyList();
        for( int i = 0; i < companies.size(); i++ ){
            // The company list supplies only the count. Areas come from getAppConfigFromID with
            // the same index.
            ArrayList<Areas> areas = AppConfigInstance.getInstance().getAppConfigFromID(i).getArea().getAreas();
            final Address pickup = booking.getAddresses().getFromAddress();
            for( int j = 0; j < areas.size(); j++ ){
                if (areas.get(j).getLatLngBounds().contains(new LatLng(pickup.getLatitude(), pickup.getLongitude()))) {
                    return AppConfigInstance.getInstance().getAppConfigFromID(i).getArea().isDisableCash() && booking.getPaymentMethod().isCashPayment();
                }
            }
            final Address destination = booking.getAddresses().getToAddress();
            for( int j = 0; j < areas.size(); j++ ){
                if (areas.get(j).getLatLngBounds().contains(new LatLng(destination.getLatitude(), destination.getLongitude()))) {
                    return AppConfigInstance.getInstance().getAppConfigFromID(i).getArea().isDisableCash() && booking.getPaymentMethod().isCashPayment();
                }
            }
        }

        return false;
    }




}
