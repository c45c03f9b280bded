/*
 * Checks that each of the diabetic screen's eight text views shows its string resource with HTML
 * markup removed. The expected text is built with Html.fromHtml, so tags in the resources need not
 * be matched by hand. The final literal check proves the first text is not merely equal to an
 * empty resource.
 */
package com.nordavex.farmacias;

import static org.junit.Assert.assertEquals;

import android.text.Html;
import android.widget.TextView;

import com.nordavex.farmacias.ui.DiabeticActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiabeticTest {

    @Before
    public void setUp() throws Exception {
        TestHelper.setUp();
    }

    @Test
    public void showsItsEightTexts() {
        DiabeticActivity screen = TestHelper.openFromHome(R.id.diabetic_button, DiabeticActivity.class);
        // Each pair holds a view id and the string id that view should show.
        int[][] texts = {
                {R.id.diabetic_text1, R.string.diabeticText1}, {R.id.diabetic_text2, R.string.diabeticText2},
                {R.id.diabetic_appliances, R.string.diabeticAppliances}, {R.id.diabetic_consumables, R.string.diabeticConsumables},
                {R.id.diabetic_needles, R.string.diabeticNeedles}, {R.id.diabetic_consumption, R.string.diabeticConsumption},
                {R.id.diabetic_medicines, R.string.diabeticMedicines}, {R.id.diabetic_prevention, R.string.diabeticPrevention}};
        for (int[] text : texts) {
            assertEquals(Html.fromHtml(screen.getString(text[1])).toString(),
                    ((TextView) screen.findViewById(text[0])).getText().toString());
        }
        assertEquals("Cuidamos tu salud", ((TextView) screen.findViewById(R.id.diabetic_text1)).getText().toString());
    }
}
