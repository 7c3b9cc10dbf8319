/*
 * Shows a popup with a single keypad-styled key from dialog_fraction, placed above the host's
 * cosButton, and passes that key's visible label to the host activity before closing. onCreate
 * sets the theme, onCreateView styles the key and offsets the window, and onClick forwards the
 * label. The host must be MainActivity and must implement TagSelectionListener, because both casts
 * are unchecked.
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

public class FractionDialogFragment extends DialogFragment implements
        View.OnClickListener {
    public FractionDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_fraction, container, false);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        // The only key is styled from MainActivity's static sizes, which are read once, when the
        // view is created.
        view.findViewById(R.id.dialogpercent).setOnClickListener(this);
        ((TextView) (view.findViewById(R.id.dialogpercent))).setTypeface(font);
        ((TextView) (view.findViewById(R.id.dialogpercent))).setTextSize(MainActivity.maxTextSize);
        ((TextView) (view.findViewById(R.id.dialogpercent))).setHeight(MainActivity.dialogKeyHeight);

        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        // Position the dialog relative to the anchor key of the main screen
        View SourceView = ((MainActivity) getActivity()).cosButton;

        window.setGravity(Gravity.TOP);
        int[] location = new int[2];
        SourceView.getLocationOnScreen(location);
        double yAxis = location[1];
        double sourceViewHeight = SourceView.getHeight();
        // The factor is the same 2.7 used by the angle-unit popup. For example, an anchor at y
        // 1000 with height 80 gives 1000 - 216 = 784, and any fraction is truncated by the cast.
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
            // The key's displayed text is sent to the host as it stands, with no tag involved.
            listener.onTagSelected(((TextView)v).getText().toString());
        }
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog, show the content as a plain fragment
        if (getDialog() == null) {
            // Without a dialog, the content attaches as an ordinary fragment view.
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }
}
