/*
 * Shows a popup of nine keypad-styled keys from dialog_dist, anchored above the host's cosButton,
 * and passes the tapped key's tag to the host activity before closing. onCreate applies the dialog
 * theme before the Dialog exists. onCreateView styles every key, then moves the window. onClick
 * forwards the selection and closes the popup. The host must be MainActivity for the anchor lookup
 * and must implement TagSelectionListener for the callback, since both casts are unchecked.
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

public class DistributionDialogFragment extends DialogFragment implements
        View.OnClickListener {
    public DistributionDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout must contain every id looked up below. An id that is missing makes
        // findViewById return null, and the chained calls then fail.
        View view = inflater.inflate(R.layout.dialog_dist, container, false);

        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        // setTextSize takes scaled pixels and setHeight takes pixels, so maxTextSize and
        // dialogKeyHeight are in different units.
        view.findViewById(R.id.dialognorm).setOnClickListener(this);
        ((TextView) (view.findViewById(R.id.dialognorm))).setTypeface(font);
        ((TextView) (view.findViewById(R.id.dialognorm))).setTextSize(MainActivity.maxTextSize);
        ((TextView) (view.findViewById(R.id.dialognorm))).setHeight(MainActivity.dialogKeyHeight);

        view.findViewById(R.id.dialoginvnorm).setOnClickListener(this);
        ((TextView) (view.findViewById(R.id.dialoginvnorm))).setTypeface(font);
        ((TextView) (view.findViewById(R.id.dialoginvnorm))).setTextSize(MainActivity.maxTextSize);
        ((TextView) (view.findViewById(R.id.dialoginvnorm))).setHeight(MainActivity.dialogKeyHeight);

        view.findViewById(R.id.dialogbinom).setOnClickListener(this);
        ((TextView) (view.findViewById(R.id.dialogbinom))).setTypeface(font);
        ((TextView) (view.findViewById(R.id.dialogbinom))).setTextSize(MainActivity.maxTextSize);
        ((TextView) (view.findViewById(R.id.dialogbinom))).setHeight(MainActivity.dialogKeyHeight);

        view.findViewById(R.id.dialogpoisson).setOnClickListener(this);
        ((TextView) (view.findViewById(R.id.dialogpoisson))).setTypeface(font);
        ((TextView) (view.findViewById(R.id.dialogpoisson))).setTextSize(MainActivity.maxTextSize);
        ((TextView) (view.findViewById(R.id.dialogpoisson))).setHeight(MainActivity.dialogKeyHeight);

        view.findViewById(R.id.dialogstudentt).setOnClickListener(this);
        ((TextView) (view.findViewById(R.id.dialogstudentt))).setTypeface(font);
        ((TextView) (view.findViewById(R.id.dialogstudentt))).setTextSize(MainActivity.maxTextSize);
        ((TextView) (view.findViewById(R.id.dialogstudentt))).setHeight(MainActivity.dialogKeyHeight);

        view.findViewById(R.id.dialogPF).setOnClickListener(this);
        ((TextView) (view.findViewById(R.id.dialogPF))).setTypeface(font);
        ((TextView) (view.findViewById(R.id.dialogPF))).setTextSize(MainActivity.maxTextSize);
        ((TextView) (view.findViewById(R.id.dialogPF))).setHeight(MainActivity.dialogKeyHeight);

        view.findViewById(R.id.dialogPx).setOnClickListener(this);
        ((TextView) (view.findViewById(R.id.dialogPx))).setTypeface(font);
        ((TextView) (view.findViewById(R.id.dialogPx))).setTextSize(MainActivity.maxTextSize);
        ((TextView) (view.findViewById(R.id.dialogPx))).setHeight(MainActivity.dialogKeyHeight);

        view.findViewById(R.id.dialogPE).setOnClickListener(this);
        ((TextView) (view.findViewById(R.id.dialogPE))).setTypeface(font);
        ((TextView) (view.findViewById(R.id.dialogPE))).setTextSize(MainActivity.maxTextSize);
        ((TextView) (view.findViewById(R.id.dialogPE))).setHeight(MainActivity.dialogKeyHeight);

        view.findViewById(R.id.dialogPG).setOnClickListener(this);
        ((TextView) (view.findViewById(R.id.dialogPG))).setTypeface(font);
        ((TextView) (view.findViewById(R.id.dialogPG))).setTextSize(MainActivity.maxTextSize);
        ((TextView) (view.findViewById(R.id.dialogPG))).setHeight(MainActivity.dialogKeyHeight);

        // The popup reuses the Dialog's existing window attributes and writes them back after
        // changing only the vertical offset, so width, flags and animations stay as the theme set
        // them.
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        // Position the dialog relative to the anchor key of the main screen
        View SourceView = ((MainActivity) getActivity()).cosButton;

        window.setGravity(Gravity.TOP);
        int[] location = new int[2];
        SourceView.getLocationOnScreen(location);
        int yAxis = location[1];
        int sourceViewHeight = SourceView.getHeight();
        // This popup does the arithmetic in ints, so nothing is truncated. An anchor at y 1200
        // with height 100 gives 1200 - 500 = 700, which is five key heights above the anchor's
        // top. An anchor close to the screen top can make the result negative, and it is passed on
        // unchanged.
        params.y = yAxis - (int) (sourceViewHeight * 5);
        window.setAttributes(params);

        // Close the dialog when it is recreated from saved state
        if (savedInstanceState != null) {
            // dismissAllowingStateLoss closes the popup without throwing even when the fragment's
            // state has already been saved.
            dismissAllowingStateLoss();
        }
        return view;
    }
    @Override
    public void onClick(View v) {
        KeyFeedback.playFeedback();
        TagSelectionListener listener = (TagSelectionListener) getActivity();
        if (listener != null) {
            // The host gets the view's tag, not its label, so every key in dialog_dist must carry
            // a tag. The text the user sees can differ from the value sent.
            listener.onTagSelected(v.getTag().toString());
        }
        // The popup closes after every tap, so each opening yields at most one selection.
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog, show the content as a plain fragment
        if (getDialog() == null) {
            // setShowsDialog(false) makes the fragment attach its view as ordinary content instead
            // of placing it in a dialog window.
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }
}
