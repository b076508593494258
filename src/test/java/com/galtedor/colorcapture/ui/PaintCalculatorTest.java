/*
 * Tests PaintCalculatorActivity by filling its five number fields, clicking the submit icon and
 * reading the result panel. Controls are found by position inside calculatorActionBar: child 0
 * holds the icons, with submit at index 2, and child 1 holds the unit tabs, 0 for feet and 1 for
 * metres. result returns an empty string whenever the result panel is not visible, so "" covers
 * both a hidden result and refused input. Rebuilding the activity shows that the chosen unit is
 * kept between visits.
 */
package com.galtedor.colorcapture.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtedor.colorcapture.TestApp;
import com.galtedor.colorcapture3.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaintCalculatorTest {

    /**
     * Same order as the values passed to submit: length, width, height, doors, windows.
     */
    private static final int[] FIELDS = {R.id.calculatorLength, R.id.calculatorWidth, R.id.calculatorHeight,
            R.id.calculatorDoors, R.id.calculatorWindows};

    /**
     * Reassigned whenever a test rebuilds the activity; every helper reads the current one.
     */
    private PaintCalculatorActivity calculator;

    @Test
    public void computesARoomInFeetAndMetresAndRemembersTheUnit() throws Exception {
        TestApp.loadData();
        calculator = Robolectric.buildActivity(PaintCalculatorActivity.class).setup().get();
        // Selects feet explicitly, since the saved unit could otherwise start the screen on
        // metric.
        tab(0).performClick();
        // An empty height is refused, so no result is shown and the disclaimer stays hidden.
        assertEquals("", submit("12", "10", "", "1", "2"));
        assertEquals(View.GONE, calculator.findViewById(R.id.calculatorDisclaimer).getVisibility());

        // A 12 by 10 by 8 ft room with one door and two windows gives 307 sq ft and 2 gallons, and
        // the disclaimer becomes visible.
        assertEquals("307 " + string(R.string.calculator_label_sqr_feet) + " 2 "
                + string(R.string.calculator_label_gallons), submit("12", "10", "8", "1", "2"));
        assertEquals(View.VISIBLE, calculator.findViewById(R.id.calculatorDisclaimer).getVisibility());

        // the metric tab reads the same figures as metres
        tab(1).performClick();
        // Switching tabs reads the same inputs as metres and recomputes without another submit,
        // giving 348 sq m and 76 litres.
        assertEquals("348 " + string(R.string.calculator_label_sqr_meter) + " 76 "
                + string(R.string.calculator_label_liters), result());

        // editing a field hides the result until submit
        calculator.findViewById(R.id.calculatorWidth).requestFocus();
        // A focus change alone hides the result panel.
        assertEquals("", result());

        // the next visit starts on the metric tab
        calculator = Robolectric.buildActivity(PaintCalculatorActivity.class).setup().get();
        // A fresh activity shows metric hints because metric was the last tab picked.
        assertEquals(string(R.string.calculator_hint_dimension_metric),
                ((TextView) calculator.findViewById(R.id.calculatorLength)).getHint().toString());
        // Picking feet and rebuilding brings back the English hint, so each tab click saves the
        // unit.
        tab(0).performClick();
        calculator = Robolectric.buildActivity(PaintCalculatorActivity.class).setup().get();
        assertEquals(string(R.string.calculator_hint_dimension_english),
                ((TextView) calculator.findViewById(R.id.calculatorLength)).getHint().toString());
    }

    @Test
    public void roundsUpClampsNegativeAreaAndRefusesBadFields() throws Exception {
        TestApp.loadData();
        calculator = Robolectric.buildActivity(PaintCalculatorActivity.class).setup().get();
        // 4 sq ft need a little paint: both round up, the unit is singular
        assertEquals("4 " + string(R.string.calculator_label_sqr_feet) + " 1 "
                + string(R.string.calculator_label_gallon), submit("1", "1", "1", "0", "0"));
        // a door larger than the walls leaves nothing to paint
        assertEquals("0 " + string(R.string.calculator_label_sqr_feet) + " 0 "
                + string(R.string.calculator_label_gallon), submit("1", "1", "1", "1", "0"));
        // In metric, a 1 by 1 by 0.5 m room gives 3 sq m, and the paint rounds up to a singular 1
        // litre.
        tab(1).performClick();
        assertEquals("3 " + string(R.string.calculator_label_sqr_meter) + " 1 "
                + string(R.string.calculator_label_liter), submit("1", "1", "0.5", "0", "0"));

        // Each row must be refused: a non-numeric length, a fractional door count and an empty
        // window count.
        for (String[] bad : new String[][] {{"x", "1", "1", "0", "0"}, {"1", "1", "1", "1.5", "0"},
                {"1", "1", "1", "0", ""}}) {
            // Moving focus first hides any result left from an earlier submit, so "" can only mean
            // refused input.
            calculator.findViewById(R.id.calculatorLength).requestFocus();
            assertEquals("", submit(bad));
        }
    }

    /** Fills the form, taps the submit icon and returns the shown result, or "" when hidden. */
    private String submit(String... values) {
        // values needs at least FIELDS.length entries, one per field in FIELDS order.
        for (int i = 0; i < FIELDS.length; i++) {
            ((TextView) calculator.findViewById(FIELDS[i])).setText(values[i]);
        }
        // The submit icon is the third child of the first child of the action bar.
        ViewGroup icons = (ViewGroup) bar().getChildAt(0);
        icons.getChildAt(2).performClick();
        return result();
    }

    private String result() {
        // Idles the main looper so posted visibility and text updates are applied before reading.
        shadowOf(Looper.getMainLooper()).idle();
        if (calculator.findViewById(R.id.calculatorResultPanel).getVisibility() != View.VISIBLE) return "";
        // Joins room size, paint amount and unit label with single spaces, in the same form as the
        // expected strings built in the tests.
        return text(R.id.roomSize) + " " + text(R.id.paintUnitsRecommended) + " " + text(R.id.unitOfMeasureLabel);
    }

    private View tab(int index) {
        // Tabs are the children of the action bar's second child.
        return ((ViewGroup) bar().getChildAt(1)).getChildAt(index);
    }

    private ViewGroup bar() {
        return (ViewGroup) calculator.findViewById(R.id.calculatorActionBar);
    }

    private String text(int id) {
        return ((TextView) calculator.findViewById(id)).getText().toString();
    }

    private String string(int id) {
        return calculator.getString(id);
    }
}
