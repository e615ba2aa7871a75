/*
 * Shows training providers grouped under category headers, fetched from a web service, and lets
 * the user narrow the list by category and region through a drawer that slides in from the right.
 * onCreateView starts three POST requests that may finish in any order: one fills items and sets
 * the list adapter, and the other two fill the category and region name lists behind the pick-list
 * dialogs. The menu toggle and the search button both open or close the drawer through the shared
 * mDrawer flag and the saved drawer-open preference. Tapping a field records in mChoice which
 * field the dialog result belongs to. Search then filters the downloaded items into a new adapter
 * without making another request.
 */
package uk.co.norlanex.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import uk.co.norlanex.model.ModelQuickCourseFinderOne;
import uk.co.norlanex.model.QuickCourse;
import uk.co.norlanex.pinsectionlistview.PinnedSectionListView;
import uk.co.norlanex.pinsectionlistview.QuickCourseSectionAdapter;
import uk.co.norlanex.util.NetworkUtil;

public class QuickCourseFinderFragment extends Fragment implements View.OnClickListener, IListDialogListener {

    RelativeLayout drawer;
    /**
     * Drawer state: 0 means closed and 1 means open. The menu toggle flips it, and search resets
     * it to 0.
     */
    int mDrawer = 0;
    /**
     * Only compared with zero in requestUrl, where zero means the wait dialog is shown.
     */
    int progress = 0;
    ProgressDialog prgDialog;
    List<String> tabList;
    Button btnSearch;
    EditText etCategory, etCountry;
    String category, country;
    /**
     * Full unfiltered list of section headers and provider rows from the last successful main
     * request. Search always filters from this list, never from what is currently shown.
     */
    List<QuickCourse> items = new ArrayList<>();
    /**
     * Ids parallel to the name lists but shifted by one, because each name list starts with "All".
     * For example, topicId index 0 pairs with topicNameList index 1.
     */
    ArrayList<Integer> topicId, integerList;
    ArrayList<String> topicNameList = new ArrayList<>();
    ArrayList<String> countryList = new ArrayList<>();
    /**
     * 1 routes the next dialog choice into the category field and 2 routes it into the region
     * field. It is set in onClick and read in onListItemSelected.
     */
    int mChoice;
    PinnedSectionListView listView;
    LinearLayout emptyview;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call the fragment never receives onCreateOptionsMenu or
        // onOptionsItemSelected, so neither the login items nor the drawer toggle would work.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_quick_course_finder, container, false);
        PreferenceHelper ph = new PreferenceHelper(getActivity());

        // set Quick drawer open status to false
        ph.setIsQuickDrawerOpen(false);

        // find the element in layout
        emptyview = (LinearLayout) rootview.findViewById(R.id.empty_view);

        btnSearch = (Button) rootview.findViewById(R.id.btn_search);

        tabList = new ArrayList<>();

        // Created before the requests start, because requestUrl shows it at once and every failure
        // handler dismisses it.
        prgDialog = new ProgressDialog(getActivity());

        // The three requests run independently, so the list, the category choices and the region
        // choices can each arrive or fail on their own.
        if (NetworkUtil.isConnectedToNetwork(getActivity())) {
            requestUrl();
            requestUrlForCountry();
            requestUrlForCategory();
        } else {
            Message.message(getActivity(), "Sorry, we are unable to connect with the Coursehub server at the moment. Please try again later.");
        }

        etCategory = (EditText) rootview.findViewById(R.id.et_cetagory);
        etCountry = (EditText) rootview.findViewById(R.id.et_country);

        // The drawer controls start disabled and the drawer starts hidden. Only the menu toggle
        // enables them.
        btnSearch.setEnabled(false);
        etCategory.setEnabled(false);
        etCountry.setEnabled(false);

        etCategory.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        etCountry.setOnClickListener(this);

        drawer = (RelativeLayout) rootview.findViewById(R.id.drawer_training_providers);
        drawer.setVisibility(View.INVISIBLE);

        listView = (PinnedSectionListView) rootview.findViewById(R.id.job_list);

