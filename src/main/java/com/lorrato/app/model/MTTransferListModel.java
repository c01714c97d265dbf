/*
 * Holds one flight's departure and arrival details as strings, plus a flag for whether it may be
 * selected. The three helper methods derive display text from the stored plan dates. Each one
 * parses a plan date with the pattern yyyy-MM-dd HH:mm:ss through DataUtil and formats the result
 * with a shorter pattern. Any ParseException from that parsing reaches the caller.
 */
package com.lorrato.app.model;

import com.lorrato.app.util.DataUtil;

import java.io.Serializable;
import java.text.ParseException;

/**
 * allowSelect	该班次能否被选择
 * flightCompany 航班公司名称
 * flightNo 航班编号
 * flightDep 出发地-行政区名称
 * flightDepAirport 出发地-机场名称
 * flightDepcode 出发地-机场代码
 * flightDepCityCode 出发地-机场城市代号
 * flightDeptimePlanDate 出发地-计算航班起飞时间
 * flightDeptimeReadyDate 出发地-预计航班起飞时间
 * flightArr 目的地-行政区名称
 * flightArrAirport 目的地-机场名称
 * flightArrcode 目的地-机场代码
 * flightArrCityCode 目的地-机场城市代号
 * flightArrtimePlanDate 目的地-计算航班起飞时间
 * flightArrtimeReadyDate 目的地-预计航班起飞时间
 */
public class MTTransferListModel implements Serializable {

    public boolean allowSelect;

    public String flightCompany;
    public String flightNo;

    public String flightDep;
    public String flightDepAirport;
    public String flightDepcode;
    public String flightDepCityCode;
    public String flightDeptimePlanDate;

    public String flightDeptimeReadyDate;

    public String flightArr;
    public String flightArrAirport;
    public String flightArrcode;
    public String flightArrCityCode;
    public String flightArrtimePlanDate;
    public String flightArrtimeReadyDate;


    /**
     * Keeps only hour and minute of the departure plan date, so a stored time of 08:05:00 becomes
     * 08:05.
     */
    public String flightDeptimePlanDateName() throws ParseException {
        return DataUtil.getStringByDate(DataUtil.getDateBySting(flightDeptimePlanDate, "yyyy-MM-dd HH:mm:ss"), "HH:mm");
    }

    /**
     * Same parse as above, applied to the arrival plan date.
     */
    public String flightArrtimePlanDateName() throws ParseException {
        return DataUtil.getStringByDate(DataUtil.getDateBySting(flightArrtimePlanDate, "yyyy-MM-dd HH:mm:ss"), "HH:mm");
    }

    /**
     * Same arrival parse, but the output keeps month and day with the 月 and 日 markers before the
     * HH:mm time.
     */
    public String flightArrtimePlanDateName1() throws ParseException {
        return DataUtil.getStringByDate(DataUtil.getDateBySting(flightArrtimePlanDate, "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm");
    }
}
