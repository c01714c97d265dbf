/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken (Weibo sign-in), which no
 * registry serves. Only the members the callers use. The stand-in makes no token: what it carries
 * is the signed-in user's uid, and it is valid when the answer named one.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String mUid;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (values != null) {
            token.mUid = values.getString("uid");
        }
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mUid);
    }

    public String getUid() {
        return mUid;
    }
}
