/*
 * Shows a dialog fragment at 90% of the display in each dimension, placed 5% in from the top-left
 * corner, with its content handed to SetDialogFragment.styleConversionsDialog along with this
 * fragment. A click routed to onClick plays key feedback, passes the clicked view's tag as a
 * string to the host activity through TagSelectionListener, and dismisses. onActivityCreated turns
 * off dialog mode when no Dialog exists.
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

import fenterio.scientificcalculatorpro.KeyFeedback;
import fenterio.scientificcalculatorpro.R;

public class ConversionsDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_conversions, container, false);
        LinearLayout layout = view.findViewById(R.id.dialogtop2);

        Point p = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(p);
        // The 0.9 size factors pair with the 0.05 offsets below to center the panel: a 1080x1920
        // display gives a 972x1728 panel at x 54, y 96, leaving 54 and 96 pixels on the far sides.
        layout.setLayoutParams(new LinearLayout.LayoutParams((int)(p.x*0.9),(int)(p.y*0.9)));

        fenterio.scientificcalculatorpro.SetDialogFragment.styleConversionsDialog(view,this);

        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        wlp.x = (int)(p.x*0.05);
        wlp.y = (int)(p.y*0.05);
        window.setAttributes(wlp);

        // dismissAllowingStateLoss() is called only when the view is rebuilt from a saved Bundle; a first creation skips
        // it.
        if (savedInstanceState != null)
            dismissAllowingStateLoss();

        return view;
    }

    @Override
    public void onClick(View v) {
        KeyFeedback.playFeedback();
        // The cast throws ClassCastException if the host activity does not implement
        // TagSelectionListener; the null check covers only a fragment that is no longer attached.
        TagSelectionListener listener = (TagSelectionListener)getActivity();
        if (listener != null)
            listener.onTagSelected(v.getTag().toString());
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a Dialog the fragment is switched out of dialog mode before the superclass call,
        // so the base class does not try to put the view into a missing dialog.
        if (getDialog() == null)
            setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
    }
}
