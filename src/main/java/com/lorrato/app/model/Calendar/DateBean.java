/*
 * Mutable state of one calendar cell: where it sits in the month list, its date parts and texts,
 * whether it can be picked and whether it is picked. Only the date string, the shown day and the
 * selectable flag have getters; the other fields are written through setters alone.
 */
package com.lorrato.app.model.Calendar;

import java.util.Calendar;

/**
 * 日历中的一个格子，groupIndex为所在月份的序号，childIndex为在月份中的序号
 */
public class DateBean {

    /**
     * Together with childIndex, this locates the cell: the month's index in the outer list and the
     * cell's position within that month.
     */
    private int groupIndex;
    private int childIndex;
    private int year;
    private int month;
    private int day;
    private int dayOfWeek;
    private String dateStr;     //yyyy-MM-dd，补位的格子为null
    private String shownDay;    //显示的日期，今天显示"今天"
    private String nongliDay;
    private boolean canSelect;
    private boolean check;      //是否为选中的日期
    /**
     * The setter stores the given Calendar reference itself, so later changes to that object are
     * seen through this cell.
     */
    private Calendar saverCalendar;

    public void setGroupIndex(int groupIndex) {
        this.groupIndex = groupIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public String getShownDay() {
        return shownDay;
    }

    public void setShownDay(String shownDay) {
        this.shownDay = shownDay;
    }

    public void setNongliDay(String nongliDay) {
        this.nongliDay = nongliDay;
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setSaverCalendar(Calendar saverCalendar) {
        this.saverCalendar = saverCalendar;
    }
}
