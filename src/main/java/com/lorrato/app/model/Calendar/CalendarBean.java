/*
 * Plain holder for one calendar month: its year and month, the title shown above it and its day
 * cells. RecyclerAdapter reads the title and cells on each bind.
 */
package com.lorrato.app.model.Calendar;

import java.util.List;

/**
 * 日历中的一个月，dateBeans为该月的格子（含前后补位的空格子）
 */
public class CalendarBean {

    private int year;
    private int month;
    /**
     * Set by the builder and shown unchanged as the month's heading.
     */
    private String shownTitle;
    /**
     * The whole list is handed to the month's day grid each time the row is bound.
     */
    private List<DateBean> dateBeans;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getShownTitle() {
        return shownTitle;
    }

    public void setShownTitle(String shownTitle) {
        this.shownTitle = shownTitle;
    }

    public List<DateBean> getDateBeans() {
        return dateBeans;
    }

    public void setDateBeans(List<DateBean> dateBeans) {
        this.dateBeans = dateBeans;
    }
}
