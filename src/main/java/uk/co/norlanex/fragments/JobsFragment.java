/*
 * Shows a list of jobs grouped under category headers, a search drawer that filters that list by
 * category and county, and a rotating banner of ads above it. onCreate starts the banner request,
 * and onCreateView starts three requests: jobs, counties and categories. Each request fills shared
 * fields (items, countryList, topicNameList, mList) from its asynchronous response. Picking a
 * value in a list dialog writes it into the drawer's text field, and the search button rebuilds
 * the list from items using those two fields. The banner pager is fed by sendDatatoChildFragment
 * and advanced on a timer through one Handler until the view is destroyed.
 */
package uk.co.norlanex.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import eu.inmite.android.lib.dialogs.IListDialogListener;
import eu.inmite.android.lib.dialogs.ListDialogFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.norlanex.AppController;
import uk.co.norlanex.Message;
import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.activities.BaseActivity;
import uk.co.norlanex.activities.LoginActivity;
import uk.co.norlanex.adapter.AdsAdapter;
import uk.co.norlanex.model.JobFragmentModel;
import uk.co.norlanex.pinsectionlistview.JobSectionAdapter;
import uk.co.norlanex.pinsectionlistview.PinnedSectionListView;
import uk.co.norlanex.ui.CirclePageIndicator;
import uk.co.norlanex.util.NetworkUtil;

public class JobsFragment extends Fragment implements View.OnClickListener, IListDialogListener {
    /**
     * Every parsed header and job row, in response order; the search filters this list and never
     * changes it, and it stays null until the jobs response succeeds.
     */
    List<JobFragmentModel> items;
    PinnedSectionListView listView;
    EditText etCategory, etCountry;
    Button btnSearch;
    RelativeLayout drawer;
    /**
     * Filter values read from the two drawer fields when searching; an empty field becomes "All".
     */
    String category, country;
    /**
     * Ids parsed alongside countryList and topicNameList; those name lists get "All" at index 0
     * and these do not, so the name at index i+1 pairs with the id at index i.
     */
    ArrayList<Integer> integerList, topicId;
    /**
     * Category keys, in the order their headers were added to items.
     */
    ArrayList<String> headerList;
    ProgressDialog prgDialog;
    LinearLayout emptyview;
    /**
     * Drawer state for the options-menu toggle: 0 means closed, 1 means open.
     */
    int mDrawer = 0;
    /**
     * Which field the next dialog choice fills: 1 is category, 2 is county; it is set when a field
     * is tapped.
     */
    int mChoice;
    private ViewPager mPager;
    private ArrayList<HomeFragment.banner> mList;
    private CirclePageIndicator mCirclePageIndicator;
    private LinearLayout mAdLayout;
    /**
     * Delay between banner page changes, in milliseconds (10 seconds).
     */
    private int mAutoScrollTime = 10000;
    /**
     * Runs the banner auto-scroll on the thread that created the fragment; its callbacks are
     * cleared on restart and in onDestroyView.
     */
    private final Handler handler = new Handler();
    /**
     * Controls the progress dialog: the banner and jobs requests show it only while this is 0.
     */
    int progress = 0;
    /**
     * Dialog items for the category picker, rebuilt with "All" first on each category response.
     */
    ArrayList<String> topicNameList = new ArrayList<String>();
    ArrayList<String> countryList = new ArrayList<String>();

