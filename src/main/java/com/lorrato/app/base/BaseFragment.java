/*
 * Fragment base that gives subclasses a reusable root layout field and a way to hand a page's view
 * to the CustomViewPager that sizes itself to it.
 */
package com.lorrato.app.base;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.lorrato.app.module.CustomViewPager;

/**
 * Fragment基类，mRoot为子类第一次创建的根布局，之后重复使用
 */
public class BaseFragment extends Fragment {

    protected ViewGroup mRoot;

    /**
     * 把子页面的布局交给所在的CustomViewPager，用于按页面高度调整ViewPager
     */
    public void setChildObjectForPosition(View view, int position, CustomViewPager viewPager) {
        // Registering also re-measures the pager when position is its current page.
        viewPager.setObjectForPosition(view, position);
    }
}
