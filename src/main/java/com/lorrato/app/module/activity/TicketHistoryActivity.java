/*
 * Shows the user's past trips, grouped under date headers, and refreshes them from the server each
 * time the screen resumes. initData requests trip data with type 2. It parses the "models" object
 * as a map from a date key to that date's trips. changeData flattens the map into listData.
 * ListAdapter renders listData and picks icon, labels and visibility from each item's theme and
 * status. Tapping a row opens its order detail. A row waiting for a review has a button that opens
 * the review page in a WebView.
 */
package com.lorrato.app.module.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.configs.Configs;
import com.lorrato.app.model.TripListItem;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.ToastUtil;
import com.lorrato.app.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketHistoryActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ab_logout)
    TextView abLogout;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.bottom_line)
    View bottomLine;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;

    /**
     * The adapter reads the listData field on every call, not a copy, so reassigning listData plus
     * notifyDataSetChanged is enough to show new data.
     */
    ListAdapter adapter = new ListAdapter();

    List<TripListItem> listData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_history);
        ButterKnife.bind(this);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightImage.setVisibility(View.GONE);
        tvTitle.setText("历史行程");

        listView.setAdapter(adapter);
        // Rows map one-to-one onto listData, so position indexes it directly; getItem is not used
        // for this.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_order_id", listData.get(position).getId());
                Utils.skipActivity(TicketHistoryActivity.this, OrderDetailActivity.class, bundle);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, including returns from order detail or the review
        // page, so finished reviews show up without extra result handling.
        initData();
    }

    private void initData() {
        Utils.showProgressDialog(this);
        JSONObject jsonObj = new JSONObject();
        try {
            // Only type 2 is requested here.
            jsonObj.put("type", 2);
            HttpRequests.getInstance().fetchTripData(this, jsonObj, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                        // Each key of "models" maps to the list of trips stored under it.
                        Map<String, List<TripListItem>> dataList = gson.fromJson(jsonObject.getJSONObject("models").toString(),
                                new TypeToken<Map<String, List<TripListItem>>>() {
                                }.getType());
                        // Clearing first empties the old list; the field is then pointed at the
                        // new list that changeData builds.
                        listData.clear();
                        listData = changeData(dataList);
                        // When the result is empty, only the empty layout is shown, and the
                        // adapter is not notified because the list is hidden.
                        if (listData == null || listData.size() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            adapter.notifyDataSetChanged();
                            emptyLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    ToastUtil.show(msg);
                }

                @Override
                public void onComplete() {
                    Utils.dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Flattens the groups in the map's iteration order. Each item's tripDate is set to its group
     * key, and only the first item of a group gets showTripDate true. For example, key K with
     * items [a, b, c] adds a (shown), then b and c (not shown).
     */
    private List<TripListItem> changeData(Map<String, List<TripListItem>> data) {
        List<TripListItem> result = new ArrayList<>();
        for (Map.Entry<String, List<TripListItem>> entry : data.entrySet()) {
            List<TripListItem> listItems = entry.getValue();
            int length = listItems.size();
            for (int i = 0; i < length; i++) {
                TripListItem temp = listItems.get(i);
                temp.setTripDate(entry.getKey());
                if (i == 0) {
                    temp.setShowTripDate(true);
                } else {
                    temp.setShowTripDate(false);
                }
                result.add(temp);
            }
        }
        return result;

    }

    /**
     * Row adapter over listData. It uses the ViewHolder pattern, so every field a row might change
     * must be set again on each getView call.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null listData reports zero rows.
            return listData == null ? 0 : listData.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated and its views are looked up only once; recycled rows reuse the
            // holder stored in the view tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(TicketHistoryActivity.this).inflate(R.layout.history_trip_item, null);
                holder.mTripDate = (TextView) convertView.findViewById(R.id.tv_date);
                holder.mTripShow = (ImageView) convertView.findViewById(R.id.img_trip);
                holder.mTitle = (TextView) convertView.findViewById(R.id.tv_trip_title);
                holder.mCarType = (TextView) convertView.findViewById(R.id.tv_car_type);
                holder.mServiceType = (TextView) convertView.findViewById(R.id.tv_service_type);
                holder.mOrderDate = (TextView) convertView.findViewById(R.id.tv_get_order_date);
                holder.mGuideName = (TextView) convertView.findViewById(R.id.tv_guide_info);
                holder.mGuideImage = (ImageView) convertView.findViewById(R.id.image_guide_info);
                holder.tripMoney = (TextView) convertView.findViewById(R.id.trip_money);
                holder.statusBtn = (TextView) convertView.findViewById(R.id.status_btn);
                holder.bottomLine = convertView.findViewById(R.id.bottom_line);
                holder.peopleNum = (TextView) convertView.findViewById(R.id.tv_user_number);
                holder.payText = (TextView) convertView.findViewById(R.id.pay_text);
                holder.headDateLayout = (RelativeLayout) convertView.findViewById(R.id.head_date_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The first row hides its divider.
            if (position == 0) {
                holder.bottomLine.setVisibility(View.GONE);
            } else {
                holder.bottomLine.setVisibility(View.VISIBLE);
            }
            final TripListItem item = listData.get(position);
            // The header shows the part of getDate() before the first space.
            holder.mTripDate.setText(item.getDate().split(" ")[0]);
            holder.headDateLayout.setVisibility(View.VISIBLE);
            if (position > 0) {
                // The header is hidden when this row's date part matches the previous row's. For
                // example, "X 10:00" after "X 08:00" both give "X", so only the first row shows
                // the header. This uses getDate() rather than the showTripDate flag set in
                // changeData.
                if (TextUtils.equals(item.getDate().split(" ")[0], listData.get(position - 1).getDate().split(" ")[0])) {
                    holder.headDateLayout.setVisibility(View.GONE);
                }
            }
            final ViewHolder itemHolder = holder;
            holder.mTitle.setText(item.getSlug());
            // Car type is hidden both when empty and when it reads "0座".
            if (TextUtils.isEmpty(item.getCar_models()) || TextUtils.equals(item.getCar_models(), "0座")) {
                holder.mCarType.setVisibility(View.GONE);
            } else {
                holder.mCarType.setVisibility(View.VISIBLE);
                holder.mCarType.setText("车型：" + item.getCar_models());
            }
            // Hotel rows and rows without a service language get blank service text.
            if (!TextUtils.isEmpty(item.getServicelanguage())) {
                if (TextUtils.equals(item.getTheme_id(), "hotel")) {
                    holder.mServiceType.setText("");
                } else {
                    holder.mServiceType.setText("服务语言：" + item.getServicelanguage());
                }
            } else {
                holder.mServiceType.setText("");
            }
            holder.mOrderDate.setText("出行时间: " + item.getDate());
            holder.peopleNum.setText("数量: x" + item.getPeople());
            holder.tripMoney.setText("￥" + item.getPrice());
            String themeType = item.getTheme_id();
            // For ticket themes, peopleNum and mOrderDate swap content: peopleNum shows the travel
            // time and mOrderDate shows the quantity, overwriting the texts set just above.
            if (TextUtils.equals(themeType, "mp") || TextUtils.equals(themeType, "ticket") ||
                    TextUtils.equals(themeType, "hsrticket")) {
                holder.mTripShow.setImageResource(R.drawable.ticket_men_piao);
                holder.peopleNum.setVisibility(View.VISIBLE);
                holder.peopleNum.setText("出行时间: " + item.getDate());
                holder.mOrderDate.setText("数量: x" + item.getPeople());
            } else if (TextUtils.equals(themeType, "traffic")) {
                holder.mTripShow.setImageResource(R.drawable.ticket_jie_song);
                holder.peopleNum.setVisibility(View.GONE);
            } else if (TextUtils.equals(themeType, "car") || TextUtils.equals(themeType, "singlecar") ||
                    TextUtils.equals(themeType, "locals")) {
                holder.mTripShow.setImageResource(R.drawable.ticket_bao_che);
                holder.peopleNum.setVisibility(View.GONE);
            } else if (TextUtils.equals(themeType, "hotel") || TextUtils.equals(themeType, "themetravel")) {
                holder.mTripShow.setImageResource(R.drawable.ticked_tao_can);
                holder.peopleNum.setVisibility(View.GONE);
            }
            // themetravel gets the package icon from the branch above, and this block then changes
            // its labels so mOrderDate reads "出行人数".
            if (TextUtils.equals(themeType, "themetravel")) {
                holder.peopleNum.setVisibility(View.VISIBLE);
                holder.mCarType.setVisibility(View.GONE);
                holder.peopleNum.setText("出行时间: " + item.getDate());
                holder.mOrderDate.setText("出行人数: x" + item.getPeople());
            }
            // INVISIBLE keeps the hotel row's layout space, unlike GONE.
            if (TextUtils.equals(themeType, "hotel")) {
                holder.mCarType.setVisibility(View.INVISIBLE);
                holder.mServiceType.setVisibility(View.INVISIBLE);
            }

            // This runs after the hotel block, so for hotel rows the service field ends up GONE or
            // VISIBLE with empty text, not INVISIBLE.
            if (item.getSlug().contains("补差价")) {
                holder.mServiceType.setVisibility(View.GONE);
            } else {
                holder.mServiceType.setVisibility(View.VISIBLE);
            }
            // The guide avatar and name appear only when the item requests the guide button;
            // otherwise they are made INVISIBLE so the row keeps its height.
            if (item.isShowGiudButton()) {
                holder.mGuideImage.setVisibility(View.VISIBLE);
                holder.mGuideName.setVisibility(View.VISIBLE);
                // The avatar is loaded as a center-cropped bitmap, and the target then replaces it
                // with a circular drawable. itemHolder is the final copy that the anonymous target
                // needs.
                Glide.with(TicketHistoryActivity.this).load(item.getAvatar()).asBitmap().
                        placeholder(R.drawable.sidao_default).centerCrop().into(new BitmapImageViewTarget(holder.mGuideImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        itemHolder.mGuideImage.setImageDrawable(circularBitmapDrawable);
                    }
                });
                holder.mGuideName.setText(item.getName());
            } else {
                holder.mGuideImage.setVisibility(View.INVISIBLE);
                holder.mGuideName.setVisibility(View.INVISIBLE);
            }
            // The pay text and price color are reset for every row, because recycled views may
            // have changed them.
            holder.payText.setVisibility(View.GONE);
            holder.tripMoney.setTextColor(getResources().getColor(R.color.normal_color));
            // Only the "待评价" status gets an active review button; every other status shows a
            // completed label.
            if (TextUtils.equals(item.getStatus(), "待评价")) {
                holder.statusBtn.setText("评论订单");
                holder.statusBtn.setTextColor(getResources().getColor(R.color.white));
                holder.statusBtn.setBackgroundResource(R.drawable.bg_ping_lun_order);
                holder.statusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_web_title", "评价");
                        // The review URL is the HTML base URL with "uu/" removed, followed by
                        // review/add/id/<order id>.html, a hide flag, and the user's uid and
                        // token.
                        bundle.putString("key_web_url",
                                Configs.getHTML_BASE_URL().replace("uu/", "")
                                        + "review/add/id/" + item.getId()
                                        + ".html?hide=1&uid=" + MiuApp.sUserInfo.userId + "&token=" + MiuApp.sUserInfo.token);
                        bundle.putInt("position", position);
                        Intent intent = new Intent(TicketHistoryActivity.this, WebViewActivity.class);
                        intent.putExtras(bundle);
                        // The page opens for result with request code 111 and the row position;
                        // the list itself refreshes through onResume.
                        startActivityForResult(intent, 111);
                    }
                });
            } else {
                holder.statusBtn.setText("服务已完成");
                holder.statusBtn.setTextColor(ContextCompat.getColor(TicketHistoryActivity.this, R.color.normal_color));
                holder.statusBtn.setBackgroundResource(R.drawable.bg_btn_trip_no);
                // a recycled row may still carry the review listener of another item
                holder.statusBtn.setOnClickListener(null);
            }


            return convertView;
        }

        /**
         * Holds the views of one inflated history row so that getView can skip findViewById on
         * recycled rows.
         */
        class ViewHolder {
            TextView mTripDate;
            ImageView mTripShow;
            TextView mTitle;
            TextView mCarType;
            TextView mServiceType;
            TextView mOrderDate;
            TextView mGuideName;
            ImageView mGuideImage;
            TextView payText; //支付
            TextView tripMoney; //订单金额
            TextView statusBtn;
            View bottomLine;
            TextView peopleNum;
            RelativeLayout headDateLayout;
        }

    }

    /**
     * The BaseActivity method is overridden with an empty body, so this screen does nothing there.
     */
    @Override
    public void initTalkingData() {

    }
}
