/*
 * Holds one list entry's data as a flat set of private fields, each with a getter and setter and
 * no other logic: names, contact details, dates, amounts, ids, flags and tags. Nothing ties one
 * field to another. Related values such as showTripDate and tripDate, or tag and tags, change only
 * when a caller sets each of them.
 */
package com.lorrato.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so Java derives one from the class shape.
 * Adding, removing or retyping a field changes that id, and copies serialized from the older shape
 * then fail to deserialize.
 */
public class TripListItem implements Serializable{

	private String name;
	private String avatar;
	private boolean showTripDate;
	private String tripDate;
	private int id;
	private String status;
	// 通用状态标记
	private int statusbyte;
	private int ifexce;
	private String date;
	private String outDateTime;
	private String uname;
	private String umobile;
	private String uemail;
	private String uweixin;
	private String pic;
	private String car_models;
	private String servicelanguage;
	private String slug;
	private String end_date;
	private int people;
	private int people2;
	private String theme_id;
	private String ordid;
	private String atime;
	/**
	 * The amounts here are strings, while price_out and pay_fee_out below are ints; this class
	 * converts neither.
	 */
	private String prfprice;
	private String pay_fee;
	private String price;
	private String orderPrice;
	private int guid;
	private boolean showGiudButton;
	private boolean isOverTime;
	private int surplusVerify;
	private boolean isShowSurplusVerify;
	private String person;
	private String number;
	private String appointmentTime;
	private int days;
	private int parent_id;
	private	int sid;
	private	int prfprice_id;
	private	boolean isFordid;
	private String currency;
	private int price_out;
	private int pay_fee_out;
	private	String sign; // 签名
	private	int exchange_rate; // 汇率
	private	int redundant_rate; // 冗余汇率
	private String client;
	private String channel_id;
	private String country_id;
	private String city;
	private String city_id;
	private int time;
	private String child_seat;
	private int is_need_pick_up;
	private String pick_up_card_msg;
	private String luggage;
	private String purchasesource; // 来源ID
	private int guide_dist_uid; //分销人的Uid
	private boolean isShowReviewBtn; //是否显示评论按钮
	//标签
	private List<String> tags;

	private String tag;
	/**
	 * The accessors are direct pass-throughs: no checks and no copies, and unset fields read as
	 * null, 0 or false.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}
	
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public boolean isShowTripDate() {
		return showTripDate;
	}

	public void setShowTripDate(boolean showTripDate) {
		this.showTripDate = showTripDate;
	}

	public String getTripDate() {
		return tripDate;
	}

	public void setTripDate(String tripDate) {
		this.tripDate = tripDate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getStatusbyte() {
		return statusbyte;
	}

	public void setStatusbyte(int statusbyte) {
		this.statusbyte = statusbyte;
	}

	public int getIfexce() {
		return ifexce;
	}

	public void setIfexce(int ifexce) {
		this.ifexce = ifexce;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getOutDateTime() {
		return outDateTime;
	}

	public void setOutDateTime(String outDateTime) {
		this.outDateTime = outDateTime;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getUmobile() {
		return umobile;
	}

	public void setUmobile(String umobile) {
		this.umobile = umobile;
	}

	public String getUemail() {
		return uemail;
	}

	public void setUemail(String uemail) {
		this.uemail = uemail;
	}

	public String getUweixin() {
		return uweixin;
	}

	public void setUweixin(String uweixin) {
		this.uweixin = uweixin;
	}


	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCar_models() {
		return car_models;
	}

	public void setCar_models(String car_models) {
		this.car_models = car_models;
	}

	public String getServicelanguage() {
		return servicelanguage;
	}

	public void setServicelanguage(String servicelanguage) {
		this.servicelanguage = servicelanguage;
	}

	public String getSlug() {
		return slug;
	}

	public void setSlug(String slug) {
		this.slug = slug;
	}

	public String getEnd_date() {
		return end_date;
	}

	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}

	public int getPeople() {
		return people;
	}

	public void setPeople(int people) {
		this.people = people;
	}

	public int getPeople2() {
		return people2;
	}

	public void setPeople2(int people2) {
		this.people2 = people2;
	}

	public String getTheme_id() {
		return theme_id;
	}

	public void setTheme_id(String theme_id) {
		this.theme_id = theme_id;
	}

	public String getOrdid() {
		return ordid;
	}

	public void setOrdid(String ordid) {
		this.ordid = ordid;
	}

	public String getAtime() {
		return atime;
	}

	public void setAtime(String atime) {
		this.atime = atime;
	}

	public String getPrfprice() {
		return prfprice;
	}

	public void setPrfprice(String prfprice) {
		this.prfprice = prfprice;
	}

	public String getPay_fee() {
		return pay_fee;
	}

	public void setPay_fee(String pay_fee) {
		this.pay_fee = pay_fee;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public int getGuid() {
		return guid;
	}

	public void setGuid(int guid) {
		this.guid = guid;
	}


	public boolean isShowGiudButton() {
		return showGiudButton;
	}

	public void setShowGiudButton(boolean showGiudButton) {
		this.showGiudButton = showGiudButton;
	}

	/**
	 * The field name already starts with is, so the accessors are isIsOverTime and setIsOverTime,
	 * and bean-style introspection sees a property named isOverTime. The same pattern holds for
	 * isShowSurplusVerify, isFordid and isShowReviewBtn.
	 */
	public boolean isIsOverTime() {
		return isOverTime;
	}

