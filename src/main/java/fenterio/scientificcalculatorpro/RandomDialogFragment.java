/*
 * Inflates dialog_random, gives seven option views the same font, text size, height and click
 * handler, and places the window at a height worked out from the host's cosButton. An instance
 * recreated from saved state dismisses itself instead of reappearing.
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

import androidx.fragment.app.DialogFragment;

import app.calc.TagSelectionListener;

/**
 * Dialog of random-value options; a click passes the option's tag string to the host's
 * onTagSelected. The host must be a MainActivity that also implements TagSelectionListener,
 * because of the casts below.
 */
public class RandomDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL,R.style.Dialogtheme);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_random, container, false);
        // Loaded from the host's assets on every view creation, so the asset has to be present.
        Typeface typeFace = Typeface.createFromAsset (getActivity().getAssets(), "Roboto-Regular.ttf");
        // Each option must carry a tag in the layout, because onClick calls toString on it; size
        // and height come from MainActivity's static fields.
        v.findViewById(R.id.dialogran).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogran)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogran)).setTextSize(MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogran)).setHeight (MainActivity.dialogKeyHeight);
        v.findViewById(R.id.dialogranint).setOnClickListener (this);
        ((TextView) v.findViewById(R.id.dialogranint)).setTypeface (typeFace);
        ((TextView) v.findViewById(R.id.dialogranint)).setTextSize (MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogranint)).setHeight (MainActivity.dialogKeyHeight);
        v.findViewById(R.id.dialogranB).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogranB)).setTypeface(typeFace);
        ((TextView) v.findViewById(R.id.dialogranB)).setTextSize(MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogranB)).setHeight (MainActivity.dialogKeyHeight);
        v.findViewById(R.id.dialogranN).setOnClickListener (this);
        ((TextView) v.findViewById(R.id.dialogranN)).setTypeface (typeFace);
        ((TextView) v.findViewById(R.id.dialogranN)).setTextSize (MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogranN)).setHeight (MainActivity.dialogKeyHeight);
        v.findViewById(R.id.dialogranP).setOnClickListener (this);
        ((TextView) v.findViewById(R.id.dialogranP)).setTypeface (typeFace);
        ((TextView) v.findViewById(R.id.dialogranP)).setTextSize (MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogranP)).setHeight (MainActivity.dialogKeyHeight);
        v.findViewById(R.id.dialogranE).setOnClickListener (this);
        ((TextView) v.findViewById(R.id.dialogranE)).setTypeface (typeFace);
        ((TextView) v.findViewById(R.id.dialogranE)).setTextSize (MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogranE)).setHeight (MainActivity.dialogKeyHeight);
        v.findViewById(R.id.dialogranU).setOnClickListener (this);
        ((TextView) v.findViewById(R.id.dialogranU)).setTypeface (typeFace);
        ((TextView) v.findViewById(R.id.dialogranU)).setTextSize (MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogranU)).setHeight (MainActivity.dialogKeyHeight);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The host cast means this dialog only works inside MainActivity.
        View popupAnchor = ((MainActivity)getActivity()).cosButton;
        // With top gravity, layoutParams.y is an offset from the top of the screen.
        window.setGravity(Gravity.TOP);
        int[] array = new int[2];
        popupAnchor.getLocationOnScreen(array);
        // The offset is three anchor heights above the anchor's top; for example, an anchor at y =
        // 900 that is 100 px tall gives y = 600.
        int y = array[1] - popupAnchor.getHeight() * 3;
        layoutParams.y = y;
        window.setAttributes(layoutParams);
        // A recreated dialog closes at once; the state-loss variant avoids an exception when the
        // state has already been saved.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        KeyFeedback.playFeedback();
        // getActivity is null once the fragment is detached, hence the check; the dialog closes
        // either way.
        TagSelectionListener listener = (TagSelectionListener)getActivity();
        if (listener != null) {
            listener.onTagSelected(v.getTag().toString());
        }
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog, setShowsDialog(false) makes the base class treat this as a plain
        // fragment instead of setting up a dialog that doesn't exist, so it must come before
        // super.
        if(getDialog()==null){
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }
}
