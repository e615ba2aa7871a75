/*
 * Shows the details of one training provider and one of its courses, fetched with a single POST
 * that carries the company and course ids passed in the launching Intent. onCreate binds every
 * view, hides all optional rows and starts the request. The success callback parses the JSON and
 * fills the contact text, up to six town/county rows, an image gallery, three HTML WebViews, up to
 * five calendar links and a banner image. Link taps, both in the WebViews and on the text links,
 * open WebViewActivity with the target URL; mailto links go to an email app instead. A GIF banner
 * is fetched by a background task, and other image types go through the shared image loader.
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

/**
 * Activity whose fields are written mostly by the network callback in requestUrl and read later by
 * click listeners. Because of this, a value seen in a listener is whatever the latest response
 * stored, not what was current when the listener was attached.
 */
public class TrainingProviderDetails extends BaseActivity {
    private TextView tvClick, tvCountyAbovePC, tvFurtherInformationText;
    /**
     * Calendar links for the five further-information slots, plus the banner's target URL. Each is
     * filled from the item's "cal" or "banner_url" field and read only when the matching view is
     * tapped.
     */
    String furtherInformationLink, furtherInformationLinkTwo, furtherInformationLinkThree, furtherInformationLinkFour, furtherInformationLinkFive, bannerUrl;

    TextView tvFirstname, tvSurname, tvAddOne, tvAddTwo, tvAddThree, tvPostCode, tvTelephone, tvEmail, tvCompanyname;
    WebView webCompanyOverview, webQualificationOffered, webCourseDescription;
    private TextView tvWeb, tvFax, tvCourseTitle;
    TextView tvFurtherInformation;
    private TextView furtherInformationTwo, furtherInformationThree, furtherInformationFour, furtherInformationFive;
    RelativeLayout container;
    private ViewPager slider;
    HomeScreenImageAdapter mImageAdapter;
    /**
     * The picture URLs of the current item, built as a list and then copied into an array, because
     * the gallery adapter is constructed from an array.
     */
    ArrayList<String> urlForPic;
    String[] stringArray;
    private LoadingImageView imgBanner;
    private ProgressBar mProgress;
    private LinearLayout llTraninningPicture, llFirstTown, llFirstCounty, llSecondCounty, llSecondTown, llThirdTown, llThirdCounty, llForthTown, llForthCounty,
            llFifthTown, llFifthCounty, llSixthTown, llSixthCounty, llFax;
    /**
     * locationCount is the number of town/county slots filled so far, from 0 to 6. courseId and
     * companyId come from the Intent extras "c_id" and "id" and are posted with every request.
     */
    int locationCount = 0, courseId, companyId;

    private TextView tvTownOne, tvLocationOne, tvTownTwo, tvLocationTwo, tvTownThree,
            tvLocationThree, tvTownFourth, tvLocationFourth, tvTownFifth, tvLocationFifth,
            tvTownSixth, tvLocationSixth;

    String title;

    /**
     * Next calendar-link slot to fill, from 1 to 5. It is reset to 1 at the start of each
     * response, so a reload fills the slots again from the first one.
     */
    int counter = 1;

