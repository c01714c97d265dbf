/*
 * Read-only guide record exposed through getters only: code, name, sex, avatar, city, rating,
 * order and good-review counts, and an introduction.
 */
package com.lorrato.app.model;

import java.io.Serializable;

/**
 * 司导列表
 */
public class GlobalDriverItem implements Serializable {

    private String recode;      //司导编号，查看详情时使用
    private String name;
    private String sex;         //"男"、"女"
    private String head;        //头像
    private String city;
    /**
     * The rating is fractional, while the order and good-review counts are whole numbers.
     */
    private float score;
    private int orderCount;
    private int goodReview;
    private String introduction;

    public String getRecode() {
        return recode;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getHead() {
        return head;
    }

    public String getCity() {
        return city;
    }

    public float getScore() {
        return score;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public int getGoodReview() {
        return goodReview;
    }

    public String getIntroduction() {
        return introduction;
    }
}
