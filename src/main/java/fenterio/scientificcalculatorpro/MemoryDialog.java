/*
 * Shows a memory dialog anchored just above the host MainActivity's cos key. onCreateView styles
 * the ten keys with the Roboto font and the host's text size and key height, and onStart places
 * and dims the window. onClick plays feedback and then routes by view id: recall keys hand their
 * label to host.onTagSelected, and store keys copy ConstantTable.answer into the slot named by
 * their tag and save its text form. onLongClick shows a slot's formatted value through
 * host.onResult. Every path casts the activity to MainActivity.
 */
package fenterio.scientificcalculatorpro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.algebra.Expression;
import app.calc.ConstantTable;

/**
 * Memory dialog with two rows of five entries. The dialogtoM entries store the current
 * ConstantTable.answer into slots M1 to M5. The dialogM entries pass their own text to the
 * host, and a long press on one shows that slot's stored value.
 */
public class MemoryDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener, View.OnLongClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate( savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, for the theme to reach the
        // dialog window.
        setStyle( STYLE_NORMAL, fenterio.scientificcalculatorpro.R.style.Dialogtheme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate( fenterio.scientificcalculatorpro.R.layout.dialog_ans, container, false);
        // createFromAsset throws if the font asset is missing, so Roboto-Regular.ttf must ship in
        // the app's assets.
        Typeface resultFont = Typeface.createFromAsset( getActivity().getAssets(), "Roboto-Regular.ttf");

        // Store keys only get a click listener, so a long press on them does nothing here.
        // setTextSize(float) takes sp units and setHeight takes pixels.
        view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM1).setOnClickListener( this);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM1)).setTypeface( resultFont);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM1)).setTextSize( MainActivity.maxTextSize);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM1)).setHeight( MainActivity.dialogKeyHeight);
        view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM2).setOnClickListener( this);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM2)).setTypeface( resultFont);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM2)).setTextSize( MainActivity.maxTextSize);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM2)).setHeight( MainActivity.dialogKeyHeight);
        view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM3).setOnClickListener( this);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM3)).setTypeface( resultFont);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM3)).setTextSize( MainActivity.maxTextSize);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM3)).setHeight( MainActivity.dialogKeyHeight);
        view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM4).setOnClickListener( this);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM4)).setTypeface( resultFont);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM4)).setTextSize( MainActivity.maxTextSize);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM4)).setHeight( MainActivity.dialogKeyHeight);
        view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM5).setOnClickListener( this);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM5)).setTypeface( resultFont);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM5)).setTextSize( MainActivity.maxTextSize);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoM5)).setHeight( MainActivity.dialogKeyHeight);

        // Recall keys also get the long-press listener; onLongClick recognises only these five
        // ids.
        view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM1).setOnClickListener( this);
        view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM1).setOnLongClickListener( this);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM1)).setTypeface( resultFont);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM1)).setTextSize( MainActivity.maxTextSize);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM1)).setHeight( MainActivity.dialogKeyHeight);
        view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM2).setOnClickListener( this);
        view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM2).setOnLongClickListener( this);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM2)).setTypeface( resultFont);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM2)).setTextSize( MainActivity.maxTextSize);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM2)).setHeight( MainActivity.dialogKeyHeight);
        view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM3).setOnClickListener( this);
        view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM3).setOnLongClickListener( this);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM3)).setTypeface( resultFont);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM3)).setTextSize( MainActivity.maxTextSize);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM3)).setHeight( MainActivity.dialogKeyHeight);
        view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM4).setOnClickListener( this);
        view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM4).setOnLongClickListener( this);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM4)).setTypeface( resultFont);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM4)).setTextSize( MainActivity.maxTextSize);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM4)).setHeight( MainActivity.dialogKeyHeight);
        view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM5).setOnClickListener( this);
        view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM5).setOnLongClickListener( this);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM5)).setTypeface( resultFont);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM5)).setTextSize( MainActivity.maxTextSize);
        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogM5)).setHeight( MainActivity.dialogKeyHeight);

        // dismissAllowingStateLoss() is called only when the dialog is rebuilt from saved state; a fresh open skips it.
        if (savedInstanceState != null)
            dismissAllowingStateLoss();

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The host must be a MainActivity whose cosButton is already laid out, because its
        // on-screen position sets the dialog's vertical offset.
        View anchorView = ((MainActivity) getActivity()).cosButton;
        window.setGravity( Gravity.TOP);

        //   Place the dialog a little above the anchor view

        int[] viewCoords = new int[2];
        anchorView.getLocationOnScreen( viewCoords);
        // With TOP gravity, y is measured down from the top edge. If the button's top is at 1200
        // px and its height is 100 px, y = 1200 - 60 = 1140, which puts the dialog's top about 60
        // px above the button.
        params.y = (int) (viewCoords[1] - 0.6 * anchorView.getHeight());

        // WindowManager takes dimAmount from 0.0 (no dimming) to 1.0 (fully dark), so dialogDimAmount
        // only dims as expected inside that range.
        params.dimAmount = MainActivity.dialogDimAmount;

        // getAttributes hands back the window's parameters, and the changes take effect only when
        // they are passed back to setAttributes.
        window.setAttributes( params);
    }

    @Override
    public void onClick( View view) {

        MainActivity host;
        int viewId;
        // The feedback plays before the host check, so a tap always clicks or vibrates, even if
        // the dialog is detached.
        KeyFeedback.playFeedback();
        viewId = view.getId();

        // getActivity() is null once the fragment is detached; in that case the tap only
        // dismisses.
        if ((host = (MainActivity) getActivity()) != null) {

            // A recall key passes its label exactly as the layout shows it, and the host decides
            // what that text means.
            if (viewId == fenterio.scientificcalculatorpro.R.id.dialogM1 || viewId == fenterio.scientificcalculatorpro.R.id.dialogM2
                || viewId == fenterio.scientificcalculatorpro.R.id.dialogM3 || viewId == fenterio.scientificcalculatorpro.R.id.dialogM4
                    || viewId == fenterio.scientificcalculatorpro.R.id.dialogM5)
                host.onTagSelected( ((TextView) view).getText().toString());
            else {

                String targetName;
                // getPreferences(MODE_PRIVATE) is the activity's own preference file, so only that
                // activity's preferences hold the saved slots.
                SharedPreferences prefs = host.getPreferences( Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // The switch works on the view's tag, not its id, so each store key needs a tag of
                // "M1" to "M5" in the layout. Any other tag leaves targetName null, and no slot or
                // key changes.
                String viewTag = view.getTag().toString();
                switch(viewTag) {
                    case "M1":
                        targetName = "M1n";
                        // Each slot is updated in ConstantTable and written to the host's private
                        // preferences under "M1n" to "M5n" as ConstantTable.answer.toString(). Whatever
                        // reads those keys back must accept that text form.
                        ConstantTable.memory1 = ConstantTable.answer;
                        break;
                    case "M2":
                        targetName = "M2n";
                        ConstantTable.memory2 = ConstantTable.answer;
                        break;
                    case "M3":
                        targetName = "M3n";
                        ConstantTable.memory3 = ConstantTable.answer;
                        break;
                    case "M4":
                        targetName = "M4n";
                        ConstantTable.memory4 = ConstantTable.answer;
                        break;
                    case "M5":
                        targetName = "M5n";
                        ConstantTable.memory5 = ConstantTable.answer;
                        break;
                    default:
                        targetName = null;
                }

                if (targetName != null)
                    editor.putString( targetName, ConstantTable.answer.toString());
                // apply() saves in the background without blocking the click, and it still runs,
                // with an empty edit, when no tag matched.
                editor.apply();
            }
        }

        // dismiss() runs after either kind of tap, and also when the host is null.
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, showsDialog is turned off before super runs, so DialogFragment does not
        // try to place the view into a dialog window.
        if (getDialog() == null)
            setShowsDialog(false);
        super.onActivityCreated( savedInstanceState);
    }


    @Override
    public boolean onLongClick(View view) {

        int viewId = view.getId();
        Expression alt;
        // The text starts empty, so an id not listed below still produces a toast, with no text.
        String text = "";
        MainActivity activity;

        switch(viewId) {
            case fenterio.scientificcalculatorpro.R.id.dialogM1:
                alt = ConstantTable.memory1;
                // Each case reads its slot, formats it with MainActivity.formatNumber and then
                // groups its digits; the shown value is that text, not the stored object.
                text = MainActivity.groupDigits( MainActivity.formatNumber( alt));
                break;
            case fenterio.scientificcalculatorpro.R.id.dialogM2:
                alt = ConstantTable.memory2;
                text = MainActivity.groupDigits( MainActivity.formatNumber( alt));
                break;
            case fenterio.scientificcalculatorpro.R.id.dialogM3:
                alt = ConstantTable.memory3;
                text = MainActivity.groupDigits( MainActivity.formatNumber( alt));
                break;
            case fenterio.scientificcalculatorpro.R.id.dialogM4:
                alt = ConstantTable.memory4;
                text = MainActivity.groupDigits( MainActivity.formatNumber( alt));
                break;
            case fenterio.scientificcalculatorpro.R.id.dialogM5:
                alt = ConstantTable.memory5;
                text = MainActivity.groupDigits( MainActivity.formatNumber( alt));
                break;
        }

        if ((activity = (MainActivity) getActivity()) != null)
            activity.onResult( Toast.LENGTH_SHORT, 0, text, 0.5f * activity.baseTextSize, Gravity.TOP, 0, MainActivity.toastYOffset);

        // Returning true consumes the long press, so the same touch does not also fire onClick and
        // dismiss the dialog.
        return true;
    }
}
