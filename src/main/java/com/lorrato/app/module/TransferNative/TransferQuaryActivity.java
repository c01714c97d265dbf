/*
 * Runs an airport transfer query screen with two tabs, pickup (mode 0) and drop-off (mode 1), and
 * loads a clickable ad banner. Only the pickup form gets listeners: the flight picker, address
 * picker and date-time picker each write their results into jjParmart. The query button checks
 * that request and passes it to TransferOrder. onCreate must look up every view before eventAll
 * binds listeners and before changeJSState swaps a form into bgLayout. tranferType records the
 * active tab and decides what the address and query handlers do.
 */
package com.lorrato.app.module.TransferNative;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.lorrato.app.R;
import com.lorrato.app.configs.Configs;
import com.lorrato.app.model.CityList;
import com.lorrato.app.model.MTTransferJJModel;
import com.lorrato.app.model.MTTransferListModel;
import com.lorrato.app.model.MTTransferSearchCityModel;
import com.lorrato.app.module.activity.WebViewActivity;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.DataUtil;
import com.lorrato.app.util.Utils;
import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferQuaryActivity extends Activity {

    /**
     * Holds this activity so the anonymous listeners have a Context for intents, toasts and the
     * time picker.
     */
    Context currentContext;
    /**
     * Both forms are inflated once with no parent and kept for the whole activity; changeJSState
     * moves them in and out of bgLayout.
     */
    View jjView;
    View sjView;
    int tranferType; // 0 接机 1 送机

    TextView quaryTextView;
    LinearLayout jjFlyNumber;
    LinearLayout jjAddress;
    LinearLayout jjCarDate;

    TextView jjFlyNumberTv;
    TextView jjAdressTextView;
    TextView jjUserCarDateTextView;

    MTTransferListModel currentTransferListModel;
    MTTransferListModel currentSJTransferListModel;

    /**
     * The pickup request, filled in piece by piece: the flight result fills the flight and city
     * fields, the address result fills the place fields, and the picker sets carDate. The query
     * handler reads it and sends it whole.
     */
    MTTransferJJModel jjParmart;
    MTTransferJJModel sjParmart;

    ImageView mFlightAdImg;

    LinearLayout bgLayout;
    View headLine;
    View headLine1;

    ImageView mBackImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentContext = this;
        setContentView(R.layout.activity_transfer_quary);
        mFlightAdImg = (ImageView) findViewById(R.id.img_flight_ad);
        jjParmart = new MTTransferJJModel();
        sjParmart = new MTTransferJJModel();
        bgLayout = (LinearLayout) findViewById(R.id.linearlaoutHead);

        jjParmart = new MTTransferJJModel();
        sjParmart = new MTTransferJJModel();

        LayoutInflater inflater = LayoutInflater.from(this);

        mBackImg = (ImageView) findViewById(R.id.img_back);
        jjView = inflater.inflate(R.layout.activity_transfer_quary_jj, null);
        sjView = inflater.inflate(R.layout.activity_transfer_quary_sj, null);

        quaryTextView = (TextView) findViewById(R.id.quaryTextView);

        jjFlyNumber = (LinearLayout) jjView.findViewById(R.id.jjflyNumber);
        jjFlyNumberTv = (TextView) jjView.findViewById(R.id.jjFlyNumberTextView);
        jjAddress = (LinearLayout) jjView.findViewById(R.id.jjAdress);
        jjAdressTextView = (TextView) jjView.findViewById(R.id.jjAdressTextView);
        jjCarDate = (LinearLayout) jjView.findViewById(R.id.jjCarDate);
        jjUserCarDateTextView = (TextView) jjView.findViewById(R.id.jjUserCarDateTextView);

        headLine = findViewById(R.id.headLine);
        headLine1 = findViewById(R.id.headLine1);

        // The listeners and the tab switch both use the views found above, so these calls must
        // come after the lookups; tranferType is still its default 0, so the pickup form shows
        // first.
        eventAll();
        changeJSState(tranferType);

        initData();
    }

    private void initData() {
        // Ad fetch with no parameters; a failure or an empty reply leaves the banner blank and
        // unclickable.
        HttpRequests.getInstance().fetchFlightAd(this, null, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString gives an empty string for a missing key, so the isEmpty checks
                    // below skip a missing image or path.
                    String imgStr = jsonObject.optString("img");
                    final String pathStr = jsonObject.optString("path");

                    // isFinishing avoids starting a Glide load into an activity that is already
                    // closing when the reply arrives.
                    if (!TextUtils.isEmpty(imgStr) && !isFinishing()) {
                        Glide.with(TransferQuaryActivity.this).load(imgStr).into(mFlightAdImg);
                    }
                    // The banner only becomes clickable when the reply carries a path, which is
                    // opened in WebViewActivity.
                    if (!TextUtils.isEmpty(pathStr)) {
                        mFlightAdImg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("key_web_url", pathStr);
                                Utils.skipActivity(TransferQuaryActivity.this, WebViewActivity.class, bundle);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // If the JSON is malformed, the banner stays as it was and no click handler is
                    // set.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 is the address picker started from jjAddress; data is read without a null
        // check, so it must be present on RESULT_OK.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            MTTransferSearchCityModel model = (MTTransferSearchCityModel) data.getSerializableExtra("SearchCityModel");

            jjParmart.songAddress = model.placeAddress;
            jjParmart.placeDescription = model.placeDescription;
            jjParmart.placeLat = model.placeLat;
            jjParmart.placeLng = model.placeLng;
            jjParmart.key = model.key;
            jjAdressTextView.setText(model.placeDescription);
        } else if (requestCode == 111 && resultCode == RESULT_OK) {
            // Request 111 is the flight picker started from jjFlyNumber.
            MTTransferListModel model = (MTTransferListModel) data.getSerializableExtra("flightdata");
            jjFlyNumberTv.setText(model.flightNo);

            jjParmart.flyNumber = model.flightNo;
            // A flight into another city voids the destination picked for the old one.
            if (!TextUtils.equals(jjParmart.cityCode, model.flightArrCityCode)) {
                // Only placeDescription is cleared, and it is the field the query handler checks,
                // so the user must pick a destination again before submitting. On the first flight
                // pick cityCode is still null, so this branch also runs.
                jjParmart.placeDescription = null;
                jjAdressTextView.setText("");
            }
            jjParmart.cityCode = model.flightArrCityCode;
            jjParmart.cityName = model.flightArr;
            jjParmart.flyType = "1";
            jjParmart.flyDate = model.flightArrtimePlanDate;
            jjParmart.airport = model.flightArrcode;
            jjParmart.flyName = model.flightArrAirport;
            // A departure of "Beijing" and arrival of "Shanghai" yields "Beijing-Shanghai"; the
            // date and airport fields all come from the arrival side.
            jjParmart.flyFromTo = model.flightDep + "-" + model.flightArr;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    void eventAll() {

        RelativeLayout jjBtn = (RelativeLayout) findViewById(R.id.jjBtn);
        RelativeLayout sjBtn = (RelativeLayout) findViewById(R.id.sjBtn);

        final ImageView jjImage = (ImageView) findViewById(R.id.imgview);
        final ImageView sjImage = (ImageView) findViewById(R.id.imgview1);
        final TextView jjText = (TextView) findViewById(R.id.textview);
        final TextView sjText = (TextView) findViewById(R.id.textview1);

        RelativeLayout infoBtn = (RelativeLayout) findViewById(R.id.transferInfo);

        // 返回按钮
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 接送切换按钮事件
        jjBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jjImage.setImageResource(R.drawable.ntansfer_jjed);
                sjImage.setImageResource(R.drawable.ntansfer_sj);

                jjText.setTextColor(getResources().getColor(R.color.main_color));
                sjText.setTextColor(getResources().getColor(R.color.text_color_gray));

                // This listener is attached only to jjBtn, so the id matches and pickup mode is
                // chosen.
                if (v.getId() == R.id.jjBtn) {
                    changeJSState(0);
                } else {
                    changeJSState(1);
                }
            }
        });

        sjBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jjImage.setImageResource(R.drawable.ntansfer_jj);
                sjImage.setImageResource(R.drawable.ntansfer_sjed);

                sjText.setTextColor(getResources().getColor(R.color.main_color));
                jjText.setTextColor(getResources().getColor(R.color.text_color_gray));

                // Here v is sjBtn, so the id check fails and drop-off mode 1 is chosen.
                if (v.getId() == R.id.jjBtn) {
                    changeJSState(0);
                } else {
                    changeJSState(1);
                }
            }
        });

        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Builds the info page URL from the configured HTML base plus a fixed path that
                // marks the caller as Android.
                bundle.putString("key_web_url", Configs.getHTML_BASE_URL() + "DefaultPages/Book?RuntimeEnvironment=ANDROID");
                Utils.skipActivity(currentContext, WebViewActivity.class, bundle);
            }
        });

        // jj事件
        jjFlyNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(currentContext, TransferFlyNumberActivity.class);
                // The chosen flight comes back through onActivityResult under request code 111.
                startActivityForResult(intent, 111);
            }
        });

        jjAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // In pickup mode, tells the address screen whether a flight city is already known.
                // The flag is 0 when no flight has been picked yet, or 1 together with a CityList
                // carrying that flight's arrival city.
                if (tranferType == 0) {
                    if (TextUtils.isEmpty(jjParmart.cityCode)) {
                        bundle.putInt("isHaveFlyNumberInfo", 0);
                    } else {
                        bundle.putInt("isHaveFlyNumberInfo", 1);
                        CityList cityModel = new CityList();
                        cityModel.setCitycode(jjParmart.cityCode);
                        cityModel.setCityname(jjParmart.cityName);
                        bundle.putSerializable("cityListModel", cityModel);
                    }
                }

                Intent intent = new Intent(TransferQuaryActivity.this, TransferAddress.class);
                intent.putExtras(bundle);
                // The picked place comes back through onActivityResult under request code 2.
                startActivityForResult(intent, 2);
            }
        });

        jjCarDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                Calendar endDate = Calendar.getInstance();
                // The picker only allows times from now up to one year ahead.
                endDate.add(Calendar.YEAR, 1);

                TimePickerView pvTime = new TimePickerView.Builder(currentContext, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // The flags enable year, month, day, hour and minute but not seconds, so a
                        // pick of 9:05 in the evening shows and stores the time as 21:05.
                        jjUserCarDateTextView.setText(DataUtil.dateToString(date, "yyyy-MM-dd HH:mm"));
                        jjParmart.carDate = DataUtil.dateToString(date, "yyyy-MM-dd HH:mm");
                    }
                })
                        .setType(new boolean[]{true, true, true, true, true, false})
                        .setRangDate(selectedDate, endDate)
                        .setLabel("", "", "", "", "", "'")
                        .setSubmitText("确定")
                        .setCancelText("取消")
                        .setTitleText("起飞日期")
                        .build();
                // The wheels open at the current moment, the lower bound of the range.
                pvTime.setDate(Calendar.getInstance());
                pvTime.show();

            }
        });
        quaryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only pickup mode builds an order; in mode 1 a click does nothing.
                if (tranferType == 0) {
                    // Checks run in form order (flight, then destination, then time), and only the
                    // first missing field is reported.
                    if (TextUtils.isEmpty(jjParmart.flyNumber)) {
                        Utils.showToast(currentContext, "请选择航班号!");
                    } else if (TextUtils.isEmpty(jjParmart.placeDescription)) {
                        Utils.showToast(currentContext, "请选择目的地!");
                    } else if (TextUtils.isEmpty(jjParmart.carDate)) {
                        Utils.showToast(currentContext, "请选择用车时间!");
                    } else {
                        Bundle bundle = new Bundle();
                        // The whole jjParmart is passed as a Serializable extra, so TransferOrder
                        // receives the request as it stands at this click.
                        bundle.putSerializable("jjParmart", jjParmart);

                        Intent intent = new Intent(currentContext, TransferOrder.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    void changeJSState(int type) {

        // Set before the views change so that later handlers see the new mode.
        tranferType = type;

        // A view that already has a parent cannot be added again, so both forms are detached first
        // and the same call works for either mode, on the first call or on a repeat.
        ViewGroup sjParent = (ViewGroup) sjView.getParent();
        if (sjParent != null) {
            sjParent.removeView(sjView);
        }

        ViewGroup jjParent = (ViewGroup) jjView.getParent();
        if (jjParent != null) {
            jjParent.removeViewInLayout(jjView);
        }

        if (tranferType == 0) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // setMargins takes pixels, so the top gap is 48 px rather than 48 dp.
            lp.setMargins(0, 48, 0, 0);
            bgLayout.addView(jjView, lp);

            // The active tab's underline gets the main color at 3 dp and the other gets the
            // separator color at 1 dp; the else branch mirrors this for drop-off.
            headLine.setBackgroundColor(getResources().getColor(R.color.main_color));
            headLine1.setBackgroundColor(getResources().getColor(R.color.separatorline));

            // The cast requires headLine and headLine1 to sit inside a LinearLayout; any other
            // parent type would throw here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headLine.getLayoutParams();
            layoutParams.height = Utils.dip2px(this, 3);
            headLine.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) headLine1.getLayoutParams();
            layoutParams1.height = Utils.dip2px(this, 1);
            headLine1.setLayoutParams(layoutParams1);
        } else {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 48, 0, 0);
            bgLayout.addView(sjView, lp);

            headLine.setBackgroundColor(ContextCompat.getColor(this, R.color.separatorline));
            headLine1.setBackgroundColor(ContextCompat.getColor(this, R.color.main_color));

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headLine.getLayoutParams();
            layoutParams.height = Utils.dip2px(this, 1);
            headLine.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) headLine1.getLayoutParams();
            layoutParams1.height = Utils.dip2px(this, 3);
            headLine1.setLayoutParams(layoutParams1);
        }
    }
}
