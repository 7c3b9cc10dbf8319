package fenterio.scientificcalculatorpro;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModesAndMemoryTest {
    private ActivityController<MainActivity> controller;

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
        a = switchMode(a, R.id.logic);
        assertEquals("bits+", TestApp.text(a, R.id.log));
        assertEquals("B", TestApp.text(a, R.id.pi));
        assertEquals("x\ue8e3", TestApp.text(a, R.id.bo));
        a = switchMode(a, R.id.complex);
        a = restart();
        assertEquals("\ue8a7", TestApp.text(a, R.id.semicolon));
        TestApp.press(a, R.id.lastequation);
        assertEquals("3+4\ue8a7", TestApp.text(a, R.id.equationbox).replace("|", ""));
        assertEquals("3+4\ue8a7", TestApp.text(a, R.id.answerbox));
        TestApp.press(a, R.id.ac, R.id.ans, R.id.mult, R.id.b2, R.id.eq);
        assertEquals("6+8\ue8a7", TestApp.text(a, R.id.answerbox));
    }

    private MainActivity start() {
        controller = TestApp.controller();
        return controller.get();
    }

    private MainActivity restart() {
        controller.pause().stop().destroy();
        return start();
    }

    /** Clicks a mode label; setCalc recreates the activity through Robolectric's controller. */
    private MainActivity switchMode(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        try {
            TestApp.idle();
        } catch (NullPointerException e) {
            // Robolectric's recreate asks for window focus before the new window has had a frame.
            if (!e.getStackTrace()[1].getMethodName().equals("windowFocusChanged"))
                throw e;
        }
        TestApp.idle();
        return controller.get();
    }

    private static String notice() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }
}
