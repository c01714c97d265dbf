/*
 * Shows a splash layout, then routes the user on. If a non-empty "crash" preference string is
 * stored, it is cleared and passed in a bundle to CActivityrr. Otherwise skip() waits SPLASH_TIME
 * milliseconds and opens either MainActivity or GuideActivity, depending on whether FIRST_START_UP
 * already holds the current version name.
 */
package com.lorrato.app.module.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.lorrato.app.MainActivity;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.util.Utils;
import com.lorrato.app.util.pref.PreferenceManagers;

public class WelcomeActivity extends BaseActivity {
    /**
     * Delay in milliseconds before either delayed navigation in skip() runs.
     */
    private final static int SPLASH_TIME = 800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        String crash = PreferenceManagers.getInst().getKeyString("crash", "");
        if (!TextUtils.isEmpty(crash)) {
            // Cleared before navigating, so the same stored text is forwarded only once and not
            // again on the next launch.
            PreferenceManagers.getInst().setKey("crash", "");
            Bundle bundle = new Bundle();
            bundle.putString("crash", crash);
            Utils.skipActivity(this, CActivityrr.class, bundle);
        } else {
            skip();
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void initTalkingData() {

    }

    private void skip() {
        Handler handler = new Handler();
        final String versionName = Utils.getVersionName(this);
        // The default "first" makes a fresh install differ from the version name, so the guide
        // shows. After any version change the stored value no longer matches, so the guide shows
        // again.
        if (PreferenceManagers.getInst().getKeyString("FIRST_START_UP", "first").equals(versionName)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Goes to MainActivity also when the launching intent has a data URI; no screen
                    // here opens such a link, and back cannot leave the splash.
                    Utils.skipActivity(WelcomeActivity.this, MainActivity.class);
                    WelcomeActivity.this.finish();
                }
            }, SPLASH_TIME);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.skipActivity(WelcomeActivity.this, GuideActivity.class);
                    // Written only after navigating to the guide, so the guide appears once per
                    // version name.
                    PreferenceManagers.getInst().setKey("FIRST_START_UP", versionName);
                    WelcomeActivity.this.finish();
                }
            }, SPLASH_TIME);
        }
    }
}
