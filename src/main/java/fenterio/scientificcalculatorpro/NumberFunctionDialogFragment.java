/*
 * Shows a small dialog of two number-function keys, positioned above the host's cos button, and
 * sends the tapped key's label to the host activity. The host is cast to MainActivity for
 * positioning and sizes and to TagSelectionListener for the result, so it must be both.
 */
package fenterio.scientificcalculatorpro;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.calc.TagSelectionListener;

public class NumberFunctionDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setStyle( DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle){
        View v = inflater.inflate(R.layout.dialog_abs, container, false);

        Typeface roboto = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        // Each key gets this handler, the regular font, and its text size and height from
        // MainActivity's shared values.
        v.findViewById(R.id.dialoggcd).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialoggcd)).setTypeface(roboto);
        ((TextView)v.findViewById(R.id.dialoggcd)).setTextSize(MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialoggcd)).setHeight(MainActivity.dialogKeyHeight);

        v.findViewById(R.id.dialoglcm).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialoglcm)).setTypeface(roboto);
        ((TextView)v.findViewById(R.id.dialoglcm)).setTextSize(MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialoglcm)).setHeight(MainActivity.dialogKeyHeight);

        // The window is anchored at the top and offset to the cos button's screen y minus 2.7
        // button heights. A button at y=1200 with height 100 puts the dialog at y=930.
        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        View myView = ((MainActivity) getActivity()).cosButton;
        window.setGravity(Gravity.TOP);
        int[] buttonLocation = new int[2];
        myView.getLocationOnScreen(buttonLocation);
        params.y = (int) (buttonLocation[1] - myView.getHeight() * 2.7);
        window.setAttributes(params);

        // A non-null bundle means the fragment was recreated from saved state, so it closes itself
        // instead of showing again.
        if(bundle != null){
            this.dismissAllowingStateLoss();
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        KeyFeedback.playFeedback();
        // The host receives the key's visible text. The dialog is dismissed whether or not a host
        // is attached.
        TagSelectionListener hostActivity = (TagSelectionListener) getActivity();
        if (hostActivity != null) {
            hostActivity.onTagSelected(((TextView) v).getText().toString());
        }
        this.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        // Without a dialog, turning off showsDialog lets the superclass skip the dialog setup it
        // would otherwise attempt.
        if(getDialog() == null ) {
            this.setShowsDialog(false);
        }
        super.onActivityCreated(arg0);
    }
}
