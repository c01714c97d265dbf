package com.lorrato.app.module;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.lorrato.app.base.BaseFragment;

import java.util.List;

/**
 * One page per fragment of the list, in list order. The tab titles are set by the caller.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;

    /**
     * Keeps the caller's list itself.
     */
    public SectionsPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
