/*
 * Shows the help layout as a themed dialog that covers most of the display. onCreate sets the
 * style, and onCreateView sizes the top container from the display, passes the view to a styling
 * helper and places the window. onActivityCreated turns off dialog display when no dialog was
 * made.
 */
package app.calc;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import fenterio.scientificcalculatorpro.R;

public class CalcHelpDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_calchelp, container, false);
        final LinearLayout top = view.findViewById(R.id.dialogtop);
        final Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        // The box is 90% of the display width by 83% of its height. On a 1080 by 1920 display that
        // is 972 by 1593, because the int cast drops the fraction of 1593.6.
        top.setLayoutParams(new LinearLayout.LayoutParams((int)(0.9*size.x), (int)(0.83*size.y)));

        fenterio.scientificcalculatorpro.SetDialogFragment.styleCalcHelpDialog(view, this);

        final Window window = getDialog().getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT); // Position relative to the screen's top left.
        // With top-left gravity, a 5% offset leaves equal side margins around the 90% width; here
        // that is 54 and 96 pixels.
        params.x = (int)(0.05*size.x);
        params.y = (int)(0.05*size.y);
        window.setAttributes(params);

        // dismissAllowingStateLoss() runs only when the fragment is rebuilt from saved state, not on first creation.
        if(savedInstanceState != null)
            dismissAllowingStateLoss();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if(getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }
}
