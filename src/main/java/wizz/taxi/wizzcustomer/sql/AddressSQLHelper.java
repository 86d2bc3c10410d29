/*
 * Stores the customer's saved addresses in a SQLite table, using the SQLHelper base for tableName,
 * sqLiteDatabase and column(). An address is identified by its pair of address lines: add and
 * update both upsert on that pair, and delete removes on it. Rows are rebuilt by column position,
 * so the create statement, the upgrade steps and getAddressFromCursor must keep the same column
 * order. getNearestAddress adds a distance from the map's current location to every stored address
 * and returns the closest one only if it lies within the pickup radius from AppSharedPreferences.
 */
package wizz.taxi.wizzcustomer.sql;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import wizz.taxi.wizzcustomer.activity.MapsActivity;
import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.address.Address;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;

public class AddressSQLHelper extends SQLHelper {

    private static final String PLACES_ID = "PlacesID";
    private static final String FIRST_ADDRESS = "AddressLine1";
    private static final String SECOND_ADDRESS = "AddressLine2";
    private static final String ADDRESS_ID = "ID";
    private static final String LATITUDE = "Latitude";
    private static final String LONGITUDE = "Longitude";
    private static final String ADDRESS_NICK_NAME = "AddressNickName";
    private static final String DOOR_NUMBER_NEEDED = "DoorNumberNeeded";
    private static final String FAVOURITE = "Favourite";
    private static final String UPDATED_DATE = "UpdatedDate";
    private static final String CUSTOMER_CORRECTED_LOCATION = "customerCorrectedLocation";
    private static final String ADDRESS_USED_COUNT = "addressUsedCount";

    /**
     * Accepts only the MyApplication class object as parent and throws RuntimeException for any
     * other. The version 4 passed here is what drives onUpgrade.
     */
    public AddressSQLHelper(Class parent, Context context) {
        super(context, "Wizz_addresses_dev_1", 4);
        if (!parent.getName().equals(MyApplication.class.getName())) {
            throw new RuntimeException("You must use AddressSQLHelper from MyApplication");
        }
    }

    /**
     * Same caller check as the constructor; the database handle is closed before the base helper.
     */
    public void close(Class parent) {
        if (!parent.getName().equals(MyApplication.class.getName())) {
            throw new RuntimeException("You must use AddressSQLHelper from MyApplication");
        }
        sqLiteDatabase.close();
        super.close();
    }

    @Override
    protected String createTableIfNotExists() {
        // The order of these columns is the order getAddressFromCursor reads by index, 0 for ID
        // through 11 for the used count.
        return "CREATE TABLE IF NOT EXISTS " + tableName + "(" +
                column(ADDRESS_ID, "INTEGER") +
                column(PLACES_ID, "TEXT") +
                column(FIRST_ADDRESS, "TEXT") +
                column(SECOND_ADDRESS, "TEXT") +
                column(LATITUDE, "REAL") +
                column(LONGITUDE, "REAL") +
                column(DOOR_NUMBER_NEEDED, "NUMERIC") +
                column(FAVOURITE, "NUMERIC") +
                column(ADDRESS_NICK_NAME, "TEXT") +
                column(UPDATED_DATE, "TEXT") +
                column(CUSTOMER_CORRECTED_LOCATION, "INTEGER") +
                column(ADDRESS_USED_COUNT, "INTEGER", false) +
                ");";
    }

    public void addAddress(Address address) {
        addressOperation(address, SqlOperation.ADD);
    }

    public void updateAddress(Address address) {
        addressOperation(address, SqlOperation.UPDATE);
    }

    public void deleteAddress(Address address) {
        addressOperation(address, SqlOperation.DELETE);
    }

    /**
     * Exact match on both address lines; only the first matching row is returned, or null when
     * none match.
     */
    public Address getAddressByAddress(Address address) {
        Cursor c = sqLiteDatabase.rawQuery("SELECT * FROM " + tableName + " WHERE AddressLine1 = ? AND AddressLine2 = ? ",
                new String[]{address.getAddressLine1(), address.getAddressLine2()});
        return getAddress(c);
    }

