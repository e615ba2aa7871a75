// Stand-in for eu.inmite android-styled-dialogs 1.2.0 (not served by any registry):
// a titled list dialog, only the members the app calls. A tap delivers
// onListItemSelected(items[position], position) to the target fragment.
// Title and items live in the arguments Bundle, so the dialog survives recreation.
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class ListDialogFragment extends DialogFragment {

	private static final String TAG = "list_dialog";
	private static final String ARG_TITLE = "title";
	private static final String ARG_ITEMS = "items";
	private static final String ARG_HIDE_DEFAULT_BUTTON = "hide_default_button";

	/**
	 * The context is ignored in this stub, unlike the library's builder, which keeps it to resolve
	 * texts given as resource ids.
	 */
	public static SimpleListDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new SimpleListDialogBuilder(fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		String[] array = args.getStringArray(ARG_ITEMS);
		final String[] items = array != null ? array : new String[0];
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(args.getString(ARG_TITLE));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				IListDialogListener listener = getListener();
				if (listener != null) {
					listener.onListItemSelected(items[which], which);
				}
			}
		});
		if (!args.getBoolean(ARG_HIDE_DEFAULT_BUTTON, false)) {
			builder.setNegativeButton(android.R.string.cancel, null);
		}
		return builder.create();
	}

	// the target fragment if it listens, else the host activity if it does
	private IListDialogListener getListener() {
		Fragment target = getTargetFragment();
		if (target instanceof IListDialogListener) {
			return (IListDialogListener) target;
		}
		if (getActivity() instanceof IListDialogListener) {
			return (IListDialogListener) getActivity();
		}
		return null;
	}

	public static class SimpleListDialogBuilder {

		private final FragmentManager mFragmentManager;
		private final Bundle mArgs = new Bundle();
		private Fragment mTargetFragment;
		private int mRequestCode;

		SimpleListDialogBuilder(FragmentManager fragmentManager) {
			mFragmentManager = fragmentManager;
		}

		public SimpleListDialogBuilder setTitle(String title) {
			mArgs.putString(ARG_TITLE, title);
			return this;
		}

		public SimpleListDialogBuilder setItems(String[] items) {
			mArgs.putStringArray(ARG_ITEMS, items);
			return this;
		}

		public SimpleListDialogBuilder setTargetFragment(Fragment fragment, int requestCode) {
			mTargetFragment = fragment;
			mRequestCode = requestCode;
			return this;
		}

		public SimpleListDialogBuilder hideDefaultButton(boolean hide) {
			mArgs.putBoolean(ARG_HIDE_DEFAULT_BUTTON, hide);
			return this;
		}

		public ListDialogFragment show() {
			ListDialogFragment fragment = new ListDialogFragment();
			fragment.setArguments(mArgs);
			if (mTargetFragment != null) {
				fragment.setTargetFragment(mTargetFragment, mRequestCode);
			}
			fragment.show(mFragmentManager, TAG);
			return fragment;
		}
	}
}
