package com.lorrato.app.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrato.app.R;
import com.lorrato.app.model.State;

import java.util.List;

/**
 * One tab per State, showing its state_name. The tab at the select index is drawn in the main
 * colour and the others in the normal text colour.
 */
public class HorizontalListViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<State> mData;
    /**
     * -1 until setSelectIndex, so no tab is highlighted before the first selection.
     */
    private int selectIndex = -1;

    /**
     * Keeps the caller's list itself; its later changes show after notifyDataSetChanged.
     */
    public HorizontalListViewAdapter(Context context, List<State> mData) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_horizontal_list_view, parent, false);
            holder = new ViewHolder();
            holder.area = (TextView) convertView.findViewById(R.id.tv_area);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.area.setText(mData.get(position).state_name);
        // Both colours are set, so a reused row never keeps an old highlight.
        if (position == selectIndex) {
            holder.area.setTextColor(ContextCompat.getColor(mContext, R.color.main_color));
        } else {
            holder.area.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_main));
        }
        return convertView;
    }

    /**
     * Highlights the tab at i and redraws the tabs.
     */
    public void setSelectIndex(int i) {
        selectIndex = i;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView area;
    }
}
