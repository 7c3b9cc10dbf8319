/*
 * Builds a popup of power and root keys for the calculator and sends the text of the tapped key
 * back to the hosting activity. onCreate applies the dialog theme. onCreateView inflates the
 * layout, gives every key the same font, text size and height, and places the window relative to
 * the activity's cosButton. Sizes come from static fields on MainActivity, so they must be set
 * before this dialog is shown. onClick plays key feedback, forwards the key's text through
 * TagSelectionListener and closes the dialog.
 */
package fenterio.scientificcalculatorpro;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.calc.TagSelectionListener;

/**
 * Dialog of sixteen power and root labels. Tapping one passes that label's text to the host and
 * then calls dismiss(). Each label gets the same click handler and styling.
 */
public class PowersDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener{


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // If there is no dialog, dialog mode is switched off before the superclass runs, so the
        // base class handles the fragment as a plain one.
        if (getDialog() == null){
            setShowsDialog(false);
        }

        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // STYLE_NORMAL keeps the standard frame, and the Dialogtheme resource supplies the look.
        setStyle(STYLE_NORMAL,R.style.Dialogtheme);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View v = inflater.inflate(R.layout.dialog_powers,container,false);

        // The typeface is loaded from assets once and shared by all keys; getActivity() must be
        // non-null at this point.
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(),"Roboto-Regular.ttf");


        // Every key block repeats the same four steps: click listener, font,
        // MainActivity.maxTextSize and MainActivity.dialogKeyHeight. Each cast assumes the id
        // names a TextView in dialog_powers.
        v.findViewById(R.id.dialogroot3).setOnClickListener(this);

        ((TextView) v.findViewById(R.id.dialogroot3)).setTypeface(typeFace);

        ((TextView) v.findViewById(R.id.dialogroot3)).setTextSize(MainActivity.maxTextSize);

        ((TextView) v.findViewById(R.id.dialogroot3)).setHeight(MainActivity.dialogKeyHeight);



        v.findViewById(R.id.dialogroot4).setOnClickListener(this);

        ((TextView) v.findViewById(R.id.dialogroot4)).setTypeface(typeFace);

        ((TextView) v.findViewById(R.id.dialogroot4)).setTextSize(MainActivity.maxTextSize);

        ((TextView) v.findViewById(R.id.dialogroot4)).setHeight(MainActivity.dialogKeyHeight);


        v.findViewById(R.id.dialogroot5).setOnClickListener(this);

        ((TextView) v.findViewById(R.id.dialogroot5)).setTypeface(typeFace);

        ((TextView) v.findViewById(R.id.dialogroot5)).setTextSize(MainActivity.maxTextSize);

        ((TextView) v.findViewById(R.id.dialogroot5)).setHeight(MainActivity.dialogKeyHeight);


        v.findViewById(R.id.dialogroot6).setOnClickListener(this);

        ((TextView) v.findViewById(R.id.dialogroot6)).setTypeface(typeFace);

        ((TextView) v.findViewById(R.id.dialogroot6)).setTextSize(MainActivity.maxTextSize);

        ((TextView) v.findViewById(R.id.dialogroot6)).setHeight(MainActivity.dialogKeyHeight);


        v.findViewById(R.id.dialogroot7).setOnClickListener(this);

        ((TextView) v.findViewById(R.id.dialogroot7)).setTypeface(typeFace);

        ((TextView) v.findViewById(R.id.dialogroot7)).setTextSize(MainActivity.maxTextSize);

        ((TextView) v.findViewById(R.id.dialogroot7)).setHeight(MainActivity.dialogKeyHeight);


        v.findViewById(R.id.dialogroot8).setOnClickListener(this);

        ((TextView) v.findViewById(R.id.dialogroot8)).setTypeface(typeFace);

        ((TextView) v.findViewById(R.id.dialogroot8)).setTextSize(MainActivity.maxTextSize);

        ((TextView) v.findViewById(R.id.dialogroot8)).setHeight(MainActivity.dialogKeyHeight);


        v.findViewById(R.id.dialogroot9).setOnClickListener(this);

        ((TextView) v.findViewById(R.id.dialogroot9)).setTypeface(typeFace);

        ((TextView) v.findViewById(R.id.dialogroot9)).setTextSize(MainActivity.maxTextSize);

        ((TextView) v.findViewById(R.id.dialogroot9)).setHeight(MainActivity.dialogKeyHeight);

        // The negative-exponent and power keys follow the same pattern; a key added to the layout
        // must also be wired here, or it stays inert and unstyled.
        v.findViewById(R.id.dialogpowminus1).setOnClickListener(this);

        ((TextView) v.findViewById(R.id.dialogpowminus1)).setTypeface(typeFace);

        ((TextView) v.findViewById(R.id.dialogpowminus1)).setTextSize(MainActivity.maxTextSize);

        ((TextView) v.findViewById(R.id.dialogpowminus1)).setHeight(MainActivity.dialogKeyHeight);

        v.findViewById(R.id.dialogpowminus2).setOnClickListener(this);

        ((TextView) v.findViewById(R.id.dialogpowminus2)).setTypeface(typeFace);

        ((TextView) v.findViewById(R.id.dialogpowminus2)).setTextSize(MainActivity.maxTextSize);

        ((TextView) v.findViewById(R.id.dialogpowminus2)).setHeight(MainActivity.dialogKeyHeight);

        v.findViewById(R.id.dialogpow3).setOnClickListener(this);

        ((TextView) v.findViewById(R.id.dialogpow3)).setTypeface(typeFace);

        ((TextView) v.findViewById(R.id.dialogpow3)).setTextSize(MainActivity.maxTextSize);

        ((TextView) v.findViewById(R.id.dialogpow3)).setHeight(MainActivity.dialogKeyHeight);


        v.findViewById(R.id.dialogpow4).setOnClickListener(this);

        ((TextView) v.findViewById(R.id.dialogpow4)).setTypeface(typeFace);

        ((TextView) v.findViewById(R.id.dialogpow4)).setTextSize(MainActivity.maxTextSize);

        ((TextView) v.findViewById(R.id.dialogpow4)).setHeight(MainActivity.dialogKeyHeight);


        v.findViewById(R.id.dialogpow5).setOnClickListener(this);

        ((TextView) v.findViewById(R.id.dialogpow5)).setTypeface(typeFace);

        ((TextView) v.findViewById(R.id.dialogpow5)).setTextSize(MainActivity.maxTextSize);

        ((TextView) v.findViewById(R.id.dialogpow5)).setHeight(MainActivity.dialogKeyHeight);


        v.findViewById(R.id.dialogpow6).setOnClickListener(this);

        ((TextView) v.findViewById(R.id.dialogpow6)).setTypeface(typeFace);

        ((TextView) v.findViewById(R.id.dialogpow6)).setTextSize(MainActivity.maxTextSize);

        ((TextView) v.findViewById(R.id.dialogpow6)).setHeight(MainActivity.dialogKeyHeight);


        v.findViewById(R.id.dialogpow7).setOnClickListener(this);

        ((TextView) v.findViewById(R.id.dialogpow7)).setTypeface(typeFace);

        ((TextView) v.findViewById(R.id.dialogpow7)).setTextSize(MainActivity.maxTextSize);

        ((TextView) v.findViewById(R.id.dialogpow7)).setHeight(MainActivity.dialogKeyHeight);


        v.findViewById(R.id.dialogpow8).setOnClickListener(this);

        ((TextView) v.findViewById(R.id.dialogpow8)).setTypeface(typeFace);

        ((TextView) v.findViewById(R.id.dialogpow8)).setTextSize(MainActivity.maxTextSize);

        ((TextView) v.findViewById(R.id.dialogpow8)).setHeight(MainActivity.dialogKeyHeight);


        v.findViewById(R.id.dialogpow9).setOnClickListener(this);

        ((TextView) v.findViewById(R.id.dialogpow9)).setTypeface(typeFace);

        ((TextView) v.findViewById(R.id.dialogpow9)).setTextSize(MainActivity.maxTextSize);

        ((TextView) v.findViewById(R.id.dialogpow9)).setHeight(MainActivity.dialogKeyHeight);




        /* Set the dialog 4 buttons above the CosButton */


        Window window = getDialog().getWindow();

        // params belongs to the window; changes to it apply only once setAttributes is called
        // below.
        WindowManager.LayoutParams params = window.getAttributes();

        // Casting the host to MainActivity means this dialog works only inside that activity, and
        // it needs cosButton to be laid out already.
        View powButton = ((MainActivity)getActivity()).cosButton;

        // With TOP gravity, params.y counts down from the top edge of the window area rather than
        // from the centre.
        window.setGravity(Gravity.TOP);

        int location[] = new int[2];

        // location[1] receives the button's top edge in screen pixels.
        powButton.getLocationOnScreen(location);

        // For example, if the cos button's top is at 1200 px and its height is 150 px, y = 1200 -
        // 150*4 = 600. The dialog's top edge then sits four key heights above that button.
        params.y = location[1] - powButton.getHeight()*(4);

        window.setAttributes(params);


        // If the fragment is being recreated from saved state, the restored dialog is closed at
        // once. Allowing state loss avoids an exception if the host has already saved its state.
        if (savedInstanceState != null){

            dismissAllowingStateLoss();
        }

        return v;
    }


    @Override
    public void onClick(View view) {

        // Feedback plays on every tap, including when no listener is found.
        KeyFeedback.playFeedback();

        String selectedTag;

        // The cast throws if the activity does not implement TagSelectionListener; the null check
        // only covers a fragment with no activity attached.
        TagSelectionListener listener = (TagSelectionListener) getActivity();

        if(listener != null){

            // The key's visible label is the value sent, so editing a label in the layout changes
            // what the host receives.
            selectedTag = ((TextView)view).getText().toString();

            listener.onTagSelected(selectedTag);

        }

        // The dialog closes after every tap, whether or not a listener received the text.
        dismiss();

    }
}