        return rootview;
    }

    /**
     * Expects a JSON object with an int "Sucess" and an array "QuickCourseFinder" of objects,
     * where each key is a category mapped to an array of providers. For example,
     * {"Health":[p1,p2]} produces a Health header row followed by rows for p1 and p2.
     */
    private void requestUrl() {

        AsyncHttpClient client = new AsyncHttpClient();

        if (progress == 0) {
            prgDialog.setMessage("Please Wait.....");
            prgDialog.setCancelable(false);
            prgDialog.show();
        }
        client.post("http://www.coursehub.example/Webservices/QuickCourseFinder.php", new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                prgDialog.dismiss();
                Message.message(getActivity(), "Failed To Retrieve Data");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Replaced rather than appended, so a repeated response cannot duplicate rows.
                items = new ArrayList<>();
                String res = new String(responseBody);
                prgDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int success = jsonObject.getInt("Sucess");

                    // Any value other than 1 leaves items empty and never sets an adapter.
                    if (success == 1) {
                        JSONObject jsonObject1 = new JSONObject(res);
                        JSONArray jsonArrayTopics = jsonObject1.getJSONArray("QuickCourseFinder");
                        for (int i = 0; i < jsonArrayTopics.length(); i++) {

                            JSONObject item = jsonArrayTopics.getJSONObject(i);
                            Iterator<String> iter = item.keys();
                            while (iter.hasNext()) {
                                // If a JSONException occurs inside one category, the rest of that
                                // category's providers are skipped. Rows already added for it
                                // stay, and parsing moves on to the next key.
                                try {
                                    String key = iter.next();
                                    // Header row: both the name and the category are the key.
                                    // Search matches headers through the name field.
                                    items.add(new QuickCourse(QuickCourse.SECTION, key, key, "", "", "", ""));
                                    OneQuickCourseFinderFragment fragment = new OneQuickCourseFinderFragment();
                                    Bundle b = new Bundle();
                                    b.putString("title", key);
                                    JSONArray value = (JSONArray) item.get(key);

                                    for (int j = 0; j < value.length(); j++) {
                                        JSONObject topic = value.getJSONObject(j);
                                        String qualification_offered = topic.getString("qualification_offered");
                                        String comName = topic.getString("company_name");
                                        String phoneNo = topic.getString("phone_no");
                                        String url = topic.getString("url");
                                        JSONArray locArr = topic.getJSONArray("regions");
                                        String region = "";
                                        // Joins the regions with commas and no trailing comma. For
                                        // example, ["Leeds","York"] becomes "Leeds,York", and an
                                        // empty array gives "".
                                        for (int k = 0; k < locArr.length(); k++) {
                                            if (k == locArr.length() - 1)
                                                region += locArr.getString(k);
                                            else region += locArr.getString(k) + ",";
                                        }
                                        // Provider row tagged with its category key so that search
                                        // can filter it by category.
                                        items.add(new QuickCourse(QuickCourse.ITEM, comName, key, qualification_offered, region, phoneNo, url));
                                    }
                                } catch (JSONException e) {
                                }
                            }

                        }

                        // Any exception while building or setting the adapter is caught, and the
                        // list stays as it was.
                        try {
                            QuickCourseSectionAdapter adapter = new QuickCourseSectionAdapter(
                                    getActivity(), R.layout.list_item_employee_directory, items);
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
     * Fills topicNameList with "All" followed by each topic name from the "topics" array, and
     * fills topicId with the matching ids in the same order.
     */
    private void requestUrlForCategory() {

        AsyncHttpClient client = new AsyncHttpClient();

        client.post("http://www.coursehub.example/Webservices/QCFFilterCategory.php", new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                prgDialog.dismiss();
                Message.message(getActivity(), "Failed to submit");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String res = new String(responseBody);

                try {
                    JSONObject jsnobject = new JSONObject(res);
                    int success = jsnobject.getInt("Sucess");
                    Log.v("success", "" + res);
                    // Cleared before the success check, so a response whose flag is not 1 leaves
                    // only "All" to choose from.
                    topicNameList.clear();
                    topicNameList.add("All");
                    if (success == 1) {
                        JSONObject jsonObject = new JSONObject(res);
                        JSONArray jsonArrayTopics = jsonObject.getJSONArray("topics");
                        topicId = new ArrayList<>();

                        for (int i = 0; i < jsonArrayTopics.length(); i++) {

                            JSONObject item = jsonArrayTopics.getJSONObject(i);
                            int topicId = item.getInt("topic_id");
                            String topicName = item.getString("topic_name");
                            QuickCourseFinderFragment.this.topicId.add(topicId);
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
     * Fills countryList with "All" followed by each region name, and fills integerList with the
     * matching ids. Unlike the category list, it is cleared only when the flag is 1.
     */
    private void requestUrlForCountry() {

        AsyncHttpClient client = new AsyncHttpClient();

        client.post("http://www.coursehub.example/Webservices/Regions.php", new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Dismisses the shared wait dialog but shows no message for this request.
                prgDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String res = new String(responseBody);

                try {
                    JSONObject jsnobject = new JSONObject(res);
                    int success = jsnobject.getInt("Sucess");
                    if (success == 1) {
                        JSONObject jsonObject = new JSONObject(res);
                        JSONArray country = jsonObject.getJSONArray("regions");
                        integerList = new ArrayList<>();
                        countryList.clear();
                        countryList.add("All");
                        for (int i = 0; i < country.length(); i++) {

                            JSONObject item = country.getJSONObject(i);
                            int couid = item.getInt("region_id");
                            String cName = item.getString("region");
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

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the menu so the login and logout items match the current login state, for
        // example after returning from LoginActivity.
        getActivity().invalidateOptionsMenu();
        // Get tracker.
        Tracker t = ((AppController) getActivity().getApplication()).getTracker();
        // Set screen name.
        t.setScreenName(getClass().getSimpleName());
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_quick_course_finder_fragment, menu);

        // get user id from preference
        PreferenceHelper ph = new PreferenceHelper(getActivity());
        // A null profile id is treated as logged out.
        String id = ph.getProfileId();

        // if user id is present, hide login button and show logout button
        if (id != null) {
            menu.findItem(R.id.action_login).setVisible(false);
            menu.findItem(R.id.action_logout).setVisible(true);
        }
        // if user is not logged in show login button and hide logout button
        else {
            menu.findItem(R.id.action_login).setVisible(true);
            menu.findItem(R.id.action_logout).setVisible(false);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_login) {
            Intent openLoginScreen = new Intent(getActivity(), LoginActivity.class);
            startActivity(openLoginScreen);
        } else if (id == R.id.action_logout) {
            if (getActivity() != null) {
                ((BaseActivity) getActivity()).logOut();
            }
        } else if (id == R.id.action_right_drawer) {
            // Opening enables the controls and slides the drawer in from 500 px right over 250 ms.
            // It also disables the list so that taps do not reach rows under the drawer.
            if (mDrawer == 0) {
                PreferenceHelper ph = new PreferenceHelper(getActivity());

                // set Quick drawer open status to true
                ph.setIsQuickDrawerOpen(true);

                btnSearch.setEnabled(true);
                etCategory.setEnabled(true);
                etCountry.setEnabled(true);
                drawer.setVisibility(View.VISIBLE);
                drawer.setEnabled(true);
                TranslateAnimation slide;
                slide = new TranslateAnimation(500, 0, 0, 0);
                slide.setDuration(250);
                drawer.startAnimation(slide);
                slide.setFillAfter(true);
                mDrawer = 1;
                listView.setEnabled(false);
                listView.setClickable(false);
            } else if (mDrawer == 1) {
                PreferenceHelper ph = new PreferenceHelper(getActivity());

                // set Quick drawer open status to false
                ph.setIsQuickDrawerOpen(false);

                btnSearch.setEnabled(false);
                etCategory.setEnabled(false);
                etCountry.setEnabled(false);
                TranslateAnimation slide;
                slide = new TranslateAnimation(0, 500, 0, 0);
                slide.setDuration(250);
                drawer.startAnimation(slide);
                drawer.setVisibility(View.INVISIBLE);
                slide.setFillAfter(false);
                mDrawer = 0;
                listView.setEnabled(true);
                listView.setClickable(true);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The dialog result arrives later through onListItemSelected, after mChoice has been
            // set below.
            case R.id.btn_search:
                serchSelectedCategory();

                break;
            case R.id.et_cetagory:
                openCategoryDialog();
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

    // this method called when search button(clickable) is clicked
    private void serchSelectedCategory() {

        // Closes the drawer the same way the menu toggle does, including resetting mDrawer, and
        // then filters items.
        PreferenceHelper ph = new PreferenceHelper(getActivity());

        // set Quick drawer open status to false
        ph.setIsQuickDrawerOpen(false);

        country = etCountry.getText().toString();
        category = etCategory.getText().toString();

        // A blank or whitespace-only field counts as "All".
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
        TranslateAnimation slide;
        slide = new TranslateAnimation(0, 500, 0, 0);
        slide.setDuration(250);
        drawer.startAnimation(slide);
        slide.setFillAfter(false);
        drawer.setVisibility(View.INVISIBLE);
        mDrawer = 0;

        ArrayList<QuickCourse> mData = new ArrayList<>();

        // Headers are kept if the category is "All" or names that category. Provider rows are kept
        // if their category matches, or the category is "All", and their region string contains
        // the chosen region or equals "NATIONWIDE". For example, region "York" keeps rows with
        // "Leeds,York" and with "NATIONWIDE".
        for (QuickCourse item : items) {

            // type 1 marks a category section header
            if (item.getType() == QuickCourse.SECTION) {
                if (category.equals("All")) {
                    mData.add(item);
                } else if (item.getmCompanyName().equals(category)) {
                    mData.add(item);
                }
            } else {
                if (category.equals("All")) {
                    if (country.equals("All")) {
                        mData.add(item);
                    } else {
                        String county = item.getmRegions();

                        if (county.contains(country) || county.equals("NATIONWIDE")) {
                            mData.add(item);
                        }
                    }
                } else {
                    if (item.getCategory().equals(category)) {
                        if (country.equals("All")) {
                            mData.add(item);
                        } else {
                            String county = item.getmRegions();

                            if (county.contains(country) || county.equals("NATIONWIDE")) {
                                mData.add(item);
                            }
                        }
                    }
                }
            }
        }

        ArrayList<QuickCourse> finalList = new ArrayList<>();

        // Drops headers left with no providers. The count includes the header itself, so a header
        // with two providers counts 3 and is kept, while a lone header counts 1 and is dropped.
        for (QuickCourse item : mData) {

            if (item.getType() == QuickCourse.SECTION) {
                int count = getCategoryCount(item.getCategory(), mData);

                if (count > 1) finalList.add(item);

            } else {
                finalList.add(item);
            }
        }

        QuickCourseSectionAdapter adapter = new QuickCourseSectionAdapter(getActivity(),
                R.layout.list_item_employee_directory, finalList);

        // Shows the empty view when the filters leave nothing.
        if (adapter.getCount() > 0) {
            emptyview.setVisibility(View.GONE);
        } else {
            emptyview.setVisibility(View.VISIBLE);
        }

        listView.setAdapter(adapter);

    }

    /**
     * Builds a OneQuickCourseFinderFragment whose arguments carry the title and the list under
     * "title" and "data".
     */
    private Fragment createQuickCourseFinder(String title, ArrayList<ModelQuickCourseFinderOne> newList) {
        OneQuickCourseFinderFragment fragment = new OneQuickCourseFinderFragment();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putParcelableArrayList("data", newList);
        fragment.setArguments(b);
        return fragment;
    }

    // Open category list dialog
    private void openCategoryDialog() {
        // Offers whatever names the category request has loaded so far. Before that request
        // completes the list is empty.
        String[] items = topicNameList.toArray(new String[topicNameList.size()]);
        ListDialogFragment.createBuilder(getActivity(), getFragmentManager()).setTitle("Select Category").setItems(items)
                .setTargetFragment(this, 3).hideDefaultButton(true).show();
    }

    // Open country list dialog
    private void openCountryDialog() {
        String[] items = countryList.toArray(new String[countryList.size()]);
        // The request codes 3 and 1 are not checked by onListItemSelected, which relies on mChoice
        // instead.
        ListDialogFragment.createBuilder(getActivity(), getFragmentManager()).setTitle("Select Regions").setItems(items)
                .setTargetFragment(this, 1).hideDefaultButton(true).show();
    }

    @Override
    public void onListItemSelected(String s, int i) {
        // Puts the chosen text into the field recorded by onClick. The index i is ignored, so
        // "All" is stored as literal text.
        if (mChoice == 1) {
            etCategory.setText(s);

        } else if (mChoice == 2) {
            etCountry.setText(s);
        }

    }

    /**
     * Counts rows in mData whose category equals s, ignoring case. Header rows count too.
     */
    private int getCategoryCount(String s, ArrayList<QuickCourse> mData) {
        int count = 0;
        for (QuickCourse item : mData) {
            if (item.getCategory().equalsIgnoreCase(s)) count++;
        }
        return count;
    }

    private boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() <= 0;
    }
}
