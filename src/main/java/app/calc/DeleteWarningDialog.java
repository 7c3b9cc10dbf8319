/*
 * Asks for delete confirmation in a dialog fragment anchored to the top of the screen just below
 * the status bar. The no and yes buttons both route to onClick, which plays key feedback, reports
 * the clicked button's tag to the listener given through setListener, and dismisses. The caller
 * must call setListener after construction, because the listener is a plain field and does not
 * survive recreation. A fragment rebuilt from a saved Bundle dismisses itself as soon as its view
 * is made.
 */
package app.calc;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import fenterio.scientificcalculatorpro.KeyFeedback;
import fenterio.scientificcalculatorpro.R;

public class DeleteWarningDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    /**
     * Set only through setListener, and read in onClick only when hasListener is true.
     */
    TagSelectionListener listener;
    /**
     * True only after setListener. As a plain field it is false in an instance the system
     * recreates, so clicks there only play feedback and call dismiss().
     */
    boolean hasListener = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_delete_warning, container, false);
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");


        view.findViewById(R.id.deleteno).setOnClickListener(this);
        view.findViewById(R.id.deleteyes).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.deletewarningtext)).setTypeface(typeFace);

        Point p = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(p);
        // Stays 0 when the platform has no status_bar_height dimension, because getIdentifier
        // returns 0 for an unknown name.
        int statusBarHeight = 0;
        int resourceId = getActivity().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            statusBarHeight = getActivity().getResources().getDimensionPixelSize(resourceId);

        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // The top offset is the status bar plus a tenth of the display height: a 72-pixel status
        // bar on a 1920-pixel-tall display puts the dialog at y 264.
        wlp.y = (int)(statusBarHeight + p.y*0.1);
        window.setAttributes(wlp);

        if (savedInstanceState != null)
            dismissAllowingStateLoss();
        return view;
    }

    public void setListener(TagSelectionListener listener) {
        this.listener = listener;
        hasListener = true;
    }

    @Override
    public void onClick(View v) {
        KeyFeedback.playFeedback();
        if (hasListener)
            listener.onTagSelected(v.getTag().toString());
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null)
            setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
    }
}
