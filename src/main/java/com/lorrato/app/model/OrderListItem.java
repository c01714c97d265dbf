/*
 * Summary of one order for a list, using a smaller set of the fields in OrderDetail. Here people
 * is a String, while OrderDetail stores it as an int.
 */
package com.lorrato.app.model;

/***
 * pic  类似于主题banner 图
 * 列表item
 */
public class OrderListItem {

    public int id;
    public int parent_id;
    public String date;
    public String end_date;
    public String orderPrice;
    public String price;
    public String prfprice;
    public String price_unit;
    public String number;

    public String days;
    public String pic;
    public String ordid;
    public String status;

    public String theme_id;
    public String slug;
    public String atime;
    public String servicelanguage;
    public String car_models;
    public String people;
    public boolean isShowSurplusVerify;
    public long surplusVerify;
    public String package_models;

}
