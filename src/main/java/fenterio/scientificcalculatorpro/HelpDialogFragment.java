/*
 * Shows help text in a dialog that cannot be cancelled, sized and placed from the screen size, and
 * reports back when the user closes it. onCreate reads the text and an index from the fragment
 * arguments. onCreateView builds and positions the window, and the close button hands the checkbox
 * state and the same index to the activity. The activity must implement HelpDialogListener. A
 * dialog recreated from saved state dismisses itself instead of showing again.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

public class HelpDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Taken from the "helpText" argument; when null, the help TextView keeps whatever text the
     * layout gives it.
     */
    String helpText;
    /**
     * Returned unchanged through onHelpDismissed; stays 0 when the arguments hold no "index"
     * entry.
     */
    int index = 0;
    /**
     * Read only when the close button is pressed; its own listener only plays key feedback.
     */
    CheckBox dontShowCheckBox;
    public interface HelpDialogListener {
        public void onHelpDismissed(boolean dontShowHelpBoxIsChecked, int index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);
        // getArguments() must return a bundle here, so the fragment has to be given arguments
        // before it is added.
        helpText = getArguments().getString("helpText");
        index = getArguments().getInt("index",index);
        // Back presses and outside taps cannot dismiss it, so the close button is the only path
        // that calls onHelpDismissed.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_help, container, false);
        Typeface customTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                "Roboto-Regular.ttf");
        LinearLayout topLayout = v.findViewById(R.id.dialogtophelp);
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The box is 80% of the screen wide and 50% high, and the 10% and 25% window offsets below
        // centre it; on a 1080x1920 screen it is 864x960 at x=108, y=480.
        LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams((int)(screenSize.x*0.8), (int)(screenSize.y*0.5));
        topLayout.setLayoutParams(layoutparams);
        v.findViewById(R.id.closeHelp).setOnClickListener(this);
        dontShowCheckBox = v.findViewById(R.id.dontShowHelp);
        final Window window = getDialog().getWindow();
        v.findViewById(R.id.dontShowHelp).setOnClickListener(new DontShowHelpListener());
        WindowManager.LayoutParams windowParams = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        windowParams.x = (int)(screenSize.x*0.10);
        windowParams.y = (int)(screenSize.y*0.25);
        window.setAttributes(windowParams);
        ((TextView) v.findViewById(R.id.helpText)).setTypeface(customTypeface);
        if (helpText != null)
            ((TextView) v.findViewById(R.id.helpText)).setText(helpText);
        // A copy restored from saved state closes at once without calling the listener.
        if(savedInstanceState!=null)
            dismissAllowingStateLoss();
        return v;
    }

    @Override
    public void onClick(View v) {
        KeyFeedback.playFeedback();
        // Report the checkbox state to the activity
        HelpDialogListener activity = (HelpDialogListener) getActivity();
        if (activity != null) {
            activity.onHelpDismissed(dontShowCheckBox.isChecked(), index);
        }
        this.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle bundle){
        // Without a dialog, showsDialog is cleared before the base call so the base class does not
        // try to put the view into a dialog that does not exist.
        if(getDialog() == null){
            setShowsDialog(false);
        }
        super.onActivityCreated(bundle);
    }

    public class DontShowHelpListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            KeyFeedback.playFeedback();
        }
    }
}
