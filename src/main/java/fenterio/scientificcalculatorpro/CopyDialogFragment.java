/*
 * Shows a one-key popup that copies a result string to the system clipboard. The string arrives as
 * the "copyString" argument and is read in onCreate, so the caller must attach an arguments bundle
 * before the fragment is created. onCreateView styles the key and places the window above the
 * activity's cosButton, and onClick performs the copy and closes the popup.
 */
package fenterio.scientificcalculatorpro;

import android.content.ClipData;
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
import androidx.fragment.app.DialogFragment;

public class CopyDialogFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * The text to copy, read from the arguments in onCreate and held until onClick.
	 */
	String copyText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int style = DialogFragment.STYLE_NORMAL, theme = R.style.Dialogtheme;
		setStyle(style, theme);

		Bundle bundle = getArguments();
		copyText = bundle.getString("copyString");
	}

	@Override
	public void onActivityCreated(Bundle instanceState) {
		// Without a dialog, plain-fragment mode is set before super so the superclass does not set
		// the view on a dialog.
		if (getDialog() == null)
			setShowsDialog(false);
		super.onActivityCreated(instanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_copy, container, false);
		Typeface tf= Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

		v.findViewById(R.id.dialogcopyanswer).setOnClickListener(this);
		((TextView)v.findViewById(R.id.dialogcopyanswer)).setTypeface(tf);
		((TextView)v.findViewById(R.id.dialogcopyanswer)).setTextSize(MainActivity.maxTextSize);
		((TextView)v.findViewById(R.id.dialogcopyanswer)).setHeight(MainActivity.dialogKeyHeight);

		Window w = getDialog().getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();

		// position the dialog relative to the anchor button of the activity
		MainActivity mActivity = (MainActivity)getActivity();
		View pressedButton = mActivity.cosButton;
		w.setGravity(Gravity.TOP);
		int buttonPos[] = new int[2];
		pressedButton.getLocationOnScreen(buttonPos);
		// lp.y counts from the top of the screen, here 3.7 key heights above the cosButton's top.
		// For example, a button at y 900 with height 100 gives 900 - 370 = 530.
		lp.y = (int) (buttonPos[1] - 3.7*pressedButton.getHeight());

		w.setAttributes(lp);

		if (savedInstanceState != null)
			dismissAllowingStateLoss();

		return v;
	}

	/**
	 * Copies the result text to the clipboard and closes the dialog.
	 * @param v The clicked button.
	 */
	@Override
	public void onClick(View v) {

		KeyFeedback.playFeedback();

		Context c = getActivity();

		if (c != null) {	
			ClipboardManager clipboard = (ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE);
			// The clip holds the text as plain text under the label "calculator result"; if no
			// clipboard service is returned, nothing is copied.
			ClipData clip = ClipData.newPlainText("calculator result", copyText);    
			if(clipboard != null)
				clipboard.setPrimaryClip(clip);
		}

		// The popup closes whether or not the copy happened.
		dismiss();

	}

}
