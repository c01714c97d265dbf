package com.lorrato.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list meant to sit inside a scroll view: it is measured tall enough for all its rows, so it
 * never scrolls by itself and the scroll view around it scrolls the whole page.
 */
public class MyListView extends ListView {
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a measure spec can hold makes ListView add up the height
        // of every row instead of showing one row, as it does under UNSPECIFIED.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
