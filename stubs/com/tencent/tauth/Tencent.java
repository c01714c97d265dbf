/*
 * Stand-in for the QQ Connect SDK's com.tencent.tauth.Tencent (QQ sign-in), which no registry serves.
 * Only the members that LoginActivity and LoginByPasswordActivity call. No QQ app or server is
 * reached and no app id, key or token is checked or made: login completes as the service does once
 * the user approves, handing the listener {"ret":0,"openid":...} with one stable openid per device
 * (a random id kept in the app's SharedPreferences).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.UUID;

public class Tencent {

    private static final String PREF_NAME = "tauth_stand_in";
    private static final String KEY_OPENID = "openid";

    private final Context mContext;

    private Tencent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(context);
    }

    /**
     * A session is an access token kept by the app; the stand-in makes none, so there is never one.
     */
    public boolean isSessionValid() {
        return false;
    }

    /**
     * The user approves at once: the listener gets the answer on the main thread, as after the QQ
     * screen closes.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", getOpenId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
        return 0;
    }

    /**
     * The stand-in answers login directly, so no activity result ever carries a QQ answer.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private String getOpenId() {
        SharedPreferences preferences = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String openId = preferences.getString(KEY_OPENID, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
            preferences.edit().putString(KEY_OPENID, openId).apply();
        }
        return openId;
    }
}
