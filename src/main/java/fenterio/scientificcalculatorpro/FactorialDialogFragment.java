/*
 * Shows a popup with two keypad-styled keys from dialog_factorial, placed just above the host's
 * cosButton, and passes the tapped key's tag to the host activity before closing. onCreate sets
 * the theme, onCreateView styles the keys and offsets the window, and onClick forwards the
 * selection. The host must be MainActivity and must implement TagSelectionListener, because both
 * casts are unchecked.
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

public class FactorialDialogFragment extends DialogFragment implements
        View.OnClickListener {
    public FactorialDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_factorial, container, false);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        // Both keys share one listener and take their font, text size and height from values read
        // once, when the view is created.
        view.findViewById(R.id.dialogP).setOnClickListener(this);
        ((TextView) (view.findViewById(R.id.dialogP))).setTypeface(font);
        ((TextView) (view.findViewById(R.id.dialogP))).setTextSize(MainActivity.maxTextSize);
        ((TextView) (view.findViewById(R.id.dialogP))).setHeight(MainActivity.dialogKeyHeight);

        view.findViewById(R.id.dialogC).setOnClickListener(this);
        ((TextView) (view.findViewById(R.id.dialogC))).setTypeface(font);
        ((TextView) (view.findViewById(R.id.dialogC))).setTextSize(MainActivity.maxTextSize);
        ((TextView) (view.findViewById(R.id.dialogC))).setHeight(MainActivity.dialogKeyHeight);

        Window window = getDialog().getWindow();

        // Only the vertical offset is changed on the existing attributes, and the rest of the
        // window layout is left as the theme set it.
        WindowManager.LayoutParams params = window.getAttributes();

        // Position the dialog relative to the anchor key of the main screen
        View SourceView = ((MainActivity) getActivity()).cosButton;

        window.setGravity(Gravity.TOP);
        int[] location = new int[2];
        SourceView.getLocationOnScreen(location);
        double yAxis = location[1];
        double sourceViewHeight = SourceView.getHeight();
        // The offset is only 0.4 key heights. An anchor at y 1200 with height 100 gives (int)(1200
        // - 40) = 1160, so the popup's top sits close to the anchor's own top edge.
        params.y = (int) (yAxis - (sourceViewHeight * 0.4));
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
            // The host receives the tag, so each key in dialog_factorial needs a tag set.
            listener.onTagSelected(v.getTag().toString());
        }
        // Closing after each tap limits every opening to one selection.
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
