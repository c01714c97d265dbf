/*
 * Builds month-by-month calendar data from a start date string and an end date string. initData
 * walks each month in that range and lays its days into a grid of 5 or 6 rows of DateBean cells,
 * padded with blank neighbour cells. It stamps each real day with a zero-padded yyyy-MM-dd string
 * and marks days before the start date as not selectable. The returned CalendarBean list feeds
 * per-month grids such as SubRecyclerAdapter, which use the date string as the key for prices and
 * for the chosen day.
 */
package com.lorrato.app.model.Calendar;

import com.lorrato.app.util.DataUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 日历工具类
 */

public class CalendarUtils {

    /**
     * 生成指定范围日历数据
     * @param startDateStr 起始日期
     * @param endDateStr 结束日期 最小日期到最大日期
     */
    public static List<CalendarBean> initData(String startDateStr,String endDateStr) {

        List<CalendarBean> calendars = new ArrayList<CalendarBean>();
        // If the start string fails to parse, the stack trace is printed and the current moment
        // stays as the start.
        Date startDate = new Date();
        try {
            startDate = DataUtil.getDateBySting(startDateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Both strings must have the form yyyy-MM…; a missing "-" or a non-numeric month throws.
        // Months between the two: 2024-03 to 2024-05 gives count 2, 2024-12 to 2025-02 also 2.
        int startMonth = Integer.valueOf(startDateStr.split("-")[1]);
        int endMonth = Integer.valueOf(endDateStr.split("-")[1]);
        int count = endMonth - startMonth + 12 * (Integer.valueOf(endDateStr.split("-")[0]) - Integer.valueOf(startDateStr.split("-")[0]));
        // todayCalendar holds the start date with its time of day; every cell is cloned from it,
        // so each cell shares that time and compares exactly against it.
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(startDate);
        // The bound is inclusive, so a count of 2 yields three months.
        for ( int i = 0; i <= count;i++) {
            CalendarBean calendarBean = new CalendarBean();
            Calendar calendar = (Calendar) todayCalendar.clone();
            calendar.add(Calendar.MONTH, i);
            // Day 1 gives the weekday on which the month starts.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendarBean.setYear(calendar.get(Calendar.YEAR));
            calendarBean.setMonth(calendar.get(Calendar.MONTH) + 1);
            calendarBean.setShownTitle(calendarBean.getYear() +"年"+calendarBean.getMonth()+"月");

            // 周日对应为0，周六对应为6
            int firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so week is the number of blank cells
            // before day 1; a month starting on Wednesday (4) gets 3.
            int week = firstDayOfWeek - 1;
            int maxDays = 0;
            // Rolling back from day 1 wraps to the last day of the same month without changing the
            // month, so maxDays is the month length (29 for February 2024); calendar then stays on
            // that last day.
            calendar.roll(Calendar.DAY_OF_MONTH, -1);
            maxDays = calendar.get(Calendar.DAY_OF_MONTH);
            List<DateBean> dayBeans = new ArrayList<>();
            // Five rows fit when the leading blanks plus the days come to at most 35; a 31-day
            // month starting on Saturday needs 6+31=37 cells, so it gets 6 rows (42 cells).
            int row=5;
            if(week + maxDays>35){
                row=6;
            }
            for (int m = 0; m < row * 7; m++) {
                DateBean dayBean = new DateBean();
                // groupIndex is the month's position in the returned list, and childIndex is the
                // cell's position in its grid.
                dayBean.setGroupIndex(i);
                dayBean.setChildIndex(m);
                Calendar calendarClone = (Calendar) calendar.clone();
                if (m < week) {
                    // 前一个月的邻近日
                    dayBean.setCanSelect(false);
                    calendarClone.add(Calendar.DAY_OF_MONTH, m - week);
                    dayBean.setShownDay("");
                    dayBean.setNongliDay("");
                    dayBeans.add(dayBean);
                } else if (m >= week + maxDays) {
                    // 后一个月的邻近日
                    dayBean.setCanSelect(false);
                    calendarClone.add(Calendar.MONTH, 1);
                    calendarClone.set(Calendar.DAY_OF_MONTH, m - (week + maxDays) + 1);
                    dayBean.setShownDay("");
                    dayBean.setNongliDay("");
                    dayBeans.add(dayBean);
                } else {
                    // Cell m maps to day m-week+1: with week 3, cell 3 is day 1 and cell 33 is day
                    // 31.
                    calendarClone.set(Calendar.DAY_OF_MONTH, m - week + 1);
                    dayBean.setShownDay(String.valueOf(calendarClone.get(Calendar.DAY_OF_MONTH)));
                    dayBean.setYear(calendarClone.get(Calendar.YEAR));
                    dayBean.setMonth(calendarClone.get(Calendar.MONTH) + 1);
                    dayBean.setDay(calendarClone.get(Calendar.DAY_OF_MONTH));
                    dayBean.setDayOfWeek(calendarClone.get(Calendar.DAY_OF_WEEK));
                    int month = calendarClone.get(Calendar.MONTH) + 1;
                    String monthStr = "";
                    String dayStr = "";
                    if(month>=10){
                        monthStr = month+"";
                    }else{
                        monthStr = "0"+month;
                    }
                    int day = calendarClone.get(Calendar.DAY_OF_MONTH);
                    if(day<10){
                        dayStr = "0"+day;
                    }else{
                        dayStr = day+"";
                    }
                    // Zero-padded, e.g. 2024-03-05; the adapter matches this exact text against
                    // price keys and the chosen date, so the format must stay the same on both
                    // sides.
                    String dateStr = calendarClone.get(Calendar.YEAR)+"-"+monthStr+"-"+dayStr;
                    dayBean.setDateStr(dateStr);
                    // Both sides carry the same time of day, so days before the start date compare
                    // earlier and are not selectable; the start day itself equals todayCalendar
                    // and is labelled 今天 instead of its number.
                    if (calendarClone.before(todayCalendar)) {
                            dayBean.setCanSelect(false);
                    } else {
                        if (calendarClone.equals(todayCalendar)) {
                                dayBean.setShownDay("今天");
                        }
                        dayBean.setCanSelect(true);
                    }
                    // The cell keeps its own Calendar clone, so later changes to the loop's
                    // calendars do not reach it.
                    dayBean.setSaverCalendar(calendarClone);
                    dayBeans.add(dayBean);
                }
            }
            calendarBean.setDateBeans(dayBeans);
            calendars.add(calendarBean);
        }

        return calendars;
    }

}
