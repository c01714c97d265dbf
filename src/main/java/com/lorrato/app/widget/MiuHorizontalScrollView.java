/*
 * Lets outside code follow this view's horizontal position: each scroll change reaches
 * onScrollChanged, which first lets the superclass handle it and then forwards the new and old
 * offsets to the listener last set, if any.
 */
package com.lorrato.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that passes every scroll change on to one listener.
 */
public class MiuHorizontalScrollView extends HorizontalScrollView {

    private ScrollViewListener scrollViewListener;

    public MiuHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null stops the forwarding.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(MiuHorizontalScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
