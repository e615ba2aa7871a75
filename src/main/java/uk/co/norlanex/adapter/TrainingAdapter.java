/*
 * Shows training providers in a RecyclerView with the company name, country and a one-line
 * overview. A tap opens TrainingProviderDetails with the company id, course id and name, but only
 * when the drawer-open flag read through PreferenceHelper is false.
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

import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.activities.TrainingProviderDetails;
import uk.co.norlanex.model.ModelTrainingOne;

public class TrainingAdapter extends RecyclerView.Adapter<TrainingAdapter.ViewHolder> {


    private List<ModelTrainingOne> mTrainingData;
    String title;
    String myText;
    int id;
    int courseId;


    public TrainingAdapter(List<ModelTrainingOne> data) {

        this.mTrainingData = data;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_traning_one, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // The company name is rendered from HTML, and the overview is also flattened: fromHtml
        // drops the tags, trim removes leading and trailing breaks, and the regex turns each
        // whitespace run into one space, so "<p>Site\n  safety</p>" shows as "Site safety".
        viewHolder.tvCompanyname.setText(Html.fromHtml(mTrainingData.get(position).getmCompany_Name()));
        viewHolder.tvCompanyCountry.setText(mTrainingData.get(position).getmCountry());
        viewHolder.tvCompanyOverview.setText(String.valueOf(Html.fromHtml(mTrainingData.get(position).getmCompany_Overview())).trim().replaceAll("\\s+", " "));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //This code check that onClick event should execute after drawer close
                PreferenceHelper ph = new PreferenceHelper(viewHolder.itemView.getContext());
                // The flag is read when the row is tapped, not when it is bound, so a row bound
                // while the drawer was open still opens its details once the flag is false.
                if(!ph.getIsTranningDrawerOpen()) {


                    courseId = mTrainingData.get(position).getmCourseId();
                    // These adapter-wide fields keep the values of the last tapped row.
                    id = mTrainingData.get(position).getmComapany_Id();
                    title = mTrainingData.get(position).getmCompany_Name();

                    Intent intent = new Intent(viewHolder.itemView.getContext(), TrainingProviderDetails.class);
                    // "id" is the company id and "c_id" is the course id, the same keys
                    // AccidentInvestigatorAdapter sends to TrainingProviderDetails.
                    intent.putExtra("id", id);
                    intent.putExtra("c_id", courseId);
                    intent.putExtra("title", title);
                    viewHolder.itemView.getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return (null != mTrainingData ? mTrainingData.size() : 0);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvCompanyname;
        public TextView tvCompanyCountry;
        public TextView tvCompanyOverview;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCompanyname = (TextView) itemView.findViewById(R.id.tv_company_name);
            tvCompanyCountry = (TextView) itemView.findViewById(R.id.tv_company_country);
            tvCompanyOverview = (TextView) itemView.findViewById(R.id.tv_company_overview);
        }

    }

}
