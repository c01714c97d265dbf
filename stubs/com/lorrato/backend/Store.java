/*
 * Stand-in for the app's backend (the travel service's HTTP API): the in-memory store of the
 * stand-in server. The seed catalogue comes from the JSON files in stubs/com/lorrato/backend/data,
 * read from the file system relative to the working directory (the project root under Maven);
 * "${root}" in them becomes the server's root URL. Users, SMS codes, tokens, orders, coupons,
 * favourites, read states, chat rooms and quotes live in memory and are lost on stop.
 */
package com.lorrato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Store {

    static final File DATA_DIR = new File("stubs/com/lorrato/backend/data");
    static final String BIZ_SYSTEM = "用户APP系统通知";
    static final String BIZ_ORDER = "用户订单消息";
    static final long PAY_MINUTES = 30;

    final String root;
    final Random random = new Random();
    final JsonObject catalog, cars, home, couponData;
    final List<JsonObject> regions = new ArrayList<>();
    final List<JsonObject> countries = new ArrayList<>();
    final List<JsonObject> cities = new ArrayList<>();
    final List<JsonObject> airports = new ArrayList<>();
    final List<JsonObject> flights = new ArrayList<>();
    final List<JsonObject> phoneCodes = new ArrayList<>();
    final List<JsonObject> products = new ArrayList<>();
    final List<JsonObject> guides = new ArrayList<>();

    final List<JsonObject> users = new ArrayList<>();
    final Map<String, JsonObject> tokens = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<JsonObject> orders = new ArrayList<>();
    final List<JsonObject> userCoupons = new ArrayList<>();
    final Set<String> usedRedeemCodes = new HashSet<>();
    final Set<String> favourites = new HashSet<>();
    final Set<String> readNotices = new HashSet<>();
    final List<JsonObject> notices = new ArrayList<>();
    final List<JsonObject> rooms = new ArrayList<>();
    final Map<String, JsonObject> quotes = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    int nextUserId = 1, nextOrderId = 1, nextNoticeId = 1, nextCouponId = 1, nextQuote = 1;

    Store(String root) throws IOException {
        this.root = root;
        JsonObject places = load("places.json");
        for (JsonElement r : places.getAsJsonArray("regions")) {
            JsonObject region = r.getAsJsonObject();
            region.addProperty("id", regions.size() + 1);
            regions.add(region);
            for (JsonElement c : region.getAsJsonArray("countries")) {
                JsonObject country = c.getAsJsonObject();
                country.addProperty("region", str(region, "name"));
                countries.add(country);
                for (JsonElement t : country.getAsJsonArray("cities")) {
                    JsonObject city = t.getAsJsonObject();
                    city.addProperty("countryId", num(country, "id", 0));
                    city.addProperty("country", str(country, "name"));
                    city.addProperty("countryCode", str(country, "code"));
                    city.addProperty("region", str(region, "name"));
                    cities.add(city);
                }
            }
        }
        addAll(airports, places.getAsJsonArray("airports"));
        addAll(flights, places.getAsJsonArray("flights"));
        addAll(phoneCodes, places.getAsJsonArray("phoneCodes"));
        catalog = load("catalog.json");
        addAll(products, catalog.getAsJsonArray("products"));
        cars = load("cars.json");
        addAll(guides, load("guides.json").getAsJsonArray("guides"));
        home = load("home.json");
        couponData = load("coupons.json");

        JsonObject seed = load("users.json");
        long now = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            u.addProperty("regTime", time(new Date(now - 86400000L * 30)));
            users.add(u);
            nextUserId = Math.max(nextUserId, num(u, "userId", 0) + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            seedOrder(o, now);
            orders.add(o);
            nextOrderId = Math.max(nextOrderId, num(o, "id", 0) + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("rooms")) {
            rooms.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            n.addProperty("createTime", time(new Date(now + 86400000L * num(n, "day", 0))));
            n.remove("day");
            notices.add(n);
            nextNoticeId = Math.max(nextNoticeId, num(n, "id", 0) + 1);
        }
        for (JsonElement e : couponData.getAsJsonArray("userCoupons")) {
            JsonObject c = e.getAsJsonObject();
            addCoupon(num(c, "userId", 0), template(num(c, "templateId", 0)), str(c, "code"), str(c, "status"),
                    num(c, "validDays", 0), "seed");
        }
    }

    private JsonObject load(String name) throws IOException {
        String text = new String(Files.readAllBytes(new File(DATA_DIR, name).toPath()), StandardCharsets.UTF_8);
        return JsonParser.parseString(text.replace("${root}", root)).getAsJsonObject();
    }

    private static void addAll(List<JsonObject> list, JsonArray array) {
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
    }

    /** Seeded orders give dates as days from today ("day", "atimeDay"); they become real dates here. */
    private void seedOrder(JsonObject o, long now) {
        Date date = parse(day(num(o, "day", 0)) + " " + str(o, "hm"));
        int days = Math.max(1, num(o, "days", 1));
        long created = now + 86400000L * num(o, "atimeDay", 0);
        o.addProperty("date", time(date).substring(0, 16));
        o.addProperty("end_date", day(date, days - 1));
        o.addProperty("appointmentTime", str(o, "date"));
        o.addProperty("eTA", str(o, "date"));
        o.addProperty("created", created);
        o.addProperty("atime", time(new Date(created)));
        o.addProperty("ordid", ordid(num(o, "id", 0), created));
        if (!o.has("orderPrice")) {
            o.addProperty("orderPrice", str(o, "price"));
            o.addProperty("prfprice", "0");
        }
        String status = str(o, "status");
        o.add("events", new JsonArray());
        event(o, "订单已提交", "订单" + str(o, "ordid") + "已提交", created);
        if (!"待付款".equals(status) && !"交易关闭".equals(status)) {
            o.addProperty("pay_fee", str(o, "price"));
            o.addProperty("pay_notify_time", time(new Date(created + 600000L)));
            event(o, "支付成功", "已通过" + str(o, "pay_type") + "支付￥" + str(o, "price"), created + 600000L);
        }
        JsonObject guide = guide(num(o, "guid", 0));
        if (guide != null) {
            event(o, "已安排司导", "司导" + str(guide, "name") + "将为您服务", created + 3600000L);
        }
        if ("待评价".equals(status) || "已评价".equals(status)) {
            event(o, "服务已完成", "感谢您的使用，欢迎评价", date.getTime() + 36000000L);
        } else if ("交易关闭".equals(status)) {
            event(o, "订单已取消", "订单已关闭", created + 600000L);
        }
        o.remove("day");
        o.remove("hm");
        o.remove("atimeDay");
    }

    // ---- lookups ----

    JsonObject product(int id) {
        return byId(products, "id", id);
    }

    /** The product holding the SKU with this id, or null. */
    JsonObject productOfSku(int skuId) {
        for (JsonObject p : products) {
            if (byId(list(p.getAsJsonArray("skus")), "id", skuId) != null) {
                return p;
            }
        }
        return null;
    }

    JsonObject sku(int skuId) {
        JsonObject p = productOfSku(skuId);
        return p == null ? null : byId(list(p.getAsJsonArray("skus")), "id", skuId);
    }

    JsonObject city(int id) {
        return byId(cities, "id", id);
    }

    JsonObject cityByName(String name) {
        for (JsonObject c : cities) {
            if (str(c, "name").equals(name) || str(c, "name_en").equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }

    JsonObject country(int id) {
        return byId(countries, "id", id);
    }

    JsonObject airport(String code) {
        for (JsonObject a : airports) {
            if (str(a, "code").equalsIgnoreCase(code)) {
                return a;
            }
        }
        return null;
    }

    JsonObject guide(int id) {
        return byId(guides, "id", id);
    }

    JsonObject car(int level) {
        return byId(list(cars.getAsJsonArray("cars")), "carlevel", level);
    }

    JsonObject template(int id) {
        return byId(list(couponData.getAsJsonArray("templates")), "id", id);
    }

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users) {
            if (str(u, "phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    JsonObject user(int id) {
        return byId(users, "userId", id);
    }

    JsonObject order(int id) {
        return byId(orders, "id", id);
    }

    JsonObject orderByOrdid(String ordid) {
        for (JsonObject o : orders) {
            if (str(o, "ordid").equals(ordid)) {
                return o;
            }
        }
        return null;
    }

    int option(String key) {
        return num(cars.getAsJsonObject("options"), key, 0);
    }

    static JsonObject byId(List<JsonObject> list, String key, int id) {
        for (JsonObject o : list) {
            if (num(o, key, -1) == id) {
                return o;
            }
        }
        return null;
    }

    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            addAll(list, array);
        }
        return list;
    }

    // ---- changes ----

    /** Gives the user a new token; the old one stops working (one session per user). */
    String login(JsonObject user) {
        tokens.values().remove(user);
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        tokens.put(token, user);
        user.addProperty("token", token);
        user.addProperty("nonce", Integer.toHexString(random.nextInt()));
        return token;
    }

    JsonObject addUser(String phone, String password) {
        JsonObject u = new JsonObject();
        u.addProperty("userId", nextUserId++);
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.addProperty("avatar", "");
        u.add("third", new JsonObject());
        u.addProperty("regTime", time(new Date()));
        users.add(u);
        return u;
    }

    JsonObject addCoupon(int userId, JsonObject template, String code, String status, int validDays, String source) {
        JsonObject c = new JsonObject();
        c.addProperty("id", nextCouponId++);
        c.addProperty("userId", userId);
        c.addProperty("templateId", num(template, "id", 0));
        c.addProperty("code", code.isEmpty() ? "C" + (20000 + nextCouponId) + (100 + random.nextInt(900)) : code);
        c.addProperty("status", status);
        c.addProperty("end_time", day(validDays) + " 23:59:59");
        c.addProperty("source", source);
        userCoupons.add(c);
        return c;
    }

    JsonObject addNotice(int userId, String biz, String title, String content, JsonObject order) {
        JsonObject n = new JsonObject();
        n.addProperty("id", nextNoticeId++);
        n.addProperty("userId", userId);
        n.addProperty("bizFrom", biz);
        n.addProperty("title", title);
        n.addProperty("content", content);
        n.addProperty("createTime", time(new Date()));
        if (order != null) {
            n.addProperty("orderId", num(order, "id", 0));
            n.addProperty("msgType", 10000100);
            n.addProperty("image", str(order, "pic"));
        }
        notices.add(n);
        return n;
    }

    static void event(JsonObject order, String title, String content, long when) {
        JsonObject e = new JsonObject();
        e.addProperty("title", title);
        e.addProperty("content", content);
        e.addProperty("time", time(new Date(when)));
        order.getAsJsonArray("events").add(e);
    }

    /** An unpaid order closes PAY_MINUTES after it was made; this is applied whenever orders are read. */
    void expireOrders() {
        long now = System.currentTimeMillis();
        for (JsonObject o : orders) {
            if ("待付款".equals(str(o, "status")) && now > o.get("created").getAsLong() + PAY_MINUTES * 60000) {
                o.addProperty("status", "交易关闭");
                event(o, "订单已关闭", "超时未支付，订单已关闭", now);
                releaseCoupon(o);
            }
        }
    }

    void releaseCoupon(JsonObject order) {
        for (JsonObject c : userCoupons) {
            if (str(c, "code").equals(str(order, "couponCode")) && "2".equals(str(c, "status"))) {
                c.addProperty("status", "1");
            }
        }
    }

    static String ordid(int id, long created) {
        return "LR" + new SimpleDateFormat("yyyyMMdd").format(new Date(created)) + String.format("%05d", id);
    }

    // ---- value helpers ----

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int def) {
        return (int) dbl(o, key, def);
    }

    static double dbl(JsonObject o, String key, double def) {
        String s = str(o, key).trim();
        try {
            return s.isEmpty() ? def : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    /** 120.0 gives "120", 119.5 gives "119.50". */
    static String money(double v) {
        double r = Math.round(v * 100) / 100.0;
        return r == Math.floor(r) ? String.valueOf((long) r) : String.format("%.2f", r);
    }

    static String time(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    /** Today plus offset days, as yyyy-MM-dd. */
    static String day(int offset) {
        return day(new Date(), offset);
    }

    static String day(Date from, int offset) {
        Calendar c = Calendar.getInstance();
        c.setTime(from);
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Reads "2024-05-03 14:30:00", "2024-05-03 14:30", "2024-5-3" and the like; null if none fits. */
    static Date parse(String s) {
        String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String f : formats) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(f);
                format.setLenient(false);
                return format.parse(s.trim());
            } catch (ParseException e) {
                // try the next layout
            }
        }
        try {
            return new SimpleDateFormat("yyyy-M-d").parse(s.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Great-circle distance in km between two "lat,lng" points; -1 if either is missing. */
    static double km(String from, String to) {
        double[] a = latLng(from), b = latLng(to);
        if (a == null || b == null) {
            return -1;
        }
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static double[] latLng(String s) {
        String[] p = s == null ? new String[0] : s.split(",");
        try {
            return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
