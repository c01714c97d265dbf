package com.lorrato.app.model;

import java.io.Serializable;

/**
 * placeId	百度地图城市id
 * country	国家
 * key	城市名称
 * placeAddress	搜索得到的详细地址
 * placeDescription	搜索得到的地址简述
 * placeLat	搜索得到的纬度
 * placeLng	搜索得到的经度
 */
public class MTTransferSearchCityModel implements Serializable {

    public String placeId;
    public String placeAddress;
    public String country;
    public String key;
    public String placeDescription;
    /**
     * Latitude and longitude are strings; parse them to double before using them as coordinates.
     */
    public String placeLat;
    public String placeLng;

}
