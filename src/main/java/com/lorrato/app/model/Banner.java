/*
 * Plain holder of one banner's five String fields; order is kept as text, not as a number.
 */
package com.lorrato.app.model;

public class Banner {
    public String images;
    public String link;
    public String title;
    public String title_en;
    public String order;
}
