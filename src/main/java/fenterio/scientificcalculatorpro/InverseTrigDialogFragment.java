/*
 * Shows a dialog with three options just above the activity's cos button and passes the selected
 * option's label to the activity through TagSelectionListener. onCreateView gives each option the
 * shared typeface, text size and height, wires it to this fragment, then positions the window from
 * the cos button's screen coordinates. onClick reports the label and dismisses. The host must be a
 * MainActivity implementing TagSelectionListener. A restored instance dismisses itself
 * immediately.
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

public class InverseTrigDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_inversetrig, container, false);

        // The typeface is loaded from the assets on each view creation, so the font file must
        // exist under that exact name.
        Typeface customTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                "Roboto-Regular.ttf");
        // Each option's text size is MainActivity.maxTextSize and its height
        // MainActivity.dialogKeyHeight. These must be set before showing.
        v.findViewById(R.id.dialogarccosec).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogarccosec)).setTypeface(customTypeface);
        ((TextView) v.findViewById(R.id.dialogarccosec)).setTextSize(MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogarccosec)).setHeight(MainActivity.dialogKeyHeight);
        v.findViewById(R.id.dialogarcsec).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogarcsec)).setTypeface(customTypeface);
        ((TextView) v.findViewById(R.id.dialogarcsec)).setTextSize(MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogarcsec)).setHeight(MainActivity.dialogKeyHeight);
        v.findViewById(R.id.dialogarccot).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogarccot)).setTypeface(customTypeface);
        ((TextView) v.findViewById(R.id.dialogarccot)).setTextSize(MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogarccot)).setHeight(MainActivity.dialogKeyHeight);
        final Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Positioning depends on MainActivity exposing cosButton; the cast fails under any other
        // host.
        View coslabel = ((MainActivity) getActivity()).cosButton;
        window.setGravity(Gravity.TOP);
        int[] location = new int[2];
        coslabel.getLocationOnScreen(location);
        // The y offset comes from the cos button's top minus 1.6 of its heights, cast to int; with
        // top 800 and height 100 the dialog top lands at 640.
        windowParams.y = (int) (location[1] - coslabel.getHeight() * 1.6);
        window.setAttributes(windowParams);

        // A dialog recreated from saved state closes without delivering a selection.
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
        // Prevents the base class from trying to set content on a dialog that does not exist when
        // the fragment is used without one.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(bundle);
    }
}
