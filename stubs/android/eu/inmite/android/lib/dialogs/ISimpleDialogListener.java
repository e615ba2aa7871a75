// Stand-in for eu.inmite android-styled-dialogs 1.2.0 (not served by any registry):
// the listener of SimpleDialogFragment's buttons, as the app calls it.
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {

	void onPositiveButtonClicked(int requestCode);

	void onNegativeButtonClicked(int requestCode);

	void onNeutralButtonClicked(int requestCode);
}
