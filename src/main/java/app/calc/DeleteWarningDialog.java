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

/**
 * Confirmation dialog whose two buttons both pass their tag to the listener given through
 * setListener.
 */
public class DeleteWarningDialog extends androidx.fragment.app.d_2 implements View.OnClickListener {

    TagSelectionListener listener;
    /**
     * True only after setListener. As a plain field it is false in an instance the system
     * recreates, so clicks there only play feedback and call Y1().
     */
    boolean hasListener = false;

    @Override
    public void D0(Bundle savedInstanceState) {
        super.D0(savedInstanceState);
        j2(0, R.style.Dialogtheme);
    }

    @Nullable
    @Override
    public View H0(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_delete_warning, container, false);
        Typeface typeFace = Typeface.createFromAsset(A().getAssets(), "Roboto-Regular.ttf");


        view.findViewById(R.id.deleteno).setOnClickListener(this);
        view.findViewById(R.id.deleteyes).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.deletewarningtext)).setTypeface(typeFace);

        Point p = new Point();
        A().getWindowManager().getDefaultDisplay().getSize(p);
        int statusBarHeight = 0;
        // getIdentifier returns 0 when the platform has no such dimension, and the height then
        // stays 0.
        int resourceId = A().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            statusBarHeight = A().getResources().getDimensionPixelSize(resourceId);

        Dialog dialog = b2();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setGravity(Gravity.TOP);
        // Placed below the status bar plus 10% of display height, e.g. 63 + 1920*0.1 = 255 px from
        // the top.
        wlp.y = (int)(statusBarHeight + p.y*0.1);
        window.setAttributes(wlp);

        if (savedInstanceState != null)
            Z1();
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
        Y1();
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        if (b2() == null)
            i2(false);
        super.x0(savedInstanceState);
    }
}
