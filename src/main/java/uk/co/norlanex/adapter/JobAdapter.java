/*
 * Lists jobs in a RecyclerView and lets the list be narrowed by a text filter. mOrigData keeps the
 * full list given to the constructor, while mData holds the rows currently shown. getFilter
 * matches against mOrigData, and publishResults swaps mData and redraws. Tapping a row opens
 * JobDetailsActivity with the job's id and title.
 */
package uk.co.norlanex.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uk.co.norlanex.R;
import uk.co.norlanex.activities.JobDetailsActivity;
import uk.co.norlanex.model.Job;

public class JobAdapter extends RecyclerView.Adapter<JobAdapter.ViewHolder> implements Filterable {

    private List<Job> mData;
    /**
     * Never replaced after construction, so every filter pass starts from the full list instead of
     * narrowing the previous result.
     */
    private List<Job> mOrigData;
    private boolean isClick = false;
    int id;
    String mTitle;
    String companyName;
    private int mSelectedPosition;
    private int mTouchedPosition;

    public JobAdapter(List<Job> data) {

        this.mData = data;
        this.mOrigData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_job, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {



        // Html.fromHtml renders any markup in the title, while company, salary and county are set
        // as plain strings.
        viewHolder.tvJobTitle.setText(Html.fromHtml(mData.get(position).getmJobTitle()));
        viewHolder.tvCompanyName.setText(mData.get(position).getmCompanyName());
        viewHolder.tvSalary.setText(mData.get(position).getmSalary());
        viewHolder.tvCounty.setText(mData.get(position).getmCounty());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read from mData, so after filtering, the tapped row maps to the job at that
                // position in the filtered list.
                id = mData.get(position).getmId();
                mTitle = mData.get(position).getmJobTitle();
                companyName = mData.get(position).getmCompanyName();

                Intent intent = new Intent(viewHolder.itemView.getContext(), JobDetailsActivity.class);
                // Only the id and title are sent, under the keys "id" and "title".
                intent.putExtra("id", id);
                intent.putExtra("title", mTitle);

                viewHolder.itemView.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {

        return (null != mData ? mData.size() : 0);
    }


    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {



            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();

                if (constraint == null || constraint.length() == 0) {
                    // No filter implemented we return all the list
                    filterResults.values = mOrigData;
                    filterResults.count = mOrigData.size();
                } else {
                    List<Job> filteredList = new ArrayList<Job>();
                    for (Job job : mOrigData) {
                        // The match is a case-insensitive substring test on title, county or
                        // company name. For example, the query "lon" upper-cases to "LON" and
                        // keeps a job whose county is "London". All three getters must return
                        // non-null here, because toUpperCase is called on each result.
                        if (job.getmJobTitle().toUpperCase().contains(constraint.toString().toUpperCase()) || job.getmCounty().toUpperCase().contains(constraint.toString().toUpperCase())
                                || job.getmCompanyName().toUpperCase().contains(constraint.toString().toUpperCase()))
                            filteredList.add(job);
                    }
                    filterResults.values = filteredList;
                    filterResults.count = filteredList.size();
                }
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after performFiltering. mData now points at either
                // mOrigData or the new filtered list, and notifyDataSetChanged rebinds every
                // visible row.
                mData = (List<Job>) results.values;

                notifyDataSetChanged();
            }
        };
        return filter;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvJobTitle;
        public TextView tvCompanyName;
        public TextView tvSalary;
        public TextView tvCounty;

        public ViewHolder(View itemView) {
            super(itemView);
            tvJobTitle = (TextView)itemView.findViewById(R.id.tv_job_title);
            tvCompanyName = (TextView)itemView.findViewById(R.id.tv_company_name);
            tvSalary =(TextView)itemView.findViewById(R.id.tv_salary);
            tvCounty = (TextView)itemView.findViewById(R.id.tv_county);
        }

    }

}
