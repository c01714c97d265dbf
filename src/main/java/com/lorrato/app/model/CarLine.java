/*
 * Holds one route record in public fields. Each of the three String fields is paired with a length
 * int and a time int that share its prefix.
 */
package com.lorrato.app.model;

import java.io.Serializable;

public class CarLine  implements Serializable{
    public int miucityid;
    public String cityName;
    public int miucountryid;
    public int baochecityid;
    public String acrosscitys;
    public int acrosscity_length;
    public int acrosscity_time;
    public String nearbyspots;
    public int nearbylength;
    public int nearbyspot_time;
    public String incityspots;
    public int incity_length;
    public int incity_time;
}
