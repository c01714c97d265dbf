/*
 * Stand-in for the app's backend (the travel service's HTTP API): car quotes. Airport pick-up and
 * drop-off, single trips and charters are priced from the seed car rates (start price, per km,
 * per day, night, child seat and extra-service fees) and the request's route, date and options.
 * Every quote is kept under its quote number for the fee details and for Order/Create.
 * The charter route screen also reads each city's day lines (its seed carLine) and the distance
 * between two cities (from their coordinates).
 */
package com.lorrato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.Date;

import static com.lorrato.backend.Store.list;
import static com.lorrato.backend.Store.money;
import static com.lorrato.backend.Store.num;
import static com.lorrato.backend.Store.str;

final class TransferApi {

    private TransferApi() {
    }

    static void register(BackendServer server) {
        server.route("api/QuteTraffic/GetList", TransferApi::trafficQuote);
        server.route("api/QuteSingleCar/GetList", TransferApi::singleQuote);
        server.route("api/CarquoteScheme/UserQuery", TransferApi::charterQuote);
        server.route("api/QuteRecord/GetRecord", TransferApi::record);
        server.route("api/QuteRecord/GetOption", TransferApi::option);
        server.route("api/User/LatestOrderInfo", TransferApi::lastContact);
        server.route("api/Area/GetCarLine", TransferApi::carLine);
        server.route("api/Area/GetCityDistance", TransferApi::cityDistance);
    }

    /** A city's charter day lines (CarLine): in-city and nearby km and hours, the other cities of its country. */
    static JsonElement carLine(Req r) throws Req.Fail {
        Store s = r.s;
        JsonObject city = s.city(r.num("cityId", 0));
        if (city == null) {
            city = s.cityByName(r.str("cityName"));
        }
        if (city == null || !city.has("carLine")) {
            throw new Req.Fail("30008", "该城市暂不支持包车");
        }
        StringBuilder across = new StringBuilder();
        for (JsonObject c : s.cities) {
            if (num(c, "countryId", 0) == num(city, "countryId", 0) && c != city) {
                across.append(across.length() > 0 ? "," : "").append(str(c, "name"));
            }
        }
        JsonObject m = city.getAsJsonObject("carLine").deepCopy();
        m.addProperty("miucityid", num(city, "id", 0));
        m.addProperty("cityName", str(city, "name"));
        m.addProperty("miucountryid", num(city, "countryId", 0));
        m.addProperty("incityspots", str(city, "incityspots"));
        m.addProperty("nearbyspots", str(city, "nearbyspots"));
        m.addProperty("acrosscitys", across.toString());
        JsonObject b = new JsonObject();
        b.add("model", m);
        return b;
    }

    /** Km and hours by car between two cities of one country (great-circle km at kmPerHour). */
    static JsonElement cityDistance(Req r) throws Req.Fail {
        Store s = r.s;
        JsonObject from = s.city(r.num("startCityId", 0)), to = s.city(r.num("endCityId", 0));
        if (from == null || to == null || num(from, "countryId", 0) != num(to, "countryId", 0)) {
            throw new Req.Fail("30009", "两城市之间暂不支持包车前往");
        }
        double km = Store.km(str(from, "location"), str(to, "location"));
        JsonObject b = new JsonObject();
        b.addProperty("acrosscity_length", Math.round(km));
        b.addProperty("acrosscity_time", (int) Math.ceil(km / s.option("kmPerHour")));
        return b;
    }

