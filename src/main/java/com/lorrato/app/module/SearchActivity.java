/*
 * Destination search screen. onCreate wires the back button, the result list and a text watcher,
 * then starts two requests, one for hot destinations into mHotData and one for all destinations
 * into mAllData. Every edit, and every successful load, runs search with the trimmed text. search
 * rebuilds mResult from mHotData when the text is empty and from mAllData otherwise. The adapter
 * reads only mResult, and a click opens the chosen result's url in WebViewActivity.
 */
package com.lorrato.app.module;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.model.Destination;
import com.lorrato.app.module.activity.WebViewActivity;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目的地搜索：没有关键字时列出热门目的地，输入关键字后在全部目的地及其城市中按中英文名查找，点击打开目的地页面
 */
public class SearchActivity extends BaseActivity {

    EditText mEtSearch;
    TextView mTvHint;
    TextView mTvEmpty;
    ListView mListSearch;
    SearchAdapter mAdapter;

    /**
     * Filled by the hot-destination request and listed when the search text is empty.
     */
    List<Destination> mHotData = new ArrayList<>();
    /**
     * Filled by the all-destination request and searched, together with each destination's cities,
     * when text is entered.
     */
    List<Destination> mAllData = new ArrayList<>();
    /**
     * The only list the adapter and the click handler read; search rebuilds it on every call.
     */
    List<SearchItem> mResult = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        ImageView imgBack = (ImageView) findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mTvHint = (TextView) findViewById(R.id.tv_hint);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mListSearch = (ListView) findViewById(R.id.lv_search);

        mAdapter = new SearchAdapter();
        mListSearch.setAdapter(mAdapter);
        mListSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes mResult directly, which lines up with the rows because the
                // adapter reads the same list.
                bundle.putString("key_web_url", mResult.get(position).url);
                Utils.skipActivity(SearchActivity.this, WebViewActivity.class, bundle);
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit; because of the trim, text made only of spaces shows the
                // hot list.
                search(s.toString().trim());
            }
        });

        // Both requests start together. Whichever succeeds reruns search, so the list reflects
        // whatever data has arrived so far, and it stays empty until then.
        initHotData();
        initAllData();
    }

    @Override
    public void initTalkingData() {
        mTalkingData = "目的地搜索";
    }

    /**
     * 没有关键字时显示热门目的地；有关键字时查找名称或英文名包含关键字（不分大小写）的目的地和城市
     */
    private void search(String keyword) {
        // Cleared first, so each call replaces the results instead of appending to them.
        mResult.clear();
        if (TextUtils.isEmpty(keyword)) {
            mTvHint.setText("热门目的地");
            for (Destination des : mHotData) {
                // Hot entries get an empty country line.
                mResult.add(new SearchItem(des.name, des.name_en, "", des.url));
            }
            mTvEmpty.setVisibility(View.GONE);
        } else {
            mTvHint.setText("搜索结果");
            // match lowercases the names too, so the search ignores case; for example, "PAR"
            // matches an English name "Paris".
            String key = keyword.toLowerCase();
            for (Destination des : mAllData) {
                // A destination is added once even when both of its names match, because the test
                // is a single OR.
                if (match(des.name, key) || match(des.name_en, key)) {
                    mResult.add(new SearchItem(des.name, des.name_en, "", des.url));
                }
                // Cities are checked even when their destination did not match. A matching city is
                // listed after its destination, with the destination's name as its country line.
                if (des.children == null) continue;
                for (Destination.DesCity city : des.children) {
                    if (match(city.name, key) || match(city.name_en, key)) {
                        mResult.add(new SearchItem(city.name, city.name_en, des.name, city.url));
                    }
                }
            }
            // The empty notice shows only for a keyword with no matches; the hot list never shows
            // it.
            mTvEmpty.setVisibility(mResult.size() == 0 ? View.VISIBLE : View.GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    private boolean match(String name, String key) {
        // A null name never matches, so an entry without an English name can still match by its
        // Chinese name.
        return name != null && name.toLowerCase().contains(key);
    }

    private void initHotData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // One page of up to 200 entries; no further pages are requested.
            jsonObject.put("pageNo", "1");
            jsonObject.put("pageSize", "200");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // No progress dialog here; initAllData shows and dismisses the shared dialog.
        HttpRequests.getInstance().fetchDestinationHot(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                setData(mHotData, json);
            }

            @Override
            public void onFailure(String msg) {
                Utils.showToast(SearchActivity.this, msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 全部目的地（state为空），含各目的地的城市
     */
    private void initAllData() {
        // Shown before the request and dismissed in its onComplete.
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNo", "1");
            jsonObject.put("pageSize", "200");
            jsonObject.put("state", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequests.getInstance().fetchDestinationAll(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                setData(mAllData, json);
            }

            @Override
            public void onFailure(String msg) {
                Utils.showToast(SearchActivity.this, msg);
            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });
    }

    /**
     * 返回的models换掉data的内容，再按当前的关键字重新搜索；没有数据时不变
     */
    private void setData(List<Destination> data, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String result = jsonObject.optJSONArray("models").toString();
            // The anonymous TypeToken subclass keeps the List<Destination> type that Gson needs to
            // build the elements.
            List<Destination> tempList = new Gson().fromJson(result, new TypeToken<List<Destination>>() {
            }.getType());
            // A null or empty result keeps the previously loaded data instead of clearing it.
            if (tempList == null || tempList.size() == 0) {
                return;
            }
            data.clear();
            data.addAll(tempList);
            // Reapplies the current text to the new data; for example, a keyword typed before the
            // list arrived takes effect now.
            search(mEtSearch.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 一条搜索结果：目的地或城市，country为城市所在的目的地名称
     */
    class SearchItem {
        String name;
        String nameEn;
        String country;
        String url;

        SearchItem(String name, String nameEn, String country, String url) {
            this.name = name;
            this.nameEn = nameEn;
            this.country = country;
            this.url = url;
        }
    }

    class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mResult.size();
        }

        @Override
        public Object getItem(int position) {
            return mResult.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflated without a parent, so the inflater does not apply the layout parameters
                // of the item's root.
                convertView = getLayoutInflater().inflate(R.layout.item_search_destination, null);
                holder.name = (TextView) convertView.findViewById(R.id.tv_des_cn);
                holder.nameEn = (TextView) convertView.findViewById(R.id.tv_des_en);
                holder.country = (TextView) convertView.findViewById(R.id.tv_country);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SearchItem item = mResult.get(position);
            // All three texts are set on every bind, so a recycled row never keeps old text.
            holder.name.setText(item.name);
            holder.nameEn.setText(item.nameEn);
            holder.country.setText(item.country);
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView nameEn;
            TextView country;
        }
    }
}
