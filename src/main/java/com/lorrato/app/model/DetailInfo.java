/*
 * Describes one product with its pricing, location, display flags and picture lists, nested two
 * levels deep: a DetailInfo holds DetailInfoInner entries in skus, and each of those holds
 * DetailInfoInnerIn entries in priceCalendar. Every field is private and reached only through its
 * getter and setter, so callers build the nesting by passing lists they have filled to setSkus and
 * setPriceCalendar. All three classes are Serializable without a serialVersionUID, so Java derives
 * that id from each class's structure, and changing a field stops data serialized before the
 * change from being read.
 */
package com.lorrato.app.model;

import java.io.Serializable;
import java.util.List;

public class DetailInfo implements Serializable {
    /*"stype":"车型","detail":"",
        "resdays":"提前预定时间 日",
	    "country_id":"",
	    "country":"国家",
	    "city":"",
	    "title":"标题",
	    "slug":"链接",
	    "price_unit":"单位",
	    "showcity":["",""],"tags":["","","",""],"slider_pic":["","","","",""],
	    "is_show":"",
	    "is_verify":"审核",
	    "allowchildseat":"",
	    "last_uid":"",
	    "original_price":"原价",
	    "price":"售价",
 */
    private String detail;
    /**
     * Field names use the same spellings as the keys in the sample above, such as stype, resdays
     * and original_price, so renaming a field breaks that match.
     */
    private String stype;
    /**
     * Primitive ints such as resdays, id and price default to 0, so an unset value cannot be told
     * apart from a real zero.
     */
    private int resdays;
    private int aliscenicid;
    private int id;
    private int fromid;
    /**
     * theme_id, tags_id and country_id are Strings, while id, fromid and last_uid are ints, so
     * comparing across the two groups needs a conversion.
     */
    private String theme_id;
    private String tags_id;
    private String country_id;
    private String country;
    private String city;
    private String title;
    private String slug;
    /**
     * shop_mast_pic is a single String while slider_pic holds many; the two are set independently.
     */
    private String shop_mast_pic;
    private String price_unit;
    /**
     * All three lists start as null, not empty, so callers must check before iterating the results
     * of getShowcity, getTags or getSlider_pic.
     */
    private List<String> showcity;
    private List<String> tags;
    private List<String> slider_pic;
    /**
     * These two flags get the accessors isIs_show and isIs_verify, so bean-style tools see
     * properties named is_show and is_verify.
     */
    private boolean is_show;
    private boolean is_verify;
    private boolean allowchildseat;
    private int last_uid;
    /**
     * original_price and price hold whole numbers only, while DetailInfoInner keeps cost_price as
     * a float; nothing in these classes rounds or converts between them.
     */
    private int original_price;
    private int price;
    private int sales;
    /**
     * priceSign is stored apart from price, and nothing here combines the two into one display
     * string.
     */
    private String priceSign;
    private String lastchangeusername;
    /**
     * Stays null until setSkus is called. The list and its entries are shared with the caller, not
     * copied.
     */
    private List<DetailInfoInner> skus;

    /**
     * cateName, priceSign and lastchangeusername do not follow the snake_case spelling of most
     * fields, but their accessors match their field names exactly.
     */
    private String cateName;

    /**
     * open_hour is a single String here, while each DetailInfoInner keeps its own open_time list;
     * nothing reconciles the two.
     */
    private String open_hour;

    /**
     * purchase_way is an int and purchase_source is a String; nothing here links the two values.
     */
    private int purchase_way;
    private String purchase_source;
    /**
     * description : 行程简介
     */

    private String description;

    /**
     * Each getter below returns its field unchanged and each setter overwrites it without checks,
     * so a null passed to a String or List setter is stored as null.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPurchase_way() {
        return purchase_way;
    }

    public void setPurchase_way(int purchase_way) {
        this.purchase_way = purchase_way;
    }

    public String getPurchase_source() {
        return purchase_source;
    }

    public void setPurchase_source(String purchase_source) {
        this.purchase_source = purchase_source;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getResdays() {
        return resdays;
    }

    public void setResdays(int resdays) {
        this.resdays = resdays;
    }

    public int getAliscenicid() {
        return aliscenicid;
    }

    public void setAliscenicid(int aliscenicid) {
        this.aliscenicid = aliscenicid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFromid() {
        return fromid;
    }

    public void setFromid(int fromid) {
        this.fromid = fromid;
    }

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public String getTags_id() {
        return tags_id;
    }

    public void setTags_id(String tags_id) {
        this.tags_id = tags_id;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public String getShop_mast_pic() {
        return shop_mast_pic;
    }

    public void setShop_mast_pic(String shop_mast_pic) {
        this.shop_mast_pic = shop_mast_pic;
    }

    public String getOpen_hour() {
        return open_hour;
    }

    public void setOpen_hour(String open_hour) {
        this.open_hour = open_hour;
    }

    public String getPrice_unit() {
        return price_unit;
    }

    public void setPrice_unit(String price_unit) {
        this.price_unit = price_unit;
    }

    public List<String> getShowcity() {
        return showcity;
    }

    public void setShowcity(List<String> showcity) {
        this.showcity = showcity;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public List<String> getSlider_pic() {
        return slider_pic;
    }

    public void setSlider_pic(List<String> slider_pic) {
        this.slider_pic = slider_pic;
    }

    public boolean isIs_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public boolean isIs_verify() {
        return is_verify;
    }

    public void setIs_verify(boolean is_verify) {
        this.is_verify = is_verify;
    }

    /**
     * Uses the is prefix for allowchildseat, unlike CityList, which exposes its own allowchildseat
     * through getAllowchildseat.
     */
    public boolean isAllowchildseat() {
        return allowchildseat;
    }

