/*
 * Shows eight keys, dialoglog2 to dialoglog9, in the Roboto font with the sizes held in
 * MainActivity, in a window placed above the activity's cosButton. Tapping a key sends that key's
 * text to the activity as a TagSelectionListener and closes the dialog. A dialog restored from
 * saved state closes itself as soon as its view is built.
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

import app.calc.TagSelectionListener;

public class LogDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.Dialogtheme);
	}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
	View v = inflater.inflate(R.layout.dialog_log, container, false);
	// The typeface is loaded once from the assets and shared by all eight keys.
	Typeface tf=Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");
	// Each key gets the same four steps: click listener, typeface, text size and height. A key
	// added to the layout needs its own block, or it will not react to taps.
	v.findViewById(R.id.dialoglog2).setOnClickListener(this);
	((TextView)v.findViewById(R.id.dialoglog2)).setTypeface(tf);
	((TextView)v.findViewById(R.id.dialoglog2)).setTextSize(MainActivity.maxTextSize);
	((TextView)v.findViewById(R.id.dialoglog2)).setHeight(MainActivity.dialogKeyHeight);
	v.findViewById(R.id.dialoglog3).setOnClickListener(this);
	((TextView)v.findViewById(R.id.dialoglog3)).setTypeface(tf);
	((TextView)v.findViewById(R.id.dialoglog3)).setTextSize(MainActivity.maxTextSize);
	((TextView)v.findViewById(R.id.dialoglog3)).setHeight(MainActivity.dialogKeyHeight);
	v.findViewById(R.id.dialoglog4).setOnClickListener(this);
	((TextView)v.findViewById(R.id.dialoglog4)).setTypeface(tf);
	((TextView)v.findViewById(R.id.dialoglog4)).setTextSize(MainActivity.maxTextSize);
	((TextView)v.findViewById(R.id.dialoglog4)).setHeight(MainActivity.dialogKeyHeight);
	v.findViewById(R.id.dialoglog5).setOnClickListener(this);
	((TextView)v.findViewById(R.id.dialoglog5)).setTypeface(tf);
	((TextView)v.findViewById(R.id.dialoglog5)).setTextSize(MainActivity.maxTextSize);
	((TextView)v.findViewById(R.id.dialoglog5)).setHeight(MainActivity.dialogKeyHeight);
	v.findViewById(R.id.dialoglog6).setOnClickListener(this);
	((TextView)v.findViewById(R.id.dialoglog6)).setTypeface(tf);
	((TextView)v.findViewById(R.id.dialoglog6)).setTextSize(MainActivity.maxTextSize);
	((TextView)v.findViewById(R.id.dialoglog6)).setHeight(MainActivity.dialogKeyHeight);
	v.findViewById(R.id.dialoglog7).setOnClickListener(this);
	((TextView)v.findViewById(R.id.dialoglog7)).setTypeface(tf);
	((TextView)v.findViewById(R.id.dialoglog7)).setTextSize(MainActivity.maxTextSize);
	((TextView)v.findViewById(R.id.dialoglog7)).setHeight(MainActivity.dialogKeyHeight);
	v.findViewById(R.id.dialoglog8).setOnClickListener(this);
	((TextView)v.findViewById(R.id.dialoglog8)).setTypeface(tf);
	((TextView)v.findViewById(R.id.dialoglog8)).setTextSize(MainActivity.maxTextSize);
	((TextView)v.findViewById(R.id.dialoglog8)).setHeight(MainActivity.dialogKeyHeight);
	v.findViewById(R.id.dialoglog9).setOnClickListener(this);
	((TextView)v.findViewById(R.id.dialoglog9)).setTypeface(tf);
	((TextView)v.findViewById(R.id.dialoglog9)).setTextSize(MainActivity.maxTextSize);
	((TextView)v.findViewById(R.id.dialoglog9)).setHeight(MainActivity.dialogKeyHeight);

	Window window = getDialog().getWindow();
	WindowManager.LayoutParams params = window.getAttributes();
	// The window's top is put three button heights above the cos button's top. For example, a
	// button at y = 1200 with height 150 gives params.y = 1200 - 450 = 750.
	View sourceButton = ((MainActivity) getActivity()).cosButton;
	window.setGravity(Gravity.TOP);
	int[] coords = new int[2];
	sourceButton.getLocationOnScreen(coords);
	params.y = coords[1] - sourceButton.getHeight() * 3;
	window.setAttributes(params);
	// A recreated instance closes at once rather than showing again after a restore.
	if (savedInstanceState != null) dismissAllowingStateLoss();
	return v;
	}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
	// With no dialog present, turning off setShowsDialog before super stops the fragment from
	// using a dialog window it does not have.
	if (getDialog() == null) setShowsDialog(false);
	super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		KeyFeedback.playFeedback();
		// This cast throws ClassCastException unless getActivity() returns a TagSelectionListener.
		TagSelectionListener listener = (TagSelectionListener) getActivity();
		// A detached fragment gets null from getActivity(). Casting null does not throw, so this
		// check skips the call and the dialog still closes.
		if (listener != null)
			listener.onTagSelected(((TextView) v).getText().toString());
		// Runs whether or not a listener was found, so every tap closes the dialog.
		dismiss();
	}
}
