/*
 * Builds the URL for each server endpoint and sends it through one shared asynchronous HTTP
 * client, which is held in a lazily created singleton. Each public method joins a module and an
 * action onto one of four configured base URLs and passes the result to one of the private post
 * overloads. JSONObject requests get common fields added: user id and token, language, client, a
 * signature over a timestamp, and version strings. They are then sent as a JSON body, and the
 * reply is unwrapped from either an errCode or a body object. Map requests go to the PHP base as
 * form fields and are read through err_code, err_msg and data. Results reach callers through
 * RequestCallBack: onSuccess or onFailure, and on most paths onComplete after that.
 */
package com.lorrato.app.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.configs.Configs;
import com.lorrato.app.model.MpFiledRequest;
import com.lorrato.app.model.TravelFormField;
import com.lorrato.app.module.activity.LoginActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.util.DataUtil;
import com.lorrato.app.util.MD5;
import com.lorrato.app.util.MiLog;
import com.lorrato.app.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.entity.SerializableEntity;
import cz.msebera.android.httpclient.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求
 *
 */
public class HttpRequests {

	private final String TAG = "HttpRequests";
	/**
	 * The one client behind every request in this class. It is created once in the constructor, so
	 * all calls share its underlying HTTP client and settings.
	 */
	private AsyncHttpClient mClient;
	/**
	 * Set once by getInstance and never cleared afterwards.
	 */
	private static HttpRequests mInstance = null;

