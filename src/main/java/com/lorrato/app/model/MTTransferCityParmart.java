/*
 * Serializable holder of a start city, end city and date string.
 */
package com.lorrato.app.model;

import java.io.Serializable;

public class MTTransferCityParmart implements Serializable{
    public CityList startCity;
    public CityList endCity;
    public String  dateTime;
}
