/*
 * Maps each calculator key name to a stored colour (hue, saturation, value, a depth factor and a
 * text colour) and applies it, round-trips these settings through line-based XML, and styles the
 * buttons of two screens. loadButtonColor is the hub: it reads the SharedPreferences keys for a
 * name, falling back to a default for each group of keys, and styleButton, styleDisplayView and
 * appendColorXml all draw on it. The name comes from each view's tag, so a tag must match one of
 * the switch cases to get a real colour. Exported text goes back in through importColorXml, which
 * writes each value through putColorValue into an editor under the same keys loadButtonColor
 * reads.
 */
package fenterio.scientificcalculatorpro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.widget.Button;
import android.widget.TextView;

import app.calc.TextSizeUtils;

import java.util.Scanner;

/**
 * Holds only static members and is declared abstract, so it is used through the class name and
 * never instantiated.
 */
public abstract class ButtonColorStyles {

    /**
     * Builds five lines per key name by calling appendColorXml for each of the 46 names in turn.
     * The result has no enclosing root element and no display-colour lines, so passing it to
     * importColorXml restores the button values but returns a display array of four zeros.
     */
    public static StringBuilder exportAllColors (SharedPreferences colour) {
        StringBuilder export = new StringBuilder();
        appendColorXml("ac", colour, export);
        appendColorXml("del", colour, export);
        appendColorXml("index", colour, export);
        appendColorXml("ans", colour, export);
        appendColorXml("multiply", colour, export);
        appendColorXml("divide", colour, export);
        appendColorXml("add", colour, export);
        appendColorXml("minus", colour, export);
        appendColorXml("equals", colour, export);
        appendColorXml("dot", colour, export);
        appendColorXml("zero", colour, export);
        appendColorXml("one", colour, export);
        appendColorXml("two", colour, export);
        appendColorXml("three", colour, export);
        appendColorXml("four", colour, export);
        appendColorXml("five", colour, export);
        appendColorXml("six", colour, export);
        appendColorXml("seven", colour, export);
        appendColorXml("eight", colour, export);
        appendColorXml("nine", colour, export);
        appendColorXml("sqrt", colour, export);
        appendColorXml("square", colour, export);
        appendColorXml("power", colour, export);
        appendColorXml("ln", colour, export);
        appendColorXml("log", colour, export);
        appendColorXml("inv", colour, export);
        appendColorXml("semicolon", colour, export);
        appendColorXml("dms", colour, export);
        appendColorXml("fraction", colour, export);
        appendColorXml("abs", colour, export);
        appendColorXml("drg", colour, export);
        appendColorXml("hyp", colour, export);
        appendColorXml("sin", colour, export);
        appendColorXml("cos", colour, export);
        appendColorXml("tan", colour, export);
        appendColorXml("mode", colour, export);
        appendColorXml("pi", colour, export);
        appendColorXml("factorial", colour, export);
        appendColorXml("brackopen", colour, export);
        appendColorXml("brackclose", colour, export);
        appendColorXml("left", colour, export);
        appendColorXml("last", colour, export);
        appendColorXml("settings", colour, export);
        appendColorXml("next", colour, export);
        appendColorXml("right", colour, export);
        appendColorXml("extrafunc", colour, export);
        return export;
    }

