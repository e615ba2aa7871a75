/*
 * Shows course-finder entries in a RecyclerView, one row per item, filling in the company name,
 * region, phone number and offered qualifications from the item at each position. The list passed
 * to the constructor is kept by reference, so changes made to it show once the caller notifies the
 * adapter.
 */
package uk.co.norlanex.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import uk.co.norlanex.R;
import uk.co.norlanex.model.ModelQuickCourseFinderOne;

public class QuickCourseFinderAdapter extends RecyclerView.Adapter<QuickCourseFinderAdapter.ViewHolder> {

    /**
     * Held by reference, and a null list is allowed and gives zero rows through getItemCount.
     */
    private List<ModelQuickCourseFinderOne> mQuickCourseFinderList;

    public QuickCourseFinderAdapter(List<ModelQuickCourseFinderOne> data) {

        this.mQuickCourseFinderList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_quick_course_finder, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Each getter's value is set as plain text, with no HTML conversion, unlike the overview
        // text in the training adapters.
        holder.tvCompanyname.setText(mQuickCourseFinderList.get(position).getmComName());
        holder.tvRegion.setText(mQuickCourseFinderList.get(position).getmRegion());
        holder.tvPhoneNumber.setText(mQuickCourseFinderList.get(position).getmPhoneNum());
        holder.tvQualificationOffered.setText(mQuickCourseFinderList.get(position).getmQualificationOffered());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {

        return (null != mQuickCourseFinderList ? mQuickCourseFinderList.size() : 0);
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCompanyname;
        public TextView tvRegion;
        public TextView tvPhoneNumber;
        public TextView tvQualificationOffered;

        public ViewHolder(View itemView) {
            // The holder looks up its four text views once, so every later bind reuses them
            // without calling findViewById again.
            super(itemView);
            tvCompanyname = (TextView)itemView.findViewById(R.id.tv_company_name);
            tvRegion = (TextView)itemView.findViewById(R.id.tv_region);
            tvPhoneNumber =(TextView)itemView.findViewById(R.id.tv_phone_number);
            tvQualificationOffered = (TextView)itemView.findViewById(R.id.tv_qualifications_offered);
        }

    }

}
