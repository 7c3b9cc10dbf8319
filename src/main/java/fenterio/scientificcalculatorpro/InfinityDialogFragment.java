/*
 * Shows a dialog with two options below the activity's cos button and sends the tapped option's
 * text back through TagSelectionListener. Each option gets the shared typeface, size and height,
 * and uses this fragment as its click listener. The window is then offset relative to the cos
 * button of the host, which must be a MainActivity. Restored instances dismiss themselves, and a
 * tap always dismisses after reporting.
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

public class InfinityDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_infinity, container, false);
        Typeface customTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                "Roboto-Regular.ttf");
        // Text size comes from MainActivity.maxTextSize and height from MainActivity.dialogKeyHeight,
        // which must be set before showing.
        v.findViewById(R.id.dialogposinf).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogposinf)).setTypeface(customTypeface);
        ((TextView) v.findViewById(R.id.dialogposinf)).setTextSize(MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogposinf)).setHeight(MainActivity.dialogKeyHeight);
        v.findViewById(R.id.dialogneginf).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.dialogneginf)).setTypeface(customTypeface);
        ((TextView) v.findViewById(R.id.dialogneginf)).setTextSize(MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogneginf)).setHeight(MainActivity.dialogKeyHeight);
        final Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Casting to MainActivity is required to reach cosButton, which must already be laid out
        // for its screen position and height to be meaningful.
        View coslabel = ((MainActivity) getActivity()).cosButton;
        window.setGravity(Gravity.TOP);
        int[] location = new int[2];
        coslabel.getLocationOnScreen(location);
        // Unlike the other option dialogs, this one sits below the anchor: a cos button top of 800
        // and a height of 100 give y = 800 + 500 = 1300. The product is an int, so no cast is
        // needed.
        windowParams.y = location[1] + coslabel.getHeight() * 5;
        window.setAttributes(windowParams);

        // Recreated from saved state, the dialog closes without reporting any choice.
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
        // Skips dialog handling in the base class when no dialog was created.
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(bundle);
    }
}
