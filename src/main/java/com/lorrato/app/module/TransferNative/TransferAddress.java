/*
 * Searches addresses within an optional city and returns the tapped one to the caller. onCreate
 * reads the city limit from the launch extras into mCityName, wires the list and search box, and
 * runs an empty search. Each searchData call passes the shared mData list and mAdapter to
 * ModelListCallBack together with the element type, so the adapter, which reads mData directly,
 * shows whatever list that callback leaves in place.
 */
package com.lorrato.app.module.TransferNative;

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
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.model.CityList;
import com.lorrato.app.model.MTTransferSearchCityModel;
import com.lorrato.app.module.ModelListCallBack;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接送机、包车地址搜索。isHaveFlyNumberInfo为1时只搜cityListModel这个城市的地址，
 * 选中的地址以"SearchCityModel"返回，RESULT_OK
 */
public class TransferAddress extends BaseActivity {

    EditText searchEdit;
    ListView mList;
    AddressAdapter mAdapter;
    /**
     * Shared by the adapter, the click handler and ModelListCallBack; clicks index it by list
     * position.
     */
    List<MTTransferSearchCityModel> mData = new ArrayList<MTTransferSearchCityModel>();
    // 搜索限定的城市名，没有城市时为""
    String mCityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_address);

        Bundle bundle = getIntent().getExtras();
        // Without extras, or with isHaveFlyNumberInfo other than 1, mCityName stays "" and the
        // search key is empty.
        if (bundle != null && bundle.getInt("isHaveFlyNumberInfo", 0) == 1) {
            CityList city = (CityList) bundle.getSerializable("cityListModel");
            // A missing city or a city without a name also leaves mCityName at "".
            if (city != null && city.getCityname() != null) {
                mCityName = city.getCityname();
            }
        }
        initActionBar();

        mList = (ListView) findViewById(R.id.list);
        mAdapter = new AddressAdapter();
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result goes in a new intent, so none of the launch extras are returned.
                Intent intent = new Intent();
                intent.putExtra("SearchCityModel", mData.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        searchEdit = (EditText) findViewById(R.id.editText);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Any other action returns
                // false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchData(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        searchData("");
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
        ((TextView) findViewById(R.id.tv_title)).setText("选择地址");
    }

    /**
     * key为城市名，keyWord为输入的关键字，关键字为空时列出该城市的常用地址
     */
    void searchData(String keyWord) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("key", mCityName);
            jsonObject.put("keyWord", keyWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.showProgressDialog(this);
        // The TypeToken subclass keeps the generic list type at run time, which lets Gson parse
        // the response as a list of MTTransferSearchCityModel.
        HttpRequests.getInstance().transferSearchByKey(this, jsonObject, new ModelListCallBack<MTTransferSearchCityModel>(this,
                new TypeToken<List<MTTransferSearchCityModel>>() {
                }.getType(), mData, mAdapter));
    }

    class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads mData live, so any change to the list must be followed by
            // notifyDataSetChanged.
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
                // A new row keeps its two TextViews in a holder on its tag; recycled rows read
                // them back from there.
                convertView = LayoutInflater.from(TransferAddress.this).inflate(R.layout.item_transfer_address, parent, false);
                holder = new ViewHolder();
                holder.description = (TextView) convertView.findViewById(R.id.place_description);
                holder.address = (TextView) convertView.findViewById(R.id.place_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.description.setText(mData.get(position).placeDescription);
            holder.address.setText(mData.get(position).placeAddress);
            return convertView;
        }

        class ViewHolder {
            TextView description;
            TextView address;
        }
    }
}
