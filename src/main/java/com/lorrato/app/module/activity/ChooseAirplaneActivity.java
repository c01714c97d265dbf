/*
 * Lets the user search for flights by flight number or by departure and arrival city, then opens
 * AirplaneNoListActivity with those criteria. The radio group switches between the two input
 * panels and sets type. The shared date dialog and the search button both read type to decide
 * which date field to fill and which extras to send. City labels are filled from
 * SelectCityActivity results, and a flight chosen in the list is passed straight back to this
 * screen's caller.
 */
package com.lorrato.app.module.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrato.app.R;
import com.lorrato.app.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChooseAirplaneActivity extends Activity {

    LinearLayout mByAirplaneNo;
    LinearLayout mByCity;
    RadioGroup mRadioGroup;

    RelativeLayout layoutStartPlace;
    RelativeLayout layoutEndPlace;

    EditText mEdText;
    /**
     * 0 means search by flight number and 1 means search by city; the radio listener keeps it in
     * step, and it is sent as "type" to the list screen.
     */
    int type = 0;
    /**
     * Set to 1 once a date is picked in the matching mode; the search refuses to run while its
     * flag is still 0.
     */
    int airNoDateSet = 0;
    int cityDateSet = 0;
    TextView mStartPlace, mEndPlace, mdateAirplane;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_airplane);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mByAirplaneNo = ((LinearLayout) findViewById(R.id.by_airplane_no));
        mByCity = ((LinearLayout) findViewById(R.id.by_city));

        mRadioGroup = (RadioGroup) findViewById(R.id.fragment_tab_rg);

        mEdText = ((EditText) findViewById(R.id.air_plane_id_value));

        mStartPlace = (TextView) findViewById(R.id.air_plane_city_value);

        mEndPlace = (TextView) findViewById(R.id.jiangluo_city_value);

        // One listener opens the city picker for both place rows, and the request code tells
        // onActivityResult whether to fill the start city or the end city.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChooseAirplaneActivity.this, SelectCityActivity.class);
                switch (view.getId()) {
                    case R.id.layout_choose_airplane_city:
                        startActivityForResult(intent, 1111);
                        break;
                    case R.id.layout_city_down:
                        startActivityForResult(intent, 2222);
                        break;
                }
            }
        };
        layoutStartPlace = ((RelativeLayout) findViewById(R.id.layout_choose_airplane_city));
        layoutEndPlace = ((RelativeLayout) findViewById(R.id.layout_city_down));
        layoutStartPlace.setOnClickListener(listener);
        layoutEndPlace.setOnClickListener(listener);
        mRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.radiobutton_airplane_no) {
                            mByAirplaneNo.setVisibility(View.VISIBLE);
                            mByCity.setVisibility(View.GONE);
                            type = 0;
                        } else if (checkedId == R.id.radiobutton_city) {
                            mByAirplaneNo.setVisibility(View.GONE);
                            mByCity.setVisibility(View.VISIBLE);
                            type = 1;
                        }
                    }
                });
        // Checking the first button runs the listener above, so the matching panel and type are
        // set before the user touches anything.
        RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(0);
        radioButton.setChecked(true);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

        formatter.format(curDate);

        //init datepicker
        Calendar c = Calendar.getInstance();

        final TextView startdatebyairno = ((TextView) findViewById(R.id.start_date_by_air_on));
        final TextView startdatebycity = ((TextView) findViewById(R.id.tv_start_date_by_city));
        // One dialog serves both date rows, and the type at the moment of picking decides which
        // label and flag change. monthOfYear is zero-based, so month index 2 and day 5 are written
        // as "year-3-5", with no zero padding.
        final DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                if (type == 0) {
                    startdatebyairno.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    airNoDateSet = 1;
                } else if (type == 1) {
                    cityDateSet = 1;
                    startdatebycity.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                }

            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        //限制为当前日期以后
        dialog.getDatePicker().setMinDate(System.currentTimeMillis());
        findViewById(R.id.layout_choose_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });
        findViewById(R.id.layout_choose_date_song).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.show();
            }
        });


        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == 0) {
                    String airplaneNo = mEdText.getText().toString();

                    // A blank or whitespace-only flight number is rejected before the date check,
                    // but the untrimmed text is what gets sent.
                    if (TextUtils.isEmpty(airplaneNo.trim())) {
                        Utils.showToast(ChooseAirplaneActivity.this, "航班号不能为空");
                    } else if (airNoDateSet == 0) {
                        Utils.showToast(ChooseAirplaneActivity.this, "请选择日期");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", type);
                        // airtype is copied from this screen's own extras, so the caller must
                        // launch it with a bundle.
                        bundle.putString("airtype", getIntent().getExtras().getString("airtype"));

                        bundle.putString("air_no", airplaneNo);
                        bundle.putString("date", startdatebyairno.getText().toString());
                        startActivityForResult(new Intent(ChooseAirplaneActivity.this, AirplaneNoListActivity.class).putExtras(bundle), 1235);
                    }
                } else {
                    if (cityDateSet == 0) {
                        Utils.showToast(ChooseAirplaneActivity.this, "请选择日期");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", type);
                        bundle.putString("airtype", getIntent().getExtras().getString("airtype"));
                        // The start and end labels are sent as their current text.
                        bundle.putString("startplace", mStartPlace.getText().toString());
                        bundle.putString("endplace", mEndPlace.getText().toString());
                        bundle.putString("date", startdatebycity.getText().toString());
                        startActivityForResult(new Intent(ChooseAirplaneActivity.this, AirplaneNoListActivity.class).putExtras(bundle), 1235);
                    }
                }
            }
        });
    }

    //有返回结果,说明选择航班成功,关闭当前页面
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list screen's intent, which carries "info", is forwarded unchanged as this screen's
        // result.
        if (requestCode == 1235 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data);

            finish();
        }
        // City results that have no extras are ignored and leave the label unchanged.
        if (data == null || data.getExtras() == null) {
            return;
        }
        // 1111 and 2222 match the request codes of the start and end rows, and the picker returns
        // the chosen name under "city".
        if (requestCode == 1111) {
            String city = data.getExtras().getString("city");
            mStartPlace.setText(city);
        } else if (requestCode == 2222) {
            String city = data.getExtras().getString("city");
            mEndPlace.setText(city);
        }
    }
}
