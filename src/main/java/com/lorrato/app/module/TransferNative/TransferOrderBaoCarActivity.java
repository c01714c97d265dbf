/*
 * Builds and submits a multi-day chartered-car order. The BaoCarRequest from the starting Intent
 * is sent for quotes, and each returned car model becomes a ViewPager page. The chosen page sets
 * the quote number, seat count, fee texts and price. Prices are kept as text in several views plus
 * the price, oldPrice and isChangePrice fields, and the pick-up, child-seat and coupon handlers
 * each read those texts, adjust them and write them back with the payable amount floored at 0.01.
 * Each quote reply also starts quteRecord for the chosen car's fee lists, getCoupon for a usable
 * coupon and getLastUserInfo to prefill the contact fields. Confirming posts the order through
 * createOrder and opens the pay view with the returned order id, re-quoting first when an earlier
 * order request got no success reply.
 */
package com.lorrato.app.module.TransferNative;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.BaoCarRequest;
import com.lorrato.app.model.MTCouponModel;
import com.lorrato.app.model.MTTransferCarModel;
import com.lorrato.app.model.MTTransferJJModel;
import com.lorrato.app.model.MTTransferSearchCityModel;
import com.lorrato.app.module.activity.ContactsActivity;
import com.lorrato.app.module.activity.LuaggerActivity;
import com.lorrato.app.module.activity.OrderDetailActivity;
import com.lorrato.app.module.activity.WebViewActivity;
import com.lorrato.app.net.HttpRequests;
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

/**
 * Expects the starting Intent to carry a serializable BaoCarRequest under "request" and,
 * optionally, an MTTransferJJModel under "jjParmart". The view fields below are assigned with
 * findViewById in uiInit.
 */
public class TransferOrderBaoCarActivity extends BaseActivity {

    TextView mTitle;
    TextView mSubTitle;
    LinearLayout couponLayout;
    TextView nameType;
    TextView mCarModels;
    /**
     * Pager of quoted car models. Its current item index is also the index into dataList of the
     * chosen car, and the isOrder path of jsonCarData relies on this.
     */
    ViewPager mCarList;
    TextView mPackage;
    TextView mPersonNum;
    TextView mConfirm;
    TextView mCoupon;
    /**
     * Payable amount prefixed with "￥". The pick-up toggle splits this text on that sign and
     * parses the rest, so it must keep that form.
     */
    TextView mPrice;
    /**
     * Struck-through pre-coupon price, shown only while a coupon is applied.
     */
    TextView mPrice2;
    /**
     * Shown once a quote arrives. mLayoutEmpty receives the empty view only when the first quote
     * fails.
     */
    LinearLayout mLayoutContent;
    LinearLayout mLayoutEmpty;
    /**
     * Payable amount as a bare number. The child-seat handlers parse it with Float.valueOf, so it
     * never carries a currency sign.
     */
    TextView carPrice;
    TextView carPrice2;
    TextView carCoupon;
    TextView carPriceUnit;


    RelativeLayout feeIncludeLayout;
    RelativeLayout feeNoIncludeLayout;
    RelativeLayout backFeeLayout;

    TextView feeInclude;
    TextView feeNoInclude;
    TextView backFee;

    ImageView feeIncludeIcon;
    ImageView feeNoIncludeIcon;
    ImageView backFeeIcon;

    RelativeLayout childLayout;
    TextView childFee;
    private RelativeLayout pickUpLayout;
    LinearLayout addFeeLayout;

    TextView tvReduce;
    TextView tvAdd;
    TextView tvChildNum;
    TextView pick_up_fee;

    TextView name;
    TextView phone;
    EditText weixin;
    TextView setSamePhone;
    TextView tv_luagger;
    EditText get_on_address;


    LinearLayout addContactLayout;
    MyListView contactList;

    LinearLayout detailLayout;
    TextView remarkTextview;
    ImageView open_type;

    /**
     * Service sheet. showBottomDialog replaces it on each call, so its listeners always dismiss
     * the sheet currently shown.
     */
    private BottomSheetDialog dialog;
    /**
     * Shared by both phone options in the service sheet when the CALL_PHONE permission is
     * requested; callNumber keeps the option chosen, which is dialled once it is granted.
     */
    private static final int REQUEST_CODE = 100;
    private String callNumber;

    /**
     * Pager adapter whose pages are built by setData from dataList.
     */
    CarModelAdapter mCarAdapter;

    Context currentContext;

    ContactAdapter contactAdapter;

    /**
     * Reads the feeDetail field on every call, so quteRecord only has to replace that list and
     * notify for the fee popup to show the new rows.
     */
    FeeDetailAdapter feeDetailAdapter = new FeeDetailAdapter();

    /**
     * Car models from the latest quote that is not made for ordering. The list stays empty until
     * the first success, and jsonCarData's failure path uses this to tell a first load from a
     * later one.
     */
    List<MTTransferCarModel> dataList = new ArrayList<>();
    /**
     * Contacts read back from preferences after the contacts screen returns. It is null until
     * then.
     */
    List<Map<String, String>> contactListData;
    List<String> feeDetail = new ArrayList<>();

    /**
     * Quote request shared by all quotes. It is changed in place: people comes from the chosen
     * car, childseat from the counter and the first schedule entry's address from the address
     * picker. Gson then serializes the whole object for each quote.
     */
    BaoCarRequest request;
    List<String> feeIncludeList;
    List<String> feeNoIncludeList;
    List<String> backFeeList;
    /**
     * Seat count of the chosen car, sent as "seat" in the order.
     */
    int seat = 0;
    /**
     * Quote number of the chosen car, sent as "quoteNum". The isOrder path refreshes it just
     * before ordering.
     */
    String quiteId;
    /**
     * Pre-coupon price of the chosen car as text, including the pick-up fee when that is chosen.
     * Coupon math subtracts from it, the coupon picker receives it, and onPageSelected and
     * jsonCarData parse it as a whole number.
     */
    String price;
    //上车地址是否可以选择
    boolean canChooseAddress = false;

    private boolean isRefreshCoupon = false;
    int orderId;
    //是否已勾选接机举牌服务
    boolean allowPickUp;
    //儿童座椅的费用，接口未返回时为100
    int childSeatFee;
    //接机举牌费用
    int pickUpFee;
    //用于记录未调整前的价格
    float oldPrice;
    //价格是否被调整为0.01
    boolean isChangePrice;

