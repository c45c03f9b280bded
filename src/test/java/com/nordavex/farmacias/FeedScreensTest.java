/*
 * Each test opens a screen from home against the feed server that TestHelper sets up, or against a
 * FeedServer over another folder, and reads back what was drawn. items waits for the progress view
 * to disappear, then reads the header and text of every child in a container. The failure tests
 * stop the server or serve unusable files and check the resulting dialog. tearDown stops the
 * server after every test.
 */
package com.nordavex.farmacias;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavex.farmacias.data.datamanager.DataManagerFactory;
import com.nordavex.farmacias.feedserver.FeedServer;
import com.nordavex.farmacias.ui.AboutActivity;
import com.nordavex.farmacias.ui.CouponsActivity;
import com.nordavex.farmacias.ui.DeliveryActivity;
import com.nordavex.farmacias.ui.FranchisesActivity;
import com.nordavex.farmacias.ui.IdeasActivity;
import com.nordavex.farmacias.ui.NewsActivity;
import com.nordavex.farmacias.ui.SavingsActivity;
import com.nordavex.farmacias.ui.SocialActivity;
import com.nordavex.farmacias.ui.StoresLocatorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/** Screens that show articles and lists loaded from the feed server. */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {

    @Rule
    public TemporaryFolder emptyData = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        TestHelper.setUp();
    }

    @After
    public void tearDown() {
        TestHelper.stopServer();
    }

    /** The texts of the header and text views of each item of a container. */
    private static List<String> items(Activity screen, int containerId) {
        // Content is read only after loading has finished, which the hidden progress view signals.
        TestHelper.waitUntil(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        ViewGroup container = screen.findViewById(containerId);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View item = container.getChildAt(i);
            texts.add(((TextView) item.findViewById(R.id.header)).getText() + " | "
                    + ((TextView) item.findViewById(R.id.text)).getText());
        }
        return texts;
    }

    @Test
    public void aboutShowsFirstArticleThenTheRest() {
        AboutActivity screen = TestHelper.openFromHome(R.id.about_button, AboutActivity.class);
        // The first tab holds only the first article, with its line break kept, and the other two
        // articles go to the second tab.
        assertEquals(List.of("Quiénes somos | Somos una cadena de farmacias.\nAtendemos todo el país."),
                items(screen, R.id.tab_one_content));
        assertEquals(List.of("Misión | Cuidar la salud de las familias.", "Visión | Estar cerca de cada hogar."),
                items(screen, R.id.tab_two_content));
        // The tab labels are expected to match the article headers, the second joining its two
        // headers with a comma.
        assertEquals("Quiénes somos", ((TextView) screen.findViewById(R.id.change_view_tab_one)).getText().toString());
        assertEquals("Misión, Visión", ((TextView) screen.findViewById(R.id.change_view_tab_two)).getText().toString());
        // Only one tab shows at a time; tapping the second label swaps which one is visible.
        assertEquals(View.GONE, screen.findViewById(R.id.tab_two).getVisibility());
        screen.findViewById(R.id.change_view_tab_two).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tab_two).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tab_one).getVisibility());
    }

    @Test
    public void savingsShowsTheThreeArticles() {
        SavingsActivity screen = TestHelper.openFromHome(R.id.savings_button, SavingsActivity.class);
        assertEquals(List.of("Monedero electrónico | Acumula puntos en cada compra.",
                "Cómo usar tu monedero | Presenta tu tarjeta al pagar.",
                "Beneficios | Canjea tus puntos por productos."), items(screen, R.id.text_container));
    }

    @Test
    public void franchisesSkipsAnArticleWithoutText() {
        FranchisesActivity screen = TestHelper.openFromHome(R.id.franchises_button, FranchisesActivity.class);
        assertEquals(List.of("Franquicias | Abre tu propia farmacia con nosotros.",
                "Apoyo | Te capacitamos y surtimos tu tienda."), items(screen, R.id.text_container));
    }

    @Test
    public void ideasMailsTheTappedCategory() {
        IdeasActivity screen = TestHelper.openFromHome(R.id.design_button, IdeasActivity.class);
        TestHelper.waitUntil(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        ViewGroup container = screen.findViewById(R.id.text_container);
        assertEquals(2, container.getChildCount());
        assertEquals("Productos", ((TextView) container.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Tapping the email view of the second category is expected to mail that category's
        // address, with its name as the subject.
        container.getChildAt(1).findViewById(R.id.email).performClick();
        Intent mail = TestHelper.nextStarted(screen);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"servicio@farmacias.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Servicio", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void diabeticArticleIsTheFirstOfFeedFour() throws Exception {
        assertEquals("Vive con diabetes", DataManagerFactory.getInstance().getDataManager().getDiabeticArticle().getHeader());
    }

    @Test
    public void stoppedServerShowsTheNetworkError() {
        // With no server the load fails, and the content view stays hidden behind the network
        // error dialog.
        TestHelper.stopServer();
        SavingsActivity screen = TestHelper.openFromHome(R.id.savings_button, SavingsActivity.class);
        assertEquals(screen.getString(R.string.networkError), TestHelper.dialogMessage());
        assertEquals(View.GONE, screen.findViewById(R.id.content).getVisibility());
    }

    @Test
    public void screenLeftBeforeItsLoadFailsShowsNoDialog() {
        TestHelper.stopServer();
        // Nine screens, each reached from home by its own button.
        Map<Integer, Class<? extends Activity>> screens = Map.of(R.id.about_button, AboutActivity.class,
                R.id.savings_button, SavingsActivity.class, R.id.design_button, IdeasActivity.class,
                R.id.franchises_button, FranchisesActivity.class, R.id.social_button, SocialActivity.class,
                R.id.promotions_button, CouponsActivity.class, R.id.delivery_button, DeliveryActivity.class,
                R.id.news_button, NewsActivity.class, R.id.location_button, StoresLocatorActivity.class);
        for (Map.Entry<Integer, Class<? extends Activity>> entry : screens.entrySet()) {
            // Each screen gets a new latch, so its blocker waits only for that screen's back
            // press.
            CountDownLatch back = new CountDownLatch(1);
            // The screen's load waits in the serial executor until back has been pressed.
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                try {
                    back.await();
                } catch (InterruptedException e) {
                }
            });
            Activity screen = TestHelper.openFromHome(entry.getKey(), entry.getValue());
            // Back is pressed while the load is still queued, and only then is the blocker
            // released, so the load runs and fails after the screen has gone.
            screen.findViewById(R.id.back_button).performClick();
            back.countDown();
            TestHelper.waitUntil(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
            // The class name labels the failure with the screen that still showed a dialog.
            assertNull(entry.getValue().getSimpleName(), ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void newsPageButtonsAfterAFailedFirstLoadRetryPageOne() throws Exception {
        // The first load fails because the server is stopped, and prev is pressed after that
        // failed load.
        TestHelper.stopServer();
        NewsActivity screen = TestHelper.openFromHome(R.id.news_button, NewsActivity.class);
        TestHelper.waitUntil(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        screen.findViewById(R.id.prev_button).performClick();
        TestHelper.waitUntil(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
        TestHelper.useServer(new FeedServer(TestHelper.DATA));
        // Once a server is back, next is expected to load page 1 of 3 rather than moving on from a
        // page that never loaded.
        screen.findViewById(R.id.next_button).performClick();
        TextView label = screen.findViewById(R.id.news_page_label);
        TestHelper.waitUntil(() -> label.getText().toString().equals("Farmacias: página 1 de 3"));
    }

    @Test
    public void unusableAnswerShowsTheServerApiError() throws Exception {
        // ideacategoria.json holds an empty array, which the ideas screen cannot use, so the
        // generic server API error is expected.
        java.nio.file.Files.writeString(emptyData.getRoot().toPath().resolve("ideacategoria.json"), "[]");
        TestHelper.useServer(new FeedServer(emptyData.getRoot()));
        IdeasActivity screen = TestHelper.openFromHome(R.id.design_button, IdeasActivity.class);
        assertEquals(screen.getString(R.string.serverApiError), TestHelper.dialogMessage());
    }

    @Test
    public void httpErrorShowsTheServersOwnMessage() throws Exception {
        // The empty folder lacks the about screen's file, and the dialog is expected to show the
        // server's own message naming it.
        TestHelper.useServer(new FeedServer(emptyData.getRoot()));
        TestHelper.openFromHome(R.id.about_button, AboutActivity.class);
        assertEquals("No existe el contenido estatico-10.json", TestHelper.dialogMessage());
    }
}
