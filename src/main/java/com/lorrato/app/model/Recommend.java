/*
 * Holds one recommendation block with title, introduction and image, plus its list of items, laid
 * out like MainTheme.
 */
package com.lorrato.app.model;

import java.util.List;

/**
 * id  ID(0为包装单品)
 * title	标题
 * introduction	简介
 * images	缩略图
 * */

public class Recommend {

    public String id;
    public String title;
    public String introduction;
    public String images;

    public List<Items>items;


    /**
     * Non-static inner class. Unlike MainTheme.ThemeItem, its sales, collect and iscollected are
     * all Strings.
     */
    public class Items {
        public String id;
        public String cat;
        public String title;
        public String introduction;
        public String image;
        public String price;
        public String oldprice;
        public String sales;
        public String collect;
        public String[] tags;
        public String url;
        public String country;

        public String city;

        public String slug;

        public String iscollected;

    }
}
