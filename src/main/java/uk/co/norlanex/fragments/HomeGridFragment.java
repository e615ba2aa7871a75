/*
 * Shows a grid of six home tiles, and each click asks the hosting HomeActivity to switch to a
 * numbered section through setSelection. Listeners are set in onActivityCreated, once the inflated
 * view exists.
 */
package uk.co.norlanex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import uk.co.norlanex.R;
import uk.co.norlanex.activities.HomeActivity;

public class HomeGridFragment extends Fragment implements View.OnClickListener{

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_item_home, container,
				false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getView().findViewById(R.id.home_career).setOnClickListener(this);
		getView().findViewById(R.id.home_training).setOnClickListener(this);
		getView().findViewById(R.id.home_jobs).setOnClickListener(this);
		getView().findViewById(R.id.home_franchise).setOnClickListener(this);
		getView().findViewById(R.id.home_quick).setOnClickListener(this);
		getView().findViewById(R.id.home_contact_us).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		// The cast requires the host to be a HomeActivity, and any other host throws
		// ClassCastException. The numbers 1 to 5, then 9, are passed as they stand, and ids with
		// no case do nothing.
		switch (v.getId()) {
		case R.id.home_career:
			((HomeActivity)getActivity()).setSelection(1);
			break;
		case R.id.home_training:
			((HomeActivity)getActivity()).setSelection(2);
			break;
		case R.id.home_jobs:
			((HomeActivity)getActivity()).setSelection(3);
			break;
		case R.id.home_franchise:
			((HomeActivity)getActivity()).setSelection(4);
			break;
		case R.id.home_quick:
			((HomeActivity)getActivity()).setSelection(5);
			break;
		case R.id.home_contact_us:
			((HomeActivity)getActivity()).setSelection(9);
			break;
		default:
			break;
		}
		
	}
}
