/*
 * Robolectric tests of the delivery screen, which drills down from states to cities to stores
 * inside one ListView. rows reads every row back through the list's adapter, so the checks see
 * what the adapter would draw without any scrolling or layout. The drill-down test then walks back
 * up, first with the back key and then with the back button. The second test opens the stores
 * locator first and expects the delivery list at once, with its progress view gone.
 */
package com.nordavex.farmacias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavex.farmacias.ui.DeliveryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    @Before
    public void setUp() throws Exception {
        TestHelper.setUp();
    }

    /** The texts of the given views of each row the list shows. */
    static List<String> rows(ListView list, int... viewIds) {
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null asks the adapter for a new row view at each position rather than a
            // recycled one.
            View row = adapter.getView(i, null, list);
            String text = "";
            for (int id : viewIds) {
                // Joins the texts of the chosen views with " | ", so name and phone give "Centro |
                // 3311112222".
                text += (text.isEmpty() ? "" : " | ") + ((TextView) row.findViewById(id)).getText();
            }
            rows.add(text);
        }
        return rows;
    }

    @Test
    public void drillsDownToAStoreAndCallsIt() {
        DeliveryActivity screen = TestHelper.openFromHome(R.id.delivery_button, DeliveryActivity.class);
        ListView list = screen.findViewById(R.id.list);
        // The list only turns visible once the states have loaded.
        TestHelper.waitUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(List.of("Ciudad de México", "Jalisco", "Nuevo León", "Yucatán"), rows(list, R.id.text));

        // Position 1 is Jalisco, whose cities are listed next. Position 0 then picks Guadalajara
        // and lists its stores by name and phone.
        shadowOf(list).performItemClick(1);
        assertEquals(List.of("Guadalajara", "Tlaquepaque"), rows(list, R.id.text));
        shadowOf(list).performItemClick(0);
        assertEquals(List.of("Centro | 3311112222", "Chapultepec | 3322223333"), rows(list, R.id.name, R.id.phone));

        // Tapping the second store dials its phone number.
        shadowOf(list).performItemClick(1);
        Intent call = TestHelper.nextStarted(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:3322223333", call.getDataString());

        // The back key is consumed and goes up one level, from stores to cities. The back button
        // then returns to the states and, at the top level, finishes the screen.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(List.of("Guadalajara", "Tlaquepaque"), rows(list, R.id.text));
        screen.findViewById(R.id.back_button).performClick();
        assertEquals(List.of("Ciudad de México", "Jalisco", "Nuevo León", "Yucatán"), rows(list, R.id.text));
        screen.findViewById(R.id.back_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void storesLoadedBeforeShowNoProgress() {
        // Opening the stores locator first means the stores are already loaded when the delivery
        // screen opens.
        StoresLocatorTest.open();
        DeliveryActivity screen = TestHelper.openFromHome(R.id.delivery_button, DeliveryActivity.class);
        assertEquals(List.of("Ciudad de México", "Jalisco", "Nuevo León", "Yucatán"), rows(screen.findViewById(R.id.list), R.id.text));
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
    }
}
