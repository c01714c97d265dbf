/*
 * Loads the user's invite code, share link and list of invited users in one request, then lets the
 * user share the link. onCreate wires the views and the adapter, then calls initData. Its success
 * callback fills mCode, mShareUrl and mData, and both the share button and InviteAdapter read
 * these fields. Sharing is blocked until mShareUrl holds a non-empty value, so a tap before the
 * response arrives, or after a failed request, does nothing.
 */
package com.lorrato.app.module.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.model.SampleUserInfo;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友：我的邀请码、邀请链接和已邀请的好友，分享邀请链接
 */
public class InviteFriendActivity extends BaseActivity {
    TextView mInviteCode;
    TextView mInviteCount;
    ListView mListView;
    InviteAdapter mAdapter;
    /**
     * Backing list for InviteAdapter. It is cleared and refilled in place and never replaced,
     * because the adapter reads this same field.
     */
    List<SampleUserInfo> mData = new ArrayList<>();

    /**
     * Both stay null until the request succeeds. optString gives an empty string for a missing
     * key, which the share button also treats as not ready.
     */
    String mCode;
    String mShareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        initActionBar();

        mInviteCode = (TextView) findViewById(R.id.tv_invite_code);
        mInviteCount = (TextView) findViewById(R.id.tv_invite_count);
        mListView = (ListView) findViewById(R.id.list_invite);
        mAdapter = new InviteAdapter();
        mListView.setAdapter(mAdapter);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mShareUrl)) {
                    return;
                }
                showShare();
            }
        });

        initData();
    }

    void initData() {
        // onComplete is the only place this dialog is dismissed.
        Utils.showProgressDialog(this);
        HttpRequests.getInstance().inviteFriend(this, new JSONObject(), new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject js = new JSONObject(json);
                    mCode = js.optString("inviteCode");
                    mShareUrl = js.optString("shareUrl");
                    mInviteCode.setText(mCode);
                    // optString returns a nested array as its JSON text, so Gson can parse it
                    // here. A missing key yields an empty string, for which Gson returns null, and
                    // the null check below covers that.
                    List<SampleUserInfo> list = new Gson().fromJson(js.optString("list"), new TypeToken<List<SampleUserInfo>>() {
                    }.getType());
                    mData.clear();
                    if (list != null) {
                        mData.addAll(list);
                    }
                    // The count comes from the parsed list: three entries give "已邀请3位好友", and a
                    // missing list gives 0.
                    mInviteCount.setText("已邀请" + mData.size() + "位好友");
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Utils.showToast(InviteFriendActivity.this, msg);
            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });
    }

    /**
     * Builds a ShareSDK OnekeyShare panel that uses the share link as both the title link and the
     * target URL, with the invite code in the body text.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle("悦游假期邀请您一起出行");
        oks.setTitleUrl(mShareUrl);
        oks.setText("注册悦游假期时填写我的邀请码：" + mCode);
        oks.setUrl(mShareUrl);
        // 启动分享GUI
        oks.show(this);
    }

    private void initActionBar() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("邀请好友");
    }

    @Override
    public void initTalkingData() {
        mTalkingData = "邀请好友";
    }

    /**
     * Lists invited users from mData; each row reads mData directly by its position.
     */
    class InviteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(InviteFriendActivity.this).inflate(R.layout.item_invite_friend, null);
                holder = new ViewHolder();
                holder.mNickName = (TextView) convertView.findViewById(R.id.tv_nickname);
                holder.mTime = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SampleUserInfo item = mData.get(position);
            // 没有昵称时显示用户名
            if (!TextUtils.isEmpty(item.nickname)) {
                holder.mNickName.setText(item.nickname);
            } else {
                holder.mNickName.setText(item.username);
            }
            // reg_time is shown as received, with no formatting.
            holder.mTime.setText(item.reg_time);
            return convertView;
        }

        class ViewHolder {
            TextView mNickName, mTime;
        }
    }
}
