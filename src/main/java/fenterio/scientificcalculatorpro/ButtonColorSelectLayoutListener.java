/*
 * Sizes and styles the calculator key grid on the button-colour selection screen once the layout
 * has been measured, then applies the saved button colours. The first global-layout callback
 * removes the listener, so the work runs once. It then computes one text size for the main keys
 * and another for the navigation keys from the measured size of a sample button. Between the two,
 * styleButton reads the shared typeface and buttonTextSize fields, so each size must be set before
 * its buttons are styled. Colours from the "newButtonColors" preferences are applied after all
 * sizing is done.
 */
package fenterio.scientificcalculatorpro;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import app.calc.TextSizeUtils;

public class ButtonColorSelectLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    ButtonColorSelectActivity activity;
    /**
     * Shared with styleButton: it holds the Roboto-Medium face loaded in onGlobalLayout, and it
     * stays null until that callback has run.
     */
    Typeface typeface;
    /**
     * The size the next styleButton call applies. It is reassigned between the two key groups, so
     * each group gets the size in force when it is styled.
     */
    float buttonTextSize;

    public ButtonColorSelectLayoutListener(ButtonColorSelectActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        View view = activity.findViewById(R.id.toplevel);
        // Global layout fires again after every layout pass, including the passes caused by the
        // text-size changes below. Removing the listener first keeps this sizing from running more
        // than once.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        Paint paint = new Paint();
        typeface = Typeface.createFromAsset(activity.getAssets(),"Roboto-Medium.ttf");

        final float measureScale = MainActivity.measureScale;
        Button button = activity.findViewById(R.id.drg);
        // The typeface is set before the paint is copied, so the measurements below use the same
        // font the keys will show.
        button.setTypeface(typeface);
        paint.set(button.getPaint());
        // The text budget is the inner height or width after padding. For example, a button 100 px
        // high with 10 px padding above and below gives (100-10-10)*0.7 = 56 px; at 200 px wide
        // with 10 px side padding it gives 180*0.9 = 162 px.
        float desiredHeight = (button.getHeight()-button.getPaddingTop()-button.getPaddingBottom()) * 0.7f;
        float desiredWidth = (button.getWidth()-button.getPaddingLeft()-button.getPaddingRight()) *0.9f;
        float maxByHeight = TextSizeUtils.maxTextSizeForHeight("DR)",paint,desiredHeight);
        buttonTextSize = TextSizeUtils.maxTextSizeForWidth("DRG",paint,desiredWidth);
        // The smaller of the height-limited and width-limited sizes wins, so the sample text fits
        // both ways.
        if (buttonTextSize > maxByHeight)
            buttonTextSize = maxByHeight;
        // The measured size is in pixels, while setTextSize(float) takes scaled-pixel units, so it
        // is divided by MainActivity.measureScale first.
        buttonTextSize /= measureScale;
        styleButton(activity.findViewById(R.id.drg),this.activity);

        styleButton(activity.findViewById(R.id.ac),activity);
        styleButton(activity.findViewById(R.id.add), activity);
        styleButton(activity.findViewById(R.id.b0),activity);
        styleButton(activity.findViewById(R.id.b1),activity);
        styleButton(activity.findViewById(R.id.b2),activity);
        styleButton(activity.findViewById(R.id.b3),activity);
        styleButton(activity.findViewById(R.id.b4),activity);
        styleButton(activity.findViewById(R.id.b5),activity);
        styleButton(activity.findViewById(R.id.b6),activity);
        styleButton(activity.findViewById(R.id.b7),activity);
        styleButton(activity.findViewById(R.id.b8),activity);
        styleButton(activity.findViewById(R.id.b0),activity);
        styleButton(activity.findViewById(R.id.b9),activity);
        styleButton(activity.findViewById(R.id.bc),activity);
        styleButton(activity.findViewById(R.id.bo),activity);
        styleButton(activity.findViewById(R.id.del),activity);
        styleButton(activity.findViewById(R.id.div),activity);
        styleButton(activity.findViewById(R.id.dot),activity);
        styleButton(activity.findViewById(R.id.eq),activity);
        styleButton(activity.findViewById(R.id.minus),activity);
        styleButton(activity.findViewById(R.id.mult),activity);
        styleButton(activity.findViewById(R.id.pi),activity);
        styleButton(activity.findViewById(R.id.pow),activity);
        styleButton(activity.findViewById(R.id.root),activity);
        styleButton(activity.findViewById(R.id.E),activity);
        styleButton(activity.findViewById(R.id.sin),activity);
        styleButton(activity.findViewById(R.id.cos),activity);
        styleButton(activity.findViewById(R.id.inv),activity);
        styleButton(activity.findViewById(R.id.tan),activity);
        styleButton(activity.findViewById(R.id.hyp),activity);
        styleButton(activity.findViewById(R.id.sqr),activity);
        styleButton(activity.findViewById(R.id.ans),activity);
        styleButton(activity.findViewById(R.id.fact),activity);
        styleButton(activity.findViewById(R.id.log),activity);
        styleButton(activity.findViewById(R.id.ln),activity);
        styleButton(activity.findViewById(R.id.abs),activity);
        styleButton(activity.findViewById(R.id.fract),activity);
        styleButton(activity.findViewById(R.id.dms),activity);
        styleButton(activity.findViewById(R.id.semicolon),activity);

        // The navigation keys are sized separately from cursorright, with a larger 0.8 height
        // share and single-character samples, because they show short labels.
        button = activity.findViewById(R.id.cursorright);
        button.setTypeface(typeface);
        paint.set(button.getPaint());
        desiredHeight = (button.getHeight()-button.getPaddingTop()-button.getPaddingBottom()) * 0.8f;
        desiredWidth = (button.getWidth()-button.getPaddingLeft()-button.getPaddingRight()) *0.9f;
        maxByHeight = TextSizeUtils.maxTextSizeForHeight("(",paint,desiredHeight);
        buttonTextSize = TextSizeUtils.maxTextSizeForWidth("P",paint,desiredWidth);
        if (buttonTextSize > maxByHeight)
            buttonTextSize = maxByHeight;
        buttonTextSize /= measureScale;
        styleButton(activity.findViewById(R.id.settings),activity);
        styleButton(activity.findViewById(R.id.extrafunc),activity);
        styleButton(activity.findViewById(R.id.cursorright),activity);
        styleButton(activity.findViewById(R.id.nextequation),activity);
        styleButton(activity.findViewById(R.id.lastequation),activity);
        styleButton(activity.findViewById(R.id.cursorleft),activity);
        styleButton(activity.findViewById(R.id.mode),activity);

        // Colours are applied last, after every key has its size and listener.
        ButtonColorStyles.styleAllButtons(activity, activity.getSharedPreferences("newButtonColors", Context.MODE_PRIVATE));
    }

    /**
     * Applies the current typeface and buttonTextSize fields, so it must be called after they are
     * set. Taps are sent to the activity's clickListener, so pressing a key goes to the
     * colour-selection handling, not to calculation.
     */
    public void styleButton(Button button,ButtonColorSelectActivity returnActivity)
    {
        button.setTypeface(typeface);
        button.setTextSize(buttonTextSize);
        button.setOnClickListener(returnActivity.clickListener);
    }
}
