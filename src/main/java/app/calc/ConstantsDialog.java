/*
 * Shows a themed dialog covering most of the display, reports the tag of a clicked view to the
 * host activity, then closes. onCreateView sizes and places the window, then hands the view and
 * this fragment to a styling helper; the fragment is also the View.OnClickListener. onClick casts
 * getActivity() to TagSelectionListener and passes it the tag string.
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

import fenterio.scientificcalculatorpro.KeyFeedback;
import fenterio.scientificcalculatorpro.R;

public class ConstantsDialog extends DialogFragment implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_constants, container, false);
        final LinearLayout top = view.findViewById(R.id.dialogtop);
        final Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        // Unlike the help dialogs, this box takes 90% of both dimensions. With the 5% offsets
        // below it is centred both ways: 972 by 1728 at 54, 96 on a 1080 by 1920 display.
        top.setLayoutParams(new LinearLayout.LayoutParams((int) (0.9 * size.x), (int) (0.9 * size.y)));
        fenterio.scientificcalculatorpro.SetDialogFragment.styleConstantsDialog(view, this);

        final Window window = getDialog().getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT); // Position relative to the screen's top left.
        params.x = (int)(0.05 * size.x);
        params.y = (int)(0.05 * size.y);
        window.setAttributes(params);

        // dismissAllowingStateLoss() runs only when the fragment is rebuilt from saved state, not on first creation.
        if(savedInstanceState != null)
            dismissAllowingStateLoss();

        return view;
    }

    @Override
    public void onClick(View v) {
        KeyFeedback.playFeedback();
        // The cast throws ClassCastException if getActivity() returns an object that does not implement
        // TagSelectionListener; the null check covers only null.
        final TagSelectionListener listener = (TagSelectionListener)getActivity();
        if(listener != null) {
            // Every view that reaches this listener needs a tag, since getTag().toString() is
            // called without a check.
            listener.onTagSelected(v.getTag().toString());
        }
        // The dialog closes whether or not a listener was found.
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if(getDialog() == null) {
            setShowsDialog(false);
        }
        super.onActivityCreated(savedInstanceState);
    }
}
