/*
 * Horizontal slider view for a depth fraction from 0 to 1. It draws a 100-pixel grey ramp, from
 * black towards white, stretched over the middle 90 percent of its width, with a red vertical
 * marker at the current depth. Down and move touches are mapped from x position into that span,
 * clamped by setDepth and reported to the listener if one has been set.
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

public class ButtonDepthChooser extends View {
    float depth=0.5f;
    int steps=100;
    /**
     * 1/100, so column x of the ramp has brightness x*0.01 and the last column reaches 0.99.
     */
    float stepSize=1f/(float)steps;
    Bitmap gradientBitmap;
    Paint markerPaint;
    float viewWidth;
    Rect previewRect=new Rect();
    /**
     * Guards the callback so that touches before setButtonDepthListener don't call a null
     * listener.
     */
    boolean hasListener=false;
    DepthChangeListener listener;

    public ButtonDepthChooser(Context context, AttributeSet attrs) {
        super(context, attrs);
        gradientBitmap= Bitmap.createBitmap(steps,10,Bitmap.Config.ARGB_8888);
        markerPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        markerPaint.setColor(Color.RED);
        markerPaint.setStrokeWidth(2f*MainActivity.displayDensity);
        buildGradient();
    }

    void buildGradient(){
        for (int x=0;x<steps;x++){
            for (int y=0;y<10;y++){
                gradientBitmap.setPixel(x,y, Color.HSVToColor(new float[] {0f,0f,stepSize*(float)x}));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(gradientBitmap,null,previewRect,null);
        // For example, a 1000-pixel-wide view has a preview rectangle from 50 to 950, 900 wide, so
        // depth 0.5 puts the marker at 50+450 = 500.
        float depthDiff=depth/1f*(float)previewRect.width();
        canvas.drawLine(viewWidth*0.05f+depthDiff,0,viewWidth*0.05f+depthDiff,previewRect.height(),markerPaint);
    }

    @Override
    protected void onSizeChanged(int xnew, int ynew, int xold, int yold) {
        super.onSizeChanged(xnew, ynew, xold, yold);
        previewRect.set((int)(0.05*xnew), 0,
                (int)(0.95*xnew), ynew);
        viewWidth=xnew;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_DOWN||
                event.getAction()==MotionEvent.ACTION_MOVE){
            // Inverse of the marker mapping. A touch at x=275 gives (275-50)/900 = 0.25, and
            // touches in the margins fall outside 0 to 1 until setDepth clamps them.
            float depthDiff=event.getX()-viewWidth*0.05f;
            float depthPercent=depthDiff/(float)previewRect.width();
            setDepth(1f*depthPercent);
            if (hasListener)
                listener.onDepthChanged(depth);
        }
        performClick();
        return true;
    }

    public void setButtonDepthListener(DepthChangeListener listener){
        this.listener=listener;
        hasListener=true;
    }

    public void setDepth(float depth){
        // Clamps to the range 0 to 1 and redraws.
        this.depth=depth<0f?0f:depth;
        this.depth=this.depth>1f?1f:this.depth;
        invalidate();
    }

    public interface DepthChangeListener{
        void onDepthChanged(float depth);
    }
}
