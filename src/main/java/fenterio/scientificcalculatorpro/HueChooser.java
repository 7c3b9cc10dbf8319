/*
 * Draws a horizontal rainbow bar across the middle 90% of the view's width, with a black marker at
 * the current hue. Taps and drags on it become a hue from 0 to 360. onSizeChanged sets the bar
 * bounds and the width that both drawing and touch mapping depend on. Touches pass through setHue,
 * which clamps the value and redraws, and then notify the listener if one was set.
 */
package fenterio.scientificcalculatorpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HueChooser extends View {
    float viewWidth;
    OnHueChosenListener listener;
    float hue = 180;
    int hueSteps = 360;
    /**
     * Integer division: with 360 steps this is exactly 1 degree per bitmap column.
     */
    float hueStep = 360 / hueSteps;
    Rect bounds = new Rect();
    boolean hasListener = false;
    /**
     * One column per hue step and 10 pixels tall, at full saturation and value. onDraw stretches
     * it to fill bounds.
     */
    Bitmap hueBitmap = Bitmap.createBitmap(hueSteps, 10, Bitmap.Config.ARGB_8888);
    Paint huePaint;

    public HueChooser(Context context, AttributeSet attrs){
        super(context, attrs);
        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        huePaint.setColor(Color.BLACK);
        // Two density-independent units wide, using the density that the application class stores
        // at startup.
        huePaint.setStrokeWidth(MainActivity.displayDensity * 2);
        fillHueBitmap();
    }

    void fillHueBitmap() {
        for (int x = 0; x < hueSteps; x++) {
            for (int y = 0; y < 10; y++) {
                float[] hsvColor = {x * hueStep, 1, 1};
                hueBitmap.setPixel(x, y, Color.HSVToColor(hsvColor));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(hueBitmap, null, bounds, null);

        // Marker line at the chosen hue, offset by the 5% left margin
        canvas.drawLine(hue / 360 * bounds.width() + (viewWidth * 0.05f), 0, (hue / 360 * bounds.width()) + (viewWidth * 0.05f), bounds.height(), huePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The bar spans 5% to 95% of the width and the full height. For w=1000 that is x from 50
        // to 950, a width of 900.
        bounds.set((int) (w * 0.05), 0, (int) (w * 0.95), h);
        viewWidth = w;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Maps x back to a hue. With w=1000, a touch at x=500 gives (500-50)/900*360 = 180.
            // Touches in the margins give values outside 0..360, which setHue clamps.
            setHue(((event.getX() - (viewWidth * 0.05f)) / bounds.width()) * 360);

            if (hasListener) {
                listener.onHueChosen(hue);
            }
        }
        // Returning true for every event, including ACTION_DOWN, lets the view receive the MOVE
        // events of a drag.
        performClick();
        return true;
    }

    /**
     * Clamps to 0..360, stores the value and requests a redraw. It does not notify the listener.
     */
    public void setHue(float hue) {
        if (hue < 0) {
            hue = 0;
        }
        if (hue > 360) {
            hue = 360;
        }
        this.hue = hue;
        invalidate();
    }

    /**
     * hasListener records that a listener was set, and onTouchEvent checks it before calling.
     */
    public void setOnHueChooseListener(OnHueChosenListener listener) {
        this.listener = listener;
        hasListener = true;
    }

    public interface OnHueChosenListener {
        void onHueChosen(float hue);
    }
}
