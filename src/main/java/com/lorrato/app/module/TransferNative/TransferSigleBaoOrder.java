/*
 * Books a single chartered car for one transfer. It loads quoted cars for the route, date and city
 * taken from the intent, and lets the user page through the cars, add child seats and a pick-up
 * service, and choose a coupon and contacts; it then creates the order and opens payment.
 * confirmOrder(false) fills the pager. Each selected car triggers quteRecord and
 * requestServiceTyep, and getCoupon re-applies a coupon if one is set. The price handlers share
 * three fields: price, the total before any coupon, and isChangePrice with oldPrice, which keep
 * the real amount while the screen shows 0.01. Ordering runs confirmOrder(true) to refresh the
 * quote before createOrder.
 */
package com.lorrato.app.module.TransferNative;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.configs.Configs;
import com.lorrato.app.model.CityList;
import com.lorrato.app.model.MTCouponModel;
import com.lorrato.app.model.MTTransferCarModel;
import com.lorrato.app.model.MTTransferSearchCityModel;
import com.lorrato.app.module.activity.ContactsActivity;
import com.lorrato.app.module.activity.LuaggerActivity;
import com.lorrato.app.module.activity.WebViewActivity;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.popwindow.ChooseUserNumberPopWindow;
import com.lorrato.app.util.DataUtil;
import com.lorrato.app.util.PayUtils;
import com.lorrato.app.util.ToastUtil;
import com.lorrato.app.util.Utils;
import com.lorrato.app.util.pref.PreferenceManagers;
import com.lorrato.app.widget.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields hold the form's state. The network callbacks and click handlers below write them in
 * whatever order the user's taps and the server's responses arrive.
 */
public class TransferSigleBaoOrder extends BaseActivity {
    LinearLayout mLayoutPerson;
    LinearLayout mLayoutContent;
    EditText mLugage;
    TextView mLungeInfo;

    ChooseUserNumberPopWindow mChooseUserNumberPopWindow;

    private BottomSheetDialog dialog;

    private RelativeLayout pickUpLayout;

    /**
     * Cities from the intent. mCity gives the record id and English city name for the quote and
     * service-type requests.
     */
    CityList mCity;
    CityList mCity2;
    TextView backFee;
    TextView feeInclude;
    TextView feeNoInclude;
    TextView telTextView;
    TextView emaliTextView;
    TextView nameTextView;
    TextView wxTextView;
    TextView remarkTextview;

    /**
     * Text lines from quteRecord for the three fee sections that open and close: fees included,
     * fees not included, and the refund rules.
     */
    List<String> feeIncludeList;
    List<String> feeNoIncludeList;
    List<String> backFeeList;

    TextView tv_luagger;

    TextView mSingleBaoUserNumber;
    /**
     * Pick-up and drop-off places from the intent. Their descriptions, addresses and coordinates
     * go into both the quote request and the order.
     */
    MTTransferSearchCityModel mSingleGetOnAddress;
    MTTransferSearchCityModel mSingleGetOffAddress;
    TextView mGetOnAddress;
    TextView mGetOffAddress;
    TextView mServiceType;
    TextView mServiceType2;
    TextView carCoupon;

    TextView carPriceUnit;

    TextView mUseCarDate;
    ImageView open_type;
    TextView mPersonNum;
    TextView mCoupon;
    TextView nameType;
    TextView phone;
    TextView name;
    TextView carPrice;
    TextView cancleDate;
    TextView carPrice2;
    TextView mPackage;
    TextView mPrice;
    TextView mPrice2;
    TextView mConfirm;
    TextView mCarModels;
    CarModelAdapter mCarAdapter;
    TextView tvAdd;
    TextView tvReduce;
    TextView tvChildNum;
    TextView childFee;
    TextView mQuanchengyuji;

    RelativeLayout feeIncludeLayout;
    RelativeLayout feeNoIncludeLayout;
    RelativeLayout backFeeLayout;
    LinearLayout addContactLayout;
    LinearLayout couponLinearLayout;

    ImageView feeIncludeIcon;
    ImageView feeNoIncludeIcon;
    ImageView backFeeIcon;

    RelativeLayout childLayout;
    MyListView contactList;
    ContactAdapter contactAdapter;

    EditText weixin;
    TextView setSamePhone;

    LinearLayout mLayoutEmpty;

    ViewPager mCarList;
    /**
     * Taken from the fee record response, so it is still null when onCreate sends the first quote
     * request.
     */
    String mCurrentService;   // 当前用户选择的服务语言

    //协议
    ImageView agereeImage;
    TextView agreeInfoTextView;
    /**
     * 1 while the service agreement is ticked, which is the default, and 0 after the user unticks
     * it. createOrder refuses to order at 0.
     */
    int agreeIndex = 1;

    public static final String MAIL = "^[A-Za-z\\d]+([-_.][A-Za-z\\d]+)*@([A-Za-z\\d]+[-.])+[A-Za-z\\d]{2,4}$";

    /**
     * Car on the current pager page; createOrder reads its luggage count from here.
     */
    MTTransferCarModel carModel;
    /**
     * Quoted cars in pager order. Each first load in confirmOrder(false) replaces this list, and
     * the pager adapter and the page handler index into it by position.
     */
    List<MTTransferCarModel> dataList = new ArrayList<>();
    int mBaoPerson = 1;
    int mBaoSeat = 0;
    int mPosition1;
    int mPosition2;
    SimpleDateFormat sdf;

    /**
     * Quote number of the selected car, sent to the server as quoteNum when ordering.
     */
    String quiteId;
    /**
     * Order total before any coupon, kept as a decimal string. The pay amount is this total minus
     * the coupon value, so every handler that changes a fee rewrites it.
     */
    String price;
    /**
     * Coupon in use, or null. getCoupon sets it, and so does the result of the coupon picker.
     */
    MTCouponModel couponModel;
    Date date;

    /**
     * True while the pay amount is held at 0.01 because the coupon is worth more than the total;
     * oldPrice then keeps the real amount, which may be negative. Example: a total of 80 with a
     * 100 coupon gives oldPrice -20 and 0.01 on screen.
     */
    boolean isChangePrice = false;
    /**
     * Passenger count of the selected car, sent in the order as adult.
     */
    private int adult =  0;
    float oldPrice;

