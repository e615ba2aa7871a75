/*
 * Renders a mixed global-search result list in which header rows (type 1) are pinned section
 * titles and the other rows are results of six kinds. getView chooses a layout for each row.
 * Tapping a result starts the matching details screen, passing ids and a title as Intent extras;
 * resettlement-guide rows show a description and open their web link instead. getItemViewType and
 * isItemViewTypePinned tell PinnedSectionListView which rows stay pinned. The list passed to the
 * constructor is held by reference, so getCount and getItem follow whatever that list contains.
 */
package uk.co.norlanex.pinsectionlistview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import uk.co.norlanex.R;
import uk.co.norlanex.activities.ArticleDetailsActivity;
import uk.co.norlanex.activities.CaseStudiesDetailsActivity;
import uk.co.norlanex.activities.JobDetailsActivity;
import uk.co.norlanex.activities.NewsDetailsActivity;
import uk.co.norlanex.activities.TrainingProviderDetails;
import uk.co.norlanex.activities.WebViewActivity;
import uk.co.norlanex.model.GlobalSearch;

public class GlobalSearchAdapter extends ArrayAdapter<GlobalSearch> implements PinnedSectionListView.PinnedSectionListAdapter
{
    /**
     * Overall type -> item type
     */
    public static final int TYPE_ARTICLES = 1;
    /**
     * Values of getItemType, which choose the screen a result opens. They are separate from
     * getType, which only marks headers.
     */
    public static final int TYPE_CASE_STUDIES = 2;
    public static final int TYPE_TRAINING_CENTRES = 3;
    public static final int TYPE_RESETTLEMENT_GUIDE = 4;
    public static final int TYPE_CIVILIAN_VACANCIES = 5;
    public static final int TYPE_NEWS = 6;

    /**
     * The same list given to the super constructor; getCount and getItem read it directly.
     */
    private List<GlobalSearch> mData;



    public GlobalSearchAdapter( Context context, int textViewResourceId, List<GlobalSearch> objects )
    {
        super( context, textViewResourceId, objects );
        mData = objects;
    }

    public GlobalSearch getItem( int position )
    {
        return mData.get( position );
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent )
    {
        // convertView is not reused: a new row is inflated on every call, so each call attaches
        // listeners to a fresh view.
        View v;

        final GlobalSearch item = mData.get( position );

        // type 1 marks a section header
        if( item.getType() == 1 )
        {
            v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.list_item_section, parent, false );
            TextView tvSection = (TextView) v.findViewById( R.id.tv_company_name_section );
            // Headers get no click or long-press handling, so tapping a pinned title does nothing.
            v.setOnClickListener( null );
            v.setOnLongClickListener( null );
            v.setLongClickable( false );



            tvSection.setText( item.getTitle() );
        } else
        {
            if(item.getItemType()==TYPE_RESETTLEMENT_GUIDE){
                v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.list_item_search_wth_desc, parent, false );
                final TextView tvTitle = (TextView) v.findViewById( R.id.tv_item_title );
                tvTitle.setText( item.getTitle() );
                final TextView tvDesc = (TextView) v.findViewById( R.id.tv_item_desc );
                tvDesc.setText( item.getDescription());

                // The position is stored in the tag and read back on click, so the click looks up
                // whichever item sits at that position when the tap happens.
                v.setTag( position );
                v.setOnClickListener( new View.OnClickListener()
                {
                    @Override
                    public void onClick( View view )
                    {

                        final GlobalSearch item = getItem( (int) view.getTag() );


                                Intent intent = new Intent( getContext(), WebViewActivity.class );
                                // Resettlement-guide results open in WebViewActivity, with the URL
                                // passed under the extra key link.
                                intent.putExtra( "link", item.getWeb() );
                                getContext().startActivity( intent );

                    }
                } );

            }else {

                v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.list_item_search, parent, false );
                final TextView tvTitle = (TextView) v.findViewById( R.id.tv_item_title );
                tvTitle.setText( item.getTitle() );

                v.setTag( position );
                v.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        final GlobalSearch item = getItem((int) view.getTag());

                        // Each kind sends different id extras (article_id, topic_id, id with c_id,
                        // or id), and each key must match what the started activity reads.
                        switch (item.getItemType()) {
                            case TYPE_ARTICLES:
                                Intent intent = new Intent(getContext(), ArticleDetailsActivity.class);
                                intent.putExtra("article_id", item.getArticleId());
                                intent.putExtra("title", item.getTitle());
                                getContext().startActivity(intent);
                                break;

                            case TYPE_CASE_STUDIES:
                                Intent intentCase = new Intent(getContext(), CaseStudiesDetailsActivity.class);
                                intentCase.putExtra("topic_id", item.getTopicId());
                                intentCase.putExtra("title", item.getTitle());
                                getContext().startActivity(intentCase);
                                break;

                            case TYPE_TRAINING_CENTRES:
                                Intent intentCompany_detail = new Intent(getContext(), TrainingProviderDetails.class);
                                intentCompany_detail.putExtra("id", item.getCmpnyId());
                                intentCompany_detail.putExtra("c_id", item.getCourseId());
                                // For training centres the company name is used as the title
                                // instead of the search result title.
                                intentCompany_detail.putExtra("title", item.getCmpnyName());
                                getContext().startActivity(intentCompany_detail);
                                break;

                            // Rows of this kind never get this listener, because getView sends
                            // them to the branch with the web-link handler.
                            case TYPE_RESETTLEMENT_GUIDE:
                                break;

                            case TYPE_CIVILIAN_VACANCIES:
                                Intent job_details_intent = new Intent(getContext(), JobDetailsActivity.class);
                                job_details_intent.putExtra("title",item.getTitle());
                                job_details_intent.putExtra("id",item.getJobId());
                                getContext().startActivity(job_details_intent);
                                break;
                            case TYPE_NEWS:
                                Intent news_details_intent = new Intent(getContext(), NewsDetailsActivity.class);
                                news_details_intent.putExtra("id",item.getNewsId());
                                news_details_intent.putExtra("title",item.getTitle());
                                getContext().startActivity(news_details_intent);

                                break;
                        }
                    }
                });
            }



        }
        return v;
    }
    @Override
    public int getViewTypeCount()
    {
        // Two view types: 0 for results and 1 for headers. getItemViewType returns getType
        // unchanged, so every item's type must be 0 or 1 to stay below this count.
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
        return getItem( position ).getType();
    }

    @Override
    public boolean isItemViewTypePinned( int viewType )
    {
        // Only header rows (view type 1) stay pinned at the top while the list scrolls.
        return viewType == 1;
    }

}
