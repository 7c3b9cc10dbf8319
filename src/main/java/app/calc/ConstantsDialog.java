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

import fenterio.scientificcalculatorpro.KeyFeedback;
import fenterio.scientificcalculatorpro.R;

public class ConstantsDialog extends DialogFragment implements View.OnClickListener {
    @Override
    public void D0(Bundle savedInstanceState) {
        super.D0(savedInstanceState);
        setStyle(0, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_constants, container, false);
        final LinearLayout top = view.findViewById(R.id.dialogtop);
        final Point size = new Point();
        A().getWindowManager().getDefaultDisplay().getSize(size);
        // Taller than the help dialogs: 90% on both axes, so 972 x 1728 on a 1080 x 1920 display.
        top.setLayoutParams(new LinearLayout.LayoutParams((int) (0.9 * size.x), (int) (0.9 * size.y)));
        HelpPages.bindConstants(view, this);

        final Window window = b2().getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT); // Position relative to the screen's top left.
        // With 90% size, 5% offsets center the panel on both axes. On 1080 x 1920, x is 54 and y
        // is 96.
        params.x = (int)(0.05 * size.x);
        params.y = (int)(0.05 * size.y);
        window.setAttributes(params);

        // Z1() runs only when the fragment is rebuilt from saved state, not on first creation.
        if(savedInstanceState != null)
            Z1();

        return view;
    }

    @Override
    public void onClick(View v) {
        KeyFeedback.playFeedback();
        // The cast throws ClassCastException if A() returns an object that does not implement
        // TagSelectionListener; the null check covers only null.
        final TagSelectionListener listener = (TagSelectionListener)A();
        if(listener != null) {
            // Every clickable view bound to this listener needs a tag, or toString throws; the tag
            // text is what the listener receives.
            listener.onTagSelected(v.getTag().toString());
        }
        Y1();
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        if(b2() == null) {
            i2(false);
        }
        super.x0(savedInstanceState);
    }
}
