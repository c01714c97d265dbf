/*
 * Shows the child orders under one parent order and lets the user pay for them together. onCreate
 * reads the parent id from the intent, then initData fetches the children, fills mData for the
 * list adapter and records whether any child carries a verification countdown. Only after the
 * children arrive does getPayMoney request the combined fee. That fee, the countdown flag and the
 * smallest countdown value go to PayUtils when the pay button is tapped, and a successful payment
 * returns RESULT_OK to the caller.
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.OrderListItem;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.MD5;
import com.lorrato.app.util.PayUtils;
import com.lorrato.app.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多订单支付
 */
public class UnionPayActivity extends BaseActivity {

    TextView mPriceTv;
    /**
     * Has no click listener until getPayMoney succeeds, so taps before a price arrives do nothing.
     */
    TextView mPay;

    ListView mList;
    OrderListAdatper mAdapter;

    /**
     * Child orders backing the adapter. It starts empty, so getCount is 0 until the child-order
     * response lands, and initData only appends to it.
     */
    List<OrderListItem> mData;

    /**
     * Fee string from the price response; it is parsed with Double.parseDouble at click time, so
     * it must be numeric.
     */
    String mPrice;

    /**
     * Sent as "parentId" for the child list and as "id" for the price, then passed to the pay
     * view.
     */
    int mParentId;

    /**
     * Smallest surplusVerify among flagged children; 0 means none has been seen yet.
     */
    long mTimeSecond;

    /**
     * Becomes true once any child has isShowSurplusVerify set, and is never reset afterwards.
     */
    boolean isSurplus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null, so the starting intent has to carry extras; getInt gives 0
        // if only the key is absent.
        mParentId = getIntent().getExtras().getInt("key_order_id");

        mData = new ArrayList<>();
        mTimeSecond = 0L;
        isSurplus = false;
        setContentView(R.layout.activity_union_pay);

        mPriceTv = (TextView) findViewById(R.id.tv_totalmoney);
        mPay = (TextView) findViewById(R.id.tv_sure_pay);
        mList = (ListView) findViewById(R.id.list);
        mAdapter = new OrderListAdatper();
        // The adapter is attached before any data exists and shows nothing until
        // notifyDataSetChanged runs in the callback.
        mList.setAdapter(mAdapter);

        initActionBar();

