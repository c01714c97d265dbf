package com.lorrato.app.model;

import java.io.Serializable;

/**
 * cityName	机场所在城市名称
 * cityCode	机场所在城市code
 * airport	机场名称
 * flightCompany	航司
 * flyDate	航班时间
 * flyNumber	航班号
 * carDate	接车时间
 *
 *
 * flyType	0=null 1==国内 2=国际
 * flyName	航司名称
 * flyFromTo 航班出发地和目的地
 *
 */
public class MTTransferJJModel implements Serializable {

	public String cityName;
	public String cityCode;
    public String airport;

    /**
     * flyType is text ("0", "1", "2"), so compare it as a string, not as a number.
     */
    public String flyType;
    public String flyName;
    public String flyFromTo;
    public String flightCompany;
	public String flyDate;
	public String flyNumber;
	public String carDate;

    public String placeAddress;
    public String songAddress;
    /**
     * Coordinates are strings; parse them to double before any map or distance use.
     */
    public String placeLat;
    public String placeLng;
    public String placeDescription;
    public String key;
}
