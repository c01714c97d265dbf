/*
 * Runs the order screen for a car transfer booking. It loads car quotes for the trip passed in the
 * jjParmart extra and lets the user page through cars, add child seats, switch pick-up on or off,
 * choose a coupon and contacts, then creates the order and opens payment. onCreate runs uiInit,
 * which binds and wires every view, then jsonCarData(false), whose reply shows the first car and
 * starts getCoupon, quteRecord and getOption for it; paging to another car repeats those steps in
 * onPageSelected. The seat, pick-up and coupon handlers share price, oldPrice, isChangePrice,
 * childSeatFee, pickUpFee and couponModel, and patch those values and the price views in place
 * instead of recomputing from the quote. Confirming re-queries the quotes to take a fresh quote
 * number before createOrder submits, and an unchanged form reuses the last order id.
 */
package com.lorrato.app.module.TransferNative;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.configs.Configs;
import com.lorrato.app.model.MTCouponModel;
import com.lorrato.app.model.MTTansferOrderParmartModel;
import com.lorrato.app.model.MTTransferCarModel;
import com.lorrato.app.model.MTTransferJJModel;
import com.lorrato.app.module.activity.ContactsActivity;
import com.lorrato.app.module.activity.LuaggerActivity;
import com.lorrato.app.module.activity.WebViewActivity;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.DataUtil;
import com.lorrato.app.util.PayUtils;
import com.lorrato.app.util.ToastUtil;
import com.lorrato.app.util.Utils;
import com.lorrato.app.util.pref.PreferenceManagers;
import com.lorrato.app.widget.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferOrder extends Activity {

    LinearLayout mLayoutContent,mLayoutEmpty;
    TextView feeInclude,feeNoInclude,backFee,childFee;
    ImageView feeIncludeIcon,feeNoIncludeIcon,backFeeIcon,open_type,agereeImage;
    LinearLayout addFeeLayout;
    /**
     * Per-car fees set by getOption as whole numbers. childSeatFee is charged for each child seat
     * after the first, and pickUpFee is added once while allowPickUp is on. When the server sends
     * an empty string, getOption sets childSeatFee to 100 and leaves pickUpFee at its earlier
     * value.
     */
    int childSeatFee,pickUpFee;
    TextView tv_luagger, pick_up_fee;
    /**
     * Text lines from quteRecord for included fees, excluded fees and cancellation terms. Each
     * list is joined into the feeInclude, feeNoInclude and backFee views, one item per line.
     */
    List<String> feeIncludeList,feeNoIncludeList,backFeeList;

    /**
     * Trip parameters from the jjParmart intent extra, read once in uiInit. Every request here
     * copies fields from it, so the extra must be present: uiInit reads its flyType straight away.
     */
    MTTransferJJModel parmartModel;
    TextView flyNameTextView,flyDateTextView,hotelNameTextView,cancleDate;
    TextView mPackage,mPersonNum,nameType,carPrice,carPrice2,carCoupon,carPriceUnit;
    EditText weixin;
    TextView remarkTextview;
    MyListView contactList;
    ContactAdapter contactAdapter;
    /**
     * Contact rows, each a map with nameKey and phoneKey entries, parsed from the contactList
     * preference after ContactsActivity returns. It stays null until then, and ContactAdapter
     * counts null as zero rows.
     */
    List<Map<String, String>> contactListData;
    LinearLayout addContactLayout;

    /**
     * Cars from the last quote query, in pager order. jsonCarData(false) replaces the whole list,
     * and CarModelAdapter.setData must then rebuild its page views before the pager is notified.
     */
    List<MTTransferCarModel> dataList = new ArrayList<>();
    TextView mCarModels;
    TextView mConfirm,mPrice,mPrice2;
    TextView mCoupon;
    ViewPager mCarList;
    LinearLayout couponLayout;


    TextView agreeInfoTextView;
    /**
     * 1 while the service agreement box is ticked and 0 when it is not. uiInit starts it at 1, and
     * createOrder refuses to submit at 0.
     */
    int agreeIndex;
    /**
     * Pre-coupon total as a string: the selected car's quoted price, plus pickUpFee while pick-up
     * is on, plus childSeatFee for each child seat after the first. The coupon screen, getCoupon
     * and the payment amount all start from this value and subtract the coupon themselves.
     */
    String price;
    /**
     * Quote number of the selected car, sent as quoteNum. jsonCarData(true) overwrites it with the
     * fresh quote at the current pager position just before createOrder runs.
     */
    String quiteId;
    Context currentContext;
    CarModelAdapter mCarAdapter;
    MTTransferCarModel carModel;
    /**
     * Coupon in force, or null for none. It is set by getCoupon's automatic pick and by the coupon
     * screen's result, and its price string is subtracted from price for display and payment, so
     * it must parse as a number.
     */
    MTCouponModel couponModel;
    int seat;
    /**
     * After-coupon total before the 0.01 floor is applied. While isChangePrice is true the screen
     * shows 0.01 and this value, which may be zero or negative, carries the real total, so later
     * fee changes start from it. Example: price 30 and a 50 coupon give oldPrice -20 while 0.01 is
     * shown.
     */
    float oldPrice;
    /**
     * True while the shown after-coupon amount has been raised to the 0.01 floor. The seat and
     * pick-up handlers then work on oldPrice and turn it off once oldPrice rises above 0.01.
     */
    private boolean isChangePrice;
    /**
     * Passenger count of the selected car, sent as adult in the order body.
     */
    private int adult = 0;

    MTTansferOrderParmartModel orderParmartModel = new MTTansferOrderParmartModel();

    TextView fly_end_address;
    /**
     * Request code passed with the CALL_PHONE permission prompt from the customer-service sheet.
     */
    private static final int REQUEST_CODE = 100;
    private BottomSheetDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_order);
        currentContext = this;
        initActionBar();
        // The progress dialog shown here is dismissed from the callbacks of the requests started
        // below; jsonCarData also shows one of its own.
        Utils.showProgressDialog(this);
        // uiInit has to come first: it reads parmartModel and binds tvChildNum, both of which
        // jsonCarData reads while building its request.
        uiInit();
        // The first quote query asks without pick-up, so the quoted prices exclude pickUpFee; the
        // pick-up switch and onPageSelected add it locally.
        jsonCarData(false);
    }

    /**
     * 获取优惠券
     */
    private void getCoupon(String price) {
        // Sends the user name and id and the given pre-coupon price, then applies one coupon from
        // the reply automatically. The parameter is only sent; the display math below reads the
        // price field.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", MiuApp.sUserInfo.userName);
            jsonObject.put("price", price);
            jsonObject.put("uid", MiuApp.sUserInfo.userId);
            jsonObject.put("client", "App");
            jsonObject.put("theme", "traffic");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().myCouponAllList(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // This dataList is a local coupon list and shadows the car list field of the
                    // same name.
                    List<MTCouponModel> dataList = new Gson().fromJson(jsonObj.getJSONArray("models").toString(), new TypeToken<List<MTCouponModel>>(){}.getType());
                    // Choice rule: the first coupon is kept if its allowuse is true; otherwise the
                    // loop keeps the last usable one in the list. Example: flags false, true,
                    // false, true pick the fourth coupon, and all false leaves the first, unusable
                    // one.
                    if (dataList != null && dataList.size() > 0) {
                        MTCouponModel item = dataList.get(0);
                        if (!item.allowuse) {
                            for (MTCouponModel mtCouponModel : dataList){
                                if (mtCouponModel.allowuse){
                                    item = mtCouponModel;
                                }
                            }
                        }
                        // No usable coupon: show the placeholder prompt and the full pre-coupon
                        // price, hide the struck-through price and coupon tags, and clear
                        // couponModel so payment charges price in full.
                        if (!item.allowuse){
                            mCoupon.setText("请选择优惠券");
                            mPrice.setText("￥"+TransferOrder.this.price);
                            mPrice2.setVisibility(View.GONE);
                            carPrice2.setVisibility(View.GONE);
                            carCoupon.setVisibility(View.GONE);
                            carPriceUnit.setVisibility(View.GONE);
                            couponModel = null;
                        }else {
                            couponModel = item;
                            mCoupon.setText("-¥"+couponModel.price);
                            // Worked example: price 120 with a 150 coupon gives -30, below the
                            // floor, so oldPrice keeps -30, 0.01 is shown and isChangePrice turns
                            // on. Price 300 with a 50 coupon shows 250, turns isChangePrice off
                            // and leaves oldPrice as it was.
                            float priceTruePay = Float.parseFloat(TransferOrder.this.price)-Float.parseFloat(couponModel.price);
                            if (priceTruePay<0.01){
                                oldPrice = priceTruePay;
                                priceTruePay = 0.01f;
                                isChangePrice = true;
                            }else {
                                isChangePrice = false;
                            }
                            mPrice.setText("￥"+priceTruePay);
                            // mPrice carries the amount to pay and mPrice2 the pre-coupon price,
                            // which uiInit draws struck through.
                            mPrice2.setVisibility(View.VISIBLE);
                            mPrice2.setText("¥"+TransferOrder.this.price);
                            carPrice.setText(""+priceTruePay);
                            carPrice2.setText(TransferOrder.this.price);
                            carCoupon.setText(couponModel.price+"元券");
                            carPriceUnit.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mCoupon.setText("请选择优惠券");
                        mPrice.setText("￥"+TransferOrder.this.price);
                        mPrice2.setVisibility(View.GONE);
                        carPrice2.setVisibility(View.GONE);
                        carCoupon.setVisibility(View.GONE);
                        carPriceUnit.setVisibility(View.GONE);
                        couponModel = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed coupon request falls back to no coupon and the full price.
                mCoupon.setText("请选择优惠券");
                mPrice.setText("￥"+TransferOrder.this.price);
                mPrice2.setVisibility(View.GONE);
                carPrice2.setVisibility(View.GONE);
                carCoupon.setVisibility(View.GONE);
                couponModel = null;
            }

            @Override
            public void onComplete() {
                // getCoupon shows no progress dialog of its own; this closes the one left open by
                // the load that led here.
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
        ((TextView) findViewById(R.id.tv_title)).setText("提交订单");
        // The right-hand title icon opens the customer-service sheet built by showBottomDialog.
        ImageView rightImage = (ImageView) findViewById(R.id.right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomDialog() ;
            }
        });
    }

    private void showBottomDialog() {
        // A new bottom sheet is built on each tap and kept in the dialog field so each option's
        // listener can dismiss it before acting.
        View view = LayoutInflater.from(this).inflate(R.layout.bao_car_layout, null);
        TextView close = (TextView) view.findViewById(R.id.close);
        TextView onLine = (TextView) view.findViewById(R.id.on_line);
        TextView outLine = (TextView) view.findViewById(R.id.out_line);
        TextView inLine = (TextView) view.findViewById(R.id.in_line);
        dialog = new BottomSheetDialog(this);
        dialog.setContentView(view);
        dialog.show();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        onLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The online option opens the chat page in WebViewActivity through the key_web_url
                // extra.
                Bundle bundle = new Bundle();
                bundle.putString("key_web_url", "https://pht.zoosnet.net/lr/chatpre.aspx?id=YOUR_CHAT_ID&lng=cn&r=&rf1=http%3A//m.travel-app&rf2=.example/uu/home/index&p=http%3A//m.testMy.html&cid=YOUR_CHAT_CID&sid=YOUR_CHAT_SID&APP");
                Utils.skipActivity(TransferOrder.this, WebViewActivity.class, bundle);
            }
        });
        inLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Without the CALL_PHONE permission this tap only requests it with REQUEST_CODE
                // and places no call; when it is already granted, Utils.callPhone dials the
                // number.
                if (ContextCompat.checkSelfPermission(TransferOrder.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TransferOrder.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                } else {
                    Utils.callPhone(TransferOrder.this, "4001234567");
                }
            }
        });
        outLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Same permission rule as the other phone option, with its own number.
                if (ContextCompat.checkSelfPermission(TransferOrder.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TransferOrder.this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CODE);
                } else {
                    Utils.callPhone(TransferOrder.this, "86(21)55501234");
                }
            }
        });
    }

    TextView setSamePhone;
    boolean allowPickUp;
    private RelativeLayout pickUpLayout;
    void uiInit(){
        // Clears the saved contact list, so each order starts with no contacts. onActivityResult
        // reads ContactsActivity's result back from this same contactList key.
        PreferenceManagers.getInst().deleteKey("contactList");
        parmartModel = (MTTransferJJModel) getIntent().getSerializableExtra("jjParmart");
        agreeIndex = 1;
        mCoupon = (TextView) findViewById(R.id.coupon);
        carPriceUnit = (TextView) findViewById(R.id.car_price_unit);
        couponLayout = (LinearLayout) findViewById(R.id.coupon_layout);
        couponLayout.setVisibility(View.VISIBLE);
        fly_end_address = (TextView) findViewById(R.id.fly_end_address);
        mLayoutContent = (LinearLayout) findViewById(R.id.content);
        mLayoutEmpty = (LinearLayout) findViewById(R.id.emptyview);
        childLayout = (RelativeLayout) findViewById(R.id.child_layout);
        addFeeLayout = (LinearLayout) findViewById(R.id.add_fee_layout);
        pickUpLayout = (RelativeLayout) findViewById(R.id.pick_up_layout);
        pick_up_fee = (TextView) findViewById(R.id.pick_up_fee);
        open_type= (ImageView) findViewById(R.id.open_type);
        open_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pick-up is on: switch it off and take pickUpFee out of the totals. allPriceStr
                // is the after-coupon amount parsed from mPrice; the split relies on the ￥ prefix
                // that every mPrice setter in this class writes.
                if (allowPickUp){
                    allowPickUp = false;
                    open_type.setImageDrawable(getResources().getDrawable(R.drawable.ease_close_icon));
                    String allPriceStr = mPrice.getText().toString().split("￥")[1];
                    float allPrice =  Float.valueOf(allPriceStr) - Float.valueOf(pickUpFee);
                    // While the floor is in force the real total lives in oldPrice, so the fee
                    // comes off it and the screen stays at 0.01. Otherwise the new amount is
                    // checked against the floor. Example: shown 290 with fee 40 gives 250 and
                    // oldPrice 250; shown 30 with fee 40 gives -10, so oldPrice becomes -10, 0.01
                    // is shown and isChangePrice turns on.
                    if (isChangePrice){
                        oldPrice -= Float.valueOf(pickUpFee);
                        allPrice = 0.01f;
                    }else {
                        if (allPrice < 0.01F){
                            oldPrice = allPrice;
                            allPrice = 0.01f;
                            isChangePrice = true;
                        }else {
                            oldPrice = allPrice;
                        }
                    }
                    carPrice.setText(Utils.floatToString(allPrice));

                    // price is rebuilt as the after-coupon amount plus the coupon value, from
                    // oldPrice when floored. Example: 250 shown with a 50 coupon gives price 300.
                    // Without a coupon, price is simply the shown amount.
                    if (couponModel != null){
                        if (isChangePrice){
                            carPrice2.setText(Utils.floatToString(oldPrice + Float.valueOf(couponModel.price)));
                            mPrice2.setText("￥"+Utils.floatToString(oldPrice + Float.valueOf(couponModel.price)));
                            price = Utils.floatToString(oldPrice + Float.valueOf(couponModel.price));
                        }else {
                            carPrice2.setText(Utils.floatToString(allPrice + Float.valueOf(couponModel.price)));
                            mPrice2.setText("￥"+Utils.floatToString(allPrice + Float.valueOf(couponModel.price)));
                            price = Utils.floatToString(allPrice + Float.valueOf(couponModel.price));
                        }
                        carCoupon.setText(couponModel.price+"元券");
                    } else {
                        price = carPrice.getText().toString();
                    }
                    mPrice.setText("￥"+carPrice.getText().toString());
                }else {
                    allowPickUp = true;
                    open_type.setImageDrawable(getResources().getDrawable(R.drawable.ease_open_icon));
                    // Pick-up is off: switch it on and add pickUpFee, starting from the
                    // after-coupon amount in mPrice.
                    String allPriceStr = mPrice.getText().toString().split("￥")[1];
                    float allPrice =  Float.valueOf(allPriceStr) + Float.valueOf(pickUpFee);
                    // Floored case: the fee is added to oldPrice, and the floor lifts once the sum
                    // passes 0.01. Example: oldPrice -20 plus fee 40 gives 20, shown as 20.0 with
                    // isChangePrice off; oldPrice -60 plus fee 40 gives -20, and the screen keeps
                    // 0.01.
                    if (isChangePrice){
                        oldPrice += Float.valueOf(pickUpFee);
                        if (oldPrice > 0.01f){
                            carPrice.setText(oldPrice+"");
                            isChangePrice = false;
                            allPrice = oldPrice;
                        }else {
                            carPrice.setText("0.01");

                        }
                    }else {
                        carPrice.setText(allPrice+"");
                    }
                    // Example without the floor: 250 shown, a 50 coupon and fee 40 give allPrice
                    // 290 and price 340. When floored, price is oldPrice plus the coupon value.
                    if (couponModel != null){
                        if (isChangePrice){
                            float prices = (oldPrice+Float.valueOf(couponModel.price));
                            carPrice2.setText(""+(prices));
                            mPrice2.setText("￥"+(prices));
                            price = Utils.floatToString(prices);
                        }else {
                            carPrice2.setText(""+(Float.valueOf(couponModel.price)+allPrice));
                            mPrice2.setText("￥"+(Float.valueOf(couponModel.price)+allPrice));
                            price = Utils.floatToString((Float.valueOf(couponModel.price)+allPrice));
                        }
                        carCoupon.setText(couponModel.price+"元券");
                    } else {
                        price = carPrice.getText().toString();
                    }
                    mPrice.setText("￥"+carPrice.getText().toString());
                }
            }
        });
        childFee = (TextView) findViewById(R.id.child_fee);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        cancleDate = (TextView) findViewById(R.id.cancle_date);
        tv_luagger = (TextView) findViewById(R.id.tv_luagger);
        tv_luagger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TransferOrder.this,LuaggerActivity.class);
                // Opens LuaggerActivity with no extras and waits for no result.
                startActivity(intent);
            }
        });
        weixin = (EditText) findViewById(R.id.weixin);
        setSamePhone = (TextView) findViewById(R.id.set_same_phone);
        setSamePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies the contact phone text into the weixin field.
                weixin.setText(phone.getText().toString());
            }
        });
        feeIncludeLayout = (RelativeLayout) findViewById(R.id.fee_include_layout);
        feeNoIncludeLayout = (RelativeLayout) findViewById(R.id.fee_no_include_layout);
        backFeeLayout = (RelativeLayout) findViewById(R.id.back_fee_layout);

        feeIncludeIcon = (ImageView) findViewById(R.id.fee_include_icon);
        feeNoIncludeIcon = (ImageView) findViewById(R.id.fee_no_include_icon);
        backFeeIcon = (ImageView) findViewById(R.id.back_fee_icon);

        // Each of the three fee headers shows or hides its text and swaps the arrow icon.
        // quteRecord sets the starting state each time it loads.
        feeIncludeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feeInclude.getVisibility() == View.VISIBLE){
                    feeInclude.setVisibility(View.GONE);
                    feeIncludeIcon.setImageResource(R.drawable.arrow_show);
                }else {
                    feeInclude.setVisibility(View.VISIBLE);
                    feeIncludeIcon.setImageResource(R.drawable.arrow_hide);
                }
            }
        });
        feeNoIncludeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feeNoInclude.getVisibility() == View.VISIBLE){
                    feeNoInclude.setVisibility(View.GONE);
                    feeNoIncludeIcon.setImageResource(R.drawable.arrow_show);
                }else {
                    feeNoInclude.setVisibility(View.VISIBLE);
                    feeNoIncludeIcon.setImageResource(R.drawable.arrow_hide);
                }
            }
        });
        backFeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (backFee.getVisibility() == View.VISIBLE){
                    backFee.setVisibility(View.GONE);
                    backFeeIcon.setImageResource(R.drawable.arrow_show);
                }else {
                    backFee.setVisibility(View.VISIBLE);
                    backFeeIcon.setImageResource(R.drawable.arrow_hide);
                }
            }
        });
        //儿童
        tvReduce = (TextView) findViewById(R.id.tv_reduce);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        tvChildNum = (TextView) findViewById(R.id.tv_child_num);
        // Removes one child seat. Going from 1 to 0 changes no price, because the first seat is
        // free; from 2 or more, childSeatFee comes off. The zero check keeps the count from going
        // below 0.
        tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.valueOf(tvChildNum.getText().toString()) != 0){
                    int num = Integer.valueOf(tvChildNum.getText().toString());
                    if (num == 1){
                        tvChildNum.setText((num-1)+"");
                    }else {
                        tvChildNum.setText((num-1) + "");
                        float price = Float.valueOf(carPrice.getText().toString());
                        // Floored: the fee comes off oldPrice and the screen stays at 0.01.
                        // Otherwise the shown amount drops by the fee and is floored if needed.
                        // Example: 450 shown with fee 100 gives 350; 60 shown gives oldPrice -40,
                        // so 0.01 is shown and isChangePrice turns on.
                        if (isChangePrice){
                            oldPrice = oldPrice-childSeatFee;
                            carPrice.setText("0.01");
                        }else {
                                oldPrice = price - childSeatFee;
                            if (oldPrice < 0.01f){
                                isChangePrice = true;
                                carPrice.setText("0.01");
                            }else {
                                carPrice.setText(Utils.floatToString(price - childSeatFee));
                            }
                        }
                        // With a coupon, price becomes oldPrice plus the coupon value, for example
                        // 350 + 50 = 400. The struck-through views are floored at 0.01, but price
                        // keeps the unfloored sum.
                        if (couponModel != null){
                            float  prices = oldPrice+ Float.valueOf(couponModel.price);
                            if (prices<0.01f){
                                prices = 0.01f;
                                TransferOrder.this.price = Utils.floatToString(oldPrice+ Float.valueOf(couponModel.price));
                            }else {
                                TransferOrder.this.price = Utils.floatToString(prices);
                            }
                            carPrice2.setText(Utils.floatToString(prices));
                            mPrice2.setText("￥"+Utils.floatToString(prices));
                            carCoupon.setText(couponModel.price+"元券");
                        } else {
                            TransferOrder.this.price = carPrice.getText().toString();
                        }
                        mPrice.setText("￥"+carPrice.getText().toString());
                    }
                }
            }
        });
        // Adds one child seat, up to three; a fourth tap shows a toast that refers the user to
        // customer service. The first seat is free, so only the second and third add childSeatFee.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = Integer.valueOf(tvChildNum.getText().toString());
                if (num >= 3){
                    ToastUtil.show("请联系客服咨询更多儿童座椅");
                }else {
                    tvChildNum.setText((num + 1) + "");
                    if (num + 1 != 1) {
                        float price = Float.valueOf(carPrice.getText().toString());
                        // Floored: the fee is added to oldPrice, and the floor lifts once the sum
                        // passes 0.01, e.g. oldPrice -40 plus fee 100 shows 60. Otherwise the
                        // shown amount rises by the fee, e.g. 350 to 450, and oldPrice follows it.
                        if (isChangePrice) {
                            oldPrice = oldPrice + childSeatFee;
                            if (oldPrice > 0.01f) {
                                isChangePrice = false;
                                price = oldPrice;
                            }else {
                                price = 0.01f;
                            }
                        } else {
                            price = price + childSeatFee;
                            oldPrice = price;
                        }
                        carPrice.setText(Utils.floatToString(price));
                        // price is recomputed as oldPrice plus the coupon value, e.g. 450 + 50 =
                        // 500; the struck-through views are floored at 0.01 while price keeps the
                        // raw sum.
                        if (couponModel != null){
                            price = oldPrice+ Float.valueOf(couponModel.price);
                            if (price < 0.01f){
                                price = 0.01f;
                                TransferOrder.this.price = Utils.floatToString((oldPrice+ Float.valueOf(couponModel.price)));
                            }else {
                                TransferOrder.this.price = Utils.floatToString(price);
                            }
                            carPrice2.setText(Utils.floatToString(price));
                            carCoupon.setText(couponModel.price+"元券");
                            mPrice2.setText("￥"+Utils.floatToString(price));
                        } else {
                            TransferOrder.this.price = carPrice.getText().toString();
                        }
                        mPrice.setText("￥"+carPrice.getText().toString());
                    }
                }
            }
        });

        flyNameTextView = (TextView) findViewById(R.id.flyNameTextView);
        flyDateTextView = (TextView) findViewById(R.id.flyDateTextView);
        hotelNameTextView = (TextView) findViewById(R.id.hotelNameTextView);
        mPackage = (TextView) findViewById(R.id.package1);
        mPersonNum = (TextView) findViewById(R.id.person);
        mConfirm = (TextView) findViewById(R.id.confirm);
        mPrice = (TextView) findViewById(R.id.price);
        mPrice2 = (TextView)findViewById(R.id.price2);
        mPrice2.setVisibility(View.GONE);
        // mPrice2 and carPrice2 show the pre-coupon price struck through; they stay hidden until a
        // coupon applies.
        mPrice2.setPaintFlags(mPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mCarList = (ViewPager) findViewById(R.id.car_list);
        mCarModels = (TextView) findViewById(R.id.car_models);
        nameType = (TextView) findViewById(R.id.nametype);
        carPrice = (TextView) findViewById(R.id.car_price);
        carPrice2 = (TextView) findViewById(R.id.car_price2);
        carCoupon = (TextView)findViewById(R.id.car_price_coupon);
        carPrice2.setPaintFlags(mPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        feeInclude = (TextView) findViewById(R.id.fee_include);
        feeNoInclude = (TextView) findViewById(R.id.fee_no_include);
        backFee = (TextView) findViewById(R.id.back_fee);
        addContactLayout = (LinearLayout) findViewById(R.id.add_contact_layout);

        // Both the add row and any contact row open ContactsActivity with the current name and
        // phone. The result comes back with request code 10 to onActivityResult.
        addContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TransferOrder.this,ContactsActivity.class);
                intent.putExtra("name",name.getText().toString().trim());
                intent.putExtra("phone",phone.getText().toString().trim());
                startActivityForResult(intent,10);
            }
        });
        contactList = (MyListView) findViewById(R.id.contact_list);
        contactAdapter = new ContactAdapter();
        contactList.setAdapter(contactAdapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(TransferOrder.this,ContactsActivity.class);
                intent.putExtra("name",name.getText().toString().trim());
                intent.putExtra("phone",phone.getText().toString().trim());
                startActivityForResult(intent,10);
            }
        });
        // For flyType "1" the header shows the flight number and route, a reformatted use time and
        // the free-cancellation deadline; any other type shows the place description, the address,
        // and the city with flightCompany.
        if (parmartModel.flyType.equals("1")){
            flyNameTextView.setText(parmartModel.flyNumber +" "+parmartModel.flyFromTo);
            // flyDate is parsed as yyyy-MM-dd HH:mm:ss and rewritten as month, day, hour and
            // minute. If parsing fails, dateStr stays null and the raw flyDate is shown.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr = null;
            try {
                Date date = sdf.parse(parmartModel.flyDate);
                SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日HH时mm分");
                dateStr = sdf2.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(dateStr)){
                flyDateTextView.setText("用车时间 当地时间" + parmartModel.flyDate);
            }else {
                flyDateTextView.setText("用车时间 当地时间" + dateStr);
            }
            // The cancellation deadline text comes from DataUtil.getBeforeDate applied to flyDate.
            String calStr = DataUtil.getBeforeDate(parmartModel.flyDate);
            cancleDate.setText("当地时间"+calStr+"前可免费取消");
            hotelNameTextView.setText(parmartModel.placeDescription);
        }else {
            flyNameTextView.setText(parmartModel.placeDescription);
            flyDateTextView.setText(parmartModel.placeAddress);
            hotelNameTextView.setText(parmartModel.cityName + "-" + parmartModel.flightCompany);
        }
        remarkTextview = (TextView) findViewById(R.id.remarkTextView);
        agereeImage = (ImageView) findViewById(R.id.agreeImageView);
        agreeInfoTextView = (TextView) findViewById(R.id.agreeInfoTextView);
        // Switches agreeIndex between 1 and 0 and swaps the tick image to match.
        agereeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (agreeIndex == 1){
                    agereeImage.setImageDrawable(getResources().getDrawable(R.drawable.transfer_unagree));
                    agreeIndex = 0;
                }else{
                    agereeImage.setImageDrawable(getResources().getDrawable(R.drawable.transfer_agree));
                    agreeIndex = 1;
                }
            }
        });
        // Opens the service agreement page, built on Configs.getHTML_BASE_URL, in WebViewActivity.
        agreeInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("key_web_url", Configs.getHTML_BASE_URL() + "DefaultPages/Sagreement?RuntimeEnvironment=ANDROID");
                bundle.putBoolean("home", true);
                Utils.skipActivity(currentContext, WebViewActivity.class, bundle);
            }
        });

        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(TransferOrder.this, TransferCoupon.class);
                bundle.putString("price", price);
                if (couponModel != null){
                    bundle.putString("code", couponModel.code);
                }
                bundle.putString("theme","traffic");
                intent.putExtras(bundle);
                startActivityForResult(intent,0);
            }
        });
        // Opens TransferCoupon with the pre-coupon price, the current coupon code when one is set
        // and the traffic theme. The chosen coupon comes back with request code 0 to
        // onActivityResult.
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(TransferOrder.this, TransferCoupon.class);
                bundle.putString("price", price);
                if (couponModel != null){
                    bundle.putString("code", couponModel.code);
                }
                bundle.putString("theme","traffic");
                intent.putExtras(bundle);
                startActivityForResult(intent,0);
            }
        });

        // The pager shows one page per car in dataList, and swiping to a page selects that car.
        mCarAdapter = new CarModelAdapter();
        mCarList.setAdapter(mCarAdapter);
        mCarList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Switching car re-reads everything from the new car's quote: the labels,
                // passengers as adult, the quote number and the base price. It then requests that
                // car's fee text and options.
                nameType.setText(dataList.get(i).nametype + " " + dataList.get(i).language);
                mCarModels.setText("参考车型："+dataList.get(i).car_models);
                mPackage.setText(dataList.get(i).luggage+"件");
                mPersonNum.setText(dataList.get(i).people+"人");
                adult = dataList.get(i).people;
                quiteId = dataList.get(i).quotenum;
                price = dataList.get(i).price;
                seat = dataList.get(i).seatnum;
                carPrice.setText(dataList.get(i).price);
                getOption(dataList.get(i));
                quteRecord(dataList.get(i).quotenum);
                carModel = dataList.get(i);
                // Integer.valueOf needs a whole-number quoted price and throws
                // NumberFormatException on a decimal string. With pick-up on the fee is added,
                // e.g. 300 + 40 = 340.
                if (allowPickUp){
                    int priceTem = Integer.valueOf(price);
                    priceTem = priceTem + pickUpFee;
                    price = priceTem+"";
                }
                // Child seats beyond the first add childSeatFee each. Example: 340 with 3 seats
                // and a fee of 100 gives 2 × 100 + 340 = 540, which is shown and stored in price.
                int num = Integer.valueOf(tvChildNum.getText().toString());
                if (num == 0||num == 1){
                    carPrice.setText(price);
                    mPrice.setText("￥"+price);
                    price = carPrice.getText().toString();
                }else {
                    int priceTem = Integer.valueOf(price);
                    carPrice.setText((num-1) * childSeatFee + priceTem +"");
                    mPrice.setText("￥"+((num - 1) * childSeatFee + priceTem)+"");
                    price = carPrice.getText().toString();
                }
                // A coupon already in force is chosen again for the new price through getCoupon;
                // with no coupon, the shown amount equals price.
                if (couponModel != null){
                    getCoupon(price);
                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Confirm does not order directly: jsonCarData(true) re-queries the quotes with the
        // current pick-up choice and then calls createOrder.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jsonCarData(true);
            }
        });
    }

    /**
     * jsonObjectCopy holds the body of the order being submitted, mLastjsonObject the body of the
     * last order the server accepted, and orderId that order's id. An identical body on the next
     * confirm reuses orderId instead of creating another order.
     */
    String jsonObjectCopy;
    String mLastjsonObject;
    int orderId;
    void createOrder(){
        // A name or phone still equal to its placeholder text means nothing was filled in. These
        // checks and the agreement check return before any request is sent.
        String nameStr = name.getText().toString();
        if (TextUtils.equals(nameStr,"请填写真实姓名")){
            Utils.showToast(this,"请输入姓名");
            return;
        }
        String tel = phone.getText().toString();
        if (TextUtils.equals(tel,"请填写手机号")){
            Utils.showToast(this,"请输入手机号");
            return;
        }
        if (agreeIndex == 0){
            Utils.showToast(this,"同意服务协议方可下单");
            return;
        }
        String wx = weixin.getText().toString();
        String remark = remarkTextview.getText().toString();
        // The body carries the trip from parmartModel, the selected quote, the contact, adult from
        // the car's passenger count, the child seat count and the pick-up flag. The remark and
        // coupon code are added only when present.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("theme","traffic");
            jsonObject.put("airport", parmartModel.flyName);
            jsonObject.put("airportCode", parmartModel.airport);
            jsonObject.put("isNeedPickUp",allowPickUp);
            jsonObject.put("trafficNum", parmartModel.flyNumber);
            jsonObject.put("trafficType", parmartModel.flyType);
            jsonObject.put("userID", MiuApp.sUserInfo.userId);
            jsonObject.put("userName", nameStr);
            jsonObject.put("mobile", tel);
            jsonObject.put("quoteNum", quiteId);
            jsonObject.put("useDuration", "1");
            jsonObject.put("useDate", parmartModel.carDate);
            jsonObject.put("hotel", parmartModel.placeDescription);
            jsonObject.put("address", parmartModel.songAddress);
            jsonObject.put("adult", adult);
            jsonObject.put("child", 0);
            jsonObject.put("childseat", tvChildNum.getText().toString());
            jsonObject.put("luggage", carModel.luggage);
            jsonObject.put("weixin", wx);
            if(!TextUtils.isEmpty(remark)){
                jsonObject.put("userRemark",remark);
            }
            if (couponModel != null && !TextUtils.isEmpty(couponModel.code)){
                jsonObject.put("couponCode",couponModel.code);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The serialized body is what the repeat check compares, so any change to a field,
        // including the seat count or coupon code, leads to a new order.
        jsonObjectCopy = jsonObject.toString();
        // Same order data as last time: pay the existing order instead of creating a new one
        if (!TextUtils.isEmpty(mLastjsonObject) && TextUtils.equals(mLastjsonObject, jsonObjectCopy)){
            // The amount passed to payment is the pre-coupon price minus the coupon value, never
            // below the 0.01 shown.
            float priceTruePay;
            if (couponModel != null){
                // Example: price 300 with a 50 coupon pays 250; price 30 with a 50 coupon pays
                // 0.01.
                priceTruePay = Math.max(0.01f, Float.parseFloat(price) - Float.parseFloat(couponModel.price));
            }else {
                priceTruePay = Float.parseFloat(price);
            }
            // Cancelling payment runs getCoupon for price again, which re-picks a coupon and
            // redraws the totals; a successful payment just closes the pay view.
            PayUtils.showPayView(this, orderId, priceTruePay,  false, 0L, new PayUtils.OnPayListener() {
                @Override
                public void onCancel(String clickContent) {
                    getCoupon(price);
                }

                @Override
                public void onSuccess() {
                    PayUtils.dismissPayView(TransferOrder.this);
                }
            });
        }else {
            Utils.showProgressDialog(this);
            HttpRequests.getInstance().createOrder(this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String json) {
                    Utils.dismissProgressDialog();
                    // The body is remembered only after the server accepts it, so after a failed
                    // create the next confirm makes a new attempt.
                    mLastjsonObject = jsonObjectCopy;
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        // optInt gives 0 when the reply has no orderId.
                        orderId  = jsonObj.optInt("orderId");
                        float priceTruePay;
                        if (couponModel != null){
                            priceTruePay = Math.max(0.01f, Float.parseFloat(price) - Float.parseFloat(couponModel.price));
                        }else {
                            priceTruePay = Float.parseFloat(price);
                        }
                        PayUtils.showPayView(TransferOrder.this, orderId, priceTruePay,  false, 0L, new PayUtils.OnPayListener() {
                            @Override
                            public void onCancel(String clickContent) {
                                getCoupon(price);
                            }

                            @Override
                            public void onSuccess() {
                                PayUtils.dismissPayView(TransferOrder.this);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Utils.showToast(TransferOrder.this, msg);
                    Utils.dismissProgressDialog();
                }

                @Override
                public void onComplete() {
                    Utils.dismissProgressDialog();
                }
            });
        }

    }

    /**
     * Queries car quotes for the trip. With isOrder false it loads the car list and shows the
     * first car; with true it fetches the quotes only to take a fresh quote number for the car at
     * the current pager position, then calls createOrder.
     */
    void jsonCarData(final boolean isOrder){
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client", "app");
            jsonObject.put("outDatetime", parmartModel.carDate);
            jsonObject.put("ptype", parmartModel.flyType);
            jsonObject.put("airport", parmartModel.airport);
            jsonObject.put("key", parmartModel.key);
            jsonObject.put("placeAddress", parmartModel.songAddress);
            jsonObject.put("placeDescription", parmartModel.placeDescription);
            jsonObject.put("placeLat", parmartModel.placeLat);
            jsonObject.put("placeLng", parmartModel.placeLng);
            jsonObject.put("childSeat", tvChildNum.getText().toString());
            // The first load always asks without pick-up, so quoted prices exclude pickUpFee,
            // which the page adds itself; the pre-order query sends the user's choice.
            if (isOrder){
                jsonObject.put("isNeedPickUp", allowPickUp);
            }else {
                jsonObject.put("isNeedPickUp", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("json", jsonObject.toString());
        HttpRequests.getInstance().chaxunbaojia(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                mLayoutContent.setVisibility(View.VISIBLE);
                try {
                    JSONObject  jsonObj = new JSONObject(json);
                    if (isOrder){
                        // The pager index picks from the fresh list, so this relies on the reply
                        // holding the same cars in the same order as dataList.
                        List<MTTransferCarModel> list = new Gson().fromJson(jsonObj.optJSONObject("models").getJSONArray("result").toString(), new TypeToken<List<MTTransferCarModel>>(){}.getType());
                        quiteId = list.get(mCarList.getCurrentItem()).quotenum;
                        createOrder();
                    } else {
                        // dataList is replaced and the pager pages are rebuilt before notifying,
                        // so instantiateItem finds a view for each index. The first car is set up
                        // here directly, and the reply must hold at least one car.
                        dataList = new Gson().fromJson(jsonObj.optJSONObject("models").getJSONArray("result").toString(), new TypeToken<List<MTTransferCarModel>>(){}.getType());
                        mCarAdapter.setData();
                        mCarAdapter.notifyDataSetChanged();
                        nameType.setText(dataList.get(0).nametype + " " + dataList.get(0).language);
                        mCarModels.setText("参考车型："+dataList.get(0).car_models);
                        mPackage.setText(dataList.get(0).luggage+"件");
                        mPersonNum.setText(dataList.get(0).people+"人");
                        adult = dataList.get(0).people;
                        quiteId = dataList.get(0).quotenum;
                        price = dataList.get(0).price;
                        getCoupon(dataList.get(0).price);
                        seat = dataList.get(0).seatnum;
                        quteRecord(quiteId);
                        carPrice.setText(dataList.get(0).price);
                        getOption(dataList.get(0));
                        carModel = dataList.get(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed refresh before ordering keeps the filled form; only a failed first load
                // shows the empty view.
                if (isOrder) {
                    Utils.showToast(TransferOrder.this, msg);
                    return;
                }
                // Only a failed first load reaches here: the form is hidden and the empty layout
                // is added in its place.
                mLayoutContent.setVisibility(View.GONE);
                mLayoutEmpty.setVisibility(View.VISIBLE);
                View emptyView = LayoutInflater.from(TransferOrder.this).inflate(R.layout.empty_view, null);
                mLayoutEmpty.addView(emptyView);
                Utils.dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });
    }

    /**
     * Loads the fee text for one quote: included items, excluded items and cancellation terms,
     * plus the airport name. Each item in a list is followed by a line break, so items a and b
     * become a, a break, b and a break.
     */
    void quteRecord(String quoteNum){
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client", "app");
            jsonObject.put("quoteNum", quoteNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("json", jsonObject.toString());
        HttpRequests.getInstance().getRecord(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject  jsonObj = new JSONObject(json);
                    feeIncludeList = new Gson().fromJson(jsonObj.getJSONArray("feeIncludes").toString(), new TypeToken<List<String>>(){}.getType());
                    feeNoIncludeList = new Gson().fromJson(jsonObj.getJSONArray("feeUnincludes").toString(), new TypeToken<List<String>>(){}.getType());
                    backFeeList = new Gson().fromJson(jsonObj.getJSONArray("quitContent").toString(), new TypeToken<List<String>>(){}.getType());
                    String airport = jsonObj.getString("airport");
                    fly_end_address.setText(airport);
                    StringBuilder feeStr = new StringBuilder();
                    for (String item : feeIncludeList){
                        feeStr.append(item).append("\n");
                    }
                    feeInclude.setText(feeStr.toString());

                    StringBuilder feeNoStr = new StringBuilder();
                    for (String item : feeNoIncludeList){
                        feeNoStr.append(item).append("\n");
                    }
                    feeNoInclude.setText(feeNoStr.toString());
                    StringBuilder backStr = new StringBuilder();
                    for (String item : backFeeList){
                        backStr.append(item).append("\n");
                    }
                    backFee.setText(backStr.toString());
                    // Each load resets the sections: included fees open, the other two closed.
                    feeInclude.setVisibility(View.VISIBLE);
                    feeNoInclude.setVisibility(View.GONE);
                    backFee.setVisibility(View.GONE);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Utils.dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });
    }
    RelativeLayout feeIncludeLayout,feeNoIncludeLayout,backFeeLayout;

    /**
     * Loads the options for the car's seat count and car level: whether child seats and pick-up
     * are offered and what each costs. It then corrects the totals if a fee changed from the value
     * already counted in price.
     */
    void getOption(MTTransferCarModel model){
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client", "app");
            jsonObject.put("theme", "traffic");
            jsonObject.put("seat", model.seatnum);
            jsonObject.put("carLevel", model.carlevel);
            jsonObject.put("trafficType", parmartModel.flyType);
            jsonObject.put("airportCode", parmartModel.airport);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("json", jsonObject.toString());
        HttpRequests.getInstance().getOption(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject  jsonObj = new JSONObject(json);
                    // The fees the price on screen holds, which onPageSelected took from the
                    // previous car: the price is corrected by the difference below.
                    int lastChildSeatFee = childSeatFee, lastPickUpFee = pickUpFee;
                    // Each row, and the section around both, is shown only when the server offers
                    // that option for this car.
                    boolean allowChildSeat = jsonObj.getBoolean("allowChildSeat");
                    if (allowChildSeat){
                        childLayout.setVisibility(View.VISIBLE);
                    }else {
                        childLayout.setVisibility(View.GONE);
                    }
                    String childSeatFeeStr = jsonObj.getString("childSeatFee");
                    // An empty child seat fee falls back to 100; otherwise Integer.valueOf parses
                    // it and needs a whole number.
                    if(TextUtils.isEmpty(childSeatFeeStr)){
                        childSeatFee = 100;
                    }else {
                        childSeatFee = Integer.valueOf(childSeatFeeStr);
                    }
                    childFee.setText("¥"+childSeatFee+"/个");
                    boolean isShowPickUp  = jsonObj.getBoolean("allowPickUp");
                    if (isShowPickUp){
                        pickUpLayout.setVisibility(View.VISIBLE);
                    }else {
                        pickUpLayout.setVisibility(View.GONE);
                    }
                    String pickUpFeeStr = jsonObj.getString("pickUpFee");
                    // An empty fee keeps the earlier one. Integer.valueOf needs a whole-number
                    // fee; a decimal value throws NumberFormatException here.
                    if (!TextUtils.isEmpty(pickUpFeeStr)) {
                        pickUpFee = Integer.valueOf(pickUpFeeStr);
                    }
                    pick_up_fee.setText("¥" + pickUpFee + "/次");
                    // The extra-fee section is hidden when neither child seats nor pick-up is
                    // offered, and shown again for a car that offers one.
                    if (!isShowPickUp && !allowChildSeat){
                        addFeeLayout.setVisibility(View.GONE);
                    } else {
                        addFeeLayout.setVisibility(View.VISIBLE);
                    }
                    // Example: pick-up on with its fee moving from 40 to 60, and three seats with
                    // the seat fee moving from 100 to 120, give feeChange 20 + 2 × 20 = 60, so
                    // price 540 becomes 600. Pick-up off, or one seat or none, leaves that part at
                    // 0.
                    int num = Integer.valueOf(tvChildNum.getText().toString());
                    int feeChange = (allowPickUp ? pickUpFee - lastPickUpFee : 0) + (num > 1 ? (num - 1) * (childSeatFee - lastChildSeatFee) : 0);
                    if (feeChange != 0) {
                        price = Utils.floatToString(Float.valueOf(price) + feeChange);
                        carPrice.setText(price);
                        mPrice.setText("￥" + price);
                        // The new price is first shown without the coupon; getCoupon then applies
                        // a coupon again when one was in force.
                        if (couponModel != null) {
                            getCoupon(price);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Utils.dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });
    }
    TextView name,phone,tvReduce,tvAdd;
    TextView tvChildNum;

    RelativeLayout childLayout;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a screen closed any other way leaves the coupon and contacts
        // as they were.
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == 0){
                couponModel = (MTCouponModel) data.getSerializableExtra("coupon");
                // No coupon chosen: the full price is shown without strike-through, and the floor
                // is reset, with oldPrice taking the full price that is also shown.
                if(couponModel == null){
                    mCoupon.setText("请选择优惠券");
                    mCoupon.setTextColor(getResources().getColor(R.color.text_color_tab_dark));
                    mPrice.setText("￥"+price);
                    mPrice2.setVisibility(View.GONE);
                    isChangePrice = false;
                    oldPrice = Float.valueOf(price);
                    carPrice.setText(price);
                    carPrice2.setVisibility(View.GONE);
                    carCoupon.setVisibility(View.GONE);
                    carPriceUnit.setVisibility(View.GONE);
                }else{
                    mCoupon.setTextColor(getResources().getColor(R.color.colorAccent));
                    mCoupon.setText("-¥"+couponModel.price);
                    // Same subtraction and 0.01 floor as getCoupon. Example: price 300 with a 50
                    // coupon shows 250 to pay and 300 struck through.
                    float priceTruePay = Float.parseFloat(price)-Float.parseFloat(couponModel.price);
                    if (priceTruePay<0.01){
                        oldPrice = priceTruePay;
                        priceTruePay = 0.01f;
                        isChangePrice = true;
                    }else {
                        isChangePrice = false;
                    }
                    mPrice.setText("￥"+priceTruePay);
                    mPrice2.setVisibility(View.VISIBLE);
                    mPrice2.setText("￥"+price);
                    carPrice2.setVisibility(View.VISIBLE);
                    carCoupon.setVisibility(View.VISIBLE);
                    carPriceUnit.setVisibility(View.VISIBLE);

                    carPrice.setText(""+priceTruePay);
                    carPrice2.setText(price);
                    carCoupon.setText(couponModel.price+"元券");
                }
            } else if(requestCode == 10){
                // Contacts result: the rows come from the contactList preference, not from the
                // intent. An empty preference clears the rows; otherwise the rows are replaced and
                // the name and phone extras fill the main contact fields.
                String contactListString = PreferenceManagers.getInst().getKeyString("contactList", "");
                if (TextUtils.isEmpty(contactListString)){
                    if (contactListData != null){
                        contactListData.clear();
                    }
                }else {
                    contactListData = new Gson().fromJson(contactListString, new TypeToken<List<Map<String, String>>>(){}.getType());
                    name.setText(data.getStringExtra("name"));
                    phone.setText(data.getStringExtra("phone"));
                    // Empty fields are drawn gray, filled ones in the main text colour.
                    if (TextUtils.isEmpty(name.getText().toString())){
                        name.setTextColor(getResources().getColor(R.color.line_color_gray));
                    }else {
                        name.setTextColor(getResources().getColor(R.color.text_color_main));
                    }
                    if (TextUtils.isEmpty(phone.getText().toString())){
                        phone.setTextColor(getResources().getColor(R.color.line_color_gray));
                    }else {
                        phone.setTextColor(getResources().getColor(R.color.text_color_main));
                    }
                }
                contactAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Pager adapter with one page view per car, made in advance by setData. getCount follows
     * dataList while pages come from mViews, so setData must run whenever dataList is replaced, as
     * jsonCarData does.
     */
    class CarModelAdapter extends PagerAdapter {

        List<ViewGroup> mViews;

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as the key, so comparing identity
            // matches a page to its key.
            return view == o;
        }

        public void setData(){
            mViews = new ArrayList<>();
            for(MTTransferCarModel model : dataList){
                // Each page is the item_car_models layout; only its car image is filled, in
                // instantiateItem.
                ViewGroup convertView = (ViewGroup) LayoutInflater.from(TransferOrder.this).inflate(R.layout.item_car_models,null);
                mViews.add(convertView);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ViewGroup convertView = mViews.get(position);
            ImageView img = (ImageView) convertView.findViewById(R.id.img_car);
            // Glide loads the car image each time the page is attached to the pager.
            Glide.with(TransferOrder.this).load(dataList.get(position).car_image).into(img);
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the stored view for that index so instantiateItem can attach the same view
            // again later.
            container.removeView(mViews.get(position));
        }

    }

    /**
     * Lists contactListData, one row per map; getCount treats a null list as empty.
     */
    class ContactAdapter extends  BaseAdapter{

        @Override
        public int getCount() {
            return contactListData == null ? 0 : contactListData.size();
        }

        @Override
        public Object getItem(int i) {
            return contactListData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // View-holder reuse: a recycled row keeps its name and phone views in its tag, so they
            // are looked up once per row view.
            if (convertView == null){
                convertView = LayoutInflater.from(TransferOrder.this).inflate(R.layout.contact_item,null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Shows the nameKey and phoneKey entries; a missing or empty value is drawn gray.
            String name = contactListData.get(i).get("nameKey");
            if (TextUtils.isEmpty(name)){
                holder.name.setTextColor(getResources().getColor(R.color.line_color_gray));
            }else {
                holder.name.setTextColor(getResources().getColor(R.color.text_color_main));
            }
            holder.name.setText(name);
            String phone = contactListData.get(i).get("phoneKey");
            if (TextUtils.isEmpty(phone)){
                holder.phone.setTextColor(getResources().getColor(R.color.line_color_gray));
            }else {
                holder.phone.setTextColor(getResources().getColor(R.color.text_color_main));
            }
            holder.phone.setText(phone);
            return convertView;
        }

        class ViewHolder{
            TextView name,phone;
        }
    }



    public static final String MAIL = "^[A-Za-z\\d]+([-_.][A-Za-z\\d]+)*@([A-Za-z\\d]+[-.])+[A-Za-z\\d]{2,4}$";

    /**
     * String-list adapter for fee_info_item rows; setData replaces the list and refreshes. Every
     * row reports item null and id 0, so only getView reads the data.
     */
    class FeeInfoAdapter extends BaseAdapter{
        private List<String> feeInfoDatas;
        public void setData(List<String> datas){
            feeInfoDatas = datas;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return feeInfoDatas == null ?  0 : feeInfoDatas.size();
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
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null){
                convertView = LayoutInflater.from(TransferOrder.this).inflate(R.layout.fee_info_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(feeInfoDatas.get(i));
            return convertView;
        }

        class ViewHolder {
            TextView name;
        }
    }
}
