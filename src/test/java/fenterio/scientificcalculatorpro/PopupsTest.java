/*
 * Exercises the long-press pop-ups, the extra functions screen, and the copy and paste dialogs of
 * MainActivity. Each test writes calcMode and autoUnary to the preferences, starts the app and
 * dismisses the start-up dialogs, then presses keys by ids looked up from their names. The item
 * helper clears the display, types the text before, and long-presses a key. It then taps a named
 * view of the pop-up found by its fragment tag, types the text after and presses equals, returning
 * the answer box. resetStatics puts the shared static settings back after each test, since the
 * next activity falls back to them.
 */
package fenterio.scientificcalculatorpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
    /** Starts the app with these settings saved, and closes the notices of the first start. */
    private static MainActivity start(int calcMode, boolean autoUnary) {
        // commit writes synchronously, so the values are in place before TestApp.start creates the
        // activity that reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putInt("calcMode", calcMode).putBoolean("autoUnary", autoUnary).commit();
        MainActivity a = TestApp.start();
        // Every fragment present after start is cast to DialogFragment and dismissed. idle then
        // lets the dismissals finish, so later tag lookups start from an empty manager.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            ((DialogFragment) f).dismiss();
        TestApp.idle();
        return a;
    }

    @After
    public void resetStatics() {
        MainActivity.calcMode = 0;
        MainActivity.autoUnary = true;
        MainActivity.separatorType = 0;
        MainActivity.logicBase = 1;
    }

    private static int id(MainActivity a, String name) {
        // Resolves a view id from its resource name, which lets the row tables name items as plain
        // strings.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /** Presses keys by their plain character; ';' is the i key in complex mode, 'p' is π. */
    private static void type(MainActivity a, String keys) {
        for (char c : keys.toCharArray()) {
            // Characters in the list map by index to named keys, e.g. ';' at index 2 maps to
            // semicolon. Any other character c presses the key named b followed by c, so '7'
            // presses b7.
            int i = "();.+-*p".indexOf(c);
            TestApp.press(a, id(a, i < 0 ? "b" + c : new String[] {"bo", "bc", "semicolon", "dot", "add", "minus", "mult", "pi"}[i]));
        }
    }

    /** Taps a view of a shown pop-up; the pop-up must close. */
    private static void tap(MainActivity a, String tag, String item) {
        TestApp.dialog(a, tag).getDialog().findViewById(id(a, item)).performClick();
        TestApp.idle();
        // A null lookup by tag proves the pop-up dismissed itself after the tap.
        assertNull(item, a.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /** Clears, types before, long-presses key, taps the pop-up's item, types after and evaluates. */
    private static String item(MainActivity a, int key, String tag, String item, String before, String after) {
        TestApp.press(a, R.id.ac);
        type(a, before);
        TestApp.longPress(a, key);
        tap(a, tag, item);
        type(a, after);
        TestApp.press(a, R.id.eq);
        return TestApp.text(a, R.id.answerbox);
    }

    /** Rows of {key, pop-up tag, item, typed before, typed after, expected answer (or its first 7+ characters)}. */
    private static void check(MainActivity a, Object[][] rows) {
        for (Object[] r : rows) {
            String answer = item(a, (Integer) r[0], (String) r[1], (String) r[2], (String) r[3], (String) r[4]);
            String expected = (String) r[5];
            // A prefix match is allowed only for expectations longer than six characters, e.g.
            // 57.29577 against the full converted value. Short expectations such as 2 must match
            // exactly, so an answer of 25 would fail.
            assertTrue(r[2] + ": " + answer, answer.equals(expected) || expected.length() > 6 && answer.startsWith(expected));
        }
    }

    private static ClipboardManager clipboard(MainActivity a) {
        return (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static String copyAnswer(MainActivity a) {
        TestApp.longPress(a, R.id.answerbox);
        tap(a, "tagcopyfrag", "dialogcopyanswer");
        return clipboard(a).getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void paste(MainActivity a, String text) {
        clipboard(a).setPrimaryClip(ClipData.newPlainText("", text));
        TestApp.longPress(a, R.id.equationbox);
        tap(a, "tagpastefrag", "dialogpaste");
    }

    @Test
    public void labelPopupsInsertEveryItem() {
        MainActivity a = start(0, true);
        String pw = "tagpowfrag", tr = "tagtrigfrag", lg = "taglogfrag", du = "tagdmsfrag";
        // Angles use the default degrees, so cosec 30 = 1/0.5 = 2, sec 60 = 2 and cot 45 = 1. Also
        // gcd(12,18) = 6 and lcm(4,6) = 12. 1 becomes 57.29577 (180/π) and 100 becomes 90 (100 ×
        // 0.9).
        check(a, new Object[][] {
                {R.id.b0, "taginffrag", "dialogposinf", "", "", "\u221e"},
                {R.id.b0, "taginffrag", "dialogneginf", "", "", "-\u221e"},
                {R.id.sqr, pw, "dialogpowminus1", "4", "", "0.25"}, {R.id.sqr, pw, "dialogpowminus2", "4", "", "0.0625"},
                {R.id.fract, "tagfractfrag", "dialogpercent", "50", "", "0.5"},
                {R.id.sin, tr, "dialogcosec", "", "30)", "2"}, {R.id.cos, tr, "dialogsec", "", "60)", "2"},
                {R.id.tan, tr, "dialogcot", "", "45)", "1"},
                {R.id.abs, "tagabsfrag", "dialoggcd", "", "12;18)", "6"}, {R.id.abs, "tagabsfrag", "dialoglcm", "", "4;6)", "12"},
                {R.id.dms, du, "dialogradian", "1", "", "57.29577"}, {R.id.dms, du, "dialoggradian", "100", "", "90"}});
        // For n from 3 to 9, 2 to the n is 1 << n, e.g. n = 5 gives 32, and the n-th root of 32
        // gives back 2.
        for (int n = 3; n <= 9; n++)
            check(a, new Object[][] {{R.id.sqr, pw, "dialogpow" + n, "2", "", "" + (1 << n)},
                    {R.id.root, pw, "dialogroot" + n, "", (1 << n) + ")", "2"}});
        // n * n binds before the string concatenation, so n = 3 types 9) and the base-3 logarithm
        // of 9 is 2.
        for (int n = 2; n <= 9; n++)
            check(a, new Object[][] {{R.id.log, lg, "dialoglog" + n, "", n * n + ")", "2"}});
        // The inv and hyp keys relabel the trig keys, and the label picks the pop-up.
        TestApp.press(a, R.id.inv);
        // With inv on, the trig keys open the inverse pop-up: arccosec 2 = arcsin 0.5 = 30°.
        String it = "taginvtrigfrag", ih = "taginvhypfrag", hy = "taghypfrag";
        check(a, new Object[][] {{R.id.sin, it, "dialogarccosec", "", "2)", "30"}, {R.id.cos, it, "dialogarcsec", "", "2)", "60"},
                {R.id.tan, it, "dialogarccot", "", "1)", "45"}});
        TestApp.press(a, R.id.hyp);
        // With inv and hyp both on: arccosech 1 = asinh 1 ≈ 0.881373, arcsech 0.5 = acosh 2 ≈
        // 1.316957, and arccoth 2 = atanh 0.5 ≈ 0.549306.
        check(a, new Object[][] {{R.id.sin, ih, "dialogarccosech", "", "1)", "0.881373"},
                {R.id.cos, ih, "dialogarcsech", "", ".5)", "1.316957"}, {R.id.tan, ih, "dialogarccoth", "", "2)", "0.549306"}});
        // Turning inv off leaves hyp on: cosech 1 = 1/sinh 1 ≈ 0.850918.
        TestApp.press(a, R.id.inv);
        check(a, new Object[][] {{R.id.sin, hy, "dialogcosech", "", "1)", "0.850918"},
                {R.id.cos, hy, "dialogsech", "", "1)", "0.648054"}, {R.id.tan, hy, "dialogcoth", "", "1)", "1.313035"}});
    }

    @Test
    public void tagPopupsInsertEveryItem() {
        MainActivity a = start(0, true);
        String st = "tagstatfrag";
        // P(5,2) = 5×4 = 20 and C(5,2) = 20/2 = 10. The distribution rows compare only leading
        // digits, e.g. the binomial row expects 638/1024 = 0.623046875 cut to 0.623046.
        check(a, new Object[][] {
                {R.id.fact, "tagfactfrag", "dialogP", "5", "2", "20"}, {R.id.fact, "tagfactfrag", "dialogC", "5", "2", "10"},
                {R.id.mode, st, "dialognorm", "", "0;1;-1.96;1.96)", "0.950004"}, {R.id.mode, st, "dialoginvnorm", "", "0;1;.975)", "1.96"},
                {R.id.mode, st, "dialogbinom", "", "10;.5;0;5)", "0.623046"}, {R.id.mode, st, "dialogpoisson", "", "2;0;2)", "0.676676"},
                {R.id.mode, st, "dialogstudentt", "", "10;-2;2)", "0.926611"}, {R.id.mode, st, "dialogPF", "", "5;10;0;2)", "0.835805"},
                {R.id.mode, st, "dialogPx", "", "3;0;7.815)", "0.950006"}, {R.id.mode, st, "dialogPE", "", "1;0;1)", "0.632120"},
                {R.id.mode, st, "dialogPG", "", ".5;1;3)", "0.875"}});
        // Random items: {item, arguments, low, high (exclusive), whole number}
        Object[][] random = {{"dialogran", "", 0, 1, false}, {"dialogranint", "1;6)", 1, 7, true},
                {"dialogranB", "10;.5)", 0, 11, true}, {"dialogranN", "0;1)", -10, 10, false}, {"dialogranP", "3)", 0, 100, true},
                {"dialogranE", "2)", 0, 100, false}, {"dialogranU", "1;2)", 1, 2, false}};
        // Each random answer must lie in [low, high), and the whole-number flag also requires x to
        // equal Math.rint(x). For example, the integer item with 1;6 must give a whole number from
        // 1 to 6.
        for (Object[] r : random) {
            double x = Double.parseDouble(item(a, R.id.E, "tagranfrag", (String) r[0], "", (String) r[1]));
            assertTrue(r[0] + ": " + x, x >= (Integer) r[2] && x < (Integer) r[3] && (!(Boolean) r[4] || x == Math.rint(x)));
        }
    }

    @Test
    public void distKeyTapOpensDistributions() {
        MainActivity a = start(0, true);
        TestApp.press(a, R.id.mode);
        tap(a, "tagdistfrag", "dialogbinom");
        type(a, "10;.5;0;5)");
        TestApp.press(a, R.id.eq);
        assertEquals("0.623046875", TestApp.text(a, R.id.answerbox));
    }

    @Test
    public void constantsAndConversionsInsertEveryTag() {
        MainActivity a = start(0, true);
        // Every one of the 26 constants must give an answer that Double.parseDouble accepts; it
        // throws otherwise and fails the test.
        for (int n = 1; n <= 26; n++)
            Double.parseDouble(item(a, R.id.pi, "tagconstfrag", "constantline" + n, "", ""));
        assertEquals("299792458", item(a, R.id.pi, "tagconstfrag", "constantline1", "", ""));
        assertEquals("9.80665", item(a, R.id.pi, "tagconstfrag", "constantline21", "", ""));
        // Each of the 46 conversions acts on the 12 typed before it, e.g. cv1 turns 12 into
        // 0.3048, which is 12 × 0.0254.
        for (int n = 1; n <= 46; n++)
            Double.parseDouble(item(a, R.id.dot, "tagconvfrag", "cv" + n, "12", ""));
        assertEquals("0.3048", item(a, R.id.dot, "tagconvfrag", "cv1", "12", ""));
        assertEquals("53.6", item(a, R.id.dot, "tagconvfrag", "cv44", "12", ""));
    }

    @Test
    public void unaryMinusPopupOnlyWithAutoUnaryOff() {
        MainActivity a = start(0, true);
        // With autoUnary on, a long press of minus opens no pop-up.
        TestApp.longPress(a, R.id.minus);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("tagunminfrag"));
        a = start(0, false);
        // With autoUnary off, the unary minus item negates the 3, so −3+5 gives 2.
        assertEquals("2", item(a, R.id.minus, "tagunminfrag", "dialogunaryminus", "", "3+5"));
    }

    @Test
    public void conjugatePopupInComplexMode() {
        MainActivity a = start(1, true);
        String cj = "tagconjfrag";
        // ';' is the i key, so 3+4;) closes 3+4i. Its conjugate is 3−4i, its real part 3 and its
        // imaginary part 4.
        check(a, new Object[][] {{R.id.fract, cj, "dialogconjugate", "", "3+4;)", "3\u22124\ue8a7"},
                {R.id.fract, cj, "dialogRe", "", "3+4;)", "3"}, {R.id.fract, cj, "dialogIm", "", "3+4;)", "4"}});
    }

    @Test
    public void longPressOfEqualsShowsHelpOfEachMode() {
        // The tag index matches calcMode: 0 real, 1 complex, 2 logic.
        String[] tags = {"tagcalchelpfrag", "tagcomplexhelpfrag", "taglogichelpfrag"};
        for (int mode = 0; mode < 3; mode++) {
            MainActivity a = start(mode, true);
            TestApp.longPress(a, R.id.eq);
            assertTrue(TestApp.dialog(a, tags[mode]).getDialog().isShowing());
        }
    }

    /** Opens the extra functions screen from the main screen as the … key does. */
    private static ExtraFunctionActivity extra(MainActivity a) {
        // The key starts the screen for a result. The intent is captured from the shadow and used
        // to build and set up the extra functions activity.
        TestApp.press(a, R.id.extrafunc);
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ExtraFunctionActivity.class, intent).setup().get();
    }

    /** Taps the row with this tag and hands its result back to the main screen. */
    private static void pick(MainActivity a, ExtraFunctionActivity x, String row) {
        // Clicking a row must finish the screen. Its result code and intent are then delivered to
        // MainActivity as if the system had returned them.
        x.getWindow().getDecorView().findViewWithTag(row).performClick();
        ShadowActivity sx = shadowOf(x);
        assertTrue(x.isFinishing());
        shadowOf(a).receiveResult(new Intent(a, ExtraFunctionActivity.class), sx.getResultCode(), sx.getResultIntent());
        TestApp.idle();
    }

    private static void assertRows(ExtraFunctionActivity x, String present, String absent) {
        View root = x.getWindow().getDecorView();
        // Each space-separated tag must be found, or must be absent, in the screen's view tree.
        for (String row : present.split(" "))
            assertNotNull(row, root.findViewWithTag(row));
        for (String row : absent.split(" "))
            assertNull(row, root.findViewWithTag(row));
    }

    @Test
    public void extraFunctionsListRowsOfModeAndOpenPopup() {
        MainActivity a = start(0, true);
        ExtraFunctionActivity x = extra(a);
        // Real mode lists these rows and none of the complex, logic or unary minus ones. Picking
        // trig opens the trig pop-up, which then works as if opened by a long press.
        assertRows(x, "trig ANS E gcdlcm dist fract help", "compmem conj unarymin logmem");
        pick(a, x, "trig");
        tap(a, "tagtrigfrag", "dialogcosec");
        type(a, "30)");
        TestApp.press(a, R.id.eq);
        assertEquals("2", TestApp.text(a, R.id.answerbox));

        // Complex mode with autoUnary off adds the unary minus row and drops the real-only rows.
        a = start(1, false);
        x = extra(a);
        assertRows(x, "trig compmem conj unarymin help", "ANS E gcdlcm dist fract logmem");
        pick(a, x, "conj");
        assertNotNull(TestApp.dialog(a, "tagconjfrag"));

        // Logic mode keeps the logic memory, unary minus and help rows, but not trig, pi, Ans or
        // complex memory.
        a = start(2, false);
        x = extra(a);
        assertRows(x, "logmem unarymin help", "trig pi ANS compmem");
        pick(a, x, "help");
        assertNotNull(TestApp.dialog(a, "taglogichelpfrag"));
    }

    @Test
    public void copyDialogCopiesAnswerInPlainCharacters() {
        // separatorType 1 makes the display group digits with thin spaces.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putInt("separatorType", 1).commit();
        MainActivity a = start(1, true);
        type(a, "(1+2;)*(3+4;)");
        TestApp.press(a, R.id.eq);
        // The copied text uses a plain letter i in place of the display's i token.
        assertEquals("-5+10i", copyAnswer(a));
        TestApp.press(a, R.id.mode);
        // The polar copy ends its angle with a plain r.
        assertTrue(copyAnswer(a).matches("11\\.18\\d*\u22202\\.03\\d*r"));
        TestApp.press(a, R.id.ac);
        type(a, "1000000*3");
        TestApp.press(a, R.id.eq);
        // The display groups 3000000 with thin spaces, replaced here by plain spaces, but the
        // copied text has no separators.
        assertEquals("3 000 000", TestApp.text(a, R.id.answerbox).replace('\u2009', ' '));
        assertEquals("3000000", copyAnswer(a));
    }

    @Test
    public void pasteDialogInsertsValidNumberAndRejectsOthers() {
        MainActivity a = start(0, true);
        // 1,5e3 is accepted with the comma read as a decimal point, giving 1500. 12abc is rejected
        // with a notice and leaves the equation as it was, so equals still gives 1500.
        paste(a, "1,5e3");
        paste(a, "12abc");
        assertEquals(a.getString(R.string.notavalidnumber), TestApp.notice());
        TestApp.press(a, R.id.eq);
        assertEquals("1500", TestApp.text(a, R.id.answerbox));
    }

    @Test
    public void pasteInLogicModeTakesHexDigits() {
        // With HDOB stored as 0, the pasted ff is read as hex digits, and the answer 255 shows as
        // 00FF, padded to four digits.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putInt("HDOB", 0).commit();
        MainActivity a = start(2, true);
        paste(a, "ff");
        TestApp.press(a, R.id.eq);
        assertEquals("00FF", TestApp.text(a, R.id.answerbox));
    }

    @Test
    public void realModePopupsStayClosedInOtherModes() {
        // Long presses of E and abs in complex mode, and of 0 in logic mode, must open no fragment
        // at all.
        MainActivity a = start(1, true);
        TestApp.longPress(a, R.id.E);
        TestApp.longPress(a, R.id.abs);
        assertTrue(a.getSupportFragmentManager().getFragments().isEmpty());
        a = start(2, true);
        TestApp.longPress(a, R.id.b0);
        assertTrue(a.getSupportFragmentManager().getFragments().isEmpty());
    }
}
