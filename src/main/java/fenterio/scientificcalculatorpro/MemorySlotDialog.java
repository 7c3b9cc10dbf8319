/*
 * Manages five logic memory slots, L1 to L5, through two rows of buttons. A slot button passes its
 * label to MainActivity.onTagSelected, and a long press on it shows the stored value in a toast. A
 * "to" button stores MainActivity.logicAnswer in that slot, in both the activity's private
 * preferences and the matching ConstantTable field. The window is placed and dimmed in onStart,
 * relative to the activity's cosButton.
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

import app.calc.ConstantTable;

public class MemorySlotDialog extends androidx.fragment.app.DialogFragment implements View.OnClickListener, View.OnLongClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.Dialogtheme);
	}
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
	View v = inflater.inflate(R.layout.dialog_list, container, false);
	Typeface tf=Typeface.createFromAsset(getActivity().getAssets(), "Roboto-Regular.ttf");

	// Store buttons get only a click listener. onClick tells them apart by their view tag, not
	// their id, so each one needs a tag from L1 to L5.
	v.findViewById(R.id.dialogtoL1).setOnClickListener(this);
	((TextView)v.findViewById(R.id.dialogtoL1)).setTypeface(tf);
	((TextView)v.findViewById(R.id.dialogtoL1)).setTextSize(MainActivity.maxTextSize);
	((TextView)v.findViewById(R.id.dialogtoL1)).setHeight(MainActivity.dialogKeyHeight);
	v.findViewById(R.id.dialogtoL2).setOnClickListener(this);
	((TextView)v.findViewById(R.id.dialogtoL2)).setTypeface(tf);
	((TextView)v.findViewById(R.id.dialogtoL2)).setTextSize(MainActivity.maxTextSize);
	((TextView)v.findViewById(R.id.dialogtoL2)).setHeight(MainActivity.dialogKeyHeight);
	v.findViewById(R.id.dialogtoL3).setOnClickListener(this);
	((TextView)v.findViewById(R.id.dialogtoL3)).setTypeface(tf);
	((TextView)v.findViewById(R.id.dialogtoL3)).setTextSize(MainActivity.maxTextSize);
	((TextView)v.findViewById(R.id.dialogtoL3)).setHeight(MainActivity.dialogKeyHeight);
	v.findViewById(R.id.dialogtoL4).setOnClickListener(this);
	((TextView)v.findViewById(R.id.dialogtoL4)).setTypeface(tf);
	((TextView)v.findViewById(R.id.dialogtoL4)).setTextSize(MainActivity.maxTextSize);
	((TextView)v.findViewById(R.id.dialogtoL4)).setHeight(MainActivity.dialogKeyHeight);
	v.findViewById(R.id.dialogtoL5).setOnClickListener(this);
	((TextView)v.findViewById(R.id.dialogtoL5)).setTypeface(tf);
	((TextView)v.findViewById(R.id.dialogtoL5)).setTextSize(MainActivity.maxTextSize);
	((TextView)v.findViewById(R.id.dialogtoL5)).setHeight(MainActivity.dialogKeyHeight);
	// Slot buttons also get a long-click listener, which shows their stored value.
	v.findViewById(R.id.dialogL1).setOnClickListener(this);
	v.findViewById(R.id.dialogL1).setOnLongClickListener(this);
	((TextView)v.findViewById(R.id.dialogL1)).setTypeface(tf);
	((TextView)v.findViewById(R.id.dialogL1)).setTextSize(MainActivity.maxTextSize);
	((TextView)v.findViewById(R.id.dialogL1)).setHeight(MainActivity.dialogKeyHeight);
	v.findViewById(R.id.dialogL2).setOnClickListener(this);
	v.findViewById(R.id.dialogL2).setOnLongClickListener(this);
	((TextView)v.findViewById(R.id.dialogL2)).setTypeface(tf);
	((TextView)v.findViewById(R.id.dialogL2)).setTextSize(MainActivity.maxTextSize);
	((TextView)v.findViewById(R.id.dialogL2)).setHeight(MainActivity.dialogKeyHeight);
	v.findViewById(R.id.dialogL3).setOnClickListener(this);
	v.findViewById(R.id.dialogL3).setOnLongClickListener(this);
	((TextView)v.findViewById(R.id.dialogL3)).setTypeface(tf);
	((TextView)v.findViewById(R.id.dialogL3)).setTextSize(MainActivity.maxTextSize);
	((TextView)v.findViewById(R.id.dialogL3)).setHeight(MainActivity.dialogKeyHeight);
	v.findViewById(R.id.dialogL4).setOnClickListener(this);
	v.findViewById(R.id.dialogL4).setOnLongClickListener(this);
	((TextView)v.findViewById(R.id.dialogL4)).setTypeface(tf);
	((TextView)v.findViewById(R.id.dialogL4)).setTextSize(MainActivity.maxTextSize);
	((TextView)v.findViewById(R.id.dialogL4)).setHeight(MainActivity.dialogKeyHeight);
	v.findViewById(R.id.dialogL5).setOnClickListener(this);
	v.findViewById(R.id.dialogL5).setOnLongClickListener(this);
	((TextView)v.findViewById(R.id.dialogL5)).setTypeface(tf);
	((TextView)v.findViewById(R.id.dialogL5)).setTextSize(MainActivity.maxTextSize);
	((TextView)v.findViewById(R.id.dialogL5)).setHeight(MainActivity.dialogKeyHeight);

	if (savedInstanceState != null) dismissAllowingStateLoss();
	return v;
	}

@Override
public void onStart() {
	super.onStart();
	// Placement happens in onStart, so it is applied again each time the dialog starts. For
	// example, a cos button at y = 1200 with height 150 gives params.y = 1200 - 90 = 1110.
	Window window = getDialog().getWindow();
	WindowManager.LayoutParams params = window.getAttributes();
	View sourceButton = ((MainActivity) getActivity()).cosButton;
	window.setGravity(Gravity.TOP);
	int[] coords = new int[2];
	sourceButton.getLocationOnScreen(coords);
	params.y = (int) (coords[1] - sourceButton.getHeight() * 0.6);
	// Uses the shared dim level held in MainActivity for the area behind the window.
	params.dimAmount=MainActivity.dialogDimAmount;
	window.setAttributes(params);
	}
	@Override
	public void onClick(View v) {
		KeyFeedback.playFeedback();
		int id = v.getId();
		MainActivity parent = (MainActivity) getActivity();
		if (parent != null) {
			// Only these five ids count as slot buttons; any other clicked view goes to the store
			// branch below.
			if (id == R.id.dialogL1 || id == R.id.dialogL2 || id == R.id.dialogL3 || id == R.id.dialogL4 || id == R.id.dialogL5)
				parent.onTagSelected(((TextView) v).getText().toString());
			else {
				// Store the current answer into the slot named by the button's tag
				String input = parent.logicAnswer;
				// getPreferences uses the activity's own preferences file, so the stored slots are
				// tied to MainActivity.
				SharedPreferences.Editor editor = parent.getPreferences(Context.MODE_PRIVATE).edit();
				// The tag text picks the slot. A tag outside L1 to L5 matches no case, and the
				// editor is then applied with no changes.
				switch (v.getTag().toString()) {
					case "L1":
						// Writes both the saved copy and the in-memory copy, so they stay the same
						// after a restart.
						editor.putString("L1", input);
						ConstantTable.logicMemory1 = input;
						break;
					case "L2":
						editor.putString("L2", input);
						ConstantTable.logicMemory2 = input;
						break;
					case "L3":
						editor.putString("L3", input);
						ConstantTable.logicMemory3 = input;
						break;
					case "L4":
						editor.putString("L4", input);
						ConstantTable.logicMemory4 = input;
						break;
					case "L5":
						editor.putString("L5", input);
						ConstantTable.logicMemory5 = input;
						break;
				}
				// apply() saves to disk in the background and does not report failure.
				editor.apply();
			}
		}
		// Called even when the activity is null, so each tap closes the dialog.
		dismiss();
	}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
	if (getDialog() == null) setShowsDialog(false);
	super.onActivityCreated(savedInstanceState);
	}

	@Override
	public boolean onLongClick(View v) {
		// Stays empty for any view other than the five slot buttons, and the toast then shows no
		// text.
		String s = "";
		switch (v.getId()) {
			case R.id.dialogL1:
				// The stored string is first formatted by formatLogic, then digit-grouped for
				// display.
				s = MainActivity.groupDigits(MainActivity.formatLogic(ConstantTable.logicMemory1));
				break;
			case R.id.dialogL2:
				s = MainActivity.groupDigits(MainActivity.formatLogic(ConstantTable.logicMemory2));
				break;
			case R.id.dialogL3:
				s = MainActivity.groupDigits(MainActivity.formatLogic(ConstantTable.logicMemory3));
				break;
			case R.id.dialogL4:
				s = MainActivity.groupDigits(MainActivity.formatLogic(ConstantTable.logicMemory4));
				break;
			case R.id.dialogL5:
				s = MainActivity.groupDigits(MainActivity.formatLogic(ConstantTable.logicMemory5));
				break;
		}
		MainActivity parent = (MainActivity) getActivity();
		// Shows a short toast at the top, at MainActivity.toastYOffset, with text half the base
		// size. The 0L here differs from the 700L used in LoadFileDialog.
		if (parent != null) parent.onResult(Toast.LENGTH_SHORT, 0L, s, 0.5f * parent.baseTextSize, Gravity.TOP, 0, MainActivity.toastYOffset);
		// Returning true consumes the long press, so onClick does not also fire and select the
		// slot.
		return true;
	}
}
