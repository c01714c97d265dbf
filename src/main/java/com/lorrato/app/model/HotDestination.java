/*
 * Serializable holder of one destination's id, names, image and banner.
 */
package com.lorrato.app.model;

import java.io.Serializable;

public class HotDestination implements Serializable{
    public int id;
    public String name;
    public String name_en;
    public String image;
    public String banner;
}
