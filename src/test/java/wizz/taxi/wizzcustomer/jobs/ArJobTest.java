/*
 * Drives the AR tracking screen under Robolectric: the booking arrives as JSON in the launch
 * intent, the device position comes from simulated GPS fixes and its heading from rotation-vector
 * events. Each change, whether a new device fix or a "cardata" local broadcast moving the driver,
 * is followed by await, which advances the main looper clock in 20 ms steps until the screen
 * catches up. The helpers read state straight from views by id: label texts, the distance in
 * metres, the rotations of the five pointers and the world forward direction of the aim node in
 * the scene.
 */
package wizz.taxi.wizzcustomer.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import wizz.taxi.wizzcustomer.AppHost;
import wizz.taxi.wizzcustomer.AppTestRunner;
import wizz.taxi.wizzcustomer.R;
import wizz.taxi.wizzcustomer.activity.artracking.ar.ArActivity;
import wizz.taxi.wizzcustomer.activity.artracking.components.rendering.NavigationAimNode;
import wizz.taxi.wizzcustomer.pojo.booking.Booking;
import wizz.taxi.wizzcustomer.pojo.driver.Driver;
import wizz.taxi.wizzcustomer.pojo.vehicle.Vehicle;

/** J18: the driver's car in AR. */
@RunWith(AppTestRunner.class)
public class ArJobTest {

    /**
     * The device's position; every driver position in the test is an offset from it.
     */
    private static final double LAT = 51.5, LNG = -0.12;

    @Test
    public void arShowsCarDistanceAndEtaAndFollowsDriverAndHeading() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and location permissions are granted before the activity exists, so it finds them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Booking booking = new Booking();
        Driver driver = new Driver.Builder().build();
        driver.setName("Dan Driver");
        booking.setDriver(driver);
        Vehicle car = new Vehicle.Builder().build();
        car.setRegistration("AB12 CDE");
        booking.setTrackingVehicle(car);
        // As TrackingFlowView.openAR builds it: the driver 500 m north of the device.
        Intent intent = new Intent(app, ArActivity.class).putExtra("latitude", LAT + 0.0045).putExtra("longitude", LNG)
                .putExtra("eta", "7").putExtra("cardetail", new Gson().toJson(booking, Booking.class));
        ActivityController<ArActivity> controller = Robolectric.buildActivity(ArActivity.class, intent).create();
        ArActivity ar = controller.get();
        SensorManager sensors = (SensorManager) ar.getSystemService(Context.SENSOR_SERVICE);
        // The rotation-vector sensor is added to the shadow SensorManager between create and
        // start, so it is present for any lookup the activity makes from start onward.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);
        controller.start().postCreate(null).resume().visible();

        LocationManager locations = (LocationManager) ar.getSystemService(Context.LOCATION_SERVICE);
        // The device sits exactly at LAT, LNG with 5 m accuracy; the driver's 0.0045° of latitude
        // is about 0.0045 × 111 km ≈ 500 m north of it.
        shadowOf(locations).simulateLocation(fix(LNG, 5f));
        // Azimuth 0 faces north, straight at the driver.
        heading(sensors, rotation, 0);

        assertEquals("Dan Driver", text(ar, R.id.tvDriverName));
        assertEquals("AB12 CDE", text(ar, R.id.tvCarNumber));
        // The eta extra "7" is shown with " mins" after it.
        assertEquals("7 mins", text(ar, R.id.tvEta));
        // Within 5 m of 500; metres returns -1 for text in another unit, which never meets this.
        assertTrue(await(() -> Math.abs(metres(ar) - 500) <= 5));
        // The accuracy label mirrors the fix's 5 m.
        assertEquals("± 5 m", text(ar, R.id.tvAccuracy));

        // Facing 300 degrees, the driver due north is 60 degrees to the right: the middle three
        // pointers turn right and the aim swings 60 degrees right of the camera's forward.
        heading(sensors, rotation, 300);
        // Waits on the second pointer alone, then checks all five at once.
        assertTrue(await(() -> pointers(ar)[1] == 90f));
        assertArrayEquals(new float[] {0, 90, 90, 90, 0}, pointers(ar), 0f);
        AppHost.pass(3000);
        Vector3 aim = aim(ar);
        // The aim's forward (-z turned by its world rotation) lies 60° right of -z: x = sin 60° ≈
        // 0.866 and z = -cos 60° = -0.5, each to 0.01.
        assertArrayEquals(new float[] {0.866f, 0, -0.5f}, new float[] {aim.x, aim.y, aim.z}, 0.01f);

