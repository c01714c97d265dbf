/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.AuthInfo (Weibo sign-in), which no registry
 * serves. Only the constructor the callers use; the app key is neither checked nor kept.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
