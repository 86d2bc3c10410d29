/*
 * Robolectric tests for the AR tracking pieces. They check the five-pointer declination bar,
 * driven by an angle through DeclinationDecoratorFactory, and the bearing, distance and accuracy
 * that LocationManagerProvider reports toward a target. They also check MathUtil's axis rotations
 * by rotating unit vectors with Sceneform's Quaternion. The location test needs the fine location
 * permission granted and a simulated GPS fix delivered by idling the main looper before any
 * bearing is read.
 */
package wizz.taxi.wizzcustomer.rules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import wizz.taxi.wizzcustomer.AppTestRunner;
import wizz.taxi.wizzcustomer.activity.artracking.components.location.LocationManagerProvider;
import wizz.taxi.wizzcustomer.activity.artracking.entity.TargetLocationProperty;
import wizz.taxi.wizzcustomer.activity.artracking.util.MathUtil;
import wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.TargetDeclinationLayout;
import wizz.taxi.wizzcustomer.activity.artracking.views.declination_control.decorators.DeclinationDecoratorFactory;

/** The rules J18 rests on: the pointer bar from the angle to the driver, bearing and distance, the aim's rotations. */
@RunWith(AppTestRunner.class)
public class ArRulesTest {

    @Test
    public void pointerBarShowsHowFarAndToWhichSideTheDriverIs() {
        TargetDeclinationLayout bar = new TargetDeclinationLayout(RuntimeEnvironment.getApplication());
        // Angle (degrees, + to the right) -> rotation of the five pointers: 0 for a circle, +-90 for an arrow.
        Object[][] cases = {
                {16.0, new float[] {0, 0, 90, 0, 0}},
                {15.9, new float[] {0, 0, 0, 0, 0}},
                {-45.0, new float[] {0, 0, -90, 0, 0}},
                {46.0, new float[] {0, 90, 90, 90, 0}},
                {-90.0, new float[] {0, -90, -90, -90, 0}},
                {91.0, new float[] {90, 90, 90, 90, 90}},
                {-180.0, new float[] {-90, -90, -90, -90, -90}},
                {-15.0, new float[] {0, 0, 0, 0, 0}},
        };
        for (Object[] c : cases) {
            double angle = (Double) c[0];
            // Level and direction are derived separately from the same angle and applied together;
            // the bar is reused across cases, so each case must overwrite every pointer's
            // rotation.
            bar.changeDeclinationLevel(DeclinationDecoratorFactory.INSTANCE.recognizeLevel(angle),
                    DeclinationDecoratorFactory.INSTANCE.recognizeDirection(angle));
            // The array is sized from the bar's child count, so the five-entry expectations also
            // assert that there are exactly five pointers.
            float[] rotations = new float[bar.getChildCount()];
            for (int i = 0; i < rotations.length; i++) rotations[i] = bar.getChildAt(i).getRotation();
            // Zero tolerance, because each rotation must be exactly 0 or plus or minus 90.
            assertArrayEquals("angle " + angle, (float[]) c[1], rotations, 0f);
        }
    }

    @Test
    public void bearingToTheDriverIsClockwiseFromNorthAndDistanceAndAccuracyFollow() throws Exception {
        // Granted before the provider is created and started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManagerProvider provider = new LocationManagerProvider();
        provider.create(activity);
        provider.start(activity);
        // The driver may be known before the device's first fix.
        provider.updateTargetLocation(51.5, -0.1056);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.12);
        fix.setAccuracy(7f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The simulated fix reaches the provider only once the main looper is idled on the next
        // line.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // Same latitude and 0.0144 degrees east gives 90; moving the target south then gives 180,
        // and west gives 270, each within half a degree.
        assertEquals(90f, provider.getTargetLocationBearing(), 0.5f);
        provider.updateTargetLocation(51.4955, -0.12);
        assertEquals(180f, provider.getTargetLocationBearing(), 0.5f);
        // 0.01443 degrees of longitude west at latitude 51.5 is about 1000 m, the distance checked
        // below within 10 m.
        provider.updateTargetLocation(51.5, -0.13443);
        assertEquals(270f, provider.getTargetLocationBearing(), 0.5f);
        TargetLocationProperty property = provider.getTargetLocationPropertyObservable().blockingFirst();
        assertEquals(1000f, property.getDistance(), 10f);
        // The accuracy reported is the fix's own 7 m.
        assertEquals(7f, property.getAccuracy(), 0f);
        // Stopped so location updates do not carry on past the test.
        provider.stop();
    }

    @Test
    public void rotationQuaternionTurnsAboutTheNamedAxisByRadians() {
        // About Y (up) by +90: forward (-Z) turns left (-X), as the aim turns toward a driver on the left.
        assertVector(-1, 0, 0, Quaternion.rotateVector(MathUtil.INSTANCE.rotationQuaternion(1, (float) Math.toRadians(90)), new Vector3(0, 0, -1)));
        // About X by 270, as the aim is laid flat: up turns forward.
        assertVector(0, 0, -1, Quaternion.rotateVector(MathUtil.INSTANCE.rotationQuaternion(0, (float) Math.toRadians(270)), new Vector3(0, 1, 0)));
        // About Z (index 2) by 90 turns +X to +Y; taken together, indices 0, 1 and 2 pick the X, Y
        // and Z axes.
        assertVector(0, 1, 0, Quaternion.rotateVector(MathUtil.INSTANCE.rotationQuaternion(2, (float) Math.toRadians(90)), new Vector3(1, 0, 0)));
    }

    private static void assertVector(float x, float y, float z, Vector3 v) {
        // Compared component by component with a 1e-5 tolerance to absorb float rounding in the
        // trigonometry.
        assertArrayEquals(new float[] {x, y, z}, new float[] {v.x, v.y, v.z}, 1e-5f);
    }
}