    /**
     * Fees from the service-type response. The first child seat adds nothing, and each seat after
     * it adds childSeatFee; pickUpFee is added once while pick-up is switched on.
     */
    int childSeatFee;
    int pickUpFee;
    /**
     * Whether the pick-up service is on. It starts off, and only the open_type toggle flips it.
     */
    boolean allowPickUp;
    /**
     * Id returned by the last order created. It is reused when the same order is paid again.
     */
    int orderId;
    int seat;

    /**
     * JSON text of the order being sent, and of the last order the server accepted. When the two
     * texts are equal, createOrder reopens payment for the stored order and creates no new one.
     */
    String jsonObjectCopy;
    String mLastjsonObject;
    /**
     * Contacts read from preferences after the contacts screen returns. Each map holds nameKey and
     * phoneKey.
     */
    List<Map<String,String>> contactListData;

    /**
     * Reads the route, date and cities before initUI, which writes them into the views, and only
     * then loads the quotes with confirmOrder(false). The date format has second precision and is
     * reused for outDatetime and useDate.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_transfer_sigle_bao_order);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mSingleGetOnAddress = (MTTransferSearchCityModel) getIntent().getSerializableExtra("get_on_address");
        mSingleGetOffAddress = (MTTransferSearchCityModel) getIntent().getSerializableExtra("get_off_address");
        date = (Date) getIntent().getSerializableExtra("date");
        mCity = (CityList) getIntent().getSerializableExtra("city");
        mCity2 = (CityList) getIntent().getSerializableExtra("city2");
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        initActionBar();
        initUI();
        confirmOrder(false);
    }

    /**
     * Fetches the fee terms for one quote number and fills the three fee sections, one item per
     * line. It runs on the first load and on every page selection, so the texts follow the
     * selected car. A JSONException, such as a missing array, leaves the sections unchanged.
     */
    void quteRecord(String quoteNum){
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client","app");
            jsonObject.put("quoteNum",quoteNum);
        } catch (JSONException e){
            e.printStackTrace();
        }
        Log.i("json",jsonObject.toString());
        HttpRequests.getInstance().getRecord(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);

                    // Gson turns each JSON array into a List of String, so an empty array gives
                    // empty text.
                    feeIncludeList = new Gson().fromJson(jsonObj.getJSONArray("feeIncludes").toString(),new TypeToken<List<String>>(){}.getType());
                    feeNoIncludeList = new Gson().fromJson(jsonObj.getJSONArray("feeUnincludes").toString(),new TypeToken<List<String>>(){}.getType());
                    backFeeList = new Gson().fromJson(jsonObj.getJSONArray("quitContent").toString(), new TypeToken<List<String>>(){}.getType());
                    mCurrentService = jsonObj.getString("serviceLanguage");

                    StringBuilder feeStr = new StringBuilder();
                    for(String item : feeIncludeList){
                        feeStr.append(item).append("\n");
                    }
                    feeInclude.setText(feeStr.toString());

                    StringBuilder feeNoStr = new StringBuilder();
                    for(String item : feeNoIncludeList){
                        feeNoStr.append(item).append("\n");
                    }
                    feeNoInclude.setText(feeNoStr.toString());

                    StringBuilder backStr = new StringBuilder();
                    for(String item : backFeeList){
                        backStr.append(item).append("\n");
                    }
                    backFee.setText(backStr.toString());

