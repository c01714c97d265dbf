/*
 * On every broadcast it creates a WeChat OpenSDK API object for the receiving context and
 * registers it under the fixed app id string. The intent itself is never read.
 */
package com.lorrato.app.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信
 */

public class WePayReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {

    final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
    msgApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");

  }
}
