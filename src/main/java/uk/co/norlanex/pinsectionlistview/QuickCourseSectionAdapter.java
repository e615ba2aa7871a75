/*
 * Lists quick-course providers grouped under pinned section headers (QuickCourse.SECTION). Each
 * entry shows company name, regions, phone number and qualifications offered. The phone number and
 * the rest of the row have separate tap handlers: the number places a phone call, and the row
 * opens the provider's URL in WebViewActivity. Both handlers first check PreferenceHelper's
 * quick-drawer flag and do nothing while it is set.
 */
package uk.co.norlanex.pinsectionlistview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.activities.WebViewActivity;
import uk.co.norlanex.model.QuickCourse;

public class QuickCourseSectionAdapter extends ArrayAdapter<QuickCourse> implements PinnedSectionListView.PinnedSectionListAdapter
{
    public static final int[] COLORS = new int[] {R.color.app_color, R.color.app_bg};

    private List<QuickCourse> mData;



    public QuickCourseSectionAdapter( Context context, int textViewResourceId, List<QuickCourse> objects )
    {
        super( context, textViewResourceId, objects );
        mData = objects;
    }

    public QuickCourse getItem( int position )
    {
        return mData.get( position );
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent )
    {
        View v;

        final QuickCourse item = mData.get( position );
        // type 1 marks a section header
        if( item.getType() == QuickCourse.SECTION )
        {
            v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.list_item_section, parent, false );
            TextView tvSection = (TextView) v.findViewById( R.id.tv_company_name_section );
            v.setOnClickListener( null );
            v.setOnLongClickListener( null );
            v.setLongClickable( false );
            // Header rows use the company name field as the section label.
            tvSection.setText( item.getmCompanyName() );
        } else
        {
            v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.list_item_quick_course_finder, parent, false );
            TextView tvCompanyname = (TextView) v.findViewById( R.id.tv_company_name );
            TextView tvRegion = (TextView) v.findViewById( R.id.tv_region );
            TextView tvPhoneNumber = (TextView) v.findViewById( R.id.tv_phone_number );
            TextView tvQualificationOffered = (TextView) v.findViewById( R.id.tv_qualifications_offered );


            tvCompanyname.setText( item.getmCompanyName() );
            tvRegion.setText( item.getmRegions()  );
            tvPhoneNumber.setText( item.getmPhone() );
            tvQualificationOffered.setText(item.getQualOffered());

            // Giving the number view its own click listener makes it consume its taps, so tapping
            // the number calls rather than opening the web page.
            tvPhoneNumber.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View view )
                {
                    PreferenceHelper ph = new PreferenceHelper( parent.getContext() );
                    // Both conditions must hold: the device must report telephony, and the quick
                    // drawer must be closed. Otherwise the tap does nothing.
                    if( parent.getContext().getPackageManager().hasSystemFeature( PackageManager.FEATURE_TELEPHONY ) && !ph.getIsQuickDrawerOpen() )
                    {
                        // ACTION_CALL dials straight away instead of showing the dialer and needs
                        // the CALL_PHONE permission. For example, a number 01234567890 becomes the
                        // URI tel:01234567890.
                        Intent callIntent = new Intent( Intent.ACTION_CALL, Uri.parse( "tel:" + item.getmPhone() ) );
                        parent.getContext().startActivity( callIntent );
                    }
                }
            } );



            v.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View view )
                {
                    PreferenceHelper ph = new PreferenceHelper( parent.getContext() );
                    if( !ph.getIsQuickDrawerOpen() )

                    {
                        Intent openWebViewActivity = new Intent( parent.getContext(), WebViewActivity.class );

                        // The URL travels under the extra key link, the same key the search
                        // adapter uses for web pages.
                        openWebViewActivity.putExtra( "link", item.getmUrl() );

                        parent.getContext().startActivity( openWebViewActivity );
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
        // The model's type is used as the view type, so it must be 0 or 1 for the two declared
        // types.
        return getItem( position ).getType();
    }

    @Override
    public boolean isItemViewTypePinned( int viewType )
    {
        return viewType == QuickCourse.SECTION;
    }

}
