/*
 * Lays out the main calculator screen after its first measurement pass: it sets fonts and text
 * sizes from measured view sizes, relabels and rewires keys for the current calculation mode,
 * applies saved colours, and places toasts. The first callback removes the listener, so all of
 * this runs once. Order matters because styleButton reads the shared typeface and buttonTextSize
 * fields. The mode labels are sized while the face is Roboto-Regular, and the keys are styled
 * after it becomes Roboto-Medium. The main-key size is also saved in MainActivity.maxTextSize,
 * which later caps sizes set in logic mode. The label updates and fitAnswerText run last, after
 * every size is in place.
 */
package fenterio.scientificcalculatorpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import app.calc.TextSizeUtils;

public class MainLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    MainActivity activity;
    float buttonTextSize;
    Typeface typeface;
    /**
     * Assigned only at the colour-styling step near the end of onGlobalLayout, and null before
     * then.
     */
    SharedPreferences colorPrefs;

    public MainLayoutListener(MainActivity a)
    {
        activity = a;
    }

    /**
     * Uses whatever typeface and buttonTextSize are current, and attaches the activity's
     * long-click handler to each key.
     */
    public void styleButton(Button button)
    {
        button.setTypeface(typeface);
        button.setTextSize(buttonTextSize);
        button.setOnLongClickListener(activity.buttonLongClickListener);
    }

    @Override
    public void onGlobalLayout() {
        View view = activity.findViewById(R.id.toplevel);
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // Screen colours are applied before any sizing, as the first step after the listener is
        // removed.
        activity.applyScreenColours();

        typeface = Typeface.createFromAsset(activity.getAssets(),"Roboto-Regular.ttf");
        activity.equationBox.setTypeface(typeface);
        activity.answerBox.setTypeface(typeface);

        final float measureScale = MainActivity.measureScale;

        Paint paint = new Paint();
        TextView textView = activity.findViewById(R.id.complex);
        textView.setTypeface(typeface);
        paint.set(textView.getPaint());
        // The size is fitted to 90% of the label's width and 70% of its height. Its own text sets
        // the size, and the same size is reused for the real and logic labels, so all three mode
        // labels match.
        buttonTextSize = TextSizeUtils.fitTextSize(textView.getText().toString(),paint,
                0.9f * textView.getWidth(), 0.7f * textView.getHeight());
        buttonTextSize /= measureScale;
        textView.setTextSize(buttonTextSize);

        textView = activity.findViewById(R.id.real);
        textView.setTypeface(typeface);
        textView.setTextSize(buttonTextSize);

        textView = activity.findViewById(R.id.logic);
        textView.setTypeface(typeface);
        textView.setTextSize(buttonTextSize);

        // The face changes here, so every key styled after this point gets Medium, while the mode
        // labels above keep Regular.
        typeface = Typeface.createFromAsset(activity.getAssets(),"Roboto-Medium.ttf");

        MainActivity.dialogKeyHeight = activity.findViewById(R.id.bigbuttonrow).getHeight();

        Button button = activity.findViewById(R.id.drg);
        Paint hpaint = new Paint();
        hpaint.set(button.getPaint());
        // Main keys are sized from the drg button's inner area: 0.7 of the height and 0.9 of the
        // width. The smaller of the height-fitted and width-fitted sizes wins, then it is divided
        // by measureScale to get setTextSize units.
        float desiredHeight = (button.getHeight()-button.getPaddingTop()-button.getPaddingBottom()) * 0.7f;
        float desiredWidth = (button.getWidth()-button.getPaddingLeft()-button.getPaddingRight()) *0.9f;
        float maxByHeight = TextSizeUtils.maxTextSizeForHeight("DR)",hpaint,desiredHeight);
        buttonTextSize = TextSizeUtils.maxTextSizeForWidth("DRG",hpaint,desiredWidth);
        if (buttonTextSize > maxByHeight)
            buttonTextSize = maxByHeight;
        buttonTextSize /= measureScale;
        // Saved as the upper limit for the smaller logic-mode labels set further down.
        MainActivity.maxTextSize = buttonTextSize;
        styleButton(button);


        // initial text sizes
        activity.equationBox.setTextSize(activity.equationBox.getHeight()/measureScale * 0.75f);
        // The answer box is also sized from the equation box's height, at 75% of it, and the same
        // value is kept as baseTextSize.
        activity.answerBox.setTextSize(activity.equationBox.getHeight()/measureScale * 0.75f);
        activity.baseTextSize = activity.equationBox.getHeight()/measureScale * 0.75f;


        styleButton(activity.findViewById(R.id.ac));
        styleButton(activity.findViewById(R.id.add));
        styleButton(activity.findViewById(R.id.b0));
        styleButton(activity.findViewById(R.id.b1));
        styleButton(activity.findViewById(R.id.b2));
        styleButton(activity.findViewById(R.id.b3));
        styleButton(activity.findViewById(R.id.b4));
        styleButton(activity.findViewById(R.id.b5));
        styleButton(activity.findViewById(R.id.b6));
        styleButton(activity.findViewById(R.id.b7));
        styleButton(activity.findViewById(R.id.b8));
        styleButton(activity.findViewById(R.id.b0));
        styleButton(activity.findViewById(R.id.b9));
        styleButton(activity.findViewById(R.id.bc));
        styleButton(activity.findViewById(R.id.bo));
        styleButton(activity.findViewById(R.id.del));
        styleButton(activity.findViewById(R.id.div));
        styleButton(activity.findViewById(R.id.dot));
        styleButton(activity.findViewById(R.id.eq));
        styleButton(activity.findViewById(R.id.minus));
        styleButton(activity.findViewById(R.id.mult));
        styleButton(activity.findViewById(R.id.pi));
        styleButton(activity.findViewById(R.id.pow));
        styleButton(activity.findViewById(R.id.root));
        styleButton(activity.findViewById(R.id.E));
        styleButton(activity.findViewById(R.id.sin));
        styleButton(activity.findViewById(R.id.cos));
        styleButton(activity.findViewById(R.id.inv));
        styleButton(activity.findViewById(R.id.tan));
        styleButton(activity.findViewById(R.id.hyp));
        styleButton(activity.findViewById(R.id.sqr));
        styleButton(activity.findViewById(R.id.ans));
        styleButton(activity.findViewById(R.id.fact));
        styleButton(activity.findViewById(R.id.log));
        styleButton(activity.findViewById(R.id.ln));
        styleButton(activity.findViewById(R.id.abs));
        styleButton(activity.findViewById(R.id.fract));
        styleButton(activity.findViewById(R.id.semicolon));
        styleButton(activity.findViewById(R.id.dms));
        styleButton(activity.findViewById(R.id.mode));


        button = activity.findViewById(R.id.settings);
        hpaint.set(button.getPaint());
        // Navigation keys use their own size, taken from the settings button with a 0.8 height
        // share and one-character samples.
        desiredHeight = (button.getHeight()-button.getPaddingTop()-button.getPaddingBottom()) * 0.8f;
        desiredWidth = (button.getWidth()-button.getPaddingLeft()-button.getPaddingRight()) *0.9f;
        maxByHeight = TextSizeUtils.maxTextSizeForHeight("(",hpaint,desiredHeight);
        buttonTextSize = TextSizeUtils.maxTextSizeForWidth("P",hpaint,desiredWidth);
        if (buttonTextSize > maxByHeight)
            buttonTextSize = maxByHeight;
        buttonTextSize /= measureScale;
        styleButton(button);

        styleButton(activity.findViewById(R.id.cursorright));
        styleButton(activity.findViewById(R.id.nextequation));
        styleButton(activity.findViewById(R.id.lastequation));
        styleButton(activity.findViewById(R.id.cursorleft));
        styleButton(activity.findViewById(R.id.extrafunc));

        Button modeButton;
        // Exactly one mode label is marked as pressed and made unclickable, according to calcMode.
        // Modes 1 and 2 also relabel keys and route the mode key's clicks to buttonClickListener.
        if (MainActivity.calcMode == 1)
        {
            activity.findViewById(R.id.complex).setBackground(ContextCompat.getDrawable(activity,R.drawable.dialog_pressed));
            activity.findViewById(R.id.complex).setClickable(false);

            modeButton = activity.findViewById(R.id.mode);
            modeButton.setText("∠");
            activity.findViewById(R.id.mode).setOnClickListener(activity.buttonClickListener);

            button = activity.findViewById(R.id.semicolon);
            button.setText("\ue8a7");
            button = activity.findViewById(R.id.fract);
            button.setText("\ue8a5");
        }
        if (MainActivity.calcMode == 0)
        {
            activity.findViewById(R.id.real).setBackground(ContextCompat.getDrawable(activity,R.drawable.dialog_pressed));
            activity.findViewById(R.id.real).setClickable(false);
        }
        if (MainActivity.calcMode  == 2)
        {
            activity.findViewById(R.id.logic).setBackground(ContextCompat.getDrawable(activity,R.drawable.dialog_pressed));
            activity.findViewById(R.id.logic).setClickable(false);

            // In logic mode the drg, dms, hyp and inv keys are sent to buttonClickListener, and
            // root is sent to drgClickListener.
            activity.drgButton.setOnClickListener(activity.buttonClickListener);

            button = activity.findViewById(R.id.dms);
            button.setOnClickListener(activity.buttonClickListener);

            activity.hypButton.setOnClickListener(activity.buttonClickListener);
            button = activity.findViewById(R.id.inv);
            button.setOnClickListener(activity.buttonClickListener);

            activity.findViewById(R.id.root).setOnClickListener(activity.drgClickListener);
            hpaint = new Paint();
            button = activity.findViewById(R.id.root);
            hpaint.set(button.getPaint());
            // The four-letter label is fitted to 90% of the root key's width and capped at
            // maxTextSize. That one size is also applied to the "bits+" and "bits-" keys, so the
            // three match.
            float textSize = TextSizeUtils.maxTextSizeForWidth("BODH",hpaint,0.9f*activity.findViewById(R.id.root).getWidth()) / measureScale;
            if (textSize > MainActivity.maxTextSize)
                textSize = MainActivity.maxTextSize;
            ((Button)activity.findViewById(R.id.root)).setTextSize(textSize);

            ((Button)activity.findViewById(R.id.sqr)).setText("\ue89a");
            ((Button)activity.findViewById(R.id.pow)).setText("\ue89b");
            ((Button)activity.findViewById(R.id.ln)).setText("\ue89c");
            ((Button)activity.findViewById(R.id.log)).setText("bits+");
            ((Button)activity.findViewById(R.id.log)).setTextSize(textSize);
            // The log and abs keys become bit-count controls, wired to the activity's increase and
            // decrease listeners.
            activity.findViewById(R.id.log).setOnClickListener(activity.bitsIncreaseListener);

            ((Button)activity.findViewById(R.id.abs)).setText("bits-");
            ((Button)activity.findViewById(R.id.abs)).setTextSize(textSize);
            activity.findViewById(R.id.abs).setOnClickListener(activity.bitsDecreaseListener);

            ((Button)activity.findViewById(R.id.semicolon)).setText("\ue89d");
            ((Button)activity.findViewById(R.id.dms)).setText("\ue89e");
            ((Button)activity.findViewById(R.id.fract)).setText("\ue89f");

            ((Button)activity.findViewById(R.id.hyp)).setText("E");
            ((Button)activity.findViewById(R.id.sin)).setText("F");
            ((Button)activity.findViewById(R.id.cos)).setText("x\ue8e2");
            ((Button)activity.findViewById(R.id.tan)).setText("x\ue8e5");
            ((Button)activity.findViewById(R.id.drg)).setText("D");
            ((Button)activity.findViewById(R.id.inv)).setText("A");
            ((Button)activity.findViewById(R.id.pi)).setText("B");
            ((Button)activity.findViewById(R.id.fact)).setText("C");
            ((Button)activity.findViewById(R.id.bo)).setText("x\ue8e3");
            ((Button)activity.findViewById(R.id.bc)).setText("x\ue8e4");
            ((Button)activity.findViewById(R.id.dot)).setText("(");
            ((Button)activity.findViewById(R.id.E)).setText(")");

            modeButton = activity.findViewById(R.id.mode);
            modeButton.setText("\ue8a0");
            activity.findViewById(R.id.mode).setOnClickListener(activity.buttonClickListener);
        }

        // Colours are applied after all relabelling, and the preferences are kept in colorPrefs.
        ButtonColorStyles.styleAllButtons(activity, colorPrefs = activity.getSharedPreferences("newButtonColors",Context.MODE_PRIVATE));

        LinearLayout layout = activity.findViewById(R.id.screen);
        int[] xandy = new int[2];
        layout.getLocationOnScreen(xandy);
        float tyFloat;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            tyFloat = 24.f;
        else
            tyFloat = 25.f;
        // The offset is 24 dp from Android M onward and 25 dp before. For example, at density
        // 2.625 that is round(63.0) = 63 px. With the screen area's top at 300 px and its height
        // at 400 px, toastYOffset = 300 + 200 - 63 = 437.
        int ty = Math.round(MainActivity.displayDensity * tyFloat);
        MainActivity.toastYOffset = (int) (xandy[1] + layout.getHeight()/2.0f - ty);

        // Logic mode shows a base label, while the other modes refresh the inverse, angle-unit and
        // hyperbolic labels.
        if (MainActivity.calcMode != 2) {
            activity.updateInverseLabels();
            activity.updateDrgLabel();
            activity.updateHypLabel();
        }
        else
            activity.updateBaseLabel();

        // Runs last, so the answer text is fitted against the final box sizes.
        activity.fitAnswerText();
   }

}
