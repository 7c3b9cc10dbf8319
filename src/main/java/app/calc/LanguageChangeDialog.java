/*
 * Offers a non-cancelable dialog with one button that toggles forced English on or off. The click
 * flips the static MainActivity.forceEnglishLocale, saves the new value as "forceEnglish" in the
 * "SciCalcLang" preferences, dismisses, and recreates the host activity. Unlike the other dialogs
 * here, it does not size or position its window and does not dismiss itself when restored from
 * saved state.
 */
package app.calc;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import fenterio.scientificcalculatorpro.KeyFeedback;
import fenterio.scientificcalculatorpro.MainActivity;
import fenterio.scientificcalculatorpro.R;

public class LanguageChangeDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_lan_change, container, false);
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        view.findViewById(R.id.lanChangeButton).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.graphwaittext)).setTypeface(typeFace);

        return view;
    }

    @Override
    public void onClick(View v) {
        KeyFeedback.playFeedback();
        // The static flag is toggled even with no attached activity; in that case nothing is saved
        // and the dialog stays open.
        MainActivity.forceEnglishLocale = !MainActivity.forceEnglishLocale;

        FragmentActivity activity = getActivity();
        if (activity != null) {
            SharedPreferences preferences = activity.getSharedPreferences("SciCalcLang", Context.MODE_PRIVATE);
            // commit finishes the write synchronously, before recreate() starts rebuilding the
            // activity.
            preferences.edit().putBoolean("forceEnglish", MainActivity.forceEnglishLocale).commit();
            dismiss();
            activity.recreate();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        if (getDialog() == null)
            setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
    }
}
