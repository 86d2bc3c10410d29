/*
 * Caches the customer's bookings in SQLite, one row per job id, with nested objects stored as Gson
 * JSON text and dates as formatted strings. insertBooking adds a row, updateBooking rewrites every
 * column of the row with that job id, and updateDriver touches only the driver column. Readers
 * rebuild a Booking from each row by column position. Listing queries filter on status codes: 0 to
 * 4 for active jobs and 2 to 4 for live ones. Construction and close accept only MyApplication as
 * the caller class.
 */
package wizz.taxi.wizzcustomer.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import wizz.taxi.wizzcustomer.application.MyApplication;
import wizz.taxi.wizzcustomer.pojo.appconfig.Company;
import wizz.taxi.wizzcustomer.pojo.appconfig.VehicleList;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.booking.BookingAddresses;
import wizz.taxi.wizzcustomer.pojo.driver.Driver;
import wizz.taxi.wizzcustomer.pojo.payment.PaymentMethod;
import wizz.taxi.wizzcustomer.pojo.vehicle.Vehicle;
import wizz.taxi.wizzcustomer.util.StringUtils;

public class BookingSQLHelper extends SQLHelper {

    private static final String JOB_ID = "JobId";
    private static final String STATUS = "Status";
    private static final String VEHICLE = "Vehicle";
    private static final String DRIVER = "Driver";
    private static final String ADDRESSES = "Addresses";
    private static final String CASH_PRICE = "CashPrice";
    private static final String PAYMENT_METHOD = "PaymentMethod";
    private static final String BOOKING_DATE = "BookingDate";
    private static final String TRACK_MY_TAXI = "TrackMyTaxi";
    private static final String PUB_NUB_CHANNEL = "PubNubChannel";
    private static final String VEHICLE_TYPE = "VehicleType";
    private static final String PRIORITY = "Priority";
    private static final String RETURN_TIME = "ReturnTime";
    private static final String COMPANY = "Company";

    /**
     * Version 3 of the database; a caller class other than MyApplication throws RuntimeException.
     */
    public BookingSQLHelper(Class parent, Context context) {
        super(context, "Wizz_bookings_dev_8", 3);
        if (!parent.getName().equals(MyApplication.class.getName())) {
            throw new RuntimeException("You must use AddressSQLHelper from MyApplication");
        }
    }

    public void close(Class parent) {
        if (!parent.getName().equals(MyApplication.class.getName())) {
            throw new RuntimeException("You must use AddressSQLHelper from MyApplication");
        }
        sqLiteDatabase.close();
        super.close();
    }

    @Override
    protected String createTableIfNotExists() {
        // The autoincrement id is column 0, so JobId sits at index 1 and the remaining columns
        // follow at 2 to 14 in the order getBookingFromCursor reads them. JobId is UNIQUE.
        return "CREATE TABLE IF NOT EXISTS " + tableName + "(" + "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                column(JOB_ID, "INTEGER UNIQUE") +
                column(STATUS, "INTEGER") +
                column(VEHICLE, "TEXT") +
                column(DRIVER, "TEXT") +
                column(ADDRESSES, "TEXT") +
                column(CASH_PRICE, "INTEGER") +
                column(PAYMENT_METHOD, "TEXT") +
                column(BOOKING_DATE, "TEXT") +
                column(TRACK_MY_TAXI, "TEXT") +
                column(PUB_NUB_CHANNEL, "TEXT") +
                column(VEHICLE_TYPE, "TEXT") +
                column(PRIORITY, "INTEGER") +
                column(RETURN_TIME, "TEXT") +
                column(COMPANY, "TEXT", false) +
                ");";
    }

    /**
     * Because JobId is UNIQUE, inserting a job id that is already stored makes
     * SQLiteDatabase.insert return -1 and leaves the old row unchanged. Existing jobs need
     * updateBooking.
     */
    public void insertBooking(Booking booking) {
        ContentValues values = putBookingValues(booking);
        sqLiteDatabase.insert(tableName, null, values);
    }

