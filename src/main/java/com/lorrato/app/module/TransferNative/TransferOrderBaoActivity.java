/*
 * Shows quotes for a multi-day chartered car and submits the booking. onCreate reads the
 * BaoCarRequest from the intent and builds the views. initData then asks the server for car quotes
 * and for the user's last contact details. Each quote becomes a page in the car ViewPager. Showing
 * or selecting a car stores its quote number and price and calls getCoupon, which applies the
 * first usable coupon and rewrites the payable price. The fields quiteId, price and couponModel,
 * plus the text of mPrice, are shared state that the confirm handler reads to build the order
 * JSON. TransferCoupon can replace the coupon through onActivityResult.
 */
package com.lorrato.app.module.TransferNative;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.BaoCarRequest;
import com.lorrato.app.model.MTCouponModel;
import com.lorrato.app.model.MTTransferCarModel;
import com.lorrato.app.module.activity.ContactsActivity;
import com.lorrato.app.module.activity.OrderDetailActivity;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交订单(包车)
 */
public class TransferOrderBaoActivity extends BaseActivity {

    /**
     * Pager with one page per quoted car; its adapter reads dataList, so it stays empty until the
     * quote call returns.
     */
    ViewPager mCarList;
    TextView mCarModels;    //车型
    TextView mPackage;      //行李
    TextView mPersonNum;    //人数
    TextView mCoupon;   //优惠券
    /**
     * Payable amount, shown first as the raw sales price and later as "待付款:" plus a number; the
     * confirm handler strips that prefix and sends the rest as the order price.
     */
    TextView mPrice;
    /**
     * Original price, struck through in initUI; visible only while a coupon is applied.
     */
    TextView mPrice2;
    TextView mTitle;
    TextView mSubTitle;
    LinearLayout couponLinearLayout;

    CarModelAdapter mCarAdapter;

    TextView mUserName;         //姓名
    TextView mUserMobile;       //手机号
    TextView mUserMail;         //邮箱
    TextView mUserWechat;       //微信号
    TextView remarkTextview;  //备注

    TextView mConfirm;

    /**
     * Quoted cars from the server, in pager order; starts empty so getCount returns 0 before the
     * quote arrives.
     */
    List<MTTransferCarModel> dataList = new ArrayList<>();

    TextView nameType;
    /**
     * Quote number of the car on screen, sent as quoteID when the order is created.
     */
    String quiteId;
    /**
     * Sales price string of the car on screen; every discount is computed from it, never from the
     * text in mPrice.
     */
    String price;

    /**
     * Coupon currently applied, or null; getCoupon, onActivityResult and a failed coupon call all
     * overwrite it, and its code is sent as couponCode.
     */
    MTCouponModel couponModel;

    String uname;
    String umobile;
    String uemail;
    String uweixin;

