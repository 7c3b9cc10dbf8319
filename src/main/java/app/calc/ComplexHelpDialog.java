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

public class ComplexHelpDialog extends DialogFragment {
    @Override
    public void D0(Bundle savedInstanceState) {
        super.D0(savedInstanceState);
        setStyle(0, R.style.Dialogtheme);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_complexhelp, container, false);

        final LinearLayout top = view.findViewById(R.id.dialogtop);
        final Point size = new Point();
        A().getWindowManager().getDefaultDisplay().getSize(size);
        // The panel is 90% of the width and 83% of the height, truncated to whole pixels. On a
        // 1080 x 1920 display that is 972 x 1593.
        top.setLayoutParams(new LinearLayout.LayoutParams((int)(0.9*size.x), (int)(0.83*size.y)));

        HelpPages.bindComplexHelp(view, this);

        final Window window = b2().getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT); // Position relative to the screen's top left.
        // The 5% offsets center the panel across (5 + 90 + 5). Down the screen it sits 5% from the
        // top with 12% left below. On 1080 x 1920, x is 54 and y is 96.
        params.x = (int)(0.05*size.x);
        params.y = (int)(0.05*size.y);
        window.setAttributes(params);
        // Z1() runs only when the fragment is rebuilt from saved state, not on first creation.
        if(savedInstanceState != null)
            Z1();
        return view;
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        if(b2() == null) {
            i2(false);
        }
        super.x0(savedInstanceState);
    }
}
