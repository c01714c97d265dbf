/*
 * Read-only pair of a country name and its dialling code, both kept as strings.
 */
package com.lorrato.app.model;

import java.io.Serializable;

/**
 * 国家和电话区号
 */
public class PhoneCode implements Serializable {

    private String country;
    private String code;

    public String getCountry() {
        return country;
    }

    public String getCode() {
        return code;
    }
}
