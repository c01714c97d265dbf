/*
 * Builds a chartered-car itinerary of mDays days from the departure city, date and party size
 * passed in the intent, and lets the user set each day's kind through a dialog. refreshRoute is
 * the single pass that walks the days in order. It carries the traveller's current city from one
 * day to the next, fills in dates and titles, and attaches a CarLine to each day. Lines per city
 * and distances per city pair are fetched when missing; each response is cached in mLines or
 * mDistances and runs refreshRoute again, so the route fills in as data arrives. The itinerary
 * view and the next step both wait until isLoaded sees a CarLine on every day, and createRequest
 * then turns the days into the order request.
 */
package com.lorrato.app.module.baoche;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.BaoCarRequest;
import com.lorrato.app.model.CarLine;
import com.lorrato.app.model.CityList;
import com.lorrato.app.model.RouteDetail;
import com.lorrato.app.model.Schedule;
import com.lorrato.app.module.TransferNative.TransferOrderBaoCarActivity;
import com.lorrato.app.module.activity.LoginActivity;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.util.DataUtil;
import com.lorrato.app.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包车行程：按天编辑，每天可选市内游玩(type 1)、周边游玩(type 2)或前往其他城市(type 3)。
 * 行程保存在UserStore的包车信息里(首页的天数和RouteItineraryActivity都读它)，下一步进入包车下单
 */
public class EditRouteActivity extends BaseActivity {

    /**
     * Request code for the destination-city picker, matched in onActivityResult.
     */
    private static final int CHOOSE_CITY = 1;

    ListView mRoute;
    RouteAdapter mAdapter;

    /**
     * Trip length; the saved route is trimmed or padded to exactly this many days.
     */
    int mDays;
    /**
     * Departure date and time; dayDate derives every day's date from it.
     */
    Date mDate;
    String mDateStr;
    int mPeople;
    // 出发城市
    CityList mCity;

