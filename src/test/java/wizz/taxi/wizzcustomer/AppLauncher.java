package wizz.taxi.wizzcustomer;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import wizz.taxi.wizzcustomer.activity.LoadingScreen;
import wizz.taxi.wizzcustomer.fcm.MyFirebaseMessagingService;

/**
 * Starts the app as Android would (README: the start command; not part of the test run): the backend
 * stand-in, the Application from the manifest, then the launcher activity; it delivers an FCM token,
 * lets time pass, follows each activity the app starts and writes a picture of each screen.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        AppHost.startBackend(System.getProperty("trackingMode", "HTTP"));
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("launcher-fcm-token");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(LoadingScreen.class, launch).setup().get();
        for (int step = 1; screen != null && step <= 5; step++) {
            AppHost.waitFor(() -> false, 1500);
            AppHost.pass(2500);
            String name = step + "-" + screen.getClass().getSimpleName();
            System.out.println("screen " + name + ": " + AppHost.screenshot(screen.getWindow().getDecorView(), name).getAbsolutePath());
            screen = AppHost.follow(screen);
        }
    }
}
