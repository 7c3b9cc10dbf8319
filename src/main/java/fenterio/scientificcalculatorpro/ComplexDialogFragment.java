/*
 * Shows a popup of ten keys for five complex memory slots. The five name keys insert a slot name
 * into the activity's input, and the five store keys save the current complex answer into a slot.
 * A long press on a name key shows that slot's value. onCreate applies the dialog theme,
 * onCreateView builds and styles the keys, onStart places the window relative to the activity's
 * cosButton, and onClick or onLongClick then act. Stored values live in the static ConstantTable
 * slots and are also written to the activity's private preferences under the keys z1n to z5n.
 */
package fenterio.scientificcalculatorpro;

import android.content.Context;
import android.content.SharedPreferences;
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
import app.algebra.Expression;
import app.calc.ConstantTable;

public class ComplexDialogFragment extends DialogFragment implements View.OnClickListener, View.OnLongClickListener {


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int style = DialogFragment.STYLE_NORMAL, theme = R.style.Dialogtheme;
		setStyle(style, theme);
	}

	@Override
	public void onActivityCreated(Bundle instanceState) {
		// With no dialog attached, the fragment is switched to plain-fragment mode before super
		// runs, so the superclass does not try to attach the view to a missing dialog.
		if (getDialog() == null)
			setShowsDialog(false);
		super.onActivityCreated(instanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.dialog_complex, container, false);
		// One typeface is created here and shared by all ten keys; each key also reads its text
		// size and height from MainActivity's static fields when the view is built.
		Typeface tf= Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

		// The store keys (toz) get only a click listener, so a long press on them has no special
		// handling.
		v.findViewById(R.id.dialogtoz1).setOnClickListener(this);
		((TextView)v.findViewById(R.id.dialogtoz1)).setTypeface(tf);
		((TextView)v.findViewById(R.id.dialogtoz1)).setTextSize(MainActivity.maxTextSize);
		((TextView)v.findViewById(R.id.dialogtoz1)).setHeight(MainActivity.dialogKeyHeight);

		v.findViewById(R.id.dialogtoz2).setOnClickListener(this);
		((TextView)v.findViewById(R.id.dialogtoz2)).setTypeface(tf);
		((TextView)v.findViewById(R.id.dialogtoz2)).setTextSize(MainActivity.maxTextSize);
		((TextView)v.findViewById(R.id.dialogtoz2)).setHeight(MainActivity.dialogKeyHeight);

		v.findViewById(R.id.dialogtoz3).setOnClickListener(this);
		((TextView)v.findViewById(R.id.dialogtoz3)).setTypeface(tf);
		((TextView)v.findViewById(R.id.dialogtoz3)).setTextSize(MainActivity.maxTextSize);
		((TextView)v.findViewById(R.id.dialogtoz3)).setHeight(MainActivity.dialogKeyHeight);

		v.findViewById(R.id.dialogtoz4).setOnClickListener(this);
		((TextView)v.findViewById(R.id.dialogtoz4)).setTypeface(tf);
		((TextView)v.findViewById(R.id.dialogtoz4)).setTextSize(MainActivity.maxTextSize);
		((TextView)v.findViewById(R.id.dialogtoz4)).setHeight(MainActivity.dialogKeyHeight);

		v.findViewById(R.id.dialogtoz5).setOnClickListener(this);
		((TextView)v.findViewById(R.id.dialogtoz5)).setTypeface(tf);
		((TextView)v.findViewById(R.id.dialogtoz5)).setTextSize(MainActivity.maxTextSize);
		((TextView)v.findViewById(R.id.dialogtoz5)).setHeight(MainActivity.dialogKeyHeight);

		// The name keys get both listeners: a click inserts the name and a long press shows the
		// stored value.
		v.findViewById(R.id.dialogz1).setOnClickListener(this);
		v.findViewById(R.id.dialogz1).setOnLongClickListener(this);
		((TextView)v.findViewById(R.id.dialogz1)).setTypeface(tf);
		((TextView)v.findViewById(R.id.dialogz1)).setTextSize(MainActivity.maxTextSize);
		((TextView)v.findViewById(R.id.dialogz1)).setHeight(MainActivity.dialogKeyHeight);

		v.findViewById(R.id.dialogz2).setOnClickListener(this);
		v.findViewById(R.id.dialogz2).setOnLongClickListener(this);
		((TextView)v.findViewById(R.id.dialogz2)).setTypeface(tf);
		((TextView)v.findViewById(R.id.dialogz2)).setTextSize(MainActivity.maxTextSize);
		((TextView)v.findViewById(R.id.dialogz2)).setHeight(MainActivity.dialogKeyHeight);

		v.findViewById(R.id.dialogz3).setOnClickListener(this);
		v.findViewById(R.id.dialogz3).setOnLongClickListener(this);
		((TextView)v.findViewById(R.id.dialogz3)).setTypeface(tf);
		((TextView)v.findViewById(R.id.dialogz3)).setTextSize(MainActivity.maxTextSize);
		((TextView)v.findViewById(R.id.dialogz3)).setHeight(MainActivity.dialogKeyHeight);

		v.findViewById(R.id.dialogz4).setOnClickListener(this);
		v.findViewById(R.id.dialogz4).setOnLongClickListener(this);
		((TextView)v.findViewById(R.id.dialogz4)).setTypeface(tf);
		((TextView)v.findViewById(R.id.dialogz4)).setTextSize(MainActivity.maxTextSize);
		((TextView)v.findViewById(R.id.dialogz4)).setHeight(MainActivity.dialogKeyHeight);

		v.findViewById(R.id.dialogz5).setOnClickListener(this);
		v.findViewById(R.id.dialogz5).setOnLongClickListener(this);
		((TextView)v.findViewById(R.id.dialogz5)).setTypeface(tf);
		((TextView)v.findViewById(R.id.dialogz5)).setTextSize(MainActivity.maxTextSize);
		((TextView)v.findViewById(R.id.dialogz5)).setHeight(MainActivity.dialogKeyHeight);

		// An instance restored from saved state is closed at once instead of being shown again;
		// dismissAllowingStateLoss does not fail if the host's state has already been saved.
		if (savedInstanceState != null)
			dismissAllowingStateLoss();

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Positioning happens in onStart, when the dialog and its window exist, so getDialog() is
		// expected to be non-null here.
		Window w = getDialog().getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();

		// position the dialog relative to the anchor button of the activity
		MainActivity mActivity = (MainActivity)getActivity();
		View pressedButton = mActivity.cosButton;
		w.setGravity(Gravity.TOP);
		int buttonPos[] = new int[2];
		pressedButton.getLocationOnScreen(buttonPos);
		// With top gravity, lp.y is an offset from the top of the screen, and the popup's top is
		// placed 0.6 key heights above the cosButton's top, truncated to int. For example, a
		// button at y 900 with height 125 gives 900 - 75 = 825.
		lp.y = (int) (buttonPos[1] - 0.6*pressedButton.getHeight());
		// The dim amount sets how dark the area behind the popup becomes, taken from MainActivity.
		lp.dimAmount = MainActivity.dialogDimAmount;

		w.setAttributes(lp);

	}

	/**
	 * The z1..z5 buttons pass their text to the activity; the other buttons
	 * store the current value in the constant slot named by their tag.
	 * @param v The clicked button.
	 */
	@Override
	public void onClick(View v) {

		KeyFeedback.playFeedback();

		int id = v.getId();

		MainActivity activity = (MainActivity) getActivity();

		if (activity != null) {

			// Name keys are recognised by view id and send their displayed text, not a tag, to the
			// activity.
			if (id == R.id.dialogz1 || id == R.id.dialogz2
					|| id == R.id.dialogz3 || id == R.id.dialogz4
					|| id == R.id.dialogz5) {

				String pressedButtonTag = ((TextView) v).getText().toString();
				activity.onTagSelected(pressedButtonTag);

			} else {

				// Every other key is a store key whose tag, z1 to z5, picks the slot. The current
				// complex answer is assigned to the matching ConstantTable slot, and its toString
				// form is written to preferences.
				Expression v_buf = ConstantTable.complexAnswer;
				SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
				SharedPreferences.Editor ed = prefs.edit();

				switch (v.getTag().toString()) {

				case "z1":
					ed.putString("z1n", v_buf.toString());
					ConstantTable.complexMemory1 = v_buf;
					break;
				case "z2":
					ed.putString("z2n", v_buf.toString());
					ConstantTable.complexMemory2 = v_buf;
					break;
				case "z3":
					ed.putString("z3n", v_buf.toString());
					ConstantTable.complexMemory3 = v_buf;
					break;
				case "z4":
					ed.putString("z4n", v_buf.toString());
					ConstantTable.complexMemory4 = v_buf;
					break;
				case "z5":
					ed.putString("z5n", v_buf.toString());
					ConstantTable.complexMemory5 = v_buf;
					break;
				// An unknown tag stores nothing, but apply still runs with an empty edit and the
				// popup still closes.
				default:
					break;

				}

				// apply commits the edit asynchronously, so the click handler does not wait on
				// storage.
				ed.apply();
			}

		}

		// The popup closes after every click, even when no activity is attached.
		dismiss();

	}

	@Override
	public boolean onLongClick(View v) {// used to show a stored constant's value

		// Only the five name keys have this listener, so one case always matches; each formats the
		// slot with formatComplex and then groupDigits.
		String txt = "";

		switch (v.getId()) {

		case R.id.dialogz1:
			txt = MainActivity.groupDigits(MainActivity.formatComplex(ConstantTable.complexMemory1));
			break;
		case R.id.dialogz2:
			txt = MainActivity.groupDigits(MainActivity.formatComplex(ConstantTable.complexMemory2));
			break;
		case R.id.dialogz3:
			txt = MainActivity.groupDigits(MainActivity.formatComplex(ConstantTable.complexMemory3));
			break;
		case R.id.dialogz4:
			txt = MainActivity.groupDigits(MainActivity.formatComplex(ConstantTable.complexMemory4));
			break;
		case R.id.dialogz5:
			txt = MainActivity.groupDigits(MainActivity.formatComplex(ConstantTable.complexMemory5));
			break;

		}

		MainActivity activity = (MainActivity) getActivity();

		// The text goes to the activity's onResult with Toast.LENGTH_SHORT, half the activity's
		// base text size, top gravity and MainActivity.toastYOffset; unlike a click, a long press
		// leaves the popup open.
		if (activity != null)
			activity.onResult(Toast.LENGTH_SHORT, 0L, txt, 0.5F * activity.baseTextSize, Gravity.TOP, 0, MainActivity.toastYOffset);

		// Returning true consumes the long press, so the click handler does not also fire and
		// insert the name.
		return true;
	}

}
