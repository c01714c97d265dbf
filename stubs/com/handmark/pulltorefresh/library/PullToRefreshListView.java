/*
 * Stand-in for the Android-PullToRefresh library's com.handmark.pulltorefresh.library.PullToRefreshListView,
 * which no registry serves. A ListView inside PullToRefreshBase; like the library's, the list holds one
 * header row and one footer row (not selectable) that show "refreshing" while a refresh runs, so item
 * positions count that header. Members: the ones the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private TextView mHeaderRefreshing;
    private TextView mFooterRefreshing;
    private View mEmptyView;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);

        FrameLayout headerFrame = new FrameLayout(context);
        mHeaderRefreshing = createRefreshingText(context, "正在刷新…");
        headerFrame.addView(mHeaderRefreshing, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.addHeaderView(headerFrame, null, false);

        FrameLayout footerFrame = new FrameLayout(context);
        mFooterRefreshing = createRefreshingText(context, "正在加载…");
        footerFrame.addView(mFooterRefreshing, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.addFooterView(footerFrame, null, false);
        return listView;
    }

    private static TextView createRefreshingText(Context context, String text) {
        TextView view = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(Color.parseColor("#999999"));
        view.setText(text);
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = listView.getChildAt(0);
        return listView.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView listView = getRefreshableView();
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View last = listView.getChildAt(listView.getChildCount() - 1);
        // As the library's: the last row counts as the end, since the footer row shows nothing until a refresh.
        return listView.getLastVisiblePosition() >= listView.getCount() - 2 && last != null
                && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
    }

    @Override
    protected void onRefreshing(boolean fromStart) {
        ListView listView = getRefreshableView();
        if (fromStart) {
            mHeaderRefreshing.setVisibility(View.VISIBLE);
            listView.setSelection(0);
        } else {
            mFooterRefreshing.setVisibility(View.VISIBLE);
            listView.setSelection(listView.getCount() - 1);
        }
    }

    @Override
    protected void onReset() {
        mHeaderRefreshing.setVisibility(View.GONE);
        mFooterRefreshing.setVisibility(View.GONE);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * Positions handed to the listener count the list's header row.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * Shows this view in place of the list while the adapter is empty; it replaces the one set
     * before.
     */
    public final void setEmptyView(View newEmptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        if (mEmptyView != null) {
            wrapper.removeView(mEmptyView);
        }
        if (newEmptyView != null) {
            ViewParent parent = newEmptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            wrapper.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        getRefreshableView().setEmptyView(newEmptyView);
        mEmptyView = newEmptyView;
    }
}
