/*
 * Stand-in for the app's backend (the travel service's HTTP API): orders, payment and coupons.
 * Order/Create prices an order from a stored quote or a SKU's price calendar, less a coupon, and
 * keeps it; lists, detail, children, trips, status changes, the timeline and the pay calls read and
 * change the kept orders. No payment is ever completed here: the pay calls only hand out the
 * parameters the Alipay/WeChat SDKs would take. Coupons are listed, redeemed by code and taken
 * from the coupon centre.
 */
package com.lorrato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lorrato.backend.Store.bool;
import static com.lorrato.backend.Store.dbl;
import static com.lorrato.backend.Store.money;
import static com.lorrato.backend.Store.num;
import static com.lorrato.backend.Store.str;

final class OrderApi {

    private static final List<String> QUOTED = Arrays.asList("traffic", "singlecar", "car", "baoche");
    // a trip to review stays current (its row offers the review) and is also listed in the history
    private static final List<String> CURRENT = Arrays.asList("待付款", "待确认", "已付款", "待评价");
    private static final List<String> HISTORY = Arrays.asList("待评价", "已评价", "已完成");

    private OrderApi() {
    }

    static void register(BackendServer server) {
        server.route("api/Order/Create", OrderApi::create);
        server.route("api/Order/Statistics", OrderApi::list);
        server.route("api/Order/Detail", OrderApi::detail);
        server.route("api/Order/Children", OrderApi::children);
        server.route("api/Order/StatusChange", OrderApi::changeStatus);
        server.route("api/Order/SchedulingV2", OrderApi::trips);
        server.route("php/order/pay", OrderApi::payFee);
        server.route("api/Order/AlipayCreate", OrderApi::alipay);
        server.route("api/Order/WeixinPayUnifyCreate", OrderApi::wechatPay);
        server.route("php/order/dateline", OrderApi::timeline);
        server.route("api/Preference/GetList", OrderApi::couponsForOrder);
        server.route("php/preference/plistall", r -> myCoupons(r, false));
        server.route("php/preference/plisthistory", r -> myCoupons(r, true));
        server.route("php/preference/bind", OrderApi::redeem);
        server.route("api/Preference/GetCenter", OrderApi::couponCentre);
        server.route("api/Preference/Receive", OrderApi::takeCoupon);
    }

    // ---- orders ----

