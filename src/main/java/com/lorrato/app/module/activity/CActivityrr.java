/*
 * Shows the string passed under the "crash" extra in the test TextView; the screen needs extras to
 * be present at launch.
 */
package com.lorrato.app.module.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.lorrato.app.R;

public class CActivityrr extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cactivityrr);
        TextView textView = (TextView) findViewById(R.id.test);
        textView.setText(getIntent().getExtras().getString("crash"));
    }
}
