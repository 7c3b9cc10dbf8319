/*
 * Shows a help dialog fragment 90% of the display wide and 83% tall, placed 5% in from the
 * top-left, with its content handed to SetDialogFragment.styleLogicHelpDialog along with this
 * fragment. It handles no clicks itself. onActivityCreated switches off dialog mode when no Dialog
 * exists, so the superclass does not try to attach the view to one.
 */
package app.calc;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import fenterio.scientificcalculatorpro.R;

public class LogicHelpDialog extends androidx.fragment.app.DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_logichelp, container, false);
        LinearLayout layout = view.findViewById(R.id.dialogtop);

        Point p = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(p);
        // The 0.83 height with a 0.05 top offset leaves 12% below the panel: on a 1920-pixel-tall
        // display it is 1593 pixels tall at y 96 and ends at 1689.
        layout.setLayoutParams(new LinearLayout.LayoutParams((int)(p.x*0.9),(int)(p.y*0.83)));

        fenterio.scientificcalculatorpro.SetDialogFragment.styleLogicHelpDialog(view,this);

        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        wlp.x = (int)(p.x*0.05);
        wlp.y = (int)(p.y*0.05);
        window.setAttributes(wlp);

        // dismissAllowingStateLoss() runs only when the view is restored from a saved Bundle.
        if (savedInstanceState != null)
            dismissAllowingStateLoss();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null)
            setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
    }
}
