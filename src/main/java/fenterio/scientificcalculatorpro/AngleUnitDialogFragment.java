/*
 * Shows a popup with two keypad-styled keys, placed on screen relative to the host's cosButton,
 * and passes the visible label of the tapped key to the host activity before closing. onCreate
 * sets the theme. onCreateView builds the keys and positions the window. onClick hands the choice
 * to the host through TagSelectionListener. The host must be MainActivity and must also implement
 * TagSelectionListener, because both casts are unchecked.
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

public class AngleUnitDialogFragment extends DialogFragment implements
        View.OnClickListener {
    public AngleUnitDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before DialogFragment builds its Dialog, or the theme is not
        // applied.
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_dms, container, false);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        // Each key gets the shared click listener and is sized from static MainActivity fields.
        // Those fields are read only at this moment, so later changes to them do not resize a
        // popup that is already open.
        view.findViewById(R.id.dialogradian).setOnClickListener(this);
        ((TextView) (view.findViewById(R.id.dialogradian))).setTypeface(font);
        ((TextView) (view.findViewById(R.id.dialogradian))).setTextSize(MainActivity.maxTextSize);
        ((TextView) (view.findViewById(R.id.dialogradian))).setHeight(MainActivity.dialogKeyHeight);

        view.findViewById(R.id.dialoggradian).setOnClickListener(this);
        ((TextView) (view.findViewById(R.id.dialoggradian))).setTypeface(font);
        ((TextView) (view.findViewById(R.id.dialoggradian))).setTextSize(MainActivity.maxTextSize);
        ((TextView) (view.findViewById(R.id.dialoggradian))).setHeight(MainActivity.dialogKeyHeight);

        Window window = getDialog().getWindow();

        // Reading the window's current attributes and writing them back changes only the vertical
        // offset and keeps the other layout settings.
        WindowManager.LayoutParams params = window.getAttributes();

        // Position the dialog relative to the anchor key of the main screen
        View SourceView = ((MainActivity) getActivity()).cosButton;

        window.setGravity(Gravity.TOP);
        int[] location = new int[2];
        SourceView.getLocationOnScreen(location);
        double yAxis = location[1];
        double sourceViewHeight = SourceView.getHeight();
        // With Gravity.TOP, params.y is an offset from the top. For example, an anchor at y 1200
        // with height 101 gives 1200 - 272.7 = 927.3, and the cast truncates this to 927.
        params.y = (int) (yAxis - (sourceViewHeight * 2.7));
        window.setAttributes(params);

        // Close the dialog when it is recreated from saved state
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
        return view;
    }
    @Override
    public void onClick(View v) {
        KeyFeedback.playFeedback();
        TagSelectionListener listener = (TagSelectionListener) getActivity();
        if (listener != null) {
            // The host receives the key's displayed text, not a tag.
            listener.onTagSelected(((TextView)v).getText().toString());
        }
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog, show the content as a plain fragment
        if (getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }
}
