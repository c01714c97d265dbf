/*
 * Runs the order form for one ticket package passed in the launching Intent. The user picks a use
 * date, a quantity from 1 to 10, a coupon and traveller details, then submits an order that opens
 * the payment view. Two flows share the screen: themeID "hsrticket" and any other theme. They
 * differ in which traveller form is fetched, which screen collects travellers and how travellers
 * go into the order JSON. The fields priceUnit, price, couponModel and useDate are shared by every
 * date, quantity and coupon handler; each handler recomputes price as priceUnit times quantity
 * minus the coupon and redraws the totals.
 */
package com.lorrato.app.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.configs.Configs;
import com.lorrato.app.model.Calendar.CalendarBean;
import com.lorrato.app.model.Calendar.CalendarListener;
import com.lorrato.app.model.Calendar.CalendarUtils;
import com.lorrato.app.model.Calendar.DateBean;
import com.lorrato.app.model.Calendar.RecyclerAdapter;
import com.lorrato.app.model.DetailInfo;
import com.lorrato.app.model.GaoTieForm;
import com.lorrato.app.model.MTCouponModel;
import com.lorrato.app.model.MTTansferOrderParmartModel;
import com.lorrato.app.model.MTTransferCarModel;
import com.lorrato.app.model.MTTransferJJModel;
import com.lorrato.app.model.MpField;
import com.lorrato.app.model.TicketDateItem;
import com.lorrato.app.model.TicketOrderForm;
import com.lorrato.app.module.TransferNative.TransferCoupon;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.PayUtils;
import com.lorrato.app.util.ToastUtil;
import com.lorrato.app.util.Utils;
import com.lorrato.app.util.pref.PreferenceManagers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CalendarListener because the calendar sheet's RecyclerAdapter is built with this
 * activity as its listener, and onDaySelect is the callback that receives a tapped day.
 */
