/*
 * Lists the .txt files in one subfolder of the app's external files directory, shown without their
 * extension and sorted, and loads the one whose name is in the text box. Tapping a row copies its
 * name into the box, and the load button reads that file into a string. The string goes to the
 * OnFileLoadListener with fileType, and the dialog closes; if the read fails or no listener is
 * set, a toast is shown through the activity's ResultListener instead. A long press opens a
 * DeleteWarningDialog with this dialog as its listener, and the row position is kept in
 * selectedIndex until onTagSelected learns the answer.
 */
package fenterio.scientificcalculatorpro;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.calc.DeleteWarningDialog;
import app.calc.ResultListener;
import app.calc.TagSelectionListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;

/**
 * Lists the .txt files in a subfolder of the app's external files directory. The chosen file's
 * text is passed to the listener together with fileType.
 */
public class LoadFileDialog extends androidx.fragment.app.DialogFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		View.OnClickListener, TagSelectionListener {
	/**
	 * Set in onCreateView and read by onClick and onTagSelected, so those handlers need the view
	 * to have been created first.
	 */
	File directory;
	ListView listView;
	String folderName;
	/**
	 * Holds the displayed names without ".txt". Its order matches the adapter rows, so a click
	 * position indexes straight into it.
	 */
	String[] fileNames;
	/**
	 * Set on a long press and read later in onTagSelected to know which file to delete.
	 */
	int selectedIndex;
	int fileType;
	/**
	 * Vertical offset for the "no such file" toast, 20% of the screen height.
	 */
	int toastY;
	EditText fileNameBox;
	OnFileLoadListener listener;

	/**
	 * folderName names the subfolder. fileType is passed back to the listener unchanged.
	 */
	public LoadFileDialog(String folderName, int fileType) {
		this.folderName = folderName;
		this.fileType = fileType;
	}

	/** For the fragment manager's restore, after which onCreateView dismisses the dialog. */
	public LoadFileDialog() {
		// Gives an empty folder name and fileType 0. onCreateView dismisses a restored dialog at
		// once, so these values are never used to load anything.
		this("", 0);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, R.style.Dialogtheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_load, container, false);
		LinearLayout ll = v.findViewById(R.id.dialogtop);
		Point size = new Point();
		// Sizing example: on a 1080x1920 screen with a 63 px status bar, the panel is 972 px wide
		// and (1920 - 63) * 0.45 = 835 px tall, and toastY is 384.
		getActivity().getWindowManager().getDefaultDisplay().getSize(size);
		int resourceId = getActivity().getResources().
				getIdentifier("status_bar_height", "dimen", "android");
		int statusBarHeight =0;
		if (resourceId > 0)
			statusBarHeight = getActivity().getResources().getDimensionPixelSize(resourceId);
		ll.setLayoutParams(new LinearLayout.LayoutParams((int)(size.x * 0.9),
				(int) ((size.y - statusBarHeight) * 0.45)));
		toastY = (int) (size.y * 0.2);
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// With top-left gravity, x and y are offsets from that corner. A 5% left margin plus a 90%
		// width leaves the panel centred horizontally.
		window.setGravity(Gravity.TOP | Gravity.LEFT);
		params.x = (int) (size.x * 0.05);
		params.y = (int) (size.y * 0.05);
		window.setAttributes(params);
		fileNameBox = v.findViewById(R.id.loadFileBox);
		fileNameBox.requestFocus();

		listView = v.findViewById(R.id.loadFiles);
		directory = getActivity().getExternalFilesDir(null);
		directory = new File(directory, folderName);
		// Defaults to an empty array, so a missing folder (list() returns null) shows an empty
		// list instead of failing.
		String[] temp = new String[0];
		fileNames = directory.list();
		if (fileNames != null) {
			// Keep only .txt files and strip their extension
			boolean[] rejected = new boolean[fileNames.length];
			int rejectionCount = 0;
			for (int i = 0; i < fileNames.length; i++)
				if (!fileNames[i].endsWith(".txt")) {
					rejected[i] = true;
					rejectionCount++;
				} else rejected[i] = false;
			// For example, a.txt, b.png and c.txt give rejectionCount 1 and a two-slot array. rc
			// shifts later entries left past rejected ones, and substring drops the four
			// characters of ".txt".
			temp = new String[fileNames.length - rejectionCount];
			for (int i = 0, rc = 0; i < fileNames.length; i++)
				if (!rejected[i]) temp[i - rc] = fileNames[i].substring(0, fileNames[i].length() - 4);
				else rc++;
		}
		fileNames = temp;

