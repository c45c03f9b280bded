/*
 * Fills the franchise contact form's nine edits, submits it, and checks what the feed server
 * recorded through TestHelper.server().getFranchiseContacts(). setUp clears that recorded list so
 * each test sees only its own submissions. It then waits for the screen to finish loading, so the
 * form is ready. EDITS and VALUES line up index by index with FeedServer.FRANCHISE_FIELDS.
 */
package com.nordavex.farmacias;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.nordavex.farmacias.ui.FranchisesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FranchisesFormTest {

    private static final int[] EDITS = {R.id.company_edit, R.id.name_edit, R.id.street_edit, R.id.number_edit,
            R.id.colony_edit, R.id.cp_edit, R.id.city_edit, R.id.phone_edit, R.id.email_edit};
    private static final String[] VALUES = {"Salud SA", "Ana", "Reforma", "12", "Centro", "06000", "CDMX",
            "5512345678", "ana@correo.example"};

    private FranchisesActivity screen;

    @Before
    public void setUp() throws Exception {
        TestHelper.setUp();
        TestHelper.server().getFranchiseContacts().clear();
        screen = TestHelper.openFromHome(R.id.franchises_button, FranchisesActivity.class);
        TestHelper.waitUntil(() -> screen.findViewById(R.id.progress).getVisibility() == View.GONE);
    }

    private void fill(String... values) {
        // values must hold at least EDITS.length entries, one per edit in the same order.
        for (int i = 0; i < EDITS.length; i++) {
            ((EditText) screen.findViewById(EDITS[i])).setText(values[i]);
        }
        screen.findViewById(R.id.submit_button).performClick();
    }

    @Test
    public void sendsTheNineFieldsAndClosesAfterTheSuccessDialog() {
        fill(VALUES);
        assertEquals(screen.getString(R.string.successMessage), TestHelper.dialogMessage());
        Map<String, String> sent = new LinkedHashMap<String, String>();
        for (int i = 0; i < VALUES.length; i++) {
            sent.put(com.nordavex.farmacias.feedserver.FeedServer.FRANCHISE_FIELDS[i], VALUES[i]);
        }
        // Expects exactly one submission holding these nine field and value pairs; map equality
        // ignores the order of entries.
        assertEquals(List.of(sent), TestHelper.server().getFranchiseContacts());
        // The screen stays open until the success dialog's positive button is pressed.
        assertFalse(screen.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHelper.waitUntil(screen::isFinishing);
    }

    @Test
    public void anEmptyFieldSendsNothing() {
        String[] values = VALUES.clone();
        // Index 4 is the colony edit, and leaving it empty stops the form before anything is sent.
        values[4] = "";
        fill(values);
        assertEquals(screen.getString(R.string.emptyFields), TestHelper.dialogMessage());
        assertTrue(TestHelper.server().getFranchiseContacts().isEmpty());
    }

    @Test
    public void aRefusalShowsTheServersMessage() {
        String[] values = VALUES.clone();
        // A company of one space gets past the form's own check but is refused by the server,
        // whose message is shown while the screen stays open.
        values[0] = " ";
        fill(values);
        assertEquals("Falta el parámetro company", TestHelper.dialogMessage());
        assertTrue(TestHelper.server().getFranchiseContacts().isEmpty());
        assertFalse(screen.isFinishing());
    }
}
