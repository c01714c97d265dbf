/*
 * Stand-in for the Android-PullToRefresh library's com.handmark.pulltorefresh.library.PullToRefreshBase,
 * which no registry serves. A vertical layout around a refreshable view (built by the subclass): when
 * the view is at its start (end) and the mode allows it, pulling down (up) shows a growing hint above
 * (below) it; let go far enough and the refresh listener is called, and the view shows it is
 * refreshing until onRefreshComplete(). Members: the ones the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * Called for a pull from either end.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    // the hint grows by half the pull; a pull that makes it this tall (dp) refreshes
    private static final float PULL_RATIO = 0.5f;
    private static final int REFRESH_DISTANCE_DP = 60;

    private T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private TextView mStartHint;
    private TextView mEndHint;
    private int mRefreshDistance;
    private int mTouchSlop;

    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    private boolean mRefreshing;
    private boolean mBeingDragged;
    private boolean mPullFromStart;
    private float mInitialY;
    private int mPullDistance;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshDistance = (int) (REFRESH_DISTANCE_DP * context.getResources().getDisplayMetrics().density);

        mStartHint = createHint(context);
        mEndHint = createHint(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        addView(mStartHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addView(mEndHint, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mStartHint.setVisibility(GONE);
        mEndHint.setVisibility(GONE);
    }

    private static TextView createHint(Context context) {
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setTextColor(Color.parseColor("#999999"));
        return hint;
    }

    /**
     * Builds the view that is pulled (given the XML attributes).
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * @return whether the refreshable view shows its very start, so a pull down may begin
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * @return whether the refreshable view shows its very end, so a pull up may begin
     */
    protected abstract boolean isReadyForPullEnd();

    /**
     * The refreshable view shows that it is refreshing, from its start or its end.
     */
    protected abstract void onRefreshing(boolean fromStart);

    /**
     * The refreshable view stops showing that it is refreshing.
     */
    protected abstract void onReset();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * The frame around the refreshable view, where an empty view goes.
     */
    protected FrameLayout getRefreshableViewWrapper() {
        return mRefreshableViewWrapper;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /**
     * Ends the refresh: the view no longer shows it and can be pulled again.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
        onReset();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    checkPullStarted(event.getY() - mInitialY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    /**
     * Comes here once a pull has been taken over, or when nothing inside took the touch (e.g. on an
     * empty view).
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                return (mMode.permitsPullFromStart() && isReadyForPullStart()) || (mMode.permitsPullFromEnd() && isReadyForPullEnd());
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mInitialY;
                if (!mBeingDragged) {
                    checkPullStarted(dy);
                }
                if (mBeingDragged) {
                    setPullDistance((int) (Math.max(mPullFromStart ? dy : -dy, 0) * PULL_RATIO));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    boolean refresh = event.getActionMasked() == MotionEvent.ACTION_UP && mPullDistance >= mRefreshDistance;
                    setPullDistance(0);
                    if (refresh) {
                        startRefresh(mPullFromStart);
                    }
                }
                return true;
        }
        return true;
    }

    private void checkPullStarted(float dy) {
        if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
            mBeingDragged = true;
            mPullFromStart = true;
        } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
            mBeingDragged = true;
            mPullFromStart = false;
        }
    }

    private void setPullDistance(int distance) {
        mPullDistance = distance;
        TextView hint = mPullFromStart ? mStartHint : mEndHint;
        if (distance >= mRefreshDistance) {
            hint.setText(mPullFromStart ? "松开刷新" : "松开加载更多");
        } else {
            hint.setText(mPullFromStart ? "下拉刷新" : "上拉加载更多");
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) hint.getLayoutParams();
        params.height = distance;
        hint.setLayoutParams(params);
        hint.setVisibility(distance > 0 ? VISIBLE : GONE);
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        onRefreshing(fromStart);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
