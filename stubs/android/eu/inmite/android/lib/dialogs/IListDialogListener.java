// Stand-in for eu.inmite android-styled-dialogs 1.2.0 (not served by any registry):
// the listener of ListDialogFragment's items, as the app calls it.
package eu.inmite.android.lib.dialogs;

public interface IListDialogListener {

	void onListItemSelected(String value, int number);
}
