/*
 * Lets the user pick one coupon from a list loaded from the server, and returns it to the calling
 * screen as the "coupon" extra of an OK result. onCreate reads price, code and theme from the
 * launching intent, wires the views and calls jsonData. jsonData sends those values with fields
 * from MiuApp.sUserInfo and fills dataList, which CouponAdapter draws. The item tap and the back
 * button both return the selection held in model. Typing a code and tapping the exchange button
 * runs getCode, which sends a signed redeem request and on success calls jsonData again so the
 * list is reloaded. Each request shows the shared progress dialog and dismisses it from its
 * callbacks.
 */
package com.lorrato.app.module.TransferNative;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.MTCouponModel;
import com.lorrato.app.module.activity.HistoryCouponActivity;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.MD5;
import com.lorrato.app.util.ToastUtil;
import com.lorrato.app.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferCoupon extends BaseActivity {
    EditText codeEdit;
    TextView exchangeButton;
    ListView listView;
    LinearLayout emptyLayout;
    TextView emptyText;
    /**
     * Read from the "price" extra and sent as "price" in every list request.
     */
    String mPrice;
    String mSid;
    CouponAdapter mAdapter;
    /**
     * The coupon currently chosen, or null. Both the item tap and the back button return whatever
     * this holds.
     */
    MTCouponModel model;
    /**
     * Replaced as a whole by each successful list load. It starts empty, so the adapter shows no
     * rows until the first response arrives.
     */
    List<MTCouponModel> dataList = new ArrayList<MTCouponModel>();
    /**
     * Comes from the "code" extra. It preselects the coupon with the same code; the local variable
     * inside the exchange click handler shadows it.
     */
    String code;
    String theme;//专题类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_coupon);

        initActionBar();

        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        emptyText = (TextView) findViewById(R.id.empty_tv);
        // Opens the same history screen as the footer link under the list.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransferCoupon.this, HistoryCouponActivity.class);
                startActivity(intent);

            }
        });
        codeEdit = (EditText) findViewById(R.id.searchTextview);
        exchangeButton = (TextView) findViewById(R.id.addressTextView);
        exchangeButton.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   String code = codeEdit.getText().toString();
                                                   // Only an empty field is rejected here; the text is
                                                   // not trimmed, so a code made only of spaces is
                                                   // still sent.
                                                   if (TextUtils.isEmpty(code)) {
                                                       ToastUtil.show("请输入兑换码");
                                                   } else {
                                                       getCode(code);
                                                   }
                                               }
                                           }
        );
        listView = (ListView) findViewById(R.id.list_coupon);
        mAdapter = new CouponAdapter();
        // The launching intent must carry an extras bundle; price, code and theme may each be
        // missing and are then null.
        mPrice = getIntent().getExtras().getString("price");
        code = getIntent().getExtras().getString("code");
        theme = getIntent().getExtras().getString("theme");

        // The adapter is attached before any data exists; getCount returns 0 until jsonData fills
        // dataList.
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row below the coupons is not one of them and does not react.
                // Only usable coupons react to a tap. The tap clears every other selection,
                // toggles this one and closes the screen at once. It returns the coupon if it
                // ended up selected, or null if the tap deselected it.
                if (position < dataList.size() && dataList.get(position).allowuse) {
                    // Clearing the field first is what makes a deselecting tap return null. For
                    // example, tapping a selected coupon at position 2 clears positions 0 and 1,
                    // flips 2 to unselected, and model stays null.
                    model = null;
                    for (int i = 0; i < dataList.size(); i++) {
                        MTCouponModel model = dataList.get(i);
                        if (i != position) {
                            model.isSelected = false;
                        } else {
                            if (model.allowuse) {
                                model.isSelected = !model.isSelected;
                                if (model.isSelected) {
                                    TransferCoupon.this.model = dataList.get(position);
                                }
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("coupon", TransferCoupon.this.model);
                                intent.putExtras(bundle);
                                TransferCoupon.this.setResult(RESULT_OK, intent);
                                // finish() only asks for the close, so the loop still runs to its
                                // end, clearing later positions, and the adapter is still
                                // refreshed below.
                                finish();
                            } else {
                                model.isSelected = false;
                                TransferCoupon.this.model = null;
                            }
                        }

                    }
                    mAdapter.notifyDataSetChanged();
                }

            }
        });

        jsonData();

    }

    /**
     * Redeems a typed code for the logged-in user, then reloads the list so the new coupon shows
     * up.
     */
    void getCode(String code) {

        Utils.showProgressDialog(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", MiuApp.sUserInfo.userName);
        params.put("token", MiuApp.sUserInfo.token);
        params.put("nonce", MiuApp.sUserInfo.nonce);
        params.put("code", code);

        try {
            // The signature is added after the four other fields so it is computed over exactly
            // those. If signing throws, the request is still sent, without a signature.
            params.put("signature",
                    MD5.getSignatureByValue(params, ""));

        } catch (IOException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().changeCodeCoupon(TransferCoupon.this, params, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    ToastUtil.show("兑换成功");
                    // jsonData shows the progress dialog again and dismisses it from its own
                    // callbacks.
                    jsonData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // The server's msg is not shown; every failure gets the same fixed toast.
                ToastUtil.show("优惠码无效或已被兑换");
                Utils.dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });
    }

    @Override
    public void initTalkingData() {

    }

    // 自定义Title
    private void initActionBar() {
        // 返回
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the item tap, this leaves the selection untouched and returns the current
                // model, which may be null, still as RESULT_OK.
                Intent intent = new Intent();
                intent.putExtra("coupon", TransferCoupon.this.model);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // 标题
        ((TextView) findViewById(R.id.tv_title)).setText("我的优惠券");
    }

    /**
     * Loads the coupons usable for mPrice and picks a default selection. It is called on create
     * and after each successful redeem.
     */
    void jsonData() {
        JSONObject jsonObject = new JSONObject();
        Utils.showProgressDialog(this);
        try {
            jsonObject.put("uid", MiuApp.sUserInfo.userId);
            jsonObject.put("token", MiuApp.sUserInfo.token);
            jsonObject.put("client", "App");
            jsonObject.put("price", mPrice);

            // sid is always sent as "0"; mSid is not used.
            jsonObject.put("sid", "0");
            // Only sent when the launching intent supplied a non-empty theme.
            if (!TextUtils.isEmpty(theme)) {
                jsonObject.put("theme", theme);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequests.getInstance().myCouponAllList(TransferCoupon.this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // If "models" is missing, a JSONException is thrown and caught, which leaves
                    // the previous list and views as they were.
                    dataList = new Gson().fromJson(jsonObj.getJSONArray("models").toString(), new TypeToken<List<MTCouponModel>>() {
                    }.getType());
                    if (dataList != null && dataList.size() > 0) {
                        // Selects the first coupon whose code equals the extra code;
                        // TextUtils.equals treats two nulls as equal. For example, with code "A12"
                        // and coupon codes [X, A12], index 1 is selected. model is not cleared
                        // before this loop, so after a reload it may still hold a coupon from the
                        // earlier list.
                        for (MTCouponModel model : dataList) {
                            if (TextUtils.equals(code, model.code)) {
                                model.isSelected = true;
                                TransferCoupon.this.model = model;
                                break;
                            }
                        }
                        // Fallback when nothing matched: the first coupon is selected only if it
                        // is usable. For example, with [unusable, usable] and no match, nothing is
                        // selected and model stays null.
                        if (TransferCoupon.this.model == null && dataList.get(0).allowuse) {
                            dataList.get(0).isSelected = true;
                            TransferCoupon.this.model = dataList.get(0);
                        }
                        // the list is reloaded after redeeming a code: show it again in place of
                        // the empty view, and add the footer only once
                        emptyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        if (listView.getFooterViewsCount() == 0) {
                            View footView = LayoutInflater.from(TransferCoupon.this).inflate(R.layout.foot_coupon, null);
                            TextView lookHistory = (TextView) footView.findViewById(R.id.look_history);
                            lookHistory.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(TransferCoupon.this, HistoryCouponActivity.class);
                                    startActivity(intent);
                                }
                            });
                            listView.addFooterView(footView);
                        }
                    } else {
                        // Covers both an empty "models" array and a null result from Gson.
                        emptyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String msg) {
                // On failure the list and views keep their previous state; only the dialog is
                // closed.
                Utils.dismissProgressDialog();

            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }


        });

    }

    /**
     * Reads the dataList field on every call, so replacing that reference in jsonData and calling
     * notifyDataSetChanged is enough to show new data.
     */
    class CouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against Gson returning null for the parsed array.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The id is the position. The click handler indexes dataList by position and skips
            // footer positions, which are at or beyond its size.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through the ViewHolder tag. Each bind below therefore sets every
            // state (background, check icon, rule visibility, colours) on both branches, because a
            // reused row may still show another coupon's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(TransferCoupon.this).inflate(R.layout.activity_transfer_coupon_cell, null);
                holder = new ViewHolder();
                holder.mPriceUnit = (TextView) convertView.findViewById(R.id.price_unit);
                holder.mPrice = (TextView) convertView.findViewById(R.id.price);
                holder.mTitle = (TextView) convertView.findViewById(R.id.title);
                holder.mLayoutBian = (RelativeLayout) convertView.findViewById(R.id.layout_bian);
                holder.mRule = (TextView) convertView.findViewById(R.id.rule);
                holder.mRuleTip = (TextView) convertView.findViewById(R.id.rule_tip);
                holder.mCondition = (TextView) convertView.findViewById(R.id.condition);
                holder.mDate = (TextView) convertView.findViewById(R.id.date);
                holder.mIconSelected = (ImageView) convertView.findViewById(R.id.icon_selected);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MTCouponModel item = dataList.get(position);
            if (item.isSelected) {
                holder.mLayoutBian.setBackgroundResource(R.drawable.bg_coupon_inner_selected);
                holder.mIconSelected.setVisibility(View.VISIBLE);
            } else {
                holder.mLayoutBian.setBackgroundResource(R.drawable.bg_coupon_inner_unselect);
                holder.mIconSelected.setVisibility(View.GONE);
            }
            holder.mPrice.setText(item.price);
            holder.mTitle.setText(item.name);
            // An expanded row shows the rule text with the arrow_hide icon; a collapsed row hides
            // the text and shows arrow_show.
            if (item.isShowGZ) {
                holder.mRule.setVisibility(View.VISIBLE);
                holder.mRule.setText(item.mark);
                Drawable drawable = ContextCompat.getDrawable(TransferCoupon.this, R.drawable.arrow_hide);
                holder.mRuleTip.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            } else {
                holder.mRule.setVisibility(View.GONE);
                Drawable drawable = ContextCompat.getDrawable(TransferCoupon.this, R.drawable.arrow_show);
                holder.mRuleTip.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
            holder.mCondition.setText(item.type);
            holder.mDate.setText(item.end_time);
            holder.mRuleTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The expanded state is stored on the model and not on the view, so it
                    // survives row recycling; notifyDataSetChanged redraws the row.
                    item.isShowGZ = !item.isShowGZ;
                    notifyDataSetChanged();
                }
            });


            // Unusable coupons are drawn in the dark tab colour, matching the tap handler, which
            // ignores them.
            if (item.allowuse) {
                holder.mPriceUnit.setTextColor(getResources().getColor(R.color.colorAccent));
                holder.mPrice.setTextColor(getResources().getColor(R.color.colorAccent));
                holder.mTitle.setTextColor(getResources().getColor(R.color.text_color_block));
                holder.mDate.setTextColor(getResources().getColor(R.color.text_color_block));
                holder.mCondition.setTextColor(getResources().getColor(R.color.text_color_block));

            } else {
                holder.mPriceUnit.setTextColor(getResources().getColor(R.color.text_color_tab_dark));
                holder.mPrice.setTextColor(getResources().getColor(R.color.text_color_tab_dark));
                holder.mTitle.setTextColor(getResources().getColor(R.color.text_color_tab_dark));
                holder.mDate.setTextColor(getResources().getColor(R.color.text_color_tab_dark));
                holder.mCondition.setTextColor(getResources().getColor(R.color.text_color_tab_dark));
            }
            return convertView;
        }

        /**
         * Caches the cell's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            TextView mPrice, mPriceUnit, mTitle, mCondition, mDate, mRule, mRuleTip;
            RelativeLayout mLayoutBian;
            ImageView mIconSelected;
        }
    }
}
