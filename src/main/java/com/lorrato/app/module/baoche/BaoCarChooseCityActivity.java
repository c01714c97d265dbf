/*
 * Lists cities fetched from the server so the user can pick one, with a search box that sends a
 * new query by name. The launching intent decides which request is made: transfer cities when
 * "jie" is set, the chartered-car city list otherwise, with isChina 0 added for overseas lookups.
 * Tapping a row either returns the city at once or first opens TransferAddress. In that second
 * case mCity holds the pick until onActivityResult adds it to the address result. mData and
 * mAdapter are handed together to each request callback, and the adapter draws its rows from
 * mData.
 */
package com.lorrato.app.module.baoche;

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
import com.lorrato.app.module.ModelListCallBack;
import com.lorrato.app.module.TransferNative.TransferAddress;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市。选中的城市以"city"(CityList)返回，RESULT_OK。
 * choose_city为true时，选完城市接着在该城市里选地址(TransferAddress)，地址以"SearchCityModel"一起返回。
 * jie(接送机)取有机场的城市(transferCityList)，包车(is_bao_car)和单次包车(yue)取包车城市(fetchBaoCity)；
 * overseas为true时只列境外城市
 */
public class BaoCarChooseCityActivity extends BaseActivity {

    /**
     * Request code for the address picker; onActivityResult acts only on results that carry it.
     */
    private static final int CHOOSE_ADDRESS = 1;

    EditText searchEdit;
    ListView mList;
    CityAdapter mAdapter;
    /**
     * Backing list for CityAdapter. The same instance is passed to ModelListCallBack in initData,
     * so the rows show whatever this list holds when the adapter is refreshed.
     */
    List<CityList> mData = new ArrayList<CityList>();

    /**
     * These three flags are read once from the launching intent in onCreate, from choose_city, jie
     * and overseas.
     */
    boolean isChooseCity;
    boolean isJie;
    boolean isOverseas;
    // 已选的城市，等地址返回时一起带回
    CityList mCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bao_car_choose_city);

        isChooseCity = getIntent().getBooleanExtra("choose_city", false);
        isJie = getIntent().getBooleanExtra("jie", false);
        isOverseas = getIntent().getBooleanExtra("overseas", false);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));

        mList = (ListView) findViewById(R.id.list);
        mAdapter = new CityAdapter();
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pick is kept in a field rather than passed along. The address screen's
                // result arrives later in onActivityResult and still needs the city.
                mCity = mData.get(position);
                // Nothing is returned on this branch yet; the screen stays open until the address
                // result comes back.
                if (isChooseCity) {
                    Intent intent = new Intent(BaoCarChooseCityActivity.this, TransferAddress.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("isHaveFlyNumberInfo", 1);
                    bundle.putSerializable("cityListModel", mCity);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, CHOOSE_ADDRESS);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("city", mCity);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        searchEdit = (EditText) findViewById(R.id.editText);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query. Returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Surrounding spaces are trimmed, so a query of only spaces is sent as an
                    // empty name, the same as the first load.
                    initData(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });

        // First load, with an empty name, before the user has typed anything.
        initData("");
    }

    @Override
    public void initTalkingData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 地址选好后连同城市一起返回；没选地址时留在城市列表
        if (requestCode == CHOOSE_ADDRESS && resultCode == RESULT_OK) {
            // The address screen's own result intent is reused, so the extras it carries are kept
            // and the chosen city is added beside them.
            data.putExtra("city", mCity);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    void initData(String name) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            // isChina is added only for overseas lookups; otherwise the request carries just the
            // name.
            if (isOverseas) {
                jsonObject.put("isChina", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new callback is built for each query, over the same mData and mAdapter. The TypeToken
        // gives Gson the List<CityList> element type, which generic erasure would otherwise lose.
        HttpRequests.RequestCallBack callBack = new ModelListCallBack<CityList>(this,
                new TypeToken<List<CityList>>() {
                }.getType(), mData, mAdapter);
        Utils.showProgressDialog(this);
        // Only jie selects the transfer-city endpoint. Every other caller gets fetchBaoCity,
        // including the route editor, which does not set jie.
        if (isJie) {
            HttpRequests.getInstance().transferCityList(this, jsonObject, callBack);
        } else {
            HttpRequests.getInstance().fetchBaoCity(this, jsonObject, callBack);
        }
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A row is inflated and its two TextViews looked up only when
            // convertView is null; after that the ViewHolder stored in the tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(BaoCarChooseCityActivity.this).inflate(R.layout.item_bao_car_city, parent, false);
                holder = new ViewHolder();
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