    static JsonElement create(Req r) throws Exception {
        Store s = r.s;
        JsonObject u = r.user();
        String theme = r.str("theme");
        if (r.str("userName").isEmpty() || r.str("mobile").isEmpty()) {
            throw new Req.Fail("30010", "请填写联系人姓名和手机号");
        }
        long now = System.currentTimeMillis();
        JsonObject o = new JsonObject();
        o.addProperty("theme_id", theme);
        o.addProperty("uname", r.str("userName"));
        o.addProperty("umobile", r.str("mobile"));
        o.addProperty("uemail", r.str("email"));
        o.addProperty("weixin", r.str("weixin"));
        o.addProperty("userRemark", r.str("userRemark"));
        o.addProperty("luggage", r.str("luggage"));
        int adult = Math.max(1, r.num("adult", 1));
        double price;
        if (QUOTED.contains(theme)) {
            JsonObject q = TransferApi.quoteOf(r, !r.str("quoteNum").isEmpty() ? r.str("quoteNum") : r.str("quoteID"));
            price = num(q, "price", 0);
            String date = !r.str("useDate").isEmpty() ? r.str("useDate") : r.str("UseDate");
            int days = Math.max(1, Math.max(r.num("useDuration", 0), r.num("UseDuration", 0)));
            o.addProperty("slug", "traffic".equals(theme) ? str(q, "airport") + str(q, "trafficType")
                    : "singlecar".equals(theme) ? "单次包车 " + str(q, "from") + " - " + str(q, "to")
                    : str(q, "city") + days + "日包车");
            o.addProperty("date", date);
            o.addProperty("end_date", Store.parse(date) == null ? date : Store.day(Store.parse(date), days - 1));
            o.addProperty("days", String.valueOf(days));
            o.addProperty("number", "1");
            o.addProperty("price_unit", "单");
            o.addProperty("city", str(q, "city"));
            o.addProperty("car_models", str(q, "carName"));
            o.addProperty("servicelanguage", str(q, "language"));
            o.addProperty("pic", str(s.car(num(q, "carlevel", 0)), "image"));
            o.addProperty("service", Store.bool(q, "extra") ? ("送机".equals(str(q, "trafficType")) ? "协助办理登机" : "举牌接机") : "");
            o.addProperty("pickupAddress", str(q, "address"));
            o.addProperty("tripTime", date);
            o.addProperty("eTA", date);
            if ("traffic".equals(theme)) {
                boolean pickUp = "接机".equals(str(q, "trafficType"));
                o.addProperty("trafficType", str(q, "trafficType"));
                o.addProperty("trafficNum", r.str("trafficNum"));
                o.addProperty("trafficAddress", str(q, "address"));
                // The airport under the name the order sends (its code priced the quote).
                o.addProperty("starting", pickUp ? r.str("airport") : str(q, "place"));
                o.addProperty("ending", pickUp ? str(q, "place") : r.str("airport"));
            } else if ("singlecar".equals(theme)) {
                o.addProperty("starting", str(q, "from"));
                o.addProperty("ending", str(q, "to"));
            }
        } else {
            JsonObject sku = s.sku(r.num("skuId", 0));
            if (sku == null) {
                throw new Req.Fail("20002", "该套餐已下架");
            }
            JsonObject p = s.productOfSku(num(sku, "id", 0));
            String date = r.str("useDate").length() >= 10 ? r.str("useDate").substring(0, 10) : r.str("useDate");
            int unit = CatalogApi.priceOn(sku, date);
            if (unit == 0) {
                throw new Req.Fail("20003", "所选日期不可预订");
            }
            price = unit * adult;
            o.addProperty("productId", num(p, "id", 0));
            o.addProperty("slug", str(p, "slug"));
            o.addProperty("pic", str(p, "image"));
            o.addProperty("city", str(s.city(num(p, "cityId", 0)), "name"));
            o.addProperty("date", date);
            o.addProperty("end_date", date);
            o.addProperty("appointmentTime", date);
            o.addProperty("tripTime", date);
            o.addProperty("days", "1");
            o.addProperty("number", String.valueOf(adult));
            o.addProperty("price_unit", str(p, "price_unit"));
            o.addProperty("package_models", str(sku, "package_models"));
            o.addProperty("travel_route", str(p, "description"));
            o.add("ctripmp", passengers(r, num(sku, "id", 0)));
        }
        o.addProperty("people", adult);
        o.addProperty("person", adult + "成人");

        double off = 0;
        String code = r.str("couponCode");
        if (!code.isEmpty()) {
            JsonObject c = coupon(s, num(u, "userId", 0), code);
            if (c == null || !"1".equals(str(c, "status")) || expired(c) || !allowed(s.template(num(c, "templateId", 0)), price, theme)) {
                throw new Req.Fail("30011", "优惠券不可用");
            }
            c.addProperty("status", "2");
            o.addProperty("couponCode", code);
            off = dbl(s.template(num(c, "templateId", 0)), "price", 0);
        }
        int id = s.nextOrderId++;
        o.addProperty("id", id);
        o.addProperty("parent_id", 0);
        o.addProperty("userId", num(u, "userId", 0));
        o.addProperty("ordid", Store.ordid(id, now));
        o.addProperty("status", "待付款");
        o.addProperty("orderPrice", money(price));
        o.addProperty("prfprice", money(off));
        o.addProperty("price", money(Math.max(0.01, price - off)));
        o.addProperty("created", now);
        o.addProperty("atime", Store.time(new Date(now)));
        o.add("events", new JsonArray());
        Store.event(o, "订单已提交", "订单" + str(o, "ordid") + "已提交，请在" + Store.PAY_MINUTES + "分钟内完成支付", now);
        s.orders.add(o);
        s.addNotice(num(u, "userId", 0), Store.BIZ_ORDER, "订单待支付",
                "您的订单“" + str(o, "slug") + "”已提交，请在" + Store.PAY_MINUTES + "分钟内完成支付。", o);
        JsonObject b = new JsonObject();
        b.addProperty("orderId", id);
        b.addProperty("ordid", str(o, "ordid"));
        b.addProperty("price", str(o, "price"));
        return b;
    }

