/*
 * Tests the content detail screens (articles, case studies and news) and the news list reached
 * from the home drawer. Each detail screen is started with an id extra (article_id, topic_id or
 * id) and a title. It then shows the single matching item from the server, or its empty view when
 * the id has nothing behind it. An offline case checks that the news list and career details
 * report an error and set up no content.
 */
package uk.co.norlanex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import uk.co.norlanex.activities.ArticleDetailsActivity;
import uk.co.norlanex.activities.CareerDetailsActivity;
import uk.co.norlanex.activities.CaseStudiesDetailsActivity;
import uk.co.norlanex.activities.HomeActivity;
import uk.co.norlanex.activities.NewsDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.norlanex.TestSupport.html;
import static uk.co.norlanex.TestSupport.row;
import static uk.co.norlanex.TestSupport.rows;
import static uk.co.norlanex.TestSupport.title;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	@Test
	public void articleAndCaseStudyDetailsShowWhatTheirIdHolds() {
		ArticleDetailsActivity article = TestSupport.start(ArticleDetailsActivity.class,
				TestSupport.detailsIntent(ArticleDetailsActivity.class, "article_id", 3, "From military driver to HGV driver"));
		final RecyclerView articles = (RecyclerView) article.findViewById(R.id.article_list);
		// Article id 3 yields one row whose title matches the screen title and whose HTML holds
		// the article body.
		TestSupport.waitFor(() -> articles.getAdapter() != null);
		assertEquals("From military driver to HGV driver", title(article));
		assertEquals(Arrays.asList("From military driver to HGV driver"), rows(articles));
		assertTrue(html(row(articles, 0)).contains("converts to a civilian HGV licence"));

		CaseStudiesDetailsActivity study = TestSupport.start(CaseStudiesDetailsActivity.class, TestSupport.detailsIntent(
				CaseStudiesDetailsActivity.class, "topic_id", 2, "Dave: REME mechanic to fleet manager"));
		final RecyclerView studies = (RecyclerView) study.findViewById(R.id.cs_list);
		TestSupport.waitFor(() -> studies.getAdapter() != null);
		assertEquals(Arrays.asList("Dave: REME mechanic to fleet manager"), rows(studies));
		assertTrue(html(row(studies, 0)).contains(
				"<img src=\"http://www.careerhub.example/items/images/case-studies/dave.gif\""));
	}

	@Test
	public void detailsOfAnIdWithNothingBehindItShowTheEmptyView() {
		final ArticleDetailsActivity article = TestSupport.start(ArticleDetailsActivity.class,
				TestSupport.detailsIntent(ArticleDetailsActivity.class, "article_id", 99, "Gone"));
		final CaseStudiesDetailsActivity study = TestSupport.start(CaseStudiesDetailsActivity.class,
				TestSupport.detailsIntent(CaseStudiesDetailsActivity.class, "topic_id", 99, "Gone"));
		final NewsDetailsActivity news = TestSupport.start(NewsDetailsActivity.class,
				TestSupport.detailsIntent(NewsDetailsActivity.class, "id", 99, "Gone"));
		// All three screens load together, and the wait ends only when every one of them shows its
		// empty view.
		TestSupport.waitFor(() -> article.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE
				&& study.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE
				&& news.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
		assertEquals(null, ((RecyclerView) article.findViewById(R.id.article_list)).getAdapter());
		assertEquals(null, ((RecyclerView) study.findViewById(R.id.cs_list)).getAdapter());
		// News hides its content block as INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, news.findViewById(R.id.ll_news_content).getVisibility());
	}

	@Test
	public void offlineNewsAndCareerDetailsSaySoAndAskNothing() {
		TestSupport.goOffline();
		HomeActivity home = TestSupport.launchHome();
		TestSupport.tapDrawer(home, "News");
		// Offline, the news list reports server_error_msg and shows the empty view that sits
		// beside the list under the same parent.
		assertEquals(TestSupport.context().getString(R.string.server_error_msg), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, ((View) home.findViewById(R.id.news_list).getParent()).findViewById(R.id.empty_view)
				.getVisibility());

		CareerDetailsActivity career = TestSupport.start(CareerDetailsActivity.class, TestSupport.careerIntent(1, "Security"));
		// Career details reports connection_error instead, and after settling no tab adapter has
		// been set.
		assertEquals(TestSupport.context().getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
		TestSupport.settle(1000);
		assertNull(((ViewPager) career.findViewById(R.id.viewpager_acc_invest)).getAdapter());
	}

	@Test
	public void newsListsTheNewsWithImagesAndATapOpensTheDetails() {
		HomeActivity home = TestSupport.launchHome();
		TestSupport.tapDrawer(home, "News");
		final RecyclerView list = (RecyclerView) home.findViewById(R.id.news_list);
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
		assertEquals("News", title(home));
		assertEquals(Arrays.asList("Armed Forces Day jobs fair in Dover", "New funding for HGV training",
				"Security firms report record demand"), rows(list));
		// each row shows its image from the site (320 x 200, possibly scaled down), not the 48 x 48 placeholder
		TestSupport.waitFor(() -> {
			for (int i = 0; i < 3; i++) {
				Drawable image = ((ImageView) list.getChildAt(i).findViewById(R.id.iv_news_image)).getDrawable();
				Bitmap bitmap = image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap() : null;
				// width*5 == height*8 holds for an 8:5 bitmap such as 320x200, or 160x100 after
				// scaling. The 48x48 placeholder gives 240 against 384 and fails.
				if (bitmap == null || bitmap.getWidth() * 5 != bitmap.getHeight() * 8) {
					return false;
				}
			}
			return true;
		});

		// Row 1 opens the second story, and its intent is then used to start the details screen.
		list.getChildAt(1).performClick();
		Intent details = TestSupport.nextStartedActivity(home, NewsDetailsActivity.class);
		final NewsDetailsActivity news = TestSupport.start(NewsDetailsActivity.class, details);
		// The content block becomes visible only once the story has loaded.
		TestSupport.waitFor(() -> news.findViewById(R.id.ll_news_content).getVisibility() == View.VISIBLE);
		assertEquals("New funding for HGV training", title(news));
		assertEquals(Arrays.asList("New funding for HGV training"), TestSupport.texts(news.findViewById(R.id.ll_news_content)));
		WebView content = (WebView) news.findViewById(R.id.web_news_content);
		// The story body is loaded into the WebView with loadDataWithBaseURL, so the shadow's last
		// loaded data holds its text.
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Enhanced Learning Credits now cover"));
	}
}
