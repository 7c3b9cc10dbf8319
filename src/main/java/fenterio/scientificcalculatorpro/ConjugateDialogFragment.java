/*
 * Shows a popup with three keys, conjugate, Re and Im, each of which passes its own label to the
 * host activity and then closes the popup. onCreate applies the dialog theme, onCreateView
 * inflates and styles the keys and places the window near the activity's cosButton, and onClick
 * forwards the label through TagSelectionListener. The host must be a MainActivity that also
 * implements TagSelectionListener, since the positioning cast and the click cast both depend on
 * it.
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

public class ConjugateDialogFragment extends DialogFragment implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int style = DialogFragment.STYLE_NORMAL, theme = R.style.Dialogtheme;
		setStyle(style, theme);
	}

	@Override
	public void onActivityCreated(Bundle instanceState) {
		// Switching to plain-fragment mode before super keeps the superclass from attaching the
		// view to a dialog that does not exist.
		if (getDialog() == null)
			setShowsDialog(false);
		super.onActivityCreated(instanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_conj, container, false);
		Typeface tf= Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

		v.findViewById(R.id.dialogconjugate).setOnClickListener(this);
		((TextView)v.findViewById(R.id.dialogconjugate)).setTypeface(tf);
		((TextView)v.findViewById(R.id.dialogconjugate)).setTextSize(MainActivity.maxTextSize);
		((TextView)v.findViewById(R.id.dialogconjugate)).setHeight(MainActivity.dialogKeyHeight);

		v.findViewById(R.id.dialogRe).setOnClickListener(this);
		((TextView)v.findViewById(R.id.dialogRe)).setTypeface(tf);
		((TextView)v.findViewById(R.id.dialogRe)).setTextSize(MainActivity.maxTextSize);
		((TextView)v.findViewById(R.id.dialogRe)).setHeight(MainActivity.dialogKeyHeight);

		v.findViewById(R.id.dialogIm).setOnClickListener(this);
		((TextView)v.findViewById(R.id.dialogIm)).setTypeface(tf);
		((TextView)v.findViewById(R.id.dialogIm)).setTextSize(MainActivity.maxTextSize);
		((TextView)v.findViewById(R.id.dialogIm)).setHeight(MainActivity.dialogKeyHeight);

		// The window is positioned during view creation, which relies on the dialog already
		// existing when onCreateView runs.
		Window w = getDialog().getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();

		// position the dialog relative to the anchor button of the activity
		MainActivity mActivity = (MainActivity)getActivity();
		View pressedButton = mActivity.cosButton;
		w.setGravity(Gravity.TOP);
		int buttonPos[] = new int[2];
		pressedButton.getLocationOnScreen(buttonPos);
		// Top gravity makes lp.y an offset from the top of the screen, here 2.7 key heights above
		// the cosButton's top and truncated to int. For example, a button at y 900 with height 125
		// gives 900 - 337.5 = 562.
		lp.y = (int) (buttonPos[1] - 2.7*pressedButton.getHeight());

		w.setAttributes(lp);

		// A restored instance closes at once rather than reappearing.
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
			// The key's visible text, not its id, is what the activity receives.
			String pressedButtonTag = ((TextView)v).getText().toString();
			activity.onTagSelected(pressedButtonTag);
		}

		// Closes even if no activity is attached.
		dismiss();

	}

}
