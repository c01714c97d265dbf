/*
 * Shows the city list for a city-choosing activity: a hot-city grid sits as a header above an
 * expandable list whose groups are initial letters, with a letter bar beside it for jumping.
 * onCreateView builds the views once and starts initData(""); the request callback rebuilds the
 * shared keys, cityList and mListHot, then refreshes both adapters and the letter bar. Both
 * adapters read these fields directly, so they must only change right before the matching notify
 * call. Tapping any city goes through chooseCity, which hands the city back to the host activity
 * and finishes it.
 */
package com.lorrato.app.module.TransferNative;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseFragment;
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

/**
 * ChooseCityActivity的城市列表：type 0国内、1国外。热门城市在列表头部，其余按首字母分组，右侧字母表跳转。
 * 选中的城市加到启动ChooseCityActivity的intent里返回，RESULT_OK：
 * activityType 0(起飞城市)为"startCity"，1(到达城市)为"endCity"
 */
public class ChooseCityFragment extends BaseFragment {

    int activityType;
    int type;

    // 首字母序列，按接口返回的先后顺序
    List<String> keys = new ArrayList<String>();
    /**
     * Cities grouped by initial letter; the expandable adapter always looks groups up through
     * keys, so every key in keys must have a list here.
     */
    Map<String, List<CityList>> cityList = new HashMap<String, List<CityList>>();
    List<CityList> mListHot = new ArrayList<CityList>();

    ExpandableListView expandableListView;
    BaseExpandableListAdapter adapter;
    MyLetterListView letterListView;

    View mHeaderHot;
    TextView mHotTitle;
    MiuGridView mGridViewHot;
    CityAdapter mHotCityAdapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Once mRoot is set, later calls return the same view without inflating again or
        // refetching. The arguments bundle must be present; a missing key reads as 0.
        if (mRoot == null) {
            mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_choose_city, container, false);
            activityType = getArguments().getInt("activityType", 0);
            type = getArguments().getInt("type", 0);

