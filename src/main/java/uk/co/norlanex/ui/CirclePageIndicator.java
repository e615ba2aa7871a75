/*
 * View that draws one circle per page of an attached ViewPager, plus a filled circle whose x
 * follows the pager's position and scroll fraction. It registers itself as the pager's page-change
 * listener, records position, fraction and scroll state, and forwards every event to one optional
 * extra listener. Its size comes from the page count and radius in onMeasure, so
 * notifyDataSetChanged must follow any change to the count.
 */
package uk.co.norlanex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per page of a ViewPager, in the page colour; the current page's
 * circle is filled with the fill colour and follows the pager while it scrolls.
 */
public class CirclePageIndicator extends View implements PageIndicator {

	private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * setFillColor colours both this paint and the outline, so the outline takes the fill colour.
	 */
	private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float mRadius;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mPageOffset;
	private int mScrollState;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// A default radius of 3 dp, in pixels.
		mRadius = 3 * density;
		mPagePaint.setStyle(Paint.Style.FILL);
		mPagePaint.setColor(0x88FFFFFF);
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setColor(0xFFFFFFFF);
		// A width of 0 skips the outline in onDraw until setStrokeWidth gives a positive width.
		mStrokePaint.setStrokeWidth(0);
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setColor(0xFFFFFFFF);
	}

	public void setRadius(float radius) {
		mRadius = radius;
		// The radius sets the measured size, so a new layout pass is requested as well as a
		// redraw.
		requestLayout();
		invalidate();
	}

	public void setFillColor(int fillColor) {
		mFillPaint.setColor(fillColor);
		mStrokePaint.setColor(fillColor);
		invalidate();
	}

	public void setPageColor(int pageColor) {
		mPagePaint.setColor(pageColor);
		invalidate();
	}

	public void setStrokeWidth(float strokeWidth) {
		mStrokePaint.setStrokeWidth(strokeWidth);
		invalidate();
	}

	/**
	 * Returns 0 with no pager or adapter, which gives a padding-only size and draws nothing.
	 */
	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (mViewPager != null) {
			// Detaches from the old pager, so only one pager drives the circles.
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		if (mViewPager != null) {
			mViewPager.addOnPageChangeListener(this);
			mCurrentPage = mViewPager.getCurrentItem();
		}
		mPageOffset = 0;
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// Called after attaching, so the pager also moves to initialPosition.
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(item);
		}
		// Recorded even without a pager, so the fill circle still moves.
		mCurrentPage = item;
		mPageOffset = 0;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// While dragging or settling, onPageScrolled already tracks the position; only an idle
		// selection jumps the fill circle.
		if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
			mCurrentPage = position;
			mPageOffset = 0;
			invalidate();
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		mScrollState = state;
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		float stroke = mStrokePaint.getStrokeWidth();
		// The width is count diameters plus count − 1 one-radius gaps plus the stroke. For
		// example, 4 pages with radius 6 give 48 + 18 = 66 plus padding; resolveSize then applies
		// the parent's limits.
		int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight()
				+ count * 2 * mRadius + Math.max(0, count - 1) * mRadius + stroke);
		int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * mRadius + stroke);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// The spacing between centres is one diameter plus a one-radius gap.
		float step = 3 * mRadius;
		float all = count * 2 * mRadius + (count - 1) * mRadius;
		int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// Centres the row of circles in the inner width. For example, an inner width of 100 with a
		// row of 66 puts the first centre at left padding + 17 + 6.
		float firstX = getPaddingLeft() + (innerWidth - all) / 2 + mRadius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		for (int i = 0; i < count; i++) {
			float cx = firstX + i * step;
			canvas.drawCircle(cx, cy, mRadius, mPagePaint);
			if (mStrokePaint.getStrokeWidth() > 0) {
				canvas.drawCircle(cx, cy, mRadius, mStrokePaint);
			}
		}
		// For example, page 1 with a fraction of 0.5 puts the fill circle halfway between the
		// second and third circles.
		float fillX = firstX + (mCurrentPage + mPageOffset) * step;
		canvas.drawCircle(fillX, cy, mRadius, mFillPaint);
	}
}
