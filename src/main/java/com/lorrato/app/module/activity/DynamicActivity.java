/*
 * Shows the event timeline of one order and can open a chat with the order's guide. onCreate reads
 * the order id, avatar and is_show flag from the extras, shows a progress dialog and calls
 * initData, which sends a signed request for the order's events. The success callback replaces
 * mData with the parsed DynamicItem list and refreshes DynamicAdapter, which reads mData on every
 * call. Each row shows title, time and content, with an icon chosen from the title text. One row
 * may carry a connect button that opens the chat.
 */
package com.lorrato.app.module.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.DynamicItem;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.MD5;
import com.lorrato.app.util.SkipUtils;
import com.lorrato.app.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：订单动态
 */
public class DynamicActivity extends BaseActivity {
    String mId;
    ListView mList;
    List<DynamicItem> mData;
    DynamicAdapter mAdapter;
    String mAvatar;
    boolean showGuideButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        // Defaults to "-1" when no order id is passed; the value is sent as ordid unchanged.
        mId = getIntent().getExtras().getString("key_order_id", "-1");
        mAvatar = getIntent().getExtras().getString("avatar", "");
        // is_show gates the connect button for every row; when it is absent, no button is shown.
        showGuideButton = getIntent().getExtras().getBoolean("is_show", false);
        initActionBar();
        mData = new ArrayList<>();
        mList = (ListView) findViewById(R.id.list);
        mAdapter = new DynamicAdapter();
        mList.setAdapter(mAdapter);
        // The dialog is closed in onComplete of the request that initData starts.
        Utils.showProgressDialog(this);
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("username", MiuApp.sUserInfo.userName);
        params.put("ordid", mId);
        params.put("token", MiuApp.sUserInfo.token);
        params.put("nonce", MiuApp.sUserInfo.nonce);
        try {
            // The signature covers username, ordid, token and nonce; if signing throws
            // IOException, the request is still sent without a signature.
            params.put("signature", MD5.getSignatureByValue(params, ""));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // nonce is removed after signing, so it counts toward the signature but is not sent
        // itself.
        params.remove("nonce");
        HttpRequests.getInstance().fetchOrderDynamic(this, params, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                // The response is parsed as a bare JSON array of DynamicItem; the field is
                // replaced, and the adapter sees the new list because it reads mData on each call.
                mData = new Gson().fromJson(json, new TypeToken<List<DynamicItem>>() {
                }.getType());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                Utils.showToast(DynamicActivity.this, msg);
            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });

    }

    private void initActionBar() {
        View view = findViewById(R.id.img_back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.title_order_dynamic));
    }

    @Override
    public void initTalkingData() {
        // Sets the inherited mTalkingData field to this page's name.
        mTalkingData = "订单动态";
    }

    /**
     * Builds each row straight from mData by position; it keeps no copy of the list.
     */
    class DynamicAdapter extends BaseAdapter {
        /**
         * The row that shows the connect button: the first qualifying row drawn. It keeps the
         * button whenever it is bound again, and no other row gets one.
         */
        int connectRow = -1;

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(DynamicActivity.this).inflate(R.layout.item_dynamic, null);
                holder.mTitle = (TextView) view.findViewById(R.id.dynamic_title);
                holder.mDate = (TextView) view.findViewById(R.id.dynamic_date);
                holder.mContent = (TextView) view.findViewById(R.id.dynamic_content);
                holder.mImgDynamic = (ImageView) view.findViewById(R.id.img_dynamic);
                holder.mLine = view.findViewById(R.id.line_below_img);
                holder.mConnect = (TextView) view.findViewById(R.id.tv_connect);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Reset first because a recycled row may still show the button from its earlier
            // position.
            holder.mConnect.setVisibility(View.INVISIBLE);
            holder.mTitle.setText(mData.get(i).title);
            // The icon is chosen by exact title text; any title other than the four listed gets
            // the guide icon.
            if (mData.get(i).title.equals("支付成功")) {
                holder.mImgDynamic.setImageResource(R.drawable.dynamic_pay_succes);
            } else if (mData.get(i).title.equals("门票出票")) {
                holder.mImgDynamic.setImageResource(R.drawable.dynamic_shop);
            } else if (mData.get(i).title.equals("服务已完成")) {
                holder.mImgDynamic.setImageResource(R.drawable.dynamic_service_finished);
            } else if (mData.get(i).title.equals("拼车不成功")) {
                holder.mImgDynamic.setImageResource(R.drawable.dynamic_failed);
            } else {
                holder.mImgDynamic.setImageResource(R.drawable.dynamic_guide);
            }
            // Requires a guide id that is non-empty and not "0", guide buttons enabled by the
            // caller, and no button shown yet on another row.
            if (!TextUtils.isEmpty(mData.get(i).guid) && !mData.get(i).guid.equals("0") && (connectRow == -1 || connectRow == i) && showGuideButton) {
                holder.mConnect.setVisibility(View.VISIBLE);
                // The listener captures the row index when the row is bound and reads mData at
                // click time.
                holder.mConnect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SkipUtils.skipToChat(DynamicActivity.this, mData.get(i).guid, mData.get(i).content, mAvatar);
                    }
                });
                connectRow = i;
            } else {
                holder.mConnect.setVisibility(View.INVISIBLE);
            }
            holder.mDate.setText(mData.get(i).time);
            holder.mContent.setText(mData.get(i).content);
            // The connector line is hidden under the last event only: with three events, row 2 has
            // none while rows 0 and 1 keep it.
            if (mData.size() - 1 == i) {
                holder.mLine.setVisibility(View.INVISIBLE);
            } else {
                holder.mLine.setVisibility(View.VISIBLE);
            }

            return view;
        }

        class ViewHolder {
            TextView mTitle;
            TextView mDate;
            TextView mContent;
            ImageView mImgDynamic;
            View mLine;
            TextView mConnect;
        }
    }
}
