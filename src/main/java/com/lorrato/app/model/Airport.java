/*
 * Holds one airport record as mutable state. Every field is public and also has a plain getter and
 * setter, so direct field writes and setter calls change the same values. The class has only the
 * default constructor, so int fields start at 0, the boolean at false and String fields at null
 * until something sets them. It implements Serializable without a serialVersionUID, so Java
 * derives that id from the class structure; adding, removing or retyping a field stops older
 * serialized instances from being read.
 */
package com.lorrato.app.model;

import java.io.Serializable;

public class Airport implements Serializable{
    public int id;
    public int crid;
    public int cid;
    public String name;
    public String code;
    public String location;
    public int atime;
    public int utime;
    /**
     * The eight distance_quote_* ints come in pairs that share a prefix and end in _jieji or
     * _songji. Each one is set and read on its own, and nothing here ties one value to another.
     */
    public int distance_quote_jieji;
    public int distance_quote_songji;
    public int distance_quote_qunar_jieji;
    public int distance_quote_qunar_songji;
    public int distance_quote_ctrip_jieji;
    public int distance_quote_ctrip_songji;
    public int distance_quote_tmall_jieji;
    public int distance_quote_tmall_songji;
    /**
     * fence_id is a String, unlike the int id, crid and cid above, so it can be null and needs
     * converting before any numeric comparison with them.
     */
    public String fence_id;
    public String cityname;
    public String citycode;
    public String citylocation;
    public String firstpinyin;
    public String state;
    /**
     * The field is named isHot, but its accessors are setHot and isHot(), so JavaBeans-style tools
     * see a property called hot rather than isHot. Renaming either the field or the accessors
     * changes the name such tools use.
     */
    public boolean isHot;
    /**
     * The setters and getters below only assign or return the matching field. Neither side trims,
     * range-checks or null-checks, so a negative distance or a null name is stored and returned
     * unchanged.
     */
    public void setId(int id) {
        this.id = id;
    }
    public void setCrid(int crid) {
        this.crid = crid;
    }
    public void setCid(int cid) {
        this.cid = cid;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public void setLocation(String location) {
        this.location = location;
    }
    public void setAtime(int atime) {
        this.atime = atime;
    }
    public void setUtime(int utime) {
        this.utime = utime;
    }
    public void setDistance_quote_jieji(int distance_quote_jieji) {
        this.distance_quote_jieji = distance_quote_jieji;
    }
    public void setDistance_quote_songji(int distance_quote_songji) {
        this.distance_quote_songji = distance_quote_songji;
    }
    public void setDistance_quote_qunar_jieji(int distance_quote_qunar_jieji) {
        this.distance_quote_qunar_jieji = distance_quote_qunar_jieji;
    }
    public void setDistance_quote_qunar_songji(int distance_quote_qunar_songji) {
        this.distance_quote_qunar_songji = distance_quote_qunar_songji;
    }
    public void setDistance_quote_ctrip_jieji(int distance_quote_ctrip_jieji) {
        this.distance_quote_ctrip_jieji = distance_quote_ctrip_jieji;
    }
    public void setDistance_quote_ctrip_songji(int distance_quote_ctrip_songji) {
        this.distance_quote_ctrip_songji = distance_quote_ctrip_songji;
    }
    public void setDistance_quote_tmall_jieji(int distance_quote_tmall_jieji) {
        this.distance_quote_tmall_jieji = distance_quote_tmall_jieji;
    }
    public void setDistance_quote_tmall_songji(int distance_quote_tmall_songji) {
        this.distance_quote_tmall_songji = distance_quote_tmall_songji;
    }
    public void setFence_id(String fence_id) {
        this.fence_id = fence_id;
    }
    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }
    public void setCitylocation(String citylocation) {
        this.citylocation = citylocation;
    }
    public void setFirstpinyin(String firstpinyin) {
        this.firstpinyin = firstpinyin;
    }
    public void setState(String state) {
        this.state = state;
    }

    /**
     * The parameter is named hot, so the bare name isHot refers to the field without needing this.
     */
    public void setHot(boolean hot) {
        isHot = hot;
    }

    public int getId() {
        return id;
    }
    public int getCrid() {
        return crid;
    }
    public int getCid() {
        return cid;
    }
    public String getName() {
        return name;
    }
    public String getCode() {
        return code;
    }
    public String getLocation() {
        return location;
    }
    public int getAtime() {
        return atime;
    }
    public int getUtime() {
        return utime;
    }
    public int getDistance_quote_jieji() {
        return distance_quote_jieji;
    }
    public int getDistance_quote_songji() {
        return distance_quote_songji;
    }
    public int getDistance_quote_qunar_jieji() {
        return distance_quote_qunar_jieji;
    }
    public int getDistance_quote_qunar_songji() {
        return distance_quote_qunar_songji;
    }
    public int getDistance_quote_ctrip_jieji() {
        return distance_quote_ctrip_jieji;
    }
    public int getDistance_quote_ctrip_songji() {
        return distance_quote_ctrip_songji;
    }
    public int getDistance_quote_tmall_jieji() {
        return distance_quote_tmall_jieji;
    }
    public int getDistance_quote_tmall_songji() {
        return distance_quote_tmall_songji;
    }
    public String getFence_id() {
        return fence_id;
    }
    public String getCityname() {
        return cityname;
    }
    public String getCitycode() {
        return citycode;
    }
    public String getCitylocation() {
        return citylocation;
    }
    public String getFirstpinyin() {
        return firstpinyin;
    }
    public String getState() {
        return state;
    }

    public boolean isHot() {
        return isHot;
    }
}
