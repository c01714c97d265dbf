/*
 * Shows destinations from the server two per list row, with a grid of the chosen destination's
 * child cities under the row. onCreateView builds the view once and calls initData with the
 * "content" argument as the request's state. A successful reply is appended to mData and
 * DesAdapter is refreshed. DesAdapter maps row n to entries 2n and 2n+1, and it remembers the one
 * open tile across all rows, so opening a tile closes the previous one. GridAdapter lists the open
 * destination's cities, and tapping a city opens its url in WebViewActivity through the shared
 * mCitys list.
 */
package com.lorrato.app.module.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseFragment;
import com.lorrato.app.model.Destination;
import com.lorrato.app.module.activity.WebViewActivity;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DesAllItemFragment extends BaseFragment {

    /**
     * Flat list of every destination received. DesAdapter reads it in pairs, and the city grids
     * take each entry's children from it.
     */
    List<Destination> mData;
    ListView mListDes;
    DesAdapter mAdapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is built only once per fragment instance, so a later onCreateView call returns
        // the same root and does not refetch the data.
        if (mRoot == null) {
            mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_des_item_all, container, false);
            mListDes = (ListView) mRoot.findViewById(R.id.lv_destination);
            mData = new ArrayList<>();
            mAdapter = new DesAdapter();
            mListDes.setAdapter(mAdapter);

            // The argument is passed on unchanged as the request's state field. The creator must
            // set arguments, or getArguments() is null and this line throws.
            String modelStr = getArguments().getString("content");

            initData(modelStr);
        }
        return mRoot;
    }

    /**
     * Requests the first page of up to 200 destinations for the given state and appends what comes
     * back. Nothing here fetches further pages.
     */
    private void initData(String state) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("pageNo", "1");
            jsonObject.put("pageSize", "200");
            jsonObject.put("state", state);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequests.getInstance().fetchDestinationAll(getContext(), jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // If "models" is missing or is not an array, optJSONArray gives null.
                    // String.valueOf turns that into the text "null", which Gson parses to a null
                    // list that the check below catches.
                    String result = String.valueOf(jsonObject.optJSONArray("models"));

                    Gson gson = new Gson();

                    List<Destination> tempList = gson.fromJson(result, new TypeToken<List<Destination>>() {
                    }.getType());

                    if (tempList == null || tempList.size() == 0) {
                        return;
                    }

                    // Items are appended rather than replacing the list, so a second successful
                    // reply would add its items after the first.
                    mData.addAll(tempList);
                    mAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Utils.showToast(getContext(), msg);
            }

            @Override
            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });
    }


    /**
     * Lays mData out two per row and tracks the single open tile over all rows. mLayoutContent is
     * that tile's layout, and mGridView and mArrow are the grid and arrow to hide when a different
     * tile opens.
     */
    class DesAdapter extends BaseAdapter {
        GridView mGridView;
        ImageView mArrow;
        RelativeLayout mLayoutContent;
        @Override
        public int getCount() {
            // Rounds up so that an odd last item still gets a row. For example, 5 destinations
            // give 5/2 + 1 = 3 rows, and the third row holds only index 4.
            return mData.size()%2==0?mData.size()/2 : (mData.size()/2 +1);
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
        public View getView(int position, View convertView, final ViewGroup parent) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_all_destination, null);
                viewHolder.desImg1 = (ImageView) convertView.findViewById(R.id.img_des_1);
                viewHolder.desImg2 = (ImageView) convertView.findViewById(R.id.img_des);
                viewHolder.desCN1 = (TextView) convertView.findViewById(R.id.tv_des_cn_1);
                viewHolder.desCN2 = (TextView) convertView.findViewById(R.id.tv_des_cn);
                viewHolder.desEN1 = (TextView) convertView.findViewById(R.id.tv_des_en_1);
                viewHolder.desEN2 = (TextView) convertView.findViewById(R.id.tv_des_en);
                viewHolder.citys = (GridView) convertView.findViewById(R.id.gv_des_city);
                viewHolder.desArrow1 = (ImageView) convertView.findViewById(R.id.des_arrow_1);
                viewHolder.desArrow2 = (ImageView) convertView.findViewById(R.id.des_arrow);
                viewHolder.layoutDes1 = (RelativeLayout) convertView.findViewById(R.id.layout_content_1);
                viewHolder.layoutDes2 = (RelativeLayout) convertView.findViewById(R.id.layout_content_2);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }
            // Row n always has a left entry at index 2n, because getCount never makes a row past
            // the last item.
            Glide.with(getActivity()).load(mData.get(position*2).image).asBitmap().into(viewHolder.desImg1);
            viewHolder.desCN1.setText(mData.get(position*2).name);
            viewHolder.desEN1.setText(mData.get(position*2).name_en);

            // 左侧
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) viewHolder.desImg1.getLayoutParams();
            // Each image is half the screen width minus a 22.5 dp gap, at a 3:2 shape. On a 1080
            // px screen where the gap converts to 68 px, the width is 540 - 68 = 472 and the
            // height is 472 * 2 / 3 = 314 after integer division.
            int width1 = Utils.getScreenWidth(getContext()) / 2;
            width1 = width1 - Utils.dip2px(getContext(), 22.5f);

            params1.width = width1;
            params1.height = width1 * 2 / 3;
            viewHolder.desImg1.setLayoutParams(params1);

            // These final copies let the click listeners below reach this row's arrow and grid
            // after getView returns. Both tiles in the row share one city grid.
            final ImageView finalArrow1 = viewHolder.desArrow1;
            final GridView finalGrid = viewHolder.citys;

            // Each bind creates a fresh GridAdapter, so a reused row starts closed, with an empty
            // city grid and no selection, until a destination in it is tapped.
            final GridAdapter adapter = new GridAdapter();
            viewHolder.citys.setAdapter(adapter);
            viewHolder.citys.setVisibility(View.GONE);
            viewHolder.desArrow1.setVisibility(View.GONE);
            viewHolder.desArrow2.setVisibility(View.GONE);
            // If the open tile belonged to this recycled row, its grid has just been hidden and
            // reset, so the record of the open tile is dropped. Otherwise a later tap would treat
            // the closed tile as still open.
            if (mLayoutContent == viewHolder.layoutDes1 || mLayoutContent == viewHolder.layoutDes2) {
                mLayoutContent = null;
            }
            final int pos = position;

            viewHolder.layoutDes1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open tile again closes it. Tapping any other tile first hides
                    // the grid and arrow that were open, possibly in another row, and then opens
                    // this one.
                    if (v.equals(mLayoutContent)){
                        finalArrow1.setVisibility(View.GONE);
                        finalGrid.setVisibility(View.GONE);

                        mLayoutContent = null;
                    }else {
                        if (mLayoutContent!=null){
                            mGridView.setVisibility(View.GONE);
                            mArrow.setVisibility(View.GONE);
                        }

                        mLayoutContent = (RelativeLayout) v;
                        mGridView = finalGrid;
                        mArrow = finalArrow1;

                        finalGrid.setVisibility(View.VISIBLE);
                        finalArrow1.setVisibility(View.VISIBLE);

                        // mCitys is set together with the grid's data, so the city click handler
                        // reads the same list the grid shows.
                        mCitys = mData.get(pos * 2).children;
                        adapter.setDatas(mData.get(pos*2).children);
                    }
                }
            });


            viewHolder.citys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    // position is the tapped cell in the city grid, used as an index into the
                    // children of the most recently opened destination.
                    bundle.putString("key_web_url", mCitys.get(position).url);
                    Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
                }
            });

            // 右侧
            if ((position * 2 + 1) < mData.size()) {



                // This branch runs only when the row has a second destination, at index 2n + 1
                // below mData.size(). The right tile is made visible again because a recycled view
                // may have hidden it.
                viewHolder.layoutDes2.setVisibility(View.VISIBLE);

                Glide.with(getActivity()).load(mData.get(position * 2 + 1).image).asBitmap().into(viewHolder.desImg2);
                viewHolder.desCN2.setText(mData.get(position * 2 + 1).name);
                viewHolder.desEN2.setText(mData.get(position * 2 + 1).name_en);

                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewHolder.desImg2.getLayoutParams();
                int width2 = Utils.getScreenWidth(getContext()) / 2;
                width2 = width2 - Utils.dip2px(getContext(), 22.5f);

                params2.width = width2;
                params2.height = width2 * 2 / 3;
                viewHolder.desImg2.setLayoutParams(params2);


                // Follows the same open, close and swap steps as the left tile, but uses the right
                // arrow and the entry at pos * 2 + 1, and fills the same shared grid.
                final ImageView finalArrow2 = viewHolder.desArrow2;
                viewHolder.layoutDes2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.equals(mLayoutContent)){
                            finalArrow2.setVisibility(View.GONE);
                            finalGrid.setVisibility(View.GONE);

                            mLayoutContent = null;
                        }else {
                            if (mLayoutContent!=null){
                                mGridView.setVisibility(View.GONE);
                                mArrow.setVisibility(View.GONE);
                            }

                            mLayoutContent = (RelativeLayout) v;
                            mGridView = finalGrid;
                            mArrow = finalArrow2;


                            finalGrid.setVisibility(View.VISIBLE);
                            finalArrow2.setVisibility(View.VISIBLE);

                            mCitys = mData.get(pos * 2 + 1).children;
                            adapter.setDatas(mData.get(pos*2 +1).children);
                        }
                    }
                });
            } else {
                // INVISIBLE rather than GONE, so the empty right slot still takes up its space in
                // the row.
                viewHolder.layoutDes2.setVisibility(View.INVISIBLE);
                viewHolder.desArrow2.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView desImg1;
            ImageView desImg2;
            TextView desCN1;
            TextView desCN2;
            TextView desEN1;
            TextView desEN2;
            GridView citys;
            ImageView desArrow1;
            ImageView desArrow2;
            RelativeLayout layoutDes1;
            RelativeLayout layoutDes2;
        }
    }

    /**
     * City list of the most recently opened tile, read by every row's city click handler.
     */
    List<Destination.DesCity> mCitys;

    /**
     * Each DesAdapter row binding creates its own instance. The grid stays empty until a tap calls
     * setDatas.
     */
    class GridAdapter extends BaseAdapter {
        List<Destination.DesCity> mCities;

        @Override
        public int getCount() {
            return mCities == null ? 0 : mCities.size();
        }

        /**
         * Keeps the given list itself, not a copy, and refreshes the grid at once.
         */
        public void setDatas(List<Destination.DesCity> cities) {
            this.mCities = cities;
            notifyDataSetChanged();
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
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_citys, null);
                viewHolder.city = (TextView) convertView.findViewById(R.id.city);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.city.setText(mCities.get(position).name);
            return convertView;
        }

        class ViewHolder {
            TextView city;
        }
    }
}
