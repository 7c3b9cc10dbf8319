/*
 * Edits the look of one calculator button, named by the BUTTONID extra, and previews it live.
 * onCreate loads five stored values through ButtonColorStyles and pushes them into the background
 * colour, hue and depth choosers and the text colour and hue choosers. Each chooser calls back
 * into this activity, which updates the shared hue, saturation, value, depth and textColor fields
 * and redraws the preview with updatePreview. sendColor writes the fields to the "newButtonColors"
 * preferences under keys prefixed with the button id and then finishes. cancelSend finishes
 * without writing, and copyButtonColor loads another button's values into the choosers without
 * saving them.
 */
package fenterio.scientificcalculatorpro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.StateSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.calc.TokenClassifier;

import java.util.Locale;

public class ButtonColorChooserActivity extends androidx.appcompat.app.AppCompatActivity implements ColorChooser.ColorChooserListener, HueChooser.OnHueChosenListener,ButtonDepthChooser.DepthChangeListener {

    float hue;
    float value;
    float saturation;
    /**
     * Factor that scales value to give the darker colour, used for the bottom of the gradient and
     * for the pressed state. For example, value 0.8 with depth 0.5 gives brightness 0.4.
     */
    float depth;
    /**
     * Prefix for every preference key this screen reads and writes.
     */
    String buttonId;
    ColorChooser backgroundColorChooser;
    HueChooser backgroundHueChooser;
    ButtonDepthChooser depthChooser;
    ColorChooser textColorChooser;
    HueChooser textHueChooser;
    TextView displayButton;
    /**
     * Packed ARGB int, unlike the background colour, which is kept as separate HSV floats.
     */
    int textColor;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language code is recorded from the default locale before any override is applied.
        // When forceEnglishLocale is set and TokenClassifier reports a comma locale, the base
        // context is swapped for one whose configuration carries the en-GB locale.
        MainActivity.languageCode=Locale.getDefault().getISO3Language();
        Context context=newBase;
        if (MainActivity.forceEnglishLocale&& TokenClassifier.isCommaLocale()){
            Locale locale = new Locale("en", "GB");
            Configuration config = new Configuration();
            config.setLocale(locale);
            context = newBase.createConfigurationContext(config);
        }
        super.attachBaseContext(context);
    }

    /**
     * Sends the text hue bar's hue to the text colour chooser. The activity's own onHueChosen
     * drives the background chooser instead.
     */
    public class HueChangeListener implements HueChooser.OnHueChosenListener{
        @Override
        public void onHueChosen(float hue) {
            textColorChooser.setHue(hue);
        }
    }

    /**
     * Rebuilds the whole drawable on every call from the current fields. StateListDrawable uses
     * the first entry that matches, so the pressed entry is added before the default gradient.
     */
    public void updatePreview(){
        StateListDrawable stateListDrawable=new StateListDrawable();
        GradientDrawable pressedGradient=new GradientDrawable();
        pressedGradient.setShape(GradientDrawable.RECTANGLE);
        pressedGradient.setCornerRadius(getResources().getDimension(R.dimen.radius));
        // The pressed state is a flat fill of the darker colour. For example, hue 200, saturation
        // 0.6, value 0.8 and depth 0.5 give HSV (200, 0.6, 0.4).
        pressedGradient.setColor(Color.HSVToColor(new float[] {hue,saturation,depth*value}));
        pressedGradient.setStroke((int)getResources().getDimension(R.dimen.stroke),Color.TRANSPARENT);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},pressedGradient);
        GradientDrawable buttonDrawable=new GradientDrawable();
        buttonDrawable.setShape(GradientDrawable.RECTANGLE);
        buttonDrawable.setCornerRadius(getResources().getDimension(R.dimen.radius));
        buttonDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        buttonDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // The default state fades from top to bottom, from the base colour to the same darker
        // colour used when pressed.
        buttonDrawable.setColors(new int[] {Color.HSVToColor(new float[] { hue, saturation, value }),
                Color.HSVToColor(new float[]{hue,saturation,depth*value})});
        stateListDrawable.addState(StateSet.NOTHING,buttonDrawable);
        displayButton.setTextColor(textColor);
        displayButton.setBackground(stateListDrawable);
    }

    @Override
    public void onColorChanged(int color) {
        // The background chooser reports a packed colour, which is split back into HSV. Depth and
        // the text colour are left as they are.
        float[] hsv=new float[3];
        Color.colorToHSV(color, hsv);
        hue =hsv[0];
        saturation=hsv[1];
        value=hsv[2];
        updatePreview();
    }

    @Override
    public void onHueChosen(float hue) {
        backgroundColorChooser.setHue(hue);
    }

    @Override
    public void onDepthChanged(float depth) {
        this.depth=depth;
        updatePreview();
    }

    public class ColorChangeListener implements ColorChooser.ColorChooserListener{
        @Override
        public void onColorChanged(int color) {
            textColor=color;
            updatePreview();
        }
    }

    /**
     * Leaves the stored preferences untouched.
     */
    public void cancelSend(View view){
        KeyFeedback.playFeedback();
        finish();
    }

    public void clickTest(View view){
        KeyFeedback.playFeedback();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_button_color_chooser);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Intent intent=getIntent();
        buttonId=intent.getStringExtra("BUTTONID");
        backgroundColorChooser=findViewById(R.id.buttoncolchoose);
        backgroundHueChooser=findViewById(R.id.buttonhuechoose);
        depthChooser=findViewById(R.id.buttondepchoose);
        backgroundColorChooser.setOnColorChooserListener(this);
        backgroundHueChooser.setOnHueChooseListener(this);
        depthChooser.setButtonDepthListener(this);
        textColorChooser=findViewById(R.id.textcolchoose);
        textHueChooser=findViewById(R.id.textdepchoose);
        textColorChooser.setOnColorChooserListener(new ColorChangeListener());
        textHueChooser.setOnHueChooseListener(new HueChangeListener());
        displayButton=findViewById(R.id.displayButton);
        String buttonText=intent.getStringExtra("BUTTONTEXT");
        displayButton.setText(buttonText);
        SharedPreferences buttonLook = getSharedPreferences("newButtonColors", MODE_PRIVATE);
        // The values come back in the order hue, saturation, value, depth and text colour, all as
        // doubles. The text colour is cast back to an int.
        double[] values=ButtonColorStyles.loadButtonColor(buttonLook,buttonId);
        hue =(float)values[0];
        saturation=(float)values[1];
        value=(float)values[2];
        depth=(float)values[3];
        textColor=(int)values[4];
        // The fields are assigned first because setColor notifies this activity, and its
        // updatePreview reads depth and textColor. The callback then reassigns hue, saturation and
        // value from the round-tripped colour.
        backgroundColorChooser.setColor(Color.HSVToColor(new float[]{hue,saturation,value}));
        backgroundHueChooser.setHue(hue);
        depthChooser.setDepth(depth);
        // Notifies ColorChangeListener, which stores textColor again and redraws the preview.
        textColorChooser.setColor(textColor);
        float[] hsv=new float[3];
        // The text hue bar gets only the hue part of the text colour.
        Color.colorToHSV(textColor,hsv);
        textHueChooser.setHue(hsv[0]);
        ButtonColorStyles.styleAllDisplayViews(this,buttonLook);
    }

    public void copyButtonColor(View view){
        KeyFeedback.playFeedback();
        // The tapped view's tag names the source button. Its values fill the choosers, but nothing
        // is stored until sendColor.
        String tag=view.getTag().toString();
        SharedPreferences buttonLook = getSharedPreferences("newButtonColors", MODE_PRIVATE);
        double[] values=ButtonColorStyles.loadButtonColor(buttonLook,tag);
        hue =(float)values[0];
        saturation=(float)values[1];
        value=(float)values[2];
        depth=(float)values[3];
        textColor=(int)values[4];
        backgroundColorChooser.setColor(Color.HSVToColor(new float[]{hue,saturation,value}));
        backgroundHueChooser.setHue(hue);
        depthChooser.setDepth(depth);
        textColorChooser.setColor(textColor);
        float[] hsv=new float[3];
        Color.colorToHSV(textColor,hsv);
        textHueChooser.setHue(hsv[0]);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the release in onStop.
        KeyFeedback.acquire(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        KeyFeedback.release();
    }

    public void sendColor(View view){
        KeyFeedback.playFeedback();
        // Keys are the button id with hue, saturation, value, depth or textColor appended. commit
        // writes synchronously before finish() returns control to the calling screen.
        SharedPreferences.Editor editor=getSharedPreferences("newButtonColors", MODE_PRIVATE).edit();
        editor.putFloat(buttonId+"hue",hue);
        editor.putFloat(buttonId+"saturation",saturation);
        editor.putFloat(buttonId+"value",value);
        editor.putFloat(buttonId+"depth",depth);
        editor.putInt(buttonId+"textColor",textColor);
        editor.commit();
        finish();
    }
}