    // Returns hue, saturation, value, depth and text colour; unknown names give all zeros.
    public static double[] loadButtonColor(SharedPreferences colour, String which ){

        // Preference keys are the name followed by "hue", "saturation", "value", "depth" or
        // "textColor"; for "ac" the hue is read from "achue". Each group below differs only in its
        // default hue, saturation and value.
        float hue, saturation, value, darker;
        int textColor;

        switch(which){

            // "del" falls through to the "ac" case, so both share one set of defaults while still
            // reading their own keys.
            case "del":
            case "ac":
                hue = colour     .getFloat(which + "hue", 228);
                saturation = colour   .getFloat(which + "saturation", (float) .39);
                value = colour        .getFloat(which + "value", 1);
                darker = colour       .getFloat(which + "depth", (float) .7);
                textColor = colour    .getInt(which + "textColor", 0xFF474747);
                break;

            case "multiply":
            case "add":
            case "minus":
            case "divide":
            case "equals":
                hue = colour     .getFloat(which + "hue", 117);
                saturation = colour   .getFloat(which + "saturation", (float) .98);
                value = colour        .getFloat(which + "value", (float) .73);
                darker = colour       .getFloat(which + "depth", (float) .7);
                textColor = colour    .getInt(which + "textColor", 0xFF474747);
                break;

            case "next":
            case "last":
            case "settings":
            case "extrafunc":
            case "left":
            case "right":
                hue = colour     .getFloat(which + "hue", 2);
                saturation = colour   .getFloat(which + "saturation", (float) .76);
                value = colour        .getFloat(which + "value", 1);
                darker = colour       .getFloat(which + "depth", (float) .7);
                textColor = colour    .getInt(which + "textColor", 0xFF474747);
                break;

            case "index":
            case "ans":
                hue = colour     .getFloat(which + "hue", 33);
                saturation = colour   .getFloat(which + "saturation", (float) .17);
                value = colour        .getFloat(which + "value", 1);
                darker = colour       .getFloat(which + "depth", (float) .7);
                textColor = colour    .getInt(which + "textColor", 0xFF474747);
                break;

            case "ln":
            case "log":
            case "sqrt":
            case "square":
            case "power":
            case "abs":
            case "mode":
            case "semicolon":
            case "dms":
            case "drg":
            case "inv":
            case "hyp":
            case "brackopen":
            case "brackclose":
            case "factorial":
            case "pi":
            case "sin":
            case "tan":
            case "cos":
            case "fraction":
                hue = colour     .getFloat(which + "hue", 159);
                saturation = colour   .getFloat(which + "saturation", (float) .59);
                value = colour        .getFloat(which + "value", 1);
                darker = colour       .getFloat(which + "depth", (float) .7);
                textColor = colour    .getInt(which + "textColor", 0xFF474747);
                break;

            case "dot":
            case "zero":
            case "one":
            case "two":
            case "three":
            case "four":
            case "five":
            case "six":
            case "seven":
            case "eight":
            case "nine":
                hue = colour      .getFloat(which + "hue", 283);
                saturation = colour   .getFloat(which + "saturation", (float) .53);
                value = colour        .getFloat(which + "value", (float) 1);
                darker = colour       .getFloat(which + "depth", (float) .7);
                textColor = colour    .getInt(which + "textColor", 0xFF474747);
                break;

            default:
                hue = 0;
                saturation = 0;
                value = 0;
                darker = 0;
                textColor = 0;
                break;
        }

        // Widening to double keeps every int text colour exact, so styleButton can cast it back to
        // the same ARGB int; the floats widen exactly as well.
        return new double[] {hue, saturation, value, darker, textColor};
    }

    /**
     * The button's tag chooses its colours, not its view id. A null tag throws here, and a tag
     * that matches no case yields hue, saturation, value and text colour of zero, which draws
     * black buttons with transparent text.
     */
    public static void styleButton(Activity context, Button button, SharedPreferences colour) {

        String which = button.getTag().toString();

        double[] values = loadButtonColor(colour, which);

        float hue = (float) values[0], saturation = (float) values[1], value = (float) values[2];
        float darker = (float) values[3];
        int textColor = (int) values[4];

        StateListDrawable background = new StateListDrawable();
        GradientDrawable buttonPressed = new GradientDrawable();
        buttonPressed.setShape(GradientDrawable.RECTANGLE);
        buttonPressed.setCornerRadius(context.getResources().getDimension(R.dimen.radius));

        // Pressed state uses the brightness scaled by depth; with the "ac" defaults of hue 228,
        // saturation .39, value 1 and depth .7, the pressed fill has brightness 0.7.
        float[] hsv = new float[]{hue, saturation, darker * value};
        buttonPressed.setColor(Color.HSVToColor(hsv));
        buttonPressed.setStroke((int) context.getResources().getDimension(R.dimen.stroke), Color.TRANSPARENT);
        // The pressed state must be added before the StateSet.NOTHING entry, because
        // StateListDrawable uses the first entry that matches and the empty state set matches
        // every state.
        background.addState(new int[]{android.R.attr.state_pressed}, buttonPressed);

        GradientDrawable buttonNormal = new GradientDrawable();
        buttonNormal.setShape(GradientDrawable.RECTANGLE);
        buttonNormal.setCornerRadius(context.getResources().getDimension(R.dimen.radius));
        // The unpressed look is a vertical gradient from full brightness at the top to the
        // depth-scaled brightness at the bottom, so for "ac" it runs from 1.0 down to 0.7 and ends
        // at the same colour as the pressed fill.
        buttonNormal.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        buttonNormal.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        buttonNormal.setColors(new int[]{
                Color.HSVToColor(new float[]{hue, saturation, value}), Color.HSVToColor(new float[]{hue, saturation, darker * value})});

        background.addState(StateSet.NOTHING, buttonNormal);
        button.setTextColor(textColor);
        button.setBackground(background);

    }

