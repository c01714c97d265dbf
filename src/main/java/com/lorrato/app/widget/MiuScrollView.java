/*
 * ScrollView subclass with only the XML-inflation constructor; its horizontal scroll range
 * override returns the parent's value unchanged.
 */
package com.lorrato.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MiuScrollView extends ScrollView {
    public MiuScrollView(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

}
