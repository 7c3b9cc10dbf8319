package fenterio.scientificcalculatorpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Issue 7: the settings screen, reset, settings and colour files, colours, key colours, language, links. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Presses the settings key on main and starts the settings screen with the intent it sent. */
    private static SettingsActivity openSettings(MainActivity main) {
        TestApp.press(main, R.id.settings);
        ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, sent.requestCode);
        assertEquals(SettingsActivity.class.getName(), sent.intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, sent.intent).setup().get();
        TestApp.idle();
        return settings;
    }

    /** Hands the settings screen's result back to main, as Android does when it finishes. */
    private static void returnTo(MainActivity main, SettingsActivity settings) {
        assertTrue(settings.isFinishing());
        Intent request = new Intent(main, SettingsActivity.class);
        shadowOf(main).receiveResult(request, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        TestApp.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestApp.idle();
    }

    /** Clicks the view beside the one with this id (the − or + key of a value box). */
    private static void step(Activity a, int id, int offset) {
        View box = a.findViewById(id);
        ViewGroup row = (ViewGroup) box.getParent();
        row.getChildAt(row.indexOfChild(box) + offset).performClick();
        TestApp.idle();
    }

    /** Clicks the button with this label on the activity's screen. */
    private static void button(Activity a, String label) {
        View found = find(a.getWindow().getDecorView(), label);
        assertNotNull(label, found);
        found.performClick();
        TestApp.idle();
    }

    private static View find(View v, String label) {
        if (v instanceof android.widget.Button && ((TextView) v).getText().toString().equals(label)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static DialogFragment dialog(FragmentActivity a, String tag) {
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, d);
        return d;
    }

    @Test
    public void settingsShowChangeApplyAndKeep() {
        MainActivity main = TestApp.start();
        SettingsActivity settings = openSettings(main);
        assertEquals("15", text(settings, R.id.precisiontext));
        assertEquals("10", text(settings, R.id.storedtext));
        assertEquals(Integer.toString(MainActivity.volume), text(settings, R.id.volumetext));
        assertEquals("16", text(settings, R.id.bitstext));
        int[] steppers = {R.id.precisiontext, R.id.storedtext, R.id.volumetext, R.id.haptictext, R.id.bitstext};
        for (int id : steppers) {
            String before = text(settings, id);
            step(settings, id, id == R.id.precisiontext ? -1 : 1);
            assertNotEquals(before, text(settings, id));
        }
        int[] toggles = {R.id.decimalMarkBox, R.id.divideSymbolBox, R.id.outputmodebox, R.id.surdoutputbox,
                R.id.unaryMinusBox, R.id.autoCloseBox, R.id.showStatusBarBox, R.id.thouSepBox,
                R.id.twosComplementBox, R.id.complexoutputbox, R.id.polaranglebox, R.id.noticedispbox, R.id.impMultBox};
        for (int id : toggles) {
            String before = text(settings, id);
            click(settings, id);
            assertNotEquals(before, text(settings, id));
        }
        button(settings, "OK");
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        returnTo(main, settings);
        SharedPreferences prefs = main.getPreferences(0);
        assertEquals(14, prefs.getInt("precision", 0));
        assertEquals(11, prefs.getInt("stored", 0));
        assertEquals(10, prefs.getLong("vibLength", 0));
        assertEquals(17, prefs.getInt("logicBits", 0));
        assertEquals(1, prefs.getInt("outputMode", 0));
        assertEquals(1, prefs.getInt("separatorType", 0));
        assertEquals(2, prefs.getInt("polarAngle", 0));
        assertEquals(1, prefs.getInt("complexOutput", 0));
        assertEquals(!MainActivity.autoUnary, prefs.getBoolean("autoUnary", true) == false);
        assertEquals("\u00f7", text(main, R.id.div));
        assertEquals(main.getString(R.string.divide), prefs.getString("dividesymbol", ""));
    }
}
