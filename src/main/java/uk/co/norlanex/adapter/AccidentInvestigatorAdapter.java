/*
 * Shows training-provider entries in a RecyclerView, one row per list item, with the company name,
 * a flattened overview text and the country. Each row inflates list_item_slideingtab_training, and
 * onBindViewHolder fills its three text views from the item at that position. Tapping a row opens
 * TrainingProviderDetails with that item's company id, course id and name.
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
import uk.co.norlanex.activities.TrainingProviderDetails;
import uk.co.norlanex.model.SlideTabTraining;

public class AccidentInvestigatorAdapter extends RecyclerView.Adapter<AccidentInvestigatorAdapter.ViewHolder>{

    private List<SlideTabTraining> mData;
    private boolean isClick = false;
    int id;
    int courseId;
    String title;
    private int mSelectedPosition;
    private int mTouchedPosition;

    public AccidentInvestigatorAdapter(List<SlideTabTraining> data) {

        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_slideingtab_training, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        viewHolder.tvTraningProvider.setText(mData.get(position).getCompanyName());
        // Html.fromHtml drops the markup, then trim and the whitespace regex collapse line breaks
        // and runs of spaces, so "<p>First aid\n\n  course</p>" shows as "First aid course" on one
        // line.
        viewHolder.tvQualificationsOffered.setText(String.valueOf(Html.fromHtml(mData.get(position).getCompanyOverview())).trim().replaceAll("\\s+", " "));
        viewHolder.tvLocation.setText(mData.get(position).getCountry());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // These fields are shared by every row of the adapter and hold only the most
                // recently tapped item's values, which the intent copies straight away.
                id = mData.get(position).getCompanyId();
                title = mData.get(position).getCompanyName();
                courseId = mData.get(position).getCourseId();

                Intent intent = new Intent(viewHolder.itemView.getContext(), TrainingProviderDetails.class);
                // The extras use the keys "id", "c_id" and "title", so TrainingProviderDetails has
                // to read the same names.
                intent.putExtra("id", id);
                intent.putExtra("c_id", courseId);
                intent.putExtra("title", title);

                viewHolder.itemView.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return (null != mData ? mData.size() : 0);
    }



    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTraningProvider;
        public TextView tvQualificationsOffered;
        public TextView tvLocation;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTraningProvider = (TextView)itemView.findViewById(R.id.tv_training_provider);
            tvQualificationsOffered =(TextView)itemView.findViewById(R.id.tv_qualifications_offered);
            tvLocation = (TextView)itemView.findViewById(R.id.tv_location);
        }

    }

}
