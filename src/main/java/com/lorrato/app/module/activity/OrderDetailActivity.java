/*
 * Shows one order fetched from the server by the int id passed in the intent extras under
 * "key_order_id". The layout is inflated only when that fetch succeeds, and a failed fetch closes
 * the screen. loadView then fills the views by branching on two things: the order's status string
 * picks the header text, the countdown and the action buttons, and its theme_id picks which trip,
 * count and car or package rows appear. The actions are pay, cancel, confirm completion, review
 * and refund. Each action that succeeds, and each countdown that ends, calls initData again to
 * refetch and redraw everything. The shared timer cdt is cancelled before each refetch and on
 * destroy, and detail keeps the last loaded order for the bottom popup.
 */
package com.lorrato.app.module.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.configs.Configs;
import com.lorrato.app.model.OrderDetail;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.DataUtil;
import com.lorrato.app.util.MethodUtils;
import com.lorrato.app.util.PayUtils;
import com.lorrato.app.util.SkipUtils;
import com.lorrato.app.util.ToastUtil;
import com.lorrato.app.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseActivity {

    /**
     * These view fields stay null until the first fetch succeeds. initView rebinds them after
     * every successful fetch, because setContentView builds a fresh view tree each time.
     */
    TextView mOrderStatus;
    TextView mDate;
    TextView mTripInfo;
    TextView mTripDate;
    TextView mTripPlace;
    TextView mTripPersonTypeNum;
    TextView mTripService;
    TextView mTripStart;
    TextView mTripEnd;
    TextView mConnectName;
    TextView mConnectMobile;
    TextView mConnect;
    ImageView mTripShow;
    TextView mTitle;
    TextView mCarType;
    TextView mServiceType;
    TextView mPersonNum;
    TextView mPrice;
    TextView mReduce;
    TextView mTruePrice;
    TextView mOrderId;
    TextView mPayTime;
    TextView mPayType;
    TextView mOrderDate;
    TextView mGuideName;
    TextView mGuideMobile;
    RelativeLayout mAction;
    TextView mButtonRight;
    TextView mButtonLeft;
    ImageView mShowGuide;
    TextView tvGuideTel;
    LinearLayout headPayInfo;
    TextView headPrice;
    TextView payStatus;
    TextView look_detail;
    TextView mOrderDynaimc;
    /**
     * This holds at most one live countdown, created by loadView for the unpaid and
     * awaiting-confirmation statuses. initData cancels it before every refetch so an old timer
     * cannot trigger a second reload.
     */
    CountDownTimer cdt;
    /**
     * Kept between taps so bottomWindow can tell whether a popup is already showing. A new
     * PopupWindow is built each time the old one is absent or dismissed.
     */
    PopupWindow popupWindow;
    TextView tv_xingli;
    TextView tv_copy;
    /**
     * Set by loadView to the order it is drawing. The bottom popup reads this field, so the popup
     * always reflects the latest fetch.
     */
    private OrderDetail detail;
    /**
     * Sent as "id" in every detail request. It is read once in onCreate, and every reload reuses
     * it.
     */
    int mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 when the key is absent, so a caller that passes no id gets a
        // request for id 0. getExtras() returns null when the intent carries no extras at all, so
        // the call chain needs some extras to exist.
        mId = getIntent().getExtras().getInt("key_order_id");
        // No content view is set here. The screen shows only the progress dialog until the fetch
        // callback inflates the layout.
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 111 is the review web page and 1119 is UnionPayActivity for a combined order.
        // Only a RESULT_OK return triggers a refetch; any other result leaves the screen as it
        // was.
        if ((requestCode == 111 || requestCode == 1119)
                && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        // A running countdown would reload the order after the screen is gone.
        if (cdt != null) {
            cdt.cancel();
        }
        super.onDestroy();
    }

    /**
     * Must run after setContentView, because findViewById searches the current layout. Calling it
     * before the first successful fetch would leave every field null.
     */
    private void initView() {
        mOrderStatus = (TextView) findViewById(R.id.tv_order_status);
        mOrderDynaimc = (TextView) findViewById(R.id.tv_order_dynamic);
        mDate = (TextView) findViewById(R.id.tv_date);
        mTripInfo = (TextView) findViewById(R.id.tv_trip_info);
        mTripDate = (TextView) findViewById(R.id.tv_trip_date);
        mTripPlace = (TextView) findViewById(R.id.tv_trip_start_place);
        mTripPersonTypeNum = (TextView) findViewById(R.id.tv_trip_person);
        mTripService = (TextView) findViewById(R.id.tv_zengzhiservice);
        mTripStart = (TextView) findViewById(R.id.tv_trip_start);
        mTripEnd = (TextView) findViewById(R.id.tv_trip_end);
        mConnectName = (TextView) findViewById(R.id.tv_contact_name);
        mConnectMobile = (TextView) findViewById(R.id.tv_connect_mobile);
        mConnect = (TextView) findViewById(R.id.tv_connect_guide);
        mTripShow = (ImageView) findViewById(R.id.img_trip);
        mTitle = (TextView) findViewById(R.id.tv_trip_title);
        mCarType = (TextView) findViewById(R.id.tv_car_type);
        mServiceType = (TextView) findViewById(R.id.tv_service_type);
        mPersonNum = (TextView) findViewById(R.id.tv_person_num);
        mPrice = (TextView) findViewById(R.id.tv_order_price);
        mReduce = (TextView) findViewById(R.id.tv_order_reduce);
        mTruePrice = (TextView) findViewById(R.id.tv_order_true_price);
        mOrderId = (TextView) findViewById(R.id.tv_order_id);
        mPayTime = (TextView) findViewById(R.id.tv_order_pay_time);
        mPayType = (TextView) findViewById(R.id.tv_order_pay_type);
        mOrderDate = (TextView) findViewById(R.id.tv_order_date);
        mGuideName = (TextView) findViewById(R.id.tv_guide_name);
        mGuideMobile = (TextView) findViewById(R.id.tv_guide_name);
        mAction = (RelativeLayout) findViewById(R.id.layout_action);
        mButtonRight = (TextView) findViewById(R.id.btn_right);
        mButtonLeft = (TextView) findViewById(R.id.btn_left);
        mShowGuide = (ImageView) findViewById(R.id.img_show_guide);
        tvGuideTel = (TextView) findViewById(R.id.tv_guide_tel);
        headPayInfo = (LinearLayout) findViewById(R.id.head_pay_info);
        headPrice = (TextView) findViewById(R.id.head_price);
        payStatus = (TextView) findViewById(R.id.pay_status);
        look_detail = (TextView) findViewById(R.id.look_detail);
        tv_xingli = (TextView) findViewById(R.id.tv_xingli);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        // The "look detail" text opens the bottom popup. loadView hides it for three themes.
        look_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomWindow(v);
            }
        });
    }

    /**
     * Every refresh path ends here: first load, activity results, payment success, status changes
     * and countdown expiry. The progress dialog shown below is dismissed in onSuccess after
     * drawing, or in onFailure. onComplete does nothing.
     */
    private void initData() {
        // Cancelling first matters because a running timer's onFinish would call initData again
        // and start a duplicate fetch.
        if (cdt != null) {
            cdt.cancel();
        }
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", mId);
            HttpRequests.getInstance().fetchOrderDetailInfo(this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String json) {
                    // The layout is re-inflated on every success, so views that an earlier
                    // loadView set to GONE or INVISIBLE start from the layout defaults again.
                    // Listeners bound to the old views are also discarded.
                    setContentView(R.layout.activity_order_detail);
                    initActionBar();

                    initView();
                    try {
                        JSONObject obj = new JSONObject(json);
                        // The response is a JSON object whose "model" member Gson maps onto
                        // OrderDetail. A JSONException here is only logged, which leaves the
                        // freshly inflated layout unfilled. The dialog is still dismissed.
                        loadView(new Gson().fromJson(obj.optJSONObject("model").toString(), OrderDetail.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utils.dismissProgressDialog();
                }

                @Override
                public void onFailure(String msg) {
                    Utils.dismissProgressDialog();
                    Utils.showToast(OrderDetailActivity.this, msg);
                    // A failed fetch closes the screen after the toast, whether it is the first
                    // load or a later reload.
                    finish();
                }

                @Override
                public void onComplete() {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the freshly bound views from one order. Status branches come first, then the trip rows
     * by theme, then prices, the guide block, the action buttons, chat and payment info. An order
     * whose status or theme matches no branch keeps the layout's default text and visibility for
     * those rows.
     */
    private void loadView(final OrderDetail orderDetail) {
        // Only these three themes lose the popup trigger. TextUtils.equals also tolerates a null
        // theme_id here.
        if (TextUtils.equals(orderDetail.theme_id, "hsrticket") || TextUtils.equals(orderDetail.theme_id, "mp") || TextUtils.equals(orderDetail.theme_id, "themetravel"))
            look_detail.setVisibility(View.GONE);

        detail = orderDetail;
        // The raw seconds value is shown first. The countdown below overwrites it each second for
        // the unpaid and awaiting-confirmation statuses.
        if (!orderDetail.isShowSurplusVerify) {
            mOrderDynaimc.setVisibility(View.GONE);
        } else {
            mOrderDynaimc.setVisibility(View.VISIBLE);
            mOrderDynaimc.setText("" + orderDetail.surplusVerify);
        }
        if (TextUtils.isEmpty(orderDetail.dateLineTime))
            mDate.setVisibility(View.GONE);
        else {
            mDate.setVisibility(View.VISIBLE);
            mDate.setText(orderDetail.dateLineTime);
        }
        // The luggage row is hidden when the luggage string is null or empty.
        if (!TextUtils.isEmpty(orderDetail.luggage)) {
            tv_xingli.setText("行李数：" + orderDetail.luggage);
        } else {
            tv_xingli.setVisibility(View.GONE);
        }
        // The copy button puts the order number string ordid, not the numeric id, on the clipboard
        // under the label "orderId". The success toast is shown before the clip is set.
        final ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("复制成功");
                ClipData myClip = ClipData.newPlainText("orderId", orderDetail.ordid);
                myClipboard.setPrimaryClip(myClip);
            }
        });
        // Statuses are matched by exact string. The first two branches may start a countdown; the
        // other five wire the top panel to DynamicActivity and set the header amount label. The
        // previous timer has already been cancelled by initData, because loadView runs only after
        // a fetch.
        if (orderDetail.status.equals("待付款")) {
            if (orderDetail.isShowSurplusVerify) {
                // surplusVerify is in seconds. For example, 90 gives a 90000 ms timer that ticks
                // every 1000 ms with the remaining span formatted by DataUtil.getTimeSpan. When it
                // finishes, initData refetches so the screen shows whatever status the server now
                // reports.
                cdt = new CountDownTimer(orderDetail.surplusVerify * 1000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        String time = DataUtil.getTimeSpan(millisUntilFinished);
                        mOrderDynaimc.setText("剩余" + time + "系统将自动取消");
                    }

                    @Override
                    public void onFinish() {
                        initData();
                    }
                }.start();
            }
            // The arrow icon is hidden for the unpaid, awaiting-confirmation and closed statuses,
            // and those statuses get no click handler on the top panel.
            findViewById(R.id.img_icon_go).setVisibility(View.GONE);
            mOrderStatus.setText("等待您的付款~");
            headPrice.setText("¥" + orderDetail.price);
        } else if (orderDetail.status.equals("待确认")) {
            if (orderDetail.isShowSurplusVerify) {
                cdt = new CountDownTimer(orderDetail.surplusVerify * 1000L, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        String time = DataUtil.getTimeSpan(millisUntilFinished);
                        mOrderDynaimc.setText("请在" + time + "内完成确认");
                    }

                    @Override
                    public void onFinish() {
                        initData();
                    }
                }.start();
            }
            mOrderStatus.setText("等待客服确认~");
            findViewById(R.id.img_icon_go).setVisibility(View.GONE);
        } else if (orderDetail.status.equals("交易关闭")) {
            mOrderStatus.setText("交易已关闭");
            // A closed order hides the header amount block entirely. The action bar is hidden
            // further down for the same status.
            headPayInfo.setVisibility(View.GONE);
            findViewById(R.id.img_icon_go).setVisibility(View.GONE);
        } else if (orderDetail.status.equals("待评价")) {
            mOrderStatus.setText("服务完成，等待评价~");
            // Opens DynamicActivity with ordid as a string under "key_order_id", unlike the int id
            // this screen receives. avatar is added only when non-empty, and is_show carries
            // showGiudButton. The next four branches wire the same handler and differ only in
            // header text and amount label.
            findViewById(R.id.layout_detail_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_order_id", orderDetail.ordid);
                    if (!TextUtils.isEmpty(orderDetail.avatar)) {
                        bundle.putString("avatar", orderDetail.avatar);
                    }
                    bundle.putBoolean("is_show", orderDetail.showGiudButton);
                    Utils.skipActivity(OrderDetailActivity.this, DynamicActivity.class, bundle);
                }
            });
            headPrice.setText("¥" + orderDetail.price);
            payStatus.setText("已付金额");
        } else if (orderDetail.status.equals("已退款")) {
            mOrderStatus.setText("已退款");
            findViewById(R.id.layout_detail_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_order_id", orderDetail.ordid);
                    if (!TextUtils.isEmpty(orderDetail.avatar)) {
                        bundle.putString("avatar", orderDetail.avatar);
                    }
                    bundle.putBoolean("is_show", orderDetail.showGiudButton);
                    Utils.skipActivity(OrderDetailActivity.this, DynamicActivity.class, bundle);
                }
            });
            headPrice.setText("¥" + orderDetail.price);
            payStatus.setText("已退金额");
        } else if (orderDetail.status.equals("已付款")) {
            mOrderStatus.setText("已付款");
            findViewById(R.id.layout_detail_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_order_id", orderDetail.ordid);
                    if (!TextUtils.isEmpty(orderDetail.avatar)) {
                        bundle.putString("avatar", orderDetail.avatar);
                    }
                    bundle.putBoolean("is_show", orderDetail.showGiudButton);
                    Utils.skipActivity(OrderDetailActivity.this, DynamicActivity.class, bundle);
                }
            });
            headPrice.setText("¥" + orderDetail.price);
            payStatus.setText("已付金额");
        } else if (orderDetail.status.equals("退款中")) {
            mOrderStatus.setText("退款中");
            findViewById(R.id.layout_detail_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_order_id", orderDetail.ordid);
                    if (!TextUtils.isEmpty(orderDetail.avatar)) {
                        bundle.putString("avatar", orderDetail.avatar);
                    }
                    bundle.putBoolean("is_show", orderDetail.showGiudButton);
                    Utils.skipActivity(OrderDetailActivity.this, DynamicActivity.class, bundle);
                }
            });
            headPrice.setText("¥" + orderDetail.price);
            payStatus.setText("退款金额");
        } else if (orderDetail.status.equals("已评价")) {
            mOrderStatus.setText("订单完成，谢谢惠顾~");
            findViewById(R.id.layout_detail_top).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_order_id", orderDetail.ordid);
                    if (!TextUtils.isEmpty(orderDetail.avatar)) {
                        bundle.putString("avatar", orderDetail.avatar);
                    }
                    bundle.putBoolean("is_show", orderDetail.showGiudButton);
                    Utils.skipActivity(OrderDetailActivity.this, DynamicActivity.class, bundle);
                }
            });
            headPrice.setText("¥" + orderDetail.price);
            payStatus.setText("已付金额");
        }

        // The five themes named here share one layout: trip date, pickup address, person count and
        // optional value-added service. Every other theme goes through the first branch. Within
        // it, traffic uses ETA, transfer type and start/end rows, match uses appointment time and
        // days, and the ticket group uses people. A theme outside all these lists leaves the trip
        // rows as the layout defines them.
        if (!orderDetail.theme_id.equals("business") &&
                !orderDetail.theme_id.equals("locals") &&
                !orderDetail.theme_id.equals("car") &&
                !orderDetail.theme_id.equals("singlecar") &&
                !orderDetail.theme_id.equals("hotel")) {
            if (orderDetail.theme_id.equals("traffic")) {
                mTripDate.setText("预计到达时间：" + orderDetail.eTA);
                mTripPlace.setText("接送机类型：" + orderDetail.trafficType);
                mTripPersonTypeNum.setText("出行人数：" + orderDetail.person);
                if (TextUtils.isEmpty(orderDetail.service)) {
                    mTripService.setVisibility(View.GONE);
                } else {
                    mTripService.setVisibility(View.VISIBLE);
                    mTripService.setText("增值服务：" + orderDetail.service);
                }
                mTripStart.setVisibility(View.VISIBLE);
                mTripEnd.setVisibility(View.VISIBLE);
                mTripStart.setText("起点：" + orderDetail.starting);
                mTripEnd.setText("终点：" + orderDetail.ending);
            } else if (orderDetail.theme_id.equals("match")) {
                mTripDate.setText("预约时间：" + orderDetail.appointmentTime);
                mTripPlace.setVisibility(View.GONE);
                mTripPersonTypeNum.setText("天数：" + orderDetail.days);
                mTripService.setVisibility(View.GONE);
                mTripStart.setVisibility(View.GONE);
                mTripEnd.setVisibility(View.GONE);
            } else if (orderDetail.theme_id.equals("ticket") || orderDetail.theme_id.equals("mp")
                    || orderDetail.theme_id.equals("hsrticket") || orderDetail.theme_id.equals("themetravel")) {
                mTripDate.setText("预约时间：" + orderDetail.appointmentTime);
                // For themetravel the appointment-time text set just above is immediately replaced
                // by the travel date.
                if (orderDetail.theme_id.equals("themetravel"))
                    mTripDate.setText("出行时间：" + orderDetail.date);
                mTripPlace.setVisibility(View.GONE);
                mTripPersonTypeNum.setText("人数：" + orderDetail.people);
                mTripService.setVisibility(View.GONE);
                mTripStart.setVisibility(View.GONE);
                mTripEnd.setVisibility(View.GONE);
            }
        } else {
            mTripDate.setText("出行时间：" + orderDetail.date);
            mTripPlace.setText("接送地点：" + orderDetail.pickupAddress);
            mTripPersonTypeNum.setText("出行人数：" + orderDetail.person);
            if (TextUtils.isEmpty(orderDetail.service)) {
                mTripService.setVisibility(View.GONE);
            } else {
                mTripService.setVisibility(View.VISIBLE);
                mTripService.setText("增值服务：" + orderDetail.service);
            }
        }
        // An empty uname falls back to name, the same field that later fills the guide name.
        if (!TextUtils.isEmpty(orderDetail.uname)) {
            mConnectName.setText("联系人：" + orderDetail.uname);
        } else {
            mConnectName.setText("联系人：" + orderDetail.name);
        }
        mConnectMobile.setText("手机号：" + orderDetail.umobile);
        // Without a picture URL the image view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(orderDetail.pic)) {
            Glide.with(this).load(orderDetail.pic).into(mTripShow);
        }
        mTitle.setText(orderDetail.slug);
        if (orderDetail.theme_id != null) {
            // This second grouping differs from the one above because traffic joins the car-style
            // themes here. Those six themes show car model and service language. hotel counts
            // people and the rest count number. Every other theme shows the package instead, with
            // match counting days and mp/ticket counting number. hsrticket and themetravel leave
            // the count untouched. INVISIBLE keeps the rows' space so the line layout does not
            // shift.
            if (orderDetail.theme_id.equals("traffic") ||
                    orderDetail.theme_id.equals("locals") ||
                    orderDetail.theme_id.equals("hotel") ||
                    orderDetail.theme_id.equals("car") ||
                    orderDetail.theme_id.equals("singlecar") ||
                    orderDetail.theme_id.equals("business")) {
                if (orderDetail.theme_id.equals("traffic") ||
                        orderDetail.theme_id.equals("locals") ||
                        orderDetail.theme_id.equals("car") ||
                        orderDetail.theme_id.equals("singlecar")) {
                    mPersonNum.setText("x" + orderDetail.number);
                } else if (orderDetail.theme_id.equals("hotel")) {
                    mPersonNum.setText("x" + orderDetail.people);
                }
                if (!TextUtils.isEmpty(orderDetail.car_models)) {
                    mCarType.setVisibility(View.VISIBLE);
                    mCarType.setText("车型：" + orderDetail.car_models);
                } else {
                    mCarType.setVisibility(View.INVISIBLE);
                }

                if (TextUtils.isEmpty(orderDetail.servicelanguage)) {
                    mServiceType.setVisibility(View.INVISIBLE);
                } else {
                    mServiceType.setVisibility(View.VISIBLE);
                    mServiceType.setText("服务语言：" + orderDetail.servicelanguage);
                }
            } else {
                if (orderDetail.theme_id.equals("mp") || orderDetail.theme_id.equals("ticket")) {
                    mPersonNum.setText("x" + orderDetail.number);
                } else if (orderDetail.theme_id.equals("match")) {
                    mPersonNum.setText("x" + orderDetail.days);
                }
                mCarType.setVisibility(View.INVISIBLE);
                if (TextUtils.isEmpty(orderDetail.package_models)) {
                    mServiceType.setVisibility(View.INVISIBLE);
                } else {
                    mServiceType.setVisibility(View.VISIBLE);
                    mServiceType.setText("套餐：" + orderDetail.package_models);
                }
            }
        }
        // Three amounts are shown: orderPrice as the list price, prfprice as the reduction, and
        // price as the final amount, which the header also shows.
        mPrice.setText("¥" + orderDetail.orderPrice);
        mReduce.setText("¥" + orderDetail.prfprice);
        mTruePrice.setText("¥" + orderDetail.price);

        // The guide block appears only when name is non-empty. Tapping the reveal icon hides that
        // icon and shows the contact layout with the guide's mobile. With no name, the whole guide
        // layout is removed.
        if (orderDetail.name != null && !TextUtils.isEmpty(orderDetail.name)){
            mGuideName.setText(orderDetail.name);
            mShowGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setVisibility(View.INVISIBLE);
                    findViewById(R.id.layout_guide_connect_info).setVisibility(View.VISIBLE);
                }
            });
            tvGuideTel.setText("电话：" + orderDetail.mobile);
        } else {
            findViewById(R.id.layout_guide).setVisibility(View.GONE);
        }

        // The action bar is hidden only for the closed status. Any status not matched below keeps
        // the bar visible with the layout's default buttons and no listeners from this method.
        if (orderDetail.status.equals("交易关闭")) {
            mAction.setVisibility(View.GONE);
        } else {
            mAction.setVisibility(View.VISIBLE);
            if (orderDetail.status.equals("待付款")) {
                mButtonRight.setText("立即支付");
                mButtonRight.setBackgroundResource(R.drawable.bg_btn_go_to_pay);
                mButtonRight.setTextColor(ContextCompat.getColor(this, R.color.white));
                mButtonRight.setVisibility(View.VISIBLE);
                mButtonLeft.setVisibility(View.VISIBLE);
                mButtonLeft.setText("取消");
                mButtonRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // price arrives as a string. A value that is not a number makes
                        // parseDouble throw NumberFormatException when the button is tapped.
                        double price = Double.parseDouble(orderDetail.price);
                        // A parent_id of 0 marks a standalone order paid in place through the
                        // PayUtils pay view. A successful payment closes that view and refetches;
                        // cancelling the pay view does nothing here.
                        if (orderDetail.parent_id == 0) {
                            PayUtils.showPayView(OrderDetailActivity.this, orderDetail.id, price, orderDetail.isShowSurplusVerify, orderDetail.surplusVerify, true, new PayUtils.OnPayListener() {

                                @Override
                                public void onCancel(String clickContent) {
                                }

                                @Override
                                public void onSuccess() {
                                    PayUtils.dismissPayView(OrderDetailActivity.this);
                                    initData();
                                }
                            });
                        } else {
                            // Combined orders are paid through the parent order
                            Bundle bundle = new Bundle();
                            // The parent order's id is passed as an int under the same key this
                            // screen reads. UnionPayActivity returning RESULT_OK under request
                            // 1119 triggers a reload in onActivityResult.
                            bundle.putInt("key_order_id", orderDetail.parent_id);
                            startActivityForResult(new Intent(OrderDetailActivity.this, UnionPayActivity.class)
                                    .putExtras(bundle), 1119);
                        }
                    }
                });
                mButtonLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelOrder(orderDetail.id);
                    }
                });
            } else if (orderDetail.status.equals("待确认")) {
                mButtonRight.setVisibility(View.GONE);
                mButtonLeft.setVisibility(View.VISIBLE);
                mButtonLeft.setText("取消");
                mButtonLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelOrder(orderDetail.id);
                    }
                });
            } else if (orderDetail.status.equals("已付款")) {
                // For a paid order the only action is confirming completion, after a confirmation
                // dialog.
                mButtonRight.setText("确认完成");
                mButtonRight.setBackgroundResource(R.drawable.bg_btn_trip_end);
                mButtonRight.setTextColor(ContextCompat.getColor(this, R.color.main_color));
                mButtonRight.setVisibility(View.VISIBLE);
                mButtonLeft.setVisibility(View.GONE);
                mButtonRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.showDialog(OrderDetailActivity.this, "提示", "是否确认完成订单?", "确认", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Utils.showProgressDialog(OrderDetailActivity.this);
                                // Status code 3 is sent for completion, while cancelOrder sends 5.
                                // Success refetches, failure shows the server message, and
                                // onComplete dismisses the progress dialog. The confirm dialog
                                // closes right away, without waiting for the request.
                                MethodUtils.orderStatusChange(OrderDetailActivity.this, orderDetail.id, 3, new HttpRequests.RequestCallBack() {
                                    @Override
                                    public void onSuccess(String json) {
                                        initData();
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        Utils.showToast(OrderDetailActivity.this, msg);
                                    }

                                    @Override
                                    public void onComplete() {
                                        Utils.dismissProgressDialog();
                                    }
                                });
                                dialogInterface.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                    }
                });
            } else if (orderDetail.status.equals("待评价")) {
                mButtonRight.setText("去评价");
                mButtonRight.setBackgroundResource(R.drawable.bg_btn_review);
                mButtonRight.setTextColor(ContextCompat.getColor(this, R.color.white));
                mButtonRight.setVisibility(View.VISIBLE);
                mButtonLeft.setVisibility(View.VISIBLE);
                mButtonLeft.setText("退款/投诉");
                mButtonLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_web_title", "退款/投诉");
                        // The refund/complaint page is the configured HTML base URL plus a fixed
                        // path, opened in WebViewActivity with a title. No order id is passed.
                        bundle.putString("key_web_url", Configs.getHTML_BASE_URL() + "DefaultPages/Refund");
                        Utils.skipActivity(OrderDetailActivity.this, WebViewActivity.class, bundle);
                    }
                });
                mButtonRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_web_title", "评价");
                        // Every "uu/" in the base URL is removed before the review path is
                        // appended. For example, a base ending "a/uu/" with id 42 gives
                        // "a/review/add/id/42.html?hide=1&uid=…&token=…". The user id and token
                        // come from MiuApp.sUserInfo, so it must be populated.
                        bundle.putString("key_web_url", Configs.getHTML_BASE_URL().replace("uu/", "") + "review/add/id/" + orderDetail.id + ".html?hide=1&uid=" + MiuApp.sUserInfo.userId + "&token=" + MiuApp.sUserInfo.token);
                        bundle.putInt("position", 1);
                        Intent intent=new Intent(OrderDetailActivity.this, WebViewActivity.class);
                        intent.putExtras(bundle);
                        // Started for result 111, so returning RESULT_OK from the review page
                        // reloads the order.
                        startActivityForResult(intent, 111);
                    }
                });
            } else if (orderDetail.status.equals("已评价") || orderDetail.status.equals("退款中") || orderDetail.status.equals("已退款")) {
                mButtonRight.setVisibility(View.GONE);
                mButtonLeft.setVisibility(View.VISIBLE);
                mButtonLeft.setText("退款/投诉");
                mButtonLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_web_title", "退款/投诉");
                        bundle.putString("key_web_url", Configs.getHTML_BASE_URL() + "DefaultPages/Refund");
                        Utils.skipActivity(OrderDetailActivity.this, WebViewActivity.class, bundle);
                    }
                });
            }
        }

        // The chat button depends only on showGiudButton, not on status. INVISIBLE preserves its
        // space in the row.
        if (orderDetail.showGiudButton) {
            mConnect.setVisibility(View.VISIBLE);
            mConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initChat(orderDetail.ordid);
                }
            });
        } else {
            mConnect.setVisibility(View.INVISIBLE);
        }

        mOrderId.setText("订单编号：" + orderDetail.ordid);
        mPayTime.setText("下单时间：" + orderDetail.atime);
        // Payment method and payment time are shown together, or both removed when pay_type is
        // null or empty.
        if(orderDetail.pay_type != null && !TextUtils.isEmpty(orderDetail.pay_type)) {
            mPayType.setText("支付方式：" + orderDetail.pay_type);
            mOrderDate.setText("支付时间：" + orderDetail.pay_notify_time);
        }else {
            mPayType.setVisibility(View.GONE);
            mOrderDate.setVisibility(View.GONE);
        }


    }

    /**
     * Asks the server for a chat room for this order number, then opens the group chat with the
     * roomId from the response and the current user's huanxinUserName and avatar. A response
     * without roomId is only logged, and the screen stays put. The progress dialog is dismissed in
     * onComplete on either outcome.
     */
    public void initChat(String ordid) {
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ordid", ordid);
            HttpRequests.getInstance().CreateChartRoom(this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String json) {
                    try {
                        String roomId = new JSONObject(json).getString("roomId");
                        SkipUtils.skipToChatGroup(OrderDetailActivity.this, roomId, MiuApp.sUserInfo.huanxinUserName, MiuApp.sUserInfo.avatar);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Utils.showToast(OrderDetailActivity.this, msg);
                }

                @Override
                public void onComplete() {
                    Utils.dismissProgressDialog();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While the shared PayUtils pay view is open, Back closes that view instead of leaving the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (PayUtils.sPayView != null) {
            PayUtils.dismissPayView(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Must run after setContentView, because it looks up the back button and title in the freshly
     * inflated layout. initData's success callback keeps that order.
     */
    private void initActionBar() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderDetailActivity.this.finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getString(R.string.title_my_order_detail));
    }

    /**
     * Asks for confirmation, then sends status code 5 for this order id. Success refetches so the
     * new status redraws the screen, and failure shows the server message. The progress dialog is
     * dismissed in onComplete either way.
     */
    private void cancelOrder(final int id) {
        Utils.showDialog(this, "提示", "是否取消订单?", "确认", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Utils.showProgressDialog(OrderDetailActivity.this);
                MethodUtils.orderStatusChange(OrderDetailActivity.this, id, 5, new HttpRequests.RequestCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        initData();
                    }

                    @Override
                    public void onFailure(String msg) {
                        Utils.showToast(OrderDetailActivity.this, msg);
                    }

                    @Override
                    public void onComplete() {
                        Utils.dismissProgressDialog();
                    }
                });
                dialogInterface.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    @Override
    public void initTalkingData() {
        // Sets the inherited mTalkingData label for this page.
        mTalkingData = "订单详情";
    }

    /**
     * Builds a new popup only when none is showing, so repeated taps do not stack popups.
     * Focusable plus outside-touchable lets a touch outside close it. The y offset is the anchor's
     * negated on-screen y; for example, an anchor at y 900 gives -900.
     */
    private void bottomWindow(View view) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.bottom_layout, null);
            popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);

            // A background drawable is set so that outside touches can dismiss the popup;
            // a transparent ColorDrawable keeps it unseen.
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT, 0, -location[1]);
            setButtonListener(layout);
        }
    }

    /**
     * Fills the popup from detail, which loadView must already have set. That holds because the
     * trigger only exists after a successful load. The close icon and the top area both dismiss
     * the popup.
     */
    private void setButtonListener(LinearLayout layout) {
        ImageView imageView = (ImageView) layout.findViewById(R.id.close);
        View topView = layout.findViewById(R.id.top_view);
        TextView time = (TextView) layout.findViewById(R.id.time);
        TextView tripType = (TextView) layout.findViewById(R.id.trip_type);
        TextView tripName = (TextView) layout.findViewById(R.id.trip_name);
        TextView tripTime = (TextView) layout.findViewById(R.id.trip_time);
        TextView tripJiuDianName = (TextView) layout.findViewById(R.id.trip_jiudian_name);
        TextView tripAddress = (TextView) layout.findViewById(R.id.trip_address);
        TextView tripPersonNum = (TextView) layout.findViewById(R.id.trip_person_num);
        TextView tripLugger = (TextView) layout.findViewById(R.id.trip_lugger_num);

        // Transfer fields fill every row by default, and the header starts with the ETA.
        time.setText(detail.eTA);
        tripTime.setText("用车时间：" + detail.eTA);
        tripType.setText("接送机类型：" + detail.trafficType);
        tripPersonNum.setText("出行人数：" + detail.person);
        tripName.setText("机场名称：" + detail.starting);
        tripJiuDianName.setText("酒店名称：" + detail.ending);
        if (!TextUtils.isEmpty(detail.luggage)) {
            tripLugger.setText("行李数：" + detail.luggage);
        } else {
            tripLugger.setVisibility(View.GONE);
        }
        tripAddress.setText("酒店地址：" + detail.trafficAddress);

        // A non-empty travel_route switches the popup to route mode. The header shows the date,
        // the transfer rows are hidden, and the address row renders the route as HTML.
        if (!TextUtils.isEmpty(detail.travel_route)) {
            time.setText(detail.date);
            tripType.setVisibility(View.GONE);
            tripName.setVisibility(View.GONE);
            tripTime.setVisibility(View.GONE);
            tripJiuDianName.setVisibility(View.GONE);
            tripPersonNum.setVisibility(View.GONE);
            tripLugger.setVisibility(View.GONE);
            tripAddress.setText(Html.fromHtml(detail.travel_route));
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }
}