        // A cardata broadcast as PubNubHelper.updateARActivity sends it: the driver now 1 km west,
        // 30 degrees left of 300, ETA 3.
        LocalBroadcastManager.getInstance(ar).sendBroadcast(new Intent("cardata")
                .putExtra("latitude", LAT).putExtra("longitude", LNG - 0.01443).putExtra("eta", "3"));
        // 0.01443° of longitude at 51.5° north is about 0.01443 × 111.3 km × cos 51.5° ≈ 1000 m;
        // the tolerance widens to 10 m.
        assertTrue(await(() -> Math.abs(metres(ar) - 1000) <= 10));
        assertEquals("3 mins", text(ar, R.id.tvEta));
        // West is 270°, 30° left of the 300° heading, so only the middle pointer turns, to -90.
        assertTrue(await(() -> pointers(ar)[2] == -90f));
        assertArrayEquals(new float[] {0, 0, -90, 0, 0}, pointers(ar), 0f);

        // The device walks 500 m toward the driver with a worse fix.
        AppHost.pass(3000);
        // Half the earlier westward offset, 0.007215°, halves the distance to about 500 m, and the
        // accuracy label follows the new 8 m.
        shadowOf(locations).simulateLocation(fix(LNG - 0.007215, 8f));
        assertTrue(await(() -> Math.abs(metres(ar) - 500) <= 5));
        assertEquals("± 8 m", text(ar, R.id.tvAccuracy));
        // Runs the remaining lifecycle callbacks so the activity's teardown happens inside the
        // test.
        controller.pause().stop().destroy();
    }

    /**
     * Builds a GPS fix at LAT and the given longitude, stamped with both the current wall-clock
     * time and the shadow clock's elapsed realtime.
     */
    private static Location fix(double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** A rotation vector event of a phone held upright with its camera facing the azimuth given. */
    private static void heading(SensorManager sensors, Sensor sensor, double azimuth) {
        // The values are x, y, z, w of a 90° tilt about x followed by a turn of minus the azimuth
        // about the vertical z axis. At azimuth 0, c = √0.5 ≈ 0.707 and s = 0, which leaves the
        // bare upright tilt {0.707, 0, 0, 0.707}.
        float c = (float) (Math.cos(Math.toRadians(-azimuth) / 2) * Math.sqrt(0.5));
        float s = (float) (Math.sin(Math.toRadians(-azimuth) / 2) * Math.sqrt(0.5));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {c, s, s, c}).build());
    }

    private static String text(ArActivity ar, int id) {
        return ((TextView) ar.findViewById(id)).getText().toString();
    }

    private static int metres(ArActivity ar) {
        String distance = text(ar, R.id.tvDistance);
        // Parses "500 m" as 500; anything not ending in " m" gives -1.
        return distance.endsWith(" m") ? Integer.parseInt(distance.substring(0, distance.length() - 2)) : -1;
    }

    private static float[] pointers(ArActivity ar) {
        ViewGroup bar = ar.findViewById(R.id.declinationControl);
        float[] rotations = new float[bar.getChildCount()];
        // Rotation of each child of declinationControl in layout order; the assertions expect
        // five.
        for (int i = 0; i < rotations.length; i++) rotations[i] = bar.getChildAt(i).getRotation();
        return rotations;
    }

    /**
     * Walks the whole scene and keeps the world rotation of the last NavigationAimNode met, then
     * turns the forward vector -z by it.
     */
    private static Vector3 aim(ArActivity ar) {
        AtomicReference<Quaternion> rotation = new AtomicReference<>();
        ((ArSceneView) ar.findViewById(R.id.arSceneView)).getScene().callOnHierarchy(node -> {
            if (node instanceof NavigationAimNode) rotation.set(node.getWorldRotation());
        });
        return Quaternion.rotateVector(rotation.get(), new Vector3(0, 0, -1));
    }

    /** Runs frames and lets RxJava's real-time throttles pass until the condition holds. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Each step advances the shadow clock 20 ms, running posts that fall due, and sleeps 20 ms
        // of real time, so throttles on either clock can expire; after 200 steps it gives up and
        // returns false.
        for (int waited = 0; waited < 4000; waited += 20) {
            AppHost.pass(20);
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }
}
