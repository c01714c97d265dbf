/*
 * Hosts the main screen: a bottom RadioGroup whose checked button decides which of five tab
 * fragments is shown in one container, each created once, tagged, and later only shown or hidden.
 * onCreate reads an optional jump type from the launching intent, which initView uses to pick the
 * starting tab. It then starts two network calls: an update check that may ask for storage
 * permission before handing the download to UpdateApkManager, and a request that fills two static
 * category strings in MiuApp. Each onResume fetches messages and asks the server whether the app
 * may keep running, ending the process when the reply code is not 1000. The update response is
 * kept in item so the permission callback can start the install later.
 */
package com.lorrato.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.base.BaseFragmentActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.AnyEvent;
import com.lorrato.app.model.MiuMsg;
import com.lorrato.app.model.Update;
import com.lorrato.app.module.fragment.DestinationFragment;
import com.lorrato.app.module.fragment.HomeFragment;
import com.lorrato.app.module.fragment.MessageFragment;
import com.lorrato.app.module.fragment.MineFragment;
import com.lorrato.app.module.fragment.ScheduleFragment;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.MethodUtils;
import com.lorrato.app.util.SkipUtils;
import com.lorrato.app.util.UpdateApkManager;
import com.lorrato.app.util.Utils;
import com.tendcloud.tenddata.TCAgent;
import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseFragmentActivity {
    /**
     * Request code for the storage permission asked before installing an update;
     * onRequestPermissionsResult matches on it to resume the install.
     */
    private static final int REQ_PERMISSION_CODE_SDCARD = 0x0111;
    private static final int REQUEST_CODE_TAKE_PHOTO = 0X0110;
    /**
     * Request code handled in onRequestPermissionsResult, where a denial only shows a toast.
     */
    private static final int REQ_PERMISSION_CODE_TAKE_PHOTO = 0X0112;
    /**
     * Tab to open at start, read from the intent extra SkipUtils.MESSAGE_TYPE; -1 means no extra
     * was given and selects the first tab.
     */
    int mJumpType;

    RadioGroup mRadioGroup;
    /**
     * Time of the last back press that showed the quit notice; it starts at 0, so the first press
     * always shows it.
     */
    private long mClickTime;

    /**
     * Fragment currently visible in the container; each tab switch hides it in the same
     * transaction that shows the new one.
     */
    Fragment mCurrentFragment;
    FragmentManager mFragmentManager;
    TextView mUnreadCount;

    HomeFragment mHomeFragment;

    DestinationFragment mDesFragment;

    ScheduleFragment mOrderListFragment;

    MessageFragment mMessageFragment;

    MineFragment mMineFragment;
    /**
     * Latest update-check response, assigned in the update callback and read by installApk,
     * possibly only after the permission dialog returns.
     */
    Update item = new Update();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mJumpType = -1;
        // Must run before initView, which reads mJumpType to choose the first tab.
        if(getIntent().getExtras() != null){
            mJumpType = getIntent().getExtras().getInt(SkipUtils.MESSAGE_TYPE, -1);
        }
        setContentView(R.layout.activity_main);
        // Assigned before initView because checking a button there fires the listener
        // synchronously, and the listener uses mFragmentManager.
        mFragmentManager = getSupportFragmentManager();
        mUnreadCount = (TextView) findViewById(R.id.unread_count);
        initView();

        checkUpdate();
        initData();
    }

    @Override
    public void initTalkingData() {

    }

    private void initData() {
        JSONObject jsonObject=new JSONObject();
        HttpRequests.getInstance().homeTheme(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String t) {
                try {
                    // Only the "cat" object is read; if it is absent the static strings keep their
                    // previous values, and optString gives an empty string for a missing key.
                    JSONObject jsonCar=new JSONObject(t).optJSONObject("cat");
                    if(jsonCar!=null){
                        MiuApp.sOverSeaCar=jsonCar.optString("海外包车");
                        MiuApp.sJiesongji=jsonCar.optString("接送机");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /***
     * 检查是否需要更新apk
     */
    private void checkUpdate() {
        JSONObject json=new JSONObject();
        try {
            // The body carries fixed app identifiers plus the installed version name from
            // Utils.getVersionName.
            json.put("appProduct","1");
            json.put("appSystem","1");
            json.put("appKey","1056491");
            json.put("versionNo",Utils.getVersionName(this));
            HttpRequests.getInstance().updateApi(this, json, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String t) {
                    Gson gson=new Gson();
                    // Gson returns null for empty input, hence the null check below; the parsed
                    // result replaces item so installApk reads it.
                    item=gson.fromJson(t,new TypeToken<Update>() { }.getType());
                    if(item!=null){
                        if(item.needUpdate){
                            // Without write access to external storage the install waits;
                            // onRequestPermissionsResult calls installApk once the permission is
                            // granted.
                            if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {//判断写入本地储存的权限是否获取
                                ActivityCompat.requestPermissions(MainActivity.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},REQ_PERMISSION_CODE_SDCARD);
                            }else{
                                installApk();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onComplete() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void installApk() {
        // Passes the download URI, contents and isForced flag from item.model; the cancel callback
        // does nothing.
        UpdateApkManager.update(MainActivity.this,
                item.model.downLoadUri,
                item.model.contents,
                item.model.isForced,
                new UpdateApkManager.UpdateCancelCallback() {
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /***
     *  对权限请求的方法进行重写
     * @param requestCode   请求的权限码
     * @param permissions   请求的权限
     * @param grantResults  请求的结果码
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQ_PERMISSION_CODE_SDCARD){
            // An empty grantResults array, as when the request is interrupted, counts as denied,
            // so installApk runs only on an explicit grant.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                installApk();
            }else{
                Toast.makeText(this, "Permission Denied",Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode == REQ_PERMISSION_CODE_TAKE_PHOTO){
            if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this, "Permission Denied",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; the callbacks here ignore the fetched list and any failure.
        MethodUtils.fetchMiuMsg(this, new MethodUtils.OnFetchNoticeListener() {
            @Override
            public void onSuccess(List<MiuMsg> list) {
            }
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onComplete() {
            }
        });
        // Rechecked on every resume, so a server refusal can end the app even after it returns
        // from the background.
        setCanUse();

    }

    /***
     *  服务端返回码不为1000时退出应用
     */
    private void setCanUse() {
        JSONObject json=new JSONObject();
        try {
            HttpRequests.getInstance().setCanUse(this, json, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String t) {
                    JSONObject json= null;
                    try {
                        json = new JSONObject(t);
                        // getInt throws when "code" is missing or not numeric; that lands in the
                        // catch, which only logs, so the app keeps running, as it also does on
                        // onFailure.
                        int code=json.getInt("code");
                        if(code!=1000){
                            System.exit(0);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(String msg) {

                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_main);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // One transaction per change: add or show the chosen tab's fragment and hide the
                // previous one, committed together.
                FragmentTransaction transaction = mFragmentManager.beginTransaction();
                final View view = group.findViewById(checkedId);
                Animation scaleAnimation = AnimationUtils.loadAnimation(MainActivity.this, R.anim.stocks_button);
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // When the first scale animation starts, the second animation resource is
                        // started on the same button.
                        Animation scaleAnimation2 = AnimationUtils.loadAnimation(MainActivity.this, R.anim.stocks_button2);
                        view.startAnimation(scaleAnimation2);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(scaleAnimation);
                switch (checkedId) {
                    case R.id.rb_home: {
                        // The tag lookup finds a fragment the FragmentManager already holds, so
                        // each tab's fragment is created only once and afterwards just shown.
                        mHomeFragment = (HomeFragment) mFragmentManager.findFragmentByTag("home");
                        if (mHomeFragment == null) {
                            mHomeFragment = new HomeFragment();
                            transaction.add(R.id.activity_main_fragment, mHomeFragment, "home");
                        } else {
                            transaction.show(mHomeFragment);
                        }
                        if (mCurrentFragment != null) {
                            transaction.hide(mCurrentFragment);
                        }
                        transaction.commit();
                        mCurrentFragment = mHomeFragment;
                        TCAgent.onEvent(MainActivity.this, "首页");
                        TCAgent.onEvent(MainActivity.this, "TAB主页");
                        break;
                    }
                    case R.id.rb_destination: {
                        mDesFragment = (DestinationFragment) mFragmentManager.findFragmentByTag("de");
                        if (mDesFragment == null) {
                            mDesFragment = new DestinationFragment();
                            transaction.add(R.id.activity_main_fragment, mDesFragment, "de");
                        } else {
                            transaction.show(mDesFragment);
                        }
                        if (mCurrentFragment != null) {
                            transaction.hide(mCurrentFragment);
                        }
                        transaction.commit();
                        mCurrentFragment = mDesFragment;
                        TCAgent.onEvent(MainActivity.this, "目的地");
                        TCAgent.onEvent(MainActivity.this, "TAB目的地");
                        break;
                    }
                    case R.id.rb_orderlist: {
                        mOrderListFragment = (ScheduleFragment) mFragmentManager.findFragmentByTag("orderlist");
                        if (mOrderListFragment == null) {
                            mOrderListFragment = new ScheduleFragment();
                            Bundle bundle = new Bundle();
                            // The bottom bar height is passed only when the fragment is created;
                            // if this runs before the first layout pass, getHeight() returns 0.
                            int height = findViewById(R.id.activity_main_bottom).getHeight();
                            bundle.putInt("key_bottom_height", height);
                            mOrderListFragment.setArguments(bundle);
                            transaction.add(R.id.activity_main_fragment, mOrderListFragment, "orderlist");
                        } else {
                            transaction.show(mOrderListFragment);
                        }
                        if (mCurrentFragment != null) {
                            transaction.hide(mCurrentFragment);
                        }
                        transaction.commit();
                        mCurrentFragment = mOrderListFragment;
                        TCAgent.onEvent(MainActivity.this, "当前行程");
                        TCAgent.onEvent(MainActivity.this, "TAB行程");
                        break;
                    }
                    case R.id.rb_message: {
                        mMessageFragment = (MessageFragment) mFragmentManager.findFragmentByTag("message");
                        if (mMessageFragment == null) {
                            mMessageFragment = new MessageFragment();
                            transaction.add(R.id.activity_main_fragment, mMessageFragment, "message");
                        } else {
                            transaction.show(mMessageFragment);
                        }
                        if (mCurrentFragment != null) {
                            transaction.hide(mCurrentFragment);
                        }
                        transaction.commit();
                        mCurrentFragment = mMessageFragment;
                        TCAgent.onEvent(MainActivity.this, "消息中心");
                        TCAgent.onEvent(MainActivity.this, "TAB消息");
                        // Posted on every switch to the messages tab so EventBus subscribers can
                        // refresh their message data.
                        EventBus.getDefault().post(new AnyEvent("refreshMsg"));
                        break;
                    }
                    case R.id.rb_mine: {
                        mMineFragment = (MineFragment) mFragmentManager.findFragmentByTag("mine");
                        if (mMineFragment == null) {
                            mMineFragment = new MineFragment();
                            transaction.add(R.id.activity_main_fragment, mMineFragment, "mine");
                        } else {
                            transaction.show(mMineFragment);
                        }
                        if (mCurrentFragment != null) {
                            transaction.hide(mCurrentFragment);
                        }
                        transaction.commit();
                        mCurrentFragment = mMineFragment;
                        TCAgent.onEvent(MainActivity.this, "我的账户");
                        TCAgent.onEvent(MainActivity.this, "TAB我的账户");
                        break;
                    }
                }
            }
        });
        // Checking a button fires the listener above, which loads that tab; -1 picks child 0, and
        // the two listed jump codes pick children 2 and 1.
        if(mJumpType == -1){
            ((RadioButton)mRadioGroup.getChildAt(0)).setChecked(true);
        }else if(mJumpType == 10000200){
            ((RadioButton) mRadioGroup.getChildAt(2)).setChecked(true);
        }else if(mJumpType == 10000500){
            ((RadioButton) mRadioGroup.getChildAt(1)).setChecked(true);
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit: a press at 10000 shows the notice and stores 10000, a
        // press at 11500 (difference 1500) ends the process, while one at 12500 (difference 2500)
        // shows the notice again.
        if (System.currentTimeMillis() - mClickTime > 2000) {
            Utils.showToast(this, getResources().getString(R.string.notice_one_more_quit));
            mClickTime = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning with request code 17 and result 0x21 switches back to the first tab through
        // the check listener.
        if(requestCode == 17 && resultCode == 0x21){
            ((RadioButton)mRadioGroup.getChildAt(0)).setChecked(true);
        }
    }
}
