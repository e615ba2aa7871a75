/*
 * Minimal page fragment whose only view is a centred TextView showing "Page n". The number is read
 * from the arguments Bundle that newInstance sets, so it survives fragment recreation; with no
 * arguments the page shows 0.
 */
package uk.co.norlanex.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

// Placeholder page for tabs.ViewPagerAdapter: shows its position.
public class SampleFragment extends Fragment {

	private static final String ARG_POSITION = "position";

	public static SampleFragment newInstance(int position) {
		SampleFragment f = new SampleFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView tv = new TextView(getActivity());
		tv.setGravity(Gravity.CENTER);
		tv.setText("Page " + (getArguments() != null ? getArguments().getInt(ARG_POSITION) : 0));
		return tv;
	}
}
