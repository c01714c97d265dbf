/*
 * Shows already-used and expired coupons by overriding CouponActivity. It swaps in its own layout
 * and title, sends the request through historyCoupon with the caller's params and callback
 * unchanged, and uses a per-row status step that greys the price and labels the coupon.
 */
package com.lorrato.app.module.activity;

import android.view.View;

import com.lorrato.app.R;
import com.lorrato.app.model.CouponItem;
import com.lorrato.app.net.HttpRequests;

import java.util.Map;

/**
 * 历史优惠券：已使用和已过期的优惠券，列表同我的优惠券(CouponActivity)，行置灰并显示状态
 */
public class HistoryCouponActivity extends CouponActivity {

    @Override
    void initContentView() {
        setContentView(R.layout.activity_history_coupon);
    }

    @Override
    String getTitleText() {
        return "历史优惠券";
    }

    @Override
    void requestCoupon(Map<String, String> params, HttpRequests.RequestCallBack callBack) {
        HttpRequests.getInstance().historyCoupon(this, params, callBack);
    }

    @Override
    void showStatus(CouponAdapter.ViewHolder holder, CouponItem item) {
        // 历史券置灰显示
        holder.mPriceUnit.setTextColor(getResources().getColor(R.color.text_color_gray));
        holder.mPrice.setTextColor(getResources().getColor(R.color.text_color_gray));
        holder.mStatus.setVisibility(View.VISIBLE);
        // status：1可用 2已使用 3过期
        if ("2".equals(item.status)) {
            holder.mStatus.setText("已使用");
        } else if ("3".equals(item.status)) {
            holder.mStatus.setText("已过期");
        } else {
            holder.mStatus.setText("");
        }
    }
}
