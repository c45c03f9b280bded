/*
 * Robolectric tests of the store locator's map, offices and near-me tabs. The file also holds
 * static helpers that StoreScreensTest reuses: open waits for the stores to load, simulate
 * delivers a GPS fix, and details drills down to one store. The offices tab is a single ListView
 * whose adapter changes as the user moves from states to cities to stores and back. Map taps are
 * sent as raw touch events, so the pin overlay's own hit testing decides which store is picked.
 */
package com.nordavex.farmacias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.nordavex.farmacias.ui.StoreDetailsActivity;
import com.nordavex.farmacias.ui.StoresLocatorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoresLocatorTest {

    private StoresLocatorActivity screen;

    @Before
    public void setUp() throws Exception {
        TestHelper.setUp();
        screen = open();
    }

    static StoresLocatorActivity open() {
        StoresLocatorActivity screen = TestHelper.openFromHome(R.id.location_button, StoresLocatorActivity.class);
        // A hidden progress view means the stores have loaded and the map and lists are filled.
        TestHelper.waitUntil(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        return screen;
    }

    /** A GPS fix a second after the last one, as a device reports it. */
    static void simulate(Context context, double lat, double lon) {
        // Idling the looper for a second also moves SystemClock forward, so each fix is later than
        // the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // A condition that is already true idles the main looper once, so the listener callbacks
        // posted by the fix run before simulate returns.
        TestHelper.waitUntil(() -> true);
    }

    /** Opens the details of the store at these rows of the offices tab. */
    static StoreDetailsActivity details(StoresLocatorActivity screen, int state, int city, int store) {
        // All three clicks go to the same ListView, because each click replaces its rows with the
        // next level.
        screen.findViewById(R.id.tab_offices).performClick();
        ListView list = screen.findViewById(R.id.tab_offices_content);
        shadowOf(list).performItemClick(state);
        shadowOf(list).performItemClick(city);
        shadowOf(list).performItemClick(store);
        Intent intent = TestHelper.nextStarted(screen);
        assertEquals(StoreDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return org.robolectric.Robolectric.buildActivity(StoreDetailsActivity.class, intent).setup().get();
    }

    private static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // The down and up events come 50 ms apart at the same point, which makes a tap with no
        // movement.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void mapShowsAPinPerLocatedStoreAndItsBubble() {
        MapView map = screen.findViewById(R.id.map_view_activity_view);
        // The last overlay holds the pins, one for each of the 11 stores that have coordinates.
        ItemizedOverlay<?> pins = (ItemizedOverlay<?>) map.getOverlays().get(map.getOverlays().size() - 1);
        assertEquals(11, pins.size());
        assertTrue(map.getZoomLevel() > 0);
        // The centre latitude is the midpoint of the southmost and northmost stores: (19432600 +
        // 25671400) / 2 = 22552000.
        assertEquals((19432600 + 25671400) / 2, map.getMapCenter().getLatitudeE6());
        // These four stores sit at the edges of the set, so each projecting inside the map shows
        // the zoom fits all pins.
        for (double[] store : new double[][] {{19.4326, -99.1332}, {25.6714, -100.3090}, {20.6730, -103.3690}, {20.97, -89.52}}) {
            Point pixel = map.toPixels(new GeoPoint((int) (store[0] * 1E6), (int) (store[1] * 1E6)));
            assertTrue(pixel.x >= 0 && pixel.x <= map.getWidth() && pixel.y >= 0 && pixel.y <= map.getHeight());
        }

        View bubble = (View) screen.findViewById(R.id.map_informator_header).getParent();
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        Point zocalo = map.toPixels(new GeoPoint(19432600, -99133200));
        // The tap lands 5 pixels above Zócalo's projected point, within its pin.
        tap(map, zocalo.x, zocalo.y - 5);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("Zócalo", ((TextView) bubble.findViewById(R.id.map_informator_header)).getText().toString());
        assertEquals("Av. 5 de Mayo 2", ((TextView) bubble.findViewById(R.id.map_informator_text)).getText().toString());
        // Picking a pin centres the map on that store, at latitude 19432600.
        assertEquals(19432600, map.getMapCenter().getLatitudeE6());

        bubble.findViewById(R.id.map_informator_showdetails).performClick();
        Intent details = TestHelper.nextStarted(screen);
        assertEquals(StoreDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The bubble's details button sends Zócalo's storeId of 4.
        assertEquals(4, details.getIntExtra("storeId", -1));
        // A tap on the bubble itself hides it again.
        bubble.performClick();
        assertEquals(View.GONE, bubble.getVisibility());
    }

    @Test
    public void officesDrillDownAndClimbBack() {
        View footer = screen.findViewById(R.id.footer);
        screen.findViewById(R.id.tab_offices).performClick();
        ListView list = screen.findViewById(R.id.tab_offices_content);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tab_map_content).getVisibility());
        assertEquals(List.of("Ciudad de México", "Jalisco", "Nuevo León", "Yucatán"), DeliveryTest.rows(list, R.id.text));
        shadowOf(list).performItemClick(1);
        // The footer shows only at the top level of the list.
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(List.of("Guadalajara", "Tlaquepaque"), DeliveryTest.rows(list, R.id.text));
        shadowOf(list).performItemClick(0);
        // Store rows join name and address; row 1, Chapultepec, carries storeId 2.
        assertEquals(List.of("Centro | Av. Juárez 10", "Chapultepec | Av. Chapultepec 25"), DeliveryTest.rows(list, R.id.name, R.id.address));
        shadowOf(list).performItemClick(1);
        assertEquals(2, TestHelper.nextStarted(screen).getIntExtra("storeId", -1));

        // Back from the store list is consumed and climbs one level to the cities instead of
        // leaving the screen.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(List.of("Guadalajara", "Tlaquepaque"), DeliveryTest.rows(list, R.id.text));
        // The on-screen back button climbs too: from cities back to the four states, with the
        // footer shown again.
        screen.findViewById(R.id.back_button).performClick();
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, footer.getVisibility());
        // At the top level, back finishes the screen.
        screen.findViewById(R.id.back_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nearMeListsTheTenNearestStores() {
        // The fix is placed at Centro's coordinates, so Centro sorts first.
        simulate(screen, 20.6767, -103.3475);
        screen.findViewById(R.id.tab_near_me).performClick();
        ListView nearMe = screen.findViewById(R.id.tab_near_me_content);
        // The near-me adapter is set only once the distances are computed.
        TestHelper.waitUntil(() -> nearMe.getAdapter() != null);
        List<String> names = DeliveryTest.rows(nearMe, R.id.name);
        // Only ten of the eleven located stores are listed, nearest first; the last of these is
        // "Mérida 5".
        assertEquals(10, names.size());
        assertEquals(List.of("Centro", "Chapultepec", "Tlaquepaque", "Zócalo", "Monterrey Centro", "Mérida 1"), names.subList(0, 6));
        assertEquals("Mérida 5", names.get(9));
    }
}
