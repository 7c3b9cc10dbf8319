package fenterio.scientificcalculatorpro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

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
}
