/*
 * Shows the details of one career topic. When the device is online, onCreate posts the topic id to
 * a details service and, in parallel, asks a banner service for ads for this page's title. The
 * details response is parsed into four static lists, which creatTabs hands to fragments in two
 * tabbed pagers: training and jobs in one, articles and case studies in the other. The banner
 * response fills mList, and sendDatatoChildFragment then shows or hides the ad strip and starts a
 * timed auto-scroll on the shared handler. onDestroy clears that handler's queued callbacks, and
 * the options menu shows login or logout according to whether a profile id is stored.
 */
package uk.co.norlanex.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.norlanex.AppController;
import uk.co.norlanex.Message;
import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.adapter.AdsAdapter;
import uk.co.norlanex.fragments.HomeFragment;
import uk.co.norlanex.fragments.SlideingTabArticlesFragment;
import uk.co.norlanex.fragments.SlideingTabCaseStudiesFragment;
import uk.co.norlanex.fragments.SlideingTabJobsFragment;
import uk.co.norlanex.fragments.SlideingTabTrainingFragment;
import uk.co.norlanex.model.SlideTabArticle;
import uk.co.norlanex.model.SlideTabCaseStudy;
import uk.co.norlanex.model.SlideTabJob;
import uk.co.norlanex.model.SlideTabTraining;
import uk.co.norlanex.tabs.SlidingTabLayout;
import uk.co.norlanex.tabs.TabPagerItem;
import uk.co.norlanex.tabs.ViewPagerTabAdapter;
import uk.co.norlanex.ui.CirclePageIndicator;
import uk.co.norlanex.util.NetworkUtil;

public class CareerDetailsActivity extends BaseActivity {

