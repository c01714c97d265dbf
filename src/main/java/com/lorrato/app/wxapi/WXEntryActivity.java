/*
 * Receives WeChat SDK callbacks for this activity and turns a successful WeChat authorization into
 * an app login. onCreate and onNewIntent pass each incoming intent to the IWXAPI, which calls back
 * into onResp. On an OK response, onResp trades the auth code for a WeChat unionid through
 * getWechatInfo, then sends that id to thirdPlatformLogin. Depending on the isBindPhone flag in
 * the reply, it either stores the user and closes the activities tracked by ActivitiesManager, or
 * opens BindPhoneActivity. Any non-OK response finishes the activity with RESULT_CANCELED.
 */
package com.lorrato.app.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.lorrato.app.base.ActivitiesManager;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.UserInfoResult;
import com.lorrato.app.module.activity.BindPhoneActivity;
import com.lorrato.app.net.HttpRequests;
import com.loopj.android.http.RequestParams;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.util.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements
        IWXAPIEventHandler {
    /**
     * Created in onCreate; handleIntent dereferences it, so onNewIntent depends on onCreate having
     * run first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(
                this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent reads the SDK payload from the launching intent and dispatches it to onReq
        // or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the existing instance is reused, the response arrives in the new intent; without
        // this call it would never reach onResp.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any other code, such as a user cancel or denial, takes the else branch below.
        if(baseResp.errCode==BaseResp.ErrCode.ERR_OK){

            // exchange the auth code for the WeChat unionid, then log in with it
            final SendAuth.Resp res = (SendAuth.Resp)baseResp;
            // Form for the OAuth code exchange: app credentials, the one-time code from the auth
            // response, and grant_type authorization_code.
            RequestParams param=new RequestParams();
            param.add("appid", "YOUR_WECHAT_APP_ID");
            param.add("secret", "YOUR_WECHAT_APP_SECRET");
            param.add("code", res.code);
            param.add("grant_type", "authorization_code");

            HttpRequests.getInstance().getWechatInfo(this, param, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Without a unionid, a toast is shown and the activity stays open.
                        if(!jsonObject.has("unionid")){
                            Utils.showToast(WXEntryActivity.this,"无法获取UNIONID");
                        }
                        else {
                            final String unionId=jsonObject.getString("unionid");
                            JSONObject jsonReq=new JSONObject();
                            // Login body: the unionid as the platform id, platform type "WeiXin",
                            // and this device's token and type.
                            jsonReq.put("id",unionId);
                            jsonReq.put("type", "WeiXin");
                            jsonReq.put("deviceToken", MiuApp.getDeviceToken());
                            jsonReq.put("deviceType", "android");
                            HttpRequests.getInstance().thirdPlatformLogin(WXEntryActivity.this, jsonReq, new HttpRequests.RequestCallBack() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        // optBoolean yields false when the key is absent, so a
                                        // reply without isBindPhone goes to the phone-binding
                                        // branch.
                                        if(jsonObject.optBoolean("isBindPhone")){
                                            UserInfoResult userInfo = new Gson().fromJson(result, UserInfoResult.class);
                                            UserStore.saveUserInfo(userInfo);
                                            // Closes every activity tracked by ActivitiesManager
                                            // before finishing this one.
                                            ActivitiesManager.getInstance().finishAllActivities();
                                            finish();
                                        }
                                        else {
                                            Bundle bundle=new Bundle();
                                            // Hands the unionid and platform type to the
                                            // phone-binding screen, with request type 0.
                                            bundle.putString("key_platform_id",unionId);
                                            bundle.putString("key_platform_type", "WeiXin");
                                            bundle.putInt("key_bind_phone_request_type", 0);
                                            Utils.skipActivity(WXEntryActivity.this, BindPhoneActivity.class, bundle);
                                            finish();
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(String content) {
                                    // Login failure shows the server's message and closes this
                                    // screen.
                                    Utils.showToast(WXEntryActivity.this, content);
                                    finish();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String content) {
                    // A failed code exchange shows the message and closes this screen.
                    Utils.showToast(WXEntryActivity.this, content);
                    finish();
                }

                @Override
                public void onComplete() {

                }
            });
        }
        else {
            // Reports cancellation to any caller that started this activity for a result.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Required by BaseActivity; does nothing here.
     */
    @Override
    public void initTalkingData() {

    }

}
