/*
 * Read-only search result for one product. It holds identity fields (id, slug, detail URL),
 * display text (title, category, theme, country, city) and a picture. The price can be shown two
 * ways, the preformatted priceView or the raw sign and price, alongside a crossed-out old price
 * and a purchase count.
 */
package com.lorrato.app.model;

import java.io.Serializable;

/**
 * 商品搜索结果
 */
public class TripSearchItem implements Serializable {

    private int id;
    private String title;
    private String slug;
    private String shop_mast_pic;
    private String catname;     //分类名称
    /**
     * The theme id is a String, unlike the integer id.
     */
    private String theme_id;
    private String country;
    private String city;
    private String sign;        //币种符号
    private float price;
    private String priceView;   //显示的价格，有值时优先于sign + price
    private String oldpriceView;//原价，带删除线
    private int fakesales;      //已购买人数
    /**
     * Link to the product's page, kept apart from id and slug.
     */
    private String detailUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }

    public String getShop_mast_pic() {
        return shop_mast_pic;
    }

    public String getCatname() {
        return catname;
    }

    public String getTheme_id() {
        return theme_id;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getSign() {
        return sign;
    }

    public float getPrice() {
        return price;
    }

    public String getPriceView() {
        return priceView;
    }

    public String getOldpriceView() {
        return oldpriceView;
    }

    public int getFakesales() {
        return fakesales;
    }

    public String getDetailUrl() {
        return detailUrl;
    }
}
