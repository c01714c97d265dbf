/*
 * Gathers one booking request's inputs in public fields: user and client, date and duration, head
 * counts, the chosen CityList, a list of Schedule entries, and country and city names.
 */
package com.lorrato.app.model;

import java.io.Serializable;
import java.util.List;

public class BaoCarRequest implements Serializable{

    public int userId;
    public String client;
    public String useDate;

    public CityList searchCity;
    public int useDuration;
    public int people;
    public int childseat;
    public List<Schedule> scheduleList;

    public String countryName;
    public String countryName_En;

    public String cityName;
    public String cityNameEn;
    public String cityId;
}