    BaoCarRequest request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_order_bao);

        // The request must be read before initUI, because the title and subtitle are built from
        // it.
        request = (BaoCarRequest) getIntent().getExtras().getSerializable("request");

        // initUI must run before initData, since the network callbacks write into views and call
        // the adapter that initUI creates.
        initActionBar();
        initUI();
        initData();
    }

    private void initUI() {
        mCarList = (ViewPager) findViewById(R.id.car_list);
        findViewById(R.id.layout_contants).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.skipActivity(TransferOrderBaoActivity.this, ContactsActivity.class);
            }
        });
        mPackage = (TextView) findViewById(R.id.package1);     //行李
        mPersonNum = (TextView) findViewById(R.id.person);      //人数
        mPrice = (TextView) findViewById(R.id.price);
        mCarModels = (TextView) findViewById(R.id.car_models);
        nameType = (TextView) findViewById(R.id.nametype);
        mCoupon = (TextView) findViewById(R.id.youhuiquan);
        mPrice2 = (TextView) findViewById(R.id.price2);
        // Adds the strike-through flag to the flags already set, so other paint flags are kept.
        mPrice2.setPaintFlags(mPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        mUserName = (TextView) findViewById(R.id.uname);
        mUserMobile = (TextView) findViewById(R.id.umobile);
        mUserMail = (TextView) findViewById(R.id.uemail);
        mUserWechat = (TextView) findViewById(R.id.uwechat);

        remarkTextview = (TextView) findViewById(R.id.remarkTextView);

        couponLinearLayout = (LinearLayout) findViewById(R.id.couponLinearLayout);

        mConfirm = (TextView) findViewById(R.id.confirm);

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(request.cityName + "－" + request.useDuration + "日包车");
        mSubTitle = (TextView) findViewById(R.id.sub_title);
        // Subtitle spans the first to the last schedule date, so the schedule list needs at least
        // one entry; with one entry both dates are the same.
        mSubTitle.setText(request.scheduleList.get(0).date + "-" + request.scheduleList.get(request.scheduleList.size() - 1).date + " " + request.people + "人");

        mCarAdapter = new CarModelAdapter();
        mCarList.setAdapter(mCarAdapter);
        mCarList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page refreshes the car details, stores its quote and price, and
                // fetches coupons for that price, which may replace the coupon already applied.
                nameType.setText(carName(dataList.get(position)));
                mCarModels.setText(dataList.get(position).possiblebrand);
                mPackage.setText(String.valueOf(dataList.get(position).luggage) + "件");
                mPersonNum.setText(String.valueOf(dataList.get(position).people) + "人");
                quiteId = dataList.get(position).quotenum;
                price = dataList.get(position).salesprice;
                getCoupon(dataList.get(position).salesprice);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        couponLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current price and theme to the coupon picker, plus the applied
                // coupon's code when there is one; request code 0 is the one onActivityResult
                // checks.
                Bundle orderBundle = new Bundle();
                orderBundle.putString("price", price);
                orderBundle.putString("theme", "baoche");
                if (couponModel != null) {
                    orderBundle.putString("code", couponModel.code);
                }
                Intent intent = new Intent(TransferOrderBaoActivity.this, TransferCoupon.class);
                intent.putExtras(orderBundle);
                startActivityForResult(intent, 0);
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name, mobile and email are required and checked in that order, stopping at the
                // first empty one; WeChat and remark may be empty.
                String name = mUserName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    Utils.showToast(TransferOrderBaoActivity.this, "请输入姓名");
                    return;
                }
                String tel = mUserMobile.getText().toString();
                if (TextUtils.isEmpty(tel)) {
                    Utils.showToast(TransferOrderBaoActivity.this, "请输入手机号");
                    return;
                }
                String mail = mUserMail.getText().toString();
                if (TextUtils.isEmpty(mail)) {
                    Utils.showToast(TransferOrderBaoActivity.this, "请输入邮箱");
                    return;
                }
                String wx = mUserWechat.getText().toString();
                String remark = remarkTextview.getText().toString();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("theme", "baoche");
                    jsonObject.put("UseDate", request.useDate);
                    jsonObject.put("UseDuration", request.useDuration);
                    jsonObject.put("country", request.countryName);
                    jsonObject.put("country_en", request.countryName_En);
                    jsonObject.put("city", request.cityNameEn);

                    jsonObject.put("userID",MiuApp.sUserInfo.userId);
                    jsonObject.put("userName",name);
                    jsonObject.put("mobile",tel);
                    jsonObject.put("quoteID",quiteId);
                    // Removing the prefix turns "待付款:450.0" into "450.0"; if no coupon reply has
                    // arrived yet, mPrice still holds the bare sales price and the replace changes
                    // nothing.
                    jsonObject.put("price",mPrice.getText().toString().replace("待付款:", ""));
                    // All passengers are sent as adults; child and baby counts are fixed at 0.
                    jsonObject.put("adult",request.people);
                    jsonObject.put("child",0);
                    jsonObject.put("baby",0);
                    jsonObject.put("childseat",request.childseat);
                    jsonObject.put("email",mail);
                    jsonObject.put("weixin",wx);
                    if (couponModel != null) {
                        jsonObject.put("couponCode", couponModel.code);
                    }

                    // The remark key is only added when the user typed something.
                    if(!TextUtils.isEmpty(remark)){
                        jsonObject.put("userRemark",remark);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                HttpRequests.getInstance().createOrder(TransferOrderBaoActivity.this, jsonObject, new HttpRequests.RequestCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try{
                            JSONObject jsonObj = new JSONObject(json);
                            // The order id comes back as a string and is turned into an int for
                            // OrderDetailActivity under "key_order_id".
                            String orderId = jsonObj.optString("orderId");

                            Bundle bundle = new Bundle();
                            bundle.putInt("key_order_id", Integer.parseInt(orderId));

                            Utils.skipActivity(TransferOrderBaoActivity.this, OrderDetailActivity.class, bundle);
                            // Finishing the form means pressing back from the order detail does
                            // not return to an order already submitted.
                            TransferOrderBaoActivity.this.finish();

                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        Utils.showToast(TransferOrderBaoActivity.this, msg);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    //车辆名称
    public String carName(MTTransferCarModel item) {
        // Builds a label from level, seat count and service language; level 2 with 7 seats and
        // language "中文" gives "舒适型7座中文". A level outside 1 to 4 leaves caType null, which
        // StringBuilder appends as the text "null".
        String caType = null;
        switch (item.carlevel) {
            case 1:
                caType = "经济";
                break;
            case 2:
                caType = "舒适";
                break;
            case 3:
                caType = "豪华";
                break;
            case 4:
                caType = "奢华";
                break;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(caType);
        builder.append("型");
        builder.append(item.sitenum);
        builder.append("座");
        builder.append(item.servicelanguage);
        return builder.toString();
    }

    private void initData() {
        JSONObject jsonObject = null;
        try {
            // The request is turned into JSON by Gson and then wrapped as a JSONObject to form the
            // body of the quote call.
            jsonObject = new JSONObject(new Gson().toJson(request));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequests.getInstance().baocheBaojia(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // Replaces the list object, so the adapter, which reads the field, sees the
                    // new cars.
                    dataList = new Gson().fromJson(jsonObj.getJSONArray("models").toString(), new TypeToken<List<MTTransferCarModel>>() {
                    }.getType());

                    // setData must run before notifyDataSetChanged, because the pager will call
                    // instantiateItem, which indexes mViews by position.
                    mCarAdapter.setData();
                    mCarAdapter.notifyDataSetChanged();

                    // Page 0 is shown without a selection event, so its details, quote and coupon
                    // lookup are filled in here instead of in onPageSelected.
                    if (dataList != null && dataList.size() > 0) {
                        nameType.setText(dataList.get(0).nametype);
                        mCarModels.setText(dataList.get(0).car_models);
                        mPrice.setText(dataList.get(0).salesprice);
                        mPackage.setText(String.valueOf(dataList.get(0).luggage) + "件");
                        mPersonNum.setText(String.valueOf(dataList.get(0).people) + "人");
                        quiteId = dataList.get(0).quotenum;
                        price = dataList.get(0).salesprice;
                        getCoupon(dataList.get(0).salesprice);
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

        JSONObject jsonObject2 = new JSONObject();
        try {
            // Asks for the contact details this user entered last time, to prefill the form.
            jsonObject2.put("uid",MiuApp.sUserInfo.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequests.getInstance().fetchLastUserInfo(this, jsonObject2, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try{
                    JSONObject jsonObj = new JSONObject(json);
                    uname = jsonObj.optString("uname");
                    umobile = jsonObj.optString("umobile");
                    uemail = jsonObj.optString("uemail");
                    uweixin = jsonObj.optString("uweixin");

                    // Only non-empty values are written, so a missing field leaves whatever is
                    // already in that input.
                    if(!TextUtils.isEmpty(uname)){
                        mUserName.setText(uname);
                    }
                    if(!TextUtils.isEmpty(umobile)){
                        mUserMobile.setText(umobile);
                    }
                    if(!TextUtils.isEmpty(uemail)){
                        mUserMail.setText(uemail);
                    }
                    if(!TextUtils.isEmpty(uweixin)){
                        mUserWechat.setText(uweixin);
                    }
                }catch (JSONException e){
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

    /**
     * Builds one page view per quoted car, holds them in mViews and reuses them when the pager
     * adds and removes pages.
     */
    class CarModelAdapter extends PagerAdapter {
        List<ViewGroup> mViews;

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view itself, as returned by instantiateItem.
            return view == object;
        }

        /**
         * Inflates one item view per car in dataList, so mViews and dataList have the same size
         * and order until the next quote arrives.
         */
        public void setData() {
            mViews = new ArrayList<>();
            for (MTTransferCarModel obj : dataList) {
                ViewGroup convertView = (ViewGroup) LayoutInflater.from(TransferOrderBaoActivity.this).inflate(R.layout.item_car_models, null);
                mViews.add(convertView);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view for a position is created in setData; this method only loads that car's
            // image into it with Glide and attaches it.
            ViewGroup convertView = mViews.get(position);
            ImageView img = (ImageView) convertView.findViewById(R.id.img_car);
            Glide.with(TransferOrderBaoActivity.this).load(dataList.get(position).car_image).into(img);
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view but keeps it in mViews, so the page can be attached again later.
            container.removeView(mViews.get(position));
        }
    }

    private void initActionBar() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("提交订单");
        // The action bar button reuses the ab_logout view as a second confirm button.
        TextView confirm = (TextView) findViewById(R.id.ab_logout);
        confirm.setVisibility(View.VISIBLE);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the form's confirm button, so both buttons run the same checks and
                // submission.
                mConfirm.performClick();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The coupon picked in TransferCoupon, or none, replaces the one shown and ordered.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            couponModel = (MTCouponModel) data.getSerializableExtra("coupon");
            if (couponModel != null) {
                mCoupon.setText("-¥" + couponModel.price);
                // With price "500" and coupon price "50", Float arithmetic shows "待付款:450.0".
                mPrice.setText("待付款:" + (Float.parseFloat(price) - Float.parseFloat(couponModel.price)));
                mPrice2.setVisibility(View.VISIBLE);
                mPrice2.setText("原价:" + price);
            } else {
                // No coupon came back, so the full price is payable and the struck-through
                // original price is hidden.
                mCoupon.setText("");
                mPrice.setText("待付款:" + price);
                mPrice2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initTalkingData() {

    }

    /**
     * Fetches the user's coupons for a price and theme, and applies only the first one returned,
     * and only if its allowuse flag is set. Any other result, including a failed call, clears the
     * coupon and shows the full price. The discount uses the price field, which callers set to the
     * same value as price1 before calling.
     */
    private void getCoupon(String price1) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", MiuApp.sUserInfo.userName);
            jsonObject.put("price", price1);
            jsonObject.put("theme", "baoche");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().myCouponAllList(TransferOrderBaoActivity.this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // This local list of coupons hides the activity's dataList of cars inside this
                    // callback.
                    List<MTCouponModel> dataList = new Gson().fromJson(jsonObj.getJSONArray("models").toString(), new TypeToken<List<MTCouponModel>>() {
                    }.getType());
                    if (dataList != null && dataList.size() > 0) {
                        MTCouponModel model = dataList.get(0);
                        if (model.allowuse) {
                            couponModel = model;
                            mCoupon.setText("-¥" + couponModel.price);

                            // With price "500" and coupon "50" this gives 450.0, which is shown
                            // and later sent as the order price.
                            float priceTruePay = Float.parseFloat(price) - Float.parseFloat(couponModel.price);
                            mPrice.setText("待付款:" + priceTruePay);
                            mPrice2.setVisibility(View.VISIBLE);
                            mPrice2.setText("原价:"+price);
                        } else {
                            mCoupon.setText("");
                            mPrice.setText("待付款:" + price);
                            mPrice2.setVisibility(View.GONE);
                            couponModel = null;
                        }

                    } else {
                        mCoupon.setText("");
                        mPrice.setText("待付款:" + price);
                        mPrice2.setVisibility(View.GONE);
                        couponModel = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // On failure no coupon is applied, so the order is sent without couponCode at the
                // full price.
                mCoupon.setText("");
                mPrice.setText("待付款:" + price);
                mPrice2.setVisibility(View.GONE);
                couponModel = null;
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
