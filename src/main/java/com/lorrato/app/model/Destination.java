/*
 * One destination with its display fields and a list of DesCity children.
 */
package com.lorrato.app.model;

import java.util.List;

public class Destination {
    public String name_en;
    public String name;
    public String image;
    public String url;
    public String ostatus;
    public List<DesCity> children;

    /**
     * Declared without static, so each DesCity needs an enclosing Destination instance, as in
     * outer.new DesCity().
     */
    public class DesCity {
        public String id;
        public String fid;
        public String name;
        public String name_en;
        public String sort;
        public String image;
        public String url;
    }

}
