/*
 * ListView subclass that, after drawing its rows, draws a separate view for the current section
 * header at the top edge. Pinning only happens with an adapter that implements the nested
 * interface. The header is recomputed on every draw from the first visible position, cached while
 * the section stays the same, and dropped whenever the adapter reports a data change. A tap that
 * starts on the drawn header is turned into a cancel, so it does not click the row underneath.
 */
package uk.co.norlanex.pinsectionlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView that keeps the header of the section the first visible row
 * belongs to drawn at its top. The header view is taken from the adapter's
 * getView for the header's position and made again when the section changes.
 */
public class PinnedSectionListView extends ListView {

	/**
	 * Adapter contract: isItemViewTypePinned receives a value from getItemViewType and returns
	 * true when rows of that type are section headers.
	 */
	public static interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private PinnedSectionListAdapter mPinnedAdapter;
	private View mPinnedView;
	/**
	 * A value of -1 means no header is pinned; it is always reset together with mPinnedView.
	 */
	private int mPinnedPosition = -1;
	/**
	 * Zero, or negative while the next header pushes the pinned one up; it is added to the
	 * header's drawing y.
	 */
	private int mPinnedOffset;

	/**
	 * Set on ACTION_DOWN inside the header and cleared by a drag beyond the touch slop or by
	 * ACTION_UP.
	 */
	private boolean mTouchOnPinned;
	private float mDownX, mDownY;
	private final int mTouchSlop;

	/**
	 * Any data change drops the cached header view, so the next draw builds it again from the new
	 * data.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			clearPinned();
		}

		@Override
		public void onInvalidated() {
			clearPinned();
		}
	};

	public PinnedSectionListView(Context context) {
		this(context, null);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Distance in pixels a finger may move before the gesture stops counting as a tap.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first, so its later changes no longer clear this list's
		// header.
		if (mPinnedAdapter != null) {
			mPinnedAdapter.unregisterDataSetObserver(mObserver);
		}
		// Other adapters still work as plain lists: updatePinned sees a count of 0 and pins
		// nothing.
		mPinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
		if (mPinnedAdapter != null) {
			mPinnedAdapter.registerDataSetObserver(mObserver);
		}
		clearPinned();
		super.setAdapter(adapter);
	}

	private void clearPinned() {
		mPinnedView = null;
		mPinnedPosition = -1;
		invalidate();
	}

	private boolean isPinned(int position) {
		return mPinnedAdapter.isItemViewTypePinned(mPinnedAdapter.getItemViewType(position));
	}

	/** Finds which header is pinned now, and where, before the list is drawn. */
	private void updatePinned() {
		int first = getFirstVisiblePosition();
		// With no pinning adapter the count is 0, so the guard below returns without pinning.
		int count = mPinnedAdapter == null ? 0 : mPinnedAdapter.getCount();
		if (getChildCount() == 0 || first < 0 || first >= count) {
			mPinnedView = null;
			mPinnedPosition = -1;
			return;
		}

		// Walks up from the first visible row to the nearest header. For example, with headers at
		// 0 and 5 and the first visible row at 7, section becomes 5.
		int section = first;
		while (section >= 0 && !isPinned(section)) {
			section--;
		}
		// no header above, or the header itself still shows fully
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getListPaddingTop())) {
			mPinnedView = null;
			mPinnedPosition = -1;
			return;
		}

		// The view is rebuilt only when the section changes. Passing a null convertView keeps the
		// adapter from recycling one of the list's own rows.
		if (section != mPinnedPosition || mPinnedView == null) {
			View view = mPinnedAdapter.getView(section, null, this);
			// The width is exactly the list's inner width. The height is exact when the layout
			// params give a fixed pixel height, and unspecified otherwise so the view takes its
			// natural height.
			int width = getWidth() - getListPaddingLeft() - getListPaddingRight();
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			int heightSpec = lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
			// Laid out at the origin; dispatchDraw translates the canvas to the list's padding.
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			mPinnedView = view;
			mPinnedPosition = section;
		}

		// the next header pushes the pinned one up
		mPinnedOffset = 0;
		// For example, with 0 top padding, a 40 px header and the next header's top at 25, the
		// offset becomes 25 − 40 = −15. The loop stops at the first header below the first row,
		// whether or not it overlaps.
		int bottom = getListPaddingTop() + mPinnedView.getHeight();
		for (int i = 1; i < getChildCount() && first + i < count; i++) {
			if (isPinned(first + i)) {
				int top = getChildAt(i).getTop();
				if (top < bottom) {
					mPinnedOffset = top - bottom;
				}
				break;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The header is drawn after the rows so that it covers them.
		super.dispatchDraw(canvas);
		updatePinned();
		if (mPinnedView != null) {
			int left = getListPaddingLeft();
			int top = getListPaddingTop();
			canvas.save();
			// The clip keeps the header to its own slot at the top, so when the offset is
			// negative, the part pushed above the padding is not drawn.
			canvas.clipRect(left, top, left + mPinnedView.getWidth(), top + mPinnedView.getHeight());
			canvas.translate(left, top + mPinnedOffset);
			mPinnedView.draw(canvas);
			canvas.restore();
		}
	}

	/** A tap on the pinned header must not click the row drawn under it. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Only y is tested: the header's visible band ends at the top padding plus its height
			// plus the (zero or negative) offset.
			mTouchOnPinned = mPinnedView != null
					&& mDownY < getListPaddingTop() + mPinnedView.getHeight() + mPinnedOffset;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag beyond the slop from the down point is a scroll, not a tap, so the release is
			// passed on normally.
			if (mTouchOnPinned && (Math.abs(ev.getX() - mDownX) > mTouchSlop
					|| Math.abs(ev.getY() - mDownY) > mTouchSlop)) {
				mTouchOnPinned = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchOnPinned) {
				mTouchOnPinned = false;
				// DOWN and MOVE still reach the list, so the row under the header may show as
				// pressed; sending a CANCEL copy instead of the UP ends that press without a
				// click, and returning true consumes the UP.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