    /**
     * Binds all views before anything uses them: the three WebView setup helpers dereference the
     * WebView fields, so they must run after findViewById. Every optional row starts out GONE so
     * that only the parts the response fills become visible. The request is sent only once the ids
     * have been read from the extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_provider_details);
        mProgress = (ProgressBar) findViewById(R.id.progress_view);
        container = (RelativeLayout) findViewById(R.id.container);
        imgBanner = (LoadingImageView) findViewById(R.id.iv_banner_gif);
        // The content stays INVISIBLE until a response with a success value of 1 arrives. If there
        // is no network, or the call fails, only the progress and message UI is ever shown.
        container.setVisibility(View.INVISIBLE);
        tvClick = (TextView) findViewById(R.id.tv_click);
        tvFirstname = (TextView) findViewById(R.id.tv_firse_name);
        tvFurtherInformation = (TextView) findViewById(R.id.further_information);
        tvSurname = (TextView) findViewById(R.id.tv_surname);
        tvAddOne = (TextView) findViewById(R.id.tv_address_one);
        tvAddTwo = (TextView) findViewById(R.id.tv_address_two);
        tvAddThree = (TextView) findViewById(R.id.tv_address_three);
        tvPostCode = (TextView) findViewById(R.id.tv_post_code);
        tvCountyAbovePC = (TextView) findViewById(R.id.tv_county_training);
        tvTelephone = (TextView) findViewById(R.id.tv_telephone);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvCompanyname = (TextView) findViewById(R.id.tv_company_name);
        webCompanyOverview = (WebView) findViewById(R.id.company_overview);
        webCourseDescription = (WebView) findViewById(R.id.course_description);
        webQualificationOffered = (WebView) findViewById(R.id.tv_qualifications_offered);
        tvWeb = (TextView) findViewById(R.id.tv_web);
        llTraninningPicture = (LinearLayout) findViewById(R.id.ll_tranning_center_project);
        llFax = (LinearLayout) findViewById(R.id.ll_fax);
        // The fax row is shown later only when the response carries a non-empty fax string.
        llFax.setVisibility(View.GONE);
        tvCourseTitle = (TextView) findViewById(R.id.course_title);
        tvFax = (TextView) findViewById(R.id.tv_fax);
        furtherInformationTwo = (TextView) findViewById(R.id.further_information_two);
        furtherInformationThree = (TextView) findViewById(R.id.further_information_three);
        furtherInformationFour = (TextView) findViewById(R.id.further_information_four);
        furtherInformationFive = (TextView) findViewById(R.id.further_information_five);
        tvFurtherInformationText = (TextView) findViewById(R.id.further_information_text);

        // Calendar slots 2 to 5 and the picture gallery start hidden. Slot 1
        // (tvFurtherInformation) is visible from the start, with its text set from the response.
        furtherInformationTwo.setVisibility(View.GONE);
        furtherInformationThree.setVisibility(View.GONE);
        furtherInformationFour.setVisibility(View.GONE);
        furtherInformationFive.setVisibility(View.GONE);
        llTraninningPicture.setVisibility(View.GONE);

        // Each of the three WebViews gets its own MyBrowser. A tapped link inside the HTML
        // therefore opens a new screen or an email app instead of navigating within the WebView.
        webQualificationOffered.setWebViewClient(new MyBrowser());
        webCompanyOverview.setWebViewClient(new MyBrowser());

        webCourseDescription.setWebViewClient(new MyBrowser());

        slider = (ViewPager) findViewById(R.id.slider);
        // The three helpers apply the same scroll and settings configuration, one to each WebView.
        initWebView();
        initWebViewForCompanyOverView();
        initWebViewForCourseDescription();
        llFirstCounty = (LinearLayout) findViewById(R.id.ll_first_county);
        tvTownOne = (TextView) findViewById(R.id.tv_town_one);
        llFirstTown = (LinearLayout) findViewById(R.id.ll_first_town);
        tvLocationOne = (TextView) findViewById(R.id.tv_location_one);
        llSecondCounty = (LinearLayout) findViewById(R.id.ll_second_county);
        tvTownTwo = (TextView) findViewById(R.id.tv_town_two);
        llSecondTown = (LinearLayout) findViewById(R.id.ll_second_town);
        tvLocationTwo = (TextView) findViewById(R.id.tv_location_two);
        llThirdCounty = (LinearLayout) findViewById(R.id.ll_third_county);
        tvTownThree = (TextView) findViewById(R.id.tv_town_three);
        llThirdTown = (LinearLayout) findViewById(R.id.ll_third_town);
        tvLocationThree = (TextView) findViewById(R.id.tv_location_three);
        llForthCounty = (LinearLayout) findViewById(R.id.ll_forth_county);
        tvTownFourth = (TextView) findViewById(R.id.tv_town_fourth);
        llForthTown = (LinearLayout) findViewById(R.id.ll_forth_town);
        tvLocationFourth = (TextView) findViewById(R.id.tv_location_fourth);
        llFifthCounty = (LinearLayout) findViewById(R.id.ll_fifth_county);
        tvTownFifth = (TextView) findViewById(R.id.tv_town_fifth);
        llFifthTown = (LinearLayout) findViewById(R.id.ll_fifth_town);
        tvLocationFifth = (TextView) findViewById(R.id.tv_location_fifth);
        llSixthCounty = (LinearLayout) findViewById(R.id.ll_sixth_county);
        tvTownSixth = (TextView) findViewById(R.id.tv_town_sixth);
        llSixthTown = (LinearLayout) findViewById(R.id.ll_sixth_town);
        tvLocationSixth = (TextView) findViewById(R.id.tv_location_sixth);

        // All six town/county row pairs start hidden. The success handler reveals a pair only when
        // it fills that slot, or the first pair for a nationwide provider.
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

        setToolBar(true);
        // The toolbar's navigation icon goes through onBackPressed, so it follows the same
        // WebView-history rules as the hardware back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The extras must hold "id", "c_id" and "title". getInt gives 0 for a missing int key, and
        // that 0 is then posted as-is.
        companyId = getIntent().getExtras().getInt("id");
        courseId = getIntent().getExtras().getInt("c_id");
        title = getIntent().getExtras().getString("title");
        // The title may contain HTML markup or entities, so it is rendered through Html.fromHtml
        // instead of being set as raw text.
        setTitle(Html.fromHtml(title));
        // The request is sent only when a network is reported. Otherwise the user gets a message
        // and the content stays invisible.
        if (NetworkUtil.isConnectedToNetwork(this)) {
            requestUrl();
        } else {
            Message.message(this, "Sorry, we are unable to connect with the Northwind server at the moment. Please try again later.");
        }
    }

    /**
     * Checks the WebViews in a fixed order: company overview, then course description, then
     * qualifications. Only the first one that has history is stepped back, and the screen closes
     * only when none of the three can go back.
     */
    @Override
    public void onBackPressed() {
        if (webCompanyOverview.canGoBack()) {
            webCompanyOverview.goBack();
            // After stepping back, the whole record is fetched again. This re-runs the success
            // handler, which refills every view and reloads all three WebViews with freshly built
            // HTML.
            requestUrl();

        } else if (webCourseDescription.canGoBack()) {
            webCourseDescription.goBack();
            requestUrl();

        } else if (webQualificationOffered.canGoBack()) {
            webQualificationOffered.goBack();
            requestUrl();

        } else {
            finish();
        }
    }

