/*
 * Drives MainActivity through a Robolectric controller across the real, complex and logic modes.
 * It checks key relabelling, complex and logic results, the word-size and base keys, and the three
 * memory pop-ups. Each mode switch recreates the activity, and restart destroys it and starts a
 * fresh controller. The tests therefore also show what the saved preferences carry over: the mode,
 * its last equation and answer, and the stored memories. The controller field always holds the
 * current activity's controller, which both restart and switchMode need.
 */
package fenterio.scientificcalculatorpro;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ModesAndMemoryTest {
    private ActivityController<MainActivity> controller;

    /**
     * Runs before each test so that a mode, base or word size left behind by an earlier test
     * cannot leak into start.
     */
    @Before
    public void realModeDefaults() {
        // Static state outlives an activity; onCreate falls back to it when the prefs are empty.
        MainActivity.calcMode = 0;
        MainActivity.logicBase = 1;
        MainActivity.logicBits = 16;
    }

    @Test
    public void modeKeysRelabelAndModeHistoryAnswerSurviveRestart() {
        MainActivity a = start();
        a = switchMode(a, R.id.complex);
        assertEquals("\u2220", TestApp.text(a, R.id.mode));
        assertEquals("\ue8a7", TestApp.text(a, R.id.semicolon));
        assertEquals("\ue8a5", TestApp.text(a, R.id.fract));
        TestApp.press(a, R.id.b3, R.id.add, R.id.b4, R.id.semicolon, R.id.eq);
        assertEquals("3+4\ue8a7", TestApp.text(a, R.id.answerbox));
        // Switching to logic relabels the log, pi and bracket keys. Switching back to complex
        // before the restart leaves complex as the saved mode.
        a = switchMode(a, R.id.logic);
        assertEquals("bits+", TestApp.text(a, R.id.log));
        assertEquals("B", TestApp.text(a, R.id.pi));
        assertEquals("x\ue8e3", TestApp.text(a, R.id.bo));
        a = switchMode(a, R.id.complex);
        // After the restart the complex labels are back, and the last-equation key recalls 3+4i
        // together with its answer.
        a = restart();
        assertEquals("\ue8a7", TestApp.text(a, R.id.semicolon));
        TestApp.press(a, R.id.lastequation);
        assertEquals("3+4\ue8a7", equation(a));
        assertEquals("3+4\ue8a7", TestApp.text(a, R.id.answerbox));
        // Ans still holds 3+4i after the restart, so Ans×2 gives 6+8i.
        TestApp.press(a, R.id.ac, R.id.ans, R.id.mult, R.id.b2, R.id.eq);
        assertEquals("6+8\ue8a7", TestApp.text(a, R.id.answerbox));
    }

    @Test
    public void complexResultsRectangularThenPolarInEachAngleUnit() {
        MainActivity a = switchMode(start(), R.id.complex);
        // (1+2i)(3+4i) = 3+4i+6i+8i² = −5+10i.
        TestApp.press(a, R.id.bo, R.id.b1, R.id.add, R.id.b2, R.id.semicolon, R.id.bc, R.id.mult,
                R.id.bo, R.id.b3, R.id.add, R.id.b4, R.id.semicolon, R.id.bc, R.id.eq);
        assertEquals("-5+10\ue8a7", TestApp.text(a, R.id.answerbox));
        // The mode key shows the answer in polar form: magnitude √125 ≈ 11.1803 and angle
        // atan2(10, −5) ≈ 2.0344 radians.
        TestApp.press(a, R.id.mode);
        assertEquals("11.1803398874989\u22202.0344439357957\ue8e1", TestApp.text(a, R.id.answerbox));
        // Each dms press steps the angle unit of the polar answer: 2.0344 rad is 116.565°, then
        // 116.565 × 400/360 ≈ 129.517 gradians. After a third dms press, mode shows the
        // rectangular form again.
        TestApp.press(a, R.id.dms);
        assertEquals("11.1803398874989\u2220116.565051177078\u00b0", TestApp.text(a, R.id.answerbox));
        TestApp.press(a, R.id.dms);
        assertEquals("11.1803398874989\u2220129.516723530087\ue8e0", TestApp.text(a, R.id.answerbox));
        TestApp.press(a, R.id.dms, R.id.mode);
        assertEquals("-5+10\ue8a7", TestApp.text(a, R.id.answerbox));
        // The square root of 3+4i is 2+i, since (2+i)² = 4+4i−1.
        TestApp.press(a, R.id.ac, R.id.root, R.id.b3, R.id.add, R.id.b4, R.id.semicolon, R.id.bc, R.id.eq);
        assertEquals("2+1\ue8a7", TestApp.text(a, R.id.answerbox));
    }

    @Test
    public void baseKeyCyclesAndReformatsAnswerAndTwosComplementKeyTogglesSign() {
        MainActivity a = switchMode(start(), R.id.logic);
        // 3−5 shows as signed −2. The bracket key then toggles to the unsigned view, where −2 +
        // 65536 = 65534 in 16 bits; pressing it again goes back with a two's complement notice.
        TestApp.press(a, R.id.b3, R.id.minus, R.id.b5, R.id.eq);
        assertEquals("-2", TestApp.text(a, R.id.answerbox));
        TestApp.press(a, R.id.bo);
        assertEquals("65534", TestApp.text(a, R.id.answerbox));
        assertEquals(a.getString(R.string.unsigned), TestApp.notice());
        String[] shown = {"FFFE", "1111111111111110", "177776", "65534"};
        int[] names = {R.string.hexadecimal, R.string.binary, R.string.octal, R.string.decimal};
        // Starting from decimal, each root press cycles the base to hexadecimal, binary, octal and
        // back to decimal. Each press reformats the same 65534 and names the base in a notice.
        for (int i = 0; i < 4; i++) {
            TestApp.press(a, R.id.root);
            assertEquals(shown[i], TestApp.text(a, R.id.answerbox));
            assertEquals(a.getString(names[i]), TestApp.notice());
        }
        TestApp.press(a, R.id.bo);
        assertEquals("-2", TestApp.text(a, R.id.answerbox));
        assertEquals(a.getString(R.string.twoscomplement), TestApp.notice());
    }

    @Test
    public void bitsKeysChangeWordSizeWithNotice() {
        MainActivity a = switchMode(start(), R.id.logic);
        // log raises the word size from 16 to 17, and nine abs presses lower it to 8.
        TestApp.press(a, R.id.log);
        assertEquals(a.getString(R.string.numberofbits) + " 17", TestApp.notice());
        for (int i = 0; i < 9; i++)
            TestApp.press(a, R.id.abs);
        assertEquals(a.getString(R.string.numberofbits) + " 8", TestApp.notice());
        // In 8 bits, 300 wraps to 300−256 = 44.
        TestApp.press(a, R.id.b3, R.id.b0, R.id.b0, R.id.eq);
        assertEquals("44", TestApp.text(a, R.id.answerbox));
        // Eight more abs presses go from 7 down to 1 and then wrap to 60. log pressed at 60 wraps
        // back to 1.
        for (int i = 0; i < 8; i++)
            TestApp.press(a, R.id.abs);
        assertEquals(a.getString(R.string.numberofbits) + " 60", TestApp.notice());
        TestApp.press(a, R.id.log);
        assertEquals(a.getString(R.string.numberofbits) + " 1", TestApp.notice());
    }

    @Test
    public void hexDigitAndOperatorKeysInsertTokensAndEvaluate() {
        MainActivity a = switchMode(start(), R.id.logic);
        // The first root press switches to hexadecimal, so the letter keys that follow insert hex
        // digits and operator tokens, as the equation box shows. The answer is padded to four hex
        // digits, the width of a 16-bit word.
        TestApp.press(a, R.id.root, R.id.pi, R.id.fact, R.id.sqr, R.id.drg, R.id.hyp, R.id.sin, R.id.pow,
                R.id.inv, R.id.ln, R.id.b1, R.id.semicolon, R.id.b2, R.id.dms, R.id.b3, R.id.fract, R.id.b4, R.id.eq);
        assertEquals("BC\ue89aDEF\ue89bA\ue89c1\ue89d2\ue89e3\ue89f4", equation(a));
        assertEquals("0002", TestApp.text(a, R.id.answerbox));
        TestApp.press(a, R.id.ac, R.id.mode, R.id.b0, R.id.E, R.id.add, R.id.b1, R.id.b0, R.id.b1, R.id.cos,
                R.id.add, R.id.b1, R.id.b7, R.id.tan, R.id.add, R.id.b9, R.id.bo, R.id.add, R.id.pi, R.id.bc, R.id.eq);
        assertEquals("\ue8a0(0)+101\ue8e2+17\ue8e5+9\ue8e3+B\ue8e4", equation(a));
        assertEquals("0027", TestApp.text(a, R.id.answerbox));
    }

    @Test
    public void memoriesStoreRecallAndSurviveRestartInEachMode() {
        MainActivity a = start();
        TestApp.press(a, R.id.b2, R.id.div, R.id.b3, R.id.eq);
        // 2÷3 is stored into M1 from the real-mode memory pop-up, 1−i into z1 in complex mode, and
        // 41 into L1 in logic mode.
        memory(a, "tagansfrag", R.id.dialogtoM1).performClick();
        a = switchMode(a, R.id.complex);
        TestApp.press(a, R.id.b1, R.id.minus, R.id.semicolon, R.id.eq);
        memory(a, "tagcompfrag", R.id.dialogtoz1).performClick();
        a = switchMode(a, R.id.logic);
        TestApp.press(a, R.id.b4, R.id.b1, R.id.eq);
        memory(a, "taglogmemfrag", R.id.dialogtoL1).performClick();
        // The restart reopens in logic mode, the last mode chosen, and Ans still holds 41, so
        // Ans+1 gives 42.
        a = restart();
        TestApp.press(a, R.id.ans, R.id.add, R.id.b1, R.id.eq);
        assertEquals("42", TestApp.text(a, R.id.answerbox));
        // A long click on a memory slot shows its stored value as a notice. A plain click inserts
        // it into the equation.
        memory(a, "taglogmemfrag", R.id.dialogL1).performLongClick();
        assertEquals("41", TestApp.notice());
        memory(a, "taglogmemfrag", R.id.dialogL1).performClick();
        TestApp.press(a, R.id.add, R.id.b1, R.id.eq);
        assertEquals("42", TestApp.text(a, R.id.answerbox));
        a = switchMode(a, R.id.complex);
        memory(a, "tagcompfrag", R.id.dialogz1).performLongClick();
        assertEquals("1\u22121\ue8a7", TestApp.notice());
        memory(a, "tagcompfrag", R.id.dialogz1).performClick();
        // (1−i)×i = i−i² = 1+i.
        TestApp.press(a, R.id.mult, R.id.semicolon, R.id.eq);
        assertEquals("1+1\ue8a7", TestApp.text(a, R.id.answerbox));
        a = switchMode(a, R.id.real);
        memory(a, "tagansfrag", R.id.dialogM1).performLongClick();
        assertEquals("0.666666666666667", TestApp.notice());
        memory(a, "tagansfrag", R.id.dialogM1).performClick();
        TestApp.press(a, R.id.add, R.id.b1, R.id.eq);
        // Recalling M1 inserts a memory token rather than its digits. 2/3+1 shows as
        // 1.66666666666667 at 15 significant digits.
        assertEquals("\ue8ba+1", equation(a));
        assertEquals("1.66666666666667", TestApp.text(a, R.id.answerbox));
        // Starting with ×, the equation continues from the answer token, and 1.666…×3 gives 5.
        TestApp.press(a, R.id.mult, R.id.b3, R.id.eq);
        assertEquals("\ue882\u00d73", equation(a));
        assertEquals("5", TestApp.text(a, R.id.answerbox));
    }

    /** Long-presses the Ans key and returns a view of the memory pop-up it shows. */
    private static android.view.View memory(MainActivity a, String tag, int id) {
        // The pop-up is opened only when no fragment with this tag is showing, so calls in a row
        // reuse the dialog that is already open.
        if (a.getSupportFragmentManager().findFragmentByTag(tag) == null)
            TestApp.longPress(a, R.id.ans);
        return TestApp.dialog(a, tag).getDialog().findViewById(id);
    }

    private static String equation(MainActivity a) {
        // Strips the | cursor marker that the equation box shows.
        return TestApp.text(a, R.id.equationbox).replace("|", "");
    }

    private MainActivity start() {
        controller = TestApp.controller();
        return controller.get();
    }

    private MainActivity restart() {
        // Takes the old activity through pause, stop and destroy before starting a new one, so any
        // state the test then sees must come from preferences or statics.
        controller.pause().stop().destroy();
        return start();
    }

    /** Clicks a mode label; setCalc recreates the activity. */
    private MainActivity switchMode(MainActivity activity, int id) {
        return TestApp.clickRecreating(controller, activity.findViewById(id));
    }
}
