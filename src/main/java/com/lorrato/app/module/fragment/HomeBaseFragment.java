/*
 * Shows one page of a home-screen pager as a list of selection items, each with picture, title,
 * city and category; tapping an item opens its detail screen by its sid. newInstance stores the
 * param1 string and the page position in the arguments and keeps the pager in a static field
 * shared by every instance. setData replaces the list, refreshes the adapter and resizes the pager
 * for this page's index. onCreateView inflates the root once, reuses it afterwards, and passes it,
 * the index and the pager to setChildObjectForPosition on every call.
 */
package com.lorrato.app.module.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseFragment;
import com.lorrato.app.model.SelectionListItem;
import com.lorrato.app.module.CustomListView;
import com.lorrato.app.module.CustomViewPager;
import com.lorrato.app.module.activity.TicketDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页精选的一个分类页：列出该分类的产品，点击进入产品详情TicketDetailActivity。index为本页在viewPager中的位置
 */
public class HomeBaseFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    /**
     * param2 carries the page position that onCreate copies into index.
     */
    private static final String ARG_PARAM2 = "param2";
    CustomListView selectionList;
    private int index;
    SelectionAdapter adapter;
    /**
     * Empty at first so getCount has something before setData runs. After setData it is the
     * caller's own list, possibly null.
     */
    List<SelectionListItem> selection = new ArrayList<>();
    /**
     * 与RecommandBaseFragment相同，保存最近一次newInstance传入的viewPager
     */
    private static CustomViewPager viewPager;
    private String mParam1;

    public static HomeBaseFragment newInstance(String param1, CustomViewPager vp, int pos) {
        HomeBaseFragment fragment = new HomeBaseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, pos);
        viewPager = vp;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 可能在onCreateView之前调用，所以没有adapter时先创建
     */
    public void setData(List<SelectionListItem> mData) {
        // The reference is replaced rather than copied, so notifyDataSetChanged redraws from the
        // new list.
        selection = mData;
        if (adapter == null)
            adapter = new SelectionAdapter();
        adapter.notifyDataSetChanged();
        // index is whatever onCreate read from the arguments, so this page's height is
        // recalculated after the row count changes.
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
        // Inflation and listener setup run once per instance; later calls return the same root.
        if (mRoot == null) {
            mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_home_base, container, false);
            selectionList = (CustomListView) mRoot.findViewById(R.id.selection_list);
            if (adapter == null)
                adapter = new SelectionAdapter();
            selectionList.setAdapter(adapter);
            selectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), TicketDetailActivity.class);
                    // The position indexes the current selection list, the same list the adapter
                    // drew the rows from.
                    intent.putExtra("itemId", selection.get(position).sid);
                    startActivity(intent);
                }
            });
        }
        // Called on every onCreateView, including when the saved root is reused.
        setChildObjectForPosition(mRoot, index, viewPager);
        return mRoot;
    }

    class SelectionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The null check covers setData being given null.
            return selection == null ? 0 : selection.size();
        }

        @Override
        public Object getItem(int position) {
            return selection.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the tag, so the view lookups happen once per
            // row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_home_selection, null);
                holder.image = (ImageView) convertView.findViewById(R.id.img_selection);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.city = (TextView) convertView.findViewById(R.id.tv_city);
                holder.category = (TextView) convertView.findViewById(R.id.tv_category);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SelectionListItem item = selection.get(position);
            // No placeholder drawable is given here, unlike in the guide list.
            Glide.with(getActivity()).load(item.listPic).into(holder.image);
            holder.title.setText(item.listTitle);
            holder.city.setText(item.city);
            holder.category.setText(item.category);
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            TextView title;
            TextView city;
            TextView category;
        }
    }
}
