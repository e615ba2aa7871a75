/*
 * Shows a job list split into sections. Header rows, matched by JobFragmentModel.SECTION, show a
 * title and are pinned by PinnedSectionListView. Job rows show title, company, salary and town.
 * Tapping a job opens JobDetailsActivity with its title and id, unless PreferenceHelper reports
 * the job drawer as open, in which case the tap is ignored.
 */
package uk.co.norlanex.pinsectionlistview;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.activities.JobDetailsActivity;
import uk.co.norlanex.model.JobFragmentModel;

public class JobSectionAdapter extends ArrayAdapter<JobFragmentModel> implements PinnedSectionListView.PinnedSectionListAdapter
{
    public static final int[] COLORS = new int[] {R.color.app_color, R.color.app_bg};

    private List<JobFragmentModel> mData;



    public JobSectionAdapter( Context context, int textViewResourceId, List<JobFragmentModel> objects )
    {
        super( context, textViewResourceId, objects );
        mData = objects;
    }

    public JobFragmentModel getItem( int position )
    {
        return mData.get( position );
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent )
    {
        View v;

        final JobFragmentModel item = mData.get( position );
        // type 1 marks a section header
        if( item.getType() == JobFragmentModel.SECTION )
        {
            v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.list_item_section, parent, false );
            TextView tvSection = (TextView) v.findViewById( R.id.tv_company_name_section );
            v.setOnClickListener( null );
            v.setOnLongClickListener( null );
            v.setLongClickable( false );
            // For headers, the section label is carried in the job title field.
            tvSection.setText( item.getmJobTitle() );
        } else
        {
            v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.list_item_job, parent, false );

            TextView tvJobTitle = (TextView) v.findViewById( R.id.tv_job_title );
            TextView tvCompanyName = (TextView) v.findViewById( R.id.tv_company_name );
            TextView tvSalary = (TextView) v.findViewById( R.id.tv_salary );
            TextView tvCounty = (TextView) v.findViewById( R.id.tv_county );

            // The job title is parsed as HTML so tags and entities render as text, while the
            // header branch shows the raw string.
            tvJobTitle.setText( Html.fromHtml( item.getmJobTitle()) );
            tvCompanyName.setText( item.getmCompanyName() );
            tvSalary.setText( item.getmSalary() );
            tvCounty.setText( item.getmTown() );

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The drawer flag is read when the tap happens, not when the row is built, so
                    // it reflects the drawer's current state.
                    PreferenceHelper ph = new PreferenceHelper(parent.getContext());
                    if (!ph.getIsJobDrawerOpen()) {
                        Intent job_details_intent = new Intent(parent.getContext(), JobDetailsActivity.class);
                        // The extras title and id are the same keys the global search adapter
                        // sends when it opens this screen for a vacancy.
                        job_details_intent.putExtra("title",item.getmJobTitle());
                        job_details_intent.putExtra("id",item.getmJobId());

                        parent.getContext().startActivity(job_details_intent);
                    }
                }
            });
        }
        return v;
    }



    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }



    @Override
    public int getItemViewType( int position )
    {
        // Returns the model's type directly, so it must be 0 or 1 to fit the two view types
        // declared above.
        return getItem( position ).getType();
    }

    @Override
    public boolean isItemViewTypePinned( int viewType )
    {
        return viewType == JobFragmentModel.SECTION;
    }
}
