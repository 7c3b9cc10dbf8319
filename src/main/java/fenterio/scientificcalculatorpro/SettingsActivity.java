/*
 * Runs the calculator's settings screen. onCreate reads the current options from the launching
 * intent into working fields and shows each one in a label, and the toggle and step handlers then
 * edit a field and its label together. Nothing is applied until sendback packs the fields into a
 * RESULT_OK intent. Volume and haptic length are the exception: they are written into
 * MainActivity's static fields as soon as they change, so cancel and the discard path of the
 * warning dialog restore the values saved in onCreate. Settings and colours can be saved to or
 * loaded from files through the save and load dialogs, and parseSettings reads the line format
 * that appendSettingsXml writes. Colour choices go through ColorPickerDialog, and colorTarget
 * records which of four swatches the returned colour belongs to.
 */
package fenterio.scientificcalculatorpro;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.Locale;
import java.util.Scanner;

import app.calc.ResultListener;
import app.calc.SettingWarningDialog;
import app.calc.TagSelectionListener;
import app.calc.TokenClassifier;

public class SettingsActivity extends AdSupportActivity implements ColorPickerDialog.ColorPickListener,
                                                                    TagSelectionListener, ResultListener, LoadFileDialog.OnFileLoadListener {

    /**
     * Significant digits. The step buttons keep it within 1 to 15, while parseSettings clamps a
     * loaded value to 1 to 20.
     */
    int precision = 15;
    /**
     * The step buttons keep this within 0 to 100, while parseSettings clamps a loaded value to 1
     * to 100.
     */
    int stored = 10;
    /**
     * Kept within 0 to 20. onCreate takes it from the "volume" extra and falls back to
     * MainActivity.volume.
     */
    int volume;
    /**
     * screenTextColor and cursorColor start at the same values resetbutton paints as defaults, and
     * onCreate uses them as fallbacks when their extras are absent. backgroundColor and
     * screenColor fall back to 0 instead.
     */
    int backgroundColor,screenColor,screenTextColor = -12105913,cursorColor = Color.GRAY;
    TextView precisionText;
    TextView storedText;
    TextView volumeText;
    TextView hapticText;
    /**
     * True means the status bar is hidden, so the label reads off when this is true. The file
     * stores the negation under showStatusBar.
     */
    boolean fullScreen = true;
    String decimalPoint = ".";
    String divideSymbol = "\u2044";
    /**
     * 0 is auto, 1 is engineering and 2 is scientific, matching the label set for each value.
     */
    int outputMode;
    boolean surdOutput = false;
    boolean autoUnaryMinus = true;
    boolean autoClose = true;
    boolean noticeDisp = true;
    TextView decimalMarkBox;
    TextView divideSymbolBox;
    TextView outputModeBox;
    TextView surdOutputBox;
    TextView unaryMinusBox;
    TextView autoCloseBox;
    TextView showStatusBarBox;
    /**
     * 0 shows no separator and 1 a space. 2 uses the mark opposite the decimal mark: comma when
     * the decimal mark is labelled point, otherwise point.
     */
    int separatorType = 0;
    TextView thouSepBox;
    /**
     * Only the most recent toast is kept, so onResult, ToastHideTask and onPause can cancel
     * whichever one is showing.
     */
    Toast toast;
    /**
     * True while resetbutton is previewing the default colours. The colour fields keep the user's
     * values throughout, and sendback reports this flag under the RESET extra.
     */
    boolean resetPressed = false;
    boolean twosComplement = true;
    /**
     * Bit count. bitsup and bitsdown wrap it within 1 to 60, and parseSettings clamps to the same
     * range.
     */
    int logicBits = 16;
    TextView twosComplementBox;
    TextView bitsText;
    /**
     * Only 0 or 1. changeComplexOutputMode wraps 1 back to 0, and parseSettings clamps to that
     * range.
     */
    int complexOutputMode = 0;
    TextView complexOutputBox;
    /**
     * 0 is radians, 1 degrees and 2 gradians, matching the labels. changePolarAngle steps through
     * them in the order 0, 2, 1.
     */
    int polarAngleMode = 0;
    TextView polarAngleBox;
    TextView languageBox;
    TextView noticeDispBox;
    TextView impMultBox;
    /**
     * Copied from MainActivity.implicitMultiply in onCreate and written straight back in sendback,
     * instead of travelling as an intent extra.
     */
    boolean impliedMultiplication;

    /**
     * Names the swatch that the next onColorPicked result fills. Each of the four colour-change
     * handlers sets it to one of the constants below.
     */
    int colorTarget;
    /**
     * These are final with constant initializers, which makes them constant expressions that
     * onColorPicked can use as switch labels.
     */
    final int screenTarget = 0;
    final int backgroundTarget = 1;
    final int textTarget = 2;
    final int cursorTarget = 3;
    /**
     * Snapshots of the shared haptic length and volume, taken in onCreate. They are needed because
     * the step handlers change MainActivity's statics immediately, and cancel and onTagSelected
     * write them back before closing.
     */
    long savedHaptic;
    int savedVolume;
    /**
     * Set by the handlers that edit values. onBackPressed reads it to decide whether to warn
     * instead of closing.
     */
    boolean settingsChanged = false;
    /**
     * Starts equal to the shared forced-English flag. sendback compares the two to decide whether
     * MainActivity should show its language chooser.
     */
    boolean englishLanguage = MainActivity.forceEnglishLocale;

    /**
     * Shows the invalid-file notice even when notices are switched off, by forcing noticeDisp on
     * for this one onResult call. The text size is the settings dimension divided by
     * MainActivity.measureScale, and onResult raises it to at least 14. The toast is placed at the
     * top, 100 pixels down before onResult's half-height shift, and is hidden after 700 ms.
     */
    public void showInvalidFileToast(){
        //Override setting to allow disp false, but always show invalid.
        boolean tempNoticeDisp = noticeDisp;
        noticeDisp = true;
        onResult(Toast.LENGTH_SHORT, 700, getString(R.string.invalidfile),
                (int) (getResources().getDimension(R.dimen.settingstextsize)/MainActivity.measureScale), Gravity.TOP,0,100);
        // Restoring the saved flag keeps the user's choice, which appendSettingsXml and sendback
        // both report.
        noticeDisp = tempNoticeDisp;
    }

    /**
     * Writes one complete element per line, because parseSettings reads line by line and rejects
     * anything else. fullScreen is written negated, and the "showStatusBar" case inverts it
     * back. Haptic is written from the shared MainActivity value, not from a field here.
     */
    public void appendSettingsXml(StringBuilder b){
        // Example: with precision 12 this writes the line "<precision>12</precision>", which
        // parseSettings reads back under the same tag.
        b.append("<volume>").append(volume).append("</volume>\n")
                .append("<haptic>").append(MainActivity.vibrationLength).append("</haptic>\n")
                .append("<precision>").append(precision).append("</precision>\n")
                .append("<stored>").append(stored).append("</stored>\n")
                .append("<decimal>").append(decimalPoint).append("</decimal>\n")
                .append("<divide>").append(divideSymbol).append("</divide>\n")
                .append("<output>").append(outputMode).append("</output>\n")
                .append("<surd>").append(surdOutput).append("</surd>\n")
                .append("<unary>").append(autoUnaryMinus).append("</unary>\n")
                .append("<brackets>").append(autoClose).append("</brackets>\n")
                .append("<showStatusBar>").append(!fullScreen).append("</showStatusBar>\n")
                .append("<separator>").append(separatorType).append("</separator>\n")
                .append("<complement>").append(twosComplement).append("</complement>\n")
                .append("<bits>").append(logicBits).append("</bits>\n")
                .append("<complex>").append(complexOutputMode).append("</complex>\n")
                .append("<polar>").append(polarAngleMode).append("</polar>\n")
                .append("<multiplication>").append(impliedMultiplication).append("</multiplication>\n")
                .append("<notices>").append(noticeDisp).append("</notices>\n");
    }

    /**
     * Applies each recognised element to its field and its label as soon as the element's line is
     * read. Lines that don't start with "<" are skipped. An unknown tag, a missing or mismatched
     * closing tag, or an unparsable number throws, which ends parsing with the invalid-file
     * notice. Lines applied before the failure keep their new values. Numbers outside their range
     * are clamped rather than rejected, and an unknown decimal mark or divide symbol is replaced
     * by a fixed default.
     */
    public void parseSettings(String xml){

        try {
            Scanner scin = new Scanner(xml);
            while(scin.hasNextLine()){
                String tempLine = scin.nextLine();
                if(tempLine.startsWith("<")){
                    // The tag's '<' is at index 0, so the search starts at 1. If there is no '>',
                    // tagEnd is -1 and the substring below throws, which the catch turns into the
                    // invalid-file notice.
                    int tagEnd = tempLine.indexOf(">", 1);
                    int valueEnd = tagEnd + 1;
                    // If the value has no later '<', this is -1 and the value substring throws in
                    // the same way.
                    int secondTagStart = tempLine.indexOf("<", valueEnd);
                    String tag = tempLine.substring(1, tagEnd);
                    // Worked example for "<precision>25</precision>", which is 25 characters long:
                    // tagEnd is 10, valueEnd 11, secondTagStart 13, tag "precision" and value
                    // "25". The check below compares characters 15 to 23 with the tag, and the
                    // case then clamps 25 to 20.
                    String value = tempLine.substring(valueEnd, secondTagStart);
                    //Check second tag is present and the same as the first.
                    if(tempLine.charAt(secondTagStart+ 1) == '/' &&
                            tempLine.substring(secondTagStart + 2, tempLine.length() - 1).equals(tag)
                            && tempLine.charAt(tempLine.length() - 1) == '>') {
                        switch(tag){
                            case "volume":
                                volume = Integer.parseInt(value);
                                // Out-of-range volumes are pulled into 0 to 20, the same range
                                // volumeup and volumedown keep.
                                volume = Math.max(0, Math.min(volume, 20));
                                volumeText.setText(Integer.toString(volume));
                                break;
                            case "haptic":
                                MainActivity.vibrationLength = Integer.parseInt(value);
                                // Kept within 0 to 200 and shown divided by 10 with integer
                                // division. For example, 135 displays as 13.
                                MainActivity.vibrationLength = Math.max(0, Math.min(MainActivity.vibrationLength, 200));
                                hapticText.setText(Long.toString(MainActivity.vibrationLength / 10));
                                break;
                            case "precision":
                                precision = Integer.parseInt(value);
                                precision = Math.max(1, Math.min(precision, 20));
                                precisionText.setText(Integer.toString(precision));
                                break;
                            case "stored":
                                stored = Integer.parseInt(value);
                                stored = Math.max(1, Math.min(stored, 100));
                                storedText.setText(Integer.toString(stored));
                                break;
                            case "decimal":
                                decimalPoint = value;
                                if(!decimalPoint.equals("\u1808") && !decimalPoint.equals("\u00b7")){
                                    decimalPoint = "\u00b7";
                                }                               //Ensure a correct decimal point given.
                                if(decimalPoint.equals("\u00b7")){
                                    decimalMarkBox.setText(getString(R.string.point));
                                }
                                else{
                                    decimalMarkBox.setText(getString(R.string.comma));
                                }
                                // With separator type 2, the separator label shows the mark
                                // opposite the decimal mark, so it is refreshed here as it is in
                                // decimalMarkChange.
                                if(separatorType==2){
                                    if(decimalPoint.equals("\u00b7")){
                                        thouSepBox.setText(getString(R.string.comma));
                                    }
                                    else{
                                        thouSepBox.setText(getString(R.string.point));
                                    }
                                }
                                break;
                            case "divide":
                                divideSymbol = value;
                                if(!divideSymbol.equals("\u2044") && !divideSymbol.equals("\u00f7")){
                                    divideSymbol = "\u2044";
                                }
                                divideSymbolBox.setText(divideSymbol);
                                break;
                            case "output":
                                outputMode = Integer.parseInt(value);
                                outputMode = Math.max(0, Math.min(outputMode, 2));
                                // After clamping, the value is always 0, 1 or 2, so one case
                                // always sets the label.
                                switch(outputMode) {
                                    case 0:
                                        outputModeBox.setText(R.string.auto);
                                        break;
                                    case 1:
                                        outputModeBox.setText(R.string.engineering);
                                        break;
                                    case 2:
                                        outputModeBox.setText(R.string.scientific);
                                        break;
                                }
                                break;
                            case "surd":
                                surdOutput = Boolean.parseBoolean(value);
                                if(surdOutput){
                                    surdOutputBox.setText(getString(R.string.surd));
                                }
                                else{
                                    surdOutputBox.setText(getString(R.string.decimal));
                                }
                                break;
                            case "unary":
                                autoUnaryMinus = Boolean.parseBoolean(value);
                                if(autoUnaryMinus){
                                    unaryMinusBox.setText(getString(R.string.auto));
                                }
                                else{
                                    unaryMinusBox.setText(getString(R.string.manual));
                                }
                                break;
                            case "brackets":
                                autoClose = Boolean.parseBoolean(value);
                                if(autoClose){
                                    autoCloseBox.setText(getString(R.string.on));
                                }
                                else{
                                    autoCloseBox.setText(getString(R.string.off));
                                }
                                break;
                            case "showStatusBar":
                                //Use opposite of saved value to correctly show the options.
                                fullScreen = !Boolean.parseBoolean(value);
                                if(fullScreen){
                                    showStatusBarBox.setText(getString(R.string.off));
                                }
                                else{
                                    showStatusBarBox.setText(getString(R.string.on));
                                }
                                break;
                            case "separator":
                                // The separator case also reads decimalPoint, so the labels come
                                // out right whichever of the decimal and separator lines appears
                                // first in the file.
                                separatorType = Integer.parseInt(value);
                                separatorType = Math.max(0, Math.min(separatorType, 2));
                                switch(separatorType){
                                    case 0:
                                        thouSepBox.setText(getString(R.string.off));
                                        break;
                                    case 1:
                                        thouSepBox.setText(R.string.space);
                                        break;
                                    default:
                                        if(decimalPoint.equals("\u00b7")){
                                            thouSepBox.setText(getString(R.string.comma));
                                        }
                                        else{
                                            thouSepBox.setText(getString(R.string.point));
                                        }
                                        break;
                                }
                                break;
                            case "complement":
                                twosComplement = Boolean.parseBoolean(value);
                                if(twosComplement){
                                    twosComplementBox.setText(getText(R.string.twoscomplement));
                                }
                                else{
                                    twosComplementBox.setText(getText(R.string.unsigned));
                                }
                                break;
                            case "bits":
                                logicBits = Integer.parseInt(value);
                                // Clamped to 1 to 60, the same range bitsup and bitsdown wrap
                                // within.
                                logicBits = Math.max(1, Math.min(logicBits, 60));
                                bitsText.setText(Integer.toString(logicBits));
                                break;
                            case "complex":
                                complexOutputMode = Integer.parseInt(value);
                                // After clamping only 0 or 1 remain, matching the two labels used
                                // in changeComplexOutputMode.
                                complexOutputMode = Math.max(0, Math.min(complexOutputMode, 1));
                                switch(complexOutputMode) {
                                    case 0:
                                        complexOutputBox.setText("a+b\ue8a7");
                                        break;
                                    case 1:
                                        complexOutputBox.setText("r\u2220\u03b8");
                                        break;
                                }
                                break;
                            case "polar":
                                polarAngleMode = Integer.parseInt(value);
                                polarAngleMode = Math.max(0, Math.min(polarAngleMode, 2));
                                switch(polarAngleMode) {
                                    case 0:
                                        polarAngleBox.setText(getString(R.string.radians));
                                        break;
                                    case 1:
                                        polarAngleBox.setText(getString(R.string.degrees));
                                        break;
                                    case 2:
                                        polarAngleBox.setText(getString(R.string.gradians));
                                        break;
                                }
                                break;
                            case "multiplication":
                                impliedMultiplication = Boolean.parseBoolean(value);
                                if(impliedMultiplication){
                                    impMultBox.setText(R.string.like_cas);
                                }
                                else{
                                    impMultBox.setText(R.string.like_tex);
                                }
                                break;
                            case "notices":
                                noticeDisp = Boolean.parseBoolean(value);
                                if(noticeDisp){
                                    noticeDispBox.setText(getString(R.string.on));
                                }
                                else{
                                    noticeDispBox.setText(getString(R.string.off));
                                }
                                break;
                            default:
                                // An unrecognised tag counts as an invalid file rather than being
                                // ignored.
                                throw new Exception();
                        }
                    }
                    else{
                        // A missing or mismatched closing tag also ends parsing here.
                        throw new Exception();
                    }
                }
            }
        } catch(Exception e){
            // Any failure lands here, including NumberFormatException from Integer.parseInt.
            // Settings applied by earlier lines are not rolled back.
            showInvalidFileToast();
        }
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        // Recorded from the default locale before any override below, so it holds the device
        // language even when this screen is forced to English.
        MainActivity.languageCode = Locale.getDefault().getISO3Language();
        // Only when English is forced and the locale uses a comma mark does the screen get a
        // context built from an en-GB configuration. Otherwise the base context is used unchanged.
        if(MainActivity.forceEnglishLocale && TokenClassifier.isCommaLocale()) {
            Locale locale = new Locale("en", "GB");
            Configuration configuration = new Configuration();
            configuration.setLocale(locale);
            Context newContext = baseContext.createConfigurationContext(configuration);
            super.attachBaseContext(newContext);
        } else {
            super.attachBaseContext(baseContext);
        }
    }

    @Override
    protected int getLayoutResId(){
        return R.layout.activity_settings;
    }

    /**
     * Like the other toggle handlers, this marks the screen as changed, plays key feedback, flips
     * the field and relabels its box. The calculator only sees the new value if sendback runs.
     */
    public void autoCloseChange(View view){
        settingsChanged = true;
        KeyFeedback.playFeedback();
        autoClose=!autoClose;
        if(autoClose){
            autoCloseBox.setText(getString(R.string.on));
        }
        else{
            autoCloseBox.setText(getString(R.string.off));
        }
    }

    /**
     * Opens the colour picker seeded with the current background colour. The chosen colour arrives
     * later in onColorPicked, which uses colorTarget to pick the field and swatch.
     */
    public void backgroundchange(View view){
        settingsChanged = true;
        KeyFeedback.playFeedback();
        ColorPickerDialog cpd = new ColorPickerDialog();
        cpd.setListener(this);
        Bundle b = new Bundle();
        b.putInt("sendColor",backgroundColor);
        cpd.setArguments(b);
        cpd.show(getSupportFragmentManager(),"tagcolorselect");
        // onColorPicked reads this when a colour is chosen, so it must name the background before
        // that happens.
        colorTarget = backgroundTarget;
    }

    /**
     * Steps down and wraps from 1 to 60 rather than stopping. bitsup wraps from 60 to 1.
     */
    public void bitsdown(View view){
        settingsChanged = true;
        logicBits--;
        if(logicBits < 1){
            logicBits = 60;
        }
        bitsText.setText(Integer.toString(logicBits));
        KeyFeedback.playFeedback();
    }

    public void bitsup(View view){
        settingsChanged = true;
        logicBits++;
        if(logicBits > 60){
            logicBits = 1;
        }
        bitsText.setText(Integer.toString(logicBits));
        KeyFeedback.playFeedback();
    }

    /**
     * Puts back the volume and haptic length saved in onCreate, because the step handlers already
     * wrote them into MainActivity. It then closes without calling setResult, so the caller
     * receives RESULT_CANCELED and no extras.
     */
    public void cancel(View view) {
        KeyFeedback.playFeedback();
        MainActivity.vibrationLength=savedHaptic;
        MainActivity.volume = savedVolume;
        finish();
    }

    /**
     * Toggles between 0 and 1 by incrementing and wrapping, then sets the matching label.
     */
    public void changeComplexOutputMode(View view){
        settingsChanged = true;
        KeyFeedback.playFeedback();
        complexOutputMode++;
        if(complexOutputMode > 1){
            complexOutputMode = 0;
        }
        switch(complexOutputMode) {
            case 0:
                complexOutputBox.setText("a+b\ue8a7");
                break;
            case 1:
                complexOutputBox.setText("r\u2220\u03b8");
                break;
        }
    }

    /**
     * Cycles 0, 1, 2 and back to 0. A value outside that range matches no case and is left
     * unchanged.
     */
    public void changeOutputMode(View view){
        settingsChanged = true;
        KeyFeedback.playFeedback();
        switch(outputMode){
            case 0:
                outputMode = 1;
                outputModeBox.setText(R.string.engineering);
                break;
            case 1:
                outputMode = 2;
                outputModeBox.setText(R.string.scientific);
                break;
            case 2:
                outputMode = 0;
                outputModeBox.setText(R.string.auto);
                break;
        }
    }

    /**
     * Steps through the modes in the order radians (0), gradians (2), degrees (1), then back to
     * radians.
     */
    public void changePolarAngle(View view){
        settingsChanged = true;
        KeyFeedback.playFeedback();
        switch(polarAngleMode){
            case 0:
                polarAngleMode = 2;
                polarAngleBox.setText(getString(R.string.gradians));
                break;
            case 1:
                polarAngleMode = 0;
                polarAngleBox.setText(getString(R.string.radians));
                break;
            case 2:
                polarAngleMode = 1;
                polarAngleBox.setText(getString(R.string.degrees));
                break;
        }
    }

    public void changeSurdOutput(View view) {
        settingsChanged = true;
        KeyFeedback.playFeedback();
        surdOutput=!surdOutput;
        if(surdOutput){
            surdOutputBox.setText(getString(R.string.surd));
        }
        else{
            surdOutputBox.setText(getString(R.string.decimal));
        }
    }

    public void decimalMarkChange(View view){
        settingsChanged = true;
        KeyFeedback.playFeedback();
        if(decimalPoint.equals("\u1808")){
            decimalPoint = "\u00b7";
        }
        else{
            decimalPoint = "\u1808";
        }
        if(decimalPoint.equals("\u00b7")){
            decimalMarkBox.setText(getString(R.string.point));
        }
        else{
            decimalMarkBox.setText(getString(R.string.comma));
        }
        if(separatorType==2){
            if(decimalPoint.equals("\u00b7")){
                thouSepBox.setText(getString(R.string.comma));
            }
            else{
                thouSepBox.setText(getString(R.string.point));
            }
        }
    }

    public void divideSymbolChange(View view){
        settingsChanged = true;
        KeyFeedback.playFeedback();
        if(divideSymbol.equals("\u2044")){
            divideSymbol = getString(R.string.divide);
        }
        else{
            divideSymbol = "\u2044";
        }
        divideSymbolBox.setText(divideSymbol);
    }

    /**
     * Steps the shared haptic length down by 10, stopping at 0. The label shows tenths, so each
     * press moves it by one; for example, 200 becomes 190 and shows 19. cancel restores the length
     * from savedHaptic.
     */
    public void hapticdown(View view){
        settingsChanged = true;
        MainActivity.vibrationLength-=10;
        if(MainActivity.vibrationLength<0) MainActivity.vibrationLength =0;
        KeyFeedback.playFeedback();
        hapticText.setText(Long.toString(MainActivity.vibrationLength /10));
    }

    /**
     * Steps up by 10 and stops at 200, which shows as 20.
     */
    public void hapticup(View view){
        settingsChanged = true;
        MainActivity.vibrationLength+=10;
        if(MainActivity.vibrationLength >200) MainActivity.vibrationLength =200;
        KeyFeedback.playFeedback();
        hapticText.setText(Long.toString(MainActivity.vibrationLength /10));
    }

    /**
     * A single hide task and handler are reused so that removeCallbacks can drop a pending hide,
     * both before a new toast is shown and when the screen pauses.
     */
    ToastHideTask toastTaskToHide = new ToastHideTask();
    Handler handler = new Handler();

    /**
     * Shows a custom-layout toast, but only when noticeDisp is on. Any earlier toast and any
     * pending hide are cancelled first, so notices never stack. length goes to setDuration, and a
     * positive duration also schedules ToastHideTask to cancel the toast after that many
     * milliseconds, which can end it sooner than length alone would.
     */
    @Override
    public void onResult(int length, final long duration, String result, float size, int gravity, int x, int y) {
        if(noticeDisp) {
            handler.removeCallbacks(toastTaskToHide);
            if (toast != null) toast.cancel();
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast, findViewById(R.id.custom_toast_container));
            // Text sizes below 14 are raised to 14.
            size = Math.max(size, 14);
            TextView text = layout.findViewById(R.id.text);
            Typeface roboto = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
            text.setTypeface(roboto);
            text.setText(result);
            text.setTextSize(size);
            Paint textPaint = new Paint();
            textPaint.set(text.getPaint());
            // Half of the text height plus 26 dp is subtracted from y. Example: ascent -30,
            // descent 8 and density 2 give (38 + 52) * 0.5 = 45, so a y of 100 places the toast at
            // 55.
            int halfTextHeight = (int) ((textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent
                    + MainActivity.displayDensity * 26f) * 0.5f);
            toast = new Toast(this);
            toast.setGravity(gravity, x, y - halfTextHeight);
            toast.setDuration(length);
            toast.setView(layout);
            toast.show();
            if (duration > 0) {
                handler.postDelayed(toastTaskToHide, duration);
            }
        }
    }

    /**
     * Cancels whatever toast is current when it runs. Because onResult removes any earlier pending
     * run before posting, this is the toast shown by the call that scheduled it.
     */
    class ToastHideTask implements Runnable {
        @Override
        public void run() {
            //Remove/hide any extra notices.
            if (toast != null) toast.cancel();
        }
    }

    /**
     * Toggles between the like_cas and like_tex behaviours. sendback writes the result to
     * MainActivity.implicitMultiply.
     */
    public void impMultChange(View view) {
        settingsChanged = true;
        KeyFeedback.playFeedback();
        impliedMultiplication=!impliedMultiplication;
        if(impliedMultiplication){
            impMultBox.setText(R.string.like_cas);
        }
        else{
            impMultBox.setText(R.string.like_tex);
        }
    }

    /**
     * Only flips the local flag and its label. The choice takes effect through the
     * showLanguageChooser flag that sendback sets.
     */
    public void languageChange(View view){
        settingsChanged = true;
        KeyFeedback.playFeedback();
        englishLanguage=!englishLanguage;
        if(englishLanguage){
            languageBox.setText(getString(R.string.english));
        }
        else{
            languageBox.setText(getString(R.string.auto));
        }
    }

    /**
     * First restricts the view intent to the store app's package. If startActivity throws, for
     * example because that package is absent, the same URI is opened by any app that handles it.
     */
    public void link(View view){
        KeyFeedback.playFeedback();
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.scientificcalculatorprof"));
            //Use play store if it exists.
            intent.setPackage("com.android.vending");
            startActivity(intent);
        }
        catch(Exception e){
            //Fall back onto web browser if the Play Store can't be opened.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.scientificcalculatorprof"));
            startActivity(intent);
        }
    }

    /**
     * Uses the same two-step launch as link, for a different listing.
     */
    public void link2(View view){
        KeyFeedback.playFeedback();
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.scientificcalculatorproadfree"));
            //Use play store if it exists.
            intent.setPackage("com.android.vending");
            startActivity(intent);
        }
        catch(Exception e){
            //Fall back onto web browser if the Play Store can't be opened.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.scientificcalculatorproadfree"));
            startActivity(intent);
        }
    }
    /**
     * The file type passed here (0) and in loadSettings (1) is the value onFileLoaded switches on.
     * The loaded text reaches this activity through its OnFileLoadListener.
     */
    public void loadColors(View view){
        KeyFeedback.playFeedback();
        LoadFileDialog frag = new LoadFileDialog("colors", 0);
        frag.setListener(this);
        frag.show(getSupportFragmentManager(), "loadfragtag");
    }

    public void loadSettings(View view){
        KeyFeedback.playFeedback();
        LoadFileDialog frag = new LoadFileDialog("settings",1);
        frag.setListener(this);
        frag.show(getSupportFragmentManager(), "loadfragtag");
    }

    /**
     * Type 0 is a colour file. importColorXml gets an editor on the newButtonColors preferences
     * and returns four colours in the order background, screen, text, cursor, which is the order
     * saveColors appends them; a null result leads to the invalid-file notice. A loaded colour set
     * also cancels any reset preview and restores the reset button's label. Type 1 hands the text
     * to parseSettings.
     */
    @Override
    public void onFileLoaded(String text, int filetype){
        if(filetype==0){
            int[] colourDifs = ButtonColorStyles.importColorXml(text, getSharedPreferences("newButtonColors", Context.MODE_PRIVATE).edit());
            if(colourDifs==null){
                showInvalidFileToast();
            }
            else{
                backgroundColor = colourDifs[0];
                findViewById(R.id.backgroundcolor).setBackgroundColor(backgroundColor);
                screenColor = colourDifs[1];
                findViewById(R.id.screencolor).setBackgroundColor(screenColor);
                screenTextColor = colourDifs[2];
                findViewById(R.id.screentextcolor).setBackgroundColor(screenTextColor);
                cursorColor = colourDifs[3];
                findViewById(R.id.screencursorcolor).setBackgroundColor(cursorColor);
                // Clearing the preview flag matters because sendback would otherwise report a
                // reset and override the colours just loaded.
                resetPressed = false;
                ((Button)findViewById(R.id.button28)).setText(getString(R.string.settingreset));
            }
        }
        if(filetype==1){
            parseSettings(text);
        }
    }

    /**
     * Routes the colour to the field and swatch named by colorTarget. The swatch shows the colour
     * immediately, while the field only reaches the calculator through sendback.
     */
    @Override
    public void onColorPicked(int c) {
        View viewToFill;
        switch (colorTarget) {
            case screenTarget:
                screenColor = c;
                viewToFill = findViewById(R.id.screencolor);
                viewToFill.setBackgroundColor(screenColor);
                break;
            case backgroundTarget:
                backgroundColor = c;
                viewToFill = findViewById(R.id.backgroundcolor);
                viewToFill.setBackgroundColor(backgroundColor);
                break;
            case textTarget:
                screenTextColor = c;
                viewToFill = findViewById(R.id.screentextcolor);
                viewToFill.setBackgroundColor(screenTextColor);
                break;
            case cursorTarget:
                cursorColor = c;
                viewToFill = findViewById(R.id.screencursorcolor);
                viewToFill.setBackgroundColor(cursorColor);
                break;
        }
    }

    /**
     * Does nothing for this screen.
     */
    @Override
    public void refitLayout(){}

    @Override
    public String getAdUnitId(){
        return getString(R.string.banner_ad_unit_id_settings);
    }

    /**
     * onResult checks noticeDisp, so switching notices off also silences them on this screen
     * straight away; showInvalidFileToast is the one exception.
     */
    public void noticeDispChange(View view) {
        settingsChanged = true;
        KeyFeedback.playFeedback();
        noticeDisp =!noticeDisp;
        if(noticeDisp){
            noticeDispBox.setText(getString(R.string.on));
        }
        else{
            noticeDispBox.setText(getString(R.string.off));
        }
    }

    /**
     * A result for request 4 carrying the function extra is passed straight to this screen's
     * caller and the screen closes. The result code is RESULT_CANCELED, so the
     * caller has to look at the extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent){
        super.onActivityResult(requestCode, resultCode, dataIntent);
        if(dataIntent!=null){
            if(requestCode==4){
                String function = dataIntent.getStringExtra("fenterio.basicscientificcalculator.EXTRAFUNCTION");
                //Send it back to the main activity to handle, but closing this one.
                Intent sendBack = new Intent();
                sendBack.putExtra("fenterio.basicscientificcalculator.EXTRAFUNCTION", function);
                setResult(RESULT_CANCELED, sendBack);
                finish();
            }
        }
    }

    /**
     * With unsaved edits, back opens SettingWarningDialog instead of closing. onTagSelected
     * handles its "yes" answer by restoring the shared values and finishing.
     */
    @Override
    public void onBackPressed() {
        if (settingsChanged) {
            new SettingWarningDialog().show(getSupportFragmentManager(), "tagsetwarnfrag");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads every option from the launching intent, using the field initializers as fallbacks for
     * most, then binds the labels and fonts and writes each value into its label. Incoming and
     * outgoing keys are not all the same: background and precision arrive under BACKGROUNDSEND and
     * PRECISION, but sendback returns them as BACKGROUNDID and PRECISIONSEND. Finally, rows for
     * language, haptics and file storage are removed or hidden when they don't apply.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The consent-change row and its spacer are always hidden on this screen.
        findViewById(R.id.consentChange).setVisibility(View.GONE);
        findViewById(R.id.consentChangeSpace).setVisibility(View.GONE);
        // Points the hardware volume keys at the music stream while this screen is showing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Typeface rr = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        Typeface rm = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");
        precisionText = findViewById(R.id.precisiontext);
        storedText = findViewById(R.id.storedtext);
        volumeText = findViewById(R.id.volumetext);
        hapticText = findViewById(R.id.haptictext);
        Intent getFromMain = getIntent();
        backgroundColor = getFromMain.getIntExtra("fenterio.basicscientificcalculator.BACKGROUNDSEND",0);
        screenColor = getFromMain.getIntExtra("fenterio.basicscientificcalculator.SCREENCOLORID",0);
        screenTextColor = getFromMain.getIntExtra("screenTextColor",screenTextColor);
        cursorColor = getFromMain.getIntExtra("cursorColor",cursorColor);
        volume = getFromMain.getIntExtra("volume",MainActivity.volume);
        // Saved so that cancel and onTagSelected can undo the live changes made by volumeup and
        // volumedown.
        savedVolume = volume;
        savedHaptic= MainActivity.vibrationLength;
        precision = getFromMain.getIntExtra("fenterio.basicscientificcalculator.PRECISION", precision);
        stored = getFromMain.getIntExtra("stored", stored);
        fullScreen = getFromMain.getBooleanExtra("showFullScreen", fullScreen);
        // There is no fallback for these two extras, and the label code below calls equals on both
        // values, so the intent has to carry them.
        decimalPoint = getFromMain.getStringExtra("fenterio.basicscientificcalculator.DECIMALPOINT");
        divideSymbol = getFromMain.getStringExtra("fenterio.basicscientificcalculator.DIVIDESYMBOL");
        outputMode = getFromMain.getIntExtra("fenterio.basicscientificcalculator.OUTPUTMODE",0);
        surdOutput = getFromMain.getBooleanExtra("fenterio.basicscientificcalculator.SURDOUTPUT", surdOutput);
        autoUnaryMinus = getFromMain.getBooleanExtra("fenterio.basicscientificcalculator.AUTOUNARY", autoUnaryMinus);
        autoClose = getFromMain.getBooleanExtra("fenterio.basicscientificcalculator.AUTOCLOSE", autoClose);
        noticeDisp = getFromMain.getBooleanExtra("noticeDisp", noticeDisp);
        separatorType = getFromMain.getIntExtra("fenterio.basicscientificcalculator.SEPARATORTYPE", separatorType);
        twosComplement = getFromMain.getBooleanExtra("twosComplement", twosComplement);
        logicBits = getFromMain.getIntExtra("logicBits", logicBits);
        complexOutputMode = getFromMain.getIntExtra("complexOutput", complexOutputMode);
        polarAngleMode = getFromMain.getIntExtra("polarAngle", polarAngleMode);
        // Implied multiplication comes from the shared static, not from an extra.
        impliedMultiplication = MainActivity.implicitMultiply;
        decimalMarkBox = findViewById(R.id.decimalMarkBox);
        divideSymbolBox = findViewById(R.id.divideSymbolBox);
        outputModeBox = findViewById(R.id.outputmodebox);
        surdOutputBox = findViewById(R.id.surdoutputbox);
        unaryMinusBox = findViewById(R.id.unaryMinusBox);
        autoCloseBox = findViewById(R.id.autoCloseBox);
        showStatusBarBox = findViewById(R.id.showStatusBarBox);
        thouSepBox = findViewById(R.id.thouSepBox);
        twosComplementBox = findViewById(R.id.twosComplementBox);
        bitsText = findViewById(R.id.bitstext);
        complexOutputBox = findViewById(R.id.complexoutputbox);
        polarAngleBox = findViewById((R.id.polaranglebox));
        languageBox = findViewById(R.id.languageBox);
        noticeDispBox = findViewById(R.id.noticedispbox);
        impMultBox = findViewById(R.id.impMultBox);
        ((TextView) findViewById(R.id.surdkeyexp)).setTypeface(rr);
        ((TextView) findViewById(R.id.unaryminusexp)).setTypeface(rr);
        complexOutputBox.setTypeface(rr);
        impMultBox.setTypeface(rr);
        ((TextView) findViewById(R.id.compangexp)).setTypeface(rr);
        ((TextView) findViewById(R.id.compoutexp)).setTypeface(rr);
        ((TextView) findViewById(R.id.privacyPolicyShow)).setTypeface(rr);
        ((TextView) findViewById(R.id.consentChange)).setTypeface(rr);
        ((TextView) findViewById(R.id.alsoavailexp)).setTypeface(rr);
        ((TextView) findViewById(R.id.textViewRewardExplain)).setTypeface(rr);
        ((TextView) findViewById(R.id.textViewRewardTitle)).setTypeface(rm);
        ((TextView) findViewById(R.id.textView1006)).setTypeface(rm);
        ((TextView) findViewById(R.id.textView3)).setTypeface(rm);
        ((TextView) findViewById(R.id.textView5)).setTypeface(rm);
        ((TextView) findViewById(R.id.hapticRemove1)).setTypeface(rm);
        ((TextView) findViewById(R.id.textView6)).setTypeface(rm);
        ((TextView) findViewById(R.id.textView10)).setTypeface(rm);
        ((TextView) findViewById(R.id.textView40)).setTypeface(rm);
        ((TextView) findViewById(R.id.textView27)).setTypeface(rm);
        ((TextView) findViewById(R.id.textView1028)).setTypeface(rm);
        ((TextView) findViewById(R.id.textView529)).setTypeface(rm);
        ((TextView) findViewById(R.id.textView527)).setTypeface(rm);
        ((TextView) findViewById(R.id.textView7)).setTypeface(rm);
        ((TextView) findViewById(R.id.textView9)).setTypeface(rm);
        ((TextView) findViewById(R.id.textView58)).setTypeface(rm);
        ((TextView) findViewById(R.id.textView99)).setTypeface(rm);
        ((TextView) findViewById(R.id.textView57)).setTypeface(rm);
        ((TextView) findViewById(R.id.textView78)).setTypeface(rm);
        ((TextView) findViewById(R.id.twocompexp)).setTypeface(rr);
        ((TextView) findViewById(R.id.textView11)).setTypeface(rm);
        ((TextView) findViewById(R.id.textView20)).setTypeface(rm);
        ((TextView) findViewById(R.id.textView120)).setTypeface(rm);
        ((TextView) findViewById(R.id.alsoavail)).setTypeface(rm);
        ((TextView) findViewById(R.id.newavail)).setTypeface(rm);
        ((TextView) findViewById(R.id.classicavail)).setTypeface(rm);
        ((TextView) findViewById(R.id.linktext)).setTypeface(rm);
        ((TextView) findViewById(R.id.linktext3)).setTypeface(rm);
        ((TextView) findViewById(R.id.lanRemove1)).setTypeface(rm);
        ((TextView) findViewById(R.id.colorsRemove1)).setTypeface(rm);
        ((TextView) findViewById(R.id.settingsRemove1)).setTypeface(rm);
        ((TextView) findViewById(R.id.settingsApplySettings)).setTypeface(rm);
        ((TextView) findViewById(R.id.textViewSC)).setTypeface(rm);
        if(impliedMultiplication) {
            impMultBox.setText(getString(R.string.like_cas));
        } else{
            impMultBox.setText(getString(R.string.like_tex));
        }
        if(surdOutput) {
            surdOutputBox.setText(getString(R.string.surd));
        } else {
            surdOutputBox.setText(getString(R.string.decimal));
        }
        if(decimalPoint.equals("\u00b7")){
            decimalMarkBox.setText(getString(R.string.point));
        }
        else{
            decimalMarkBox.setText(getString(R.string.comma));
        }
        if(divideSymbol.equals("\u2044")){
            divideSymbolBox.setText("\u2044");
        }
        else{
            divideSymbolBox.setText(getString(R.string.divide));
        }
        switch(outputMode){
            case 0:
                outputModeBox.setText(getString(R.string.auto));
                break;
            case 1:
                outputModeBox.setText(getString(R.string.engineering));
                break;
            case 2:
                outputModeBox.setText(getString(R.string.scientific));
                break;
        }
        if(autoUnaryMinus){
            unaryMinusBox.setText(getString(R.string.auto));
        }
        else{
            unaryMinusBox.setText(getString(R.string.manual));
        }
        if(autoClose){
            autoCloseBox.setText(getString(R.string.on));
        }
        else{
            autoCloseBox.setText(getString(R.string.off));
        }
        if(fullScreen){
            showStatusBarBox.setText(getString(R.string.off));
        }
        else{
            showStatusBarBox.setText(getString(R.string.on));
        }
        if(twosComplement){
            twosComplementBox.setText(getString(R.string.twoscomplement));
        }
        else{
            twosComplementBox.setText(getString(R.string.unsigned));
        }
        if(noticeDisp){
            noticeDispBox.setText(getString(R.string.on));
        }
        else{
            noticeDispBox.setText(getString(R.string.off));
        }
        // Types 2 and above share the default branch, which labels the mark opposite the decimal
        // mark.
        switch(separatorType){
            case 0:
                thouSepBox.setText(getString(R.string.off));
                break;
            case 1:
                thouSepBox.setText(R.string.space);
                break;
            default:
                if(decimalPoint.equals("\u00b7")){
                    thouSepBox.setText(getString(R.string.comma));
                }
                else{
                    thouSepBox.setText(getString(R.string.point));
                }
                break;
        }
        switch(complexOutputMode){
            case 0:
                complexOutputBox.setText("a+b\ue8a7");
                break;
            case 1:
                complexOutputBox.setText("r\u2220\u03b8");
                break;
        }
        switch(polarAngleMode){
            case 0:
                polarAngleBox.setText(getString(R.string.radians));
                break;
            case 1:
                polarAngleBox.setText(getString(R.string.degrees));
                break;
            case 2:
                polarAngleBox.setText(getString(R.string.gradians));
                break;
        }
        precisionText.setText(Integer.toString(precision));
        storedText.setText(Integer.toString(stored));
        volumeText.setText(Integer.toString(volume));
        bitsText.setText(Integer.toString(logicBits));
        // Reads the shared length directly, in tenths, as the haptic step handlers do.
        hapticText.setText(Long.toString(MainActivity.vibrationLength /10));
        findViewById(R.id.backgroundcolor).setBackgroundColor(backgroundColor);
        findViewById(R.id.screencolor).setBackgroundColor(screenColor);
        findViewById(R.id.screentextcolor).setBackgroundColor(screenTextColor);
        findViewById(R.id.screencursorcolor).setBackgroundColor(cursorColor);
        if(englishLanguage) {
            languageBox.setText(getString(R.string.english));
        } else{
            languageBox.setText(getString(R.string.auto));
        }
        // The language rows only stay in comma locales, which is the only case where
        // attachBaseContext can force English.
        if(!TokenClassifier.isCommaLocale()){
            ((LinearLayout)findViewById(R.id.settingsTop)).removeView(findViewById(R.id.lanRemove1));
            ((LinearLayout)findViewById(R.id.settingsTop)).removeView(findViewById(R.id.lanRemove2));
        }
        Vibrator haptic = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if(!haptic.hasVibrator()){
            //Remove haptic options on devices without it.
            ((LinearLayout)findViewById(R.id.settingsTop)).removeView(findViewById(R.id.hapticRemove1));
            ((LinearLayout)findViewById(R.id.settingsTop)).removeView(findViewById(R.id.hapticRemove2));
        }
        // The save and load rows for both settings and colours are hidden when either directory
        // isn't ready.
        if(!MainActivity.settingsDirReady || !MainActivity.colourDirReady){
            findViewById(R.id.settingsRemove1).setVisibility(View.GONE);
            findViewById(R.id.settingsRemove2).setVisibility(View.GONE);
            findViewById(R.id.colorsRemove1).setVisibility(View.GONE);
            findViewById(R.id.colorsRemove2).setVisibility(View.GONE);
        }
        findViewById(R.id.settingstoplevel).getViewTreeObserver().addOnGlobalLayoutListener(new SettingsLayoutListener(this));
    }

    /**
     * Drops the pending hide and the current toast so that no notice outlives the visible screen.
     */
    @Override
    protected void onPause(){
        super.onPause();
        handler.removeCallbacks(toastTaskToHide);
        if (toast != null) toast.cancel();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Acquired here and released in onStop, so the handlers' playFeedback calls fall between
        // the matching pair.
        KeyFeedback.acquire(this);
    }

    @Override
    protected void onStop(){
        super.onStop();
        KeyFeedback.release();
    }

    /**
     * Stops at 1 rather than wrapping. precisionup stops at 15.
     */
    public void precisiondown(View view){
        settingsChanged = true;
        precision--;
        if(precision <1){
            precision =1;
        }
        precisionText.setText(Integer.toString(precision));
        KeyFeedback.playFeedback();
    }

    public void precisionup(View view){
        settingsChanged = true;
        precision++;
        if(precision >15){
            precision =15;
        }
        precisionText.setText(Integer.toString(precision));
        KeyFeedback.playFeedback();
    }

    public void privacyPolicyShow(View view) {
        KeyFeedback.playFeedback();
        // The URI comes from the privacy_statement string resource and is opened by any app that
        // handles it.
        Intent intentSend = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy_statement)));
        startActivity(intentSend);
    }

    /**
     * A "yes" tag restores volume and haptic length as cancel does, then closes without setting a
     * result. Any other tag leaves the screen open with its edits.
     */
    @Override
    public void onTagSelected(String tag) {
        if(tag.equals("yes")){
            MainActivity.vibrationLength = savedHaptic;
            MainActivity.volume = savedVolume;
            finish();
        }
    }

    /**
     * The first press paints the default colours on the swatches only, leaving the fields
     * untouched, so a second press can repaint the user's colours. The text and cursor defaults
     * are the same values screenTextColor and cursorColor are initialised with. The button's label
     * flips between settingreset and cancelreset.
     */
    public void resetbutton(View view) {
        settingsChanged = true;
        KeyFeedback.playFeedback();
        if(!resetPressed){
            resetPressed = true;
            findViewById(R.id.backgroundcolor).setBackgroundColor(ContextCompat.getColor(this,R.color.backgroundBlue));
            findViewById(R.id.screencolor).setBackgroundColor(ContextCompat.getColor(this,R.color.backgroundYellow));
            findViewById(R.id.screentextcolor).setBackgroundColor(-12105913);
            findViewById(R.id.screencursorcolor).setBackgroundColor(Color.GRAY);
            ((Button) view).setText(getString(R.string.cancelreset));
        }
        else{
            resetPressed = false;
            findViewById(R.id.backgroundcolor).setBackgroundColor(backgroundColor);
            findViewById(R.id.screencolor).setBackgroundColor(screenColor);
            findViewById(R.id.screentextcolor).setBackgroundColor(screenTextColor);
            findViewById(R.id.screencursorcolor).setBackgroundColor(cursorColor);
            ((Button) view).setText(getString(R.string.settingreset));
        }
    }

    /**
     * Starts from the button colours exported from the newButtonColors preferences and appends the
     * four screen colours in the order onFileLoaded reads them back.
     */
    public void saveColors(View view){
        KeyFeedback.playFeedback();
        StringBuilder b = ButtonColorStyles.exportAllColors(getSharedPreferences("newButtonColors", Context.MODE_PRIVATE));
        b.append("<color name=\"background\">" + backgroundColor + "</color>\n");
        b.append("<color name=\"screen\">" + screenColor + "</color>\n");
        b.append("<color name=\"text\">" + screenTextColor + "</color>\n");
        b.append("<color name=\"cursor\">" + cursorColor + "</color>\n");
        SaveFileDialog frag = new SaveFileDialog(b.toString(), "colors");
        frag.show(getSupportFragmentManager(), "savefragtag");
    }

    /**
     * The text is built by appendSettingsXml, so every line is one complete element in the form
     * parseSettings accepts.
     */
    public void saveSettings(View view){
        KeyFeedback.playFeedback();
        StringBuilder b = new StringBuilder();
        appendSettingsXml(b);
        SaveFileDialog frag = new SaveFileDialog(b.toString(), "settings");
        frag.show(getSupportFragmentManager(), "savefragtag");
    }

    public void screenchange(View view){
        settingsChanged = true;
        KeyFeedback.playFeedback();
        ColorPickerDialog cpd = new ColorPickerDialog();
        cpd.setListener(this);
        Bundle b = new Bundle();
        b.putInt("sendColor",screenColor);
        cpd.setArguments(b);
        cpd.show(getSupportFragmentManager(),"tagcolorselect");
        // Set before any pick can arrive, so onColorPicked fills the screen swatch.
        colorTarget = screenTarget;
    }

    public void screencursorchange(View view){
        settingsChanged = true;
        KeyFeedback.playFeedback();
        ColorPickerDialog cpd = new ColorPickerDialog();
        cpd.setListener(this);
        Bundle b = new Bundle();
        b.putInt("sendColor", cursorColor);
        cpd.setArguments(b);
        cpd.show(getSupportFragmentManager(),"tagcolorselect");
        colorTarget = cursorTarget;
    }

    public void screentextchange(View view){
        settingsChanged = true;
        KeyFeedback.playFeedback();
        ColorPickerDialog cpd = new ColorPickerDialog();
        cpd.setListener(this);
        Bundle b = new Bundle();
        b.putInt("sendColor",screenTextColor);
        cpd.setArguments(b);
        cpd.show(getSupportFragmentManager(),"tagcolorselect");
        colorTarget = textTarget;
    }


    /**
     * Returns every option to the caller with RESULT_OK and closes. The language choice and
     * implied multiplication travel through MainActivity's statics instead of extras.
     */
    public void sendback(View view) {
        KeyFeedback.playFeedback();
        // Each languageChange press flips englishLanguage, so the chooser is requested only after
        // an odd number of presses.
        if (englishLanguage != MainActivity.forceEnglishLocale) {
            MainActivity.showLanguageChooser = true;
        } else {
            MainActivity.showLanguageChooser = false;
        }
        for(int i=1;i<10000;i++){
            //Empty busy loop before sending the result back.
        }
        Intent data = new Intent();
        data.putExtra("volume",volume);
        data.putExtra("fenterio.basicscientificcalculator.BACKGROUNDID",backgroundColor);
        data.putExtra("fenterio.basicscientificcalculator.SCREENCOLORID",screenColor);
        data.putExtra("screenTextColor",screenTextColor);
        data.putExtra("cursorColor",cursorColor);
        data.putExtra("fenterio.basicscientificcalculator.PRECISIONSEND",precision);
        data.putExtra("stored",stored);
        data.putExtra("showFullScreen",fullScreen);
        data.putExtra("fenterio.basicscientificcalculator.DECIMALPOINT", decimalPoint);
        data.putExtra("fenterio.basicscientificcalculator.DIVIDESYMBOL", divideSymbol);
        // When this is true, the colour extras still carry the user's colours, not the previewed
        // defaults.
        data.putExtra("fenterio.basicscientificcalculator.RESET",resetPressed);
        data.putExtra("fenterio.basicscientificcalculator.OUTPUTMODE", outputMode);
        data.putExtra("fenterio.basicscientificcalculator.SURDOUTPUT", surdOutput);
        data.putExtra("fenterio.basicscientificcalculator.AUTOUNARY", autoUnaryMinus);
        data.putExtra("fenterio.basicscientificcalculator.AUTOCLOSE", autoClose);
        data.putExtra("fenterio.basicscientificcalculator.SEPARATORTYPE", separatorType);
        data.putExtra("twosComplement", twosComplement);
        data.putExtra("logicBits", logicBits);
        data.putExtra("complexOutput",complexOutputMode);
        data.putExtra("polarAngle", polarAngleMode);
        data.putExtra("noticeDisp", noticeDisp);
        MainActivity.implicitMultiply = impliedMultiplication;
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Cancels any reset preview, on both the swatches and the button label, before opening
     * ButtonColorSelectActivity with the screen and background colours. It is started with
     * startActivity, so no result comes back to this screen.
     */
    public void setButtonColors(View view) {
        KeyFeedback.playFeedback();
        resetPressed = false;
        findViewById(R.id.backgroundcolor).setBackgroundColor(backgroundColor);
        findViewById(R.id.screencolor).setBackgroundColor(screenColor);
        findViewById(R.id.screentextcolor).setBackgroundColor(screenTextColor);
        findViewById(R.id.screencursorcolor).setBackgroundColor(cursorColor);
        ((Button) findViewById(R.id.button28)).setText(getString(R.string.settingreset));
        Intent intent = new Intent(this, ButtonColorSelectActivity.class);
        intent.putExtra("fenterio.basicscientificcalculator.screencolor", screenColor);
        intent.putExtra("fenterio.basicscientificcalculator.backgroundcolor",backgroundColor);
        startActivity(intent);
    }

    /**
     * The label reads on when fullScreen is false, because the option is shown as showing the
     * status bar.
     */
    public void showStatusBarChange(View view) {
        settingsChanged = true;
        KeyFeedback.playFeedback();
        fullScreen=!fullScreen;
        if(fullScreen){
            showStatusBarBox.setText(getString(R.string.off));
        }
        else{
            showStatusBarBox.setText(getString(R.string.on));
        }
    }

    /**
     * Stops at 0 rather than wrapping. storedup stops at 100.
     */
    public void storeddown(View view){
        KeyFeedback.playFeedback();
        settingsChanged = true;
        stored--;
        if(stored <0){
            stored =0;
        }
        storedText.setText(Integer.toString(stored));
    }

    public void storedup(View view){
        KeyFeedback.playFeedback();
        settingsChanged = true;
        stored++;
        if(stored >100){
            stored =100;
        }
        storedText.setText(Integer.toString(stored));
    }

    /**
     * Cycles 0, 1, 2 and back to 0. The type 2 label depends on the current decimal mark.
     */
    public void thouSepChange(View view) {
        settingsChanged = true;
        KeyFeedback.playFeedback();
        separatorType++;
        if(separatorType > 2){
            separatorType = 0;
        }
        switch(separatorType){
            case 0:
                thouSepBox.setText(getString(R.string.off));
                break;
            case 1:
                thouSepBox.setText(R.string.space);
                break;
            default:
                if(decimalPoint.equals("\u00b7")){
                    thouSepBox.setText(getString(R.string.comma));
                }
                else{
                    thouSepBox.setText(getString(R.string.point));
                }
                break;
        }
    }

    /**
     * Switches the label between the twoscomplement and unsigned texts.
     */
    public void twosComplementChange(View view) {
        settingsChanged = true;
        KeyFeedback.playFeedback();
        twosComplement=!twosComplement;
        if(twosComplement){
            twosComplementBox.setText(getText(R.string.twoscomplement));
        }
        else{
            twosComplementBox.setText(getText(R.string.unsigned));
        }
    }

    /**
     * Switches the label between auto and manual.
     */
    public void unaryMinusChange(View view) {
        settingsChanged = true;
        KeyFeedback.playFeedback();
        autoUnaryMinus=!autoUnaryMinus;
        if(autoUnaryMinus){
            unaryMinusBox.setText(getString(R.string.auto));
        }
        else{
            unaryMinusBox.setText(getString(R.string.manual));
        }
    }

    /**
     * Writes the new volume into MainActivity.volume straight away, so the change is live before
     * sendback. cancel and onTagSelected restore it from savedVolume. For example, one press from
     * 0 stays at 0.
     */
    public void volumedown(View view){
        settingsChanged = true;
        volume--;
        if(volume<0){
            volume=0;
        }
        MainActivity.volume = volume;
        KeyFeedback.playFeedback();
        volumeText.setText(Integer.toString(volume));
    }

    /**
     * Stops at 20, the top of the range that parseSettings also clamps to.
     */
    public void volumeup(View view){
        settingsChanged = true;
        volume++;
        if(volume>20){
            volume=20;
        }
        MainActivity.volume = volume;
        KeyFeedback.playFeedback();
        volumeText.setText(Integer.toString(volume));
    }

}
