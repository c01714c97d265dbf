/*
 * Serializable holder for two lists, each read and set through accessors: extra info strings, and
 * passenger entries where each passenger is a map of string keys to string values.
 */
package com.lorrato.app.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class MpField implements Serializable{
    public List<String> getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(List<String> extendInfo) {
        this.extendInfo = extendInfo;
    }

    private List<String> extendInfo;

    public List<Map<String, String>> getCtripPassenger() {
        return ctripPassenger;
    }

    public void setCtripPassenger(List<Map<String, String>> ctripPassenger) {
        this.ctripPassenger = ctripPassenger;
    }

    private List<Map<String, String>> ctripPassenger;
}
