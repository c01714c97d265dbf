/*
 * One entry of a GlobalItem list, with text, tags, location, counts and an online flag, all in
 * public fields whose primitives default to 0 and false.
 */
package com.lorrato.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 高端定制
 */
public class GlobalListItem implements Serializable {
    public int recordId;
    public String code;
    public String name;
    public String pic;
    public String information;
    public List<String> tags;
    public String country;
    public String city;
    public int orderCount;
    public String area;
    public int goodReview;
    public int sort;
    public boolean online;
}
