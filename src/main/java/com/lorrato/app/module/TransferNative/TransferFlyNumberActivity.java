/*
 * Looks up flights by number and date and returns the tapped flight to the caller. The date field
 * starts at today and a date picker can change it. The search button checks the flight number,
 * then searchData sends the query and, on success, replaces the shared mData list that FlyAdapter
 * draws. A flight can only be picked when its allowSelect flag is set, and FlyAdapter greys out
 * the rows that are not allowed, so the look of a row matches the click rule.
 */
package com.lorrato.app.module.TransferNative;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.model.MTTransferListModel;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.DataUtil;
import com.lorrato.app.util.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接机：按航班号和日期查询航班，选中的航班以"flightdata"(MTTransferListModel)返回，RESULT_OK。
 * allowSelect为false的航班(已降落)显示为灰色，不能选择
 */
public class TransferFlyNumberActivity extends BaseActivity {

    EditText mFlyNumber;
    TextView mFlyDate;
    ListView mList;
    FlyAdapter mAdapter;
    /**
     * Shared by the adapter and the click handler; it is only replaced in place, by clear and
     * addAll, after a successful parse.
     */
    List<MTTransferListModel> mData = new ArrayList<MTTransferListModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_fly_number);
        initActionBar();

        mFlyNumber = (EditText) findViewById(R.id.fly_number);
        mFlyDate = (TextView) findViewById(R.id.fly_date);
        // 默认查当天的航班
        mFlyDate.setText(DataUtil.dateToString(Calendar.getInstance().getTime(), "yyyy-MM-dd"));
        findViewById(R.id.layout_fly_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens at today's date, not at the date already shown in the
                // field.
                Calendar c = Calendar.getInstance();
                DatePickerDialog dialog = new DatePickerDialog(TransferFlyNumberActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                        Calendar cal = Calendar.getInstance();
                        // DatePicker and Calendar both count months from 0, so monthOfYear goes
                        // straight in. For example, month 2 and day 5 format as MM-dd "03-05".
                        // Calendar.getInstance keeps the current time of day, which the date-only
                        // format drops.
                        cal.set(year, monthOfYear, dayOfMonth);
                        mFlyDate.setText(DataUtil.dateToString(cal.getTime(), "yyyy-MM-dd"));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                dialog.show();
            }
        });

        mList = (ListView) findViewById(R.id.list);
        mAdapter = new FlyAdapter();
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on flights that are not allowed are ignored without any message.
                if (mData.get(position).allowSelect) {
                    Intent intent = new Intent();
                    intent.putExtra("flightdata", mData.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed before the empty check, so input made only of spaces
                // counts as empty. The date is sent exactly as the field shows it, in yyyy-MM-dd.
                String flyNumber = mFlyNumber.getText().toString().trim();
                if (TextUtils.isEmpty(flyNumber)) {
                    Utils.showToast(TransferFlyNumberActivity.this, "航班号不能为空");
                } else {
                    searchData(flyNumber, mFlyDate.getText().toString());
                }
            }
        });
    }

    @Override
    public void initTalkingData() {

    }

    private void initActionBar() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("选择航班");
    }

    /**
     * type为1(接机)：以航班降落时间判断能否选择
     */
    void searchData(String flyNumber, String date) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the first page is requested, with at most 200 rows, and every value is sent as
            // a string.
            jsonObject.put("page", "1");
            jsonObject.put("perpage", "200");
            jsonObject.put("date", date);
            jsonObject.put("type", "1");
            jsonObject.put("fnum", flyNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.showProgressDialog(this);
        HttpRequests.getInstance().transferFlyList(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // The response is parsed before mData is cleared. If "models" is missing,
                    // getJSONArray throws and the earlier results stay on screen.
                    List<MTTransferListModel> list = new Gson().fromJson(jsonObj.getJSONArray("models").toString(),
                            new TypeToken<List<MTTransferListModel>>() {
                            }.getType());
                    mData.clear();
                    mData.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    // An empty result clears the list and also shows a toast, so the user can tell
                    // it apart from a search that never ran.
                    if (mData.size() == 0) {
                        Utils.showToast(TransferFlyNumberActivity.this, "没有查询到该航班");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Utils.showToast(TransferFlyNumberActivity.this, msg);
            }

            @Override
            public void onComplete() {
                // Runs after success or failure and closes the progress dialog opened before the
                // request.
                Utils.dismissProgressDialog();
            }
        });
    }

    class FlyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // A new row stores its six TextViews in a holder on its tag; recycled rows read
                // them back from there.
                convertView = LayoutInflater.from(TransferFlyNumberActivity.this).inflate(R.layout.item_transfer_fly_number, parent, false);
                holder = new ViewHolder();
                holder.flightNo = (TextView) convertView.findViewById(R.id.flight_no);
                holder.company = (TextView) convertView.findViewById(R.id.flight_company);
                holder.depTime = (TextView) convertView.findViewById(R.id.dep_time);
                holder.depAirport = (TextView) convertView.findViewById(R.id.dep_airport);
                holder.arrTime = (TextView) convertView.findViewById(R.id.arr_time);
                holder.arrAirport = (TextView) convertView.findViewById(R.id.arr_airport);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MTTransferListModel model = mData.get(position);
            holder.flightNo.setText(model.flightNo);
            holder.company.setText(model.flightCompany);
            // Each airport line joins two model fields with a space.
            holder.depAirport.setText(model.flightDep + " " + model.flightDepAirport);
            holder.arrAirport.setText(model.flightArr + " " + model.flightArrAirport);
            try {
                // Both time helpers can throw ParseException. If the first one throws, the second
                // is skipped as well, and the row goes on to be colored.
                holder.depTime.setText(model.flightDeptimePlanDateName());
                holder.arrTime.setText(model.flightArrtimePlanDateName1());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // 可选的航班为深色，不可选为灰色，与点击规则一致
            int color = Color.parseColor(model.allowSelect ? "#101010" : "#9f9f9f");
            holder.flightNo.setTextColor(color);
            holder.depTime.setTextColor(color);
            holder.arrTime.setTextColor(color);
            return convertView;
        }

        class ViewHolder {
            TextView flightNo;
            TextView company;
            TextView depTime;
            TextView depAirport;
            TextView arrTime;
            TextView arrAirport;
        }
    }
}
