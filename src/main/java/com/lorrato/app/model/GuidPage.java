/*
 * Holds one page's data in public fields and nests two Serializable types, GuidCar and GuidReview,
 * as lists; photos and busyDay are plain String lists.
 */
package com.lorrato.app.model;

import java.io.Serializable;
import java.util.List;

public class GuidPage  implements Serializable {
    /**
     * avatar : 头像
     * backgroundImage : 封面
     * introduction : 摘要
     * score : 服务评分
     * shareurl : 分享地址
     * busyDay : ["1","2","4","7"]
     */
    public int id;
    public String name;
    public String avatar;
    public String backgroundImage;
    public String introduction;
    public int star;
    /**
     * score is a float while star, goodReview and orderCount are ints, so only score can hold
     * fractions.
     */
    public float score;
    public String city;
    public String shareurl;
    public String country;
    public List<String> busyDay;
    public List<GuidCar> cars;
    public List<GuidReview> reviews;
    public String moreReviews;
    public String sex;
    public List<String> photos;
    public int goodReview;
    public int orderCount;

    public static class GuidReview implements Serializable {
        public String head;
        public String name;
        public String date;
        public String content;
        public List<String> pic;
        public String theme;
        public String reply;

    }
    public static class GuidCar implements Serializable {
        public int id;
        public String type;
        public int people;
        public int luggage;
        public String models;
        public String pic1;
        public String pic2;
        public String pic3;
        public String pic4;
        /**
         * GuidCar keeps four single picture fields, pic1 to pic4, alongside a pics list; nothing
         * here fills one from the other.
         */
        public List<String> pics;
        /**
         * seatnum is a String while people and luggage are ints.
         */
        public String seatnum;
        public int level;
        public String levelName;

    }
}
