/*
 * Shows a single paste key above the host's cos button. Tapping it reads plain text from the
 * clipboard, checks and normalizes it for the current calculator mode, then inserts it into the
 * host or shows an error message. In mode 2, lower-case a to f are raised to upper case and each
 * character must pass the hex-digit test. In other modes commas become points and 'e' becomes 'E',
 * each character must pass the exponent-character test, and the whole string must parse as a
 * double.
 */
package fenterio.scientificcalculatorpro;

import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.calc.TokenClassifier;

public class PasteDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setStyle( DialogFragment.STYLE_NORMAL, R.style.Dialogtheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle){
        View v = inflater.inflate(R.layout.dialog_paste, container, false);

        Typeface roboto = Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

        // The key's font, text size and height come from MainActivity's shared values.
        v.findViewById(R.id.dialogpaste).setOnClickListener(this);
        ((TextView)v.findViewById(R.id.dialogpaste)).setTypeface(roboto);
        ((TextView)v.findViewById(R.id.dialogpaste)).setTextSize(MainActivity.maxTextSize);
        ((TextView) v.findViewById(R.id.dialogpaste)).setHeight(MainActivity.dialogKeyHeight);

        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        View myView = ((MainActivity) getActivity()).cosButton;
        window.setGravity(Gravity.TOP);
        int[] buttonLocation = new int[2];
        myView.getLocationOnScreen(buttonLocation);
        // The dialog sits 3.7 button heights above the cos button's screen y. A button at y=1200
        // with height 100 gives y=830.
        params.y = (int) (buttonLocation[1] - myView.getHeight() * 3.7);
        window.setAttributes(params);

        // When recreated from saved state, the dialog is dismissed rather than shown again.
        if(bundle != null){
            this.dismissAllowingStateLoss();
        }
        return v;
    }

    @Override
    public void onClick(View v) {
        KeyFeedback.playFeedback();
        MainActivity activity = (MainActivity)getActivity();
        if (activity != null) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // error starts false and any failed step sets it. text stays empty unless the
            // clipboard holds plain text.
            boolean error = false;
            String text = "";
            if (clipboard != null) {
                // Only the first item of a plain-text primary clip is used. Any other clip, or no
                // clip, counts as an error.
                if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    text = clipboard.getPrimaryClip().getItemAt(0).coerceToText(activity).toString();
                    if (MainActivity.calcMode == 2) {
                        int i = 0;
                        while (i < text.length()) {
                            // Each replacement swaps one character for one, so the length and
                            // index i stay in step. "ff" becomes "FF" before the digit check.
                            if (text.charAt(i) == 'a') {
                                text = text.substring(0, i) + "A" + text.substring(i + 1, text.length());
                            }
                            if (text.charAt(i) == 'b') {
                                text = text.substring(0, i) + "B" + text.substring(i + 1, text.length());
                            }
                            if (text.charAt(i) == 'c') {
                                text = text.substring(0, i) + "C" + text.substring(i + 1, text.length());
                            }
                            if (text.charAt(i) == 'd') {
                                text = text.substring(0, i) + "D" + text.substring(i + 1, text.length());
                            }
                            if (text.charAt(i) == 'e') {
                                text = text.substring(0, i) + "E" + text.substring(i + 1, text.length());
                            }
                            if (text.charAt(i) == 'f') {
                                text = text.substring(0, i) + "F" + text.substring(i + 1, text.length());
                            }
                            // The first character that fails the hex test ends the scan and marks
                            // the text invalid.
                            if (TokenClassifier.isHexDigit(text.substring(i, i + 1))) {
                                i++;
                                continue;
                            }
                            error = true;
                            break;
                        }
                    } else {
                        int i = 0;
                        while (i < text.length()) {
                            // A comma becomes a point and 'e' becomes 'E', so "1,5e3" turns into
                            // "1.5E3".
                            if (text.charAt(i) == ',') {
                                text = text.substring(0, i) + "." + text.substring(i + 1, text.length());
                            }
                            if (text.charAt(i) == 'e') {
                                text = text.substring(0, i) + "E" + text.substring(i + 1, text.length());
                            }
                            // Characters are checked one at a time, and the first one that fails
                            // the exponent test ends the scan.
                            if (TokenClassifier.isExponentChar(text.substring(i, i + 1))) {
                                i++;
                                continue;
                            }
                            error = true;
                            break;
                        }
                        // The normalized string must also parse as a whole. "1.5E3" gives 1500,
                        // but characters that each pass the test can still fail together here.
                        try {
                            Double.parseDouble(text);
                        } catch (Exception e) {
                            error = true;
                        }
                    }
                } else {
                    error = true;
                }
            } else {
                error = true;
            }

            // Empty text is rejected even when no error was flagged, so an empty clip also shows
            // the message.
            if ((!error) && (text.length() != 0)) {
                activity.insertText(text);
            } else {
                // The message appears at the top of the screen, at half the base text size and the
                // shared toast offset.
                activity.onResult(Toast.LENGTH_SHORT, 800, activity.getString(R.string.notavalidnumber), 0.5f * activity.baseTextSize, Gravity.TOP, 0, MainActivity.toastYOffset);
            }
        }
        // The dialog closes after every tap, whether or not text was inserted.
        this.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        if(getDialog() == null ) {
            this.setShowsDialog(false);
        }
        super.onActivityCreated(arg0);
    }
}