    /**
     * Order JSON of the last createOrder call that got a success reply.
     */
    String mLastjsonObject;

    /**
     * Order JSON of the latest createOrder call, set before the request goes out. Both fields
     * start null, so TextUtils.equals treats them as equal and the first confirm goes straight to
     * createOrder.
     */
    String jsonObjectCopy;

    MTTransferJJModel parmartModel;

    /**
     * Applied coupon, or null when there is none. Its price is a numeric string that every price
     * handler either subtracts or adds back.
     */
    MTCouponModel couponModel;
    /**
     * Chosen car model. createOrder reads its luggage count.
     */
    MTTransferCarModel carModel;

    /**
     * Matches an address made of alphanumeric runs joined by "-", "_" or ".", then "@", then
     * labels each ending in "." or "-", then a final alphanumeric part of 2 to 4 characters.
     */
    public static final String MAIL = "^[A-Za-z\\d]+([-_.][A-Za-z\\d]+)*@([A-Za-z\\d]+[-.])+[A-Za-z\\d]{2,4}$";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_order_bao_car);
        ButterKnife.bind(this);
        currentContext = this;
        // getExtras() is used without a null check, so the Intent must carry extras holding a
        // serializable BaoCarRequest under "request".
        request = (BaoCarRequest) this.getIntent().getExtras().getSerializable("request");
        initActionBar();
        // uiInit must run before jsonCarData: the quote callbacks write into views that uiInit
        // looks up, and jsonCarData reads the child-seat counter.
        uiInit();
        jsonCarData(false);
    }

    private void initActionBar() {
        View back = findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText("提交订单");

        ImageView service = (ImageView) findViewById(R.id.right_image);
        service.setVisibility(View.VISIBLE);
        service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();
            }
        });
    }

    /**
     * Inflates the service sheet, which has a close option, one web option and two phone options.
     * Each option dismisses the sheet before acting.
     */
    private void showBottomDialog() {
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

        onLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                // WebViewActivity reads the page address from the "key_web_url" bundle key. The
                // address here is fixed.
                bundle.putString("key_web_url", "https://pht.zoosnet.net/lr/chatpre.aspx?id=YOUR_CHAT_ID&lng=cn&r=&rf1=http%3A//m.travel-app&rf2=.example/uu/home/index&p=http%3A//m.testMy.html&cid=YOUR_CHAT_CID&sid=YOUR_CHAT_SID&APP");
                Utils.skipActivity(TransferOrderBaoCarActivity.this, WebViewActivity.class, bundle);
            }
        });

        inLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Without CALL_PHONE, the number is kept in callNumber and dialled by
                // onRequestPermissionsResult once the permission is granted. With the permission,
                // the number is dialled at once.
                if (ContextCompat.checkSelfPermission(TransferOrderBaoCarActivity.this, android.Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    //申请拨打电话权限
                    callNumber = "4000000000";
                    ActivityCompat.requestPermissions(TransferOrderBaoCarActivity.this,
                            new String[]{android.Manifest.permission.CALL_PHONE},
                            REQUEST_CODE);
                } else {
                    Utils.callPhone(TransferOrderBaoCarActivity.this, "4000000000");
                }
            }
        });

        outLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Same permission flow as the other phone option, with this option's own number
                // stored in callNumber.
                if (ContextCompat.checkSelfPermission(TransferOrderBaoCarActivity.this, android.Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    //申请拨打电话权限
                    callNumber = "86(21)00000000";
                    ActivityCompat.requestPermissions(TransferOrderBaoCarActivity.this,
                            new String[]{android.Manifest.permission.CALL_PHONE},
                            REQUEST_CODE);
                } else {
                    Utils.callPhone(TransferOrderBaoCarActivity.this, "86(21)00000000");
                }
            }
        });
    }

    /**
     * Overrides the BaseActivity hook with no action.
     */
    @Override
    public void initTalkingData() {

    }

    /**
     * Looks up views, fills the header from the request and attaches every click and page handler.
     * No network call starts here.
     */
    void uiInit() {
        //重置联系人列表
        PreferenceManagers.getInst().deleteKey("contactList");
        parmartModel = (MTTransferJJModel) getIntent().getSerializableExtra("jjParmart");
        // agreeIndex starts at 1 here, so createOrder's agreement check passes.
        agreeIndex = 1;
        contactList = (MyListView) findViewById(R.id.contact_list);
        contactAdapter = new ContactAdapter();
        contactList.setAdapter(contactAdapter);

        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setText(request.cityName + "－" + request.useDuration + "日包车");
        mSubTitle = (TextView) findViewById(R.id.sub_title);
        // The subtitle uses the part before the first space of the first and last schedule dates.
        // When both full date strings are equal, only one date is shown.
        String startDate = request.scheduleList.get(0).date;
        String endDate = request.scheduleList.get(request.scheduleList.size() - 1).date;
        mSubTitle.setText(startDate.split(" ")[0] + " - " + endDate.split(" ")[0]);
        if (TextUtils.equals(startDate, endDate)) {
            mSubTitle.setText(startDate.split(" ")[0]);
        }

        get_on_address = (EditText) findViewById(R.id.get_on_address);
        //没有机场名时才允许选择上车地址
        if (request.scheduleList.get(0) == null || TextUtils.isEmpty(request.scheduleList.get(0).airportName)) {
            canChooseAddress = true;
        } else {
            get_on_address.setText(request.scheduleList.get(0).airportName);
            canChooseAddress = false;
        }

        // Making the field unfocusable stops the keyboard from opening, so a tap only reaches the
        // click listener below.
        get_on_address.setFocusable(false);
        get_on_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canChooseAddress is true only when the first schedule entry has no airport name,
                // which means the pickup address may still be chosen.
                if (canChooseAddress) {
                    Intent intent = new Intent(TransferOrderBaoCarActivity.this, TransferAddress.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("isHaveFlyNumberInfo", 1);
                    bundle.putSerializable("cityListModel", request.searchCity);
                    intent.putExtras(bundle);
                    // The picker gets isHaveFlyNumberInfo = 1 and the request's searchCity. Its
                    // result comes back under request code 1124.
                    startActivityForResult(intent, 1124);
                } else {
                    ToastUtil.show("上车地址已确定，不可更改");
                }
            }
        });
        detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup shares feeDetailAdapter, so its rows are whatever the latest
                // quteRecord reply put into feeDetail.
                View v1 = LayoutInflater.from(TransferOrderBaoCarActivity.this).inflate(R.layout.fee_detail_pop_layout, null);
                ListView listView = (ListView) v1.findViewById(R.id.listView);
                listView.setAdapter(feeDetailAdapter);
                AlertDialog dialog1 = new AlertDialog.Builder(TransferOrderBaoCarActivity.this)
                        .setTitle("费用明细")
                        .setView(v1)
                        .setPositiveButton("关闭", null)
                        .create();
                dialog1.show();
            }
        });

        mCoupon = (TextView) findViewById(R.id.coupon);
        carPriceUnit = (TextView) findViewById(R.id.car_price_unit);

        couponLayout = (LinearLayout) findViewById(R.id.coupon_layout);
        couponLayout.setVisibility(View.VISIBLE);

        mLayoutContent = (LinearLayout) findViewById(R.id.content);
        mLayoutEmpty = (LinearLayout) findViewById(R.id.emptyview);
        childLayout = (RelativeLayout) findViewById(R.id.child_layout);
        addFeeLayout = (LinearLayout) findViewById(R.id.add_fee_layout);
        pickUpLayout = (RelativeLayout) findViewById(R.id.pick_up_layout);
        pick_up_fee = (TextView) findViewById(R.id.pick_up_fee);
        open_type = (ImageView) findViewById(R.id.open_type);

        open_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //allowPickUp 为 true 说明已勾选接机举牌，点击后取消并减去费用；否则勾选并加上费用
                if (allowPickUp) {
                    allowPickUp = false;
                    open_type.setImageDrawable(getResources().getDrawable(R.drawable.ease_close_icon));
                    // mPrice holds "￥" plus the payable amount, so the part after the sign is the
                    // current payable. For example, "￥450" with pickUpFee 50 gives 400.
                    String str = mPrice.getText().toString().split("￥")[1];
                    float carprice = Float.valueOf(str) - Float.valueOf(pickUpFee);
                    //如果改变了价格，就把当前价格赋值给oldPrice,用于计算
                    if (isChangePrice) {
                        // While the price is floored, oldPrice holds the real amount, so the fee
                        // comes off that and the payable stays 0.01.
                        oldPrice = oldPrice - Float.valueOf(pickUpFee);
                        carprice = 0.01f;
                    } else {
                        // When removing the fee drops the amount below 0.01, the floor starts. For
                        // example, 30 - 50 = -20 leaves oldPrice at -20, shows 0.01 and sets
                        // isChangePrice.
                        if (carprice < 0.01f) {
                            oldPrice = carprice;
                            carprice = 0.01f;
                            isChangePrice = true;
                        } else {
                            oldPrice = carprice;
                        }
                    }
                    carPrice.setText(Utils.floatToString(carprice));
                    // With a coupon, price is rebuilt as the payable (or oldPrice while floored)
                    // plus the coupon value, so it stays the pre-coupon amount. For example,
                    // payable 400 with a 50 coupon gives price 450. Without a coupon, price equals
                    // the payable.
                    if (couponModel != null) {
                        if (isChangePrice) {
                            carPrice2.setText(Utils.floatToString(oldPrice + Float.valueOf(couponModel.price)));
                            mPrice2.setText("￥" + Utils.floatToString(oldPrice + Float.valueOf(couponModel.price)));
                            price = Utils.floatToString(oldPrice + Float.valueOf(couponModel.price));
                        } else {
                            carPrice2.setText(Utils.floatToString(carprice + Float.valueOf(couponModel.price)));
                            mPrice2.setText("￥" + Utils.floatToString(carprice + Float.valueOf(couponModel.price)));
                            price = Utils.floatToString(carprice + Float.valueOf(couponModel.price));
                        }

                        carCoupon.setText(couponModel.price + "元券");
                    } else {
                        price = carPrice.getText().toString();
                    }
                    // The bottom total copies carPrice so both views show the same payable amount.
                    mPrice.setText("￥" + carPrice.getText().toString());

                } else {
                    allowPickUp = true;
                    open_type.setImageDrawable(getResources().getDrawable(R.drawable.ease_open_icon));
                    String str = mPrice.getText().toString().split("￥")[1];
                    // Adding the fee to the displayed payable: "￥400" with pickUpFee 50 gives 450.
                    float carprice = Float.valueOf(str) + Float.valueOf(pickUpFee);
                    //如果改变了价格，就把当前价格赋值给oldPrice,用于计算
                    if (isChangePrice) {
                        oldPrice = oldPrice + Float.valueOf(pickUpFee);
                        // Adding the fee can lift the floor. For example, oldPrice -20 + 50 = 30
                        // is above 0.01, so the floor is cleared and the payable becomes 30. A
                        // result still at or below 0.01 keeps the payable at 0.01.
                        if (oldPrice > 0.01f) {
                            carPrice.setText("" + oldPrice);
                            isChangePrice = false;
                            carprice = oldPrice;
                        } else {
                            carPrice.setText("0.01");
                        }

                    } else {
                        carPrice.setText("" + carprice);
                    }
                    // Same rebuild of the pre-coupon price as in the branch above, so after the
                    // fee is added price again equals the payable plus the coupon value.
                    if (couponModel != null) {
                        if (isChangePrice) {
                            carPrice2.setText("" + (oldPrice + Float.valueOf(couponModel.price)));
                            mPrice2.setText("￥" + (oldPrice + Float.valueOf(couponModel.price)));
                            price = Utils.floatToString(oldPrice + Float.valueOf(couponModel.price));
                        } else {

                            carPrice2.setText("" + (carprice + Float.valueOf(couponModel.price)));
                            mPrice2.setText("￥" + (carprice + Float.valueOf(couponModel.price)));
                            price = Utils.floatToString(carprice + Float.valueOf(couponModel.price));
                        }

                        carCoupon.setText(couponModel.price + "元券");
                    } else {
                        price = carPrice.getText().toString();
                    }
                    mPrice.setText("￥" + carPrice.getText().toString());
                }
            }
        });


        childFee = (TextView) findViewById(R.id.child_fee);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);

        tv_luagger = (TextView) findViewById(R.id.tv_luagger);
        tv_luagger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TransferOrderBaoCarActivity.this, LuaggerActivity.class);
                startActivity(intent);
            }
        });

        weixin = (EditText) findViewById(R.id.weixin);
        setSamePhone = (TextView) findViewById(R.id.set_same_phone);

        setSamePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the phone text into the WeChat field.
                weixin.setText(phone.getText().toString());
            }
        });


        feeIncludeLayout = (RelativeLayout) findViewById(R.id.fee_include_layout);
        feeNoIncludeLayout = (RelativeLayout) findViewById(R.id.fee_no_include_layout);
        backFeeLayout = (RelativeLayout) findViewById(R.id.back_fee_layout);

        feeIncludeIcon = (ImageView) findViewById(R.id.fee_include_icon);
        feeNoIncludeIcon = (ImageView) findViewById(R.id.fee_no_include_icon);
        backFeeIcon = (ImageView) findViewById(R.id.back_fee_icon);

        // Each of the three fee sections toggles between shown and hidden and swaps its arrow
        // icon. quteRecord resets which sections are open when a new quote record arrives.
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
                // The counter text is always written by this class as a whole number, so
                // Integer.valueOf can parse it.
                if (Integer.valueOf(tvChildNum.getText().toString()) == 0) {
                    //如果数量是0 就什么都不干
                } else {
                    int num = Integer.valueOf(tvChildNum.getText().toString());
                    // Going from 1 seat to 0 changes no price, which matches tvAdd treating the
                    // first seat as free.
                    if (num == 1) {
                        num--;
                        tvChildNum.setText("" + num);
                    } else {
                        // Above one seat, each removed seat takes childSeatFee off the payable.
                        // For example, going from 3 to 2 seats with payable 500 and fee 100 gives
                        // 400.
                        num--;
                        tvChildNum.setText("" + num);
                        float payPrice = Float.valueOf(carPrice.getText().toString());
                        float oldPrice1;
                        // While floored, the fee comes off oldPrice instead. For example, -20 -
                        // 100 = -120, and the payable stays 0.01.
                        if (isChangePrice) {
                            payPrice = oldPrice;
                            oldPrice1 = payPrice - childSeatFee;
                            oldPrice = oldPrice1;
                            carPrice.setText("0.01");
                        } else {
                            oldPrice1 = payPrice - childSeatFee;
                            oldPrice = oldPrice1;
                            // When the new amount falls below 0.01, the floor starts and oldPrice
                            // keeps the unfloored value.
                            if (oldPrice1 < 0.01f) {
                                isChangePrice = true;
                                carPrice.setText("0.01");
                            } else {
                                carPrice.setText(Utils.floatToString(oldPrice1));
                            }
                        }

                        // With a coupon, the pre-coupon amount is oldPrice plus the coupon value.
                        // The displayed texts are floored at 0.01, while price receives the
                        // unfloored sum.
                        if (couponModel != null) {
                            oldPrice1 = oldPrice + Float.valueOf(couponModel.price);
                            if (oldPrice1 < 0.01f) {
                                oldPrice1 = 0.01f;
                                price = Utils.floatToString(oldPrice + Float.valueOf(couponModel.price));
                            } else {
                                price = Utils.floatToString(oldPrice1);
                            }
                            carPrice2.setText(Utils.floatToString(oldPrice1));
                            mPrice2.setText("￥" + Utils.floatToString(oldPrice1));
                            carCoupon.setText(couponModel.price + "元券");
                        } else {
                            price = carPrice.getText().toString();
                        }
                        mPrice.setText("￥" + carPrice.getText().toString());
                        // Re-quotes with the new counter value. jsonCarData writes
                        // request.childseat, and its reply resets the page, prices and coupon.
                        jsonCarData(false);
                    }
                }
            }
        });
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.valueOf(tvChildNum.getText().toString());
                // At most three seats can be chosen here. A fourth tap only shows a toast.
                if (num >= 3) {
                    ToastUtil.show("请联系客服咨询更多儿童座椅");
                } else {
                    num++;
                    tvChildNum.setText("" + num);
                    // Going from 0 to 1 seat changes no price. Each later seat adds childSeatFee.
                    if (num == 1) {
                        //第一个座椅不加价
                    } else {
                        float payPrice = Float.valueOf(carPrice.getText().toString());
                        float oldPrice1;
                        if (isChangePrice) {
                            // While floored, the fee is added to oldPrice. For example, -20 + 100
                            // = 80 clears the floor and makes 80 the payable.
                            oldPrice += childSeatFee;
                            if (oldPrice > 0.01f) {
                                isChangePrice = false;
                                payPrice = oldPrice;
                            } else {
                                payPrice = 0.01f;
                            }
                        } else {
                            // Not floored: the payable grows by the fee, for example 400 + 100 =
                            // 500, and oldPrice follows it.
                            oldPrice1 = payPrice + childSeatFee;
                            oldPrice = oldPrice1;
                            payPrice = oldPrice1;
                        }

                        carPrice.setText(Utils.floatToString(payPrice));
                        if (couponModel != null) {
                            oldPrice1 = oldPrice + Float.valueOf(couponModel.price);
                            if (oldPrice1 < 0.01f) {
                                oldPrice1 = 0.01f;
                                price = Utils.floatToString(oldPrice + Float.valueOf(couponModel.price));
                            } else {
                                price = Utils.floatToString(oldPrice1);
                            }
                            carPrice2.setText(Utils.floatToString(oldPrice1));
                            carCoupon.setText(couponModel.price + "元券");
                            mPrice2.setText("￥" + Utils.floatToString(oldPrice1));
                        } else {
                            price = carPrice.getText().toString();
                        }
                        mPrice.setText("￥" + carPrice.getText().toString());
                        // Re-quotes with the new seat count, as the reduce handler does.
                        jsonCarData(false);
                    }
                }
            }
        });

        mPackage = (TextView) findViewById(R.id.package1);
        mPersonNum = (TextView) findViewById(R.id.person);
        mConfirm = (TextView) findViewById(R.id.confirm);
        mPrice = (TextView) findViewById(R.id.price);
        mPrice2 = (TextView) findViewById(R.id.price2);
        // Hidden until a coupon is applied. The strike-through flag marks it as the pre-coupon
        // price.
        mPrice2.setVisibility(View.GONE);
        mPrice2.setPaintFlags(mPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mCarList = (ViewPager) findViewById(R.id.car_list);
        mCarModels = (TextView) findViewById(R.id.car_models);
        nameType = (TextView) findViewById(R.id.nametype);
        carPrice = (TextView) findViewById(R.id.car_price);
        carPrice2 = (TextView) findViewById(R.id.car_price2);
        carCoupon = (TextView) findViewById(R.id.car_price_coupon);

        // Takes mPrice2's paint flags, which already carry strike-through, so carPrice2 is struck
        // through as well.
        carPrice2.setPaintFlags(mPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        feeInclude = (TextView) findViewById(R.id.fee_include);
        feeNoInclude = (TextView) findViewById(R.id.fee_no_include);
        backFee = (TextView) findViewById(R.id.back_fee);
        addContactLayout = (LinearLayout) findViewById(R.id.add_contact_layout);


        addContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current name and phone texts. The result comes back under request
                // code 10, and the list itself is read from preferences.
                Intent intent = new Intent(TransferOrderBaoCarActivity.this, ContactsActivity.class);
                intent.putExtra("name", name.getText().toString());
                intent.putExtra("phone", phone.getText().toString());
                startActivityForResult(intent, 10);
            }
        });

        remarkTextview = (TextView) findViewById(R.id.remarkTextView);


        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(TransferOrderBaoCarActivity.this, TransferCoupon.class);
                // Sends the pre-coupon price and, when a coupon is applied, its code. The picker's
                // result comes back under request code 0.
                bundle.putString("price", price);
                if (couponModel != null) {
                    bundle.putString("code", couponModel.code);
                }
                bundle.putString("theme", "car");
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);

            }
        });

        mCarAdapter = new CarModelAdapter();
        mCarList.setAdapter(mCarAdapter);
        mCarList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Copies the chosen car's details into the header, the order fields and
                // request.people, then loads its fee record through quteRecord.
                nameType.setText(carName(dataList.get(position)));
                mCarModels.setText("参考车型：" + dataList.get(position).possiblebrand);
                mPackage.setText(dataList.get(position).luggage + "件");
                mPersonNum.setText(dataList.get(position).people + "人");
                quiteId = dataList.get(position).quotenum;
                price = dataList.get(position).salesprice;
                seat = dataList.get(position).sitenum;
                request.people = dataList.get(position).people;
                carPrice.setText(dataList.get(position).salesprice);
                quteRecord(dataList.get(position).quotenum);
                carModel = dataList.get(position);

                //如果allowpickup为true 说明已经勾选了接机举牌
                if (allowPickUp) {
                    // Integer.valueOf needs salesprice to be whole-number text. For example, 800
                    // plus a pick-up fee of 50 gives 850.
                    price = "" + (Integer.valueOf(price) + pickUpFee);
                }

                int num = Integer.valueOf(tvChildNum.getText().toString());
                if (num == 0) {
                    carPrice.setText(price);
                    mPrice.setText("￥" + price);
                    price = carPrice.getText().toString();
                } else if (num == 1) {
                    carPrice.setText(price);
                    mPrice.setText("￥" + price);
                    price = carPrice.getText().toString();
                } else {
                    int total = Integer.valueOf(price);
                    // The car's quote already holds its child seats: jsonCarData sends them and a
                    // seat change re-quotes.
                    carPrice.setText("" + total);
                    mPrice.setText("￥" + total);
                    price = carPrice.getText().toString();
                }
                // With a coupon applied, coupons are fetched again against the new price. Without
                // one, the coupon texts stay as they are.
                if (couponModel != null) {
                    getCoupon(price);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The JSON texts are equal at start (both null) and after a successful order. They
                // differ after an order request that got no success reply, and then a fresh quote
                // runs first, whose isOrder path calls createOrder.
                if (TextUtils.equals(jsonObjectCopy, mLastjsonObject)) {
                    createOrder();
                } else {
                    jsonCarData(true);
                }
            }
        });
    }

    /**
     * Builds the page label from the level name for carlevel 1 to 4, the seat count and the
     * service language. For example, level 2 with 5 seats gives the comfort label followed by "型5座
     * " and the language.
     */
    public String carName(MTTransferCarModel item) {
        String carLevel = null;
        switch (item.carlevel) {
            case 1:
                carLevel = "经济";
                break;

            case 2:
                carLevel = "舒适";
                break;

            case 3:
                carLevel = "豪华";
                break;

            case 4:
                carLevel = "奢华";
                break;

            default:
                break;
        }
        return carLevel + "型" + item.sitenum + "座 " + item.servicelanguage;
    }

    /**
     * 同意协议的类型   0:不同意  1：勾选同意
     */
    int agreeIndex;


    /**
     * Checks the contact fields, builds the order JSON, posts it and, on success, opens the pay
     * view for the returned order id.
     */
    void createOrder() {
        String userName = name.getText().toString();
        // The name and phone views keep their placeholder text until filled, so equality with the
        // placeholder means the value was never entered.
        if (TextUtils.equals(userName, "请填写真实姓名")) {
            Utils.showToast(this, "请输入姓名");
            return;
        }
        String mobile = phone.getText().toString();
        if (TextUtils.equals(mobile, "请填写手机号")) {
            Utils.showToast(this, "请输入手机号");
            return;
        }

        if (agreeIndex == 0) {
            Utils.showToast(this, "同意服务协议方可下单");
            return;
        }
        String weixinString = weixin.getText().toString();
        final String remark = remarkTextview.getText().toString();

        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("theme", "car");
            jsonObject.put("useDate", request.useDate);
            jsonObject.put("useDuration", request.useDuration);
            jsonObject.put("userID", MiuApp.sUserInfo.userId);
            jsonObject.put("mobile", mobile);
            jsonObject.put("quoteNum", quiteId);
            jsonObject.put("currency", "RMB");
            jsonObject.put("adult", request.people);
            jsonObject.put("userName", userName);
            // "child" is always 0. The child-seat count goes in "childseat", taken from the
            // counter or 0 when the counter is empty.
            jsonObject.put("child", 0);
            jsonObject.put("seat", seat);
            jsonObject.put("childseat", (TextUtils.isEmpty(tvChildNum.getText().toString()) ? 0 : tvChildNum.getText().toString()));
            jsonObject.put("luggage", carModel.luggage);
            jsonObject.put("weixin", weixinString);

            if (!TextUtils.isEmpty(remark)) {
                jsonObject.put("userRemark", remark);
            }

            if (couponModel != null && !TextUtils.isEmpty(couponModel.code)) {
                jsonObject.put("couponCode", couponModel.code);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Snapshot taken before sending. The confirm handler compares it with mLastjsonObject to
        // decide whether to re-quote.
        jsonObjectCopy = jsonObject.toString();

        // The amount handed to the pay view is the pre-coupon price minus the coupon, never below
        // the 0.01 the screen shows. For example, 500 - 50 = 450.
        final float priceTrue;
        if (couponModel != null) {
            priceTrue = Math.max(0.01f, Float.parseFloat(price) - Float.parseFloat(couponModel.price));
        } else {
            priceTrue = Float.parseFloat(price);
        }

        Utils.showProgressDialog(this);
        // The progress dialog is dismissed in every callback, so a reply of any kind closes it.
        HttpRequests.getInstance().createOrder(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                Utils.dismissProgressDialog();
                // Recorded only on success, so the next confirm orders directly without a new
                // quote.
                mLastjsonObject = jsonObjectCopy;
                try {
                    JSONObject jo = new JSONObject(json);
                    orderId = jo.optInt("orderId");
                    // The pay view gets the order id and priceTrue. Cancelling opens the order
                    // detail screen and sets isRefreshCoupon, so onResume fetches coupons again.
                    PayUtils.showPayView(TransferOrderBaoCarActivity.this, orderId, priceTrue, false, 0L, new PayUtils.OnPayListener() {
                        @Override
                        public void onCancel(String clickContent) {
                            isRefreshCoupon = true;
                            Bundle bundle = new Bundle();
                            bundle.putInt("key_order_id", orderId);
                            Utils.skipActivity(TransferOrderBaoCarActivity.this, OrderDetailActivity.class, bundle);
                        }

                        @Override
                        public void onSuccess() {
                            PayUtils.dismissPayView(TransferOrderBaoCarActivity.this);
                        }

                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String msg) {
                // mLastjsonObject is left unchanged, so the next confirm re-quotes before
                // ordering.
                Utils.showToast(TransferOrderBaoCarActivity.this, msg);
                Utils.dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set only after a cancelled payment, so coupons are fetched again against the current
        // price when the user comes back.
        if (isRefreshCoupon) {
            getCoupon(price);
        }
    }

    /**
     * Sends the request for quotes. With isOrder false the reply rebuilds the pager and every
     * price view. With isOrder true it only refreshes quiteId and then orders.
     */
    void jsonCarData(final boolean isOrder) {
        Utils.showProgressDialog(this);
        JSONObject jsonObject = null;
        try {
            // The counter is copied into the request before serializing, so the quote includes the
            // chosen child seats.
            request.childseat = Integer.valueOf(tvChildNum.getText().toString());
            // Gson serializes the whole request, including the address set by the picker. If the
            // JSON text cannot be parsed, jsonObject stays null.
            jsonObject = new JSONObject(new Gson().toJson(request));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequests.getInstance().baocheBaojia(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                mLayoutContent.setVisibility(View.VISIBLE);
                try {
                    JSONObject jo = new JSONObject(json);
                    if (isOrder) {
                        List<MTTransferCarModel> list = new Gson().fromJson(jo.getJSONArray("models").toString(),
                                new TypeToken<List<MTTransferCarModel>>() {
                                }.getType());
                        // Uses the current page index in the new list, so this path relies on the
                        // quote returning models in the same order and number as dataList.
                        quiteId = list.get(mCarList.getCurrentItem()).quotenum;
                        createOrder();
                    } else {
                        dataList = new Gson().fromJson(jo.getJSONArray("models").toString(),
                                new TypeToken<List<MTTransferCarModel>>() {
                                }.getType());
                        // setData must run before the notify, because instantiateItem reads the
                        // views that setData builds.
                        mCarAdapter.setData();
                        mCarAdapter.notifyDataSetChanged();
                        // Expects at least one model. A re-quote after a seat change asks for cars
                        // that seat the chosen car's passengers, so the chosen car comes first:
                        // the pager goes back to the first page, and a chosen pick-up fee is added
                        // as onPageSelected does.
                        mCarList.setCurrentItem(0);
                        nameType.setText(carName(dataList.get(0)));
                        mCarModels.setText("参考车型：" + dataList.get(0).possiblebrand);
                        mPackage.setText(dataList.get(0).luggage + "件");
                        mPersonNum.setText(dataList.get(0).people + "人");
                        request.people = dataList.get(0).people;
                        quiteId = dataList.get(0).quotenum;
                        price = dataList.get(0).salesprice;
                        if (allowPickUp) {
                            price = "" + (Integer.valueOf(price) + pickUpFee);
                        }
                        // getCoupon replies later, so the pre-coupon price written into carPrice
                        // below is replaced by the payable amount once a usable coupon arrives.
                        getCoupon(price);
                        seat = dataList.get(0).sitenum;
                        quteRecord(quiteId);
                        carPrice.setText(price);
                        carPrice2.setText(dataList.get(0).suggestedprice);
                        carModel = dataList.get(0);
                        // Prefills the contact fields from the user's last order after each full
                        // quote.
                        getLastUserInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Once the form is filled, a failed quote (after a seat change or before ordering)
                // keeps it; only a failed first load shows the empty view.
                if (dataList.size() > 0) {
                    Utils.showToast(TransferOrderBaoCarActivity.this, msg);
                    return;
                }
                mLayoutContent.setVisibility(View.GONE);
                mLayoutEmpty.setVisibility(View.VISIBLE);
                View emtpyView = LayoutInflater.from(TransferOrderBaoCarActivity.this).inflate(R.layout.empty_view, null);
                mLayoutEmpty.addView(emtpyView);
                Utils.dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });
    }

    /**
     * Fills only the fields whose returned values are non-empty. The mobile number also fills the
     * WeChat field, and a returned WeChat value then replaces it. Failures are ignored.
     */
    void getLastUserInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", MiuApp.sUserInfo.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().fetchLastUserInfo(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    String uname = jo.optString("uname");
                    String umobile = jo.optString("umobile");
                    String uweixin = jo.optString("uweixin");
                    if (!TextUtils.isEmpty(uname)) {
                        name.setText(uname);
                    }

                    if (!TextUtils.isEmpty(umobile)) {
                        phone.setText(umobile);
                        weixin.setText(umobile);
                    }

                    if (!TextUtils.isEmpty(uweixin)) {
                        weixin.setText(uweixin);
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
    }

    void quteRecord(final String quoteNum) {
        // Shows the progress dialog that this request's own failure or completion callback
        // dismisses.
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
                    JSONObject jo = new JSONObject(json);
                    // getJSONArray and getBoolean throw JSONException for a missing key. The catch
                    // then skips every later step, so views filled by earlier steps keep their new
                    // values and the rest keep their old ones.
                    feeIncludeList = new Gson().fromJson(jo.getJSONArray("feeIncludes").toString(),
                            new TypeToken<List<String>>() {
                            }.getType());

                    feeNoIncludeList = new Gson().fromJson(jo.getJSONArray("feeUnincludes").toString(),
                            new TypeToken<List<String>>() {
                            }.getType());

                    backFeeList = new Gson().fromJson(jo.getJSONArray("quitContent").toString(),
                            new TypeToken<List<String>>() {
                            }.getType());

                    // Each entry becomes one line, with a trailing newline after the last.
                    StringBuilder include = new StringBuilder();
                    for (String item : feeIncludeList) {
                        include.append(item).append("\n");
                    }
                    feeInclude.setText(include.toString());

                    StringBuilder noInclude = new StringBuilder();
                    for (String item : feeNoIncludeList) {
                        noInclude.append(item).append("\n");
                    }
                    feeNoInclude.setText(noInclude.toString());

                    StringBuilder backTemp = new StringBuilder();
                    for (String item : backFeeList) {
                        backTemp.append(item).append("\n");
                    }
                    backFee.setText(backTemp.toString());

                    // A new record opens the included-fee section and collapses the other two.
                    feeInclude.setVisibility(View.VISIBLE);
                    feeNoInclude.setVisibility(View.GONE);
                    backFee.setVisibility(View.GONE);

                    // Replaces the list read by feeDetailAdapter with itemFee.salesRemark.
                    feeDetail = new Gson().fromJson(jo.getJSONObject("itemFee").getJSONArray("salesRemark").toString(),
                            new TypeToken<List<String>>() {
                            }.getType());

                    feeDetailAdapter.notifyDataSetChanged();

                    boolean allowChildSeat = jo.getBoolean("allowChildSeat");
                    if (allowChildSeat) {
                        childLayout.setVisibility(View.VISIBLE);
                    } else {
                        childLayout.setVisibility(View.GONE);
                    }

                    // An empty childseatPrice falls back to 100. Otherwise the text must be a
                    // whole number, for example "80" gives 80.
                    String chilSeatFeeStr = jo.getString("childseatPrice");
                    if (TextUtils.isEmpty(chilSeatFeeStr)) {
                        childSeatFee = 100;
                    } else {
                        childSeatFee = Integer.valueOf(chilSeatFeeStr);
                    }

                    childFee.setText("¥" + childSeatFee + "/个");

                    boolean isShowPickUp = jo.getBoolean("allowPickUp");

                    // pickUpFee is only updated when pick-up is offered with a fee. Otherwise it
                    // keeps its earlier value.
                    if (isShowPickUp) {
                        pickUpLayout.setVisibility(View.VISIBLE);
                        String str = jo.getString("pickUpPrice");
                        if (!TextUtils.isEmpty(str)) {
                            pickUpFee = Integer.valueOf(str);
                        }
                        pick_up_fee.setText("¥" + pickUpFee + "/次");
                    } else {
                        pickUpLayout.setVisibility(View.GONE);
                    }
                    // The extra-fee block is hidden only when neither child seats nor pick-up is
                    // offered, and shown again for a car that offers one.
                    if (isShowPickUp || allowChildSeat) {
                        addFeeLayout.setVisibility(View.VISIBLE);
                    } else {
                        addFeeLayout.setVisibility(View.GONE);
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
     * Fetches the user's car coupons for the given price and applies one that can be used. The
     * parameter is only sent in the request; the amounts shown are worked out from the price
     * field.
     */
    private void getCoupon(final String price) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", MiuApp.sUserInfo.userName);
            // The price is sent as a number, so the text must parse as a float.
            jsonObject.put("price", Float.valueOf(price));
            jsonObject.put("uid", MiuApp.sUserInfo.userId);
            jsonObject.put("theme", "car");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().myCouponAllList(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    List<MTCouponModel> dataList = new Gson().fromJson(jo.getJSONArray("models").toString(),
                            new TypeToken<List<MTCouponModel>>() {
                            }.getType());
                    if (dataList != null && dataList.size() > 0) {
                        MTCouponModel item = dataList.get(0);
                        // Takes the first coupon when it is usable. Otherwise the loop, which does
                        // not stop early, ends on the last usable one. For example, a list of
                        // [unusable, A usable, B usable] picks B.
                        if (!item.allowuse) {
                            for (MTCouponModel mtCouponModel : dataList) {
                                if (mtCouponModel.allowuse) {
                                    item = mtCouponModel;
                                }
                            }
                        }

                        if (item.allowuse) {
                            couponModel = item;
                            mCoupon.setText("-¥" + couponModel.price);
                            // Payable is the price minus the coupon value, floored at 0.01. For
                            // example, 500 - 50 = 450. For 30 - 50 = -20, oldPrice keeps -20, 0.01
                            // is shown and isChangePrice is set.
                            float priceTruePay = Float.parseFloat(TransferOrderBaoCarActivity.this.price) - Float.parseFloat(couponModel.price);
                            if (priceTruePay < 0.01) {
                                oldPrice = priceTruePay;
                                priceTruePay = 0.01f;
                                isChangePrice = true;
                            } else {
                                isChangePrice = false;
                            }
                            mPrice.setText("￥" + priceTruePay);
                            mPrice2.setVisibility(View.VISIBLE);
                            mPrice2.setText("¥" + TransferOrderBaoCarActivity.this.price);
                            carPrice.setText("" + priceTruePay);
                            carPrice2.setText(TransferOrderBaoCarActivity.this.price);
                            carCoupon.setText(couponModel.price + "元券");
                            carPriceUnit.setVisibility(View.VISIBLE);
                        } else {
                            // With no usable coupon, the coupon is dropped and the totals go back
                            // to the pre-coupon price.
                            mCoupon.setText("请选择优惠券");
                            mPrice.setText("￥" + TransferOrderBaoCarActivity.this.price);
                            mPrice2.setVisibility(View.GONE);
                            carPrice2.setVisibility(View.GONE);
                            carCoupon.setVisibility(View.GONE);
                            carPriceUnit.setVisibility(View.GONE);
                            couponModel = null;
                        }

                    } else {
                        mCoupon.setText("请选择优惠券");
                        mPrice.setText("￥" + TransferOrderBaoCarActivity.this.price);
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
                // A failed fetch also drops the coupon and shows the pre-coupon price.
                mCoupon.setText("请选择优惠券");
                mPrice.setText("￥" + TransferOrderBaoCarActivity.this.price);
                mPrice2.setVisibility(View.GONE);
                carPrice2.setVisibility(View.GONE);
                carCoupon.setVisibility(View.GONE);
                couponModel = null;
            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // Dials whichever number the chosen phone option stored in callNumber. A denial only
            // shows a toast.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                System.out.println("哪里");
                //用户同意拨打电话
                Utils.callPhone(this, callNumber);
            } else {
                //用户不同意
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when the started screen returned RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                // The coupon picker returns its choice under "coupon". A null value means the
                // coupon was cleared, so the floor is reset and oldPrice is set back to the full
                // price.
                couponModel = (MTCouponModel) data.getSerializableExtra("coupon");
                if (couponModel == null) {
                    mCoupon.setText("请选择优惠券");
                    mCoupon.setTextColor(getResources().getColor(R.color.text_color_tab_dark));
                    mPrice.setText("￥" + price);
                    mPrice2.setVisibility(View.GONE);
                    isChangePrice = false;
                    oldPrice = Float.valueOf(price);
                    carPrice.setText(price);
                    carPrice2.setVisibility(View.GONE);
                    carCoupon.setVisibility(View.GONE);
                    carPriceUnit.setVisibility(View.GONE);
                } else {
                    mCoupon.setTextColor(getResources().getColor(R.color.colorAccent));
                    mCoupon.setText("-¥" + couponModel.price);
                    // Same subtraction and 0.01 floor as in getCoupon, with the coupon views made
                    // visible again.
                    float priceTruePay = Float.parseFloat(price) - Float.parseFloat(couponModel.price);
                    if (priceTruePay < 0.01) {
                        oldPrice = priceTruePay;
                        priceTruePay = 0.01f;
                        isChangePrice = true;
                    } else {
                        isChangePrice = false;
                    }
                    mPrice.setText("￥" + priceTruePay);
                    mPrice2.setVisibility(View.VISIBLE);
                    mPrice2.setText("￥" + price);
                    carPrice2.setVisibility(View.VISIBLE);
                    carCoupon.setVisibility(View.VISIBLE);
                    carPriceUnit.setVisibility(View.VISIBLE);
                    carPrice.setText("" + priceTruePay);
                    carPrice2.setText(price);
                    carCoupon.setText(couponModel.price + "元券");

                }
            } else if (requestCode == 10) {
                // The contacts screen stores the list as a JSON array of maps under the
                // "contactList" preference. ContactAdapter reads the nameKey and phoneKey entries
                // of each map.
                String contactListString = PreferenceManagers.getInst().getKeyString("contactList", "");
                if (TextUtils.isEmpty(contactListString)) {
                    if (contactListData != null) {
                        contactListData.clear();
                    }
                } else {
                    contactListData = new Gson().fromJson(contactListString, new TypeToken<List<Map<String, String>>>() {
                    }.getType());

                    name.setText(data.getStringExtra("name"));
                    phone.setText(data.getStringExtra("phone"));

                    // An empty name or phone is shown in the gray color, and a filled one in the
                    // main text color.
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

                contactAdapter.notifyDataSetChanged();
            } else if (requestCode == 1124) {
                // The picked place's address is shown, and the first schedule entry gets its
                // description and address, which the next quote serializes.
                MTTransferSearchCityModel searchCityModel = (MTTransferSearchCityModel) data.getSerializableExtra("SearchCityModel");
                get_on_address.setText(searchCityModel.placeAddress);
                request.scheduleList.get(0).trafficAddress = searchCityModel.placeDescription;
                request.scheduleList.get(0).trafficAddressDetail = searchCityModel.placeAddress;
            }
        }
    }


    /**
     * Pages are prebuilt by setData, one view per car model. Each page only shows the car image,
     * and the text details are written by onPageSelected and jsonCarData.
     */
    class CarModelAdapter extends PagerAdapter {
        List<ViewGroup> mViews;

        @Override
        public int getCount() {
            // The count comes from dataList, while the pages come from mViews, so setData must run
            // after each dataList replacement.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void setData() {
            mViews = new ArrayList<>();
            for (MTTransferCarModel model : dataList) {
                ViewGroup convertView = (ViewGroup) LayoutInflater.from(TransferOrderBaoCarActivity.this).inflate(R.layout.item_car_models, null);
                mViews.add(convertView);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses the prebuilt view for this position and loads the car image into it with
            // Glide.
            ViewGroup convertView = mViews.get(position);
            ImageView img = (ImageView) convertView.findViewById(R.id.img_car);
            Glide.with(TransferOrderBaoCarActivity.this).load(dataList.get(position).car_image).into(img);
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view from the container keeps it in mViews, so it can be added again
            // when the page comes back.
            container.removeView((View) object);
        }
    }


    /**
     * Shows one row per stored contact map, with its name and phone.
     */
    class ContactAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return contactListData == null ? 0 : contactListData.size();
        }

        @Override
        public Object getItem(int position) {
            return contactListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(TransferOrderBaoCarActivity.this).inflate(R.layout.contact_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reads the name and phone from each map's nameKey and phoneKey entries. An empty
            // value is shown in gray.
            String name = contactListData.get(position).get("nameKey");
            if (TextUtils.isEmpty(name)) {
                holder.name.setTextColor(getResources().getColor(R.color.line_color_gray));
            } else {
                holder.name.setTextColor(getResources().getColor(R.color.text_color_main));
            }

            holder.name.setText(name);

            String phone = contactListData.get(position).get("phoneKey");

            if (TextUtils.isEmpty(phone)) {
                holder.phone.setTextColor(getResources().getColor(R.color.line_color_gray));
            } else {
                holder.phone.setTextColor(getResources().getColor(R.color.text_color_main));
            }
            holder.phone.setText(phone);

            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView phone;
        }
    }

    /**
     * Lists the fee-detail lines from feeDetail in the popup opened from detailLayout.
     */
    class FeeDetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return feeDetail == null ? 0 : feeDetail.size();
        }

        @Override
        public String getItem(int position) {
            return feeDetail.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(TransferOrderBaoCarActivity.this).inflate(R.layout.item_fee_detail, null);
                viewHolder = new ViewHolder();
                viewHolder.text = (TextView) convertView.findViewById(R.id.text);
                viewHolder.ll_listview = (LinearLayout) convertView.findViewById(R.id.ll_listview);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.text.setText(feeDetail.get(position));

            return convertView;
        }

        class ViewHolder {
            TextView text;
            LinearLayout ll_listview;
        }
    }
}
