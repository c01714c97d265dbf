/*
 * Loads the signed-in user's coupons from the server and shows them in a list, or shows an
 * empty-state text when none come back. onCreate sets the layout, wires the action bar, attaches
 * an adapter that reads the shared dataList, then starts the request. The request callback
 * replaces dataList and notifies the adapter, which draws each row and hands it to showStatus. The
 * package-private methods initContentView, getTitleText, requestCoupon and showStatus are the
 * points a subclass can override to change layout, title, request and row status while reusing the
 * rest.
 */
package com.lorrato.app.module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.CouponItem;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.MD5;
import com.lorrato.app.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠券：可用的优惠券，底部进入历史优惠券。HistoryCouponActivity继承本页
 */
public class CouponActivity extends BaseActivity {
    ListView listView;
    TextView emptyText;
    CouponAdapter mAdapter;
    /**
     * Starts empty so the adapter can be attached before any data arrives; the success callback
     * replaces the whole list object rather than filling this one.
     */
    List<CouponItem> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findViewById below, since it calls setContentView; a subclass
        // overriding it has to supply a layout with the same ids.
        initContentView();
        initActionBar();

        emptyText = (TextView) findViewById(R.id.tv_empty);
        listView = (ListView) findViewById(R.id.list_coupon);
        mAdapter = new CouponAdapter();
        listView.setAdapter(mAdapter);

        // Runs last, after the adapter is attached, so the success callback always has a live
        // adapter to notify.
        initData();
    }

    /**
     * 本页的布局，底部是历史优惠券的入口
     */
    void initContentView() {
        setContentView(R.layout.activity_coupon);
        findViewById(R.id.tv_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CouponActivity.this, HistoryCouponActivity.class);
                startActivity(intent);
            }
        });
    }

    String getTitleText() {
        return "我的优惠券";
    }

    /**
     * Both the request and its callback come from initData, so an override only changes which
     * server call is made, not how results are shown.
     */
    void requestCoupon(Map<String, String> params, HttpRequests.RequestCallBack callBack) {
        HttpRequests.getInstance().myCoupon(this, params, callBack);
    }

    /**
     * 可用的券不显示状态，历史券(HistoryCouponActivity)置灰并显示状态
     */
    void showStatus(CouponAdapter.ViewHolder holder, CouponItem item) {
    }

    /**
     * Builds the request parameters from MiuApp.sUserInfo, which must already hold a signed-in
     * user, otherwise these reads fail on a null object.
     */
    void initData() {
        Utils.showProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("username", MiuApp.sUserInfo.userName);
        params.put("token", MiuApp.sUserInfo.token);
        params.put("nonce", MiuApp.sUserInfo.nonce);
        try {
            // The signature is computed over the three values already in the map and only then
            // added, so it does not cover itself; if signing throws, the request still goes out
            // without a signature.
            params.put("signature", MD5.getSignatureByValue(params, ""));
        } catch (IOException e) {
            e.printStackTrace();
        }
        requestCoupon(params, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                // Gson returns null for a null or empty JSON body, which is why both the check
                // below and getCount test dataList for null.
                dataList = new Gson().fromJson(json, new TypeToken<List<CouponItem>>() {
                }.getType());
                if (dataList == null || dataList.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                // Called even for an empty result, so the adapter's count drops to zero.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                Utils.showToast(CouponActivity.this, msg);
            }

            @Override
            public void onComplete() {
                // Runs after either success or failure, so the progress dialog shown at the start
                // of initData is always closed.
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
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
    }

    @Override
    public void initTalkingData() {
        mTalkingData = getTitleText();
    }

    class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Null-safe because dataList can be set to null by the Gson parse in initData.
            return dataList == null ? 0 : dataList.size();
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
                // Inflated without a parent, so the row's root layout parameters from XML are not
                // applied.
                convertView = LayoutInflater.from(CouponActivity.this).inflate(R.layout.item_coupon, null);
                holder = new ViewHolder();
                holder.mPriceUnit = (TextView) convertView.findViewById(R.id.tv_price_unit);
                holder.mPrice = (TextView) convertView.findViewById(R.id.tv_price);
                holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mDesc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.mDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.mStatus = (TextView) convertView.findViewById(R.id.tv_status);
                // The holder is stored on the row so a recycled convertView skips the findViewById
                // calls in the branch below.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CouponItem item = dataList.get(position);
            holder.mPrice.setText(item.price);
            holder.mName.setText(item.name);
            holder.mDesc.setText(item.desc);
            holder.mDate.setText("有效期至：" + item.end_time);
            // Called on every bind, including recycled rows, so an override must set the status
            // view for every item and not only for some.
            showStatus(holder, item);
            return convertView;
        }

        class ViewHolder {
            TextView mPriceUnit, mPrice, mName, mDesc, mDate, mStatus;
        }
    }
}
