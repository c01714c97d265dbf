/*
 * Password sign-in screen that can also start QQ, Weibo and WeChat sign-in. Two edit-empty
 * listeners keep mIsAccountEmpty and mIsPasswordEmpty up to date, and setLoginButtonStatus turns
 * them into the login button's state. A click on that button sends the account, password and
 * device token through accountLogin. QQ and Weibo authorisation each yield a platform id, which
 * thirdLogin posts to the server; the server either stores the user or the flow moves on to
 * BindPhoneActivity. QQ results reach loginListener only because onActivityResult hands them to
 * Tencent.
 */
package com.lorrato.app.module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

public class LoginByPasswordActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * 新浪微博的访问令牌
	 */
	private Oauth2AccessToken mAccessToken;
	
	/**
	 * 新浪微博的授权信息
	 */
	private AuthInfo mAuthInfo;
	
	/**
	 * 新浪微博的授权处理
	 */
	private SsoHandler mSsoHandler;
	
	/**
	 * 账号框
	 */
	MiuEditText mAccount;
	
	/**
	 * 密码框
	 */
	MiuEditText mPassword;
	
	/**
	 * 登录按钮
	 */
	TextView mLogin;
	
	/**
	 * 忘记密码按钮
	 */
	TextView mForgetPassword;
	
	/**
	 * 转到注册页面按钮
	 */
	Button mRegister;
	
	/**
	 * 微信登录
	 */
	ImageButton mLoginWeChat;
	
	/**
	 * 微博登录
	 */
	ImageButton mLoginSina;
	
	/**
	 * QQ登录
	 */
	ImageButton mLoginQQ;
	
	/**
	 * 返回按钮
	 */
	ImageView mBack;
	
	/**
	 * 用短信验证码登录
	 */
	TextView mLoginByVerifyCode;
	/**
	 * 输入的账号是否为空
	 */
	boolean mIsAccountEmpty;
	
	/**
	 * 输入的密码是否为空
	 */
	boolean mIsPasswordEmpty;
	
	/**
	 * 微信
	 */
	IWXAPI mWeChatApi;
	
	/**
	 * Back press both closes the screen and removes it from ActivitiesManager, matching the
	 * addActivity in onCreate. The back icon and the verify-code switch finish the screen without
	 * this removal.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		ActivitiesManager.getInstance().removeActivity(this);
	}
	
	@Override
	public void initTalkingData()
	{
		mTalkingData = "密码登录";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_by_password);
		ActivitiesManager.getInstance().addActivity(LoginByPasswordActivity.this);
		initView();
	}
	
	private void initView()
	{
		mAccount = (MiuEditText) findViewById(R.id.et_account);
		mPassword = (MiuEditText) findViewById(R.id.et_password);
		mLogin = (TextView) findViewById(R.id.btn_login);
		mForgetPassword = (TextView) findViewById(R.id.forget_password);
		mRegister = (Button) findViewById(R.id.btn_to_register);
		mLoginWeChat = (ImageButton) findViewById(R.id.btn_login_wechat);
		mLoginSina = (ImageButton) findViewById(R.id.btn_login_sina);
		mLoginQQ = (ImageButton) findViewById(R.id.btn_login_qq);
		mBack = (ImageView) findViewById(R.id.img_back);
		mLoginByVerifyCode = (TextView) findViewById(R.id.btn_login_by_verify_code);
		
		mLogin.setOnClickListener(this);
		mForgetPassword.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		mLoginWeChat.setOnClickListener(this);
		mLoginSina.setOnClickListener(this);
		mLoginQQ.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mLoginByVerifyCode.setOnClickListener(this);
		
		// Both listeners work the same way. MiuEditText reports empty or non-empty changes, the
		// matching flag is updated, and setLoginButtonStatus recomputes the button from both
		// flags. Both flags start false, so the button stays enabled until a field reports empty.
		mAccount.setOnEditEmptyListener(new MiuEditText.OnEditEmptyListener()
		{
			
			@Override
			public void onNotEmpty()
			{
				mIsAccountEmpty = false;
				setLoginButtonStatus();
			}
			
			@Override
			public void onEmpty()
			{
				mIsAccountEmpty = true;
				setLoginButtonStatus();
			}
		});
		
		mPassword.setOnEditEmptyListener(new MiuEditText.OnEditEmptyListener()
		{
			
			@Override
			public void onNotEmpty()
			{
				mIsPasswordEmpty = false;
				setLoginButtonStatus();
			}
			
			@Override
			public void onEmpty()
			{
				mIsPasswordEmpty = true;
				setLoginButtonStatus();
			}
		});
		
	}
	
	/**
	 * 根据输入框是否为空,设置登录按钮的状态
	 */
	private void setLoginButtonStatus()
	{
		// The button is enabled only when neither flag is set. For example, with the account
		// filled and the password cleared, mIsPasswordEmpty is true, so the button is disabled and
		// shows the unable background.
		if (mIsPasswordEmpty || mIsAccountEmpty)
		{
			mLogin.setEnabled(false);
			mLogin.setBackgroundResource(R.drawable.bg_send_verify_code_unable);
		}
		else
		{
			mLogin.setEnabled(true);
			mLogin.setBackgroundResource(R.drawable.bg_send_verify_code);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Dispatches by view id. The register, forget-password and verify-code branches log a
		// TCAgent event before navigating, and the verify-code branch also finishes this screen so
		// that only LoginActivity remains.
		switch (v.getId())
		{
			case R.id.img_back://返回
				finish();
				break;
			case R.id.btn_to_register://转到注册页面
				TCAgent.onEvent(this, "我要注册");
				Bundle bundle = new Bundle();
				// The register screen is opened with key_activity_type_forget_password set to
				// true.
				bundle.putBoolean("key_activity_type_forget_password",true);
				Utils.skipActivity(this, RegisterActivity.class,bundle);
				
				break;
			case R.id.btn_login_qq://QQ登录
				loginWithQQ();
				break;
			case R.id.btn_login_sina://新浪微博登录
				loginWithSina();
				break;
			case R.id.btn_login_wechat://微信登录
				loginWithWechat();
				break;
			case R.id.forget_password://转到绑定手机页面
				TCAgent.onEvent(this, "忘记密码");
				Bundle bundleforgetPassword = new Bundle();
				// BindPhoneActivity receives request type 2 under key_bind_phone_request_type;
				// thirdLogin opens the same screen with a platform id and type instead.
				bundleforgetPassword.putInt("key_bind_phone_request_type", 2);
				Utils.skipActivity(this, BindPhoneActivity.class,bundleforgetPassword);
				break;
			case R.id.btn_login://账号登录
				// Both texts are read at click time, and the length check in loginWithAccount is
				// the only validation before the request.
				String account = mAccount.getText();
				String password = mPassword.getText();
				loginWithAccount(account, password);
				break;
			case R.id.btn_login_by_verify_code://验证码登录
				TCAgent.onEvent(this, "使用验证码登录");
				
				Utils.skipActivity(this, LoginActivity.class);
				finish();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 账号密码登录方法
	 * 
	 * 
	 * @param account
	 *            用户名
	 * @param password
	 *            密码
	 */
	private void loginWithAccount(String account,String password)
	{
		// Passwords shorter than six characters are rejected locally with a toast and no request.
		// For example, "abc12" (5 characters) stops here, while "abc123" goes on.
		if(password.length()<6){
			Utils.showToast(this, "密码不得少于6位");
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("account",account);
			jsonObject.put("passWd", password);
			jsonObject.put("deviceToken", MiuApp.getDeviceToken());
			jsonObject.put("deviceType", "android");
			// On success the response is parsed into UserInfoResult and saved through UserStore,
			// and then finishAllActivities is called. On failure the server message is shown as a
			// toast. Both paths dismiss the progress dialog, and onComplete re-enables the login
			// button.
			HttpRequests.getInstance().accountLogin(this, jsonObject, new HttpRequests.RequestCallBack()
			{
				
				@Override
				public void onSuccess(String json)
				{
					TCAgent.onEvent(LoginByPasswordActivity.this, "使用密码登录");
					Utils.dismissProgressDialog();
					Gson gson = new Gson();
					UserInfoResult result = gson.fromJson(json, new TypeToken<UserInfoResult>()
					{}.getType());
					UserStore.saveUserInfo(result);
					ActivitiesManager.getInstance().finishAllActivities();
				}
				
				@Override
				public void onFailure(String msg)
				{
					Utils.dismissProgressDialog();
					Utils.showToast(LoginByPasswordActivity.this, msg);
				}
				
				@Override
				public void onComplete()
				{
					mLogin.setEnabled(true);
				}
			});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are forwarded to Tencent, which passes the outcome to
        // loginListener; any other result goes only to super.
        if (requestCode == 11101 ||//QQ登录回调
        		requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }
	
	
	/**
	 * QQ登录的回调接口
	 */
	IUiListener loginListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			
			try {
				// A ret of 0 means authorised, and the openid becomes the platform id for
				// thirdLogin with type "QQ". A missing ret defaults to -1 and is treated as a
				// failure.
				JSONObject json = new JSONObject(response.toString());
				int ret = json.optInt("ret", -1);
				if(ret == 0){
					String openID = json.optString("openid");
					//QQ登录
					thirdLogin(openID, "QQ");
				}else{
					Utils.showToast(LoginByPasswordActivity.this, "授权失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError e) {
			// QQ errors are only logged; the user sees no message.
			MiLog.i("onError", e.errorMessage);
		}

		@Override
		public void onCancel() {
			Utils.showToast(LoginByPasswordActivity.this, "您取消了QQ登录");
		}
	};
	
	/**
	 * QQ登录
	 */
	private void loginWithQQ() {
		TCAgent.onEvent(this, "QQ登录");
		
		// A new Tencent instance is created on every click. When its session is already valid,
		// login is not called and nothing visible happens.
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "get_simple_userinfo", loginListener);
		}
	}
	
	
	/**
	 * 新浪网页授权登录方法
	 */
	private void loginWithSina(){
		TCAgent.onEvent(this, "微博登录");
		
		// Weibo authorisation runs through the web page with the "email" scope, and its result
		// comes back to a new AuthListener.
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html", "email");
		mSsoHandler = new SsoHandler(LoginByPasswordActivity.this, mAuthInfo);
		mSsoHandler.authorizeWeb(new AuthListener());
	}

	/**
	 * 新浪登录的授权回调
	 */
	
	class AuthListener implements WeiboAuthListener {
        
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
        	LoginByPasswordActivity.this.mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // The token parsed from the callback bundle is kept in mAccessToken. A valid session
            // supplies the uid as the platform id, with type "SinaWeibo".
            if (LoginByPasswordActivity.this.mAccessToken.isSessionValid()) {
                String uid = mAccessToken.getUid();
                //新浪登录
                thirdLogin(uid, "SinaWeibo");
            } else {
                Utils.showToast(LoginByPasswordActivity.this, "授权失败");
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
        	Utils.showToast(LoginByPasswordActivity.this, "Auth exception : " + e.getMessage());
        }

		@Override
		public void onCancel() {
			Utils.dismissProgressDialog();
			Utils.showToast(LoginByPasswordActivity.this,
					getString(R.string.notice_you_canceled_sina_login));
		}
    }
	
	/****************************微信登录****************************/
	/**
	 * 微信登录方法
	 */
	private void loginWithWechat(){
		TCAgent.onEvent(this, "微信登录");
		
		//微信登录
		if(mWeChatApi == null){
			// The WeChat API object is created on the first click and reused on later ones.
			mWeChatApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		}
		// If the WeChat app is not installed, only a toast is shown. Otherwise the app id is
		// registered and a SendAuth request with the snsapi_userinfo scope and a fixed state
		// string is sent.
		if (!mWeChatApi.isWXAppInstalled()) {
			Utils.showToast(this, getString(R.string.not_install_wechat));
		} else {
			mWeChatApi.registerApp("YOUR_WECHAT_APP_ID");
			// 微信登录
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "miutouruser_wx_login";
			mWeChatApi.sendReq(req);
		}
	}
	
	/**
	 * 第三方平台登录接口
	 * @param id
	 * @param type
	 */
	
	private void thirdLogin(final String id,final String type){
		// Shared by QQ and Weibo, this posts the platform id and type together with the device
		// token.
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("id",id);
			jsonObject.put("type",type);
			jsonObject.put("deviceToken", MiuApp.getDeviceToken());
			jsonObject.put("deviceType", "android");
			HttpRequests.getInstance().thirdPlatformLogin(this, jsonObject, new HttpRequests.RequestCallBack()
			{
				
				@Override
				public void onSuccess(String json)
				{
					try
					{
						JSONObject js = new JSONObject(json);
						// optBoolean returns false when isBindPhone is missing, so such a response
						// leads to BindPhoneActivity with the id and type instead of a saved
						// login.
						boolean isBindPhone = js.optBoolean("isBindPhone");
						if(isBindPhone){
							//走正常逻辑流程
							UserInfoResult result = new Gson().fromJson(json, UserInfoResult.class);
							UserStore.saveUserInfo(result);
							ActivitiesManager.getInstance().finishAllActivities();
						}else{
							//绑定手机页面
							Bundle bundle = new Bundle();
							bundle.putString("key_platform_id", id);
							bundle.putString("key_platform_type", type);
							Utils.skipActivity(LoginByPasswordActivity.this, BindPhoneActivity.class, bundle);
						}
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(String msg)
				{
					Utils.showToast(LoginByPasswordActivity.this, msg);
				}

				@Override
				public void onComplete() {
				}
			});
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
}
