/*
 * Runs the order screen for a car booking built from the trip details passed in the intent. It
 * loads car quotes into a pager, lets the user add child seats or the annex service, pick a coupon
 * and contacts, and then creates the order and opens payment. onCreate must call uiInit before
 * jsonCarData, because the request and its callbacks read parmartModel, the child-seat count and
 * views that uiInit sets up. Every selected car triggers three requests: getOption for its fee
 * rules, quteRecord for its fee texts, and getCoupon for a usable coupon. The handlers share price
 * state: price is the total before coupon, carPrice and mPrice show the amount to pay held at no
 * less than 0.01, and oldPrice with isChangePrice keep the real amount while it is held.
 * Confirming requests the quotes again to get the current quote number, then createOrder creates
 * the order once and reuses its id when the same form is submitted again.
 */
package com.lorrato.app.module.songji;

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
import com.lorrato.app.module.TransferNative.TransferCoupon;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SongjiTransferOrder extends Activity {

    //车模车参数车类型
    TextView mCarModels,nameType, carPrice, carPrice2, carCoupon, carPriceUnit;
    //支付流程
    TextView mConfirm, mPackage, mPersonNum, mCoupon;
    /**
     * Real amount to pay after the coupon while isChangePrice is true. Later fee changes start
     * from this value rather than from the 0.01 on screen. When the amount is not held, several
     * handlers also set it to the current amount.
     */
    private float oldPrice;
    /**
     * True while the shown pay amount is held at 0.01 because the real amount after coupon and
     * fees fell below it. It goes back to false once added fees lift oldPrice above 0.01. For
     * example, price 30 with a 50 coupon gives -20, which is kept in oldPrice while 0.01 is shown.
     */
    private boolean isChangePrice; // price是否大于0 false 值刚换成true 大于0之后改回false 控制加减价格
    /**
     * Pattern for an email address: groups of letters or digits joined by -, _ or ., then an @,
     * then domain labels ending in - or ., then a final part of 2 to 4 letters or digits.
     */
    public static final String MAIL = "^[A-Za-z\\d]+([-_.][A-Za-z\\d]+)*@([A-Za-z\\d]+[-.])+[A-Za-z\\d]{2,4}$";
    //页面悬浮框
    MTTransferCarModel carModel;
    /**
     * Bottom sheet from showBottomDialog. Each call builds a new sheet, and the click handlers
     * dismiss the latest one.
     */
    private BottomSheetDialog dialog;
    Context currentContext;
    //提交信息
    EditText weixin;
    /**
     * Order id returned by the create call. createOrder reuses it to reopen payment when an
     * identical form is submitted again.
     */
    int orderId;
    TextView name, phone, flyNameTextView, flyDateTextView, tvReduce, tvAdd, tvChildNum, annex_fee;
    RelativeLayout annex_fee_layout, feeIncludeLayout, feeNoIncludeLayout, backFeeLayout;
    LinearLayout addFeeLayout;
    ImageView open_type, agereeImage, feeIncludeIcon, feeNoIncludeIcon, backFeeIcon;
    LinearLayout addContactLayout;
    /**
     * Whether the annex service is on. open_type toggles it, createOrder sends it as isNeedPickUp,
     * and onPageSelected adds annexFee to price when it is set.
     */
    boolean allowAnnex;
    /**
     * Annex fee in whole units, read from getOption. When the server sends an empty value, the
     * earlier fee stays in place.
     */
    int annexFee;
    /**
     * Total before any coupon, kept as a string: the car quote plus the annex fee and the child
     * seats beyond the first. getCoupon, the coupon picker and createOrder all start from this
     * value.
     */
    String price;
    //内容
    LinearLayout mLayoutContent, mLayoutEmpty;
    TextView mPrice, mPrice2,  hotelNameTextView, remarkTextview, agreeInfoTextView,setSamePhone;
    MyListView contactList;
    ContactAdapter contactAdapter;
    /**
     * Contacts read back from preferences after the contact screen returns. Each map holds a
     * nameKey and a phoneKey entry.
     */
    List<Map<String, String>> contactListData;
    TextView feeInclude, feeNoInclude, backFee, cancleDate, tv_luagger;
    TextView childFee;
    //优惠劵
    LinearLayout couponLinearLayout;
    ViewPager mCarList;
    CarModelAdapter mCarAdapter;
    private int adult = 0;
    /**
     * jsonObjectCopy is the order body just built. mLastjsonObject is the body of the last order
     * the server accepted, so an identical form skips a second create call.
     */
    String jsonObjectCopy, mLastjsonObject;
    int seat;
    String quiteId;
    /**
     * 1 when the service agreement is ticked, 0 when it is not. uiInit starts it at 1, and
     * createOrder stops at 0.
     */
    int agreeIndex, childSeatFee;
    /**
     * Car quotes from the first-load request. The pager's page count and its views follow this
     * list.
     */
    List<MTTransferCarModel> dataList = new ArrayList<>();
    MTTansferOrderParmartModel orderParmartModel = new MTTansferOrderParmartModel();
    MTTransferJJModel parmartModel;
    RelativeLayout childLayout;
    /**
     * Coupon currently applied, or null. getCoupon or the coupon picker result sets it, and
     * createOrder sends its code with the order.
     */
    MTCouponModel couponModel;
    /**
     * 费用说明
     */
    List<String> feeIncludeList, feeNoIncludeList, backFeeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_order_songji);
        currentContext = this;
        initActionBar();
        // The progress dialog shown here is closed by the completion callbacks of the requests
        // started below.
        Utils.showProgressDialog(this);
        uiInit();
        // Loads the quotes with isCreateOrder false. This shows the first car and fetches its
        // coupon, fee texts and options.
        jsonCarData(false);
    }


    /**
     * Asks the server for the user's traffic coupons at the given pre-coupon price and applies one
     * of them. With a usable coupon, the pay amount is price minus the coupon value, held at 0.01
     * when it would be lower. Without one, the coupon views reset and couponModel becomes null.
     * Every caller passes the current price field, so the argument and the field agree.
     */
    private void getCoupon(final String price) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", MiuApp.sUserInfo.userName);
            jsonObject.put("price", price);
            jsonObject.put("uid", MiuApp.sUserInfo.userId);
            jsonObject.put("theme", "traffic");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().myCouponAllList(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    List<MTCouponModel> couponList = new Gson().fromJson(jsonObj.getJSONArray("models").toString(), new TypeToken<List<MTCouponModel>>() {
}.getType());

                    if (couponList != null && couponList.size() > 0) {
                        //先循环，查看是否在可用券里面
                        MTCouponModel couponModelTemp = couponList.get(0);
                        // The first entry is taken when it is usable. Otherwise each usable entry
                        // replaces the pick in turn, so the last usable coupon in list order wins.
                        if (!couponModelTemp.allowuse) {
                            for (MTCouponModel mTCouponModel : couponList) {
                                if (mTCouponModel.allowuse) {
                                    couponModelTemp = mTCouponModel;
                                }
                            }
                        }

                        if (couponModelTemp.allowuse) {
                            couponModel = couponModelTemp;
                            mCoupon.setText("-¥" + couponModel.price);
                            // Example: price 300 with a coupon of 50 gives 250.0, shown as the pay
                            // amount with 300 struck through beside it. Price 30 with the same
                            // coupon gives -20, which goes into oldPrice while 0.01 is shown.
                            float priceF = Float.parseFloat(price) - Float.parseFloat(couponModel.price);
                            if (priceF < 0.01) {
                                oldPrice = priceF;
                                priceF = 0.01f;
                                isChangePrice = true;
                            } else {
                                isChangePrice = false;
                            }
                            mPrice.setText("￥" + priceF);
                            mPrice2.setVisibility(View.VISIBLE);
                            mPrice2.setText("￥" + SongjiTransferOrder.this.price);
                            carPrice.setText(priceF + "");
                            carPrice2.setText(SongjiTransferOrder.this.price);
                            carCoupon.setText(couponModelTemp.price + "元券");
                            carPriceUnit.setVisibility(View.VISIBLE);

                        } else {
                            // A list with no usable coupon clears the coupon and shows the plain
                            // price.
                            mCoupon.setText("请选择优惠券");
                            mPrice.setText("￥" + SongjiTransferOrder.this.price);
                            mPrice2.setVisibility(View.GONE);
                            carPrice2.setVisibility(View.GONE);
                            carCoupon.setVisibility(View.GONE);
                            carPriceUnit.setVisibility(View.GONE);
                            couponModel = null;
                        }
                    } else {
                        mCoupon.setText("请选择优惠券");
                        mPrice.setText("￥" + SongjiTransferOrder.this.price);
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

            // A failed request drops any coupon and shows the price without a discount.
            @Override
            public void onFailure(String msg) {
                mCoupon.setText("请选择优惠券");
                mPrice.setText("￥" + SongjiTransferOrder.this.price);
                mPrice2.setVisibility(View.GONE);
                carPrice2.setVisibility(View.GONE);
                carCoupon.setVisibility(View.GONE);
                couponModel = null;
            }

            @Override
            public void onComplete() {
                // Closes the progress dialog after success or failure.
                Utils.dismissProgressDialog();
            }
        });
    }

    private void initActionBar() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SongjiTransferOrder.this.finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("提交订单");

        // The right icon in the title bar opens the contact sheet; the back icon closes the
        // screen.
        ImageView rightImage = (ImageView) findViewById(R.id.right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomDialog();
            }
        });
    }

    /**
     * 联系包车
     */
    private void showBottomDialog() {
        // Builds a new bottom sheet on each call, with a close action, an online chat page and two
        // phone lines.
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
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Opens the chat page in WebViewActivity, passing a fixed address under key_web_url.
        onLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("key_web_url",
                        "https://pht.zoosnet.net/lr/chatpre.aspx?id=CHAT_ACCOUNT_ID&lng=cn&r=&rf1=http%3A//m.sampletrip&rf2=.example/uu/home/index&p=http%3A//m.testMy.html&cid=1502259733908364926143&sid=1502337509517578412767&APP");
                Utils.skipActivity(SongjiTransferOrder.this, WebViewActivity.class, bundle);
            }
        });
        inLine.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // If CALL_PHONE is not granted, this tap only asks for it with request code 100
                // and places no call. A later tap, once the permission is granted, makes the call.
                if (ContextCompat.checkSelfPermission(SongjiTransferOrder.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SongjiTransferOrder.this, new String[]{Manifest.permission.CALL_PHONE}, 100);
                } else {
                    Utils.callPhone(SongjiTransferOrder.this, "4000000000");

                }
            }
        });
        outLine.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Follows the same permission rule as the other phone line, with its own number.
                if (ContextCompat.checkSelfPermission(SongjiTransferOrder.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SongjiTransferOrder.this, new String[]{Manifest.permission.CALL_PHONE}, 100);
                } else {
                    Utils.callPhone(SongjiTransferOrder.this, "86(21)00000000");

                }
            }
        });

    }

    void uiInit() {
        // Clears contacts stored under contactList, so the contact list starts empty for this
        // screen.
        PreferenceManagers.getInst().deleteKey("contactList");
        // The trip details come from the intent extra jjParmart. uiInit and every request
        // dereference it, so the screen needs that extra in order to start.
        parmartModel = (MTTransferJJModel) getIntent().getSerializableExtra("jjParmart");
        agreeIndex = 1;
        mCoupon = (TextView) findViewById(R.id.coupon);
        carPriceUnit = (TextView) findViewById(R.id.car_price_unit);
        annex_fee_layout = (RelativeLayout) findViewById(R.id.annex_fee_layout);
        addFeeLayout = (LinearLayout) findViewById(R.id.add_fee_layout);
        annex_fee = (TextView) findViewById(R.id.annex_fee);
        open_type = (ImageView) findViewById(R.id.open_type);
        open_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the annex off. The current amount is parsed from the text after ￥ in
                // mPrice, so mPrice must always hold ￥ followed by a number.
                if (allowAnnex) {
                    allowAnnex = false;
                    open_type.setImageDrawable(getResources().getDrawable(R.drawable.ease_close_icon));
                    String priceStr = mPrice.getText().toString().split("￥")[1];
                    // Example: a shown amount of 250 with an annex fee of 40 gives 210. With a 50
                    // coupon, price becomes 260. If the amount was already held at 0.01, only
                    // oldPrice drops and 0.01 stays on screen.
                    float allPrice = Float.valueOf(priceStr) - Float.valueOf(annexFee);
                    if (isChangePrice) {
                        oldPrice = oldPrice - Float.valueOf(annexFee);
                        allPrice = 0.01f;
                    } else {
                        if (allPrice < 0.01f) {
                            oldPrice = allPrice;
                            allPrice = 0.01f;
                            isChangePrice = true;
                        } else {
                            oldPrice = allPrice;
                        }
                    }

                    carPrice.setText(Utils.floatToString(allPrice));
                    // With a coupon, price is rebuilt as the real amount plus the coupon value.
                    // Without a coupon, price equals the shown amount.
                    if (couponModel != null) {
                        if (isChangePrice) {
                            carPrice2.setText(Utils.floatToString(oldPrice + Float.valueOf(couponModel.price)));
                            mPrice2.setText("￥" + Utils.floatToString(oldPrice + Float.valueOf(couponModel.price)));
                            price = Utils.floatToString(oldPrice + Float.valueOf(couponModel.price));
                        } else {
                            carPrice2.setText(Utils.floatToString(Float.valueOf(couponModel.price) + allPrice));
                            mPrice2.setText("￥" + Utils.floatToString(Float.valueOf(couponModel.price) + allPrice));
                            price = Utils.floatToString(Float.valueOf(couponModel.price) + allPrice);
                        }
                        carCoupon.setText(couponModel.price + "元券");
                    } else {
                        price = carPrice.getText().toString();
                    }
                    mPrice.setText("￥" + carPrice.getText().toString());
                } else {
                    // Turning the annex on mirrors the branch above: the fee is added, and a held
                    // amount is released once oldPrice rises above 0.01. For example, oldPrice -20
                    // plus a fee of 40 gives 20, shown as 20.0 with isChangePrice back to false.
                    // oldPrice -70 plus 40 gives -30, and the screen stays at 0.01.
                    allowAnnex = true;
                    open_type.setImageDrawable(getResources().getDrawable(R.drawable.ease_open_icon));
                    String priceStr = mPrice.getText().toString().split("￥")[1];
                    float allPrice = Float.valueOf(priceStr) + Float.valueOf(annexFee);
                    if (isChangePrice) {
                        oldPrice = oldPrice + Float.valueOf(annexFee);
                        if (oldPrice > 0.01f) {
                            carPrice.setText(oldPrice + "");
                            isChangePrice = false;
                            allPrice = oldPrice;
                        } else {
                            carPrice.setText("0.01");
                        }
                    } else {
                        carPrice.setText(allPrice + "");
                    }

                    // Rebuilds the struck-through total and price from the real amount, as in the
                    // branch above.
                    if (couponModel != null) {
                        if (isChangePrice) {
                            float price2 = oldPrice + Float.valueOf(couponModel.price);
                            carPrice2.setText(price2 + "");
                            mPrice2.setText("￥" + price2);
                            price = Utils.floatToString(price2);
                        } else {
                            carPrice2.setText((Float.valueOf(couponModel.price) + allPrice) + "");
                            mPrice2.setText("￥" + (Float.valueOf(couponModel.price) + allPrice));
                            price = Utils.floatToString(Float.valueOf(couponModel.price) + allPrice);
                        }
                        carCoupon.setText(couponModel.price + "元券");
                    } else {
                        price = carPrice.getText().toString();
                    }
                    mPrice.setText("￥" + carPrice.getText().toString());
                }
            }
        });
        mLayoutContent = (LinearLayout) findViewById(R.id.content);
        mLayoutEmpty = (LinearLayout) findViewById(R.id.emptyview);

        childLayout = (RelativeLayout) findViewById(R.id.child_layout);
        childFee = (TextView) findViewById(R.id.child_fee);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        cancleDate = (TextView) findViewById(R.id.cancle_date);
        tv_luagger = (TextView) findViewById(R.id.tv_luagger);
        tv_luagger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SongjiTransferOrder.this, LuaggerActivity.class);
                startActivity(intent);
            }
        });
        weixin = (EditText) findViewById(R.id.weixin);
        setSamePhone = (TextView)findViewById(R.id.set_same_phone);
        setSamePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weixin.setText(phone.getText().toString());
            }
        });
        feeIncludeLayout = (RelativeLayout) findViewById(R.id.fee_include_layout);
        feeNoIncludeLayout = (RelativeLayout) findViewById(R.id.fee_no_include_layout);
        backFeeLayout = (RelativeLayout) findViewById(R.id.back_fee_layout);
        feeIncludeIcon = (ImageView) findViewById(R.id.fee_include_icon);
        feeNoIncludeIcon = (ImageView) findViewById(R.id.fee_no_include_icon);
        backFeeIcon = (ImageView) findViewById(R.id.back_fee_icon);
        // Each fee header toggles its text between shown and hidden and swaps the arrow icon.
        // quteRecord fills these texts and sets which section starts open.
        feeIncludeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feeInclude.getVisibility() == View.VISIBLE) {
                    feeInclude.setVisibility(View.GONE);
                    feeIncludeIcon.setImageResource(R.drawable.arrow_show);
                } else {
                    feeInclude.setVisibility(View.VISIBLE);
                    feeIncludeIcon.setImageResource(R.drawable.arrow_hide);
                }
            }
        });
        feeNoIncludeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feeNoInclude.getVisibility() == View.VISIBLE) {
                    feeNoInclude.setVisibility(View.GONE);
                    feeNoIncludeIcon.setImageResource(R.drawable.arrow_show);
                } else {
                    feeNoInclude.setVisibility(View.VISIBLE);
                    feeNoIncludeIcon.setImageResource(R.drawable.arrow_hide);
                }
            }
        });
        backFeeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backFee.getVisibility() == View.VISIBLE) {
                    backFee.setVisibility(View.GONE);
                    backFeeIcon.setImageResource(R.drawable.arrow_show);
                } else {
                    backFee.setVisibility(View.VISIBLE);
                    backFeeIcon.setImageResource(R.drawable.arrow_hide);
                }
            }
        });

        tvReduce = (TextView) findViewById(R.id.tv_reduce);
        tvAdd = (TextView) findViewById(R.id.tv_add);
        tvChildNum = (TextView) findViewById(R.id.tv_child_num);
        tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing a seat. Going from 1 to 0 changes no price, because the first seat is
                // free. From higher counts, one seat fee is taken off. Example: shown 250, seat
                // fee 100, count 3 to 2, with a 50 coupon, gives 150 shown and price 200.
                if (Integer.valueOf(tvChildNum.getText().toString()) != 0) {
                    int child = Integer.valueOf(tvChildNum.getText().toString());
                    if (child == 1) {
                        tvChildNum.setText(child - 1 + "");
                    } else {
                        tvChildNum.setText(child - 1 + "");
                        float allPrice = Float.valueOf(carPrice.getText().toString());
                        // When the amount is already held, the fee comes off oldPrice and 0.01
                        // stays on screen.
                        if (isChangePrice) {
                            allPrice = oldPrice;
                            oldPrice = allPrice - childSeatFee;
                            carPrice.setText("0.01");
                        } else {
                            float tempF = allPrice - childSeatFee;
                            oldPrice = tempF;
                            if (tempF < 0.01f) {
                                isChangePrice = true;
                                carPrice.setText("0.01");
                            } else {
                                carPrice.setText(Utils.floatToString(tempF));
                            }
                        }
                        // price keeps the real sum even when it is below 0.01. Only the
                        // struck-through text is held at 0.01.
                        if (couponModel != null) {
                            float tempF = oldPrice + Float.valueOf(couponModel.price);
                            if (tempF < 0.01f) {
                                price = Utils.floatToString(oldPrice + Float.valueOf(couponModel.price));
                                tempF = 0.01f;
                            } else {
                                price = Utils.floatToString(tempF);
                            }
                            carPrice2.setText(Utils.floatToString(tempF));
                            mPrice2.setText("￥" + Utils.floatToString(tempF));
                            carCoupon.setText(couponModel.price + "元券");
                        } else {
                            price = carPrice.getText().toString();
                        }
                        mPrice.setText("￥" + carPrice.getText().toString());


                    }
                }
            }
        });
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int child = Integer.valueOf(tvChildNum.getText().toString());
                // At most three child seats can be chosen here. Tapping for a fourth only shows a
                // message.
                if (child >= 3) {
                    ToastUtil.show("请联系客服咨询更多儿童座椅");
                } else {
                    tvChildNum.setText(child + 1 + "");
                    // the first child seat does not change the price
                    if (child != 0) {
                        // Example: shown 250, seat fee 100, count 1 to 2 gives 350 shown, and with
                        // a 50 coupon price becomes 400. When the amount is held, oldPrice grows,
                        // and the hold is lifted once oldPrice passes 0.01.
                        float allPrice = Float.valueOf(carPrice.getText().toString());
                        if (isChangePrice) {
                            oldPrice = oldPrice + childSeatFee;
                            if (oldPrice > 0.01f) {
                                isChangePrice = false;
                                allPrice = oldPrice;
                            } else {
                                allPrice = 0.01f;
                            }
                        } else {
                            allPrice = allPrice + childSeatFee;
                            oldPrice = allPrice;
                        }

                        carPrice.setText(Utils.floatToString(allPrice));
                        if (couponModel != null) {
                            float tempF = oldPrice + Float.valueOf(couponModel.price);
                            if (tempF < 0.01f) {
                                price = Utils.floatToString(oldPrice + Float.valueOf(couponModel.price));
                                tempF= 0.01f;
                            } else {
                                price = Utils.floatToString(tempF);
                            }
                            carPrice2.setText(Utils.floatToString(tempF));
                            carCoupon.setText(couponModel.price + "元券");
                            mPrice2.setText("￥" + Utils.floatToString(tempF));

                        } else {
                            price = carPrice.getText().toString();
                        }
                        mPrice.setText("￥" + carPrice.getText().toString());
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
        mPrice2 = (TextView) findViewById(R.id.price2);
        mPrice2.setVisibility(View.GONE);
        mPrice2.setPaintFlags(mPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        mCarList = (ViewPager) findViewById(R.id.car_list);
        mCarModels = (TextView) findViewById(R.id.car_models);
        nameType = (TextView) findViewById(R.id.nametype);
        carPrice = (TextView) findViewById(R.id.car_price);
        carPrice2 = (TextView) findViewById(R.id.car_price2);
        carPrice2.setPaintFlags(mPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        carCoupon = (TextView) findViewById(R.id.car_price_coupon);
        feeInclude = (TextView) findViewById(R.id.fee_include);
        feeNoInclude = (TextView) findViewById(R.id.fee_no_include);
        backFee = (TextView) findViewById(R.id.back_fee);

        addContactLayout = (LinearLayout) findViewById(R.id.add_contact_layout);
        // Opens the contact screen with the current name and phone. Its result comes back under
        // request code 10.
        addContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SongjiTransferOrder.this, ContactsActivity.class);
                intent.putExtra("name", name.getText().toString().trim());
                intent.putExtra("phone", phone.getText().toString().trim());
                startActivityForResult(intent, 10);
            }
        });

        contactList = (MyListView) findViewById(R.id.contact_list);
        contactAdapter = new ContactAdapter();
        contactList.setAdapter(contactAdapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SongjiTransferOrder.this, ContactsActivity.class);
                intent.putExtra("name", name.getText().toString().trim());
                intent.putExtra("phone", phone.getText().toString().trim());
                startActivityForResult(intent, 10);
            }
        });

        // Trip type 2 shows the use time and a free-cancellation deadline worked out by DataUtil.
        // Other types show the place address instead.
        if(parmartModel.flyType.equals("2")){
            flyNameTextView.setText(parmartModel.placeDescription);
            flyDateTextView.setText("用车时间 " + parmartModel.carDate);
            String calStr = DataUtil.getBeforeDateFormat(parmartModel.carDate);
            cancleDate.setText("当地时间" + calStr + "前可免费取消");
            hotelNameTextView.setText(parmartModel.flightCompany);


        }else{
            flyNameTextView.setText(parmartModel.placeDescription);
            flyDateTextView.setText(parmartModel.placeAddress);
            hotelNameTextView.setText(parmartModel.flightCompany);

        }

        remarkTextview = (TextView) findViewById(R.id.remarkTextView);
        agereeImage = (ImageView) findViewById(R.id.agreeImageView);
        agreeInfoTextView = (TextView) findViewById(R.id.agreeInfoTextView);
        // Toggles the agreement tick between agreed (1) and not agreed (0) and shows the matching
        // image.
        agereeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreeIndex == 1) {
                    agereeImage.setImageDrawable(SongjiTransferOrder.this.getResources().getDrawable(R.drawable.transfer_unagree));
                    agreeIndex = 0;
                } else {
                    agereeImage.setImageDrawable(SongjiTransferOrder.this.getResources().getDrawable(R.drawable.transfer_agree));
                    agreeIndex = 1;
                }
            }
        });
        // Opens the agreement page under the configured HTML base address.
        agreeInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("key_web_url", Configs.getHTML_BASE_URL() + "DefaultPages/Sagreement?RuntimeEnvironment=ANDROID");
                bundle.putBoolean("home", true);
                Utils.skipActivity(currentContext, WebViewActivity.class, bundle);
            }
        });

        couponLinearLayout = (LinearLayout) findViewById(R.id.couponLinearLayout);
        // Opens the coupon picker with the pre-coupon price, the current coupon code if one is
        // set, and theme traffic. Its result comes back under request code 0.
        couponLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(SongjiTransferOrder.this, TransferCoupon.class);
                bundle.putString("price", price);
                if (couponModel != null) {
                    bundle.putString("code", couponModel.code);
                }
                bundle.putString("theme", "traffic");
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });
        // setOnItemClickListener keeps only the last listener set, so this one replaces the
        // listener above. Tapping a contact row opens the contact screen with request code 10.
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(SongjiTransferOrder.this, ContactsActivity.class);
                intent.putExtra("name", name.getText().toString().trim());
                intent.putExtra("phone", phone.getText().toString().trim());
                startActivityForResult(intent, 10);
            }
        });
        // The car pager stays empty until jsonCarData fills dataList and calls setData.
        mCarAdapter = new CarModelAdapter();
        mCarList.setAdapter(mCarAdapter);
        mCarList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Selecting a car resets price to that car's quote. It then adds back the annex fee
            // and the seats beyond the first, using the fees held at this moment; getOption later
            // corrects these for the new car. It also reloads the fee texts and, when a coupon is
            // applied, the coupon.
            @Override
            public void onPageSelected(int i) {
                nameType.setText(dataList.get(i).nametype + " " + dataList.get(i).language);// 车参数
                mCarModels.setText("参考车型：" + dataList.get(i).car_models);
                mPackage.setText(dataList.get(i).luggage + "件");
                mPersonNum.setText(dataList.get(i).people + "人");
                adult = dataList.get(i).people;
                // The quote number set here is replaced by the confirm request before the order is
                // created.
                quiteId = dataList.get(i).quotenum;
                price = dataList.get(i).price;
                seat = dataList.get(i).seatnum;
                carPrice.setText(dataList.get(i).price);

                getOption(dataList.get(i));
                quteRecord(dataList.get(i).quotenum);
                carModel = dataList.get(i);
                //处理附加费
                if (allowAnnex) {
                    // Integer.valueOf means price must be a whole-number string at this point; a
                    // value such as 300.5 throws NumberFormatException.
                    price = (Integer.valueOf(price) + annexFee) + "";
                }
                //处理儿童座椅
                int cs = Integer.valueOf(tvChildNum.getText().toString());
                // Zero or one seat adds nothing. Example: price 340 after a 40 annex, with three
                // seats at 100 each: 340 + 2 × 100 = 540, which becomes price.
                if (cs == 0 || cs == 1) {
                    carPrice.setText(price);
                    mPrice.setText("￥" + price);
                    price = carPrice.getText().toString();
                } else {
                    int carp = Integer.valueOf(price);
                    carPrice.setText(carp + (cs - 1) * childSeatFee + "");
                    mPrice.setText("￥" + (carp + (cs - 1) * childSeatFee));
                    price = carPrice.getText().toString();
                }
                // The coupon is fetched again only when one was applied. Otherwise the shown
                // amount is the pre-coupon total.
                if (couponModel != null) {
                    getCoupon(price);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


        // Confirm first requests the quotes again with the annex choice; createOrder then runs
        // from that request's callback.
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jsonCarData(true);
            }
        });
    }

    /**
     * Checks the form and builds the order body. If the body is identical to the last accepted
     * one, it reopens payment for that order. Otherwise it creates a new order and opens payment
     * for it.
     */
    void createOrder() {
        String nameStr = name.getText().toString();
        // If the name or phone view still shows its prompt text, no contact was chosen.
        if (TextUtils.equals(nameStr, "请填写真实姓名")) {
            Utils.showToast(this, "请输入姓名");
            return;
        }
        String tel = phone.getText().toString();

        if (TextUtils.equals(tel, "请填写手机号")) {
            Utils.showToast(this, "请输入手机号");
            return;
        }

        if (agreeIndex == 0) {
            Utils.showToast(this, "同意服务协议方可下单");
            return;
        }


        String wx = weixin.getText().toString();
        String remark = remarkTextview.getText().toString();
        JSONObject jsonObject = new JSONObject();
        try {
            // 获取下单需要的参数
            jsonObject.put("theme","traffic");
            jsonObject.put("airport", parmartModel.flyName);
            jsonObject.put("airportCode", parmartModel.airport);
            jsonObject.put("isNeedPickUp", allowAnnex);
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
            // Children are sent as 0. The child-seat count goes in childseat, taken as the text of
            // tvChildNum.
            jsonObject.put("child", 0);
            jsonObject.put("childseat", tvChildNum.getText().toString());
            jsonObject.put("luggage", carModel.luggage);
            jsonObject.put("weixin", wx);
            // The remark and the coupon code are sent only when they are not empty.
            if (!TextUtils.isEmpty(remark)) {
                jsonObject.put("userRemark", remark);
            }
            if (couponModel != null) {
                if (!TextUtils.isEmpty(couponModel.code))
                    jsonObject.put("couponCode", couponModel.code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This string is the key for spotting a repeat. A change in any sent field, such as
        // contact, remark, seats, annex, quote or coupon, gives a new string and a new order.
        jsonObjectCopy = jsonObject.toString();

        // A body identical to the last accepted order means that order already exists, so payment
        // opens for it without a second create call. Example: confirm, cancel payment, then
        // confirm again without changes, and the same orderId is paid.
        if (!TextUtils.isEmpty(mLastjsonObject)) {
            if (TextUtils.equals(mLastjsonObject, jsonObjectCopy)) {
                //进行拉取直接支付流程
                float priceTruePay = 0.f;
                if (couponModel != null) {
                    // Amount to pay is the total before coupon minus the coupon value, never
                    // below the 0.01 shown. For example, 300 with a 50 coupon gives 250.
                    priceTruePay = Math.max(0.01f, Float.parseFloat(price) - Float
                            .parseFloat(couponModel.price));
                } else {
                    priceTruePay = Float.parseFloat(price);
                }
                // Pays against the stored orderId, using the same amount rule as a new order.
                PayUtils.showPayView(this, orderId, priceTruePay, false, 0, new PayUtils.OnPayListener() {
                    @Override
                    public void onCancel(String clickContent) {
                        // Cancelling payment fetches the coupon again for the current price, which
                        // resets the coupon and price views.
                        getCoupon(price);
                    }

                    @Override
                    public void onSuccess() {
                        PayUtils.dismissPayView(SongjiTransferOrder.this);
                    }
                });
                return;
            }
        }

        Utils.showProgressDialog(this);
        HttpRequests.getInstance().createOrder(this, jsonObject,
                new HttpRequests.RequestCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        Utils.dismissProgressDialog();
                        // The body is recorded only after the server accepts the order, so a
                        // failed create is tried again on the next confirm.
                        mLastjsonObject = jsonObjectCopy;
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            // optInt gives 0 when orderId is missing from the reply.
                            orderId = jsonObject.optInt("orderId");
                            float priceTruePay;
                            if (couponModel != null) {
                                // Uses the same amount rule as the repeat path: price minus the
                                // coupon value, at least 0.01.
                                priceTruePay = Math.max(0.01f, Float.parseFloat(price) - Float.parseFloat(couponModel.price));
                            } else {
                                priceTruePay = Float.parseFloat(price);
                            }
                            PayUtils.showPayView(SongjiTransferOrder.this, orderId, priceTruePay, false, 0, new PayUtils.OnPayListener() {
                                @Override
                                public void onCancel(String clickContent) {
                                    getCoupon(price);
                                }

                                @Override
                                public void onSuccess() {
                                    PayUtils.dismissPayView(SongjiTransferOrder.this);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed create shows the server message and leaves the form as it is.
                        Utils.showToast(SongjiTransferOrder.this, msg);
                        Utils.dismissProgressDialog();

                    }

                    @Override
                    public void onComplete() {
                        Utils.dismissProgressDialog();
                    }
                });
    }

    /**
     * Requests quotes for the trip and the current seat count. With isCreateOrder true, it takes
     * the quote number of the car now on the pager from the fresh list and calls createOrder. With
     * false, it replaces dataList, rebuilds the pager and shows the first car.
     */
    void jsonCarData(final boolean isCreateOrder) {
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
            // The first load always asks without the annex. Only the confirm request sends the
            // user's choice.
            jsonObject.put("isNeedPickUp", isCreateOrder ? allowAnnex : false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("json", jsonObject.toString());
        HttpRequests.getInstance().chaxunbaojia(this, jsonObject,
                new HttpRequests.RequestCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        //数据处理
                        mLayoutContent.setVisibility(View.VISIBLE);
                        try {
                            JSONObject jsonObj = new JSONObject(json);


                            if (isCreateOrder) {
                                List<MTTransferCarModel> data = new Gson().fromJson(jsonObj.optJSONObject("models").getJSONArray("result").toString(), new TypeToken<List<MTTransferCarModel>>() {
                                }.getType());
                                // Only quiteId is taken from the fresh list; price and the other
                                // fields stay as shown. The index assumes the fresh list is at
                                // least as long as the pager.
                                quiteId = data.get(mCarList.getCurrentItem()).quotenum;
                                createOrder();
                            } else {
                                dataList = new Gson().fromJson(jsonObj.optJSONObject("models").getJSONArray("result").toString(), new TypeToken<List<MTTransferCarModel>>() {
                                }.getType());
                                // setData must run before notifyDataSetChanged, because
                                // instantiateItem reads the views it builds.
                                mCarAdapter.setData();
                                mCarAdapter.notifyDataSetChanged();
                                // The pager does not report its first page through onPageSelected,
                                // so the first car is filled in here with the same steps, apart
                                // from the fee additions.
                                nameType.setText(dataList.get(0).nametype + " " + dataList.get(0).language);// 车参数
                                mCarModels.setText("参考车型：" + dataList.get(0).car_models);
                                mPackage.setText(dataList.get(0).luggage + "件");
                                mPersonNum.setText(dataList.get(0).people + "人");
                                adult = dataList.get(0).people;
                                quiteId = dataList.get(0).quotenum;
                                price = dataList.get(0).price;
                                // The coupon is always fetched on first load. On a page change, it
                                // is fetched again only if one is applied.
                                getCoupon(price);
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
                        // A failed refresh before ordering keeps the filled form; only a failed
                        // first load shows the empty view.
                        if (isCreateOrder) {
                            Utils.showToast(SongjiTransferOrder.this, msg);
                            return;
                        }
                        // A failed first load hides the form and adds an empty-state view.
                        mLayoutContent.setVisibility(View.GONE);
                        mLayoutEmpty.setVisibility(View.VISIBLE);
                        View view = LayoutInflater.from(SongjiTransferOrder.this)
                                .inflate(R.layout.empty_view, null);

                        mLayoutEmpty.addView(view);
                        Utils.dismissProgressDialog();
                    }

                    @Override
                    public void onComplete() {
                        Utils.dismissProgressDialog();
                    }
                });

    }

    /**
     * Fetches the fee texts for a quote number as three lists: included fees, excluded fees and
     * quitContent. Each list is joined with one item per line.
     */
    void quteRecord(String quoteNum) {
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client", "app");
            jsonObject.put("quoteNum", quoteNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("json", jsonObject.toString());
        HttpRequests.getInstance().getRecord(this, jsonObject,
                new HttpRequests.RequestCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        //数据处理
                        try {
                            JSONObject jsonObj = new JSONObject(json);
                            // getJSONArray throws when a key is missing. The catch then skips
                            // every setText call below, so the earlier texts stay in place.
                            feeIncludeList = new Gson().fromJson(jsonObj.getJSONArray("feeIncludes").toString(), new TypeToken<List<String>>() {
                            }.getType());
                            feeNoIncludeList = new Gson().fromJson(jsonObj.getJSONArray("feeUnincludes").toString(), new TypeToken<List<String>>() {
                            }.getType());
                            backFeeList = new Gson().fromJson(jsonObj.getJSONArray("quitContent").toString(), new TypeToken<List<String>>() {

                            }.getType());
                            StringBuilder feeIncludeInfo = new StringBuilder();
                            for (String str : feeIncludeList) {
                                feeIncludeInfo.append(str).append("\n");
                            }
                            feeInclude.setText(feeIncludeInfo.toString());
                            StringBuilder feeNoIncludeInfo = new StringBuilder();
                            for (String str : feeNoIncludeList) {
                                feeNoIncludeInfo.append(str).append("\n");
                            }
                            feeNoInclude.setText(feeNoIncludeInfo.toString());
                            StringBuilder backFeeInfo = new StringBuilder();
                            for (String str : backFeeList) {
                                backFeeInfo.append(str).append("\n");
                            }
                            backFee.setText(backFeeInfo.toString());
                            // Each load resets the sections so that the included fees are shown
                            // and the other two are hidden.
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

    /**
     * Fetches the extra-fee rules for a car's seat number and level: whether child seats and the
     * annex are offered, and what each costs. It shows or hides each option, then corrects price
     * for any fee difference from the previous car.
     */
    void getOption(MTTransferCarModel model) {
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client", "app");
            jsonObject.put("theme","traffic");
            jsonObject.put("seat",model.seatnum);
            jsonObject.put("carLevel",model.carlevel);
            jsonObject.put("trafficType", parmartModel.flyType);
            jsonObject.put("airportCode", parmartModel.airport);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("json", jsonObject.toString());
        HttpRequests.getInstance().getOption(this, jsonObject,
                new HttpRequests.RequestCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        //数据处理
                        try {
                            JSONObject jsonObj = new JSONObject(json);
                            // The fees the price on screen holds, which onPageSelected took from
                            // the previous car: the price is corrected by the difference below.
                            int lastChildSeatFee = childSeatFee, lastAnnexFee = annexFee;
                            // getBoolean and getString throw when a key is missing. The catch then
                            // skips the rest of this handler, including the price correction.
                            boolean allowChildSeat = jsonObj.getBoolean("allowChildSeat");
                            if (allowChildSeat) {
                                childLayout.setVisibility(View.VISIBLE);
                            } else {
                                childLayout.setVisibility(View.GONE);
                            }
                            String childSeatFeeStr = jsonObj.getString("childSeatFee");
                            if (TextUtils.isEmpty(childSeatFeeStr)) {
                                // An empty child-seat fee falls back to 100.
                                childSeatFee = 100;
                            } else {
                                childSeatFee = Integer.valueOf(childSeatFeeStr);
                            }
                            childFee.setText("¥" + childSeatFee + "/个");

                            // The annex row is shown only when this car offers the annex.
                            boolean isAllow = jsonObj.getBoolean("allowAnnex");
                            if (isAllow) {
                                annex_fee_layout.setVisibility(View.VISIBLE);
                            } else {
                                annex_fee_layout.setVisibility(View.GONE);
                            }
                            String annexFeeStr = jsonObj.getString("annexFee");
                            // An empty annex fee keeps the earlier one. Otherwise it must be a
                            // whole number string. A decimal value throws NumberFormatException,
                            // which this catch for JSONException does not handle.
                            if (!TextUtils.isEmpty(annexFeeStr)) {
                                annexFee = Integer.valueOf(annexFeeStr);
                            }
                            annex_fee.setText("¥" + annexFee + "/次");

                            // The extra-fee block is hidden when neither option is allowed, and
                            // shown again for a car that allows one.
                            if (isAllow == false && allowChildSeat == false) {
                                addFeeLayout.setVisibility(View.GONE);
                            } else {
                                addFeeLayout.setVisibility(View.VISIBLE);
                            }
                            // The count is read from the screen, so the correction covers the
                            // seats chosen at this moment.
                            int cs = Integer.valueOf(tvChildNum.getText().toString());
                            int feeChange = (allowAnnex ? annexFee - lastAnnexFee : 0) + (cs > 1 ? (cs - 1) * (childSeatFee - lastChildSeatFee) : 0);
                            // Example: annex on, annex fee 40 to 60, three seats with the fee 100
                            // to 80, gives 20 + 2 × (-20) = -20, so a price of 540 becomes 520. A
                            // count of one seat or fewer, or the annex turned off, adds nothing.
                            if (feeChange != 0) {
                                price = Utils.floatToString(Float.valueOf(price) + feeChange);
                                carPrice.setText(price);
                                mPrice.setText("￥" + price);
                                // The corrected pre-coupon price is shown first, then the coupon
                                // is applied again when one is held.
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

    /**
     * List adapter that shows one string per row using fee_info_item. setData swaps the list and
     * redraws.
     */
    class FeeInfoAdapter extends BaseAdapter {
        private List<String> feeInfoDatas;

        public void setData(List<String> values) {
            feeInfoDatas = values;
            notifyDataSetChanged();
        }

        public int getCount() {
            return feeInfoDatas == null ? 0 : feeInfoDatas.size();
        }

        /**
         * getItem and getItemId give null and 0 for every position; rows come only from getView.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled: a view is inflated only when none is passed in, and its holder is
            // kept in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(SongjiTransferOrder.this).inflate(R.layout
                        .fee_info_item, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.name.setText(feeInfoDatas.get(position));

            return convertView;
        }

        class ViewHolder {
            TextView name;
        }
    }

    /**
     * Shows contactListData as rows of name and phone, with a count of 0 while the list is null.
     */
    class ContactAdapter extends BaseAdapter {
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (view == null) {
                view = LayoutInflater.from(SongjiTransferOrder.this).inflate(R.layout.contact_item, null);
                viewHolder = new ViewHolder();
                viewHolder.name = (TextView) view.findViewById(R.id.name);
                viewHolder.phone = (TextView) view.findViewById(R.id.phone);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }


            // An empty name or phone is drawn in the grey line colour, and a filled one in the
            // main text colour.
            String nameStr = contactListData.get(i).get("nameKey");
            if (TextUtils.isEmpty(nameStr)) {
                viewHolder.name.setTextColor(getResources().getColor(R.color.line_color_gray));
            } else {
                viewHolder.name.setTextColor(getResources().getColor(R.color.text_color_main));
            }
            viewHolder.name.setText(nameStr);

            String phoneStr = contactListData.get(i).get("phoneKey");
            if (TextUtils.isEmpty(phoneStr)) {
                viewHolder.phone.setTextColor(getResources().getColor(R.color.line_color_gray));
            } else {
                viewHolder.phone.setTextColor(getResources().getColor(R.color.text_color_main));
            }
            viewHolder.phone.setText(phoneStr);

            return view;
        }

        class ViewHolder {
            TextView name;
            TextView phone;
        }
    }

    /**
     * Handles the coupon picker (request 0) and the contact screen (request 10). Any result other
     * than RESULT_OK leaves the screen unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                couponModel = (MTCouponModel) data.getSerializableExtra("coupon");
                // A null coupon from the picker removes the discount. The pay amount goes back to
                // price, and the hold on the amount is cleared.
                if (couponModel == null) {
                    mCoupon.setText("请领取优惠券");
                    mPrice.setText("￥" + price);
                    mPrice2.setVisibility(View.GONE);
                    isChangePrice = false;
                    oldPrice = Float.valueOf(price);
                    carPrice.setText(price);
                    carPrice2.setVisibility(View.GONE);
                    carCoupon.setVisibility(View.GONE);
                    carPriceUnit.setVisibility(View.GONE);
                } else {
                    mCoupon.setText("-¥" + couponModel.price);
                    // Same computation as getCoupon, but this path also makes the struck-through
                    // car price, the coupon label and the unit visible. Example: price 400 with a
                    // coupon of 50 gives 350.0.
                    float priceF = Float.parseFloat(price) - Float.parseFloat(couponModel.price);
                    if (priceF < 0.01) {
                        oldPrice = priceF;
                        priceF = 0.01f;
                        isChangePrice = true;
                    } else {
                        isChangePrice = false;
                    }
                    mPrice.setText("￥" + priceF);
                    mPrice2.setVisibility(View.VISIBLE);
                    mPrice2.setText("￥" + price);
                    carPrice2.setVisibility(View.VISIBLE);
                    carCoupon.setVisibility(View.VISIBLE);
                    carPriceUnit.setVisibility(View.VISIBLE);
                    carPrice.setText(priceF + "");
                    carPrice2.setText(price);
                    carCoupon.setText(couponModel.price + "元券");
                }
            } else if (requestCode == 10) {
                // The contact list comes through preferences under contactList, while the chosen
                // name and phone come in the result intent. The name and phone are taken only when
                // the stored list is not empty.
                String listDataStr = PreferenceManagers.getInst().getKeyString("contactList", "");
                if (TextUtils.isEmpty(listDataStr)) {
                    if (contactListData != null) {
                        contactListData.clear();
                    }
                } else {
                    // Replaces the list with a new one parsed from JSON; an empty store instead
                    // clears the existing list in place.
                    contactListData = new Gson().fromJson(listDataStr, new TypeToken<List<Map<String, String>>>() {
                    }.getType());

                    name.setText(data.getStringExtra("name"));
                    phone.setText(data.getStringExtra("phone"));
                    if (TextUtils.isEmpty(name.getText().toString())) {
                        name.setTextColor(getResources().getColor(R.color.line_color_gray));
                    } else {
                        name.setTextColor(getResources().getColor(R.color.text_color_main));
                    }
                    if (TextUtils.isEmpty(phone.getText().toString())) {
                        phone.setTextColor(getResources().getColor(R.color.line_color_gray));
                    } else {
                        phone.setTextColor(getResources().getColor(R.color.text_color_main));
                    }
                }
                // Redraws the contact rows after either branch.
                contactAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Pager over dataList that shows each car's image. setData inflates one view per car and the
     * pager reuses them, so the page count and the views match only after setData has run for the
     * current dataList.
     */
    class CarModelAdapter extends PagerAdapter {
        List<ViewGroup> mViews;

        @Override
        public int getCount() {
            // The count follows dataList, so dataList must not change size without setData and
            // notifyDataSetChanged.
            return dataList == null ? 0 : dataList.size();
        }


        /**
         * Pages are keyed by the view itself, because instantiateItem returns that view.
         */
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Builds one view per car in list order, replacing any earlier views.
         */
        public void setData() {
            mViews = new ArrayList<ViewGroup>();
            for (MTTransferCarModel model : dataList) {
                mViews.add((ViewGroup) LayoutInflater.from(SongjiTransferOrder.this).inflate(R.layout.item_car_models, null));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same view object is added back each time its page is created, and Glide loads
            // the car image into it again.
            ViewGroup itemView = mViews.get(position);
            ImageView img = (ImageView) itemView.findViewById(R.id.img_car);
            Glide.with(SongjiTransferOrder.this).load(dataList.get(position).car_image).into(img);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's view from the container so it can be added again later.
            container.removeView(mViews.get(position));
        }
    }
}
