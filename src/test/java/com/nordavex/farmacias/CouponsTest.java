/*
 * Robolectric tests of the coupons gallery, run against the feed server that TestHelper.setUp
 * prepares. The first test checks that three coupons load and that their images land in the shared
 * cache. It also checks that a cached image can still be read after the server is stopped. The
 * second test drives the prev and next buttons and the tap that toggles them. After each test,
 * tearDown calls TestHelper.finishBackgroundWork.
 */
package com.nordavex.farmacias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.arellomobile.android.libs.ui.IPhoneStyleGallery;
import com.nordavex.farmacias.data.cache.CacheFactory;
import com.nordavex.farmacias.data.datamanager.DataManagerFactory;
import com.nordavex.farmacias.ui.CouponsActivity;
import com.nordavex.farmacias.uihelpers.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    @Before
    public void setUp() throws Exception {
        TestHelper.setUp();
    }

    @After
    public void tearDown() {
        TestHelper.finishBackgroundWork();
    }

    @Test
    public void galleryShowsCouponsKeptByTheCache() throws Exception {
        CouponsActivity screen = TestHelper.openFromHome(R.id.promotions_button, CouponsActivity.class);
        // An info dialog is expected as soon as the screen opens.
        assertEquals(screen.getString(R.string.galleryInfo), TestHelper.dialogMessage());
        IPhoneStyleGallery gallery = screen.findViewById(R.id.gallery);
        assertEquals(3, gallery.getCount());
        ImageView image = gallery.getSelectedView().findViewById(R.id.image);
        // The image loads asynchronously, so its 40-pixel width is only checked once the view
        // turns visible.
        TestHelper.waitUntil(() -> image.getVisibility() == View.VISIBLE);
        assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertTrue(CacheFactory.getInstance().getCache().isImageCached("/images/cupon1.png"));
        // isPreloaded is expected to be true for the path just cached and false for one that was
        // never loaded.
        assertTrue(new ImageLoader("/images/cupon1.png", image, screen).isPreloaded());
        assertFalse(new ImageLoader("/images/cupon9.png", image, screen).isPreloaded());

        // With the server stopped, the full URL is expected to be answered from what was stored
        // while the server ran, still 40 pixels wide.
        TestHelper.stopServer();
        BitmapDrawable again = DataManagerFactory.getInstance().getDataManager().getImage("http://www.shop.example/images/cupon1.png");
        assertEquals(40, again.getBitmap().getWidth());
    }

    @Test
    public void buttonsMoveTheGalleryAndATapTogglesThem() {
        CouponsActivity screen = TestHelper.openFromHome(R.id.promotions_button, CouponsActivity.class);
        IPhoneStyleGallery gallery = screen.findViewById(R.id.gallery);
        View buttons = screen.findViewById(R.id.buttons);
        // Waits until all three coupons are loaded and the buttons start out hidden.
        TestHelper.waitUntil(() -> gallery.getCount() == 3 && buttons.getVisibility() == View.GONE);

        // Three next clicks on three items stop at the last position, 2, instead of going past the
        // end.
        screen.findViewById(R.id.next_button).performClick();
        screen.findViewById(R.id.next_button).performClick();
        screen.findViewById(R.id.next_button).performClick();
        assertEquals(2, gallery.getSelectedItemPosition());
        screen.findViewById(R.id.prev_button).performClick();
        assertEquals(1, gallery.getSelectedItemPosition());

        // The first tap on the selected item shows the buttons, and the second tap hides them
        // again.
        gallery.performItemClick(gallery.getSelectedView(), 1, 2);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        gallery.performItemClick(gallery.getSelectedView(), 1, 2);
        assertEquals(View.GONE, buttons.getVisibility());
    }
}
