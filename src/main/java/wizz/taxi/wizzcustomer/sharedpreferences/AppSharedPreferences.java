/*
 * Keeps the customer and a list of profiles in the default shared preferences as Gson JSON
 * strings, and hands out fixed distance settings. Reads go through getString on a key and
 * deserialize; writes serialize and go through setString. Adding a profile reads the whole stored
 * list, appends to it in memory and writes the whole list back under the same key, so two
 * interleaved adds can lose one of them.
 */
package wizz.taxi.wizzcustomer.sharedpreferences;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.customer.Profile;
import wizz.taxi.wizzcustomer.util.StringUtils;

public class AppSharedPreferences extends MySharedPreferences {

    public static final String POINT_ON_MAP_COUNTER = "PointOnMapCounter";
    public static final String MANUAL_COUNTER = "ManualCounter";
    public static final String GEOCODED_COUNTER = "GeoCodedCounter";
    public static final String UNIQUE_DEVICE_ID = "UniqueDeviceID";
    public static final String DEVICE_SUPPORT_AR = "DeviceSupportAR";
    private static final String CUSTOMER_INSTANCE = "CustomerInstance";
    private static final int SNAP_TO_DISTANCE_IN_METER = 25;
    private static final int PICKUP_RADIUS = 200;
    private static final String PROFILE_ARRAY_LIST = "ProfileArrayList";

    public AppSharedPreferences(Context context) {
        super(context);
    }

    /**
     * When nothing is stored, or the stored text is empty, a new Customer is returned instead of
     * null, so callers always get an object.
     */
    public Customer getCustomer() {
        String data = getString(CUSTOMER_INSTANCE, "");
        if (StringUtils.isNullOrEmpty(data)) {
            return new Customer();
        }
        return new Gson().fromJson(data, Customer.class);
    }

    /**
     * The TypeToken keeps the generic element type for Gson. When the key is absent the data is ""
     * and Gson returns null for empty input, so this can return null.
     */
    public ArrayList<Profile> getProfileList() {
        String data = getString(PROFILE_ARRAY_LIST, "");
        Type type = new TypeToken<ArrayList<Profile>>() {
        }.getType();
        return new Gson().fromJson(data, type);
    }

    /**
     * Covers the null list from an empty store; no duplicate check is made, so adding an equal
     * profile twice stores it twice.
     */
    public void addProfile(Profile profile) {
        ArrayList<Profile> profiles = getProfileList();
        if(profiles == null){
            profiles = new ArrayList<>();
        }
        profiles.add(profile);

        updateProfileList(profiles);
    }

    public void setCustomer(Customer customer) {
        setString(CUSTOMER_INSTANCE, new Gson().toJson(customer));
    }

    private void setProfileList(ArrayList<Profile> profileList){
        setString(PROFILE_ARRAY_LIST, new Gson().toJson(profileList));
    }


    public void removeSingleValue(String key) {
        removeSingleValueData(key);
    }

    public void updateProfileList(ArrayList<Profile> profiles){
        setProfileList(profiles);
    }


    /* Distances */
    public int getSnapToDistance() {
        return SNAP_TO_DISTANCE_IN_METER;
    }

    /**
     * Returns the same 200 as getPickupRadius; AddressSQLHelper compares that value against
     * Location distances, which are in meters.
     */
    public int getRadius() {
        return PICKUP_RADIUS;
    }

    public int getPickupRadius() {
        return PICKUP_RADIUS;
    }
}
