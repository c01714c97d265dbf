/*
 * Lets the user pick a departure city for an airport transfer and returns it to the caller.
 * onCreate wires the domestic and abroad tabs, the search box, and an expandable list whose header
 * is a grid of hot cities, then requests the domestic list. jsonData posts the mode and the search
 * text. Its callback clears both modes' data, fills the requested mode's letter groups and the hot
 * list, and refreshes the list and the letter index. gnwType is shared state: every adapter
 * method, click handler and request reads it to choose between the domestic pair gnkeys/cityList
 * and the abroad pair gwkeys/gwCityList, and tapping a city in either list finishes with that city
 * under "startCity".
 */
package com.lorrato.app.module.TransferNative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.model.CityList;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.widget.MiuGridView;
import com.lorrato.app.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 接送机起飞城市选择Activity
public class TransferStartCityActivity extends BaseActivity {

    // 上下文引用
    Context currentContext;

    // 国内国外按钮
    TextView gnBtn;
    TextView gwBtn;

    // 国内城市首字母序列
    List<String> gnkeys = new ArrayList<String>();
    /**
     * Domestic cities grouped by their firstpinyin value; gnkeys holds the group order, and its
     * "热门" key has no entry in this map.
     */
    Map<String, List<CityList>> cityList = new HashMap<String, List<CityList>>();
    // 城市列表
    ExpandableListView expandableListView;
    /**
     * Abroad group keys in the order they first appear in the reply; unlike gnkeys, no "热门" key is
     * added here.
     */
    List<String> gwkeys = new ArrayList<String>();
    /**
     * Abroad cities keyed like cityList; each successful load clears it, even when the domestic
     * list was requested.
     */
    Map<String, List<CityList>> gwCityList = new HashMap<String, List<CityList>>();

    // 区分国内(0)和国外(1)
    int gnwType;

    // cityList的适配器
    BaseExpandableListAdapter adapter;
    // 字母表
    private MyLetterListView letterListView;

    // 搜索城市输入框
    EditText searchEdit;

    // 下划线
    TextView headLine;
    TextView headLine1;


