/*
 * Shows a vertical list of jobs supplied through the constructor, or an empty view when there are
 * none.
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
import uk.co.norlanex.adapter.SlideTabJobAdapter;
import uk.co.norlanex.model.SlideTabJob;

@SuppressLint("ValidFragment")
public class SlideingTabJobsFragment extends Fragment {

    private RecyclerView rvSlideTraingList;
    private List<SlideTabJob> slide;
    SlideTabJobAdapter adapter;
    private LinearLayout emptyView;

    /**
     * Keeps the list in the arguments bundle as a Serializable, so it is restored after the system
     * recreates the fragment with the no-argument constructor. The list passed in must be
     * Serializable for this cast to succeed.
     */
    public SlideingTabJobsFragment(List<SlideTabJob> slideJob) {
        super();
        this.slide = slideJob;
        setArguments(new Bundle());
        getArguments().putSerializable("slide", (Serializable) slideJob);
    }

    /**
     * Called by the system on recreation. It depends on the arguments bundle written by the list
     * constructor.
     */
    public SlideingTabJobsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_slideingtab_job, container, false);

        rvSlideTraingList = (RecyclerView) rootview
                .findViewById(R.id.recyclerview_slidetab_traning_fragment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        emptyView = (LinearLayout) rootview.findViewById(R.id.empty_view);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSlideTraingList.setLayoutManager(layoutManager);
        // The RecyclerView's size does not depend on its contents, so changes to the adapter do
        // not trigger a new layout pass.
        rvSlideTraingList.setHasFixedSize(true);
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Taken from the arguments bundle, not the field, so the list is present even after
        // recreation.
        slide = (List<SlideTabJob>) getArguments().getSerializable("slide");

        adapter = new SlideTabJobAdapter(slide);

        // With no jobs the adapter is never attached and the empty view is shown instead.
        if (adapter.getItemCount() > 0) {
            rvSlideTraingList.setAdapter(adapter);
            emptyView.setVisibility(View.INVISIBLE);

        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

}
