/*
 * Holds one theme with its title, introduction and image, and the list of items shown under it.
 */
package com.lorrato.app.model;

import java.util.List;

/**
 * id  ID(0为包装单品)
 * title	标题
 * introduction	简介
 * images	缩略图
 * */

public class MainTheme {

    public String id;
    public String title;
    public String introduction;
    public String images;

    public List<ThemeItem>items;


    /**
     * Non-static inner class, so each instance needs an enclosing MainTheme. Sales and collect are
     * ints and iscollected is a boolean here.
     */
    public class ThemeItem {
        public String id;
        public String cat;
        public String title;
        public String introduction;
        public String image;
        public String price;
        public String oldprice;
        public int sales;
        public int collect;
        public String[] tags;
        public String url;
        public String country;

        public String city;

        public String slug;

        public boolean iscollected;

    }
}
