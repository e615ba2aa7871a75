/*
 * Shows one job posting: it reads a job id from the launching intent, posts it to a job-details
 * web service and fills the layout from the JSON reply. The response handler in requestUrl does
 * the work. It sets the title, salary, company name and closing date, fills the company picture
 * slider, fills up to six county/town rows (or a nationwide marker) and loads the job and company
 * HTML into two WebViews. The banner is shown through ImageLoader, or through the DownloadImage
 * task when it is a GIF. Links tapped in either WebView are handed to an email app or to
 * WebViewActivity. The options menu shows login or logout depending on whether a profile id is
 * stored.
 */
package uk.co.norlanex.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.norlanex.AppController;
import uk.co.norlanex.HomeScreenImageAdapter;
import uk.co.norlanex.Message;
import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.util.LoadingImageView;
import uk.co.norlanex.util.NetworkUtil;

public class JobDetailsActivity extends BaseActivity {

    /**
     * tvClickForDetails opens bannerUrl in WebViewActivity; the other text views are filled only
     * from the service reply.
     */
    TextView tvJobTitle, tvCompanyName, tvSalary, tvFPDetails, tvJobDetailsdec, tvClosingDate,
            tvCoutry,
            tvClickForDetails;
    /**
     * Banner view: a GIF banner is passed to it through init(), and any other banner is drawn into
     * it by ImageLoader.
     */
    LoadingImageView ivBanner;
    /**
     * Wraps the whole details layout; it stays invisible until a reply with "Sucess" equal to 1
     * arrives.
     */
    RelativeLayout llContainer;
    /**
     * Picture section; it is shown only when the reply lists at least one company picture.
     */
    LinearLayout llTraninningPicture;
    /**
     * Counts how many of the six location slots have been filled; it is reset before each reply's
     * location list is walked.
     */
    int locationCount = 0;
    /**
     * companyDes renders company_overview and jobDesWeb renders job_description; onBackPressed
     * checks their history.
     */
    WebView companyDes, jobDesWeb;


    /**
     * Read from the "id" extra and sent as the job_id request parameter; Bundle.getInt gives 0 if
     * the extra is missing.
     */
    int jobId;
    /**
     * Read from the "title" extra; the reply handler uses its own local jobTitle for the screen
     * title instead.
     */
    String jobTitle;

    /**
     * Progress bar shown only while DownloadImage fetches a GIF banner.
     */
    private ProgressBar mProgress;
    /**
     * Slot n is the nth county/town pair; these views receive the town string, despite the names.
     */
    private TextView  tvLocationOne,tvLocationTwo,tvLocationThree,tvLocationFourth,tvLocationFifth,tvLocationSixth;
    /**
     * County rows hidden in onCreate and revealed slot by slot as locations are filled.
     */
    private LinearLayout llFirstCounty,llSecondCounty,llThirdCounty,llForthCounty,llFifthCounty,llSixthCounty;

    /**
     * These views receive the county string; in the nationwide case tvTownOne shows "NATIONWIDE".
     */
    private TextView tvTownOne,tvTownTwo,tvTownThree,tvTownFourth,tvTownFifth,tvTownSixth;
    private LinearLayout llFirstTown,llSecondTown,llThirdTown,llForthTown,llFifthTown,llSixthTown;

    /**
     * Full picture URLs, rebuilt from the reply's filenames on every response.
     */
    ArrayList<String> urlForPic ;

    /**
     * Pager that shows the company pictures through mImageAdapter.
     */
    private ViewPager slider;
    HomeScreenImageAdapter mImageAdapter;
    /**
     * Link target for both the banner tap and the "click for details" text; it stays null until a
     * reply sets it.
     */
    String bannerUrl;
    /**
     * Array copy of urlForPic, which is the form HomeScreenImageAdapter takes.
     */
    String[] stringArray;
    /**
     * Last formatted closing date; a failed parse leaves the earlier value in place.
     */
    String reformattedStr;