    /**
     * Posts company_id and course_id as form parameters and fills the screen from the JSON reply.
     * A fresh client and progress dialog are created on every call, and both onBackPressed and
     * onCreate call this.
     */
    private void requestUrl() {

        final AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("company_id", companyId);
        params.put("course_id", courseId);
        // A modal progress dialog that the user cannot cancel. Both onSuccess and onFailure
        // dismiss it, so exactly one of them has to run for the dialog to go away.
        final ProgressDialog prgDialog = new ProgressDialog(this);
        prgDialog.setMessage("Please Wait.....");
        prgDialog.setCancelable(false);
        prgDialog.show();
        client.post(this, "http://www.training-portal.example/Webservices/TrainingProvidersDetails.php", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        // The response bytes are decoded with the platform default charset before
                        // JSON parsing.
                        String res = new String(response);
                        prgDialog.dismiss();
                        // Resets both slot counters, so a repeated request overwrites the same
                        // rows and links instead of moving on to later slots.
                        counter = 1;
                        locationCount = 0;
                        Log.e(" Training result", "" + res);
                        try {
                            JSONObject jsonObject = new JSONObject(res);
                            // The reply's status key is spelled "Sucess", and it is read exactly
                            // as spelled. getInt throws JSONException if the key is absent, which
                            // sends control to the catch below with the dialog already dismissed.
                            int success = jsonObject.getInt("Sucess");
                            Log.v("success", "" + success);
                            // Any value other than 1 leaves the content as it was and shows no
                            // message.
                            if (success == 1) {
                                container.setVisibility(View.VISIBLE);
                                // The same response text is parsed a second time, and the
                                // "CompanyDetails" array is read from that copy.
                                JSONObject data = new JSONObject(res);
                                JSONArray jsonArrayTopics = data
                                        .getJSONArray("CompanyDetails");
                                // Each element of CompanyDetails updates the same single-valued
                                // views in turn, so for fields such as the company name the last
                                // element wins. The calendar-link slots and the town rows advance
                                // with each element instead.
                                for (int i = 0; i < jsonArrayTopics.length(); i++) {
                                    JSONObject item = jsonArrayTopics
                                            .getJSONObject(i);
                                    // These three values are read and thrown away. The keys are
                                    // still required, because getInt or getString throws
                                    // JSONException when a key is missing, which ends the
                                    // processing of the whole response.
                                    item.getInt("company_id");
                                    item.getString("title");
                                    String firstName = item.getString("first_name");
                                    String surname = item.getString("surname");
                                    String companyName = item.getString("company_name");
                                    String address1 = item.getString("address1");
                                    String address2 = item.getString("address2");
                                    String address3 = item.getString("address3");
                                    item.getString("county_id");
                                    String nationWide = item.getString("nationwide");
                                    String postcode = item.getString("postcode");
                                    String email = item.getString("email");
                                    String phone = item.getString("phone");
                                    String fax = item.getString("fax");
                                    // An empty fax string hides the fax row. Any non-empty value,
                                    // even whitespace, shows it.
                                    if (fax.length() > 0) {
                                        llFax.setVisibility(View.VISIBLE);
                                    } else {
                                        llFax.setVisibility(View.GONE);
                                    }
                                    String courseTitle = item.getString("course_title");
                                    String web = item.getString("web");
                                    String bannerFile = item.getString("banner_file");
                                    // Stored in a field because the banner click listener reads it
                                    // when tapped.
                                    bannerUrl = item.getString("banner_url");
                                    String companyOverview = item.getString("company_overview");
                                    String courseDescription = item.getString("course_description");
                                    String qualification = item.getString("qualifications");
                                    final String countyabvpc = item.getString("county");
                                    // The picture list is rebuilt for every item. The gallery gets
                                    // a new adapter each time, so it ends up showing the last
                                    // item's pictures.
                                    urlForPic = new ArrayList<String>();
                                    JSONArray jsonArrayPic = item.getJSONArray("cmpny_pictures");
                                    Log.v("sfsadfdarray", "" + jsonArrayPic);
                                    // The gallery is revealed only when this item has at least one
                                    // picture.
                                    if (jsonArrayPic.length() > 0) {
                                        llTraninningPicture.setVisibility(View.VISIBLE);
                                    }
                                    for (int z = 0; z < jsonArrayPic.length(); z++) {
                                        JSONObject newObj = jsonArrayPic.getJSONObject(z);
                                        String fileName = newObj.getString("filename");
                                        // Each picture's filename is appended to a fixed
                                        // image-folder URL. A filename of "a.jpg" becomes that
                                        // folder URL followed by "a.jpg".
                                        urlForPic.add("http://www.training-portal.example/images/companies/" + fileName);
                                    }
                                    // The adapter is replaced, not updated, so the pager shows
                                    // exactly this array's images.
                                    stringArray = urlForPic.toArray(new String[urlForPic.size()]);
                                    mImageAdapter = new HomeScreenImageAdapter(TrainingProviderDetails.this, stringArray);
                                    slider.setAdapter(mImageAdapter);

                                    // nationwide is a string in the JSON, parsed as an int. When
                                    // it equals 1, only the first row pair is shown, holding the
                                    // text "NATIONWIDE", and the Locations array is not read at
                                    // all.
                                    if (Integer.parseInt(nationWide) == 1) {
                                        llFirstTown.setVisibility(View.VISIBLE);
                                        llFirstCounty.setVisibility(View.VISIBLE);
                                        tvTownOne.setText("NATIONWIDE");

                                    } else {
                                        // Locations fill up to six row pairs in order. An entry
                                        // with an empty county is skipped without using up a slot,
                                        // and entries after the sixth filled slot match no branch
                                        // and are ignored.
                                        JSONArray jsonArrayTown = item.getJSONArray("Locations");
                                        for (int j = 0; j < jsonArrayTown.length(); j++) {
                                            JSONObject newObj = jsonArrayTown.getJSONObject(j);
                                            String county = newObj.getString("county");
                                            String town = newObj.getString("town");

                                            // locationCount selects the next free slot. For
                                            // example, with entries {county "A", town "X"},
                                            // {county "", town "Y"} and {county "B", town "Z"},
                                            // slot 1 gets A/X and slot 2 gets B/Z, leaving
                                            // locationCount at 2. In every slot the county goes
                                            // into the tvTown view and the town into the
                                            // tvLocation view.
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

                                    // The banner image URL is the banners folder plus the
                                    // banner_file name. It is captured here for the GIF download
                                    // path further down.
                                    final String link = "http://www.training-portal.example/images/banners/" + bannerFile;
                                    // Declares a web font named 'arial' that loads the bundled
                                    // asset font. Each body element below sets font-family: arial
                                    // inline, which takes precedence over the stylesheet's verdana
                                    // rule, so the asset font is the one used.
                                    String head1 = "<head><style>" +
                                            "@font-face {" +
                                            "font-family: 'arial';" +
                                            "src: url('file:///android_asset/fonts/roboto.ttf');}" +
                                            "body {font-family: 'verdana';}" +
                                            "</style></head>";
                                    // In the company overview only, each CRLF pair becomes a div
                                    // holding a non-breaking space. HTML would otherwise collapse
                                    // those line breaks, so each one now renders as a blank line.
                                    // The other two HTML fields are inserted unchanged.
                                    String newCompanyOverview = companyOverview.replace("\r\n", "<div>\r\t&nbsp;</div>");
                                    String textone = "<html>" + head1 + "<body style=\"font-family: arial\">" + newCompanyOverview + "</body></html>";
                                    // Loads the composed page as inline data with an empty base
                                    // URL and empty history URL. Relative links and images in the
                                    // HTML therefore have no server to resolve against.
                                    webCompanyOverview.loadDataWithBaseURL("", textone, "text/html", "utf-8", "");


                                    String texttwo = "<html>" + head1 + "<body style=\"font-family: arial\">" + courseDescription + "</body></html>";
                                    webCourseDescription.loadDataWithBaseURL("", texttwo, "text/html", "utf-8", "");

                                    String textthree = "<html>" + head1 + "<body style=\"font-family: arial\">" + qualification + "</body></html>";
                                    webQualificationOffered.loadDataWithBaseURL("", textthree, "text/html", "utf-8", "");

                                    tvCompanyname.setText(companyName);

                                    tvEmail.setText(email);
                                    tvTelephone.setText(phone);
                                    tvFax.setText(fax);
                                    tvWeb.setText(web);
                                    tvCourseTitle.setText(courseTitle);
                                    // counter selects one of five calendar-link slots. The first
                                    // slot uses tvFurtherInformation and slots 2 to 5 use
                                    // furtherInformationTwo to furtherInformationFive. Items past
                                    // the fifth match no branch, so their link is not stored.
                                    if (counter == 1) {
                                        furtherInformationLink = item.getString("cal");
                                        // The value "no_calendar", compared without regard to
                                        // case, means there is no link. Otherwise the "cal" string
                                        // is the URL that is opened on tap, and the course title
                                        // becomes the clickable text. The shared label
                                        // tvFurtherInformationText and the tvClick hint are
                                        // switched by each item, so their final visibility follows
                                        // the last item handled.
                                        if (furtherInformationLink.equalsIgnoreCase("no_calendar")) {
                                            tvFurtherInformation.setText("");
                                            tvFurtherInformationText.setVisibility(View.GONE);
                                            tvClick.setVisibility(View.GONE);
                                        } else {
                                            tvFurtherInformationText.setVisibility(View.VISIBLE);
                                            tvFurtherInformation.setText(courseTitle);
                                            tvClick.setVisibility(View.VISIBLE);
                                        }
                                        counter = counter + 1;


                                    } else if (counter == 2) {
                                        furtherInformationLinkTwo = item.getString("cal");
                                        if (furtherInformationLinkTwo.equalsIgnoreCase("no_calendar")) {
                                            furtherInformationTwo.setVisibility(View.GONE);
                                            furtherInformationTwo.setText(courseTitle);
                                            tvFurtherInformationText.setVisibility(View.GONE);
                                            tvClick.setVisibility(View.GONE);

                                        } else {
                                            tvFurtherInformationText.setVisibility(View.VISIBLE);
                                            tvClick.setVisibility(View.VISIBLE);
                                            furtherInformationTwo.setVisibility(View.VISIBLE);
                                            furtherInformationTwo.setText(courseTitle);
                                        }
                                        counter = counter + 1;


                                    } else if (counter == 3) {
                                        furtherInformationLinkThree = item.getString("cal");
                                        if (furtherInformationLinkThree.equalsIgnoreCase("no_calendar")) {
                                            furtherInformationThree.setVisibility(View.GONE);
                                            tvFurtherInformationText.setVisibility(View.GONE);
                                            tvClick.setVisibility(View.GONE);
                                        } else {
                                            furtherInformationThree.setVisibility(View.VISIBLE);
                                            furtherInformationThree.setText(courseTitle);
                                            tvFurtherInformationText.setVisibility(View.VISIBLE);
                                            tvClick.setVisibility(View.VISIBLE);
                                        }
                                        counter = counter + 1;


                                    } else if (counter == 4) {
                                        furtherInformationLinkFour = item.getString("cal");
                                        if (furtherInformationLinkFour.equalsIgnoreCase("no_calendar")) {
                                            furtherInformationFour.setVisibility(View.GONE);
                                            tvFurtherInformationText.setVisibility(View.GONE);
                                            tvClick.setVisibility(View.GONE);

                                        } else {
                                            tvFurtherInformationText.setVisibility(View.VISIBLE);
                                            furtherInformationFour.setVisibility(View.VISIBLE);
                                            furtherInformationFour.setText(courseTitle);
                                            tvClick.setVisibility(View.VISIBLE);
                                        }
                                        counter = counter + 1;


                                    } else if (counter == 5) {
                                        furtherInformationLinkFive = item.getString("cal");
                                        if (furtherInformationLinkFive.equalsIgnoreCase("no_calendar")) {
                                            furtherInformationFive.setVisibility(View.GONE);
                                            tvFurtherInformationText.setVisibility(View.GONE);
                                            tvClick.setVisibility(View.GONE);

                                        } else {
                                            tvFurtherInformationText.setVisibility(View.VISIBLE);
                                            furtherInformationFive.setVisibility(View.VISIBLE);
                                            furtherInformationFive.setText(courseTitle);
                                            tvClick.setVisibility(View.VISIBLE);
                                        }
                                        counter = counter + 1;

                                    }
                                    // The listeners are attached again for each item, replacing
                                    // the earlier ones. Each reads its link field at tap time, so
                                    // a tap always opens the most recently stored link for that
                                    // slot.
                                    tvFurtherInformation.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent web = new Intent(TrainingProviderDetails.this, WebViewActivity.class);
                                            web.putExtra("link", furtherInformationLink);
                                            startActivity(web);
                                        }
                                    });
                                    furtherInformationTwo.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent web = new Intent(TrainingProviderDetails.this, WebViewActivity.class);
                                            web.putExtra("link", furtherInformationLinkTwo);
                                            startActivity(web);
                                        }
                                    });
                                    furtherInformationThree.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent web = new Intent(TrainingProviderDetails.this, WebViewActivity.class);
                                            web.putExtra("link", furtherInformationLinkThree);
                                            startActivity(web);
                                        }
                                    });
                                    furtherInformationFour.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent web = new Intent(TrainingProviderDetails.this, WebViewActivity.class);
                                            web.putExtra("link", furtherInformationLinkFour);
                                            startActivity(web);
                                        }
                                    });
                                    furtherInformationFive.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent web = new Intent(TrainingProviderDetails.this, WebViewActivity.class);
                                            web.putExtra("link", furtherInformationLinkFive);
                                            startActivity(web);
                                        }
                                    });
                                    // Opens whatever text the web view currently shows, so the
                                    // link always matches the displayed address.
                                    tvWeb.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            String url = tvWeb.getText().toString();
                                            Intent web = new Intent(TrainingProviderDetails.this, WebViewActivity.class);
                                            web.putExtra("link", url);
                                            startActivity(web);
                                        }
                                    });
                                    // An empty address line, postcode or county hides its view. A
                                    // non-empty one replaces the text but does not change the
                                    // visibility.
                                    if (address1.length() == 0) {
                                        tvAddOne.setVisibility(View.GONE);
                                    } else {
                                        tvAddOne.setText(address1);
                                    }
                                    if (address2.length() == 0) {
                                        tvAddTwo.setVisibility(View.GONE);
                                    } else {
                                        tvAddTwo.setText(address2);

                                    }
                                    if (address3.length() == 0) {
                                        tvAddThree.setVisibility(View.GONE);
                                    } else {
                                        tvAddThree.setText(address3);
                                    }
                                    if (postcode.length() == 0) {
                                        tvPostCode.setVisibility(View.GONE);
                                    } else {
                                        tvPostCode.setText(postcode);
                                    }
                                    if (countyabvpc.length() == 0) {
                                        tvCountyAbovePC.setVisibility(View.GONE);
                                    } else {
                                        tvCountyAbovePC.setText(countyabvpc);
                                    }
                                    tvSurname.setText(surname);

                                    tvFirstname.setText(firstName);

                                    // Builds the same banner URL as link. Only its extension is
                                    // used here, to choose how the banner gets loaded.
                                    String GOTO_URL = "http://www.training-portal.example/images/banners/" + bannerFile;
                                    String extension = MimeTypeMap.getFileExtensionFromUrl(GOTO_URL);

                                    // An extension of "gif", in any case, goes to the download
                                    // task. Anything else, including an empty extension, goes to
                                    // the image loader. For example, "promo.png" gives "png" and
                                    // takes the loader path, while "anim.GIF" takes the GIF path.
                                    if (!extension.equalsIgnoreCase("gif")) {

                                        // Shows a loading drawable while fetching and an error
                                        // drawable for an empty URI or a failed load. The image is
                                        // cached in memory and on disk, and EXIF orientation is
                                        // respected.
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
                                        // The shared loader is initialised with a default
                                        // configuration before it is used for display.
                                        imageLoader.init(ImageLoaderConfiguration.createDefault(TrainingProviderDetails.this));
                                        imageLoader.displayImage(GOTO_URL, imgBanner, options);

                                    } else {
                                        // The GIF download is started only when a network is
                                        // reported. The result is handed to imgBanner by
                                        // DownloadImage.onPostExecute.
                                        if (NetworkUtil.isConnectedToNetwork(TrainingProviderDetails.this)) {
                                            new DownloadImage().execute(link);
                                        } else {
                                            Message.message(TrainingProviderDetails.this, getString(R.string.connection_error));
                                        }

                                    }

                                    // Tapping the banner opens the latest banner_url value, which
                                    // is read from the field when tapped.
                                    imgBanner.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            Intent intent = new Intent(TrainingProviderDetails.this, WebViewActivity.class);
                                            intent.putExtra("link", bannerUrl);
                                            startActivity(intent);

                                        }
                                    });
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON error is only logged. The dialog has already been dismissed,
                            // and views filled before the failing key keep their new values.
                            e.printStackTrace();
                        }
                    }

                    // Any non-2xx status or transport error ends up here. The dialog closes and a
                    // message is shown, but the content visibility is left unchanged.
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        prgDialog.dismiss();
                        Message.message(TrainingProviderDetails.this, "Failed To Retrieve Data");

                    }
                });
    }

    /**
     * Sends one screen-view hit each time the activity starts. It is named by the course title
     * when onCreate has set one, and by the class name otherwise.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Get tracker.
        Tracker t = ((AppController) getApplication()).getTracker();
        // Set screen name.
        if (title != null) {
            t.setScreenName(title);
        } else {
            t.setScreenName(this.getClass().getSimpleName());
        }

        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Shows logout when a profile id is stored and login when none is. The check runs whenever the
     * menu is created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_training_provider_details, menu);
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

    /**
     * Login opens the login screen and consumes the event. Logout calls logOut and then the base
     * handling, and any other item falls through to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled;
        if (id == R.id.action_login) {
            Intent openLoginScreen = new Intent(this, LoginActivity.class);
            startActivity(openLoginScreen);
            handled = true;
        } else if (id == R.id.action_logout) {
            logOut();
            handled = super.onOptionsItemSelected(item);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    /**
     * Builds a send intent addressed to the email text currently shown, with fixed subject and
     * body strings.
     */
    protected void sendEmail() {

        Log.i("Send email", "");

        String mail = tvEmail.getText().toString();

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{mail});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "message");

        // The "message/rfc822" type narrows the chooser to apps that handle email messages.
        emailIntent.setType("message/rfc822");

        startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));


    }

    /**
     * Sends every link tapped inside the three HTML WebViews away from the WebView. mailto links
     * go to an email app through ACTION_SENDTO, and everything else opens in WebViewActivity.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("mailto:")) {

                try {
                    final Intent intent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse(url));
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(TrainingProviderDetails.this,
                            "There is no email client installed.",
                            Toast.LENGTH_SHORT).show();
                }

            } else {
                Intent openWebViewActivity = new Intent(TrainingProviderDetails.this, WebViewActivity.class);
                openWebViewActivity.putExtra("link", url);
                startActivity(openWebViewActivity);
            }
            // Returning true tells the WebView that the URL has been handled, so the WebView
            // itself does not navigate to it.
            return true;
        }
    }

    /**
     * Configures the qualifications WebView so its scrollbars overlay the content and fade, images
     * load automatically, JavaScript runs, and pages are zoomed out to fit the width.
     */
    private void initWebView() {
        webQualificationOffered.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webQualificationOffered.setScrollbarFadingEnabled(true);
        WebSettings webSettings = webQualificationOffered.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);


    }

    /**
     * Applies the same configuration as initWebView to the company overview WebView.
     */
    private void initWebViewForCompanyOverView() {
        webCompanyOverview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webCompanyOverview.setScrollbarFadingEnabled(true);
        WebSettings webSettings = webCompanyOverview.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);


    }

    /**
     * Applies the same configuration as initWebView to the course description WebView.
     */
    private void initWebViewForCourseDescription() {
        webCourseDescription.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webCourseDescription.setScrollbarFadingEnabled(true);
        WebSettings webSettings = webCourseDescription.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);


    }

    /**
     * Like MyBrowser for mailto links, but any other URL is loaded inside the same WebView, which
     * adds it to that WebView's back history.
     */
    private class InsideWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("mailto:")) {

                try {
                    final Intent intent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse(url));
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    Toast.makeText(TrainingProviderDetails.this,
                            "There is no email client installed.",
                            Toast.LENGTH_SHORT).show();
                }

            } else {
                // Loads the URL in place, and the true return below stops the default handling
                // from loading it a second time.
                view.loadUrl(url);

            }
            return true;
        }

    }

    /**
     * Reports whether the qualifications WebView has history to go back to. goBack below steps it
     * back one entry.
     */
    public boolean canGoBack() {
        return webQualificationOffered.canGoBack();
    }

    public void goBack() {
        // go back 1 page
        webQualificationOffered.goBack();
    }

    /**
     * Reports whether the company overview WebView has history. goBackCom steps it back one entry.
     */
    public boolean canGoBackCom() {
        return webCompanyOverview.canGoBack();
    }

    public void goBackCom() {
        // go back 1 page
        webCompanyOverview.goBack();
    }

    /**
     * This pair also queries and steps back webCompanyOverview.
     */
    public boolean canGoBackCourseDes() {
        return webCompanyOverview.canGoBack();
    }

    public void goBackCourseDes() {
        // go back 1 page
        webCompanyOverview.goBack();
    }

    /**
     * Downloads the GIF banner off the main thread, saving a copy to external storage and handing
     * the stream to imgBanner. The progress bar shows while the task runs.
     */
    private class DownloadImage extends AsyncTask<String, Void, InputStream> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the download, so it is safe to change view visibility
            // here.
            if (mProgress != null)
                mProgress.setVisibility(View.VISIBLE);

        }

        /**
         * Copies the bytes of the URL in URL[0] into a file, then returns the input stream
         * reference. The return is null when the URL is malformed or the connection fails to open.
         */
        @Override
        protected InputStream doInBackground(String... URL) {

            String imageURL = URL[0];

            InputStream input = null;
            try {
                // Download the image
                URL url = new URL(imageURL);
                URLConnection conn = url.openConnection();
                input = conn.getInputStream();
                try {
                    // The file path in the external storage root is fixed, so each GIF download
                    // overwrites the previous copy.
                    File imageFile = new File(Environment.getExternalStorageDirectory(), "imageFile.gif");
                    // If the file cannot be opened, the exception skips the copy, passes through
                    // the finally that closes input, and is logged by the IOException catch.
                    OutputStream output = new FileOutputStream(imageFile);
                    try {
                        try {
                            // Copies in 4096-byte chunks until read returns -1 at end of stream.
                            // Only the bytesRead bytes of each chunk are written, so the final
                            // partial chunk is not padded.
                            byte[] buffer = new byte[4096];
                            int bytesRead = -1;
                            do {
                                bytesRead = input.read(buffer);
                                if (bytesRead == -1) break;
                                output.write(buffer, 0, bytesRead);
                            } while (true);
                            output.flush();
                        } finally {
                            // The output is closed even when a read or write throws. Such errors
                            // are then logged by the catch below, and the input is still closed
                            // afterwards.
                            output.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    input.close();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            }

            // Returns the same reference that the finally block above has closed, or null if
            // opening the connection failed.
            return input;
        }

        /**
         * Runs on the main thread: it passes the task's result to imgBanner.init and then hides
         * the progress bar.
         */
        @Override
        protected void onPostExecute(InputStream input) {

            // Set the GIF to the ImageView using the InputStream
            imgBanner.init(input);
            mProgress.setVisibility(View.GONE);
        }
    }


}
