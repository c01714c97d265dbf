/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler (Weibo sign-in), which no
 * registry serves. Only the members the callers use. No Weibo page or server is reached and no key
 * or token is checked or made: authorizeWeb completes as the service does once the user approves,
 * handing the listener a Bundle with the "uid", one stable uid per device (made from a random id
 * kept in the app's SharedPreferences).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

    private static final String PREF_NAME = "weibo_stand_in";
    private static final String KEY_UID = "uid";

    private final Activity mActivity;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        mActivity = activity;
    }

    /**
     * The user approves at once: the listener gets the answer on the main thread, as after the
     * Weibo page closes.
     */
    public void authorizeWeb(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString("uid", getUid());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    private String getUid() {
        SharedPreferences preferences = mActivity.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String uid = preferences.getString(KEY_UID, null);
        if (uid == null) {
            // Weibo uids are ten-digit numbers
            long bits = UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE;
            uid = String.valueOf(1000000000L + bits % 9000000000L);
            preferences.edit().putString(KEY_UID, uid).apply();
        }
        return uid;
    }
}
