/*
 * Lists job entries in a RecyclerView using the list_item_job_fragment layout, showing title,
 * description, town and company. Binding reads each field from the item at the row's position.
 * Tapping a row opens JobDetailsActivity with that job's id and title.
 */
package uk.co.norlanex.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import uk.co.norlanex.R;
import uk.co.norlanex.activities.JobDetailsActivity;
import uk.co.norlanex.model.SlideTabJob;

public class SlideTabJobAdapter extends RecyclerView.Adapter<SlideTabJobAdapter.ViewHolder>{

    private List<SlideTabJob> mData;
    private boolean isClick = false;
    int id;
    String title;
    private int mSelectedPosition;
    private int mTouchedPosition;

    public SlideTabJobAdapter(List<SlideTabJob> data) {

        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_job_fragment, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {



        // Only the title goes through Html.fromHtml, and the description, town and company are set
        // as plain strings with no HTML conversion.
        viewHolder.tvJobTitle.setText(Html.fromHtml(mData.get(position).getJobTitle()));
        viewHolder.tvJobDes.setText(mData.get(position).getJobDescription());
        viewHolder.tvTown.setText(mData.get(position).getTown());
        viewHolder.tvCompanyName.setText(mData.get(position).getJobCompany());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // id and title are adapter-wide fields overwritten on each tap, so they hold the
                // last tapped job.
                id = mData.get(position).getJobId();
                title = mData.get(position).getJobTitle();

                Intent intent = new Intent(viewHolder.itemView.getContext(), JobDetailsActivity.class);
                intent.putExtra("id", id);
                // The keys "id" and "title" match what JobAdapter sends, so JobDetailsActivity
                // gets the same extras from either list.
                intent.putExtra("title",  title);

                viewHolder.itemView.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {

        return (null != mData ? mData.size() : 0);
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvJobTitle;
        public TextView tvTown;
        public TextView tvJobDes;
        public TextView tvCompanyName;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each text view is found once here by its id in the inflated row and reused on every
            // bind.
            tvJobTitle = (TextView)itemView.findViewById(R.id.tv_job_title);
            tvTown =(TextView)itemView.findViewById(R.id.tv_company_name);
            tvJobDes =(TextView)itemView.findViewById(R.id.tv_salary);
            tvCompanyName = (TextView)itemView.findViewById(R.id.tv_company_name_new);
        }

    }

}
