/*
 * A FrameLayout holding a ViewPager of banners, with a row of dot indicators along its bottom,
 * that can auto-advance. setAdapter builds one dot per real item and starts on position 1, because
 * the adapter pads the data with a copy of the last item at position 0 and of the first item at
 * the end. When a scroll settles on either padding page, the listener jumps without animation to
 * the matching real page, so paging wraps around endlessly. Auto-advance is a Runnable posted with
 * a delay: startAnimation queues it, each idle stop queues it again while started, and a drag
 * cancels the pending post.
 */
package com.lorrato.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lorrato.app.R;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.util.Utils;

public class BannerViewPager extends FrameLayout {
    /**
     * Default delay between auto-advances, in milliseconds, as postDelayed expects.
     */
    private static final int ANIMATION_INTERVAL = 5000;
    /**
     * Bottom margin in dp left under the pager so the dots, drawn at the bottom of this layout,
     * sit below the pages.
     */
    public static final double MARGIN = 10;

    private ViewPager mPager;
    private LinearLayout mIndicator;
    private boolean mAnimationStarted;
    private BannerViewPagerAdapter mPagerAdapter;
    /**
     * Lets a drag cancel the pending advance only once, on its first ACTION_MOVE; ACTION_UP
     * re-arms it for the next drag.
     */
    private boolean mShouldRemoveAnimation = true;

    private long mAnimationInterval = ANIMATION_INTERVAL;

    /**
     * Moves one page forward with a smooth scroll; it does not re-post itself, the next post comes
     * from onPageScrollStateChanged when that scroll goes idle.
     */
    private Runnable mAnimation = new Runnable() {
        @Override
        public void run() {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
        }
    };

    private ViewPager.OnPageChangeListener mChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Maps a padded position to a dot index; with 3 real items (total 5), position 0 gives
            // dot 2, position 4 gives dot 0, and position 2 gives dot 1.
            int count = ((BannerViewPagerAdapter) mPager.getAdapter()).getRealCount();
            int total = mPager.getAdapter().getCount();
            if (position == 0) {//首个占位页，应该显示最后一个指示器
                checkedState(count - 1);
            } else if (position == total - 1) {//末尾占位页，应该显示第一个指示器
                checkedState(0);
            } else {
                checkedState(position - 1);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            int count = mPagerAdapter.getCount();
            // Uses the padded count; a single-item adapter has count 1 with no padding pages, so
            // no jump is made.
            if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
                int item = mPager.getCurrentItem();
                // With count 5, settling on position 0 jumps to 3 (the last real item), and
                // settling on 4 jumps to 1 (the first real item).
                if (item == 0) {//the first view temp
                    // Without animation the jump is invisible, since the padding page shows the
                    // same data as its target.
                    mPager.setCurrentItem(count - 2, false);
                    if (mAnimationStarted) {
                        mPager.postDelayed(mAnimation, mAnimationInterval);
                    }
                } else if (item == count - 1) {//the other temp
                    mPager.setCurrentItem(1, false);
                    if (mAnimationStarted) {
                        mPager.postDelayed(mAnimation, mAnimationInterval);
                    }
                } else if (mAnimationStarted) {
                    // Each idle stop on a real page queues the next auto-advance while it runs.
                    mPager.postDelayed(mAnimation, mAnimationInterval);
                }
            }
        }
    };

    public BannerViewPager(Context context) {
        super(context);

        ViewPager pager = new ViewPager(context);
        pager.setId(R.id.view_pager);
        LayoutParams layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layout.bottomMargin = Utils.dip2px(MiuApp.getMiuApp(), (float) MARGIN);
        addView(pager, layout);

        mPager = pager;
        mPager.addOnPageChangeListener(mChangeListener);
        // Returns false so the ViewPager still receives and handles every touch event.
        mPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mShouldRemoveAnimation) {
                            mPager.removeCallbacks(mAnimation);
                            mShouldRemoveAnimation = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mShouldRemoveAnimation = true;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Drops the old dots and any queued advance; mAnimationStarted is left as it was.
     */
    public void setAdapter(final BannerViewPagerAdapter adapter) {
        if (mIndicator != null) {
            removeView(mIndicator);
        }

        mPager.removeCallbacks(mAnimation);

        LinearLayout l = new LinearLayout(getContext());
        l.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < adapter.getRealCount(); i++) {
            View img = new View(getContext());
            // Each dot's id is its index in the indicator row.
            img.setId(i);
            int dotSize = Utils.dip2px(MiuApp.getMiuApp(), 4);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(dotSize, dotSize);
            layout.rightMargin = getResources().getDimensionPixelOffset(R.dimen.banner_indicator_margin);
            img.setLayoutParams(layout);
            img.setBackgroundResource(R.drawable.circle_bg);
            l.addView(img);
        }

        mIndicator = l;
        // Runs before the new adapter is attached, using the pager's current item; later
        // selections go through onPageSelected.
        checkedState(mPager.getCurrentItem());
        LayoutParams layout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(l, layout);

        mPager.setAdapter(adapter);
        mPagerAdapter = adapter;
        // Position 1 is the first real item in padded data; with one unpadded item the ViewPager
        // clamps it to 0.
        mPager.setCurrentItem(1, false);
    }

    /**
     * Rebuilds the layout of every dot: the dot at index becomes 12 by 4 dp and all others 4 by 4
     * dp; an index outside the row leaves every dot small.
     */
    private void checkedState(int index) {
        if (mIndicator != null) {
            try {
                int j = mIndicator.getChildCount();
                for (int i = 0; i < j; i++) {
                    View view = mIndicator.getChildAt(i);
                    LinearLayout.LayoutParams layout;
                    if (i == index) {
                        layout = new LinearLayout.LayoutParams(Utils.dip2px(MiuApp.getMiuApp(), 12), Utils.dip2px(MiuApp.getMiuApp(), 4));
                        view.setBackgroundResource(R.drawable.circle_bg);
                    } else {
                        layout = new LinearLayout.LayoutParams(Utils.dip2px(MiuApp.getMiuApp(), 4), Utils.dip2px(MiuApp.getMiuApp(), 4));
                        view.setBackgroundResource(R.drawable.circle_bg);
                    }
                    layout.rightMargin = getResources().getDimensionPixelOffset(R.dimen.banner_indicator_margin);
                    view.setLayoutParams(layout);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public void startAnimation() {
        // Removing first keeps repeated calls from queueing more than one pending advance.
        if (mPagerAdapter.getRealCount() > 1) {
            mPager.removeCallbacks(mAnimation);
            mAnimationStarted = true;
            mPager.postDelayed(mAnimation, mAnimationInterval);
        }
    }

    /**
     * Clearing the flag stops idle stops from queueing further advances.
     */
    public void stopAnimation() {
        mAnimationStarted = false;
        mPager.removeCallbacks(mAnimation);
    }

    public long getAnimationInterval() {
        return mAnimationInterval;
    }

    /**
     * Takes effect on the next post; an advance already queued keeps its old delay.
     */
    public void setAnimationInterval(long animationInterval) {
        this.mAnimationInterval = animationInterval;
    }

}
