/*
 * Runs the calculator's main screen. The key handlers edit an expression string and a cursor
 * index. refreshDisplay draws them with a blinking cursor glyph and digit grouping, and
 * eqbuttonpress evaluates the text in real, complex or logic mode and formats the answer with the
 * static formatters. A non-null lastEquation marks that a result is showing: the next editing key
 * then either starts a fresh expression or continues from the answer token, while the toggle keys
 * reformat the shown answer instead. Two parallel history lists keep the current calculation in
 * slot 0 and past results newest-first. Settings and history load from preferences in onCreate and
 * are saved in onPause and after the settings screen returns.
 */
package fenterio.scientificcalculatorpro;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import app.algebra.ExactAngle;
import app.algebra.Expression;
import app.algebra.IntegerExpression;
import app.algebra.NthRoot;
import app.algebra.RationalNumber;
import app.calc.AppStartup;
import app.calc.CalcHelpDialog;
import app.calc.ComplexHelpDialog;
import app.calc.ConstantTable;
import app.calc.ConstantsDialog;
import app.calc.ConversionsDialog;
import app.calc.ExpressionParser;
import app.calc.FactorialTables;
import app.calc.LanguageChangeDialog;
import app.calc.LogicHelpDialog;
import app.calc.ResultListener;
import app.calc.TagSelectionListener;
import app.calc.TextSizeUtils;
import app.calc.TokenClassifier;

/**
 * The dialog callbacks feed back into the editor. onTagSelected inserts the text picked in a
 * function dialog at the cursor. onRate and onNewCalcDialogResult record prompt choices, and
 * onResult shows the short notices that the key handlers use for mode changes.
 */
