/*
 * Base for the app's screens. onCreate asks the subclass for its analytics page name through
 * initTalkingData, and onResume and onPause report that page's start and end, so each visible
 * period is reported as a pair.
 */
package com.lorrato.app.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.tendcloud.tenddata.TCAgent;

/**
 * 页面基类，mTalkingData为TalkingData统计的页面名称，由子类在initTalkingData中设置。
 * 继承FragmentActivity，含Fragment的页面(BaseFragmentActivity)也以它为基类
 */
public abstract class BaseActivity extends FragmentActivity {

    /**
     * When this is left null or empty, neither start nor end is reported.
     */
    protected String mTalkingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so the name is set before onResume first reads it.
        initTalkingData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(mTalkingData)) {
            TCAgent.onPageStart(this, mTalkingData);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(mTalkingData)) {
            TCAgent.onPageEnd(this, mTalkingData);
        }
    }

    public abstract void initTalkingData();
}
