/*
 * Shows a city list loaded from the server in an expandable list, grouped by each city's
 * "firstpinyin" value, and returns the tapped city to the caller. onCreate builds the adapter and
 * child-click listener in createExpandableListAdapter, attaches the adapter and calls jsonData.
 * The response callback fills keys with group order and cityList with each group's cities,
 * refreshes the adapter and expands every group. Tapping a city puts it under "endCity" in the
 * launching intent and finishes with RESULT_OK. The back button finishes with result code 66 and
 * no data.
 */
package com.lorrato.app.module.TransferNative;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.model.CityList;
import com.lorrato.app.net.HttpRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferEndCityActivity extends BaseActivity {

    Context currentContext;
    BaseExpandableListAdapter adapter;
    ExpandableListView expandableListView;
    /**
     * Group keys in the order they first appear in the response; the group index is the position
     * in this list. Each key here has a matching, non-empty list in cityList.
     */
    List<String> keys = new ArrayList<String>();
    /**
     * Maps a group key to its cities, kept in response order.
     */
    Map<String, List<CityList>> cityList = new HashMap<String, List<CityList>>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_end_city);

        initActionBar();
        currentContext = this;
        expandableListView = (ExpandableListView) findViewById(R.id.ListView);
        // Must run before setAdapter, because this call is what assigns adapter; it also attaches
        // the child-click listener.
        createExpandableListAdapter();

        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(adapter);

        try {
            // Only building the request body can throw here; the response is parsed inside the
            // callback.
            jsonData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initTalkingData() {

    }


    void createExpandableListAdapter() {
        adapter = new BaseExpandableListAdapter() {

            //获取分组的个数
            @Override
            public int getGroupCount() {
                return keys.size();
            }

            //获取指定分组中的子选项的个数
            @Override
            public int getChildrenCount(int groupPosition) {
                // Relies on jsonData putting a list into cityList for every key it adds to keys.
                String key = keys.get(groupPosition);
                List<CityList> list = cityList.get(key);
                return list.size();
            }

            //获取指定的分组数据
            @Override
            public Object getGroup(int groupPosition) {

                return cityList.get(keys.get(groupPosition));
            }

            //获取指定分组中的指定子选项数据
            @Override
            public Object getChild(int groupPosition, int childPosition) {
                List<CityList> list = cityList.get(keys.get(groupPosition));
                return list.get(childPosition);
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

            //绘制Group View
            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                // Inflates a new header on every call, and convertView is not reused; the same
                // holds for child cells.
                View groupHeadView = LayoutInflater.from(currentContext).inflate(R.layout.activity_transfer_startcity_listgrouphead, null);
                TextView headView = (TextView) groupHeadView.findViewById(R.id.groupHead);
                headView.setText(keys.get(groupPosition));

                return groupHeadView;
            }

            //绘制Children View
            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                View cell = LayoutInflater.from(currentContext).inflate(R.layout.activity_transfer_startcity_listcell, null);
                TextView lableTextView = (TextView) cell.findViewById(R.id.Cell);
                TextView subLableTextView = (TextView) cell.findViewById(R.id.CellSubtext);

                List<CityList> list = cityList.get(keys.get(groupPosition));
                if (list.size() > 0) {
                    CityList cityModel = list.get(childPosition);
                    lableTextView.setText(cityModel.getCityname());
                    subLableTextView.setVisibility(View.VISIBLE);
                    subLableTextView.setText(cityModel.getCountryname());
                } else {
                    cell = null;
                }
                return cell;
            }

            //设置子列表是否可选中
            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }
        };

        //绑定事件
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                List<CityList> list = cityList.get(keys.get(groupPosition));
                CityList cityModel = list.get(childPosition);
                Bundle data = new Bundle();
                data.putSerializable("endCity", cityModel);
                // Reuses the launching intent as the result, so its original extras go back along
                // with "endCity".
                Intent intent = getIntent();
                intent.putExtras(data);
                TransferEndCityActivity.this.setResult(RESULT_OK, intent);
                TransferEndCityActivity.this.finish();
                // Returning false does not mark the click as handled, so the list's default
                // child-click handling still applies.
                return false;
            }
        });
    }

    /**
     * Requests every city: name and cityname are sent empty and isChina false.
     */
    void jsonData() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", "");
        jsonObject.put("isChina", false);
        jsonObject.put("cityname", "");

        HttpRequests.getInstance().transferCityList(TransferEndCityActivity.this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray jsonArray = new JSONArray(jsonObj.getJSONArray("models").toString());
                    // Groups cities by firstpinyin in the order they arrive. For example, B, A, B
                    // gives keys [B, A], with group B holding two cities and A one. Groups are not
                    // sorted.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject subObject = jsonArray.getJSONObject(i);

                        // optString returns an empty string when the field is missing, so such
                        // cities share a group with an empty header.
                        String firstpinyin = subObject.optString("firstpinyin");

                        if (keys.contains(firstpinyin)) {
                            List<CityList> list = cityList.get(firstpinyin);
                            list.add(new Gson().fromJson(subObject.toString(), CityList.class));
                        } else {
                            keys.add(firstpinyin);

                            List<CityList> list = new ArrayList<CityList>();
                            list.add(new Gson().fromJson(subObject.toString(), CityList.class));
                            cityList.put(firstpinyin, list);

                        }

                    }
                    // Groups can only be expanded after the adapter reports them, so the refresh
                    // comes first; every group is then opened.
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i < keys.size(); i++) {
                        expandableListView.expandGroup(i);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Failures are ignored, so the list stays empty and no message is shown.
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onComplete() {

            }
        });
    }

    // 自定义Title
    private void initActionBar() {
        // 返回
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns result code 66 with no intent, which is distinct from the RESULT_OK a
                // city tap returns.
                TransferEndCityActivity.this.setResult(66, null);
                finish();
            }
        });

        // 标题
        ((TextView) findViewById(R.id.tv_title)).setText("到达城市");
    }
}
