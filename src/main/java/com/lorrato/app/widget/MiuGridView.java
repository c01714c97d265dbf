package com.lorrato.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid meant to sit inside a scrolling list or scroll view: it is measured tall enough for all
 * its rows, so every item shows and the outer view does the scrolling.
 */
public class MiuGridView extends GridView {
    public MiuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a measure spec can hold makes GridView measure all its
        // rows instead of only the first one.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
