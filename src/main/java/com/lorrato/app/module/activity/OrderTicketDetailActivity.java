/*
 * Shows the detail screen for one order: it loads the order by id, fills every section of the
 * layout from the returned OrderDetail, and then loads a list of recommended items for the same
 * order number. initData() is the single reload path. It runs on create, after a successful pay,
 * cancel or review return, and when a countdown ends. Each reload passes the parsed order to
 * loadView(), which stores it in the detail field that setSiDao() and click handlers read later.
 * loadView() walks the order status twice: once to set the header, countdown and price, and once
 * more to choose which action buttons appear and what they do.
 */
package com.lorrato.app.module.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.configs.Configs;
import com.lorrato.app.model.OrderDetail;
import com.lorrato.app.model.UserRecommendItem;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.util.DataUtil;
import com.lorrato.app.util.MethodUtils;
import com.lorrato.app.util.PayUtils;
import com.lorrato.app.util.SkipUtils;
import com.lorrato.app.util.ToastUtil;
import com.lorrato.app.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are bound by ButterKnife in onCreate, so every bound field below is null until bind() has
 * run.
 */
public class OrderTicketDetailActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.ab_logout)
    TextView abLogout;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.layout_title)
    LinearLayout layoutTitle;

    @BindView(R.id.layout_detail_top)
    RelativeLayout layoutDetailTop;
    @BindView(R.id.si_dao_info_layout)
    LinearLayout siDaoInfoLayout;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_order_dynamic)
    TextView tvOrderDynamic;
    @BindView(R.id.si_dao_avar)
    ImageView siDaoAvar;
    @BindView(R.id.si_dao_sex)
    ImageView siDaoSex;
    @BindView(R.id.si_dao_name)
    TextView siDaoName;
    @BindView(R.id.si_dao_address)
    TextView siDaoAddress;
    @BindView(R.id.si_dao_detail)
    LinearLayout siDaoDetail;
    @BindView(R.id.sidao_chat_layout)
    LinearLayout sidaoChatLayout;
    @BindView(R.id.sidao_ping_layout)
    LinearLayout sidaoPingLayout;
    @BindView(R.id.si_dao_layout)
    LinearLayout siDaoLayout;
    @BindView(R.id.si_dao_bg_view)
    View siDaoBgView;
    @BindView(R.id.order_status_icon)
    ImageView orderStatusIcon;
    @BindView(R.id.tv_order_status)
    TextView tvOrderStatus;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.trip_detail_time_tv)
    TextView tripDetailTimeTv;
    @BindView(R.id.trip_detail_car_type)
    TextView tripDetailCarType;
    @BindView(R.id.trip_detail_location_info)
    TextView tripDetailLocationInfo;
    @BindView(R.id.location_layout)
    LinearLayout locationLayout;
    @BindView(R.id.trip_detail_people_info)
    TextView tripDetailPeopleInfo;
    @BindView(R.id.trip_detail_lugger_info)
    TextView tripDetailLuggerInfo;
    @BindView(R.id.xing_li_tv)
    TextView xingLiTv;
    @BindView(R.id.pay_style)
    TextView payStyle;
    @BindView(R.id.tv_order_id)
    TextView tvOrderId;

    @BindView(R.id.tv_pay_source)
    TextView tvPaySource;
    @BindView(R.id.apply_fa_piao)
    TextView applyFaPiao;
    @BindView(R.id.tv_trip_num)
    TextView tvTripNum;
    @BindView(R.id.tv_pay_time)
    TextView tvPayTime;
    @BindView(R.id.lianxi_name)
    TextView lianxiName;
    @BindView(R.id.lianxi_phone)
    TextView lianxiPhone;
    @BindView(R.id.tv_trip_title)
    TextView tvTripTitle;
    @BindView(R.id.tv_trip_date)
    TextView tvTripDate;
    @BindView(R.id.tv_order_price)
    TextView tvOrderPrice;
    @BindView(R.id.tv_order_youhui)
    TextView tvOrderYouhui;
    @BindView(R.id.tv_order_true_price)
    TextView tvOrderTruePrice;
    @BindView(R.id.head_price)
    TextView headPrice;
    @BindView(R.id.head_pay_info)
    LinearLayout headPayInfo;
    @BindView(R.id.bottom_line)
    View bottomLine;
    @BindView(R.id.btn_left)
    TextView btnLeft;
    @BindView(R.id.btn_right)
    TextView btnRight;
    @BindView(R.id.layout_action)
    LinearLayout layoutAction;
    @BindView(R.id.tv_copy)
    TextView tvCopy;
    @BindView(R.id.hotelNameTextView)
    TextView hotelNameTextView;
    @BindView(R.id.fly_end_address)
    TextView flyEndAddress;
    @BindView(R.id.layout_chuxing_info)
    LinearLayout layoutChuxingInfo;
    @BindView(R.id.an_pai_info)
    LinearLayout anPaiInfo;
    @BindView(R.id.btn_tou_su)
    TextView btnTouSu;
    @BindView(R.id.order_sure_btn)
    TextView orderSureBtn;
    @BindView(R.id.ticket_detail_layout)
    LinearLayout ticketDetailLayout;
    @BindView(R.id.dan_zi_num)
    TextView danZiNum;
    @BindView(R.id.ping_jia_num)
    TextView pingJiaNum;
    @BindView(R.id.star_num)
    TextView starNum;
    @BindView(R.id.chu_xing_layout)
    LinearLayout chuXingLayout;
    @BindView(R.id.person_info_tv)
    TextView personInfoTv;
    @BindView(R.id.tv_baoxiao)
    TextView tvBaoxiao;
    @BindView(R.id.back_fee_layout)
    LinearLayout backFeeLayout;
    @BindView(R.id.back_fee_info)
    TextView backFeeInfo;
    @BindView(R.id.back_fee_time)
    TextView backFeeTime;
    @BindView(R.id.other_detail_layout)
    LinearLayout otherDetailLayout;
    @BindView(R.id.jie_song_layout)
    LinearLayout jieSongLayout;
    @BindView(R.id.xing_cheng_tv)
    TextView xingChengTv;
    @BindView(R.id.price_mark)
    TextView priceMark;
    @BindView(R.id.xing_cheng_layout)
    LinearLayout xingChengLayout;
    @BindView(R.id.cai_ni_layout)
    LinearLayout caiNiLayout;
    @BindView(R.id.tuijian_layout)
    LinearLayout tuijianLayout;


    /**
     * The order last shown; replaced on every successful reload and read by setSiDao() and the
     * guide chat click handler.
     */
    private OrderDetail detail;
    /**
     * At most one countdown is meant to run: initData() and onDestroy() cancel it, and loadView()
     * may start a new one for pending orders.
     */
    CountDownTimer cdt;
    /**
     * The recommendation rows are built from this list; it is replaced each time the
     * recommendation request succeeds.
     */
    private List<UserRecommendItem> recommendList;

    /**
     * Binding must happen before initActionBar() because that method sets listeners on bound
     * views. The intent must carry extras holding an int under "key_order_id", because getExtras()
     * is dereferenced directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_ticket_detail);
        ButterKnife.bind(this);
        initActionBar();
        mId = this.getIntent().getExtras().getInt("key_order_id");
        initData();
    }

    /**
     * The numeric order id from the intent, sent as "id" on every detail request.
     */
    int mId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 111 comes from the review web page and 1119 comes from the parent-order pay
        // screen. A successful return from either reloads the order so the new status shows. Other
        // codes and cancelled results leave the screen as it is.
        if ((requestCode == 111 || requestCode == 1119) && resultCode == RESULT_OK) {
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
     * Shows a progress dialog, posts {"id": mId} to the order detail endpoint, and on success
     * parses the "model" object into an OrderDetail. It then renders that object and requests
     * recommendations for its order number. A failed request shows the message and closes the
     * screen.
     */
    private void initData() {
        // Cancelling first matters because this method is also called from the timer's own
        // onFinish and after actions. Without it, loadView() could start a second timer beside the
        // old one.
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
                    try {
                        JSONObject obj = new JSONObject(json);
                        // Gson maps the "model" object field by field onto OrderDetail. The
                        // response must contain "model", because its toString() is called without
                        // a null check.
                        final OrderDetail orderDetail = new Gson().fromJson(obj.optJSONObject("model").toString(), OrderDetail.class);
                        // Rendering comes before the recommendation call, which reads ordid from
                        // the same parsed object.
                        loadView(orderDetail);
                        //查询所有推荐数据
                        getUserRecommend(orderDetail.ordid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utils.dismissProgressDialog();
                }

                @Override
                public void onFailure(String msg) {
                    // On failure the activity finishes, so the user never sees a half-filled
                    // detail page.
                    Utils.dismissProgressDialog();
                    Utils.showToast(OrderTicketDetailActivity.this, msg);
                    OrderTicketDetailActivity.this.finish();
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
     * Fills the guide card only when the status logic in loadView() has already made it visible.
     * For that reason loadView() calls this method after all its visibility decisions.
     */
    private void setSiDao() {
        if (siDaoLayout.getVisibility() == View.VISIBLE) {
            // Glide decodes the avatar as a bitmap and shows the sidao_default placeholder while
            // loading. The custom target then swaps the plain bitmap for a circular drawable.
            Glide.with(this).load(detail.avatar).asBitmap().placeholder(R.drawable.sidao_default).centerCrop().into(new BitmapImageViewTarget(siDaoAvar) {
                @Override
                protected void setResource(Bitmap resource) {
                    super.setResource(resource);
                    // super.setResource puts the square bitmap in the view first. Replacing it
                    // with the circular drawable right after gives the round shape.
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    siDaoAvar.setImageDrawable(circularBitmapDrawable);
                }
            });

            Glide.with(this).load("").asBitmap().placeholder(R.drawable.man_icon).centerCrop().into(new BitmapImageViewTarget(siDaoSex) {
                @Override
                protected void setResource(Bitmap resource) {
                    super.setResource(resource);
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    siDaoSex.setImageDrawable(circularBitmapDrawable);
                }
            });
            siDaoName.setText(detail.name);
            siDaoAddress.setText(detail.city);

            //司导详情页
            siDaoDetail.setVisibility(View.INVISIBLE);
            // The chat handler reads detail.guid at click time, so it always uses the most
            // recently loaded order.
            sidaoChatLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    initChat(detail.guid);
                }
            });
        }
    }

    /**
     * Renders one order in several passes: first the guide card and header height by status and
     * theme, then the date line, trip, ticket and passenger sections. After that comes a status
     * chain for the header text, price and countdown, and then a second status chain for the
     * action buttons. Later passes can override visibility set by earlier ones. The order is also
     * stored in the detail field for later handlers.
     */
    private void loadView(final OrderDetail orderDetail) {
        detail = orderDetail;
        // One LayoutParams instance is edited in place. Each change is applied by passing it back
        // through setLayoutParams, and the height is set in pixels.
        ViewGroup.LayoutParams params = layoutDetailTop.getLayoutParams();
        String themeType = detail.theme_id;
        // For a paid order the guide card is shown by theme. For themes mp, ticket, themetravel,
        // match, hotel and hsrticket it appears only after isOverTime, marking the service
        // finished and showing the rating entry. For every other theme it appears when
        // showGiudButton is set or a guide name is known, without the rating entry.
        if (TextUtils.equals(detail.status, "已付款")) {
            tvOrderStatus.setText("付款成功，服务中~");
            orderStatusIcon.setImageResource(R.drawable.order_detail_fu_wu_zhong);
            if (TextUtils.equals(themeType, "mp") || TextUtils.equals(themeType, "ticket") || TextUtils.equals(themeType, "themetravel") || TextUtils.equals(themeType, "match") || TextUtils.equals(themeType, "hotel") || TextUtils.equals(themeType, "hsrticket")) {
                if (detail.isOverTime) {
                    tvOrderStatus.setText("服务已完成");
                    orderStatusIcon.setImageResource(R.drawable.order_detail_fu_wu_finish);
                    params.height = 420;
                    layoutDetailTop.setLayoutParams(params);
                    siDaoLayout.setVisibility(View.VISIBLE);
                    siDaoBgView.setVisibility(View.VISIBLE);
                    sidaoPingLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (detail.showGiudButton) {
                    tvOrderStatus.setText("付款成功，服务中~");
                    orderStatusIcon.setImageResource(R.drawable.order_detail_fu_wu_zhong);
                    params.height = 420;
                    layoutDetailTop.setLayoutParams(params);
                    siDaoLayout.setVisibility(View.VISIBLE);
                    siDaoBgView.setVisibility(View.VISIBLE);
                    sidaoPingLayout.setVisibility(View.GONE);
                } else if (!TextUtils.isEmpty(detail.name)) {
                    tvOrderStatus.setText("服务中");
                    orderStatusIcon.setImageResource(R.drawable.order_detail_fu_wu_zhong);
                    params.height = 420;
                    layoutDetailTop.setLayoutParams(params);
                    siDaoLayout.setVisibility(View.VISIBLE);
                    siDaoBgView.setVisibility(View.VISIBLE);
                    sidaoPingLayout.setVisibility(View.GONE);
                }
            }
            // A paid order with a refund in the "等待受理" state and no guide button keeps the card
            // visible. It hides the guide's info and sex icon and shows the arrangement info block
            // instead.
            if (orderDetail.refundInfo != null && !orderDetail.showGiudButton) {
                if (TextUtils.equals(orderDetail.refundInfo.status, "等待受理")) {
                    params.height = 420;
                    layoutDetailTop.setLayoutParams(params);
                    siDaoLayout.setVisibility(View.VISIBLE);
                    siDaoBgView.setVisibility(View.VISIBLE);
                    siDaoInfoLayout.setVisibility(View.GONE);
                    anPaiInfo.setVisibility(View.VISIBLE);
                    siDaoSex.setVisibility(View.GONE);
                }
            }
        }
        // Applies for any status. When the guide button flag is set, the card is forced visible
        // with the rating entry hidden, overriding the rating entry shown above for finished paid
        // orders.
        if (orderDetail.showGiudButton) {
            params.height = 420;
            layoutDetailTop.setLayoutParams(params);
            siDaoLayout.setVisibility(View.VISIBLE);
            siDaoBgView.setVisibility(View.VISIBLE);
            sidaoPingLayout.setVisibility(View.GONE);
        }

        // With an empty dateLine, only the plain dateLineTime is shown. Otherwise the dynamic line
        // is shown with the "订单动态:" prefix. A running countdown later overwrites this dynamic text
        // on every tick.
        if (TextUtils.isEmpty(orderDetail.dateLine)) {
            tvDate.setVisibility(View.VISIBLE);
            tvOrderDynamic.setVisibility(View.GONE);
            tvDate.setText(orderDetail.dateLineTime);
        } else {
            tvOrderDynamic.setText("订单动态:" + orderDetail.dateLine);
            tvDate.setVisibility(View.GONE);
            tvOrderDynamic.setVisibility(View.VISIBLE);
        }

        // Must follow the visibility decisions above, because setSiDao() fills the card only when
        // siDaoLayout is already VISIBLE.
        setSiDao();

        tripDetailTimeTv.setText(orderDetail.tripTime);
        tripDetailCarType.setText(orderDetail.car_models);

        // Transfer orders ("traffic") use the pickup/drop-off layout and hide the location and
        // itinerary sections. starting is written to flyEndAddress and ending to
        // hotelNameTextView. For any other theme, the time set just above stays as tripTime.
        if (TextUtils.equals(themeType, "traffic")) {
            jieSongLayout.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.GONE);
            xingChengLayout.setVisibility(View.GONE);

            flyEndAddress.setText(orderDetail.starting);
            hotelNameTextView.setText(orderDetail.ending);

            tripDetailTimeTv.setText("当地时间：" + orderDetail.eTA);
            // For "接机" orders the traffic number is put in front of the time. For example,
            // trafficNum "X1" and eTA "10:30" give "X1 当地时间：10:30".
            if (TextUtils.equals(orderDetail.trafficType, "接机")) {
                tripDetailTimeTv.setText(orderDetail.trafficNum + " 当地时间：" + orderDetail.eTA);
            }
        } else {
            jieSongLayout.setVisibility(View.GONE);
            locationLayout.setVisibility(View.VISIBLE);
            tripDetailLocationInfo.setText(orderDetail.pickupAddress);
            xingChengLayout.setVisibility(View.VISIBLE);
            // travel_route is rendered as HTML through Html.fromHtml. When it is empty, the
            // itinerary section that was made visible just above is hidden again.
            if (!TextUtils.isEmpty(orderDetail.travel_route)) {
                xingChengTv.setText(Html.fromHtml(orderDetail.travel_route));
            } else {
                xingChengLayout.setVisibility(View.GONE);
            }
        }
        // Only the mp and hsrticket themes use the ticket detail section; every other theme shows
        // the generic detail section.
        if (TextUtils.equals(themeType, "mp") || TextUtils.equals(themeType, "hsrticket")) {
            ticketDetailLayout.setVisibility(View.VISIBLE);
            otherDetailLayout.setVisibility(View.GONE);
        } else {
            ticketDetailLayout.setVisibility(View.GONE);
            otherDetailLayout.setVisibility(View.VISIBLE);
        }

        tripDetailPeopleInfo.setText(orderDetail.person);

        // An empty luggage value is shown as "0" rather than as blank text.
        tripDetailLuggerInfo.setText(TextUtils.isEmpty(orderDetail.luggage) ? "0" : orderDetail.luggage);
        // The source order line is shown only when source_ordid is non-empty, and its text is
        // cleared when hidden.
        tvPaySource.setVisibility(TextUtils.isEmpty(orderDetail.source_ordid) ? View.GONE : View.VISIBLE);
        tvPaySource.setText(TextUtils.isEmpty(orderDetail.source_ordid) ? "" : "来源订单号：" + orderDetail.source_ordid);
        priceMark.setVisibility(TextUtils.isEmpty(orderDetail.priceremark) ? View.GONE : View.VISIBLE);
        priceMark.setText(TextUtils.isEmpty(orderDetail.priceremark) ? "" : orderDetail.priceremark);
        tvTripNum.setText("数量：" + detail.number);
        // Passenger rows are rebuilt from scratch. removeAllViews keeps a reload from appending
        // duplicate rows. Rows are numbered from 1, so the first passenger is labelled "出行人1".
        // With no ctripmp or passenger list, the whole traveller section is hidden.
        if (detail.ctripmp != null && detail.ctripmp.passenger != null) {
            int size = detail.ctripmp.passenger.size();
            layoutChuxingInfo.removeAllViews();
            for (int i = 0; i < size; i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.ticket_order_people_item, null);
                TextView name = (TextView) view.findViewById(R.id.name);
                TextView phone = (TextView) view.findViewById(R.id.phone);
                TextView index = (TextView) view.findViewById(R.id.chu_xing_index);
                index.setText("出行人" + (i + 1));
                name.setText("英文姓名 " + detail.ctripmp.passenger.get(i).ename);
                phone.setText("联系信息 " + detail.ctripmp.passenger.get(i).contactInfo);
                layoutChuxingInfo.addView(view);
            }
        } else {
            chuXingLayout.setVisibility(View.GONE);
            personInfoTv.setText("出行人信息");
        }
        payStyle.setText(TextUtils.isEmpty(orderDetail.pay_type) ? "" : "支付方式：" + orderDetail.pay_type);
        tvPayTime.setText(TextUtils.isEmpty(orderDetail.pay_notify_time) ? "" : "支付时间：" + orderDetail.pay_notify_time);
        // The invoice entry is always hidden on this screen.
        applyFaPiao.setVisibility(View.GONE);

        // 复制订单号
        final ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // The listener copies orderDetail.ordid from the order captured when this view was
        // rendered, as plain text with the label "orderId".
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show("复制成功");
                ClipData myClip = ClipData.newPlainText("orderId", orderDetail.ordid);
                myClipboard.setPrimaryClip(myClip);
            }
        });

        // First status chain: sets the header text, icon and price, and starts a countdown for
        // pending states. status must be non-null here, because equals is called on it directly.
        if (orderDetail.status.equals("待付款")) {
            orderStatusIcon.setImageResource(R.drawable.dai_pay_icon);
            if (orderDetail.isShowSurplusVerify) {
                // surplusVerify is in seconds. Multiplying by 1000L turns it into milliseconds in
                // long arithmetic. For example, 125 gives 125000 ms, ticking once per second, with
                // each tick rewriting the dynamic line with the remaining span. onFinish reloads
                // the order, so the status shown after the deadline comes from the server.
                cdt = new CountDownTimer(orderDetail.surplusVerify * 1000L, 1000L) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        String time = DataUtil.getTimeSpan(millisUntilFinished);
                        tvOrderDynamic.setText("剩余" + time + "系统将自动取消");
                    }

                    @Override
                    public void onFinish() {
                        initData();
                    }
                }.start();
            }
            tvOrderStatus.setText("等待您的付款~");
            headPrice.setText("待付款：¥" + orderDetail.price);
            // A pending order has no payment yet, so the payment method and time lines are hidden.
            payStyle.setVisibility(View.GONE);
            tvPayTime.setVisibility(View.GONE);
        }
        else if (orderDetail.status.equals("待确认")) {
            // Same countdown scheme as for pending payment, but the tick text asks for
            // confirmation within the remaining time.
            if (orderDetail.isShowSurplusVerify) {
                cdt = new CountDownTimer(orderDetail.surplusVerify * 1000L, 1000L) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        String time = DataUtil.getTimeSpan(millisUntilFinished);
                        tvOrderDynamic.setText("请在" + time + "内完成确认");
                    }

                    @Override
                    public void onFinish() {
                        initData();
                    }
                }.start();
            }
            tvOrderStatus.setText("等待客服确认~");
        }
        else if (orderDetail.status.equals("交易关闭")) {
            tvOrderStatus.setText("交易已关闭");
            headPayInfo.setVisibility(View.GONE);
        }
        else if (orderDetail.status.equals("待评价")) {
            tvOrderStatus.setText("服务完成,请评价,有好礼相送哦~");
            // Tapping the header opens DynamicActivity with the order number, the avatar only when
            // non-empty, and the guide button flag under "is_show". The same handler is set for
            // the refunded, paid, refunding and reviewed statuses below.
            layoutDetailTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_order_id", orderDetail.ordid);
                    if (!TextUtils.isEmpty(orderDetail.avatar))
                        bundle.putString("avatar", orderDetail.avatar);
                    bundle.putBoolean("is_show", orderDetail.showGiudButton);
                    Utils.skipActivity(OrderTicketDetailActivity.this, DynamicActivity.class, bundle);
                }
            });
            headPrice.setText("¥" + orderDetail.price);
        }
        else if (orderDetail.status.equals("已退款")) {
            orderStatusIcon.setImageResource(R.drawable.order_detail_fu_wu_cancle);
            tvOrderStatus.setText("已退款");
            layoutDetailTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_order_id", orderDetail.ordid);
                    if (!TextUtils.isEmpty(orderDetail.avatar))
                        bundle.putString("avatar", orderDetail.avatar);
                    bundle.putBoolean("is_show", orderDetail.showGiudButton);
                    Utils.skipActivity(OrderTicketDetailActivity.this, DynamicActivity.class, bundle);
                }
            });
            headPrice.setText("已退金额：¥" + orderDetail.price);
        }
        else if (orderDetail.status.equals("已付款")) {
            layoutDetailTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_order_id", orderDetail.ordid);
                    if (!TextUtils.isEmpty(orderDetail.avatar))
                        bundle.putString("avatar", orderDetail.avatar);
                    bundle.putBoolean("is_show", orderDetail.showGiudButton);
                    Utils.skipActivity(OrderTicketDetailActivity.this, DynamicActivity.class, bundle);
                }
            });
            headPrice.setText("¥" + orderDetail.price);

        }
        else if (orderDetail.status.equals("退款中")) {
            tvOrderStatus.setText("退款中");
            layoutDetailTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_order_id", orderDetail.ordid);
                    if (!TextUtils.isEmpty(orderDetail.avatar))
                        bundle.putString("avatar", orderDetail.avatar);
                    bundle.putBoolean("is_show", orderDetail.showGiudButton);
                    Utils.skipActivity(OrderTicketDetailActivity.this, DynamicActivity.class, bundle);
                }
            });
            headPrice.setText("退款金额：¥" + orderDetail.price);
        }
        else if (orderDetail.status.equals("已评价")) {
            tvOrderStatus.setText("订单完成，谢谢惠顾~");
            layoutDetailTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_order_id", orderDetail.ordid);
                    if (!TextUtils.isEmpty(orderDetail.avatar))
                        bundle.putString("avatar", orderDetail.avatar);
                    bundle.putBoolean("is_show", orderDetail.showGiudButton);
                    Utils.skipActivity(OrderTicketDetailActivity.this, DynamicActivity.class, bundle);
                }
            });
            headPrice.setText("¥" + orderDetail.price);
        }
        else if (orderDetail.status.equals("已取消")) {
            // A cancelled order with a payment time shows the refund window taken from
            // refundInfo.begin and refundInfo.end. It hides the price and guide card. refundInfo
            // must be present in that case, because it is dereferenced without a check. Cancelled
            // orders of either kind lose the action bar.
            if (!TextUtils.isEmpty(orderDetail.pay_notify_time)) {
                tvOrderStatus.setText("订单已申请取消,正在为您处理中,请耐心等待~");
                headPrice.setVisibility(View.INVISIBLE);
                tvOrderDynamic.setText("订单动态:已取消");
                orderStatusIcon.setImageResource(R.drawable.order_detail_fu_wu_cancle);
                backFeeLayout.setVisibility(View.VISIBLE);
                backFeeTime.setText(orderDetail.refundInfo.begin);
                backFeeInfo.setText(orderDetail.refundInfo.end);
                siDaoLayout.setVisibility(View.GONE);
            }
            layoutAction.setVisibility(View.GONE);
        }
        // The contact name falls back to the guide name field when uname is empty.
        if (!TextUtils.isEmpty(orderDetail.uname)) {
            lianxiName.setText(orderDetail.uname);
        } else {
            lianxiName.setText(orderDetail.name);
        }
        lianxiPhone.setText(orderDetail.umobile);
        // The trip title is the slug, followed by the driver's WeChat id in parentheses only when
        // weixin is non-empty.
        tvTripTitle.setText(orderDetail.slug + (TextUtils.isEmpty(orderDetail.weixin) ? "" : ("(司机微信:" + orderDetail.weixin + ")")));
        // With a price remark present, the order and paid amounts are replaced by a note to
        // confirm with the distributor, and the header price is hidden. The discount amount is
        // still shown.
        if (TextUtils.isEmpty(orderDetail.priceremark)) {
            tvOrderPrice.setText("¥" + orderDetail.orderPrice);
            tvOrderYouhui.setText("¥" + orderDetail.prfprice);
            tvOrderTruePrice.setText("¥" + orderDetail.price);
        } else {
            tvOrderPrice.setText("订单金额请和分销商确认");
            tvOrderYouhui.setText("¥" + orderDetail.prfprice);
            tvOrderTruePrice.setText("订单金额请和分销商确认");
            headPrice.setVisibility(View.INVISIBLE);
        }
        // Second status chain: picks the action buttons. Statuses with no branch here, such as
        // "已取消", keep whatever the action bar already has; for cancelled orders that bar was
        // hidden above.
        if (orderDetail.status.equals("交易关闭")) {
            layoutAction.setVisibility(View.GONE);
        } else if (orderDetail.status.equals("待付款")) {
            btnLeft.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            btnTouSu.setVisibility(View.GONE);
            orderSureBtn.setVisibility(View.GONE);
            btnRight.setText("立即支付");
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // price is a string that must parse as a number, for example "88.00" gives
                    // 88.0, because parseDouble throws otherwise.
                    double price = Double.parseDouble(orderDetail.price);
                    // A parent_id of 0 means this order is paid directly through the pay view, and
                    // success closes that view and reloads. Otherwise the parent order is paid in
                    // UnionPayActivity under request code 1119, whose RESULT_OK return reloads
                    // through onActivityResult.
                    if (orderDetail.parent_id == 0)
                        PayUtils.showPayView(OrderTicketDetailActivity.this, orderDetail.id, price, orderDetail.isShowSurplusVerify, orderDetail.surplusVerify, true, new PayUtils.OnPayListener() {
                            @Override
                            public void onCancel(String clickContent) {

                            }

                            @Override
                            public void onSuccess() {
                                PayUtils.dismissPayView(OrderTicketDetailActivity.this);
                                initData();
                            }
                        });
                    else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_order_id", orderDetail.parent_id);
                        startActivityForResult(new Intent(OrderTicketDetailActivity.this, UnionPayActivity.class).putExtras(bundle), 1119);
                    }
                }
            });
            // The left button cancels through a confirmation dialog; on success the order is
            // reloaded.
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelOrder(orderDetail.id);
                }
            });
        }
        else if (orderDetail.status.equals("待确认")) {
            btnRight.setVisibility(View.GONE);
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelOrder(orderDetail.id);
                }
            });
            orderSureBtn.setVisibility(View.VISIBLE);
            btnTouSu.setVisibility(View.VISIBLE);
            btnTouSu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_web_title", "退款/投诉");
                    bundle.putString("key_web_url", Configs.getHTML_BASE_URL() + "DefaultPages/Refund");
                    Utils.skipActivity(OrderTicketDetailActivity.this, WebViewActivity.class, bundle);
                }
            });
            orderSureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(OrderTicketDetailActivity.this, PDFActivity.class);
                    intent.putExtra("fileUrl", orderDetail.trip_path);
                    startActivity(intent);
                }
            });
        } else if (orderDetail.status.equals("已付款")) {
            // A paid order with no guide name offers only cancellation. Once a guide name exists,
            // only the itinerary PDF button is shown.
            if (TextUtils.isEmpty(detail.name)) {
                btnTouSu.setVisibility(View.GONE);
                orderSureBtn.setVisibility(View.GONE);
                btnRight.setVisibility(View.GONE);
                btnLeft.setVisibility(View.VISIBLE);
            } else {
                btnTouSu.setVisibility(View.GONE);
                orderSureBtn.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.GONE);
                btnLeft.setVisibility(View.GONE);
            }
            orderSureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(OrderTicketDetailActivity.this, PDFActivity.class);
                    intent.putExtra("fileUrl", orderDetail.trip_path);
                    startActivity(intent);
                }
            });
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelOrder(orderDetail.id);
                }
            });
        } else if (orderDetail.status.equals("待评价")) {
            btnLeft.setVisibility(View.GONE);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText("评论有礼");
            btnTouSu.setVisibility(View.GONE);
            orderSureBtn.setVisibility(View.GONE);
            btnTouSu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_web_title", "退款/投诉");
                    bundle.putString("key_web_url", Configs.getHTML_BASE_URL() + "DefaultPages/Refund");
                    Utils.skipActivity(OrderTicketDetailActivity.this, WebViewActivity.class, bundle);
                }
            });
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_web_title", "评价");
                    // The review URL is built from the HTML base URL with every "uu/" removed. The
                    // order id, the user's id and token are added as query values. For example, a
                    // base of "X/uu/" and id 42 give "X/review/add/id/42.html?hide=1&uid=…".
                    bundle.putString("key_web_url", Configs.getHTML_BASE_URL().replace("uu/", "") + "review/add/id/" + orderDetail.id + ".html?hide=1&uid=" + MiuApp.sUserInfo.userId + "&token=" + MiuApp.sUserInfo.token);
                    bundle.putInt("position", 1);
                    Intent intent = new Intent(OrderTicketDetailActivity.this, WebViewActivity.class);
                    intent.putExtras(bundle);
                    // Started for result with code 111, so a RESULT_OK return from the review page
                    // reloads the order.
                    startActivityForResult(intent, 111);
                }
            });
        } else if (orderDetail.status.equals("已评价") || orderDetail.status.equals("退款中") || orderDetail.status.equals("已退款")) {
            btnRight.setVisibility(View.GONE);
            btnTouSu.setVisibility(View.VISIBLE);
            btnLeft.setVisibility(View.GONE);
            btnTouSu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_web_title", "退款/投诉");
                    bundle.putString("key_web_url", Configs.getHTML_BASE_URL() + "DefaultPages/Refund");
                    Utils.skipActivity(OrderTicketDetailActivity.this, WebViewActivity.class, bundle);
                }
            });
        }
        // These lines are set for every status after both chains have run.
        tvOrderId.setText("订单号：" + orderDetail.ordid);
        tvTripDate.setText("使用时间：" + orderDetail.date);
        tvOrderTime.setText("下单时间：" + orderDetail.atime);
        if (orderDetail.pay_type != null && !TextUtils.isEmpty(orderDetail.pay_type)) {
        }
        // The luggage entry opens LuaggerActivity with no extras, so it does not depend on the
        // order shown.
        xingLiTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderTicketDetailActivity.this, LuaggerActivity.class);
                startActivity(intent);
            }
        });
        applyFaPiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Posts {"orderNo": ...} and builds one row per item of the response's "guess" array. Each row
     * shows the image, title, price and price unit, and opens the item URL in a sharing web view.
     * An empty list hides the whole recommendation section.
     */
    private void getUserRecommend(String orderNo) {
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderNo", orderNo);
            HttpRequests.getInstance().getUserRecommend(this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String json) {
                    try {
                        JSONObject obj = new JSONObject(json);
                        // 所有订单推荐页面
                        recommendList = new Gson().fromJson(obj.optJSONArray("guess").toString(), new TypeToken<List<UserRecommendItem>>() {
                        }.getType());
                        int size = recommendList.size();
                        if (size == 0) {
                            caiNiLayout.setVisibility(View.GONE);
                        } else {
                            // Rows are cleared first so a reload does not append a second set of
                            // recommendations.
                            tuijianLayout.removeAllViews();
                            for (int i = 0; i < size; i++) {
                                View view = LayoutInflater.from(OrderTicketDetailActivity.this).inflate(R.layout.order_recommend_item, null);
                                ImageView image = (ImageView) view.findViewById(R.id.image);
                                TextView title = (TextView) view.findViewById(R.id.title);
                                TextView price = (TextView) view.findViewById(R.id.price);
                                TextView priceUnit = (TextView) view.findViewById(R.id.price_unit);
                                final UserRecommendItem item = recommendList.get(i);
                                Glide.with(OrderTicketDetailActivity.this).load(item.shop_mast_pic).into(image);
                                title.setText(item.title);
                                price.setText("￥" + item.price);
                                priceUnit.setText("/" + item.price_unit);

                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(OrderTicketDetailActivity.this, WebViewActivity.class);
                                        // The web view gets the item URL together with the title
                                        // and picture used for sharing, and isShare is set to
                                        // true.
                                        intent.putExtra("key_web_url", item.url);
                                        intent.putExtra("shareTitle", item.title);
                                        intent.putExtra("sharePic", item.shop_mast_pic);
                                        intent.putExtra("isShare", true);
                                        startActivity(intent);
                                    }
                                });
                                tuijianLayout.addView(view);
                                caiNiLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Utils.dismissProgressDialog();
                }

                @Override
                public void onFailure(String msg) {
                    // As with the detail request, a failed recommendation request shows the
                    // message and closes the screen.
                    Utils.dismissProgressDialog();
                    Utils.showToast(OrderTicketDetailActivity.this, msg);
                    OrderTicketDetailActivity.this.finish();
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
     * While PayUtils holds a pay view, the back key closes that view instead of leaving the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (null != PayUtils.sPayView) {
            PayUtils.dismissPayView(this);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Back in the title bar simply finishes the activity; the title comes from a string resource.
     */
    private void initActionBar() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTitle.setText(getString(R.string.title_my_order_detail));
    }


    /**
     * Asks for confirmation first. Confirming sends status code 5 for this order id through
     * MethodUtils.orderStatusChange, and a success reloads the order. A failure only shows the
     * message, and onComplete always dismisses the progress dialog.
     */
    private void cancelOrder(final int id) {
        Utils.showDialog(this, "提示", "是否取消订单?", "确认", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Utils.showProgressDialog(OrderTicketDetailActivity.this);
                MethodUtils.orderStatusChange(OrderTicketDetailActivity.this, id, 5, new HttpRequests.RequestCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        initData();
                    }

                    @Override
                    public void onFailure(String msg) {
                        Utils.showToast(OrderTicketDetailActivity.this, msg);
                    }

                    @Override
                    public void onComplete() {
                        Utils.dismissProgressDialog();
                    }
                });
                // The dialog closes right away; the request result arrives later through the
                // callback.
                dialogInterface.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * Sets the inherited mTalkingData field to this screen's label.
     */
    @Override
    public void initTalkingData() {
        mTalkingData = "订单详情";
    }

    /**
     * Users who are not logged in are sent to LoginActivity. Otherwise the user id and guide id
     * are posted, and the returned "roomId" opens the chat group with the user's huanxinUserName
     * and avatar. A response without roomId throws JSONException, which is caught and only
     * printed.
     */
    public void initChat(String guid) {
        if (!UserStore.isUserLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Utils.showProgressDialog(OrderTicketDetailActivity.this);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", MiuApp.sUserInfo.userId);
                jsonObject.put("guid", guid);
                HttpRequests.getInstance().chat(OrderTicketDetailActivity.this, jsonObject, new HttpRequests.RequestCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        try {
                            String roomId = new JSONObject(json).getString("roomId");
                            SkipUtils.skipToChatGroup(OrderTicketDetailActivity.this, roomId, MiuApp.sUserInfo.huanxinUserName, MiuApp.sUserInfo.avatar);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        Utils.showToast(OrderTicketDetailActivity.this, msg);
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
    }
}
