/*
 * Lets a user set a new password after phone verification, then signs them in with the same phone
 * and code. The phone and SMS code arrive as intent extras. Tapping the confirm button checks the
 * password length and posts the reset. On success it chains into an automatic mobile login, stores
 * the result, and finishes every activity tracked by ActivitiesManager. One progress dialog spans
 * both requests, and the activity registers itself with ActivitiesManager in onCreate and removes
 * itself on the back key.
 */
package com.lorrato.app.module.activity;

import android.os.Bundle;
import android.view.View;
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
import com.lorrato.app.util.Utils;
import com.lorrato.app.widget.MiuEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordActivity extends BaseActivity {

    MiuEditText mPassword;
    TextView mSure;
    ImageView mBack;
    String mPhone;
    String mCode;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivitiesManager.getInstance().removeActivity(this);
    }

    @Override
    public void initTalkingData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitiesManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_reset_password);

        // getExtras() must not be null here; a missing key falls back to an empty string rather
        // than null.
        mPhone = getIntent().getExtras().getString("key_BIND_PHONE", "");
        // The SMS code typed on VerfyCodeActivity; the server checks it on both requests.
        mCode = getIntent().getExtras().getString("key_VERIFY_CODE", "");
        mPassword = (MiuEditText)findViewById(R.id.et_password);
        mSure = (TextView) findViewById(R.id.btn_sure);

        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            JSONObject object = new JSONObject();

            // A password of five characters is rejected with a toast and no request is sent; six
            // or more characters go through.
            if(mPassword.getText().toString().length() < 6){

                Utils.showToast(ResetPasswordActivity.this,"密码不得少于6位");
                return;
            }

            // The dialog opened here is closed either by the reset's onFailure or by the login's
            // onComplete, so on success it stays up across both calls.
            Utils.showProgressDialog(ResetPasswordActivity.this);
            try {
                object.put("mobile", mPhone);
                object.put("code", mCode);
                object.put("passWd", mPassword.getText());
                HttpRequests.getInstance().resetPassword(ResetPasswordActivity.this, object, new HttpRequests.RequestCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        // Reset success does not dismiss the dialog; saveUserInfo takes over and
                        // closes it when the login finishes.
                        saveUserInfo();
                    }

                    @Override
                    public void onFailure(String msg) {
                        Utils.dismissProgressDialog();
                        Utils.showToast(ResetPasswordActivity.this,msg);
                    }

                    @Override
                    public void onComplete() {}
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
            }
        });

        // Keeps the confirm button's enabled state and background in step with whether the
        // password field has text.
        mPassword.setOnEditEmptyListener(new MiuEditText.OnEditEmptyListener() {
            @Override
            public void onEmpty() {
                mSure.setEnabled(false);
                mSure.setBackgroundResource(R.drawable.bg_send_verify_code_unable);
            }

            @Override
            public void onNotEmpty() {
                mSure.setEnabled(true);
                mSure.setBackgroundResource(R.drawable.bg_send_verify_code);
            }
        });

        mBack = (ImageView) findViewById(R.id.img_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Logs in with the phone and the same verification code right after the reset. On success the
     * response is parsed into UserInfoResult, saved through UserStore, and the whole tracked
     * activity stack is finished. A failed login shows no message, but onComplete still closes the
     * dialog.
     */
    private void saveUserInfo() {

        JSONObject object = new JSONObject();
        try {
            object.put("deviceToken", MiuApp.getDeviceToken());
            object.put("deviceType", "android");
            object.put("phone", mPhone);
            object.put("code", mCode);
            HttpRequests.getInstance().autoMobileLogin(ResetPasswordActivity.this, object, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String json) {

                    UserInfoResult info = new Gson().fromJson(json, UserInfoResult.class);
                    UserStore.saveUserInfo(info);
                    ActivitiesManager.getInstance().finishAllActivities();
                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onComplete() {
                    Utils.dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
