/*
 * Shows a vertical list of training entries built from a parcelable list passed in the fragment's
 * arguments under "data". onCreate copies each entry's company id, course id, company name,
 * overview and country into a new ModelTrainingOne in trainings. onCreateView then binds that list
 * to a TrainingAdapter, which depends on onCreate having run first so that trainings is filled.
 */
package uk.co.norlanex.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import uk.co.norlanex.R;
import uk.co.norlanex.adapter.TrainingAdapter;
import uk.co.norlanex.model.ModelTrainingOne;

public class TrainingListOneFragment extends Fragment {


    RecyclerView rvTrainingOne;
 //	Data to insert in the recycler view;
	List<ModelTrainingOne> trainings;
    ArrayList<ModelTrainingOne> list;
    int comId;
    int courseId;
    String compName,compOverView,compCountry;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The arguments must carry the list under "data"; an empty list leaves trainings empty,
        // and the RecyclerView then shows no rows.
        list = this.getArguments().getParcelableArrayList("data");
        trainings = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {

            // These fields are overwritten on each pass, so after the loop they hold only the last
            // entry's values.
            comId = list.get(j).getmComapany_Id();
            courseId = list.get(j).getmCourseId();
            compName = list.get(j).getmCompany_Name();
            compOverView = list.get(j).getmCompany_Overview();
            compCountry = list.get(j).getmCountry();
            trainings.add(new ModelTrainingOne(comId,courseId,compName,compOverView,compCountry));
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final View rootview = inflater.inflate(R.layout.fragment_training_one, container, false);
		
		rvTrainingOne =(RecyclerView) rootview.findViewById(R.id.recyclerview_training_one_fragment);
		final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rvTrainingOne.setLayoutManager(layoutManager);
		rvTrainingOne.setHasFixedSize(true);
	
		TrainingAdapter adapter = new TrainingAdapter(trainings);
		rvTrainingOne.setAdapter(adapter);
		return rootview;
	}
}
