/*
 * Shows a popup with cosec, sec and cot keys, and pressing one passes the key's label to the host
 * activity through TagSelectionListener and closes the popup. onCreate applies the dialog theme,
 * onCreateView inflates and styles the three keys and positions the window near the activity's
 * cosButton, and a restored instance is dismissed right away. The host must be a MainActivity for
 * positioning and a TagSelectionListener for clicks.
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

public class TrigDialogFragment extends DialogFragment implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int style = DialogFragment.STYLE_NORMAL, theme = R.style.Dialogtheme;
		setStyle(style, theme);
	}

	@Override
	public void onActivityCreated(Bundle instanceState) {
		// Without a dialog, the fragment is switched to plain mode before super so the superclass
		// skips the dialog setup.
		if (getDialog() == null)
			setShowsDialog(false);
		super.onActivityCreated(instanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_trig, container, false);
		// One typeface is created and reused for the three keys, whose text size and height come
		// from MainActivity's static fields.
		Typeface tf= Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

		v.findViewById(R.id.dialogcosec).setOnClickListener(this);
		((TextView)v.findViewById(R.id.dialogcosec)).setTypeface(tf);
		((TextView)v.findViewById(R.id.dialogcosec)).setTextSize(MainActivity.maxTextSize);
		((TextView)v.findViewById(R.id.dialogcosec)).setHeight(MainActivity.dialogKeyHeight);

		v.findViewById(R.id.dialogsec).setOnClickListener(this);
		((TextView)v.findViewById(R.id.dialogsec)).setTypeface(tf);
		((TextView)v.findViewById(R.id.dialogsec)).setTextSize(MainActivity.maxTextSize);
		((TextView)v.findViewById(R.id.dialogsec)).setHeight(MainActivity.dialogKeyHeight);

		v.findViewById(R.id.dialogcot).setOnClickListener(this);
		((TextView)v.findViewById(R.id.dialogcot)).setTypeface(tf);
		((TextView)v.findViewById(R.id.dialogcot)).setTextSize(MainActivity.maxTextSize);
		((TextView)v.findViewById(R.id.dialogcot)).setHeight(MainActivity.dialogKeyHeight);

		Window w = getDialog().getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();

		// position the dialog relative to the anchor button of the activity
		MainActivity mActivity = (MainActivity)getActivity();
		View pressedButton = mActivity.cosButton;
		w.setGravity(Gravity.TOP);
		int buttonPos[] = new int[2];
		pressedButton.getLocationOnScreen(buttonPos);
		// Top gravity makes lp.y count from the top of the screen, and the popup starts 1.6 key
		// heights above the cosButton's top. For example, a button at y 900 with height 100 gives
		// 740.
		lp.y = (int) (buttonPos[1] - 1.6*pressedButton.getHeight());

		w.setAttributes(lp);

		if (savedInstanceState != null)
			dismissAllowingStateLoss();

		return v;
	}

	/**
	 * Passes the text of the pressed button to the activity and closes the dialog.
	 * @param v The clicked button.
	 */
	@Override
	public void onClick(View v) {

		KeyFeedback.playFeedback();

		TagSelectionListener activity = (TagSelectionListener) getActivity();

		if (activity != null) {
			// The label sent is the key's displayed text, so changing the text in the layout
			// changes what the activity receives.
			String pressedButtonTag = ((TextView)v).getText().toString();
			activity.onTagSelected(pressedButtonTag);
		}

		// Dismissed on every click, including when no activity is attached.
		dismiss();

	}

}
