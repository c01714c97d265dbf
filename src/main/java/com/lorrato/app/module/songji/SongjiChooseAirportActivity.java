/*
 * Lets the user pick an airport and hands the tapped one back to the caller. onCreate wires the
 * back button, title, list and search box, then starts an unfiltered load. initData sends each
 * query, giving the request callback the shared mData list and the adapter. AirportAdapter and the
 * item-click handler both read mData directly, so a tapped row's position always picks the airport
 * that row shows.
 */
package com.lorrato.app.module.songji;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.model.Airport;
import com.lorrato.app.module.ModelListCallBack;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送机：选择送达机场，选中的Airport以"airport"返回，RESULT_OK
 */
public class SongjiChooseAirportActivity extends Activity {

    EditText searchEdit;
    ListView mList;
    AirportAdapter mAdapter;
    /**
     * Shared by the adapter, the click handler and each request. It is created once and never
     * reassigned, so every request is given the same list object that the adapter renders.
     */
    List<Airport> mData = new ArrayList<Airport>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songji_choose_airport);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("选择送达机场");

        mList = (ListView) findViewById(R.id.list);
        mAdapter = new AirportAdapter();
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position comes from the ListView and indexes mData directly; it is in range
                // because getCount reports mData.size().
                intent.putExtra("airport", mData.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        searchEdit = (EditText) findViewById(R.id.editText);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. Other actions return false, so
                // their default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // trim turns input made only of spaces into "", which is the same query as the
                    // initial load.
                    initData(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        // The first load runs with an empty name, so the list is filled before the user types
        // anything.
        initData("");
    }

    /**
     * 按机场名、三字码或城市名搜索，空字符串取全部机场
     */
    private void initData(String name) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Utils.showProgressDialog does nothing if this activity already owns the showing dialog,
        // so repeated searches do not stack loading dialogs.
        Utils.showProgressDialog(this);
        // The anonymous TypeToken subclass keeps the generic type List<Airport> available at
        // runtime. That type is passed on with mData and mAdapter.
        HttpRequests.getInstance().fetchAirPort(this, jsonObject, new ModelListCallBack<Airport>(this,
                new TypeToken<List<Airport>>() {
                }.getType(), mData, mAdapter));
    }

    class AirportAdapter extends BaseAdapter {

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
            // findViewById runs only when a row is first inflated. Recycled rows reuse the holder
            // stored in their tag.
            if (convertView == null) {
                // Passing parent with attachToRoot false lets the list supply the row's layout
                // params without attaching the row a second time.
                convertView = LayoutInflater.from(SongjiChooseAirportActivity.this).inflate(R.layout.item_songji_airport, parent, false);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.airport_name);
                holder.city = (TextView) convertView.findViewById(R.id.airport_city);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Airport airport = mData.get(position);
            // A name "X" with code "ABC" is shown as "X (ABC)".
            holder.name.setText(airport.name + " (" + airport.code + ")");
            holder.city.setText(airport.cityname);
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView city;
        }
    }
}
