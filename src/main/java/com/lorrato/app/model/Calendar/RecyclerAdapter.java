package com.lorrato.app.model.Calendar;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrato.app.R;

import java.util.HashMap;
import java.util.List;

/**
 * 月份日历列表: one row per CalendarBean, its title above a seven-column grid of its days shown
 * through SubRecyclerAdapter.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CalendarBean> results;
    private CalendarListener calendarListener;
    private HashMap<String, String> priceMap; //日历价格数据
    private String userDate;

    /**
     * Keeps the caller's list itself, so a list refilled in place shows after updateForPrice or
     * notifyDataSetChanged. The listener gets the days picked in every month.
     */
    public RecyclerAdapter(Context context, List<CalendarBean> results, CalendarListener calendarListener) {
        this.context = context;
        this.results = results;
        this.calendarListener = calendarListener;
    }

    /**
     * 更新日历价格: every month is rebound with these prices and this selected date.
     */
    public void updateForPrice(HashMap<String, String> priceMap, String userDate) {
        this.priceMap = priceMap;
        this.userDate = userDate;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_recycler, parent, false);
        return new CalendarViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CalendarViewHolder calendarViewHolder = (CalendarViewHolder) holder;
        CalendarBean bean = results.get(position);
        calendarViewHolder.mTitle.setText(bean.getShownTitle());
        calendarViewHolder.subAdapter.updateForPrice(bean.getDateBeans(), priceMap, userDate);
    }

    @Override
    public int getItemCount() {
        return results != null ? results.size() : 0;
    }

    class CalendarViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        SubRecyclerAdapter subAdapter;

        public CalendarViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.month_title);
            RecyclerView days = (RecyclerView) itemView.findViewById(R.id.month_days);
            // A week per row, Sunday first, as CalendarUtils lays the days out. The outer list
            // does the scrolling.
            days.setLayoutManager(new GridLayoutManager(context, 7));
            days.setNestedScrollingEnabled(false);
            subAdapter = new SubRecyclerAdapter(context, null, calendarListener);
            days.setAdapter(subAdapter);
        }
    }
}
