/*
 * Shows a static about page: the back arrow closes the activity, the title is fixed text, and the
 * version label is filled with "v" followed by the name returned by Utils.getVersionName for this
 * context.
 */
package com.lorrato.app.module.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.util.Utils;

/**
 * 关于我们（静态页面，显示当前版本）
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("关于我们");
        ((TextView) findViewById(R.id.tv_version)).setText("v" + Utils.getVersionName(this));
    }

    @Override
    public void initTalkingData() {
        // mTalkingData is a BaseActivity field; here it gets the same text as the title set in
        // onCreate.
        mTalkingData = "关于我们";
    }
}
