/*
 * Builds the profile tab: it shows either the signed-in user's avatar and name or a sign-in
 * prompt, and routes taps on its rows to other screens. The view tree is inflated once and kept in
 * mRoot. onResume re-checks the login state on every return to the tab. For a signed-in user it
 * also fetches the coupon list with a request signed over the username, token and nonce, and shows
 * or hides a red marker based on the result. Rows for settings, invites, orders and coupons send
 * logged-out users to LoginActivity. The two phone rows open a confirm dialog that dials only once
 * CALL_PHONE is granted.
 */
package com.lorrato.app.module.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseFragment;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.CouponItem;
import com.lorrato.app.model.UserInfoResult;
import com.lorrato.app.module.activity.AboutUsActivity;
import com.lorrato.app.module.activity.CouponActivity;
import com.lorrato.app.module.activity.InviteFriendActivity;
import com.lorrato.app.module.activity.LoginActivity;
import com.lorrato.app.module.activity.MyOrderActivity;
import com.lorrato.app.module.activity.ServiceGuideActivity;
import com.lorrato.app.module.activity.UserInfoSettingsActivity;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.util.MD5;
import com.lorrato.app.util.Utils;
import com.lorrato.app.widget.MiuCircleImage.CircularImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * These view references are looked up again by initLoginedView and initNotLoginView on each
     * refresh, so they always point into the current mRoot.
     */
    CircularImage mImgAvatar;
    TextView mNickName;
    TextView mNickTag;
    TextView mVersionCode;
    /**
     * Looked up once in initView. It is visible only while a signed-in user has a non-empty coupon
     * list, and hidden when logged out or when the list is null or empty.
     */
    View redHot;

    /**
     * Replaced wholesale by each successful coupon response. If Gson parses the body as JSON null,
     * this can become null, which is why the size check below tests for null first.
     */
    List<CouponItem> listData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, title setup and listener wiring happen only on the first call. Later calls
        // return the same hierarchy, so views and their listeners persist.
        if (null == mRoot) {
            mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_mine, container, false);
            initActionBar();
            initView();

            // Sets an initial state before the first onResume, which runs the same check again and
            // also starts the coupon fetch.
            if (UserStore.isUserLogin()) {
                initLoginedView();
            } else {
                initNotLoginView();
            }
        }

        return mRoot;
    }

    private void initActionBar() {
        TextView tvTitle = (TextView) mRoot.findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.title_mine));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a login or logout done in another activity (for example, after
        // coming back from LoginActivity) is picked up here. The signed-in path refetches coupons
        // each time.
        if (UserStore.isUserLogin()) {
            initLoginedView();
            initData();
        } else {
            // Hidden explicitly so a marker set during an earlier signed-in session does not stay
            // on screen after logout.
            redHot.setVisibility(View.GONE);
            initNotLoginView();
        }
    }

    private void initLoginedView() {
        mImgAvatar = (CircularImage) mRoot.findViewById(R.id.img_avatar);
        mNickName = (TextView) mRoot.findViewById(R.id.tv_nickname);
        mNickName.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        mNickTag = (TextView) mRoot.findViewById(R.id.tv_userinfo_tag);
        mNickTag.setText("编辑个人信息");

        UserInfoResult result = UserStore.loadUserInfo();
        // The avatar is loaded only when the URL is non-empty. Otherwise the image keeps whatever
        // it last showed, such as the default drawable set by initNotLoginView.
        if (!TextUtils.isEmpty(result.avatar)) {
            Glide.with(this).load(result.avatar).into(mImgAvatar);
        }

        // Falls back to userName when nickName is null or empty. For example, nickName "" with
        // userName "abc" displays "abc".
        if(null != result.nickName && !TextUtils.isEmpty(result.nickName)){
            mNickName.setText(result.nickName);
        } else {
            mNickName.setText(result.userName);
        }
    }

    private void initNotLoginView() {
        mImgAvatar = (CircularImage) mRoot.findViewById(R.id.img_avatar);
        mNickName = (TextView) mRoot.findViewById(R.id.tv_nickname);
        // Resets the avatar to the default drawable so a previously loaded user image is not left
        // in place after logout.
        mImgAvatar.setImageResource(R.drawable.chat_myself_default);
        mNickName.setText("登录/注册");
        mNickName.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        mNickTag = (TextView) mRoot.findViewById(R.id.tv_userinfo_tag);
        mNickTag.setText("享受专业的中文海外包车");
    }

    private void initView() {
        // Looked up here, on the one-time setup path, because onResume and the coupon callback use
        // redHot without looking it up again.
        redHot = mRoot.findViewById(R.id.red_hot);
        mRoot.findViewById(R.id.layout_userinfo_settings).setOnClickListener(this);
        mRoot.findViewById(R.id.layout_myorder).setOnClickListener(this);
        mRoot.findViewById(R.id.layout_coupon).setOnClickListener(this);
        mRoot.findViewById(R.id.layout_overseas_line).setOnClickListener(this);
        mRoot.findViewById(R.id.layout_domestic_line).setOnClickListener(this);
        mRoot.findViewById(R.id.layout_help).setOnClickListener(this);
        mRoot.findViewById(R.id.layout_about_us).setOnClickListener(this);
        // All eight rows share this fragment as listener and are told apart by view id in onClick.
        mRoot.findViewById(R.id.friend_layout).setOnClickListener(this);

        mVersionCode = (TextView) mRoot.findViewById(R.id.tv_version_code);
        // Prefixes the version name with "v"; a version name of "1.2.0" shows as "v1.2.0".
        mVersionCode.setText("v" + Utils.getVersionName(getActivity()));
    }

    void initData() {
        // The progress dialog opened here is closed in onFailure and onComplete, not in onSuccess.
        Utils.showProgressDialog(getActivity());
        Map<String, String> params = new HashMap<>();
        // The credentials come from MiuApp.sUserInfo, not from UserStore.loadUserInfo as used for
        // the header views.
        params.put("username", MiuApp.sUserInfo.userName);
        params.put("token", MiuApp.sUserInfo.token);
        params.put("nonce", MiuApp.sUserInfo.nonce);
        try {
            // The signature is computed over the entries already in the map, so it must be added
            // after username, token and nonce. If MD5 throws IOException, the request is still
            // sent without a signature entry.
            params.put("signature", MD5.getSignatureByValue(params, ""));
        } catch (IOException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().myCoupon(getContext(), params, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    // If parsing throws, the exception is caught below before the assignment
                    // completes. listData then keeps its previous value and redHot keeps its
                    // previous visibility.
                    listData = new Gson().fromJson(json, new TypeToken<List<CouponItem>>() {
                    }.getType());
                    // One or more coupons shows the marker; zero coupons or a null result hides
                    // it.
                    if (listData != null && listData.size() > 0) {
                        redHot.setVisibility(View.VISIBLE);
                    } else {
                        redHot.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Utils.dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Settings, invite friends, my orders and coupons all follow the same gate: logged-out
            // users go to LoginActivity instead of the target screen.
            case R.id.layout_userinfo_settings:
                if(!UserStore.isUserLogin()){
                    Utils.skipActivity(getActivity(), LoginActivity.class);
                }else {
                    Utils.skipActivity(getActivity(), UserInfoSettingsActivity.class);
                }
                break;
            case R.id.friend_layout:
                //邀请好友
                if(!UserStore.isUserLogin()){
                    Utils.skipActivity(getActivity(), LoginActivity.class);
                }else {
                    Intent intent = new Intent(getActivity(), InviteFriendActivity.class);
                    getActivity().startActivity(intent);
                }

                break;
            case R.id.layout_myorder:
                if(!UserStore.isUserLogin()){
                    Utils.skipActivity(getActivity(), LoginActivity.class);
                }else {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    // Unlike the other rows, this starts through the host activity's
                    // startActivityForResult with request code 17. The result is therefore
                    // delivered to the activity's onActivityResult, not to this fragment's.
                    getActivity().startActivityForResult(intent, 17);
                }
                break;
            case R.id.layout_coupon:
                if(!UserStore.isUserLogin()){
                    Utils.skipActivity(getActivity(), LoginActivity.class);
                }else {
                    Intent intent = new Intent(getActivity(), CouponActivity.class);
                    startActivity(intent);
                }

                break;
            // Help and About Us open without any login check.
            case R.id.layout_help:
                Intent intent = new Intent(getActivity(), ServiceGuideActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_overseas_line:
                // Shows a confirm dialog. The first listener dials on the positive button; the
                // second just dismisses on the negative button.
                Utils.showDialog(getActivity(), getString(R.string.dialog_title_overseas_line),
                        getString(R.string.dialog_message_overseas_line),
                        getString(R.string.dialog_po_overseas_line),
                        getString(R.string.dialog_ne_overseas_line),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // ACTION_CALL places the call directly and needs the CALL_PHONE
                                // permission. Without it, this tap only requests the permission.
                                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    //申请拨打电话权限
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, 100);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:+862100000000"));
                                    startActivity(intent);
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // cancel
                                dialogInterface.dismiss();
                            }
                        });
                break;
            case R.id.layout_domestic_line:
                // Same flow as the overseas line but with a different number. It reuses the
                // overseas-line positive and negative button label strings.
                Utils.showDialog(getActivity(), getString(R.string.dialog_title_domestic_line),
                        getString(R.string.dialog_message_domestic_line),
                        getString(R.string.dialog_po_overseas_line),
                        getString(R.string.dialog_ne_overseas_line),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Same permission gate as the overseas dialog: without CALL_PHONE,
                                // this tap only requests the permission.
                                if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    //申请拨打电话权限
                                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, 100);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                                    startActivity(intent);
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // cancel
                                dialogInterface.dismiss();
                            }
                        });
                break;
            case R.id.layout_about_us:
                // About Us is opened through Utils.skipActivity with no login gate, like Help.
                Utils.skipActivity(getActivity(), AboutUsActivity.class);
                break;
        }
    }
}
