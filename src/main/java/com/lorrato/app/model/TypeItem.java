/*
 * Read-only product category: an integer id and a display name.
 */
package com.lorrato.app.model;

import java.io.Serializable;

/**
 * 商品分类
 */
public class TypeItem implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
