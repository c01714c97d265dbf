/*
 * Lets the signed-in user change their avatar and nickname. A picked image path is downscaled,
 * JPEG-compressed, written to pic.jpg in app files and previewed. Save first uploads that file
 * when one is pending and takes the "photo1" URL from the reply, then sends the nickname plus the
 * optional avatar to updateUserInfo. When that succeeds, the stored user info is patched locally.
 * Any edit or new picture restyles the save button as active.
 */
package com.lorrato.app.module.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.UserInfoResult;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.util.MD5;
import com.lorrato.app.util.Utils;
import com.lorrato.app.widget.MiuCircleImage.CircularImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoSettingsActivity extends BaseActivity {
    RelativeLayout layoutAvatar;
    CircularImage mImgAvatar;
    EditText mNickName;
    Button mSave;

    /**
     * Compressed bitmap used for the preview and as the source for pic.jpg.
     */
    Bitmap bitAvatar;
    /**
     * File waiting to be uploaded. Null means no new avatar, so save skips the upload.
     */
    File pic;
    /**
     * Uploaded avatar URL. Null means the avatar field is left out of the update.
     */
    String picUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_settings);
        initActionBar();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; the request code 1114 is not checked, so any OK result is
        // treated as a picked picture carrying a "path" extra.
        if (resultCode == RESULT_OK) {
            mSave.setBackgroundResource(R.drawable.bg_save_pressed);
            mSave.setTextColor(ContextCompat.getColor(this, R.color.main_color));
            String path = data.getStringExtra("path");
            bitAvatar = getImage(path);
            // saveBitmap returns null on a write failure; the preview still changes, but save then
            // skips the upload.
            pic = saveBitmap(bitAvatar);
            mImgAvatar.setImageBitmap(bitAvatar);
        }
    }

    private void initView() {
        layoutAvatar = (RelativeLayout) findViewById(R.id.layout_avatar);
        layoutAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(UserInfoSettingsActivity.this, UploadImgActivity.class), 1114);
            }
        });
        mImgAvatar = (CircularImage) findViewById(R.id.img_avatar);
        mNickName = (EditText) findViewById(R.id.tv_nickname);

        mSave = (Button) findViewById(R.id.btn_save);

        UserInfoResult result = UserStore.loadUserInfo();
        // Assumes loadUserInfo returns an object; the nickname falls back to userName when empty.
        if (!TextUtils.isEmpty(result.avatar)) {
            Glide.with(this).load(result.avatar).into(mImgAvatar);
        }
        if (result.nickName != null && !TextUtils.isEmpty(result.nickName)) {
            mNickName.setText(result.nickName);
        } else {
            mNickName.setText(result.userName);
        }

        // Added after setText, so the initial fill does not mark the save button active.
        mNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                mSave.setBackgroundResource(R.drawable.bg_save_pressed);
                mSave.setTextColor(ContextCompat.getColor(UserInfoSettingsActivity.this, R.color.main_color));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On upload success the dialog stays up until saveInfo's onComplete; only upload
                // failure closes it here.
                Utils.showProgressDialog(UserInfoSettingsActivity.this);
                if (pic != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("username", MiuApp.sUserInfo.userName);
                    params.put("token", MiuApp.sUserInfo.token);
                    params.put("nonce", MiuApp.sUserInfo.nonce);
                    try {
                        // Same signing scheme as the other requests: the nonce is signed, then
                        // removed before sending.
                        params.put("signature", MD5.getSignatureByValue(params, ""));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    params.remove("nonce");

                    HttpRequests.getInstance().uploadImageApi(UserInfoSettingsActivity.this, params, pic, new HttpRequests.RequestCallBack() {
                        @Override
                        public void onSuccess(String json) {
                            try {
                                JSONObject js = new JSONObject(json);
                                // optString gives "" when "photo1" is missing, so picUrl becomes
                                // non-null and an empty avatar is sent.
                                picUrl = js.optString("photo1");
                                // Chained inside the upload callback so that picUrl is set before
                                // the update request is built.
                                saveInfo();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            Utils.dismissProgressDialog();
                            Utils.showToast(UserInfoSettingsActivity.this, msg);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                } else {
                    saveInfo();
                }
            }
        });
    }

    private void saveInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The nickname is always sent, even when it is unchanged.
            jsonObject.put("nickName", mNickName.getText().toString());
            if (picUrl != null) {
                jsonObject.put("avatar", picUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().updateUserInfo(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                // Reloads the stored info and patches only the changed fields before saving, so
                // other fields survive.
                UserInfoResult resultUser = UserStore.loadUserInfo();
                if (picUrl != null) resultUser.avatar = picUrl;
                resultUser.nickName = mNickName.getText().toString();
                UserStore.saveUserInfoWithoutLogin(resultUser);
                Utils.showToast(UserInfoSettingsActivity.this, "保存成功");
            }

            @Override
            public void onFailure(String msg) {
                Utils.showToast(UserInfoSettingsActivity.this, msg);
            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
                // Clears the pending file and URL so a later save without a new picture sends only
                // the nickname.
                picUrl = null;
                pic = null;
            }
        });
    }

    private void initActionBar() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.title_userinfo_settings));
        TextView tvLogout = (TextView) findViewById(R.id.ab_logout);
        tvLogout.setVisibility(View.VISIBLE);
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored user, then closes the screen.
                UserStore.logout();
                finish();
            }
        });
    }

    @Override
    public void initTalkingData() {
        // Label this screen reports under mTalkingData.
        mTalkingData = "个人资料";
    }

    /* 压缩图片 */
    private Bitmap getImage(String pathImage) {

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathImage, newOpts); // 此时返回bm为空
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1; // be=1表示不缩放
        // Trace: a 1200x1600 photo takes the height branch, giving 1600/800 = 2, which decodes to
        // about 600x800. A 600x400 image gives 600/800 = 0, which the guard below raises to 1.
        if (w > h && w > ww) {
            // 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / hh);
        } else if (w < h && h > hh) {
            // 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例

        Bitmap bitmap = BitmapFactory.decodeFile(pathImage, newOpts);
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }

    /* 压缩图片 */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        // The first pass inside the loop writes at quality 100 again, then 90, 80 and so on, until
        // the buffer is at most 200 KB.
        while (baos.toByteArray().length / 1024 > 200) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
            baos.reset();// 重置baos即让下一次写入的数据覆盖之前的
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // Decoding back to a Bitmap drops the byte size, so the 200 KB bound applies to this
        // buffer, not to the file saveBitmap writes at quality 100.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片

        return bitmap;
    }

    public File saveBitmap(Bitmap bm) {
        Log.e("TAG", "保存图片");
        // A fixed name, so each new pick replaces the previous file; it is deleted first.
        File f = new File(getFilesDir().getAbsolutePath(), "pic.jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Returns null on failure, which callers take to mean no picture is pending.
            f = null;
        } catch (IOException e) {
            e.printStackTrace();
            f = null;
        }

        return f;
    }
}
