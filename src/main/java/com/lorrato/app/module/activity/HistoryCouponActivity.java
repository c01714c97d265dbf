package com.lorrato.app.module.activity;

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
 * 历史优惠券：已使用和已过期的优惠券
 */
public class HistoryCouponActivity extends BaseActivity {
    ListView listView;
    TextView emptyText;
    CouponAdapter mAdapter;
    List<CouponItem> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_coupon);
        initActionBar();

        emptyText = (TextView) findViewById(R.id.tv_empty);
        listView = (ListView) findViewById(R.id.list_coupon);
        mAdapter = new CouponAdapter();
        listView.setAdapter(mAdapter);

        initData();
    }

    void initData() {
        Utils.showProgressDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("username", MiuApp.sUserInfo.userName);
        params.put("token", MiuApp.sUserInfo.token);
        params.put("nonce", MiuApp.sUserInfo.nonce);
        try {
            params.put("signature", MD5.getSignatureByValue(params, ""));
        } catch (IOException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().historyCoupon(this, params, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                dataList = new Gson().fromJson(json, new TypeToken<List<CouponItem>>() {
                }.getType());
                if (dataList == null || dataList.size() == 0) {
                    emptyText.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                Utils.showToast(HistoryCouponActivity.this, msg);
            }

            @Override
            public void onComplete() {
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
        ((TextView) findViewById(R.id.tv_title)).setText("历史优惠券");
    }

    @Override
    public void initTalkingData() {
        mTalkingData = "历史优惠券";
    }

    class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
                convertView = LayoutInflater.from(HistoryCouponActivity.this).inflate(R.layout.item_coupon, null);
                holder = new ViewHolder();
                holder.mPriceUnit = (TextView) convertView.findViewById(R.id.tv_price_unit);
                holder.mPrice = (TextView) convertView.findViewById(R.id.tv_price);
                holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mDesc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.mDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.mStatus = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CouponItem item = dataList.get(position);
            // 历史券置灰显示
            holder.mPriceUnit.setTextColor(getResources().getColor(R.color.text_color_gray));
            holder.mPrice.setTextColor(getResources().getColor(R.color.text_color_gray));
            holder.mPrice.setText(item.price);
            holder.mName.setText(item.name);
            holder.mDesc.setText(item.desc);
            holder.mDate.setText("有效期至：" + item.end_time);
            holder.mStatus.setVisibility(View.VISIBLE);
            // status：1可用 2已使用 3过期
            if ("2".equals(item.status)) {
                holder.mStatus.setText("已使用");
            } else if ("3".equals(item.status)) {
                holder.mStatus.setText("已过期");
            } else {
                holder.mStatus.setText("");
            }
            return convertView;
        }

        class ViewHolder {
            TextView mPriceUnit, mPrice, mName, mDesc, mDate, mStatus;
        }
    }
}
