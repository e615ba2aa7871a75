/*
 * Shows the details of one franchise whose id and title arrive as intent extras. onCreate finds
 * the header views and five WebViews, gives each WebView the same settings, then posts the id to a
 * web service when a network is available. The response handler fills the text views, loads one
 * HTML fragment into each WebView and loads the banner logo. Links tapped inside any WebView never
 * load in place: mail links go to an email app and others open WebViewActivity. Back first steps
 * back in the first WebView that has history and refetches the details, and only finishes the
 * activity when none has.
 */
package uk.co.norlanex.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.norlanex.AppController;
import uk.co.norlanex.Message;
import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.util.NetworkUtil;

public class FranchingDetailsActivtiy extends BaseActivity {
    /**
     * Franchise id read from the 'id' extra; it is sent as franchise_id on every request and
     * handed on to the inquiry form.
     */
    int mId;
    /**
     * Raw title extra, which may contain HTML; it is shown through Html.fromHtml and also used as
     * the analytics screen name.
     */
    String mToolBarTitle;
    /**
     * Holds the detail content; it stays INVISIBLE until a response reports success.
     */
    LinearLayout llContainer;
    TextView tvCompanyName, tvSalary, tvTerritoriesAvailableDetails, tvPotentialEarningDetails;
    private WebView webCompanyProfileDetails, webLookingForDetails,
            webFranchiseDescriptionDetails, webBenefitsOfThisDetails,
            webTranningAndSupportProvideDetails;

