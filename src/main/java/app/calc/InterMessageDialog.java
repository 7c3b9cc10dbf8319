/*
 * Displays a non-cancelable message dialog 80% of the display wide and 30% tall, offset 10% from
 * the left and 25% from the top. The text comes from the "messageText" argument. The close button
 * is its only click target; clicking it plays key feedback, calls the DismissCallback given to
 * setListener if there is one, and dismisses. onCreate reads the arguments, so they must be set
 * before the fragment is shown; without a "messageText" entry the layout's own text stays.
 */
package app.calc;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import fenterio.scientificcalculatorpro.KeyFeedback;
import fenterio.scientificcalculatorpro.R;

public class InterMessageDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    DismissCallback listener;
    String messageText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.Dialogtheme);
        // getArguments() is null when no Bundle was set, and this line would then throw;
        // InterMessages.show sets one before showing.
        messageText = getArguments().getString("messageText");
        // Back presses and outside taps do not close it, so the close button, and with it the
        // callback, is the only way the user can leave.
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_inter_message, container, false);
        Typeface typeFace = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        LinearLayout frame = view.findViewById(R.id.dialogtopintermessage);

        Point p = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(p);
        frame.setLayoutParams(new LinearLayout.LayoutParams((int)(p.x*0.8),(int)(p.y*0.3)));

        view.findViewById(R.id.closeHelp).setOnClickListener(this);

        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.LEFT);
        // The 0.8 width with a 0.1 left offset centers horizontally: on a 1080-pixel-wide display
        // the frame is 864 wide at x 108.
        wlp.x = (int)(p.x*0.1);
        wlp.y = (int)(p.y*0.25);
        window.setAttributes(wlp);

        ((TextView)view.findViewById(R.id.helpText)).setTypeface(typeFace);

        if (messageText != null)
            ((TextView)view.findViewById(R.id.helpText)).setText(messageText);

        // A rebuilt instance has no listener, since the field is not saved, so it closes right
        // away rather than showing without its callback.
        if (savedInstanceState != null)
            dismissAllowingStateLoss();

        return view;
    }

    public void setListener(DismissCallback listener) {

        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        KeyFeedback.playFeedback();
        if (listener != null)
            listener.onDismiss();
        dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        if (getDialog() == null)
            setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Run by onClick just before dismiss().
     */
    public interface DismissCallback {

        void onDismiss();
    }
}
