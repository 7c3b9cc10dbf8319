/*
 * Runs once per process before any activity starts. It loads saved settings and display metrics
 * into static fields shared by MainActivity, AdSupportActivity and ScaleConverter. The ad flag is
 * reset, preferences are read with the current static values as defaults, and the stored volume is
 * capped at 20.
 */
package fenterio.scientificcalculatorpro;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import java.util.Locale;

import app.calc.ScaleConverter;

public class ScientificCalculatorApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AdSupportActivity.adsInitialized = false;

        SharedPreferences prefs = getSharedPreferences("SciCalcLang", Context.MODE_PRIVATE);
        MainActivity.forceEnglishLocale = prefs.getBoolean("forceEnglish", false);
        MainActivity.languageCode = Locale.getDefault().getISO3Language();
        MainActivity.volume = getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getInt("volume", MainActivity.volume);
        if (MainActivity.volume > 20) {
            MainActivity.volume = 20;
        }
        MainActivity.vibrationLength = getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getLong("vibLength", MainActivity.vibrationLength);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        MainActivity.measureScale = metrics.scaledDensity;
        MainActivity.displayDensity = metrics.density;

        // ScaleConverter receives the same density values, so its conversions match
        // MainActivity's.
        ScaleConverter.scaledDensity = MainActivity.measureScale;
        ScaleConverter.density = MainActivity.displayDensity;
    }
}
