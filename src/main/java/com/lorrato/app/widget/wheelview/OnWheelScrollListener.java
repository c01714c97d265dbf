package com.lorrato.app.widget.wheelview;

import com.bigkoo.pickerview.lib.WheelView;

/**
 * Wheel 滚动监听
 *
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束
     * onScrollingFinished
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
}
