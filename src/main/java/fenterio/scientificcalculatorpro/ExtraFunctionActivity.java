/*
 * Shows a screen of extra calculator functions and hands the chosen one back to the activity that
 * started it. onCreate gets its layout and ad unit from the overrides below, applies fonts, then
 * prunes or replaces button rows according to the "calcMode" intent extra and
 * MainActivity.autoUnary. A tap on any function button goes to extraPress, which returns that
 * button's tag under the "EXTRAFUNCTION" result key and closes the screen. KeyFeedback is acquired
 * in onStart and released in onStop, so the feedback played from extraPress falls inside that
 * window.
 */
package fenterio.scientificcalculatorpro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.calc.TokenClassifier;

import java.util.Locale;

public class ExtraFunctionActivity extends AdSupportActivity {

    /**
     * Runs before onCreate, so the context chosen here governs every resource the activity loads.
     * The language code is refreshed from the device default each time. When
     * MainActivity.forceEnglishLocale is set and TokenClassifier.isCommaLocale() returns true, the
     * base context is replaced by one configured for en-GB.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        MainActivity.languageCode = Locale.getDefault().getISO3Language();
        if ((MainActivity.forceEnglishLocale) && (TokenClassifier.isCommaLocale())) {
            Locale locale = new Locale("en", "GB");
            Configuration config = new Configuration();
            config.setLocale(locale);
            newBase = newBase.createConfigurationContext(config);
        }
        super.attachBaseContext(newBase);
    }

    /**
     * Click handler for the function buttons. The button's tag, not its label, is the value
     * returned, so each button wired here needs a tag or the toString call fails on null. The
     * caller reads the string from the "EXTRAFUNCTION" extra with RESULT_OK.
     */
    public void extraPress(View view) {
        KeyFeedback.playFeedback();
        Intent intent = new Intent();
        intent.putExtra("EXTRAFUNCTION", view.getTag().toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * An empty override, so a refit request does nothing on this screen.
     */
    @Override
    public void refitLayout() {
    }

    /**
     * Supplies this screen's banner ad unit id from string resources.
     */
    @Override
    public String getAdUnitId() {
        return getString(R.string.banner_ad_unit_id_extrafunctions);
    }

    /**
     * onCreate looks up views from this layout right after super.onCreate, so the base class must
     * have set it as the content view by then.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_extrafunction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While this screen is open, the hardware volume keys adjust the music stream.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Both fonts load from the app's assets. tv1 and tv2 get the medium weight and the rest
        // get the regular one. They are applied before the pruning below, while every listed view
        // is still attached.
        Typeface roboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        Typeface robotoMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");

        ((TextView) findViewById(R.id.tv1)).setTypeface(robotoMedium);
        ((TextView) findViewById(R.id.tv2)).setTypeface(robotoMedium);
        ((TextView) findViewById(R.id.tv3)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv4)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv5)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv6)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv7)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv8)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv9)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv10)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv11)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv12)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv13)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv14)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv15)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv16)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv17)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv18)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv19)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv20)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv21)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv22)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv25)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv26)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv31)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv32)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv53)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv54)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv55)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv56)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv61)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv62)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv65)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv66)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv67)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv68)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv71)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv72)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv57)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv58)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv73)).setTypeface(roboto);
        ((TextView) findViewById(R.id.tv74)).setTypeface(roboto);

        // The mode comes from the starting intent and defaults to 0 when absent. The three
        // branches below are exclusive, and any other value leaves the full layout untouched.
        int calcMode = this.getIntent().getIntExtra("calcMode", 0);
        if (calcMode == 2) {
            // Mode 2 discards everything in the top container and rebuilds it from logic layouts.
            // Each one is inflated into the container and appended in this order.
            LinearLayout extraFunctions = findViewById(R.id.extraFunctionsTop);
            extraFunctions.removeAllViews();
            getLayoutInflater().inflate(R.layout.logic_add_three, extraFunctions);
            getLayoutInflater().inflate(R.layout.logic_add, extraFunctions);
            // The third logic row is added only when autoUnary is off. Its text views tvl3 and
            // tvl4 are looked up inside this branch because they exist only then.
            if (!MainActivity.autoUnary) {
                getLayoutInflater().inflate(R.layout.logic_add_two, extraFunctions);

                ((TextView) extraFunctions.findViewById(R.id.tvl3)).setTypeface(roboto);
                ((TextView) extraFunctions.findViewById(R.id.tvl4)).setTypeface(roboto);
            }

            ((TextView) extraFunctions.findViewById(R.id.tvl1)).setTypeface(roboto);
            ((TextView) extraFunctions.findViewById(R.id.tvl2)).setTypeface(roboto);

            ((TextView) extraFunctions.findViewById(R.id.tvl5)).setTypeface(roboto);
            ((TextView) extraFunctions.findViewById(R.id.tvl6)).setTypeface(roboto);
        }
        // Mode 1 removes the five realRemove views from the top container and keeps the rest of
        // the default layout.
        if (calcMode == 1) {
            ((LinearLayout)findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.realRemove));
            ((LinearLayout)findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.realRemove2));
            ((LinearLayout)findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.realRemove3));
            ((LinearLayout)findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.realRemove4));
            ((LinearLayout)findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.realRemove5));

            // With autoUnary on, the unminremove view is dropped as well. Mode 0 below repeats the
            // same rule.
            if (MainActivity.autoUnary) {
                ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.unminremove));
            }
        }
        // Mode 0 removes the two complexremove views instead.
        if (calcMode == 0) {
            ((LinearLayout)findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.complexremove1));
            ((LinearLayout)findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.complexremove2));

            if (MainActivity.autoUnary) {
                ((LinearLayout) findViewById(R.id.extraFunctionsTop)).removeView(findViewById(R.id.unminremove));
            }
        }
    }

    /**
     * KeyFeedback is held only from onStart to onStop, matching the screen's visible lifetime.
     */
    @Override
    protected void onStart() {
        super.onStart();
        KeyFeedback.acquire(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KeyFeedback.release();
    }
}