    /**
     * Overwrites all columns of the matching row; when no row has this job id, nothing is written,
     * as there is no insert fallback.
     */
    public void updateBooking(Booking booking) {
        ContentValues values = putBookingValues(booking);
        sqLiteDatabase.update(tableName, values, JOB_ID + " = ?", new String[]{String.valueOf(booking.getJobId())});
    }

    /**
     * Writes the job's driver alone, so fields that others wrote meanwhile (its status) stay.
     */
    public void updateDriver(long jobId, Driver driver) {
        ContentValues values = new ContentValues();
        values.put(DRIVER, new Gson().toJson(driver));
        sqLiteDatabase.update(tableName, values, JOB_ID + " = ?", new String[]{String.valueOf(jobId)});
    }

    /**
     * Returns null when no row has this job id.
     */
    public Booking getBooking(long jobId) {
        Cursor c = sqLiteDatabase.query(tableName, null, " JobId = ?", new String[]{String.valueOf(jobId)}, null, null, null, null);
        return getBooking(c);

    }

    /**
     * Only statuses 2, 3 and 4 are returned, highest job id first. The where fragment ends in a
     * space, which this concatenation relies on before ORDER BY.
     */
    public List<Booking> getLiveBookings() {
        List<Booking> bookings = new LinkedList<>();
        Cursor c = sqLiteDatabase.rawQuery("SELECT * FROM " + tableName + " " + getLiveJobWhereQuery() + "ORDER BY JobId DESC", null);
        if (c.moveToFirst()) {
            do {
                bookings.add(getBookingFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        return bookings;
    }

    public List<Booking> getActiveBookings() {
        List<Booking> bookings = new LinkedList<>();
        Cursor c = sqLiteDatabase.rawQuery("SELECT * FROM " + tableName + " " + getActiveJobWhereQuery() + "ORDER BY JobId DESC", null);
        if (c.moveToFirst()) {
            do {
                bookings.add(getBookingFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        return bookings;
    }

    /**
     * Joins the active job ids with commas in descending order; for example, jobs 12 and 9 give
     * "12,9", and no active jobs give "".
     */
    public String getAllJobId() {
        StringBuilder stringBuilder = new StringBuilder();
        List<Booking> bookings = getActiveBookings();
        for (int i = 0; i < bookings.size(); i++) {
            stringBuilder.append(bookings.get(i).getJobId());
            stringBuilder.append(i < bookings.size() - 1 ? "," : "");
        }
        return stringBuilder.toString();
    }

    /**
     * JobId>0 leaves out rows whose job id is zero or negative.
     */
    public List<Booking> getAllBookings() {
        List<Booking> bookings = new LinkedList<>();
        Cursor c = sqLiteDatabase.rawQuery("SELECT * FROM " + tableName + " WHERE JobId>0 ORDER BY JobId DESC", null);
        if (c.moveToFirst()) {
            do {
                bookings.add(getBookingFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        return bookings;
    }

    /**
     * Oldest first, capped at numberOfBookings; for example, 5 returns the five lowest positive
     * job ids. SQLite treats a negative LIMIT as no limit.
     */
    public List<Booking> getAllBookings(int numberOfBookings) {
        List<Booking> bookings = new LinkedList<>();
        Cursor c = sqLiteDatabase.rawQuery("SELECT * FROM " + tableName + " WHERE JobId>0 ORDER BY JobId ASC LIMIT " + (numberOfBookings), null);
        if (c.moveToFirst()) {
            do {
                bookings.add(getBookingFromCursor(c));
            } while (c.moveToNext());
        }
        c.close();
        return bookings;
    }

    /**
     * Returns null for a null or empty cursor and closes any non-null cursor.
     */
    private Booking getBooking(Cursor c) {
        Booking booking = null;
        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            booking = getBookingFromCursor(c);
        }
        if (c != null) {
            c.close();
        }
        return booking;
    }

    /**
     * Vehicle, driver, addresses, PubNub data, vehicle type and company are stored as JSON. Null
     * dates become "" through dateToString.
     */
    private ContentValues putBookingValues(Booking booking) {
        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        values.put(JOB_ID, booking.getJobId());
        values.put(STATUS, booking.getJobStatus());
        values.put(VEHICLE, gson.toJson(booking.getTrackingVehicle()));
        values.put(DRIVER, gson.toJson(booking.getDriver()));
        values.put(ADDRESSES, gson.toJson(booking.getAddresses()));
        values.put(CASH_PRICE, booking.getPrice());
        values.put(PAYMENT_METHOD, booking.getPaymentMethodAsString());
        values.put(BOOKING_DATE, dateToString(booking.getFutureDate()));
        values.put(TRACK_MY_TAXI, booking.getTrackMyTaxi());
        values.put(PUB_NUB_CHANNEL, gson.toJson(booking.getPubNubData()));
        values.put(VEHICLE_TYPE, gson.toJson(booking.getVehicleType()));
        values.put(PRIORITY, booking.getPriority());
        values.put(RETURN_TIME, dateToString(booking.getReturnDate()));
        values.put(COMPANY, gson.toJson(booking.getCompanyForJob()));
        return values;
    }

    /**
     * Index 0, the row id, is skipped. Price is read as text from the INTEGER column, and priority
     * is true only when the stored value is exactly 1. Status goes through forceJobStatus.
     */
    private Booking getBookingFromCursor(Cursor c) {
        Gson gson = new Gson();
        Booking booking = new Booking();
        booking.setJobId(c.getLong(1));
        booking.forceJobStatus(c.getInt(2));
        booking.setTrackingVehicle(gson.fromJson(c.getString(3), Vehicle.class));
        booking.setDriver(gson.fromJson(c.getString(4), Driver.class));
        booking.setAddresses(gson.fromJson(c.getString(5), BookingAddresses.class));
        booking.setPrice(c.getString(6));
        booking.setPaymentMethod(gson.fromJson(c.getString(7), new TypeToken<PaymentMethod>() {
        }.getType()));
        booking.setBookingDate(stringToDate(c.getString(8)));
        booking.setTrackMyTaxi(c.getString(9));
        booking.setPubNubData(gson.fromJson(c.getString(10), Booking.PubNubData.class));
        booking.setVehicleType(gson.fromJson(c.getString(11), VehicleList.class));
        booking.setPriority(c.getInt(12) == 1);
        booking.setReturnDate(stringToDate(c.getString(13)));
        booking.setCompanyForJob(gson.fromJson(c.getString(14), Company.class));
        return booking;
    }

    /**
     * Empty or null text gives null, but unparseable text gives the current time rather than null.
     */
    private Date stringToDate(String dateString) {
        if (StringUtils.isNullOrEmpty(dateString)) {
            return null;
        }
        // The pattern has no seconds, so a time of 09:05:42 is written as "09:5" and read back as
        // 09:05:00. Locale.UK keeps the digits and format fixed.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:m", Locale.UK);
        Date returnDate;
        try {
            returnDate = dateFormat.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
            returnDate = new Date();
        }
        return returnDate;
    }

    private String dateToString(Date date) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:m", Locale.UK);
        return dateFormat.format(date);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // New columns are appended, so ReturnTime and Company land at indexes 13 and 14, matching
        // the read order. Starting from 2 adds only Company.
        switch (oldVersion) {
            case 1:
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + RETURN_TIME + " TEXT");
                // falls through to also add the Company column
            case 2:
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + COMPANY + " TEXT");
        }
    }

    /**
     * Active covers statuses 0 to 4, and live is the subset 2 to 4. The trailing space matters
     * because callers append ORDER BY directly.
     */
    private String getActiveJobWhereQuery() {
        return "WHERE " + STATUS + " = 0" +
                " OR " + STATUS + " = 1" +
                " OR " + STATUS + " = 2" +
                " OR " + STATUS + " = 3" +
                " OR " + STATUS + " = 4 ";
    }

    private String getLiveJobWhereQuery() {
        return "WHERE " + STATUS + " = 2" +
                " OR " + STATUS + " = 3" +
                " OR " + STATUS + " = 4 ";
    }
}
