/*
 * Collects a phone number and forwards it to VerfyCodeActivity, either to bind a phone (request
 * type 0) or to recover a forgotten password (type 2). The type comes from the launching extras
 * and defaults to 0. It chooses both the title and the branch the send button takes. The screen
 * registers itself with ActivitiesManager in onCreate and removes itself on back press.
 */
package com.lorrato.app.module.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorrato.app.R;
import com.lorrato.app.base.ActivitiesManager;
import com.lorrato.app.util.Utils;
import com.lorrato.app.widget.MiuEditText;

public class BindPhoneActivity extends Activity {


    TextView mTitle;
    MiuEditText mPhone;
    TextView mSendVerifyCode;

    /**
     * Only 0 and 2 change anything: any other value leaves the title as the layout sets it, and
     * the send button does nothing after validation.
     */
    int mType;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivitiesManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        ActivitiesManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_bind_phone);
        if (getIntent().getExtras() != null)
            mType = getIntent().getExtras().getInt("key_bind_phone_request_type", 0);

        mTitle = (TextView) findViewById(R.id.title);
        switch (mType) {
            case 0:
                mTitle.setText(getString(R.string.login_bind_phone));
                break;
            case 2:
                mTitle.setText(getString(R.string.login_forgetpassword));
                break;
        }

        mPhone = (MiuEditText) findViewById(R.id.et_phone);
        mSendVerifyCode = (TextView) findViewById(R.id.btn_send_verify_code);
        mSendVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Utils.isMobileNO must accept the number before anything is forwarded; a rejected
                // number only shows a toast.
                if (!Utils.isMobileNO(mPhone.getText())) {
                    Utils.showToast(BindPhoneActivity.this, "请输入正确的手机号");
                } else {
                    switch (mType) {
                        case 0:
                            // The incoming extras are reused, so whatever the caller passed
                            // travels on to VerfyCodeActivity together with the phone under
                            // key_BIND_PHONE and the repeated type; a new Bundle is used when
                            // there are no extras.
                            Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
                            bundle.putString("key_BIND_PHONE", mPhone.getText());
                            bundle.putInt("key_bind_phone_request_type", 0);
                            Utils.skipActivity(BindPhoneActivity.this, VerfyCodeActivity.class, bundle);
                            break;
                        case 2:
                            // This branch uses the extras directly, so a type-2 launch has to
                            // carry a bundle.
                            Bundle bundleForgetPassword = getIntent().getExtras();
                            bundleForgetPassword.putString("key_BIND_PHONE", mPhone.getText());
                            bundleForgetPassword.putInt("key_bind_phone_request_type", 2);
                            Utils.skipActivity(BindPhoneActivity.this, VerfyCodeActivity.class, bundleForgetPassword);
                            break;
                    }
                }
            }
        });
        // The send button is enabled only while the field holds text, and its background switches
        // to match.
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


        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