    /**
     * Topic title from the launching intent, used as the activity title, as the analytics screen
     * name and, URL-encoded, as the page parameter of the banner request.
     */
    String acTitle;
    ProgressDialog prgDialog;
    /**
     * Topic id from the intent extra "id", sent as topic_id in the details request.
     */
    int mId;
    private ViewPager pagerTraining;
    private ViewPager pagerArticles;
    SlidingTabLayout slidingTabLayoutOne;
    SlidingTabLayout slidingTabLayoutTwo;
    /**
     * Static, so the parsed lists are shared by every instance; each successful details response
     * replaces all four lists with fresh ones before parsing.
     */
    public static List<SlideTabCaseStudy> slideTabCaseStudy;
    /**
     * Holds only the last case study's rewritten content, because each pass of the parsing loop
     * overwrites it.
     */
    String contentWithFullImageUrls;
    public static List<SlideTabTraining> slideTabTraining;
    public static List<SlideTabJob> slideTabJob;
    /**
     * Banners from the banner response; the list is created empty in onCreate and only appended
     * to, so the ad pager has nothing to show until that response arrives.
     */
    private ArrayList<HomeFragment.banner> mList;
    public static List<SlideTabArticle> slideArticle;
    private ViewPager mPager;
    private LinearLayout mAdLayout;
    private CirclePageIndicator mCirclePageIndicator;
    /**
     * Delay between automatic ad page changes, in milliseconds (10000 ms is 10 s).
     */
    private int mAutoScrollTime = 10000;
    /**
     * Runs the auto-scroll runnable on the main thread; onDestroy removes all of its pending
     * callbacks.
     */
    private final Handler handler = new Handler();
    int progress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_career_details);
        mList = new ArrayList<>();
        // getExtras() must be non-null; getInt returns 0 if the "id" key is absent.
        mId = getIntent().getExtras().getInt("id");
        acTitle = getIntent().getExtras().getString("acTitle");

        setToolBar(true);
        setTitle(acTitle);
        mAdLayout = (LinearLayout) findViewById(R.id.ads_layout);
        mPager = (ViewPager) findViewById(R.id.pager_home);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        progress = 0;
        prgDialog = new ProgressDialog(this);
        // Both requests start only when a network is available; offline, only a message is shown
        // and no tabs or ads are built.
        if(NetworkUtil.isConnectedToNetwork(this)) {
            requestUrl();
            requestUrlForBannerImage();
        } else{
            Message.message(this,getString(R.string.connection_error));
        }

        // These fields are assigned after the requests start, which is fine because the response
        // callbacks are posted back to the main thread and cannot run until onCreate returns.
        pagerTraining = (ViewPager)findViewById(R.id.viewpager_acc_invest);
        slidingTabLayoutOne = (SlidingTabLayout)findViewById(R.id.sliding_tabs_acc_invest);


        pagerArticles = (ViewPager)findViewById(R.id.viewpager_further_reading);
        slidingTabLayoutTwo = (SlidingTabLayout)findViewById(R.id.sliding_tabs_further_reading);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a screen view on every start, named by the topic title or, if there is none, by
        // the class name.
        Tracker t = ((AppController) getApplication()).getTracker();
        if (acTitle != null) {
            t.setScreenName(acTitle);
        } else {
            t.setScreenName(getClass().getSimpleName());
        }

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Posts topic_id to the details service behind a blocking progress dialog. On success it
     * rebuilds the four static lists from the Articles, CaseStudies, TrainingProvider and Jobs
     * arrays and calls creatTabs; on failure it dismisses the dialog and shows an error.
     */
    private void requestUrl() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("topic_id",mId);
        prgDialog.setMessage(getString(R.string.pls_wait));
        // Not cancelable, so the user waits until one of the two callbacks dismisses it.
        prgDialog.setCancelable(false);
        prgDialog.show();
        client.post(this, "http://www.careerhub.example/Webservices/CareerDetails.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                prgDialog.dismiss();
                Message.message(CareerDetailsActivity.this, getString(R.string.fail_data_erro));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decodes the body with the platform default charset.
                String res = new String(responseBody);
                prgDialog.dismiss();
                try {
                    // The lists are replaced before parsing, so entries from an earlier response
                    // are dropped even if this parse fails.
                    slideArticle = new ArrayList<SlideTabArticle>();
                    slideTabTraining = new ArrayList<SlideTabTraining>();
                    slideTabJob = new ArrayList<SlideTabJob>();
                    slideTabCaseStudy = new ArrayList<SlideTabCaseStudy>();
                    JSONObject jsonObject = new JSONObject(res);
                    // Tabs are built only when "Sucess" is 1; any other value leaves the new lists
                    // empty, and a missing key throws JSONException into the catch below.
                    int success = jsonObject.getInt("Sucess");
                    if (success == 1) {
                        // The body is parsed again for each array; each parse yields the same
                        // content as jsonObject.
                        JSONObject data = new JSONObject(res);
                        JSONArray jsonArrayArticles = data
                                .getJSONArray("Articles");
                        for (int i = 0; i < jsonArrayArticles.length(); i++) {
                            JSONObject item = jsonArrayArticles.getJSONObject(i);
                            int articleId = item.getInt("article_id");
                            String articleTitle = item.getString("article_title");
                            String description = item.getString("content");

                            SlideTabArticle sTabArticle = new SlideTabArticle();

                            sTabArticle.setArticleId(articleId);
                            sTabArticle.setArticleTitle(articleTitle);
                            sTabArticle.setArticleDescription(description);
                            slideArticle.add(sTabArticle);

                        }

                        JSONObject dataCaseStudy = new JSONObject(res);
                        JSONArray jsonArrayCaseStudy = dataCaseStudy
                                .getJSONArray("CaseStudies");
                        for (int i = 0; i < jsonArrayCaseStudy.length(); i++) {
                            JSONObject item = jsonArrayCaseStudy.getJSONObject(i);
                            int caseStudyId = item.getInt("case_study_id");
                            String caseStudy = item.getString("case_study");
                            String caseStudyContent = item.getString("content");
                            // Makes site-relative image sources absolute so the HTML can load its
                            // images outside the site; for example, src="/items/images/a.png"
                            // gains the site host as a prefix.
                            contentWithFullImageUrls = caseStudyContent.replace("src=\"/items/images", "src=\"http://www.careerhub.example/items/images");
                            SlideTabCaseStudy sTabCaseStudy = new SlideTabCaseStudy();

                            sTabCaseStudy.setCaseStudyId(caseStudyId);
                            sTabCaseStudy.setContent(contentWithFullImageUrls);
                            sTabCaseStudy.setCaseStudy(caseStudy);
                            slideTabCaseStudy.add(sTabCaseStudy);

                        }
                        JSONObject dataTrainingProvider = new JSONObject(res);
                        JSONArray jsonArrayTrainingProvider = dataTrainingProvider
                                .getJSONArray("TrainingProvider");
                        for (int i = 0; i < jsonArrayTrainingProvider.length(); i++) {
                            JSONObject item = jsonArrayTrainingProvider.getJSONObject(i);
                            int tpCompanyId = item.getInt("company_id");
                            int tpCourseId = item.getInt("course_id");
                            String tpCompanyName = item.getString("company_name");
                            String tpCompanyOverview = item.getString("qualifications");
                            String tpNationWide = item.getString("nationwide");
                            String county = "";
                            SlideTabTraining sTabTriningProvider = new SlideTabTraining();
                            // nationwide must be an integer string. "1" labels the provider
                            // NATIONWIDE; any other value joins the county of each Locations entry
                            // with commas, so [Kent, Essex] gives "Kent,Essex".
                            if(Integer.parseInt(tpNationWide) == 1){
                                sTabTriningProvider.setCountry("NATIONWIDE");
                            } else {
                                JSONArray locArr = item.getJSONArray("Locations");
                                for (int k = 0; k < locArr.length(); k++) {
                                    JSONObject locObj = locArr.getJSONObject(k);
                                    // The last county gets no trailing comma; an empty Locations
                                    // array leaves county as an empty string.
                                    if(k == locArr.length() -1) {
                                        county = county + locObj.getString("county");
                                    }else{
                                        county = county + locObj.getString("county") +",";
                                    }
                                }
                                sTabTriningProvider.setCountry(county);

                            }

                            sTabTriningProvider.setCourseId(tpCourseId);
                            sTabTriningProvider.setCompanyId(tpCompanyId);
                            sTabTriningProvider.setCompanyName(tpCompanyName);
                            sTabTriningProvider.setCompanyOverview(tpCompanyOverview);
                            slideTabTraining.add(sTabTriningProvider);

                        }

                        JSONObject dataJobs = new JSONObject(res);
                        JSONArray jsonArrayJobs = dataJobs
                                .getJSONArray("Jobs");
                        Log.v("jsonArrayjobs",""+jsonArrayJobs);
                        for (int i = 0; i < jsonArrayJobs.length(); i++) {
                            JSONObject item = jsonArrayJobs.getJSONObject(i);
                            int jobId = item.getInt("job_id");
                            String jobTitle = item.getString("job_title");
                            // The salary field is what gets stored as the job description.
                            String jobDescription = item.getString("salary");
                            String jobNationWide = item.getString("nationwide");
                            String jobNationCompanyName = item.getString("company_name");
                            String jobTown = item.getString("county");




                            SlideTabJob sTabjob = new SlideTabJob();

                            sTabjob.setJobId(jobId);
                            sTabjob.setJobDescription(jobDescription);
                            sTabjob.setJobTitle(jobTitle);
                            sTabjob.setJobCompany(jobNationCompanyName);


                            // Nationwide jobs show the localized nation-wide string in place of
                            // their county.
                            if(Integer.parseInt(jobNationWide) == 1){
                                sTabjob.setTown(getString(R.string.nation_wide));
                            }else{
                                sTabjob.setTown(jobTown);
                            }
                            slideTabJob.add(sTabjob);
                        }

                        // Runs only after all four arrays parse; a JSONException partway through
                        // leaves no tabs, while the lists keep the entries added so far.
                        creatTabs();



                    }

                } catch (JSONException e) {
                    // Parse errors are only logged; the user sees no message, unlike on the HTTP
                    // failure path.
                    e.printStackTrace();
                }




            }
        });
    }

    /**
     * Builds two tab sets from the static lists, each on its own ViewPagerTabAdapter with the
     * support fragment manager. It must run after onCreate has assigned the pager and tab fields
     * and after the lists are filled.
     */
    private void creatTabs() {

        ArrayList<TabPagerItem> mTabList = new ArrayList<>();

        SlideingTabTrainingFragment trainingFragment = new SlideingTabTrainingFragment(slideTabTraining);
        TabPagerItem itemTraining = new TabPagerItem(getString(R.string.training), trainingFragment);
        mTabList.add(itemTraining);

        SlideingTabJobsFragment jobFragment = new SlideingTabJobsFragment(slideTabJob);
        TabPagerItem itemJOb = new TabPagerItem(getString(R.string.jobs), jobFragment);
        mTabList.add(itemJOb);

        ViewPagerTabAdapter traningAdapter = new ViewPagerTabAdapter(getSupportFragmentManager(), mTabList);
        pagerTraining.setAdapter(traningAdapter);

        slidingTabLayoutOne.setViewPager(pagerTraining);

        slidingTabLayoutOne.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Every tab position uses the same accent color for its indicator.
                return getResources().getColor(R.color.theme_accent);
            }
        });

        ArrayList<TabPagerItem> mTabListTwo = new ArrayList<>();

        SlideingTabArticlesFragment articleFragment = new SlideingTabArticlesFragment(slideArticle);
        TabPagerItem itemArticle = new TabPagerItem(getString(R.string.article), articleFragment);
        mTabListTwo.add(itemArticle);

        SlideingTabCaseStudiesFragment caseStudiesFragment = new SlideingTabCaseStudiesFragment(slideTabCaseStudy);
        TabPagerItem itemCaseStudies = new TabPagerItem(getString(R.string.case_study), caseStudiesFragment);
        mTabListTwo.add(itemCaseStudies);

        ViewPagerTabAdapter articlesAdapter = new ViewPagerTabAdapter(getSupportFragmentManager(), mTabListTwo);
        pagerArticles.setAdapter(articlesAdapter);
        slidingTabLayoutTwo.setViewPager(pagerArticles);
        slidingTabLayoutTwo.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.theme_accent);
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Back only finishes this activity; the toolbar's navigation click is routed here as well.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the menu on each resume so that a login or logout done in another screen
        // changes which item is visible.
        invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback and message on this handler, which ends the
        // auto-scroll loop.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_career_details, menu);

        PreferenceHelper ph = new PreferenceHelper(this);
        String id = ph.getProfileId();

        // A stored profile id counts as logged in: logout is shown and login is hidden.
        if (id != null) {
            menu.findItem(R.id.action_login).setVisible(false);
            menu.findItem(R.id.action_logout).setVisible(true);

        } else {
            menu.findItem(R.id.action_login).setVisible(true);
            menu.findItem(R.id.action_logout).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_login) {
            Intent openLoginScreen = new Intent(this, LoginActivity.class);
            startActivity(openLoginScreen);
            return true;
        } else if(id == R.id.action_logout){
            // Logout falls through to the superclass result instead of returning true.
            logOut();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called after the banner response. It hides the ad strip when no banners were parsed;
     * otherwise it binds them to the ad pager with a circle indicator and starts auto-scrolling.
     */
    public void sendDatatoChildFragment() {
        if (mList == null || mList.size() == 0) {
            mAdLayout.setVisibility(View.GONE);
        } else {

            mAdLayout.setVisibility(View.VISIBLE);
            // Keeps every banner page alive offscreen, since the limit equals the number of
            // banners.
            mPager.setOffscreenPageLimit(mList.size());
            mPager.setAdapter(new AdsAdapter(getSupportFragmentManager(), mList));
            mCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.titles);
            mCirclePageIndicator.setViewPager(mPager);
            mCirclePageIndicator.setRadius(getResources().getDimension(R.dimen.padding_small_xx));
            mCirclePageIndicator.setFillColor(getResources().getColor(R.color.app_color));
            mCirclePageIndicator.setPageColor(getResources().getColor(R.color.gray));
            mCirclePageIndicator.setStrokeWidth(getResources().getDimension(R.dimen.padding_zero));

            startAutoScroll();

        }


    }

    /**
     * Schedules a runnable that moves the ad pager forward one page every mAutoScrollTime ms and
     * reposts itself, so it keeps running until onDestroy clears the handler.
     */
    public void startAutoScroll() {
        if (mList != null && mList.size() != 0) {
            final Runnable changeView = new Runnable() {
                public void run() {
                    // change ViewPagerItem
                    if (mPager != null) {
                        // Wraps to the first page after the last; with 3 banners, page 2 becomes
                        // (2+1)%3 = 0.
                        mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mList.size());
                    }

                    // next scheduled change of ViewPagerItem!
                    // 'this' is runnable pointer
                    handler.postDelayed(this, mAutoScrollTime);
                }
            };

            handler.postDelayed(changeView, mAutoScrollTime);
        }
    }

    /**
     * Requests banners for this page using its URL-encoded title, appends them to mList and then
     * updates the ad strip; on an HTTP failure it hides the strip and shows an error.
     */
    private void requestUrlForBannerImage() {

        AsyncHttpClient client = new AsyncHttpClient();
        // Encoding stops spaces and symbols in the title from breaking the query; for example,
        // "Care Work" becomes "Care%20Work".
        String url = Uri.encode(acTitle);
        client.post("http://www.careerhub.example/Webservices/BannersByPage.php?page="+url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mAdLayout.setVisibility(View.GONE);
                Message.message(CareerDetailsActivity.this,getString(R.string.fail_data_erro));

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String res = new String(responseBody);
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        int success = jsonObject.getInt("Sucess");
                        // When "Sucess" is not 1, mList is left unchanged and
                        // sendDatatoChildFragment still runs, which hides the strip if the list is
                        // empty.
                        if (success == 1) {
                            JSONArray jsonArrayTopics = new JSONObject(res)
                                    .getJSONArray("Banners");
                            for (int i = 0; i < jsonArrayTopics.length(); i++) {
                                HomeFragment.banner bannerData = new HomeFragment.banner();
                                JSONObject item = jsonArrayTopics.getJSONObject(i);
                                String bannerId = item.getString("banner_id");
                                String image = item.getString("image");
                                // This url is the banner's link target; it shadows the encoded
                                // title of the same name in the enclosing method.
                                String url  = item.getString("url");
                                String strJobId = item.getString("job_id");

                                bannerData.image = image;
                                bannerData.url = url;
                                bannerData.banner_id = bannerId;
                                bannerData.job_id = strJobId;

                                mList.add(bannerData);
                            }
                        }

                        sendDatatoChildFragment();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {

                }

            }
        });
    }

}