public class MainActivity extends AdSupportActivity implements TagSelectionListener,
        RateAppDialog.RateListener, NewCalcDialog.NewCalcDialogListener, ResultListener {

    /**
     * Shows calculation with the cursor glyph spliced in at cursorPosition; both refreshDisplay
     * and the cursor blinker write it.
     */
    TextView equationBox;
    /**
     * Shows display; after each answer change a fresh one-shot AnswerTextResizer refits its text
     * size.
     */
    TextView answerBox;
    /**
     * Scroller around equationBox; the cursor and edit handlers compare measured text widths with
     * its scrollX and width to keep the cursor in view.
     */
    HorizontalScrollView equationScroll;

    /**
     * The expression being edited, without the cursor glyph. It may hold grouping separators,
     * which normaliseDigitGrouping strips and reinserts on every refresh.
     */
    String calculation = "";
    /**
     * Non-null only while a result is showing, and then it holds the equation that produced it.
     * Editing keys clear it, and pressing equals again re-evaluates it.
     */
    String lastEquation = null;
    /**
     * Text of the answer box: empty while editing, otherwise a formatted result, an error text or
     * a recalled history result.
     */
    String display = "";

    /**
     * Index into calculation, from 0 to its length inclusive. Every edit that adds or removes
     * characters before it must move it by the same count, or the glyph splice in refreshDisplay
     * lands in the wrong place.
     */
    int cursorPosition = 0;
    /**
     * A single character, so the colour span that marks it always covers exactly cursorPosition to
     * cursorPosition + 1.
     */
    String cursorGlyph = "|";
    Handler cursorHandler = new Handler();
    CursorBlinker cursorBlinker = new CursorBlinker();
    /**
     * Colour of the cursor glyph. The blinker alternates it between cursorColour and the screen
     * background, so the glyph appears to flash.
     */
    int cursorGlyphColour;
    int backgroundColour;
    int screenBackgroundColour;
    float baseTextSize;
    EquationTouchListener equationTouchListener = new EquationTouchListener();

    /**
     * True after any key press. While it is true, the next history recall first saves calculation
     * into slot 0 as the current calculation; the recall then clears it, so repeated recalls leave
     * slot 0 alone.
     */
    boolean newCurrentFlag = true;
    /**
     * Selects the inverse label set (10ˣ, eˣ and inverse trig glyphs) in updateInverseLabels.
     */
    boolean inverseMode = false;
    /**
     * When true, the trig keys carry the labels that the long-press handler maps to the plain trig
     * dialogs, and the toggle key reads "hyp". When false, they carry the hyperbolic set and the
     * toggle reads "trig".
     */
    boolean hypMode = true;
    /**
     * Position in the history lists: 0 is the current calculation, n the n-th newest stored
     * result.
     */
    int historyIndex = 0;
    /**
     * Number of past results kept. The history lists hold storedCount + 1 entries, because slot 0
     * is reserved for the current calculation.
     */
    int storedCount = 10;
    /**
     * Kept parallel to previousResults, index for index. onCreate fills both with storedCount + 1
     * entries, some possibly null, and the add(1, ...) and set(0, ...) calls depend on that size.
     */
    ArrayList previousCalculations = new ArrayList();
    ArrayList previousResults = new ArrayList();

    ButtonLongClickListener buttonLongClickListener = new ButtonLongClickListener();
    ButtonClickListener buttonClickListener = new ButtonClickListener();
    DrgClickListener drgClickListener = new DrgClickListener();
    BitsDecreaseListener bitsDecreaseListener = new BitsDecreaseListener();
    BitsIncreaseListener bitsIncreaseListener = new BitsIncreaseListener();

    /**
     * Static so the static formatters can read it: 0 is real, 1 complex and 2 logic, as setCalc
     * assigns them from the pressed view.
     */
    static int calcMode;
    /**
     * Mode at creation time. onPause saves history under this mode's keys, because setCalc has
     * already changed the static calcMode by the time the recreate pauses this instance.
     */
    int savedCalcMode;
    /**
     * Polar angle unit for complex answers: 0 radians, 1 degrees, 2 gradians, matching the unit
     * glyph formatComplex appends. Every equals resets it to polarAngleDefault.
     */
    static int polarAngleMode;

    /**
     * Word width for logic results, kept between 1 and 60 by the bit buttons. formatLogic pads to
     * it and reads its top bit as the sign.
     */
    static int logicBits = 16;
    /**
     * Logic base: 0 hexadecimal, 1 decimal, 2 octal, 3 binary, as the notices in drgbuttonpress
     * name them.
     */
    static int logicBase = 1;

    /**
     * Set by setCalc just before recreate(). onCreate reads it to skip the start-up dialogs,
     * onStart and onStop read it to keep key feedback across the recreate, and onStart then clears
     * it.
     */
    public static boolean recreating;

    /**
     * Last logic result as a decimal string; formatLogic parses it with Long.parseLong before
     * converting it to the chosen base.
     */
    String logicAnswer = "0";

    /**
     * Whether decimal logic answers show as signed. Every equals resets it from
     * twosComplementDefault, and buttonpress toggles it while a decimal logic answer is showing.
     */
    static boolean twosComplementMode;
    boolean twosComplementDefault = true;

    /**
     * 0 shows complex answers in rectangular form and any other value in polar form. Every equals
     * resets it from complexOutputDefault.
     */
    static int complexOutputMode;
    int complexOutputDefault = 0;
    int polarAngleDefault = 0;

    /**
     * When set and the default locale uses a decimal comma, attachBaseContext swaps in an English
     * (United Kingdom) configuration.
     */
    public static boolean forceEnglishLocale;
    public static boolean showLanguageChooser;
    /**
     * Three-letter ISO language code of the default locale, taken in attachBaseContext before any
     * override is applied.
     */
    public static String languageCode = "";

    @Override
    protected void attachBaseContext(Context newBase)
    {
        languageCode = Locale.getDefault().getISO3Language(); // Before any language changes have been made

        // Without the override the incoming context passes through unchanged. With it, resources
        // resolve through a configuration whose only setting is the en-GB locale.
        Context modifiedContext = newBase;
        if (forceEnglishLocale && TokenClassifier.isCommaLocale())
        {
            Locale newLocale = new Locale("en", "GB");
            Configuration config = new Configuration();
            config.setLocale(newLocale);
            modifiedContext = newBase.createConfigurationContext(config);
        }
        super.attachBaseContext(modifiedContext);
    }

    Button drgButton, sinButton, cosButton, tanButton, lnButton,
            logButton, hypButton, decimalButton, divideButton;

    /**
     * The one notice on screen. onResult cancels it before showing a new one, and ToastHider or
     * onPause cancel it early.
     */
    Toast toast;

    /**
     * Default text colour for both display boxes; a settings reset restores this same value.
     */
    int screenTextColour = -12105913;
    int cursorColour = Color.GRAY;

    public static boolean implicitMultiply;
    /**
     * True while the answer is shown in degrees, minutes and seconds. Equals and the fraction
     * toggle clear it.
     */
    boolean dmsDisplay = false;
    /**
     * Vertical offset passed to every notice; onResult lowers it by half the notice's height.
     */
    static int toastYOffset;
    /**
     * Default for fractionDisplay, applied on each equals.
     */
    boolean surdOutput = false;
    /**
     * Colour for the three inactive letters of the base label.
     */
    static int bodhColour;
    /**
     * When false, onResult shows nothing at all.
     */
    boolean noticeDisplay = true;
    /**
     * Colour for the two inactive letters of the DRG label.
     */
    static int drgColour;
    /**
     * When true, equals appends one ")" for each unmatched "(".
     */
    boolean autoClose = true;

    /**
     * When true, a minus is stored as a hyphen if unary and as U+2212 if binary, judged from the
     * character before it. When false, minus text is inserted as given and a long press on the
     * minus key opens its dialog.
     */
    static boolean autoUnary = true;

    /**
     * Records whether the settings and colours folders under the app's external files directory
     * exist or were created in onCreate.
     */
    public static boolean settingsDirReady;
    public static boolean colourDirReady;

    /**
     * Rebuilds digit grouping in value. Old separators are removed first. Then, unless grouping is
     * off or a non-decimal logic base is active, a separator is placed before every third digit,
     * counting left through each integer run. Example: "1234567.891" becomes "1 234 567.891" with
     * thin spaces, because the run after the point is skipped. Null is returned as is.
     */
    public static String groupDigits(String value)
    {
        if (value != null)
        {
            int i;
            // Remove any existing grouping spaces
            String newValue = value;
            for (i = 0; i < newValue.length(); i++)
            {
                if (TokenClassifier.isGroupingSpace(newValue.substring(i, i + 1)))
                {
                    newValue = newValue.substring(0, i) + newValue.substring(i + 1, newValue.length());
                }
            }

            // Obtain the required separator, if any
            if (calcMode != 2 || logicBase == 1) {
                // Logic mode is grouped only in decimal base, so hexadecimal, octal and binary
                // strings stay unbroken.
                if (separatorType != 0) {
                    // separatorType 1 gives a thin space. Any other non-zero type picks one of two
                    // private glyphs, depending on whether the middle dot is the decimal point.
                    String separator = separatorType != 1
                            ? (decimalPoint.equals("\u00b7") ? "\ue921" : "\ue922")
                            : "\u2009"; // Thin space
                    // Length of the current run of digits, counted right to left.
                    int counter = 0;
                    // The scan stops at index 1, because a separator goes in front of position i
                    // and needs a digit at i - 1.
                    for (i = newValue.length() - 1; i > 0; i--) {
                        if (newValue.charAt(i) == '0'
                                || newValue.charAt(i) == '1'
                                || newValue.charAt(i) == '2'
                                || newValue.charAt(i) == '3'
                                || newValue.charAt(i) == '4'
                                || newValue.charAt(i) == '5'
                                || newValue.charAt(i) == '6'
                                || newValue.charAt(i) == '7'
                                || newValue.charAt(i) == '8'
                                || newValue.charAt(i) == '9') {
                            counter++;
                        } else {
                            counter = 0;
                        }
                        // Each third digit in a row is a candidate group boundary.
                        if (counter == 3) {
                            // Digits after a decimal point are not grouped
                            boolean point = true;
                            // Walks left over the rest of the digit run. Reaching '.' or ','
                            // before any other character means the run is a fractional part, which
                            // stays ungrouped.
                            for (int j = i - 1; j >= 0; j--) {
                                if (newValue.charAt(j) == '.'
                                        || newValue.charAt(j) == ',') {
                                    point = false;
                                    break;
                                }
                                if (!(newValue.charAt(j) == '0'
                                        || newValue.charAt(j) == '1'
                                        || newValue.charAt(j) == '2'
                                        || newValue.charAt(j) == '3'
                                        || newValue.charAt(j) == '4'
                                        || newValue.charAt(j) == '5'
                                        || newValue.charAt(j) == '6'
                                        || newValue.charAt(j) == '7'
                                        || newValue.charAt(j) == '8'
                                        || newValue.charAt(j) == '9')) {
                                    break;
                                }
                            }
                            // Inserts only when another digit precedes, so "123" gains no leading
                            // separator.
                            if ((newValue.charAt(i - 1) == '0'
                                    || newValue.charAt(i - 1) == '1'
                                    || newValue.charAt(i - 1) == '2'
                                    || newValue.charAt(i - 1) == '3'
                                    || newValue.charAt(i - 1) == '4'
                                    || newValue.charAt(i - 1) == '5'
                                    || newValue.charAt(i - 1) == '6'
                                    || newValue.charAt(i - 1) == '7'
                                    || newValue.charAt(i - 1) == '8'
                                    || newValue.charAt(i - 1) == '9')
                                    && point) {
                                // Inserting at i shifts only the part already scanned, so the
                                // leftward scan continues over unchanged indices. Resetting the
                                // counter starts the next group of three.
                                newValue = newValue.substring(0, i) + separator +
                                        newValue.substring(i, newValue.length());
                                counter = 0;
                            }
                        }
                    }
                }
            }
            return newValue;
        }
        else
            return value;
    }

    /**
     * 0 turns grouping off, 1 uses a thin space, and other values use a glyph.
     */
    static int separatorType;

    /**
     * Number style used by formatDouble: 0 is plain with an automatic scientific fallback, 1
     * engineering, 2 scientific.
     */
    static int outputMode;

    static int vibeStamp;
    /**
     * Screen density factor; onResult multiplies it by 26 for the notice offset.
     */
    static float displayDensity;
    /**
     * Significant digits kept when a double is turned into text.
     */
    static int precision = 15;

    /**
     * Either the middle dot or U+1808, as the comparisons show. The formatters emit '.', and
     * refreshDisplay and formatDouble swap in ',' when U+1808 is chosen.
     */
    static String decimalPoint;
    /**
     * When true, exact values print as fractions, π multiples or surds; formatComplex switches it
     * off while it formats the parts.
     */
    static boolean fractionDisplay;

    static int volume = 10;
    static long vibrationLength;
    static float dialogDimAmount = 0.4F;
    /**
     * Divisor that turns measured pixel sizes into setTextSize units in both text fitters.
     */
    static float measureScale;
    /**
     * Localised text for undefined or NaN results, loaded in onCreate.
     */
    static String mathErrorText;
    Handler toastHandler = new Handler();
    /**
     * Posted by onResult to cancel the notice after the requested number of milliseconds.
     */
    ToastHider toastHider = new ToastHider();
    /**
     * Upper limit for the fitted trig key text size.
     */
    static float maxTextSize;
    static int dialogKeyHeight;

    /**
     * Start-up prompt flags; onCreate loads them from preferences, and opting out clears them for
     * good.
     */
    boolean helpPending = true;
    boolean ratePending = true;
    boolean newCalcPending = true;

    /**
     * Formats a complex result after checking for undefined, infinite and zero values. Rectangular
     * form prints the real part, then a sign and the absolute imaginary part followed by the
     * imaginary glyph, leaving out a zero part. Polar form prints the modulus, an angle sign and
     * the argument in the unit set by polarAngleMode. Example: 3 − 4i gives "3−4" plus the glyph
     * in rectangular form, and "5∠-53.130102354156°" in polar degrees at precision 15.
     */
    public static String formatComplex(Expression value)
    {
        String output;

        // Check if special value
        if (value.isUndefined())
            output = mathErrorText;
        else if (value.isInfinite())
            output = "\u221e";
        else if (value.isZero())
            output = "0";
        else
        {
            // Parts always print as decimals. The shared static flag is restored before returning,
            // so later real-mode formatting is not affected.
            boolean savedMode = fractionDisplay;
            fractionDisplay = false;

            if (complexOutputMode == 0)
            {
                // Rectangular form
                Expression x = value.realPart();
                Expression y = value.imaginaryPart();

                // A zero real part prints only the imaginary term.
                if (x.isZero())
                {
                    // Pure imaginary number
                    output = formatNumber(y) + "\ue8a7";
                }
                else
                {
                    output = formatNumber(x);
                    if (!y.isZero())
                    {
                        // A negative imaginary part gets U+2212 and then its absolute value, so
                        // the part never shows two signs.
                        if (y.isNegative())
                            output += "\u2212";
                        else
                            output += "+";
                        output += formatNumber(y.abs()) + "\ue8a7";
                    }
                }
            }
            else
            {
                // Polar form
                output = formatNumber(value.abs()) + "\u2220";
                // Any polarAngleMode outside 0 to 2 leaves the string ending at the angle sign.
                switch (polarAngleMode)
                {
                    case 0:
                        output += formatNumber(value.argRad()) + "\ue8e1";
                        break;
                    case 1:
                        output += formatNumber(value.argDeg()) + "\u00b0";
                        break;
                    case 2:
                        output += formatNumber(value.argGrad()) + "\ue8e0";
                        break;
                }
            }

            fractionDisplay = savedMode;
        }

        return output;
    }

    /**
     * Uses formatDouble for float values or when fractions are off. Otherwise it builds an exact
     * form: the digits of an integer, "n/d" for a fraction with the sign in front, a π multiple
     * that leaves out unit numerators and denominators (so "-3π/4" or "π"), or a surd written as
     * coefficient, root sign and radicand, over its denominator when that is not 1 (so "3√2" or
     * "3√(2)/2").
     */
    public static String formatNumber(Expression value) {
        String output;

        if (value.isFloat() || !fractionDisplay) {
            output = formatDouble(value.doubleValue());
        } else {
            // Prepare integer part
            if (value.isInteger())
                output = ((IntegerExpression) value).getValue().toString();
            else
                output = "";

            // Prepare fraction part
            if (value.isFraction()) {
                RationalNumber rational = (RationalNumber) value;
                // The sign comes from the value and is printed before the absolute numerator and
                // denominator, giving "-3/4" rather than "3/-4".
                String negativePrefix = value.isNegative() ? "-" : "";
                output = negativePrefix + rational.numerator().abs().toString() +
                        "/" + rational.denominator().abs().toString();
            }

            // Prepare exact angles
            if (value.isAngle()) {
                ExactAngle angle = (ExactAngle) value;
                BigInteger numerator = angle.numerator().abs();
                BigInteger denominator = angle.denominator3().abs();
                if (value.isNegative())
                    output = "-";
                // A coefficient of 1 is left out, so π alone rather than 1π.
                if (!numerator.equals(BigInteger.ONE))
                    output += numerator.toString();
                output += "\u03c0";
                if (!denominator.equals(BigInteger.ONE))
                    output += "/" + denominator.toString();
            }

            // Prepare surds
            if (value.isRadical()) {
                NthRoot root = (NthRoot) value;
                BigInteger numerator = root.getNumerator().abs();
                BigInteger denominator = root.getDenominator().abs();
                String negativePrefix = value.isNegative() ? "-" : output;
                if (!numerator.equals(BigInteger.ONE))
                    negativePrefix += numerator.toString();
                // The radicand is bracketed only when a denominator follows, so the "/" cannot be
                // read as part of the radicand.
                if (denominator.equals(BigInteger.ONE)) {
                    output = negativePrefix + "\u221a" + Integer.toString(root.getRadicand());
                } else {
                    output = negativePrefix + "\u221a(" +
                            Integer.toString(root.getRadicand()) + ")" +
                            "/" + denominator.toString();
                }
            }
        }

        return output;
    }

    public static String formatDouble(double input) {
        String output = "";

        // Infinities and NaN bypass BigDecimal, which cannot represent them.
        if (input == Double.POSITIVE_INFINITY) {
            output = "\u221e";
        } else if (input == Double.NEGATIVE_INFINITY) {
            output = "-\u221e";
        } else if (Double.isNaN(input)) {
            output = mathErrorText;
        } else {
            // Rounds the exact binary value of input to precision significant digits and drops
            // trailing zeros. For example, 0.1 at precision 15 becomes 0.100000000000000 and then
            // 0.1.
            BigDecimal bigDecimal = new BigDecimal(input, new MathContext(precision)).stripTrailingZeros();

            DecimalFormat df;

            switch (outputMode) {
                case 0:
                    output = bigDecimal.toPlainString();

                    // Counts digits as length minus a leading '-' and minus the point, so
                    // "-1234.5" has 7 characters and 5 digits, while "0.123456789012345" counts
                    // the leading zero for 16.
                    int l = output.length();
                    int count = 0;
                    if (output.charAt(0) == '-')
                        count++;
                    for (int i = 0; i < l; i++) {
                        if (output.charAt(i) == '.') {
                            count++;
                            break;
                        }
                    }
                    count = l - count;

                    // Switch to scientific notation when there are too many digits
                    if (count > 17 || ((input < -1.0 || input > 1.0) && count > 15)) {
                        // Too many digits switch plain output to scientific form: more than 17, or
                        // more than 15 when |input| > 1. So 1234567890123456 becomes
                        // "1.234567890123456E15", while 0.123456789012345 stays plain.
                        // Locale.ENGLISH fixes '.' as the separator, so the comma swap below finds
                        // a known character.
                        df = new DecimalFormat("0.####################E0", new DecimalFormatSymbols(Locale.ENGLISH));
                        df.setRoundingMode(RoundingMode.HALF_UP);
                        output = df.format(bigDecimal);
                    }
                    break;
                case 1:
                    // With three integer positions, DecimalFormat picks exponents that are
                    // multiples of three, so 12345 becomes "12.345E3".
                    df = new DecimalFormat("##0.##################E0", new DecimalFormatSymbols(Locale.ENGLISH));
                    df.setRoundingMode(RoundingMode.HALF_UP);
                    output = df.format(bigDecimal);
                    break;
                case 2:
                    // One integer digit gives ordinary scientific form, so 12345 becomes
                    // "1.2345E4".
                    df = new DecimalFormat("0.####################E0", new DecimalFormatSymbols(Locale.ENGLISH));
                    df.setRoundingMode(RoundingMode.HALF_UP);
                    output = df.format(bigDecimal);
                    break;
            }

            // Swaps '.' for ',' when U+1808 is the chosen point. It replaces one character with
            // one, so the loop bound stays valid.
            int l = output.length();
            for (int i = 0; i < l; i++) {
                if (output.charAt(i) == '.') {
                    if (decimalPoint.equals("\u1808")) // Comma selected as decimal point
                        output = output.substring(0, i) + "," + output.substring(i + 1, l);
                }
            }

        }

        return output;
    }

    /**
     * Converts a decimal string from the logic evaluator into logicBase. Hexadecimal, octal and
     * binary are zero-padded to the digits needed for logicBits bits (ceil(bits/4), ceil(bits/3)
     * and bits), and longer strings are not cut. Decimal prints as is, unless two's-complement
     * mode is on and bit logicBits - 1 is set, in which case a negative value is shown. Example:
     * 255 with 16 bits gives "00FF", "000377" and "0000000011111111".
     */
    public static String formatLogic(String input) {
        String output = "";

        switch (logicBase) {
            case 0:
                output = Long.toHexString(Long.parseLong(input)).toUpperCase();
                // Rounds up to whole hex digits: 10 bits is 10/4 = 2 remainder 2, so 3 digits.
                int l = logicBits / 4;
                if ((logicBits % 4) != 0)
                    l++;
                l -= output.length();
                for (int i = 0; i < l; i++)
                    output = "0" + output;
                break;
            case 1:
                // The top bit of the logicBits-wide word acts as the sign bit; with 8 bits, 200
                // has bit 7 set and shows as negative.
                if (((Long.parseLong(input)) & (1l << (logicBits - 1))) != 0l && twosComplementMode) {
                    output = Long.toString((DistributionMath.bitwiseComplement(Long.parseLong(input)) + 1l) * (-1l));
                } else {
                    output = input;
                }
                break;
            case 2:
                output = Long.toOctalString(Long.parseLong(input));
                // Rounds up to whole octal digits: 16 bits is 16/3 = 5 remainder 1, so 6 digits.
                l = logicBits / 3;
                if ((logicBits % 3) != 0)
                    l++;
                l -= output.length();
                for (int i = 0; i < l; i++)
                    output = "0" + output;
                break;
            case 3:
                output = Long.toBinaryString(Long.parseLong(input));
                l = logicBits - output.length();
                for (int i = 0; i < l; i++)
                    output = "0" + output;
                break;
        }

        return output;
    }

    public boolean fullScreen = true;

    void fitAnswerText()
    {
        // Get the window width
        View view = findViewById(R.id.horizontalScrollyView2);
        // The answer is fitted to the width of its scroller.
        final float availableWidth = view.getWidth();

        // Measure the string size
        final Paint rectPaint = new Paint();
        rectPaint.set(answerBox.getPaint());
        Paint paint = rectPaint;
        // Answers of five characters or fewer skip measuring; the 1000 used for them is always
        // clamped down to baseTextSize below.
        final Float maxTextSize = 1000f;

        // Now do the measurement
        Float sizeInPixels = display.length() > 5
                ? TextSizeUtils.maxTextSizeForWidth(
                        display,
                        paint,
                        availableWidth)
                : maxTextSize;

        // Turns pixels into setTextSize units, then clamps to between minTextRatio and 1 times
        // baseTextSize. Example: base 40, fitted 60 px and scale 3 give 20, which is raised to the
        // floor of 24.
        float textSizeinPaintUnits = sizeInPixels / measureScale;
        if (textSizeinPaintUnits > baseTextSize)
            textSizeinPaintUnits = baseTextSize;
        if (textSizeinPaintUnits < baseTextSize * minTextRatio)
            textSizeinPaintUnits = baseTextSize * minTextRatio;

        // Finally, apply the computed text size, to the textview.
        answerBox.addOnLayoutChangeListener(new ScrollToEndListener());
        // The ScrollToEndListener registered just before removes itself on its first layout
        // change, so the scroll to the end follows the layout of the new size.
        answerBox.setTextSize(textSizeinPaintUnits);
    }

    public void showNewCalcDialog()
    {
        NewCalcDialog calcDialog = new NewCalcDialog();
        // The user's choice comes back through onNewCalcDialogResult.
        calcDialog.show(getSupportFragmentManager(), "tagnewcalcfrag");
    }

    public void showRateDialog()
    {
        RateAppDialog rateAppDialog = new RateAppDialog();
        // The user's choice comes back through onRate.
        rateAppDialog.show(getSupportFragmentManager(), "tagrateappfrag");
    }

    /**
     * Smallest answer text size, as a fraction of baseTextSize.
     */
    float minTextRatio = 0.6f;

    @Override
    public void onHelpDismissed(boolean dontShow, int dialogId)
    {
        // Dialog id 0 is the help dialog: opting out stores helpShow as false so onCreate stops
        // showing it. For the reward dialog id, the time it was dismissed is recorded and an
        // opt-out turns it off.
        super.onHelpDismissed(dontShow, dialogId);
        // Handle Help dialog
        if (dialogId == 0 && dontShow)
        {
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            preferences.edit().putBoolean("helpShow", false).apply();
            helpPending = false;
        }

        // Handle reward dialog
        if (dialogId == 253571)
        {
            getSharedPreferences("reward_message", MODE_PRIVATE).edit()
                    .putLong("lastRewardShow", System.currentTimeMillis()).commit();
            if (dontShow)
            {
                getSharedPreferences("reward_message", MODE_PRIVATE).edit()
                        .putBoolean("rewardShow", false).commit();
            }
        }
    }

    /**
     * Clears the expression, answer, cursor and result state, and moves history back to the
     * current slot.
     */
    public void acbuttonpress(View view)
    {
        newCurrentFlag = true;
        historyIndex = 0;
        KeyFeedback.playFeedback();
        lastEquation = null;

        calculation = "";
        display = "";
        cursorPosition = 0;
        refreshDisplay();
        showInterstitial();
    }

    /**
     * Handles ordinary keys. While a result is showing, three labels act as toggles: the fraction
     * key switches fractionDisplay, the two's-complement key flips signed decimal logic output,
     * and the angle key switches complex output between rectangular and polar. Each toggle
     * reformats the stored answer and returns without editing. All other labels are turned into
     * parser characters and inserted.
     */
    public void buttonpress(View v)
    {
        KeyFeedback.playFeedback();
        Button button = (Button) v;
        // This label belongs to the key whose long press opens the fraction dialog; with no result
        // showing, it falls through to insertion.
        if (button.getText().toString().equals("\ue86a") && lastEquation != null) {
            // Toggle fraction display of the answer
            dmsDisplay = false;
            // DMS view and fraction view cannot both be active, so DMS is switched off first.
            fractionDisplay = !fractionDisplay;
            display = formatNumber(ConstantTable.answer);
            // A fresh one-shot resizer, which removes itself after its first callback, refits the
            // answer once refreshDisplay sets the new text.
            answerBox.addTextChangedListener(new AnswerTextResizer());
            refreshDisplay();
            return;
        }
        // Only in logic mode with decimal base, a result showing and a logic answer that is a real
        // number.
        if (button.getText().toString().equals("x\ue8e3")
                && TokenClassifier.isRealNumber(logicAnswer) && lastEquation != null && calcMode == 2 && logicBase == 1) {
            twosComplementMode = !twosComplementMode;

            display = formatLogic(logicAnswer);
            answerBox.addTextChangedListener(new AnswerTextResizer());
            refreshDisplay();
            // The notice names the new mode for 800 ms near the top, at half the base text size.
            onResult(Toast.LENGTH_SHORT, 800, getString(twosComplementMode ? R.string.twoscomplement : R.string.unsigned),
                    baseTextSize * 0.5f, Gravity.TOP, 0, toastYOffset);
            return;
        }
        if (button.getText().toString().equals("\u2220")
                && lastEquation != null && calcMode == 1 && ConstantTable.complexAnswer.isSpecial()) {
            // Steps 0 → 1 → 0, that is rectangular, polar, rectangular.
            if (++complexOutputMode > 1)
                complexOutputMode = 0;

            // Set Ans display and variable
            display = formatComplex(ConstantTable.complexAnswer);
            answerBox.addTextChangedListener(new AnswerTextResizer());
            refreshDisplay();
            return;
        }
        newCurrentFlag = true;
        String text = button.getText().toString();

        // Translate text
        if (text.equals("\u2044"))
            text = "/";
        if (text.equals("\ue868"))
            text = ";";
        if (text.equals("\ue869"))
            text = "^";

        // The fraction key's label is inserted as U+231F; every other label passes through
        // unchanged.
        insertText(text.equals("\ue86a") ? "\u231f" : text);
    }

    /**
     * Runs every 500 ms while the activity is resumed. It toggles the cursor colour and redraws
     * the equation box with the glyph at cursorPosition. While a result is showing only the second
     * branch can run, so the glyph keeps the background colour and stays hidden.
     */
    public class CursorBlinker implements Runnable
    {
        @Override
        public void run()
        {
            // Cursor blinking
            if (cursorGlyphColour == screenBackgroundColour && lastEquation == null)
                cursorGlyphColour = cursorColour;
            else
                cursorGlyphColour = screenBackgroundColour;
            // Only the equation box is redrawn. It uses the same splice as refreshDisplay, so the
            // span lands on the glyph.
            SpannableString equationSpannable = new SpannableString(
                    calculation.substring(0, cursorPosition) + cursorGlyph + calculation.substring(cursorPosition));
            ForegroundColorSpan textColour = new ForegroundColorSpan(cursorGlyphColour);
            equationSpannable.setSpan(textColour, cursorPosition, cursorPosition + 1, 0);
            equationBox.setText(equationSpannable);
            // Reposting the field itself is what lets removeCallbacks(cursorBlinker) in onPause
            // end the chain.
            cursorHandler.postDelayed(cursorBlinker, 500);
        }
    }

    /**
     * Moves the cursor one character left. It steps once more when it would land just after an
     * input token, so the token and the "(" that insertText adds after it are crossed together,
     * and once more past a separator. Moving also ends any result view and clears the answer.
     */
    public void cursorleft(View v) {
        KeyFeedback.playFeedback();
        if (cursorPosition > 0)
            cursorPosition--;
        if (cursorPosition > 0) {
            // For "A(5", where A is an input token, cursor 2 steps to 1 and then on to 0.
            if (TokenClassifier.isInputToken(calculation.substring(cursorPosition - 1, cursorPosition)))
                cursorPosition--;
            // A position just before a separator looks the same as one just after it, so the
            // cursor moves on past the preceding digit; in "1 234", position 2 goes to 0.
            if (TokenClassifier.isGroupingSpace(calculation.substring(cursorPosition, cursorPosition + 1)))
                cursorPosition--;
        }
        if (lastEquation != null)
            showInterstitial();
        lastEquation = null;

        display = "";
        refreshDisplay();

        // Keep the cursor visible
        Paint pausing = new Paint();
        pausing.set(equationBox.getPaint());

        // Pixel offset of the cursor in the text without its glyph. If it lies left of the visible
        // area, the scroller moves to it. If it lies right of the area, the scroller places the
        // cursor plus one glyph width at the right edge.
        int cursorOffset = (int) pausing.measureText(calculation, 0, cursorPosition);
        int glyphOffset = (int) pausing.measureText("|", 0, 1);
        if (equationScroll.getScrollX() > cursorOffset)
        {
            equationScroll.smoothScrollTo(
                    cursorOffset, 0
            );
        }
        if (equationScroll.getScrollX() + equationScroll.getWidth() < cursorOffset)
            equationScroll.smoothScrollTo(cursorOffset - equationScroll.getWidth() + glyphOffset, 0);
    }

    /**
     * Mirror of cursorleft. It steps one character right, once more when the step lands between an
     * input token and its "(", and once more over a separator at the cursor. It also ends any
     * result view and keeps the cursor visible.
     */
    public void cursorright(View v)
    {
        KeyFeedback.playFeedback();
        if (cursorPosition < calculation.length())
            cursorPosition++;
        if (cursorPosition < calculation.length()) {
            // For "A(5", where A is an input token, cursor 0 steps to 1 and then on to 2, past the
            // "(".
            if (TokenClassifier.isInputToken(calculation.substring(cursorPosition - 1, cursorPosition)))
                cursorPosition++;
        }
        if (cursorPosition < calculation.length()) {
            if (TokenClassifier.isGroupingSpace(calculation.substring(cursorPosition, cursorPosition + 1)))
                cursorPosition++;
        }
        if (lastEquation != null)
            showInterstitial();
        lastEquation = null;

        display = "";
        refreshDisplay();

        // Keep the cursor visible
        Paint pausing = new Paint();
        pausing.set(equationBox.getPaint());

        int glyphOffset = (int) pausing.measureText("|", 0, 1);
        int cursorOffset = (int) pausing.measureText(calculation, 0, cursorPosition);
        if (equationScroll.getScrollX() + equationScroll.getWidth() < cursorOffset)
            equationScroll.smoothScrollTo(cursorOffset - equationScroll.getWidth() + glyphOffset, 0);
        if (equationScroll.getScrollX() > cursorOffset)
        {
            equationScroll.smoothScrollTo(
                    cursorOffset, 0
            );
        }
    }

    /**
     * Deletes before the cursor. A separator there goes first, so the deletion removes a digit.
     * Then one character is removed, and then a preceding input token, so deleting a function's
     * "(" also removes its token. Afterwards a minus at the cursor is recast as unary or binary
     * for its new left neighbour, the view scrolls back toward the cursor after layout, and the
     * DMS glyphs are reclassified.
     */
    public void delbuttonpress(View v)
    {
        newCurrentFlag = true;
        // Remove one element from the current equation
        KeyFeedback.playFeedback();
        if (lastEquation != null)
            showInterstitial();
        lastEquation = null;
        display = "";
        historyIndex = 0;

        // Delete the character before the cursor, and move the cursor back
        if (cursorPosition > 0)
        {
            if (TokenClassifier.isGroupingSpace(calculation.substring(cursorPosition - 1, cursorPosition)))
            {
                calculation = calculation.substring(0, cursorPosition - 1) + calculation.substring(cursorPosition);
                cursorPosition--;
            }
        }
        if (cursorPosition > 0)
        {
            calculation = calculation.substring(0, cursorPosition - 1) + calculation.substring(cursorPosition);
            cursorPosition--;
        }
        if (cursorPosition > 0)
        {
            if (TokenClassifier.isInputToken(calculation.substring(cursorPosition - 1, cursorPosition)))
            {
                calculation = calculation.substring(0, cursorPosition - 1) + calculation.substring(cursorPosition);
                cursorPosition--;
            }
        }

        // Fix unary signs
        if (cursorPosition < calculation.length() && autoUnary)
        {
            // The character the cursor now sits before has a new left neighbour, so its minus may
            // need to change between unary and binary.
            if (calculation.charAt(cursorPosition) == '-'
                    || calculation.charAt(cursorPosition) == '\u2212')
            {
                if (cursorPosition == 0)
                {
                    // At the very start a minus is unary; deleting the 5 of "5−3" leaves "-3".
                    calculation = "-" + calculation.substring(cursorPosition + 1);
                }
                else if (!calculation.startsWith(
                        "\ue8a7",
                        cursorPosition - 1)
                        && !TokenClassifier.isNumberChar(calculation.substring(cursorPosition - 1, cursorPosition))
                        && !TokenClassifier.isPostfixOperator(calculation.substring(cursorPosition - 1, cursorPosition))
                        && !TokenClassifier.isOperandToken(calculation.substring(cursorPosition - 1, cursorPosition))
                        && calculation.charAt(cursorPosition - 1) != ')')
                {
                    // After a character that is not an operand, number, postfix operator, ")" or
                    // the imaginary glyph (for example "("), the minus becomes the unary hyphen.
                    calculation = calculation.substring(0, cursorPosition) + "-" + calculation.substring(cursorPosition + 1);
                }
                else
                {
                    calculation = calculation.substring(0, cursorPosition) + "\u2212" + calculation.substring(cursorPosition + 1);
                }
            }
        }

        // One-shot layout listener: the new text width is known only after layout. If the cursor
        // is within the leftmost 10% of the view or left of it, the scroll animates over 700 ms so
        // that the cursor sits at 90% of the width, revealing text before it.
        equationBox.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);

                Paint pausing = new Paint();
                pausing.set(equationBox.getPaint());

                int cursorOffset = (int) pausing.measureText(calculation, 0, cursorPosition);
                int glyphOffset = (int) pausing.measureText("|", 0, 1);
                // Shift the text back near the cursor
                if (equationScroll.getScrollX() > cursorOffset - equationScroll.getWidth() * 0.1)
                {
                    ObjectAnimator.ofInt(
                            equationScroll,
                            "scrollX",
                            (int)(cursorOffset - equationScroll.getWidth() * 0.9))
                            .setDuration(700)
                            .start();
                }
                if (equationScroll.getScrollX() + equationScroll.getWidth() < cursorOffset)
                {
                    ObjectAnimator.ofInt(
                            equationScroll,
                            "scrollX",
                            (int)(cursorOffset - equationScroll.getWidth() * 0.9 + glyphOffset))
                            .setDuration(700)
                            .start();
                }
            }
        });

        // Deleting a DMS glyph can change which of the others is degrees, minutes or seconds, so
        // all of them are reclassified.
        formatDegreeSymbols();

        refreshDisplay();
    }

    /**
     * With no result showing, it inserts a degree sign. With a real result of magnitude under 10⁹,
     * it toggles a degrees, minutes and seconds view of the answer. With a complex result for
     * which isSpecial reports true, it cycles the polar angle unit.
     */
    public void dmsbuttonpress(View v)
    {
        KeyFeedback.playFeedback();
        if (lastEquation == null)
        {
            // Enter the degree symbol
            newCurrentFlag = true;
            insertText("\u00b0");
        }
        else
        {
            if (calcMode == 0 && ConstantTable.answer.doubleValue() < 1e9 && ConstantTable.answer.doubleValue() > -1e9)
            {
                if (!dmsDisplay)
                {
                    dmsDisplay = true;
                    fractionDisplay = false;

                    double value = ConstantTable.answer.doubleValue();
                    // The cast truncates toward zero, so -12.5 gives -12, and the degrees carry
                    // the sign.
                    int degrees = (int) value;
                    int negative = 0;
                    if (value < 0.0)
                    {
                        value = -value;
                        negative = 1;
                    }
                    // Works on the absolute value: the fraction of a degree times 60 gives
                    // minutes, and their fraction times 60 gives seconds. Example: 12.5125 gives
                    // 30.75 minutes, that is 30 minutes and 45 seconds, shown as "12°30’45”".
                    double fraction = value % 1.0;
                    fraction *= 60.0;

                    int minutes = (int) fraction;
                    fraction = fraction % 1.0;
                    fraction *= 60.0;
                    // Rounds seconds to 5 significant digits, which also absorbs binary error such
                    // as 44.9999999 becoming 45.
                    BigDecimal bigDecimal = new BigDecimal(fraction, new MathContext(5)).setScale(5, RoundingMode.HALF_UP).stripTrailingZeros();
                    fraction = bigDecimal.doubleValue();
                    String seconds = new BigDecimal(fraction, new MathContext(5)).stripTrailingZeros().toPlainString();
                    // Carries overflow: seconds that round to 60 become 0 and add a minute, and 60
                    // minutes roll into the degrees, away from zero. Example: 0.9999999 gives 59
                    // minutes and 59.99964 seconds, which rounds to 60, and the result shows
                    // "1°0’0”".
                    if (seconds.equals("60"))
                    {
                        seconds = "0";
                        minutes++;
                    }
                    if (minutes == 60)
                    {
                        if (negative != 0)
                            degrees--;
                        else
                            degrees++;
                        minutes = 0;
                    }

                    display = Integer.toString(degrees) + "\u00b0"
                            + Integer.toString(minutes) + "\u2019"
                            + seconds + "\u201d";
                    // A value between -1 and 0 truncates to 0, which has no sign, so the minus is
                    // written in front; -0.5 shows "-0°30’0”".
                    if (negative != 0 && degrees == 0)
                        display = "-" + display;
                }
                else
                {
                    dmsDisplay = false;

                    // Restore Ans display
                    display = formatNumber(ConstantTable.answer);
                }

                answerBox.addTextChangedListener(new AnswerTextResizer());
                refreshDisplay();
            }
            if (calcMode == 1 && ConstantTable.complexAnswer.isSpecial())
            {
                // Steps 0 → 1 → 2 → 0: radians, degrees, gradians.
                if (++polarAngleMode > 2)
                    polarAngleMode = 0;

                // Set Ans display
                display = formatComplex(ConstantTable.complexAnswer);
                answerBox.addTextChangedListener(new AnswerTextResizer());
                refreshDisplay();
            }
        }
    }

    /**
     * In real mode it steps Expression.angleMode 1 → 0 → 2 → 1, which updateDrgLabel names
     * degrees, radians and gradians. In logic mode the same key steps the base 3 → 2 → 1 → 0 → 3
     * and re-renders a numeric answer in the new base. In complex mode the key gives only
     * feedback.
     */
    public void drgbuttonpress(View v)
    {
        KeyFeedback.playFeedback();
        switch (calcMode)
        {
            case 0:
                // Cycle the angle mode
                switch (Expression.angleMode)
                {
                    case 0:
                        Expression.angleMode = 2;
                        break;
                    case 1:
                        Expression.angleMode = 0;
                        break;
                    default:
                        Expression.angleMode = 1;
                        break;
                }
                updateDrgLabel();
                break;
            case 2:
                // Logic base - repurpose to set the base
                if (--logicBase < 0)
                    logicBase = 3;
                updateBaseLabel();

                String message;
                switch (logicBase)
                {
                    default:
                        message = "";
                        break;
                    case 3:
                        message = getString(R.string.binary);
                        break;
                    case 2:
                        message = getString(R.string.octal);
                        break;
                    case 1:
                        message = getString(R.string.decimal);
                        break;
                    case 0:
                        message = getString(R.string.hexadecimal);
                        break;
                }
                onResult(Toast.LENGTH_SHORT, 800, message, baseTextSize * 0.5f, Gravity.TOP, 0, toastYOffset);

                // Only a valid number is re-rendered, so an error text stays as it is.
                if (!display.equals("")) {
                    // Refresh the Ans display to the correct base, if the display contains a valid number
                    if (TokenClassifier.isValidNumber(display))
                    {
                        display = formatLogic(logicAnswer);
                        answerBox.addTextChangedListener(new AnswerTextResizer());
                    }
                }
                refreshDisplay();

                break;
        }
    }

    /**
     * Evaluates the expression. It first resets the transient display modes to their defaults and
     * closes open brackets. It then records the calculation in history, evaluates it for the
     * current mode and stores the answer for later reformatting. Errors become localised texts,
     * and a reported position moves the cursor there. Finally the result is recorded in history
     * and the scroller is placed.
     */
    public void eqbuttonpress(View v)
    {
        /* Set display modes to default */
        dmsDisplay = false;
        complexOutputMode = complexOutputDefault;
        polarAngleMode = polarAngleDefault;
        twosComplementMode = twosComplementDefault;
        // A new answer starts in fraction form only when surd output is enabled.
        fractionDisplay = surdOutput;

        KeyFeedback.playFeedback();

        newCurrentFlag = true;

        // Close any unclosed brackets
        if (autoClose)
        {
            // Net count of "(" over ")". "sin(30" has one unmatched "(" and becomes "sin(30)"; a
            // surplus of ")" gives a negative count and no change.
            int bracketCount = 0;
            for (int i = 0; i < calculation.length(); i++) {
                if (calculation.startsWith("(", i))
                    bracketCount++;
                if (calculation.startsWith(")", i))
                    bracketCount--;
            }
            for (int i = 0; i < bracketCount; i++)
                calculation = calculation + ")";
        }

        historyIndex = 0;

        // Pressing equals again while a result is showing re-evaluates that same equation.
        if (lastEquation != null)
            calculation = lastEquation;

        // Store the calculation
        previousCalculations.add(1, calculation);

        // New entries go in at index 1, because slot 0 is the current calculation; anything beyond
        // storedCount + 1 entries is dropped from the old end.
        while (previousCalculations.size() > storedCount + 1)
            previousCalculations.remove(previousCalculations.size() - 1);

        // Marks the result view; the next editing key starts over or continues from the answer.
        lastEquation = calculation;

        // Set the cursor position to the end of the new equation
        cursorPosition = lastEquation.length();

        // Stays true only when evaluation itself throws. An exception after the result was
        // obtained keeps that result, and only the message checks below apply.
        boolean parsingFailed = true;
        try {
            if (calcMode == 0)
            {
                // Real and complex modes share the parser; they differ in formatting and in which
                // answer variable keeps the result.
                Expression result = ExpressionParser.evaluateText(calculation);
                parsingFailed = false;
                display = formatNumber(result);
                ConstantTable.answer = result;
            }

            if (calcMode == 1)
            {
                Expression result = ExpressionParser.evaluateText(calculation);
                parsingFailed = false;
                display = formatComplex(result);
                ConstantTable.complexAnswer = result;
            }

            if (calcMode == 2)
            {
                // Logic mode evaluates with the previous logic answer passed in, and keeps the
                // decimal result string for later base changes.
                String logicResult = ExpressionEvaluator.evaluate(calculation, logicAnswer);
                parsingFailed = false;
                display = formatLogic(logicResult);
                logicAnswer = logicResult;
            }
        } catch (Exception ex) {
            if (parsingFailed) {
                display = getString(R.string.syntaxerror);
                this.lastEquation = null;
            }

            // Check error string
            if (ex.getMessage() != null) {
                // Known message keys replace the generic syntax error with a specific localised
                // text.
                if (ex.getMessage().equals("unopenedbracket"))
                    display = getString(R.string.openbracketerror);
                if (ex.getMessage().equals("unclosedbracket"))
                    display = getString(R.string.closebracketerror);
                if (ex.getMessage().equals("argumentserror"))
                    display = getString(R.string.parametererror);
                if (ex.getMessage().equals("matherror"))
                    display = getString(R.string.matherror);
                if (ex.getMessage().equals("gammadistalphatohigh"))
                    display = getString(R.string.degreesoffreedomtoohigh);

                // The message may carry the error position
                if (TokenClassifier.isRealNumber(ex.getMessage()))
                    cursorPosition = Integer.parseInt(ex.getMessage());

                // When the reported position lands just after an input token, the cursor moves one
                // further, past the "(" that insertText pairs with the token.
                if (cursorPosition > 0) {
                    if (TokenClassifier.isInputToken(calculation.substring(cursorPosition - 1, cursorPosition)))
                        cursorPosition++;
                }

                // Any exception with a message ends the result view, so the next key edits the
                // expression in place.
                this.lastEquation = null;
            }

            if (display.equals("Math error"))
                this.lastEquation = null;
        }

        // Correct invalid cursor
        if (cursorPosition > calculation.length())
            cursorPosition = calculation.length();
        // The position taken from an exception message may fall outside the text, so it is
        // clamped.
        if (cursorPosition < 0)
            cursorPosition = 0;

        answerBox.addTextChangedListener(new AnswerTextResizer());

        refreshDisplay();

        // Results also go in at index 1, error texts included, so the two lists stay aligned.
        previousResults.add(1, display);

        while (previousResults.size() > storedCount + 1)
            previousResults.remove(previousResults.size() - 1);

        // Scroll the text
        if (cursorPosition == calculation.length())
        {
            // A cursor at the end scrolls fully right; an error position inside the text is
            // centred instead.
            equationScroll.fullScroll(View.FOCUS_RIGHT);
        }
        else
        {
            Paint pausing = new Paint();
            pausing.set(equationBox.getPaint());

            int cursorOffset = (int) pausing.measureText(calculation, 0, cursorPosition);
            equationScroll.smoothScrollTo(cursorOffset - equationScroll.getWidth()/2, 0);
        }
    }

    /**
     * Draws calculation and display. It regroups digits in calculation and moves the cursor with
     * them, converts decimal points in both strings to the chosen style, splices in and colours
     * the cursor glyph, then regroups and sets the answer. The key handlers end by calling it.
     */
    public void refreshDisplay()
    {
        normaliseDigitGrouping();

        for (int i = 0; i < calculation.length(); i++)
        {
            // With U+1808 chosen, '.' becomes ','; with the middle dot, ',' becomes '.'. Each swap
            // replaces one character with one, so cursorPosition stays valid.
            if (calculation.charAt(i) == '.' && decimalPoint.equals("\u1808"))
                    calculation = calculation.substring(0, i) + "," + calculation.substring(i + 1);
            if (calculation.charAt(i) == ',' && decimalPoint.equals("\u00b7"))
                    calculation = calculation.substring(0, i) + "." + calculation.substring(i + 1);
        }

        // Interlace cursor into calculation
        SpannableString equationSpannable = new SpannableString(calculation.substring(0, cursorPosition) + cursorGlyph + calculation.substring(cursorPosition));
        ForegroundColorSpan textColour = new ForegroundColorSpan(cursorGlyphColour);
        // The span covers only the glyph, so the rest of the text keeps the box's colour.
        equationSpannable.setSpan(textColour, cursorPosition, cursorPosition + 1, 0);
        equationBox.setText(equationSpannable);

        // The answer is regrouped on every refresh, so a change of separator setting applies at
        // once.
        display = groupDigits(display);

        for (int i = 0; i < display.length(); i++)
        {
            if (display.charAt(i) == '.') {
                if (decimalPoint.equals("\u1808"))
                    display = display.substring(0, i) + "," + display.substring(i + 1);
            }
            if (display.charAt(i) == ',')
            {
                if (decimalPoint.equals("\u00b7"))
                    display = display.substring(0, i) + "." + display.substring(i + 1);
            }
        }

        answerBox.setText(display);
    }

    /**
     * In-place form of groupDigits for calculation that keeps the cursor on the same character.
     * Each separator removed before the cursor moves it left, and each one inserted at or before
     * it moves it right. Example: "1234" with the cursor at 4 becomes "1 234" with the cursor at
     * 5. In logic mode separators are only removed.
     */
    public void normaliseDigitGrouping()
    {
        // Remove any existing grouping spaces, keeping the cursor in place
        int next;
        for (int i = 0; i < calculation.length(); i = next)
        {
            next = i + 1;
            if (TokenClassifier.isGroupingSpace(calculation.substring(i, next)))
            {
                // Only separators to the left of the cursor shift it.
                if (cursorPosition > i)
                    cursorPosition--;
                calculation = calculation.substring(0, i) + calculation.substring(next, calculation.length());
            }
        }

        if (calcMode != 2)
        {
            if (separatorType != 0)
            {
                String separator = separatorType != 1
                        ? (decimalPoint.equals("\u00b7") ? "\ue921" : "\ue922")
                        : "\u2009";
                int counter = 0;
                for (int i = calculation.length() - 1; i > 0; i--)
                {
                    if (calculation.charAt(i) == '0'
                            || calculation.charAt(i) == '1'
                            || calculation.charAt(i) == '2'
                            || calculation.charAt(i) == '3'
                            || calculation.charAt(i) == '4'
                            || calculation.charAt(i) == '5'
                            || calculation.charAt(i) == '6'
                            || calculation.charAt(i) == '7'
                            || calculation.charAt(i) == '8'
                            || calculation.charAt(i) == '9')
                    {
                        counter++;
                    }
                    else
                    {
                        counter = 0;
                    }
                    if (counter == 3)
                    {
                        // Digits after a decimal point are not grouped
                        boolean point = true;
                        for (int j = i - 1; j >= 0; j--)
                        {
                            if (calculation.charAt(j) == '.'
                                    || calculation.charAt(j) == ',')
                            {
                                point = false;
                                break;
                            }
                            if (!(calculation.charAt(j) == '0'
                                    || calculation.charAt(j) == '1'
                                    || calculation.charAt(j) == '2'
                                    || calculation.charAt(j) == '3'
                                    || calculation.charAt(j) == '4'
                                    || calculation.charAt(j) == '5'
                                    || calculation.charAt(j) == '6'
                                    || calculation.charAt(j) == '7'
                                    || calculation.charAt(j) == '8'
                                    || calculation.charAt(j) == '9'))
                            {
                                break;
                            }
                        }
                        if ((calculation.charAt(i - 1) == '0'
                                || calculation.charAt(i - 1) == '1'
                                || calculation.charAt(i - 1) == '2'
                                || calculation.charAt(i - 1) == '3'
                                || calculation.charAt(i - 1) == '4'
                                || calculation.charAt(i - 1) == '5'
                                || calculation.charAt(i - 1) == '6'
                                || calculation.charAt(i - 1) == '7'
                                || calculation.charAt(i - 1) == '8'
                                || calculation.charAt(i - 1) == '9')
                                && point)
                        {
                            calculation = calculation.substring(0, i) + separator
                                    + calculation.substring(i, calculation.length());
                            // With >=, a separator inserted exactly at the cursor ends up before
                            // it, so the cursor stays directly in front of the digit it preceded.
                            if (cursorPosition >= i)
                                cursorPosition++;
                            counter = 0;
                        }
                    }
                }
            }
        }
    }

    /**
     * Paints the activity background and, where supported, the status and navigation bars in
     * backgroundColour.
     */
    public void applyScreenColours()
    {
        View toplevel = findViewById(R.id.toplevel);
        toplevel.setBackgroundColor(backgroundColour);

        // These window bar colour setters exist only from API 21 (Lollipop).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setNavigationBarColor(backgroundColour);
            getWindow().setStatusBarColor(backgroundColour);
        }
    }

    /**
     * Renames the DMS glyphs in calculation so each group reads degrees, minutes, seconds. The
     * first glyph becomes °. The next becomes ’ if an unsigned real number sits between them, and
     * the one after becomes ” on the same test. A glyph that fails the test starts a new group.
     * Example: "12°30°45°" becomes "12°30’45”", while in "12°+3’" the second glyph turns back into
     * °.
     */
    public void formatDegreeSymbols()
    {
        for (int i = 0; i != calculation.length(); i++)
        {
            int degreesEnd = i + 1;
            if (calculation.substring(i, degreesEnd).equals("\u00b0")
                    || calculation.substring(i, degreesEnd).equals("\u2019")
                    || calculation.substring(i, degreesEnd).equals("\u201d"))
            {
                // The first DMS glyph of a group is always a degree sign
                if (calculation.substring(i, degreesEnd).equals("\u2019")
                        || calculation.substring(i, degreesEnd).equals("\u201d"))
                {
                    calculation = calculation.substring(0, i) + "\u00b0" + calculation.substring(degreesEnd, calculation.length());
                }

                // Find the next DMS glyph
                i = degreesEnd;
                int minutesEnd;
                // Searches right for the next glyph; if there is none, the whole method returns,
                // since no glyph remains to fix.
                while (true)
                {
                    if (i == calculation.length())
                        return;
                    minutesEnd = i + 1;
                    if (calculation.substring(i, minutesEnd).equals("\u00b0")
                            || calculation.substring(i, minutesEnd).equals("\u2019")
                            || calculation.substring(i, minutesEnd).equals("\u201d"))
                    {
                        break;
                    }
                    i = minutesEnd;
                }

                String tail;
                // Beyond the number test, a leading sign means a new quantity rather than minutes.
                if (TokenClassifier.isRealNumber(calculation.substring(degreesEnd, i))
                        && calculation.charAt(degreesEnd) != '+' && calculation.charAt(degreesEnd) != '-')
                {
                    // An unsigned number follows the degrees, so this glyph marks minutes
                    calculation = calculation.substring(0, i) + "\u2019" + calculation.substring(minutesEnd, calculation.length());

                    // Find the next DMS glyph
                    i = minutesEnd;
                    int secondsEnd;
                    while (true)
                    {
                        if (i == calculation.length())
                            return;
                        secondsEnd = i + 1;
                        if (calculation.substring(i, secondsEnd).equals("\u00b0")
                                || calculation.substring(i, secondsEnd).equals("\u2019")
                                || calculation.substring(i, secondsEnd).equals("\u201d"))
                        {
                            break;
                        }
                        i = secondsEnd;
                    }

                    if (TokenClassifier.isRealNumber(calculation.substring(minutesEnd, i))
                            && calculation.charAt(minutesEnd) != '+' && calculation.charAt(minutesEnd) != '-')
                    {
                        // An unsigned number follows the minutes, so this glyph marks seconds
                        calculation = calculation.substring(0, i) + "\u201d" + calculation.substring(secondsEnd, calculation.length());
                        // The group is complete; the outer loop resumes after the seconds glyph.
                        continue;
                    }
                    tail = calculation.substring(secondsEnd, calculation.length());
                }
                else
                {
                    tail = calculation.substring(minutesEnd, calculation.length());
                }

                // Otherwise the glyph starts a new group and is examined again
                calculation = calculation.substring(0, i) + "\u00b0" + tail;
                // Offsets the loop's i++, so the replaced glyph is examined again as the degrees
                // glyph of a new group.
                i--;
            }
        }
    }

    /**
     * Outside logic mode, it colours the two letters of "DRG" that are not the current unit with
     * drgColour, leaving the active letter in the button's own colour, and announces the unit in a
     * notice.
     */
    public void updateDrgLabel()
    {
        if (calcMode != 2)
        {
            SpannableString colouredFace = new SpannableString("DRG");
            int textColour = drgColour;
            switch (Expression.angleMode)
            {
                // Radians: D and G are coloured and R keeps the plain colour. In degrees D stays
                // plain, and in gradians G does.
                case 0:
                    colouredFace.setSpan(new ForegroundColorSpan(textColour), 0, 1, 0);
                    colouredFace.setSpan(new ForegroundColorSpan(textColour), 2, 3, 0);
                    break;
                case 1:
                    colouredFace.setSpan(new ForegroundColorSpan(textColour), 1, 3, 0);
                    break;
                default:
                    colouredFace.setSpan(new ForegroundColorSpan(textColour), 0, 2, 0);
                    break;
            }
            drgButton.setText(colouredFace);

            String message;
            switch (Expression.angleMode)
            {
                case 0:
                    message = getString(R.string.radians);
                    break;
                case 1:
                    message = getString(R.string.degrees);
                    break;
                default:
                    message = getString(R.string.gradians);
                    break;
            }
            onResult(Toast.LENGTH_SHORT, 800, message, baseTextSize * 0.5f, Gravity.TOP, 0, toastYOffset);
        }
    }

    /**
     * Colours the base label "BODH" the same way: the active base's letter keeps the button colour
     * and the other three take bodhColour. Hexadecimal leaves H plain, decimal D, octal O and
     * binary B. The label goes on the view with id root, not the drgButton field.
     */
    public void updateBaseLabel()
    {
        SpannableString colouredFace = new SpannableString("BODH");
        int textColour = bodhColour;
        switch (logicBase)
        {
            case 0:
                colouredFace.setSpan(new ForegroundColorSpan(textColour), 0, 3, 0);
                break;
            case 1:
                colouredFace.setSpan(new ForegroundColorSpan(textColour), 0, 2, 0);
                colouredFace.setSpan(new ForegroundColorSpan(textColour), 3, 4, 0);
                break;
            case 2:
                colouredFace.setSpan(new ForegroundColorSpan(textColour), 0, 1, 0);
                colouredFace.setSpan(new ForegroundColorSpan(textColour), 2, 4, 0);
                break;
            case 3:
                colouredFace.setSpan(new ForegroundColorSpan(textColour), 1, 4, 0);
                break;
        }

        Button drgButton = findViewById(R.id.root);
        drgButton.setText(colouredFace);
    }

    /**
     * Fits the cos key's label into 95% of its content width, caps the size at maxTextSize and
     * gives sin and tan the same size, so the three labels match.
     */
    public void fitButtonText()
    {
        final float maxRectWidth = ((cosButton.getWidth()
                - cosButton.getPaddingLeft() - cosButton.getPaddingRight()) * 0.95f);

        // Measure the string size
        final Paint rectPaint = new Paint();
        rectPaint.set(cosButton.getPaint());

        // Now do the measurement
        float sizeInPixels = TextSizeUtils.maxTextSizeForWidth(
                cosButton.getText().toString(),
                rectPaint,
                maxRectWidth);

        // Measured pixels are divided by measureScale to get setTextSize units.
        float textSizeinPaintUnits = sizeInPixels / measureScale;
        if (textSizeinPaintUnits > maxTextSize)
            textSizeinPaintUnits = maxTextSize;

        // Finally, apply the computed text size to the trig buttons
        cosButton.setTextSize(textSizeinPaintUnits);
        sinButton.setTextSize(textSizeinPaintUnits);
        tanButton.setTextSize(textSizeinPaintUnits);
    }

    public void updateHypLabel()
    {
        if (hypMode)
            hypButton.setText("hyp");
        else
            hypButton.setText("trig");
    }

    /**
     * Sets the log, ln and three trig labels for the current combination of inverseMode and
     * hypMode. The one-shot watcher is registered before the labels change, so changing the cos
     * label triggers a single refit of all three trig keys.
     */
    public void updateInverseLabels()
    {
        // Refit the button text once the new labels are set
        cosButton.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Removing itself first means only the first label change after registration
                // refits the keys.
                cosButton.removeTextChangedListener(this);
                fitButtonText();
            }
        });

        if (inverseMode)
        {
            logButton.setText("10\u02e3");
            lnButton.setText("e\u02e3");

            if (hypMode)
            {
                sinButton.setText("\ue877");
                cosButton.setText("\ue878");
                tanButton.setText("\ue879");
            }
            else
            {
                sinButton.setText("\ue87d");
                cosButton.setText("\ue87e");
                tanButton.setText("\ue87f");
            }
        }
        else
        {
            logButton.setText("\ue881");
            lnButton.setText("\ue880");

            if (hypMode)
            {
                sinButton.setText("\ue874");
                cosButton.setText("\ue875");
                tanButton.setText("\ue876");
            }
            else
            {
                sinButton.setText("\ue87a");
                cosButton.setText("\ue87b");
                tanButton.setText("\ue87c");
            }
        }
    }

    /**
     * Request code 1 comes back to onActivityResult, where the returned string picks a dialog; the
     * calcMode extra passes the current mode to the opened screen.
     */
    public void extraFunctionsPress(View view) {
        KeyFeedback.playFeedback();
        Intent exFunctionActivity = new Intent(MainActivity.this, ExtraFunctionActivity.class);
        exFunctionActivity.putExtra("calcMode", calcMode);
        startActivityForResult(exFunctionActivity, 1);
    }

    public void hypbuttonpress(View v)
    {
        KeyFeedback.playFeedback();
        // The hyp toggle changes both its own label and the trig label set.
        hypMode = !hypMode;
        updateHypLabel();
        updateInverseLabels();
    }

    /**
     * Shows a notice with a custom layout. Any pending hide and any visible notice are cancelled
     * first, so quick calls show only the latest. The text is at least size 14. When milliseconds
     * is positive, ToastHider cancels the notice after that time, which can be shorter than the
     * duration allows, as with the 800 ms used for mode changes. Nothing shows when noticeDisplay
     * is off.
     */
    @Override
    public void onResult(int duration, long milliseconds, String text, float textSize, int gravity, int xOffset, int yOffset)
    {
        if (noticeDisplay)
        {
            toastHandler.removeCallbacks(toastHider);

            // Close any currently showing toast, if it's still visible on-screen
            if (toast != null)
                toast.cancel();

            // Inflate the toast layout
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.custom_toast,
                    findViewById(R.id.custom_toast_container));

            // Set the toast text size
            float heightInPoints = textSize;
            heightInPoints = Math.max(heightInPoints, 14);

            TextView textView = layout.findViewById(R.id.text);

            // The typeface is loaded from the app's assets on every call.
            textView.setTypeface(Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf"));

            textView.setText(text);
            textView.setTextSize(heightInPoints);

            // Correct vertical offset to account for text height
            Paint p = new Paint();
            p.set(textView.getPaint());
            float heightSeparation = p.getFontMetrics().descent - p.getFontMetrics().ascent;
            // Half of the text line height plus 26 density units; with a 40 px line and density 3,
            // the offset drops by (40 + 78) / 2 = 59 px.
            int displacement = (int)((heightSeparation + displayDensity * 26) * 0.5f);

            // Pop up the toast
            toast = new Toast(this);
            toast.setGravity(gravity, xOffset, yOffset - displacement);
            toast.setDuration(duration);
            toast.setView(layout);
            toast.show();

            if (milliseconds > 0)
                toastHandler.postDelayed(toastHider, milliseconds);
        }
    }

    /**
     * Cancels the current notice when posted by onResult after its delay.
     */
    class ToastHider implements Runnable
    {

        @Override
        public void run() {
            if (toast != null)
                toast.cancel();
        }
    }

    public void inversebuttonpress(View v)
    {
        KeyFeedback.playFeedback();
        inverseMode = !inverseMode;
        updateInverseLabels();
    }

    @Override
    public void refitLayout()
    {
        final View activityRootView = findViewById(R.id.toplevel);
        // Each call registers another global layout listener on the root view.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new MainLayoutListener(this));
    }

    /**
     * Records the response time, so onCreate waits at least four whole days before showing the
     * notice again, and stores an opt-out. On request it opens the store listing through the store
     * app, or through any app that handles the link if starting that throws.
     */
    @Override
    public void onNewCalcDialogResult(boolean dontShow, boolean getNow)
    {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        prefs.edit().putLong("lastNewShow", System.currentTimeMillis()).commit();

        // Handle new calc dialog
        if (dontShow)
        {
            getPreferences(MODE_PRIVATE).edit().putBoolean("newCalcShow", false).commit();
            newCalcPending = false;
        }
        if (getNow)
        {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=example.scientificcalculatorprof"));
                intent.setPackage("com.android.vending");
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=example.scientificcalculatorprof"));
                startActivity(intent);
            }
        }
    }

    /**
     * Records the response time, so onCreate waits at least six whole days before prompting again.
     * An opt-out or a choice to rate now stops the prompt for good. Rating opens the app's own
     * store listing, falling back to any link handler if the store app cannot be started.
     */
    @Override
    public void onRate(boolean dontShow, boolean getNow)
    {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        prefs.edit().putLong("lastShow", System.currentTimeMillis()).commit();

        // Handle rate dialog
        if (dontShow || getNow)
        {
            getPreferences(MODE_PRIVATE).edit().putBoolean("rateShow", false).commit();
            ratePending = false;
        }
        if (getNow)
        {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                intent.setPackage("com.android.vending");
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
            }
        }
    }

    /**
     * Inserts key or dialog text at the cursor. If a result is showing, a leading operator
     * continues from the answer token and anything else starts a new expression. Labels are mapped
     * to parser text, input tokens gain a "(", and a minus is stored as unary hyphen or binary
     * U+2212 according to its left neighbour, both for the inserted text and for a minus it now
     * precedes. The text must not be empty, since its first character is read.
     */
    public void insertText(String text)
    {
        // Insert text into the equation at the cursor position

        // Convert the hyphen symbol to a minus
        if (text.equals("-") && autoUnary)
            text = "\u2212";

        // Drop a leading 'x' from the button label
        if (text.charAt(0) == 'x')
            text = text.substring(1);

        // If the last calculation had just ended, start a new one
        if (lastEquation != null)
        {
            showInterstitial();
            // The operator test runs on the label after its leading 'x' was dropped.
            if (!TokenClassifier.isInfixOperator(text) && !TokenClassifier.isPostfixOperator(text))
            {
                calculation = "";
                cursorPosition = 0;
            }
            else
            {
                // An operator continues from the last answer
                calculation = "\ue882";
                // The answer token is one character, so the cursor goes just after it.
                cursorPosition = 1;
            }
        }
        lastEquation = null;

        display = "";

        historyIndex = 0;

        // Display labels become parser text: the middle dot becomes '.', U+1808 becomes ',', "eˣ"
        // becomes "e^" and "10ˣ" becomes "10^".
        switch (text)
        {
            case "\u00b7":
                text = ".";
                break;

            case "e\u02e3":
                text = "e^";
                break;

            case "\u1808":
                text = ",";
                break;

            case "\u2212":
                // A minus that does not follow an operand is unary
                if (autoUnary)
                {
                    // At the start of the text a minus is always unary.
                    if (cursorPosition != 0)
                    {
                        // After an operand, number, postfix operator, ")" or the imaginary glyph,
                        // the minus is binary; break keeps U+2212.
                        if (calculation.startsWith("\ue8a7", cursorPosition - 1)
                                || TokenClassifier.isNumberChar(calculation.substring(cursorPosition - 1, cursorPosition))
                                || TokenClassifier.isPostfixOperator(calculation.substring(cursorPosition - 1, cursorPosition))
                                || calculation.charAt(cursorPosition - 1) == ')'
                                || TokenClassifier.isOperandToken(calculation.substring(cursorPosition - 1, cursorPosition)))
                            break;
                    }
                    text = "-";
                }
                break;

            case "10\u02e3":
                text = "10^";
                break;
        }

        // Append the opening bracket of a function
        if (TokenClassifier.isInputToken(text))
            text += "(";

        // Insert text into the equation
        calculation = calculation.substring(0, cursorPosition) + text + calculation.substring(cursorPosition);

        // Advance the cursor according the length of the string added
        cursorPosition += text.length();

        // Fix a minus sign that follows the inserted text
        if (autoUnary && cursorPosition < calculation.length()
                && (calculation.charAt(cursorPosition) == '-'
                || calculation.charAt(cursorPosition) == '\u2212'))
        {
            // Example: with "-5" and the cursor at 0, typing 3 gives "3-5", and the hyphen, now
            // after a digit, becomes the binary "3−5".
            if (calculation.startsWith("\ue8a7",
                    cursorPosition - 1)
                    || TokenClassifier.isNumberChar(calculation.substring(cursorPosition - 1, cursorPosition))
                    || TokenClassifier.isPostfixOperator(calculation.substring(cursorPosition - 1, cursorPosition))
                    || TokenClassifier.isOperandToken(calculation.substring(cursorPosition - 1, cursorPosition))
                    || calculation.charAt(cursorPosition - 1) == ')')
            {
                calculation = calculation.substring(0, cursorPosition) + "\u2212"
                        + calculation.substring(cursorPosition + 1);
            }
            else
            {
                calculation = calculation.substring(0, cursorPosition) + "-"
                        + calculation.substring(cursorPosition + 1);
            }
        }
        // Runs once after layout, when the new width is known. A cursor at the end scrolls fully
        // right. Otherwise, if the cursor is past 90% of the visible width or left of it, the
        // scroll animates so that it sits 10% of the width from the left edge.
        equationBox.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);

                if (cursorPosition == calculation.length())
                    equationScroll.fullScroll(View.FOCUS_RIGHT);
                else {
                    Paint pausing = new Paint();
                    pausing.set(equationBox.getPaint());

                    int cursorOffset = (int) pausing.measureText(calculation, 0, cursorPosition);

                    // Bring the cursor back into view
                    if (equationScroll.getScrollX() + equationScroll.getWidth() * 0.9 < cursorOffset) {
                        ObjectAnimator.ofInt(
                                equationScroll,
                                "scrollX",
                                (int) (cursorOffset - equationScroll.getWidth() * 0.1))
                                .setDuration(700)
                                .start();
                    }
                    if (equationScroll.getScrollX() > cursorOffset) {
                        ObjectAnimator.ofInt(
                                equationScroll,
                                "scrollX",
                                (int) (cursorOffset - equationScroll.getWidth() * 0.1))
                                .setDuration(700)
                                .start();
                    }
                }
            }
        });

        // Typing a DMS glyph, or text between glyphs, can change their roles.
        formatDegreeSymbols();

        refreshDisplay();
    }

    /**
     * Steps back through history. If the user has edited since the last recall, the current
     * calculation is first saved to slot 0 with no result. The index wraps to 0 past storedCount
     * or at an empty slot, so presses cycle from the current calculation through the newest to the
     * oldest entry and back. Example: with slots 1 to 3 filled, presses show 1, 2, 3 and then 0.
     */
    public void lastequation(View v)
    {
        KeyFeedback.playFeedback();
        if (lastEquation != null)
            showInterstitial();
        lastEquation = null;

        if (newCurrentFlag)
        {
            previousCalculations.set(0, calculation);
            previousResults.set(0, "");
        }
        historyIndex++;
        if (historyIndex > storedCount)
            historyIndex = 0;
        if (historyIndex >= previousCalculations.size() || previousCalculations.get(historyIndex) == null)
            historyIndex = 0;
        calculation = (String)previousCalculations.get(historyIndex);
        cursorPosition = calculation.length();

        equationBox.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);

                // Scrolls to the end only after layout, since the recalled text's width is unknown
                // until then.
                equationScroll.scrollTo(v.getWidth(), 0);
            }
        });

        display = (String)previousResults.get(historyIndex);

        answerBox.addTextChangedListener(new AnswerTextResizer());

        refreshDisplay();
        // Cleared so that further recalls do not overwrite slot 0 with a recalled calculation.
        newCurrentFlag = false;

        // Create toast to display info about the recalled equation
        String message;
        if (historyIndex == 0) {
            message = getString(R.string.currcalc);
        } else {
            // The notice shows the slot number, for example "previous 2" for the second-newest
            // entry.
            message = getString(R.string.prevcalc) + " " + historyIndex;
        }
        onResult(Toast.LENGTH_SHORT, 800, message, baseTextSize * 0.5f, Gravity.TOP, 0, toastYOffset);
    }

    public void modebuttonpress(View v)
    {
        KeyFeedback.playFeedback();
        FragmentManager fm = getSupportFragmentManager();
        DistributionDialogFragment dialog = new DistributionDialogFragment();
        dialog.show(fm, "tagdistfrag");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    /**
     * Steps forward, toward newer entries. Going below 0 wraps to the last slot and walks down
     * past empty slots to the oldest stored entry. Example: with 11 slots and only 1 to 3 filled,
     * a press from 0 lands on 3.
     */
    public void nextequation(View v)
    {
        KeyFeedback.playFeedback();
        if (lastEquation != null)
        {
            showInterstitial();
        }
        lastEquation = null;

        if (newCurrentFlag)
        {
            previousCalculations.set(0, calculation);
            previousResults.set(0, "");
        }
        historyIndex--;
        if (historyIndex < 0)
            historyIndex = Math.min(storedCount, previousCalculations.size() - 1);
        // Stops at 0, so an entirely empty history falls back to the current slot.
        while (previousCalculations.get(historyIndex) == null && historyIndex > 0)
            historyIndex--;
        calculation = (String)previousCalculations.get(historyIndex);
        cursorPosition = calculation.length();

        equationBox.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);

                equationScroll.scrollTo(v.getWidth(), 0);
            }
        });

        display = (String)previousResults.get(historyIndex);

        answerBox.addTextChangedListener(new AnswerTextResizer());

        refreshDisplay();
        newCurrentFlag = false;

        // Create toast to display info about the recalled equation
        String message;
        if (historyIndex == 0) {
            message = getString(R.string.currcalc);
        } else {
            message = getString(R.string.prevcalc) + " " + historyIndex;
        }
        onResult(Toast.LENGTH_SHORT, 800, message, baseTextSize * 0.5f, Gravity.TOP, 0, toastYOffset);
    }

    @Override
    public String getAdUnitId()
    {
        return getString(R.string.banner_ad_unit_id_calculator);
    }

    /**
     * Opens the paste dialog on a long press of the equation box. Returning false reports the long
     * press as not consumed.
     */
    class PasteLongClickListener implements View.OnLongClickListener
    {
        @Override
        public boolean onLongClick(View v)
        {
            PasteDialogFragment pasteDialogFragment = new PasteDialogFragment();
            pasteDialogFragment.show(MainActivity.this.getSupportFragmentManager(), "tagpastefrag");

            return false;
        }
    }

    /**
     * Prepares the answer for copying. The imaginary glyph from formatComplex becomes "i", the
     * radian and gradian markers of polar output become "r" and "g", and grouping separators are
     * removed. It then opens the copy dialog with the result under "copyString".
     */
    class AnswerLongClickListener implements View.OnLongClickListener
    {
        @Override
        public boolean onLongClick(View v)
        {
            // Replace display glyphs with plain characters for copying
            String copyString = display;
            for (int i = 0; i < copyString.length(); i++) {
                if (copyString.substring(i, i + 1).equals("\ue8a7")) {
                    copyString = copyString.substring(0, i) + "i" + copyString.substring(i + 1, copyString.length());
                }
                if (copyString.substring(i, i + 1).equals("\ue8e1")) {
                    copyString = copyString.substring(0, i) + "r" + copyString.substring(i + 1, copyString.length());
                }
                if (copyString.substring(i, i + 1).equals("\ue8e0")) {
                    copyString = copyString.substring(0, i) + "g" + copyString.substring(i + 1, copyString.length());
                }
                // Remove any grouping spaces
                if (TokenClassifier.isGroupingSpace(copyString.substring(i, i + 1))) {
                    copyString = copyString.substring(0, i) + copyString.substring(i + 1, copyString.length());
                    // Steps back so that the character shifted into position i is checked as well.
                    i--;
                }
            }

            // Display the result that can be copied to the clipboard.
            CopyDialogFragment copyDialogFragment = new CopyDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("copyString", copyString);
            copyDialogFragment.setArguments(bundle);
            copyDialogFragment.show(MainActivity.this.getSupportFragmentManager(), "tagcopyfrag");

            return false;
        }
    }

    /**
     * Turns a tap shorter than 500 ms into a cursor move; longer presses and other events pass
     * through untouched. Returning false lets the view's own touch handling run, which the paste
     * long press depends on.
     */
    public class EquationTouchListener implements View.OnTouchListener
    {
        long touchDownTime;

        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN)
            {
                touchDownTime = SystemClock.uptimeMillis();
            }
            else if (action == MotionEvent.ACTION_UP && SystemClock.uptimeMillis() - touchDownTime < 500)
            {
                // A short tap positions the cursor
                if (lastEquation != null)
                    showInterstitial();
                lastEquation = null;
                // A tap leaves the result view, like the other cursor moves.
                display = "";

                float x = event.getX();

                Layout layout = equationBox.getLayout();

                if (layout != null)
                {
                    // Find the character boundary nearest to the touch
                    int offset = 0;
                    float lastX = 0.0f;
                    // Scans character boundaries left to right and stops at the first one right of
                    // the touch; if the touch falls in the left half of that character, the
                    // earlier boundary wins. Example: with boundaries at 0, 20 and 40 px, a touch
                    // at 25 px gives offset 1 and one at 35 px gives offset 2.
                    while (offset < calculation.length() + 1)
                    {
                        float currX = layout.getPrimaryHorizontal(offset);
                        if (currX > x)
                        {
                            float textWidth = currX - lastX;
                            if (lastX + textWidth / 2.0f > x)
                                offset--;
                            break;
                        }
                        lastX = currX;
                        offset++;
                    }
                    // The displayed text includes the cursor glyph
                    cursorPosition = offset > cursorPosition ? offset - 1 : offset;
                    // A touch beyond the last boundary leaves offset one past the displayed text,
                    // so the result is clamped.
                    if (cursorPosition > calculation.length())
                        cursorPosition = calculation.length();
                    if (cursorPosition < 0)
                        cursorPosition = 0;
                    // As in cursorright, the cursor never rests between an input token and its
                    // "(".
                    if (cursorPosition > 0 && cursorPosition < calculation.length()) {
                        if (TokenClassifier.isInputToken(calculation.substring(cursorPosition - 1, cursorPosition)))
                            cursorPosition++;
                    }
                    if (cursorPosition > 0 && cursorPosition < calculation.length()) {
                        if (TokenClassifier.isGroupingSpace(calculation.substring(cursorPosition, cursorPosition + 1)))
                            cursorPosition++;
                    }
                    refreshDisplay();
                    return false;
                }
            }

            return false;
        }
    }

    /**
     * Sends the current settings and colours to the settings screen as extras; request code 0
     * brings the changes back to onActivityResult.
     */
    public void settings(View v)
    {
        KeyFeedback.playFeedback();
        Intent settingsActivity = new Intent(MainActivity.this, SettingsActivity.class);

        settingsActivity.putExtra("fenterio.basicscientificcalculator.BACKGROUNDSEND", backgroundColour);
        settingsActivity.putExtra("fenterio.basicscientificcalculator.SCREENCOLORID", screenBackgroundColour);
        settingsActivity.putExtra("screenTextColor", screenTextColour);
        settingsActivity.putExtra("cursorColor", cursorColour);

        settingsActivity.putExtra("volume", volume);

        settingsActivity.putExtra("fenterio.basicscientificcalculator.PRECISION", precision);
        settingsActivity.putExtra("fenterio.basicscientificcalculator.DECIMALPOINT", decimalPoint);
        settingsActivity.putExtra("fenterio.basicscientificcalculator.DIVIDESYMBOL", divideButton.getText().toString());
        settingsActivity.putExtra("fenterio.basicscientificcalculator.OUTPUTMODE", outputMode);
        settingsActivity.putExtra("fenterio.basicscientificcalculator.SURDOUTPUT", surdOutput);
        settingsActivity.putExtra("fenterio.basicscientificcalculator.AUTOUNARY", autoUnary);
        settingsActivity.putExtra("fenterio.basicscientificcalculator.AUTOCLOSE", autoClose);
        settingsActivity.putExtra("fenterio.basicscientificcalculator.SEPARATORTYPE", separatorType);

        settingsActivity.putExtra("complexOutput", complexOutputDefault);
        settingsActivity.putExtra("polarAngle", polarAngleDefault);
        settingsActivity.putExtra("twosComplement", twosComplementDefault);
        settingsActivity.putExtra("noticeDisp", noticeDisplay);
        settingsActivity.putExtra("logicBits", logicBits);

        settingsActivity.putExtra("stored", storedCount);

        settingsActivity.putExtra("showFullScreen", fullScreen);

        startActivityForResult(settingsActivity, 0);
    }

    public void setCalc(View view)
    {
        KeyFeedback.playFeedback();
        // Tells onCreate, onStart and onStop that the coming teardown is a recreate.
        recreating = true;
        int id = view.getId();
        if (id == R.id.complex)
            calcMode = 1;
        else if (id == R.id.logic)
            calcMode = 2;
        else if (id == R.id.real)
            calcMode = 0;
        // Stored before recreate(), so onCreate, which reads calcMode from preferences, sees the
        // new mode.
        getPreferences(MODE_PRIVATE).edit().putInt("calcMode", calcMode).commit();

        newCurrentFlag = true;
        historyIndex = 0;
        lastEquation = null;

        calculation = "";
        display = "";
        cursorPosition = 0;

        refreshDisplay();

        // onPause saves history under savedCalcMode, the old mode, and the new instance's onCreate
        // loads the new mode's history.
        recreate();
    }

    /**
     * Handles both child screens. Request 1, the extra functions screen, opens the dialog named by
     * the returned string and returns early. Request 0, the settings screen, copies each returned
     * setting into fields, applies colours and full-screen, trims history to the new storedCount,
     * saves the settings and clears the answer. Other outcomes, including cancelled ones, go on to
     * restyle the buttons and the DRG or base label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        showInterstitial();
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) // Extra functions activity
        {
            String returnString = data.getStringExtra("EXTRAFUNCTION");

            FragmentManager fm = getSupportFragmentManager();

            if (returnString != null)
            {
                switch (returnString) {
                    case "hyp":
                        HypDialogFragment hypDialogFragment = new HypDialogFragment();
                        hypDialogFragment.show(fm, "taghypfrag");
                        break;
                    case "invhyp":
                        InverseHypDialogFragment inverseHypDialogFragment = new InverseHypDialogFragment();
                        inverseHypDialogFragment.show(fm, "taginvhypfrag");
                        break;
                    case "trig":
                        TrigDialogFragment trigDialogFragment = new TrigDialogFragment();
                        trigDialogFragment.show(fm, "tagtrigfrag");
                        break;
                    case "invtrig":
                        InverseTrigDialogFragment inverseTrigDialogFragment = new InverseTrigDialogFragment();
                        inverseTrigDialogFragment.show(fm, "taginvtrigfrag");
                        break;
                    case "pi":
                        ConstantsDialog constantsDialog = new ConstantsDialog();
                        constantsDialog.show(fm, "tagconstfrag");
                        break;
                    case "E":
                        RandomDialogFragment randomDialogFragment = new RandomDialogFragment();
                        randomDialogFragment.show(fm, "tagranfrag");
                        break;
                    case "compmem":
                        ComplexDialogFragment complexDialogFragment = new ComplexDialogFragment();
                        complexDialogFragment.show(fm, "tagcompfrag");
                        break;
                    case "infinities":
                        InfinityDialogFragment infinityDialogFragment = new InfinityDialogFragment();
                        infinityDialogFragment.show(fm, "taginffrag");
                        break;
                    case "ANS":
                        MemoryDialog memoryDialog = new MemoryDialog();
                        memoryDialog.show(fm, "tagansfrag");
                        break;
                    case "logmem":
                        MemorySlotDialog memorySlotDialog = new MemorySlotDialog();
                        memorySlotDialog.show(fm, "taglogmem");
                        break;
                    case "fract":
                        FractionDialogFragment fractionDialogFragment = new FractionDialogFragment();
                        fractionDialogFragment.show(fm, "tagfractfrag");
                        break;
                    case "dms":
                        AngleUnitDialogFragment angleUnitDialogFragment = new AngleUnitDialogFragment();
                        angleUnitDialogFragment.show(fm, "tagdmsfrag");
                        break;
                    case "gcdlcm":
                        NumberFunctionDialogFragment absDialogFragment = new NumberFunctionDialogFragment();
                        absDialogFragment.show(fm, "tagabsfrag");
                        break;
                    case "log":
                        LogDialog logDialog = new LogDialog();
                        logDialog.show(fm, "taglogfrag");
                        break;
                    case "fact":
                        FactorialDialogFragment factorialDialogFragment = new FactorialDialogFragment();
                        factorialDialogFragment.show(fm, "tagfactfrag");
                        break;
                    case "root":
                        PowersDialogFragment powersDialogFragment = new PowersDialogFragment();
                        powersDialogFragment.show(fm, "tagpowfrag");
                        break;
                    case "dist":
                        DistributionDialogFragment statisticsDialogFragment = new DistributionDialogFragment();
                        statisticsDialogFragment.show(fm, "tagstatfrag");
                        break;
                    case "conj":
                        ConjugateDialogFragment conjugateDialogFragment = new ConjugateDialogFragment();
                        conjugateDialogFragment.show(fm, "tagconjfrag");
                        break;
                    case "unarymin":
                        UnaryMinusDialogFragment unaryMinusDialogFragment = new UnaryMinusDialogFragment();
                        unaryMinusDialogFragment.show(fm, "tagunminfrag");
                        break;
                    case "conversions":
                        ConversionsDialog conversionsDialog = new ConversionsDialog();
                        conversionsDialog.show(fm, "tagconvfrag");
                        break;
                    case "help":
                        // Display the help dialog for the current mode
                        DialogFragment dialogFragment;
                        String tag;

                        switch (calcMode)
                        {
                            case 0:
                                dialogFragment = new CalcHelpDialog();
                                tag = "tagcalchelpfrag";
                                break;
                            case 1:
                                dialogFragment = new ComplexHelpDialog();
                                tag = "tagcomplexhelpfrag";
                                break;
                            case 2:
                                dialogFragment = new LogicHelpDialog();
                                tag = "taglogichelpfrag";
                                break;
                            default:
                                // An unknown mode returns before the restyling at the end.
                                return;
                        }

                        dialogFragment.show(fm, tag);
                        break;
                }
            }
            return;
        }

        if (requestCode == 0 && resultCode == RESULT_OK) // Settings activity
        {
            // Load the new settings
            backgroundColour = data.getIntExtra("fenterio.basicscientificcalculator.BACKGROUNDID", backgroundColour);
            screenBackgroundColour = data.getIntExtra("fenterio.basicscientificcalculator.SCREENCOLORID", screenBackgroundColour);
            screenTextColour = data.getIntExtra("screenTextColor", screenTextColour);
            cursorColour = data.getIntExtra("cursorColor", cursorColour);

            precision = data.getIntExtra("fenterio.basicscientificcalculator.PRECISIONSEND", precision);
            decimalPoint = data.getStringExtra("fenterio.basicscientificcalculator.DECIMALPOINT");
            String divideSymbol = data.getStringExtra("fenterio.basicscientificcalculator.DIVIDESYMBOL");
            divideButton.setText(divideSymbol);
            outputMode = data.getIntExtra("fenterio.basicscientificcalculator.OUTPUTMODE", 0);
            surdOutput = data.getBooleanExtra("fenterio.basicscientificcalculator.SURDOUTPUT", surdOutput);
            autoUnary = data.getBooleanExtra("fenterio.basicscientificcalculator.AUTOUNARY", autoUnary);
            autoClose = data.getBooleanExtra("fenterio.basicscientificcalculator.AUTOCLOSE", autoClose);
            separatorType = data.getIntExtra("fenterio.basicscientificcalculator.SEPARATORTYPE", separatorType);

            complexOutputDefault = data.getIntExtra("complexOutput", complexOutputDefault);
            polarAngleDefault = data.getIntExtra("polarAngle", polarAngleDefault);
            twosComplementDefault = data.getBooleanExtra("twosComplement", twosComplementDefault);
            noticeDisplay = data.getBooleanExtra("noticeDisp", noticeDisplay);
            logicBits = data.getIntExtra("logicBits", logicBits);

            volume = data.getIntExtra("volume", volume);

            storedCount = data.getIntExtra("stored", storedCount);

            boolean fsFlag = data.getBooleanExtra("showFullScreen", fullScreen);
            // Only an actual change in full-screen triggers a layout refit and a window flag
            // change.
            if (fsFlag != fullScreen)
            {
                fullScreen = fsFlag;

                refitLayout();

                if (fullScreen)
                {
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                else
                {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }

            // Reset to the default style
            if (data.getBooleanExtra("fenterio.basicscientificcalculator.RESET", false))
            {
                // A reset clears custom button colours and restores the default screen colours,
                // which the saves below then persist.
                getSharedPreferences("newButtonColors", MODE_PRIVATE).edit().clear().commit();

                screenBackgroundColour = ContextCompat.getColor(this, R.color.backgroundYellow);
                backgroundColour = ContextCompat.getColor(this, R.color.backgroundBlue);
                screenTextColour = -12105913;
                cursorColour = Color.GRAY;
            }

            // The blink cycle restarts from its hidden phase in the new colours.
            cursorGlyphColour = screenBackgroundColour;

            // Apply screen background
            GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.screen_background);
            if (drawable != null)
                drawable.setColor(screenBackgroundColour);
            findViewById(R.id.screen).setBackground(drawable);

            applyScreenColours();

            equationBox.setTextColor(screenTextColour);
            answerBox.setTextColor(screenTextColour);

            // In logic mode the decimal point key keeps its label.
            if (calcMode != 2)
                decimalButton.setText(decimalPoint);

            // Clear the stored equations beyond the stored limit
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Removes history keys for slots storedCount + 1 to 100 in all three modes, so raising
            // the limit later does not bring back stale entries. Example: lowering storedCount
            // from 10 to 5 deletes slots 6 to 100.
            for (int j = storedCount + 1; j < 101; ++j)
            {
                editor.remove("previouscalculation" + j);
                editor.remove("previousresult" + j);
                editor.remove("previouscalculationcomplex" + j);
                editor.remove("previousresultcomplex" + j);
                editor.remove("previouscalculationlogic" + j);
                editor.remove("previousresultlogic" + j);
            }

            // Delete any stored equations that as a result are no longer in range
            while (previousCalculations.size() > storedCount + 1)
                previousCalculations.remove(previousCalculations.size() - 1);
            while (previousResults.size() > storedCount + 1)
                previousResults.remove(previousResults.size() - 1);

            // Save the settings
            editor.putInt("backgroundcolour", backgroundColour);
            editor.putInt("screencolour", screenBackgroundColour);
            editor.putInt("screenTextColor", screenTextColour);
            editor.putInt("cursorColor", cursorColour);
            editor.putInt("precision", precision);
            editor.putString("decimalpoint", decimalPoint);
            editor.putString("dividesymbol", divideButton.getText().toString());
            editor.putInt("outputMode", outputMode);
            editor.putBoolean("surdOutput", surdOutput);
            editor.putBoolean("autoUnary", autoUnary);
            editor.putBoolean("autoClose", autoClose);
            editor.putInt("separatorType", separatorType);
            editor.putInt("polarAngle", polarAngleDefault);
            editor.putInt("complexOutput", complexOutputDefault);
            editor.putBoolean("twosComplement", twosComplementDefault);
            editor.putBoolean("noticeDisp", noticeDisplay);
            editor.putInt("volume", volume);
            editor.putLong("vibLength", vibrationLength);
            editor.putInt("logicBits", logicBits);
            editor.putBoolean("impMult", implicitMultiply);
            editor.putInt("stored", storedCount);
            editor.putBoolean("showFullScreen", fullScreen);
            // The key removals above and these settings go out in the same asynchronous apply.
            editor.apply();

            // Clear the answer display
            lastEquation = null;
            display = "";
            // The answer is cleared because format settings such as precision or separators may
            // have changed.
            refreshDisplay();

            // Show a popup asking the user to select their language of choice
            if (showLanguageChooser)
            {
                LanguageChangeDialog languageChangeDialog = new LanguageChangeDialog();
                languageChangeDialog.show(getSupportFragmentManager(), "taglanchfrag");
            }
        }
        // Buttons are restyled from the stored colour preferences, which a reset has just cleared.
        ButtonColorStyles.styleAllButtons(MainActivity.this, getSharedPreferences("newButtonColors", MODE_PRIVATE));
        if (calcMode == 2)
            updateBaseLabel();
        else
            updateDrgLabel();
    }

    /**
     * Prepares storage folders, finds the views and chooses start-up prompts from install and
     * display dates. It then loads the mode, settings, answers, memories and the mode's history
     * from preferences, paints the screen and registers the layout and long-press listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Both folders are created under the app-specific external files directory; the flags
        // record whether they exist or were made.
        File storage = getExternalFilesDir(null);
        File settingsDir = new File(storage, "settings");
        if (!settingsDir.exists())
            settingsDirReady = settingsDir.mkdir();
        else
            settingsDirReady = true;

        File storage2 = getExternalFilesDir(null);
        File coloursDir = new File(storage2, "colors");
        if (!coloursDir.exists())
            colourDirReady = coloursDir.mkdir();
        else
            colourDirReady = true;

        equationBox = findViewById(R.id.equationbox);
        answerBox = findViewById(R.id.answerbox);

        equationScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);

        mathErrorText = getString(R.string.matherror);

        // Load the default screen colours
        screenBackgroundColour = ContextCompat.getColor(this, R.color.backgroundYellow);
        backgroundColour = ContextCompat.getColor(this, R.color.backgroundBlue);

        // Tapping the equation box moves the cursor
        equationBox.setOnTouchListener(equationTouchListener);

        drgButton = findViewById(R.id.drg);
        sinButton = findViewById(R.id.sin);
        cosButton = findViewById(R.id.cos);
        tanButton = findViewById(R.id.tan);
        lnButton = findViewById(R.id.ln);
        logButton = findViewById(R.id.log);
        hypButton = findViewById(R.id.hyp);
        decimalButton = findViewById(R.id.dot);
        divideButton = findViewById(R.id.div);

        SharedPreferences prefs = getPreferences(MODE_PRIVATE);

        helpPending = prefs.getBoolean("helpShow", helpPending);
        ratePending = prefs.getBoolean("rateShow", ratePending);
        newCalcPending = prefs.getBoolean("newCalcShow", newCalcPending);

        // The help dialog is skipped during a recreate caused by a mode switch.
        if (helpPending && !recreating)
        {
            HelpDialogFragment helpDialog = new HelpDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("helpText", getString(R.string.helpdialogtext));

            helpDialog.setArguments(bundle);
            helpDialog.show(getSupportFragmentManager(), "taghelpfrag");
        }

        long firstInstalledTime = 0;
        try {
            // If the lookup fails, the install time stays 0, so daysSinceInstall counts from the
            // epoch and both prompts below stay off.
            firstInstalledTime = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).firstInstallTime;
        } catch (Exception ex)
        {
        }

        // Days since the rate dialog was last shown
        long daysSinceRateShown = (System.currentTimeMillis() - prefs.getLong("lastShow", 0)) / (24 * 60 * 60 * 1000L);

        // Days since the 'New Calculator' notice was last shown
        long daysSinceNewLastShown = (System.currentTimeMillis() - prefs.getLong("lastNewShow", 0)) / (24 * 60 * 60 * 1000L);

        // Whole days by integer division, so 20.7 days counts as 20.
        long daysSinceInstall = (System.currentTimeMillis() - firstInstalledTime) / (24 * 60 * 60 * 1000L);

        // The rate prompt needs an install age of 16 to 49 whole days and at least 6 whole days
        // since it was last shown.
        if (ratePending && daysSinceInstall > 15 && daysSinceInstall < 50 && !recreating && daysSinceRateShown > 5)
        {
            showRateDialog();
        }
        // The new-calculator notice needs an install age of 2 to 9 days and at least 4 days since
        // it was last shown.
        if (newCalcPending && daysSinceInstall > 1 && daysSinceInstall < 10 && !recreating && daysSinceNewLastShown > 3)
        {
            showNewCalcDialog();
        }

        // Load the previously selected mode
        calcMode = prefs.getInt("calcMode", calcMode);
        savedCalcMode = calcMode;

        // Complex mode forces radians and allows complex results. Real and logic modes restore the
        // saved unit, which defaults to 1, the value updateDrgLabel names degrees.
        if (calcMode != 0 && calcMode != 2)
        {
            Expression.angleMode = 0;
            Expression.allowComplex = true;
        }
        else
        {
            Expression.angleMode = prefs.getInt("drg", 1);
            Expression.allowComplex = false;
        }

        logicBase = prefs.getInt("HDOB", logicBase);
        // Stored answers and memories are strings parsed back into expressions; a missing key
        // parses a fixed default string.
        ConstantTable.complexAnswer = Expression.parse(prefs.getString("complexAnswern", "60"));
        logicAnswer = prefs.getString("logicAnswer", logicAnswer);

        twosComplementDefault = prefs.getBoolean("twosComplement", true);
        noticeDisplay = prefs.getBoolean("noticeDisp", true);
        logicBits = prefs.getInt("logicBits", logicBits);

        screenBackgroundColour = prefs.getInt("screencolour", screenBackgroundColour);
        backgroundColour = prefs.getInt("backgroundcolour", backgroundColour);
        screenTextColour = prefs.getInt("screenTextColor", screenTextColour);
        cursorColour = prefs.getInt("cursorColor", cursorColour);
        // The decimal point setting defaults to the key's current label.
        decimalPoint = prefs.getString("decimalpoint", decimalButton.getText().toString());
        decimalButton.setText(decimalPoint);
        divideButton.setText(prefs.getString("dividesymbol", divideButton.getText().toString()));
        precision = prefs.getInt("precision", precision);
        outputMode = prefs.getInt("outputMode", 0);
        surdOutput = prefs.getBoolean("surdOutput", surdOutput);
        autoUnary = prefs.getBoolean("autoUnary", autoUnary);
        autoClose = prefs.getBoolean("autoClose", autoClose);
        separatorType = prefs.getInt("separatorType", separatorType);
        complexOutputDefault = prefs.getInt("complexOutput", complexOutputDefault);
        polarAngleDefault = prefs.getInt("polarAngle", polarAngleDefault);
        implicitMultiply = prefs.getBoolean("impMult", implicitMultiply);
        storedCount = prefs.getInt("stored", storedCount);
        fullScreen = prefs.getBoolean("showFullScreen", fullScreen);

        // Full-screen is applied through window flags before the first layout.
        if (fullScreen)
        {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Load the memory variables
        ConstantTable.memory1 = Expression.parse(prefs.getString("M1n", "60"));
        ConstantTable.memory2 = Expression.parse(prefs.getString("M2n", "60"));
        ConstantTable.memory3 = Expression.parse(prefs.getString("M3n", "60"));
        ConstantTable.memory4 = Expression.parse(prefs.getString("M4n", "60"));
        ConstantTable.memory5 = Expression.parse(prefs.getString("M5n", "60"));
        ConstantTable.complexMemory1 = Expression.parse(prefs.getString("z1n", "60"));
        ConstantTable.complexMemory2 = Expression.parse(prefs.getString("z2n", "60"));
        ConstantTable.complexMemory3 = Expression.parse(prefs.getString("z3n", "60"));
        ConstantTable.complexMemory4 = Expression.parse(prefs.getString("z4n", "60"));
        ConstantTable.complexMemory5 = Expression.parse(prefs.getString("z5n", "60"));
        ConstantTable.logicMemory1 = prefs.getString("L1", "0");
        ConstantTable.logicMemory2 = prefs.getString("L2", "0");
        ConstantTable.logicMemory3 = prefs.getString("L3", "0");
        ConstantTable.logicMemory4 = prefs.getString("L4", "0");
        ConstantTable.logicMemory5 = prefs.getString("L5", "0");
        ConstantTable.answer = Expression.parse(prefs.getString("answern", "60"));

        answerBox.setTextColor(screenTextColour);
        equationBox.setTextColor(screenTextColour);

        // Load the previous calculations and results from preferences
        if (calcMode == 0)
        {
            // Each mode keeps its history under its own key prefix. Exactly storedCount + 1
            // entries are added, null where nothing is stored, which gives the list size that the
            // history methods depend on.
            for (int j = 0; j < storedCount + 1; j++)
            {
                previousCalculations.add(prefs.getString("previouscalculation" + j, null));
                previousResults.add(prefs.getString("previousresult" + j, null));
            }
        }
        if (calcMode == 1)
            for (int j = 0; j < storedCount + 1; j++)
            {
                previousCalculations.add(prefs.getString("previouscalculationcomplex" + j, null));
                previousResults.add(prefs.getString("previousresultcomplex" + j, null));
            }
        if (calcMode == 2)
            for (int j = 0; j < storedCount + 1; j++)
            {
                previousCalculations.add(prefs.getString("previouscalculationlogic" + j, null));
                previousResults.add(prefs.getString("previousresultlogic" + j, null));
            }

        // The cursor starts in the hidden phase of the blink cycle.
        cursorGlyphColour = screenBackgroundColour;

        // Apply screen background
        GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.screen_background);
        if (drawable != null)
            drawable.setColor(screenBackgroundColour);
        findViewById(R.id.screen).setBackground(drawable);

        AppStartup.initialize(this);

        final View activityRootView = findViewById(R.id.toplevel);
        // Layout-dependent sizing is left to this global layout listener, since view sizes are not
        // known yet during onCreate.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new MainLayoutListener(this));

        // Long presses open the copy and paste dialogs
        answerBox.setOnLongClickListener(new AnswerLongClickListener());
        equationBox.setOnLongClickListener(new PasteLongClickListener());

        FactorialTables.initTables();
    }

    /**
     * Stops the blink and hide timers and hides the notice. It then saves the answers, logic base,
     * angle unit and history. History goes under the key prefix of savedCalcMode, the mode this
     * instance was created in, because setCalc has already changed calcMode when the pause comes
     * from its recreate. The commit writes synchronously, so the next onCreate reads the saved
     * values.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        // Stop the cursor blinker
        cursorHandler.removeCallbacks(cursorBlinker);
        toastHandler.removeCallbacks(toastHider);

        // Close any currently showing toast, if it's still visible on-screen
        if (toast != null)
            toast.cancel();

        // Save the state and settings
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("answern", ConstantTable.answer.toString());
        editor.putString("complexAnswern", ConstantTable.complexAnswer.toString());
        editor.putString("logicAnswer", logicAnswer);

        // Save the base of the logic calculator
        editor.putInt("HDOB", logicBase);

        // Save the previous calculations and results to preferences
        if (savedCalcMode == 0)
        {
            // The angle unit is saved in real and logic modes only, because complex mode forces
            // radians on creation.
            editor.putInt("drg", Expression.angleMode);
            for (int j = 0; j < storedCount + 1; j++)
            {
                // Guards against lists shorter than the slot count.
                if (j < previousCalculations.size()) {
                    editor.putString("previouscalculation" + j, (String) previousCalculations.get(j));
                    editor.putString("previousresult" + j, (String) previousResults.get(j));
                }
            }
        }
        if (savedCalcMode == 1)
        {
            for (int j = 0; j < storedCount + 1; j++)
            {
                if (j < previousCalculations.size()) {
                    editor.putString("previouscalculationcomplex" + j, (String) previousCalculations.get(j));
                    editor.putString("previousresultcomplex" + j, (String) previousResults.get(j));
                }
            }
        }
        if (savedCalcMode == 2)
        {
            editor.putInt("drg", Expression.angleMode);
            for (int j = 0; j < storedCount + 1; j++)
            {
                if (j < previousCalculations.size())
                {
                    editor.putString("previouscalculationlogic" + j, (String) previousCalculations.get(j));
                    editor.putString("previousresultlogic" + j, (String) previousResults.get(j));
                }
            }
        }

        editor.commit();
    }

    /**
     * Restores the transient editing and display state that onSaveInstanceState wrote under the
     * same keys; settings come from preferences instead.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        display = savedInstanceState.getString("display", display);
        calculation = savedInstanceState.getString("calculation", calculation);
        lastEquation = savedInstanceState.getString("lastequation", lastEquation);
        inverseMode = savedInstanceState.getBoolean("invstate", inverseMode);
        hypMode = savedInstanceState.getBoolean("trigstate", hypMode);
        historyIndex = savedInstanceState.getInt("eqnnumber", historyIndex);
        newCurrentFlag = savedInstanceState.getBoolean("newcurrentflag", newCurrentFlag);
        cursorPosition = savedInstanceState.getInt("cursorposition", cursorPosition);
        fractionDisplay = savedInstanceState.getBoolean("fractionDisplay", fractionDisplay);
        dmsDisplay = savedInstanceState.getBoolean("DMSdisplay", dmsDisplay);

        twosComplementMode = savedInstanceState.getBoolean("tempTwosComplement", twosComplementMode);
        complexOutputMode = savedInstanceState.getInt("tempComplexOutput", complexOutputMode);
        polarAngleMode = savedInstanceState.getInt("tempPolarAngle", polarAngleMode);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Starts the blink chain, which onPause removes; the first tick comes after 500 ms.
        cursorHandler.postDelayed(cursorBlinker, 500);

        refreshDisplay();
    }

    /**
     * Saves the editing state and the transient display modes; every key written here must match a
     * key read in onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // Save the state of the displays.
        savedInstanceState.putString("display", display);
        savedInstanceState.putString("calculation", calculation);
        savedInstanceState.putString("lastequation", lastEquation);
        savedInstanceState.putBoolean("trigstate", hypMode);
        savedInstanceState.putBoolean("invstate", inverseMode);
        savedInstanceState.putInt("eqnnumber", historyIndex);
        savedInstanceState.putBoolean("newcurrentflag", newCurrentFlag);
        savedInstanceState.putInt("cursorposition", cursorPosition);
        savedInstanceState.putBoolean("DMSdisplay", dmsDisplay);
        savedInstanceState.putBoolean("fractionDisplay", fractionDisplay);
        savedInstanceState.putBoolean("tempTwosComplement", twosComplementMode);
        savedInstanceState.putInt("tempComplexOutput", complexOutputMode);
        savedInstanceState.putInt("tempPolarAngle", polarAngleMode);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Key feedback is acquired once per activity lifetime but kept across recreate(). The new
        // instance skips acquiring while recreating is set and then clears the flag, which
        // onCreate has already read.
        if (!recreating)
            KeyFeedback.acquire(this);
        recreating = false;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // During a recreate the old instance's onStop sees recreating set and keeps feedback
        // acquired.
        if (!recreating)
            KeyFeedback.release();
    }

    @Override
    public void onTagSelected(String tag) {
        // Text chosen in a dialog counts as an edit for the history logic.
        newCurrentFlag = true;
        insertText(tag);
    }

    /**
     * Maps a long-pressed key label to a dialog of related functions; returning true consumes the
     * press. False is returned for labels without a dialog, or where the mode rules one out: 0 in
     * logic mode, E outside real mode, the minus key while autoUnary is on, and the
     * number-functions key outside real mode.
     */
    public class ButtonLongClickListener implements View.OnLongClickListener
    {
        @Override
        public boolean onLongClick(View v)
        {
            // Open the dialog with related functions for the pressed button
            FragmentManager fm = MainActivity.this.getSupportFragmentManager();
            String text = ((Button) v).getText().toString();
            DialogFragment dialog;
            String tag;
            switch (text)
            {
                case "!":
                    dialog = new FactorialDialogFragment();
                    tag = "tagfactfrag";
                    break;
                case "0":
                    if (calcMode == 2)
                        return false;
                    dialog = new InfinityDialogFragment();
                    tag = "taginffrag";
                    break;
                case "=":
                    switch (calcMode)
                    {
                        case 0:
                            dialog = new CalcHelpDialog();
                            tag = "tagcalchelpfrag";
                            break;
                        case 1:
                            dialog = new ComplexHelpDialog();
                            tag = "tagcomplexhelpfrag";
                            break;
                        case 2:
                            dialog = new LogicHelpDialog();
                            tag = "taglogichelpfrag";
                            break;
                        default:
                            return true;
                    }
                    break;
                case "E":
                    if (calcMode != 0)
                        return false;
                    dialog = new RandomDialogFragment();
                    tag = "tagranfrag";
                    break;
                case "\u00b7":
                case "\u1808":
                    dialog = new ConversionsDialog();
                    tag = "tagconvfrag";
                    break;
                case "\u03c0":
                    dialog = new ConstantsDialog();
                    tag = "tagconstfrag";
                    break;
                case "x\u00b2":
                case "\u221a":
                    dialog = new PowersDialogFragment();
                    tag = "tagpowfrag";
                    break;
                case "\u2212":
                    if (autoUnary)
                        return false;
                    dialog = new UnaryMinusDialogFragment();
                    tag = "tagunminfrag";
                    break;
                case "\ue86a":
                    dialog = new FractionDialogFragment();
                    tag = "tagfractfrag";
                    break;
                case "\ue874":
                case "\ue875":
                case "\ue876":
                    dialog = new TrigDialogFragment();
                    tag = "tagtrigfrag";
                    break;
                case "\ue877":
                case "\ue878":
                case "\ue879":
                    dialog = new InverseTrigDialogFragment();
                    tag = "taginvtrigfrag";
                    break;
                case "\ue87a":
                case "\ue87b":
                case "\ue87c":
                    dialog = new HypDialogFragment();
                    tag = "taghypfrag";
                    break;
                case "\ue87d":
                case "\ue87e":
                case "\ue87f":
                    dialog = new InverseHypDialogFragment();
                    tag = "taginvhypfrag";
                    break;
                case "\ue880":
                case "\ue881":
                    dialog = new LogDialog();
                    tag = "taglogfrag";
                    break;
                // The answer key opens the real or complex memory dialog directly and returns;
                // only logic mode goes on to the memory slot dialog.
                case "\ue882":
                    if (calcMode == 0)
                        new MemoryDialog().show(fm, "tagansfrag");
                    if (calcMode == 1)
                        new ComplexDialogFragment().show(fm, "tagcompfrag");
                    if (calcMode != 2)
                        return true;
                    dialog = new MemorySlotDialog();
                    tag = "taglogmemfrag";
                    break;
                case "\ue883":
                    if (calcMode != 0)
                        return false;
                    dialog = new NumberFunctionDialogFragment();
                    tag = "tagabsfrag";
                    break;
                case "\ue8a5":
                    dialog = new ConjugateDialogFragment();
                    tag = "tagconjfrag";
                    break;
                case "dist":
                    dialog = new DistributionDialogFragment();
                    tag = "tagstatfrag";
                    break;
                case "\ue865\ue866\ue867":
                    dialog = new AngleUnitDialogFragment();
                    tag = "tagdmsfrag";
                    break;
                default:
                    return false;
            }
            dialog.show(fm, tag);
            return true;
        }
    }

    public class ButtonClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            buttonpress(v);
        }
    }

    public class DrgClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            drgbuttonpress(v);
        }
    }

    /**
     * Narrows the logic word by one bit, wrapping from 1 to 60, announces the width and clears the
     * answer, whose padding and sign depend on the width.
     */
    public class BitsDecreaseListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            KeyFeedback.playFeedback();
            if (--logicBits < 1)
                logicBits = 60;
            String message = getString(R.string.numberofbits) + " " + Integer.toString(logicBits);
            onResult(Toast.LENGTH_SHORT, 800, message, baseTextSize * 0.5f, Gravity.TOP, 0, toastYOffset);
            updateDrgLabel();
            lastEquation = null;
            display = "";
            refreshDisplay();
        }
    }

    /**
     * Widens the logic word by one bit, wrapping from 60 to 1, announces the width and clears the
     * answer for the same reason.
     */
    public class BitsIncreaseListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            KeyFeedback.playFeedback();
            if (++logicBits > 60)
                logicBits = 1;
            String message = getString(R.string.numberofbits) + " " + Integer.toString(logicBits);
            onResult(Toast.LENGTH_SHORT, 800, message, baseTextSize * 0.5f, Gravity.TOP, 0, toastYOffset);
            updateDrgLabel();
            lastEquation = null;
            display = "";
            refreshDisplay();
        }
    }

    /**
     * One-shot watcher added before each answer update. After the text changes it removes itself,
     * fits display to the answer scroller's width with the same clamps as fitAnswerText, and
     * queues a scroll to the end. Example: a base of 40 with ratio 0.6 keeps the size between 24
     * and 40.
     */
    public class AnswerTextResizer implements TextWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            answerBox.removeTextChangedListener(this);
            float availableWidth = findViewById(R.id.horizontalScrollyView2).getWidth();
            Paint paint = new Paint();
            paint.set(answerBox.getPaint());
            float textSize = (display.length() > 5
                    ? TextSizeUtils.maxTextSizeForWidth(display, paint, availableWidth)
                    : 1000.0f) / measureScale;
            if (textSize > baseTextSize)
                textSize = baseTextSize;
            if (textSize < baseTextSize * minTextRatio)
                textSize = baseTextSize * minTextRatio;
            answerBox.addOnLayoutChangeListener(new ScrollToEndListener());
            answerBox.setTextSize(textSize);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
        }
    }

    /**
     * One-shot layout listener that scrolls the answer scroller to the box's right edge, so the
     * end of a long answer is visible.
     */
    public class ScrollToEndListener implements View.OnLayoutChangeListener
    {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
        {
            v.removeOnLayoutChangeListener(this);
            ((HorizontalScrollView) findViewById(R.id.horizontalScrollyView2)).smoothScrollTo(right, top);
        }
    }
}
