package com.lorrato.app.model;

/**
 * Public fields are named like the keys in the sample below. Times stay as text, such as
 * "2017-09-30 07:25:00", and are never parsed here.
 */
public class AirplaneNoInfo {
    /**
     * {
     * "flightCompany": "CA",
     * "flightNo": "CA153",
     * "flightDepAirport": "NKG",
     * "flightDeptimePlanDate": "2017-09-30 07:25:00",
     * "flightArrAirport": "CAN",
     * "flightArrtimePlanDate": "2017-09-30 09:40:00",
     * "allowSelect": true
     * },
     */
    public String flightCompany; //航空公司，有航班号则返回
    public String flightNo;//航班号
    public String flightDepAirport;//始发机场
    public String flightArrAirport;//到达机场
    public String flightDeptimePlanDate;//出发时间
    public String flightArrtimePlanDate; //到达时间
    public boolean allowSelect;
}
