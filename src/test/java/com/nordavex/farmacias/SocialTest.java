/*
 * Robolectric test of the social screen. It waits until the links have loaded with no error
 * dialog. It then stops the feed server and reads the Twitter link back from the data manager.
 * Finally it taps each network button and checks that a VIEW intent starts with that network's
 * address.
 */
package com.nordavex.farmacias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.nordavex.farmacias.data.datamanager.DataManagerFactory;
import com.nordavex.farmacias.ui.SocialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    @Before
    public void setUp() throws Exception {
        TestHelper.setUp();
    }

    @Test
    public void loadsLinksAndOpensEachNetwork() throws Exception {
        SocialActivity screen = TestHelper.openFromHome(R.id.social_button, SocialActivity.class);
        // A hidden progress view marks the end of loading; no dialog means the load did not fail.
        TestHelper.waitUntil(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.content).getVisibility());
        // Served from what the screen loaded: the server is gone.
        TestHelper.stopServer();
        // The link held by the data manager and the address the Twitter button opens are asserted
        // separately and are different strings.
        assertEquals("http://twitter.com/farmacias_ejemplo",
                DataManagerFactory.getInstance().getDataManager().getSocialLinks().getTwitter().getLink());

        int[] buttons = {R.id.facebook_button, R.id.twitter_button, R.id.youtube_button};
        String[] addresses = {"http://m.facebook.com/pages/Example-Pharmacy/100000000000000",
                "http://twitter.com/#!/examplepharmacy", "http://www.youtube.com/user/examplepharmacy"};
        // buttons and addresses are parallel arrays matched by index.
        for (int i = 0; i < buttons.length; i++) {
            screen.findViewById(buttons[i]).performClick();
            Intent view = TestHelper.nextStarted(screen);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(addresses[i], view.getDataString());
        }
    }
}
