package fenterio.scientificcalculatorpro;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * A confirmation dialog with two buttons. The host activity must implement app.calc.TagSelectionListener to
 * receive the choice.
 */
public class SettingWarningDialogFragment extends DialogFragment implements View.OnClickListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Normal dialog style with the custom dialog theme
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment itself places the view into the dialog or
        // container.
        View v = inflater.inflate(R.layout.dialog_setting_warning, container, false);

        // Load custom font from the app's assets
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        // Add listeners and set typeface
        v.findViewById(R.id.settingcloseno).setOnClickListener(this);
        v.findViewById(R.id.settingcloseyes).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.settingwarningtext)).setTypeface(tf);

        return v;
    }


    @Override // Without a dialog, show the fragment's view embedded instead
    public void onActivityCreated(Bundle savedInstanceState)
    {
        // This has to run before super, which reads the showsDialog flag when it puts the view
        // into the dialog.
        if(getDialog() == null)
            setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
    }

    @Override // Pass the clicked button's tag to the activity and close the dialog
    public void onClick(View v)
    {
        KeyFeedback.playFeedback();
        // The cast throws ClassCastException if the activity is not a TagSelectionListener. The null
        // check covers a fragment that is already detached.
        app.calc.TagSelectionListener fragA = (app.calc.TagSelectionListener) getActivity();
        // Both buttons need a tag set; a missing tag makes toString() throw.
        if (fragA != null)
            fragA.onTagSelected(v.getTag().toString());
        dismiss();
    }
}
