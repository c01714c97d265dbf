/*
 * Serializable entry with an int id, picture, title, category, link and city.
 */
package com.lorrato.app.model;

import java.io.Serializable;

public class SelectionListItem  implements Serializable{
    public int sid;
    public String listPic;
    public String listTitle;
    public String category;
    public String url;
    public String city;

}
