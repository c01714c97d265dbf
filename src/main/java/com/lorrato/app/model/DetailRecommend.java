/*
 * Read-only recommended item, exposed through getters only: its id and slug, main picture,
 * currency sign, numeric price and shown purchase count.
 */
package com.lorrato.app.model;

import java.io.Serializable;

/**
 * 商品详情页的推荐商品
 */
public class DetailRecommend implements Serializable {

    private int id;
    private String slug;
    private String shop_mast_pic;
    private String sign;    //币种符号
    /**
     * The price is held as a float, separate from the currency sign.
     */
    private float price;
    private int fakesales;  //已购买人数

    public int getId() {
        return id;
    }

    public String getSlug() {
        return slug;
    }

    public String getShop_mast_pic() {
        return shop_mast_pic;
    }

    public String getSign() {
        return sign;
    }

    public float getPrice() {
        return price;
    }

    public int getFakesales() {
        return fakesales;
    }
}
