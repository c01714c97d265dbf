/*
 * Shows a phone-number login screen and starts third-party login through QQ, Sina Weibo or WeChat.
 * Phone login first asks the server whether the number is registered and, if it is, opens the
 * verification-code screen. QQ and Weibo authorizations both end in thirdLogin, which sends the
 * platform user ID to the server. Depending on the reply, it either stores the returned user info
 * and closes every activity held by ActivitiesManager, or opens the phone-binding screen. QQ
 * results arrive through onActivityResult, which must forward them to the Tencent SDK. The
 * activity registers itself with ActivitiesManager in onCreate, so a successful login closes it
 * together with the rest.
 */
package com.lorrato.app.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrato.app.R;
import com.lorrato.app.base.ActivitiesManager;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.UserInfoResult;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.util.MiLog;
import com.lorrato.app.util.Utils;
import com.lorrato.app.widget.MiuEditText;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    ImageButton mLoginWeChat;
    ImageButton mLoginSina;
    ImageButton mLoginQQ;
    TextView mLoginByPassword;
    MiuEditText mPhone;
    TextView mSendVerifyCode;
    Button mRegister;
    ImageView mBack;
    /**
     * Created by the first WeChat login attempt and reused on later taps.
     */
    IWXAPI mWeChatApi;

    /**
     * Set on each Weibo login; mAccessToken holds the token parsed in the latest completed
     * authorization.
     */
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    private Oauth2AccessToken mAccessToken;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Undoes the addActivity made in onCreate when the user leaves with the back key.
        ActivitiesManager.getInstance().removeActivity(this);
    }

    @Override
    public void initTalkingData() {
        // Label used for this screen's TalkingData tracking.
        mTalkingData = "验证码登录";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Registering here lets a successful third-party login close this screen through
        // finishAllActivities.
        ActivitiesManager.getInstance().addActivity(this);
        initView();
    }

    @Override
    public void finish() {
        // Closes the progress dialog that Weibo login shows, whichever way the activity finishes.
        Utils.dismissProgressDialog();
        super.finish();
    }

    private void initView() {
        mPhone = (MiuEditText) findViewById(R.id.et_phone);
        mRegister = (Button) findViewById(R.id.btn_to_register);
        mLoginWeChat = (ImageButton) findViewById(R.id.btn_login_wechat);
        mLoginSina = (ImageButton) findViewById(R.id.btn_login_sina);
        mLoginQQ = (ImageButton) findViewById(R.id.btn_login_qq);
        mBack = (ImageView) findViewById(R.id.img_back);
        mLoginWeChat.setOnClickListener(this);
        mLoginSina.setOnClickListener(this);
        mLoginQQ.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        findViewById(R.id.btn_to_register).setOnClickListener(this);
        mLoginByPassword = (TextView) findViewById(R.id.btn_login_by_password);
        mLoginByPassword.setOnClickListener(this);


        mSendVerifyCode = (TextView) findViewById(R.id.btn_send_verify_code);
        mSendVerifyCode.setOnClickListener(this);
        // The send-code button follows the phone field. It is disabled, with the unable
        // background, while the field is empty, and enabled once the field has text.
        mPhone.setOnEditEmptyListener(new MiuEditText.OnEditEmptyListener() {
            @Override
            public void onEmpty() {
                mSendVerifyCode.setEnabled(false);
                mSendVerifyCode.setBackgroundResource(R.drawable.bg_send_verify_code_unable);
            }

            @Override
            public void onNotEmpty() {
                mSendVerifyCode.setEnabled(true);
                mSendVerifyCode.setBackgroundResource(R.drawable.bg_send_verify_code);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Reports cancellation to whichever activity started this one for a result.
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_send_verify_code:
                loginByPhone();
                break;
            case R.id.btn_login_by_password:
                TCAgent.onEvent(this,"使用密码登录");
                // This screen finishes after opening password login. Registering, by contrast,
                // leaves it on the stack beneath the new screen.
                Utils.skipActivity(this, LoginByPasswordActivity.class);
                finish();
                break;
            case R.id.btn_to_register:
                TCAgent.onEvent(this,"我要注册");
                Utils.skipActivity(this, RegisterActivity.class);
                break;
            case R.id.btn_login_qq:
                loginWithQQ();
                break;
            case R.id.btn_login_sina:
                loginWithSina();
                break;
            case R.id.btn_login_wechat:
                loginWithWechat();
                break;
        }
    }

    /**
     * 监听登录后的回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ login and app-bar request codes
        if (requestCode == 11101 || requestCode == 10102) {
            // Without this forwarding, loginListener never receives the QQ result.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * qq登录
     */
    private void loginWithQQ() {
        TCAgent.onEvent(this,"QQ登录");
        // A new SDK instance is created on each tap. If it already has a valid session, login is
        // not called and nothing further happens on this path.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", LoginActivity.this);
        if (!mTencent.isSessionValid()) {
            mTencent.login(LoginActivity.this, "get_simple_userinfo", loginListener);
        }

    }

    /**
     * 新浪登录
     */
    private void loginWithSina() {
        TCAgent.onEvent(this,"微博登录");
        // The dialog stays up until AuthListener reports completion, error or cancel, each of
        // which dismisses it, or until finish runs.
        Utils.showProgressDialog(LoginActivity.this);

        mAuthInfo = new AuthInfo(this, "YOUR_SINA_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email");
        mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
        // Authorization goes through a web page, and the outcome arrives in AuthListener.
        mSsoHandler.authorizeWeb(new AuthListener());
    }

    /**
     * 微信登录
     */
    private void loginWithWechat() {
        TCAgent.onEvent(this,"微信登录");
        if (mWeChatApi == null) {
            mWeChatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        }
        // Without the WeChat app installed, only a toast is shown and no request is sent.
        if (!mWeChatApi.isWXAppInstalled()) {
            Utils.showToast(LoginActivity.this, getString(R.string.not_install_wechat));
        } else {
            mWeChatApi.registerApp("YOUR_WECHAT_APP_ID");
            SendAuth.Req req = new SendAuth.Req();
            // The scope asks for user-info access; state is a fixed value sent along with the
            // request.
            req.scope = "snsapi_userinfo";
            req.state = "miutouruser_wx_login";
            mWeChatApi.sendReq(req);
        }
    }


    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            Utils.dismissProgressDialog();
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid session leads to server login, with the Weibo UID as the platform ID
            // and SinaWeibo as its type.
            if (mAccessToken.isSessionValid()) {
                // 获取用户ID
                String id = mAccessToken.getUid();
                thirdLogin(id, "SinaWeibo");
            } else {
                Utils.showToast(LoginActivity.this, "授权失败");
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Utils.showToast(LoginActivity.this, "Auth exception : " + e.getMessage());
            Utils.dismissProgressDialog();
        }

        @Override
        public void onCancel() {
            Utils.dismissProgressDialog();
            Utils.showToast(LoginActivity.this, getString(R.string.notice_you_canceled_sina_login));
        }
    }

    /**
     * 三方登录
     * type 平台类型
     * id 用户ID
     */
    private void thirdLogin(final String id, final String type) {
        // Request body: the platform user ID, the platform type (QQ or SinaWeibo from this class),
        // this device's token and a fixed device type.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("type", type);
            jsonObject.put("deviceToken", MiuApp.getDeviceToken());
            jsonObject.put("deviceType", "android");
            HttpRequests.getInstance().thirdPlatformLogin(LoginActivity.this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // A missing isBindPhone key reads as false, which sends the user to bind a
                        // phone. When true, the whole response is parsed into UserInfoResult and
                        // saved. Then all activities tracked by ActivitiesManager, this one
                        // included, are finished.
                        if (jsonObject.optBoolean("isBindPhone")) {
                            Gson gson = new Gson();
                            UserInfoResult mUserInfo = gson.fromJson(json, UserInfoResult.class);
                            UserStore.saveUserInfo(mUserInfo);
                            ActivitiesManager.getInstance().finishAllActivities();
                        } else {//进入绑定手机界面
                            Bundle mBundle = new Bundle();
                            mBundle.putString("key_platform_id", id);
                            mBundle.putString("key_platform_type", type);
                            // Request type 0 here, whereas loginByPhone passes 1 to
                            // VerfyCodeActivity.
                            mBundle.putInt("key_bind_phone_request_type", 0);
                            Utils.skipActivity(LoginActivity.this, BindPhoneActivity.class, mBundle);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // Server errors are only toasted; the user stays on this screen and can retry.
                    Utils.showToast(LoginActivity.this, msg);
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void loginByPhone() {
        // Invalid numbers stop here with a toast, and no request is made.
        if (!Utils.isMobileNO(mPhone.getText())) {
            Utils.showToast(LoginActivity.this, "请输入正确的手机号");
        } else {
            // Disabled while the request runs so repeated taps do not send more checks; onComplete
            // enables it again.
            mSendVerifyCode.setEnabled(false);
            JSONObject mJsonObject = new JSONObject();
            try {
                mJsonObject.put("account", mPhone.getText());
                HttpRequests.getInstance().isRegister(this, mJsonObject, new HttpRequests.RequestCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            JSONObject result = new JSONObject(json);
                            // A registered number opens the verification screen with request type
                            // 1, the phone string the server returned, and the raw response JSON.
                            if (result.optBoolean("isRegister")) {
                                Bundle mBundle = new Bundle();
                                mBundle.putInt("key_bind_phone_request_type", 1);
                                mBundle.putString("key_BIND_PHONE", result.optString("phone"));
                                mBundle.putString("key_USER_INFO", json);
                                Utils.skipActivity(LoginActivity.this, VerfyCodeActivity.class, mBundle);
                            } else {
                                // Unregistered numbers are not sent on to registration; the user
                                // only sees a toast.
                                Utils.showToast(LoginActivity.this, getString(R.string.login_phone_no_register));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        Utils.showToast(LoginActivity.this, msg);
                    }

                    @Override
                    public void onComplete() {
                        mSendVerifyCode.setEnabled(true);
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            //处理返回的登陆信息
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                // ret defaults to -1 when absent, so a response without it counts as a failed
                // authorization. On 0, the openid becomes the platform ID.
                if (jsonObject.optInt("ret", -1) == 0) {
                    String id = jsonObject.optString("openid");
                    thirdLogin(id, "QQ");
                } else {
                    Utils.showToast(LoginActivity.this, "授权失败");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs after success, failure or a parse error alike.
            Utils.dismissProgressDialog();
        }

        @Override
        public void onError(UiError uiError) {
            //响应出错
            MiLog.i("onError", uiError.errorMessage);
        }

        @Override
        public void onCancel() {

        }
    };

}
