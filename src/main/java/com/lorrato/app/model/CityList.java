/*
 * Describes one city along with its country, images, spot lists and two flags, each held behind a
 * getter and setter pair. Booleans default to false and Strings to null until they are set.
 */
package com.lorrato.app.model;

import java.io.Serializable;

/**
 * Fields are package-private, so classes outside com.lorrato.app.model reach them only through the
 * accessors below. Setters store values as passed, with no checks.
 */
public class CityList implements Serializable {
    /**
     * None of these fields is transient, so every one of them travels with a serialized instance.
     * No serialVersionUID is declared, so changing this field set changes the id Java derives and
     * stops older serialized data from being read.
     */
    String countrycode;
    String countryname;
    String citycode;
    String cityname;
    String cityname_en;
    String firstpinyin;
    String image;
    String recordid;
    /**
     * This flag is read through getAllowchildseat rather than an is-prefixed getter, unlike
     * canNotDistanche below.
     */
    boolean allowchildseat;
    String incityspots;
    String nearbyspots;
    String cityfirst;
    String location;

    //计算两地公里数时
    boolean canNotDistanche;

    public boolean isCanNotDistanche() {
        return canNotDistanche;
    }

    public void setCanNotDistanche(boolean canNotDistanche) {
        this.canNotDistanche = canNotDistanche;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCityfirst() {
        return cityfirst;
    }

    public void setCityfirst(String cityfirst) {
        this.cityfirst = cityfirst;
    }

    public String getIncityspots() {
        return incityspots;
    }

    public void setIncityspots(String incityspots) {
        this.incityspots = incityspots;
    }

    public String getNearbyspots() {
        return nearbyspots;
    }

    public void setNearbyspots(String nearbyspots) {
        this.nearbyspots = nearbyspots;
    }

    public boolean getAllowchildseat() {
        return allowchildseat;
    }

    public void setAllowchildseat(boolean allowchildseat) {
        this.allowchildseat = allowchildseat;
    }

    /**
     * Setters for the older fields come first and their getters are grouped at the end of the
     * class; the order has no effect on behaviour.
     */
    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public void setCityname_en(String cityname_en) {
        this.cityname_en = cityname_en;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }

    public void setFirstpinyin(String firstpinyin) {
        this.firstpinyin = firstpinyin;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public String getCitycode() {
        return citycode;
    }

    public String getCityname() {
        return cityname;
    }

    public String getCityname_en() {
        return cityname_en;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public String getCountryname() {
        return countryname;
    }

    public String getFirstpinyin() {
        return firstpinyin;
    }

    public String getImage() {
        return image;
    }

    public String getRecordid() {
        return recordid;
    }
}
