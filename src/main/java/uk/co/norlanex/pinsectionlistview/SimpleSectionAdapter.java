/*
 * Lists employer directory entries under pinned section headers (EmployeeDirectory.SECTION),
 * showing each entry's company name, phone number and region. Tapping a row opens the entry's URL
 * in WebViewActivity, and tapping the phone number starts a call when the device has telephony.
 * Both actions are skipped while PreferenceHelper reports the employee-directory drawer as open.
 * The row's text views are held in instance fields that each getView call overwrites, so the phone
 * listener has to be attached right after those fields are set for the current row.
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
import uk.co.norlanex.model.EmployeeDirectory;

public class SimpleSectionAdapter extends ArrayAdapter<EmployeeDirectory> implements PinnedSectionListView.PinnedSectionListAdapter
{
    public static final int[] COLORS = new int[] {R.color.app_color, R.color.app_bg};

    private List<EmployeeDirectory> mData;



    public SimpleSectionAdapter( Context context, int textViewResourceId, List<EmployeeDirectory> objects )
    {
        super( context, textViewResourceId, objects );
        mData = objects;
    }

    public EmployeeDirectory getItem( int position )
    {
        return mData.get( position );
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent )
    {
        View v;

        final EmployeeDirectory item = mData.get( position );
        // type 1 marks a section header
        if( item.getType() == EmployeeDirectory.SECTION )
        {
            v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.list_item_section, parent, false );
            TextView tvSection = (TextView) v.findViewById( R.id.tv_company_name_section );
            v.setOnClickListener( null );
            v.setOnLongClickListener( null );
            v.setLongClickable( false );
            // The header label comes from the directory title field, not from the company name.
            tvSection.setText( item.getmEmployeeDirectoryTitle() );
        } else
        {
            v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.list_item_employee_directory, parent, false );


            // The item is captured when the row is built, so a tap opens the URL of the entry this
            // view was created for.
            v.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PreferenceHelper ph=new PreferenceHelper(parent.getContext());
                    if(!ph.getIsEmployeeDirectoryDrawerOpen()) {

                        String mUrl = item.getmUrl();

                        Intent openWebViewActivity = new Intent(parent.getContext(), WebViewActivity.class);

                        openWebViewActivity.putExtra("link", mUrl);

                        parent.getContext().startActivity(openWebViewActivity);

                    }
                }
            });

            // These assign shared instance fields, not locals, so their values hold only until the
            // next getView call.
            tvCompanyname = (TextView)v.findViewById(R.id.tv_company_name);

            tvPhone = (TextView)v.findViewById(R.id.tv_phone_number);
            tvRegion = (TextView)v.findViewById(R.id.tv_region);

            tvCompanyname.setText(item.getmCompanyName());
            tvPhone.setText(item.getmPhoneNo()
            );
            tvRegion.setText(item.getmRegion());

        // Attached to tvPhone right after it was set for this row, so it goes on this row's number
        // view. The listener itself reads the captured item, not the field.
        tvPhone.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {
                final PackageManager packageManager=parent.getContext().getPackageManager();
                // The drawer flag is checked only when the device has telephony; without telephony
                // the tap does nothing.
                if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {

                        PreferenceHelper ph = new PreferenceHelper(parent.getContext());
                        if (!ph.getIsEmployeeDirectoryDrawerOpen()) {
                            String phnNo = item.getmPhoneNo();
                            // For example, 01234567890 becomes tel:01234567890, which is set as
                            // the data of an ACTION_CALL intent that dials without showing the
                            // dialer.
                            String no="tel:"+phnNo;
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse(no));
                            parent.getContext().startActivity(callIntent);
                        }

                }
            }
        } );



        }
        return v;
    }
    private TextView tvEmplDireTitle;
    private TextView tvCompanyname;
    private TextView tvPhone;
    private TextView tvRegion;
    @Override
    public int getViewTypeCount()
    {
        return 2;
    }
    protected void prepareSections( int sectionsNumber )
    {
    }

    protected void onSectionAdded( EmployeeDirectory section, int sectionPosition )
    {
    }
    @Override
    public int getCount()
    {
        return mData.size();
    }



    @Override
    public int getItemViewType( int position )
    {
        // The type is returned as the view type, so it must be 0 or 1 for the two declared types.
        return getItem( position ).getType();
    }

    @Override
    public boolean isItemViewTypePinned( int viewType )
    {
        return viewType == EmployeeDirectory.SECTION;
    }
}
