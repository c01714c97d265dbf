/*
 * Stand-in for the app's backend (the travel service's HTTP API): the catalogue. Home feed,
 * product search and detail with SKUs and price calendars, traveller forms, favourites and
 * recommendations, destinations, guides, cities, airports, addresses, flights, phone codes and
 * the app version check, all computed from the seed catalogue and the request.
 */
package com.lorrato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lorrato.backend.Store.bool;
import static com.lorrato.backend.Store.dbl;
import static com.lorrato.backend.Store.list;
import static com.lorrato.backend.Store.num;
import static com.lorrato.backend.Store.str;

final class CatalogApi {

    private CatalogApi() {
    }

    static void register(BackendServer server) {
        server.route("up/appversion/validate", CatalogApi::version);
        server.route("api/AppHome/ThemeV4_7_1", CatalogApi::home);
        server.route("api/AppHome/FlightAd", r -> r.s.home.getAsJsonObject("flightAd"));
        server.route("api/Search/SearchItemV2", CatalogApi::search);
        server.route("api/Mitem/GetSku", CatalogApi::sku);
        server.route("api/Mitem/DetailRecomend", CatalogApi::detailRecommend);
        server.route("api/Item/CollectInfo", CatalogApi::collectInfo);
        server.route("api/service_collect/Collect", CatalogApi::collect);
        server.route("api/Mitem/MpOrderForm", CatalogApi::mpForm);
        server.route("api/Mitem/HsrTicketOrderForm", CatalogApi::hsrForm);
        server.route("api/UserRecommend/OrderPage", CatalogApi::orderRecommend);
        server.route("api/Destination/GetList", CatalogApi::hotDestinations);
        server.route("api/Destination/All", CatalogApi::allDestinations);
        server.route("api/Guid/AreaOptions", CatalogApi::guideAreas);
        server.route("api/Guid/GetList", CatalogApi::guideList);
        server.route("api/Guid/Get", CatalogApi::guideDetail);
        server.route("api/Area/GetFlightCity", r -> cityList(r, true));
        server.route("api/Area/GetCarCity", r -> cityList(r, false));
        server.route("api/QuteTraffic/Airport", CatalogApi::airports);
        server.route("api/QuteTraffic/Address", CatalogApi::addresses);
        server.route("log/Vari/FlightNo", CatalogApi::flights);
        server.route("api/mobilecode/GetList", CatalogApi::phoneCodes);
    }

    // ---- version ----

