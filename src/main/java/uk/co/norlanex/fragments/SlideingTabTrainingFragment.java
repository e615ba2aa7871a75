/*
 * Shows one page of slide-tab training entries in a vertical RecyclerView, or an empty-state view
 * when there are none. The list given to the constructor is stored in the fragment's arguments.
 * onCreateView builds the list view, and onActivityCreated, which the framework calls after it,
 * reads the list back from the arguments and attaches the adapter.
 */
package uk.co.norlanex.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.io.Serializable;
import java.util.List;

import uk.co.norlanex.R;
import uk.co.norlanex.adapter.AccidentInvestigatorAdapter;
import uk.co.norlanex.model.SlideTabTraining;

/**
 * The lint suppression covers the constructor that takes a list, since the framework re-creates
 * fragments through the no-argument one.
 */
@SuppressLint("ValidFragment")
public class SlideingTabTrainingFragment extends Fragment{

    private RecyclerView rvSlideTraingList;
    private List<SlideTabTraining> slide;
    AccidentInvestigatorAdapter adapter;
    private LinearLayout emptyView;

    public SlideingTabTrainingFragment(List<SlideTabTraining> slide) {
//		Constructor and send list as parameter for fraghment from viewpager
        this.slide = slide;
        // The list goes into the argument bundle as well as the field so that a re-created
        // fragment can still read it; the cast means the list passed in must be Serializable.
        setArguments(new Bundle());
        getArguments().putSerializable("slide", (Serializable) slide);
    }

    public SlideingTabTrainingFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootview = inflater.inflate(R.layout.fragment_slideingtab_training, container, false);
        rvSlideTraingList =(RecyclerView) rootview.findViewById(R.id.recyclerview_slidetab_traning_fragment);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        emptyView = (LinearLayout) rootview.findViewById(R.id.empty_view);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        rvSlideTraingList.setLayoutManager(layoutManager);
        rvSlideTraingList.setHasFixedSize(true);
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        slide = (List<SlideTabTraining>) getArguments().getSerializable("slide");
        adapter = new AccidentInvestigatorAdapter(slide);
        // The adapter is attached only when there is at least one entry; with zero entries the
        // RecyclerView gets no adapter and the empty view is shown instead.
        if(adapter.getItemCount() > 0){
            rvSlideTraingList.setAdapter(adapter);
            emptyView.setVisibility(View.INVISIBLE);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
