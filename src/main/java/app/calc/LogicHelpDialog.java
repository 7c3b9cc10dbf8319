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

public class LogicHelpDialog extends androidx.fragment.app.d_2 {

    @Override
    public void D0(Bundle savedInstanceState) {
        super.D0(savedInstanceState);
        j2(0, R.style.Dialogtheme);
    }

    @Nullable
    @Override
    public View H0(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_logichelp, container, false);
        LinearLayout layout = view.findViewById(R.id.dialogtop);

        Point p = new Point();
        A().getWindowManager().getDefaultDisplay().getSize(p);
        // 90% wide and 83% tall. Placed 5% from the top and left, it leaves 5% on the right and
        // 12% below, e.g. 1080x1920 gives 972x1593 at (54, 96).
        layout.setLayoutParams(new LinearLayout.LayoutParams((int)(p.x*0.9),(int)(p.y*0.83)));

        DialogLayouts.setupLogicHelp(view,this);

        Dialog dialog = b2();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        wlp.x = (int)(p.x*0.05);
        wlp.y = (int)(p.y*0.05);
        window.setAttributes(wlp);

        // Z1() runs only when the view is restored from a saved Bundle.
        if (savedInstanceState != null)
            Z1();

        return view;
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        if (b2() == null)
            i2(false);
        super.x0(savedInstanceState);
    }
}
