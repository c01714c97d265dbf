/*
 * Static baggage-notes screen: it inflates its layout, sets the title bar text and closes itself
 * when the back image is tapped.
 */
package com.lorrato.app.module.baoche;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;

/**
 * 行李说明
 */
public class BaggageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baggage);
        // Must follow setContentView, since it looks up views inside that layout.
        initActionBar();
    }

    private void initActionBar() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("行李说明");
    }

    @Override
    public void initTalkingData() {

    }
}
