/*
 * Holds process-wide state for the app. onCreate records the single Application object and sets up
 * the config, customer, messaging and job status singletons in a fixed order. Later callers reach
 * the customer record and two database helpers through getInstance. The customer lives in a static
 * field that is loaded once from preferences and written back on each update, and the database
 * helpers are created on first request.
 */
package wizz.taxi.wizzcustomer.application;

import android.app.Application;
import android.content.Context;

import wizz.taxi.wizzcustomer.booking.JobStatusHelper;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.pojo.customer.Customer;
import wizz.taxi.wizzcustomer.pojo.customer.FirebasePojoInstance;
import wizz.taxi.wizzcustomer.sharedpreferences.AppSharedPreferences;
import wizz.taxi.wizzcustomer.sql.AddressSQLHelper;
import wizz.taxi.wizzcustomer.sql.BookingSQLHelper;

public class MyApplication extends Application {

    private static MyApplication instance;

    public boolean shouldLogonBeSent = true;
    public static boolean judoUpdated = false;
    private static Customer customer;
    private BookingSQLHelper bookingSQLHelper;
    private AddressSQLHelper addressSQLHelper;

    /**
     * Returns null until onCreate has run, so code that uses it, such as JobStatusHelper's
     * database calls, must not run before the application is created.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppConfigInstance.createInstance();
        AppConfigInstance.getInstance().init(getApplicationContext());
        // Read once from preferences here; getCustomer returns this value, and updateCustomer
        // replaces it as it writes preferences.
        initCustomer();
        FirebasePojoInstance.createInstance();
        FirebasePojoInstance.getInstance().init(getApplicationContext());
        JobStatusHelper.createInstance();
    }

    private void initCustomer() {
        AppSharedPreferences sharedPreferences = new AppSharedPreferences(getApplicationContext());
        customer = sharedPreferences.getCustomer();
    }

    public Customer getCustomer() {
        return customer;
    }

    /**
     * Sets the in-memory copy before persisting it, so getCustomer returns the new value at once
     * in this process.
     */
    public void updateCustomer(Customer customer) {
        MyApplication.customer = customer;
        new AppSharedPreferences(getApplicationContext()).setCustomer(customer);
    }

    /**
     * Synchronized so that two threads asking at the same time share one helper instead of each
     * building its own; later calls return the cached helper.
     */
    public synchronized BookingSQLHelper getBookingSQLHelper() {
        if (bookingSQLHelper == null) bookingSQLHelper = new BookingSQLHelper(MyApplication.class, getApplicationContext());
        return bookingSQLHelper;
    }

    public synchronized AddressSQLHelper getAddressSQLHelper() {
        if (addressSQLHelper == null) addressSQLHelper = new AddressSQLHelper(MyApplication.class, getApplicationContext());
        return addressSQLHelper;
    }

}
