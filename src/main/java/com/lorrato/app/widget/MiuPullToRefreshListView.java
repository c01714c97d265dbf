/*
 * Pull-to-refresh list subclass that adds no behavior; its two constructors pass straight to the
 * parent for creation in code and from XML.
 */
package com.lorrato.app.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MiuPullToRefreshListView extends PullToRefreshListView {


    public MiuPullToRefreshListView(Context context) {
        super(context);
    }

    public MiuPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
