/*
 * Collects a phone number and password, asks the server whether the account already exists, and if
 * it does not, moves on to VerfyCodeActivity carrying both values. The register button is enabled
 * only while both MiuEditText fields report non-empty text through their empty listeners. The
 * activity adds itself to ActivitiesManager in onCreate and removes itself in onBackPressed.
 */
package com.lorrato.app.module.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorrato.app.R;
import com.lorrato.app.base.ActivitiesManager;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.configs.Configs;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.Utils;
import com.lorrato.app.widget.MiuEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    MiuEditText mPhone;
    MiuEditText mPassword;
    TextView mRegister;
    TextView protocol;

    /**
     * Both flags start false, so the button keeps its layout state until an input field first
     * reports empty or non-empty.
     */
    boolean mIsAccountEmpty;
    boolean mIsPasswordEmpty;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removal happens after super.onBackPressed, and only on this path. The finish() from the
        // back image does not call removeActivity.
        ActivitiesManager.getInstance().removeActivity(this);
    }

    @Override
    public void initTalkingData() {
        mTalkingData = "注册";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ActivitiesManager.getInstance().addActivity(this);
        initView();
    }

    private void initView(){

        protocol = (TextView) findViewById(R.id.protocol);
        // Html.fromHtml with <u> only underlines the text; the click handler is set further down.
        protocol.setText(Html.fromHtml("<u>" + "《用户注册协议》" + "</u>"));
        mPhone = (MiuEditText) findViewById(R.id.et_phone);
        mPassword = (MiuEditText) findViewById(R.id.et_password);
        mRegister = (TextView) findViewById(R.id.btn_register);
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = mPhone.getText().toString().trim();
                String password = mPassword.getText().toString().trim();
                // Length is checked before emptiness, so an empty password shows the length
                // message. With phone "" and password "abcdef", the empty notice appears. With
                // phone "138" and password "abc", the length notice appears.
                if(password.length() < 6){
                    Utils.showToast(RegisterActivity.this,"密码不得少于6位");
                }else if(!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)){
                    checkRegister(phone,password);
                }else{
                    Utils.showToast(RegisterActivity.this, getString(R.string.notice_account_or_password_can_not_empty));
                }
            }
        });
        // Both listeners only flip a flag and recompute the button state; the click handler still
        // validates on its own.
        mPhone.setOnEditEmptyListener(new MiuEditText.OnEditEmptyListener() {
            @Override
            public void onEmpty() {
                mIsAccountEmpty = true;
                setLoginButtonStatus();
            }

            @Override
            public void onNotEmpty() {
                mIsAccountEmpty = false;
                setLoginButtonStatus();
            }
        });
        mPassword.setOnEditEmptyListener(new MiuEditText.OnEditEmptyListener() {
            @Override
            public void onEmpty() {
                mIsPasswordEmpty = true;
                setLoginButtonStatus();
            }

            @Override
            public void onNotEmpty() {
                mIsPasswordEmpty = false;
                setLoginButtonStatus();
            }
        });
        protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("key_web_title", "注册协议");
                // The URL is the configured HTML base plus a fixed path, opened in WebViewActivity
                // together with a title.
                bundle.putString("key_web_url", Configs.getHTML_BASE_URL() + "DefaultPages/RegPro" );
                Utils.skipActivity(RegisterActivity.this, WebViewActivity.class, bundle);
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setLoginButtonStatus() {
        // The button is disabled if either field is empty, and the background switches with the
        // enabled state so the two always agree.
        if(mIsPasswordEmpty || mIsAccountEmpty){
            mRegister.setEnabled(false);
            mRegister.setBackgroundResource(R.drawable.bg_send_verify_code_unable);
        }else{
            mRegister.setEnabled(true);
            mRegister.setBackgroundResource(R.drawable.bg_send_verify_code);

        }
    }

    private void checkRegister(final String phone, final String password){
        // The dialog opened here is closed first thing in both onSuccess and onFailure.
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account",phone);
            HttpRequests.getInstance().isRegister(this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String result) {
                    Utils.dismissProgressDialog();
                    try {
                        JSONObject json = new JSONObject(result);
                        // A reply without isRegister counts as registered because the default is
                        // true, so only an explicit false lets the user continue.
                        boolean isRegister = json.optBoolean("isRegister",true);
                        if(isRegister){
                            Utils.showToast(RegisterActivity.this, getString(R.string.notice_account_registered));
                        }else{
                            Bundle bundle = new Bundle();
                            bundle.putString("key_BIND_PHONE", phone);
                            bundle.putString("register_password",password);
                            // Passes the trimmed phone and password, plus request type 3, to
                            // VerfyCodeActivity.
                            bundle.putInt("key_bind_phone_request_type",3);
                            Utils.skipActivity(RegisterActivity.this, VerfyCodeActivity.class, bundle);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailure(String message) {
                    Utils.dismissProgressDialog();
                    // The failure message from the request is shown unchanged.
                    Utils.showToast(RegisterActivity.this,message);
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