public class TicketOrderActivity extends Activity implements CalendarListener {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.ab_logout)
    TextView abLogout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.textView25)
    TextView textView25;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.email)
    EditText email;
    @BindView(R.id.tv_reduce)
    TextView tvReduce;
    @BindView(R.id.tv_child_num)
    EditText tvChildNum;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.price)
    TextView priceTextView;
    @BindView(R.id.buy_info_layout)
    LinearLayout buyInfoLayout;
    @BindView(R.id.add_fee_layout)
    LinearLayout addFeeLayout;
    @BindView(R.id.bottom_line)
    View bottomLine;
    MTTransferCarModel carModel;
    @BindView(R.id.listView)
    ScrollView listView;
    @BindView(R.id.line2)
    TextView line2;
    LinearLayout mLayoutEmpty;
    @BindView(R.id.linearLayout3)
    LinearLayout linearLayout3;
    /**
     * The coupon currently applied, or null when there is none. Every price recompute subtracts
     * Integer.valueOf(couponModel.price), so at those points its price string must hold a whole
     * number. getCoupon, in contrast, parses the same string as a float.
     */
    MTCouponModel couponModel;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.child_fee)
    TextView childFee;
    @BindView(R.id.child_layout)
    RelativeLayout childLayout;
    @BindView(R.id.price2)
    TextView price2;
    @BindView(R.id.coupon)
    TextView coupon;
    @BindView(R.id.couponLinearLayout)
    LinearLayout couponLinearLayout;
    @BindView(R.id.day_one_text)
    TextView dayOneText;
    @BindView(R.id.day_one_price)
    TextView dayOnePrice;
    @BindView(R.id.day_other_text)
    TextView dayOtherText;
    @BindView(R.id.day_other_price)
    TextView dayOtherPrice;
    @BindView(R.id.day_one_layout)
    LinearLayout dayOneLayout;
    @BindView(R.id.day_other_layout)
    LinearLayout dayOtherLayout;
    @BindView(R.id.day_two_text)
    TextView dayTwoText;
    @BindView(R.id.day_two_price)
    TextView dayTwoPrice;
    @BindView(R.id.day_two_layout)
    LinearLayout dayTwoLayout;
    @BindView(R.id.day_three_text)
    TextView dayThreeText;
    @BindView(R.id.day_three_price)
    TextView dayThreePrice;
    @BindView(R.id.day_three_layout)
    LinearLayout dayThreeLayout;
    @BindView(R.id.chu_xing_info)
    TextView chuXingInfo;
    String jsonObjectCopy;
    @BindView(R.id.chu_xing_layout)
    LinearLayout chuXingLayout;
    @BindView(R.id.agreeImageView)
    ImageView agreeImageView;
    @BindView(R.id.agreeInfoTextView)
    TextView agreeInfoTextView;
    @BindView(R.id.item_info)
    TextView itemInfo;
    MTTransferJJModel parmartModel;
    int orderId;
    String quiteId;
    /**
     * The payable amount in whole units after the coupon. It goes negative when the coupon exceeds
     * the subtotal, and the screen then shows ￥0.01 instead. Example: priceUnit 50, quantity 2 and
     * coupon 120 leave -20 here.
     */
    int price;

    /**
     * The unit price of the chosen date, taken from the price calendar. A price of 0 marks a date
     * that the quick day buttons refuse to select.
     */
    int priceUnit;
    List<MTTransferCarModel> dataList = new ArrayList<MTTransferCarModel>();
    MTTansferOrderParmartModel orderParmartModel = new MTTansferOrderParmartModel();
    /**
     * Holds 1 while the service agreement is ticked and 0 otherwise. uiInit starts it at 1, and
     * createOrder refuses to submit while it is 0.
     */
    int agreeIndex;
    @BindView(R.id.title)
    TextView title;
    String mLastjsonObject;
    private BottomSheetDialog bottomSheetDialog;
    private BottomListAdapter bottomListAdapter;
    /**
     * Rows shown by BottomListAdapter. showBottomDialog clears and refills this list from the
     * package's reserve content each time it runs.
     */
    private List<String> bottomDialogData = new ArrayList<>();
    private DetailInfo.DetailInfoInner item;
    private List<DetailInfo.DetailInfoInner.DetailInfoInnerIn> timeList = new ArrayList<>();

    /**
     * Date string of the chosen day. It stays null until the user taps a quick day button or picks
     * a day in the calendar. createOrder stops on it even though priceUnit already starts at the
     * first day's price.
     */
    private String useDate;
    private List<TicketDateItem> dateList = new ArrayList<>();
    private BottomSheetDialog bottomDateDialog;
    /**
     * Maps each price calendar date to its price as a string. CalendarAsync fills it, and
     * onDaySelect reads it; onDaySelect can only run from the sheet that CalendarAsync opens, so
     * the map is already filled by then.
     */
    private HashMap<String, String> priceDate = new HashMap<>();
    private RecyclerAdapter groupAdatper;
    private String themeID;
    private String goodsID;
    /**
     * Email pattern: alphanumeric runs joined by single -, _ or . characters, then @, then one or
     * more labels each ending in - or ., then a final 2 to 4 alphanumeric characters.
     */
    public static final String MAIL = "^[A-Za-z\\d]+([-_.][A-Za-z\\d]+)*@([A-Za-z\\d]+[-.])+[A-Za-z\\d]{2,4}$";
    /**
     * The traveller forms for the hsrticket flow. getGaoTiePeopleInfo sets this list from the
     * server, request code 11 replaces it with the filled-in forms, the traveller screen receives
     * it, and createOrder serializes it into travelFormField.
     */
    private ArrayList<GaoTieForm> childsList = new ArrayList<>();
    public static final String GAO_TIE_PEOPLE_KEY = "GAO_TIE_PEOPLE_KEY";
    /**
     * Preference keys for stored traveller data. uiInit blanks the key for the current flow, so a
     * value stored before this screen opened does not satisfy createOrder's check.
     */
    public static final String TICKET_PEOPLE_KEY = "chuXingPeople";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_order);
        ButterKnife.bind(this);
        themeID = getIntent().getStringExtra("theme_id");
        // The sku_item extra must be present. item is dereferenced on the next line and throughout
        // uiInit.
        item = (DetailInfo.DetailInfoInner) getIntent().getSerializableExtra("sku_item");
        sid = item.getId();
        goodsID = getIntent().getStringExtra("goods_id");
        String titleStr = getIntent().getStringExtra("title");
        // Runs after ButterKnife.bind because both calls below use the bound views. uiInit has
        // already set the title to the from name. For hsrticket, the branch below replaces that
        // title with title/package models only when the from name is empty. For other themes, it
        // always replaces it with the package models.
        initActionBar();
        uiInit();
        if (TextUtils.equals(themeID, "hsrticket")) {
            if (TextUtils.isEmpty(item.getFrom_name())) {
                title.setText(titleStr + "/" + item.getPackage_models());
            }
        } else {
            title.setText(item.getPackage_models());
        }
        // Opens the sheet that lists the package's reserve information.
        buyInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBottomDialog();
            }
        });
        // Opens the traveller screen for the current quantity. For hsrticket it also sends the
        // current childsList forms, and the filled forms come back under request code 11. Other
        // themes return under request code 10. Both codes are handled in onActivityResult.
        chuXingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.equals(themeID, "hsrticket")) {
                    Intent intent = new Intent(TicketOrderActivity.this, TicketGaoTiePeopleActivity.class);
                    intent.putExtra("peopleNum", childNum() + "");
                    intent.putExtra("sku_id", item.getId());
                    intent.putExtra("goods_id", goodsID);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("result", childsList);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 11);
                } else {
                    Intent intent = new Intent(TicketOrderActivity.this, TicketPeopleActivity.class);
                    intent.putExtra("peopleNum", childNum() + "");
                    intent.putExtra("sku_id", sid);
                    startActivityForResult(intent, 10);
                }
            }
        });
    }

    /**
     * Builds the calendar sheet but does not show it. The RecyclerAdapter is given the calendars
     * list and this activity as its listener. uiInit calls this once, at its end; CalendarAsync
     * later refreshes the adapter through updateForPrice and shows the sheet.
     */
    private void showBottomDateDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.ticket_bottom_date_dialog, null);
        ImageView closeDateImage = (ImageView) view.findViewById(R.id.bottom_date_close);
        closeDateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDateDialog.dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.bottom_date_list);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Fixes the list height at 60% of the screen height. Example: a 2000 px screen gives a
        // 1200 px list.
        params.height = (int) (Utils.getScreenHeight(this) * 0.6);
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        groupAdatper = new RecyclerAdapter(this, calendars, this);
        recyclerView.setAdapter(groupAdatper);
        bottomDateDialog = new BottomSheetDialog(this);
        bottomDateDialog.setContentView(view);
        // Looks up the design library's sheet container so it can be made non-hideable. A downward
        // swipe then cannot hide the sheet, and the close image is the control that dismisses it.
        View bottomSheet = bottomDateDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet).setHideable(false);
    }

    /**
     * Builds a fresh reserve-information sheet on every tap, using the same 60% list height and
     * the same non-hideable behavior as the calendar sheet. bottomListAdapter must already exist
     * here; uiInit creates it at its end, before any click handler can run.
     */
    private void showBottomDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.ticket_bottom_dialog, null);
        ImageView closeImage = (ImageView) view.findViewById(R.id.bottom_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });
        ListView bottomList = (ListView) view.findViewById(R.id.bottom_list);
        ViewGroup.LayoutParams params = bottomList.getLayoutParams();
        params.height = (int) (Utils.getScreenHeight(this) * 0.6);
        bottomList.setLayoutParams(params);
        bottomList.setAdapter(bottomListAdapter);
        bottomDialogData.clear();
        bottomDialogData.addAll(item.getReserve_content());
        bottomListAdapter.notifyDataSetChanged();
        LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        // The bottom_layout section of this shared layout is hidden on this screen.
        bottomLayout.setVisibility(View.GONE);
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(view);
        View bottomSheet = bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior.from(bottomSheet).setHideable(false);
        bottomSheetDialog.show();
    }

    /**
     * 获取优惠券
     */
    private void getCoupon(final String price) {
        // Asks for the user's coupons valid for the given amount. The price parameter shadows the
        // field, and price2 shows the field's value. uiInit sets the field to the same amount just
        // before calling this.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", MiuApp.sUserInfo.userName);
            jsonObject.put("price", price);
            jsonObject.put("uid", MiuApp.sUserInfo.userId);
            jsonObject.put("sid", sid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().myCouponAllList(TicketOrderActivity.this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    Gson gson = new Gson();
                    List<MTCouponModel> dataList = gson.fromJson(jsonObj.getJSONArray("models").toString(), new TypeToken<List<MTCouponModel>>() {
                    }.getType());
                    // Takes the first coupon when it is usable. Otherwise the loop keeps
                    // overwriting item, so it ends on the last usable coupon. Example: flags
                    // false, true, true pick the third coupon. When no coupon is usable, item
                    // stays the first one and the else branch below clears the coupon.
                    if (dataList != null && dataList.size() > 0) {
                        MTCouponModel item = dataList.get(0);
                        if (!item.allowuse) {
                            for (MTCouponModel mtCouponModel : dataList) {
                                if (mtCouponModel.allowuse) {
                                    item = mtCouponModel;
                                }
                            }
                        }
                        if (item.allowuse) {
                            couponModel = item;
                            coupon.setText("-¥" + couponModel.price);
                            // Shows the amount after the coupon as a float, with a ￥0.01 floor.
                            // Example: 80 minus 100 gives -20.0, which is shown as ￥0.01.
                            float priceTruePay = Float.parseFloat(price) - Float.parseFloat(couponModel.price);
                            priceTextView.setText("￥" + priceTruePay);
                            if (priceTruePay < 0.01) {
                                priceTextView.setText("￥0.01");
                            }
                            price2.setVisibility(View.VISIBLE);
                            price2.setText("￥" + TicketOrderActivity.this.price);
                        } else {
                            coupon.setText("请选择优惠券");
                            priceTextView.setText("￥" + price);
                            price2.setVisibility(View.GONE);
                            couponModel = null;
                        }
                    } else {
                        coupon.setText("请选择优惠券");
                        priceTextView.setText("￥" + price);
                        price2.setVisibility(View.GONE);
                        couponModel = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed request shows the page with no coupon: the prompt text, the full amount
                // and a hidden struck-through price.
                coupon.setText("请选择优惠券");
                priceTextView.setText("￥" + price);
                price2.setVisibility(View.GONE);
                couponModel = null;
            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });
    }

    /**
     * Wires the back arrow to finish, sets the fixed title 填写订单 and hides the right-hand image.
     */
    private void initActionBar() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("填写订单");
        findViewById(R.id.right_image).setVisibility(View.GONE);
    }

    /**
     * The SKU id taken from the sku_item extra. It is sent as sid when asking for coupons, as
     * skuId in the order, and as id in the non-hsrticket form request.
     */
    private int sid;

    /**
     * Wires every control and sets the starting price. It reads entries 0, 1 and 2 of the price
     * calendar directly, so the package needs at least three dated prices. It also creates
     * bottomListAdapter and the calendar sheet at its end, which later handlers depend on.
     */
    void uiInit() {
        agreeIndex = 1;
        // Blanks the stored traveller data for this flow. It then asks whether a traveller form
        // applies to the starting quantity taken from the layout. In the hsrticket flow goodsID
        // must parse as an int.
        if (TextUtils.equals(themeID, "hsrticket")) {
            PreferenceManagers.getInst().setKey(GAO_TIE_PEOPLE_KEY, "");
            getGaoTiePeopleInfo(Integer.valueOf(goodsID), Integer.valueOf(tvChildNum.getText().toString()));
        } else {
            PreferenceManagers.getInst().setKey(TICKET_PEOPLE_KEY, "");
            getPeopleInfo(sid, Integer.valueOf(tvChildNum.getText().toString()));
        }
        tvChildNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text is skipped, so clearing the field leaves the price as it was until
                // childNum writes 1 back.
                if (!TextUtils.isEmpty(editable.toString())) {
                    int value = Integer.valueOf(editable.toString());
                    // Values above 10 are rewritten to 10. That setText runs this watcher again
                    // with 10 before this pass continues, and this pass then reads the new text.
                    // Example: typing 12 sends two form requests, both with count 10, and prices
                    // for 10.
                    if (value > 10) {
                        tvChildNum.setText("10");
                        tvReduce.setTextColor(getResources().getColor(R.color.text_color_tab_dark));
                        tvAdd.setTextColor(getResources().getColor(R.color.color_BBBBBB));
                    }
                    // The form is requested with the current text before the zero check below
                    // runs.
                    if (TextUtils.equals(themeID, "hsrticket")) {
                        getGaoTiePeopleInfo(Integer.valueOf(goodsID), Integer.valueOf(tvChildNum.getText().toString()));
                    } else {
                        getPeopleInfo(sid, Integer.valueOf(tvChildNum.getText().toString()));
                    }
                    // 0 becomes 1. Because the request above already went out with the text 0,
                    // typing 0 sends one request with count 0 and then, through the re-entered
                    // watcher, one with count 1.
                    if (value == 0) {
                        tvChildNum.setText("1");
                        tvReduce.setTextColor(getResources().getColor(R.color.color_BBBBBB));
                        tvAdd.setTextColor(getResources().getColor(R.color.text_color_tab_dark));
                    }
                    tvReduce.setTextColor(getResources().getColor(R.color.text_color_tab_dark));
                    tvAdd.setTextColor(getResources().getColor(R.color.text_color_tab_dark));
                    // This is the recompute shared by the date, stepper and coupon handlers. The
                    // subtotal goes into the struck-through price2, the coupon is subtracted, and
                    // ￥0.01 is shown when the result is negative. Example: priceUnit 30, quantity
                    // 3 and coupon 20 show ￥90 struck through and ￥70.
                    price = priceUnit * Integer.valueOf(tvChildNum.getText().toString());

                    if (couponModel != null) {
                        price2.setText("￥" + price);
                        price2.setVisibility(View.VISIBLE);
                        price = price - Integer.valueOf(couponModel.price);
                    } else {
                        price2.setVisibility(View.GONE);
                    }
                    priceTextView.setText("￥" + price);
                    if (price < 0) {
                        priceTextView.setText("￥0.01");
                    }
                    // Moves the cursor to the end, since the rewrites above replace the whole
                    // text.
                    tvChildNum.setSelection(tvChildNum.length());
                }
            }
        });
        // Sets the from name as the title; onCreate may replace it afterwards.
        title.setText(item.getFrom_name());
        timeList.clear();
        timeList.addAll(item.getPriceCalendar());
        // The first three calendar entries feed the three quick day buttons. An entry priced 0
        // shows 不可定 in grey, and its button's listener ignores taps.
        dayOneText.setText(item.getPriceCalendar().get(0).getDate());
        dayOnePrice.setText("￥" + item.getPriceCalendar().get(0).getPrice());
        if (item.getPriceCalendar().get(0).getPrice() == 0) {
            dayOnePrice.setText("不可定");
            dayOnePrice.setTextColor(getResources().getColor(R.color.color_BBBBBB));
            dayOneText.setTextColor(getResources().getColor(R.color.color_BBBBBB));
        }
        dayOneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlights this button alone, takes its price as priceUnit, recomputes the total
                // and sets useDate. It then moves the calendar's check mark to the same date so
                // the sheet agrees. Before CalendarAsync has run, calendars is empty and the loop
                // does nothing.
                if (item.getPriceCalendar().get(0).getPrice() != 0) {
                    dayOneLayout.setBackgroundResource(R.drawable.ticket_date_select_bg);
                    dayTwoLayout.setBackgroundResource(R.drawable.ticket_date_bg);
                    dayThreeLayout.setBackgroundResource(R.drawable.ticket_date_bg);
                    dayOtherLayout.setBackgroundResource(R.drawable.ticket_date_bg);
                    priceUnit = item.getPriceCalendar().get(0).getPrice();
                    childFee.setText("￥" + priceUnit + "/份");
                    price = priceUnit * childNum();

                    if (couponModel != null) {
                        price2.setText("￥" + price);
                        price2.setVisibility(View.VISIBLE);
                        price = price - Integer.valueOf(couponModel.price);
                    } else {
                        price2.setVisibility(View.GONE);
                    }
                    priceTextView.setText("￥" + price);
                    if (price < 0) {
                        priceTextView.setText("￥0.01");
                    }
                    useDate = item.getPriceCalendar().get(0).getDate();
                    dayOtherText.setText("其他日期");
                    for (CalendarBean item : calendars) {
                        for (DateBean dateBean : item.getDateBeans()) {
                            dateBean.setCheck(false);
                            if (TextUtils.equals(dateBean.getDateStr(), useDate)) {
                                dateBean.setCheck(true);
                            }
                        }
                    }
                }
            }
        });
        // The second quick button mirrors the first, using calendar entry 1.
        dayTwoText.setText(item.getPriceCalendar().get(1).getDate());
        dayTwoPrice.setText("￥" + item.getPriceCalendar().get(1).getPrice());
        if (item.getPriceCalendar().get(1).getPrice() == 0) {
            dayTwoPrice.setText("不可定");
            dayTwoPrice.setTextColor(getResources().getColor(R.color.color_BBBBBB));
            dayTwoText.setTextColor(getResources().getColor(R.color.color_BBBBBB));
        }
        dayTwoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getPriceCalendar().get(1).getPrice() != 0) {
                    dayOneLayout.setBackgroundResource(R.drawable.ticket_date_bg);
                    dayTwoLayout.setBackgroundResource(R.drawable.ticket_date_select_bg);
                    dayThreeLayout.setBackgroundResource(R.drawable.ticket_date_bg);
                    dayOtherLayout.setBackgroundResource(R.drawable.ticket_date_bg);
                    priceUnit = item.getPriceCalendar().get(1).getPrice();
                    childFee.setText("￥" + priceUnit + "/份");
                    price = priceUnit * childNum();

                    if (couponModel != null) {
                        price2.setText("￥" + price);
                        price2.setVisibility(View.VISIBLE);
                        price = price - Integer.valueOf(couponModel.price);
                    } else {
                        price2.setVisibility(View.GONE);
                    }
                    priceTextView.setText("￥" + price);
                    if (price < 0) {
                        priceTextView.setText("￥0.01");
                    }
                    useDate = item.getPriceCalendar().get(1).getDate();
                    dayOtherText.setText("其他日期");
                    for (CalendarBean item : calendars) {
                        for (DateBean dateBean : item.getDateBeans()) {
                            dateBean.setCheck(false);
                            if (TextUtils.equals(dateBean.getDateStr(), useDate)) {
                                dateBean.setCheck(true);
                            }
                        }
                    }
                }
            }
        });
        // The third quick button mirrors the first, using calendar entry 2.
        dayThreeText.setText(item.getPriceCalendar().get(2).getDate());
        dayThreePrice.setText("￥" + item.getPriceCalendar().get(2).getPrice());
        if (item.getPriceCalendar().get(2).getPrice() == 0) {
            dayThreePrice.setText("不可定");
            dayThreePrice.setTextColor(getResources().getColor(R.color.color_BBBBBB));
            dayThreeText.setTextColor(getResources().getColor(R.color.color_BBBBBB));
        }
        dayThreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getPriceCalendar().get(2).getPrice() != 0) {
                    dayOneLayout.setBackgroundResource(R.drawable.ticket_date_bg);
                    dayTwoLayout.setBackgroundResource(R.drawable.ticket_date_bg);
                    dayThreeLayout.setBackgroundResource(R.drawable.ticket_date_select_bg);
                    dayOtherLayout.setBackgroundResource(R.drawable.ticket_date_bg);
                    priceUnit = item.getPriceCalendar().get(2).getPrice();
                    childFee.setText("￥" + priceUnit + "/份");
                    price = priceUnit * childNum();

                    if (couponModel != null) {
                        price2.setText("￥" + price);
                        price2.setVisibility(View.VISIBLE);
                        price = price - Integer.valueOf(couponModel.price);
                    } else {
                        price2.setVisibility(View.GONE);
                    }
                    priceTextView.setText("￥" + price);
                    if (price < 0) {
                        priceTextView.setText("￥0.01");
                    }
                    useDate = item.getPriceCalendar().get(2).getDate();
                    dayOtherText.setText("其他日期");
                    for (CalendarBean item : calendars) {
                        for (DateBean dateBean : item.getDateBeans()) {
                            dateBean.setCheck(false);
                            if (TextUtils.equals(dateBean.getDateStr(), useDate)) {
                                dateBean.setCheck(true);
                            }
                        }
                    }
                }
            }
        });
        // The 其他日期 button shows the first nonzero price in the whole calendar. When every price is
        // 0, the text is left unchanged.
        for (DetailInfo.DetailInfoInner.DetailInfoInnerIn infoInner : item.getPriceCalendar()) {
            if (infoInner.getPrice() != 0) {
                dayOtherPrice.setText("￥" + infoInner.getPrice());
                break;
            }
        }
        dayOtherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the calendar data off the main thread, and then opens the calendar
                // sheet.
                new CalendarAsync().execute();
            }
        });
        // Sets the starting state: priceUnit and price both equal the first day's price, not
        // multiplied by the quantity field. This holds even when that price is 0, and useDate is
        // still unset. getCoupon then applies the best usable coupon for that amount.
        priceUnit = item.getPriceCalendar().get(0).getPrice();
        price = item.getPriceCalendar().get(0).getPrice();
        getCoupon(price + "");
        childFee.setText("￥" + price + "/份");
        priceTextView.setText("￥" + price);
        tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At quantity 1, a tap only greys the minus button. Otherwise it decrements the
                // quantity, recomputes the price and refetches the traveller form for the new
                // count.
                int num = childNum();
                if (num == 1) {
                    tvReduce.setTextColor(getResources().getColor(R.color.color_BBBBBB));
                } else {
                    tvReduce.setTextColor(getResources().getColor(R.color.text_color_tab_dark));
                    tvAdd.setTextColor(getResources().getColor(R.color.text_color_tab_dark));
                    num--;
                    tvChildNum.setText(num + "");
                    price = priceUnit * num;

                    if (couponModel != null) {
                        price2.setText("￥" + price);
                        price2.setVisibility(View.VISIBLE);
                        price = price - Integer.valueOf(couponModel.price);
                    } else {
                        price2.setVisibility(View.GONE);
                    }
                    priceTextView.setText("￥" + price);
                    if (price < 0) {
                        priceTextView.setText("￥0.01");
                    }
                    if (TextUtils.equals(themeID, "hsrticket")) {
                        getGaoTiePeopleInfo(Integer.valueOf(goodsID), Integer.valueOf(tvChildNum.getText().toString()));
                    } else {
                        getPeopleInfo(sid, Integer.valueOf(tvChildNum.getText().toString()));
                    }
                }
            }
        });
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plus button mirrors the minus button, with a ceiling of 10 that matches the
                // watcher's clamp.
                int num = childNum();
                if (num == 10) {
                    tvAdd.setTextColor(getResources().getColor(R.color.color_BBBBBB));
                } else {
                    tvReduce.setTextColor(getResources().getColor(R.color.text_color_tab_dark));
                    tvAdd.setTextColor(getResources().getColor(R.color.text_color_tab_dark));
                    num++;
                    tvChildNum.setText(num + "");
                    price = priceUnit * num;
                    if (couponModel != null) {
                        price2.setText("￥" + price);
                        price2.setVisibility(View.VISIBLE);
                        price = price - Integer.valueOf(couponModel.price);
                    } else {
                        price2.setVisibility(View.GONE);
                    }
                    priceTextView.setText("￥" + price);
                    if (price < 0) {
                        priceTextView.setText("￥0.01");
                    }
                    if (TextUtils.equals(themeID, "hsrticket")) {
                        getGaoTiePeopleInfo(Integer.valueOf(goodsID), Integer.valueOf(tvChildNum.getText().toString()));
                    } else {
                        getPeopleInfo(sid, Integer.valueOf(tvChildNum.getText().toString()));
                    }
                }
            }
        });
        price2.setVisibility(View.GONE);
        // price2 starts hidden and always draws its text struck through. It holds the pre-coupon
        // subtotal that is shown beside the discounted total.
        price2.setPaintFlags(price2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        agreeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the agreement tick and its image between agree and unagree.
                if (agreeIndex == 1) {
                    agreeImageView.setImageDrawable(getResources().getDrawable(R.drawable.transfer_unagree));
                    agreeIndex = 0;
                } else {
                    agreeImageView.setImageDrawable(getResources().getDrawable(R.drawable.transfer_agree));
                    agreeIndex = 1;
                }
            }
        });
        agreeInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The agreement page address is the configured HTML base plus a fixed path that
                // marks the Android runtime.
                bundle.putString("key_web_url", Configs.getHTML_BASE_URL() + "DefaultPages/Sagreement?RuntimeEnvironment" + "=ANDROID");
                bundle.putBoolean("home", true);
                Utils.skipActivity(TicketOrderActivity.this, WebViewActivity.class, bundle);
            }
        });
        agreeInfoTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        couponLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the coupon picker and passes the current price field, which already has
                // any applied coupon subtracted. It also passes the applied coupon's code when
                // there is one. The pick returns under request code 0.
                Intent intent = new Intent(TicketOrderActivity.this, TransferCoupon.class);
                Bundle bundle = new Bundle();
                bundle.putString("price", price + "");
                if (couponModel != null) {
                    bundle.putString("code", couponModel.code);
                }
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createOrder();
            }
        });
        // These two steps come last. showBottomDateDialog creates groupAdatper, which
        // CalendarAsync needs, and the adapter must exist before the reserve sheet can open.
        bottomListAdapter = new BottomListAdapter();
        showBottomDateDialog();
    }

    @Override
    public void onDaySelect(DateBean bean) {
        // Clears every check mark and checks the tapped day. If the date equals one of the first
        // three entries, the matching quick button is highlighted. Otherwise the 其他日期 button is
        // highlighted and shows the date.
        for (CalendarBean item : calendars) {
            for (DateBean dateBean : item.getDateBeans()) {
                dateBean.setCheck(false);
            }
        }
        bean.setCheck(true);
        if (TextUtils.equals(bean.getDateStr(), item.getPriceCalendar().get(0).getDate())) {
            dayOneLayout.setBackgroundResource(R.drawable.ticket_date_select_bg);
            dayTwoLayout.setBackgroundResource(R.drawable.ticket_date_bg);
            dayThreeLayout.setBackgroundResource(R.drawable.ticket_date_bg);
            dayOtherLayout.setBackgroundResource(R.drawable.ticket_date_bg);
            dayOtherText.setText("其他日期");
        } else if (TextUtils.equals(bean.getDateStr(), item.getPriceCalendar().get(1).getDate())) {
            dayOneLayout.setBackgroundResource(R.drawable.ticket_date_bg);
            dayTwoLayout.setBackgroundResource(R.drawable.ticket_date_select_bg);
            dayThreeLayout.setBackgroundResource(R.drawable.ticket_date_bg);
            dayOtherLayout.setBackgroundResource(R.drawable.ticket_date_bg);
            dayOtherText.setText("其他日期");
        } else if (TextUtils.equals(bean.getDateStr(), item.getPriceCalendar().get(2).getDate())) {
            dayOneLayout.setBackgroundResource(R.drawable.ticket_date_bg);
            dayTwoLayout.setBackgroundResource(R.drawable.ticket_date_bg);
            dayThreeLayout.setBackgroundResource(R.drawable.ticket_date_select_bg);
            dayOtherLayout.setBackgroundResource(R.drawable.ticket_date_bg);
            dayOtherText.setText("其他日期");
        } else {
            dayOneLayout.setBackgroundResource(R.drawable.ticket_date_bg);
            dayTwoLayout.setBackgroundResource(R.drawable.ticket_date_bg);
            dayThreeLayout.setBackgroundResource(R.drawable.ticket_date_bg);
            dayOtherLayout.setBackgroundResource(R.drawable.ticket_date_select_bg);
            dayOtherText.setText(bean.getDateStr());
        }
        // The price comes from priceDate as filled by CalendarAsync. A date priced 0 gives
        // priceUnit 0, so the total becomes 0 minus any coupon, which is shown as ￥0.01 when a
        // coupon is applied.
        priceUnit = Integer.valueOf(priceDate.get(bean.getDateStr()));
        childFee.setText("￥" + priceUnit + "/份");
        bottomDateDialog.dismiss();
        price = priceUnit * childNum();

        if (couponModel != null) {
            price2.setText("￥" + price);
            price2.setVisibility(View.VISIBLE);
            price = price - Integer.valueOf(couponModel.price);
        } else {
            price2.setVisibility(View.GONE);
        }
        priceTextView.setText("￥" + price);
        if (price < 0) {
            priceTextView.setText("￥0.01");
        }
        useDate = bean.getDateStr();
    }

    void createOrder() {
        // Validates in order: name, phone, agreement, travellers (only when the traveller row is
        // visible), then use date. It stops at the first failure with a toast. Email is not
        // checked. It then builds the request and posts it, and on success opens the payment view
        // for the returned order id.
        String nameStr = name.getText().toString();
        if (TextUtils.isEmpty(nameStr)) {
            Utils.showToast(this, "请输入姓名");
            return;
        }

        String tel = phone.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            Utils.showToast(this, "请输入手机号");
            return;
        }
        if (agreeIndex == 0) {
            Utils.showToast(this, "同意服务协议方可下单");
            return;
        }
        MpField mpField = new MpField();
        List<String> extendInfo = new ArrayList<String>();
        JSONArray jsonArray = new JSONArray();
        JSONObject mpObject = new JSONObject();
        // The visibility of the traveller row comes from the last form response for the current
        // quantity.
        if (chuXingLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.equals(themeID, "hsrticket")) {
                // The hsrticket check reads the label text. 已填写 is set only by onActivityResult
                // for codes 10 and 11. getGaoTiePeopleInfo resets the label to 未填写 on each
                // non-empty form response, so every quantity change requires refilling travellers.
                if (TextUtils.equals(chuXingInfo.getText().toString(), "已填写")) {
                    // Each form becomes name, id, code and childs. Each child becomes value, name,
                    // id, code and an empty childs array. A JSONException on one child drops only
                    // that child from the array.
                    for (GaoTieForm form : childsList) {
                        JSONObject jObject = new JSONObject();
                        try {
                            jObject.put("name", form.name);
                            jObject.put("id", form.id);
                            jObject.put("code", form.code);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        JSONArray childArray = new JSONArray();
                        for (GaoTieForm.Childs childsItem : form.childs) {
                            JSONArray array = new JSONArray();
                            JSONObject object = new JSONObject();
                            try {
                                object.put("value", childsItem.value);
                                object.put("name", childsItem.name);
                                object.put("id", childsItem.id);
                                object.put("code", childsItem.code);
                                object.put("childs", array);
                                childArray.put(object);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            jObject.put("childs", childArray);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        jsonArray.put(jObject);
                    }
                } else {
                    Utils.showToast(this, "请填写出行人信息");
                    return;
                }
            } else {
                // Travellers arrive as stored JSON for a list of string maps. uiInit blanked this
                // key, so only a value written after this screen opened passes the check.
                String peopleStr = PreferenceManagers.getInst().getKeyString(TICKET_PEOPLE_KEY, "");
                if (TextUtils.isEmpty(peopleStr)) {
                    Utils.showToast(this, "请填写出行人信息");
                    return;
                }
                Gson gson = new Gson();
                List<Map<String, String>> editTextData = gson.fromJson(peopleStr, new TypeToken<List<Map<String, String>>>() {
                }.getType());
                mpField.setExtendInfo(new ArrayList<String>());
                mpField.setCtripPassenger(editTextData);
                try {
                    mpObject.put("extendInfo", new JSONArray());
                    // Each map is placed into the array as a JSON object.
                    mpObject.put("ctripPassenger", new JSONArray(editTextData));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The date is checked after travellers, so on a fresh screen where no date is chosen yet
        // this toast appears even though a price is already shown.
        if (TextUtils.isEmpty(useDate)) {
            ToastUtil.show("请选择游玩日期");
            return;
        }
        // hsrticket orders carry travellers in travelFormField, and other themes carry them in
        // mpField. The adult field carries the quantity, and useDuration is always 1. couponCode
        // is added only when the applied coupon has a non-empty code.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("skuId", sid);
            jsonObject.put("fxClientName", "capp");
            if (TextUtils.equals(themeID, "hsrticket")) {
                jsonObject.put("travelFormField", jsonArray);
            } else {
                jsonObject.put("mpField", mpObject);
            }
            jsonObject.put("theme", themeID);
            jsonObject.put("userID", MiuApp.sUserInfo.userId);
            jsonObject.put("userName", nameStr);
            jsonObject.put("mobile", tel);
            jsonObject.put("adult", childNum() + "");
            jsonObject.put("channel_id", "android");
            jsonObject.put("email", email.getText().toString());
            jsonObject.put("useDate", useDate);
            jsonObject.put("useDuration", 1);
            if (couponModel != null && !TextUtils.isEmpty(couponModel.code)) {
                jsonObject.put("couponCode", couponModel.code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This progress dialog is dismissed by every callback path below.
        Utils.showProgressDialog(this);
        HttpRequests.getInstance().createOrder(TicketOrderActivity.this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                Utils.dismissProgressDialog();
                mLastjsonObject = jsonObjectCopy;
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    int orderId = jsonObj.optInt("orderId");
                    // Both branches pay the price field. With a coupon, a result of 0 or less
                    // becomes 0.01. Example: 50 times 2 with a 120 coupon gives -20, which is paid
                    // as 0.01.
                    float priceTruePay = 0;
                    if (couponModel != null) {
                        priceTruePay = price;
                        if (priceTruePay <= 0) {
                            priceTruePay = 0.01f;
                        }
                    } else {
                        priceTruePay = price;
                    }
                    // A successful payment dismisses the pay view; a cancel does nothing here.
                    PayUtils.showPayView(TicketOrderActivity.this, orderId, priceTruePay, false, 0, new PayUtils.OnPayListener() {
                        @Override
                        public void onCancel(String clickContent) {

                        }

                        @Override
                        public void onSuccess() {
                            PayUtils.dismissPayView(TicketOrderActivity.this);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Utils.showToast(TicketOrderActivity.this, msg);
                Utils.dismissProgressDialog();
            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. Code 0 comes from the coupon picker, code 10 from
        // the non-hsrticket traveller screen and code 11 from the hsrticket one.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                couponModel = (MTCouponModel) data.getSerializableExtra("coupon");
                // A null coupon removes the discount, so price becomes the plain subtotal and
                // price2 is hidden.
                if (couponModel == null) {
                    coupon.setText("请领取优惠券");
                    price = priceUnit * childNum();
                    priceTextView.setText("￥" + price);
                    price2.setVisibility(View.GONE);
                } else {
                    // Applies the picked coupon with the same recompute and ￥0.01 floor used
                    // elsewhere. Example: priceUnit 40, quantity 2 and coupon 30 give ￥80 struck
                    // through and ￥50.
                    coupon.setText("-¥" + couponModel.price);
                    price = priceUnit * childNum();
                    price2.setVisibility(View.VISIBLE);
                    price2.setText("￥" + price);
                    price = price - Integer.valueOf(couponModel.price);
                    priceTextView.setText("￥" + price);
                    if (price < 0) {
                        priceTextView.setText("￥0.01");
                    }
                }
            } else if (requestCode == 10) {
                chuXingInfo.setText("已填写");
            } else if (requestCode == 11) {
                chuXingInfo.setText("已填写");
                // Replaces the forms with the filled-in ones that createOrder will serialize.
                childsList = (ArrayList<GaoTieForm>) data.getSerializableExtra("gaoTie");
            }
        }
    }

    /**
     * Shows each reserve-information string as a single text row. A row's ViewHolder is stored in
     * its tag, so findViewById runs once per inflated row and recycled rows only reset their text.
     */
    class BottomListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts 0 when the list is null.
            return bottomDialogData == null ? 0 : bottomDialogData.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(TicketOrderActivity.this).inflate(R.layout.bottom_single_text, null);
                holder.title = (TextView) view.findViewById(R.id.title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.title.setText(bottomDialogData.get(position));
            return view;
        }

        class ViewHolder {
            TextView title;
        }
    }

    /**
     * The quantity in tvChildNum. A cleared field counts as 1 and shows 1 again, as the watcher
     * does for 0.
     */
    private int childNum() {
        if (TextUtils.isEmpty(tvChildNum.getText())) {
            tvChildNum.setText("1");
        }
        // Integer.valueOf throws NumberFormatException for text that is not an integer.
        return Integer.valueOf(tvChildNum.getText().toString());
    }

    /**
     * Asks for the non-hsrticket traveller template for this SKU and count. The traveller row is
     * shown only when the template's first group has at least one field, and that makes
     * createOrder require stored travellers. A failure leaves the row as it was.
     */
    private void getPeopleInfo(int skuId, int num) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", MiuApp.sUserInfo.userName);
            jsonObject.put("id", skuId);
            jsonObject.put("uid", MiuApp.sUserInfo.userId);
            jsonObject.put("count", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().MpOrderForm(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    Gson gson = new Gson();
                    List<List<TicketOrderForm>> result = gson.fromJson(jsonObj.getJSONArray("template")
                            .toString(), new TypeToken<List<List<TicketOrderForm>>>() {
                    }.getType());
                    if (result != null && result.size() != 0 && result.get(0) != null && result.get(0).size() != 0) {
                        chuXingLayout.setVisibility(View.VISIBLE);
                    } else {
                        chuXingLayout.setVisibility(View.GONE);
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
                Utils.dismissProgressDialog();
            }
        });
    }

    /**
     * Asks for the hsrticket traveller form for the goods id and count, with appType 1. A
     * non-empty form replaces childsList, shows the row and resets its label to 未填写, which
     * discards forms filled earlier. An empty or absent form hides the row, so createOrder skips
     * travellers.
     */
    private void getGaoTiePeopleInfo(int skuId, int num) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", MiuApp.sUserInfo.userName);
            jsonObject.put("id", skuId);
            jsonObject.put("uid", MiuApp.sUserInfo.userId);
            jsonObject.put("count", num);
            jsonObject.put("appType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().HsrTicketOrderForm(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    Gson gson = new Gson();
                    childsList = gson.fromJson(jsonObj.getJSONArray("form").toString(), new TypeToken<List<GaoTieForm>>() {
                    }.getType());
                    if (childsList == null || childsList.size() == 0) {
                        chuXingLayout.setVisibility(View.GONE);
                    } else {
                        chuXingLayout.setVisibility(View.VISIBLE);
                        chuXingInfo.setText("未填写");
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
                Utils.dismissProgressDialog();
            }
        });
    }

    /**
     * Month data for the calendar sheet. CalendarAsync fills it, and the quick buttons and
     * onDaySelect read it to move the check mark.
     */
    private List<CalendarBean> calendars = new ArrayList<>();

    /**
     * Runs on each 其他日期 tap. It shows a progress dialog, then on a worker thread builds the months
     * from the first to the last price calendar date and maps each date to its price. It hands
     * both, plus useDate, to groupAdatper. Back on the main thread it hides the progress dialog
     * and shows the sheet.
     */
    class CalendarAsync extends AsyncTask<Void, Integer, Boolean> {
        @Override
        protected void onPreExecute() {
            Utils.showProgressDialog(TicketOrderActivity.this);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Rebuilt from scratch each time. Clearing first keeps months from an earlier run
                // from piling up.
                calendars.clear();
                calendars.addAll(CalendarUtils.initData(item.getPriceCalendar().get(0).getDate(), item
                        .getPriceCalendar().get(item.getPriceCalendar().size() - 1).getDate()));
                priceDate.clear();
                for (DetailInfo.DetailInfoInner.DetailInfoInnerIn infoInner : item.getPriceCalendar()) {
                    // Prices are stored as strings, and onDaySelect parses them back with
                    // Integer.valueOf.
                    priceDate.put(infoInner.getDate(), infoInner.getPrice() + "");
                }
                // Requires groupAdatper, which showBottomDateDialog creates during uiInit.
                groupAdatper.updateForPrice(priceDate, useDate);
            } catch (Exception e) {
                // Any exception ends the build early and yields false.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            Utils.dismissProgressDialog();
            // Shows the sheet that showBottomDateDialog built in uiInit.
            bottomDateDialog.show();
        }
    }
}
