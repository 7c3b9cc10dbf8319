/*
 * Shows a dialog with three options anchored near the activity's cos button and returns the chosen
 * option's text to the activity. onCreateView styles each option, registers this fragment as its
 * click listener and positions the window. onClick passes the tapped view's text to onTagSelected
 * and then dismisses. The host must be a MainActivity, for the cosButton lookup, and must
 * implement TagSelectionListener. Instances restored from saved state dismiss themselves.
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

public class HypDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_hyp, container, false);
        Typeface customTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                "Roboto-Regular.ttf");
        // Each option takes its text size from MainActivity.maxTextSize and its height from
        // MainActivity.dialogKeyHeight. Both statics must be set before this dialog is shown.
        v.findViewById(R.id.dialogcosech).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogcosech)).setTypeface(customTypeface);
        ((TextView) v.findViewById(R.id.dialogcosech)).setTextSize(MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogcosech)).setHeight(MainActivity.dialogKeyHeight);
        v.findViewById(R.id.dialogsech).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogsech)).setTypeface(customTypeface);
        ((TextView) v.findViewById(R.id.dialogsech)).setTextSize(MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogsech)).setHeight(MainActivity.dialogKeyHeight);
        v.findViewById(R.id.dialogcoth).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogcoth)).setTypeface(customTypeface);
        ((TextView) v.findViewById(R.id.dialogcoth)).setTextSize(MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogcoth)).setHeight(MainActivity.dialogKeyHeight);
        // getDialog() is only non-null when the fragment is shown as a dialog, which this
        // positioning code needs.
        final Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        View coslabel = ((MainActivity) getActivity()).cosButton;
        window.setGravity(Gravity.TOP);
        int[] location = new int[2];
        coslabel.getLocationOnScreen(location);
        // With TOP gravity, y is an offset from the top of the screen, so the dialog starts 1.6
        // button heights above the cos button's top edge; a top of 800 and a height of 100 give y
        // = 640.
        windowParams.y = (int) (location[1] - coslabel.getHeight() * 1.6);
        window.setAttributes(windowParams);

        // A recreated dialog closes without sending a selection.
        if (savedInstanceState != null)
            dismissAllowingStateLoss();
        return v;

    }

    @Override
    public void onClick(View v) {

        KeyFeedback.playFeedback();
        // Return input text to activity
        TagSelectionListener activity = (TagSelectionListener) getActivity();
        if (activity != null) {
            activity.onTagSelected(((TextView) v).getText().toString());
        }
        this.dismiss();

    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        // Clearing showsDialog before the base call keeps the base class from attaching the view
        // to a dialog that was never created.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(bundle);
    }

}
