/*
 * Shows a fixed guide page from its layout, with a back arrow that closes it and a title set in
 * code; no data is loaded.
 */
package com.lorrato.app.module.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;

/**
 * 服务指南（静态页面）
 */
public class ServiceGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_guide);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("服务指南");
    }

    /**
     * Sets the inherited mTalkingData field to this page's name.
     */
    @Override
    public void initTalkingData() {
        mTalkingData = "服务指南";
    }
}
