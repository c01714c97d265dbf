/*
 * Lists a trip itinerary day by day from the route details returned by UserStore.getBaocheInfo(),
 * which is read once in onCreate. The inner RouteAdapter builds one row per RouteDetail and uses
 * the detail's type to choose which of five optional text lines to show. Cross-city rows also read
 * the previous row's city, or the "city" intent extra for the first row, so the order of the list
 * matters.
 */
package com.lorrato.app.module.baoche;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.model.RouteDetail;
import com.lorrato.app.user.UserStore;

import java.util.List;

/**
 * 行程
 */
public class RouteItineraryActivity extends BaseActivity {

    ListView mRoute;
    /**
     * Starting city for a cross-city (type 3) row at position 0. It comes from the "city" extra
     * and is null if that extra is absent.
     */
    String mCityName;
    /**
     * The adapter counts and indexes this list directly, so it must be non-null once the adapter
     * is set.
     */
    List<RouteDetail> routeDetailList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route_itinerary);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRoute = (ListView) findViewById(R.id.route);
        mCityName = getIntent().getStringExtra("city");
        // Must be loaded before setAdapter, because the ListView calls the adapter's getCount,
        // which reads this list.
        routeDetailList = UserStore.getBaocheInfo();
        mRoute.setAdapter(new RouteAdapter());

    }

    @Override
    public void initTalkingData() {

    }

    /**
     * Row positions map one to one onto routeDetailList. getItem and getItemId return fixed
     * placeholders, so rows are found only by position.
     */
    class RouteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return routeDetailList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row keeps its ViewHolder in its tag, so the findViewById lookups run only
            // when a row is first inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(RouteItineraryActivity.this).inflate(R.layout.route_detail, null);
                viewHolder = new ViewHolder();
                viewHolder.mDay = (TextView) convertView.findViewById(R.id.day);
                viewHolder.mDate = (TextView) convertView.findViewById(R.id.date);
                viewHolder.mTitle = (TextView) convertView.findViewById(R.id.title);
                viewHolder.mSubTitle = (TextView) convertView.findViewById(R.id.sub_title);
                viewHolder.mAirportTime = (TextView) convertView.findViewById(R.id.air_time);
                viewHolder.mPickTime = (TextView) convertView.findViewById(R.id.pick_time);
                viewHolder.mService = (TextView) convertView.findViewById(R.id.service);
                viewHolder.mDistance = (TextView) convertView.findViewById(R.id.distance);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            RouteDetail mRouteDetail = routeDetailList.get(position);
            // Day labels count from one: position 0 shows day 1.
            viewHolder.mDay.setText("第" + (position + 1) + "天");
            // The date is split on single spaces and its last token is dropped, or its last two
            // tokens when type is 6 or more; each kept token gets a trailing space. For example,
            // "A B C" gives "A B " for type 1 and "A " for type 8. With too few tokens the loop
            // never runs and the date is empty.
            String[] ss = mRouteDetail.date.split(" ");
            String dates = "";
            if (mRouteDetail.type >= 6) {
                for (int i = 0; i < ss.length - 2; i++) {
                    dates += ss[i] + " ";
                }
            } else {
                for (int i = 0; i < ss.length - 1; i++) {
                    dates += ss[i] + " ";
                }
            }

            viewHolder.mDate.setText(dates);
            viewHolder.mTitle.setText(mRouteDetail.title);
            // Every branch below sets the visibility of all five optional lines, because a
            // recycled row may still show lines from another type; a new branch must do the same.
            // Type 8 shows the flight number and the landing and pickup lines, both built from
            // flightArrtimePlanDate.
            if (mRouteDetail.type == 8) {
                viewHolder.mSubTitle.setVisibility(View.VISIBLE);
                viewHolder.mSubTitle.setText("接机航班:" + mRouteDetail.mJiejiModel.flightNo);
                viewHolder.mAirportTime.setVisibility(View.VISIBLE);
                viewHolder.mAirportTime.setText("预计当地时间:" + mRouteDetail.mJiejiModel.flightArrtimePlanDate + "降落");
                viewHolder.mPickTime.setVisibility(View.VISIBLE);
                viewHolder.mPickTime.setText("接机时间:" + mRouteDetail.mJiejiModel.flightArrtimePlanDate);
                viewHolder.mService.setVisibility(View.GONE);
                viewHolder.mDistance.setVisibility(View.GONE);
            } else if (mRouteDetail.type == 1) {
                viewHolder.mSubTitle.setVisibility(View.VISIBLE);
                viewHolder.mSubTitle.setText(mRouteDetail.city.getIncityspots());
                viewHolder.mAirportTime.setVisibility(View.GONE);
                viewHolder.mPickTime.setVisibility(View.GONE);
                viewHolder.mService.setVisibility(View.GONE);
                viewHolder.mDistance.setVisibility(View.VISIBLE);
                viewHolder.mDistance.setText(mRouteDetail.carLine.incity_length + "公里   " + mRouteDetail.carLine.incity_time + "小时");
            } else if (mRouteDetail.type == 2) {
                viewHolder.mSubTitle.setVisibility(View.VISIBLE);
                viewHolder.mSubTitle.setText(mRouteDetail.city.getNearbyspots());
                viewHolder.mAirportTime.setVisibility(View.GONE);
                viewHolder.mPickTime.setVisibility(View.GONE);
                viewHolder.mService.setVisibility(View.GONE);
                viewHolder.mDistance.setVisibility(View.VISIBLE);
                viewHolder.mDistance.setText(mRouteDetail.carLine.nearbylength + "公里   " + mRouteDetail.carLine.nearbyspot_time + "小时");
            } else if (mRouteDetail.type == 3) {
                viewHolder.mSubTitle.setVisibility(View.VISIBLE);
                if (position == 0) {
                    viewHolder.mSubTitle.setText(mCityName + "出发，住在" + mRouteDetail.city.getCityname());
                } else {
                    viewHolder.mSubTitle.setText(routeDetailList.get(position - 1).city.getCityname() + "出发，住在" +
                            mRouteDetail.city.getCityname());
                }
                viewHolder.mAirportTime.setVisibility(View.GONE);
                viewHolder.mPickTime.setVisibility(View.GONE);
                viewHolder.mService.setVisibility(View.GONE);
                viewHolder.mDistance.setVisibility(View.VISIBLE);
                // Cities flagged by isCanNotDistanche hide the distance line. Its text is still
                // set below but is not shown.
                if(mRouteDetail.city.isCanNotDistanche()){
                    viewHolder.mDistance.setVisibility(View.GONE);
                }
                viewHolder.mDistance.setText("本行程约" + mRouteDetail.carLine.acrosscity_length + "公里");
            } else if (mRouteDetail.type == 4) {
                viewHolder.mSubTitle.setVisibility(View.VISIBLE);
                viewHolder.mSubTitle.setText(mRouteDetail.city.getIncityspots());
                viewHolder.mAirportTime.setVisibility(View.GONE);
                viewHolder.mPickTime.setVisibility(View.GONE);
                viewHolder.mService.setVisibility(View.GONE);
                viewHolder.mDistance.setVisibility(View.VISIBLE);
                viewHolder.mDistance.setText(mRouteDetail.carLine.incity_length / 2 + "公里   " + mRouteDetail.carLine.incity_time / 2 + "小时");
            } else if (mRouteDetail.type == 10) {
                viewHolder.mSubTitle.setVisibility(View.VISIBLE);
                viewHolder.mSubTitle.setText("游玩结束送机:" + mRouteDetail.airport.name);
                viewHolder.mDistance.setVisibility(View.VISIBLE);
                viewHolder.mDistance.setText(mRouteDetail.carLine.incity_length / 2 + "公里   " + mRouteDetail.carLine.incity_time / 2 + "小时");
                viewHolder.mService.setVisibility(View.GONE);
                viewHolder.mPickTime.setVisibility(View.GONE);
                viewHolder.mAirportTime.setVisibility(View.GONE);

            } else if (mRouteDetail.type == 7) {
                viewHolder.mSubTitle.setVisibility(View.VISIBLE);
                viewHolder.mSubTitle.setText("接机航 班:" + mRouteDetail.mJiejiModel.flightNo);
                viewHolder.mAirportTime.setVisibility(View.VISIBLE);
                viewHolder.mAirportTime.setText("预计当地时间:" + mRouteDetail.mJiejiModel.flightArrtimePlanDate + "降落");
                viewHolder.mPickTime.setVisibility(View.VISIBLE);
                viewHolder.mPickTime.setText("接机时间:" + mRouteDetail.mJiejiModel.flightArrtimePlanDate);
                viewHolder.mService.setVisibility(View.VISIBLE);
                // When the title contains the pickup word, its first three characters are cut off
                // before it goes into the service text; otherwise the whole title is used.
                if (mRouteDetail.title.contains("接机")) {
                    String temp = mRouteDetail.title.substring(3);
                    viewHolder.mService.setText(mRouteDetail.mJiejiModel.flightArrAirport + "出发," + temp + "服务");
                } else {
                    viewHolder.mService.setText(mRouteDetail.mJiejiModel.flightArrAirport + "出发," + mRouteDetail.title + "服务");
                }
                viewHolder.mDistance.setVisibility(View.VISIBLE);
                viewHolder.mDistance.setText(mRouteDetail.carLine.incity_length / 2 + "公里   " + mRouteDetail.carLine.incity_time / 2 + "小时");
            } else if (mRouteDetail.type == 11) {
                viewHolder.mSubTitle.setVisibility(View.VISIBLE);
                viewHolder.mSubTitle.setText("出发时间:" + mRouteDetail.songjiDate);
                viewHolder.mAirportTime.setVisibility(View.VISIBLE);
                viewHolder.mAirportTime.setText("出发地点:" + mRouteDetail.addressModel.placeDescription);
                viewHolder.mPickTime.setVisibility(View.GONE);
                viewHolder.mService.setVisibility(View.GONE);
                viewHolder.mDistance.setVisibility(View.GONE);
            } else {
                viewHolder.mSubTitle.setVisibility(View.GONE);
                viewHolder.mAirportTime.setVisibility(View.GONE);
                viewHolder.mPickTime.setVisibility(View.GONE);
                viewHolder.mService.setVisibility(View.GONE);
                viewHolder.mDistance.setVisibility(View.GONE);
            }
            return convertView;

        }

        /**
         * Caches the eight text views of one row, so a recycled row skips view lookups.
         */
        class ViewHolder {
            TextView mDay;
            TextView mDate;
            TextView mTitle;
            TextView mSubTitle;
            TextView mAirportTime;
            TextView mPickTime;
            TextView mService;
            TextView mDistance;
        }
    }
}
