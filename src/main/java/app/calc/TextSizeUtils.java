package app.calc;

import android.graphics.Paint;
import android.graphics.Rect;

public abstract class TextSizeUtils {
    /**
     * Returns the largest whole size whose text height stays below the limit, assuming height
     * grows with size. If the limit is first met at size 37, the sizes tried are 1, 1001, 101, 11,
     * 21, 31, 41 and then 32 to 37, and 36 is returned. Text with no height, such as an empty
     * one, fits at any size, so the limit itself is returned.
     */
    public static float maxTextSizeForHeight(String text, Paint textPaint, float heightLimit){
        if(text.trim().isEmpty()){
            return heightLimit;
        }
        Rect bounds = new Rect();
        int bigStep = 1000;
        int textSize = 1;
        // Grow the size in steps of 1000, 100, 10 and 1, stepping back each time the limit is reached.
        while(true){
            textPaint.setTextSize(textSize);
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            if(bounds.height() >= heightLimit){
                if(bigStep == 1){
                    return textSize-1;
                }
                textSize -= bigStep;
                bigStep /= 10;
            }
            textSize += bigStep;
        }
    }

    /**
     * Taking the smaller size makes the text fit both the width and the height.
     */
    public static float fitTextSize(String text, Paint textPaint, float widthLimit, float heightLimit){
        float f = maxTextSizeForHeight(text, textPaint, heightLimit);
        float m = maxTextSizeForWidth(text, textPaint, widthLimit);
        return (f < m) ? f : m;
    }

    /**
     * Same step search as maxTextSizeForHeight, using measured width in place of bounds height.
     */
    public static float maxTextSizeForWidth(String text, Paint textPaint, float targetWidth){
        if(text.isEmpty()){
            return targetWidth;
        }
        int textSize;
        int bigStep = 1000;
        textSize = 1;
        while(true){
            textPaint.setTextSize(textSize);
            if(textPaint.measureText(text) >= targetWidth){
                if(bigStep == 1){
                    return(textSize-1);
                }
                textSize -= bigStep;
                bigStep /= 10;
            }
            textSize += bigStep;
        }
    }

}
