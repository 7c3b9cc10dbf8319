/*
 * Gives the text views of five dialogs Roboto fonts from the app's assets, and for the constants
 * and conversions dialogs also makes the dialog the click listener of each selectable entry. Each
 * static method takes the dialog's inflated root view and the dialog, reaches the assets through
 * the dialog's activity, creates the typefaces it needs, and then looks up views by fixed resource
 * IDs. Call a method only after the layout is inflated and while the dialog's getActivity()
 * returns an activity, because the assets are read at once. No state is kept between calls, and
 * every call loads its fonts from the assets again.
 */
package fenterio.scientificcalculatorpro;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * Holds only static methods and no fields, so callers need no instance and calls share nothing;
 * any ID listed in a method must exist in the dialog's layout, or findViewById returns null and
 * the cast or setter that follows throws NullPointerException.
 */
public class SetDialogFragment
{
    // Helper method to set customised appearance for ConstantsDialog and its events
    public static void styleConstantsDialog(View vIn, app.calc.ConstantsDialog dialogIn)
    {
        // The activity is used only to reach the asset manager for the fonts, so a null result
        // here fails on the next line; createFromAsset also throws a RuntimeException if the named
        // font file is missing from the assets.
        Activity mainTemp = dialogIn.getActivity();

        // Set the fonts of all the textviews to Roboto
        Typeface tf1 = Typeface.createFromAsset(mainTemp.getAssets(), "Roboto-Regular.ttf");
        ((TextView) vIn.findViewById(R.id.constant1)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant2)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant3)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant4)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant5)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant6)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant7)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant8)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant9)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant10)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant11)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant12)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant13)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant14)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant15)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant16)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant17)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant18)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant19)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant20)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant21)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant22)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant23)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant24)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant25)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.constant26)).setTypeface(tf1);

        // Register the dialog as click listener on each whole constant line
        vIn.findViewById(R.id.constantline1).setOnClickListener(dialogIn);
        // The listener goes on each whole row container, not on the constant text views styled
        // above, so a tap anywhere on a row reaches the dialog's onClick with the row view as its
        // argument; the 26 rows here pair with the 26 constant text views.
        vIn.findViewById(R.id.constantline2).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline3).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline4).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline5).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline6).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline7).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline8).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline9).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline10).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline11).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline12).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline13).setOnClickListener(dialogIn);
        // All rows share the one listener object, so the dialog can only tell rows apart by the
        // view it is handed, which for these rows is the container with its constantline ID.
        vIn.findViewById(R.id.constantline14).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline15).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline16).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline17).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline18).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline19).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline20).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline21).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline22).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline23).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline24).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.constantline25).setOnClickListener(dialogIn);
        // Adding a constant means adding both its text view to the font list and its row to this
        // list; a row left out here still gets its font but ignores taps.
        vIn.findViewById(R.id.constantline26).setOnClickListener(dialogIn);
    }

    // Helper method to set customised appearance for ConversionsDialog and its events
    public static void styleConversionsDialog(View vIn, app.calc.ConversionsDialog dialogIn)
    {
        // As in the constants dialog, this activity is needed only for its assets, and both
        // typefaces below depend on it being present.
        Activity mainTemp = dialogIn.getActivity();

        // Set the fonts of all the textviews to Roboto, headings in medium weight
        Typeface tf1 = Typeface.createFromAsset(mainTemp.getAssets(), "Roboto-Regular.ttf");
        // The medium weight is used only for the eight category headings, from length through
        // speed; all 46 conversion entries use the regular weight.
        Typeface tf2 = Typeface.createFromAsset(mainTemp.getAssets(), "Roboto-Medium.ttf");

        ((TextView) vIn.findViewById(R.id.cv1)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv2)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv3)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv4)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv5)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv6)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv7)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv8)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv9)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv10)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv11)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv12)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv13)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv14)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv15)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv16)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv17)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv18)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv19)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv20)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv21)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv22)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv23)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv24)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv25)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv26)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv27)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv28)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv29)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv30)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv31)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv32)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv33)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv34)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv35)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv36)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv37)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv38)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv39)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv40)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv41)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv42)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv43)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv44)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv45)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cv46)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.cvlength)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.cvarea)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.cvvolume)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.cvmass)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.cvpressure)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.cvenergypower)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.cvtemperature)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.cvspeed)).setTypeface(tf2);


        // Register the dialog as click listener on each conversion entry
        vIn.findViewById(R.id.cv1).setOnClickListener(dialogIn);
        // Unlike the constants dialog, the clickable views here are the cv text views themselves,
        // so onClick receives the entry with its cv ID; the eight headings are styled but get no
        // listener, so tapping one does not reach the dialog.
        vIn.findViewById(R.id.cv2).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv3).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv4).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv5).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv6).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv7).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv8).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv9).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv10).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv11).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv12).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv13).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv14).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv15).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv16).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv17).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv18).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv19).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv20).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv21).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv22).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv23).setOnClickListener(dialogIn);
        // Each entry from cv1 to cv46 is registered exactly once, matching the 46 regular-weight
        // entries styled above one for one.
        vIn.findViewById(R.id.cv24).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv25).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv26).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv27).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv28).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv29).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv30).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv31).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv32).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv33).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv34).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv35).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv36).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv37).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv38).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv39).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv40).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv41).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv42).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv43).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv44).setOnClickListener(dialogIn);
        vIn.findViewById(R.id.cv45).setOnClickListener(dialogIn);
        // This is the last entry; an entry added to the layout needs a line in both lists here, or
        // it will keep the default font or not respond to taps.
        vIn.findViewById(R.id.cv46).setOnClickListener(dialogIn);

    }

    // Helper method to set customised appearance for CalcHelpDialog
    public static void styleCalcHelpDialog(View vIn, app.calc.CalcHelpDialog dialogIn)
    {
        // The help dialogs only get fonts and no click listeners, so this method changes nothing
        // but the look of the text.
        Activity mainTemp = dialogIn.getActivity();

        // Set the fonts of all the textviews to Roboto, headings in medium weight
        Typeface tf1 = Typeface.createFromAsset(mainTemp.getAssets(), "Roboto-Regular.ttf");
        // Fonts alternate by ID: ch1 and ch2 get medium, after that every even ID gets medium and
        // every odd ID regular, for example ch4 medium and ch5 regular, up to ch22 medium and ch23
        // regular, which covers 23 views.
        Typeface tf2 = Typeface.createFromAsset(mainTemp.getAssets(), "Roboto-Medium.ttf");
        ((TextView) vIn.findViewById(R.id.ch1)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.ch2)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.ch3)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.ch4)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.ch5)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.ch6)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.ch7)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.ch8)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.ch9)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.ch10)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.ch11)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.ch12)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.ch13)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.ch14)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.ch15)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.ch16)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.ch17)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.ch18)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.ch19)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.ch20)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.ch21)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.ch22)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.ch23)).setTypeface(tf1);

    }

    // Helper method to set customised appearance for ComplexHelpDialog
    public static void styleComplexHelpDialog(View vIn, app.calc.ComplexHelpDialog dialogIn)
    {
        // The activity is used the same way as in the other methods, only for the assets that hold
        // both font files.
        Activity mainTemp = dialogIn.getActivity();

        // Set the fonts of all the textviews to Roboto, headings in medium weight
        Typeface tf1 = Typeface.createFromAsset(mainTemp.getAssets(), "Roboto-Regular.ttf");
        // Same alternation as the calculator help dialog: zh1 and zh2 medium, then even IDs medium
        // and odd IDs regular through zh23, so any view inserted in the layout shifts which texts
        // a renumbering would make bold.
        Typeface tf2 = Typeface.createFromAsset(mainTemp.getAssets(), "Roboto-Medium.ttf");
        ((TextView) vIn.findViewById(R.id.zh1)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.zh2)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.zh3)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.zh4)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.zh5)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.zh6)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.zh7)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.zh8)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.zh9)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.zh10)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.zh11)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.zh12)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.zh13)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.zh14)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.zh15)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.zh16)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.zh17)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.zh18)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.zh19)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.zh20)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.zh21)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.zh22)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.zh23)).setTypeface(tf1);

    }

    // Helper method to set customised appearance for LogicHelpDialog
    public static void styleLogicHelpDialog(View vIn, app.calc.LogicHelpDialog dialogIn)
    {
        // Same start as the other help methods: the activity supplies the assets for both
        // typefaces.
        Activity mainTemp = dialogIn.getActivity();

        // Set the fonts of all the textviews to Roboto, headings in medium weight
        Typeface tf1 = Typeface.createFromAsset(mainTemp.getAssets(), "Roboto-Regular.ttf");
        // Thirteen views follow the same pattern: lh1 and lh2 medium, then lh4, lh6 up to lh12
        // medium and lh3, lh5 up to lh13 regular.
        Typeface tf2 = Typeface.createFromAsset(mainTemp.getAssets(), "Roboto-Medium.ttf");
        ((TextView) vIn.findViewById(R.id.lh1)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.lh2)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.lh3)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.lh4)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.lh5)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.lh6)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.lh7)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.lh8)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.lh9)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.lh10)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.lh11)).setTypeface(tf1);
        ((TextView) vIn.findViewById(R.id.lh12)).setTypeface(tf2);
        ((TextView) vIn.findViewById(R.id.lh13)).setTypeface(tf1);

    }
}
