/*
 * Shows a grid of hot destinations that starts with two fixed entry cells. onCreateView builds the
 * view once, wires the grid's click handler and calls initData. A successful reply is appended to
 * mData and GridAdapter is refreshed. Cells 0 and 1 open URLs held in static MiuApp fields, and
 * every later cell n shows and opens mData entry n - 2, so the adapter and the click handler must
 * keep the same offset of two.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseFragment;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.Destination;
import com.lorrato.app.module.activity.WebViewActivity;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DesHotFragment extends BaseFragment {
    List<Destination> mData;
    GridAdapter mAdapter;
    GridView mGridDes;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Built once per fragment instance. Later calls reuse the root and do not refetch the
        // data.
        if (mRoot == null) {
            mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_des_hot, container, false);
            mGridDes = (GridView) mRoot.findViewById(R.id.gv_des);

            mData = new ArrayList<>();

            mAdapter = new GridAdapter();
            mGridDes.setAdapter(mAdapter);
            mGridDes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The first two positions carry no destination. They open URLs kept as static
                    // fields on MiuApp.
                    if (position == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_web_url", MiuApp.sJiesongji);
                        Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
                    } else if (position == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_web_url", MiuApp.sOverSeaCar);
                        Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
                    }else {
                        Bundle bundle = new Bundle();
                        // Destination cells are shifted by the two fixed cells, so position 2
                        // opens mData[0]'s url and position 5 opens mData[3]'s.
                        bundle.putString("key_web_url", mData.get(position - 2).url);
                        Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
                    }
                }
            });

            initData();
        }
        return mRoot;
    }

    /**
     * Asks for the first page of up to 200 hot destinations, with no state field, and appends the
     * reply's list.
     */
    private void initData() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("pageNo", "1");
            jsonObject.put("pageSize", "200");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequests.getInstance().fetchDestinationHot(getContext(), jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A missing or non-array "models" becomes the text "null". Gson turns that
                    // into a null list, so the callback returns without changing anything.
                    String result = String.valueOf(jsonObject.optJSONArray("models"));

                    Gson gson = new Gson();

                    List<Destination> tempList = gson.fromJson(result, new TypeToken<List<Destination>>() {
                    }.getType());

                    if (tempList == null || tempList.size() == 0) {
                        return;
                    }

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

            // Does nothing when the request completes. No progress dialog is dismissed here.
            @Override
            public void onComplete() {
            }
        });
    }

    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Two fixed cells plus one per destination, so 6 destinations give 8 cells. While
            // mData is still empty, only the two fixed cells appear.
            return mData == null ? 2 : mData.size() + 2;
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

                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_destination, null);
                viewHolder.imgDestination = (ImageView) convertView.findViewById(R.id.img_des);
                viewHolder.tvDesNameCN = (TextView) convertView.findViewById(R.id.tv_des_cn);
                viewHolder.tvDesNameEN = (TextView) convertView.findViewById(R.id.tv_des_en);
                viewHolder.imgJSJ = (ImageView) convertView.findViewById(R.id.img_baoche_jsj);
                viewHolder.tvJSJ = (TextView) convertView.findViewById(R.id.tv_baoche_jsj);
                viewHolder.tvJSJ_tag = (TextView) convertView.findViewById(R.id.tv_baoche_jsj_tag);
                viewHolder.layoutDes = (RelativeLayout) convertView.findViewById(R.id.layout_destination);
                viewHolder.layoutJsj = (RelativeLayout) convertView.findViewById(R.id.layout_jsj_baoche);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Each cell is half the screen width minus a 22.5 dp gap. Destination images keep a
            // 3:2 shape, so a 472 px width gives 472 * 2 / 3 = 314 px of height.
            int width = Utils.getScreenWidth(getContext()) / 2;
            width = width - Utils.dip2px(getContext(), 22.5f);
            // Recycled cells can come from either kind, so every branch sets the visibility of
            // both layouts, not only the one it uses.
            if (position == 0) {
                // This cast works only while layoutJsj sits inside a LinearLayout in
                // item_destination. The destination image below uses RelativeLayout parameters
                // instead.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layoutJsj.getLayoutParams();
                params.width = width;
                params.leftMargin = Utils.dip2px(getContext(), 15);
                params.rightMargin = Utils.dip2px(getContext(), 7.5f);
                viewHolder.layoutJsj.setLayoutParams(params);

                viewHolder.layoutJsj.setVisibility(View.VISIBLE);
                viewHolder.layoutDes.setVisibility(View.GONE);
                // Sets the fixed label texts and icon for the first entry. Position 1 sets its own
                // below.
                viewHolder.tvJSJ.setText("接送机");
                viewHolder.tvJSJ_tag.setText("愉悦旅行第一步");
                viewHolder.imgJSJ.setImageResource(R.drawable.destination_fly);
            } else if (position == 1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layoutJsj.getLayoutParams();
                params.width = width;
                params.leftMargin = Utils.dip2px(getContext(), 7.5f);
                params.rightMargin = Utils.dip2px(getContext(), 15);
                viewHolder.layoutJsj.setLayoutParams(params);
                viewHolder.layoutJsj.setVisibility(View.VISIBLE);
                viewHolder.layoutDes.setVisibility(View.GONE);
                viewHolder.tvJSJ.setText("包车游");
                viewHolder.tvJSJ_tag.setText("您的境外专车");
                viewHolder.imgJSJ.setImageResource(R.drawable.destination_car);
            } else {
                viewHolder.layoutJsj.setVisibility(View.GONE);
                viewHolder.layoutDes.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(mData.get(position - 2).image).asBitmap().into(viewHolder.imgDestination);
                viewHolder.tvDesNameCN.setText(mData.get(position - 2).name);
                viewHolder.tvDesNameEN.setText(mData.get(position - 2).name_en);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.imgDestination.getLayoutParams();
                params.width = width;
                params.height = width * 2 / 3;

                // Even positions get the 15 dp margin on the left and 7.5 dp toward the middle,
                // and odd positions get the reverse, as cells 0 and 1 do. In two columns this
                // gives 15 dp edges and a 7.5 + 7.5 = 15 dp gutter.
                if (position % 2 == 0) { // 左边
                    params.leftMargin = Utils.dip2px(getContext(), 15);
                    params.rightMargin = Utils.dip2px(getContext(), 7.5f);
                } else {
                    params.leftMargin = Utils.dip2px(getContext(), 7.5f);
                    params.rightMargin = Utils.dip2px(getContext(), 15);
                }
                viewHolder.imgDestination.setLayoutParams(params);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView imgDestination;
            TextView tvDesNameCN;
            TextView tvDesNameEN;
            ImageView imgJSJ;
            TextView tvJSJ;
            TextView tvJSJ_tag;
            RelativeLayout layoutDes;
            RelativeLayout layoutJsj;
        }
    }
}
