/*
 * Shows one page of a home-screen pager as a list of guide cards, each with photo, name, place,
 * description, tags and order counts; tapping a card opens the guide detail screen by the guide's
 * code. newInstance puts the param1 string and the page position into the arguments and keeps the
 * pager in a static field shared by every instance. setData swaps in a new list, refreshes the
 * adapter and asks the pager to resize for this page's index. The root view is inflated once and
 * reused, and each onCreateView hands it, with the index and pager, to setChildObjectForPosition.
 */
package com.lorrato.app.module.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.lorrato.app.model.GlobalListItem;
import com.lorrato.app.module.CustomListView;
import com.lorrato.app.module.CustomViewPager;
import com.lorrato.app.module.activity.GuidActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页全球司导的一个大洲页：列出该大洲的司导，点击进入司导详情GuidActivity。index为本页在viewPager中的位置
 */
public class GlobalBaseFragment extends BaseFragment {
    /**
     * Argument keys: param1 holds the string argument and param2 the page position.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    CustomListView guideList;
    /**
     * Page position, read from the arguments in onCreate; used for the pager height and for
     * setChildObjectForPosition.
     */
    private int index;
    GuideAdapter adapter;
    /**
     * Starts empty so the adapter has something to count before data arrives. setData replaces the
     * reference and may set it to null, which getCount treats as empty.
     */
    List<GlobalListItem> guids = new ArrayList<>();
    /**
     * 与RecommandBaseFragment相同，保存最近一次newInstance传入的viewPager
     */
    private static CustomViewPager viewPager;
    private String mParam1;

    public static GlobalBaseFragment newInstance(String param1, CustomViewPager vp, int pos) {
        GlobalBaseFragment fragment = new GlobalBaseFragment();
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
    public void setData(List<GlobalListItem> mData) {
        // The caller's list is kept by reference, so later changes to it appear at the next
        // redraw.
        guids = mData;
        if (adapter == null)
            adapter = new GuideAdapter();
        adapter.notifyDataSetChanged();
        // Asks the pager to recompute height for this page's index after the rows change.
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
        // When mRoot is already set it is returned as is, so inflation, lookup and listener setup
        // happen only once per instance.
        if (mRoot == null) {
            mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_global_base, container, false);
            guideList = (CustomListView) mRoot.findViewById(R.id.guide_list);
            // setData may have created the adapter already; reusing it lets that method's notify
            // reach this list.
            if (adapter == null)
                adapter = new GuideAdapter();
            guideList.setAdapter(adapter);
            guideList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), GuidActivity.class);
                    // The tapped position is looked up in the current guids, so the code comes
                    // from the list set most recently.
                    intent.putExtra("code", guids.get(position).code);
                    startActivity(intent);
                }
            });
        }
        // Runs on every call, including when the saved root is reused, with the same root, index
        // and pager.
        setChildObjectForPosition(mRoot, index, viewPager);
        return mRoot;
    }

    class GuideAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The null check covers setData being given null.
            return guids == null ? 0 : guids.size();
        }

        @Override
        public Object getItem(int position) {
            return guids.get(position);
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
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_home_guide, null);
                holder.head = (ImageView) convertView.findViewById(R.id.head_img);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.address = (TextView) convertView.findViewById(R.id.address);
                holder.information = (TextView) convertView.findViewById(R.id.information);
                holder.tags = (TextView) convertView.findViewById(R.id.tags);
                holder.orderNum = (TextView) convertView.findViewById(R.id.order_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            GlobalListItem item = guids.get(position);
            // sidao_default is shown while the photo loads.
            Glide.with(getActivity()).load(item.pic).placeholder(R.drawable.sidao_default).into(holder.head);
            holder.name.setText(item.name);
            holder.address.setText(item.country + "·" + item.city);
            holder.information.setText(item.information);
            // Tags are joined with two spaces; a null tag list gives an empty line.
            holder.tags.setText(item.tags == null ? "" : TextUtils.join("  ", item.tags));
            // Order count and good-review count are shown together on one line.
            holder.orderNum.setText("接单" + item.orderCount + " 好评" + item.goodReview);
            return convertView;
        }

        class ViewHolder {
            ImageView head;
            TextView name;
            TextView address;
            TextView information;
            TextView tags;
            TextView orderNum;
        }
    }
}