    /** needUpdate when the latest version is newer than the request's versionNo. */
    static JsonElement version(Req r) {
        JsonObject latest = r.s.home.getAsJsonObject("latestVersion");
        JsonObject b = new JsonObject();
        boolean newer = compareVersions(str(latest, "versionNo"), r.str("versionNo")) > 0;
        b.addProperty("needUpdate", newer);
        if (newer) {
            b.add("model", latest);
        }
        return b;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = part(x, i) - part(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- products ----

    static double minPrice(JsonObject p, String key) {
        double min = Double.MAX_VALUE;
        for (JsonObject sku : list(p.getAsJsonArray("skus"))) {
            min = Math.min(min, dbl(sku, key, 0));
        }
        return min == Double.MAX_VALUE ? 0 : min;
    }

    static String categoryName(Store s, JsonObject p) {
        JsonObject c = Store.byId(list(s.catalog.getAsJsonArray("categories")), "id", num(p, "catId", 0));
        return str(c, "name");
    }

    static String detailUrl(Store s, JsonObject p) {
        return s.root + "uu/service/jdetail?id=" + num(p, "id", 0);
    }

    /** A product as search results and recommendations list it (TripSearchItem, DetailRecommend). */
    static JsonObject item(Store s, JsonObject p) {
        JsonObject city = s.city(num(p, "cityId", 0));
        double price = minPrice(p, "price");
        JsonObject o = new JsonObject();
        o.addProperty("id", num(p, "id", 0));
        o.addProperty("title", str(p, "title"));
        o.addProperty("slug", str(p, "slug"));
        o.addProperty("shop_mast_pic", str(p, "image"));
        o.addProperty("theme_id", str(p, "theme_id"));
        o.addProperty("catname", categoryName(s, p));
        o.addProperty("detailUrl", detailUrl(s, p));
        o.addProperty("fakesales", num(p, "sales", 0));
        o.addProperty("sign", "￥");
        o.addProperty("price", price);
        o.addProperty("priceView", "￥" + Store.money(price) + "起");
        o.addProperty("oldpriceView", "￥" + Store.money(minPrice(p, "original_price")));
        o.addProperty("price_unit", str(p, "price_unit"));
        o.addProperty("country", str(city, "country"));
        o.addProperty("country_id", num(city, "countryId", 0));
        o.addProperty("city", str(city, "name"));
        return o;
    }

    static JsonElement search(Req r) {
        String keyword = r.str("keyWord").trim();
        int catId = r.num("showCatId", 0), countryId = r.num("countryId", 0), cityId = r.num("cityId", 0);
        int desId = r.num("desId", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : r.s.products) {
            JsonObject city = r.s.city(num(p, "cityId", 0));
            String text = str(p, "title") + str(p, "slug") + str(city, "name") + str(city, "country") + categoryName(r.s, p);
            if ((keyword.isEmpty() || text.contains(keyword))
                    && (catId <= 0 || num(p, "catId", 0) == catId)
                    && (countryId <= 0 || num(city, "countryId", 0) == countryId)
                    && (cityId <= 0 || num(city, "id", 0) == cityId)
                    && (desId <= 0 || num(city, "id", 0) == desId || num(city, "countryId", 0) == desId)) {
                found.add(p);
            }
        }
        final int sort = r.num("sort", 0);
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                switch (sort) {
                    case 2:
                        return num(b, "sales", 0) - num(a, "sales", 0);
                    case 3:
                        return Double.compare(minPrice(a, "price"), minPrice(b, "price"));
                    case 4:
                        return Double.compare(minPrice(b, "price"), minPrice(a, "price"));
                    default:
                        return num(a, "sort", 0) - num(b, "sort", 0);
                }
            }
        });
        JsonArray items = new JsonArray();
        for (JsonObject p : page(found, r.num("pageNo", 1), r.num("pageSize", 20))) {
            items.add(item(r.s, p));
        }
        JsonObject b = new JsonObject();
        b.add("items", items);
        b.addProperty("total", found.size());
        b.add("showCats", r.s.catalog.getAsJsonArray("categories"));
        b.add("areas", areas(r.s));
        return b;
    }

    static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + pageSize));
    }

    /** Continent, country and city tree (AreaItem). */
    static JsonArray areas(Store s) {
        JsonArray regions = new JsonArray();
        for (JsonObject region : s.regions) {
            JsonArray countries = new JsonArray();
            for (JsonObject country : list(region.getAsJsonArray("countries"))) {
                JsonArray cities = new JsonArray();
                for (JsonObject city : list(country.getAsJsonArray("cities"))) {
                    cities.add(area(num(city, "id", 0), str(city, "name"), new JsonArray()));
                }
                countries.add(area(num(country, "id", 0), str(country, "name"), cities));
            }
            regions.add(area(num(region, "id", 0), str(region, "name"), countries));
        }
        return regions;
    }

    private static JsonObject area(int id, String name, JsonArray children) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.add("children", children);
        return o;
    }

    /** Day-by-day prices from today: 0 before the SKU's booking lead time, the weekend price on Sat/Sun. */
    static JsonArray calendar(JsonObject sku, int days) {
        JsonArray cal = new JsonArray();
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < days; i++) {
            int weekday = c.get(Calendar.DAY_OF_WEEK);
            boolean weekend = weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
            JsonObject d = new JsonObject();
            d.addProperty("date", Store.day(c.getTime(), 0));
            d.addProperty("price", i < num(sku, "resday", 0) ? 0 : num(sku, weekend ? "weekendPrice" : "price", 0));
            d.addProperty("cost", (int) (num(sku, "price", 0) * 0.85));
            cal.add(d);
            c.add(Calendar.DATE, 1);
        }
        return cal;
    }

    /** The calendar price of the SKU on yyyy-MM-dd date, 0 when that day can't be booked. */
    static int priceOn(JsonObject sku, String date) {
        for (JsonElement e : calendar(sku, 90)) {
            if (str(e.getAsJsonObject(), "date").equals(date)) {
                return num(e.getAsJsonObject(), "price", 0);
            }
        }
        return 0;
    }

    static JsonElement sku(Req r) throws Req.Fail {
        JsonObject p = r.s.product(r.num("itemId", 0));
        if (p == null) {
            throw new Req.Fail("20001", "该商品已下架");
        }
        JsonObject city = r.s.city(num(p, "cityId", 0));
        int skuId = r.num("skuid", 0), resdays = Integer.MAX_VALUE;
        JsonArray skus = new JsonArray();
        for (JsonObject s : list(p.getAsJsonArray("skus"))) {
            if (skuId > 0 && num(s, "id", 0) != skuId) {
                continue;
            }
            JsonObject sku = s.deepCopy();
            int resday = num(s, "resday", 0);
            resdays = Math.min(resdays, resday);
            sku.addProperty("sales", num(p, "sales", 0) / Math.max(1, p.getAsJsonArray("skus").size()));
            sku.addProperty("fakesales", num(sku, "sales", 0));
            sku.addProperty("online", true);
            sku.addProperty("hasStock", true);
            sku.addProperty("stockDescription", resday == 0 ? "可订今日" : "最早可订" + Store.day(resday).substring(5));
            sku.add("priceCalendar", calendar(s, 60));
            skus.add(sku);
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", num(p, "id", 0));
        m.addProperty("title", str(p, "title"));
        m.addProperty("slug", str(p, "slug"));
        m.addProperty("shop_mast_pic", str(p, "image"));
        m.addProperty("theme_id", str(p, "theme_id"));
        m.addProperty("cateName", categoryName(r.s, p));
        m.addProperty("country_id", str(city, "countryId"));
        m.addProperty("country", str(city, "country"));
        m.addProperty("city", str(city, "name"));
        m.addProperty("price_unit", str(p, "price_unit"));
        m.addProperty("price", (int) minPrice(p, "price"));
        m.addProperty("original_price", (int) minPrice(p, "original_price"));
        m.addProperty("priceSign", "￥");
        m.addProperty("sales", num(p, "sales", 0));
        m.addProperty("resdays", resdays == Integer.MAX_VALUE ? 0 : resdays);
        m.addProperty("open_hour", str(p, "open_hour"));
        m.addProperty("description", str(p, "description"));
        m.addProperty("detail", str(p, "detail"));
        m.addProperty("is_show", true);
        m.add("tags", p.get("tags"));
        JsonArray pics = new JsonArray();
        pics.add(str(p, "image"));
        m.add("slider_pic", pics);
        JsonArray showcity = new JsonArray();
        showcity.add(str(city, "name"));
        m.add("showcity", showcity);
        m.add("skus", skus);
        JsonObject b = new JsonObject();
        b.add("model", m);
        return b;
    }

    /** Other products, same country first, then same theme, then by sales. */
    static JsonElement detailRecommend(Req r) {
        final Store s = r.s;
        final int itemId = r.num("itemId", 0), countryId = r.num("country_id", 0);
        final String theme = r.str("theme");
        List<JsonObject> others = new ArrayList<>();
        for (JsonObject p : s.products) {
            if (num(p, "id", 0) != itemId) {
                others.add(p);
            }
        }
        Collections.sort(others, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return score(b) - score(a);
            }

            int score(JsonObject p) {
                int c = num(s.city(num(p, "cityId", 0)), "countryId", 0);
                return (c == countryId ? 100000 : 0) + (str(p, "theme_id").equals(theme) ? 50000 : 0) + num(p, "sales", 0);
            }
        });
        JsonArray models = new JsonArray();
        for (JsonObject p : others.subList(0, Math.min(others.size(), Math.max(1, r.num("count", 3))))) {
            models.add(item(s, p));
        }
        JsonObject b = new JsonObject();
        b.add("models", models);
        return b;
    }

    private static String favKey(JsonObject user, int productId) {
        return num(user, "userId", 0) + ":" + productId;
    }

    static JsonElement collectInfo(Req r) {
        JsonObject u = r.userOrNull();
        int id = r.num("id", 0);
        int count = 0;
        for (String key : r.s.favourites) {
            if (key.endsWith(":" + id)) {
                count++;
            }
        }
        JsonObject b = new JsonObject();
        b.addProperty("collected", u != null && r.s.favourites.contains(favKey(u, id)));
        b.addProperty("count", count);
        return b;
    }

    /** Adds the product to the user's favourites, or takes it out if it was there. */
    static JsonElement collect(Req r) throws Req.Fail {
        JsonObject u = r.user();
        int id = r.num("sid", 0);
        if (r.s.product(id) == null) {
            throw new Req.Fail("20001", "该商品已下架");
        }
        String key = favKey(u, id);
        boolean collected = !r.s.favourites.remove(key);
        if (collected) {
            r.s.favourites.add(key);
        }
        JsonObject b = new JsonObject();
        b.addProperty("collected", collected);
        return b;
    }

    /** One group of traveller fields (TicketOrderForm) per ticket. */
    static JsonElement mpForm(Req r) throws Req.Fail {
        if (r.s.sku(r.num("id", 0)) == null) {
            throw new Req.Fail("20002", "该套餐已下架");
        }
        JsonArray template = new JsonArray();
        for (int i = 0; i < Math.max(1, r.num("count", 1)); i++) {
            template.add(r.s.catalog.getAsJsonArray("passengerFields").deepCopy());
        }
        JsonObject b = new JsonObject();
        b.add("template", template);
        return b;
    }

    /** One passenger form (GaoTieForm) per ticket; id is the product or one of its SKUs. */
    static JsonElement hsrForm(Req r) throws Req.Fail {
        int id = r.num("id", 0);
        JsonObject p = r.s.product(id) != null ? r.s.product(id) : r.s.productOfSku(id);
        if (p == null) {
            throw new Req.Fail("20001", "该商品已下架");
        }
        JsonArray form = new JsonArray();
        int count = Math.max(1, r.num("count", 1));
        for (int i = 1; i <= count; i++) {
            JsonObject f = field(i, "passenger" + i, "乘客" + i, "group", "", 1, null, null);
            JsonArray childs = new JsonArray();
            childs.add(field(i * 10 + 1, "name", "姓名", "text", "请输入姓名", 2, f, null));
            childs.add(field(i * 10 + 2, "passport", "护照号", "text", "请输入护照号", 2, f, null));
            childs.add(field(i * 10 + 3, "sex", "性别", "select", "请选择性别", 2, f, new String[]{"男", "女"}));
            childs.add(field(i * 10 + 4, "mobile", "联系方式", "text", "请输入联系方式", 2, f, null));
            f.add("childs", childs);
            form.add(f);
        }
        JsonObject b = new JsonObject();
        b.add("form", form);
        return b;
    }

    private static JsonObject field(int id, String code, String name, String control, String hint, int level,
                                    JsonObject parent, String[] options) {
        JsonObject f = new JsonObject();
        f.addProperty("id", id);
        f.addProperty("code", code);
        f.addProperty("name", name);
        f.addProperty("control", control);
        f.addProperty("placeHolder", hint);
        f.addProperty("level", level);
        f.addProperty("mulite", 0);
        f.addProperty("fcode", parent == null ? "" : str(parent, "code"));
        JsonArray items = new JsonArray();
        if (options != null) {
            for (String o : options) {
                items.add(o);
            }
        }
        f.add("selectItem", items);
        if (parent != null) {
            f.addProperty("value", "");
            f.add("childs", new JsonArray());
        }
        return f;
    }

    /** Products in the order's city, then its country, other than the one ordered (UserRecommendItem). */
    static JsonElement orderRecommend(Req r) throws Req.Fail {
        int userId = r.userId();
        JsonObject order = r.s.orderByOrdid(r.str("orderNo"));
        if (order == null || num(order, "userId", 0) != userId) {
            throw new Req.Fail("30004", "订单不存在");
        }
        JsonObject city = r.s.cityByName(str(order, "city"));
        JsonArray guess = new JsonArray();
        for (int pass = 0; pass < 2; pass++) {
            for (JsonObject p : r.s.products) {
                JsonObject pc = r.s.city(num(p, "cityId", 0));
                boolean near = pass == 0 ? str(pc, "name").equals(str(order, "city"))
                        : !str(pc, "name").equals(str(order, "city")) && num(pc, "countryId", 0) == num(city, "countryId", -1);
                if (near && num(p, "id", 0) != num(order, "productId", 0) && guess.size() < 4) {
                    JsonObject g = new JsonObject();
                    g.addProperty("id", num(p, "id", 0));
                    g.addProperty("skuid", num(p.getAsJsonArray("skus").get(0).getAsJsonObject(), "id", 0));
                    g.addProperty("title", str(p, "title"));
                    g.addProperty("slug", str(p, "slug"));
                    g.addProperty("shop_mast_pic", str(p, "image"));
                    g.addProperty("price", minPrice(p, "price"));
                    g.addProperty("price_unit", str(p, "price_unit"));
                    g.addProperty("url", detailUrl(r.s, p));
                    guess.add(g);
                }
            }
        }
        JsonObject b = new JsonObject();
        b.add("guess", guess);
        return b;
    }

    // ---- home ----

    static JsonElement home(Req r) {
        Store s = r.s;
        JsonObject user = r.userOrNull();
        JsonObject b = new JsonObject();
        JsonArray selection = new JsonArray();
        for (JsonElement tab : s.home.getAsJsonArray("selectionTabs")) {
            JsonArray value = new JsonArray();
            for (JsonObject p : s.products) {
                if (categoryName(s, p).equals(tab.getAsString())) {
                    JsonObject v = new JsonObject();
                    v.addProperty("sid", num(p, "id", 0));
                    v.addProperty("listPic", str(p, "image"));
                    v.addProperty("listTitle", str(p, "title"));
                    v.addProperty("category", tab.getAsString());
                    v.addProperty("url", detailUrl(s, p));
                    v.addProperty("city", str(s.city(num(p, "cityId", 0)), "name"));
                    value.add(v);
                }
            }
            JsonObject sel = new JsonObject();
            sel.add("key", tab);
            sel.add("value", value);
            selection.add(sel);
        }
        b.add("selection", selection);
        b.add("guid", guidesByArea(s));
        b.add("banner", s.home.getAsJsonArray("banners"));
        b.add("recommend", recommendByCountry(s, user));
        b.add("mudi", mudi(s));
        b.add("cat", s.home.getAsJsonObject("cat"));
        return b;
    }

    private static JsonArray guidesByArea(Store s) {
        Map<String, JsonArray> byArea = new LinkedHashMap<>();
        for (JsonObject region : s.regions) {
            byArea.put(str(region, "name"), new JsonArray());
        }
        for (JsonObject g : s.guides) {
            JsonObject o = new JsonObject();
            o.addProperty("recordId", num(g, "id", 0));
            o.addProperty("code", str(g, "code"));
            o.addProperty("name", str(g, "name"));
            o.addProperty("pic", str(g, "avatar"));
            o.addProperty("information", str(g, "information"));
            o.add("tags", g.get("tags"));
            o.addProperty("country", str(g, "country"));
            o.addProperty("city", str(g, "city"));
            o.addProperty("area", str(g, "area"));
            o.addProperty("orderCount", num(g, "orderCount", 0));
            o.addProperty("goodReview", num(g, "goodReview", 0));
            o.addProperty("sort", num(g, "sort", 0));
            o.addProperty("online", bool(g, "online"));
            byArea.get(str(g, "area")).add(o);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byArea.entrySet()) {
            if (e.getValue().size() > 0) {
                JsonObject a = new JsonObject();
                a.addProperty("area", e.getKey());
                a.add("guids", e.getValue());
                out.add(a);
            }
        }
        return out;
    }

    private static JsonArray recommendByCountry(Store s, JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonObject country : s.countries) {
            JsonArray items = new JsonArray();
            for (JsonObject p : s.products) {
                JsonObject city = s.city(num(p, "cityId", 0));
                if (num(city, "countryId", 0) != num(country, "id", 0)) {
                    continue;
                }
                int collect = 0;
                for (String key : s.favourites) {
                    collect += key.endsWith(":" + num(p, "id", 0)) ? 1 : 0;
                }
                JsonObject it = new JsonObject();
                it.addProperty("id", str(p, "id"));
                it.addProperty("cat", categoryName(s, p));
                it.addProperty("title", str(p, "title"));
                it.addProperty("introduction", str(p, "description").replaceAll("<[^>]+>", ""));
                it.addProperty("image", str(p, "image"));
                it.addProperty("price", Store.money(minPrice(p, "price")));
                it.addProperty("oldprice", Store.money(minPrice(p, "original_price")));
                it.addProperty("sales", str(p, "sales"));
                it.addProperty("collect", String.valueOf(collect));
                it.add("tags", p.get("tags"));
                it.addProperty("url", detailUrl(s, p));
                it.addProperty("country", str(country, "name"));
                it.addProperty("city", str(city, "name"));
                it.addProperty("slug", str(p, "slug"));
                it.addProperty("iscollected", String.valueOf(user != null
                        && s.favourites.contains(favKey(user, num(p, "id", 0)))));
                items.add(it);
            }
            if (items.size() > 0) {
                JsonObject rec = new JsonObject();
                rec.addProperty("id", str(country, "id"));
                rec.addProperty("title", str(country, "name"));
                rec.addProperty("introduction", str(country, "name_en"));
                rec.addProperty("images", str(country, "image"));
                rec.add("items", items);
                out.add(rec);
            }
        }
        return out;
    }

    /** Hot cities, most travellers first (seed count plus orders there). */
    private static JsonArray mudi(final Store s) {
        List<JsonObject> hot = new ArrayList<>();
        for (JsonObject c : s.cities) {
            if (bool(c, "hot")) {
                hot.add(c);
            }
        }
        Collections.sort(hot, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return people(s, b) - people(s, a);
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject c : hot) {
            JsonObject m = new JsonObject();
            m.addProperty("title", str(c, "name"));
            m.addProperty("title_en", str(c, "name_en"));
            m.addProperty("order", String.valueOf(out.size() + 1));
            m.addProperty("link", s.root + "uu/destination/city/" + num(c, "id", 0));
            m.addProperty("images", str(c, "image"));
            m.addProperty("people", String.valueOf(people(s, c)));
            out.add(m);
        }
        return out;
    }

    private static int people(Store s, JsonObject city) {
        int n = num(city, "visitors", 0);
        for (JsonObject o : s.orders) {
            n += str(o, "city").equals(str(city, "name")) ? num(o, "people", 1) : 0;
        }
        return n;
    }

    // ---- destinations ----

    /** A country with its cities (Destination, DesCity). */
    static JsonObject destination(Store s, JsonObject country) {
        JsonObject d = new JsonObject();
        d.addProperty("id", num(country, "id", 0));
        d.addProperty("name", str(country, "name"));
        d.addProperty("name_en", str(country, "name_en"));
        d.addProperty("image", str(country, "image"));
        d.addProperty("banner", str(country, "image"));
        d.addProperty("url", s.root + "uu/destination/" + num(country, "id", 0));
        d.addProperty("ostatus", "1");
        JsonArray children = new JsonArray();
        for (JsonObject c : list(country.getAsJsonArray("cities"))) {
            JsonObject city = new JsonObject();
            city.addProperty("id", str(c, "id"));
            city.addProperty("fid", str(country, "id"));
            city.addProperty("name", str(c, "name"));
            city.addProperty("name_en", str(c, "name_en"));
            city.addProperty("sort", String.valueOf(children.size() + 1));
            city.addProperty("image", str(c, "image"));
            city.addProperty("url", s.root + "uu/destination/city/" + num(c, "id", 0));
            children.add(city);
        }
        d.add("children", children);
        return d;
    }

    static JsonElement hotDestinations(Req r) {
        List<JsonObject> hot = new ArrayList<>();
        for (JsonObject c : r.s.countries) {
            if (bool(c, "hot")) {
                hot.add(c);
            }
        }
        JsonArray models = new JsonArray();
        for (JsonObject c : page(hot, r.num("pageNo", 1), r.num("pageSize", 20))) {
            models.add(destination(r.s, c));
        }
        JsonObject b = new JsonObject();
        b.add("models", models);
        return b;
    }

    /** Continents as tabs ("states", the first being all), and the countries of the asked one. */
    static JsonElement allDestinations(Req r) {
        String state = r.str("state");
        JsonArray states = new JsonArray();
        states.add(state("全部", ""));
        for (JsonObject region : r.s.regions) {
            states.add(state(str(region, "name"), str(region, "name")));
        }
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject c : r.s.countries) {
            if (state.isEmpty() || str(c, "region").equals(state)) {
                chosen.add(c);
            }
        }
        JsonArray models = new JsonArray();
        for (JsonObject c : page(chosen, r.num("pageNo", 1), r.num("pageSize", 20))) {
            models.add(destination(r.s, c));
        }
        JsonObject b = new JsonObject();
        b.add("states", states);
        b.add("models", models);
        return b;
    }

    private static JsonObject state(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("state_name", name);
        o.addProperty("is_state", value);
        return o;
    }

    // ---- guides ----

    static JsonElement guideAreas(Req r) {
        Map<String, Map<String, JsonArray>> areas = new LinkedHashMap<>();
        for (JsonObject g : r.s.guides) {
            Map<String, JsonArray> countries = areas.get(str(g, "area"));
            if (countries == null) {
                countries = new LinkedHashMap<>();
                areas.put(str(g, "area"), countries);
            }
            JsonArray cities = countries.get(str(g, "country"));
            if (cities == null) {
                cities = new JsonArray();
                countries.put(str(g, "country"), cities);
            }
            if (!cities.contains(g.get("city"))) {
                cities.add(str(g, "city"));
            }
        }
        JsonArray models = new JsonArray();
        for (Map.Entry<String, Map<String, JsonArray>> a : areas.entrySet()) {
            JsonArray countries = new JsonArray();
            for (Map.Entry<String, JsonArray> c : a.getValue().entrySet()) {
                JsonObject country = new JsonObject();
                country.addProperty("area", a.getKey());
                country.addProperty("country", c.getKey());
                country.add("city", c.getValue());
                countries.add(country);
            }
            JsonObject area = new JsonObject();
            area.addProperty("area", a.getKey());
            area.add("country", countries);
            models.add(area);
        }
        JsonArray hot = new JsonArray();
        for (JsonObject c : r.s.countries) {
            if (bool(c, "hot")) {
                JsonObject d = destination(r.s, c);
                d.remove("children");
                hot.add(d);
            }
        }
        JsonObject b = new JsonObject();
        b.add("models", models);
        b.add("destination", hot);
        return b;
    }

    /** Guides filtered by city, country or destination (either), sorted 0 default, 1 score, 2 reviews, 3 orders. */
    static JsonElement guideList(Req r) {
        String city = r.str("city"), country = r.str("country"), destination = r.str("destination");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : r.s.guides) {
            if ((city.isEmpty() || "全部".equals(city) || str(g, "city").equals(city))
                    && (country.isEmpty() || str(g, "country").equals(country))
                    && (destination.isEmpty() || str(g, "city").equals(destination) || str(g, "country").equals(destination))) {
                found.add(g);
            }
        }
        final int sort = r.num("sort", 0);
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                switch (sort) {
                    case 1:
                        return Double.compare(dbl(b, "score", 0), dbl(a, "score", 0));
                    case 2:
                        return num(b, "goodReview", 0) - num(a, "goodReview", 0);
                    case 3:
                        return num(b, "orderCount", 0) - num(a, "orderCount", 0);
                    default:
                        return num(a, "sort", 0) - num(b, "sort", 0);
                }
            }
        });
        JsonArray models = new JsonArray();
        for (JsonObject g : page(found, r.num("pageNo", 1), r.num("pageSize", 10))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", num(g, "id", 0));
            o.addProperty("recode", str(g, "code"));
            o.addProperty("code", str(g, "code"));
            o.addProperty("name", str(g, "name"));
            o.addProperty("head", str(g, "avatar"));
            o.addProperty("sex", str(g, "sex"));
            o.addProperty("city", str(g, "city"));
            o.addProperty("country", str(g, "country"));
            o.addProperty("score", dbl(g, "score", 0));
            o.addProperty("orderCount", num(g, "orderCount", 0));
            o.addProperty("goodReview", num(g, "goodReview", 0));
            o.addProperty("introduction", str(g, "introduction"));
            o.add("tags", g.get("tags"));
            o.addProperty("online", bool(g, "online"));
            models.add(o);
        }
        JsonObject b = new JsonObject();
        b.add("models", models);
        return b;
    }

    /** One guide (GuidPage) by code, or by id. */
    static JsonElement guideDetail(Req r) throws Req.Fail {
        JsonObject g = null;
        for (JsonObject x : r.s.guides) {
            if (str(x, "code").equals(r.str("code")) || num(x, "id", 0) == r.num("id", -1)) {
                g = x;
            }
        }
        if (g == null) {
            throw new Req.Fail("40001", "司导不存在");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", num(g, "id", 0));
        m.addProperty("code", str(g, "code"));
        m.addProperty("name", str(g, "name"));
        m.addProperty("sex", str(g, "sex"));
        m.addProperty("avatar", str(g, "avatar"));
        m.addProperty("backgroundImage", str(g, "background"));
        m.addProperty("introduction", str(g, "introduction"));
        m.addProperty("star", num(g, "star", 0));
        m.addProperty("score", dbl(g, "score", 0));
        m.addProperty("city", str(g, "city"));
        m.addProperty("country", str(g, "country"));
        m.addProperty("shareurl", r.s.root + "uu/guide/" + str(g, "code"));
        m.addProperty("moreReviews", r.s.root + "uu/guide/reviews/" + str(g, "code"));
        m.add("busyDay", g.get("busyDay"));
        m.add("photos", g.get("photos"));
        m.add("reviews", g.get("reviews"));
        JsonArray cars = new JsonArray();
        for (JsonObject c : list(g.getAsJsonArray("cars"))) {
            JsonObject car = c.deepCopy();
            car.addProperty("pic1", c.getAsJsonArray("pics").size() > 0 ? c.getAsJsonArray("pics").get(0).getAsString() : "");
            cars.add(car);
        }
        m.add("cars", cars);
        m.addProperty("goodReview", num(g, "goodReview", 0));
        m.addProperty("orderCount", num(g, "orderCount", 0));
        JsonObject b = new JsonObject();
        b.add("model", m);
        return b;
    }

    // ---- places ----

    /** A city as the pickers read it (CityList). */
    static JsonObject cityItem(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("recordid", str(c, "id"));
        o.addProperty("cityname", str(c, "name"));
        o.addProperty("cityname_en", str(c, "name_en"));
        o.addProperty("citycode", str(c, "code"));
        o.addProperty("countryname", str(c, "country"));
        o.addProperty("countrycode", str(c, "countryCode"));
        o.addProperty("firstpinyin", str(c, "pinyin"));
        o.addProperty("cityfirst", str(c, "pinyin"));
        o.addProperty("image", str(c, "image"));
        o.addProperty("location", str(c, "location"));
        o.addProperty("incityspots", str(c, "incityspots"));
        o.addProperty("nearbyspots", str(c, "nearbyspots"));
        o.addProperty("allowchildseat", true);
        return o;
    }

    /**
     * Cities by name and isChina (1/true: China, 0/false: abroad): with airports for the transfer
     * pickers (Area/GetFlightCity), all for the charter picker (Area/GetCarCity).
     */
    static JsonElement cityList(Req r, boolean withAirport) {
        String name = r.str("name").trim();
        Boolean china = r.str("isChina").isEmpty() ? null : r.bool("isChina");
        JsonArray models = new JsonArray(), hot = new JsonArray(), overseas = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>(r.s.cities);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(a, "pinyin").compareTo(str(b, "pinyin"));
            }
        });
        for (JsonObject c : sorted) {
            boolean hasAirport = false;
            for (JsonObject a : r.s.airports) {
                hasAirport |= num(a, "cityId", 0) == num(c, "id", 0);
            }
            if ((withAirport && !hasAirport) || (china != null && bool(c, "isChina") != china)
                    || !(name.isEmpty() || str(c, "name").contains(name) || str(c, "name_en").toLowerCase().contains(name.toLowerCase()))) {
                continue;
            }
            JsonObject item = cityItem(c);
            models.add(item);
            if (bool(c, "hot")) {
                hot.add(item);
            }
            if (!bool(c, "isChina")) {
                overseas.add(item);
            }
        }
        JsonObject b = new JsonObject();
        b.add("models", models);
        b.add("hot", hot);
        b.add("overseas", overseas);
        return b;
    }

    /** Airports (Airport), filtered by name: the airport's, its code or its city's. */
    static JsonElement airports(Req r) {
        String name = r.str("name").trim();
        JsonArray models = new JsonArray(), hot = new JsonArray();
        for (JsonObject a : r.s.airports) {
            JsonObject c = r.s.city(num(a, "cityId", 0));
            if (!name.isEmpty() && !(str(a, "name") + str(a, "code") + str(c, "name")).contains(name)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", num(a, "id", 0));
            o.addProperty("cid", num(c, "id", 0));
            o.addProperty("crid", num(c, "countryId", 0));
            o.addProperty("name", str(a, "name"));
            o.addProperty("code", str(a, "code"));
            o.addProperty("location", str(a, "location"));
            o.addProperty("cityname", str(c, "name"));
            o.addProperty("citycode", str(c, "code"));
            o.addProperty("citylocation", str(c, "location"));
            o.addProperty("firstpinyin", str(c, "pinyin"));
            o.addProperty("state", str(c, "country"));
            o.addProperty("isHot", bool(a, "hot"));
            models.add(o);
            if (bool(a, "hot")) {
                hot.add(o);
            }
        }
        JsonObject b = new JsonObject();
        b.add("models", models);
        b.add("hot", hot);
        return b;
    }

    /** Places (MTTransferSearchCityModel) in the city named "key" (all cities if none), matching "keyWord". */
    static JsonElement addresses(Req r) {
        String key = r.str("key").trim(), word = r.str("keyWord").trim();
        JsonArray models = new JsonArray();
        for (JsonObject c : r.s.cities) {
            if (!key.isEmpty() && !str(c, "name").equals(key) && !str(c, "name_en").equalsIgnoreCase(key)) {
                continue;
            }
            int i = 0;
            for (JsonObject p : list(c.getAsJsonArray("places"))) {
                i++;
                if (!word.isEmpty() && !(str(p, "name") + str(p, "address")).contains(word)) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.addProperty("placeId", num(c, "id", 0) + "_" + i);
                o.addProperty("placeDescription", str(p, "name"));
                o.addProperty("placeAddress", str(p, "address"));
                o.addProperty("placeLat", str(p, "lat"));
                o.addProperty("placeLng", str(p, "lng"));
                o.addProperty("country", str(c, "country"));
                o.addProperty("key", str(c, "name"));
                models.add(o);
            }
        }
        JsonObject b = new JsonObject();
        b.add("models", models);
        return b;
    }

    /**
     * Flights on a date, by number (fnum) or by departure and arrival city (depcity, arrcity). A
     * flight can be picked while its arrival (type 1, pick-up) or departure (type 2) is still ahead.
     */
    static JsonElement flights(Req r) throws Req.Fail {
        Date date = Store.parse(r.str("date"));
        if (date == null) {
            throw new Req.Fail("50001", "请选择日期");
        }
        String day = Store.day(date, 0);
        String fnum = r.str("fnum").replace(" ", ""), dep = r.str("depcity").trim(), arr = r.str("arrcity").trim();
        JsonArray models = new JsonArray();
        for (JsonObject f : r.s.flights) {
            JsonObject from = r.s.airport(str(f, "dep")), to = r.s.airport(str(f, "arr"));
            JsonObject fromCity = r.s.city(num(from, "cityId", 0)), toCity = r.s.city(num(to, "cityId", 0));
            boolean match = !fnum.isEmpty() ? str(f, "flightNo").equalsIgnoreCase(fnum)
                    : (dep.isEmpty() || str(fromCity, "name").equals(dep)) && (arr.isEmpty() || str(toCity, "name").equals(arr))
                    && !(dep.isEmpty() && arr.isEmpty());
            if (!match) {
                continue;
            }
            String depTime = day + " " + str(f, "depTime") + ":00";
            String arrTime = Store.day(date, bool(f, "nextDay") ? 1 : 0) + " " + str(f, "arrTime") + ":00";
            Date watched = Store.parse("2".equals(r.str("type")) ? depTime : arrTime);
            JsonObject o = new JsonObject();
            o.addProperty("allowSelect", watched != null && watched.after(new Date()));
            o.addProperty("flightCompany", str(f, "company"));
            o.addProperty("flightNo", str(f, "flightNo"));
            o.addProperty("flightDep", str(fromCity, "name"));
            o.addProperty("flightDepAirport", str(from, "name"));
            o.addProperty("flightDepcode", str(from, "code"));
            o.addProperty("flightDepCityCode", str(fromCity, "code"));
            o.addProperty("flightDeptimePlanDate", depTime);
            o.addProperty("flightDeptimeReadyDate", depTime);
            o.addProperty("flightArr", str(toCity, "name"));
            o.addProperty("flightArrAirport", str(to, "name"));
            o.addProperty("flightArrcode", str(to, "code"));
            o.addProperty("flightArrCityCode", str(toCity, "code"));
            o.addProperty("flightArrtimePlanDate", arrTime);
            o.addProperty("flightArrtimeReadyDate", arrTime);
            models.add(o);
        }
        JsonObject b = new JsonObject();
        b.add("models", models);
        return b;
    }

    static JsonElement phoneCodes(Req r) {
        JsonArray models = new JsonArray();
        for (JsonObject c : r.s.phoneCodes) {
            models.add(c);
        }
        JsonObject b = new JsonObject();
        b.add("models", models);
        return b;
    }
}
