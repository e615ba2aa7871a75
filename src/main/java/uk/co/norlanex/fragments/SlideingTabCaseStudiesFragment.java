/*
 * Shows a vertical list of case studies passed in through the constructor, or an empty view when
 * the list has no entries.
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
import uk.co.norlanex.adapter.CaseStudyAdapter;
import uk.co.norlanex.model.SlideTabCaseStudy;

@SuppressLint("ValidFragment")
public class SlideingTabCaseStudiesFragment extends Fragment {

    private RecyclerView rvSlideCaseStudyList;
    private List<SlideTabCaseStudy> slide;
    CaseStudyAdapter adapter;
    private LinearLayout emptyView;

    /**
     * Saves the list in the arguments bundle as a Serializable so it survives recreation through
     * the no-argument constructor. The runtime list must implement Serializable, or this cast
     * throws.
     */
    public SlideingTabCaseStudiesFragment(List<SlideTabCaseStudy> slideCaseStudy) {
        super();
        this.slide = slideCaseStudy;
        setArguments(new Bundle());
        getArguments().putSerializable("slide", (Serializable) slideCaseStudy);
    }

    /**
     * Used by the system when it recreates the fragment. The list then comes only from the
     * arguments bundle saved earlier.
     */
    public SlideingTabCaseStudiesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_slideingtab_case_study, container, false);

        rvSlideCaseStudyList = (RecyclerView) rootview
                .findViewById(R.id.recyclerview_slidetab_case_study_fragment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        emptyView = (LinearLayout) rootview.findViewById(R.id.empty_view);
        rvSlideCaseStudyList.setLayoutManager(layoutManager);
        // Lets the RecyclerView skip re-measuring itself when the adapter's contents change.
        rvSlideCaseStudyList.setHasFixedSize(true);
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the list back from the arguments bundle, so the same code path serves both fresh
        // creation and recreation.
        slide = (List<SlideTabCaseStudy>) getArguments().getSerializable("slide");
        adapter = new CaseStudyAdapter(slide);
        // The adapter is attached only when it has items. An empty list leaves the RecyclerView
        // without an adapter and shows the empty view.
        if (adapter.getItemCount() > 0) {
            rvSlideCaseStudyList.setAdapter(adapter);
            emptyView.setVisibility(View.INVISIBLE);

        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

}
