/*
 * Plain holder for title, English title, order, link, images and people strings.
 */
package com.lorrato.app.model;

public class Mudi {
    public String title;
    public String title_en;
    public String order;
    public String link;
    public String images;
    public String people;
}