        // Runs last because its callbacks touch mData, mAdapter, mPriceTv and mPay, which must
        // already be set.
        initData();
    }

    private void initActionBar() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.title_union_pay));
    }

    private void initData() {
        // The dialog stays up across both requests. It is closed by the empty-list branch, by
        // either failure callback, or by the price success.
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("parentId", mParentId);
            HttpRequests.getInstance().getPayChildrenOrder(this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String json) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Gson needs the TypeToken to keep the generic List<OrderListItem> type when
                    // reading the "model" array.
                    List<OrderListItem> list = new Gson().fromJson(obj.optJSONArray("model").toString(), new TypeToken<List<OrderListItem>>() {
                    }.getType());
                    // With no children, the dialog closes and no price is fetched, so the pay
                    // button never gets a listener.
                    if (list == null || list.size() == 0) {
                        Utils.dismissProgressDialog();
                        return;
                    }
                    mData.addAll(list);
                    // Keeps the smallest surplusVerify among all child orders, drawn or not, with 0
                    // meaning not yet set. Rows with 300 and 120 give 120.
                    for (OrderListItem item : list) {
                        // Only flagged children count. Flagged rows of 300 and 120 beside an
                        // unflagged 60 give 120. A flagged 0 is treated as unset, so the next
                        // flagged row replaces it.
                        if (item.isShowSurplusVerify) {
                            isSurplus = true;
                            if (mTimeSecond != 0) {
                                if (mTimeSecond > item.surplusVerify) {
                                    mTimeSecond = item.surplusVerify;
                                }
                            } else {
                                mTimeSecond = item.surplusVerify;
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // The price is requested only after the children load, while the same progress
                    // dialog is still showing.
                    getPayMoney();
                }

                @Override
                public void onFailure(String msg) {
                    Utils.showToast(UnionPayActivity.this, msg);
                    Utils.dismissProgressDialog();
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getPayMoney() {
        Map<String, String> params = new HashMap<>();
        // The signature covers username, token, id and nonce. The nonce is then removed, so the
        // server receives the signature without it. If signing throws, the request goes out with
        // no signature.
        params.put("username", MiuApp.sUserInfo.userName);
        params.put("token", MiuApp.sUserInfo.token);
        params.put("id", mParentId + "");
        params.put("nonce", MiuApp.sUserInfo.nonce);
        try {
            params.put("signature", MD5.getSignatureByValue(params, ""));
        } catch (IOException e) {
            e.printStackTrace();
        }
        params.remove("nonce");
        HttpRequests.getInstance().getPayPrice(this, params, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                Utils.dismissProgressDialog();
                try {
                    // getString throws when "fee" is missing, which leaves both the price text and
                    // the button unchanged.
                    mPrice = new JSONObject(json).getString("fee");
                    mPriceTv.setText("总价:￥" + mPrice);

                    // The pay action is wired only once a price has arrived. mPrice, isSurplus and
                    // mTimeSecond are read at click time.
                    mPay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PayUtils.showPayView(UnionPayActivity.this, mParentId, Double.parseDouble(mPrice), isSurplus, mTimeSecond, new PayUtils.OnPayListener() {
                                @Override
                                public void onCancel(String clickContent) {
                                    // A cancel only shows a toast; the screen stays open so the
                                    // user can retry.
                                    Utils.showToast(UnionPayActivity.this, "支付失败");
                                }

                                @Override
                                public void onSuccess() {
                                    // The pay view is closed before finish so it is not left
                                    // attached to a finishing activity.
                                    PayUtils.dismissPayView(UnionPayActivity.this);
                                    Utils.showToast(UnionPayActivity.this, "支付成功");
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Utils.dismissProgressDialog();
                Utils.showToast(UnionPayActivity.this, msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * getItem returns null and getItemId returns 0, so rows are driven by position alone.
     */
    class OrderListAdatper extends BaseAdapter {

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
            ViewHolder holder = null;
            // Rows are inflated only when no recycled view is offered; their child views are
            // cached in the tag so reuse skips findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(UnionPayActivity.this).inflate(R.layout.item_pay_order, null);
                holder = new ViewHolder();
                holder.mTripShow = (ImageView) convertView.findViewById(R.id.img_trip);
                holder.mTitle = (TextView) convertView.findViewById(R.id.tv_trip_title);
                holder.mCarType = (TextView) convertView.findViewById(R.id.tv_car_type);
                holder.mPersonNo = (TextView) convertView.findViewById(R.id.tv_person_num);
                holder.mServiceType = (TextView) convertView.findViewById(R.id.tv_service_type);
                holder.mPrice = (TextView) convertView.findViewById(R.id.tv_order_price);
                holder.mReducePrice = (TextView) convertView.findViewById(R.id.tv_order_reduce);
                holder.mRealPrice = (TextView) convertView.findViewById(R.id.tv_order_true_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            OrderListItem item = mData.get(position);
            holder.mTitle.setText(item.slug);
            if (!TextUtils.isEmpty(item.pic)) {
                Glide.with(UnionPayActivity.this).load(item.pic).into(holder.mTripShow);
            }

            holder.mPersonNo.setText("x" + item.people);

            if (item.theme_id != null) {
                // These six themes show the car model and service language. All other themes hide
                // the car type and show the package name instead. INVISIBLE keeps each view's
                // space in the row layout.
                if (item.theme_id.equals("traffic") || item.theme_id.equals("locals") || item.theme_id.equals("hotel") || item.theme_id.equals("car") || item.theme_id.equals("singlecar") || item.theme_id.equals("business")) {
                    holder.mCarType.setVisibility(View.VISIBLE);
                    holder.mCarType.setText("车型：" + item.car_models);
                    if (TextUtils.isEmpty(item.servicelanguage)) {
                        holder.mServiceType.setVisibility(View.INVISIBLE);
                    } else {
                        holder.mServiceType.setVisibility(View.VISIBLE);
                        holder.mServiceType.setText("服务种类：" + item.servicelanguage);
                    }
                } else {
                    holder.mCarType.setVisibility(View.INVISIBLE);
                    if (TextUtils.isEmpty(item.package_models)) {
                        holder.mServiceType.setVisibility(View.INVISIBLE);
                    } else {
                        holder.mServiceType.setVisibility(View.VISIBLE);
                        holder.mServiceType.setText("套餐：" + item.package_models);
                    }
                }
            }

            // List price, reduction and final price are shown separately as given by the server,
            // with no arithmetic here.
            holder.mPrice.setText("￥" + item.orderPrice);
            holder.mReducePrice.setText("￥" + item.prfprice);
            holder.mRealPrice.setText("￥" + item.price);
            return convertView;
        }

        class ViewHolder {
            ImageView mTripShow;

            TextView mTitle;
            TextView mCarType;
            TextView mPersonNo;
            TextView mServiceType;

            TextView mPrice;
            TextView mReducePrice;
            TextView mRealPrice;

        }
    }

    @Override
    public void initTalkingData() {

    }

    @Override
    public void onBackPressed() {
        // A non-null static sPayView means a pay view is open, so Back closes it instead of
        // leaving the screen.
        if (PayUtils.sPayView != null) {
            PayUtils.dismissPayView(this);
        } else {
            super.onBackPressed();
        }
    }
}
