/*
 * Checks the start screen against the HTTP backend: it stores a device id at once, saves the
 * downloaded app config to shared preferences asynchronously, and after a 2000 ms pass a fresh
 * install moves on to registration.
 */
package wizz.taxi.wizzcustomer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import wizz.taxi.wizzcustomer.AppHost;
import wizz.taxi.wizzcustomer.AppTestRunner;
import wizz.taxi.wizzcustomer.activity.LoadingScreen;
import wizz.taxi.wizzcustomer.activity.registrationnew.RegistrationMainActivity;
import wizz.taxi.wizzcustomer.pojo.appconfig.AppConfigInstance;
import wizz.taxi.wizzcustomer.sharedpreferences.MySharedPreferences;

/** J1: the start screen. */
@RunWith(AppTestRunner.class)
public class StartJobsTest {

    @Before
    public void backend() throws Exception {
        AppHost.startBackend("HTTP");
    }

    @Test
    public void startStoresDeviceIdDownloadsConfigAndOpensRegistration() throws Exception {
        LoadingScreen screen = Robolectric.buildActivity(LoadingScreen.class).setup().get();
        MySharedPreferences prefs = new MySharedPreferences(screen);
        assertFalse(prefs.getString("UniqueDeviceID", "").isEmpty());
        assertTrue(AppHost.waitFor(() -> !prefs.getString("appConfigNew", "").isEmpty(), 10000));
        // init loads the saved config into AppConfigInstance, which must list at least one
        // company.
        AppConfigInstance.getInstance().init(screen);
        assertFalse(AppConfigInstance.getInstance().getCompanyList().isEmpty());
        AppHost.pass(2000);
        // The next activity is followed only after the 2000 ms pass.
        Activity next = AppHost.follow(screen);
        assertEquals(RegistrationMainActivity.class, next.getClass());
    }
}
