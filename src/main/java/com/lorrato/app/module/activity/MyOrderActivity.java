/*
 * Builds a tabbed order list with one OrderListFragment per entry in mTitles. Each fragment gets
 * its tab index as the "key_order_type" argument, and all of them go into a ViewPager that the
 * TabLayout follows. initView creates the fragments once and keeps them in mFragments for the
 * pager adapter.
 */
package com.lorrato.app.module.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lorrato.app.R;
import com.lorrato.app.base.BaseFragment;
import com.lorrato.app.base.BaseFragmentActivity;
import com.lorrato.app.module.SectionsPagerAdapter;
import com.lorrato.app.module.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单：每个订单状态一页OrderListFragment。
 * 空列表中的"去首页逛逛"由OrderListFragment直接setResult(33)并关闭本页，MainActivity收到请求17的结果0x21后回到首页。
 */
public class MyOrderActivity extends BaseFragmentActivity {
    TabLayout mTabLayout;
    ViewPager mViewPager;

    // 下标即key_order_type：0全部 1待付款 2待确认 3已付款 4待评价 5已完成
    String[] mTitles = {"全部", "待付款", "待确认", "已付款", "待评价", "已完成"};
    List<BaseFragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initActionBar();
        initView();
    }

    private void initView() {
        mTabLayout = (TabLayout) findViewById(R.id.order_tablayout);
        mViewPager = (ViewPager) findViewById(R.id.order_viewpager);

        // The argument is the loop index, so the order of mTitles fixes which status each page
        // loads. Reordering a title or inserting one shifts the type of every later page.
        for (int i = 0; i < mTitles.length; i++) {
            OrderListFragment fragment = new OrderListFragment();
            Bundle data = new Bundle();
            data.putInt("key_order_type", i);
            fragment.setArguments(data);
            mFragments.add(fragment);
        }
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager(), mFragments));
        // setupWithViewPager builds the tabs from the adapter, so the titles must be set
        // afterwards, by index. getTabAt finds a tab for every index because the adapter holds
        // exactly mTitles.length pages.
        mTabLayout.setupWithViewPager(mViewPager);
        for (int i = 0; i < mTitles.length; i++) {
            mTabLayout.getTabAt(i).setText(mTitles[i]);
        }
    }

    private void initActionBar() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("我的订单");
    }

    @Override
    public void initTalkingData() {
        mTalkingData = "我的订单";
    }
}