            // 热门城市的视图
            mHeaderHot = inflater.inflate(R.layout.item_choose_city_header, null);
            mHotTitle = (TextView) mHeaderHot.findViewById(R.id.groupHead);
            mHotTitle.setText("热门城市");
            mGridViewHot = (MiuGridView) mHeaderHot.findViewById(R.id.grid);
            mHotCityAdapter = new CityAdapter();
            mGridViewHot.setAdapter(mHotCityAdapter);
            mGridViewHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads mListHot at click time, so after a reload the position indexes the
                    // newest hot list that was handed to mHotCityAdapter.
                    chooseCity(mListHot.get(position));
                }
            });

            expandableListView = (ExpandableListView) mRoot.findViewById(R.id.ListView);
            // 头部要在setAdapter之前加
            expandableListView.addHeaderView(mHeaderHot);
            letterListView = (MyLetterListView) mRoot.findViewById(R.id.countryLetterListView);
            createExpandableListAdapter();
            expandableListView.setGroupIndicator(null);
            expandableListView.setAdapter(adapter);
            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Goes from group position to letter through keys, then to the city list.
                    // Returning true marks the click as handled.
                    chooseCity(cityList.get(keys.get(groupPosition)).get(childPosition));
                    return true;
                }
            });
            // 分组一直展开，点分组头不收起
            expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });

            initData("");
        }
        return mRoot;
    }

    void chooseCity(CityList city) {
        // Reuses the intent that launched the activity rather than a new one, so its existing
        // extras go back along with the city. Any activityType other than 0 writes "endCity".
        Intent intent = getActivity().getIntent();
        intent.putExtra(activityType == 0 ? "startCity" : "endCity", city);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * 按城市名搜索，空字符串取全部城市；结果替换当前列表和热门城市
     */
    public void initData(String name) {
        JSONObject jsonObject = new JSONObject();
        try {
            // TextUtils.isEmpty is true for null as well, so a null name is also sent as "".
            jsonObject.put("name", TextUtils.isEmpty(name) ? "" : name);
            // 国内(0)传isChina 1，国外(1)传0
            jsonObject.put("isChina", type == 0 ? 1 : 0);
            jsonObject.put("cityname", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequests.getInstance().transferCityList(getActivity(), jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    // Everything is cleared before parsing. mListHot gets a new list rather than
                    // being cleared, so the hot grid holds the old list until setData swaps it in.
                    keys.clear();
                    cityList.clear();
                    mListHot = new ArrayList<CityList>();

                    JSONObject jsonObj = new JSONObject(json);
                    // getJSONArray throws if "hot" is missing, which skips the rest of the parse
                    // and lands in the catch below.
                    JSONArray jsonArrayHot = jsonObj.getJSONArray("hot");
                    for (int i = 0; i < jsonArrayHot.length(); i++) {
                        mListHot.add(new Gson().fromJson(jsonArrayHot.getJSONObject(i).toString(), CityList.class));
                    }
                    mHotCityAdapter.setData(mListHot);
                    // Only the title is hidden when there are no hot cities; the header view
                    // itself stays in the list.
                    mHotTitle.setVisibility(mListHot.size() > 0 ? View.VISIBLE : View.GONE);

                    JSONArray jsonArray = jsonObj.getJSONArray("models");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject subObject = jsonArray.getJSONObject(i);
                        // optString gives "" when the field is absent, so such cities form a group
                        // keyed "".
                        String firstpinyin = subObject.optString("firstpinyin");
                        List<CityList> list = cityList.get(firstpinyin);
                        // A new letter is added to keys on its first appearance only, so group
                        // order follows the response. For example, models with letters A, B, A
                        // give keys [A, B], and A holds two cities.
                        if (list == null) {
                            keys.add(firstpinyin);
                            list = new ArrayList<CityList>();
                            cityList.put(firstpinyin, list);
                        }
                        list.add(new Gson().fromJson(subObject.toString(), CityList.class));
                    }

                    // Groups must exist in the adapter before expandGroup can open them, so the
                    // notify comes first.
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i < keys.size(); i++) {
                        expandableListView.expandGroup(i);
                    }

                    // 有热门城市时字母表第一项是"热门"，跳到列表顶部
                    final boolean hasHot = mListHot.size() > 0;
                    List<String> letters = new ArrayList<String>();
                    if (hasHot) {
                        letters.add("热门");
                    }
                    letters.addAll(keys);
                    letterListView.setData(letters);
                    letterListView.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
                        @Override
                        public void onTouchingLetterChanged(int position) {
                            if (hasHot && position == 0) {
                                expandableListView.setSelection(0);
                            } else {
                                // With a hot entry the letters are shifted by one. For example,
                                // letters [热门, A, B] and a touch at position 2 select group 1,
                                // which is B. Position 0 uses setSelection(0), which scrolls to
                                // the header row rather than a group.
                                expandableListView.setSelectedGroup(hasHot ? position - 1 : position);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    void createExpandableListAdapter() {
        adapter = new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                return keys.size();
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // Assumes every key has a list, which the parse in initData guarantees by adding
                // the key and the list together.
                return cityList.get(keys.get(groupPosition)).size();
            }

            @Override
            public Object getGroup(int groupPosition) {
                return cityList.get(keys.get(groupPosition));
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return cityList.get(keys.get(groupPosition)).get(childPosition);
            }

            @Override
            public long getGroupId(int groupPosition) {
                // Positions double as ids. Since groups are fully rebuilt on each load, these ids
                // only stay stable while the data is unchanged.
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
                if (convertView == null) {
                    // Recycled rows are reused as they are; only the text is reset below.
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_choose_city_group, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.groupHead)).setText(keys.get(groupPosition));
                return convertView;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_choose_city_cell, parent, false);
                }
                CityList city = cityList.get(keys.get(groupPosition)).get(childPosition);
                ((TextView) convertView.findViewById(R.id.Cell)).setText(city.getCityname());
                ((TextView) convertView.findViewById(R.id.CellSubtext)).setText(city.getCountryname());
                return convertView;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }
        };
    }

    class CityAdapter extends BaseAdapter {

        private List<CityList> mData;

        /**
         * Keeps the caller's list itself, not a copy, then redraws the grid.
         */
        public void setData(List<CityList> data) {
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 until the first successful load, when mData is still null.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // The holder stores the looked-up TextView on the row, so recycled rows skip
                // findViewById.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.hot_city_item, parent, false);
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
}
