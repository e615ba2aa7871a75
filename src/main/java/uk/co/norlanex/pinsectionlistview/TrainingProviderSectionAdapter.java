/*
 * Lists training providers grouped by category under pinned headers (TrainingProvider.SECTION).
 * Each entry shows company name, country and a plain-text overview. Tapping an entry opens
 * TrainingProviderDetails with the company id, course id and name, unless PreferenceHelper reports
 * the training drawer as open. getItemViewType passes each model's type straight through, which
 * works because the ITEM 0 and SECTION 1 constants line up with the two declared view types.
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
import uk.co.norlanex.activities.TrainingProviderDetails;
import uk.co.norlanex.model.TrainingProvider;

public class TrainingProviderSectionAdapter extends ArrayAdapter<TrainingProvider> implements PinnedSectionListView.PinnedSectionListAdapter
{
    public static final int[] COLORS = new int[] {R.color.app_color, R.color.app_bg};

    private List<TrainingProvider> mData;



    public TrainingProviderSectionAdapter( Context context, int textViewResourceId, List<TrainingProvider> objects )
    {
        super( context, textViewResourceId, objects );
        mData = objects;
    }

    public TrainingProvider getItem( int position )
    {
        return mData.get( position );
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent )
    {
        View v;

        final TrainingProvider item = mData.get( position );
        if( item.getType() == TrainingProvider.SECTION )
        {
            v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.list_item_section, parent, false );
            TextView tvSection = (TextView) v.findViewById( R.id.tv_company_name_section );
            v.setOnClickListener( null );
            v.setOnLongClickListener( null );
            v.setLongClickable( false );
            // Headers show only the category; the other fields of a header model are not used
            // here.
            tvSection.setText( item.getmCategory() );
        } else
        {
            v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.list_item_traning_one, parent, false );
            TextView tvCompanyname = (TextView) v.findViewById( R.id.tv_company_name );
            TextView tvCompanyCountry = (TextView) v.findViewById( R.id.tv_company_country );
            TextView tvCompanyOverview = (TextView) v.findViewById( R.id.tv_company_overview );

            // Markup in the company name is rendered as styled text.
            tvCompanyname.setText(Html.fromHtml( item.getmCompany_Name()) );
            tvCompanyCountry.setText(item.getmCountry());
            // The overview is converted from HTML to plain text, trimmed, and each run of
            // whitespace collapsed to one space, so line breaks become single spaces. For example,
            // "Courses for\n\n  leavers" is shown as "Courses for leavers".
            tvCompanyOverview.setText(Html.fromHtml(item.getmCompany_Overview()).toString().trim().replaceAll("\\s+", " "));




            v.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View view )
                {
                    PreferenceHelper ph = new PreferenceHelper( parent.getContext() );
                    // Checked when the tap happens, so taps made while the training drawer is open
                    // are dropped.
                    if( !ph.getIsTranningDrawerOpen() )
                    {
                        // The extras id, c_id and title match those the global search adapter
                        // sends for training centres, so both paths start the details screen with
                        // the same keys.
                        int c_id = item.getmCourseId();
                        int id = item.getmComapany_Id();
                        String title = item.getmCompany_Name();


                        Intent intentCompany_detail = new Intent( parent.getContext(), TrainingProviderDetails.class );
                        intentCompany_detail.putExtra( "id", id );
                        intentCompany_detail.putExtra( "c_id", c_id );
                        intentCompany_detail.putExtra( "title", title );
                        parent.getContext().startActivity( intentCompany_detail );
                    }
                }
            } );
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
        // Returns the model's type unchanged; ITEM and SECTION give view types 0 and 1, within the
        // count of 2 declared above.
        return getItem( position ).getType();
    }

    @Override
    public boolean isItemViewTypePinned( int viewType )
    {
        return viewType == TrainingProvider.SECTION;
    }

}
