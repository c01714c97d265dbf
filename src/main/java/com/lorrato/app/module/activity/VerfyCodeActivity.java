/*
 * Collects an SMS verification code for a phone number and submits it with one of four requests
 * chosen by the request-type extra. On creation it registers with ActivitiesManager, sends the SMS
 * at once and starts a 60-second countdown, after which a resend link appears. When the code view
 * reports a complete entry, the typed code replaces mVeriyCode. The switch on mRequestType then
 * either posts a third-platform bind, a phone login or a registration, or forwards the code to
 * ResetPasswordActivity. Each post stores the returned user and closes all registered activities
 * on success, or toasts the message and clears the entry on failure.
 */
package com.lorrato.app.module.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrato.app.R;
import com.lorrato.app.base.ActivitiesManager;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.configs.Configs;
import com.lorrato.app.model.UserInfoResult;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.util.Utils;
import com.lorrato.app.widget.MiuVerifyCodeView;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class VerfyCodeActivity extends Activity {
    /**
     * Selects what happens once the code is complete: 0 binds a third-platform account, 1 logs in
     * by phone, 2 forwards to password reset and 3 registers; any other value does nothing.
     */
    int mRequestType;
    String mPhone;
    MiuVerifyCodeView mMiuVerifyCodeView;
    TextView mVerifyTag;
    /**
     * Holds the code from the last send until onFinish overwrites it with the user's entry, so
     * each request built in the switch carries what was typed.
     */
    String mVeriyCode;
    TextView mTime;
    TextView mResend;
    String mType;
    String mId;
    String mUserInfo;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unregisters after the default back handling so the manager stops holding this finished
        // activity.
        ActivitiesManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen so that finishAllActivities, after a successful login, bind or
        // registration, closes it along with the rest of the flow.
        ActivitiesManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_verfy_code);
        // getExtras() must be non-null here; a missing type key yields 0, which selects the
        // third-platform bind.
        mRequestType=getIntent().getExtras().getInt("key_bind_phone_request_type");
        mPhone=getIntent().getExtras().getString("key_BIND_PHONE","");
        mUserInfo=getIntent().getExtras().getString("key_USER_INFO","");
        mMiuVerifyCodeView = (MiuVerifyCodeView) findViewById(R.id.et_verify_code);
        mVerifyTag = (TextView) findViewById(R.id.verify_tag);
        mTime = (TextView) findViewById(R.id.time);
        mResend = (TextView) findViewById(R.id.tv_resend);
        mMiuVerifyCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMiuVerifyCodeView.raiseKeyboard();
            }
        });
        mMiuVerifyCodeView.setOnEditFinishListener(new MiuVerifyCodeView.EditFinishListener() {

            @Override
            public void onFinish(String verifyCode) {
                // 验证码随请求交给服务器核对
                mVeriyCode = verifyCode;
                // Platform id and type are read only in case 0, at submit time; case 2 sends no
                // request and only passes the code on.
                switch (mRequestType) {
                    case 0:
                        mId=getIntent().getExtras().getString("key_platform_id");
                        mType=getIntent().getExtras().getString("key_platform_type");
                        bindPhoneThirdPlatform();
                        break;
                    case 1:
                        saveUserInfo();
                        break;
                    case 2:
                        // Writes the code into this activity's intent so that getExtras() hands
                        // it, with the phone and every other extra, to ResetPasswordActivity;
                        // nothing verifies the code on this screen.
                        getIntent().putExtra("key_VERIFY_CODE", mVeriyCode);
                        Utils.skipActivity(VerfyCodeActivity.this,ResetPasswordActivity.class,getIntent().getExtras());
                        break;
                    case 3:
                        // The password chosen on the previous screen arrives as an extra and is
                        // posted together with the code.
                        String password=getIntent().getExtras().getString("register_password");
                        register(mPhone,password);
                        break;
                    default:

                        break;
                }
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Requests the keyboard again 500 ms after creation, in addition to the request in
        // onResume.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mMiuVerifyCodeView.raiseKeyboard();
            }

        }, 500);
        // The SMS goes out as soon as the screen opens, without any tap.
        sendVerifyCode();
        mResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the link blocks another send until the countdown ends or the send fails,
                // and both of those show it again.
                view.setVisibility(View.GONE);
                sendVerifyCode();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMiuVerifyCodeView.raiseKeyboard();
    }


    /**
     * Posts phone, code and device token to the mobile-login endpoint. On success the response is
     * parsed into UserInfoResult, stored via UserStore, and every activity in the manager is
     * finished, which ends this flow. On failure the message is toasted and the code view is
     * cleared for a new entry.
     */
    private void saveUserInfo(){

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("deviceToken", MiuApp.getDeviceToken());
            jsonObject.put("deviceType", "android");
            jsonObject.put("phone", mPhone);
            jsonObject.put("code", mVeriyCode);
            HttpRequests.getInstance().autoMobileLogin(this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String data) {
                    UserInfoResult userInfoResult=new Gson().fromJson(data,UserInfoResult.class);
                    UserStore.saveUserInfo(userInfoResult);
                    ActivitiesManager.getInstance().finishAllActivities();
                }

                @Override
                public void onFailure(String result) {
                    Utils.showToast(VerfyCodeActivity.this, result);
                    mMiuVerifyCodeView.clearText();
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (JSONException e) {
            // Only the put calls can throw here; in that case no request is sent and the user sees
            // no message.
            e.printStackTrace();
        }
    }

    /**
     * Registers with the same device fields as login, but uses the keys mobile and passWd where
     * login uses phone. Success and failure are handled as in saveUserInfo.
     */
    private void register(String phone,String password){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", phone);
            jsonObject.put("passWd", password);
            jsonObject.put("deviceToken",MiuApp.getDeviceToken());
            jsonObject.put("deviceType", "android");
            jsonObject.put("code", mVeriyCode);
            HttpRequests.getInstance().register(this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String data) {
                    UserInfoResult userInfoResult=new Gson().fromJson(data,UserInfoResult.class);
                    UserStore.saveUserInfo(userInfoResult);
                    ActivitiesManager.getInstance().finishAllActivities();
                }

                @Override
                public void onFailure(String result) {
                    Utils.showToast(VerfyCodeActivity.this, result);
                    mMiuVerifyCodeView.clearText();
                }

                @Override
                public void onComplete() {

                }
            });

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Asks the server to text a code to mPhone, then reports the send in the UI and starts the
     * resend countdown.
     */
    private void sendVerifyCode() {
        // Logs a TalkingData event for every send, resends included.
        TCAgent.onEvent(this, "发送验证码");
        JSONObject jsonObject = new JSONObject();
        // Seeds mVeriyCode from Utils.getVeriyCode(); a successful response overwrites it with the
        // server's code field.
        mVeriyCode = Utils.getVeriyCode();
        try {
            jsonObject.put("mobile", mPhone);
            jsonObject.put("ip", "test");
            HttpRequests.getInstance().sendPhoneMsg(this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String data) {
                    try {
                        // optString returns an empty string when the response has no code field,
                        // so a missing field blanks mVeriyCode instead of throwing.
                        mVeriyCode = new JSONObject(data).optString("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mVerifyTag.setVisibility(View.VISIBLE);
                    // Outside the test environment only the phone number is shown; in the test
                    // environment the received code is printed beneath it as well.
                    if (!Configs.isTEST_ENV()) {
                        mVerifyTag.setText("验证码已经发送到 +86 " + mPhone);
                    } else {
                        mVerifyTag.setText("验证码已经发送到 +86 " + mPhone + "\n以下内容只在非正式环境出现,验证码为code " + mVeriyCode);
                    }
                    mTime.setVisibility(View.VISIBLE);
                    // Counts 60 s in 1 s ticks and shows whole seconds left, so 42500 ms remaining
                    // displays "42S"; when it ends, the time label hides and the resend link
                    // appears.
                    new CountDownTimer(60 * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            mTime.setText((millisUntilFinished / 1000) + "S");
                        }

                        @Override
                        public void onFinish() {
                            mTime.setVisibility(View.GONE);
                            mResend.setVisibility(View.VISIBLE);
                        }
                    }.start();
                }

                @Override
                public void onFailure(String result) {
                    Utils.showToast(VerfyCodeActivity.this, result);
                    // A failed send shows the resend link at once, with no countdown.
                    mResend.setVisibility(View.VISIBLE);
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }



    /**
     * Binds mPhone to the third-platform account given by mId and mType, which onFinish read from
     * the extras; regIp is sent empty. Success and failure are handled as in saveUserInfo.
     */
    private void bindPhoneThirdPlatform(){
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("id",mId);
            jsonObject.put("phone",mPhone);
            jsonObject.put("type",mType);
            jsonObject.put("regIp","");
            jsonObject.put("deviceToken",MiuApp.getDeviceToken());
            jsonObject.put("deviceType","android");
            jsonObject.put("code", mVeriyCode);
            HttpRequests.getInstance().thirdLoginPhoneBind(this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String data) {
                    UserInfoResult userInfoResult=new Gson().fromJson(data,UserInfoResult.class);
                    UserStore.saveUserInfo(userInfoResult);
                    ActivitiesManager.getInstance().finishAllActivities();
                }

                @Override
                public void onFailure(String result) {
                    Utils.showToast(VerfyCodeActivity.this, result);
                    mMiuVerifyCodeView.clearText();
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
