/*
 * Lists the calculator's buttons so the user can pick one to recolour. It extends
 * AdSupportActivity, supplying its layout and banner unit id. onCreate paints the background and
 * screen colours passed in the intent extras, replaces the screen contents with the alternative
 * screen layout, fits its text after the first layout, removes three views from the padder and
 * registers a layout listener. ButtonClickListener remembers the tapped button and opens
 * ButtonColorChooserActivity with the button's tag and text. When this screen resumes, onResume
 * restyles the remembered button from the "newButtonColors" preferences.
 */
package fenterio.scientificcalculatorpro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calc.TextSizeUtils;
import app.calc.TokenClassifier;

import java.util.Locale;

public class ButtonColorSelectActivity extends AdSupportActivity {

    /**
     * Stays null until a button is tapped, and onResume skips restyling while it is null.
     */
    Button selectedButton=null;
    ButtonClickListener clickListener=new ButtonClickListener();

    @Override
    protected void attachBaseContext(Context newBase) {
        MainActivity.languageCode=Locale.getDefault().getISO3Language();
        Context context=newBase;
        if (MainActivity.forceEnglishLocale&&TokenClassifier.isCommaLocale()){
            Locale locale = new Locale("en", "GB");
            Configuration config = new Configuration();
            config.setLocale(locale);
            context = newBase.createConfigurationContext(config);
        }
        super.attachBaseContext(context);
    }

    @Override
    public void refitLayout() {

    }

    public void finishActivity(View view){
        KeyFeedback.playFeedback();
        finish();
    }

    @Override
    public String getAdUnitId() {
        return getString(R.string.banner_ad_unit_id_buttoncolors);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_button_color_select;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Intent intent = getIntent();
        View topView=findViewById(R.id.toplevel);
        // A missing extra falls back to 0, which as a colour int is fully transparent.
        topView.setBackgroundColor(intent.getIntExtra("fenterio.basicscientificcalculator.backgroundcolor", 0));
        int screenColor = intent.getIntExtra("fenterio.basicscientificcalculator.screencolor", 0);
        GradientDrawable screenShape=(GradientDrawable)androidx.core.content.ContextCompat.getDrawable(this, R.drawable.screen_background);
        screenShape.setColor(screenColor);
        LinearLayout screen=findViewById(R.id.screen);
        // Old children are cleared so that only the inflated alternative screen remains inside the
        // rounded screen background.
        screen.removeAllViews();
        screen.setBackground(screenShape);
        getLayoutInflater().inflate(R.layout.alternative_screen, screen);
        // Used to turn the fitted sizes into the sp units that setTextSize(float) expects.
        float scaledDensity=getResources().getDisplayMetrics().scaledDensity;
        Button returnButton=findViewById(R.id.altscreenreturn);
        TextView infoText=findViewById(R.id.altscreentext);
        // The sizes are read once the first layout has given the views their size.
        screen.post(() -> {
            float buttonWidth=returnButton.getWidth();
            float buttonHeight=returnButton.getHeight();
            Paint paint=new Paint();
            paint.set(returnButton.getPaint());
            float textSize=TextSizeUtils.fitTextSize(returnButton.getText().toString(),paint,buttonWidth,buttonHeight);
            // The fitted size is scaled by 0.8 and divided by scaledDensity. For example, 48 with
            // a density of 3 gives 0.8*48/3 = 12.8 sp.
            returnButton.setTextSize(0.8f * textSize/scaledDensity);
            float infoTextWidth=infoText.getWidth();
            float infoTextHeight=infoText.getHeight();
            Paint altTextPaint=new Paint();
            altTextPaint.set(infoText.getPaint());
            float infoTextSize=TextSizeUtils.fitTextSize(infoText.getText().toString(),altTextPaint,infoTextWidth,infoTextHeight);
            // The info text shrinks only slightly, to 98 percent of the fitted size.
            infoText.setTextSize(0.98f *infoTextSize/(scaledDensity));
        });
        LinearLayout padder=findViewById(R.id.padder);
        padder.removeView(findViewById(R.id.real));
        padder.removeView(findViewById(R.id.complex));
        padder.removeView(findViewById(R.id.logic));
        // The listener is attached to the top view and is called on each global layout pass while
        // it stays registered.
        findViewById(R.id.toplevel).getViewTreeObserver().addOnGlobalLayoutListener(new ButtonColorSelectLayoutListener(this));
    }

    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Kept so that onResume, after the chooser screen closes, knows which button to
            // restyle.
            selectedButton=(Button)view;
            KeyFeedback.playFeedback();
            Intent intent=new Intent(getApplicationContext(),ButtonColorChooserActivity.class);
            // The tag is the button id that prefixes the preference keys, and the text is shown on
            // the preview button.
            intent.putExtra("BUTTONID",view.getTag().toString());
            intent.putExtra("BUTTONTEXT",((TextView)view).getText().toString());
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (selectedButton!=null){
            SharedPreferences prefs = getSharedPreferences(
                    "newButtonColors", MODE_PRIVATE);
            // Reads whatever the chooser screen committed. If the user cancelled there, the button
            // is restyled from the unchanged values.
            ButtonColorStyles.styleButton(this,selectedButton,prefs);
        }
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
}
