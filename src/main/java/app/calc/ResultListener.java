/*
 * Callback that passes a result text together with its duration, milliseconds, text size, gravity
 * and x and y offsets.
 */
package app.calc;

public interface ResultListener {
    void onResult(int duration, long milliseconds, String text, float textSize, int gravity, int xOffset, int yOffset);
}
