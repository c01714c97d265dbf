package com.lorrato.app.model;

import java.io.Serializable;

public class MTCouponModel implements Serializable {
    /**
     * id : 10
     * name : 哈根达斯
     * code : MT201507060002
     * price : 10
     * desc : 1.打折劵
     * type : 1
     * status : 1
     * end_time : 2016-03-30 00:00:00
     */

    public int id;
    public String name;
    public String code;
    /**
     * price and type are text even though the sample shows numbers, so "10" must be parsed before
     * any sum.
     */
    public String price;
    public String desc;
    public String type;
    public String status; //1 可用 2已使用 3过期
    public String end_time;
    public String mark; //后台设置说明
    public boolean allowuse;
    public boolean isSelected;
    public String limitTxt;
    public boolean isShowGZ;
}
