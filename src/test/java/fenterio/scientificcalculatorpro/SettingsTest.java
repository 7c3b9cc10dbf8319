/*
 * Drives the settings screen end to end under Robolectric. Each test starts MainActivity through
 * TestApp and opens SettingsActivity from it. It then works the screen by view id, by button label
 * or by a child's position in a row. Finally it hands the result back with returnTo and checks
 * main's preferences or its keys. File tests write settings and colour files into the app's
 * external files directory and go through the save, load and delete dialogs. Many checked values
 * are MainActivity statics that stay set when a test's activities go away, so restoreShared puts
 * them back after each test.
 */
package fenterio.scientificcalculatorpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;

import androidx.fragment.app.DialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Issue 7: the settings screen, reset, settings and colour files, colours, key colours, language, links. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Presses the settings key on main and starts the settings screen with the intent it sent. */
    /** Hands the settings screen's result back to main, as Android does when it finishes. */
    private static void returnTo(MainActivity main, SettingsActivity settings) {
        // Checks that the settings screen has already finished, so calling this before OK, Cancel
        // or back fails the test instead of delivering a result Android would not send.
        assertTrue(settings.isFinishing());
        // The request only needs to name SettingsActivity; receiveResult pairs it with the result
        // code and data the settings shadow recorded from setResult.
        Intent request = new Intent(main, SettingsActivity.class);
        shadowOf(main).receiveResult(request, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // Lets main's result handling and any work it posts finish before the caller reads
        // preferences or keys.
        TestApp.idle();
    }

    /**
     * Reads from the whole window, so any view on the screen can be found by id.
     */
    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Throws a ClassCastException if the id is not a TextView, and a NullPointerException if no
     * view has that id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Runs posted work, such as showing a dialog fragment, so the next assertion sees its
        // effect.
        TestApp.idle();
    }

    /** Clicks the view beside the one with this id (the − or + key of a value box). */
    private static void step(Activity a, int id, int offset) {
        // The − and + keys sit beside the value box in the same parent row, so offset -1 picks the
        // key before it and +1 the one after.
        View box = a.findViewById(id);
        ViewGroup row = (ViewGroup) box.getParent();
        // An offset past either end of the row makes getChildAt return null and the click throws.
        row.getChildAt(row.indexOfChild(box) + offset).performClick();
        TestApp.idle();
    }

    /** Clicks the button with this label on the activity's screen. */
    private static void button(Activity a, String label) {
        // Searches from the decor view, so buttons inside the activity's own layout are found but
        // not those in a separate dialog window.
        View found = find(a.getWindow().getDecorView(), label);
        // The label is the failure message, so a missing button names itself.
        assertNotNull(label, found);
        found.performClick();
        TestApp.idle();
    }

    private static View find(View v, String label) {
        // Only Buttons match, and only on exact text, so these labels depend on the English
        // strings that restoreShared's US locale gives.
        if (v instanceof android.widget.Button && ((TextView) v).getText().toString().equals(label)) return v;
        if (v instanceof ViewGroup) {
            // Depth-first, returning the first match, so a label used twice resolves to the
            // earlier view in tree order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void settingsShowChangeApplyAndKeep() {
        MainActivity main = TestApp.start();
        SettingsActivity settings = TestApp.openSettings(main);
        // These match the values restoreShared resets, while volume is taken from the static
        // instead of a fixed number.
        assertEquals("15", text(settings, R.id.precisiontext));
        assertEquals("10", text(settings, R.id.storedtext));
        assertEquals(Integer.toString(MainActivity.volume), text(settings, R.id.volumetext));
        assertEquals("16", text(settings, R.id.bitstext));
        assertEquals(settings.getString(R.string.point), text(settings, R.id.decimalMarkBox));
        assertEquals("\u2044", text(settings, R.id.divideSymbolBox));
        int[] steppers = {R.id.precisiontext, R.id.storedtext, R.id.volumetext, R.id.haptictext, R.id.bitstext};
        for (int id : steppers) {
            String before = text(settings, id);
            // Precision steps down and the rest step up, which gives the 14, 11 and 17 read back
            // after OK; haptic goes from 0 to a stored vibLength of 10.
            step(settings, id, id == R.id.precisiontext ? -1 : 1);
            assertNotEquals(before, text(settings, id));
        }
        int[] toggles = {R.id.decimalMarkBox, R.id.divideSymbolBox, R.id.outputmodebox, R.id.surdoutputbox,
                R.id.unaryMinusBox, R.id.autoCloseBox, R.id.showStatusBarBox, R.id.thouSepBox,
                R.id.twosComplementBox, R.id.complexoutputbox, R.id.polaranglebox, R.id.noticedispbox, R.id.impMultBox};
        for (int id : toggles) {
            String before = text(settings, id);
            // Each toggle's text must change on one click; the preferences below show which stored
            // value that one click maps to.
            click(settings, id);
            assertNotEquals(before, text(settings, id));
        }
        button(settings, "OK");
        // OK sets RESULT_OK before finishing, which returnTo then relies on.
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        returnTo(main, settings);
        // getPreferences(0) is main's own preferences file, which is where the settings result is
        // written.
        SharedPreferences prefs = main.getPreferences(0);
        assertEquals(14, prefs.getInt("precision", 0));
        assertEquals(11, prefs.getInt("stored", 0));
        assertEquals(10, prefs.getLong("vibLength", 0));
        assertEquals(17, prefs.getInt("logicBits", 0));
        assertEquals(1, prefs.getInt("outputMode", 0));
        assertEquals(1, prefs.getInt("separatorType", 0));
        assertEquals(2, prefs.getInt("polarAngle", 0));
        assertEquals(1, prefs.getInt("complexOutput", 0));
        assertFalse(prefs.getBoolean("autoUnary", true));
        assertFalse(prefs.getBoolean("showFullScreen", true));
        assertFalse(prefs.getBoolean("noticeDisp", true));
        assertTrue(prefs.getBoolean("surdOutput", false));
        assertTrue(prefs.getBoolean("impMult", false));
        // The decimal point and divide keys on main take their new labels from the result, and the
        // divide symbol is also kept as a string.
        assertEquals("\u1808", text(main, R.id.dot));
        assertEquals("\u00f7", text(main, R.id.div));
        assertEquals("\u00f7", prefs.getString("dividesymbol", ""));
    }

    @Test
    public void cancelOrBackWithWarningDiscards() {
        MainActivity main = TestApp.start();
        SettingsActivity settings = TestApp.openSettings(main);
        step(settings, R.id.haptictext, 1);
        step(settings, R.id.precisiontext, -1);
        // A haptic step sets MainActivity.vibrationLength at once, while the screen is still open.
        assertEquals(10, MainActivity.vibrationLength);
        button(settings, "Cancel");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        // Cancel puts vibrationLength back to the 0 it had before the screen opened.
        assertEquals(0, MainActivity.vibrationLength);
        returnTo(main, settings);
        // Precision was stepped to 14, but main keeps 15 because the cancelled result is not
        // applied.
        assertEquals(15, MainActivity.precision);

        settings = TestApp.openSettings(main);
        // With nothing changed, back finishes straight away with no warning.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        settings = TestApp.openSettings(main);
        step(settings, R.id.haptictext, 1);
        settings.onBackPressed();
        TestApp.idle();
        // After a change, back shows the warning dialog; its no key keeps the screen open, and yes
        // then finishes and discards the change like Cancel.
        click(TestApp.dialog(settings, "tagsetwarnfrag").requireView(), R.id.settingcloseno);
        assertFalse(settings.isFinishing());
        settings.onBackPressed();
        TestApp.idle();
        click(TestApp.dialog(settings, "tagsetwarnfrag").requireView(), R.id.settingcloseyes);
        assertTrue(settings.isFinishing());
        assertEquals(0, MainActivity.vibrationLength);
    }

    @Test
    public void resetRestoresDefaultColoursAndKeys() {
        Context app = RuntimeEnvironment.getApplication();
        // Seeds a custom background in main's preferences file and a custom key hue before main
        // starts, so settings opens with non-default colours.
        app.getSharedPreferences("MainActivity", 0).edit().putInt("backgroundcolour", 0xFF112233).commit();
        app.getSharedPreferences("newButtonColors", 0).edit().putFloat("twohue", 100f).commit();
        MainActivity main = TestApp.start();
        SettingsActivity settings = TestApp.openSettings(main);
        assertEquals(0xFF112233, swatch(settings, R.id.backgroundcolor));
        // The reset key toggles: the first click shows the cancel-reset label, the second brings
        // back the old colour, and the third shows the default blue.
        click(settings, R.id.button28);
        assertEquals(settings.getString(R.string.cancelreset), text(settings, R.id.button28));
        click(settings, R.id.button28);
        assertEquals(0xFF112233, swatch(settings, R.id.backgroundcolor));
        click(settings, R.id.button28);
        int blue = ContextCompat.getColor(main, R.color.backgroundBlue);
        assertEquals(blue, swatch(settings, R.id.backgroundcolor));
        button(settings, "OK");
        returnTo(main, settings);
        // After OK, main stores the default background and screen colours, and the custom key hue
        // is removed from the key colour file.
        assertEquals(blue, main.getPreferences(0).getInt("backgroundcolour", 0));
        assertEquals(ContextCompat.getColor(main, R.color.backgroundYellow), main.getPreferences(0).getInt("screencolour", 0));
        assertFalse(app.getSharedPreferences("newButtonColors", 0).contains("twohue"));
    }

    @Test
    public void saveLoadAndDeleteSettingsFiles() throws Exception {
        MainActivity main = TestApp.start();
        // Settings files live in a settings folder under the external files dir; the .dat file
        // checks that only .txt files are listed, with the extension dropped.
        File dir = new File(main.getExternalFilesDir(null), "settings");
        write(new File(dir, "old.txt"), "<volume>3</volume>\n");
        write(new File(dir, "skip.dat"), "");
        SettingsActivity settings = TestApp.openSettings(main);
        // Ten + steps from 0 give a box reading 10 and a vibration length of 100 ms, the values
        // the load below must bring back.
        for (int i = 0; i < 10; i++) step(settings, R.id.haptictext, 1);
        // Child 0 of the settings file row opens the save dialog and child 1 opens the load
        // dialog.
        clickChild(settings, R.id.settingsRemove2, 0);
        View save = TestApp.dialog(settings, "savefragtag").requireView();
        assertEquals(Arrays.asList("old"), items(save, R.id.saveFiles));
        ((EditText) save.findViewById(R.id.saveFileBox)).setText("mine");
        click(save, R.id.saveButton);
        assertTrue(new File(dir, "mine.txt").exists());
        // A save with a valid name removes the dialog fragment.
        assertNull(settings.getSupportFragmentManager().findFragmentByTag("savefragtag"));

        // Ten − steps return haptic to 0, so the load can only pass by restoring 100.
        for (int i = 0; i < 10; i++) step(settings, R.id.haptictext, -1);
        clickChild(settings, R.id.settingsRemove2, 1);
        View load = TestApp.dialog(settings, "loadfragtag").requireView();
        // Names come back in name order, with the newly saved file included.
        assertEquals(Arrays.asList("mine", "old"), items(load, R.id.loadFiles));
        ListView list = load.findViewById(R.id.loadFiles);
        // Clicking a listed file copies its name into the load box.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("mine", text(load, R.id.loadFileBox));
        click(load, R.id.loadButton);
        assertEquals("10", text(settings, R.id.haptictext));
        assertEquals(100, MainActivity.vibrationLength);

        clickChild(settings, R.id.settingsRemove2, 1);
        load = TestApp.dialog(settings, "loadfragtag").requireView();
        list = load.findViewById(R.id.loadFiles);
        // Long-pressing item 1 (old) asks before deleting; no keeps the file, and yes deletes it
        // and refreshes the list that is still open.
        list.getChildAt(1).performLongClick();
        TestApp.idle();
        click(TestApp.dialog(settings, "tagdelwarfrag").requireView(), R.id.deleteno);
        assertTrue(new File(dir, "old.txt").exists());
        list.getChildAt(1).performLongClick();
        TestApp.idle();
        click(TestApp.dialog(settings, "tagdelwarfrag").requireView(), R.id.deleteyes);
        assertFalse(new File(dir, "old.txt").exists());
        assertEquals(Arrays.asList("mine"), items(load, R.id.loadFiles));
    }

    @Test
    public void saveAndLoadColourFile() throws Exception {
        MainActivity main = TestApp.start();
        // Key colours are kept in the newButtonColors preferences, apart from main's own file.
        SharedPreferences keys = main.getSharedPreferences("newButtonColors", 0);
        keys.edit().putFloat("twohue", 100f).commit();
        SettingsActivity settings = TestApp.openSettings(main);
        clickChild(settings, R.id.colorsRemove2, 0);
        View save = TestApp.dialog(settings, "savefragtag").requireView();
        ((EditText) save.findViewById(R.id.saveFileBox)).setText("theme");
        click(save, R.id.saveButton);
        File dir = new File(main.getExternalFilesDir(null), "colors");
        String saved = new String(Files.readAllBytes(new File(dir, "theme.txt").toPath()), StandardCharsets.UTF_8);
        // The colour file holds each colour as a signed decimal ARGB int inside a named color tag,
        // as read from the background swatch.
        String background = "<color name=\"background\">" + swatch(settings, R.id.backgroundcolor) + "</color>";
        assertTrue(saved.contains(background));
        // -16777216 is 0xFF000000 as a signed int, which is the opaque black checked after
        // loading.
        write(new File(dir, "other.txt"), saved.replace(background, "<color name=\"background\">-16777216</color>"));
        // Clearing the key colours means only the load can bring the 100 hue back.
        keys.edit().clear().commit();

        clickChild(settings, R.id.colorsRemove2, 1);
        View load = TestApp.dialog(settings, "loadfragtag").requireView();
        assertEquals(Arrays.asList("other", "theme"), items(load, R.id.loadFiles));
        ((EditText) load.findViewById(R.id.loadFileBox)).setText("other");
        click(load, R.id.loadButton);
        assertEquals(0xFF000000, swatch(settings, R.id.backgroundcolor));
        // Loading a colour file also rewrites the key colours in newButtonColors.
        assertEquals(100f, keys.getFloat("twohue", 0), 0);

        // A screen recreated with a file dialog open restores the dialog, which then closes.
        ActivityController<SettingsActivity> again = Robolectric.buildActivity(SettingsActivity.class, settings.getIntent()).setup();
        // Opens the save dialog and then the load dialog, so both are shown when the screen is
        // recreated.
        clickChild(again.get(), R.id.colorsRemove2, 0);
        clickChild(again.get(), R.id.colorsRemove2, 1);
        again.get().recreate();
        // TestApp.recreated returns the new instance, whose fragment manager holds the restored
        // fragments.
        SettingsActivity restored = TestApp.recreated(again);
        assertNull(restored.getSupportFragmentManager().findFragmentByTag("savefragtag"));
        assertNull(restored.getSupportFragmentManager().findFragmentByTag("loadfragtag"));
    }

    @Test
    public void fileNoticesForBadNameMissingOrInvalidFile() throws Exception {
        MainActivity main = TestApp.start();
        // The first volume line is valid and the second is not, so after the failed load volume
        // already reads 3.
        write(new File(main.getExternalFilesDir(null), "settings/bad.txt"), "<volume>3</volume>\n<volume>x</volume>\n");
        write(new File(main.getExternalFilesDir(null), "colors/bad.txt"), "<color name=\"background\">x</color>\n");
        SettingsActivity settings = TestApp.openSettings(main);
        clickChild(settings, R.id.settingsRemove2, 0);
        // Saving with an empty name box gives the invalid name notice and leaves the dialog open.
        click(TestApp.dialog(settings, "savefragtag").requireView(), R.id.saveButton);
        assertEquals(settings.getString(R.string.invalidfilename), TestApp.notice());
        // The dialog stays open after a bad name, so it is dismissed by hand before load is
        // opened.
        TestApp.dialog(settings, "savefragtag").dismiss();
        TestApp.idle();
        clickChild(settings, R.id.settingsRemove2, 1);
        View load = TestApp.dialog(settings, "loadfragtag").requireView();
        ((EditText) load.findViewById(R.id.loadFileBox)).setText("none");
        // A name with no matching file gives the no such file notice and keeps the dialog open for
        // the next name.
        click(load, R.id.loadButton);
        assertEquals(settings.getString(R.string.nosuchfile), TestApp.notice());
        ((EditText) load.findViewById(R.id.loadFileBox)).setText("bad");
        click(load, R.id.loadButton);
        assertEquals(settings.getString(R.string.invalidfile), TestApp.notice());
        assertEquals("3", text(settings, R.id.volumetext));
        clickChild(settings, R.id.colorsRemove2, 1);
        load = TestApp.dialog(settings, "loadfragtag").requireView();
        ((EditText) load.findViewById(R.id.loadFileBox)).setText("bad");
        click(load, R.id.loadButton);
        assertEquals(settings.getString(R.string.invalidfile), TestApp.notice());
    }

    @Test
    public void screenColourSwatchOpensPickerAndOkSetsIt() {
        MainActivity main = TestApp.start();
        SettingsActivity settings = TestApp.openSettings(main);
        int before = swatch(settings, R.id.screencolor);
        click(settings, R.id.screencolor);
        View picker = TestApp.dialog(settings, "tagcolorselect").requireView();
        View square = picker.findViewById(R.id.colchooser);
        View hue = picker.findViewById(R.id.huechooser);
        // Lets layout run so getWidth and getHeight below are the laid-out sizes.
        TestApp.idle();
        // 70% across the hue bar gives a hue near 0.7 × 360 = 252 degrees; 80% across and 30% down
        // the square gives a saturation near 0.8 and a value near 0.7.
        touch(hue, hue.getWidth() * 0.7f, hue.getHeight() / 2f);
        touch(square, square.getWidth() * 0.8f, square.getHeight() * 0.3f);
        // The dialog's preview box background holds the colour picked so far.
        int chosen = ((ColorDrawable) picker.findViewById(R.id.colordialogbox).getBackground()).getColor();
        assertNotEquals(before, chosen);
        float[] hsv = new float[3];
        Color.colorToHSV(chosen, hsv);
        assertEquals(0.7f * 360, hsv[0], 20f);
        assertEquals(0.8f, hsv[1], 0.1f);
        assertEquals(0.7f, hsv[2], 0.1f);
        click(picker, R.id.colordialogok);
        assertEquals(chosen, swatch(settings, R.id.screencolor));
        button(settings, "OK");
        returnTo(main, settings);
        assertEquals(chosen, main.getPreferences(0).getInt("screencolour", 0));
    }

    @Test
    public void keyColoursChooserRestylesKeyThereAndOnMain() {
        MainActivity main = TestApp.start();
        SettingsActivity settings = TestApp.openSettings(main);
        button(settings, "Choose key colours");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The recorded intent starts the key colour select screen by hand, since Robolectric only
        // records it.
        ActivityController<ButtonColorSelectActivity> select = Robolectric.buildActivity(ButtonColorSelectActivity.class, intent).setup();
        TestApp.idle();
        TestApp.idle(); // the info text is fitted once the first layout has sized it
        TextView info = select.get().findViewById(R.id.altscreentext);
        float infoWidth = info.getPaint().measureText(info.getText().toString());
        // The info text is sized to fill its width: wider than 90% of it, but never wider than all
        // of it.
        assertTrue(infoWidth > 0.9f * info.getWidth() && infoWidth <= info.getWidth());
        // Clicking key b2 starts the chooser with BUTTONID set to two.
        click(select.get(), R.id.b2);
        Intent chooserIntent = shadowOf(select.get()).getNextStartedActivity();
        assertEquals("two", chooserIntent.getStringExtra("BUTTONID"));
        ButtonColorChooserActivity chooser = Robolectric.buildActivity(ButtonColorChooserActivity.class, chooserIntent).setup().get();
        TestApp.idle();
        SharedPreferences keys = main.getSharedPreferences("newButtonColors", 0);
        // As used here, entries 0 to 2 are hue, saturation and value for HSVToColor, entry 3
        // matches the stored depth, and entry 4 is the text colour.
        double[] two = ButtonColorStyles.loadButtonColor(keys, "two");
        assertEquals("2", text(chooser, R.id.displayButton));
        assertEquals((int) two[4], ((TextView) chooser.findViewById(R.id.displayButton)).getCurrentTextColor());
        // displayButtons1 takes the ac key's style, and Save stores it under two's keys; the
        // deltas allow for storage as float.
        click(chooser, R.id.displayButtons1);
        button(chooser, "Save");
        assertTrue(chooser.isFinishing());
        double[] ac = ButtonColorStyles.loadButtonColor(keys, "ac");
        assertEquals(ac[0], keys.getFloat("twohue", -1), 1);
        assertEquals(ac[3], keys.getFloat("twodepth", -1), 0.01);
        int top = Color.HSVToColor(new float[] {(float) ac[0], (float) ac[1], (float) ac[2]});
        // The select screen restyles its keys from preferences on resume.
        select.pause().resume();
        // Reads the first colour of the gradient for the current state, which is the top colour
        // HSVToColor gives.
        assertEquals(top, topColour(select.get().findViewById(R.id.b2)));
        // Main still restyles after Cancel, because the chooser wrote the key colours straight to
        // preferences.
        button(settings, "Cancel");
        returnTo(main, settings);
        assertEquals(top, topColour(main.findViewById(R.id.b2)));
    }

    @Test
    public void languageChoiceSwitchesEnglishAndRecreates() {
        // A French default makes the language box start at auto; restoreShared puts the US locale
        // back.
        Locale.setDefault(Locale.FRANCE);
        ActivityController<MainActivity> controller = TestApp.controller();
        MainActivity main = controller.get();
        SettingsActivity settings = TestApp.openSettings(main);
        assertEquals(settings.getString(R.string.auto), text(settings, R.id.languageBox));
        click(settings, R.id.languageBox);
        assertEquals(settings.getString(R.string.english), text(settings, R.id.languageBox));
        button(settings, "OK");
        returnTo(main, settings);
        // On return main shows the language dialog; its change key recreates main with an English
        // locale and stores forceEnglish.
        DialogFragment language = TestApp.dialog(main, "taglanchfrag");
        MainActivity recreated = TestApp.clickRecreating(controller, language.requireView().findViewById(R.id.lanChangeButton));
        assertNotSame(main, recreated);
        assertEquals("en", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertTrue(main.getSharedPreferences("SciCalcLang", 0).getBoolean("forceEnglish", false));
    }

    @Test
    public void storeAndPrivacyLinksSendViewIntents() {
        SettingsActivity settings = TestApp.openSettings(TestApp.start());
        // Both app links open the store app's package with an app id at the end of the data; the
        // privacy link opens the privacy_statement string.
        click(settings, R.id.link);
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(store.getDataString().endsWith("id=com.example.scientificcalculatorprof"));
        click(settings, R.id.link2);
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().endsWith("id=com.example.scientificcalculatorproadfree"));
        click(settings, R.id.privacyPolicyShow);
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(settings.getString(R.string.privacy_statement), privacy.getDataString());
    }

    @After
    public void restoreShared() {
        Locale.setDefault(Locale.US);
        MainActivity.forceEnglishLocale = false;
        MainActivity.showLanguageChooser = false;
        MainActivity.implicitMultiply = false;
        MainActivity.vibrationLength = 0;
        MainActivity.volume = 10;
        MainActivity.precision = 15;
        MainActivity.outputMode = 0;
        MainActivity.separatorType = 0;
        MainActivity.autoUnary = true;
        MainActivity.logicBits = 16;
    }

    private static int swatch(Activity a, int id) {
        // Swatch views have a ColorDrawable background; any other drawable makes the cast throw.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    private static int topColour(View key) {
        // Key backgrounds are state lists, and the current state is a gradient whose first colour
        // is the top of the key.
        StateListDrawable states = (StateListDrawable) key.getBackground();
        return ((GradientDrawable) states.getCurrent()).getColors()[0];
    }

    private static void touch(View v, float x, float y) {
        // A single ACTION_DOWN at time 0 is enough for the picker to choose at that point, as the
        // checks after it show.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        TestApp.idle();
    }

    private static List<String> items(View dialog, int listId) {
        ListAdapter adapter = ((ListView) dialog.findViewById(listId)).getAdapter();
        List<String> names = new ArrayList<>();
        // Each adapter item's toString is the file name as shown, without extension.
        for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getItem(i).toString());
        return names;
    }

    private static void write(File f, String content) throws Exception {
        // Creates the settings or colors folder before the first file is written.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Clicks the child at index in a row, which here is the save key (0) or the load key (1) of
     * the file rows.
     */
    private static void clickChild(Activity a, int rowId, int index) {
        ((ViewGroup) a.findViewById(rowId)).getChildAt(index).performClick();
        TestApp.idle();
    }
}
