/*
 * Shows a list of jobs passed in through the fragment's arguments and opens a job's details when
 * its row is tapped. ItemAdapter displays itemArray, while mSearchDataList keeps the full list so
 * its filter can always search every job. The filter replaces itemArray with the matching subset
 * and refreshes the list. An IndexView is attached to the list and to a text view for the selected
 * index.
 */
package uk.co.norlanex.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.activities.JobDetailsActivity;
import uk.co.norlanex.model.JobFragmentModel;
import uk.co.norlanex.view.IndexView;

public class OneJobListFragment extends Fragment {

    private List<JobFragmentModel> itemArray;
    private List<JobFragmentModel> mSearchDataList = new ArrayList<>();
    ItemAdapter itemAdapter;
    ListView itemListView;
    private String mJobTitle, mJobDes, mTown, mCompanyName;
    String title;
    int id;
    List<JobFragmentModel> trainings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a parcelable list under "data"; a missing bundle or key fails
        // here.
        itemArray = this.getArguments().getParcelableArrayList("data");
        // The full list is copied because the filter later replaces itemArray with subsets.
        mSearchDataList.addAll(itemArray);
        trainings = new ArrayList<>();

        // trainings gets a new model for each job, built from its title, company, description and
        // town.
        for (int j = 0; j < itemArray.size(); j++) {
            mJobTitle = itemArray.get(j).getmJobTitle();
            mJobDes = itemArray.get(j).getmJobDes();
            mTown = itemArray.get(j).getmTown();
            mCompanyName = itemArray.get(j).getmCompanyName();
            trainings.add(new JobFragmentModel(mJobTitle, mCompanyName, mJobDes, mTown));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootview = inflater.inflate(R.layout.job_fragment_one, container, false);
        itemAdapter = new ItemAdapter(getActivity());
        itemListView = (ListView) rootview.findViewById(R.id.item_list);
        itemListView.setAdapter(itemAdapter);
        TextView selectIndexView = (TextView) rootview.findViewById(R.id.select_index);
        IndexView indexView = (IndexView) rootview.findViewById(R.id.index);
        // The index view is given both the list and the text view so it can drive them together.
        indexView.init(itemListView, selectIndexView);

        return rootview;
    }



    private class ItemAdapter extends BaseAdapter implements Filterable {
        private Context context;

        public ItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count follows itemArray, so after filtering it reflects only the matching jobs.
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
            // Rows are reused: a new row is inflated and its views cached in a ViewHolder only
            // when none is recycled.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_job_fragment, null, false);
                holder.tvJobTitle = (TextView) convertView.findViewById(R.id.tv_job_title);
                // Holder fields are bound to layout ids as written; for example, town text goes to
                // the tv_company_name view.
                holder.tvTown = (TextView) convertView.findViewById(R.id.tv_company_name);
                holder.tvJobDes = (TextView) convertView.findViewById(R.id.tv_salary);
                holder.tvCompanyName = (TextView) convertView.findViewById(R.id.tv_company_name_new);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JobFragmentModel item = itemArray.get(position);
            int j_id = item.getmJobId();
            String job_title = item.getmJobTitle();
            String des = item.getmJobDes();
            String town = item.getmTown();
            String company = item.getmCompanyName();


            // The title is parsed as HTML, so markup in it renders instead of showing as text.
            holder.tvJobTitle.setText(Html.fromHtml(job_title));
            // An empty town shows "NationWide"; town must not be null here.
            if (town.length() == 0) {
                holder.tvTown.setText("NationWide");
            } else {
                holder.tvTown.setText(town);
            }
            holder.tvJobDes.setText(des);
            holder.tvCompanyName.setText(company);

            // A new listener is attached on each bind, capturing position and reading itemArray
            // when tapped, so it uses the currently displayed list.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceHelper ph = new PreferenceHelper(getActivity());
                    // Navigation is skipped while the stored job-drawer flag is set.
                    if (!ph.getIsJobDrawerOpen()) {
                        title = itemArray.get(position).getmJobTitle();
                        id = itemArray.get(position).getmJobId();
                        Intent intent = new Intent(getActivity(), JobDetailsActivity.class);
                        intent.putExtra("title", title);
                        intent.putExtra("id", id);
                        startActivity(intent);
                    }
                }
            });

            return convertView;
        }

        @Override
        public Filter getFilter() {
            Filter filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();

                    // An empty or null query restores the full list.
                    if (constraint == null || constraint.length() == 0) {
                        filterResults.values = mSearchDataList;
                        filterResults.count = mSearchDataList.size();
                    } else {

                        List<JobFragmentModel> filteredList = new ArrayList<>();
                        for (JobFragmentModel job : mSearchDataList) {
                            // The match is a case-insensitive title prefix: "dev" matches
                            // "Developer" but not "Web Developer".
                            if (job.getmJobTitle().toUpperCase().startsWith(constraint.toString().toUpperCase())) {
                                filteredList.add(job);
                            }
                        }
                        filterResults.values = filteredList;
                        filterResults.count = filteredList.size();
                    }

                    return filterResults;
                }


                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The displayed list is swapped for the results; zero results invalidate the
                    // list, and any other count triggers a normal refresh.
                    itemArray = (List<JobFragmentModel>) results.values;
                    if (results.count == 0) {
                        notifyDataSetInvalidated();
                    } else {
                        notifyDataSetChanged();
                    }

                }
            };

            return filter;
        }

        private class ViewHolder {
            public TextView tvJobTitle, tvJobDes, tvTown, tvCompanyName;

        }
    }
}
