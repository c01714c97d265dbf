/*
 * Read-only node of the area filter tree: each item has an id, a display name and its next-level
 * items in children.
 */
package com.lorrato.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 目的地筛选：洲、国家、城市三级，下一级在children中
 */
public class AreaItem implements Serializable {

    private int id;
    private String name;
    private List<AreaItem> children;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<AreaItem> getChildren() {
        return children;
    }
}
