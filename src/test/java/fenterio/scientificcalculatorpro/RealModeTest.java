/*
 * Covers real mode of MainActivity end to end: key tokens in the equation box (where | marks the
 * cursor), evaluation and output formats, error texts with cursor placement, editing by cursor
 * keys and taps, history stepping, angle units, inv/hyp relabelling, and the fraction and DMS
 * views of an answer. Settings changes are made by answering the settings screen's result intent.
 * These set static fields, which restoreStaticSettings puts back after each test.
 */
package fenterio.scientificcalculatorpro;

import static fenterio.scientificcalculatorpro.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.view.MotionEvent;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class RealModeTest {
    /**
     * Prefix of every intent extra key that the settings exchange uses.
     */
    private static final String K = "fenterio.basicscientificcalculator.";

    @After
    public void restoreStaticSettings() {
        MainActivity.precision = 15;
        MainActivity.separatorType = 0;
    }

    private static String eq(MainActivity a) {
        return TestApp.text(a, equationbox);
    }

    private static String ans(MainActivity a) {
        return TestApp.text(a, answerbox);
    }

    /** Opens settings from the key and hands back what it was sent, changed as the settings screen would. */
    private static void settings(MainActivity a, Consumer<Intent> change) {
        TestApp.press(a, R.id.settings);
        Intent sent = shadowOf(a).getNextStartedActivityForResult().intent;
        // Copies every sent extra, then sets BACKGROUNDID from BACKGROUNDSEND and PRECISIONSEND
        // from PRECISION. The returned intent thus carries the current background and precision
        // unless change overrides them.
        Intent back = new Intent().putExtras(sent)
                .putExtra(K + "BACKGROUNDID", sent.getIntExtra(K + "BACKGROUNDSEND", 0))
                .putExtra(K + "PRECISIONSEND", sent.getIntExtra(K + "PRECISION", 0));
        change.accept(back);
        shadowOf(a).receiveResult(sent, Activity.RESULT_OK, back);
        TestApp.idle();
    }

    private static void tap(MainActivity a, int offset) {
        TextView box = a.findViewById(equationbox);
        // Takes the x of the offset's leading edge plus 0.1 pixel, then sends a down and an up 10
        // ms apart at y = 1, so the box sees a tap at that character boundary.
        float x = box.getLayout().getPrimaryHorizontal(offset) + 0.1f;
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 1, 0));
        TestApp.idle();
    }

    @Test
    public void keysEnterTheirTokensAndFunctionKeysTheirBracket() {
        MainActivity a = TestApp.start();
        TestApp.press(a, sin);
        // Function keys insert their token with an opening bracket and leave the cursor after it.
        // Angles default to degrees, so sin 30 gives 0.5 once equals closes the bracket.
        assertEquals("\ue874(|", eq(a));
        TestApp.press(a, b3, b0, eq);
        assertEquals("0.5", ans(a));
        TestApp.press(a, ac, abs, minus, b3, bc, minus, b2, sqr, mult, b1, dot, b5, E, b1, eq);
        // abs(−3) − 2² × 1.5E1 = 3 − 4×15 = −57.
        assertEquals("\ue883(-3)\u22122\u00b2\u00d71.5E1|", eq(a));
        assertEquals("-57", ans(a));
        TestApp.press(a, b3, fract, b4, mult, b4, fact, add, b2, pow, b3, add, root, b4, bc, semicolon);
        // 3⌟4 is 3/4, so 0.75×4! + 2³ + √4 = 18+8+2 = 28 once del removes the trailing semicolon.
        assertEquals("3\u231f4\u00d74!+2^3+\u221a(4);|", eq(a));
        TestApp.press(a, del, eq);
        assertEquals("28", ans(a));
        TestApp.press(a, pi, eq);
        assertEquals("3.14159265358979", ans(a));
    }

    @Test
    public void equalsFormatsAndContinuesFromAnswer() {
        MainActivity a = TestApp.start();
        TestApp.press(a, b1, div, b3, eq);
        // One third shows at the default 15 significant digits.
        assertEquals("0.333333333333333", ans(a));
        TestApp.press(a, add, b1, eq);
        // An operator pressed right after equals starts a new equation from the answer token.
        assertEquals("\ue882+1|", eq(a));
        assertEquals("1.33333333333333", ans(a));
        // Equals alone repeats the last equation on the new answer, adding 1 again.
        TestApp.press(a, eq);
        assertEquals("2.33333333333333", ans(a));
        // Precision 4 rounds 12345×10 = 123450 to 123500, and separator type 1 groups digits with
        // a thin space in both boxes.
        settings(a, r -> r.putExtra(K + "PRECISIONSEND", 4).putExtra(K + "SEPARATORTYPE", 1));
        TestApp.press(a, ac, b1, b2, b3, b4, b5, mult, b1, b0, eq);
        assertEquals("12\u2009345\u00d710|", eq(a));
        assertEquals("123\u2009500", ans(a));
        // Output mode 1 gives 123.5E3, whose exponent is a multiple of three. Mode 2 keeps one
        // digit before the point, giving 1.235E5.
        settings(a, r -> r.putExtra(K + "OUTPUTMODE", 1));
        TestApp.press(a, eq);
        assertEquals("123.5E3", ans(a));
        settings(a, r -> r.putExtra(K + "OUTPUTMODE", 2));
        TestApp.press(a, eq);
        assertEquals("1.235E5", ans(a));
    }

    @Test
    public void errorsShowTheirTextAndPlaceTheCursor() {
        MainActivity a = TestApp.start();
        TestApp.press(a, bo, b2, add, b3, eq);
        assertEquals("(2+3)|", eq(a));
        assertEquals("5", ans(a));
        TestApp.press(a, b2, add, mult, b3, eq);
        // On a syntax error the cursor moves to where parsing failed, after 2+.
        assertEquals("Syntax error", ans(a));
        assertEquals("2+|\u00d73", eq(a));
        TestApp.press(a, ac, bc, eq);
        assertEquals("Missing opening bracket", ans(a));
        TestApp.press(a, ac, root, minus, b4, eq);
        // √(−4) has no real value, so it gives a math error.
        assertEquals("Math error", ans(a));
        // The random-integer item inserts its function, and giving it only 5 as an argument is
        // reported as wrong arguments.
        TestApp.longPress(a, E);
        ((TextView) a.getSupportFragmentManager().findFragmentByTag("tagranfrag").getView().findViewById(dialogranint)).performClick();
        TestApp.idle();
        TestApp.press(a, b5, eq);
        assertEquals("Wrong arguments", ans(a));
        // With auto-close off, an unclosed bracket is an error instead of being closed at equals.
        settings(a, r -> r.putExtra(K + "AUTOCLOSE", false));
        TestApp.press(a, ac, bo, b2, eq);
        assertEquals("Missing closing bracket", ans(a));
    }

    @Test
    public void cursorKeysTapDelAndAcEdit() {
        MainActivity a = TestApp.start();
        TestApp.press(a, b2, mult, sin, b3, b0);
        // The cursor keys step over a function token and its bracket as one unit.
        TestApp.press(a, cursorleft, cursorleft);
        assertEquals("2\u00d7\ue874(|30", eq(a));
        TestApp.press(a, cursorleft);
        assertEquals("2\u00d7|\ue874(30", eq(a));
        TestApp.press(a, cursorright);
        assertEquals("2\u00d7\ue874(|30", eq(a));
        // del removes the whole token together with its bracket.
        TestApp.press(a, del);
        assertEquals("2\u00d7|30", eq(a));
        // tap(a, 1) puts the cursor after the 2. Tapping offset 2 after inserting sin lands after
        // the new token and its bracket.
        tap(a, 1);
        assertEquals("2|\u00d730", eq(a));
        TestApp.press(a, sin);
        tap(a, 2);
        assertEquals("2\ue874(|\u00d730", eq(a));
        TestApp.press(a, ac);
        assertEquals("|", eq(a));
        assertEquals("", ans(a));
        settings(a, r -> r.putExtra(K + "SEPARATORTYPE", 1));
        // Three left presses from the end of 1 234 stop just after the separator. del then removes
        // the 1, and 234 no longer needs a separator.
        TestApp.press(a, b1, b2, b3, b4, cursorleft, cursorleft, cursorleft);
        assertEquals("1 |234", eq(a));
        TestApp.press(a, del);
        assertEquals("|234", eq(a));
    }

    @Test
    public void historyStepsBackAndForthAcrossRestartAndRaisedCount() {
        ActivityController<MainActivity> c = TestApp.controller();
        MainActivity a = c.get();
        // Two finished calculations are stored, and 3 is left typed as the current one.
        TestApp.press(a, b1, add, b1, eq, b2, add, b2, eq, b3);
        // Previous calculation 1 is the newest. Stepping back past the oldest returns to the
        // unfinished 3, and next from there wraps round to the oldest, numbered 2.
        TestApp.press(a, lastequation);
        assertEquals("2+2| 4 Previous calculation 1", eq(a) + " " + ans(a) + " " + TestApp.notice());
        TestApp.press(a, lastequation, lastequation);
        assertEquals("3|  Current calculation", eq(a) + " " + ans(a) + " " + TestApp.notice());
        TestApp.press(a, nextequation);
        assertEquals("1+1| 2 Previous calculation 2", eq(a) + " " + ans(a) + " " + TestApp.notice());
        // After the restart the history survives but the unfinished 3 does not. The stored extra
        // of 20 is passed back through settings before stepping forward.
        c.pause().stop().destroy();
        a = TestApp.start();
        settings(a, r -> r.putExtra("stored", 20));
        TestApp.press(a, nextequation);
        assertEquals("1+1| 2 Previous calculation 2", eq(a) + " " + ans(a) + " " + TestApp.notice());
        TestApp.press(a, nextequation, nextequation);
        assertEquals("|  Current calculation", eq(a) + " " + ans(a) + " " + TestApp.notice());
    }

    /**
     * Returns the first of the drg label's three letters that has no colour span, the unit in use,
     * or a space if all three are coloured.
     */
    private static char unmarkedLetter(MainActivity a) {
        Spanned label = (Spanned) ((TextView) a.findViewById(drg)).getText();
        for (int i = 0; i < 3; i++)
            if (label.getSpans(i, i + 1, ForegroundColorSpan.class).length == 0)
                return label.charAt(i);
        return ' ';
    }

    @Test
    public void drgCyclesAngleUnitsAndInvHypRelabelTrigAndLogs() {
        MainActivity a = TestApp.start();
        // sin 90 is 1 in degrees. In radians sin 90 ≈ 0.894. In gradians, 90 grad is 81°, and sin
        // 81° ≈ 0.98769.
        TestApp.press(a, sin, b9, b0, eq);
        assertEquals("1", ans(a));
        TestApp.press(a, drg, eq);
        assertEquals("R Radians 0.893996663600558", unmarkedLetter(a) + " " + TestApp.notice() + " " + ans(a));
        TestApp.press(a, drg, eq);
        assertEquals("G Gradians 0.987688340595138", unmarkedLetter(a) + " " + TestApp.notice() + " " + ans(a));
        TestApp.press(a, drg, eq);
        assertEquals("D Degrees 1", unmarkedLetter(a) + " " + TestApp.notice() + " " + ans(a));
        // hyp relabels itself to trig and the trig keys to hyperbolic tokens; tanh 1 ≈ 0.761594.
        TestApp.press(a, hyp);
        assertEquals("trig \ue87a\ue87b\ue87c", TestApp.text(a, hyp) + " " + TestApp.text(a, sin) + TestApp.text(a, cos) + TestApp.text(a, tan));
        TestApp.press(a, tan, b1, eq);
        assertEquals("0.761594155955765", ans(a));
        // inv then gives the inverse hyperbolic keys and turns log and ln into 10ˣ and eˣ: asinh 1
        // ≈ 0.881374, 10² = 100 and e¹ = e.
        TestApp.press(a, inv);
        assertEquals("\ue87d\ue87e\ue87f10\u02e3e\u02e3", TestApp.text(a, sin) + TestApp.text(a, cos) + TestApp.text(a, tan) + TestApp.text(a, log) + TestApp.text(a, ln));
        TestApp.press(a, sin, b1, eq);
        assertEquals("0.881373587019543", ans(a));
        TestApp.press(a, log, b2, eq);
        assertEquals("100", ans(a));
        TestApp.press(a, ln, b1, eq);
        assertEquals("2.71828182845905", ans(a));
        // hyp off with inv still on leaves inverse trig, so arccos 0 = 90°. inv off restores log,
        // and log 100 = 2.
        TestApp.press(a, hyp);
        assertEquals("hyp \ue877\ue878\ue879", TestApp.text(a, hyp) + " " + TestApp.text(a, sin) + TestApp.text(a, cos) + TestApp.text(a, tan));
        TestApp.press(a, cos, b0, eq);
        assertEquals("90", ans(a));
        TestApp.press(a, inv, log, b1, b0, b0, eq);
        assertEquals("2", ans(a));
    }

    @Test
    public void fractionAndDmsKeysSwitchTheShownAnswer() {
        MainActivity a = TestApp.start();
        // The fract key toggles the shown answer: √8 becomes 2√2 and back. A whole 4 stays 4, 3.5
        // shows as 7/2, and π÷2 as π/2.
        TestApp.press(a, root, b8, eq, fract);
        assertEquals("2\u221a2", ans(a));
        TestApp.press(a, fract);
        assertEquals("2.82842712474619", ans(a));
        TestApp.press(a, b4, eq, fract);
        assertEquals("4", ans(a));
        TestApp.press(a, b7, div, b2, eq, fract);
        assertEquals("7/2", ans(a));
        TestApp.press(a, pi, div, b2, eq, fract);
        assertEquals("\u03c0/2", ans(a));
        // dms shows 1.5 as 1°30′0″, since 0.5° is 30 minutes, and pressing it again restores 1.5.
        TestApp.press(a, b1, dot, b5, eq, dms);
        assertEquals("1\u00b030\u20190\u201d", ans(a));
        TestApp.press(a, dms);
        assertEquals("1.5", ans(a));
    }
}
