/*
 * Shows one month's grid of DateBean cells in a RecyclerView and reports taps through
 * CalendarListener. Every bind goes through initItemView, which reads three pieces of shared
 * state: the cell list, a price map keyed by yyyy-MM-dd strings, and the chosen date string.
 * updateForPrice swaps all three and redraws every cell, so prices and the highlight appear only
 * after it is called. Until then the map and the date are null, dated cells stay grey with no
 * price, and every selectable day is clickable.
 */
package com.lorrato.app.model.Calendar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorrato.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 子日历展示
 */

public class SubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private CalendarListener calendarListener;
    private List<DateBean> results = new ArrayList<>();
    private Context context;
    private HashMap<String,String> priceMap; //日历价格数据
    private String userDate;
    public SubRecyclerAdapter(Context context, List<DateBean> results, CalendarListener calendarListener) {
        this.results = results;
        this.calendarListener = calendarListener;
        this.context = context;
    }

    /**
     * 更新日历中的日期价格
     */
    public void updateForPrice(List<DateBean> results,HashMap<String,String> priceMap,String userDate) {
        this.results = results;
        this.priceMap = priceMap;
        this.userDate = userDate;
        // Redraws every cell, because any day's price or highlight may have changed.
        notifyDataSetChanged();
    }

    /**
     * 初始化填充数据
     */
    private void initItemView(RecyclerView.ViewHolder holder, final int position, final DateBean bean) {
        final SubCalendarViewHolder subCalendarViewHolder = (SubCalendarViewHolder) holder;
        subCalendarViewHolder.mDay.setText(bean.getShownDay());
        // A recycled cell may still show another day's price.
        subCalendarViewHolder.mSubDay.setText("");
        // Cells with no date string are blank grid padding; only dated cells get colours, a price
        // and a click handler.
        if(!TextUtils.isEmpty(bean.getDateStr())){
            // Grey is the default for a dated cell that has no price entry.
            subCalendarViewHolder.mDay.setTextColor(context.getResources().getColor(R.color.color_BBBBBB));
            if(priceMap!=null&&!TextUtils.isEmpty(priceMap.get(bean.getDateStr()))){
                subCalendarViewHolder.mDay.setTextColor(context.getResources().getColor(R.color.text_color_main));
                // A price of exactly "0" greys the day and writes the price in white, and the
                // click handler below refuses that day.
                if(TextUtils.equals("0",priceMap.get(bean.getDateStr()))){
                    subCalendarViewHolder.mDay.setTextColor(context.getResources().getColor(R.color.color_BBBBBB));
                    subCalendarViewHolder.mSubDay.setTextColor(context.getResources().getColor(R.color.white));
                }else{
                    subCalendarViewHolder.mSubDay.setTextColor(context.getResources().getColor(R.color.text_color_main));
                }
                subCalendarViewHolder.mSubDay.setText("￥"+priceMap.get(bean.getDateStr()));
            }
            // This check runs after the price colours, so the chosen date overrides them with
            // white text on the selected background.
            if(!TextUtils.isEmpty(userDate)&&TextUtils.equals(bean.getDateStr(),userDate)){
                subCalendarViewHolder.mDay.setTextColor(context.getResources().getColor(R.color.white));
                subCalendarViewHolder.mSubDay.setTextColor(context.getResources().getColor(R.color.white));
                subCalendarViewHolder.dayLayout.setBackgroundResource(R.drawable.bg_ticket_date_selected);
            }else{
                subCalendarViewHolder.dayLayout.setBackgroundResource(R.drawable.bg_ticket_date);
            }
            // A new listener is set on every bind, so a recycled view acts on the bean it
            // currently shows.
            subCalendarViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A day missing from a non-null map still passes, since "0" never equals a
                    // missing value: with the map {2024-03-05=0}, 03-05 is refused, while 03-06
                    // goes through if it is selectable.
                    if (bean.isCanSelect()&&(priceMap==null||!TextUtils.equals("0",priceMap.get(bean.getDateStr())))){
                        calendarListener.onDaySelect(bean);
                    }
                }
            });
        }else{
            // A blank cell keeps no background or click of the day it showed before.
            subCalendarViewHolder.dayLayout.setBackgroundResource(0);
            subCalendarViewHolder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.calendar_child_item,
                parent, false);
        return new SubCalendarViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        DateBean bean = results.get(position);
        initItemView(holder, position, bean);
    }

    @Override
    public int getItemCount() {
        // A null list from the constructor or from updateForPrice gives zero items instead of
        // throwing.
        return results != null ? results.size() : 0;
    }

    /**
     * Looks up the three child views once per inflated cell, so each bind only sets text, colours
     * and listeners.
     */
    static class SubCalendarViewHolder extends RecyclerView.ViewHolder {
        TextView mDay;
        TextView mSubDay;
        LinearLayout dayLayout;

        public SubCalendarViewHolder(View itemView) {
            super(itemView);
            mDay = (TextView) itemView.findViewById(R.id.day);
            mSubDay = (TextView) itemView.findViewById(R.id.subday);
            dayLayout = (LinearLayout) itemView.findViewById(R.id.day_layout);
        }
    }
}