	public void setIsOverTime(boolean isOverTime) {
		this.isOverTime = isOverTime;
	}

	public int getSurplusVerify() {
		return surplusVerify;
	}

	public void setSurplusVerify(int surplusVerify) {
		this.surplusVerify = surplusVerify;
	}

	public boolean isIsShowSurplusVerify() {
		return isShowSurplusVerify;
	}

	public void setIsShowSurplusVerify(boolean isShowSurplusVerify) {
		this.isShowSurplusVerify = isShowSurplusVerify;
	}

	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getAppointmentTime() {
		return appointmentTime;
	}

	public void setAppointmentTime(String appointmentTime) {
		this.appointmentTime = appointmentTime;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public int getParent_id() {
		return parent_id;
	}

	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getPrfprice_id() {
		return prfprice_id;
	}

	public void setPrfprice_id(int prfprice_id) {
		this.prfprice_id = prfprice_id;
	}

	public boolean isIsFordid() {
		return isFordid;
	}

	public void setIsFordid(boolean isFordid) {
		this.isFordid = isFordid;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public int getPrice_out() {
		return price_out;
	}

	public void setPrice_out(int price_out) {
		this.price_out = price_out;
	}

	public int getPay_fee_out() {
		return pay_fee_out;
	}

	public void setPay_fee_out(int pay_fee_out) {
		this.pay_fee_out = pay_fee_out;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public int getExchange_rate() {
		return exchange_rate;
	}

	public void setExchange_rate(int exchange_rate) {
		this.exchange_rate = exchange_rate;
	}

	public int getRedundant_rate() {
		return redundant_rate;
	}

	public void setRedundant_rate(int redundant_rate) {
		this.redundant_rate = redundant_rate;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getCountry_id() {
		return country_id;
	}

	public void setCountry_id(String country_id) {
		this.country_id = country_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getChild_seat() {
		return child_seat;
	}

	public void setChild_seat(String child_seat) {
		this.child_seat = child_seat;
	}

	public int getIs_need_pick_up() {
		return is_need_pick_up;
	}

	public void setIs_need_pick_up(int is_need_pick_up) {
		this.is_need_pick_up = is_need_pick_up;
	}

	public String getPick_up_card_msg() {
		return pick_up_card_msg;
	}

	public void setPick_up_card_msg(String pick_up_card_msg) {
		this.pick_up_card_msg = pick_up_card_msg;
	}

	public String getLuggage() {
		return luggage;
	}

	public void setLuggage(String luggage) {
		this.luggage = luggage;
	}

	public String getPurchasesource() {
		return purchasesource;
	}

	public void setPurchasesource(String purchasesource) {
		this.purchasesource = purchasesource;
	}

	public int getGuide_dist_uid() {
		return guide_dist_uid;
	}

	public void setGuide_dist_uid(int guide_dist_uid) {
		this.guide_dist_uid = guide_dist_uid;
	}

	public boolean isIsShowReviewBtn() {
		return isShowReviewBtn;
	}

	public void setIsShowReviewBtn(boolean isShowReviewBtn) {
		this.isShowReviewBtn = isShowReviewBtn;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public List<String> getTags() {
		return tags;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list show through getTags.
	 */
	public void setTags(List<String> tags) {
		this.tags = tags;
	}
}
