/*
 * Robolectric tests of the news screen opened from home: paging a feed, switching feeds from a
 * dialog, opening one news item's details, and using the video tab. Each page loads
 * asynchronously, so label polls the main looper until a TextView shows the expected text. Rows
 * are then read from the ListView captured in setUp with DeliveryTest.rows, joining several fields
 * of a row with " | ".
 */
package com.nordavex.farmacias;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nordavex.farmacias.ui.NewsActivity;
import com.nordavex.farmacias.ui.NewsDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private NewsActivity screen;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestHelper.setUp();
        screen = TestHelper.openFromHome(R.id.news_button, NewsActivity.class);
        list = screen.findViewById(R.id.list);
    }

    /**
     * The test fails with "timed out" if the text never appears within ten seconds. The returned
     * value is only the expected text handed back.
     */
    private String label(int id, String expected) {
        TestHelper.waitUntil(() -> ((TextView) screen.findViewById(id)).getText().toString().equals(expected));
        return expected;
    }

    @Test
    public void pagesThroughAFeedAndOpensANews() {
        // Seven items at three per page give three pages of 3, 3 and 1 rows; page 3 shows only
        // "Farmacias noticia 7".
        label(R.id.news_page_label, "Farmacias: página 1 de 3");
        assertEquals(List.of("Farmacias noticia 1", "Farmacias noticia 2", "Farmacias noticia 3"), DeliveryTest.rows(list, R.id.title));
        screen.findViewById(R.id.next_button).performClick();
        label(R.id.news_page_label, "Farmacias: página 2 de 3");
        screen.findViewById(R.id.prev_button).performClick();
        label(R.id.news_page_label, "Farmacias: página 1 de 3");
        // Going back from page 1 wraps to the last page, and going forward from the last page
        // below wraps to page 1.
        screen.findViewById(R.id.prev_button).performClick();
        label(R.id.news_page_label, "Farmacias: página 3 de 3");
        assertEquals(List.of("Farmacias noticia 7"), DeliveryTest.rows(list, R.id.title));
        screen.findViewById(R.id.next_button).performClick();
        label(R.id.news_page_label, "Farmacias: página 1 de 3");

        // Tapping the page label opens a dialog listing the feeds; item index 2 below picks the
        // third one.
        screen.findViewById(R.id.news_page_label).performClick();
        AlertDialog feeds = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(feeds).clickOnItem(2);
        label(R.id.news_page_label, "México: página 1 de 1");
        // Noon and afternoon times keep their 24-hour hour.
        assertEquals(List.of("México noticia 1 | México | Resumen 1 | 2026-12-01 12:15:00", "México noticia 2 | México | Resumen 2 | 2026-12-02 16:30:00"),
                DeliveryTest.rows(list, R.id.title, R.id.subtitle, R.id.description, R.id.date));

        // Row index 1 is the second México item, whose fields the details screen must show.
        shadowOf(list).performItemClick(1);
        Intent open = TestHelper.nextStarted(screen);
        // The details activity is built by hand from the recorded intent, since nothing starts it
        // in this host.
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, open).setup().get();
        assertEquals("México noticia 2", ((TextView) details.findViewById(R.id.title)).getText().toString());
        assertEquals("México", ((TextView) details.findViewById(R.id.subtitle)).getText().toString());
        assertEquals("2026-12-02 16:30:00", ((TextView) details.findViewById(R.id.date)).getText().toString());
        assertEquals("Texto completo de la noticia 2 de México.", ((TextView) details.findViewById(R.id.text)).getText().toString());
        // The image arrives in the background, so the test waits for the view to become visible
        // before checking the drawable's width of 32.
        TestHelper.waitUntil(() -> details.findViewById(R.id.image).getVisibility() == View.VISIBLE);
        assertEquals(32, ((android.widget.ImageView) details.findViewById(R.id.image)).getDrawable().getIntrinsicWidth());
        details.findViewById(R.id.back_button).performClick();
        assertEquals(true, details.isFinishing());
    }

    @Test
    public void videoTabOpensTheTappedVideo() {
        label(R.id.news_page_label, "Farmacias: página 1 de 3");
        // The video tab uses its own page label and hides the news label, while the same ListView
        // now holds videos.
        screen.findViewById(R.id.change_view_tab_video).performClick();
        label(R.id.video_page_label, "Página 1 de 2");
        assertEquals(View.GONE, screen.findViewById(R.id.news_page_label).getVisibility());
        assertEquals(List.of("Video 1", "Video 2", "Video 3"), DeliveryTest.rows(list, R.id.title));
        shadowOf(list).performItemClick(2);
        Intent video = TestHelper.nextStarted(screen);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("vnd.youtube", video.getData().getScheme());
        // The scheme-specific part may carry a query after "?", so only the text before it is
        // compared; row index 2 gives "vid3".
        assertEquals("vid3", video.getData().getSchemeSpecificPart().split("\\?")[0]);
    }
}