                    // After every load only the included-fee section stays open.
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
     * Asks which extras are allowed for the chosen car's city, seat count and car level, and what
     * they cost. It then shows or hides the child-seat and pick-up rows and corrects price for any
     * change in those fees. On failure it does nothing, so the earlier fees stay in use.
     */
    void requestServiceTyep(MTTransferCarModel model) {
        Utils.showProgressDialog(this);
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("theme", "singlecar");
            jsonObject2.put("cityEn", mCity.getCityname_en());
            jsonObject2.put("cityType", "2");
            jsonObject2.put("seat", model.seatnum);
            jsonObject2.put("carLevel", model.carlevel);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().getServiceType(this, jsonObject2, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // The fees the price on screen holds, which onPageSelected took from the
                    // previous car: the price is corrected by the difference below.
                    int lastChildSeatFee = childSeatFee, lastPickUpFee = pickUpFee;

                    boolean allowChildSeat = jsonObj.getBoolean("allowChildSeat");
                    if (allowChildSeat) {
                        childLayout.setVisibility(View.VISIBLE);
                    } else {
                        childLayout.setVisibility(View.GONE);
                    }
                    // An empty child-seat fee falls back to 100.
                    String childSeatFeeStr = jsonObj.getString("childSeatFee");
                    if(TextUtils.isEmpty(childSeatFeeStr)){
                        childSeatFee = 100;
                    } else {
                        childSeatFee = Integer.valueOf(childSeatFeeStr);
                    }
                    childFee.setText("¥" + childSeatFee + "/个");
                    boolean isShowPickUp = jsonObj.getBoolean("allowPickUp");
                    if (isShowPickUp) {
                        pickUpLayout.setVisibility(View.VISIBLE);
                    } else {
                        pickUpLayout.setVisibility(View.GONE);
                    }
                    pickUpLayout.setVisibility(View.GONE);
                    String pickUpFeeStr = jsonObj.getString("pickUpFee");
                    // An empty fee keeps the earlier one. Fees have to be whole-number strings,
                    // because Integer.valueOf rejects decimals with NumberFormatException.
                    if (!TextUtils.isEmpty(pickUpFeeStr)) {
                        pickUpFee = Integer.valueOf(pickUpFeeStr);
                    }
                    pick_up_fee.setText("¥" + pickUpFee + "/次");

                    // The whole extras block is hidden only when neither extra is allowed.
                    if (!isShowPickUp && !allowChildSeat) {
                        addFeeLayout.setVisibility(View.GONE);
                    } else {
                        addFeeLayout.setVisibility(View.VISIBLE);
                    }
                    // Child seats chosen earlier stay chosen when the car changes, so their fee is
                    // priced again here.
                    int num = Integer.valueOf(tvChildNum.getText().toString());
                    // Example: pick-up is on and its fee goes from 50 to 80, and 2 seats are
                    // chosen with the seat fee going from 100 to 120. That gives 30 + 1 * 20 = 50,
                    // which is added to price. The first seat is never charged, hence num - 1.
                    int feeChange = (allowPickUp ? pickUpFee - lastPickUpFee : 0) + (num > 1 ? (num - 1) * (childSeatFee - lastChildSeatFee) : 0);
                    if (feeChange != 0) {
                        // price must be a plain decimal string for Float.valueOf. The corrected
                        // sum is written back as a string and shown in both price views.
                        price = Utils.floatToString(Float.valueOf(price) + feeChange);
                        carPrice.setText(price);
                        mPrice.setText("￥" + price);
                        // With a coupon in use, getCoupon works out the discounted amount again
                        // from the new price.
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
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Text and container for the pick-up fee row, which requestServiceTyep fills.
     */
    TextView pick_up_fee;
    LinearLayout addFeeLayout;

    /**
     * Finds the views and wires every click handler. The handlers share price, oldPrice and
     * isChangePrice. It must run after the intent extras are read, because it formats the date and
     * the addresses.
     */
    private void initUI() {
        // Removes contacts saved on an earlier visit, so the list stays empty until the contacts
        // screen saves new ones.
        PreferenceManagers.getInst().deleteKey("contactList");
        mScroll = (ScrollView) findViewById(R.id.listView);

        mGetOnAddress = (TextView) findViewById(R.id.get_on_address);
        mGetOffAddress = (TextView) findViewById(R.id.get_off_address);
        mUseCarDate = (TextView) findViewById(R.id.date);
        mQuanchengyuji = (TextView) findViewById(R.id.quanchengyuji);
        mCoupon = (TextView) findViewById(R.id.coupon);
        carPriceUnit = (TextView) findViewById(R.id.car_price_unit);

        childLayout = (RelativeLayout) findViewById(R.id.child_layout);
        addFeeLayout = (LinearLayout) findViewById(R.id.add_fee_layout);
        pickUpLayout = (RelativeLayout) findViewById(R.id.pick_up_layout);
        pick_up_fee = (TextView) findViewById(R.id.pick_up_fee);
        open_type = (ImageView) findViewById(R.id.open_type);
        // Switches the pick-up service and moves its fee into or out of the shown pay amount,
        // keeping oldPrice and the 0.01 floor in step. The amount is read back from mPrice, so
        // mPrice must hold ￥ followed by a number, as every setter here writes it; otherwise
        // split("￥")[1] throws.
        open_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (allowPickUp) {
                    allowPickUp = false;
                    open_type.setImageDrawable(getResources().getDrawable(R.drawable.ease_close_icon));
                    String allPriceStr = mPrice.getText().toString().split("￥")[1];
                    float allPrice = Float.valueOf(allPriceStr) - Float.valueOf(pickUpFee);
                    //判断最初的价格是否小于0.01
                    if (isChangePrice) {
                        // Already at the 0.01 floor: the fee comes off the hidden real amount and
                        // 0.01 stays on screen. Example: oldPrice -20 with a fee of 50 becomes
                        // -70.
                        oldPrice = oldPrice - Float.valueOf(pickUpFee);
                        allPrice = 0.01f;
                    } else {
                        // Taking off the fee can push the amount below 0.01, which starts the
                        // floor. Example: 30 shown with a fee of 50 gives -20, which goes into
                        // oldPrice while 0.01 is shown.
                        if (allPrice < 0.01f) {
                            oldPrice = allPrice;
                            allPrice = 0.01f;
                            isChangePrice = true;
                        } else {
                            oldPrice = allPrice;
                        }
                    }

                    carPrice.setText(Utils.floatToString(allPrice));
                    if (couponModel != null) {
                        // price is rebuilt as the pay amount plus the coupon value. Example: total
                        // 300 and coupon 100 show 200; removing a fee of 50 shows 150 and sets
                        // price to 250.
                        if (isChangePrice) {
                            carPrice2.setText(Utils.floatToString(oldPrice +Float.valueOf(couponModel.price)));
                            mPrice2.setText("￥" + Utils.floatToString(oldPrice + Float.valueOf(couponModel.price)));
                            price = Utils.floatToString(oldPrice+ Float.valueOf(couponModel.price));
                        } else {
                            carPrice2.setText(Utils.floatToString( Float.valueOf(couponModel.price) + allPrice));
                            mPrice2.setText("￥" + Utils.floatToString(Float.valueOf(couponModel.price) + allPrice));
                            price = Utils.floatToString(Float.valueOf(couponModel.price) + allPrice);
                        }
                        carCoupon.setText(couponModel.price + "元券");
                    } else {
                        // Without a coupon, price is simply the amount shown.
                        price = carPrice.getText().toString();
                    }
                    mPrice.setText("￥" + carPrice.getText().toString());
                } else {
                    allowPickUp = true;
                    open_type.setImageDrawable(getResources().getDrawable(R.drawable.ease_open_icon));
                    String allPriceStr = mPrice.getText().toString().split("￥")[1];
                    float allPrice = Float.valueOf(allPriceStr) + Float.valueOf(pickUpFee);

                    // Adding the fee can lift the amount off the floor. Example: oldPrice -20 plus
                    // a fee of 50 is 30, which is shown and used as allPrice. If oldPrice stays at
                    // or below 0.01, 0.01 stays on screen.
                    if (isChangePrice) {
                        oldPrice = oldPrice + Float.valueOf(pickUpFee);
                        if(oldPrice > 0.01f){
                            carPrice.setText(oldPrice+ "");
                            isChangePrice = false;
                            allPrice = oldPrice;
                        } else {
                            carPrice.setText("0.01");
                        }
                    } else {
                        carPrice.setText(allPrice + "");
                    }
                    // Example: 0.01 shown with oldPrice -20, a 100 coupon and a fee of 50. The
                    // floor ends, 30 is shown, and price becomes 130, the total before the coupon.
                    if (couponModel != null) {
                        if (isChangePrice) {
                            float originPrice = oldPrice + Float.valueOf(couponModel.price);
                            carPrice2.setText(originPrice + "");
                            mPrice2.setText("￥" + originPrice);
                            price = Utils.floatToString(originPrice);
                        } else {
                            carPrice2.setText(Float.valueOf(couponModel.price) + allPrice + "");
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

        childFee = (TextView) findViewById(R.id.child_fee);
        name = (TextView) findViewById(R.id.name);
        phone = (TextView) findViewById(R.id.phone);
        cancleDate = (TextView) findViewById(R.id.cancle_date);
        // The free-cancellation deadline shown comes from the use date through
        // DataUtil.getBeforeDate.
        String dateStr = DataUtil.getBeforeDate(date);
        cancleDate.setText("当地时间" + dateStr + "前可免费取消");

        tv_luagger = (TextView) findViewById(R.id.tv_luagger);
        tv_luagger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TransferSigleBaoOrder.this,LuaggerActivity.class);
                TransferSigleBaoOrder.this.startActivity(intent);
            }
        });

        addContactLayout = (LinearLayout) findViewById(R.id.add_contact_layout);
        // Sends the current name and phone to the contacts screen. Request code 10 returns the
        // picked contact to onActivityResult, which fills the name and phone views.
        addContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TransferSigleBaoOrder.this, ContactsActivity.class);
                intent.putExtra("name", name.getText().toString().trim());
                intent.putExtra("phone", phone.getText().toString().trim());
                TransferSigleBaoOrder.this.startActivityForResult(intent, 10);
            }
        });

        contactList = (MyListView) findViewById(R.id.contact_list);
        contactAdapter = new ContactAdapter();
        contactList.setAdapter(contactAdapter);

        weixin = (EditText) findViewById(R.id.weixin);
        setSamePhone = (TextView) findViewById(R.id.set_same_phone);
        // Copies the phone text into the weixin field.
        setSamePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weixin.setText(phone.getText().toString());
            }
        });

        feeIncludeLayout = (RelativeLayout) findViewById(R.id.fee_include_layout);
        feeNoIncludeLayout = (RelativeLayout) findViewById(R.id.fee_no_include_layout);
        backFeeLayout = (RelativeLayout) findViewById(R.id.back_fee_layout);

        feeIncludeIcon = (ImageView) findViewById(R.id.fee_include_icon);
        feeNoIncludeIcon = (ImageView) findViewById(R.id.fee_no_include_icon);
        backFeeIcon = (ImageView) findViewById(R.id.back_fee_icon);

        feeInclude = (TextView) findViewById(R.id.fee_include);
        feeNoInclude = (TextView) findViewById(R.id.fee_no_include);
        backFee = (TextView) findViewById(R.id.back_fee);

        // Each section header shows or hides its text and swaps its arrow icon. The three header
        // handlers work the same way.
        feeIncludeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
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
            public void onClick(View view) {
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

        // Removes a child seat. Going from 1 seat to 0 changes no price, because the first seat is
        // free; from 2 or more, childSeatFee comes off. Example: 3 seats with a fee of 100 and 500
        // shown become 2 seats with 400 shown.
        tvReduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.valueOf(tvChildNum.getText().toString()) == 0) {
                    return;
                } else {
                    int num = Integer.valueOf(tvChildNum.getText().toString());
                    if(num == 1){
                        tvChildNum.setText(--num + "");
                    } else {
                        tvChildNum.setText(--num + "");
                        float price = Float.valueOf(carPrice.getText().toString());
                        // At the floor, the fee comes off oldPrice and 0.01 stays on screen.
                        if(isChangePrice){
                            price = oldPrice;
                            oldPrice = price - childSeatFee;
                            carPrice.setText("0.01");
                        } else {
                            float originPrice = price - childSeatFee;
                            oldPrice = originPrice;
                            // Dropping below 0.01 starts the floor; oldPrice keeps the real
                            // amount.
                            if(originPrice < 0.01f){
                                isChangePrice = true;
                                carPrice.setText("0.01");
                            } else {
                                carPrice.setText(Utils.floatToString(originPrice));
                            }
                        }
                        // With a coupon, price becomes oldPrice plus the coupon value. The
                        // struck-through view shows at least 0.01, but price keeps the real sum.
                        if (couponModel != null) {
                            float originPrice = oldPrice + Float.valueOf(couponModel.price);
                            if(originPrice < 0.01f){
                                originPrice = 0.01f;
                                TransferSigleBaoOrder.this.price = Utils.floatToString(oldPrice + Float.valueOf(couponModel.price));
                            } else {
                                TransferSigleBaoOrder.this.price = Utils.floatToString(originPrice);
                            }
                            carPrice2.setText(Utils.floatToString(originPrice));
                            mPrice2.setText("￥" + Utils.floatToString(originPrice));
                            carCoupon.setText(couponModel.price+"元券");
                        } else {
                            TransferSigleBaoOrder.this.price = carPrice.getText().toString();
                        }
                        mPrice.setText("￥" + carPrice.getText().toString());
                    }
                }
            }
        });

        // Adds a child seat, up to 3; at 3 it shows a toast instead. Going from 0 to 1 costs
        // nothing, and each seat after that adds childSeatFee. Example: 2 seats with a fee of 100
        // and 400 shown become 3 seats with 500 shown.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = Integer.valueOf(tvChildNum.getText().toString());
                if (num >= 3) {
                    ToastUtil.show("请联系客服咨询更多儿童座椅");
                    return;
                } else {
                    tvChildNum.setText(++num + "");
                    if(num == 1){
                        //no need to add
                    } else {
                        float price = Float.valueOf(carPrice.getText().toString());
                        // Adding the fee may lift the amount off the floor. Example: oldPrice -20
                        // plus a fee of 100 is 80, which is shown and ends the floor; oldPrice
                        // -150 gives -50, and 0.01 stays.
                        if(isChangePrice){
                            oldPrice = oldPrice + childSeatFee;
                            if(oldPrice > 0.01f){
                                isChangePrice = false;
                                price = oldPrice;
                            } else {
                                price = 0.01f;
                            }
                        } else {
                            price = price + childSeatFee;
                            oldPrice = price;
                        }
                        carPrice.setText(Utils.floatToString(price));
                        // price is set to oldPrice plus the coupon value, which is the total
                        // before the discount.
                        if (couponModel != null) {
                            price = oldPrice + Float.valueOf(couponModel.price);
                            if(price < 0.01f){
                                price = 0.01f;
                                TransferSigleBaoOrder.this.price = Utils.floatToString(oldPrice + Float.valueOf(couponModel.price));
                            } else {
                                TransferSigleBaoOrder.this.price = Utils.floatToString(price);
                            }
                            carPrice2.setText(Utils.floatToString(price));
                            carCoupon.setText(couponModel.price+"元券");
                            mPrice2.setText("￥" + Utils.floatToString(price));
                        } else {
                            TransferSigleBaoOrder.this.price = carPrice.getText().toString();
                        }
                        mPrice.setText("￥" + carPrice.getText().toString());
                    }
                }
            }
        });
        // The intent has to carry both addresses and the date, or these lines throw.
        mGetOnAddress.setText(mSingleGetOnAddress.placeDescription);
        mGetOffAddress.setText(mSingleGetOffAddress.placeDescription);
        mUseCarDate.setText(sdf.format(date) + "用车");
        mPackage = (TextView) findViewById(R.id.package1);
        mPersonNum = (TextView) findViewById(R.id.person);
        mPrice = (TextView) findViewById(R.id.price);
        mPrice2 = (TextView) findViewById(R.id.price2);
        // The struck-through totals stay hidden until a coupon applies.
        mPrice2.setVisibility(View.GONE);
        mLayoutContent = (LinearLayout) findViewById(R.id.content);
        mPrice2.setPaintFlags(mPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        mCarList = (ViewPager) findViewById(R.id.car_list);
        mCarModels = (TextView) findViewById(R.id.car_models);
        nameType = (TextView) findViewById(R.id.nametype);
        carPrice = (TextView) findViewById(R.id.car_price);
        carPrice2 = (TextView) findViewById(R.id.car_price2);
        carCoupon = (TextView) findViewById(R.id.car_price_coupon);
        // carPrice2 takes mPrice2's paint flags plus strike-through, so both original-price views
        // are struck through.
        carPrice2.setPaintFlags(mPrice2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mLayoutEmpty = (LinearLayout) findViewById(R.id.emptyview);
        mConfirm = (TextView) findViewById(R.id.confirm);
        mCarAdapter = new CarModelAdapter();
        mCarList.setAdapter(mCarAdapter);
        mCarList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Moves every per-car value to page i and prices it again: the car's price, plus the
            // pick-up fee if it is on, plus childSeatFee for each seat after the first. Example:
            // price 400, pick-up on at 50, and 3 seats at 100 give 450 + 200 = 650.
            @Override
            public void onPageSelected(int i) {
                nameType.setText(dataList.get(i).nametype + " " + dataList.get(i).language);
                mCarModels.setText("参考车型：" + dataList.get(i).car_models);
                mPackage.setText(dataList.get(i).luggage + "件");
                mPersonNum.setText(dataList.get(i).people + "人");
                adult = dataList.get(i).people;
                quiteId = dataList.get(i).quotenum;
                price = dataList.get(i).price;
                seat = dataList.get(i).seatnum;
                carPrice.setText(dataList.get(i).price);
                requestServiceTyep(dataList.get(i));
                quteRecord(dataList.get(i).quotenum);
                carModel = dataList.get(i);
                if(allowPickUp){
                    // Integer.valueOf needs the car's price to be a whole-number string here and
                    // below.
                    price = (Integer.valueOf(price) + pickUpFee) +"";
                }
                int num = Integer.valueOf(tvChildNum.getText().toString());
                if(num == 0 || num == 1){
                    carPrice.setText(price);
                    mPrice.setText("￥" + price);
                    price = carPrice.getText().toString();
                } else {
                    int singleCarPrice = Integer.valueOf(price);
                    carPrice.setText((singleCarPrice + (num -1) * childSeatFee) + "");
                    mPrice.setText("￥" + (singleCarPrice + (num -1) * childSeatFee ));
                    price = carPrice.getText().toString();
                }
                // Applies the coupon again to the new total.
                if (couponModel != null) {
                    getCoupon(price);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        couponLinearLayout = (LinearLayout) findViewById(R.id.couponLinearLayout);
        couponLinearLayout.setVisibility(View.VISIBLE);
        // Opens the coupon picker with the current total and, if set, the current coupon code. The
        // choice comes back in onActivityResult under request code 3321.
        couponLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(TransferSigleBaoOrder.this, TransferCoupon.class);
                bundle.putString("price", price);
                if (couponModel != null) {
                    bundle.putString("code", couponModel.code);
                }
                bundle.putString("theme", "singlecar");
                intent.putExtras(bundle);
                startActivityForResult(intent, 3321);
            }
        });

        // Tapping a listed contact opens the contacts screen again, the same way the add row does.
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(TransferSigleBaoOrder.this, ContactsActivity.class);
                intent.putExtra("name", name.getText().toString().trim());
                intent.putExtra("phone", phone.getText().toString().trim());
                TransferSigleBaoOrder.this.startActivityForResult(intent, 10);
            }
        });

        mCoupon = (TextView) findViewById(R.id.youhuiquan);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        telTextView = (TextView) findViewById(R.id.telTextView);
        emaliTextView = (TextView) findViewById(R.id.emailTextView);
        remarkTextview = (TextView) findViewById(R.id.remarkTextView);
        agereeImage = (ImageView) findViewById(R.id.agreeImageView);
        agreeInfoTextView = (TextView) findViewById(R.id.agreeInfoTextView);
        // Opens the service agreement page in WebViewActivity, with the platform named in the
        // query.
        agreeInfoTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("key_web_url", Configs.getHTML_BASE_URL() + "DefaultPages/Sagreement?RuntimeEnvironment=ANDROID");
                bundle.putBoolean("home", true);
                Utils.skipActivity(TransferSigleBaoOrder.this, WebViewActivity.class, bundle);
            }
        });

        agereeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips agreeIndex between 1 and 0 and swaps the tick icon to match.
                if (agreeIndex == 1) {
                    agereeImage.setImageDrawable(getResources().getDrawable(R.drawable.transfer_unagree));
                    agreeIndex = 0;
                } else {
                    agereeImage.setImageDrawable(getResources().getDrawable(R.drawable.transfer_agree));
                    agreeIndex = 1;
                }
            }
        });

        //下单
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ordering asks for quotes again first, so createOrder uses a current quote
                // number.
                confirmOrder(true);
            }
        });
    }

    ScrollView mScroll;

    /**
     * Sends the trip details to the quote service. With isOrder false it fills the pager and shows
     * the first car. With isOrder true it only refreshes the selected car's quote number and then
     * calls createOrder.
     */
    private void confirmOrder(final boolean isOrder) {
        Utils.showProgressDialog(this);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("client", "app");
            jsonObject.put("outDatetime", sdf.format(date));
            jsonObject.put("cityId", mCity.getRecordid());
            jsonObject.put("cityEn", mCity.getCityname_en());
            jsonObject.put("serviceLanguage", mCurrentService);
            jsonObject.put("childSeat", tvChildNum.getText().toString());
            // The first load always asks without pick-up; the screen adds the pick-up fee itself
            // when the service is switched on.
            jsonObject.put("isNeedPickUp", isOrder ? allowPickUp : false);

            // The pick-up fields put the country before the text; the drop-off fields do not.
            jsonObject.put("duseDescription", mSingleGetOnAddress.country + mSingleGetOnAddress.placeDescription);
            jsonObject.put("duseAddress", mSingleGetOnAddress.country + mSingleGetOnAddress.placeAddress);
            jsonObject.put("duseLocation", mSingleGetOnAddress.placeLat + "," + mSingleGetOnAddress.placeLng);

            jsonObject.put("auseDescription", mSingleGetOffAddress.placeDescription);
            jsonObject.put("auseAddress", mSingleGetOffAddress.placeAddress);
            jsonObject.put("auseLocation", mSingleGetOffAddress.placeLat + "," + mSingleGetOffAddress.placeLng);

            // userId is sent only for a logged-in user whose id is not 0.
            if (MiuApp.sUserInfo != null) {
                if (MiuApp.sUserInfo.userId != 0)
                    jsonObject.put("userId", MiuApp.sUserInfo.userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequests.getInstance().chaxunSingleBaoBaojia(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                // The content is shown on any success, even if parsing fails afterwards.
                mLayoutContent.setVisibility(View.VISIBLE);
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    if (isOrder) {
                        List<MTTransferCarModel> list = new Gson().fromJson(jsonObj.optJSONObject("models").getJSONArray("result").toString(), new TypeToken<List<MTTransferCarModel>>() {
                        }.getType());
                        // The fresh quote is matched to the selected car by pager index, so the
                        // new list must be in the same order and at least as long as the pager.
                        quiteId = list.get(mCarList.getCurrentItem()).quotenum;
                        createOrder();
                    } else {
                        // setData builds one page view per car before notifyDataSetChanged,
                        // because instantiateItem takes its views from that list.
                        dataList = new Gson().fromJson(jsonObj.optJSONObject("models").getJSONArray("result")
                                        .toString(), new TypeToken<List<MTTransferCarModel>>() {
                                }.getType());
                        mCarAdapter.setData();
                        mCarAdapter.notifyDataSetChanged();
                        // The first car is shown as selected, so the result must hold at least one
                        // car.
                        nameType.setText(dataList.get(0).nametype + " " + dataList.get(0).language);
                        mCarModels.setText("参考车型：" + dataList.get(0).car_models);
                        mPackage.setText(dataList.get(0).luggage + "件");
                        mPersonNum.setText(dataList.get(0).people + "人");
                        adult = dataList.get(0).people;
                        quiteId = dataList.get(0).quotenum;

                        price = dataList.get(0).price;
                        // getCoupon is sent the bare car price. quteRecord and requestServiceTyep
                        // then fill the fee texts and extras and correct price when fees apply.
                        getCoupon(price);
                        seat = dataList.get(0).seatnum;
                        quteRecord(quiteId);
                        carPrice.setText(dataList.get(0).price);
                        requestServiceTyep(dataList.get(0));
                        carModel = dataList.get(0);

                        String total_distance = jsonObj.optJSONObject("models").getString("total_distance");
                        String useTime = jsonObj.optJSONObject("models").getString("time");
                        // Distance and time are shown only when both are non-empty.
                        if(!TextUtils.isEmpty(total_distance) && !TextUtils.isEmpty(useTime)){
                            mQuanchengyuji.setText(total_distance+"公里/"+useTime+"分钟");
                        }
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed refresh before ordering keeps the filled form and shows the message.
                // A failed first load shows an empty view with the message instead of the content.
                if (isOrder) {
                    Utils.showToast(TransferSigleBaoOrder.this, msg);
                    return;
                }
                mLayoutContent.setVisibility(View.GONE);
                mLayoutEmpty.setVisibility(View.VISIBLE);
                View emptyView = LayoutInflater.from(TransferSigleBaoOrder.this).inflate(R.layout.empty_view, null);
                TextView emptyTv = (TextView) emptyView.findViewById(R.id.empty_tv);
                emptyTv.setText(msg);
                mLayoutEmpty.addView(emptyView);

            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });
    }

    //创建订单
    private void createOrder() {
        // Checks the form in this order: name and phone must not still show their prompt text, the
        // agreement must be ticked, and the weixin field must not be empty. The first check that
        // fails shows a toast and stops.
        String nameStr = name.getText().toString();
        if (TextUtils.equals(nameStr, "请填写真实姓名")) {
            Utils.showToast(TransferSigleBaoOrder.this, "请输入姓名");
            return;
        }
        String tel = phone.getText().toString();
        if (TextUtils.equals(tel, "请填写手机号")) {
            Utils.showToast(TransferSigleBaoOrder.this, "请输入手机号");
            return;
        }

        if (agreeIndex == 0) {
            Utils.showToast(TransferSigleBaoOrder.this, "同意服务协议方可下单");
            return;
        }

        String wx =   weixin.getText().toString();
        if(TextUtils.isEmpty(wx)){
            Utils.showToast(TransferSigleBaoOrder.this, "请填写微信号");
            return;
        }
        if (agreeIndex == 0) {
            Utils.showToast(TransferSigleBaoOrder.this, "同意服务协议方可下单");
            return;
        }
        String remark = remarkTextview.getText().toString();
        JSONObject jsonObject = new JSONObject();
        try {
            // The coupon code is sent only when a coupon is set, and the remark only when it is
            // not empty.
            if (couponModel != null) {
                //添加优惠卷编号
                jsonObject.put("couponCode", couponModel.code);
            }
            // currency, theme, client, channel, fxClientName and useDuration are fixed values; no
            // price is sent.
            jsonObject.put("currency", "RMB");
            jsonObject.put("address", mSingleGetOnAddress.placeAddress);
            jsonObject.put("useDate", sdf.format(date));
            jsonObject.put("luggage", carModel.luggage);
            jsonObject.put("useDuration", "1");
            jsonObject.put("destination", mSingleGetOffAddress.placeDescription);

            jsonObject.put("theme", "singlecar");
            jsonObject.put("client", "app");
            jsonObject.put("channel_id", "android");
            jsonObject.put("fxClientName", "capp");

            jsonObject.put("userName", nameStr);
            jsonObject.put("mobile", tel);
            jsonObject.put("quoteNum", quiteId);

            jsonObject.put("adult", adult);
            jsonObject.put("childseat", tvChildNum.getText().toString());  //儿童座椅的数量
            jsonObject.put("weixin",wx);

            jsonObject.put("serviceLanguage", mCurrentService);
            jsonObject.put("isNeedPickUp", allowPickUp);

            if (!TextUtils.isEmpty(remark)) {
                jsonObject.put("userRemark", remark);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The text is kept so that a successful create can record it. If it equals the last
        // accepted order, no new order is created.
        jsonObjectCopy = jsonObject.toString();

        // Same order as the last accepted one: payment reopens for the stored orderId.
        if(mLastjsonObject != null && TextUtils.equals(mLastjsonObject,jsonObjectCopy)){
            float priceTruePay;
            if(couponModel != null){
                // The amount to pay is the total minus the coupon value, never below the 0.01
                // shown.
                priceTruePay = Math.max(0.01f, Float.parseFloat(price) - Float.parseFloat(couponModel.price));
            } else {
                priceTruePay = Float.parseFloat(price);
            }
            PayUtils.showPayView(TransferSigleBaoOrder.this, orderId, priceTruePay, false, 0, new PayUtils.OnPayListener() {

                @Override
                public void onCancel(String clickContent) {
                    // Cancelling payment runs getCoupon again with the total, which refreshes the
                    // coupon and the shown prices.
                    getCoupon(price);
                }

                @Override
                public void onSuccess() {
                    PayUtils.dismissPayView(TransferSigleBaoOrder.this);
                }

            });
        } else {
            HttpRequests.getInstance().createOrder(this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String json) {
                    // Recorded only on success, so after a failed create the next attempt sends
                    // the order again.
                    mLastjsonObject = jsonObjectCopy;
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        orderId = jsonObject.optInt("orderId");
                        float priceTruePay;
                        if(couponModel != null){
                            // Example: total 130 with a 100 coupon leaves 30 to pay. A total of 80
                            // leaves -20, which goes into oldPrice while 0.01 is charged.
                            priceTruePay = Float.parseFloat(price) - Float.parseFloat(couponModel.price);
                        } else {
                            priceTruePay = Float.parseFloat(price);
                        }
                        if(priceTruePay < 0.01){
                            oldPrice = priceTruePay;
                            priceTruePay = 0.01f;
                            isChangePrice = true;
                        } else {
                            isChangePrice = false;
                        }

                        PayUtils.showPayView(TransferSigleBaoOrder.this, orderId, priceTruePay, false, 0, new PayUtils.OnPayListener() {
                            @Override
                            public void onCancel(String clickContent) {
                                getCoupon(price);
                            }

                            @Override
                            public void onSuccess() {
                                PayUtils.dismissPayView(TransferSigleBaoOrder.this);
                            }

                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Utils.showToast(TransferSigleBaoOrder.this, msg);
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
     * Asks the coupon service for coupons for this price and applies one: the first if it is
     * usable, otherwise the last usable one in the list. A usable coupon sets couponModel and
     * shows the field price minus its value, with 0.01 as the floor. Otherwise the coupon display
     * resets and couponModel becomes null.
     */
    private void getCoupon(String price) {
        JSONObject jsonObject = new JSONObject();
        try {
            // uid and token are sent only for a logged-in user, as in confirmOrder.
            if (MiuApp.sUserInfo != null) {
                jsonObject.put("uid", MiuApp.sUserInfo.userId);
                jsonObject.put("token", MiuApp.sUserInfo.token);
            }
            jsonObject.put("price", price);
            jsonObject.put("sid", price);
            jsonObject.put("client", "App");
            jsonObject.put("theme", "singlecar");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequests.getInstance().myCouponAllList(TransferSigleBaoOrder.this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    List<MTCouponModel> dataList = new Gson().fromJson(jsonObj.getJSONArray("models").toString(), new TypeToken<List<MTCouponModel>>() {
                    }.getType());

                    if (dataList != null && dataList.size() > 0) {
                        MTCouponModel item = dataList.get(0);
                        if (!item.allowuse) {
                            // When several coupons are usable, the loop ends on the last of them.
                            for (MTCouponModel mtCouponModel : dataList) {
                                if (mtCouponModel.allowuse) {
                                    item = mtCouponModel;
                                }
                            }
                        }

                        if (item.allowuse) {
                            TransferSigleBaoOrder.this.couponModel = item;
                            mCoupon.setText("-¥" + couponModel.price);

                            // Example: price 300 with a 100 coupon shows 200 to pay, with 300
                            // struck through.
                            float priceTruePay = Float.parseFloat(TransferSigleBaoOrder.this.price) - Float.parseFloat(couponModel.price);
                            if(priceTruePay < 0.01){
                                oldPrice = priceTruePay;
                                priceTruePay = 0.01f;
                                isChangePrice = true;
                            } else {
                                isChangePrice = false;
                            }
                            mPrice.setText("￥" + priceTruePay);
                            mPrice2.setVisibility(View.VISIBLE);
                            mPrice2.setText("¥" + TransferSigleBaoOrder.this.price);
                            carPrice.setText(priceTruePay + "");
                            carPrice2.setText(TransferSigleBaoOrder.this.price);
                            carPriceUnit.setVisibility(View.VISIBLE);
                            carCoupon.setText(couponModel.price +"元券");
                        } else {
                            mCoupon.setText("请选择优惠券");
                            mPrice.setText("￥" + TransferSigleBaoOrder.this.price);
                            mPrice2.setVisibility(View.GONE);
                            carPrice2.setVisibility(View.GONE);

                            carCoupon.setVisibility(View.GONE);
                            carPriceUnit.setVisibility(View.GONE);
                            TransferSigleBaoOrder.this.couponModel = null;
                        }
                    } else {
                        mCoupon.setText("请选择优惠券");
                        mPrice.setText("￥" + TransferSigleBaoOrder.this.price);
                        mPrice2.setVisibility(View.GONE);
                        carPrice2.setVisibility(View.GONE);

                        carCoupon.setVisibility(View.GONE);
                        carPriceUnit.setVisibility(View.GONE);
                        TransferSigleBaoOrder.this.couponModel = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // A not-logged-in failure leaves the display and the coupon unchanged. Any other
                // failure shows a toast and resets the coupon display.
                if (msg.equals("用户未登录")) {

                } else {
                    Utils.showToast(TransferSigleBaoOrder.this, msg);
                    mCoupon.setText("请选择优惠券");
                    mPrice.setText("￥" + TransferSigleBaoOrder.this.price);
                    mPrice2.setVisibility(View.GONE);
                    carPrice2.setVisibility(View.GONE);

                    carCoupon.setVisibility(View.GONE);
                    carPriceUnit.setVisibility(View.GONE);
                    couponModel = null;
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }


    @Override
    public void initTalkingData() {

    }

    /**
     * Back finishes the screen; the right image opens the contact sheet.
     */
    private void initActionBar() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("提交订单");

        ImageView rightImage = (ImageView) findViewById(R.id.right_image);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TransferSigleBaoOrder.this.showBottomDialog();
            }
        });
    }

    /**
     * Shows a bottom sheet with a web-page option and two phone options, and each option closes
     * the sheet first. Without the CALL_PHONE permission, the phone options ask for it with
     * request code 100 and do not dial.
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
                bundle.putString("key_web_url", "https://pht.zoosnet.net/lr/chatpre.aspx?id=YOUR_CHAT_ID&lng=cn&r=&rf1=http%3A//m.travelapp&rf2=.example/uu/home/index&p=http%3A//m.testMy.html&cid=YOUR_CID&sid=YOUR_SID&APP");
                Utils.skipActivity(TransferSigleBaoOrder.this, WebViewActivity.class, bundle);
            }
        });
        inLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (ContextCompat.checkSelfPermission(TransferSigleBaoOrder.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TransferSigleBaoOrder.this, new String[]{Manifest.permission.CALL_PHONE}, 100);
                } else {
                    Utils.callPhone(TransferSigleBaoOrder.this, "4001234567");
                }

            }
        });
        outLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (ContextCompat.checkSelfPermission(TransferSigleBaoOrder.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(TransferSigleBaoOrder.this, new String[]{Manifest.permission.CALL_PHONE}, 100);
                } else {
                    Utils.callPhone(TransferSigleBaoOrder.this, "86(21)55501234");
                }

            }
        });
    }

    /**
     * Handles three results: the coupon picker (3321 with OK), a cancel under request code 9999,
     * which closes this screen, and the contacts screen (10 with OK).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3321 && resultCode == RESULT_OK) {
            couponModel = (MTCouponModel) data.getSerializableExtra("coupon");
            // No coupon chosen: the full price is shown, the 0.01 floor is cleared and oldPrice
            // takes the full price.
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
                // Same floor as in getCoupon: below 0.01 the pay amount shows as 0.01 and oldPrice
                // keeps the real difference.
                float priceTruePay = Float.parseFloat(price) - Float.parseFloat(couponModel.price);
                if(priceTruePay < 0.01){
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
                carPrice.setText(priceTruePay+"");
                carPrice2.setText(price);
                carCoupon.setText(couponModel.price + "元券");

            }
        } else if (requestCode == 9999 && resultCode == RESULT_CANCELED) {
            finish();
        } else if(requestCode == 10 && resultCode ==RESULT_OK){
            // The contacts list is read from the contactList preference key. An empty value clears
            // the shown list and leaves name and phone unchanged.
            String contactListString = PreferenceManagers.getInst().getKeyString("contactList","");
            if(TextUtils.isEmpty(contactListString)){
                if (contactListData != null) {
                    contactListData.clear();
                }
            } else {
                contactListData = new Gson().fromJson(contactListString,new TypeToken<List<Map<String, String>>>(){}.getType());
                name.setText(data.getStringExtra("name"));
                phone.setText(data.getStringExtra("phone"));
                // Empty fields are shown in grey, filled ones in the main text color.
                if(TextUtils.isEmpty(name.getText().toString())){
                    name.setTextColor(getResources().getColor(R.color.line_color_gray));
                } else {
                    name.setTextColor(getResources().getColor(R.color.text_color_main));
                }
                if(TextUtils.isEmpty(phone.getText().toString())){
                    phone.setTextColor(getResources().getColor(R.color.line_color_gray));
                } else {
                    phone.setTextColor(getResources().getColor(R.color.text_color_main));
                }
            }
            contactAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Pages one view per quoted car; setData builds the views and a page's car image is loaded
     * when the page is created. After notifyDataSetChanged, getItemPosition answers POSITION_NONE
     * for as many calls as there are cars, so the ViewPager drops and rebuilds its existing pages
     * for the new list.
     */
    class CarModelAdapter  extends PagerAdapter{

        List<ViewGroup> mViews;
        private int mChildCount = 0;
        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        public void setData() {
            mViews = new ArrayList<>();

            for (MTTransferCarModel model : dataList) {
                ViewGroup convertView = (ViewGroup) LayoutInflater.from(TransferSigleBaoOrder.this).inflate(R.layout.item_car_models, null);
                mViews.add(convertView);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // Sets how many pages to drop before the pager starts calling getItemPosition.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount --;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // setData must have run for the current dataList, because views are taken by position.
            ViewGroup convertView = mViews.get(position);
            ImageView img = (ImageView) convertView.findViewById(R.id.img_car);
            Glide.with(TransferSigleBaoOrder.this).load(dataList.get(position).car_image).into(img);
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Lists contactListData with a name and a phone per row, showing empty values in grey. Rows
     * reuse their views through ViewHolder tags.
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(TransferSigleBaoOrder.this).inflate(R.layout.contact_item, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String name = contactListData.get(position).get("nameKey");
            if(TextUtils.isEmpty(name)){
                holder.name.setTextColor(TransferSigleBaoOrder.this.getResources().getColor(R.color.line_color_gray));
            } else {
                holder.name.setTextColor(TransferSigleBaoOrder.this.getResources().getColor(R.color.text_color_main));
            }
            holder.name.setText(name);
            String phone = contactListData.get(position).get("phoneKey");
            if(TextUtils.isEmpty(phone)){
                holder.phone.setTextColor(TransferSigleBaoOrder.this.getResources().getColor(R.color.line_color_gray));
            } else {
                holder.phone.setTextColor(TransferSigleBaoOrder.this.getResources().getColor(R.color.text_color_main));
            }
            holder.phone.setText(phone);
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView phone;
        }
    }

}