    /**
     * Writes the five values returned by loadButtonColor as one line each, in the order hue,
     * saturation, value, depth, text; a name that matches no case still gets five lines of zeros.
     */
    public static void appendColorXml(String which, SharedPreferences colour, StringBuilder export) {
        double[] values = loadButtonColor(colour, which);
        double hue = values[0], saturation = values[1], value = values[2], darker = values[3];
        // The text colour is appended as a double, so the default 0xFF474747 (-12105913) is
        // written as -1.2105913E7; putColorValue parses it with Double.parseDouble and casts it,
        // which gives back the same int.
        double textColor = values[4];

        // Each line looks like <color name="ac" type="hue">228.0</color>, the one-line shape
        // importColorXml parses; float values widen to double, so .39 is written as a longer
        // decimal that Float.parseFloat reads back as the same float.
        export.append("<color name=\"").append(which).append("\" type=\"hue\">");
        export.append(hue).append("</color>\n");

        export.append("<color name=\"").append(which).append("\" type=\"saturation\">");
        export.append(saturation).append("</color>\n");

        export.append("<color name=\"").append(which).append("\" type=\"value\">");
        export.append(value).append("</color>\n");

        export.append("<color name=\"").append(which).append("\" type=\"depth\">");
        export.append(darker).append("</color>\n");

        export.append("<color name=\"").append(which).append("\" type=\"text\">");
        export.append(textColor).append("</color>\n");
    }

