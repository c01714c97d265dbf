package com.lorrato.app.model;

import java.io.Serializable;

/**
 * useType  1、接机 2、送机
 * date     日期
 *  接机
 *  pickUpTime  接机时间
 *  airportNum  航班号
 *
 *  送机
 *  departCityId   送机城市ID
 */
public class Schedule implements Serializable {

    /**
     * useType 1 uses the pickup fields and 2 uses the drop-off fields; fill only the block that
     * matches.
     */
    public int useType;
    public String date;
    public int days;//总天数

    //---接机参数 start----
    public String trafficCity;
    public String trafficCityLocation;
    public String pickUpTime;
    public String airportCode;
    public String airportNum;
    public String airportName;
    public String trafficLocation;
    public String trafficAddress;
    public String trafficAddressDetail;

    /**
     * lineType 1 means one way and 2 means round trip; 0 means it was never set.
     */
    public int lineType;//线路类型:1单程 2往返
    //---接机参数  end----

    //---送机参数 start----
    public String arriveCityName;//送机目的地
    public String arriveCityId;//送机目的地ID
    public String departCityName;//出发城市
    public String departCityId;//出发城市ID
    //---送机参数 end----

    public int nearByLenght;//算天数用的参数

}