    /**
     * Binds all views, hides every location row and the content area, wires the link and back
     * handlers, then fetches details only if a network connection is reported.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);

        mProgress = (ProgressBar) findViewById(R.id.progress_view);
        tvJobTitle = (TextView) findViewById(R.id.tv_job_title);
        ivBanner = (LoadingImageView) findViewById(R.id.iv_banner_gif);
        tvSalary = (TextView) findViewById(R.id.tv_salary);
        tvJobDetailsdec = (TextView) findViewById(R.id.tv_job_detail_des);
        tvFPDetails = (TextView) findViewById(R.id.tv_full_part_detail);
        companyDes = (WebView) findViewById(R.id.tv_company_dec);
        llContainer = (RelativeLayout) findViewById(R.id.ll_container);
        // Kept invisible so empty placeholders aren't shown before data arrives; onSuccess makes
        // it visible.
        llContainer.setVisibility(View.INVISIBLE);
        llTraninningPicture=(LinearLayout) findViewById(R.id.ll_tranning_center_project);
        llTraninningPicture.setVisibility(View.GONE);

        llFirstCounty=(LinearLayout)findViewById(R.id.ll_first_county);
        tvTownOne = (TextView) findViewById(R.id.tv_town_one);
        llFirstTown=(LinearLayout)findViewById(R.id.ll_first_town);
        tvLocationOne = (TextView) findViewById(R.id.tv_location_one);

        llSecondCounty=(LinearLayout)findViewById(R.id.ll_second_county);
        tvTownTwo= (TextView) findViewById(R.id.tv_town_two);
        llSecondTown=(LinearLayout)findViewById(R.id.ll_second_town);
        tvLocationTwo= (TextView) findViewById(R.id.tv_location_two);

        llThirdCounty=(LinearLayout)findViewById(R.id.ll_third_county);
        tvTownThree= (TextView) findViewById(R.id.tv_town_three);
        llThirdTown= (LinearLayout) findViewById(R.id.ll_third_town);
        tvLocationThree= (TextView) findViewById(R.id.tv_location_three);

        llForthCounty=(LinearLayout)findViewById(R.id.ll_forth_county);
        tvTownFourth= (TextView) findViewById(R.id.tv_town_fourth);
        llForthTown= (LinearLayout) findViewById(R.id.ll_forth_town);
        tvLocationFourth= (TextView) findViewById(R.id.tv_location_fourth);

        llFifthCounty=(LinearLayout)findViewById(R.id.ll_fifth_county);
        tvTownFifth= (TextView) findViewById(R.id.tv_town_fifth);
        llFifthTown= (LinearLayout) findViewById(R.id.ll_fifth_town);
        tvLocationFifth= (TextView) findViewById(R.id.tv_location_fifth);

        llSixthCounty=(LinearLayout)findViewById(R.id.ll_sixth_county);
        tvTownSixth= (TextView) findViewById(R.id.tv_town_sixth);
        llSixthTown= (LinearLayout) findViewById(R.id.ll_sixth_town);
        tvLocationSixth= (TextView) findViewById(R.id.tv_location_sixth);


        // All twelve rows start hidden so that only the slots a reply fills become visible; a job
        // with two locations shows exactly two county/town pairs.
        llFirstTown.setVisibility(View.GONE);
        llFirstCounty.setVisibility(View.GONE);
        llSecondCounty.setVisibility(View.GONE);
        llSecondTown.setVisibility(View.GONE);
        llThirdTown.setVisibility(View.GONE);
        llThirdCounty.setVisibility(View.GONE);
        llForthTown.setVisibility(View.GONE);
        llForthCounty.setVisibility(View.GONE);
        llFifthTown.setVisibility(View.GONE);
        llFifthCounty.setVisibility(View.GONE);
        llSixthTown.setVisibility(View.GONE);
        llSixthCounty.setVisibility(View.GONE);


        jobDesWeb = (WebView) findViewById(R.id.tv_job_dec);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        tvClosingDate = (TextView) findViewById(R.id.tv_closing_date);
        tvClickForDetails = (TextView) findViewById(R.id.tv_des_click_here);
        slider = (ViewPager) findViewById(R.id.slider);

        tvClickForDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JobDetailsActivity.this, WebViewActivity.class);
                intent.putExtra("link", bannerUrl);
                startActivity(intent);
            }
        });
        // The WebView settings are applied here, before any HTML is loaded into the views in the
        // reply handler.
        initWebView();
        initWebViewJobDes();

        setToolBar(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getExtras() must be non-null, so the activity has to be started with extras; the title
        // extra is optional.
        jobId = getIntent().getExtras().getInt("id");
        jobTitle = getIntent().getExtras().getString("title");
        if (NetworkUtil.isConnectedToNetwork(JobDetailsActivity.this))//checking network connection
        {
            requestUrl();
        } else {
            Message.message(JobDetailsActivity.this, getString(R.string.server_error_msg));//if network not available
        }

    }

    /**
     * Steps back inside the company WebView first, then inside the job WebView, and finishes only
     * when neither has history. After going back in either view it fetches the details again,
     * which reloads both views.
     */
    @Override
    public void onBackPressed() {
        if (companyDes.canGoBack()) {
            companyDes.goBack();
            requestUrl();
        } else if (jobDesWeb.canGoBack()) {
            requestUrl();
            jobDesWeb.goBack();
        } else {
            finish();
        }
    }

