/*
 * Downloads an employers directory grouped by category, plus a list of category names and a list
 * of region names, and shows the directory in a list with pinned section headers. A drawer that
 * slides in from the action bar lets the user pick a category and a region through list dialogs.
 * Searching then filters the downloaded entries into a new adapter. The three requests start
 * together in onCreateView and may finish in any order, and each one dismisses the shared progress
 * dialog. The items list is the source for every search, topicNameList and countryList feed the
 * two dialogs, and mDrawer and mChoice track which drawer and dialog state is active.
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
import uk.co.norlanex.model.EmployeeDirectory;
import uk.co.norlanex.pinsectionlistview.PinnedSectionListView;
import uk.co.norlanex.pinsectionlistview.SimpleSectionAdapter;
import uk.co.norlanex.util.NetworkUtil;

public class EmployersDirectoryFragment extends Fragment implements View.OnClickListener, IListDialogListener {
    /**
     * After a successful directory load this refers to the same list object as items.
     */
    public List<EmployeeDirectory> itemArray;
    SimpleSectionAdapter adapter;
    EditText etCategory;
    EditText etCountry;
    RelativeLayout drawer;
    /**
     * Drawer state: 0 means closed and 1 means open. The menu toggle flips it and a search resets
     * it to 0.
     */
    int mDrawer = 0;
    ProgressDialog prgDialog;
    Button btnSearch;
    PinnedSectionListView listView;
    String category, country;
    /**
     * Never changed in this class, so requestUrl shows the progress dialog on each call.
     */
    int progress = 0;
    /**
     * Topic ids in response order. Index k matches topicNameList index k+1, because that list
     * starts with "All".
     */
    ArrayList<Integer> topicId;
    ArrayList<String> topicNameList = new ArrayList<>();
    /**
     * Region ids in response order. Index k matches countryList index k+1, because that list
     * starts with "All".
     */
    ArrayList<Integer> integerList;
    ArrayList<String> countryList = new ArrayList<>();
    /**
     * 1 after the category dialog is opened and 2 after the region dialog is opened.
     * onListItemSelected uses it to pick the field to fill.
     */
    int mChoice;
    /**
     * A flat list mixing SECTION header entries and ITEM company entries in response order. It is
     * null until the first directory response arrives.
     */
    List<EmployeeDirectory> items;
    ArrayList<String> headerList;
    LinearLayout emptyview;

    /**
     * Runs after the host activity exists. The login, logout and drawer toggle items all depend on
     * the menu being enabled here.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //to display menu in actionbar don't remove the below line
        setHasOptionsMenu(true);
    }

    /**
     * Inflates the layout, starts the three requests, and leaves the drawer hidden with its
     * controls disabled until the menu toggle opens it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview;
        rootview = inflater.inflate(R.layout.fragment_employers_directory, container, false);
        PreferenceHelper ph = new PreferenceHelper(getActivity());
        // Resets the stored drawer flag to closed, so it matches mDrawer = 0 for this new view.
        ph.setIsEmployeeDirectoryDrawerOpen(false);
        drawer = (RelativeLayout) rootview.findViewById(R.id.drawer_training_providers);
        // Must be created before requestUrl runs, because that method shows it at once.
        prgDialog = new ProgressDialog(getActivity());
        emptyview = (LinearLayout) rootview.findViewById(R.id.empty_view);
        listView = (PinnedSectionListView) rootview.findViewById(R.id.item_list);
        // With no network none of the lists load: items stays null and both dialog lists stay
        // empty. The search loop treats a null items as empty.
        if (NetworkUtil.isConnectedToNetwork(getActivity())) {
            requestUrl();
            requestUrlForCountry();
            requestUrlForCategory();
        } else {
            Message.message(getActivity(), "Sorry, we are unable to connect with the Nimbus server at the moment." +
                    " Please try again later.");
        }

        etCategory = (EditText) rootview.findViewById(R.id.et_cetagory);
        etCountry = (EditText) rootview.findViewById(R.id.et_country);
        etCategory.setOnClickListener(this);
        etCountry.setOnClickListener(this);
        btnSearch = (Button) rootview.findViewById(R.id.btn_search);
        // The search button and both fields stay inert while the drawer is closed. The menu toggle
        // enables them.
        btnSearch.setEnabled(false);
        etCategory.setEnabled(false);
        etCountry.setEnabled(false);
        btnSearch.setOnClickListener(this);
        etCategory.setOnClickListener(this);
        etCountry.setOnClickListener(this);
        drawer.setVisibility(View.GONE);
        drawer.setEnabled(false);
        return rootview;
    }

    /**
     * Method which sends the server request and load items to list view
     */
    private void requestUrl() {
        AsyncHttpClient client = new AsyncHttpClient();
        // The dialog cannot be cancelled by the user. The first of the three responses to arrive
        // dismisses it, even if the directory itself is still loading.
        if (progress == 0) {
            prgDialog.setMessage("Please Wait.....");
            prgDialog.setCancelable(false);
            prgDialog.show();
        }
        client.post("http://www.nimbus-jobs.example/Webservices/EmployersDirectory.php", new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Replaced before parsing, so a status other than 1 leaves an empty list rather
                // than the previous data.
                items = new ArrayList<>();
                String res = new String(responseBody);
                prgDialog.dismiss();
                // Once the fragment is detached there is no activity to build the adapter with, so
                // the handler stops after closing the dialog.
                if (!isAdded()) {
                    return;
                }
                Log.v("res", "" + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // The status key is read as "Sucess". If the key is missing, the outer catch
                    // runs; if the value is not 1, the list view is left untouched.
                    int success = jsonObject.getInt("Sucess");
                    Log.v("success", success + "");
                    if (success == 1) {
                        headerList = new ArrayList<>();
                        String overallResponse = res;
                        JSONObject object = new JSONObject(overallResponse);
                        // Expected shape: an array of objects, each mapping a category name to an
                        // array of companies. For example, [{"IT":[a,b]}] yields items SECTION
                        // "IT", ITEM a, ITEM b.
                        JSONArray jsonArrayTopics = object.getJSONArray("EmployersDirectory");

                        //Iterating through the container found
                        for (int i = 0; i < jsonArrayTopics.length(); i++) {
                            JSONObject item = jsonArrayTopics.getJSONObject(i);
                            Iterator<String> iter = item.keys();
                            while (iter.hasNext()) {
                                // A company missing one of the four fields ends that category with
                                // a logged error. Its header and any companies parsed before it
                                // stay in items.
                                try {
                                    String key = iter.next();
                                    // The header goes in before its companies, so the
                                    // pinned-section list sees the section first. It carries the
                                    // category as its title and empty strings elsewhere.
                                    items.add(new EmployeeDirectory(EmployeeDirectory.SECTION, key, "", "", "", ""));
                                    headerList.add(key);
                                    JSONArray value = (JSONArray) item.get(key);
                                    //iteration over the inner layour
                                    for (int j = 0; j < value.length(); j++) {
                                        JSONObject topic = value.getJSONObject(j);
                                        String comName = topic.getString("company_name");
                                        String region = topic.getString("region");
                                        String phoneNum = topic.getString("phone_no");
                                        String url = topic.getString("url");
                                        // Each company's title is its category key, which the
                                        // search later compares against the selected category.
                                        items.add(new EmployeeDirectory(EmployeeDirectory.ITEM, key, comName, region, phoneNum, url));
                                    }
                                } catch (JSONException e) {
                                    Log.e("dsfvdsf", "" + e.getMessage());
                                }
                            }
                        }
                        itemArray = new ArrayList<>();
                        itemArray = items;
                        // A local adapter, so the adapter field is set only by a search.
                        SimpleSectionAdapter adapter = new SimpleSectionAdapter(getActivity(), R.layout.list_item_employee_directory, itemArray);
                        listView.setAdapter(adapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message.message(getActivity(), "Failed To Retrieve Data");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                prgDialog.dismiss();
                Message.message(getActivity(), "Failed To Retrieve Data");
            }

        });
    }

    /**
     * Method used to establish server connection to get topics
     */
    private void requestUrlForCategory() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.nimbus-jobs.example/Webservices/Emp_Topics.php", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String res = new String(responseBody);
                // Also dismisses the shared loading dialog, which may close it before the
                // directory has loaded.
                prgDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int success = jsonObject.getInt("Sucess");
                    Log.v("success", success + "");
                    // Cleared and seeded with "All" once the status is read. A repeat load then
                    // does not duplicate names, and "All" is always offered even when the status
                    // is not 1.
                    topicNameList.clear();
                    topicNameList.add("All");
                    if (success == 1) {
                        String overallResponse = res;
                        JSONObject object = new JSONObject(overallResponse);
                        JSONArray jsonArrayTopics = object.getJSONArray("topics");
                        // Qualified because the local int topicId in the loop shadows this field.
                        EmployersDirectoryFragment.this.topicId = new ArrayList<>();
                        //Iterating through the container found
                        for (int i = 0; i < jsonArrayTopics.length(); i++) {
                            JSONObject item = jsonArrayTopics.getJSONObject(i);
                            int topicId = item.getInt("topic_id");
                            String topicName = item.getString("topic_name");
                            EmployersDirectoryFragment.this.topicId.add(topicId);
                            topicNameList.add(topicName);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                prgDialog.dismiss();
                Message.message(getActivity(), "Failed to submit");
            }

        });
    }

    /**
     * Method used to establish server connection to get country
     */
    private void requestUrlForCountry() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.nimbus-jobs.example/Webservices/Regions_Filter.php", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String res = new String(responseBody);
                // Closes the same shared loading dialog as the other two requests.
                prgDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int success = jsonObject.getInt("Sucess");
                    // Same reset as the topic list: clear, then add "All" first, so the region
                    // index is one ahead of integerList.
                    countryList.clear();
                    countryList.add("All");
                    if (success == 1) {
                        JSONObject object = new JSONObject(res);
                        // The local name country shadows the field that holds the selected region;
                        // only the "regions" array is read here.
                        JSONArray country = object.getJSONArray("regions");
                        integerList = new ArrayList<>();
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

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Fails without a message. countryList then stays as it was, which is empty on the
                // first load.
                prgDialog.dismiss();
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().invalidateOptionsMenu();
        Tracker t = ((AppController) getActivity().getApplication()).getTracker();
        t.setScreenName(this.getClass().getSimpleName());
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_employee_directory_fragment, menu);
        PreferenceHelper ph = new PreferenceHelper(getActivity());
        String id = ph.getProfileId();
        Log.v("afsff", id + "");
        // A non-null stored profile id is treated as logged in.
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
        if (id == R.id.action_login) {
            Intent openLoginScreen = new Intent(getActivity(), LoginActivity.class);
            startActivity(openLoginScreen);
        } else if (id == R.id.action_logout) {
            if (getActivity() != null)
                ((BaseActivity) getActivity()).logOut();
        } else if (id == R.id.action_right_drawer) {
            // Opening enables the drawer controls and disables the list behind the drawer. The
            // drawer then slides in from 500 px to the right over 250 ms.
            if (mDrawer == 0) {
                PreferenceHelper ph = new PreferenceHelper(getActivity());
                ph.setIsEmployeeDirectoryDrawerOpen(true);
                btnSearch.setEnabled(true);
                etCategory.setEnabled(true);
                etCountry.setEnabled(true);
                drawer.setVisibility(View.VISIBLE);
                drawer.setEnabled(true);
                listView.setEnabled(false);
                listView.setClickable(false);
                TranslateAnimation slide;
                slide = new TranslateAnimation(500, 0, 0, 0);
                slide.setDuration(250);

                drawer.startAnimation(slide);
                slide.setFillAfter(true);
                mDrawer = 1;
            } else if (mDrawer == 1) {
                PreferenceHelper ph = new PreferenceHelper(getActivity());
                ph.setIsEmployeeDirectoryDrawerOpen(false);
                btnSearch.setEnabled(false);
                etCategory.setEnabled(false);
                etCountry.setEnabled(false);
                listView.setEnabled(true);
                listView.setClickable(true);
                TranslateAnimation slide;
                slide = new TranslateAnimation(0, 500, 0, 0);
                slide.setDuration(250);
                drawer.startAnimation(slide);
                slide.setFillAfter(true);
                etCountry.setText("");
                etCategory.setText("");
                mDrawer = 0;
            }
        }
        // Returns the default result even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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
        }
    }

    /***
     * Method used to create the selection of category and region
     */
    private void serchSelectedCategory() {
        PreferenceHelper ph = new PreferenceHelper(getActivity());
        ph.setIsEmployeeDirectoryDrawerOpen(false);
        country = etCountry.getText().toString();
        category = etCategory.getText().toString();
        // A blank or whitespace-only field means no filter, written as "All".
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
        slide.setFillAfter(true);
        // The drawer ends INVISIBLE. The menu toggle sets it VISIBLE again on the next open.
        drawer.setVisibility(View.INVISIBLE);
        mDrawer = 0;
        ArrayList<EmployeeDirectory> mData = new ArrayList<>();
        int i = 0;
        // A null items, meaning the directory never loaded, is treated as an empty list.
        for (EmployeeDirectory item : items != null ? items : new ArrayList<EmployeeDirectory>()) {
            Log.v("", "Title:" + item.getmEmployeeDirectoryTitle());
            Log.v("", "Type:" + item.getType());
            Log.v("", "CName:" + item.getmRegion());
            // A header is kept when the category is "All" or matches its title exactly. Empty
            // headers are dropped in the second pass below.
            if (item.getType() == EmployeeDirectory.SECTION) {
                if (category.equals("All")) {
                    mData.add(item);
                } else {
                    if (item.getmEmployeeDirectoryTitle().equals(category)) {
                        mData.add(item);
                    }
                }
            } else {
                // A company must match the category unless it is "All". It must also match the
                // region exactly, or have a region of global, national or international in any
                // case. For example, with region "North West", the regions "Global" and "North
                // West" pass, but "north west" does not.
                if (category.equals("All")) {
                    if (country.equals("All")) {
                        mData.add(item);
                    } else {
                        if (item.getmRegion().equals(country) || item.getmRegion().equalsIgnoreCase("global")
                                || item.getmRegion().equalsIgnoreCase("national") || item.getmRegion().equalsIgnoreCase("international")) {
                            mData.add(item);
                        }
                    }
                } else {
                    if (item.getmEmployeeDirectoryTitle().equals(category)) {
                        if (country.equals("All")) {
                            mData.add(item);
                        } else {
                            if (item.getmRegion().equals(country) || item.getmRegion().equalsIgnoreCase("global")
                                    || item.getmRegion().equalsIgnoreCase("national") || item.getmRegion().equalsIgnoreCase("international")) {
                                mData.add(item);
                            }
                        }
                    }
                }
            }
            i = i + 1;
        }
        // getCategoryCount counts the header itself plus its companies. Count 1 therefore means no
        // company survived, and the header is dropped. For example, "IT" with no IT company in the
        // chosen region gives 1, so "IT" is not shown.
        ArrayList<EmployeeDirectory> finalList = new ArrayList<>();
        for (EmployeeDirectory one : mData) {
            if (one.getType() == EmployeeDirectory.SECTION) {
                int count = getCategoryCount(one.getmEmployeeDirectoryTitle(), mData);
                if (count > 1) {
                    finalList.add(one);
                }
            } else {
                finalList.add(one);
            }
        }
        // Stored in the field. When no entry passes, count 0 makes the empty view visible.
        adapter = new SimpleSectionAdapter(getActivity(), R.layout.list_item_employee_directory, finalList);

        if (adapter.getCount() > 0) {
            emptyview.setVisibility(View.GONE);
        } else {
            emptyview.setVisibility(View.VISIBLE);
        }
        listView.setAdapter(adapter);
    }

    /***
     * Method used to create the selection of category and region
     */
    private void serchSelectedCategorysdfsdsd() {
        new PreferenceHelper(getActivity()).setIsEmployeeDirectoryDrawerOpen(false);
        country = etCountry.getText().toString();
        category = etCategory.getText().toString();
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
        TranslateAnimation slide;
        slide = new TranslateAnimation(0, 500, 0, 0);
        slide.setDuration(250);
        drawer.startAnimation(slide);
        slide.setFillAfter(true);
        drawer.setVisibility(View.INVISIBLE);
        mDrawer = 0;
        ArrayList<EmployeeDirectory> mData = new ArrayList<>();
        int i = 0;
        for (EmployeeDirectory item : items != null ? items : new ArrayList<EmployeeDirectory>()) {
            Log.v("", "Title:" + item.getmEmployeeDirectoryTitle());
            Log.v("", "Type:" + item.getType());
            Log.v("", "CName:" + item.getmRegion());
            if (category.equals("All")) {
                Log.v("", "CAT ALL");
                if (country.equals("All")) {
                    Log.v("", "Cat ALL && County all");
                    for (int j = 0; j < items.size(); j++) {
                        EmployeeDirectory one = items.get(j);
                        mData.add(one);
                    }
                } else {
                    Log.v("", "categaroy all && country selected");
                    for (int j = 0; j < items.size(); j++) {
                        EmployeeDirectory one = items.get(j);
                        String county = one.getmRegion();
                        if (country.equals(county)) {
                            mData.add(one);
                        }
                    }
                }
            } else {
                Log.v("", "CAT Selected");
                if (country.equals("All")) {
                    Log.v("category selected", "county all");
                    for (int j = 0; j < items.size(); j++) {
                        EmployeeDirectory one = items.get(j);
                        if (one.getmEmployeeDirectoryTitle().equals(category)) {
                            mData.add(one);
                        }
                    }

                } else {
                    Log.v("category selected", "county selected");
                    for (int j = 0; j < items.size(); j++) {
                        EmployeeDirectory one = items.get(j);
                        String county = one.getmRegion();
                        if (one.getmEmployeeDirectoryTitle().equals(category) && country.equals(county)) {
                            mData.add(one);
                        }
                    }
                }
            }
            i = i + 1;
        }

        ArrayList<EmployeeDirectory> finalList = new ArrayList<>();
        for (EmployeeDirectory one : mData) {
            if (one.getType() == EmployeeDirectory.SECTION) {
                int count = getCategoryCount(one.getmEmployeeDirectoryTitle(), mData);
                if (count > 1) {
                    finalList.add(one);
                }
            } else {
                finalList.add(one);
            }
        }

        adapter = new SimpleSectionAdapter(getActivity(), R.layout.list_item_employee_directory, finalList);
        listView.setAdapter(adapter);
    }

    /**
     * Method called to open category dialog
     */
    private void openCategoryDialog() {
        // Lists the topic names held at this moment. The list is empty if the topic request has
        // not succeeded yet.
        String[] items = topicNameList.toArray(new String[topicNameList.size()]);
        // Request code 3 marks the category dialog, though onListItemSelected relies on mChoice
        // instead.
        ListDialogFragment.createBuilder(getActivity(), getFragmentManager()).setTitle("Select Category").setItems(items).
                setTargetFragment(this, 3).hideDefaultButton(true).show();
    }

    /**
     * Method called to open region dialog
     */
    private void openCountryDialog() {
        // Lists the region names held at this moment, with "All" first once the region request has
        // answered.
        String[] items = countryList.toArray(new String[countryList.size()]);
        ListDialogFragment.createBuilder(getActivity(), getFragmentManager()).setTitle("Select Region").setItems(items).
                setTargetFragment(this, 1).hideDefaultButton(true).show();
    }

    @Override
    public void onListItemSelected(String s, int i) {
        if (mChoice == 1) {
            etCategory.setText(s);
        } else if (mChoice == 2) {
            etCountry.setText(s);
        }
    }

    /**
     * Checks whether the given EditText holds no text other than whitespace
     *
     * @param etText EditText from which string to be taken
     * @return true if the text is empty
     */
    private boolean isEmpty(EditText etText) {
        // Trims first, so a field holding only spaces counts as empty.
        return etText.getText().toString().trim().length() <= 0;
    }

    /***
     * Method used to count the entries whose title matches the given topic name
     *
     * @param s     Topics Name
     * @param mData Filtered class array
     */
    private int getCategoryCount(String s, ArrayList<EmployeeDirectory> mData) {
        int count = 0;
        for (EmployeeDirectory one : mData) {
            if (one.getmEmployeeDirectoryTitle().equalsIgnoreCase(s)) {
                count++;
            }
        }
        return count;
    }
}