    /**
     * Every findViewById below must find a Button in the current layout, since a missing view
     * gives null and styleButton then throws on getTag.
     */
    public static void styleAllButtons(Activity context, SharedPreferences colour){

        Button button = context.findViewById(R.id.ac);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.del);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.E);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.ans);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.mult);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.div);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.add);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.minus);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.eq);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.dot);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.b0);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.b1);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.b2);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.b3);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.b4);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.b5);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.b6);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.b7);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.b8);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.b9);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.root);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.sqr);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.pow);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.ln);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.log);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.inv);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.semicolon);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.dms);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.fract);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.abs);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.drg);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.hyp);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.sin);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.cos);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.tan);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.mode);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.pi);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.fact);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.bo);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.bc);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.cursorleft);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.lastequation);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.settings);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.nextequation);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.cursorright);
        styleButton(context, button, colour);

        button = context.findViewById(R.id.extrafunc);
        styleButton(context, button, colour);

        // Reads the text colour straight from preferences with the drg button's tag as the prefix,
        // so even a tag that matches no case in loadButtonColor gets the grey default here rather
        // than zero.
        int c = colour.getInt(context.findViewById(R.id.drg).getTag().toString() + "textColor", 0xFF474747);
        // Keeps the red, green and blue of that colour but sets alpha to 100 out of 255, roughly
        // 39 percent opacity, and stores the result in a static field of MainActivity.
        MainActivity.drgColour = Color.argb(100, Color.red(c), Color.green(c), Color.blue(c));

        // Does the same for the root button's tag and stores the result in the second static
        // field.
        c = colour.getInt(context.findViewById(R.id.root).getTag().toString() + "textColor", 0xFF474747);
        MainActivity.bodhColour = Color.argb(100, Color.red(c), Color.green(c), Color.blue(c));
    }

    /**
     * Repeats the drawable building of styleButton for a TextView, taking dimensions from cc
     * instead of the view's activity, and also sets the font and a text size passed in by the
     * caller.
     */
    public static void styleDisplayView(TextView x, SharedPreferences colour, float textSize, Typeface myFont, ButtonColorChooserActivity cc){

        // TextView.setTextSize with a single float takes the size in scaled pixels.
        x.setTextSize(textSize);
        x.setTypeface(myFont);

        String which = x.getTag().toString();

        double[] values = loadButtonColor(colour, which);

        float hue = (float) values[0], saturation = (float) values[1], value = (float) values[2];
        float darker = (float) values[3];
        int textColor = (int) values[4];

        StateListDrawable background = new StateListDrawable();
        GradientDrawable buttonPressed = new GradientDrawable();
        buttonPressed.setShape(GradientDrawable.RECTANGLE);
        buttonPressed.setCornerRadius(cc.getResources().getDimension(R.dimen.radius));

        float[] hsv = new float[]{hue, saturation, darker * value};
        buttonPressed.setColor(Color.HSVToColor(hsv));
        buttonPressed.setStroke((int) cc.getResources().getDimension(R.dimen.stroke), Color.TRANSPARENT);
        background.addState(new int[]{android.R.attr.state_pressed}, buttonPressed);

        GradientDrawable buttonNormal = new GradientDrawable();
        buttonNormal.setShape(GradientDrawable.RECTANGLE);
        buttonNormal.setCornerRadius(cc.getResources().getDimension(R.dimen.radius));
        buttonNormal.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        buttonNormal.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        buttonNormal.setColors(new int[]{
                Color.HSVToColor(new float[]{hue, saturation, value}), Color.HSVToColor(new float[]{hue, saturation, darker * value})});

        background.addState(StateSet.NOTHING, buttonNormal);
        x.setTextColor(textColor);
        x.setBackground(background);
    }

    /**
     * Works out one text size and loads one typeface, then applies both to every display view so
     * all of them share the same look.
     */
    public static void styleAllDisplayViews(ButtonColorChooserActivity x, SharedPreferences colour){

        // The font is loaded from assets once here and shared by every view below and by
        // displayButton.
        Typeface myFont = Typeface.createFromAsset(x.getAssets(), "Roboto-Medium.ttf");
        Paint painter = new Paint();
        TextView t = x.findViewById(R.id.displayButtons1);
        // Copies the first view's Paint so the fitting below measures text with that view's
        // current paint settings without changing the view itself.
        painter.set(t.getPaint());
        // Fits the sample string "DRG" into a box 70 percent of the configured width and 80
        // percent of the configured height; that one result is then used for every display view.
        float textSize = TextSizeUtils.fitTextSize("DRG", painter, (x.getResources().getDimension(R.dimen.colorsetbuttonwidth) * 0.7F), (x.getResources().getDimension(R.dimen.colorsetbuttonheight) * 0.8F));
        // The fitted size is divided by MainActivity.measureScale before use.
        textSize = textSize / MainActivity.measureScale;

        // displayButton gets only the typeface here; its text size is set at the end, after all
        // display views are styled.
        x.displayButton.setTypeface(myFont);

        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons2);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons3);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons4);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons5);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons6);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons7);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons8);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons9);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons10);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons12);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons13);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons14);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons15);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons16);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons17);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons18);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons19);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons20);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons21);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons22);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons23);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons24);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons25);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons26);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons27);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons28);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons29);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons30);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons31);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons32);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons33);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons34);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons35);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons36);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons37);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons38);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons39);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons40);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons41);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons42);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons43);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons44);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons45);
        styleDisplayView(t, colour, textSize, myFont, x);
        t = x.findViewById(R.id.displayButtons46);
        styleDisplayView(t, colour, textSize, myFont, x);
        // displayButtons11 is styled last rather than in numeric order; every listed id must
        // resolve to a view, or styleDisplayView throws on its tag.
        t = x.findViewById(R.id.displayButtons11);
        styleDisplayView(t, colour, textSize, myFont, x);

        // Gives displayButton the same size as the display views.
        x.displayButton.setTextSize(textSize);

    }

    /**
     * Reads the text one line at a time: a line starting with "<color " that contains " type=" is
     * a per-button value written through putColorValue, and any other such line is a display
     * colour. The display colours come back as an int array ordered background, screen, text,
     * cursor, with 0 for any not found. On any exception, such as a line without the expected
     * quote or '<' or a number that does not parse, the method returns null and the commit is
     * skipped.
     */
    public static int[] importColorXml(String xml, SharedPreferences.Editor editor){
        try{
            Scanner x = new Scanner(xml);
            // These variables are declared outside the loop, so once a line has set which, type
            // and num they stay non-null for every later line.
            String line, which = null, type = null, num = null;
            int[] display = new int[4];;

            while(x.hasNextLine()) {
                line = x.nextLine();
                // Lines not starting with "<color " are ignored, including blank lines and any
                // enclosing tags.
                if(line.startsWith("<color ")) {
                    if(line.contains(" type=")){
                        // Adding 6 moves past name=" so the substring starts at the first
                        // character of the name; for <color name="ac" type="hue">228.0</color> the
                        // name is "ac" and the type read below is "hue".
                        int i = line.indexOf("name=\"") + 6;
                        if (i != -1)
                            which = line.substring(i, line.indexOf("\"", i));

                        i = line.indexOf("type=\"") + 6;
                        if (i != -1)
                            type = line.substring(i, line.indexOf("\"", i));

                        // The number is the text between the first '>' and the next '<', which is
                        // "228.0" in the example line.
                        i = line.indexOf(">") + 1;
                        if (i != -1)
                            num = line.substring(i, line.indexOf("<", i));

                        if (which != null && type != null && num != null)
                            putColorValue(which, type, num, editor);
                    } else {
                        // Display lines carry no type attribute, and their values must be plain
                        // integers because they are parsed with Integer.parseInt; a value such as
                        // 1.0 throws and the whole import returns null.
                        int i = line.indexOf(">") + 1;
                        if (i != -1) {
                            num = line.substring(i, line.indexOf("<", i));
                            // The four name checks are independent, so a line naming none of them
                            // is read and then discarded.
                            if (line.contains("name=\"background\""))
                                display[0] = Integer.parseInt(num);
                            if (line.contains("name=\"screen\""))
                                display[1] = Integer.parseInt(num);
                            if (line.contains("name=\"text\""))
                                display[2] = Integer.parseInt(num);
                            if (line.contains("name=\"cursor\""))
                                display[3] = Integer.parseInt(num);
                        }
                    }
                }
            }
            x.close();
            // commit writes every value staged during the loop to storage synchronously, and only
            // after the whole text has parsed without an exception.
            editor.commit();
            return display;
        }
        catch (Exception ignored){
            // Values staged in the editor before the exception are not committed here.
            return null;
        }

    }

    /**
     * Maps an imported line back onto the keys loadButtonColor reads: "text" becomes name plus
     * "textColor" as an int, and any other type becomes name plus that type as a float, so "depth"
     * is stored under "acdepth" for "ac". A type that loadButtonColor never reads is still stored
     * but has no effect on styling.
     */
    public static void putColorValue(String which, String type, String num, SharedPreferences.Editor e){

        // The text colour is parsed as a double first because appendColorXml exports it in double
        // form such as -1.2105913E7, which Integer.parseInt would reject.
        if (type.equals("text"))
            e.putInt(which + "textColor", (int)Double.parseDouble(num));
        else
            e.putFloat(which + type, Float.parseFloat(num));
    }

}
