package wizz.taxi.wizzcustomer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part in tests and in the launcher: the backend stand-in of stubs/backend as a process on
 * loopback, time passing on the main looper while the app's calls run, the activities the app starts,
 * and pictures of its screens.
 */
public final class AppHost {

    public static final int PORT = 8089;
    /** Kept in the system properties: Robolectric loads this class once per sandbox, the server is one. */
    private static final String PROCESS = "apphost.backend", MODE = "apphost.backendMode";

    private AppHost() {
    }

    /** Starts the backend stand-in once per test JVM (again when another tracking mode is asked for). */
    public static synchronized void startBackend(String trackingMode) throws Exception {
        Process backend = (Process) System.getProperties().get(PROCESS);
        if (backend != null && backend.isAlive() && trackingMode.equals(System.getProperty(MODE))) return;
        if (backend != null) backend.destroyForcibly().waitFor();
        new File("target").mkdirs();
        Process started = new ProcessBuilder("java", "-cp", "target/test-classes", "-Dbackend.data=stubs/backend/data",
                "backend.BackendServer", String.valueOf(PORT), trackingMode)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/backend.log"))).start();
        System.getProperties().put(PROCESS, started);
        System.setProperty(MODE, trackingMode);
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroyForcibly));
        for (int i = 0; i < 200; i++) {
            if (!started.isAlive()) throw new IllegalStateException("backend stand-in stopped: see target/backend.log");
            try (Socket ignored = new Socket("127.0.0.1", PORT)) {
                return;
            } catch (Exception e) {
                Thread.sleep(50);
            }
        }
        throw new IllegalStateException("backend stand-in did not start");
    }

    /** Lets the app's background calls finish, running the main looper, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long maxMillis) throws InterruptedException {
        for (long waited = 0; waited <= maxMillis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Moves the app's clock on (delayed posts run). */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that {@code from} asked for, if any, as the system would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        try {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes a picture of the view (an activity's decor view or a dialog's) to target/screens. */
    public static File screenshot(View view, String name) throws Exception {
        int width = 540, height = 960;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