    /** Travellers of a ticket order: mpField.ctripPassenger, or the names in travelFormField. */
    private static JsonObject passengers(Req r, int skuId) {
        JsonArray list = new JsonArray();
        JsonElement mp = json(r.p.get("mpField"));
        if (mp != null && mp.isJsonObject() && mp.getAsJsonObject().has("ctripPassenger")) {
            for (JsonElement e : json(mp.getAsJsonObject().get("ctripPassenger")).getAsJsonArray()) {
                JsonObject p = e.getAsJsonObject();
                JsonObject x = new JsonObject();
                x.addProperty("ename", str(p, "ename"));
                x.addProperty("contactInfo", str(p, "contactInfo"));
                x.addProperty("resourceID", skuId);
                list.add(x);
            }
        }
        JsonElement form = json(r.p.get("travelFormField"));
        if (form != null && form.isJsonArray()) {
            for (JsonElement e : form.getAsJsonArray()) {
                JsonObject x = new JsonObject();
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("childs")) {
                    JsonObject f = c.getAsJsonObject();
                    if ("name".equals(str(f, "code"))) {
                        x.addProperty("ename", str(f, "value"));
                    } else if ("mobile".equals(str(f, "code"))) {
                        x.addProperty("contactInfo", str(f, "value"));
                    }
                }
                x.addProperty("resourceID", skuId);
                list.add(x);
            }
        }
        JsonObject mpInfo = new JsonObject();
        mpInfo.addProperty("ctripid", 880000 + skuId);
        mpInfo.addProperty("vouchercode", "");
        mpInfo.add("passenger", list);
        mpInfo.add("itemaddinfos", new JsonArray());
        return mpInfo;
    }

    /** A JSON value that may also arrive as JSON text in a string. */
    private static JsonElement json(JsonElement e) {
        if (e != null && e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            try {
                return JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ex) {
                return null;
            }
        }
        return e;
    }

    /** An order as the lists, trips and detail read it (OrderListItem, TripListItem, OrderDetail). */
    static JsonObject view(Store s, JsonObject o) {
        JsonObject v = o.deepCopy();
        for (String key : new String[]{"userId", "events", "created", "productId", "couponCode", "isParent", "trade"}) {
            v.remove(key);
        }
        boolean unpaid = "待付款".equals(str(o, "status"));
        long left = (o.get("created").getAsLong() + Store.PAY_MINUTES * 60000 - System.currentTimeMillis()) / 1000;
        v.addProperty("isShowSurplusVerify", unpaid);
        v.addProperty("surplusVerify", unpaid ? Math.max(0, left) : 0);
        Date date = Store.parse(str(o, "date"));
        v.addProperty("isOverTime", date != null && date.before(new Date()));
        JsonArray events = o.getAsJsonArray("events");
        JsonObject last = events.get(events.size() - 1).getAsJsonObject();
        v.addProperty("dateLine", str(last, "title"));
        v.addProperty("dateLineTime", str(last, "time"));
        JsonObject guide = s.guide(num(o, "guid", 0));
        v.addProperty("showGiudButton", guide != null && "已付款".equals(str(o, "status")));
        if (guide != null) {
            v.addProperty("name", str(guide, "name"));
            v.addProperty("avatar", str(guide, "avatar"));
            v.addProperty("mobile", str(guide, "mobile"));
        }
        return v;
    }

    /** The user's order by id; another user's or a missing order fails. */
    static JsonObject own(Req r, int id) throws Req.Fail {
        JsonObject o = r.s.order(id);
        if (o == null || num(o, "userId", -1) != r.userId()) {
            throw new Req.Fail("30004", "订单不存在");
        }
        return o;
    }

    private static List<JsonObject> ownOrders(Req r, List<String> statuses) throws Req.Fail {
        int userId = r.userId();
        r.s.expireOrders();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : r.s.orders) {
            if (num(o, "userId", 0) == userId && !bool(o, "isParent") && (statuses == null || statuses.contains(str(o, "status")))) {
                found.add(o);
            }
        }
        return found;
    }

    /** appOrderStatus: All, WaitingPay, UnVerify, Payed, UnCommented, Complete; newest first. */
    static JsonElement list(Req r) throws Req.Fail {
        Map<String, List<String>> filters = new LinkedHashMap<>();
        filters.put("WaitingPay", Collections.singletonList("待付款"));
        filters.put("UnVerify", Collections.singletonList("待确认"));
        filters.put("Payed", Collections.singletonList("已付款"));
        filters.put("UnCommented", Collections.singletonList("待评价"));
        filters.put("Complete", Arrays.asList("已评价", "已完成"));
        List<JsonObject> found = ownOrders(r, filters.get(r.str("appOrderStatus")));
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("created").getAsLong(), a.get("created").getAsLong());
            }
        });
        JsonArray dic = new JsonArray();
        for (JsonObject o : CatalogApi.page(found, r.num("pageNo", 1), r.num("pageSize", 10))) {
            dic.add(view(r.s, o));
        }
        JsonObject b = new JsonObject();
        b.add("dic", dic);
        b.addProperty("total", found.size());
        return b;
    }

    static JsonElement detail(Req r) throws Req.Fail {
        r.user();
        r.s.expireOrders();
        JsonObject b = new JsonObject();
        b.add("model", view(r.s, own(r, r.num("id", 0))));
        return b;
    }

    private static List<JsonObject> childrenOf(Store s, JsonObject parent) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonObject o : s.orders) {
            if (num(o, "parent_id", 0) == num(parent, "id", -1)) {
                children.add(o);
            }
        }
        return children;
    }

    static JsonElement children(Req r) throws Req.Fail {
        r.user();
        r.s.expireOrders();
        JsonArray model = new JsonArray();
        for (JsonObject c : childrenOf(r.s, own(r, r.num("parentId", 0)))) {
            model.add(view(r.s, c));
        }
        JsonObject b = new JsonObject();
        b.add("model", model);
        return b;
    }

    /** status 3 confirms a paid order as done (to review), status 5 cancels an unpaid or unconfirmed one. */
    static JsonElement changeStatus(Req r) throws Req.Fail {
        r.user();
        r.s.expireOrders();
        JsonObject o = own(r, r.num("id", 0));
        int status = r.num("status", 0);
        String now = str(o, "status");
        if (status == 3 && "已付款".equals(now)) {
            o.addProperty("status", "待评价");
            Store.event(o, "服务已完成", "您已确认完成，欢迎评价", System.currentTimeMillis());
        } else if (status == 5 && ("待付款".equals(now) || "待确认".equals(now))) {
            o.addProperty("status", "交易关闭");
            Store.event(o, "订单已取消", "您已取消订单", System.currentTimeMillis());
            r.s.releaseCoupon(o);
            for (JsonObject c : childrenOf(r.s, o)) {
                c.addProperty("status", "交易关闭");
            }
        } else {
            throw new Req.Fail("30012", "订单当前状态为" + now + "，不能执行此操作");
        }
        JsonObject b = new JsonObject();
        b.addProperty("id", num(o, "id", 0));
        b.addProperty("status", str(o, "status"));
        return b;
    }

    /** type 1: current trips (unpaid, unconfirmed, paid, to review), type 2: past ones; grouped by day ("models"). */
    static JsonElement trips(Req r) throws Req.Fail {
        final boolean current = r.num("type", 1) != 2;
        List<JsonObject> found = ownOrders(r, current ? CURRENT : HISTORY);
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int c = str(a, "date").compareTo(str(b, "date"));
                return current ? c : -c;
            }
        });
        JsonObject models = new JsonObject();
        for (JsonObject o : found) {
            String day = str(o, "date").length() >= 10 ? str(o, "date").substring(0, 10) : str(o, "date");
            if (!models.has(day)) {
                models.add(day, new JsonArray());
            }
            models.getAsJsonArray(day).add(view(r.s, o));
        }
        JsonObject b = new JsonObject();
        b.add("models", models);
        return b;
    }

    // ---- payment ----

    /** What is left to pay: the order's price, or for a parent order the sum of its unpaid children. */
    private static double fee(Store s, JsonObject o) {
        if (!bool(o, "isParent")) {
            return dbl(o, "price", 0);
        }
        double sum = 0;
        for (JsonObject c : childrenOf(s, o)) {
            sum += "待付款".equals(str(c, "status")) ? dbl(c, "price", 0) : 0;
        }
        return sum;
    }

    private static JsonObject payable(Req r) throws Req.Fail {
        r.user();
        r.s.expireOrders();
        JsonObject o = own(r, r.num("id", 0));
        if (!"待付款".equals(str(o, "status")) || fee(r.s, o) <= 0) {
            throw new Req.Fail("30013", "订单当前状态为" + str(o, "status") + "，无需支付");
        }
        return o;
    }

    /** PHP order/pay: the amount to pay ("fee"), which is also kept on the order as pay_fee. */
    static JsonElement payFee(Req r) throws Req.Fail {
        JsonObject o = payable(r);
        String fee = money(fee(r.s, o));
        o.addProperty("pay_fee", fee);
        JsonObject b = new JsonObject();
        b.addProperty("id", num(o, "id", 0));
        b.addProperty("ordid", str(o, "ordid"));
        b.addProperty("fee", fee);
        return b;
    }

    private static JsonObject startTrade(Req r, String channel) throws Req.Fail {
        JsonObject o = payable(r);
        if (Math.abs(r.dbl("pay_fee", -1) - fee(r.s, o)) > 0.005) {
            throw new Req.Fail("30014", "支付金额有误");
        }
        JsonObject trade = new JsonObject();
        trade.addProperty("channel", channel);
        trade.addProperty("fee", money(fee(r.s, o)));
        trade.addProperty("no", str(o, "ordid") + "-" + (o.has("trade") ? 2 : 1));
        trade.addProperty("time", Store.time(new Date()));
        o.add("trade", trade);
        return o;
    }

    /** The order string the Alipay SDK's PayTask.pay takes. */
    static JsonElement alipay(Req r) throws Exception {
        JsonObject o = startTrade(r, "支付宝");
        JsonObject t = o.getAsJsonObject("trade");
        String info = "partner=\"lorrato\"&out_trade_no=\"" + str(t, "no") + "\"&subject=\"" + str(o, "slug")
                + "\"&total_fee=\"" + str(t, "fee") + "\"&timestamp=\"" + str(t, "time") + "\"";
        JsonObject b = new JsonObject();
        // The sign is the MD5 of the order string alone. Alipay's MD5 signing appends the
        // partner's private key before hashing, and this stub uses no key at all.
        b.addProperty("payInfo", info + "&sign=\"" + md5(info) + "\"&sign_type=\"MD5\"");
        return b;
    }

    /** The PayReq fields the WeChat SDK takes ("model"). */
    static JsonElement wechatPay(Req r) throws Exception {
        JsonObject o = startTrade(r, "微信支付");
        JsonObject t = o.getAsJsonObject("trade");
        JsonObject m = new JsonObject();
        m.addProperty("appid", "wx_lorrato_app");
        m.addProperty("partnerid", "1900000109");
        // The prepay_id is built here from an MD5 of the trade number and time. With WeChat Pay,
        // the prepay_id comes from WeChat's unified order call, and this stub never makes that
        // call.
        m.addProperty("prepay_id", "wx" + md5(str(t, "no") + str(t, "time")).substring(0, 24));
        m.addProperty("package", "Sign=WXPay");
        m.addProperty("noncestr", md5(str(t, "time")).substring(0, 16));
        m.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The sign is the upper-case MD5 of this object's JSON text, with no merchant key. WeChat
        // Pay instead signs the sorted key=value pairs together with the merchant's API key.
        m.addProperty("sign", md5(m.toString()).toUpperCase());
        JsonObject b = new JsonObject();
        b.add("model", m);
        return b;
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    /** PHP order/dateline: the order's events, newest first (DynamicItem). */
    static JsonElement timeline(Req r) throws Req.Fail {
        int userId = r.userId();
        r.s.expireOrders();
        JsonObject o = r.s.orderByOrdid(r.str("ordid"));
        if (o == null || num(o, "userId", -1) != userId) {
            throw new Req.Fail("30004", "订单不存在");
        }
        JsonArray out = new JsonArray();
        JsonArray events = o.getAsJsonArray("events");
        for (int i = events.size() - 1; i >= 0; i--) {
            JsonObject e = events.get(i).getAsJsonObject().deepCopy();
            e.addProperty("guid", str(o, "guid"));
            out.add(e);
        }
        return out;
    }

    // ---- coupons ----

    static JsonObject coupon(Store s, int userId, String code) {
        for (JsonObject c : s.userCoupons) {
            if (num(c, "userId", 0) == userId && str(c, "code").equals(code)) {
                return c;
            }
        }
        return null;
    }

    static boolean expired(JsonObject c) {
        Date end = Store.parse(str(c, "end_time"));
        return end != null && end.before(new Date());
    }

    /** Whether a coupon of this template can go on an order of this price and theme (any theme if blank). */
    static boolean allowed(JsonObject t, double price, String theme) {
        boolean themeOk = t.getAsJsonArray("themes").size() == 0 || theme.isEmpty();
        for (JsonElement e : t.getAsJsonArray("themes")) {
            themeOk |= e.getAsString().equals(theme);
        }
        return themeOk && price >= dbl(t, "limit", 0);
    }

    /** A user's coupon as MTCouponModel; status 1 usable, 2 used, 3 expired. */
    static JsonObject couponView(Store s, JsonObject c, boolean allowUse) {
        JsonObject t = s.template(num(c, "templateId", 0));
        JsonObject v = new JsonObject();
        v.addProperty("id", num(c, "id", 0));
        v.addProperty("name", str(t, "name"));
        v.addProperty("code", str(c, "code"));
        v.addProperty("price", str(t, "price"));
        v.addProperty("desc", str(t, "desc"));
        v.addProperty("mark", str(t, "mark"));
        v.addProperty("type", "1");
        v.addProperty("status", "2".equals(str(c, "status")) ? "2" : expired(c) ? "3" : "1");
        v.addProperty("end_time", str(c, "end_time"));
        v.addProperty("limitTxt", "满" + num(t, "limit", 0) + "元可用");
        v.addProperty("allowuse", allowUse);
        v.addProperty("isShowGZ", false);
        return v;
    }

    private static List<JsonObject> usable(Req r) throws Req.Fail {
        int userId = r.userId();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : r.s.userCoupons) {
            if (num(c, "userId", 0) == userId && "1".equals(str(c, "status")) && !expired(c)) {
                found.add(c);
            }
        }
        return found;
    }

    /** The user's usable coupons for an order of "price" and "theme", the ones that fit first. */
    static JsonElement couponsForOrder(Req r) throws Req.Fail {
        final Store s = r.s;
        final double price = r.dbl("price", 0);
        final String theme = r.str("theme");
        List<JsonObject> found = usable(r);
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                JsonObject ta = s.template(num(a, "templateId", 0)), tb = s.template(num(b, "templateId", 0));
                int fit = Boolean.compare(allowed(tb, price, theme), allowed(ta, price, theme));
                return fit != 0 ? fit : Double.compare(dbl(tb, "price", 0), dbl(ta, "price", 0));
            }
        });
        JsonArray models = new JsonArray();
        for (JsonObject c : found) {
            models.add(couponView(s, c, allowed(s.template(num(c, "templateId", 0)), price, theme)));
        }
        JsonObject b = new JsonObject();
        b.add("models", models);
        return b;
    }

    /** PHP preference/plistall (usable) and plisthistory (used or expired). */
    static JsonElement myCoupons(Req r, boolean history) throws Req.Fail {
        int userId = r.userId();
        JsonArray out = new JsonArray();
        for (JsonObject c : r.s.userCoupons) {
            boolean old = "2".equals(str(c, "status")) || expired(c);
            if (num(c, "userId", 0) == userId && old == history) {
                out.add(couponView(r.s, c, !history));
            }
        }
        return out;
    }

    /** PHP preference/bind: an unused redeem code gives its coupon. */
    static JsonElement redeem(Req r) throws Req.Fail {
        int userId = r.userId();
        String code = r.str("code").trim();
        for (JsonObject rc : Store.list(r.s.couponData.getAsJsonArray("redeemCodes"))) {
            if (str(rc, "code").equalsIgnoreCase(code) && r.s.usedRedeemCodes.add(code.toUpperCase())) {
                JsonObject t = r.s.template(num(rc, "templateId", 0));
                return couponView(r.s, r.s.addCoupon(userId, t, "", "1", num(t, "validDays", 30), "code:" + code), true);
            }
        }
        throw new Req.Fail("1", "优惠码无效或已被兑换");
    }

    private static boolean taken(Req r, int userId, JsonObject t) {
        for (JsonObject c : r.s.userCoupons) {
            if (num(c, "userId", 0) == userId && num(c, "templateId", 0) == num(t, "id", 0) && "center".equals(str(c, "source"))) {
                return true;
            }
        }
        return false;
    }

    /** The coupon centre (MTCouponModel): coupons anyone may take once; allowuse while not yet taken. */
    static JsonElement couponCentre(Req r) throws Req.Fail {
        int userId = r.userId();
        JsonArray models = new JsonArray();
        for (JsonObject t : Store.list(r.s.couponData.getAsJsonArray("templates"))) {
            if (bool(t, "center")) {
                JsonObject v = new JsonObject();
                v.addProperty("id", num(t, "id", 0));
                v.addProperty("name", str(t, "name"));
                v.addProperty("price", str(t, "price"));
                v.addProperty("desc", str(t, "desc"));
                v.addProperty("type", str(t, "desc"));
                v.addProperty("mark", str(t, "mark"));
                v.addProperty("limitTxt", "满" + num(t, "limit", 0) + "元可用");
                v.addProperty("end_time", Store.day(num(t, "validDays", 30)) + " 23:59:59");
                v.addProperty("received", taken(r, userId, t));
                v.addProperty("allowuse", !taken(r, userId, t));
                models.add(v);
            }
        }
        JsonObject b = new JsonObject();
        b.add("models", models);
        return b;
    }

    /** Takes the centre coupon "id" for the user. */
    static JsonElement takeCoupon(Req r) throws Req.Fail {
        int userId = r.userId();
        JsonObject t = r.s.template(r.num("id", 0));
        if (t == null || !bool(t, "center")) {
            throw new Req.Fail("30020", "优惠券不存在");
        }
        if (taken(r, userId, t)) {
            throw new Req.Fail("30021", "您已领取过该优惠券");
        }
        JsonObject b = new JsonObject();
        b.add("model", couponView(r.s, r.s.addCoupon(userId, t, "", "1", num(t, "validDays", 30), "center"), true));
        return b;
    }
}
