/*
 * Nests location names two levels deep: each area holds GuidAreaCountry entries, and each of those
 * holds a list of city Strings.
 */
package com.lorrato.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * 高端定制
 */
public class GuidArea implements Serializable{
    public String area;
    public List<GuidAreaCountry> country;

    public static class GuidAreaCountry implements Serializable{
        public String area;
        public String country;
        public List<String> city;
    }
}
