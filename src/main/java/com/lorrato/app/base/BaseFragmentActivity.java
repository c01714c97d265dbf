package com.lorrato.app.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.tendcloud.tenddata.TCAgent;

/**
 * 含Fragment的页面基类，统计方式同BaseActivity
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    protected String mTalkingData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
