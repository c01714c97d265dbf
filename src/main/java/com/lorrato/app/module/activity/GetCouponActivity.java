/*
 * Lists the coupons a user can claim and lets them claim one. initData asks the server for the
 * coupon centre, reads the "models" array into dataList and refreshes the adapter. Each row's
 * button either calls getCoupon, when allowuse is true, or shows the claimed state. A successful
 * claim flips allowuse on the same object held in dataList and redraws, so the button changes
 * without reloading the list.
 */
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
import com.lorrato.app.model.MTCouponModel;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领券中心：列出可领取的优惠券，点击领取。allowuse为true表示当前用户还可以领取这张券
 */
public class GetCouponActivity extends BaseActivity {
    ListView listView;
    TextView emptyText;
    CouponAdapter mAdapter;
    /**
     * Shared by the request callback, which replaces it, and the adapter, which reads it for count
     * and rows.
     */
    List<MTCouponModel> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coupon);
        initActionBar();

        emptyText = (TextView) findViewById(R.id.tv_empty);
        listView = (ListView) findViewById(R.id.list_coupon);
        mAdapter = new CouponAdapter();
        listView.setAdapter(mAdapter);

        initData();
    }

    void initData() {
        Utils.showProgressDialog(this);
        // The coupon centre request carries an empty JSON body; only the callback's handling of
        // the reply differs from a plain list fetch.
        HttpRequests.getInstance().CouponCenter(this, new JSONObject(), new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // Only the "models" array of the reply is parsed; if that key is missing,
                    // getJSONArray throws and the catch below leaves the previous list on screen.
                    dataList = new Gson().fromJson(jsonObj.getJSONArray("models").toString(), new TypeToken<List<MTCouponModel>>() {
                    }.getType());
                    if (dataList == null || dataList.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Utils.showToast(GetCouponActivity.this, msg);
            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });
    }

    /**
     * item is final so the callback can mark this same list element as claimed once the server
     * accepts it.
     */
    void getCoupon(final MTCouponModel item) {
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", item.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().getCouponItem(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                Utils.showToast(GetCouponActivity.this, "领取成功");
                // Changing the shared object is enough: the next getView sees allowuse false and
                // draws the disabled button.
                item.allowuse = false;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
                Utils.showToast(GetCouponActivity.this, msg);
            }

            @Override
            public void onComplete() {
                // Closes the dialog from getCoupon after either outcome.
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
        ((TextView) findViewById(R.id.tv_title)).setText("领券中心");
    }

    @Override
    public void initTalkingData() {
        mTalkingData = "领券中心";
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
                convertView = LayoutInflater.from(GetCouponActivity.this).inflate(R.layout.item_coupon, null);
                holder = new ViewHolder();
                holder.mPrice = (TextView) convertView.findViewById(R.id.tv_price);
                holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.mDesc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.mDate = (TextView) convertView.findViewById(R.id.tv_date);
                // The status view of the shared row layout is used here as the claim button.
                holder.mGet = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MTCouponModel item = dataList.get(position);
            holder.mPrice.setText(item.price);
            holder.mName.setText(item.name);
            holder.mDesc.setText(item.type);
            holder.mDate.setText("有效期至：" + item.end_time);
            // Set on every bind, so a recycled row always shows its button whichever branch
            // follows.
            holder.mGet.setVisibility(View.VISIBLE);
            // A value of true means this user can still claim the coupon. Each branch sets text,
            // colours and listener, so a recycled row keeps nothing from the coupon it showed
            // before.
            if (item.allowuse) {
                holder.mGet.setText("领取");
                holder.mGet.setTextColor(getResources().getColor(R.color.white));
                holder.mGet.setBackgroundColor(getResources().getColor(R.color.main_color));
                holder.mGet.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the final item of this bind, so a recycled row claims the coupon it
                        // now shows.
                        getCoupon(item);
                    }
                });
            } else {
                holder.mGet.setText("已领取");
                holder.mGet.setTextColor(getResources().getColor(R.color.text_color_gray));
                holder.mGet.setBackgroundColor(getResources().getColor(R.color.f2f2f2));
                // Clearing the listener matters because convertView may come from a claimable row
                // whose click would otherwise still fire getCoupon.
                holder.mGet.setOnClickListener(null);
            }
            return convertView;
        }

        class ViewHolder {
            TextView mPrice, mName, mDesc, mDate, mGet;
        }
    }
}