    /** Stores a quote for one car and answers it as MTTransferCarModel. */
    private static JsonObject quote(Store s, JsonObject car, String theme, double price, JsonObject details) {
        String quoteNum = "Q" + (100000 + s.nextQuote++);
        JsonObject q = details.deepCopy();
        q.addProperty("quoteNum", quoteNum);
        q.addProperty("theme", theme);
        q.addProperty("carlevel", num(car, "carlevel", 0));
        q.addProperty("price", Math.round(price));
        s.quotes.put(quoteNum, q);

        String p = String.valueOf(Math.round(price));
        JsonObject m = new JsonObject();
        m.addProperty("quotenum", quoteNum);
        m.addProperty("title", str(car, "nametype") + num(car, "seatnum", 0) + "座");
        m.addProperty("nametype", str(car, "nametype"));
        m.addProperty("car_models", str(car, "car_models"));
        m.addProperty("possiblebrand", str(car, "possiblebrand"));
        m.addProperty("car_image", str(car, "image"));
        m.addProperty("carlevel", num(car, "carlevel", 0));
        m.addProperty("comfort_level", str(car, "carlevel"));
        m.addProperty("seatnum", num(car, "seatnum", 0));
        m.addProperty("sitenum", num(car, "seatnum", 0));
        m.addProperty("people", num(car, "people", 0));
        m.addProperty("luggage", str(car, "luggage"));
        m.addProperty("default_luggage", str(car, "luggage"));
        m.addProperty("language", str(car, "language"));
        m.addProperty("servicelanguage", str(car, "language"));
        m.addProperty("sign", "￥");
        m.addProperty("price", p);
        m.addProperty("salesprice", p);
        m.addProperty("costprice", String.valueOf(Math.round(price * 1.1)));
        m.addProperty("suggestedprice", String.valueOf(Math.round(price * 1.2)));
        return m;
    }

    private static boolean night(Store s, Date when) {
        if (when == null) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(when);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        return hour >= s.option("nightFrom") || hour < s.option("nightTo");
    }

    /**
     * Airport transfer: ptype 1 is a pick-up, 2 a drop-off. Price = start + km between the airport
     * and the place x per km + night fee + child seats (the first free) + the pick-up sign (1) or
     * check-in help (2).
     */
    static JsonElement trafficQuote(Req r) throws Req.Fail {
        Store s = r.s;
        JsonObject airport = s.airport(r.str("airport"));
        if (airport == null) {
            throw new Req.Fail("30001", "暂不支持该机场");
        }
        double km = Store.km(str(airport, "location"), r.str("placeLat") + "," + r.str("placeLng"));
        if (km < 0) {
            throw new Req.Fail("30002", "请选择目的地");
        }
        Date when = Store.parse(r.str("outDatetime"));
        boolean pickUp = !"2".equals(r.str("ptype"));
        int seats = Math.max(0, r.num("childSeat", 0));
        boolean extra = r.bool("isNeedPickUp");
        JsonObject details = new JsonObject();
        details.addProperty("airport", str(airport, "name"));
        details.addProperty("airportCode", str(airport, "code"));
        details.addProperty("trafficType", pickUp ? "接机" : "送机");
        details.addProperty("place", r.str("placeDescription"));
        details.addProperty("address", r.str("placeAddress"));
        details.addProperty("city", str(s.city(num(airport, "cityId", 0)), "name"));
        details.addProperty("date", r.str("outDatetime"));
        details.addProperty("km", Math.round(km));
        details.addProperty("night", night(s, when));
        details.addProperty("childSeat", seats);
        details.addProperty("extra", extra);
        return carQuotes(s, "traffic", km, when, seats, extra ? s.option(pickUp ? "pickUpFee" : "annexFee") : 0, details);
    }

    /** Single trip between two points ("lat,lng" in duseLocation and auseLocation). */
    static JsonElement singleQuote(Req r) throws Req.Fail {
        Store s = r.s;
        double km = Store.km(r.str("duseLocation"), r.str("auseLocation"));
        if (km < 0) {
            throw new Req.Fail("30003", "请选择上下车地址");
        }
        Date when = Store.parse(r.str("outDatetime"));
        int seats = Math.max(0, r.num("childSeat", 0));
        boolean extra = r.bool("isNeedPickUp");
        JsonObject details = new JsonObject();
        details.addProperty("from", r.str("duseDescription"));
        details.addProperty("to", r.str("auseDescription"));
        details.addProperty("address", r.str("duseAddress"));
        details.addProperty("city", str(s.city(r.num("cityId", 0)), "name"));
        details.addProperty("date", r.str("outDatetime"));
        details.addProperty("km", Math.round(km));
        details.addProperty("night", night(s, when));
        details.addProperty("childSeat", seats);
        details.addProperty("extra", extra);
        return carQuotes(s, "singlecar", km, when, seats, extra ? s.option("pickUpFee") : 0, details);
    }

