/*
 * Robolectric tests of a store's details screen and of the compass and AR screens it opens. Each
 * test opens the locator with StoresLocatorTest.open and drills down the offices list with
 * StoresLocatorTest.details. It then taps buttons and checks the intents the shadow activity
 * records. openFrom also builds the target activity so that its content can be checked. Location
 * fixes go through the LocationManager shadow, and orientation readings through the SensorManager
 * shadow, before the tests read back the texts and the recorded canvas transforms.
 */
package com.nordavex.farmacias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.nordavex.farmacias.data.data.Store;
import com.nordavex.farmacias.ui.ARActivity;
import com.nordavex.farmacias.ui.CompassActivity;
import com.nordavex.farmacias.ui.StoreDetailsActivity;
import com.nordavex.farmacias.ui.StoresLocatorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;

/** Store details and the compass and AR screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {

    private StoresLocatorActivity locator;

    @Before
    public void setUp() throws Exception {
        TestHelper.setUp();
        locator = StoresLocatorTest.open();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a details button and starts the screen it asks for. */
    private static <T extends android.app.Activity> T openFrom(StoreDetailsActivity details, int button, Class<T> screen) {
        details.findViewById(button).performClick();
        Intent intent = TestHelper.nextStarted(details);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The store travels as a Serializable extra under "storeKey"; rows 1, 0, 0 reach Centro,
        // whose id is 1.
        assertEquals(1, ((Store) intent.getSerializableExtra("storeKey")).getId());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void detailsShowTheStoreAndItsActions() {
        // Rows 1, 0, 0 are Jalisco, Guadalajara and Centro.
        StoreDetailsActivity details = StoresLocatorTest.details(locator, 1, 0, 0);
        assertEquals(Arrays.asList("Centro", "Jalisco", "Guadalajara", "Av. Juárez 10", "44100", "3311112222"),
                Arrays.asList(text(details, R.id.name), text(details, R.id.state), text(details, R.id.city),
                        text(details, R.id.address), text(details, R.id.zip), text(details, R.id.phone)));
        details.findViewById(R.id.call_button).performClick();
        Intent call = TestHelper.nextStarted(details);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:3311112222", call.getDataString());
        details.findViewById(R.id.route_button).performClick();
        // Coordinates go into the URL with six decimals, so 20.6767 appears as 20.676700.
        assertEquals("http://maps.google.com/maps?daddr=20.676700,-103.347500&hl=en&ie=UTF8&om=0",
                TestHelper.nextStarted(details).getDataString());
        details.findViewById(R.id.view_on_map).performClick();
        Intent map = TestHelper.nextStarted(details);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("http://maps.google.com/maps?f=q&q=20.676700,-103.347500%20(Centro)&hl=en&ie=UTF8&om=0", map.getDataString());
        openFrom(details, R.id.compass_button, CompassActivity.class);
        openFrom(details, R.id.ar_button, ARActivity.class);

        // From here on, startActivity throws when no installed activity handles the intent. The
        // call button must then answer with the cantCallMessage dialog instead of starting
        // anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        details.findViewById(R.id.call_button).performClick();
        assertEquals(details.getString(R.string.cantCallMessage), TestHelper.dialogMessage());
    }

    @Test
    public void storeWithoutCoordinatesRefusesTheMapActions() {
        // Rows 2, 0, 1 lead to the Nuevo León store named "Sin mapa", which has no coordinates.
        StoreDetailsActivity details = StoresLocatorTest.details(locator, 2, 0, 1);
        assertEquals("Sin mapa", text(details, R.id.name));
        for (int button : new int[] {R.id.route_button, R.id.view_on_map, R.id.compass_button, R.id.ar_button}) {
            // Clearing the last dialog makes dialogMessage wait for this button's dialog rather
            // than return the previous one.
            ShadowAlertDialog.reset();
            details.findViewById(button).performClick();
            assertEquals(details.getString(R.string.noStoreCoordinates), TestHelper.dialogMessage());
            // A null intent shows the refusal started no screen.
            assertNull(TestHelper.nextStarted(details));
        }
    }

    @Test
    public void compassShowsDistanceAndTurnsWithTheOrientation() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensorShadow = shadowOf(sensors);
        // The sensor is added before the compass is built, so it is there when the screen looks
        // for it.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        sensorShadow.addSensor(orientation);
        CompassActivity compass = openFrom(StoresLocatorTest.details(locator, 1, 0, 0), R.id.compass_button, CompassActivity.class);
        assertEquals("Centro", text(compass, R.id.compass_place_name));
        assertEquals("Av. Juárez 10", text(compass, R.id.compass_place_address));

        // This fix lies 0.005 degrees of longitude east of Centro on the same latitude, about 520
        // metres away.
        StoresLocatorTest.simulate(compass, 20.6767, -103.3425);
        assertEquals("520 m", text(compass, R.id.compass_distanced));
        // After a GPS fix the satellite indicator shows its on state.
        assertEquals(View.VISIBLE, compass.findViewById(R.id.compass_satellit_on).getVisibility());
        assertEquals(View.GONE, compass.findViewById(R.id.compass_satellit_off).getVisibility());
        StoresLocatorTest.simulate(compass, 20.6400, -103.3110);
        // A fix some five kilometres off is shown in kilometres instead of metres.
        assertEquals("5 km", text(compass, R.id.compass_distanced));

        View arrow = compass.findViewById(R.id.compass_arrow);
        View scale = compass.findViewById(R.id.compass_scale);
        // Before any orientation event the arrow's matrix has no rotation.
        assertTrue(draw(arrow).contains("set={}"));
        sensorShadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {90, 0, 0}).build());
        // -90 for the heading, less the bearing from the store to here (46.88) minus 90.
        assertTrue(draw(arrow).contains("compass_arrow transformed by Matrix[pre=[], set={rotate=-136.88"));
        // The scale turns by minus the heading alone: a heading of 90 gives -90.0.
        assertTrue(draw(scale).contains("compass_scale transformed by Matrix[pre=[], set={rotate=-90.0 "));
        // The direction text shows the arrow's angle with two decimals.
        assertEquals("-136.88°", text(compass, R.id.compass_direction));

        // Turning the GPS provider off reaches the screen through its listener, hence the wait for
        // the off indicator.
        shadowOf((LocationManager) compass.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TestHelper.waitUntil(() -> compass.findViewById(R.id.compass_satellit_off).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, compass.findViewById(R.id.compass_satellit_on).getVisibility());
    }

    /** What the view draws, as this host records it. */
    private static String draw(View view) {
        // The view must already be laid out; a zero width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The shadow canvas records transforms as text, which the assertions search for
        // substrings.
        return shadowOf(canvas).getDescription();
    }

    @Test
    public void arShowsTheStoreAndItsDistance() {
        ARActivity ar = openFrom(StoresLocatorTest.details(locator, 1, 0, 0), R.id.ar_button, ARActivity.class);
        View arView = ar.findViewById(R.id.ar);
        assertEquals("Centro", ((TextView) arView.findViewById(R.id.name)).getText().toString());
        assertEquals("Av. Juárez 10", ((TextView) arView.findViewById(R.id.address)).getText().toString());
        // The progress view is already hidden once setup has shown the store.
        assertEquals(View.GONE, ar.findViewById(R.id.progress).getVisibility());
        StoresLocatorTest.simulate(ar, 20.6767, -103.3425);
        // The same fix that reads "520 m" on the compass reads "521m" here; each screen formats
        // the distance its own way.
        assertEquals("521m", ((TextView) arView.findViewById(R.id.distance)).getText().toString());
        ar.findViewById(R.id.back_button).performClick();
        // The back button only finishes the activity; no intent is expected.
        assertTrue(ar.isFinishing());
    }
}
