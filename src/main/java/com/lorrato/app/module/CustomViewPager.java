package com.lorrato.app.module;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager whose height follows the page shown, so it can sit inside a scroll view. Each page
 * registers its root view with setObjectForPosition; the pager is measured as tall as the
 * registered view of the current item, and resetHeight re-measures it after a page changes or
 * another page comes into view.
 */
public class CustomViewPager extends ViewPager {

    private Map<Integer, View> mChildrenViews = new HashMap<>();

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Asks for a new height when position is the page on screen; other pages are measured when
     * they are selected.
     */
    public void resetHeight(int position) {
        if (position == getCurrentItem()) {
            requestLayout();
        }
    }

    /**
     * Keeps view as the page at position, replacing any earlier one.
     */
    public void setObjectForPosition(View view, int position) {
        mChildrenViews.put(position, view);
        resetHeight(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = mChildrenViews.get(getCurrentItem());
        // Without a registered page (no adapter or data yet) the pager measures as a plain
        // ViewPager.
        if (child != null) {
            // The page is measured at the pager's width with no limit on its height, and the
            // pager takes that height plus its own padding.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
