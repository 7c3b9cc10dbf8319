package fenterio.scientificcalculatorpro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * The host's part: starts the app as Android would (the manifest's application, then MainActivity),
 * presses the keys named by view id in -Dkeys, prints the equation and answer boxes and writes the
 * screen to target/screen.png. Surefire's default run skips it; README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    @Test
    public void run() throws Exception {
        MainActivity activity = TestApp.start();
        String keys = System.getProperty("keys", "");
        for (String key : keys.split(",")) {
            if (key.isEmpty()) continue;
            int id = activity.getResources().getIdentifier(key, "id", activity.getPackageName());
            TestApp.press(activity, id);
        }
        System.out.println("equation: " + TestApp.text(activity, R.id.equationbox));
        System.out.println("answer:   " + TestApp.text(activity, R.id.answerbox));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
