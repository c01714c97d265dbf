/*
 * Lets the user pick a city from a server list and returns its name. onCreate loads the full list
 * with an empty query, and the keyboard search action reloads it with the trimmed text. Each
 * successful response replaces the contents of mData, which CityAdapter reads. Tapping a row puts
 * that city's name in the "city" extra, sets RESULT_OK and finishes. Leaving by the back arrow
 * finishes without setting a result, which the platform reports as RESULT_CANCELED.
 */
package com.lorrato.app.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.model.CityList;
import com.lorrato.app.net.HttpRequests;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 航班查询的城市选择：列出有机场的城市，选中的城市名以"city"返回，RESULT_OK。
 * 调用方按请求码(1111起飞城市、2222降落城市)区分
 */
public class SelectCityActivity extends Activity {
    EditText mSearch;
    ListView mList;
    /**
     * Created in onCreate before the adapter and only ever cleared and refilled, so CityAdapter
     * and the click listener always see the same list object.
     */
    List<CityList> mData;
    CityAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        mData = new ArrayList<CityList>();
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("选择城市");
        mList = (ListView) findViewById(R.id.list);
        mAdapter = new CityAdapter();
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent data = new Intent();
                // position indexes mData directly, which matches the tapped row because the
                // adapter draws row i from mData.get(i).
                data.putExtra("city", mData.get(position).getCityname());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        mSearch = (EditText) findViewById(R.id.editText);
        mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed. Other editor actions return false so their
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A box that is empty after trimming sends an empty name, which is the same
                    // request as the initial full load.
                    initData(mSearch.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        initData("");
    }

    private void initData(String name) {
        JSONObject params = new JSONObject();
        // put declares JSONException, but with non-null keys and string values these calls do not
        // throw it.
        try {
            params.put("name", name);
            // cityname is always sent empty; only name carries the search text.
            params.put("cityname", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().transferCityList(this, params, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String success) {
                try {
                    // The cities sit in the "models" array. The array is turned back into text so
                    // Gson can map each element to a CityList.
                    JSONArray jsonArray = new JSONObject(success).getJSONArray("models");
                    List<CityList> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<CityList>>() {
                    }.getType());
                    // Each successful search replaces the list instead of appending to it, so
                    // results from an earlier query do not linger.
                    mData.clear();
                    mData.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so the previous list stays on screen.
            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    class CityAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_select_city, viewGroup, false);
                holder.name = (TextView) convertView.findViewById(R.id.city_name);
                holder.country = (TextView) convertView.findViewById(R.id.country_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(mData.get(position).getCityname());
            holder.country.setText(mData.get(position).getCountryname());
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView country;
        }
    }
}
