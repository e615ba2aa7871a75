/*
 * Shows training providers grouped under pinned category headers, a slide-in drawer that filters
 * them by category and county, and an auto-scrolling banner pager above them. onCreate starts the
 * banner request. onActivityCreated binds the views and starts three parallel requests: providers
 * into items, counties into countryList and topics into topicNameList. The category and county
 * fields open list dialogs, and the fragment learns which field to fill from mChoice. Search
 * rebuilds the list adapter from items. A shared Handler drives banner auto-scroll and is cleared
 * in onDestroyView.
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
import uk.co.norlanex.model.TrainingProvider;
import uk.co.norlanex.pinsectionlistview.PinnedSectionListView;
import uk.co.norlanex.pinsectionlistview.TrainingProviderSectionAdapter;
import uk.co.norlanex.ui.CirclePageIndicator;
import uk.co.norlanex.util.NetworkUtil;

public class TrainingProvidersFragment extends Fragment implements
        android.view.View.OnClickListener, IListDialogListener {
    /**
     * Receives a section adapter both from the provider response (full list) and from each search
     * (filtered list).
     */
    PinnedSectionListView listView;
    /**
     * Flat list in which each SECTION entry is followed by its ITEM entries. It stays null until
     * the first successful provider response and is replaced, not appended to, on each success.
     */
    List<TrainingProvider> items;
    /**
     * Filter panel that starts hidden and disabled and is shown only while mDrawer is 1.
     */
    RelativeLayout drawer;
    LinearLayout emptyview;
    EditText etCategory, etCountry;
    Button btnSearch;
    /**
     * Search values read from the two fields; an empty field becomes "All".
     */
    String category, country;
    private LinearLayout mAdLayout;
    private ViewPager mPager;
    private CirclePageIndicator mCirclePageIndicator;
    /**
     * Banners parsed from the banner response; the pager adapter and the auto-scroll modulo both
     * read it.
     */
    private ArrayList<HomeFragment.banner> mList;
    // Auto-scroll interval in milliseconds (10 sec).
    private int mAutoScrollTime = 10000;
    /**
     * The no-argument Handler binds to the looper of the constructing thread; it only carries the
     * auto-scroll runnable.
     */
    private final Handler handler = new Handler();
    /**
     * Drawer state: 0 is closed and 1 is open. The menu toggles it and a search resets it to 0.
     */
    int mDrawer = 0;
    /**
     * Which field the open list dialog fills: 1 is category and 2 is county. Any other value makes
     * onListItemSelected do nothing.
     */
    int mChoice;
    /**
     * A single dialog shared by the banner and provider requests; failure handlers of all four
     * requests dismiss it.
     */
    ProgressDialog prgDialog;
    /**
     * The wait dialog is shown by a request only while this is 0; onCreate resets it.
     */
    int progress = 0;
    /**
     * Category dialog choices: "All" at index 0, then topic names in response order.
     */
    ArrayList<String> topicNameList = new ArrayList<String>();
    /**
     * County dialog choices: "All" at index 0, then county names in response order.
     */
    ArrayList<String> countryList = new ArrayList<String>();
    /**
     * Ids parallel to the name lists but shifted by the leading "All", so topicId.get(0) belongs
     * to topicNameList.get(1).
     */
    ArrayList<Integer> topicId, integerList;

    /**
     * The banner request starts before any view exists, and the dialog is created here so that
     * every later request can use it. When offline, only a message is shown and no banners are
     * requested.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progress = 0;
        prgDialog = new ProgressDialog(getActivity());
        if (NetworkUtil.isConnectedToNetwork(getActivity())) {
            requestUrlForBannerImage();                        //Request for Banner Image
        } else
            Message.message(getActivity(), getString(R.string.server_error_msg));
    }
    /**
     * View lookups happen here because getView() is non-null only after onCreateView. The stored
     * drawer flag is reset to closed to match mDrawer starting at 0. The three requests run in
     * parallel, so their responses can arrive in any order.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        mAdLayout = (LinearLayout) getView().findViewById(R.id.ads_layout);
        mPager = (ViewPager) getView().findViewById(R.id.pager_home);
        PreferenceHelper ph = new PreferenceHelper(getActivity());
        ph.setIsTranningDrawerOpen(false);
        emptyview = (LinearLayout) getView().findViewById(R.id.empty_view);
        if (NetworkUtil.isConnectedToNetwork(getActivity())) {
            requestUrl();
            requestUrlForCountry();
            requestUrlForCategory();
        } else
            Message.message(getActivity(), getString(R.string.server_error_msg));
        drawer = (RelativeLayout) getView().findViewById(
                R.id.drawer_training_providers);
        etCategory = (EditText) getView().findViewById(R.id.et_cetagory);
        etCountry = (EditText) getView().findViewById(R.id.et_country);
        btnSearch = (Button) getView().findViewById(R.id.btn_search);
        // The search controls stay disabled while the drawer is hidden, so they cannot react until
        // the menu opens the drawer.
        btnSearch.setEnabled(false);
        etCategory.setEnabled(false);
        etCountry.setEnabled(false);
        btnSearch.setOnClickListener(this);
        etCategory.setOnClickListener(this);
        etCountry.setOnClickListener(this);
        // The drawer starts out of layout; the menu toggle is the only way to show it.
        drawer.setVisibility(View.GONE);
        drawer.setEnabled(false);
        listView = (PinnedSectionListView) getView().findViewById(
                R.id.providers_list);

    }

    /**
     * Inflates the layout and resets the banner list, so each new view starts with no banners.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_training_providers,
                container, false);
        mList = new ArrayList<>();
        return rootview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing every callback stops the self-reposting auto-scroll runnable; otherwise it
        // would keep moving the pager after its view is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void requestUrl() {
        // Each request uses its own client; the responses are handled through the callbacks below.
        AsyncHttpClient client = new AsyncHttpClient();
        // Shows the shared dialog while providers load; both the success and the failure handler
        // dismiss it.
        if (progress == 0) {
            prgDialog.setMessage("Please Wait.....");
            prgDialog.setCancelable(false);
            prgDialog.show();
        }
        client.post(
                "http://www.training-portal.example/Webservices/TrainingProviders.php",
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        prgDialog.dismiss();
                        Message.message(getActivity(),
                                "Failed To Retrieve Data");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        // A fresh list on each success means repeat calls replace the data. If the
                        // status is not 1, the list stays empty and the old adapter is kept.
                        items = new ArrayList<TrainingProvider>();
                        String res = new String(responseBody);
                        prgDialog.dismiss();
                        Log.v("res training", "" + res);
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // Only a status value of 1 under the key "Sucess" leads to parsing;
                            // any other value skips it.
                            int success = jsonObject.getInt("Sucess");
                            if (success == 1) {
                                JSONArray jsonArrayTopics = new JSONObject(res)
                                        .getJSONArray("TrainingProviders");
                                // Each array element is an object whose keys are category names,
                                // each mapping to an array of courses. For example,
                                // {"Electrical":[c1,c2]} yields SECTION Electrical, ITEM c1, ITEM
                                // c2.
                                for (int i = 0; i < jsonArrayTopics.length(); i++) {
                                    JSONObject item = jsonArrayTopics
                                            .getJSONObject(i);
                                    // iterator of json keys
                                    @SuppressWarnings("unchecked")
                                    Iterator<String> iter = item
                                            .keys();
                                    // traverse through keys here is key is category name
                                    while (iter.hasNext()) {
                                        // A JSONException inside one key stops that key's
                                        // remaining courses, but its header and earlier courses
                                        // stay in items and the other keys still run.
                                        try {
                                            String key = iter.next();
                                            // Header rows carry only the category name; the ids
                                            // are 0 and the text fields are empty.
                                            items.add(new TrainingProvider(
                                                    TrainingProvider.SECTION, key, 0,
                                                    0, "", "", ""));
                                            JSONArray value = (JSONArray) item
                                                    .get(key);
                                            for (int j = 0; j < value.length(); j++) {
                                                JSONObject topic = value
                                                        .getJSONObject(j);
                                                int comId = topic
                                                        .getInt("company_id");
                                                int couresId = topic
                                                        .getInt("course_id");
                                                String comp_name = topic
                                                        .getString("company_name");
                                                String nationWide = topic
                                                        .getString("nationwide");
                                                String comp_overView = topic
                                                        .getString("qualifications");
                                                String location;
                                                // "1" marks a nationwide course, stored as the
                                                // NATIONWIDE marker, which search accepts for any
                                                // county.
                                                if (Integer.parseInt(nationWide) == 1) {
                                                    location = "NATIONWIDE";

                                                } else {
                                                    JSONArray locArr = topic
                                                            .getJSONArray("Locations");
                                                    String county = "";
                                                    // Joins the county names with commas and no trailing
                                                    // comma, so [Kent, Essex] gives "Kent,Essex" and an
                                                    // empty array gives "".
                                                    for (int k = 0; k < locArr
                                                            .length(); k++) {

                                                        JSONObject locObj = locArr
                                                                .getJSONObject(k);
                                                        if (k == locArr.length() - 1)
                                                            county = county
                                                                    + locObj.getString("county");
                                                        else
                                                            county = county
                                                                    + locObj.getString("county")
                                                                    + ",";

                                                    }
                                                    location = county;

                                                }
                                                // Course rows keep the category key so that search
                                                // can match them against the chosen category.
                                                items.add(new TrainingProvider(
                                                        TrainingProvider.ITEM,
                                                        key, comId, couresId,
                                                        comp_name, comp_overView,
                                                        location));
                                            }
                                        } catch (JSONException e) {
                                        }
                                    }
                                }

                                // The adapter is set only after a status of 1. Any exception while
                                // building or attaching it is swallowed, and the list keeps its
                                // previous adapter.
                                try {
                                    TrainingProviderSectionAdapter adapter = new TrainingProviderSectionAdapter(
                                            getActivity(),
                                            R.layout.list_item_employee_directory,
                                            items);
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
     * Fills the category dialog's choices and their ids from the topics response.
     */
    private void requestUrlForCategory() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(
                "http://www.training-portal.example/Webservices/Topics.php",
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {

                        // The failure handler dismisses the shared dialog and shows a message;
                        // neither list changes.
                        prgDialog.dismiss();
                        Message.message(getActivity(), "Failed to submit");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String res = new String(responseBody);
                        try {

                            JSONObject jsonObject = new JSONObject(res);
                            int success = jsonObject.getInt("Sucess");
                            Log.v("success", "" + success);
                            if (success == 1) {
                                // The clear and the leading "All" happen only on a status of 1, so
                                // any other status leaves the previous choices in place.
                                topicNameList.clear();
                                topicNameList.add("All");
                                JSONArray jsonArrayTopics = new JSONObject(res)
                                        .getJSONArray("topics");
                                // A new id list each time keeps it aligned with the rebuilt name
                                // list.
                                topicId = new ArrayList<Integer>();

                                for (int i = 0; i < jsonArrayTopics.length(); i++) {
                                    JSONObject item = jsonArrayTopics
                                            .getJSONObject(i);
                                    int topicId = item.getInt("topic_id");
                                    String topicName = item
                                            .getString("topic_name");
                                    // Qualified with the outer class because the local int topicId
                                    // shadows the field.
                                    TrainingProvidersFragment.this.topicId
                                            .add(topicId);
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
     * Fills the county dialog's choices and their ids from the counties response.
     */
    private void requestUrlForCountry() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(
                "http://www.training-portal.example/Webservices/Counties.php",
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {

                        prgDialog.dismiss();

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        String res = new String(responseBody);
                        try {

                            JSONObject jsonObject = new JSONObject(res);
                            int success = jsonObject.getInt("Sucess");
                            // Unlike the topics handler, this reset runs before the status check,
                            // so a status other than 1 leaves only "All" as a county choice.
                            countryList.clear();
                            countryList.add("All");
                            if (success == 1) {

                                JSONArray country = new JSONObject(res)
                                        .getJSONArray("counties");
                                // A new id list on each success keeps it aligned with countryList
                                // after its leading "All".
                                integerList = new ArrayList<Integer>();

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

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding the menu runs onCreateOptionsMenu again, so login or logout visibility
        // follows the stored profile id, for example after returning from the login screen.
        getActivity().invalidateOptionsMenu();
        Tracker t = ((AppController) getActivity().getApplication())
                .getTracker();// to track pages
        // Screen views are reported under the fragment's simple class name.
        t.setScreenName(this.getClass().getSimpleName());
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflated on every menu rebuild, so the login state is checked each time.
        inflater.inflate(R.menu.menu_training_provider_fragment, menu);
        // to Handle User is already login or not
        PreferenceHelper ph = new PreferenceHelper(getActivity());
        String id = ph.getProfileId();

        // A stored profile id means logged in: logout is shown and login is hidden. Without one,
        // the reverse.
        if (id != null) {
            menu.findItem(R.id.action_login).setVisible(false);
            menu.findItem(R.id.action_logout).setVisible(true);
        } else {
            menu.findItem(R.id.action_login).setVisible(true);
            menu.findItem(R.id.action_logout).setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The drawer button toggles between the two mDrawer states and mirrors each state into
        // PreferenceHelper.
        if (id == R.id.action_right_drawer) {
            PreferenceHelper ph = new PreferenceHelper(getActivity());
            if (mDrawer == 0) {
                ph.setIsTranningDrawerOpen(true);
                btnSearch.setEnabled(true);
                etCategory.setEnabled(true);
                etCountry.setEnabled(true);
                drawer.setVisibility(View.VISIBLE);
                drawer.setEnabled(true);
                // Slides the panel in from 500 pixels to the right over 250 ms, after enabling its
                // controls.
                TranslateAnimation slide = new TranslateAnimation(500, 0, 0, 0);
                slide.setDuration(250);
                drawer.startAnimation(slide);
                slide.setFillAfter(true);
                mDrawer = 1;
            } else if (mDrawer == 1) {
                ph.setIsTranningDrawerOpen(false);
                btnSearch.setEnabled(false);
                etCategory.setEnabled(false);
                etCountry.setEnabled(false);
                // Slides the panel back out to the right, then disables and hides it.
                TranslateAnimation slide = new TranslateAnimation(0, 500, 0, 0);
                slide.setDuration(250);
                drawer.startAnimation(slide);
                slide.setFillAfter(false);
                mDrawer = 0;
                drawer.setEnabled(false);
                drawer.setVisibility(View.GONE);
            }
        } else if (id == R.id.action_login) {
            // Login opens LoginActivity; logout is handled by the hosting activity, which is cast
            // to BaseActivity.
            Intent openLoginScreen = new Intent(getActivity(),
                    LoginActivity.class);
            startActivity(openLoginScreen);

        } else if (id == R.id.action_logout) {
            ((BaseActivity) getActivity()).logOut();
        }
        // The superclass result is returned for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Both text fields open pickers instead of taking typed input; mChoice records which field
        // the later selection belongs to.
        switch (view.getId()) {
            case R.id.btn_search:
                searchSelectedCategory();
                break;
            case R.id.et_cetagory:
                openCategoryDialog();
                // The dialog reports its selection only after user input, so setting mChoice after
                // show still precedes onListItemSelected.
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
     * Closes the drawer and filters items in two passes. The first pass keeps headers of the
     * chosen category (all headers for "All") and courses whose category and county both match.
     * The second pass drops headers whose courses were all filtered out.
     */
    private void searchSelectedCategory() {
        PreferenceHelper ph = new PreferenceHelper(getActivity());
        ph.setIsTranningDrawerOpen(false);
        country = etCountry.getText().toString();
        category = etCategory.getText().toString();
        // A blank or whitespace-only field means no filter on that axis.
        if (isEmpty(etCategory)) {
            category = "All";
        }
        if (isEmpty(etCountry)) {
            country = "All";
        }
        drawer.setEnabled(false);
        drawer.setVisibility(View.GONE);
        btnSearch.setEnabled(false);
        etCategory.setEnabled(false);
        etCountry.setEnabled(false);
        // Uses the same 250 ms slide-out as the menu toggle, and mDrawer returns to 0 so the next
        // menu press opens the drawer.
        TranslateAnimation slide = new TranslateAnimation(0, 500, 0, 0);
        slide.setDuration(250);
        drawer.startAnimation(slide);
        slide.setFillAfter(false);
        drawer.setVisibility(View.INVISIBLE);
        mDrawer = 0;
        ArrayList<TrainingProvider> mData = new ArrayList<TrainingProvider>();
        // providers may not be loaded yet
        List<TrainingProvider> source = items != null ? items : new ArrayList<TrainingProvider>();
        for (TrainingProvider item : source) {
            if (item.getType() == TrainingProvider.SECTION) {
                // category header
                if (category.equals("All"))
                    mData.add(item);
                else {// category other than ALL category
                    if (item.getmCategory().equals(category)) {
                        mData.add(item);
                    }
                }

            } else {//not of type 1 type 0 course
                if (category.equals("All")) {

                    // A course passes the county test if no county is chosen, if its comma-joined
                    // locations contain the chosen name, or if it is nationwide. For example,
                    // "Kent" matches "Kent,Essex".
                    if (country.equals("All")) {
                        mData.add(item);
                    } else {
                        String county = item.getmCountry();

                        if (county.contains(country)
                                || county.equals("NATIONWIDE")) {

                            mData.add(item);
                        }
                    }

                } else {//any other selected category
                    if (item.getmCategory().equals(category)) {
                        if (country.equals("All")) {
                            mData.add(item);
                        } else {
                            String county = item.getmCountry();

                            if (county.contains(country)
                                    || county.equals("NATIONWIDE")) {

                                mData.add(item);
                            }
                        }
                    }

                }

            }
        }
        // getCategoryCount counts the header itself, so a count above 1 means at least one course
        // survived. For example, Electrical with no matching courses counts 1 and its header is
        // dropped.
        ArrayList<TrainingProvider> finalList = new ArrayList<TrainingProvider>();
        for (TrainingProvider item : mData) {
            if (item.getType() == TrainingProvider.SECTION) {
                int count = getCategoryCount(item.getmCategory(), mData);
                Log.v("final list", " " + item.getmCategory() + " =" + count);//uses this to lessen no. of category header after search
                if (count > 1)// if more count than 1 mean we have one child else we can do with header only
                    finalList.add(item);
            } else
                finalList.add(item);
        }

        TrainingProviderSectionAdapter adapter = new TrainingProviderSectionAdapter(
                getActivity(), R.layout.list_item_employee_directory, finalList);
        // The empty view is shown only when filtering removes every row.
        if (adapter.getCount() > 0) {
            emptyview.setVisibility(View.GONE);
        } else {
            emptyview.setVisibility(View.VISIBLE);
        }
        listView.setAdapter(adapter);
    }

    /**
     * Counts headers and courses alike whose category equals the name, ignoring case.
     */
    private int getCategoryCount(String categoryName,
                                 ArrayList<TrainingProvider> mData) {
        int count = 0;
        for (TrainingProvider item : mData) {

            if (item.getmCategory().equalsIgnoreCase(categoryName)) {
                count++;

            }
        }
        return count;
    }

    /**
     * Collects only the header rows of the given list, in order.
     */
    private ArrayList<TrainingProvider> getCategoryList(
            ArrayList<TrainingProvider> mData) {

        ArrayList<TrainingProvider> list = new ArrayList<TrainingProvider>();
        for (TrainingProvider item : mData) {
            if (item.getType() == TrainingProvider.SECTION) {
                list.add(item);

            }
        }
        return list;
    }

    /**
     * Snapshots topicNameList when it opens, so choices that arrive later are missing until the
     * dialog is opened again. The target fragment with request code 3 routes the selection back
     * here.
     */
    private void openCategoryDialog() {
        // Convert the ArrayList to String Array
        String[] items = topicNameList.toArray(new String[topicNameList
                .size()]);
        ListDialogFragment.createBuilder(getActivity(), getFragmentManager())
                .setTitle("Select Category").setItems(items)
                .setTargetFragment(this, 3)
                .hideDefaultButton(true).show();
    }

    /**
     * Same as the category dialog but for counties, with request code 1.
     */
    private void openCountryDialog() {
        // Convert the ArrayList to String Array
        String[] items = countryList.toArray(new String[countryList.size()]);
        ListDialogFragment.createBuilder(getActivity(), getFragmentManager())
                .setTitle("Select County ").setItems(items)
                .setTargetFragment(this, 1)
                .hideDefaultButton(true).show();
    }

    @Override
    public void onListItemSelected(String text, int index) {
        // check from which button Request Comes From
        if (mChoice == 1)
            etCategory.setText(text);
        else if (mChoice == 2)
            etCountry.setText(text);
    }

    /**
     * Trims first, so a field holding only spaces counts as empty.
     */
    private boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() <= 0 ? true : false;
    }

    /**
     * Request Url For Getting Banner Image
     */
    private void requestUrlForBannerImage() {
        // The query string selects this page's banners. The shared wait dialog is shown under the
        // same progress rule as the provider request.
        AsyncHttpClient client = new AsyncHttpClient();
        if (progress == 0) {
            prgDialog.setMessage(getString(R.string.pls_wait));
            prgDialog.setCancelable(false);
            prgDialog.show();
        }
        client.post(
                "http://www.training-portal.example/Webservices/BannersByPage.php?page=Military%20resettlement%20training%20-%20Army%20retraining%20courses",
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {

                        // The dialog is dismissed only if showing. The isAdded guard returns early
                        // while the fragment is detached, because getString and the layout need it
                        // attached.
                        if (prgDialog != null && prgDialog.isShowing())
                            prgDialog.dismiss();
                        if (!isAdded()) {
                            return;
                        }
                        mAdLayout.setVisibility(View.GONE);
                        Message.message(getActivity(),getString(R.string.fail_data_erro));
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          final byte[] responseBody) {
                        try {
                            final String res = new String(responseBody);
                            Log.e("res", ""+res);
                            try {

                                JSONObject jsonObject = new JSONObject(res);
                                final int success = jsonObject.getInt("Sucess");
                                // A status other than 1 adds no banners, but the pager setup below
                                // still runs and hides the ad area when the list is empty.
                                if (success == 1) {

                                    JSONArray jsonArrayTopics = new JSONObject(
                                            res).getJSONArray("Banners");
                                    for (int i = 0; i < jsonArrayTopics.length(); i++) {
                                        HomeFragment.banner bannerData = new HomeFragment.banner();
                                        JSONObject item = jsonArrayTopics
                                                .getJSONObject(i);
                                        String bannerId = item
                                                .getString("banner_id");
                                        String image = item.getString("image");
                                        String url = item.getString("url");
                                        String strJobId = item.getString("job_id");
                                        bannerData.image = image;
                                        bannerData.url = url;
                                        bannerData.banner_id = bannerId;
                                        bannerData.job_id = strJobId;
                                        // Banners are appended; the list is emptied only when
                                        // onCreateView recreates it.
                                        mList.add(bannerData);
                                    }
                                }
                                // Called after parsing whatever the status, so the ad area ends up
                                // shown with banners or hidden without them.
                                sendDatatoChildFragment();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {

                        }
                    }

                });
    }

    /**
     * Returns early with no banners; otherwise every call posts another self-repeating runnable,
     * and onDestroyView removes them all together.
     */
    public void startAutoScroll() {
        if (mList == null || mList.size() == 0)
            return;

        Runnable changeView = new Runnable() {
            @Override
            public void run() {

                if (mPager != null) {
                    // The modulo wraps the pager, so with 3 banners the pages go 0, 1, 2, 0, one
                    // step every mAutoScrollTime milliseconds.
                    mPager.setCurrentItem((mPager.getCurrentItem() + 1)
                            % mList.size());
                }
                // Repeat handle runnable
                handler.postDelayed(this, mAutoScrollTime);
            }
        };
        handler.postDelayed(changeView, mAutoScrollTime);
    }

    /**
     * Send ads data to Child Fragment for show Ads and circle indicator
     */
    public void sendDatatoChildFragment() {
        // With banners, the ad area is shown, the pager and indicator are set up and auto-scroll
        // starts. Without banners, the area is hidden.
        if (mList != null && mList.size() != 0) {
            mAdLayout.setVisibility(View.VISIBLE);
            // An offscreen limit equal to the banner count keeps every banner page alive, so
            // wrapping from the last page back to the first does not rebuild pages.
            mPager.setOffscreenPageLimit(mList.size());
            // The pages are hosted through the child fragment manager, which ties their lifetime
            // to this fragment.
            mPager.setAdapter(new AdsAdapter(getChildFragmentManager(), mList));
            // The indicator is bound to the pager only after the pager has its adapter, and it is
            // looked up again on each call.
            mCirclePageIndicator = (CirclePageIndicator) getView()
                    .findViewById(R.id.titles);
            mCirclePageIndicator.setViewPager(mPager);
            mCirclePageIndicator.setRadius(getResources().getDimension(
                    R.dimen.padding_small_xx));
            mCirclePageIndicator.setFillColor(getResources().getColor(
                    R.color.app_color));
            mCirclePageIndicator.setPageColor(getResources().getColor(
                    R.color.gray));
            mCirclePageIndicator.setStrokeWidth(getResources().getDimension(
                    R.dimen.padding_zero));
            startAutoScroll();
        } else {
            mAdLayout.setVisibility(View.GONE);
        }
    }
}
