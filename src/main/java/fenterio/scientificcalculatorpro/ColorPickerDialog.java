/*
 * Shows a colour-picking dialog made of a hue strip, a colour chooser and a preview box. It starts
 * from the colour passed in the "sendColor" argument, or red if there is none. Picking a hue
 * passes it to the colour chooser, and each colour the chooser reports through onColorChanged
 * becomes selectedColor and repaints the preview. OK gives selectedColor to the listener. The
 * listener is the one set with setListener, or failing that the host activity. Both buttons close
 * the dialog.
 */
package fenterio.scientificcalculatorpro;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog for picking a colour; the chosen colour is
 * reported to a ColorPickListener when OK is pressed.
 */
public class ColorPickerDialog extends DialogFragment implements HueChooser.OnHueChosenListener, ColorChooser.ColorChooserListener, View.OnClickListener {

    /**
     * Receives the final colour, and only when OK is pressed; Cancel never calls it.
     */
    public interface ColorPickListener
    {
        void onColorPicked(int color);
    }

    ColorPickListener listener;
    HueChooser hueChooser;
    ColorChooser colorChooser;
    TextView colorBox;
    Button okButton, cancelButton;
    float hue;
    TextView titleView;
    /**
     * Starts as the argument colour and then follows every onColorChanged update, so OK reports
     * the last colour the chooser gave.
     */
    int selectedColor;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setStyle(STYLE_NORMAL,R.style.Dialogtheme);
        // getArguments() must be non-null here, so the dialog needs an arguments Bundle even when
        // "sendColor" is left out.
        selectedColor = getArguments().getInt("sendColor",Color.RED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_color_selector,container,false);

        LinearLayout layout = view.findViewById(R.id.dialogtop);

        colorChooser = view.findViewById(R.id.colchooser);
        colorChooser.setConstantHSV(0);
        colorChooser.setChooserType(0);
        colorChooser.setColor(selectedColor);
        colorChooser.setOnColorChooserListener(this);

        hueChooser = view.findViewById(R.id.huechooser);
        float[] hsv = new float[3];
        Color.colorToHSV(selectedColor,hsv);
        // Only the hue component of the starting colour seeds the hue strip; the colour chooser
        // receives the full colour.
        hue = hsv[0];
        hueChooser.setHue(hue);
        hueChooser.setOnHueChooseListener(this);

        colorBox = view.findViewById(R.id.colordialogbox);
        colorBox.setBackgroundColor(selectedColor);

        titleView = view.findViewById(R.id.dialogcolseltitle);

        okButton = view.findViewById(R.id.colordialogok);
        cancelButton = view.findViewById(R.id.colordialogcancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        Point point = new Point();
        Display display = getActivity().getWindowManager().getDefaultDisplay();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.TOP|Gravity.LEFT);

        display.getSize(point);
        int width = point.x;
        // The panel is 0.9 of the screen width wide and a full screen width tall. On a 1080x1920
        // screen it is 972x1080, with x = 54 and y = (1920-1080)/2 = 420, which centres it from
        // the top-left gravity.
        layout.setLayoutParams(new LinearLayout.LayoutParams((int) (0.9 * width), width));
        params.x = (int) (0.05 * point.x);
        params.y = (int) ((point.y - point.x) * 0.5);
        window.setAttributes(params);
        // After the dialog is recreated from saved state it closes itself at once, so a restored
        // dialog never reappears.
        if (savedInstanceState != null)
            dismissAllowingStateLoss();

        return view;
    }

    @Override
    public void onHueChosen(float h) {
        // Only the colour chooser is updated here. selectedColor and the preview change when the
        // chooser calls back through onColorChanged.
        colorChooser.setHue(h);
    }

    public void setListener(ColorPickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        KeyFeedback.playFeedback();

        if (listener == null)
            listener = (ColorPickListener) getActivity();

        if (view.getId() == R.id.colordialogok) {
            if (listener != null)
                listener.onColorPicked(selectedColor);
        }

        dismiss();
    }

    @Override
    public void onColorChanged(int col) {
        selectedColor = col;
        colorBox.setBackgroundColor(selectedColor);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        // When the fragment has no dialog, showing as a dialog is turned off before the superclass
        // runs, so it is hosted as an ordinary fragment.
        if (getDialog() == null)
            setShowsDialog(false);
        super.onActivityCreated(savedInstanceState);

    }
}
