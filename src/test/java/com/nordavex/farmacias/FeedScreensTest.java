package com.nordavex.farmacias;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordavex.farmacias.data.datamanager.DataManagerFactory;
import com.nordavex.farmacias.feedserver.FeedServer;
import com.nordavex.farmacias.ui.AboutActivity;
import com.nordavex.farmacias.ui.FranchisesActivity;
import com.nordavex.farmacias.ui.IdeasActivity;
import com.nordavex.farmacias.ui.SavingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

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
        assertEquals(List.of("Quiénes somos | Somos una cadena de farmacias.\nAtendemos todo el país."),
                items(screen, R.id.tab_one_content));
        assertEquals(List.of("Misión | Cuidar la salud de las familias.", "Visión | Estar cerca de cada hogar."),
                items(screen, R.id.tab_two_content));
        assertEquals("Quiénes somos", ((TextView) screen.findViewById(R.id.change_view_tab_one)).getText().toString());
        assertEquals("Misión, Visión", ((TextView) screen.findViewById(R.id.change_view_tab_two)).getText().toString());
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
        TestHelper.stopServer();
        SavingsActivity screen = TestHelper.openFromHome(R.id.savings_button, SavingsActivity.class);
        assertEquals(screen.getString(R.string.networkError), TestHelper.dialogMessage());
        assertEquals(View.GONE, screen.findViewById(R.id.content).getVisibility());
    }

    @Test
    public void unusableAnswerShowsTheServerApiError() throws Exception {
        java.nio.file.Files.writeString(emptyData.getRoot().toPath().resolve("ideacategoria.json"), "[]");
        TestHelper.useServer(new FeedServer(emptyData.getRoot()));
        IdeasActivity screen = TestHelper.openFromHome(R.id.design_button, IdeasActivity.class);
        assertEquals(screen.getString(R.string.serverApiError), TestHelper.dialogMessage());
    }

    @Test
    public void httpErrorShowsTheServersOwnMessage() throws Exception {
        TestHelper.useServer(new FeedServer(emptyData.getRoot()));
        TestHelper.openFromHome(R.id.about_button, AboutActivity.class);
        assertEquals("No existe el contenido estatico-10.json", TestHelper.dialogMessage());
    }
}
