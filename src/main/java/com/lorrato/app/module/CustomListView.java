package com.lorrato.app.module;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that is measured tall enough for all its rows, so a page made of it has its full height
 * inside CustomViewPager and the scroll view around it.
 */
public class CustomListView extends ListView {
    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a measure spec can hold makes ListView add up the height
        // of every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
