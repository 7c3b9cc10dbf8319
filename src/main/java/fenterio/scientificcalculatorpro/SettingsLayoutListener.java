/*
 * Sizes the settings screen once its first layout pass is done. It sets fonts on the consent and
 * privacy texts, makes both link rows a quarter of the first row's width in height, and gives the
 * link texts matching sizes. The listener removes itself first, so this runs once, and it asks for
 * a new layout at the end so the changed heights and sizes take effect.
 */
package fenterio.scientificcalculatorpro;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.calc.TextSizeUtils;

public class SettingsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    SettingsActivity activity;

    public SettingsLayoutListener(SettingsActivity a)
    {
        activity = a;
    }

    @Override
    public void onGlobalLayout() {
        activity.findViewById(R.id.settingstoplevel).getViewTreeObserver().removeOnGlobalLayoutListener(this);

        Typeface typeface = Typeface.createFromAsset(activity.getAssets(),"Roboto-Regular.ttf");

        TextView textView = activity.findViewById(R.id.consentChange);
        // The consent text gets the font only while it is visible; the privacy text always gets
        // it.
        if (textView.getVisibility() == View.VISIBLE)
        {
            textView.setTypeface(typeface);
        }
        textView = activity.findViewById(R.id.privacyPolicyShow);
        textView.setTypeface(typeface);

        LinearLayout view = activity.findViewById(R.id.link);
        final int width = view.getWidth();
        Paint paint = new Paint();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The row height is a quarter of its width; a row 660 px wide becomes 165 px high, and
        // link2 is given the same height.
        params.height = width/4;
        int height = params.height;
        view.setLayoutParams(params);

        view = activity.findViewById(R.id.link2);
        params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);

        TextView totalbox = activity.findViewById(R.id.linktext);
        paint.set(totalbox.getPaint());
        String string = totalbox.getText().toString();
        // Both main link texts are fitted to 98% of their own width and to width/16.5 in height,
        // which is 40 px for a 660 px row. The row width is the one read before the height change.
        float buttonTextSize = TextSizeUtils.fitTextSize(string,paint,0.98f*totalbox.getWidth(),(float)width/16.5f);
        buttonTextSize /= MainActivity.measureScale;

        totalbox = activity.findViewById(R.id.linktext3);
        paint.set(totalbox.getPaint());
        string = totalbox.getText().toString();
        float buttonTextSize3 = TextSizeUtils.fitTextSize(string,paint,0.98f*totalbox.getWidth(),(float)width/16.5f);
        buttonTextSize3 /= MainActivity.measureScale;
        // The smaller of the two fitted sizes is used for both main texts, and the secondary texts
        // get 0.8 of it, so the two rows match.
        buttonTextSize3 = Math.min(buttonTextSize3,buttonTextSize);
        totalbox.setTextSize(buttonTextSize3);

        totalbox = activity.findViewById(R.id.linktext4);
        totalbox.setTextSize(0.8f*buttonTextSize3);

        totalbox = activity.findViewById(R.id.linktext);
        totalbox.setTextSize(buttonTextSize3);
        totalbox = activity.findViewById(R.id.linktext2);
        totalbox.setTextSize(0.8f* buttonTextSize3);

        // Asks for a new layout so the changed row heights and text sizes are measured again.
        activity.findViewById(R.id.settingstoplevel).requestLayout();
    }

}