	private HttpRequests() {
		// Each request keeps its own attributes in a context over the client's shared one:
		// requests running at once would otherwise take each other's connection from the shared
		// context and fail with "Connection has been shut down".
		mClient = new AsyncHttpClient() {
			@Override
			protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
				// BasicHttpContext with a parent falls back to the shared context for any
				// attribute the request has not set itself, so client-wide settings still apply.
				return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
			}
		};
	}

	/**
	 * The first null check skips the lock once the instance exists. The second check, inside the
	 * class lock, makes sure that two threads racing on first use construct only one instance.
	 */
	public static HttpRequests getInstance() {
		if (mInstance == null) {
			synchronized (HttpRequests.class) {
				if (mInstance == null) {
					mInstance =  new HttpRequests();
				}
			}
		}
		return mInstance;
	}
     //检测优惠券是否可用
	public void setCanUse(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack){
		// Unlike its neighbours, this address is fixed here rather than built by processUrl, so
		// changing a base URL in Configs does not move it. Because it contains .php, the JSON post
		// hands the raw reply text to onSuccess without unwrapping it.
		String uri = "http://app-host.example/api/app.php";
		post(context, uri, "myCouponAllList", query, callBack);

	}
	//我的优惠券列表
	public void myCouponAllList(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack){
		String uri = processUrl("Preference", "GetList");
		// The api label (the third argument) only appears in log lines, so reusing another
		// method's label does not change what is sent.
		post(context,uri,"myCouponAllList",query,callBack);
	}

	//一口价下单
	public void MpOrderForm(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack){

		// Goes through the JSON post, so the common fields and signature are added to the caller's
		// query before sending.
		String uri = processUrl("Mitem", "MpOrderForm");
		post(context,uri,"MpOrderForm",query,callBack);

	}
	//票务下单
	public void HsrTicketOrderForm(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack){

		String uri = processUrl("Mitem", "HsrTicketOrderForm");
		post(context,uri,"HsrTicketOrderForm",query,callBack);

	}
	//片段1接送机地址搜索
	public void transferSearchByKey(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack){

		// Address search for transfers uses the main API base; the flight list further down uses
		// the log base instead.
		String uri = processUrl("QuteTraffic", "Address");
		post(context,uri,"transferSearchByKey",query,callBack);

	}
	//片段1机场列表
	public void transferCityList(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack){
		String uri = processUrl("Area", "GetFlightCity");
		post(context,uri,"transferCityList",query,callBack);

	}
	//手机区号列表
	public void getPhoneCodeList(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack){
		String uri = processUrl("mobilecode", "GetList");
		// Returns the phone area-code list; the reply arrives as the body object's JSON text.
		post(context,uri,"transferCityList",query,callBack);

	}
	//片段1获取服务类型
	public void getServiceType(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack){
		String uri = processUrl("QuteRecord", "GetOption");
		// Hits the same module and action as getOption below, so both return the same kind of
		// reply.
		post(context,uri,"getServiceType",query,callBack);

	}
	//片段1航班列表
	public void transferFlyList(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack){

		// Flight numbers come from the log base URL, not the main API base. fetchAirplaneNo calls
		// this same endpoint.
		String uri = processLogUrl("Vari", "FlightNo");
		post(context,uri,"transferFlyList",query,callBack);

	}
	//片段1:接送机&单次包车查询报价的方法名
	public void chaxunbaojia(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack){

		// Quotes for transfers and single charters share this endpoint; the query decides which
		// kind is priced.
		String uri = processUrl("QuteTraffic", "GetList");
		post(context,uri,"transferFlyList",query,callBack);

	}
	//获取询价切片:getRecord
	public void getRecord(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack){
		String uri = processUrl("QuteRecord", "GetRecord");
		// Reads one saved quote record. The reply is the unwrapped body, passed as text.
		post(context,uri,"transferFlyList",query,callBack);
	}
   //getOption
	public void getOption(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack){
		String uri = processUrl("QuteRecord", "GetOption");
		// Same endpoint as getServiceType; kept as a separate entry point for its own callers.
		post(context,uri,"transferFlyList",query,callBack);
	}
	//片段1:单次包车:查询报车车型报价
	public void chaxunSingleBaoBaojia(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack){
		String uri = processUrl("QuteSingleCar", "GetList");
		// Charter car-type quotes come from a separate module from the transfer quotes above.
		post(context,uri,"chaxunSingleBaoBaojia",query,callBack);

	}
	//接送机与单次包车 创建订单
	public void createOrderPickSend(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack) {
		String uri = processUrl("Order", "QuteTraffic");
		// The order for transfers and single charters is created under the Order module with the
		// QuteTraffic action, not through Order/Create.
		post(context,uri,"createOrderPickSend",query,callBack);
	}
	//创建订单
	public void createOrder(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack) {
		String uri = processUrl("Order", "Create");
		// Uses postNew rather than post. The body is then built with RequestParams in
		// JSON-streamer mode, which lets the mpField-- and travelFormField-- entries go out as
		// nested JSON instead of flat strings.
		postNew(context,uri,"createOrder",query,callBack);
	}

	//获取首页专题
	public void homeTheme(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack) {
		String uri = processUrl("AppHome", "ThemeV4_7_1");
		// The action name carries its own version suffix, so a newer theme API needs a change
		// here.
		post(context,uri,"HomeTheme",query,callBack);
	}
			//获取首页机票广告
	public void fetchFlightAd(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack){
		String uri = processUrl("AppHome", "FlightAd");
		// Shares the HomeTheme label with homeTheme and homeList; only the URL differs.
		post(context,uri,"HomeTheme",query,callBack);
	}
    //获取首页机场城市
	public void fetchAirPort(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack){
		String uri = processUrl("QuteTraffic", "Airport");
		// Airport cities for the home page come from the transfer module.
		post(context,uri,"fetchAirPort",query,callBack);
	}


	public void homeList(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack) {
		String uri = processUrl("AppHome", "Item");
		// Home item list, sent through the JSON post with the common fields.
		post(context,uri,"HomeTheme",query,callBack);
	}

	// 更新安卓版本
	public void updateApi(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack){
		// The only call built on the update base URL from Configs.
		String uri = processUrlUp("appversion", "validate");
		post(context,uri,"updateApi",query,callBack);
	}

	// 更新用户信息
	public void updateUserInfo(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack) {
		String uri = processUrl("User", "UpdataAppUser");
		// Logs the full URL before sending; the post also logs it again at debug level.
		MiLog.i("url",uri);

		post(context,uri,"updateUserInfo",query,callBack);
	}

	// 第三方登录
	public void thirdPlatformLogin(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack) {
		String uri = processUrl("User", "ThirdLogin");
		// The third-party login reply body is returned to the caller as JSON text.
		MiLog.i("url", uri);

		post(context,uri,"thirdPlatformLogin",query,callBack);
	}
	// 修改密码
	public void resetPassword(
			final Context context,
			final JSONObject query,
			final RequestCallBack callBack) {
		String uri = processUrl("User", "MobileSavePasswd");
		MiLog.i("url", uri);
		// The new password travels inside the query; the common fields add user id and token only
		// when a user is already stored.
		post(context,uri,"resetPassword",query,callBack);
	}
	//判断手机号码是否注册

	public void isRegister(final Context context, final JSONObject query,
						  final RequestCallBack callBack) {
		String uri = processUrl("User", "IsRegister");
		MiLog.i("url", uri);
		// Registration check and code login both log under the phoneLogin label.
		post(context, uri, "phoneLogin", query, callBack);
	}

	// 手机登录
	public void autoMobileLogin(final Context context, final JSONObject query,
								final RequestCallBack callBack) {
		String uri = processUrl("User", "AuthCodeLogin");
		MiLog.i("url", uri);
		// Login by verification code. A successful reply body is passed on unparsed as text.
		post(context, uri, "phoneLogin", query, callBack);
	}

	// 第三方登录如果没绑定手机绑定手机
	public void thirdLoginPhoneBind(final Context context, final JSONObject query,
						  final RequestCallBack callBack) {
		String uri = processUrl("User", "ThirdLoginPhoneBind");
		MiLog.i("url", uri);
		// Binds a phone to a third-party login account that has none.
		post(context, uri, "thirdLoginPhoneBind", query, callBack);
	}
	// 手机登录
	public void accountLogin(final Context context, final JSONObject query,
							 final RequestCallBack callBack) {
		String uri = processUrl("User", "MobileLogin");
		MiLog.i("url", uri);
		// Password login reuses the thirdLoginPhoneBind label, which affects only the logs.
		post(context, uri, "thirdLoginPhoneBind", query, callBack);
	}
	// 手机注册
	public void register(final Context context, final JSONObject query,
						 final RequestCallBack callBack) {
		String uri = processUrl("User", "MobileRegister");
		MiLog.i("url", uri);
		// Account creation by phone; the reply is handled like any other JSON post.
		post(context, uri, "register", query, callBack);
	}
	//订单列表
	public void getOrderList(final Context context, final JSONObject query,
							 final RequestCallBack callBack) {
		String uri = processUrl("Order", "Statistics");
		MiLog.i("url", uri);
		// Order statistics; the Guid calls below reuse this label for their logs.
		post(context, uri, "getOrderList", query, callBack);
	}
	// 管家地域搜索
	public void getGlobalAreaOptions(final Context context, final JSONObject query,
									 final RequestCallBack callBack) {
		String uri = processUrl("Guid", "AreaOptions");
		MiLog.i("url", uri);
		// Region options for the Guid list search.
		post(context, uri, "getOrderList", query, callBack);
	}
	// 管家列表
	public void getGlobalList(final Context context, final JSONObject query,
							  final RequestCallBack callBack) {

		String uri = processUrl("Guid", "GetList");
		MiLog.i("url", uri);
		// The Guid list, filtered by whatever the query carries.
		post(context, uri, "getOrderList", query, callBack);
	}
	// 管家详情
	public void getGlobalDetail(final Context context, final JSONObject query,
								final RequestCallBack callBack) {
		String uri = processUrl("Guid", "Get");
		MiLog.i("url", uri);
		// Single Guid detail, selected by the query's contents.
		post(context, uri, "getOrderList", query, callBack);
	}

	public void getSKU(final Context context, final JSONObject query,
								final RequestCallBack callBack) {
		String uri = processUrl("Mitem", "GetSku");
		MiLog.i("url", uri);
		// SKU data for an item, returned as the body's JSON text.
		post(context, uri, "getSKU", query, callBack);
	}
	//收藏
	public void getCollectInfo(final Context context, final JSONObject query,
						   final RequestCallBack callBack) {
		String uri = processUrl("Item", "CollectInfo");
		MiLog.i("url", uri);
		// Reads an item's collect state from the Item module.
		post(context, uri, "getCollectInfo", query, callBack);
	}
	//推荐
	public void getDetailRecomend(final Context context, final JSONObject query,
							   final RequestCallBack callBack) {
		String uri = processUrl("Mitem", "DetailRecomend");
		MiLog.i("url", uri);
		// Related-item suggestions for a detail page.
		post(context, uri, "getDetailRecomend", query, callBack);
	}
	//收藏
	public void collectItem(final Context context, final JSONObject query,
							 final RequestCallBack callBack) {
		String uri = processUrl("service_collect", "Collect");
		MiLog.i("url", uri);
		// Toggles or adds a collect entry through the service_collect module.
		post(context, uri, "collectItem", query, callBack);
	}

	// 管家聊天
	public void chat(final Context context, final JSONObject query,
					 final RequestCallBack callBack) {
		String uri = processUrl("Guid", "Chat");
		MiLog.i("url", uri);
		// Guid chat messages through the same JSON post path as the other Guid calls.
		post(context, uri, "getOrderList", query, callBack);
	}
	//订单详情
	public void fetchOrderDetailInfo(final Context context, final JSONObject query,
					 final RequestCallBack callBack) {
		String uri = processUrl("Order", "Detail");
		MiLog.i("url", uri);
		// The detail for one order, chosen by the query.
		post(context, uri, "fetchOrderDetailInfo", query, callBack);
	}

	// 获取用户推荐
	public void getUserRecommend(final Context context, final JSONObject query,
								  final RequestCallBack callBack) {
		String uri = processUrl("UserRecommend", "OrderPage");
		MiLog.i("url", uri);
		// Recommendations shown on the order page.
		post(context, uri, "getUserRecommend", query, callBack);
	}

	public void clearNotification(final Context context, final JSONObject query,
								 final RequestCallBack callBack) {
		// Uses the log base like the other notice calls, and logs through android Log instead of
		// MiLog.
		String uri = processLogUrl("Notice", "ClearUnRead");
		Log.i("url", uri);
		post(context, uri, "clearNotification", query, callBack);
	}

	// 获取行程
	public void fetchTripData(final Context context, final JSONObject query,
								final RequestCallBack callBack) {
		String uri = processUrl("Order","SchedulingV2");
		MiLog.i("url", uri);
		// The action name carries its own V2 suffix; older trip endpoints are not reachable from
		// here.
		post(context, uri, "fetchTripData", query, callBack);
	}

	// 搜索
	public void SearchItemV2(final Context context, final JSONObject query,
							  final RequestCallBack callBack) {
		String uri = processUrl("Search","SearchItemV2");
		MiLog.i("url", uri);
		// Item search, again with a versioned action name.
		post(context, uri, "SearchItemV2", query, callBack);
	}


    // 包车报价
	public void baocheBaojia(final Context context, final JSONObject query,
							 final RequestCallBack callBack) {
		String uri = processUrl("CarquoteScheme","UserQuery");
		MiLog.i("url", uri);
		// Charter pricing comes from the CarquoteScheme module.
		post(context, uri, "baocheBaojia", query, callBack);
	}

	// 填充上一次订单信息
	public void fetchLastUserInfo(final Context context, final JSONObject query,
							   final RequestCallBack callBack) {
		String uri = processUrl("User","LatestOrderInfo");
		MiLog.i("url", uri);
		// Prefills a form from the user's latest order, so the reply depends on the token sent in
		// the common fields.
		post(context, uri, "fetchLastUserInfo", query, callBack);
	}

	// 改变订单状态
	public void changeOrderStatus(final Context context, final JSONObject query,
								  final RequestCallBack callBack) {
		String uri = processUrl("Order","StatusChange");
		MiLog.i("url", uri);
		// The target status comes from the query; this method adds nothing beyond the common
		// fields.
		post(context, uri, "changeOrderStatus", query, callBack);
	}
	//Order/AlipayCreate
	public void alipayCreate(final Context context, final JSONObject query,
							  final RequestCallBack callBack) {
		String uri = processUrl("Order","AlipayCreate");
		MiLog.i("url", uri);
		// Creates a payment order and hands back the body for the payment SDK step.
		post(context, uri, "alipayCreate", query, callBack);
	}
	//Order/WeixinPayUnifyCreate
	public void weixinPayUnifyCreate(final Context context, final JSONObject query,
							 final RequestCallBack callBack) {
		String uri = processUrl("Order","WeixinPayUnifyCreate");
		MiLog.i("url", uri);
		// Shares the alipayCreate label, which affects only the logs.
		post(context, uri, "alipayCreate", query, callBack);
	}
	//获取热门目的地
	public void fetchDestinationHot(final Context context, final JSONObject query,
									final RequestCallBack callBack) {
		String uri = processUrl("Destination","GetList");
		MiLog.i("url", uri);
		// Hot destinations reuse the updateUserInfo label.
		post(context, uri, "updateUserInfo", query, callBack);
	}
	//获取所有目的地
	public void fetchDestinationAll(final Context context, final JSONObject query,
									final RequestCallBack callBack) {
		String uri = processUrl("Destination","All");
		MiLog.i("url", uri);
		// The full destination list, through the same JSON post.
		post(context, uri, "updateUserInfo", query, callBack);
	}

	//获取包车刷选城市
	public void fetchBaoCity(final Context context, final JSONObject query,
						    final RequestCallBack callBack) {
		String uri = processUrl("Area","GetCarCity");
		MiLog.i("url", uri);
		// Cities that can be picked for charter filtering.
		post(context, uri, "fetchBaoCity", query, callBack);
	}

	public void fetchBaoLine(final Context context, final JSONObject query,
						final RequestCallBack callBack) {
		String uri = processUrl("Area","GetCarLine");
		MiLog.i("url", uri);
		// Charter lines, sent under the fetchBaoLine label that the next three calls also use.
		post(context, uri, "fetchBaoLine", query, callBack);
	}
	//Area/GetCityDistance
	public void fetchBaoDistance(final Context context, final JSONObject query,
							     final RequestCallBack callBack) {
		String uri = processUrl("Area","GetCityDistance");
		MiLog.i("url", uri);
		// Distance between cities for charter pricing.
		post(context, uri, "fetchBaoLine", query, callBack);
	}
	//接送机可选距离
	public void getTrafficLength(final Context context, final JSONObject query,
								 final RequestCallBack callBack) {
		String uri = processUrl("Area","GetTrafficLength");
		MiLog.i("url", uri);
		// Distances that can be chosen for transfers.
		post(context, uri, "fetchBaoLine", query, callBack);
	}
	//NewMember/MyInvite
	public void inviteFriend(final Context context, final JSONObject query,
								 final RequestCallBack callBack) {
		String uri = processUrl("NewMember","MyInvite");
		MiLog.i("url", uri);
		// Invite data for the current user; the stored token identifies who that is.
		post(context, uri, "fetchBaoLine", query, callBack);
	}
	//兑换优惠券
	public void changeCodeCoupon(final Context context,
								       final Map<String, String> query, final RequestCallBack callBack) {
		// Uses the Map overload, so the entries go as form fields to the PHP base with no common
		// fields, token or signature added. The result is read from data when err_code is 0.
		String uri = processPhpUrl("preference","bind");
		post(context, uri, "transferFlyList", query, callBack);
	}
	//可用优惠券
	public void myCoupon(final Context context,
						 final Map<String, String> query, final RequestCallBack callBack) {
		String uri = processPhpUrl("preference","plistall");
		// Lists usable coupons; the result is the data field from the PHP reply.
		post(context, uri, "fetchSysMessage", query, callBack);
	}
	//历史优惠券
	public void historyCoupon(final Context context,
							  final Map<String, String> query, final RequestCallBack callBack) {
		String uri = processPhpUrl("preference","plisthistory");
		// Same form post as myCoupon, against the history action.
		post(context, uri, "fetchSysMessage", query, callBack);
	}
	//优惠券中心
	public void CouponCenter(final Context context, final JSONObject query, final RequestCallBack callBack) {
		String uri = processUrl("Preference","GetCenter");
		// Coupon center uses the main API JSON post, unlike the PHP coupon calls above.
		post(context, uri, "transferFlyList", query, callBack);
	}
	//获取优惠券
	public void getCouponItem(final Context context, final JSONObject query, final RequestCallBack callBack) {
		String uri = processUrl("Preference","Receive");
		// Claims a coupon; success carries the body text.
		post(context, uri, "transferFlyList", query, callBack);
	}

	public void fetchAirplaneNo(final Context context, final JSONObject query, final RequestCallBack callBack) {

		// Same endpoint as transferFlyList, logged under its own label.
		String uri = processLogUrl("Vari","FlightNo");
		MiLog.i("url", uri);
		post(context, uri, "fetchAirplaneNo", query, callBack);
	}
    // 消息中心未读状态
	public void fetchMessageUnread(final Context context, final JSONObject query,
								   final RequestCallBack callBack) {
		// Unread counts for the message center, served from the log base.
		String uri = processLogUrl("Notice","UserNoticeCenter");
		MiLog.i("url", uri);
		post(context, uri, "fetchMessageUnread", query, callBack);
	}
	//获取我的聊天室
	public void GetMyChartRoom(final Context context, final JSONObject query,
								   final RequestCallBack callBack) {
		// Chat room lookup through the Huanxin module on the main base.
		String uri = processUrl("Huanxin","GetMyChartRoom");
		MiLog.i("url", uri);
		post(context, uri, "fetchMessageUnread", query, callBack);
	}
	//创建聊天室
	public void CreateChartRoom(final Context context, final JSONObject query,
							   final RequestCallBack callBack) {
		// Creates a chat room; the reply shape is the same as for other JSON posts.
		String uri = processUrl("Huanxin","CreateChartRoom");
		MiLog.i("url", uri);
		post(context, uri, "fetchMessageUnread", query, callBack);
	}
	// 消息中心信息
	public void fetchMiuMessage(final Context context, final JSONObject query,
								final RequestCallBack callBack) {
		// The message list also lives on the log base.
		String uri = processLogUrl("Notice","GetAppLogList");
		MiLog.i("url", uri);
		post(context, uri, "fetchMiuMessage", query, callBack);
	}

	public void sendPhoneMsg(final Context context,
			final JSONObject query, final RequestCallBack callBack) {
        // Sends a text-message code by queueing a mobile message.
        String uri = processUrl("queue_mobile","Create");

        MiLog.i("url", uri);
        post(context, uri, "sendPhoneMsg", query, callBack);
	}

	//清算/order/children
	public void getPayChildrenOrder(final Context context, final JSONObject query,
													final RequestCallBack callBack) {
		// Child orders for settlement, reusing the sendPhoneMsg label.
		String uri = processUrl("Order","Children");
		MiLog.i("url", uri);
		post(context, uri, "sendPhoneMsg", query, callBack);
	}
	// php端支付接口 查询可支付方式
	public void getPayPrice(final Context context,
			final Map<String, String> query, final RequestCallBack callBack) {
		String uri = processPhpUrl("order","pay");
		// PHP form post, so the caller's map must carry every field the server needs.
		post(context, uri, "getPayPrice", query, callBack);
	}
	// php端消息接口 消息中心列表
	public void fetchSysMessage(final Context context,
			final Map<String, String> query, final RequestCallBack callBack) {
		String uri = processPhpUrl("user","notify");
		// PHP message list, read through err_code and data.
		post(context, uri, "fetchSysMessage", query, callBack);
	}
	// 获取订单看点
	public void fetchOrderDynamic(final Context context,
			final Map<String, String> query, final RequestCallBack callBack) {
		// Order timeline from the PHP base.
		String uri = processPhpUrl("order", "dateline");
		MiLog.i("url", uri);

		post(context, uri, "fetchOrderDynamic", query, callBack);
	}
	// php端图片上传接口
	public void uploadImageApi(final Context context,
			final Map<String, String> query, final File files,
			final RequestCallBack callBack) {
		String uri = processPhpUrl("upload","done");
		// Uses the file overload, which sends the map entries and the file as one multipart form.
		post(context, uri, "uploadImageApi", query, files, callBack);
	}

	/**
	 * Posts the given form params straight to the WeChat OAuth access-token endpoint, with no
	 * common fields and no URL builder. The handler is made with the default constructor, so
	 * callbacks run on the calling thread's looper.
	 */
	public void getWechatInfo(final Context context,RequestParams param, final RequestCallBack callBack){

		MiLog.d(TAG, "\t url: \t"
				+ "api.weixin.qq.com");

		// When offline it fails fast: the callback, if present, gets onFailure and then
		// onComplete, and nothing is sent.
		if (!Utils.isNetworkConnected(context)) {
			if (callBack != null) {
				callBack.onFailure("网络未连接");
				callBack.onComplete();
			}
			return;
		}
		mClient.post(context, "https://api.weixin.qq.com/sns/oauth2/access_token", param,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						// Decodes the bytes with the platform default charset.
						String responseStr = new String(responseBody);

						// 响应中含有access_token，不写入日志
						MiLog.d(TAG, "wechat" + "\t from netGet, onSuccess()");
						JSONObject json;
						try {
							json = new JSONObject(responseStr);

							// A reply that contains errcode is an error, and its errmsg becomes
							// the failure text. Otherwise the whole raw reply is passed to
							// onSuccess.
							if(json.has("errcode")){
								callBack.onFailure(json.getString("errmsg"));
							}else {
								callBack.onSuccess(responseStr);
							}
							callBack.onComplete();

						} catch (JSONException e) {
							// A reply that is not JSON is reported as 未知错误, followed by
							// onComplete.
							e.printStackTrace();
							callBack.onFailure("未知错误");
							callBack.onComplete();
						}
					}


					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
               if (error.getMessage()!=null){
				   callBack.onFailure(error.getMessage());
				   callBack.onComplete();
			   }

					}
				});
	}

	/**
	 * 通用http请求方法
	 *
	 * @param context
	 * @param url
	 * @param api
	 * @param params
	 * @param callBack
	 */
	private void post(final Context context, final String url,
					  final String api, JSONObject params, final RequestCallBack callBack) {

		// Logs the URL before the connectivity check, so offline attempts also appear in the debug
		// log.
		MiLog.d(TAG, "\t url: \t"
				+ url);

		// When offline it fails fast: a non-null callback gets onFailure with 网络未连接, then
		// onComplete, and no request is made.
		if (!Utils.isNetworkConnected(context)) {
			if (callBack != null) {
				callBack.onFailure("网络未连接");
				callBack.onComplete();
			}
			return;
		}

		//公用参数
		if(params == null){
			// A null query is replaced by an empty object, so the common fields below are still
			// sent.
			params = new JSONObject();
		}
		// The timestamp is read once and used both as timeStamp and as input to sign, so the two
		// always match in one request.
		String timeNow = DataUtil.getTimeNowForParams();
		try {
			// User id and token are added only while a user is stored in MiuApp, and put replaces
			// any keys of the same name that the caller set.
			if(MiuApp.sUserInfo != null){
				params.put("userId", MiuApp.sUserInfo.userId);
				params.put("token", MiuApp.sUserInfo.token);
			}
			// Only an exact Traditional Chinese locale maps to zh_tw. Any other locale, for
			// example English or zh_HK, is sent as zh_cn.
			Configuration config = context.getResources().getConfiguration();
			if (Locale.TRADITIONAL_CHINESE.equals(config.locale)){
				params.put("lang", "zh_tw");
			}else{
				params.put("lang", "zh_cn");
			}

			// client is set to App only when the text client appears nowhere in the serialized
			// query, in keys or values, so a caller's own client value is kept.
			if(!params.toString().contains("client")){
				params.put("client", "App");
			}
			// These keys are written after the caller's, so they replace any caller values under
			// the same names.
			params.put("channel_id", "android");
			params.put("fxClientName", "capp");
			params.put("version", Configs.API_VERSION);
			params.put("appKey",Configs.API_APP_KEY);
			params.put("timeStamp",timeNow);
			params.put("sign",MD5.getSignature(timeNow,Configs.API_APP_SECRET));
			params.put("apiVersion","v1.0.0");
			params.put("Version","0.0.1");
			params.put("appVersion", Utils.getVersionName(MiuApp.getMiuApp()));

		} catch (Exception e) {
			// A failure while adding common fields is only printed; the request still goes out
			// with the fields added before the failure.
			e.printStackTrace();
		}


		StringEntity entity = null;
		try {
			// The whole query is serialized once to UTF-8 JSON text as the request body.
			entity = new StringEntity(params.toString(), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		entity.setContentEncoding("utf-8");
		entity.setContentType("application/json");
		// The handler is bound to the main looper, so the callbacks can update views directly.
		mClient.post(context, url,entity, "application/json",
				new AsyncHttpResponseHandler(Looper.getMainLooper()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						String responseStr = new String(responseBody);
						// For a .php URL the raw reply text is passed to onSuccess without parsing
						// or logging.
						if (url.contains(".php")){
							callBack.onSuccess(responseStr);
						}else {
							MiLog.d(TAG, url + "\t from netGet, onSuccess(),response="
									+ responseStr);
							JSONObject json;
							try {
								json = new JSONObject(responseStr);
								// The reply comes in two shapes: a top-level errCode means an
								// error, and otherwise the payload sits under body.
								if (json.has("errCode")){
									// errCode 10007 clears the stored user, shows errMsg, and
									// opens LoginActivity. That is started for a result when the
									// context is an Activity, and otherwise through skipActivity.
									// No onFailure is sent, only the onComplete below.
									if (json.getString("errCode").equals("10007")){
										UserStore.logout();
										Utils.showToast(context, json.getString("errMsg"));
										if (context instanceof Activity) {
											((Activity)context).startActivityForResult(new Intent(context,
													LoginActivity.class),9999);
										} else {
											Utils.skipActivity(context, LoginActivity.class);
										}
									}else {
										callBack.onFailure(json.getString("errMsg"));
									}
								}else {
									// A body without isSucceed counts as success. For example,
									// {"body":{"isSucceed":false}} gives onFailure(未知错误), because
									// msg is missing. A reply with neither errCode nor body throws
									// and ends in the catch below.
									JSONObject body=json.getJSONObject("body");
									if(body.optBoolean("isSucceed", true)){
										callBack.onSuccess(body.toString());
									}else {
										callBack.onFailure(body.optString("msg", "未知错误"));
									}
								}

								
								// Reached after either branch, so onComplete follows onSuccess,
								// onFailure, or the login redirect.
								callBack.onComplete();
							} catch (JSONException e) {
								e.printStackTrace();
								// Unparseable replies and a missing body both end here with the
								// fixed 未知错误 text.
								callBack.onFailure("未知错误");
								callBack.onComplete();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						MiLog.d(TAG, api + "\t from netGet,onSuccess(),code isn't 0,error="
								+ error.getMessage());
						// Transport errors and non-2xx statuses land here. The throwable's
						// toString, which is the class name plus the message, becomes the failure
						// text.
						callBack.onFailure(error.toString());
						callBack.onComplete();
					}
				});

	}
	/**
	 * 通用http请求方法
	 *
	 * @param context
	 * @param url
	 * @param api
	 * @param params
	 * @param callBack
	 */
	private void postNew(final Context context, final String url,
			final String api, JSONObject params, final RequestCallBack callBack) {

		// Adds the same common fields as the JSONObject post, but builds the body from
		// RequestParams so that some values can be nested JSON.
		MiLog.d(TAG, "\t url: \t"
				+ url);

		if (!Utils.isNetworkConnected(context)) {
			if (callBack != null) {
				callBack.onFailure("网络未连接");
				callBack.onComplete();
			}
			return;
		}

		//公用参数
		if(params == null){
			params = new JSONObject();
		}
		// The common fields below copy those in post; keep the two in step when either changes.
		String timeNow = DataUtil.getTimeNowForParams();
		try {
			if(MiuApp.sUserInfo != null){
				params.put("userId", MiuApp.sUserInfo.userId);
				params.put("token", MiuApp.sUserInfo.token);
			}
			Configuration config = context.getResources().getConfiguration();
			if (Locale.TRADITIONAL_CHINESE.equals(config.locale)){
				params.put("lang", "zh_tw");
			}else{
				params.put("lang", "zh_cn");
			}
			// As in post, client is set to App only when the text client is absent from the
			// serialized query.
			if(!params.toString().contains("client")){
				params.put("client", "App");
			}
			params.put("channel_id", "android");
			params.put("fxClientName", "capp");
			params.put("version", Configs.API_VERSION);
			params.put("appKey",Configs.API_APP_KEY);
			params.put("timeStamp",timeNow);
			params.put("sign",MD5.getSignature(timeNow,Configs.API_APP_SECRET));
			params.put("apiVersion","v1.0.0");
			params.put("Version","0.0.1");
			params.put("appVersion", Utils.getVersionName(MiuApp.getMiuApp()));

		} catch (Exception e) {
			e.printStackTrace();
		}

		// With the JSON streamer on, RequestParams writes its entries as one JSON object rather
		// than as form fields.
		RequestParams reqParams = new RequestParams(); // 参数对象
		reqParams.setUseJsonStreamer(true);
		Iterator iterator = params.keys();
		while (iterator.hasNext()) {
			String key = null;
			try {
				key = (String) iterator.next();
				// mpField-- is parsed again from its string form into a JSONObject, so it goes out
				// as a nested object.
				if (TextUtils.equals(key,"mpField--")){
					reqParams.put(key, new JSONObject(params.get(key).toString()));
				}else if (TextUtils.equals(key,"travelFormField--")){
					// The cast means the caller put a raw List<TravelFormField> into the
					// JSONObject under this key; Gson turns that list into a JsonArray.
					List<TravelFormField> travelFormFields = (List<TravelFormField>) params.get(key);
					Gson gson = new Gson();
					JsonElement element = gson.toJsonTree(travelFormFields,new TypeToken<List<TravelFormField>>() {}.getType());
					JsonArray jsonArray = element.getAsJsonArray();  // 转换成了json数组格式
					reqParams.put(key,jsonArray );
				}else {
					// Any other value is passed as it is and encoded by the streamer according to
					// its type.
					reqParams.put(key,  params.get(key));
				}

			} catch (JSONException e) {
				// A key whose value cannot be read is skipped; the remaining keys are still sent.
				e.printStackTrace();
			}
		}
		// The null argument is the header array, and the content type is given explicitly as
		// application/json.
		mClient.post(context, url, null,reqParams, "application/json",
				new AsyncHttpResponseHandler(Looper.getMainLooper()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						String responseStr = new String(responseBody);
						// Reply handling below matches post: raw text for .php URLs, then the
						// errCode or body rules.
						if (url.contains(".php")){
							callBack.onSuccess(responseStr);
						}else {
							MiLog.d(TAG, url + "\t from netGet, onSuccess(),response="
									+ responseStr);

							JSONObject json;
							try {
								json = new JSONObject(responseStr);
								if (json.has("errCode")){
									// The same 10007 handling as in post: the stored user is
									// cleared and the login screen opens, with no onFailure.
									if (json.getString("errCode").equals("10007")){
										UserStore.logout();
										Utils.showToast(context, json.getString("errMsg"));
										if (context instanceof Activity) {
											((Activity)context).startActivityForResult(new Intent(context,
													LoginActivity.class),9999);
										} else {
											Utils.skipActivity(context, LoginActivity.class);
										}
									}else {
										callBack.onFailure(json.getString("errMsg"));
									}
								}else {
									JSONObject body=json.getJSONObject("body");
									// An isSucceed flag that is absent counts as success; if it is
									// false, msg or 未知错误 is reported.
									if(body.optBoolean("isSucceed", true)){
										callBack.onSuccess(body.toString());
									}else {
										callBack.onFailure(body.optString("msg", "未知错误"));
									}
								}
								callBack.onComplete();
							} catch (JSONException e) {
								e.printStackTrace();
								callBack.onFailure("未知错误");
								callBack.onComplete();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						MiLog.d(TAG, api + "\t from netGet,onSuccess(),code isn't 0,error="
								+ error.getMessage());
						// A transport failure passes the throwable's toString as the message, then
						// onComplete.
						callBack.onFailure(error.toString());
						callBack.onComplete();
					}
				});

	}

	/**
	 * 通用http请求方法
	 *
	 * @param context
	 * @param url
	 * @param api
	 * @param params
	 * @param callBack
	 */
	private void postNew(final Context context, final String url,
						 final String api, MpFiledRequest params, final RequestCallBack callBack) {

		// Variant for a typed MpFiledRequest, sent as a serialized object instead of JSON text.
		MiLog.d(TAG, "\t url: \t"
				+ url);

		if (!Utils.isNetworkConnected(context)) {
			if (callBack != null) {
				callBack.onFailure("网络未连接");
				callBack.onComplete();
			}
			return;
		}

		// One timestamp feeds both timeStamp and sign, as in the JSONObject variants.
		String timeNow = DataUtil.getTimeNowForParams();
		try {

			// Only language, client, timestamp, sign and the three version strings are set here.
			// User id, token, appKey, channel_id and fxClientName are not added in this variant.
			Configuration config = context.getResources().getConfiguration();
			if (Locale.TRADITIONAL_CHINESE.equals(config.locale)){
				params.setLang("zh_tw");
			}else{
				params.setLang("zh_cn");
			}
			// This checks whatever MpFiledRequest.toString returns, so the client default depends
			// on that output.
			if(!params.toString().contains("client")){
				params.setClient("App");
			}
			params.setTimeStamp(timeNow);
			params.setSign(MD5.getSignature(timeNow, Configs.API_APP_SECRET));
			params.setApiVersion("v1.0.0");
			params.setVersion("0.0.1");
			params.setAppVersion(Utils.getVersionName(MiuApp.getMiuApp()));

		} catch (Exception e) {
			e.printStackTrace();
		}


		SerializableEntity serializableEntity = null;
		try {
			// With true, the object is written right away into a buffer using Java serialization,
			// which is where the IOException can come from.
			serializableEntity = new SerializableEntity(
					params, true);

			serializableEntity.setContentEncoding("utf-8");
			serializableEntity.setContentType("application/json");
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// The handler is on the main looper, and its reply handling matches the JSONObject
		// variants.
		mClient.post(context, url, serializableEntity, "application/json",
				new AsyncHttpResponseHandler(Looper.getMainLooper()) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						String responseStr = new String(responseBody);
						if (url.contains(".php")){
							callBack.onSuccess(responseStr);
						}else {
							MiLog.d(TAG, url + "\t from netGet, onSuccess(),response="
									+ responseStr);

							JSONObject json;
							try {
								json = new JSONObject(responseStr);
								if (json.has("errCode")){
									// errCode 10007 clears the stored user and opens LoginActivity
									// instead of calling onFailure.
									if (json.getString("errCode").equals("10007")){
										UserStore.logout();
										Utils.showToast(context, json.getString("errMsg"));
										if (context instanceof Activity) {
											((Activity)context).startActivityForResult(new Intent(context,
													LoginActivity.class),9999);
										} else {
											Utils.skipActivity(context, LoginActivity.class);
										}
									}else {
										callBack.onFailure(json.getString("errMsg"));
									}
								}else {
									JSONObject body=json.getJSONObject("body");
									// A body without isSucceed is treated as success, and its JSON
									// text is passed on.
									if(body.optBoolean("isSucceed", true)){
										callBack.onSuccess(body.toString());
									}else {
										callBack.onFailure(body.optString("msg", "未知错误"));
									}
								}
								callBack.onComplete();
							} catch (JSONException e) {
								e.printStackTrace();
								callBack.onFailure("未知错误");
								callBack.onComplete();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						MiLog.d(TAG, api + "\t from netGet,onSuccess(),code isn't 0,error="
								+ error.getMessage());
						// A transport failure gives the throwable text, then onComplete.
						callBack.onFailure(error.toString());
						callBack.onComplete();
					}
				});

	}

	/**
	 * 以表单参数向php接口发送请求
	 *
	 * @param context
	 * @param url
	 * @param api
	 * @param params
	 * @param callBack
	 */
	private void post(final Context context, final String url,
					  final String api, final Map<String, String> params,
					  final RequestCallBack callBack) {

		// Form variant for the PHP base. No common fields, token or signature are added, so only
		// the map's entries are sent.
		Log.d(TAG, "\t url: \t"
				+ url);

		if (!Utils.isNetworkConnected(context)) {
			if (callBack != null) {
				callBack.onFailure("网络未连接");
				callBack.onComplete();
			}
			return;
		}

		RequestParams param = new RequestParams(); // 参数对象
		if (params != null) {
			// A null map sends an empty form; otherwise each entry becomes one form field.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				param.add(entry.getKey(), entry.getValue());
			}
		}

		// The debug log includes every parameter value.
		Log.d(TAG, api
				+ "\t param," + param);

		// No content type is passed, so the library sends the fields form-encoded.
		mClient.post(context, url, param, new AsyncHttpResponseHandler(
				Looper.getMainLooper()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String responseStr = new String(responseBody);

				Log.d(TAG, api
						+ "\t from netGet, onSuccess(),response=" + responseStr);
				JSONObject json;
				int code;
				String msg;
				try {
					// The reply holds err_code as an integer in text, plus err_msg and data. For
					// example, {"err_code":"0","err_msg":"","data":"ok"} gives onSuccess("ok"),
					// and {"err_code":"5","err_msg":"bad"} gives onFailure("bad").
					json = new JSONObject(responseStr);

					/*
					 * 服务器返回的是基本类型的数据，如String字符串等，需要指定json.getString("data")，如果是json对象，
					 * 就json.getJSONObject("data")；
					 */
					code = Integer.parseInt(json.getString("err_code"));
					// err_msg is read before the code is checked, so a reply without it takes the
					// parse-error path even when err_code is 0.
					msg = json.getString("err_msg");
					if (code == 0) {
						if (callBack != null) {
							callBack.onSuccess(json.getString("data"));
						}
					} else {
						if (callBack != null) {
							callBack.onFailure(msg);
						}
					}
				} catch (JSONException e) {
					// The parse-failure message is built from the api label, so callers see which
					// call failed.
					String errorMsg = api
							+ "\t from netGet,Error of root json string to json object!";
					Log.d(TAG, errorMsg);
					e.printStackTrace();
					if (callBack != null) {
						callBack.onFailure(errorMsg);
					}
				}

				// onComplete runs after every handled reply, whether it succeeded, failed on code,
				// or failed to parse.
				if (callBack != null) {
					callBack.onComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				Log.d(TAG, api + "\t from netGet,onSuccess(),code isn't 0,error="
						+ error.getMessage());
				// Transport failures here report a fixed message instead of the throwable's text.
				callBack.onFailure("网络繁忙或网络不可用");
				callBack.onComplete();
			}
		});
	}



	/**
	 * 向服务器上传文件
	 *
	 * @param context
	 * @param url
	 * @param api
	 * @param params
	 * @param f
	 * @param callBack
	 */
	private void post(final Context context, final String url,
					  final String api, final Map<String, String> params, final File f,
					  final RequestCallBack callBack) {

		// Multipart upload: the map entries plus the file under the photo1 field.
		Log.d(TAG, "\t url: \t"
				+ url);

		if (!Utils.isNetworkConnected(context)) {
			if (callBack != null) {
				callBack.onFailure("网络未连接");
				callBack.onComplete();
			}
			return;
		}

		RequestParams param = new RequestParams(); // 参数对象
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				param.add(entry.getKey(), entry.getValue());
			}
		}
		// 文件参数
		if (f != null) {
			try {
				// RequestParams.put throws FileNotFoundException for a file that does not exist.
				// That is only printed, and the form is sent without photo1.
				param.put("photo1", f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

		// Because a file is present, RequestParams builds a multipart body instead of a
		// form-encoded one.
		mClient.post(context, url, param, new AsyncHttpResponseHandler(
				Looper.getMainLooper()) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				String responseStr = new String(responseBody);

				Log.d(TAG, api
						+ "\t from netGet, onSuccess(),response=" + responseStr);
				JSONObject json;
				int code;
				String msg;
				try {
					// Same reply shape as the Map post: err_code, err_msg and data.
					json = new JSONObject(responseStr);

					/*
					 * 服务器返回的是基本类型的数据，如String字符串等，需要指定json.getString("data")，如果是json对象，
					 * 就json.getJSONObject("data")；
					 */
					code = Integer.parseInt(json.getString("err_code"));
					msg = json.getString("err_msg");
					if (code == 0) {
						if (callBack != null) {
							callBack.onSuccess(json.getString("data"));
						}
					} else if (code == 102) {
						// Code 102 shows err_msg and finishes the screen, so context must be an
						// Activity on this path. The callback gets no onFailure, only onComplete.
						Utils.showToast(context, msg);
						((Activity) context).finish();
					} else {
						if (callBack != null) {
							callBack.onFailure(msg);
						}
					}
				} catch (JSONException e) {
					String errorMsg = api
							+ "\t from netGet,Error of root json string to json object!";
					Log.d(TAG, errorMsg);
					e.printStackTrace();
					if (callBack != null) {
						callBack.onFailure(errorMsg);
					}
				}

				// onComplete follows each handled reply, including the 102 branch.
				if (callBack != null) {
					callBack.onComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				Log.d(TAG, api + "\t from netGet,onSuccess(),code isn't 0,error="
						+ error.getMessage());
				// Transport failures pass the throwable text, unlike the form post's fixed
				// message.
				callBack.onFailure(error.toString());
				callBack.onComplete();
			}
		});
	}

	// 封装基本的url
	private String processUrl(String module,String action) {
	// Joins base, module, "/" and action with nothing between base and module, so the base must
	// end in "/". For example, a base ending in api/ with ("Order","Detail") gives
	// …api/Order/Detail.
	StringBuilder sb=new StringBuilder(Configs.getAPI_BASE_URL());
		sb.append(module).append("/" + action );
		return sb.toString();
	}

	private String processUrlUp(String module,String action){
		// Same joining rule on the update base, which only updateApi uses.
		StringBuilder sb=new StringBuilder(Configs.getLOGAPI_BASE_URL_UPDATE());
		sb.append(module).append("/" + action );
		return sb.toString();
	}

	private String processLogUrl(String module,String action){
		// Same joining rule on the log base, used by the flight-number and notice calls.
		StringBuilder sb=new StringBuilder(Configs.getLOGAPI_BASE_URL());
		sb.append(module).append("/" + action );
		return sb.toString();
	}

	private String processPhpUrl(String module,String action){
		// Same joining rule on the PHP base, whose callers send through the Map post overloads.
		StringBuilder sb=new StringBuilder(Configs.getPHPAPI_BASE_URL());
		sb.append(module).append("/" + action );
		return sb.toString();
	}
	/**
	 * 请求回调
	 *
	 */
	public interface RequestCallBack {
		/**
		 * Receives the unwrapped body JSON text from the JSON posts, the data field from the PHP
		 * form posts, or raw text for .php URLs and the WeChat token call.
		 */
		void onSuccess(String data);

		/**
		 * The message is either server text, a fixed Chinese message, or a throwable's string
		 * form.
		 */
		void onFailure(String msg);

		/**
		 * Called after onSuccess or onFailure on most paths, including the offline short-circuit.
		 */
		void onComplete();
	}

}