    public void setAllowchildseat(boolean allowchildseat) {
        this.allowchildseat = allowchildseat;
    }

    public int getLast_uid() {
        return last_uid;
    }

    public void setLast_uid(int last_uid) {
        this.last_uid = last_uid;
    }

    public int getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(int original_price) {
        this.original_price = original_price;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public String getPriceSign() {
        return priceSign;
    }

    public void setPriceSign(String priceSign) {
        this.priceSign = priceSign;
    }

    public String getLastchangeusername() {
        return lastchangeusername;
    }

    public void setLastchangeusername(String lastchangeusername) {
        this.lastchangeusername = lastchangeusername;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    /**
     * Returns the stored list itself, so adding or removing entries through the result changes
     * this object's skus.
     */
    public List<DetailInfoInner> getSkus() {
        return skus;
    }

    public void setSkus(List<DetailInfoInner> skus) {
        this.skus = skus;
    }

    /**
     * Static nested class, so instances exist without an enclosing DetailInfo. Each one describes
     * a single skus entry with its own prices, sales, capacity, stock flag, text lists and price
     * calendar.
     */
    public static class DetailInfoInner implements Serializable {
        /**
         * aliitemid is the only long here; the other ids, such as aliproductid, from_sid and id,
         * are ints, so only aliitemid can hold values beyond the int range.
         */
        private long aliitemid;
        /**
         * cost_price is a float and can hold fractions, unlike original_price and price, which
         * hold whole numbers only.
         */
        private float cost_price;
        private int from_sid;
        private String from_name;
        private String ticket_area;
        private String ticket_season;
        private String tickettype;
        private int id;
        /**
         * carlevel, seat, car_people and car_luggage are ints that default to 0, so an unset
         * capacity reads as zero.
         */
        private int carlevel;
        private String specialremark;
        private int seat;
        /**
         * min_people_num and people_num are independent ints, and the setters accept any value for
         * either, negatives included.
         */
        private int min_people_num;
        /**
         * online and distribution default to false until they are set.
         */
        private boolean online;
        private boolean distribution;
        private int people_num;
        private String package_models;
        /**
         * resday is an int while reshours is a String, so the hours value is kept as text and
         * never parsed here.
         */
        private int resday;
        private String reshours;
        /**
         * truesales, fakesales and sales are three separate ints; no method here sums them or
         * derives sales from the other two.
         */
        private int truesales;
        private int fakesales;
        private int sales;
        private int car_people;
        private int car_luggage;
        /**
         * isexception gets the accessors isIsexception and setIsexception, so bean-style tools see
         * a property named isexception.
         */
        private boolean isexception;
        private int aliproductid;
        private int original_price;
        private int price;
        /**
         * sort is an int that defaults to 0, and nothing in this class orders skus by it.
         */
        private int sort;
        /**
         * hasStock and stockDescription are set independently, and nothing keeps the description
         * consistent with the flag.
         */
        private boolean hasStock;
        private String stockDescription;
        private int distance;

        /**
         * These accessors appear before the fields they use. Java allows this because fields are
         * resolved by name, not by where they are declared in the class.
         */
        public List<String> getCost_include() {
            return cost_include;
        }

        public void setCost_include(List<String> cost_include) {
            this.cost_include = cost_include;
        }

        public List<String> getCost_uninclude() {
            return cost_uninclude;
        }

        public void setCost_uninclude(List<String> cost_uninclude) {
            this.cost_uninclude = cost_uninclude;
        }

        /**
         * All six list fields start as null, so callers must check before iterating any of them.
         */
        private List<String> cost_include;
        private List<String> cost_uninclude;
        private List<String> quit_content;
        private List<String> reserve_content;
        private List<String> open_time;
        /**
         * Holds this entry's per-date prices in the order the caller supplied, since nothing here
         * sorts them by date.
         */
        private List<DetailInfoInnerIn> priceCalendar;


        public List<String> getQuit_content() {
            return quit_content;
        }

        public void setQuit_content(List<String> quit_content) {
            this.quit_content = quit_content;
        }



        public int getFrom_sid() {
            return from_sid;
        }

        public void setFrom_sid(int from_sid) {
            this.from_sid = from_sid;
        }

        public String getFrom_name() {
            return from_name;
        }

        public void setFrom_name(String from_name) {
            this.from_name = from_name;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCarlevel() {
            return carlevel;
        }

        public void setCarlevel(int carlevel) {
            this.carlevel = carlevel;
        }

        public int getSeat() {
            return seat;
        }

        public void setSeat(int seat) {
            this.seat = seat;
        }

        public int getMin_people_num() {
            return min_people_num;
        }

        public void setMin_people_num(int min_people_num) {
            this.min_people_num = min_people_num;
        }

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public boolean isDistribution() {
            return distribution;
        }

        public void setDistribution(boolean distribution) {
            this.distribution = distribution;
        }

        public int getPeople_num() {
            return people_num;
        }

        public void setPeople_num(int people_num) {
            this.people_num = people_num;
        }

        public String getPackage_models() {
            return package_models;
        }

        public String getSpecialremark() {
            return specialremark;
        }

        public void setSpecialremark(String specialremark) {
            this.specialremark = specialremark;
        }

        public void setPackage_models(String package_models) {
            this.package_models = package_models;
        }

        public int getResday() {
            return resday;
        }

        public void setResday(int resday) {
            this.resday = resday;
        }

        public String getReshours() {
            return reshours;
        }

        public void setReshours(String reshours) {
            this.reshours = reshours;
        }

        public int getOriginal_price() {
            return original_price;
        }

        public void setOriginal_price(int original_price) {
            this.original_price = original_price;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public float getCost_price() {
            return cost_price;
        }

        public void setCost_price(float cost_price) {
            this.cost_price = cost_price;
        }

        public int getTruesales() {
            return truesales;
        }

        public void setTruesales(int truesales) {
            this.truesales = truesales;
        }

        public int getFakesales() {
            return fakesales;
        }

        public void setFakesales(int fakesales) {
            this.fakesales = fakesales;
        }

        public int getSales() {
            return sales;
        }

        public void setSales(int sales) {
            this.sales = sales;
        }

        public int getCar_people() {
            return car_people;
        }

        public void setCar_people(int car_people) {
            this.car_people = car_people;
        }

        public int getCar_luggage() {
            return car_luggage;
        }

        public void setCar_luggage(int car_luggage) {
            this.car_luggage = car_luggage;
        }

        public boolean isIsexception() {
            return isexception;
        }

        public void setIsexception(boolean isexception) {
            this.isexception = isexception;
        }

        public int getAliproductid() {
            return aliproductid;
        }

        public void setAliproductid(int aliproductid) {
            this.aliproductid = aliproductid;
        }

        public String getTickettype() {
            return tickettype;
        }

        public void setTickettype(String tickettype) {
            this.tickettype = tickettype;
        }

        public String getTicket_season() {
            return ticket_season;
        }

        public void setTicket_season(String ticket_season) {
            this.ticket_season = ticket_season;
        }

        public String getTicket_area() {
            return ticket_area;
        }

        public void setTicket_area(String ticket_area) {
            this.ticket_area = ticket_area;
        }

        public long getAliitemid() {
            return aliitemid;
        }

        public void setAliitemid(long aliitemid) {
            this.aliitemid = aliitemid;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public List<String> getReserve_content() {
            return reserve_content;
        }

        public void setReserve_content(List<String> reserve_content) {
            this.reserve_content = reserve_content;
        }

        public boolean isHasStock() {
            return hasStock;
        }

        public void setHasStock(boolean hasStock) {
            this.hasStock = hasStock;
        }

        public String getStockDescription() {
            return stockDescription;
        }

        public void setStockDescription(String stockDescription) {
            this.stockDescription = stockDescription;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public List<String> getOpen_time() {
            return open_time;
        }

        public void setOpen_time(List<String> open_time) {
            this.open_time = open_time;
        }

        /**
         * Returns the list itself, so edits made through the result change this entry's calendar.
         */
        public List<DetailInfoInnerIn> getPriceCalendar() {
            return priceCalendar;
        }

        public void setPriceCalendar(List<DetailInfoInnerIn> priceCalendar) {
            this.priceCalendar = priceCalendar;
        }

        /**
         * Static nested class, so a calendar entry can be built without a DetailInfoInner. Each
         * entry holds one date string and two whole-number amounts.
         */
        public static class DetailInfoInnerIn implements Serializable{
            /**
             * cost : 同行价
             * price : 散客价
             * date : 日期
             */

            private int cost;
            /**
             * Both amounts are ints, so fractional values cannot be represented.
             */
            private int price;
            private String date;

            public int getCost() {
                return cost;
            }

            public void setCost(int cost) {
                this.cost = cost;
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            /**
             * Returns the date text as stored, without parsing or checking it. Comparing entries
             * by this value compares strings, which orders correctly only when every date uses the
             * same zero-padded format.
             */
            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }
        }
    }
}