    /**
     * One RouteDetail per day, with index 0 as the first day. refreshRoute writes the whole list
     * back through UserStore.saveBaocheInfo after every pass.
     */
    ArrayList<RouteDetail> mRouteList;
    // 各城市的包车线路，按城市id
    Map<String, CarLine> mLines = new HashMap<String, CarLine>();
    // 两城市之间的距离，按"出发城市id-到达城市id"，算不出距离时acrosscity_length为-1
    Map<String, CarLine> mDistances = new HashMap<String, CarLine>();
    // 请求中或请求失败的线路，不再重复请求
    Set<String> mLoading = new HashSet<String>();
    // 正在选前往城市的那一天
    int mEditPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_route);

        Bundle bundle = getIntent().getExtras();
        // The "days" extra arrives as a String, and parseInt throws on anything that is not a
        // plain integer, so callers must pass digits.
        mDays = Integer.parseInt(bundle.getString("days"));
        mDate = (Date) bundle.getSerializable("date");
        mDateStr = bundle.getString("dateStr");
        mPeople = bundle.getInt("people");
        mCity = (CityList) bundle.getSerializable("city");

        initActionBar();
        ((TextView) findViewById(R.id.route_city)).setText(mCity.getCityname() + "出发 · " + mDays + "天");
        ((TextView) findViewById(R.id.route_date)).setText("出发时间 " + mDateStr);

        // 沿用保存过的行程，按首页选的天数增减，新加的天默认市内游玩
        mRouteList = UserStore.getBaocheInfo();
        // A null result is treated as "no saved route"; the padding loop below then builds every
        // day.
        if (mRouteList == null) {
            mRouteList = new ArrayList<RouteDetail>();
        }
        // Example: a saved 5-day route with mDays 3 loses days 4 and 5; with mDays 7 it gains two
        // city-tour days at the end.
        while (mRouteList.size() > mDays) {
            mRouteList.remove(mRouteList.size() - 1);
        }
        while (mRouteList.size() < mDays) {
            RouteDetail routeDetail = new RouteDetail();
            routeDetail.type = 1;
            mRouteList.add(routeDetail);
        }

        mRoute = (ListView) findViewById(R.id.route);
        mAdapter = new RouteAdapter();
        mRoute.setAdapter(mAdapter);
        mRoute.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a day opens the three-choice dialog for that position.
                showDayDialog(position);
            }
        });

        findViewById(R.id.itinerary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isLoaded shows its own toast when some day has no line yet, so nothing else
                // needs to happen here.
                if (isLoaded()) {
                    Intent intent = new Intent(EditRouteActivity.this, RouteItineraryActivity.class);
                    intent.putExtra("city", mCity.getCityname());
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.baggage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.skipActivity(EditRouteActivity.this, BaggageActivity.class);
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same wait as for the itinerary, so createRequest never meets a day without a
                // CarLine.
                if (!isLoaded()) {
                    return;
                }
                // createRequest reads MiuApp.sUserInfo.userId, so it runs only on the logged-in
                // branch.
                if (!UserStore.isUserLogin()) {
                    Utils.skipActivity(EditRouteActivity.this, LoginActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("request", createRequest());
                    Utils.skipActivity(EditRouteActivity.this, TransferOrderBaoCarActivity.class, bundle);
                }
            }
        });

        // The first pass fills dates and titles from whatever is cached and starts the line
        // requests.
        refreshRoute();
    }

    @Override
    public void initTalkingData() {

    }

    private void initActionBar() {
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("编辑行程");
    }

    void showDayDialog(final int position) {
        new AlertDialog.Builder(this)
                .setTitle("第" + (position + 1) + "天")
                .setItems(new String[]{"市内游玩", "周边游玩", "前往其他城市"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is 0 for city tour, 1 for nearby and 2 for another city, so which
                        // + 1 is the stored type. Type 3 is set only once a city comes back from
                        // the picker.
                        if (which == 2) {
                            // Saved because the picked city comes back later in onActivityResult,
                            // which must know which day to change.
                            mEditPosition = position;
                            Intent intent = new Intent(EditRouteActivity.this, BaoCarChooseCityActivity.class);
                            intent.putExtra("title", "选择前往城市");
                            intent.putExtra("is_bao_car", true);
                            startActivityForResult(intent, CHOOSE_CITY);
                        } else {
                            mRouteList.get(position).type = which + 1;
                            refreshRoute();
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the picker is cancelled, the day keeps its old type.
        if (requestCode == CHOOSE_CITY && resultCode == RESULT_OK) {
            RouteDetail routeDetail = mRouteList.get(mEditPosition);
            routeDetail.type = 3;
            routeDetail.city = (CityList) data.getSerializableExtra("city");
            refreshRoute();
        }
    }

    /**
     * 第index天的用车时间：出发时间往后推index天
     */
    Date dayDate(int index) {
        // Calendar.add rolls over months and years and keeps the time of day. For example, index 3
        // from the 30th of a 30-day month gives the 3rd of the next month.
        Calendar cal = Calendar.getInstance();
        cal.setTime(mDate);
        cal.add(Calendar.DATE, index);
        return cal.getTime();
    }

    /**
     * 从出发城市按天往后排：市内、周边游玩在前一天所在的城市，前往其他城市的那天住在新城市。
     * 缺少的线路和距离先去请求，返回后再排一次。排完保存到UserStore
     */
    void refreshRoute() {
        // current is the city the traveller is in at the start of day i. It begins at the
        // departure city and takes each day's city at the end of the loop.
        CityList current = mCity;
        for (int i = 0; i < mRouteList.size(); i++) {
            RouteDetail routeDetail = mRouteList.get(i);
            // The time is kept in the pattern so the adapter can cut it off after the last space;
            // weekday names follow Locale.CHINA.
            routeDetail.date = new SimpleDateFormat("yyyy-MM-dd EEE HH:mm", Locale.CHINA).format(dayDate(i));
            // 前往的城市就是当天所在城市时，当作市内游玩
            if (routeDetail.type == 3 && TextUtils.equals(routeDetail.city.getRecordid(), current.getRecordid())) {
                routeDetail.type = 1;
            }
            // City-tour and nearby days take the city they start in. Changing an earlier travel
            // day therefore moves every later non-travel day along with it.
            if (routeDetail.type != 3) {
                routeDetail.city = current;
            }
            // Cleared on each pass, so a day whose data is not cached yet reads as not loaded.
            routeDetail.carLine = null;
            // The destination's own line must be cached before its distance is requested, so a
            // travel day needs two requests, one after the other.
            CarLine line = mLines.get(routeDetail.city.getRecordid());
            if (line == null) {
                fetchLine(routeDetail.city);
            } else if (routeDetail.type == 3) {
                // Key example: a trip from city id 12 to city id 30 uses "12-30"; the return trip
                // is a separate entry.
                CarLine distance = mDistances.get(current.getRecordid() + "-" + routeDetail.city.getRecordid());
                if (distance == null) {
                    fetchDistance(current, routeDetail.city);
                } else {
                    // The Gson round trip produces a separate CarLine. Writing the trip length and
                    // time below therefore leaves the cached line, shared by other days in that
                    // city, unchanged.
                    routeDetail.carLine = new Gson().fromJson(new Gson().toJson(line), CarLine.class);
                    // The -1 failure marker becomes 0 here. The failure is recorded on the city
                    // instead, through setCanNotDistanche, which the adapter checks to hide the
                    // distance.
                    routeDetail.carLine.acrosscity_length = Math.max(distance.acrosscity_length, 0);
                    routeDetail.carLine.acrosscity_time = distance.acrosscity_time;
                    routeDetail.city.setCanNotDistanche(distance.acrosscity_length < 0);
                }
            } else {
                routeDetail.carLine = line;
            }
            if (routeDetail.type == 1) {
                routeDetail.title = routeDetail.city.getCityname() + "市内游玩";
            } else if (routeDetail.type == 2) {
                routeDetail.title = routeDetail.city.getCityname() + "周边游玩";
            } else {
                routeDetail.title = "前往" + routeDetail.city.getCityname();
            }
            // Example: departure city A with days [tour, go to B, nearby] gives the cities A, B,
            // B. Day 3 becomes "B nearby", and day 2 uses the distance key from A to B.
            current = routeDetail.city;
        }
        // Saved on every pass, including partial passes where some carLine is still null.
        UserStore.saveBaocheInfo(mRouteList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 每天的线路都取到了才能查看行程和下单
     */
    boolean isLoaded() {
        for (RouteDetail routeDetail : mRouteList) {
            if (routeDetail.carLine == null) {
                Utils.showToast(this, "行程加载中，请稍候");
                return false;
            }
        }
        return true;
    }

    void fetchLine(CityList city) {
        final String cityId = city.getRecordid();
        // Ids already requested are skipped, so the repeated refreshes during loading send each
        // request once. An id leaves mLoading only after a successful parse.
        if (mLoading.contains(cityId)) {
            return;
        }
        mLoading.add(cityId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cityId", cityId);
            jsonObject.put("cityName", city.getCityname());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().fetchBaoLine(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jo = new JSONObject(json);
                    // Only the "model" object is parsed. If parsing throws, the exception is
                    // caught and the id stays in mLoading, so it is not requested again.
                    mLines.put(cityId, new Gson().fromJson(jo.getJSONObject("model").toString(), CarLine.class));
                    mLoading.remove(cityId);
                    refreshRoute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                // Only a toast is shown here; the id stays in mLoading, and days in that city keep
                // a null line.
                Utils.showToast(EditRouteActivity.this, msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    void fetchDistance(CityList startCity, CityList endCity) {
        // Shares mLoading with fetchLine, so city ids and city-pair keys guard their requests in
        // the same set.
        final String key = startCity.getRecordid() + "-" + endCity.getRecordid();
        if (mLoading.contains(key)) {
            return;
        }
        mLoading.add(key);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("startCityId", startCity.getRecordid());
            jsonObject.put("endCityId", endCity.getRecordid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().fetchBaoDistance(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                // The whole response is parsed as a CarLine, unlike fetchLine, which reads
                // "model". Only its acrosscity fields are used later.
                mDistances.put(key, new Gson().fromJson(json, CarLine.class));
                mLoading.remove(key);
                refreshRoute();
            }

            @Override
            public void onFailure(String msg) {
                // 算不出两地距离时行程里不显示公里数
                CarLine distance = new CarLine();
                // Caching the -1 marker lets refreshRoute finish that day instead of waiting for a
                // distance that will not arrive.
                distance.acrosscity_length = -1;
                mDistances.put(key, distance);
                mLoading.remove(key);
                refreshRoute();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    BaoCarRequest createRequest() {
        List<Schedule> scheduleList = new ArrayList<Schedule>();
        // Walks the days the same way refreshRoute does, so each travel day departs from the
        // previous day's city.
        CityList current = mCity;
        for (int i = 0; i < mRouteList.size(); i++) {
            RouteDetail routeDetail = mRouteList.get(i);
            Schedule schedule = new Schedule();
            schedule.date = DataUtil.dateToString(dayDate(i), "yyyy-MM-dd HH:mm");
            // Every schedule carries the total day count, not its own day number.
            schedule.days = mRouteList.size();
            if (routeDetail.type == 2) {
                // Needs the day's carLine, which isLoaded has confirmed before the next button
                // calls this method.
                schedule.nearByLenght = routeDetail.carLine.nearbylength;
            } else if (routeDetail.type == 3) {
                schedule.departCityName = current.getCityname();
                schedule.departCityId = current.getRecordid();
                schedule.arriveCityName = routeDetail.city.getCityname();
                schedule.arriveCityId = routeDetail.city.getRecordid();
            }
            current = routeDetail.city;
            scheduleList.add(schedule);
        }

        BaoCarRequest request = new BaoCarRequest();
        request.userId = MiuApp.sUserInfo.userId;
        request.client = "App";
        request.useDate = DataUtil.dateToString(mDate, "yyyy-MM-dd HH:mm");
        request.searchCity = mCity;
        request.useDuration = mRouteList.size();
        request.people = mPeople;
        request.scheduleList = scheduleList;
        request.countryName = mCity.getCountryname();
        request.cityName = mCity.getCityname();
        request.cityNameEn = mCity.getCityname_en();
        request.cityId = mCity.getRecordid();
        return request;
    }

    class RouteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mRouteList.size();
        }

        @Override
        public Object getItem(int position) {
            return mRouteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(EditRouteActivity.this).inflate(R.layout.item_edit_route, parent, false);
                holder = new ViewHolder();
                holder.day = (TextView) convertView.findViewById(R.id.day);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);
                holder.distance = (TextView) convertView.findViewById(R.id.distance);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RouteDetail routeDetail = mRouteList.get(position);
            CarLine line = routeDetail.carLine;
            holder.day.setText("第" + (position + 1) + "天");
            // 去掉时间，只显示日期和星期
            holder.date.setText(routeDetail.date.substring(0, routeDetail.date.lastIndexOf(' ')));
            holder.title.setText(routeDetail.title);
            if (routeDetail.type == 1) {
                holder.subTitle.setText(routeDetail.city.getIncityspots());
                // Left empty until the day's line arrives; refreshRoute then calls
                // notifyDataSetChanged to fill it in.
                holder.distance.setText(line == null ? "" : line.incity_length + "公里   " + line.incity_time + "小时");
            } else if (routeDetail.type == 2) {
                holder.subTitle.setText(routeDetail.city.getNearbyspots());
                holder.distance.setText(line == null ? "" : line.nearbylength + "公里   " + line.nearbyspot_time + "小时");
            } else {
                // Same start-city rule as refreshRoute: the departure city on the first day,
                // otherwise the previous day's city.
                String startCity = position == 0 ? mCity.getCityname() : mRouteList.get(position - 1).city.getCityname();
                holder.subTitle.setText(startCity + "出发，住在" + routeDetail.city.getCityname());
                // Hidden while the line is missing, or when the distance lookup failed.
                holder.distance.setText(line == null || routeDetail.city.isCanNotDistanche() ? "" : "本行程约" + line.acrosscity_length + "公里");
            }
            return convertView;
        }

        class ViewHolder {
            TextView day;
            TextView date;
            TextView title;
            TextView subTitle;
            TextView distance;
        }
    }
}
