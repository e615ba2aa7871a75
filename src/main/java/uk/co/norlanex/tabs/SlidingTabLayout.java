/*
 * Horizontal scroll view holding a LinearLayout of equal-width TextView tabs, built from the
 * ViewPager's adapter in setViewPager. A page-change listener writes the left page and its scroll
 * fraction into two fields and scrolls the strip to follow the pager. dispatchDraw reads those
 * fields to slide the indicator between neighbouring tabs, in a colour chosen per position by an
 * optional TabColorizer. Tabs are built only inside setViewPager, so a later change to the page
 * count needs another call.
 */
package uk.co.norlanex.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager (titled with getPageTitle),
 * with an indicator line under the selected tab. A tab click moves the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {
		int getIndicatorColor(int position);
	}

	/**
	 * Opaque colour used for the indicator when no TabColorizer is set.
	 */
	private static final int DEFAULT_INDICATOR_COLOR = 0xFF33B5E5;

	private final LinearLayout mTabStrip;
	private final Paint mIndicatorPaint = new Paint();
	/**
	 * 3 dp and 16 dp are turned into pixels by density; at density 2 they become 6 px and 32 px.
	 */
	private final int mIndicatorHeight;
	private final int mTabPadding;

	private ViewPager mViewPager;
	private TabColorizer mTabColorizer;
	/**
	 * Index of the left page while the pager scrolls, together with the 0 to 1 fraction of the way
	 * to the next page.
	 */
	private int mSelectedPosition;
	private float mSelectionOffset;

	private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mSelectedPosition = position;
			mSelectionOffset = positionOffset;
			View tab = mTabStrip.getChildAt(position);
			if (tab != null) {
				// Scrolls so the tab, advanced by the scroll fraction of its width, sits one tab
				// padding from the left edge. For example, left 200, width 100, fraction 0.5 and
				// padding 32 give 218; HorizontalScrollView clamps the value to its scroll range.
				scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - mTabPadding, 0);
			}
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			// Sets the selected state on every tab, so only the new page's tab is marked.
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				mTabStrip.getChildAt(i).setSelected(i == position);
			}
			// During a swipe onPageScrolled already moves the indicator, so it jumps here only
			// when no scroll fraction is pending.
			if (mSelectionOffset == 0f) {
				mSelectedPosition = position;
				invalidate();
			}
		}
	};

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mIndicatorHeight = (int) (3 * density);
		mTabPadding = (int) (16 * density);
		setHorizontalScrollBarEnabled(false);
		// Stretches the strip to at least the view's width, so the weighted tabs fill it.
		setFillViewport(true);
		mTabStrip = new LinearLayout(context);
		mTabStrip.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabColorizer = tabColorizer;
		invalidate();
	}

	public void setViewPager(ViewPager viewPager) {
		// Detaches from the old pager, so it no longer moves this strip.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(mPageListener);
		}
		mTabStrip.removeAllViews();
		mViewPager = viewPager;
		mSelectedPosition = 0;
		mSelectionOffset = 0f;
		// With no pager or adapter, the strip stays empty and dispatchDraw draws no indicator.
		if (viewPager == null || viewPager.getAdapter() == null) {
			invalidate();
			return;
		}
		viewPager.addOnPageChangeListener(mPageListener);
		mSelectedPosition = viewPager.getCurrentItem();

		TypedValue background = new TypedValue();
		// If the attribute does not resolve to a drawable resource, resourceId is 0 and the tabs
		// keep no background.
		getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true);

		PagerAdapter adapter = viewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A final copy, because the click listener below captures it.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tab.setTypeface(Typeface.DEFAULT_BOLD);
			tab.setAllCaps(true);
			// Vertical padding is three quarters of the horizontal: 32 px becomes 24 px.
			tab.setPadding(mTabPadding, mTabPadding * 3 / 4, mTabPadding, mTabPadding * 3 / 4);
			if (background.resourceId != 0) {
				tab.setBackgroundResource(background.resourceId);
			}
			tab.setSelected(i == mSelectedPosition);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			// A width of 0 with weight 1 gives every tab an equal share of the strip's width.
			mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Null when there are no tabs or the position is out of range, and then no indicator is
		// drawn.
		View tab = mTabStrip.getChildAt(mSelectedPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = mTabStrip.getChildAt(mSelectedPosition + 1);
		// Moves both edges toward the next tab by the fraction. For example, tabs at 0 to 100 and
		// 100 to 200 with a fraction of 0.25 give 25 to 125.
		if (mSelectionOffset > 0f && next != null) {
			left += mSelectionOffset * (next.getLeft() - left);
			right += mSelectionOffset * (next.getRight() - right);
		}
		mIndicatorPaint.setColor(mTabColorizer != null
				? mTabColorizer.getIndicatorColor(mSelectedPosition) : DEFAULT_INDICATOR_COLOR);
		// Adds the strip's left edge and draws the indicator inside the strip's bottom edge,
		// mIndicatorHeight pixels tall.
		float offset = mTabStrip.getLeft();
		int bottom = mTabStrip.getBottom();
		canvas.drawRect(offset + left, bottom - mIndicatorHeight, offset + right, bottom, mIndicatorPaint);
	}
}