    ImageView ivCompanyImage;
    /**
     * Link opened when the logo is tapped; it is null until a successful response sets it from
     * banner_url, so taps before then do nothing.
     */
    String bannerUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_franching_details_activtiy);

        setToolBar(true);//This will enable our toolbar.

        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        // INVISIBLE rather than GONE, so the layout keeps its space while the request runs.
        llContainer.setVisibility(View.INVISIBLE);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        ivCompanyImage = (ImageView) findViewById(R.id.company_logo);
        tvSalary = (TextView) findViewById(R.id.tv_salary);
        tvTerritoriesAvailableDetails = (TextView) findViewById(R.id.tv_territories_available_details);
        tvPotentialEarningDetails = (TextView) findViewById(R.id.tv_potential_earning_details);

        webCompanyProfileDetails = (WebView) findViewById(R.id.tv_company_profile_details);
        webLookingForDetails = (WebView) findViewById(R.id.tv_looking_for_details);
        webFranchiseDescriptionDetails = (WebView) findViewById(R.id.tv_franchise_description_details);
        webBenefitsOfThisDetails = (WebView) findViewById(R.id.tv_benefits_of_this_details);
        webTranningAndSupportProvideDetails = (WebView) findViewById(R.id.tv_tranning_and_support_provide_details);


        // Each WebView gets its settings here, before requestUrl loads any content into it.
        initWebView();
        initWebViewTwo();
        initWebViewThree();
        initWebViewFour();
        initWebViewFive();

        // Requires the launching intent to carry extras; Bundle.getInt returns 0 when 'id' is
        // absent, and that 0 is then sent as the franchise id.
        mId = getIntent().getExtras().getInt("id");
        mToolBarTitle = getIntent().getExtras().getString("title");

        setTitle(Html.fromHtml(mToolBarTitle));

        // The toolbar arrow goes through the same WebView-first back handling as the device back
        // key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Without a network no request is made, so the container stays invisible and only the
        // error message appears.
        if (NetworkUtil.isConnectedToNetwork(FranchingDetailsActivtiy.this))
            requestUrl();
        else
            Message.message(FranchingDetailsActivtiy.this, getString(R.string.server_error_msg));


        ivCompanyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against the null value before the first response and against an empty
                // banner_url.
                if (bannerUrl != null && bannerUrl.length() > 0) {
                    Intent intent = new Intent(FranchingDetailsActivtiy.this, WebViewActivity.class);
                    intent.putExtra("link", bannerUrl);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The cast requires AppController to be the application class declared for the app.
        AppController application = (AppController) getApplication();
        Tracker tracker = application.getTracker();
        // onCreate has already run by now, so the title is null only if the intent had no 'title'
        // extra; the class name is the fallback screen name.
        if (mToolBarTitle != null)
            tracker.setScreenName(mToolBarTitle);
        else
            tracker.setScreenName(getClass().getSimpleName());
        // One screen-view hit is sent per onStart, so returning to this screen records another
        // view.
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }


    @Override
    public void onBackPressed() {
        // Checks the WebViews in a fixed order and steps back only in the first one with history.
        // Each step back also calls requestUrl, which reloads the header and all five WebViews
        // from the server.
        if (webCompanyProfileDetails.canGoBack()) {
            webCompanyProfileDetails.goBack();
            requestUrl();
        } else if (webLookingForDetails.canGoBack()) {
            requestUrl();
            webLookingForDetails.goBack();
        } else if (webFranchiseDescriptionDetails.canGoBack()) {
            requestUrl();
            webFranchiseDescriptionDetails.goBack();
        } else if (webBenefitsOfThisDetails.canGoBack()) {
            webBenefitsOfThisDetails.goBack();
            requestUrl();
        } else if (webTranningAndSupportProvideDetails.canGoBack()) {
            requestUrl();
            webTranningAndSupportProvideDetails.goBack();
        } else {
            // Reached only when none of the five WebViews has history.
            finish();
        }

    }

    /**
     * Posts franchise_id to the details service and fills every view from the franchise array when
     * the reply's Sucess field is 1. Each call builds a new client and a non-cancelable progress
     * dialog that both callbacks dismiss, so the user cannot interact with the screen until the
     * request ends.
     */
    private void requestUrl() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("franchise_id", mId);

        final ProgressDialog prgDialog = new ProgressDialog(this);
        prgDialog.setMessage(getString(R.string.pls_wait));
        prgDialog.setCancelable(false);
        prgDialog.show();

        client.post(FranchingDetailsActivtiy.this, "http://www.franchise-portal.example/Webservices/FranchisesDetails.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // Decodes the body with the platform default charset.
                String res = new String(bytes);
                // Dismissed before parsing, so a JSON error does not leave the dialog on screen.
                prgDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // getInt throws JSONException when the key is missing, which lands in the
                    // catch below. Any value other than 1 leaves the screen as it was and shows no
                    // message.
                    int success = jsonObject.getInt("Sucess");
                    if (success == 1) {

                        // Made visible before the items are read, so a parse error later in the
                        // loop still leaves the container showing whatever it held.
                        llContainer.setVisibility(View.VISIBLE);
                        JSONObject data = new JSONObject(res);

                        JSONArray jsonArrayTopics = data.getJSONArray("franchise");
                        // Each item overwrites the same views and bannerUrl, so with several items
                        // the last one is what shows. An empty array shows the container with the
                        // layout's default contents.
                        for (int i = 0; i < jsonArrayTopics.length(); i++) {

                            JSONObject item = jsonArrayTopics.getJSONObject(i);
                            // Every key read below must be present in each item, whether or not
                            // its value is used; one missing key throws JSONException and skips
                            // all view updates for that item and the rest.
                            int franchiseId = item.getInt("franchise_id");
                            String name = item.getString("name");
                            String admineEndDate = item.getString("admin_end_date");
                            String minInvestment = item.getString("min_investment");
                            String banner = item.getString("banner_file");
                            String email = item.getString("email");

                            String potentialEarning = item.getString("earnings");

                            String companyProfile = item.getString("profile");

                            String lookingFor = item.getString("looking_for");

                            String franchiseDescription = item.getString("description");

                            String benifits = item.getString("benefits");

                            String traningAndSupport = item.getString("training_support");


                            String startCost = item.getString("start_costs");

                            String territories = item.getString("territories");

                            String lastUpdate = item.getString("last_update");

                            bannerUrl = item.getString("banner_url");

                            // Only the name goes through Html.fromHtml. The start cost,
                            // territories and earnings are set as plain text, so any markup in
                            // them appears literally.
                            tvCompanyName.setText(Html.fromHtml(name));
                            tvSalary.setText(startCost);
                            tvTerritoriesAvailableDetails.setText(territories);
                            tvPotentialEarningDetails.setText(potentialEarning);

                            //============================FONT INTEGRATION===========================//
                            String head1 = "<head><style>@font-face {" +
                                    "font-family: 'arial';" +
                                    "src: url('file:///android_asset/fonts/roboto.ttf');" +
                                    "}" +
                                    "body {font-family: 'verdana';}</style></head>";


                            // The same handler is set on all five WebViews. Returning true stops
                            // the WebView from loading the URL itself. mailto: links go to an app
                            // that handles ACTION_SENDTO, with a toast when none is installed. Any
                            // other URL, for example an http link in the profile text, opens
                            // WebViewActivity with the URL in the 'link' extra.
                            webCompanyProfileDetails.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                                    if (url.startsWith("mailto:")) {
                                        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                                        try {
                                            startActivity(mailIntent);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(FranchingDetailsActivtiy.this,
                                                    "There is no email client installed.", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        Intent openWebViewActivity = new Intent(FranchingDetailsActivtiy.this, WebViewActivity.class);
                                        openWebViewActivity.putExtra("link", url);
                                        startActivity(openWebViewActivity);
                                    }
                                    return true;
                                }
                            });

                            // Wraps the server HTML in a page whose head registers the bundled
                            // roboto font under the family name 'arial'. The inline body style
                            // asks for 'arial', and an inline style takes precedence over the
                            // 'verdana' rule in the style block.
                            String textone = "<html>" + head1 +
                                    "<body style=\"font-family: arial\">"
                                    + companyProfile
                                    + "</body></html>";
                            // The fragment is inserted without escaping, so its tags render as
                            // HTML, with JavaScript enabled by initWebView.
                            webCompanyProfileDetails.loadDataWithBaseURL("", textone, "text/html", "utf-8", "");
                            webLookingForDetails.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                                    if (url.startsWith("mailto:")) {
                                        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                                        try {
                                            startActivity(mailIntent);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(FranchingDetailsActivtiy.this,
                                                    "There is no email client installed.", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        Intent openWebViewActivity = new Intent(FranchingDetailsActivtiy.this, WebViewActivity.class);
                                        openWebViewActivity.putExtra("link", url);
                                        startActivity(openWebViewActivity);

                                    }
                                    return true;
                                }
                            });

                            // The same pattern, client first and then content, repeats for each of
                            // the remaining four sections.
                            String texttwo = "<html>" + head1 +
                                    "<body style=\"font-family: arial\">"
                                    + lookingFor
                                    + "</body></html>";
                            webLookingForDetails.loadDataWithBaseURL("", texttwo, "text/html", "utf-8", "");
                            webFranchiseDescriptionDetails.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                                    if (url.startsWith("mailto:")) {
                                        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                                        try {
                                            startActivity(mailIntent);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(FranchingDetailsActivtiy.this,
                                                    "There is no email client installed.", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        Intent openWebViewActivity = new Intent(FranchingDetailsActivtiy.this, WebViewActivity.class);
                                        openWebViewActivity.putExtra("link", url);
                                        startActivity(openWebViewActivity);

                                    }
                                    return true;
                                }
                            });

                            String textthree = "<html>" + head1 +
                                    "<body style=\"font-family: arial\">"
                                    + franchiseDescription
                                    + "</body></html>";
                            webFranchiseDescriptionDetails.loadDataWithBaseURL("", textthree, "text/html", "utf-8", "");
                            webBenefitsOfThisDetails.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                                    if (url.startsWith("mailto:")) {
                                        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                                        try {
                                            startActivity(mailIntent);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(FranchingDetailsActivtiy.this,
                                                    "There is no email client installed.", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        Intent openWebViewActivity = new Intent(FranchingDetailsActivtiy.this, WebViewActivity.class);
                                        openWebViewActivity.putExtra("link", url);
                                        startActivity(openWebViewActivity);

                                    }
                                    return true;
                                }
                            });

                            String textfour = "<html>" + head1 +
                                    "<body style=\"font-family: arial\">"
                                    + benifits
                                    + "</body></html>";
                            webBenefitsOfThisDetails.loadDataWithBaseURL("", textfour, "text/html", "utf-8", "");

                            webTranningAndSupportProvideDetails.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                                    if (url.startsWith("mailto:")) {
                                        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                                        try {
                                            startActivity(mailIntent);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(FranchingDetailsActivtiy.this,
                                                    "There is no email client installed.", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        Intent openWebViewActivity = new Intent(FranchingDetailsActivtiy.this, WebViewActivity.class);
                                        openWebViewActivity.putExtra("link", url);
                                        startActivity(openWebViewActivity);

                                    }
                                    return true;
                                }
                            });

                            String textfive = "<html>" + head1 +
                                    "<body style=\"font-family: arial\">"
                                    + traningAndSupport
                                    + "</body></html>";
                            webTranningAndSupportProvideDetails.loadDataWithBaseURL("", textfive, "text/html", "utf-8", "");

                            // Shows the loading drawable while fetching, and the error drawable
                            // for an empty URI or a failed load. Results are cached in memory and
                            // on disk, and EXIF orientation is honoured.
                            DisplayImageOptions options = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.loading)
                                    .showImageForEmptyUri(R.drawable.errorimage)
                                    .showImageOnFail(R.drawable.errorimage)
                                    .cacheInMemory(true)
                                    .cacheOnDisk(true)
                                    .considerExifParams(true)
                                    .displayer(new SimpleBitmapDisplayer())
                                    .build();
                            ImageLoader imageLoader;
                            imageLoader = ImageLoader.getInstance();
                            // ImageLoader is a process-wide singleton; init is called here for
                            // every item of every response.
                            imageLoader.init(ImageLoaderConfiguration.createDefault(FranchingDetailsActivtiy.this));

                            // banner_file is appended to a fixed image path. An empty value still
                            // forms a non-empty URI, so the error drawable appears only if that
                            // load fails.
                            imageLoader.displayImage("http://www.franchise-portal.example/images/franchises/" + banner, ivCompanyImage, options);
                        }

                    }

                } catch (JSONException e) {
                    // Views already filled stay as they are; only the failure message is added.
                    e.printStackTrace();
                    Message.message(FranchingDetailsActivtiy.this, getString(R.string.fail_data_erro));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request ends here and leaves the views untouched, so the container is
                // still hidden if this is the first load.
                prgDialog.dismiss();
                Message.message(FranchingDetailsActivtiy.this, getString(R.string.fail_data_erro));
            }
        });
    }

    @Override
    public void onResume() { //After a pause OR at startup
        super.onResume();
        // Makes onCreateOptionsMenu run again, so coming back from LoginActivity shows the right
        // login or logout item.
        invalidateOptionsMenu();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_franching_details_activtiy, menu);
        // A non-null stored profile id counts as logged in, so logout is shown and login hidden;
        // otherwise the reverse. action_profile keeps whatever visibility the menu resource gives
        // it.
        PreferenceHelper ph = new PreferenceHelper(this);
        String id = ph.getProfileId();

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

        if (id == R.id.action_profile) {

            // Opens the inquiry form for the franchise shown here, passing the same id.
            Intent intent = new Intent(FranchingDetailsActivtiy.this, RequestForInquiryForm.class);
            intent.putExtra("id", mId);
            startActivity(intent);


            return true;
        } else if (id == R.id.action_login) {
            Intent openLoginScreen = new Intent(FranchingDetailsActivtiy.this, LoginActivity.class);
            startActivity(openLoginScreen);

            return true;
        } else if (id == R.id.action_logout) {
            // After logOut there is no return, so the event falls through to the superclass below
            // instead of being reported as handled here.
            logOut();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * All five init methods apply identical settings, each to its own WebView: overlay scrollbars
     * that fade, automatic image loading, JavaScript for the server HTML, and overview mode, which
     * opens the page zoomed out to fit its width.
     */
    private void initWebView() {
        webCompanyProfileDetails.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webCompanyProfileDetails.setScrollbarFadingEnabled(true);
        WebSettings webSettings = webCompanyProfileDetails.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    private void initWebViewTwo() {
        webLookingForDetails.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webLookingForDetails.setScrollbarFadingEnabled(true);
        WebSettings webSettings = webLookingForDetails.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    private void initWebViewThree() {
        webFranchiseDescriptionDetails.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webFranchiseDescriptionDetails.setScrollbarFadingEnabled(true);
        WebSettings webSettings = webFranchiseDescriptionDetails.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    private void initWebViewFour() {
        webBenefitsOfThisDetails.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webBenefitsOfThisDetails.setScrollbarFadingEnabled(true);
        WebSettings webSettings = webBenefitsOfThisDetails.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    private void initWebViewFive() {
        webTranningAndSupportProvideDetails.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webTranningAndSupportProvideDetails.setScrollbarFadingEnabled(true);
        WebSettings webSettings = webTranningAndSupportProvideDetails.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
    }

}
