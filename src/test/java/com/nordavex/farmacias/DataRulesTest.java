/*
 * Each test feeds a hand-written JSON string straight to a builder or request, or saves a bitmap
 * in the shared cache, and checks the result, so no screen is opened. The body helper turns text
 * into the stream that processRequest reads. setUp runs TestHelper.setUp before every test.
 */
package com.nordavex.farmacias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.arellomobile.android.libs.network.utils.ServerApiException;
import com.nordavex.farmacias.data.cache.Cache;
import com.nordavex.farmacias.data.cache.CacheFactory;
import com.nordavex.farmacias.data.data.NewsPage;
import com.nordavex.farmacias.data.data.SocialLinks;
import com.nordavex.farmacias.data.data.Store;
import com.nordavex.farmacias.data.service.requests.NewsRequest;
import com.nordavex.farmacias.data.service.requests.StoresRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

/** Rules of the data layer that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

    @Before
    public void setUp() throws Exception {
        TestHelper.setUp();
    }

    private static ByteArrayInputStream body(String text) {
        // Uses the platform default charset; the bodies used here are plain ASCII.
        return new ByteArrayInputStream(text.getBytes());
    }

    @Test
    public void storeCoordinatesFallBackToZero() throws Exception {
        // The map field holds latitude and longitude followed by a third comma-separated part that
        // does not change the expected values.
        JSONObject json = new JSONObject("{id:1,name:n,state:s,city:c,address:a,zip:z,phone:p,map:'19.5,-99.25,7'}");
        Store store = Store.build(json);
        assertEquals(19.5, store.getLat(), 0);
        assertEquals(-99.25, store.getLon(), 0);
        // json.put changes this same object and returns it, so each build sees only the newest map
        // value.
        Store empty = Store.build(json.put("map", ""));
        assertEquals(0, empty.getLat(), 0);
        // One unreadable number zeroes both coordinates, not only the bad one.
        Store broken = Store.build(json.put("map", "19.5,oeste"));
        assertEquals(0, broken.getLat(), 0);
        assertEquals(0, broken.getLon(), 0);
        // A single number with no comma also gives 0 for both.
        Store noComma = Store.build(json.put("map", "19.5"));
        assertEquals(0, noComma.getLat(), 0);
        assertEquals(0, noComma.getLon(), 0);
    }

    @Test
    public void jsonRequestsRefuseEmptyAndMistypedAnswers() throws Exception {
        try {
            // A body of only whitespace counts as no data.
            new StoresRequest().processRequest(body("  \n"));
            fail();
        } catch (ServerApiException e) {
            assertEquals("No data returned", e.getMessage());
        }
        try {
            // An object where StoresRequest expects an array is refused, the mirror of
            // FranchisesContactRequest refusing an array.
            new StoresRequest().processRequest(body("{}"));
            fail();
        } catch (ServerApiException e) {
            assertEquals("Must be json array", e.getMessage());
        }
        try {
            // A store missing its required fields surfaces as a ServerApiException whose cause is
            // the JSONException.
            new StoresRequest().processRequest(body("[{\"id\":1}]"));
            fail();
        } catch (ServerApiException e) {
            assertTrue(e.getCause() instanceof org.json.JSONException);
        }
    }

    @Test
    public void newsPageTakesTheHighestNumberedList() throws Exception {
        String news = "{\"id\":9,\"title\":\"t\",\"image\":\"i\",\"sintesis\":\"s\",\"body\":\"b\",\"date\":\"mal\",\"subsectiontitle\":\"x\"}";
        // The body has lists under "1", "2" and "otro"; the expected page is 2, with the single
        // item from the "2" list, and "pages" gives the total of 4.
        NewsPage page = new NewsRequest(1, 2).processRequest(body("{\"pages\":4,\"1\":[],\"2\":[" + news + "],\"otro\":[]}"));
        assertEquals(2, page.getPage());
        assertEquals(4, page.getPageTotal());
        assertEquals(9, page.getList().get(0).getId());
        // The date "mal" cannot be parsed, so the item is expected to keep a null date instead of
        // failing the whole page.
        assertNull(page.getList().get(0).getDate());
    }

    @Test
    public void socialLinksAreSortedByNetwork() throws Exception {
        SocialLinks links = SocialLinks.build(new JSONArray(
                "[{link:'http://youtube.com/a'},{link:'http://facebook.com/twitter'},{link:'http://otra.example'}]"));
        // The link is placed by its host, facebook.com, even though its path says twitter, so the
        // twitter slot stays null.
        assertEquals("http://facebook.com/twitter", links.getFacebook().getLink());
        assertNull(links.getTwitter());
        assertEquals("http://youtube.com/a", links.getYoutube().getLink());
        // A link with no logo field is expected to get an empty logo.
        assertEquals("", links.getYoutube().getLogo());
    }

    @Test
    public void cacheKeepsImagesInsideItsFolder() {
        Cache cache = CacheFactory.getInstance().getCache();
        BitmapDrawable image = new BitmapDrawable(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888));
        // A path inside the folder is stored and read back at its width of 7.
        cache.saveImage("/reglas/imagen.png", image);
        assertTrue(cache.isImageCached("/reglas/imagen.png"));
        assertEquals(7, cache.getImage("/reglas/imagen.png").getBitmap().getWidth());
        // A path that climbs out with .. is neither stored nor readable, and a path never saved
        // also reads as null.
        cache.saveImage("/reglas/../fuera.png", image);
        assertFalse(cache.isImageCached("/reglas/../fuera.png"));
        assertNull(cache.getImage("/reglas/../fuera.png"));
        assertNull(cache.getImage("/reglas/falta.png"));
    }
}
