/*
 * Robolectric tests of app start-up and the home screen. The launch intent must name AppLoader,
 * the splash must close itself and start HomeActivity, and every home button must carry its label
 * and open a titled screen. Before each test, TestHelper.setUp resets the shared data manager, the
 * cache and the feed server. After each test, tearDown waits until no background thread and no
 * looper task is left, so nothing posts into the next test.
 */
package com.nordavex.farmacias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.nordavex.farmacias.ui.AboutActivity;
import com.nordavex.farmacias.ui.ContactUsActivity;
import com.nordavex.farmacias.ui.CouponsActivity;
import com.nordavex.farmacias.ui.DeliveryActivity;
import com.nordavex.farmacias.ui.DiabeticActivity;
import com.nordavex.farmacias.ui.FranchisesActivity;
import com.nordavex.farmacias.ui.HomeActivity;
import com.nordavex.farmacias.ui.IdeasActivity;
import com.nordavex.farmacias.ui.NewsActivity;
import com.nordavex.farmacias.ui.SavingsActivity;
import com.nordavex.farmacias.ui.SocialActivity;
import com.nordavex.farmacias.ui.StoresLocatorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        TestHelper.setUp();
    }

    @After
    public void tearDown() {
        TestHelper.finishBackgroundWork();
    }

    @Test
    public void launcherShowsSplashThenHome() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The manifest's launcher entry is checked by class name before the activity is built from
        // that same intent.
        assertEquals(AppLoader.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(AppLoader.class, launch).setup().get();
        // The splash has set and shown its content view by the end of setup.
        assertEquals(View.VISIBLE, splash.findViewById(android.R.id.content).getVisibility());
        // waitUntil idles the main looper every 20 ms until the splash finishes on its own, and
        // fails after ten seconds.
        TestHelper.waitUntil(() -> splash.isFinishing());
        // nextStarted only reads the intent the splash passed to startActivity; HomeActivity
        // itself is never built here.
        assertEquals(HomeActivity.class.getName(), TestHelper.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void eachHomeButtonOpensItsScreen() {
        // Each row holds the button id, the label it must show and the activity class a tap must
        // start. The Object cells are cast back to those types at each use.
        Object[][] buttons = {
                {R.id.location_button, "Sucursales", StoresLocatorActivity.class},
                {R.id.news_button, "Noticias", NewsActivity.class},
                {R.id.promotions_button, "Cupones", CouponsActivity.class},
                {R.id.delivery_button, "Servicio a domicilio", DeliveryActivity.class},
                {R.id.franchises_button, "Franquicias", FranchisesActivity.class},
                {R.id.social_button, "Redes sociales", SocialActivity.class},
                {R.id.contact_us_button, "Contáctanos", ContactUsActivity.class},
                {R.id.diabetic_button, "Diabéticos", DiabeticActivity.class},
                {R.id.savings_button, "Monedero", SavingsActivity.class},
                {R.id.design_button, "Ideas", IdeasActivity.class},
                {R.id.about_button, "Nosotros", AboutActivity.class}};
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (Object[] button : buttons) {
            // This checks only the label, on the home screen built just above.
            assertEquals(button[1], ((Button) home.findViewById((Integer) button[0])).getText().toString());
            @SuppressWarnings("unchecked")
            Activity screen = TestHelper.openFromHome((Integer) button[0], (Class<Activity>) button[2]);
            assertTrue(screen.getTitle().length() > 0);
            // The screen must not have closed itself during setup.
            assertTrue(!screen.isFinishing());
        }
    }
}
