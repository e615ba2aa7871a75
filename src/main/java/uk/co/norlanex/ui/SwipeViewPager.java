/*
 * ViewPager with a switch that, when off, makes it ignore touch entirely, so the user cannot swipe
 * while page changes made in code still work.
 */
package uk.co.norlanex.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping between pages can be switched off.
 */
public class SwipeViewPager extends ViewPager {

    /**
     * Starts enabled, so the pager acts as a normal ViewPager until setPagingEnabled(false).
     */
    private boolean isSwipeEnabled = true;

    public SwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
            return this.isSwipeEnabled ? super.onTouchEvent(event) : false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false leaves touches with the child views instead of the pager taking them
        // over.
        return this.isSwipeEnabled ? super.onInterceptTouchEvent(event) : false;
    }

    public void setPagingEnabled(boolean isSwipeEnabled) {
        this.isSwipeEnabled = isSwipeEnabled;
    }
}
