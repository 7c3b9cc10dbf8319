/*
 * Presents three options in a dialog that spans the full screen width, placed relative to the
 * activity's cos button, and returns the tapped option's text to the activity. onCreateView styles
 * the options, forces the top layout to the screen width, then offsets the window from the cos
 * button's screen position. onClick plays feedback, calls onTagSelected with the option text and
 * dismisses. The host must be a MainActivity that implements TagSelectionListener. A copy restored
 * from saved state closes itself.
 */
package fenterio.scientificcalculatorpro;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import app.calc.TagSelectionListener;

public class InverseHypDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_inversehyp, container, false);
        Typeface customTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                "Roboto-Regular.ttf");

        // Options use MainActivity.maxTextSize for text size and MainActivity.dialogKeyHeight for
        // height. Both must hold usable values before this dialog opens.
        v.findViewById(R.id.dialogarccosech).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogarccosech)).setTypeface(customTypeface);
        ((TextView) v.findViewById(R.id.dialogarccosech)).setTextSize(MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogarccosech)).setHeight(MainActivity.dialogKeyHeight);
        v.findViewById(R.id.dialogarcsech).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogarcsech)).setTypeface(customTypeface);
        ((TextView) v.findViewById(R.id.dialogarcsech)).setTextSize(MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogarcsech)).setHeight(MainActivity.dialogKeyHeight);
        v.findViewById(R.id.dialogarccoth).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogarccoth)).setTypeface(customTypeface);
        ((TextView) v.findViewById(R.id.dialogarccoth)).setTextSize(MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogarccoth)).setHeight(MainActivity.dialogKeyHeight);
        LinearLayout topLayout = v.findViewById(R.id.invhyptop);
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The width is the full display width in pixels and the height wraps the options, so the
        // row of three is not squeezed into the theme's default dialog width.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(
                screenSize.x, LinearLayout.LayoutParams.WRAP_CONTENT);
        topLayout.setLayoutParams(layoutparams);
        final Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The cast needs the host to be a MainActivity; cosButton must be laid out so that
        // getLocationOnScreen and getHeight return real values.
        View coslabel = ((MainActivity) getActivity()).cosButton;
        window.setGravity(Gravity.TOP);
        int[] location = new int[2];
        coslabel.getLocationOnScreen(location);
        // TOP gravity makes y a distance from the screen top; a cos button at 800 with height 100
        // gives (int)(800 - 160) = 640, so the dialog begins 1.6 button heights above it.
        windowParams.y = (int) (location[1] - coslabel.getHeight() * 1.6);
        window.setAttributes(windowParams);

        // After recreation the dialog is dismissed without telling the activity anything.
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
        // When the fragment has no dialog, showsDialog is turned off before the base call so the
        // view is not placed into a missing dialog.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(bundle);
    }

}
