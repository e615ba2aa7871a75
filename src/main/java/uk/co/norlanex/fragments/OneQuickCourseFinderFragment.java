/*
 * Shows a list of course-finder entries passed in through the fragment arguments, sorted with
 * IndexComparator, with an IndexView side index bound to the ListView and a TextView for the
 * selected letter. onCreate must run before onCreateView, because it loads the entries that the
 * sort and the adapter read. The inner adapter reads the shared itemArray field directly. Its
 * filter matches company names against mSearchDataList and replaces itemArray with the result.
 * Tapping a row opens WebViewActivity with that entry's URL, unless a PreferenceHelper flag
 * reports the quick drawer as open.
 */
package uk.co.norlanex.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.activities.WebViewActivity;
import uk.co.norlanex.model.ModelQuickCourseFinderOne;
import uk.co.norlanex.view.IndexComparator;
import uk.co.norlanex.view.IndexView;

public class OneQuickCourseFinderFragment extends Fragment {

    /**
     * The list the adapter shows. It starts as the argument list and is replaced by each filter
     * result.
     */
    private List<ModelQuickCourseFinderOne> itemArray;
    ListView itemListView;
    ItemAdapter itemAdapter;
    String url;
    List<ModelQuickCourseFinderOne> trainings;
    private String mComName,mQualificationOffered,mRegion,mPhoneNum,mUrl;
    /**
     * After onCreate this points at the same list object as itemArray, so the in-place sort in
     * onCreateView reorders it too. Filtering always searches this full list, not the currently
     * filtered one.
     */
    private List<ModelQuickCourseFinderOne> mSearchDataList=new ArrayList<ModelQuickCourseFinderOne>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding a parcelable list under the key "data".
        itemArray = this.getArguments().getParcelableArrayList("data");
        mSearchDataList = itemArray;
        trainings = new ArrayList<ModelQuickCourseFinderOne>();
        int j=0;
        // Builds trainings as a separate list, with one new model per argument entry carrying the
        // same five fields in the same order.
        for(j=0;j<itemArray.size();j++) {
            mComName = itemArray.get(j).getmComName();
            mQualificationOffered= itemArray.get(j).getmQualificationOffered();
            mRegion= itemArray.get(j).getmRegion();
            mPhoneNum = itemArray.get(j).getmPhoneNum();
            mUrl= itemArray.get(j).getmUrl();
            trainings.add(new ModelQuickCourseFinderOne(mComName,mQualificationOffered,mRegion,mPhoneNum,mUrl));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.fragment_quick_course_finder_one, container, false);

        itemAdapter = new ItemAdapter(getActivity());
        itemListView = (ListView)rootview.findViewById(R.id.item_list);
        // Sorting in place before the adapter is attached makes rows appear in IndexComparator
        // order, which is the order the IndexView jumps through once it is given the list.
        Collections.sort(itemArray,new IndexComparator());
        itemListView.setAdapter(itemAdapter);

        TextView selectIndexView = (TextView)rootview.findViewById(R.id.select_index);
        IndexView indexView = (IndexView)rootview.findViewById(R.id.index);
        indexView.init(itemListView, selectIndexView);

        return rootview;
    }



    /**
     * Row count, items and click targets all come from the outer itemArray, so swapping that field
     * and notifying is enough to change what the list shows.
     */
    private class ItemAdapter extends BaseAdapter implements Filterable {

        private Context context;


        public ItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return itemArray.size();
        }

        @Override
        public Object getItem(int position) {
            return itemArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new row gets its four TextViews looked up once and cached in a ViewHolder tag; a
            // recycled row reuses the cached views.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_quick_course_finder, null, false);
                holder.tvCompanyname = (TextView) convertView.findViewById(R.id.tv_company_name);
                holder.tvRegion = (TextView) convertView.findViewById(R.id.tv_region);
                holder.tvPhoneNumber = (TextView) convertView.findViewById(R.id.tv_phone_number);
                holder.tvQualificationOffered = (TextView) convertView.findViewById(R.id.tv_qualifications_offered);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ModelQuickCourseFinderOne item = itemArray.get(position);
            String comName = item.getmComName();
            String region = item.getmRegion();
            String phoneNo=item.getmPhoneNum();
            String  qualificationOffered=item.getmQualificationOffered();

            holder.tvCompanyname.setText(comName);
            holder.tvRegion.setText(region);
            holder.tvPhoneNumber.setText(phoneNo);
            holder.tvQualificationOffered.setText(qualificationOffered);
            // The listener is replaced on every bind and captures this row's position. The entry
            // is read from itemArray at tap time, so it reflects the list current when the tap
            // happens.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceHelper ph = new PreferenceHelper(getActivity());

                    // Ignore taps while the quick drawer is open
                    if (!ph.getIsQuickDrawerOpen()) {
                        // The entry's URL goes to WebViewActivity under the extra key "link".
                        url = itemArray.get(position).getmUrl();
                        Intent openWebViewActivity = new Intent(getActivity(), WebViewActivity.class);
                        openWebViewActivity.putExtra("link", url);
                        startActivity(openWebViewActivity);
                    }

                }
            });


            return convertView;
        }


        @Override
        public android.widget.Filter getFilter() {

            android.widget.Filter filter = new android.widget.Filter() {

                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // A null or zero-length constraint skips matching and returns the whole
                    // mSearchDataList, restoring the full list.
                    if (constraint != null && constraint.length() != 0) {
                        List<ModelQuickCourseFinderOne> filteredList = new ArrayList<ModelQuickCourseFinderOne>();

                        // Case-insensitive prefix match on the company name
                        for (ModelQuickCourseFinderOne course : mSearchDataList) {
                            // Both sides are upper-cased, so the constraint "ab" matches "Abbey
                            // Training" but not "Cabot Skills", because the match is a prefix
                            // match.
                            if (course.getmComName().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                                filteredList.add(course);
                            }
                        }

                        filterResults.values = filteredList;
                        filterResults.count = filteredList.size();

                    }

                    else {
                        filterResults.values = mSearchDataList;
                        filterResults.count =  mSearchDataList.size();

                    }
                    return filterResults;

                }

                @Override
                protected void publishResults(CharSequence constraint,FilterResults results) {

                    // Both branches install the result list. An empty result invalidates the data
                    // set; any other result signals a change.
                    if (results.count == 0) {
                        itemArray = (List<ModelQuickCourseFinderOne>) results.values;
                        notifyDataSetInvalidated();
                    } else {

                        itemArray = (List<ModelQuickCourseFinderOne>) results.values;
                        notifyDataSetChanged();

                    }

                }

            };
            return filter;
        }


        private class ViewHolder {

            public TextView  tvCompanyname, tvRegion, tvPhoneNumber, tvQualificationOffered;

        }

    }

}
