/*
 * Covers what MainActivity does at start and around ads: the help, reward, rate and new calculator
 * notices with their day windows, the consent form, the banner, the daily interstitial, the reward
 * video, and key sound and vibration. The tests do not change the clock. Instead they set the
 * package's first install time, and earlier dates a stored timestamp back. dialog counts a
 * fragment only while its dialog is showing, so null means not shown. Statics that would otherwise
 * carry over between tests are reset before each one.
 */
package fenterio.scientificcalculatorpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartupAndAdsTest {
    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;

    @Before
    public void freshProcess() throws Exception {
        // Statics the ad stand-in and the app keep for the process: a new install starts afresh.
        consentRequired();
        // Both statics keep their values between tests; clearing them makes the next start act
        // like a fresh launch.
        MainActivity.recreating = false;
        KeyFeedback.refCount = 0;
    }

    /** The consent status the stand-in reports before any form was shown (2, required). */
    private static void consentRequired() throws Exception {
        // Sets the static int by reflection, so setInt takes a null target.
        java.lang.reflect.Field status = p2.c_2.class.getDeclaredField("status");
        status.setAccessible(true);
        status.setInt(null, 2);
    }

    private static void installedDaysAgo(long days) {
        Context app = RuntimeEnvironment.getApplication();
        // The day windows for the notices are measured from this first install time.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).firstInstallTime =
                System.currentTimeMillis() - days * DAY;
    }

    /** Moves the app's clock on by ms for the check on key, by dating the stored time back. */
    private static void earlier(SharedPreferences prefs, String key, long ms) {
        // Taking ms off the stored time makes the app see that much more time has passed; a
        // missing key starts from 0 and goes negative.
        prefs.edit().putLong(key, prefs.getLong(key, 0) - ms).commit();
    }

    private static void frames() {
        // Twelve idle passes give the frame timer's repeated checks time to run.
        for (int i = 0; i < 12; i++)
            TestApp.idle();
    }

    private static DialogFragment dialog(FragmentActivity a, String tag) {
        TestApp.idle();
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is still added but has no showing dialog counts as not shown.
        return f == null || f.getDialog() == null || !f.getDialog().isShowing() ? null : f;
    }

    private static void click(DialogFragment f, int... ids) {
        // Clicks in the order given, so dontShow is ticked before close is pressed.
        for (int id : ids)
            f.getDialog().findViewById(id).performClick();
        TestApp.idle();
    }

    private static SharedPreferences reward(Context c) {
        return c.getSharedPreferences("sci_reward", Context.MODE_PRIVATE);
    }

    private static void rewardRow(Activity s) {
        ((View) s.findViewById(R.id.textViewRewardTitle).getParent()).performClick();
        TestApp.idle();
    }

    @Test
    public void helpShowsAtEachStartUntilDontShowAndNoNoticeOnModeRecreate() {
        installedDaysAgo(20);
        ActivityController<MainActivity> c = TestApp.controller();
        assertNotNull(dialog(c.get(), "taghelpfrag"));
        // Recreating through the complex mode key must not show help, rate or reward, though a
        // normal start shows help.
        TestApp.clickRecreating(c, c.get().findViewById(R.id.complex));
        for (String tag : new String[] {"taghelpfrag", "tagrateappfrag", "tagrewardfrag"})
            assertNull(tag, dialog(c.get(), tag));

        MainActivity a = TestApp.start();
        click(dialog(a, "taghelpfrag"), R.id.closeHelp);
        a = TestApp.start();
        click(dialog(a, "taghelpfrag"), R.id.dontShowHelp, R.id.closeHelp);
        // Only ticking dontShow before close stops help at later starts; closing alone does not.
        assertNull(dialog(TestApp.start(), "taghelpfrag"));
    }

    @Test
    public void rewardNoticeEverySixDaysUntilDontShow() {
        MainActivity a = TestApp.start();
        click(dialog(a, "tagrewardfrag"), R.id.closeHelp);
        assertNull(dialog(TestApp.start(), "tagrewardfrag"));
        SharedPreferences prefs = a.getSharedPreferences("reward_message", Context.MODE_PRIVATE);
        earlier(prefs, "lastRewardShow", 6 * DAY);
        a = TestApp.start();
        click(dialog(a, "tagrewardfrag"), R.id.dontShowHelp, R.id.closeHelp);
        earlier(prefs, "lastRewardShow", 7 * DAY);
        assertNull(dialog(TestApp.start(), "tagrewardfrag"));
    }

    @Test
    public void ratePromptInItsWindowEverySixDaysOpensTheStoreListing() {
        // At 15 days installed there is no rate prompt, at 16 there is, and main shows no new
        // calculator notice next to it.
        installedDaysAgo(15);
        assertNull(dialog(TestApp.start(), "tagrateappfrag"));
        installedDaysAgo(16);
        MainActivity a = TestApp.start();
        assertNull(dialog(a, "tagnewcalcfrag"));
        click(dialog(a, "tagrateappfrag"), R.id.closeRate);
        // Closing hides the prompt until lastShow is six days old; after rate opens the listing,
        // it stays hidden even six days later.
        assertNull(dialog(TestApp.start(), "tagrateappfrag"));
        earlier(a.getPreferences(Context.MODE_PRIVATE), "lastShow", 6 * DAY);
        a = TestApp.start();
        click(dialog(a, "tagrateappfrag"), R.id.rateButton);
        assertEquals("https://play.google.com/store/apps/details?id=fenterio.scientificcalculatorpro",
                shadowOf(a).getNextStartedActivity().getDataString());
        earlier(a.getPreferences(Context.MODE_PRIVATE), "lastShow", 6 * DAY);
        assertNull(dialog(TestApp.start(), "tagrateappfrag"));
    }

    @Test
    public void newCalcNoticeInItsWindowEveryFourDays() {
        // The new calculator notice shows at 2 days installed but not at 10.
        installedDaysAgo(10);
        assertNull(dialog(TestApp.start(), "tagnewcalcfrag"));
        installedDaysAgo(2);
        MainActivity a = TestApp.start();
        SharedPreferences prefs = a.getPreferences(Context.MODE_PRIVATE);
        click(dialog(a, "tagnewcalcfrag"), R.id.getNewCalcButton);
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("id=example.scientificcalculatorprof"));
        // Three days after a show is too soon; one more day, four in all, shows it again, and
        // dontShow then ends it for good.
        earlier(prefs, "lastNewShow", 3 * DAY);
        assertNull(dialog(TestApp.start(), "tagnewcalcfrag"));
        earlier(prefs, "lastNewShow", DAY);
        click(dialog(TestApp.start(), "tagnewcalcfrag"), R.id.dontShowNewCalc, R.id.closeNewCalc);
        earlier(prefs, "lastNewShow", 4 * DAY);
        assertNull(dialog(TestApp.start(), "tagnewcalcfrag"));
    }

    @Test
    public void consentFormAtFirstStartThenAdsAndTheButtonShowsItAgain() throws Exception {
        MainActivity a = TestApp.start();
        // From the status of 2 set in freshProcess, the first start reads 3, with consent given
        // and ads initialized.
        assertEquals(3, p2.f_2.a(a).c());
        assertTrue(a.consentGiven && AdSupportActivity.adsInitialized);
        SettingsActivity s = TestApp.openSettings(a);
        View button = s.findViewById(R.id.consentChange);
        assertEquals(View.VISIBLE, button.getVisibility());
        consentRequired(); // withdrawn elsewhere, so showing the form again is seen
        button.performClick();
        assertEquals(3, p2.f_2.a(s).c());
    }

    @Test
    public void bannerUnderTheKeypadUnlessRewarded() {
        MainActivity a = TestApp.start();
        // The banner sits in adHolder and is visible until a current reward flag hides it at the
        // next start.
        assertEquals(a.findViewById(R.id.adHolder), a.bannerAd.getParent());
        assertEquals(View.VISIBLE, a.bannerAd.getVisibility());
        reward(a).edit().putBoolean("rewarded", true).putLong("reward_time", System.currentTimeMillis()).commit();
        assertEquals(View.GONE, TestApp.start().bannerAd.getVisibility());
    }

    @Test
    public void interstitialOnceADayOnAKeyLeavingAResultThenTheMessageOnce() {
        ActivityController<MainActivity> c = TestApp.controller();
        MainActivity a = c.get();
        SharedPreferences prefs = a.getPreferences(Context.MODE_PRIVATE);
        frames();
        // b2 then del leaves no result, so no interstitial is recorded and lastInterstitial stays
        // 0.
        TestApp.press(a, R.id.b2, R.id.del);
        assertEquals(0, prefs.getLong("lastInterstitial", 0));
        // With eq a result is shown before del, so the interstitial runs and its time is stored.
        TestApp.press(a, R.id.b2, R.id.eq, R.id.del);
        assertEquals(System.currentTimeMillis(), prefs.getLong("lastInterstitial", 0), 1000);
        // The message dialog shows on the resume after the first interstitial.
        c.pause().resume();
        click(dialog(a, "tagintermessfrag"), R.id.closeHelp);

        // At 23 hours the next one is held back; after two more hours, 25 in all, it runs again.
        earlier(prefs, "lastInterstitial", 23 * 3600000L);
        long shown = prefs.getLong("lastInterstitial", 0);
        frames();
        TestApp.press(a, R.id.b2, R.id.eq, R.id.del);
        assertEquals(shown, prefs.getLong("lastInterstitial", 0));
        earlier(prefs, "lastInterstitial", 2 * 3600000L);
        frames();
        TestApp.press(a, R.id.b2, R.id.eq, R.id.del);
        assertEquals(System.currentTimeMillis(), prefs.getLong("lastInterstitial", 0), 1000);
        c.pause().resume();
        // The message does not show after the second interstitial.
        assertNull(dialog(a, "tagintermessfrag"));
        // The frame timer that drives these checks stops with the screen.
        c.pause().stop().destroy();
        assertFalse(a.frameTimer.isStarted());
    }

    @Test
    public void rewardVideoHidesTheBannerForAWeek() {
        ActivityController<MainActivity> c = TestApp.controller();
        SettingsActivity s = TestApp.openSettings(c.get());
        // Clicking the reward row here at once sets rewarded and stores the current time.
        rewardRow(s);
        assertTrue(reward(s).getBoolean("rewarded", false));
        assertEquals(System.currentTimeMillis(), reward(s).getLong("reward_time", 0), 1000);
        c.pause().resume();
        assertEquals(View.GONE, c.get().bannerAd.getVisibility());
        // At six days the banner stays hidden; one more day, seven in all, and the frame checks
        // show it again and clear rewarded.
        earlier(reward(s), "reward_time", 6 * DAY);
        frames();
        assertEquals(View.GONE, c.get().bannerAd.getVisibility());
        earlier(reward(s), "reward_time", DAY);
        frames();
        assertEquals(View.VISIBLE, c.get().bannerAd.getVisibility());
        assertFalse(reward(s).getBoolean("rewarded", true));
    }

    @Test
    public void rewardEarnedAndNotLoadedDialogsKeepTheirDontShow() {
        SettingsActivity s = TestApp.openSettings(TestApp.start());
        rewardRow(s);
        // A second click while rewarded shows the earned message, and its dontShow stops it from
        // showing on the next click.
        rewardRow(s);
        DialogFragment earned = dialog(s, "tagratemessfrag");
        assertEquals(s.getString(R.string.reward_earned),
                ((TextView) earned.getDialog().findViewById(R.id.helpText)).getText().toString());
        click(earned, R.id.dontShowHelp, R.id.closeHelp);
        rewardRow(s);
        assertNull(dialog(s, "tagratemessfrag"));

        // At eight days the reward has ended, so the row shows the not loaded message, which keeps
        // its own dontShow.
        earlier(reward(s), "reward_time", 8 * DAY);
        frames();
        rewardRow(s);
        DialogFragment notLoaded = dialog(s, "tagratemessfrag");
        assertEquals(s.getString(R.string.reward_video_not_loaded),
                ((TextView) notLoaded.getDialog().findViewById(R.id.helpText)).getText().toString());
        click(notLoaded, R.id.dontShowHelp, R.id.closeHelp);
        rewardRow(s);
        assertNull(dialog(s, "tagratemessfrag"));
    }

    @Test
    public void eachKeyClicksAtTheSetVolumeAndVibratesForTheSetLength() {
        MainActivity.volume = 15;
        MainActivity.vibrationLength = 40;
        MainActivity a = TestApp.start();
        // The tick sound must be marked loaded before a press plays it.
        ShadowSoundPool pool = shadowOf(KeyFeedback.soundPool);
        pool.notifyResourceLoaded(R.raw.keytick, true);
        TestApp.press(a, R.id.b7);
        List<ShadowSoundPool.Playback> played = pool.getResourcePlaybacks(R.raw.keytick);
        assertEquals(1, played.size());
        // Volume 15 plays at a left volume of 0.75, which is 15/20.
        assertEquals(0.75f, played.get(0).leftVolume, 1e-6);
        // The vibrator is run for the 40 ms set before start.
        assertEquals(40, shadowOf((Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