    /**
     * The order matters. The header is added before setAdapter, which older ListView versions
     * require. gnwType is set to 0 before the first jsonData so that it asks for the domestic
     * list. The adapter and the grid's click listener are created after mGridViewHot exists and
     * before any reply can arrive and call adapter.notifyDataSetChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_start_city);
        initActionBar();

        currentContext = this;

        // 创建热门城市的视图
        mHeaderHot = LayoutInflater.from(this).inflate(R.layout.start_city_header, null);
        ((TextView) mHeaderHot.findViewById(R.id.groupHead)).setText("热门城市");
        mGridViewHot = (MiuGridView) mHeaderHot.findViewById(R.id.grid);
        // The grid's adapter starts with no data, so its getCount returns 0 until the first reply
        // calls setData.
        mHotCityAdapter = new CityAdapter();
        mGridViewHot.setAdapter(mHotCityAdapter);

        headLine = (TextView) findViewById(R.id.headLine);
        headLine1 = (TextView) findViewById(R.id.headLine1);

        // 国内和国际
        gnBtn = (TextView) findViewById(R.id.gnBtn);
        gwBtn = (TextView) findViewById(R.id.gwBtn);

        expandableListView = (ExpandableListView) findViewById(R.id.ListView);
        expandableListView.addHeaderView(mHeaderHot);
        letterListView = (MyLetterListView) findViewById(R.id.countryLetterListView);
        searchEdit = (EditText) findViewById(R.id.editText);
        // Pressing the keyboard's search action reloads the current mode filtered by the typed
        // text; other editor actions are returned as unhandled.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        jsonData(searchEdit.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // btnChange stores the mode as well as recolouring the tabs, so this line decides what the
        // first request asks for.
        gnwType = 0;
        btnChange(gnwType);
        eventAll();

        createExpandableListAdapter();
        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(adapter);

        try {
            // The first load passes an empty name and uses the domestic mode set above.
            jsonData("");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tab click switches gnwType before doing anything else, so the adapter reads the new
     * mode's data whether it refetches or only redraws.
     */
    void eventAll() {
        gnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 国内的按钮
                btnChange(0);
                // The list is requested only when this mode has no cities yet (an abroad load
                // leaves only "热门" in gnkeys); otherwise the data already held is shown again.
                if (cityList.size() == 0) {
                    try {
                        jsonData("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        gwBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 国外的按钮
                btnChange(1);
                // A domestic load clears gwkeys, so the abroad list is fetched again after any
                // domestic load; otherwise the abroad data already held is redrawn.
                if (gwkeys.size() == 0) {
                    try {
                        jsonData("");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    // 下划线的颜色改变
    void btnChange(int type) {

        // The chosen tab's text and underline take main_color, while the other tab's text turns
        // text_color_block and its underline turns separatorline.
        gnwType = type;

        if (type == 0) {
            gnBtn.setTextColor(getResources().getColor(R.color.main_color));
            gwBtn.setTextColor(getResources().getColor(R.color.text_color_block));

            headLine.setBackgroundColor(getResources().getColor(R.color.main_color));
            headLine1.setBackgroundColor(getResources().getColor(R.color.separatorline));
        }
        else {
            gwBtn.setTextColor(getResources().getColor(R.color.main_color));
            gnBtn.setTextColor(getResources().getColor(R.color.text_color_block));

            headLine1.setBackgroundColor(getResources().getColor(R.color.main_color));
            headLine.setBackgroundColor(getResources().getColor(R.color.separatorline));
        }
    }

    // 自定义ActionBar
    private void initActionBar() {
        // Back finishes with result code 66 and no data, which the caller can tell apart from a
        // pick, since a pick uses code 0 with the city attached.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(66, null);
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("起飞城市");
    }

    // 创建城市列表的适配器
    void createExpandableListAdapter() {
        // Every method below branches on gnwType, so one adapter serves both modes and a tab
        // switch needs only notifyDataSetChanged.
        adapter = new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                int ret = 0;
                if (gnwType == 0) {
                    ret = gnkeys.size();
                }
                else {
                    ret = gwkeys.size();
                }

                return ret;
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                int ret = 0;
                if (gnwType == 0) {
                    String key = gnkeys.get(groupPosition);
                    List<CityList> list = cityList.get(key);
                    // The "热门" group has a key in gnkeys but no list in cityList, so it counts as
                    // having zero children here.
                    if (list == null) {
                        ret = 0;
                    }
                    else {
                        ret = list.size();
                    }
                }
                else {
                    String key = gwkeys.get(groupPosition);
                    List<CityList> list = gwCityList.get(key);
                    ret = list.size();
                }

                return ret;
            }

            @Override
            public Object getGroup(int groupPosition) {
                Object object = null;
                if (gnwType == 0) {
                    object = cityList.get(gnkeys.get(groupPosition));
                }
                else {
                    object = gwCityList.get(gwkeys.get(groupPosition));
                }

                return object;
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                Object object = null;
                if (gnwType == 0) {
                    List<CityList> list = cityList.get(gnkeys.get(groupPosition));
                    object = list.get(childPosition);
                }
                else {
                    List<CityList> list = gwCityList.get(gwkeys.get(groupPosition));
                    object = list.get(childPosition);
                }

                return object;
            }

            @Override
            public long getGroupId(int groupPosition) {
                return groupPosition;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

                ViewHolderGroup holderGroup;
                // Group views are recycled through the ViewHolderGroup tag; a layout is inflated
                // only when no convertView is offered.
                if (convertView == null) {
                    convertView = LayoutInflater
                            .from(currentContext)
                            .inflate(
                                    R.layout.activity_transfer_startcity_listgrouphead,
                                    null);

                    holderGroup = new ViewHolderGroup();

                    holderGroup.mKey = (TextView) convertView
                            .findViewById(R.id.groupHead);
                    holderGroup.mLayoutKey = (LinearLayout) convertView
                            .findViewById(R.id.layout_key);

                    convertView.setTag(holderGroup);

                } else {

                    holderGroup = (ViewHolderGroup) convertView.getTag();
                }
                if (gnwType == 0) {
                    holderGroup.mKey.setText(gnkeys.get(groupPosition));
                }
                else {
                    holderGroup.mKey.setText(gwkeys.get(groupPosition));
                }

                // Groups with no children, such as "热门", have their key bar hidden, so hot cities
                // appear only in the header grid and not as an empty group.
                if(getChildrenCount(groupPosition) == 0){
                    holderGroup.mLayoutKey.setVisibility(View.GONE);
                }
                else {
                    holderGroup.mLayoutKey.setVisibility(View.VISIBLE);
                }
                return convertView;
            }

            @Override
            public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                     ViewGroup parent) {
                List<CityList> list = null;

                // A new cell is inflated on every call rather than reusing convertView.
                View cell = LayoutInflater
                        .from(currentContext)
                        .inflate(
                                R.layout.activity_transfer_startcity_listcell,
                                null);

                TextView lableTextView = (TextView) cell
                        .findViewById(R.id.Cell);

                if(gnwType == 0){
                    list = cityList.get(gnkeys.get(groupPosition));
                }
                else{
                    list = gwCityList.get(gwkeys.get(groupPosition));
                }
                // 数据写入
                if (list.size() > 0) {
                    CityList cityModel = list.get(childPosition);

                    lableTextView.setText(cityModel.getCityname());
                }
                else {
                    cell = null;
                }

                return cell;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }

            class ViewHolderGroup {
                TextView mKey;
                LinearLayout mLayoutKey;
            }
            class ViewHolderChild {

            }
        };

        // 点击内部元素的响应事件
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                List<CityList> list = null;
                if(gnwType == 0){
                    list = cityList.get(gnkeys.get(groupPosition));
                }
                else{
                    list = gwCityList.get(gwkeys.get(groupPosition));
                }
                CityList city = list.get(childPosition);
                Bundle data = new Bundle();
                data.putSerializable("startCity", city);
                Intent intent = getIntent();
                intent.putExtras(data);
                setResult(0, intent);
                finish();
                return false;
            }
        });

        // 热门城市的点击事件
        mGridViewHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mListHot is the same list that was handed to mHotCityAdapter.setData, so the
                // grid position indexes it directly, and CityAdapter.getItem is not needed.
                CityList city = mListHot.get(position);
                Bundle data = new Bundle();
                data.putSerializable("startCity", city);
                Intent intent = getIntent();
                intent.putExtras(data);
                setResult(0, intent);
                finish();
            }
        });
    }

    // 请求城市列表数据
    void jsonData(String name)throws JSONException {
        // Builds the request body with three fields: name, isChina (1 for domestic, 0 for abroad)
        // and an empty cityname, e.g. name "" and isChina 1 for the first load.
        JSONObject jsonObject = new JSONObject();

        // A null or empty name is sent as an empty string; the first load and both tab switches
        // pass an empty name.
        if(TextUtils.isEmpty(name)){
            jsonObject.put("name", "");
        }
        else {
            jsonObject.put("name", name);
        }
        jsonObject.put("isChina", gnwType == 0 ? 1 : 0);
        jsonObject.put("cityname","");
        // The reply is stored under the mode it was requested for, even if the tab changed since.
        final int type = gnwType;

        HttpRequests.getInstance().transferCityList(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                //填充数据源
                try {
                    // Every load replaces both the domestic and the abroad data, whichever mode is
                    // active, so only the requested mode's lists are refilled below.
                    cityList.clear();
                    gwCityList.clear();
                    gnkeys.clear();
                    gwkeys.clear();

                    // If the reply lacks "models" or "hot", getJSONArray throws after the clears
                    // above, the catch only logs it, and every list stays empty.
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray jsonArray = new JSONArray(jsonObj.getJSONArray("models").toString());
                    JSONObject subObject;
                    JSONArray jsonArrayHot = new JSONArray(jsonObj.getJSONArray("hot").toString());
                    int i = 0;
                    mListHot = new ArrayList<CityList>();
                    for (i = 0; i < jsonArrayHot.length(); ++i) {
                        subObject = jsonArrayHot.getJSONObject(i);
                        mListHot.add(new Gson().fromJson(subObject.toString(), CityList.class));
                    }
                    // "热门" goes first in gnkeys whenever there are hot cities, in either mode, so
                    // in domestic mode it becomes group 0 and the first letter-index entry.
                    if (jsonArrayHot.length() > 0) {
                        gnkeys.add("热门");
                    }
                    mHotCityAdapter.setData(mListHot);

                    // Cities are grouped by firstpinyin in the order their keys first appear. For
                    // example, models with firstpinyin B, S, B and a non-empty hot list give
                    // gnkeys [热门, B, S], with two cities under B and one under S.
                    for (i = 0; i < jsonArray.length(); ++i) {
                        subObject = jsonArray.getJSONObject(i);
                        String firstpinyin = subObject.optString("firstpinyin");

                        if (type == 0) {
                            // 判断是否已有此类型
                            if (gnkeys.contains(firstpinyin)) {
                                List<CityList> list = cityList.get(firstpinyin);
                                list.add(new Gson().fromJson(subObject.toString(), CityList.class));
                            }
                            else {
                                gnkeys.add(firstpinyin);
                                List<CityList> list = new ArrayList<CityList>();
                                list.add(new Gson().fromJson(subObject.toString(), CityList.class));
                                cityList.put(firstpinyin, list);
                            }
                        }
                        else {
                            // 判断是否已有此类型
                            if (gwkeys.contains(firstpinyin)) {
                                List<CityList> list = gwCityList.get(firstpinyin);
                                list.add(new Gson().fromJson(subObject.toString(), CityList.class));
                            }
                            else {
                                gwkeys.add(firstpinyin);
                                List<CityList> list = new ArrayList<CityList>();
                                list.add(new Gson().fromJson(subObject.toString(), CityList.class));
                                gwCityList.put(firstpinyin, list);
                            }
                        }

                    }

                    // Groups are expanded and the letter index is filled from the keys of the mode
                    // shown when the reply arrives, and a new letter listener is attached on every
                    // load.
                    adapter.notifyDataSetChanged();

                    // 展开所有分组
                    if (gnwType == 0) {
                        for (int ii = 0; ii < gnkeys.size(); ii++) {
                            expandableListView.expandGroup(ii);
                        }
                        letterListView.setData(gnkeys);
                    }
                    else {
                        for (int ii = 0; ii < gwkeys.size(); ii++) {
                            expandableListView.expandGroup(ii);
                        }
                        letterListView.setData(gwkeys);
                    }
                    letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures and completion do nothing, so the lists keep whatever the last successful
            // load left in them.
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Hot-city header state: mHeaderHot holds the grid and is the list's header, and
     * mHotCityAdapter shows mListHot, which each load replaces with a new list.
     */
    MiuGridView mGridViewHot;
    CityAdapter mHotCityAdapter;
    View mHeaderHot;
    List<CityList> mListHot;

    /**
     * Adapter for the hot-city grid. It keeps a reference to the list passed to setData, redraws
     * on each setData call, and shows each city's name.
     */
    public class CityAdapter extends BaseAdapter {

        private List<CityList> mData;
        public void setData(List<CityList> data) {
            mData = data;
            notifyDataSetChanged();
        }
        public int getCount() {
            // Before the first setData, mData is null, so the grid shows nothing.
            return mData == null ? 0 : mData.size();
        }

        public Object getItem(int position) {
            // getItem and getItemId carry no data; the grid's click listener reads mListHot by
            // position instead.
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Cells are recycled through the ViewHolder tag, so on reuse only the city name is
            // rebound.
            if (convertView == null) {
                convertView = LayoutInflater.from(TransferStartCityActivity.this).inflate(R.layout.hot_city_item,
                        null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.city_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(mData.get(position).getCityname());
            return convertView;
        }

        class ViewHolder {
            TextView name;
        }
    }


    /**
     * 字母列表的监听
     *
     */
    private class LetterListViewListener implements
            MyLetterListView.OnTouchingLetterChangedListener {

        /**
         * Any position other than 0 is used unchanged as a group index, so it has to line up with
         * the key list last given to letterListView.setData.
         */
        @Override
        public void onTouchingLetterChanged(final int position){
            // 第一个字母跳到列表顶部（热门城市头部），其余跳到对应分组
            if(position == 0){
                expandableListView.setSelection(position);
            }
            else{
                expandableListView.setSelectedGroup(position);
            }
        }
    }

    /**
     * The override has an empty body and no super call, so nothing runs for this hook on this
     * screen.
     */
    @Override
    public void initTalkingData() {

    }

}
