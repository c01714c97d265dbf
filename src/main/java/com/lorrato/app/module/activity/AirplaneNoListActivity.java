/*
 * Shows the flights found for a search and hands the chosen one back to the caller. onCreate
 * builds a JSON request from the launching intent's extras. It searches by flight number when
 * "type" is 0 and by departure and arrival city otherwise. initData sends the request through
 * HttpRequests and appends the parsed "models" array to mData, which the inner adapter renders.
 * Tapping a row whose allowSelect is true returns that AirplaneNoInfo as JSON under "info" with
 * RESULT_OK and closes the screen; taps on other rows do nothing.
 */
package com.lorrato.app.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.model.AirplaneNoInfo;
import com.lorrato.app.net.HttpRequests;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirplaneNoListActivity extends Activity {
    ListView mList;
    /**
     * Rows drawn by the adapter; list positions index straight into it, and only initData's
     * success callback adds to it.
     */
    List<AirplaneNoInfo> mData;
    AirplaneAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airplane_no_list);
        mData = new ArrayList<AirplaneNoInfo>();
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("航班列表");
        // Extras are read here and below without a null check, so the caller must launch this
        // screen with a bundle; a "type" of 0 selects the flight-number search.
        final int type = getIntent().getExtras().getInt("type");
        mList = (ListView) findViewById(R.id.list);
        mAdapter = new AirplaneAdapter();
        mList.setAdapter(mAdapter);
        JSONObject params = new JSONObject();
        String date = getIntent().getExtras().getString("date");
        String airType = getIntent().getExtras().getString("airtype");
        try {
            // Only the first page is requested, with up to 200 flights, and the paging values are
            // sent as strings.
            params.put("page", "1");
            params.put("perpage", "200");
            params.put("date", date);
            params.put("type", airType);
            // Any type other than 0 becomes a city search, which sends the start and end places as
            // depcity and arrcity instead of fnum.
            if (type == 0) {
                String airNo = getIntent().getExtras().getString("air_no");
                params.put("fnum", airNo);
            } else {
                String start = getIntent().getExtras().getString("startplace");
                String end = getIntent().getExtras().getString("endplace");
                params.put("depcity", start);
                params.put("arrcity", end);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter is attached before the request starts, so the list opens empty and refreshes
        // when results arrive.
        initData(params);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows with allowSelect false are drawn gray by the adapter and ignore taps.
                if (mData.get(position).allowSelect) {
                    Intent data = new Intent();
                    // The whole item is serialized with Gson, so the receiver has to parse "info"
                    // back into AirplaneNoInfo.
                    data.putExtra("info", new Gson().toJson(mData.get(position)));
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }

            }
        });


    }

    private void initData(JSONObject params) {
        HttpRequests.getInstance().fetchAirplaneNo(this, params, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String success) {
                JSONArray jsonArray = null;

                try {
                    // optJSONArray yields null when "models" is missing or is not an array; a body
                    // that is not JSON also leaves jsonArray null through the catch.
                    jsonArray = new JSONObject(success).optJSONArray("models");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (jsonArray == null) {
                    return;
                }
                List<AirplaneNoInfo> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<AirplaneNoInfo>>() {
                }.getType());
                // A null or empty result returns without touching mData, so the list stays as it
                // was.
                if (list == null || list.size() == 0) {
                    return;
                }
                // Results are appended rather than replacing the list; because each onCreate sends
                // one request, the list holds that single response.
                mData.addAll(list);
                mAdapter.notifyDataSetChanged();

            }

            // Failure and completion do nothing, so a failed request leaves the list empty.
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    class AirplaneAdapter extends BaseAdapter {

        /**
         * sdf formats the clock part for display, and format parses the full timestamps from the
         * response, so a value ending in " 08:05:00" is shown as "08:05".
         */
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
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
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Row views are recycled through the ViewHolder tag, so every text and color below
            // must be set again on each call.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_airno, null);

                holder.startTime = ((TextView) convertView.findViewById(R.id.starttime));
                holder.startPlace = ((TextView) convertView.findViewById(R.id.startlocation));
                holder.endTime = ((TextView) convertView.findViewById(R.id.endtime));
                holder.endPlace = ((TextView) convertView.findViewById(R.id.endlocation));

                holder.planeCompany = ((TextView) convertView.findViewById(R.id.plane_company));
                holder.airplaneNo = ((TextView) convertView.findViewById(R.id.plane_no));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Date date = null;
            Date arrdate = null;
            try {
                // If the departure time throws, the arrival line is skipped and both times show
                // empty; the NullPointerException catch covers a field that is null.
                date = format.parse(mData.get(position).flightDeptimePlanDate);
                arrdate = format.parse(mData.get(position).flightArrtimePlanDate);
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }
            // A time that is missing or does not parse is shown empty.
            String depttime = date == null ? "" : sdf.format(date);
            String arrtime = arrdate == null ? "" : sdf.format(arrdate);

            holder.airplaneNo.setText(mData.get(position).flightNo);
            holder.planeCompany.setText(mData.get(position).flightCompany);
            holder.startPlace.setText(mData.get(position).flightDepAirport);
            holder.endPlace.setText(mData.get(position).flightArrAirport);
            holder.startTime.setText(depttime);
            holder.endTime.setText(arrtime);
            // Both branches set the same four views, because a recycled row would otherwise keep
            // the previous item's color; the two place labels keep the color from the layout.
            if (mData.get(position).allowSelect) {
                holder.airplaneNo.setTextColor(Color.parseColor("#101010"));
                holder.planeCompany.setTextColor(Color.parseColor("#101010"));
                holder.startTime.setTextColor(Color.parseColor("#101010"));
                holder.endTime.setTextColor(Color.parseColor("#101010"));
            } else {
                holder.airplaneNo.setTextColor(Color.parseColor("#9f9f9f"));
                holder.planeCompany.setTextColor(Color.parseColor("#9f9f9f"));
                holder.startTime.setTextColor(Color.parseColor("#9f9f9f"));
                holder.endTime.setTextColor(Color.parseColor("#9f9f9f"));
            }
            return convertView;
        }

        class ViewHolder {
            TextView airplaneNo;
            TextView startTime;
            TextView startPlace;
            TextView endTime;
            TextView endPlace;
            TextView planeCompany;

        }

    }
}
