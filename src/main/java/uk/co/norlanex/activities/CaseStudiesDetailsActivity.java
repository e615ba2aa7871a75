/*
 * Lists the case studies for one topic. onCreate reads the topic id and title from the intent,
 * sets up a vertical RecyclerView and, when online, posts the id to a web service behind a
 * progress dialog. The success callback parses the CaseStudies array into a CaseStudyAdapter and
 * shows either the list or an empty view, closing the dialog after both its parsed and its
 * parse-error paths. The options menu shows login or logout according to whether a profile id is
 * stored.
 */
package uk.co.norlanex.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.norlanex.AppController;
import uk.co.norlanex.Message;
import uk.co.norlanex.PreferenceHelper;
import uk.co.norlanex.R;
import uk.co.norlanex.adapter.CaseStudyAdapter;
import uk.co.norlanex.model.SlideTabCaseStudy;
import uk.co.norlanex.util.NetworkUtil;

public class CaseStudiesDetailsActivity extends BaseActivity {

    /**
     * Starts at 0 and is then replaced by the topic_id extra, which getInt also reads as 0 when
     * the key is absent.
     */
    private int topicId = 0;
    private RecyclerView rvSlideCaseStudyList;
    private LinearLayout emptyView;
    CaseStudyAdapter adapter;
    /**
     * From the title extra; used as the toolbar title and as the analytics screen name.
     */
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_casestudies_details);
        topicId = getIntent().getExtras().getInt("topic_id");
        title = getIntent().getExtras().getString("title");
        setTitle(title);
        setToolBar(true);


        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        rvSlideCaseStudyList = (RecyclerView)findViewById(R.id.cs_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        rvSlideCaseStudyList.setLayoutManager(layoutManager);
        // A fixed size lets the RecyclerView skip re-measuring itself when its item content
        // changes.
        rvSlideCaseStudyList.setHasFixedSize(true);
        // Offline, only a message is shown and the list never gets an adapter.
        if(NetworkUtil.isConnectedToNetwork(this)){
            requestUrl();
        }else{
            Message.message(this,getString(R.string.server_error_msg));
        }



    }

    @Override
    protected void onStart() {
        super.onStart();
        // Sends one screen view per start, named by the title or, if there is none, by the class
        // name.
        Tracker t = ((AppController) getApplication()).getTracker();
        if (title != null) {
            t.setScreenName(title);
        } else {
            t.setScreenName(getClass().getSimpleName());
        }

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Posts topic_id to the case studies service; the dialog is a final local so both callbacks
     * can close it.
     */
    private void requestUrl() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("topic_id", topicId);
        final ProgressDialog prgDialog = new ProgressDialog(this);
        prgDialog.setMessage(getString(R.string.pls_wait));
        prgDialog.setCancelable(false);
        prgDialog.show();

        client.post(this, "http://www.careerhub.example/Webservices/CaseStudiesDetails.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Dismisses only while the dialog is still showing.
                if( prgDialog != null && prgDialog.isShowing()) {
                    prgDialog.dismiss();
                }

                Message.message(CaseStudiesDetailsActivity.this,getString(R.string.fail_data_erro));

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String res = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int success = jsonObject.getInt("Sucess");
                    if (success == 1) {
                        JSONObject dataCaseStudy = new JSONObject(res);
                        JSONArray jsonArrayCaseStudy = dataCaseStudy
                                .getJSONArray("CaseStudies");
                        ArrayList<SlideTabCaseStudy> slideTabCaseStudy = new ArrayList<SlideTabCaseStudy>();
                        for (int i = 0; i < jsonArrayCaseStudy.length(); i++) {
                            JSONObject item = jsonArrayCaseStudy.getJSONObject(i);
                            int caseStudyId = item.getInt("case_study_id");
                            String caseStudy = item.getString("case_study");
                            String caseStudyContent = item.getString("content");
                            // Makes site-relative image paths in the HTML content absolute so the
                            // images can load outside the site.
                            String contentWithFullImageUrls = caseStudyContent.replace("src=\"/items/images", "src=\"http://www.careerhub.example/items/images");
                            SlideTabCaseStudy sTabCaseStudy = new SlideTabCaseStudy();

                            sTabCaseStudy.setCaseStudyId(caseStudyId);
                            sTabCaseStudy.setContent(contentWithFullImageUrls);
                            sTabCaseStudy.setCaseStudy(caseStudy);
                            slideTabCaseStudy.add(sTabCaseStudy);

                        }
                        adapter = new CaseStudyAdapter(slideTabCaseStudy);
                        // With zero case studies the adapter is never attached and the empty view
                        // is shown; otherwise INVISIBLE hides the empty view but keeps its space
                        // in the layout.
                        if (adapter.getItemCount() > 0) {
                            rvSlideCaseStudyList.setAdapter(adapter);
                            emptyView.setVisibility(View.INVISIBLE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error shows the same failure message as an HTTP error.
                    Message.message(CaseStudiesDetailsActivity.this,getString(R.string.fail_data_erro));
                }
                // Runs after both the parsed and the parse-error paths, so the dialog closes once
                // a response has been handled.
                if( prgDialog != null && prgDialog.isShowing()) {
                    prgDialog.dismiss();
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the menu on each resume so that a login state changed in another screen is
        // reflected here.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_career_details, menu);

        PreferenceHelper ph = new PreferenceHelper(this);
        String id = ph.getProfileId();

         // A stored profile id shows logout; without one, only login is visible.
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
            // Logout continues to the superclass handler instead of returning true.
            logOut();
        }

        return super.onOptionsItemSelected(item);
    }

}
