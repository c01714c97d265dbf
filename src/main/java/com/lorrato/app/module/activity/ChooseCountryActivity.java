/*
 * Lets the user pick a country dialling code from a server list and returns it to the caller.
 * initData requests the list. Its success callback groups each entry by the first letter of its
 * country name into keys and cityList, sorts keys, refreshes the adapter, expands every group and
 * hands the same keys to the letter index. ChooseCityAdapter reads those two shared fields, and a
 * group's position is its index in keys. Tapping a country returns its PhoneCode under "phoneCode"
 * with RESULT_OK and closes the screen; touching the letter index jumps the list to a group.
 */
package com.lorrato.app.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.lorrato.app.R;
import com.lorrato.app.model.PhoneCode;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.Utils;
import com.lorrato.app.widget.MyLetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：选择国家和地区
 */
public class ChooseCountryActivity extends Activity {
    /**
     * Both views are filled by ButterKnife.bind in onCreate, which must run after setContentView
     * so the ids can be found in the inflated layout.
     */
    @BindView(R.id.list)
    ExpandableListView mList;
    @BindView(R.id.countryLetterListView)
    MyLetterListView countryLetterListView;
    ChooseCityAdapter mAdapter;
    /**
     * Group letters in sorted order; a group's position in the list is its index here, and the
     * letter index view receives this same list.
     */
    List<String> keys = new ArrayList<>();
    /**
     * Countries for each letter, in the order the server returned them; after a full load every
     * letter in keys has a list here.
     */
    Map<String, List<PhoneCode>> cityList = new HashMap<>();
    int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country);
        ButterKnife.bind(this);
        initActionBar();
        mAdapter = new ChooseCityAdapter();
        mList.setAdapter(mAdapter);
        mList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Resolves the tap through keys and then cityList, the same lookup the adapter
                // uses, so the chosen PhoneCode is the one drawn in that row.
                List<PhoneCode> list = cityList.get(keys.get(groupPosition));
                PhoneCode phoneCode = list.get(childPosition);
                Bundle data = new Bundle();
                // The caller reads the pick back from this "phoneCode" extra; putSerializable
                // needs PhoneCode to be Serializable.
                data.putSerializable("phoneCode", phoneCode);
                Intent intent = new Intent();
                intent.putExtras(data);
                setResult(Activity.RESULT_OK, intent);
                finish();
                return false;
            }
        });
        // Loading starts only after the adapter is attached, so the callback just has to notify
        // it.
        initData();
    }

    private void initActionBar() {
        View view = findViewById(R.id.img_back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("选择国家和地区");
    }


    public void initData() {
        try {
            // The dialog opened here is closed in onComplete of this request.
            Utils.showProgressDialog(this);
            JSONObject jsonObject = new JSONObject();
            HttpRequests.getInstance().getPhoneCodeList(this, jsonObject,
                    new HttpRequests.RequestCallBack() {
                        @Override
                        public void onSuccess(String json) {
                            // Both collections are cleared first so a repeated load rebuilds the
                            // groups instead of appending duplicates.
                            keys.clear();
                            cityList.clear();
                            try {
                                JSONObject jsonObj = new JSONObject(json);
                                // A missing "models" array throws JSONException, which the catch
                                // below prints, and then the sort, refresh and index steps are
                                // skipped.
                                JSONArray jsonArray = new JSONArray(jsonObj.getJSONArray("models").toString());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject subObject = jsonArray.getJSONObject(i);
                                    String country = subObject.optString("country");
                                    // Entries are bucketed by this letter: if three countries give
                                    // letters C, C, B, keys becomes [C, B] and cityList maps C to
                                    // both C countries in arrival order.
                                    String firstLetter = Utils.getFirstLetter(country);
                                    if (keys.contains(firstLetter)) {
                                        List<PhoneCode> list = cityList.get(firstLetter);
                                        list.add(new Gson().fromJson(subObject.toString(), PhoneCode.class));
                                    } else {
                                        keys.add(firstLetter);
                                        List<PhoneCode> list = new ArrayList<PhoneCode>();
                                        list.add(new Gson().fromJson(subObject.toString(), PhoneCode.class));
                                        cityList.put(firstLetter, list);
                                    }
                                }
                                // Only the letters are sorted, in natural String order, so the
                                // example gives [B, C] while each bucket keeps server order.
                                Collections.sort(keys, new Comparator<String>() {
                                    @Override
                                    public int compare(String o1, String o2) {
                                        return (o1.compareTo(o2));
                                    }
                                });
                                mAdapter.notifyDataSetChanged();
                                // Groups are expanded after the refresh so the group count already
                                // matches keys and all countries show without tapping a header.
                                for (int i = 0; i < keys.size(); i++) {
                                    mList.expandGroup(i);
                                }
                                // The index gets the sorted keys, so letter position n lines up
                                // with group n of the list.
                                countryLetterListView.setData(keys);
                                countryLetterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(String msg) {

                        }

                        @Override
                        public void onComplete() {
                            Utils.dismissProgressDialog();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds no data of its own; every method reads the activity's keys and cityList as they stand
     * when the list asks.
     */
    class ChooseCityAdapter extends BaseExpandableListAdapter {


        @Override
        public int getGroupCount() {
            return keys.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            String key = keys.get(groupPosition);
            List<PhoneCode> list = cityList.get(key);
            // A letter with no list counts as zero children rather than failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return keys.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            String key = keys.get(groupPosition);
            List<PhoneCode> list = cityList.get(key);
            return list.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids come from the two positions through the base class helper; since they are
            // positional, hasStableIds returns false.
            return getCombinedChildId(groupPosition, childPosition);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolderGroup holderGroup;
            // A header is inflated only when no recycled view is offered, and its views are cached
            // in a tag holder for reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(ChooseCountryActivity.this).inflate(R.layout.activity_transfer_startcity_listgrouphead, null);
                holderGroup = new ViewHolderGroup();
                holderGroup.mKey = (TextView) convertView.findViewById(R.id.groupHead);
                holderGroup.mLayoutKey = (LinearLayout) convertView.findViewById(R.id.layout_key);
                convertView.setTag(holderGroup);
            } else {
                holderGroup = (ViewHolderGroup) convertView.getTag();
            }
            holderGroup.mKey.setText(keys.get(groupPosition));
            // Headers of empty groups are hidden; visibility is set in both branches because a
            // recycled header may carry the other state.
            if (getChildrenCount(groupPosition) == 0) {
                holderGroup.mLayoutKey.setVisibility(View.GONE);
            } else {
                holderGroup.mLayoutKey.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolderChild holderChild;
            // Rows follow the same inflate-once, reuse-by-tag pattern as the headers.
            if (convertView == null) {
                holderChild = new ViewHolderChild();
                convertView = LayoutInflater.from(ChooseCountryActivity.this).inflate(R.layout.activity_phone_code_listcell, null);
                holderChild.mCountry = (TextView) convertView.findViewById(R.id.Cell);
                holderChild.mCode = (TextView) convertView.findViewById(R.id.CellSubtext);
                convertView.setTag(holderChild);
            } else {
                holderChild = (ViewHolderChild) convertView.getTag();
            }
            List<PhoneCode> list = cityList.get(keys.get(groupPosition));
            if (list.size() > 0) {
                PhoneCode phoneCode = list.get(childPosition);
                holderChild.mCountry.setText(phoneCode.getCountry());
                holderChild.mCode.setText(phoneCode.getCode());
            } else {
                convertView = null;
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolderGroup {
            LinearLayout mLayoutKey;
            TextView mKey;
        }

        class ViewHolderChild {
            TextView mCountry;
            TextView mCode;
        }
    }

    private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener {

        @Override
        public void onTouchingLetterChanged(final int position) {
            Log.d("touch", position + "");
            // A non-negative position from the letter index selects the group at that index in
            // keys.
            if (position < 0) {

                mList.setSelection(position);
            } else {
                mList.setSelectedGroup(position);
            }
        }

    }
}
