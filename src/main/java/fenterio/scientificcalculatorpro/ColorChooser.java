/*
 * Two-dimensional HSV picker view. One channel is held fixed, chosen by constantChannel (0 for
 * hue, 1 for saturation, 2 for value), and the other two are painted into a 100 by 100 bitmap, one
 * along x and one along an inverted y, stretched over the inner 90 percent of the view. Down and
 * move touches set the two free channels from the touch position. Every setter clamps its value
 * and notifies the listener with the packed colour. A setter rebuilds the bitmap only when it
 * changes the held channel, because that is the only value the bitmap depends on.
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

public class ColorChooser extends View {
    Rect pickerRect=new Rect();
    int viewWidth;
    int viewHeight;
    float hue=0f;
    float saturation=1f;
    float value=1f;
    /**
     * setChooserType accepts 0 or 1, but the gradient and touch code acts only for 0.
     */
    int chooserType=0;
    Bitmap gradientBitmap;
    final int size=100;
    Paint circlePaint;
    ColorChooserListener listener;
    /**
     * With 0 the axes are x for saturation and y for value, with 1 x for hue and y for value, and
     * with 2 x for hue and y for saturation.
     */
    int constantChannel=0;
    // Steps span the full range across the size-1 pixel intervals.
    float hueStep=360f/(float)(size-1);
    /**
     * For example, hueStep is 360/99, about 3.64, so column 99 reaches exactly 360.
     */
    float saturationStep=1f/(float)(size-1);
    float valueStep=1f/(float)(size-1);
    boolean hasListener=false;
    /**
     * Starts true so that the first onDraw builds the bitmap. updateGradient clears it.
     */
    boolean gradientDirty=true;

    public ColorChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        gradientBitmap= Bitmap.createBitmap(size,size,Bitmap.Config.ARGB_8888);
        circlePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.BLACK);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(2.5f* MainActivity.displayDensity);
    }

    public void notifyListener(){
        if (hasListener)
            listener.onColorChanged(Color.HSVToColor(new float[] {hue,saturation,value}));
    }

    void updateGradient(){
        gradientDirty=false;
        if (chooserType==0) {
            // Rows are flipped so that y=0 gets the full 99 steps. The top row is therefore
            // saturation 1 and the bottom row 0.
            if (constantChannel == 2) {
                for (int x = 0; x < size; x++) {
                    for (int y = 0; y < size; y++) {
                        gradientBitmap.setPixel(x, y, Color.HSVToColor(new float[]{hueStep * (float) x, saturationStep * (float) (size - 1 - y), value}));
                    }
                }
            }
            if (constantChannel == 0) {
                for (int x = 0; x < size; x++) {
                    for (int y = 0; y < size; y++) {
                        gradientBitmap.setPixel(x, y, Color.HSVToColor(new float[]{hue, saturationStep * (float) x, valueStep * (float) (size - 1 - y)}));
                    }
                }
            }
            if (constantChannel == 1) {
                for (int x = 0; x < size; x++) {
                    for (int y = 0; y < size; y++) {
                        gradientBitmap.setPixel(x, y, Color.HSVToColor(new float[]{hueStep * (float) x, saturation, valueStep * (float) (size - 1 - y)}));
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (gradientDirty)
            updateGradient();
        canvas.drawBitmap(gradientBitmap,null,pickerRect,null);
        // The marker is black over pale, bright areas (saturation below 0.5 and value above 0.5)
        // and white everywhere else.
        if (saturation<0.5&&value>0.5)
            circlePaint.setColor(Color.BLACK);
        else
            circlePaint.setColor(Color.WHITE);
        if (constantChannel==0) {
            // For example, in a 1000 by 1000 view the rectangle spans 50 to 950. Saturation 0.5
            // and value 0.75 put the circle at (500, 275).
            float satDiff = saturation * (float) pickerRect.width();
            float valDiff = (1f - value) * (float) (pickerRect.height());
            canvas.drawCircle(viewWidth * 0.05f + satDiff, viewHeight * 0.05f + valDiff, 4f * MainActivity.displayDensity, circlePaint);
        }
        if (constantChannel==1){
            float hueDiff=(hue/360f)*(float)pickerRect.width();
            float valDiff=(1f-value)*(float)(pickerRect.height());
            canvas.drawCircle(viewWidth*0.05f+hueDiff,viewHeight*0.05f+valDiff,4f*MainActivity.displayDensity,circlePaint);
        }
        if (constantChannel==2){
            float hueDiff=(hue/360f)*(float)pickerRect.width();
            float satDiff=(1f-saturation)*(float)(pickerRect.height());
            canvas.drawCircle(viewWidth*0.05f+hueDiff,viewHeight*0.05f+satDiff,4f*MainActivity.displayDensity,circlePaint);
        }
    }

    @Override
    protected void onSizeChanged(int xnew, int ynew, int xold, int yold) {
        super.onSizeChanged(xnew, ynew, xold, yold);
        // A 5 percent margin on each side. Touch and marker coordinates are offset by
        // viewWidth*0.05 and viewHeight*0.05 to match.
        pickerRect.set((int)(0.05*xnew), (int)(0.05*ynew),
                (int)(0.95*xnew), (int)(0.95*ynew));
        viewWidth=xnew;
        viewHeight=ynew;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_DOWN||
                event.getAction()==MotionEvent.ACTION_MOVE){
            float dragx=event.getX(), dragy=event.getY();
            float widthDelta=dragx-viewWidth*0.05f;
            float heightDelta=dragy-viewHeight*0.05f;
            float widthPercent=widthDelta/(float)pickerRect.width();
            // Touches in the margins give fractions outside 0 to 1, which the setters then clamp.
            float heightPercent=heightDelta/(float)pickerRect.height();
            if (chooserType==0){
                if (constantChannel==0){
                    setSaturation(widthPercent*1f);
                    setValue((1f-heightPercent)*1f);
                }
                if (constantChannel==1){
                    setHue(widthPercent*360f);
                    setValue((1f-heightPercent)*1f);
                }
                if (constantChannel==2){
                    setHue(widthPercent*360f);
                    setSaturation((1f-heightPercent)*1f);
                }
            }
            // Each setter above has already notified the listener, so one touch event produces
            // three callbacks, and the last one carries both updated channels.
            notifyListener();
        }
        performClick();
        return true;
    }

    public void setChooserType(int type){
        if (type<0||type>1)
            return;
        chooserType=type;
    }

    /**
     * Rebuilds the bitmap whichever channel is held, since every channel may have changed.
     */
    public void setColor(int color){
        float[] hsv=new float[3];
        Color.colorToHSV(color,hsv);
        hue=hsv[0];
        saturation=hsv[1];
        value=hsv[2];
        updateGradient();
        invalidate();
        notifyListener();
    }

    public void setConstantHSV(int channel){
        // Out-of-range channels are ignored and the previous one is kept.
        if (channel<0||channel>2)
            return;
        constantChannel=channel;
    }

    public void setHue(float hue){
        // Clamps to the range 0 to 360 degrees.
        this.hue=hue<0f?0f:hue;
        this.hue=this.hue>360f?360f:this.hue;
        // Only when hue is the held channel does the bitmap need repainting.
        if (constantChannel==0)
            updateGradient();
        invalidate();
        notifyListener();
    }

    public void setOnColorChooserListener(ColorChooserListener listener){
        this.listener=listener;
        hasListener=true;
    }

    public void setSaturation(float saturation){
        this.saturation=saturation<0f?0f:saturation;
        this.saturation=this.saturation>1f?1f:this.saturation;
        if (constantChannel==1)
            updateGradient();
        invalidate();
        notifyListener();
    }

    public void setValue(float value){
        this.value=value<0f?0f:value;
        this.value=this.value>1f?1f:this.value;
        if (constantChannel==2)
            updateGradient();
        notifyListener();
    }

    public interface ColorChooserListener{
        void onColorChanged(int color);
    }
}
