/*
 * Stand-in for the FlexibleLayout library's com.gavin.view.flexible.FlexibleLayout, which no registry
 * serves. Only what TicketDetailActivity and GuidActivity use: a FrameLayout whose header view grows
 * taller while the user pulls down (when the ready listener allows it) and springs back when let go.
 */
package com.gavin.view.flexible;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gavin.view.flexible.callback.OnReadyPullListener;

public class FlexibleLayout extends FrameLayout {

    // the header grows by half the pull, up to half its own height
    private static final float PULL_RATIO = 0.5f;
    private static final float MAX_STRETCH = 0.5f;

    private View mHeader;
    private OnReadyPullListener mReadyListener;
    private final int mTouchSlop;

    private boolean mPulling;
    private float mDownY;
    private int mHeaderHeight;
    private int mHeaderLayoutHeight;
    private ValueAnimator mAnimator;

    public FlexibleLayout(Context context) {
        this(context, null);
    }

    public FlexibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FlexibleLayout setHeader(View header) {
        mHeader = header;
        return this;
    }

    public FlexibleLayout setReadyListener(OnReadyPullListener readyListener) {
        mReadyListener = readyListener;
        return this;
    }

    private boolean canPull() {
        return mHeader != null && mHeader.getHeight() > 0 && mReadyListener != null && mReadyListener.isReady();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mPulling && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    startPull();
                    return true;
                }
                break;
        }
        return mPulling || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (!mPulling) {
                    if (ev.getY() - mDownY > mTouchSlop && canPull()) {
                        startPull();
                    } else {
                        return super.onTouchEvent(ev);
                    }
                }
                stretch(ev.getY() - mDownY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    release();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startPull() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.end();
        }
        mPulling = true;
        mHeaderHeight = mHeader.getHeight();
        mHeaderLayoutHeight = mHeader.getLayoutParams().height;
    }

    private void stretch(float pulled) {
        int extra = (int) Math.min(Math.max(pulled, 0) * PULL_RATIO, mHeaderHeight * MAX_STRETCH);
        setHeaderHeight(mHeaderHeight + extra);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeader.getLayoutParams();
        params.height = height;
        mHeader.setLayoutParams(params);
    }

    /**
     * Springs the header back to its height and gives it back its own layout height.
     */
    private void release() {
        mPulling = false;
        final int layoutHeight = mHeaderLayoutHeight;
        mAnimator = ValueAnimator.ofInt(mHeader.getLayoutParams().height, mHeaderHeight);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedFraction() >= 1f) {
                    setHeaderHeight(layoutHeight);
                } else {
                    setHeaderHeight((Integer) animation.getAnimatedValue());
                }
            }
        });
        mAnimator.start();
    }
}
