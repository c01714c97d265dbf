/*
 * Hosts a hot tab and an all destinations tab, switched by a RadioGroup, plus a search bar that
 * opens SearchActivity. Each tab is a child fragment added once under a tag and afterwards shown
 * or hidden. The hidden tab therefore keeps its views and loaded data. mCurrentFragment records
 * the visible tab so the next switch can hide it.
 */
package com.lorrato.app.module.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.lorrato.app.R;
import com.lorrato.app.base.BaseFragment;
import com.lorrato.app.module.SearchActivity;
import com.lorrato.app.util.Utils;

public class DestinationFragment extends BaseFragment {

    DesHotFragment mHotFragment;
    DesAllFragment mAllFragment;
    Fragment mCurrentFragment;
    FragmentManager mFragmentManager;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (mRoot == null) {
            mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_destination, container, false);

            RadioGroup radioGrop = (RadioGroup) mRoot.findViewById(R.id.rg_des);

            // Uses the child fragment manager, so the tab fragments belong to this fragment and
            // not to the activity.
            mFragmentManager = getChildFragmentManager();
            // Registered before the first radio button is checked, so that first check runs this
            // listener and adds the hot tab.
            radioGrop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    FragmentTransaction transaction = mFragmentManager.beginTransaction();

                    switch (checkedId) {
                        case R.id.hot_des:
                            // Looking up by tag reuses a tab already in the manager instead of
                            // adding a second copy.
                            mHotFragment = (DesHotFragment) mFragmentManager.findFragmentByTag("hot");

                            if (mHotFragment == null) {
                                mHotFragment = new DesHotFragment();
                                transaction.add(R.id.destination_container, mHotFragment, "hot");
                            } else {
                                transaction.show(mHotFragment);
                            }

                            // Hiding the previous tab in the same transaction swaps the two in one
                            // commit. On the first check mCurrentFragment is null, so nothing is
                            // hidden.
                            if (mCurrentFragment != null) {
                                transaction.hide(mCurrentFragment);
                            }

                            transaction.commit();
                            mCurrentFragment = mHotFragment;
                            break;
                        case R.id.all_des:
                            mAllFragment = (DesAllFragment) mFragmentManager.findFragmentByTag("all");

                            if (mAllFragment == null) {
                                mAllFragment = new DesAllFragment();
                                transaction.add(R.id.destination_container, mAllFragment, "all");
                            } else {
                                transaction.show(mAllFragment);
                            }

                            if (mCurrentFragment != null) {
                                transaction.hide(mCurrentFragment);
                            }

                            transaction.commit();
                            mCurrentFragment = mAllFragment;
                            break;
                    }
                }
            });

            ((RadioButton) radioGrop.getChildAt(0)).setChecked(true);

            // The search bar only opens SearchActivity and passes no query.
            layoutSearch = (RelativeLayout) mRoot.findViewById(R.id.layout_search);
            layoutSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.skipActivity(getActivity(), SearchActivity.class);
                }
            });
        }
        return mRoot;
    }

    RelativeLayout layoutSearch;

}
