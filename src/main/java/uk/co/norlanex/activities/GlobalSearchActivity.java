/*
 * Runs a keyword search against a remote web service and shows the grouped results in a list with
 * pinned section headers. A search starts from the keyboard's search action, from the public
 * onSearchClick, or on resume when the box already holds three or more characters. onSearchClick
 * posts the text and shows a non-cancelable progress dialog. On success it rebuilds the shared
 * items list: for each result category present it adds a header entry followed by the rows built
 * by the matching parse method, then hands the list to a new adapter. Both the success and failure
 * paths dismiss the dialog.
 */
package uk.co.norlanex.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.norlanex.Message;
import uk.co.norlanex.R;
import uk.co.norlanex.model.GlobalSearch;
import uk.co.norlanex.pinsectionlistview.GlobalSearchAdapter;
import uk.co.norlanex.pinsectionlistview.PinnedSectionListView;

public class GlobalSearchActivity extends BaseActivity {

	PinnedSectionListView listView;
	ProgressDialog prgDialog;
	/**
	 * Replaced with a fresh list on each successful response, so results never carry over between
	 * searches; the adapter is given this same list.
	 */
	List<GlobalSearch> items;
	EditText etsearch;
	LinearLayout emptyview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_global_search);

		prgDialog = new ProgressDialog(this);

		etsearch = (EditText) findViewById(R.id.input_search);

		etsearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Only the search action starts a search; returning false leaves the editor's
				// default handling of the action in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					onSearchClick(etsearch);

				}
				return false;
			}
		});

		setToolBar(true);

		listView = (PinnedSectionListView) findViewById(R.id.search_list);
		emptyview = (LinearLayout) findViewById(R.id.empty_view);
		setTitle("Search Brightlane");

		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v("", "OnSearchResume");
		String searchtext = etsearch.getText().toString();
		// Re-runs the current query when the screen comes back. The same three-character minimum
		// as onSearchClick applies, which keeps an empty box from showing its toast on every
		// resume.
		if (searchtext.length() >= 3) {

			onSearchClick(etsearch);

		}
	}

	public void onSearchClick(View view) {

		String searchtext = etsearch.getText().toString();

		// For example, "ab" only shows the toast and sends nothing, while "abc" goes on to the
		// request.
		if (searchtext.length() < 3) {
			Toast.makeText(this,
					"Please enter at least 3 characters as search criteria",
					Toast.LENGTH_SHORT).show();
		} else {

			// Hides the keyboard before the request so the results list can use the whole screen.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(etsearch.getWindowToken(), 0);

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.add("search_text", searchtext);
			prgDialog.setMessage(getString(R.string.pls_wait));
			// Not cancelable, so the user cannot interact while a request is in flight; each
			// response path below dismisses it.
			prgDialog.setCancelable(false);
			prgDialog.show();

			client.post("https://www.app-server.example/Webservices/Search.php",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable error) {
							if (prgDialog != null && prgDialog.isShowing())
								prgDialog.dismiss();
							Message.message(GlobalSearchActivity.this,
									getString(R.string.fail_data_erro));

						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {

							String res = new String(responseBody);

							items = new ArrayList<GlobalSearch>();

							Log.e("res", "" + res);
							try {
								JSONObject jsonObject = new JSONObject(res);

								// Reads the key spelled exactly "Sucess". A missing key throws
								// into the catch below, and any value other than 1 leaves items
								// empty, so the list shows the empty view.
								int success = jsonObject.getInt("Sucess");
								Log.v("success", "" + success);
								if (success == 1) {
									JSONObject results = jsonObject
											.getJSONObject("results");

									JSONArray values = null;

									// Each category present adds a header entry (first argument 1)
									// and then its rows (first argument 0). The fixed order of
									// these checks sets the section order: a response holding only
									// News and Articles still lists Articles first.
									if (results.has("Articles")) {

										items.add(new GlobalSearch(1, "Articles"));

										values = (JSONArray) results
												.get("Articles");

										parseArticles(values, items);

									}

									if (results.has("Case Studies")) {
										items.add(new GlobalSearch(1,
												"Case Studies"));

										values = (JSONArray) results
												.get("Case Studies");
										parseCaseStudies(values, items);
									}

									if (results.has("Training Centres")) {
										items.add(new GlobalSearch(1,
												"Training Centres"));

										values = (JSONArray) results
												.get("Training Centres");

										parseTrainingCentres(values, items);
									}

									if (results.has("Civilian Vacancies")) {
										items.add(new GlobalSearch(1,
												"Civilian Vacancies"));

										values = (JSONArray) results
												.get("Civilian Vacancies");

										parseCivilianVacancies(values, items);
									}

									if (results.has("Resettlement Guide")) {

										items.add(new GlobalSearch(1,
												"Resettlement Guide"));

										values = (JSONArray) results
												.get("Resettlement Guide");

										parseResettlementGuide(values, items);
									}

									if (results.has("News")) {

										items.add(new GlobalSearch(1, "News"));

										values = (JSONArray) results.get("News");

										parseNews(values, items);
									}

								}

							} catch (JSONException e) {
								// A parse failure partway through keeps the entries already added,
								// and execution still falls through to display them.
								e.printStackTrace();
								Message.message(GlobalSearchActivity.this,
										getString(R.string.fail_data_erro));
							}

							try {

								// Runs even when items is empty, so the empty view takes the
								// list's place.
								listView.setEmptyView(emptyview);
								GlobalSearchAdapter adapter = new GlobalSearchAdapter(
										GlobalSearchActivity.this,
										R.layout.list_item_search, items);
								listView.setAdapter(adapter);

							} catch (Exception e) {
								e.printStackTrace();
							}

							if (prgDialog != null && prgDialog.isShowing())
								prgDialog.dismiss();

						}
					});
		}
	}

	/**
	 * Appends one row per array element, in array order, each carrying article_id. An element
	 * missing a key throws and stops the loop but keeps earlier rows; unlike the other parse
	 * methods, this one prints the stack trace.
	 */
	private void parseArticles(JSONArray values, List<GlobalSearch> items) {

		try {

			GlobalSearch search;

			for (int j = 0; j < values.length(); j++) {

				JSONObject jobject = values.getJSONObject(j);

				search = new GlobalSearch(0, jobject.getInt("type"),
						jobject.getString("article_title"));

				search.setArticleId(jobject.getInt("article_id"));

				items.add(search);

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Builds rows from case_study titles keyed by topic_id. A JSON error ends the loop silently
	 * and keeps the rows already added.
	 */
	private void parseCaseStudies(JSONArray values, List<GlobalSearch> items) {

		try {

			GlobalSearch search;

			for (int j = 0; j < values.length(); j++) {

				JSONObject jobject = values.getJSONObject(j);

				search = new GlobalSearch(0, jobject.getInt("type"),
						jobject.getString("case_study"));

				search.setTopicId(jobject.getInt("topic_id"));

				items.add(search);

			}

		} catch (JSONException e) {
		}

	}

	/**
	 * Each row carries the course title plus company id, company name and course id. A bad element
	 * stops the loop silently.
	 */
	private void parseTrainingCentres(JSONArray values, List<GlobalSearch> items) {

		try {

			GlobalSearch search;

			for (int j = 0; j < values.length(); j++) {

				JSONObject jobject = values.getJSONObject(j);

				search = new GlobalSearch(0, jobject.getInt("type"),
						jobject.getString("course_title"));

				search.setCmpnyId(jobject.getInt("company_id"));
				search.setCmpnyName(jobject.getString("company_name"));
				search.setCourseId(jobject.getInt("course_id"));

				items.add(search);

			}

		} catch (JSONException e) {}

	}

	/**
	 * Rows use job_title and job_id; any JSON error silently ends the loop.
	 */
	private void parseCivilianVacancies(JSONArray values,
			List<GlobalSearch> items) {

		try {

			GlobalSearch search;

			for (int j = 0; j < values.length(); j++) {

				JSONObject jobject = values.getJSONObject(j);

				search = new GlobalSearch(0, jobject.getInt("type"),
						jobject.getString("job_title"));

				search.setJobId(jobject.getInt("job_id"));

				items.add(search);

			}

		} catch (JSONException e) {}

	}

	/**
	 * Uses the four-argument constructor to pass both name and qualification, and then adds the
	 * web value.
	 */
	private void parseResettlementGuide(JSONArray values,
			List<GlobalSearch> items) {
		try {

			GlobalSearch search;

			for (int j = 0; j < values.length(); j++) {

				JSONObject jobject = values.getJSONObject(j);

				search = new GlobalSearch(0, jobject.getInt("type"),
						jobject.getString("name"),
						jobject.getString("qualification"));

				search.setWeb(jobject.getString("web"));

				items.add(search);
			}

		} catch (JSONException e) {}

	}

	/**
	 * Rows use title and news_id; any JSON error silently ends the loop.
	 */
	private void parseNews(JSONArray values, List<GlobalSearch> items) {
		try {

			GlobalSearch search;

			for (int j = 0; j < values.length(); j++) {

				JSONObject jobject = values.getJSONObject(j);

				search = new GlobalSearch(0, jobject.getInt("type"),
						jobject.getString("title"));

				search.setNewsId(jobject.getInt("news_id"));

				items.add(search);
			}

		} catch (JSONException e) {}

	}

	/**
	 * Closes the screen directly; the toolbar's navigation button also routes here.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

}
