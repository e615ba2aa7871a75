/*
 * Shows a vertical list of articles handed in through the constructor, or an empty view when there
 * are none.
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
import uk.co.norlanex.adapter.ArticalAdapter;
import uk.co.norlanex.model.SlideTabArticle;

/**
 * Suppresses the lint warning about the constructor that takes a list.
 */
@SuppressLint("ValidFragment")
public class SlideingTabArticlesFragment extends Fragment {

    private RecyclerView rvSlideArticalList;
    private List<SlideTabArticle> slide;
    ArticalAdapter adapter;
    private LinearLayout emptyView;

    /**
     * Stores the list in the arguments bundle as a Serializable, so it is still available if the
     * system recreates the fragment through the no-argument constructor. The list's class must
     * implement Serializable, or the cast fails.
     */
    public SlideingTabArticlesFragment(List<SlideTabArticle> slideArticle) {
        super();
        this.slide = slideArticle;
        setArguments(new Bundle());
        getArguments().putSerializable("slide", (Serializable) slideArticle);
    }

    /**
     * Used by the system on recreation. It relies on the arguments bundle already saved by the
     * list constructor.
     */
    public SlideingTabArticlesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_slideingtab_artical, container, false);

        rvSlideArticalList = (RecyclerView) rootview
                .findViewById(R.id.recyclerview_slidetab_artical_fragment);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        emptyView = (LinearLayout) rootview.findViewById(R.id.empty_view);
        rvSlideArticalList.setLayoutManager(layoutManager);
        rvSlideArticalList.setHasFixedSize(true);
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the list back from the arguments rather than the field, which works after
        // recreation too.
        slide = (List<SlideTabArticle>) getArguments().getSerializable("slide");
        adapter = new ArticalAdapter(slide);
        // Attaches the adapter only when it has rows, and otherwise shows the empty view in its
        // place.
        if (adapter.getItemCount() > 0) {
            rvSlideArticalList.setAdapter(adapter);
            emptyView.setVisibility(View.INVISIBLE);

        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

}
