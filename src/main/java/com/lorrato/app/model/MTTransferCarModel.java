package com.lorrato.app.model;

public class MTTransferCarModel {
	
	/***
	 * title	车型标题
	 * car_image	车型图片
	 * car_models	车型
	 * nametype	车型分类 0为在售，1为非在售
	 * costprice	原价
	 * price		会员价
	 * salesprice	销售价格
     * comfort_level 	舒适程度  用于查询车型的排序
	 */
	public String title;
	public String car_image;
	public String car_models;
	/**
	 * nametype holds the on-sale flag as text, so compare it with "0" or "1", not as an int.
	 */
	public String nametype;
	/**
	 * All prices arrive as strings; parse them before any arithmetic or comparison.
	 */
	public String costprice;
	public String price;
	public String salesprice;
	public String sign;
	public String suggestedprice;
    public String comfort_level;

	public int seatnum;
	public String servicelanguage;
	public String possiblebrand;//车型范围描述
	public String quotenum;//报价量 来判断能否预订

	public String luggage;

	public int people;

    public int sitenum;

    public int carlevel;

    public String default_luggage;

    public String language;

}
