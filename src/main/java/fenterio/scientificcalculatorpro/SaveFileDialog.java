/*
 * Saves a given text string as a .txt file in a subfolder of the app's external files directory.
 * The dialog lists the .txt files already there, sorted and shown without the extension. A tap on
 * a name copies it into the name box, and a long press opens a DeleteWarningDialog with this
 * fragment as its TagSelectionListener. A "yes" answer deletes that file and rebuilds the list.
 * fileNames is the array behind the adapter, so list positions index it directly. An empty name or
 * a failed write keeps the dialog open and shows an error toast through the host's ResultListener.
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

import java.io.File;
import java.io.PrintWriter;
import java.util.Arrays;

public class SaveFileDialog extends androidx.fragment.app.DialogFragment implements AdapterView.OnItemClickListener,
                                                                         AdapterView.OnItemLongClickListener,
                                                                         View.OnClickListener, TagSelectionListener {
    ListView fileList;
    EditText fileNameBox;
    File saveDir;
    /**
     * The y offset for the error toast, set to 20% of the screen height in onCreateView.
     */
    int statusOffset;
    /**
     * Keeps the long-pressed position until the delete confirmation comes back through
     * onTagSelected.
     */
    int selectedIndex;
    String content;
    String folderName;
    /**
     * Starts as the raw directory listing and is then replaced by the filtered, sorted names
     * without the extension.
     */
    String[] fileNames;

    /**
     * The second argument is the subfolder name, kept in the field folderName.
     */
    public SaveFileDialog( String dialogContent, String directoryName) {
        // This text is written to the file exactly as given.
        content = dialogContent;
        folderName = directoryName;

    }

    /** For the fragment manager's restore, after which onCreateView dismisses the dialog. */
    public SaveFileDialog() {
        this( "", "");
    }

    @Override
    public void onCreate( Bundle state) {
        super.onCreate( state);

        setStyle( STYLE_NORMAL, fenterio.scientificcalculatorpro.R.style.Dialogtheme);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate( fenterio.scientificcalculatorpro.R.layout.dialog_save, container, false);
        LinearLayout topLayout = view.findViewById( fenterio.scientificcalculatorpro.R.id.dialogtop);
        Point size = new Point();

        getActivity().getWindowManager().getDefaultDisplay().getSize( size);
        int statusBarHeight = 0;
        int statusBarId;

        // getIdentifier returns 0 when the resource does not exist, and then statusBarHeight stays
        // 0.
        if ((statusBarId = getActivity().getResources().getIdentifier("status_bar_height",
                "dimen", "android")) > 0)
            statusBarHeight = getActivity().getResources().getDimensionPixelSize(statusBarId);

        // On a 1080×2000 screen with a 60 px status bar, the panel is 972 px wide and 0.45 × 1940
        // = 873 px tall.
        topLayout.setLayoutParams( new LinearLayout.LayoutParams( (int) (0.9 * size.x),
                                            (int) (0.45 * (size.y - statusBarHeight))));
        statusOffset = (int) (0.2 * size.y);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity( Gravity.TOP | Gravity.LEFT);
        // An x of 5% centres the 90% wide panel: 54 px on each side of a 1080 px screen.
        params.x = (int) (0.05 * size.x);
        params.y = (int) (0.05 * size.y);
        window.setAttributes( params);

        fileNameBox = view.findViewById( fenterio.scientificcalculatorpro.R.id.saveFileBox);
        fileNameBox.requestFocus();
        fileList = view.findViewById( fenterio.scientificcalculatorpro.R.id.saveFiles);
        saveDir = getActivity().getExternalFilesDir( null);
        saveDir = new File( saveDir, folderName);
        // File.list() returns null when the folder does not exist or can't be read; integrateFiles
        // turns that into an empty list.
        fileNames = saveDir.list();

        // This must run before the adapter is built, so that the adapter and onItemClick use the
        // same filtered array.
        integrateFiles();

        androidx.fragment.app.FragmentActivity parent = getActivity();
        ArrayAdapter<String> fileListAdapter = new ArrayAdapter<String>( parent,
                fenterio.scientificcalculatorpro.R.layout.simple_text_view, fileNames );

        fileList.setAdapter( fileListAdapter);
        fileList.setOnItemClickListener( this);
        fileList.setOnItemLongClickListener( this);
        view.findViewById( fenterio.scientificcalculatorpro.R.id.saveButton).setOnClickListener( this);

        if (savedInstanceState != null)
            dismissAllowingStateLoss();

        return view;
    }


    public void onClick (View view) {

        KeyFeedback.playFeedback();
        String fileName = fileNameBox.getText().toString();
        boolean success = false;

        // An empty name skips the write and goes straight to the error toast.
        if (fileName.length() > 0) {
            File saveFile = new File( saveDir, fileName + ".txt");
            try {
                // PrintWriter(File) creates the file or truncates it, so an existing name is
                // overwritten. It throws if the file can't be opened, which sends the call to the
                // error path.
                PrintWriter writer = new PrintWriter(saveFile);
                writer.print( content);
                writer.flush();
                writer.close();
                // success is set only after close() returns.
                success = true;
            }
            catch(Exception e) {

                //  fall through and let the error message be shown
            }
        }

        if (success)
            dismiss();
        else
            showInvalidNameError();
    }

    public void showInvalidNameError( ) {

        int charSize = (int) (getResources().getDimension( fenterio.scientificcalculatorpro.R.dimen.settingstextsize)/MainActivity.measureScale);

        ((ResultListener) getActivity()).onResult( Toast.LENGTH_SHORT, 700, getString( fenterio.scientificcalculatorpro.R.string.invalidfilename), charSize, Gravity.TOP, 0, statusOffset);
    }

    private void integrateFiles() {

        //   Accept only .txt files and drop the extension; no listing gives an empty list

        String [] shortList = new String[0];

        if (fileNames != null) {

            boolean [] excludeList = new boolean[fileNames.length];
            int actualCount = 0, readCount = 0;

            //   First determine which files to accept

            for (int seek = 0; seek < fileNames.length; ++seek) {

                // endsWith is case-sensitive, so "A.TXT" is dropped. Despite its name, actualCount
                // counts the files that are dropped.
                if (fileNames[seek].endsWith(".txt"))
                    excludeList[seek] = false;
                else {
                    excludeList[seek] = true;
                    ++actualCount;
                }
            }

            // With ["b.txt", "notes", "a.txt"] one file is dropped, so shortList holds 2 entries.
            shortList = new String[fileNames.length - actualCount];

            //   Copy the list again, stripping ".txt" extension

            for (int seek = 0; seek < fileNames.length; ++seek) {

                if (excludeList[seek]) {
                    ++readCount;
                    continue;
                }

                // readCount shifts each kept entry down past the dropped ones: "b.txt" goes to [0]
                // as "b", and "a.txt" at seek 2 goes to [1] as "a". Cutting the last 4 characters
                // removes ".txt", and a file named just ".txt" becomes "".
                shortList[seek - readCount] = fileNames[seek].substring( 0, fileNames[seek].length()-4);
            }
        }

        fileNames = shortList;

        //   Alphabetise

        Arrays.sort( fileNames);
    }

    public void onItemClick( AdapterView root, View view, int position, long id ) {
        KeyFeedback.playFeedback();
        fileNameBox.setText( fileNames[position]);
        // Moves the cursor to the end of the filled-in name, so typing continues the name.
        fileNameBox.setSelection( fileNameBox.getText().toString().length());
    }

    public boolean onItemLongClick( AdapterView root, View view, int position, long id ) {
        selectedIndex = position;
        DeleteWarningDialog dialog;

        (dialog = new DeleteWarningDialog()).setListener( this);
        // The warning dialog later calls onTagSelected on this fragment with the button's answer.
        dialog.show( getFragmentManager(), "tagdelwarfrag");
        return true;
    }

    public void onTagSelected( String btnPressed) {

        // Any answer other than "yes" leaves both the file and the list as they are.
        if (btnPressed.equals( "yes")) {
            File targetFile = new File(saveDir, fileNames[selectedIndex] + ".txt");
            // If delete() fails, the list is left unchanged and no message is shown.
            if (targetFile.delete()) {

                int readCount = 0;
                int actualCount = 0;
                // The folder is read again rather than dropping one entry, and it goes through the
                // same .txt filter and sort as integrateFiles, so the list matches the disk.
                fileNames = saveDir.list();

                if (fileNames != null) {

                    boolean[] excludeList;
                    excludeList = new boolean[fileNames.length];

                    //   First determine which files to accept

                    for (int seek = 0; seek < fileNames.length; ++seek) {

                        if (fileNames[seek].endsWith(".txt"))
                            excludeList[seek] = false;
                        else {
                            excludeList[seek] = true;
                            ++actualCount;
                        }
                    }

                    String[] shortList = new String[fileNames.length - actualCount];

                    //   Copy the list again, stripping ".txt" extension

                    for (int seek = 0; seek < fileNames.length; ++seek) {

                        if (excludeList[seek]) {
                            ++readCount;
                            continue;
                        }

                        shortList[seek - readCount] = fileNames[seek].substring(0, fileNames[seek].length() - 4);
                    }

                    fileNames = shortList;
                    Arrays.sort(fileNames);
                    ArrayAdapter<String> fileListAdapter = new ArrayAdapter<String>(getActivity(),
                            fenterio.scientificcalculatorpro.R.layout.simple_text_view, fileNames);
                    // A new adapter replaces the old one, because fileNames now points to a new
                    // array.
                    fileList.setAdapter(fileListAdapter);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog, showsDialog is turned off before super runs, so the view is not placed
        // into a dialog window.
        if (getDialog() == null)
            setShowsDialog(false);
        super.onActivityCreated( savedInstanceState);
    }
}
