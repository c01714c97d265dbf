/*
 * Shows recommended items in a list two per row, where each half opens WebViewActivity with that
 * item's url. newInstance puts a string and a page position into the arguments and keeps the pager
 * in a static field, and onCreate reads both arguments back into mParam1 and index. onCreateView
 * binds hotList, attaches a fresh adapter and hands the view, index and pager to
 * setChildObjectForPosition. The adapter reads the recommend field on every call. So setData only
 * has to swap that field, refresh the adapter and ask the pager to resize for this fragment's
 * index.
 */
package com.lorrato.app.module.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseFragment;
import com.lorrato.app.model.Recommend;
import com.lorrato.app.module.CustomListView;
import com.lorrato.app.module.CustomViewPager;
import com.lorrato.app.module.activity.WebViewActivity;
import com.lorrato.app.util.Utils;
import com.lorrato.app.widget.CornerTransform;

import java.util.ArrayList;
import java.util.List;

public class RecommandBaseFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.hot_list)
    CustomListView hotList;
    Unbinder unbinder;
    private int index;
    MainThemeAdapter adapter;
    List<Recommend.Items> recommend = new ArrayList<>();
    /**
     * Static, so every instance shares it: each newInstance call overwrites it, and all fragments
     * then use the pager passed last.
     */
    private static CustomViewPager viewPager;
    private String mParam1;
    private CornerTransform transform;


    /**
     * pos is stored under ARG_PARAM2 and becomes index in onCreate; until then index stays 0.
     */
    public static RecommandBaseFragment newInstance(String param1, CustomViewPager vp, int pos) {
        RecommandBaseFragment fragment = new RecommandBaseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, pos);
        viewPager = vp;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the given list as recommend; the adapter reads that field when asked, so a notify is
     * enough to show it. The adapter is created if missing so the notify works before any view
     * exists, and resetHeight(index) lets the pager fit this page's new row count.
     */
    public void setData(List<Recommend.Items> mData) {
        recommend = mData;
        if (adapter == null)
            adapter = new MainThemeAdapter();
        adapter.notifyDataSetChanged();
        viewPager.resetHeight(index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            index = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Replaces any adapter made earlier by setData; both read the same recommend field.
        adapter = new MainThemeAdapter();
        hotList.setAdapter(adapter);
        setChildObjectForPosition(view, index, viewPager);

        hotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Row position holds items position*2 and position*2+1; the row opens its first.
                bundle.putString("key_web_url", recommend.get(position * 2).url);
                Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the hotList binding made in onCreateView; each new view binds again.
        unbinder.unbind();
    }

    /**
     * Maps list rows to pairs of items: row n shows items 2n on the left and 2n+1 on the right.
     */
    class MainThemeAdapter extends BaseAdapter {

        // Each row shows two items side by side
        @Override
        public int getCount() {
            // Rounds size/2 up: 4 items give 2 rows, 5 items give 5/2+1 = 3 rows, and a null list
            // gives 0.
            return recommend == null ? 0 : recommend.size() % 2 == 0 ? recommend.size() / 2 : recommend.size() / 2 + 1;
        }

        @Override
        public Object getItem(int position) {
            // Returns no item; the click handlers index recommend directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row already carries its ViewHolder as a tag, so the view lookups happen
            // only when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_main_theme_item, null);
                holder.city = (TextView) convertView.findViewById(R.id.tv_city_country);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.oldPrice = (TextView) convertView.findViewById(R.id.tv_price_old);
                holder.price = (TextView) convertView.findViewById(R.id.tv_price);
                holder.city2 = (TextView) convertView.findViewById(R.id.tv_city_country2);
                holder.title2 = (TextView) convertView.findViewById(R.id.tv_title2);
                holder.oldPrice2 = (TextView) convertView.findViewById(R.id.tv_price_old2);
                holder.price2 = (TextView) convertView.findViewById(R.id.tv_price2);
                holder.themeItem = (ImageView) convertView.findViewById(R.id.img_theme_item);
                holder.themeItem2 = (ImageView) convertView.findViewById(R.id.img_theme_item2);

                holder.lyaout2 = (LinearLayout) convertView.findViewById(R.id.linear);
                holder.lyaout1 = (LinearLayout) convertView.findViewById(R.id.linear1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Each picture gets half of the screen width left after 45dp, and its height is
            // 150/250 of that width. For example, a width of 500 gives a height of 300.
            float picWidth = (Utils.getScreenWidth(getActivity()) - Utils.dip2px(getActivity(), 45)) / 2;
            float picHeight = 150 * picWidth / 250;


            // The left item of row n sits at 2n, so row 2 shows items 4 and 5.
            final Recommend.Items items1 = recommend.get(position * 2);


            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.themeItem.getLayoutParams();
            layoutParams.width = (int) picWidth;
            layoutParams.height = (int) (picHeight);
            holder.themeItem.setLayoutParams(layoutParams);
            Glide.with(getActivity()).load(items1.image).into(holder.themeItem);

            holder.city.setText(items1.city);
            holder.title.setText(items1.slug);
            holder.oldPrice.setText(items1.oldprice);
            // Keeps only the text before the first "/", so "120/day" shows "120"; without a slash
            // the whole price is shown.
            holder.price.setText(items1.price.split("/")[0]);

            // Rebound on every call so a recycled row opens the url of the item it now shows, not
            // the one it showed before.
            holder.lyaout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_web_url", items1.url);
                    Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
                }
            });


            // With an odd count the last row has no right item: for 5 items row 2 asks for index
            // 5, which equals the size. INVISIBLE keeps that half's space, so the left picture
            // keeps its width.
            if (position * 2 + 1 >= recommend.size()) {
                holder.lyaout2.setVisibility(View.INVISIBLE);
            } else {
                // Made visible again because a recycled row may have been hidden for an earlier
                // last row.
                holder.lyaout2.setVisibility(View.VISIBLE);
                final Recommend.Items items2 = recommend.get(position * 2 + 1);


                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) holder.themeItem2.getLayoutParams();
                layoutParams2.width = (int) picWidth;
                layoutParams2.height = (int) (picHeight);
                holder.themeItem2.setLayoutParams(layoutParams2);


                Glide.with(getActivity()).load(items2.image).into(holder.themeItem2);

                holder.city2.setText(items2.city);
                holder.title2.setText(items2.slug);
                holder.oldPrice2.setText(items2.oldprice);
                holder.price2.setText(items2.price.split("/")[0]);

                holder.lyaout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_web_url", items2.url);
                        Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
                    }
                });
            }
            return convertView;
        }

        /**
         * Caches both halves' views; fields ending in 2 and lyaout2 belong to the right item.
         */
        class ViewHolder {
            TextView city;
            TextView city2;
            TextView title;
            TextView title2;
            TextView oldPrice;
            TextView oldPrice2;
            TextView price;
            TextView price2;
            ImageView themeItem;
            ImageView themeItem2;
            LinearLayout lyaout2;
            LinearLayout lyaout1;
        }
    }
}