    /**
     * Most-used addresses come first; an empty table yields an empty list, and the cursor is
     * closed in either case.
     */
    public ArrayList<Address> getAllAddresses() {
        ArrayList<Address> addresses = new ArrayList<>();
        String query = "SELECT * FROM " + tableName + " ORDER BY " + ADDRESS_USED_COUNT + " DESC";
        Cursor c = sqLiteDatabase.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                addresses.add(getAddressFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        return addresses;
    }


    /**
     * Distances come from Location.distanceTo, in meters. Collections.sort is stable, so ties keep
     * the most-used-first order from getAllAddresses. For example, distances 150 and 320 with a
     * radius of 200 return the 150 m address, while 250 and 320 return null. With no stored
     * addresses the result is null.
     */
    public Address getNearestAddress(Activity activity) {
        List<Address> addresses = getAllAddresses();
        for (int i = 0; i < addresses.size(); i++) {
            Address address = addresses.get(i);
            Location location = new Location("");
            location.setLatitude(address.getLatitude());
            location.setLongitude(address.getLongitude());
            double distance = 0;
            // The activity must be a MapsActivity, or the cast throws ClassCastException. When
            // there is no current location, the distance stays 0 and the address counts as within
            // the radius.
            Location currentLocation = ((MapsActivity) activity).getMapHelper().getCurrentLocation();
            if (currentLocation != null) {
                distance = currentLocation.distanceTo(location);
            }
            address.setDistance(distance);
            addresses.set(i, address);
        }
        Collections.sort(addresses, new AddressDistanceComparator());
        boolean isClose = false;
        if (addresses.size() > 0) {
            // Strict less-than, so an address exactly 200 m away is not treated as close.
            isClose = addresses.get(0).getDistance() < new AppSharedPreferences(getContext()).getPickupRadius();
        }
        Address nearestAddress = null;
        if (isClose) {
            nearestAddress = addresses.get(0);
        }
        return nearestAddress;
    }


    /**
     * Closes the cursor whether or not a row was found.
     */
    private Address getAddress(Cursor c) {
        if (c == null) {
            return null;
        }
        Address address = null;
        if (c.getCount() > 0) {
            c.moveToFirst();
            address = getAddressFromCursor(c);
        }
        c.close();
        return address;
    }

    /**
     * ADD and UPDATE behave identically: if a row with the same two lines exists it is
     * overwritten, otherwise a row is inserted. Adding the same lines twice therefore updates
     * rather than duplicates. DELETE removes every row matching both lines.
     */
    private void addressOperation(Address address, SqlOperation sqlOperation) {
        ContentValues contentValues = putAddressValues(address);
        switch (sqlOperation) {
            case ADD:
            case UPDATE:
                Address existingAddress = getAddressByAddress(address);
                if (existingAddress == null) {
                    sqLiteDatabase.insert(tableName, null, contentValues);
                } else {
                    sqLiteDatabase.update(tableName, contentValues, FIRST_ADDRESS + " = ? AND " + SECOND_ADDRESS + " = ?",
                            new String[]{address.getAddressLine1(), address.getAddressLine2()});
                }
                break;
            case DELETE:
                sqLiteDatabase.delete(tableName, FIRST_ADDRESS + " = ? AND " + SECOND_ADDRESS + " = ?",
                        new String[]{address.getAddressLine1(), address.getAddressLine2()});
                break;
        }
    }

    /**
     * PlacesID is always written as 0 and ID is never set. UpdatedDate is the current epoch
     * milliseconds at write time, placed in a TEXT column. Booleans go in as SQLite 1 or 0, which
     * the reader turns back with > 0 or == 1.
     */
    private ContentValues putAddressValues(Address address) {
        ContentValues values = new ContentValues();
        values.put(PLACES_ID, 0);
        values.put(FIRST_ADDRESS, address.getAddressLine1());
        values.put(SECOND_ADDRESS, address.getAddressLine2());
        values.put(LATITUDE, address.getLatitude());
        values.put(LONGITUDE, address.getLongitude());
        values.put(DOOR_NUMBER_NEEDED, address.getIsRoomNumberNeeded());
        values.put(FAVOURITE, address.isFavourite());
        values.put(ADDRESS_NICK_NAME, address.getAlias());
        values.put(UPDATED_DATE, System.currentTimeMillis());
        values.put(CUSTOMER_CORRECTED_LOCATION, address.isCustomerCorrectedLocation());
        values.put(ADDRESS_USED_COUNT, address.getAddressUsedCount());
        return values;
    }

    /**
     * Reading by index relies on SELECT * returning the created column order. A table upgraded
     * from version 3 appends the used count last, so index 11 still holds it.
     */
    private Address getAddressFromCursor(Cursor c) {
        return new Address.Builder()
                .id(c.getInt(0))
                .placesId(c.getString(1))
                .addressLine1(c.getString(2))
                .addressLine2(c.getString(3))
                .lat(c.getDouble(4))
                .lng(c.getDouble(5))
                .isRoomNumberNeeded(c.getInt(6) > 0)
                .isFavourite(c.getInt(7) > 0)
                .addressNickName(c.getString(8))
                .updatedDate(c.getString(9))
                .isCustomerCorrectedLocation(c.getInt(10) == 1)
                .usedCount(c.getInt(11))
                .build();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From version 1 or 2 the table is dropped and rebuilt with the full current schema, which
        // discards stored addresses. From 3, only the used-count column is added, and existing
        // rows are kept.
        switch (oldVersion) {
            case 1:
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
                db.execSQL(createTableIfNotExists());
                break;
            case 2:
                db.execSQL("DROP TABLE IF EXISTS " + tableName);
                db.execSQL(createTableIfNotExists());
                break;
            case 3:
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + ADDRESS_USED_COUNT + " INTEGER");
                break;
        }
    }

    /**
     * Orders ascending by distance, so the nearest address comes first.
     */
    private class AddressDistanceComparator implements Comparator<Address> {
        @Override
        public int compare(Address one, Address two) {
            return Double.compare(one.getDistance(), two.getDistance());
        }
    }
}