    /**
     * Runs after the view exists, so getView() is non-null here; sendDatatoChildFragment later
     * uses the ad layout and pager found here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        mAdLayout = (LinearLayout) getView().findViewById(R.id.ads_layout);
        mPager = (ViewPager) getView().findViewById(R.id.pager_home);
    }

    /**
     * Creates the shared progress dialog before any request, because every response handler
     * dismisses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With progress at 0 the banner request shows the blocking dialog.
        progress = 0;
        prgDialog = new ProgressDialog(getActivity());
        if (NetworkUtil.isConnectedToNetwork(getActivity())) {

            requestUrlForBannerImage();

        } else {
            Message.message(getActivity(), getString(R.string.server_error_msg));

        }
    }

    /**
     * Inflates the layout, resets the stored drawer flag and starts the data requests, then wires
     * the drawer controls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_jobs, container, false);
        PreferenceHelper ph = new PreferenceHelper(getActivity());
        ph.setIsJobDrawerOpen(false);
        mList = new ArrayList<HomeFragment.banner>();
        emptyview = (LinearLayout) rootview.findViewById(R.id.empty_view);
        // Set before requestUrl so the jobs request adds no second dialog; the banner request from
        // onCreate already showed it.
        progress = 1;
        if (NetworkUtil.isConnectedToNetwork(getActivity())) {

            requestUrl();
            requestUrlForCountry();
            requestUrlForCategory();


        } else {
            Message.message(getActivity(), getString(R.string.server_error_msg));

        }

        drawer = (RelativeLayout) rootview.findViewById(R.id.drawer_training_providers);
        etCategory = (EditText) rootview.findViewById(R.id.et_cetagory);
        etCountry = (EditText) rootview.findViewById(R.id.et_country);
        btnSearch = (Button) rootview.findViewById(R.id.btn_search);
        // The search button and both fields stay disabled until the drawer is opened from the
        // menu.
        btnSearch.setEnabled(false);
        etCategory.setEnabled(false);
        etCountry.setEnabled(false);
        btnSearch.setOnClickListener(this);
        etCategory.setOnClickListener(this);
        etCountry.setOnClickListener(this);
        drawer.setVisibility(View.INVISIBLE);

        listView = (PinnedSectionListView) rootview.findViewById(R.id.job_list);
        return rootview;
    }

    /**
     * Loads all jobs and turns the response into a flat list of header and job rows for the
     * pinned-section list.
     */
    private void requestUrl() {

        AsyncHttpClient client = new AsyncHttpClient();
        if (progress == 0) {
            prgDialog.setMessage("Please Wait.....");
            prgDialog.setCancelable(false);
            prgDialog.show();
        }
        client.post("http://www.careerboard.example/Webservices/Jobs.php", new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                prgDialog.dismiss();
                Message.message(getActivity(), "Failed To Retrieve Data");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                // A fresh list per response, so an earlier load is replaced, not appended to.
                items = new ArrayList<JobFragmentModel>();

                String res = new String(responseBody);
                prgDialog.dismiss();

                Log.v("res", "" + res);

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // Only a value of 1 under "Sucess" is processed; any other value leaves the
                    // list as it is.
                    int success = jsonObject.getInt("Sucess");
                    Log.v("success", "" + success);
                    if (success == 1) {
                        headerList = new ArrayList<String>();

                        JSONObject object = new JSONObject(res);

                        JSONArray jsonArrayTopics = object.getJSONArray("Jobs");

                        for (int i = 0; i < jsonArrayTopics.length(); i++) {
                            JSONObject item = jsonArrayTopics.getJSONObject(i);

                            // Each key in a Jobs element names a category and maps to an array of
                            // that category's jobs.
                            Iterator<String> iter = item.keys();
                            while (iter.hasNext()) {

                                try {

                                    String key = iter.next();
                                    // section header for this category
                                    items.add(new JobFragmentModel(JobFragmentModel.SECTION, 0, key, "", key, "", ""));
                                    headerList.add(key);

                                    // Every job row stores key as its category, which the search
                                    // uses to match rows to their header.
                                    JSONArray value = (JSONArray) item.get(key);
                                    for (int j = 0; j < value.length(); j++) {
                                        JSONObject topic = value.getJSONObject(j);

                                        String comName = topic.getString("company_name");
                                        int jobId = topic.getInt("job_id");
                                        String salary = topic.getString("salary");
                                        String jobTitle = topic.getString("job_title");
                                        int nationwide = topic.getInt("nationwide");
                                        String county = "";
                                        // A nationwide job gets the fixed text "NATIONWIDE"
                                        // instead of a list of counties.
                                        if (nationwide == 1) {
                                            county = "NATIONWIDE";

                                        } else {
                                            JSONArray locArr = topic.getJSONArray("Locations");
                                            // Joins county names with commas and no trailing
                                            // comma; for example, Kent then Essex gives
                                            // "Kent,Essex".
                                            for (int k = 0; k < locArr.length(); k++) {
                                                JSONObject locObj = locArr.getJSONObject(k);
                                                if (k == locArr.length() - 1) {

                                                    county = county + locObj.getString("county");

                                                } else {

                                                    county = county + locObj.getString("county") + ",";

                                                }
                                            }
                                        }

                                        items.add(new JobFragmentModel(JobFragmentModel.ITEM, jobId, jobTitle, comName, key, county, salary));

                                    }
                                } catch (JSONException e) {
                                    // A JSON error inside one category skips the rest of that
                                    // category's jobs, but rows already added stay and the next
                                    // key is still read.
                                    Log.e("dsfvdsf", "" + e.getMessage());
                                }

                            }

                        }
                        // Exceptions from building or setting the adapter are caught and ignored,
                        // so the list keeps its previous adapter.
                        try {

                            JobSectionAdapter adapter = new JobSectionAdapter(getActivity(), R.layout.list_item_employee_directory, items);
                            listView.setAdapter(adapter);
                        } catch (Exception e) {
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Loads category names for the category picker and their ids into topicId.
     */
    private void requestUrlForCategory() {

        AsyncHttpClient client = new AsyncHttpClient();


        client.post("http://www.careerboard.example/Webservices/Topics.php", new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                prgDialog.dismiss();
                Message.message(getActivity(), "Failed to submit");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String res = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int success = jsonObject.getInt("Sucess");
                    Log.v("success", "" + success);
                    // The list is cleared and "All" is added before the success check, so a non-1
                    // response leaves the picker with just "All".
                    topicNameList.clear();
                    topicNameList.add("All");

                    if (success == 1) {


                        JSONObject object = new JSONObject(res);

                        JSONArray jsonArrayTopics = object.getJSONArray("topics");

                        // The local variable topicId hides this field inside the loop, so the
                        // field is reached through JobsFragment.this.
                        topicId = new ArrayList<Integer>();
                        for (int i = 0; i < jsonArrayTopics.length(); i++) {
                            JSONObject item = jsonArrayTopics.getJSONObject(i);

                            int topicId = item.getInt("topic_id");
                            String topicName = item.getString("topic_name");
                            JobsFragment.this.topicId.add(topicId);
                            topicNameList.add(topicName);


                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


    }

    /**
     * Loads county names for the county picker and their ids into integerList.
     */
    private void requestUrlForCountry() {

        AsyncHttpClient client = new AsyncHttpClient();


        client.post("http://www.careerboard.example/Webservices/Counties.php", new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Dismisses the shared dialog but shows no message.
                prgDialog.dismiss();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String res = new String(responseBody);

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int success = jsonObject.getInt("Sucess");
                    if (success == 1) {

                        JSONObject object = new JSONObject(res);

                        JSONArray country = object.getJSONArray("counties");
                        // "All" goes first, so picking it makes the search skip county filtering.
                        integerList = new ArrayList<Integer>();
                        countryList.clear();
                        countryList.add("All");
                        for (int i = 0; i < country.length(); i++) {
                            JSONObject item = country.getJSONObject(i);

                            int couid = item.getInt("county_id");
                            String cName = item.getString("county");
                            integerList.add(couid);

                            countryList.add(cName);


                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Rebuilding the menu here lets the login and logout items reflect a login made in another
     * screen; a screen-view hit named after the class is then sent to analytics.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().invalidateOptionsMenu();
        Tracker t = ((AppController) getActivity().getApplication()).getTracker();
        t.setScreenName(getClass().getSimpleName());
        t.send(new HitBuilders.AppViewBuilder().build());


    }

    /**
     * A stored profile id counts as logged in: logout is shown and login hidden; with no id the
     * reverse applies.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_training_provider_fragment, menu);
        PreferenceHelper ph = new PreferenceHelper(getActivity());
        String id = ph.getProfileId();
        if (id != null) {

            menu.findItem(R.id.action_login).setVisible(false);
            menu.findItem(R.id.action_logout).setVisible(true);


        } else {
            menu.findItem(R.id.action_login).setVisible(true);
            menu.findItem(R.id.action_logout).setVisible(false);


        }
    }

    /**
     * Handles the drawer toggle, login and logout, then always returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_right_drawer) {
            PreferenceHelper ph = new PreferenceHelper(getActivity());
            if (mDrawer == 0) {
                ph.setIsJobDrawerOpen(true);
                btnSearch.setEnabled(true);
                etCategory.setEnabled(true);
                etCountry.setEnabled(true);
                drawer.setVisibility(View.VISIBLE);
                drawer.setEnabled(true);
                // Slides the drawer in from 500 pixels to the right over 250 ms, and the list is
                // disabled while the drawer is open.
                TranslateAnimation slide = new TranslateAnimation(500, 0, 0, 0);
                slide.setDuration(250);
                drawer.startAnimation(slide);
                slide.setFillAfter(true);
                mDrawer = 1;
                listView.setEnabled(false);
                listView.setClickable(false);
            } else if (mDrawer == 1) {
                ph.setIsJobDrawerOpen(false);
                btnSearch.setEnabled(false);
                etCategory.setEnabled(false);
                etCountry.setEnabled(false);
                TranslateAnimation slide = new TranslateAnimation(0, 500, 0, 0);
                slide.setDuration(250);
                drawer.startAnimation(slide);
                slide.setFillAfter(false);
                mDrawer = 0;
                listView.setEnabled(true);
                listView.setClickable(true);
                drawer.setEnabled(false);
                drawer.setVisibility(View.GONE);


            }
        } else if (id == R.id.action_login) {
            Intent openLoginScreen = new Intent(getActivity(), LoginActivity.class);
            startActivity(openLoginScreen);
        } else if (id == R.id.action_logout) {
            // logOut is reached through a cast to BaseActivity, so the host activity must be of
            // that type.
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).logOut();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Routes taps from the search button and the two read-only-looking fields, which were
     * registered as click listeners in onCreateView.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                serchSelectedCategory();
                break;
            case R.id.et_cetagory:
                openCategoryDialog();
                // The dialog's choice arrives later in onListItemSelected, so setting mChoice just
                // after show still comes before it is read.
                mChoice = 1;
                break;
            case R.id.et_country:
                openCountryDialog();
                mChoice = 2;
                break;
            default:
                break;
        }

    }

    /**
     * Closes the drawer, filters items by the chosen category and county, drops headers left
     * without jobs, and shows the result or the empty view.
     */
    private void serchSelectedCategory() {
        PreferenceHelper ph = new PreferenceHelper(getActivity());
        ph.setIsJobDrawerOpen(false);
        country = etCountry.getText().toString();
        category = etCategory.getText().toString();
        // isEmpty trims, so a field holding only spaces also counts as "All".
        if (isEmpty(etCategory)) {
            category = "All";
        }
        if (isEmpty(etCountry)) {
            country = "All";
        }
        listView.setEnabled(true);
        listView.setClickable(true);
        drawer.setEnabled(false);
        drawer.setVisibility(View.GONE);
        btnSearch.setEnabled(false);
        etCategory.setEnabled(false);
        etCountry.setEnabled(false);
        TranslateAnimation slide = new TranslateAnimation(0, 500, 0, 0);
        slide.setDuration(250);
        drawer.startAnimation(slide);
        slide.setFillAfter(false);
        // Ends INVISIBLE even though GONE was set above, and mDrawer returns to 0 so the next menu
        // tap opens the drawer.
        drawer.setVisibility(View.INVISIBLE);
        mDrawer = 0;
        ArrayList<JobFragmentModel> mData = new ArrayList<>();

        // If jobs have not loaded, an empty list is used, so the result is empty and the empty
        // view is shown.
        for (JobFragmentModel item : items != null ? items : new ArrayList<JobFragmentModel>()) {
            Log.v("", "Title:" + item.getmJobTitle());
            Log.v("", "Company:" + item.getmCompanyName());
            Log.v("", "Town:" + item.getmTown());
            Log.v("", "County:" + country);
            Log.v("", "Category:" + category);

            // Headers are matched on their title, which holds the category key, and are kept for
            // "All" or an exact match.
            if (item.getType() == JobFragmentModel.SECTION) {
                if (category.equals("All")) {
                    mData.add(item);

                } else {
                    if (item.getmJobTitle().equals(category)) {
                        mData.add(item);
                    }
                }
            } else {
                // With category "All", a job passes on county alone.
                if (category.equals("All")) {
                    if (country.equals("All")) {
                        mData.add(item);
                    } else {
                        String county = item.getmTown();
                        // County matching is a substring test on the joined text, so "Essex"
                        // matches "Kent,Essex"; nationwide jobs pass for any county.
                        if (county.contains(country) || (county.equals("NATIONWIDE"))) {
                            mData.add(item);
                        }
                    }
                } else {
                    // With a chosen category, a job must match it exactly and then pass the same
                    // county test.
                    if (item.getCategory().equals(category)) {
                        if (country.equals("All")) {
                            mData.add(item);
                        } else {
                            String county = item.getmTown();
                            if (county.contains(country) || (county.equals("NATIONWIDE"))) {
                                mData.add(item);
                            }
                        }

                    }
                }
            }
        }
        // keep a section header only if at least one job of its category is left
        ArrayList<JobFragmentModel> finalList = new ArrayList<JobFragmentModel>();
        // This pass keeps job rows in order and decides for each header whether it stays.
        for (JobFragmentModel item : mData) {
            if (item.getType() == JobFragmentModel.SECTION) {
                int count = getCategoryCount(item.getCategory(), mData);
                // The count covers every row in mData whose category equals the header's, ignoring
                // case; if the header's own category is its key, it counts itself, so 1 means no
                // jobs left (dropped) and 3 means two jobs (kept).
                if (count > 1) {
                    finalList.add(item);
                }
            } else {
                finalList.add(item);
            }

        }
        JobSectionAdapter adapter = new JobSectionAdapter(getActivity(), R.layout.list_item_employee_directory, finalList);

        // The empty view is toggled only here, so before the first search it keeps its
        // layout-defined visibility.
        if (adapter.getCount() > 0) {
            emptyview.setVisibility(View.GONE);
        } else {
            emptyview.setVisibility(View.VISIBLE);
        }
        listView.setAdapter(adapter);


    }

    /**
     * Lists the category names loaded so far; before the category response arrives this array is
     * empty.
     */
    private void openCategoryDialog() {

        String[] items = topicNameList.toArray(new String[topicNameList.size()]);

        ListDialogFragment.
                createBuilder(getActivity(), getFragmentManager())
                .setTitle("Select Category")
                .setItems(items)
                .setTargetFragment(this, 3)
                .hideDefaultButton(true)
                .show();

    }

    /**
     * Same as the category picker but over countryList; the request code given here differs, yet
     * onListItemSelected relies on mChoice instead.
     */
    private void openCountryDialog() {

        String[] items = countryList.toArray(new String[countryList.size()]);

        ListDialogFragment.
                createBuilder(getActivity(), getFragmentManager())
                .setTitle("Select County ")
                .setItems(items)
                .setTargetFragment(this, 1)
                .hideDefaultButton(true)
                .show();
    }

    /**
     * Copies the picked text into the field chosen by mChoice; the number argument is not used.
     */
    @Override
    public void onListItemSelected(String value, int number) {

        if (mChoice == 1) {

            etCategory.setText(value);
        } else if (mChoice == 2) {

            etCountry.setText(value);
        }

    }

    /**
     * Counts rows in mData whose category equals the given one, ignoring case, headers included.
     */
    private int getCategoryCount(String category, ArrayList<JobFragmentModel> mData) {
        int count = 0;
        for (JobFragmentModel item : mData) {
            if (item.getCategory().equalsIgnoreCase(category))

                count++;
        }
        return count;
    }


    /**
     * Returns true when the field's text is empty after trimming whitespace.
     */
    private boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() <= 0;
    }

    /**
     * Loads ad banners into mList and hands them to the pager.
     */
    private void requestUrlForBannerImage() {

        AsyncHttpClient client = new AsyncHttpClient();

        // Runs from onCreate while progress is still 0, so it shows the blocking dialog that later
        // responses dismiss.
        if (progress == 0) {
            prgDialog.setMessage(getString(R.string.pls_wait));
            prgDialog.setCancelable(false);
            prgDialog.show();
        }

        client.post("http://www.careerboard.example/Webservices/BannersByPage.php?page=ex%20forces%20jobs", new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // Guarded because another response may already have dismissed the shared dialog.
                if (prgDialog != null && prgDialog.isShowing()) {
                    prgDialog.dismiss();
                }
                // Stops before touching views or resources once the fragment is detached.
                if (!isAdded()) {
                    return;
                }
                mAdLayout.setVisibility(View.GONE);
                Message.message(getActivity(), getString(R.string.fail_data_erro));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {

                    String res = new String(responseBody);

                    Log.e("res", "" + res);

                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        int success = jsonObject.getInt("Sucess");
                        // Banners are appended to mList; when "Sucess" is not 1, the list stays as
                        // it was.
                        if (success == 1) {

                            JSONObject object = new JSONObject(res);
                            JSONArray jsonArrayTopics = object.getJSONArray("Banners");

                            for (int i = 0; i < jsonArrayTopics.length(); i++) {
                                HomeFragment.banner bannerData = new HomeFragment.banner();

                                JSONObject item = jsonArrayTopics.getJSONObject(i);
                                String bannerId = item.getString("banner_id");
                                String image = item.getString("image");
                                String url = item.getString("url");
                                String strJobId = item.getString("job_id");


                                bannerData.image = image;
                                bannerData.url = url;
                                bannerData.banner_id = bannerId;
                                bannerData.job_id = strJobId;

                                mList.add(bannerData);

                            }
                        }
                        // Called whether or not the response succeeded, so an empty result hides
                        // the ad area.
                        sendDatatoChildFragment();


                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                } catch (Exception e) {
                }
            }
        });


    }

    /**
     * Starts the timer that advances the banner pager; it does nothing when there are no banners.
     */
    public void startAutoScroll() {
        if (mList == null || mList.size() == 0) {
            return;
        }
        final Runnable changeView = new Runnable() {
            @Override
            public void run() {

                if (mPager != null) {
                    // Wraps to the first page after the last; with 3 banners, from page 2 it moves
                    // to (2+1)%3 = 0.
                    mPager.setCurrentItem(
                            (mPager.getCurrentItem() + 1) % mList.size());
                }
                // The runnable posts itself again, so it repeats until the handler's callbacks are
                // removed.
                handler.postDelayed(this, mAutoScrollTime);
            }
        };
        // Clears any earlier chain so repeated calls leave only one timer running.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(changeView, mAutoScrollTime);
    }

    /**
     * Stops the banner timer so it no longer drives a pager whose view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Hides the ad area when there are no banners; otherwise it fills the pager and its dot
     * indicator and starts auto-scroll.
     */
    public void sendDatatoChildFragment() {

        if (mList == null || mList.size() == 0) {
            mAdLayout.setVisibility(View.GONE);
            return;
        }

        mAdLayout.setVisibility(View.VISIBLE);

        // The offscreen limit equals the banner count, so every banner page stays loaded while the
        // pager scrolls.
        mPager.setOffscreenPageLimit(mList.size());

        // A child fragment manager is used, so the banner pages belong to this fragment.
        mPager.setAdapter(new AdsAdapter(getChildFragmentManager(), mList));

        mCirclePageIndicator = (CirclePageIndicator) getView().findViewById(R.id.titles);
        mCirclePageIndicator.setViewPager(mPager);
        mCirclePageIndicator.setRadius(getResources().getDimension(R.dimen.padding_small_xx));
        mCirclePageIndicator.setFillColor(getResources().getColor(R.color.app_color));
        mCirclePageIndicator.setPageColor(getResources().getColor(R.color.gray));
        mCirclePageIndicator.setStrokeWidth(getResources().getDimension(R.dimen.padding_zero));

        // Must run after the adapter is set, because the timer reads the pager's current item.
        startAutoScroll();
    }


}