    /**
     * One quote a car: start + km x per km + night fee + charged child seats + extraFee, with the
     * distance and the driving time (minutes).
     */
    private static JsonObject carQuotes(Store s, String theme, double km, Date when, int seats, double extraFee, JsonObject details) {
        JsonArray result = new JsonArray();
        for (JsonObject car : list(s.cars.getAsJsonArray("cars"))) {
            double price = num(car, "start", 0) + num(car, "perKm", 0) * km + (night(s, when) ? s.option("nightFee") : 0)
                    + chargedSeats(theme, seats) * s.option("childSeatFee") + extraFee;
            details.addProperty("carName", str(car, "nametype") + num(car, "seatnum", 0) + "座 " + str(car, "car_models"));
            details.addProperty("language", str(car, "language"));
            result.add(quote(s, car, theme, price, details));
        }
        JsonObject models = new JsonObject();
        models.add("result", result);
        models.addProperty("total_distance", String.valueOf(Math.round(km)));
        models.addProperty("time", String.valueOf(Math.round(km / s.option("kmPerHour") * 60)));
        JsonObject b = new JsonObject();
        b.add("models", models);
        return b;
    }

    /** Child seats a quote charges: charters ("car") each seat; transfers and single trips from the second on, as the app counts them. */
    private static int chargedSeats(String theme, int seats) {
        return "car".equals(theme) ? seats : Math.max(0, seats - 1);
    }

    /** Charter by days (BaoCarRequest): per day x days + child seats, for cars that seat the party. */
    static JsonElement charterQuote(Req r) throws Req.Fail {
        Store s = r.s;
        int days = Math.max(1, Math.max(r.num("useDuration", 0),
                r.p.has("scheduleList") && r.p.get("scheduleList").isJsonArray() ? r.p.getAsJsonArray("scheduleList").size() : 0));
        int people = r.num("people", 0), seats = Math.max(0, r.num("childseat", 0));
        JsonObject city = r.p.has("searchCity") && r.p.get("searchCity").isJsonObject() ? r.p.getAsJsonObject("searchCity") : new JsonObject();
        JsonObject details = new JsonObject();
        details.addProperty("city", !r.str("cityName").isEmpty() ? r.str("cityName") : str(city, "cityname"));
        details.addProperty("date", r.str("useDate"));
        details.addProperty("days", days);
        details.addProperty("childSeat", seats);
        JsonArray models = new JsonArray();
        for (JsonObject car : list(s.cars.getAsJsonArray("cars"))) {
            if (num(car, "people", 0) < people) {
                continue;
            }
            details.addProperty("carName", str(car, "nametype") + num(car, "seatnum", 0) + "座 " + str(car, "car_models"));
            details.addProperty("language", str(car, "language"));
            details.addProperty("perDay", num(car, "perDay", 0));
            models.add(quote(s, car, "car", num(car, "perDay", 0) * days + chargedSeats("car", seats) * s.option("childSeatFee"), details));
        }
        if (models.size() == 0) {
            throw new Req.Fail("30005", "暂无可乘坐" + people + "人的车型");
        }
        JsonObject b = new JsonObject();
        b.add("models", models);
        return b;
    }

    static JsonObject quoteOf(Req r, String num) throws Req.Fail {
        JsonObject q = r.s.quotes.get(num);
        if (q == null) {
            throw new Req.Fail("30006", "报价已失效，请重新查询");
        }
        return q;
    }

