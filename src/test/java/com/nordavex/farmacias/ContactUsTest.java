/*
 * Robolectric tests of the contact form, opened from the home screen in setUp after
 * TestHelper.setUp. Each test types a name and a message, ticks recipient boxes and presses
 * submit. It then reads the started intent, if any, through TestHelper.nextStarted.
 */
package com.nordavex.farmacias;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.nordavex.farmacias.ui.ContactUsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

    private ContactUsActivity screen;

    @Before
    public void setUp() throws Exception {
        TestHelper.setUp();
        screen = TestHelper.openFromHome(R.id.contact_us_button, ContactUsActivity.class);
    }

    @Test
    public void sendsMailToTickedRecipients() {
        ((EditText) screen.findViewById(R.id.name_edit)).setText(" Ana ");
        ((EditText) screen.findViewById(R.id.message_edit)).setText("Hola");
        // The savings and social boxes are ticked, and the expected recipients follow that same
        // order.
        screen.findViewById(R.id.savings).performClick();
        screen.findViewById(R.id.social).performClick();
        screen.findViewById(R.id.submit_button).performClick();

        Intent mail = TestHelper.nextStarted(screen);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"wallet@pharmacy.example", "social@pharmacy.example"},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Mensaje de Ana", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hola", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyNameIsRefused() {
        ((EditText) screen.findViewById(R.id.message_edit)).setText("Hola");
        // A recipient is ticked so that only the empty name can cause the refusal.
        screen.findViewById(R.id.generals).performClick();
        screen.findViewById(R.id.submit_button).performClick();

        assertEquals(screen.getString(R.string.noNameMessage), TestHelper.dialogMessage());
        // The refusal dialog must appear without any mail intent being started.
        assertNull(TestHelper.nextStarted(screen));
    }
}
