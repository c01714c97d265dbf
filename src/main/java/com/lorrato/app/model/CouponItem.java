/*
 * Public-field coupon record; status is a String, so its codes are text such as "1", not ints.
 */
package com.lorrato.app.model;

import java.io.Serializable;

/**
 * 我的优惠券
 */
public class CouponItem implements Serializable {

    public int id;
    public String name;
    public String code;
    public String price;
    public String desc;
    public String status; //1 可用 2已使用 3过期
    public String end_time;
}