		Arrays.sort(fileNames);
		ArrayAdapter<String> aa = new ArrayAdapter<>(getActivity(), R.layout.simple_text_view,
				fileNames);
		listView.setAdapter(aa);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);

		v.findViewById(R.id.loadButton).setOnClickListener(this);
		// A state bundle means the fragment was recreated through the no-argument constructor, so
		// it closes instead of listing an empty folder name.
		if (savedInstanceState != null) dismissAllowingStateLoss();
		return v;
		}

	public void setListener(OnFileLoadListener listener) {
		this.listener = listener;
	}

	public void showNoFileToast() {
		// Divides the dimension by MainActivity.measureScale to get the size passed to onResult.
		int fontSize = (int) (getResources().getDimension(R.dimen.settingstextsize)
				/ MainActivity.measureScale);
		((ResultListener) getActivity()).onResult(Toast.LENGTH_SHORT, 700L, getString(R.string.nosuchfile),
				fontSize, Gravity.TOP, 0, toastY);
	}

@Override
public void onClick(View v) {
	KeyFeedback.playFeedback();
	StringBuilder content=new StringBuilder();
	boolean fileRead=true;
	// The path is the box text plus ".txt"; an empty box looks for a file named only ".txt".
	File file = new File(directory, fileNameBox.getText() + ".txt");
	// Reads one character at a time until read() returns a negative value, and try-with-resources
	// closes the reader on every path.
	try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
		while (true) {
			int ch = reader.read();
			if (ch < 0) break;
			content.append((char)ch);
			}
		}
	catch (Exception e) { fileRead= false; }
	if (fileRead && listener != null) {
		listener.onFileLoaded(content.toString(), fileType);
		dismiss();
		}
	else showNoFileToast();
	}

@Override
public void onItemClick(AdapterView<?> parent, View view, int position,
												long id) {
	KeyFeedback.playFeedback();
	// Moving the cursor to the end lets the user edit the chosen name right away.
	fileNameBox.setText(fileNames[position]);
	fileNameBox.setSelection(fileNameBox.getText().toString().length());
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
																 long id) {
		// Returning true below consumes the long press, so onItemClick does not also fire for this
		// touch.
		selectedIndex = position;
		DeleteWarningDialog dialog = new DeleteWarningDialog();
		dialog.setListener(this);
		dialog.show(getFragmentManager(), "tagdelwarfrag");
		return true;
	}

	@Override
	public void onTagSelected(String tag) {
		// Only the exact answer "yes" deletes. If delete() fails, the list stays as it was, and
		// the list is rebuilt with the same .txt filter used in onCreateView.
		if(tag.equals("yes"))
		if(new File(directory,fileNames[selectedIndex]+".txt").delete()) {
			fileNames = directory.list();
			if (fileNames != null) {
				boolean[] rejected = new boolean[fileNames.length];
				int rejectionCount = 0;
				for (int i = 0; i < fileNames.length; i++)
					if (!fileNames[i].endsWith(".txt")) {
						rejected[i] = true;
						rejectionCount++;
					} else rejected[i] = false;
				String[] temp = new String[fileNames.length - rejectionCount];
				for (int i = 0, rc = 0; i < fileNames.length; i++)
					if (!rejected[i]) temp[i - rc] = fileNames[i].substring(0, fileNames[i].length() - 4);
					else rc++;
				fileNames = temp;
				Arrays.sort(fileNames);
				ArrayAdapter<String> aa = new ArrayAdapter<>(getActivity(), R.layout.simple_text_view,
						fileNames);
				listView.setAdapter(aa);
			}
		}
	}

@Override
public void onActivityCreated(Bundle savedInstanceState) {
	// When no dialog exists, setShowsDialog(false) must come before super, so the fragment does
	// not try to attach its view to a dialog window.
	if (getDialog() == null) setShowsDialog(false);
	super.onActivityCreated(savedInstanceState);
	}

/**
 * Receives the whole file text together with the fileType given to the constructor.
 */
public interface OnFileLoadListener {
	public void onFileLoaded(String fileContent, int fileType);
	}
}
