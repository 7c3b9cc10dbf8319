/*
 * Smoke test that starts MainActivity under Robolectric through TestApp, presses 2, +, 3 and = by
 * view id, and expects the answer box to read 5.
 */
package fenterio.scientificcalculatorpro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startsAndAddsTwoAndThree() {
        MainActivity activity = TestApp.start();
        TestApp.press(activity, R.id.b2, R.id.add, R.id.b3, R.id.eq);
        assertEquals("5", TestApp.text(activity, R.id.answerbox));
    }
}
