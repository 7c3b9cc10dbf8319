/*
 * Callback through which a dialog reports the tag of the clicked view as a string.
 */
package app.calc;

public interface TagSelectionListener {

    void onTagSelected(String tag);
}
