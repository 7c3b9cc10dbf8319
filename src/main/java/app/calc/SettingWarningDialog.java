package app.calc;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import fenterio.scientificcalculatorpro.KeyFeedback;
import fenterio.scientificcalculatorpro.R;

/**
 * Reports the tag of the pressed button to the object returned by getActivity(), then calls dismiss().
 */
public class SettingWarningDialog extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, so the look comes from R.style.Dialogtheme.
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_setting_warning, container, false);
        // The font is loaded from assets each time the view is built, and only the warning text
        // uses it.
        Typeface robotoTF = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
        view.findViewById(R.id.settingcloseno).setOnClickListener(this);
        view.findViewById(R.id.settingcloseyes).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.settingwarningtext)).setTypeface(robotoTF);
        return view;
    }

    @Override
    public void onClick(View v) {
        KeyFeedback.playFeedback();
        // The cast throws ClassCastException if getActivity() returns an object that does not implement
        // TagSelectionListener; the null check covers only null.
        TagSelectionListener listener = (TagSelectionListener)getActivity();
        if (listener!=null) {
            // Both buttons send their view tag, so each needs a tag set in the layout or toString
            // throws.
            listener.onTagSelected(v.getTag().toString());
        }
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
