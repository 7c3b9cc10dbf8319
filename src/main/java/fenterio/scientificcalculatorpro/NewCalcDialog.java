/*
 * Shows a notice dialog whose close and get buttons both go through onClick, which passes the
 * ticked state of the checkbox and which button was pressed to the host activity and then
 * dismisses. The window is 80% of the screen width and placed at a tenth of the width from the
 * left and a quarter of the height from the top. A copy restored from saved state closes itself as
 * soon as its view is built.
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

/**
 * "New calculator available" notice. The host activity must implement NewCalcDialogListener, since
 * onClick casts it to that type.
 */
public class NewCalcDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onCreateView and read in onClick, which cannot run before the view exists.
     */
    CheckBox dontShowCheck;

    public interface NewCalcDialogListener {
        void onNewCalcDialogResult(boolean dontShow, boolean getNow);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);
        // Not cancelable, so the result (and the time of showing) is always reported.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_new_calc, container, false);
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        LinearLayout topLayout = view.findViewById(R.id.dialogtopnewcalc);

        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        topLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (0.8 * size.x), ViewGroup.LayoutParams.WRAP_CONTENT));
        view.findViewById(R.id.closeNewCalc).setOnClickListener(this);
        view.findViewById(R.id.getNewCalcButton).setOnClickListener(this);
        dontShowCheck = view.findViewById(R.id.dontShowNewCalc);
        // The checkbox only plays feedback; its state is read when the result is reported.
        dontShowCheck.setOnClickListener(v -> KeyFeedback.playFeedback());
        ((TextView) view.findViewById(R.id.newCalcText)).setTypeface(font);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // With TOP|LEFT gravity, params.x and params.y are offsets from the top-left corner, so a
        // width of 0.8 at x = 0.1 centres the dialog across: on a 1080 px screen it is 864 px wide
        // at x 108.
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        params.x = (int) (0.1 * size.x);
        params.y = (int) (0.25 * size.y);
        window.setAttributes(params);

        // A restored copy closes right away. The state-loss variant does not throw when state has
        // already been saved, as plain dismiss would.
        if (savedInstanceState != null)
            dismissAllowingStateLoss();
        return view;
    }

    @Override
    public void onClick(View view) {
        KeyFeedback.playFeedback();
        // Any other clicked view, meaning the close button, reports getNow as false.
        boolean getNow = view.getId() == R.id.getNewCalcButton;
        NewCalcDialogListener listener = (NewCalcDialogListener) getActivity();
        // getActivity is null once the fragment is detached; the result is then dropped, but the
        // dialog still dismisses.
        if (listener != null)
            listener.onNewCalcDialogResult(dontShowCheck.isChecked(), getNow);
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Must come before the superclass call, which would otherwise try to attach the view to a
        // dialog that was never created.
        if (getDialog() == null)
            setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
    }
}