    /**
     * Posts job_id to the details service and fills the whole screen from the reply. A
     * non-cancelable progress dialog blocks input until the request finishes and is dismissed in
     * both the failure and success callbacks. A reply whose "Sucess" isn't 1 leaves the content
     * hidden, and a JSON error shows the data-failure message.
     */
    private void requestUrl() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("job_id", jobId);
        final ProgressDialog prgDialog;
        prgDialog = new ProgressDialog(this);
        prgDialog.setMessage(getString(R.string.pls_wait));
        prgDialog.setCancelable(false);
        prgDialog.show();

        // Send a POST request to the specified Url with the given
        // RequestParams and the callback handler
        client.post(this, "https://www.jobportal.example/Webservices/JobDetails.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                prgDialog.dismiss();
                Message.message(JobDetailsActivity.this, getString(R.string.fail_data_erro));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                // The body is decoded with the platform default charset.
                String res = new String(bytes);
                prgDialog.dismiss();
                Log.e("job detail res", "" + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int success = jsonObject.getInt("Sucess");
                    if (success == 1) {
                        llContainer.setVisibility(View.VISIBLE);
                        // The same text is parsed again; data has the same content as jsonObject.
                        JSONObject data = new JSONObject(res);
                        JSONArray jsonArrayTopics = data.getJSONArray("jobDetails");
                        // Each element rewrites the same views, so if the array holds several jobs
                        // the last one is what stays on screen.
                        for (int i = 0; i < jsonArrayTopics.length(); i++) {
                            JSONObject newObj = jsonArrayTopics.getJSONObject(i);
                            // These two values are not used, but reading them still makes the keys
                            // required: a missing key throws JSONException, and the outer handler
                            // then shows the failure message.
                            newObj.getInt("company_id");
                            String jobTitle = newObj.getString("job_title");
                            setTitle(jobTitle);
                            newObj.getString("admin_end_date");
                            String jobType = newObj.getString("job_type");
                            String jobTime = newObj.getString("job_time");
                            String salary = newObj.getString("salary");
                            String date = newObj.getString("closing_date");
                            String nationWide = newObj.getString("nationwide");
                            String jobDes = newObj.getString("job_description");
                            String comDes = newObj.getString("company_overview");
                            String companyName = newObj.getString("company_name");
                            String bannerFile = newObj.getString("banner_file");
                            bannerUrl = newObj.getString("banner_url");
                            String comDesDiv = "<div>" + comDes + "</div>";

                            // Analytics screen name is company_job; any exception here is
                            // swallowed so tracking can't stop the details from showing.
                            try {
                                Tracker t = ((AppController) getApplication()).getTracker();
                                t.setScreenName(companyName + "_" + jobTitle);
                                t.send(new HitBuilders.AppViewBuilder().build());
                            } catch (Exception e) {

                            }

                            urlForPic = new ArrayList<>();

                            JSONArray jsonArrayPic = newObj.getJSONArray("cmpny_pictures");
                            // The picture section is only made visible here and never hidden again
                            // within this handler.
                            if (jsonArrayPic.length() > 0) {
                                llTraninningPicture.setVisibility(View.VISIBLE);
                            }
                            for (int z = 0; z < jsonArrayPic.length(); z++) {
                                JSONObject newObjPic = jsonArrayPic.getJSONObject(z);
                                String fileName = newObjPic.getString("filename");
                                // Each filename is appended to the fixed company image path, so
                                // "a.jpg" becomes that path plus "a.jpg".
                                urlForPic.add("http://www.jobportal.example/images/companies/" + fileName);
                            }

                            stringArray = urlForPic.toArray(new String[urlForPic.size()]);
                            mImageAdapter = new HomeScreenImageAdapter(JobDetailsActivity.this, stringArray);
                            slider.setAdapter(mImageAdapter);


                            // The nationwide flag arrives as a string; "1" fills only the first
                            // slot with the NATIONWIDE label and skips the Locations array.
                            if (Integer.parseInt(nationWide) == 1) {
                                Log.e("inside nation wide", "" + Integer.parseInt(nationWide));
                                llFirstTown.setVisibility(View.VISIBLE);
                                llFirstCounty.setVisibility(View.VISIBLE);
                                tvTownOne.setText("NATIONWIDE");
                            } else {
                                JSONArray jsonArrayTown = newObj.getJSONArray("Locations");
                                // The slot counter advances only for entries with a non-empty
                                // county. Entries with an empty county are skipped without using a
                                // slot, and entries after the sixth filled slot match no branch
                                // and are dropped. For example, [{county "", town A}, {county K,
                                // town B}] fills only slot one, with K and B.
                                locationCount = 0;
                                for (int j = 0; j < jsonArrayTown.length(); j++) {
                                    JSONObject newObjTown = jsonArrayTown.getJSONObject(j);
                                    String county = newObjTown.getString("county");
                                    String town = newObjTown.getString("town");
                                    Log.e("outside nation wide", "" + Integer.parseInt(nationWide));
                                    if (locationCount == 0) {
                                        if (county.length() != 0) {
                                            llFirstTown.setVisibility(View.VISIBLE);
                                            llFirstCounty.setVisibility(View.VISIBLE);
                                            tvLocationOne.setText(town);
                                            tvTownOne.setText(county);
                                            locationCount++;
                                        }
                                    } else if (locationCount == 1) {
                                        if (county.length() != 0) {
                                            llSecondTown.setVisibility(View.VISIBLE);
                                            llSecondCounty.setVisibility(View.VISIBLE);
                                            tvTownTwo.setText(county);
                                            tvLocationTwo.setText(town);
                                            locationCount++;
                                        }

                                    } else if (locationCount == 2) {
                                        if (county.length() != 0) {
                                            llThirdCounty.setVisibility(View.VISIBLE);
                                            llThirdTown.setVisibility(View.VISIBLE);
                                            tvTownThree.setText(county);
                                            tvLocationThree.setText(town);
                                            locationCount++;
                                        }
                                    } else if (locationCount == 3) {
                                        if (county.length() != 0) {
                                            llForthTown.setVisibility(View.VISIBLE);
                                            llForthCounty.setVisibility(View.VISIBLE);
                                            tvLocationFourth.setText(town);
                                            tvTownFourth.setText(county);
                                            locationCount++;
                                        }

                                    } else if (locationCount == 4) {
                                        if (county.length() != 0) {
                                            llFifthTown.setVisibility(View.VISIBLE);
                                            llFifthCounty.setVisibility(View.VISIBLE);
                                            tvLocationFifth.setText(town);
                                            tvTownFifth.setText(county);
                                            locationCount++;
                                        }

                                    } else if (locationCount == 5) {
                                        if (county.length() != 0) {
                                            llSixthTown.setVisibility(View.VISIBLE);
                                            llSixthCounty.setVisibility(View.VISIBLE);
                                            tvLocationSixth.setText(town);
                                            tvTownSixth.setText(county);
                                            locationCount++;
                                        }

                                    }

                                }
                            }


                            // Title text may contain HTML entities or tags, so it is parsed with
                            // Html.fromHtml, while salary and company name are shown as plain
                            // text.
                            tvJobTitle.setText(Html.fromHtml(jobTitle));
                            tvSalary.setText(salary);
                            tvCompanyName.setText(companyName);
                            // Turns a year-month-day string into abbreviated month, day, comma and
                            // year, such as the pattern "MMM dd,yyyy" gives.
                            SimpleDateFormat fromUser = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat myFormat = new SimpleDateFormat("MMM dd,yyyy");
                            try {
                                reformattedStr = myFormat.format(fromUser.parse(date));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The service sends the literal text "null" for jobs with no closing
                            // date; parsing that fails and is only logged, so this check shows
                            // "Ongoing" instead of a date.
                            if ("null".equals(date)) {
                                tvClosingDate.setText("Ongoing");
                            } else {
                                tvClosingDate.setText(reformattedStr);
                            }

                            // Intercepts every link in the company overview. A mailto link goes to
                            // an email app, with a toast if none is installed, and any other URL
                            // opens in WebViewActivity. Returning true stops this WebView from
                            // loading the URL itself.
                            companyDes.setWebViewClient(new WebViewClient() {

                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    if (url.startsWith("mailto:")) {
                                        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                                        try {
                                            startActivity(i);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(JobDetailsActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        Intent openWebViewActivity = new Intent(JobDetailsActivity.this, WebViewActivity.class);
                                        openWebViewActivity.putExtra("link", url);
                                        startActivity(openWebViewActivity);
                                    }
                                    return true;
                                }
                            });
                            // Declares a font face named 'arial' backed by the bundled roboto.ttf
                            // asset; the body's inline style selects 'arial', which takes
                            // precedence over the verdana rule, so both WebViews render in that
                            // font.
                            String head1 = "<head><style>@font-face {font-family: 'arial';" +
                                    "src: url('file:///android_asset/fonts/roboto.ttf');" +
                                    "}" +
                                    "body {font-family: 'verdana';}" +
                                    "</style>" +

                                    "</head>";

                            // Each CRLF in the overview becomes a div holding a non-breaking
                            // space, so plain-text line breaks show as blank lines in HTML instead
                            // of collapsing into spaces.
                            String newCompanyOverview = comDes.replace("\r\n", "<div>\r" + "\t" + "&nbsp;</div>");
                            String text = "<html>" + head1 +
                                    "<body style=\"font-family: arial\">" + newCompanyOverview + "</body></html>";
                            // Loaded as a string with an empty base URL; the HTML is built here,
                            // not fetched.
                            companyDes.loadDataWithBaseURL("", text, "text/html", "utf-8", "");

                            // Same link routing as the company view: mailto links go to an email
                            // app and all other links go to WebViewActivity.
                            jobDesWeb.setWebViewClient(new WebViewClient() {

                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    if (url.startsWith("mailto:")) {
                                        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                                        try {
                                            startActivity(i);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(JobDetailsActivity.this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        Intent openWebViewActivity = new Intent(JobDetailsActivity.this, WebViewActivity.class);
                                        openWebViewActivity.putExtra("link", url);
                                        startActivity(openWebViewActivity);
                                    }
                                    return true;
                                }
                            });
                            // The job description is wrapped as-is, without the CRLF replacement
                            // used for the company overview.
                            String texttwo = "<html>" + head1 +
                                    "<body style=\"font-family: arial\">" + jobDes + "</body></html>";
                            jobDesWeb.loadDataWithBaseURL("", texttwo, "text/html", "utf-8", "");

                            tvFPDetails.setText(jobTime);
                            tvJobDetailsdec.setText(jobType);


                            // The extension decides the loader: MimeTypeMap reads it from the URL
                            // path, so a banner URL ending in ".gif" takes the DownloadImage
                            // branch.
                            String extension = MimeTypeMap.getFileExtensionFromUrl(bannerFile);

                            if (!extension.equalsIgnoreCase("gif")) {
                                // Static banners show a loading drawable while fetching and an
                                // error drawable for an empty or failed URI, and are cached in
                                // memory and on disk.
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .showImageOnLoading(R.drawable.loading)
                                        .showImageForEmptyUri(R.drawable.errorimage)
                                        .showImageOnFail(R.drawable.errorimage)
                                        .cacheInMemory(true)
                                        .cacheOnDisk(true)
                                        .considerExifParams(true)
                                        .displayer(new SimpleBitmapDisplayer())
                                        .build();
                                ImageLoader imageLoader = ImageLoader.getInstance();
                                // The singleton is initialised with the default configuration
                                // before displayImage, which needs an initialised loader.
                                imageLoader.init(ImageLoaderConfiguration.createDefault(JobDetailsActivity.this));
                                imageLoader.displayImage(bannerFile, ivBanner, options);

                            } else {
                                if (NetworkUtil.isConnectedToNetwork(JobDetailsActivity.this)) {
                                    // GIF banners go through the AsyncTask so the raw stream can
                                    // be handed to the banner view.
                                    new DownloadImage().execute(bannerFile);
                                } else {
                                    Message.message(JobDetailsActivity.this, getString(R.string.connection_error));
                                }
                            }


                            // A tap on the banner opens the banner_url link from the reply in
                            // WebViewActivity.
                            ivBanner.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(JobDetailsActivity.this, WebViewActivity.class);
                                    intent.putExtra("link", bannerUrl);
                                    startActivity(intent);
                                }
                            });
                            ivBanner.setSelected(true);
                        }

                    }
                    Log.v("", "onRequestFinish:");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message.message(JobDetailsActivity.this, getString(R.string.fail_data_erro));

                }

            }
        });
    }

    /**
     * Shows login when no profile id is stored and logout when one is, so exactly one of the two
     * items is visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_job_details, menu);
        PreferenceHelper ph = new PreferenceHelper(this);
        String id = ph.getProfileId();
        if (id != null) {
            menu.findItem(R.id.action_login)
                    .setVisible(false);
            menu.findItem(R.id.action_logout)
                    .setVisible(true);

        } else {
            menu.findItem(R.id.action_login)
                    .setVisible(true);
            menu.findItem(R.id.action_logout)
                    .setVisible(false);
        }

        return true;
    }

    /**
     * Invalidating the menu makes the login/logout visibility be computed again whenever the
     * screen returns to the foreground, for example after LoginActivity finishes.
     */
    @Override
    public void onResume() {
        super.onResume();
        invalidateOptionsMenu();
    }

    /**
     * JavaScript and automatic image loading are enabled so the overview HTML can run scripts and
     * show embedded images; overview mode zooms wide content out to fit the view.
     */
    private void initWebView() {
        companyDes.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        companyDes.setScrollbarFadingEnabled(true);
        WebSettings settings = companyDes.getSettings();
        //You will not need this if you are not using external images
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true); //If you are using Java Script, otherwise no need to set this line
        settings.setLoadWithOverviewMode(true);

    }

    /**
     * Same settings as initWebView, applied to the job description view.
     */
    private void initWebViewJobDes() {
        jobDesWeb.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        jobDesWeb.setScrollbarFadingEnabled(true);
        WebSettings settings = jobDesWeb.getSettings();
        //You will not need this if you are not using external images
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true); //If you are using Java Script, otherwise no need to set this line
        settings.setLoadWithOverviewMode(true);

    }


    /**
     * Login opens LoginActivity and consumes the click; logout calls logOut() and then still falls
     * through to the superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_login) {
            Intent openLoginScreen = new Intent(this, LoginActivity.class);
            startActivity(openLoginScreen);
            return true;
        } else if (id == R.id.action_logout) {
            logOut();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches a GIF banner off the main thread, copies its bytes to imageFile.gif in external
     * storage and passes the stream reference to the banner view on the main thread.
     */
    private class DownloadImage extends AsyncTask<String, Void, InputStream> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The null check lets the task start even if no progress bar was bound.
            if (mProgress != null)
                mProgress.setVisibility(View.VISIBLE);
        }


        @Override
        protected InputStream doInBackground(String... urls) {
            // Only the first URL passed to execute is used.
            String imageURL = urls[0];
            InputStream is = null;
            try {
                // Download Image from URL
                URL url = new URL(imageURL);
                URLConnection conn = url.openConnection();
                is = conn.getInputStream();

                //create a file to write the image data
                try {
                    // The file name is fixed, so each download overwrites the previous GIF.
                    File file = new File(Environment.getExternalStorageDirectory(), "imageFile.gif");
                    OutputStream output = new FileOutputStream(file);
                    try {
                        // Copies in 4 KiB chunks until read returns -1 at end of stream; each
                        // write uses only the count of bytes actually read.
                        byte[] buffer = new byte[4 * 1024];
                        int read;

                        while ((read = is.read(buffer)) != -1) {
                            output.write(buffer, 0, read);
                        }

                        output.flush();
                    } finally {
                        try {
                            output.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } finally {
                    try {
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Returns null when the URL is malformed or the connection fails before a stream is
            // assigned; these exceptions are only logged.
            return is;
        }

        /**
         * Runs on the main thread, hands the result to the banner view's init and hides the
         * progress bar that onPreExecute showed.
         */
        @Override
        protected void onPostExecute(final InputStream result) {

            ivBanner.init(result);
            mProgress.setVisibility(View.GONE);

        }
    }
}
