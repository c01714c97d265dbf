package com.lorrato.app.model;

public class RouteDetail {

    /**
     * type says which of addressModel, airport and carLine applies; the others may stay null.
     */
    public int type;//1、地点 2、机场 3、包车
    public String title;
    public MTTransferSearchCityModel addressModel;//地点
    public CityList city;
    public Airport airport;//机场
    public CarLine carLine;//线路
    public String date;//包车、机场日期  送机用用ETA  接机就用date
    public String songjiDate;//送机日期  送机用用ETA  接机就用date

    public MTTransferListModel mJiejiModel;
    /**
     * This String field has the same name as the CityList type used for the field city.
     */
    public String CityList;
}
