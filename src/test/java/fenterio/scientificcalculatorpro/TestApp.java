package fenterio.scientificcalculatorpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the app under Robolectric as Android would and drives it through its views. Frames are
 * paused and time is advanced in steps: the app's frame timer asks for a new frame on every frame,
 * which unpaused Robolectric runs back to back without the clock moving.
 */
class TestApp {
    static ActivityController<MainActivity> controller() {
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static MainActivity start() {
        return controller().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void press(MainActivity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            idle();
        }
    }

    static void longPress(MainActivity activity, int id) {
        activity.findViewById(id).performLongClick();
        idle();
    }

    /** Clicks a view whose handler recreates MainActivity, and returns the new activity. */
    static MainActivity clickRecreating(ActivityController<MainActivity> controller, View view) {
        view.performClick();
        return recreated(controller);
    }

    /** Lets the recreate that the activity asked for run, and returns the new activity. */
    static <T extends Activity> T recreated(ActivityController<T> controller) {
        try {
            idle();
        } catch (NullPointerException e) {
            // Robolectric's recreate asks for window focus before the new window has had a frame.
            if (!e.getStackTrace()[1].getMethodName().equals("windowFocusChanged")) throw e;
        }
        idle();
        return controller.get();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest notice (the app's toasts carry their text in R.id.text). */
    static String notice() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    static DialogFragment dialog(FragmentActivity activity, String tag) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    /** Presses the settings key and starts the settings screen with the intent it sent. */
    static SettingsActivity openSettings(MainActivity main) {
        press(main, R.id.settings);
        ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, sent.requestCode);
        assertEquals(SettingsActivity.class.getName(), sent.intent.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, sent.intent).setup().get();
        idle();
        return settings;
    }
}
