/*
 * Holds one order's full detail as public fields: identifiers, buyer contact, dates, prices,
 * status, trip and traffic data, and car and package info. Two nested static types hold refund
 * state and a voucher block with passenger entries.
 */
package com.lorrato.app.model;

import java.util.List;

public class OrderDetail {

    public int id;
    public int parent_id;
    public String guid;
    public String source_ordid;
    public String ordid;
    public String name;
    public String uname;
    public String umobile;
    public int people;
    public String date;
    public String end_date;
    public String person;
    public String price;
    public String price_unit;
    public String number;
    public String days;
    public String dateLine;
    public String dateLineTime;
    public long surplusVerify;
    public boolean isShowSurplusVerify;
    public String status;
    public String city;
    public String starting;
    public String ending;
    public String travel_route;
    public String slug;
    public String pic;
    public String priceremark;
    public String prfprice;
    public String trip_path;
    public String avatar;
    public String weixin;
    public String pay_fee;
    public String trafficAddress;
    public String trafficNum;
    public String trafficType;
    public String pay_notify_time;
    public String pay_type;
    public RefundInfo refundInfo;

    public String service;
    public boolean showGiudButton;
    public String theme_id;

    public boolean isOverTime;
    public String mobile;
    public String car_models;
    public String pickupAddress;
    public String appointmentTime;
    public String package_models;
    public String tripTime;
    public String orderPrice;

    public String eTA;
    public String atime;

    public String utime;
    public String luggage;
    public CtripMp ctripmp;
    public String servicelanguage;

    /**
     * Static nested class, so it can be created without an OrderDetail. Its showBtn is an int
     * flag, while the other three values are strings.
     */
    public static class RefundInfo {
        /**
         * begin : 1473055940
         * end : 1473733484
         * status : 2/1(退款区间)
         * showBtn : 1(展示退款按钮/0不展示)
         */
        public int showBtn;
        /**
         * begin and end are strings even though the sample values above are numeric, so comparing
         * them as numbers needs parsing first.
         */
        public String begin;
        public String end;
        public String status;
    }

    /**
     * Voucher block with an int id, a code, a code image link, a passenger list and a list of
     * extra info strings.
     */
    public static class CtripMp {
        public int ctripid;
        public String vouchercode;
        public String codeimageurl;
        public List<Passenger> passenger;
        public List<String> itemaddinfos;

        /**
         * Each passenger holds ename, contact text and an int resource id.
         */
        public static class Passenger {
            public String ename;
            public String contactInfo;
            public int resourceID;
        }
    }
}
