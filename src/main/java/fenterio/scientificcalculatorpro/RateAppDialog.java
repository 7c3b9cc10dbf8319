/*
 * Asks the user to rate the app in a dialog that can't be cancelled, sized to 80% of the screen
 * width and placed at 10% across and 25% down. The close and rate buttons each play feedback,
 * report through the host's RateListener.onRate whether the don't-show box is ticked and whether
 * rate was tapped, and then dismiss. The check box itself only adds the feedback sound, and the
 * box still toggles as usual.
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

public class RateAppDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    /**
     * Set only by the rate button. Once true it stays true, though each click ends in dismiss().
     */
    boolean rateTapped = false;
    CheckBox dontShowCheck;

    public interface RateListener {

        void onRate( boolean dontShow, boolean ratePressed);
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {

        super.onCreate( savedInstanceState);
        setStyle( STYLE_NORMAL, fenterio.scientificcalculatorpro.R.style.Dialogtheme);
        // Back presses and touches outside the dialog don't close it, so the only way out is a
        // button, which always reports to the host.
        setCancelable( false);
    }


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate( fenterio.scientificcalculatorpro.R.layout.dialog_rate_app, container, false);
        Typeface rateFont = Typeface.createFromAsset( getActivity().getAssets(), "Roboto-Regular.ttf");
        LinearLayout topLayout = view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtoprate);

        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize( size);
        // On a 1080 px wide screen the panel is 864 px wide. An x of 0.1 × width, 108 px, leaves
        // the same margin on each side.
        topLayout.setLayoutParams( new LinearLayout.LayoutParams( (int) (0.8 * size.x), ViewGroup.LayoutParams.WRAP_CONTENT));
        view.findViewById( fenterio.scientificcalculatorpro.R.id.closeRate).setOnClickListener( this);
        view.findViewById( fenterio.scientificcalculatorpro.R.id.rateButton).setOnClickListener( this);
        dontShowCheck = view.findViewById( fenterio.scientificcalculatorpro.R.id.dontShowRate);

        Window window = getDialog().getWindow();

        view.findViewById( fenterio.scientificcalculatorpro.R.id.dontShowRate).setOnClickListener( new RateAppDialog.ClickSoundListener());
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity( Gravity.TOP | Gravity.LEFT);
        params.x = (int) (0.1 * size.x);
        // With TOP|LEFT gravity the offsets count from the top-left corner, so a 2000 px tall
        // screen puts the top of the dialog 500 px down.
        params.y = (int) (0.25 * size.y);
        window.setAttributes( params);

        ((TextView) view.findViewById( fenterio.scientificcalculatorpro.R.id.rateText)).setTypeface( rateFont);

        if (savedInstanceState != null)
            dismissAllowingStateLoss();
        return view;
    }

    @Override
    public void onClick(View view) {

        KeyFeedback.playFeedback();
        if (view.getId() == fenterio.scientificcalculatorpro.R.id.rateButton)
            rateTapped = true;
        // The host activity must implement RateListener, or the cast throws ClassCastException.
        RateListener listener = (RateListener) getActivity();
        if (listener != null)
            listener.onRate(dontShowCheck.isChecked(), rateTapped);
        dismiss();
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        if (getDialog() == null)
            setShowsDialog(false);
        super.onActivityCreated( savedInstanceState);
    }

    /**
     * Only the sound is added here; CompoundButton toggles the check state itself before calling
     * this listener.
     */
    public class ClickSoundListener implements View.OnClickListener {

        @Override
        public void onClick( View view) {
            KeyFeedback.playFeedback();
        }
    }
}
