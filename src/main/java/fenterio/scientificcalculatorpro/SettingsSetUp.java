package fenterio.scientificcalculatorpro;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.calc.TextSizeUtils;

public class SettingsSetUp implements ViewTreeObserver.OnGlobalLayoutListener
{
    //Instance of Setting's activity
    SettingsActivity activity;

    //Non-default constructor to set the instance
    public SettingsSetUp(SettingsActivity a)
    {
        activity = a;
    }

    @Override //Sizes of views are only known once layout has run
    public void onGlobalLayout()
    {
        // The listener is removed first so the requestLayout at the end does not run this set-up
        // again. If the width is still zero at this point, every size comes out zero and is never
        // recomputed.
        activity.findViewById(R.id.settingstoplevel).getViewTreeObserver().removeOnGlobalLayoutListener(this); // Run the set up only once

        // Load fonts
        Typeface type1 = Typeface.createFromAsset(activity.getAssets(), "Roboto-Regular.ttf");

        // Set custom font of the consent text if it is shown
        TextView remFull1 = activity.findViewById(R.id.consentChange);

        if(remFull1.getVisibility()==View.VISIBLE)
            remFull1.setTypeface(type1);

        // Set custom font for privacy policy link
        ((TextView) activity.findViewById(R.id.privacyPolicyShow)).setTypeface(type1);

        // Set the same heights for both link layouts, a quarter of the width
        LinearLayout speciallyHeight = activity.findViewById(R.id.link);
        int width = speciallyHeight.getWidth();

        Paint textPaint = new Paint(); // Use to get the size of desired strings

        ViewGroup.LayoutParams newHeight = speciallyHeight.getLayoutParams();
        // Integer division: a width of 803 px gives a height of 200 px. link2 receives the same
        // value.
        int height = newHeight.height = width/4;
        speciallyHeight.setLayoutParams(newHeight);

        speciallyHeight = activity.findViewById(R.id.link2);
        newHeight = speciallyHeight.getLayoutParams();
        newHeight.height = height;
        speciallyHeight.setLayoutParams(newHeight);

        // Fit the link texts into their width and a height derived from the layout width
        TextView txt = activity.findViewById(R.id.linktext);
        // Measuring uses a copy of the view's paint, so font and style match without touching the
        // view's own paint.
        textPaint.set(txt.getPaint());
        String text = txt.getText().toString();
        // The width limit is 98% of the text view, so 500 px gives 490 px. The height limit for an
        // 800 px layout is about 48.5 px.
        float textSize = .98f*txt.getWidth();
        float maxHeight = width/16.5f;
        // The fitted size is in pixels; dividing by scaledDensity gives sp, the unit
        // setTextSize(float) takes.
        float textSize1 = TextSizeUtils.fitTextSize(text, textPaint, textSize, maxHeight)/ MainActivity.measureScale;

        //Both link texts use the smaller of their fitted sizes
        TextView txt3 = activity.findViewById(R.id.linktext3);
        textPaint.set(txt3.getPaint());
        float textSize2 = Math.min(TextSizeUtils.fitTextSize(txt3.getText().toString(), textPaint, .98f*txt3.getWidth(), maxHeight)
                / MainActivity.measureScale, textSize1);
        txt3.setTextSize(textSize2);

        //Subtexts are smaller than their link texts
        TextView txt4 = activity.findViewById(R.id.linktext4);
        // A 20 sp link text gives a 16 sp subtext.
        float subTextSize = 0.80f*textSize2;
        txt4.setTextSize(subTextSize);

        ((TextView) activity.findViewById(R.id.linktext)).setTextSize(textSize2);
        ((TextView) activity.findViewById(R.id.linktext2)).setTextSize(subTextSize);
        // This applies the new heights and text sizes.
        activity.findViewById(R.id.settingstoplevel).requestLayout();
    }
}
