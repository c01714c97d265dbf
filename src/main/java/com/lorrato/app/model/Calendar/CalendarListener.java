/*
 * Callback the month grid calls with the DateBean of a tapped, selectable day.
 */
package com.lorrato.app.model.Calendar;

/**
 *  日历列表确定日期监听
 */

public interface CalendarListener {
    void onDaySelect(DateBean dateBean);
}
