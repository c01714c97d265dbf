/*
 * Shows destinations as a horizontal tab strip linked to a ViewPager, with one page per state. The
 * view tree, adapters and listeners are built only on the first onCreateView, while mRoot is null,
 * and initData then fetches the list once. Both adapters read the same mData list, which starts
 * empty and is filled by the request callback. Both are then notified, so tabs and pages appear
 * together.
 */
package com.lorrato.app.module.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseFragment;
import com.lorrato.app.model.State;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.Utils;
import com.lorrato.app.widget.HorizontalListView;
import com.lorrato.app.widget.HorizontalListViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目的地Fragment
 */
public class DesAllFragment extends BaseFragment {
    HorizontalListViewAdapter mAdapter;
    PageAdapter pagerAdapter;
    ViewPager mViewPager;
    HorizontalListView mTab;
    /**
     * Shared backing list for the tab adapter and the pager adapter; both must be notified
     * whenever it changes.
     */
    List<State> mData;
    /**
     * Holds the raw "models" JSON array text from the last successful response.
     */
    String mModels;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mRoot persists as long as this fragment instance does, so showing the fragment again
        // reuses the existing views and sends no new request.
        if (mRoot == null) {
            mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_des_all, container, false);
            mData = new ArrayList<>();
            mTab = (HorizontalListView) mRoot.findViewById(R.id.tab_page);
            mViewPager = (ViewPager) mRoot.findViewById(R.id.pager);
            mAdapter = new HorizontalListViewAdapter(getActivity(), mData);
            pagerAdapter = new PageAdapter(getChildFragmentManager());
            mViewPager.setAdapter(pagerAdapter);
            mTab.setAdapter(mAdapter);
            //点击 table
            mTab.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping a tab moves the pager, marks the tab as selected and colors its
                    // label with the main color.
                    mViewPager.setCurrentItem(position);
                    mAdapter.setSelectIndex(position);
                    TextView tvMonth = (TextView) view.findViewById(R.id.tv_area);
                    tvMonth.setTextColor(ContextCompat.getColor(getActivity(), R.color.main_color));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            //滑动 ViewPager 的时候滚动 tab ，并设置點擊态
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Called repeatedly while swiping, so the tab strip follows the page before
                    // the swipe settles.
                    mTab.setSelection(position);
                }

                @Override
                public void onPageSelected(int position) {
                    mTab.setSelection(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mViewPager.setCurrentItem(0);
            // The dialog opened here is closed in onComplete of the request callback.
            Utils.showProgressDialog(getActivity());
            initData();
        }
        return mRoot;
    }

    private void initData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Asks for the first page of up to 200 entries.
            jsonObject.put("pageNo", "1");
            jsonObject.put("pageSize", "200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().fetchDestinationAll(getContext(), jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo);
                    String states = jsonObject.optJSONArray("states").toString();
                    // The local variable has the same name as the field, so the explicit
                    // DesAllFragment.this is needed to assign it below.
                    String mModels = jsonObject.optJSONArray("models").toString();
                    DesAllFragment.this.mModels = mModels;
                    Gson gson = new Gson();
                    List<State> list = gson.fromJson(states, new TypeToken<List<State>>() {
                    }.getType());
                    // A missing or empty states list leaves mData empty, so the tab strip and
                    // pager stay empty.
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    mData.addAll(list);
                    //删除第一项
                    mData.remove(0);
                    pagerAdapter.notifyDataSetChanged();
                    mAdapter.notifyDataSetChanged();
                    // Marks the first tab as selected to match the pager's initial item 0.
                    mAdapter.setSelectIndex(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                Utils.showToast(getContext(), errorMsg);
            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });
    }

    class PageAdapter extends FragmentPagerAdapter {

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its position as "key_order_type" and the state's is_state value as
            // "content", so page content depends on the order of mData.
            DesAllItemFragment orderFragment = new DesAllItemFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("key_order_type", position);
            bundle.putString("content", mData.get(position).is_state);
            orderFragment.setArguments(bundle);
            return orderFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mData.get(position).state_name;
        }

        @Override
        public int getCount() {
            // Zero until the request fills mData, so the pager shows no pages while loading.
            return mData.size();
        }
    }


}
