/*
 * Groups a list of GlobalListItem entries under one area String.
 */
package com.lorrato.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 高端定制
 */
public class GlobalItem implements Serializable{

    /**
     * area : 亚洲
     * guids : []
     */
    public String area;
    public List<GlobalListItem> guids;

}
