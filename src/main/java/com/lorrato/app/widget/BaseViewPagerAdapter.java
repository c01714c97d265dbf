/*
 * Recycles page views: destroyItem moves each removed view into a pool, and instantiateItem offers
 * the first pooled view to the subclass's getView, takes whatever view comes back out of the pool,
 * and adds it to the container. Each page's key object is its view.
 */
package com.lorrato.app.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BaseViewPagerAdapter extends PagerAdapter {

    private ArrayList<View> mRecycleView = new ArrayList<>();

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = null;
        if (mRecycleView.size() > 0) {
            convertView = mRecycleView.get(0);
        }
        View view = getView(convertView, position);
        // Removed whether it was reused or newly built, so the pool only holds views that are off
        // screen.
        mRecycleView.remove(view);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Skips a view already pooled, so the pool holds no duplicates.
        if (mRecycleView.indexOf(view) == -1) {
            mRecycleView.add(view);
        }
    }

    public abstract View getView(View convertView, int position);

}