    /** Fee texts, the price breakdown and the extras of one quote. */
    static JsonElement record(Req r) throws Req.Fail {
        Store s = r.s;
        JsonObject q = quoteOf(r, r.str("quoteNum"));
        JsonObject car = s.car(num(q, "carlevel", 0));
        JsonArray lines = new JsonArray();
        if ("car".equals(str(q, "theme"))) {
            lines.add("包车" + num(q, "days", 1) + "天 × ￥" + num(q, "perDay", 0));
        } else {
            lines.add("起步价 ￥" + num(car, "start", 0));
            lines.add("里程" + num(q, "km", 0) + "公里 × ￥" + num(car, "perKm", 0));
            if (Store.bool(q, "night")) {
                lines.add("夜间服务费 ￥" + s.option("nightFee"));
            }
            if (Store.bool(q, "extra")) {
                lines.add(("送机".equals(str(q, "trafficType")) ? "协助办理登机 ￥" + s.option("annexFee") : "举牌接机 ￥" + s.option("pickUpFee")));
            }
        }
        int seats = chargedSeats(str(q, "theme"), num(q, "childSeat", 0));
        if (seats > 0) {
            lines.add("儿童座椅" + seats + "个 × ￥" + s.option("childSeatFee"));
        }
        lines.add("合计 ￥" + money(num(q, "price", 0)));
        JsonObject fee = new JsonObject();
        fee.add("salesRemark", lines);
        JsonObject b = new JsonObject();
        b.add("feeIncludes", s.cars.get("feeIncludes"));
        b.add("feeUnincludes", s.cars.get("feeUnincludes"));
        b.add("quitContent", s.cars.get("quitContent"));
        b.addProperty("airport", str(q, "airport"));
        b.addProperty("serviceLanguage", str(q, "language"));
        b.add("itemFee", fee);
        b.addProperty("allowChildSeat", true);
        b.addProperty("childseatPrice", String.valueOf(s.option("childSeatFee")));
        b.addProperty("allowPickUp", !"送机".equals(str(q, "trafficType")));
        b.addProperty("pickUpPrice", String.valueOf(s.option("pickUpFee")));
        b.addProperty("price", String.valueOf(num(q, "price", 0)));
        return b;
    }

    /**
     * Extras a car offers: child seats always; a pick-up sign for pick-ups, single trips and
     * charters; check-in help (annex) for drop-offs (trafficType 2).
     */
    static JsonElement option(Req r) throws Req.Fail {
        Store s = r.s;
        JsonObject car = s.car(r.num("carLevel", 0));
        if (car == null) {
            throw new Req.Fail("30007", "车型不存在");
        }
        boolean dropOff = "traffic".equals(r.str("theme")) && "2".equals(r.str("trafficType"));
        JsonObject b = new JsonObject();
        b.addProperty("allowChildSeat", num(car, "seatnum", 0) > 2);
        b.addProperty("childSeatFee", String.valueOf(s.option("childSeatFee")));
        b.addProperty("allowPickUp", !dropOff);
        b.addProperty("pickUpFee", String.valueOf(s.option("pickUpFee")));
        b.addProperty("allowAnnex", dropOff);
        b.addProperty("annexFee", String.valueOf(s.option("annexFee")));
        return b;
    }

    /** The contact of the user's latest order (or the user's own phone). */
    static JsonElement lastContact(Req r) throws Req.Fail {
        JsonObject u = r.user();
        JsonObject last = null;
        for (JsonObject o : r.s.orders) {
            if (num(o, "userId", 0) == num(u, "userId", 0) && !Store.bool(o, "isParent")
                    && (last == null || o.get("created").getAsLong() > last.get("created").getAsLong())) {
                last = o;
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("uname", str(last, "uname"));
        b.addProperty("umobile", last == null ? str(u, "phone") : str(last, "umobile"));
        b.addProperty("uemail", str(last, "uemail"));
        b.addProperty("uweixin", str(last, "weixin"));
        return b;
    }
}
