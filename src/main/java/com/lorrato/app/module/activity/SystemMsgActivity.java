/*
 * Shows the signed-in user's system notices in a pull-to-refresh list that loads ten per page.
 * Pull-down reloads from page one and replaces the list, while pull-up fetches the next page and
 * appends it. Both go through initData, which signs each request from the session data in
 * MiuApp.sUserInfo. mData is the shared store that the adapter draws rows from and that item taps
 * read to open an entry's url in WebViewActivity. Opening the screen also asks the server to clear
 * system-notice unread marks and zeroes the local counter on success.
 */
package com.lorrato.app.module.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.MessageDetail;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.MD5;
import com.lorrato.app.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsgActivity extends BaseActivity {

    PullToRefreshListView mListView;

    SystemMsgAdapter mAdapter;
    List<MessageDetail> mData;

    /**
     * pageNo is 1-based and initData moves it before each request; pageSize stays 10.
     */
    int pageNo = 1;
    int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_msg_activity);
        initActionBar();

        mData = new ArrayList<>();

        mAdapter = new SystemMsgAdapter();
        mListView = (PullToRefreshListView) findViewById(R.id.list);
        // BOTH enables pull-down and pull-up, which the listener below maps to a fresh load and a
        // next-page load.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData(false);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle b = new Bundle();
                // position is offset by the pull-to-refresh header
                b.putString("key_web_url",mData.get(position - 1).url);
                Utils.skipActivity(SystemMsgActivity.this,WebViewActivity.class,b);
            }
        });

        // The customer-service entry in the title layout is hidden but keeps its space in the
        // layout.
        findViewById(R.id.layout_customer).setVisibility(View.INVISIBLE);
        initData(true);
        clearUnread();
    }

    /**
     * Marks all system notices read on the server by sending flashAll true with the bizFrom value.
     * Only a successful reply resets MiuApp.sNoticeUnread.MiuNotice to 0; a failure leaves the
     * local count as it was.
     */
    private void clearUnread() {
        JSONObject clearObject = new JSONObject();
        try {
            clearObject.put("bizFrom", "用户APP系统通知");
            clearObject.put("flashAll", true);
            HttpRequests.getInstance().clearNotification(this, clearObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String json) {
                    MiuApp.sNoticeUnread.MiuNotice = 0;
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

    /**
     * isFirst true restarts at page 1 and shows the progress dialog. False requests the next page.
     * For example, after two pull-ups from a fresh load, pageNo is 3, which asks for the third
     * page of 10. A failed pull-up gives its page number back.
     */
    private void initData(final boolean isFirst) {

        if(isFirst){
            Utils.showProgressDialog(SystemMsgActivity.this);
            pageNo = 1;

        }else{
            pageNo ++;
        }

        // nonce is added only so MD5.getSignatureByValue signs it together with the other values.
        // It is then removed, so the request carries the signature but not the nonce. If signing
        // throws, the request goes out without a signature.
        Map<String, String> params = new HashMap<>();
        params.put("username", MiuApp.sUserInfo.userName);
        params.put("token", MiuApp.sUserInfo.token);
        params.put("pageNo", pageNo + "");
        params.put("pageSize", pageSize + "");
        params.put("nonce", MiuApp.sUserInfo.nonce);
        try {
            params.put("signature", MD5.getSignatureByValue(params, ""));
        } catch (IOException e) {
            e.printStackTrace();
        }
        params.remove("nonce");

        HttpRequests.getInstance().fetchSysMessage(SystemMsgActivity.this, params, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                // A pull-down first empties mData and refreshes the list, so old rows never mix
                // with the new page one.
                List<MessageDetail> data = new Gson().fromJson(json, new TypeToken<List<MessageDetail>>() {
                }.getType());

                if(isFirst){
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                }

                // An empty or null page adds nothing, and on a pull-up pageNo keeps its increment.
                // On a first load it installs an empty view whose button returns result code 33 to
                // the caller and closes the screen.
                if (data != null && data.size() != 0) {
                    mData.addAll(data);
                    mAdapter.notifyDataSetChanged();
                } else if(isFirst){
                    View view = LayoutInflater.from(SystemMsgActivity.this).inflate(R.layout.empty_view_message, null);
                    view.findViewById(R.id.tv_go_main).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setResult(33);
                            finish();
                        }
                    });
                    TextView tvNoMsg = (TextView) view.findViewById(R.id.tv_no_message);
                    tvNoMsg.setText("您还未收到系统消息");
                    mListView.setEmptyView(view);
                }
            }

            @Override
            public void onFailure(String msg) {
                Utils.showToast(SystemMsgActivity.this, msg);
                if(!isFirst){
                    pageNo--;
                }
            }

            // Runs after both success and failure, so the pull indicator always stops; the dialog
            // is dismissed even after a pull-up that did not show one.
            @Override
            public void onComplete() {
                mListView.onRefreshComplete();
                Utils.dismissProgressDialog();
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
        TextView mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(getString(R.string.title_system_msg));
    }


    /**
     * Sets the page label held in the inherited mTalkingData field.
     */
    @Override
    public void initTalkingData() {
        mTalkingData = "蜜柚通知列表";
    }

    /**
     * Item clicks and getView read mData directly by position, so getItem and getItemId carry no
     * data.
     */
    class SystemMsgAdapter extends BaseAdapter {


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
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // On first use, inflates the row and caches its four child views in a ViewHolder
            // stored as the tag; recycled rows reuse those references instead of searching again.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SystemMsgActivity.this).inflate(R.layout.item_system_message, null);
                holder.mMessagePic = (ImageView) convertView.findViewById(R.id.img_message);
                holder.mMessageContent = (TextView) convertView.findViewById(R.id.tv_message_content);
                holder.mMessageTitle = (TextView) convertView.findViewById(R.id.tv_message_title);
                holder.mMessageDate = (TextView) convertView.findViewById(R.id.tv_message_date);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            MessageDetail data = mData.get(position);
            // An item without an image hides the picture, so a recycled row does not show the
            // previous item's image; otherwise Glide loads the URL into it.
            if(data.image == null || TextUtils.isEmpty(data.image)){
                holder.mMessagePic.setVisibility(View.GONE);
            }else {
                holder.mMessagePic.setVisibility(View.VISIBLE);
                Glide.with(SystemMsgActivity.this).load(data.image).into(holder.mMessagePic);
            }
            holder.mMessageContent.setText(data.content);
            holder.mMessageTitle.setText(data.title);
            holder.mMessageDate.setText(data.create_time);
            return convertView;
        }

        class ViewHolder{
            ImageView mMessagePic;
            TextView mMessageContent;
            TextView mMessageTitle;
            TextView mMessageDate;
        }
    }
}
