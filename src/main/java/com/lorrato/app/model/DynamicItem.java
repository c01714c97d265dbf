/*
 * Four public String fields for one entry; time is kept as text.
 */
package com.lorrato.app.model;

public class DynamicItem {
    public String guid;
    public String time;
    public String title;
    public String content;
}
