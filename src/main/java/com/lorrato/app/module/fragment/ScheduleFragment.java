/*
 * Shows the signed-in user's current trip orders in a pull-to-refresh list, with a block of
 * recommended items under it, or a login prompt when nobody is signed in. initView builds one of
 * these two layouts and records the login state in isLogin. onResume compares isLogin with
 * UserStore and rebuilds the screen after a login or logout. initData fetches orders grouped by a
 * date key, and changeData flattens them into curTripList; the trip count decides which footer
 * view is attached before SearchItemV2 fills that footer with recommendations. TripAdapter renders
 * each order row and its status button, whose actions lead to chat, review or payment and can
 * reload or shorten the list.
 */
package com.lorrato.app.module.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseFragment;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.configs.Configs;
import com.lorrato.app.model.TripListItem;
import com.lorrato.app.model.TripSearchItem;
import com.lorrato.app.model.TypeItem;
import com.lorrato.app.module.activity.LoginActivity;
import com.lorrato.app.module.activity.OrderDetailActivity;
import com.lorrato.app.module.activity.TicketActivity;
import com.lorrato.app.module.activity.TicketDetailActivity;
import com.lorrato.app.module.activity.TicketHistoryActivity;
import com.lorrato.app.module.activity.UnionPayActivity;
import com.lorrato.app.module.activity.WebViewActivity;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.util.PayUtils;
import com.lorrato.app.util.SkipUtils;
import com.lorrato.app.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleFragment extends BaseFragment {

    /**
     * List whose rows come from curTripList; it exists only in the signed-in layout, so every
     * method that touches it relies on initView having taken that branch.
     */
    PullToRefreshListView mHistoryTrips;
    /**
     * Flattened trips backing the adapter; TripAdapter keeps this same list object, so clearing,
     * refilling or removing from it changes what the adapter shows after notifyDataSetChanged.
     */
    List<TripListItem> curTripList = new ArrayList<>();
    TripAdapter mCurrentAdapter;

    /**
     * Recommended items from the latest SearchItemV2 response; each row's click handler captures
     * its own item, so this list is only read while the rows are built.
     */
    List<TripSearchItem> emptyList;

    /**
     * Empty-state view, inflated once; when no trips come back it is attached as a list footer
     * rather than a header, which is why initData detaches it with removeFooterView.
     */
    View headView;
    /**
     * View whose recommendation container SearchItemV2 fills; initData points it at a fresh
     * inflation or at a child of headView before each recommendation request.
     */
    View footerView;

    TextView mTitle;
    TextView historyBtn;
    RelativeLayout lookHistoryLayout;

    /**
     * Login state at the time the current layout was built; onResume rebuilds the layout when it
     * no longer matches UserStore.
     */
    boolean isLogin;

    TextView more;

    /**
     * Lower footer section, shown only when the trip count is 0 or 1.
     */
    LinearLayout moreFootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reset on every view creation; when mRoot already exists, initView is skipped, so a
        // signed-in user then fails the onResume comparison and the layout is rebuilt there.
        isLogin = false;
        // The root is inflated and populated once and then reused by later onCreateView calls.
        if (mRoot == null) {
            mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_my_schedule, container, false);
            initView();
        }
        return mRoot;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads current trips (type 1) each time the fragment becomes visible again while a user
        // is signed in; nothing happens when signed out.
        if (!hidden) {
            if (UserStore.isUserLogin())
                initData(1);
        }
    }

    private void initView() {
        // Chooses between the trip list layout and the login prompt; both are added into mRoot, so
        // a rebuild must clear mRoot first, as onResume does.
        if (UserStore.isUserLogin()) {
            ViewGroup group = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_schedule, null, false);
            mRoot.addView(group);
            // Created once per fragment instance, so repeated rebuilds keep the same empty-state
            // view.
            if (headView == null)
                headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_schedule_header, null);
            if (footerView == null)
                footerView = LayoutInflater.from(getActivity()).inflate(R.layout.trip_item_footer, null);
            ImageView back = (ImageView) group.findViewById(R.id.img_back);
            back.setVisibility(View.GONE);
            TextView title = (TextView) group.findViewById(R.id.tv_title);
            title.setText("我的行程");
            lookHistoryLayout = (RelativeLayout) group.findViewById(R.id.look_history_layout);
            historyBtn = (TextView) group.findViewById(R.id.look_history_btn);
            historyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getActivity(), TicketHistoryActivity.class);
                    startActivity(intent);
                }
            });
            mHistoryTrips = (PullToRefreshListView) group.findViewById(R.id.list);
            // Only pull-down refresh is offered; initData turns refreshing off when there are no
            // trips and back on when there are.
            mHistoryTrips.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mHistoryTrips.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    initCurrentTripData();
                }
            });
            mHistoryTrips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Row positions include header views, so the adapter index is position minus
                    // headCnt. With one header, three trips and one footer, the count is 5:
                    // positions 1 to 3 map to indices 0 to 2, and position 4 (the footer) fails
                    // the test 4 < 5 - 1, so it opens nothing.
                    int headCnt = mHistoryTrips.getRefreshableView().getHeaderViewsCount();
                    int viewSize = mHistoryTrips.getRefreshableView().getCount();
                    if (position < viewSize - headCnt) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("key_order_id", curTripList.get(position - headCnt).getId());
                        Utils.skipActivity(getActivity(), OrderDetailActivity.class, bundle);
                    }
                }
            });
            Utils.showProgressDialog(getActivity());
            initCurrentTripData();
        } else {
            // The signed-out layout holds only a login button and leaves the list fields unset,
            // which is why onHiddenChanged checks login before loading.
            ViewGroup group = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.nologin_view_schedule_list, null, false);
            TextView login = (TextView) group.findViewById(R.id.btn_login);
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.skipActivity(getActivity(), LoginActivity.class);
                }
            });
            mRoot.addView(group);
        }
        // Recorded after building so that onResume can detect a later login or logout.
        isLogin = UserStore.isUserLogin();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A change in login state since the last build throws away the old layout and builds the
        // other one.
        if (isLogin != UserStore.isUserLogin()) {
            mRoot.removeAllViews();
            initView();
        }
    }

    /**
     * Pull-to-refresh entry point; it always requests type 1, the current trips.
     */
    private void initCurrentTripData() {
        initData(1);
    }

    /**
     *
     * @param type  1 当前
     */
    private void initData(int type) {
        // Sends {"type": type}; on success it rebuilds the footer state and the list from the
        // response. The dialog shown here is hidden in onComplete, which also ends any
        // pull-to-refresh animation.
        Utils.showProgressDialog(getActivity());
        final JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("type", type);
            HttpRequests.getInstance().fetchTripData(getActivity(), jsonObj, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The response's models object maps a date key to that key's orders; Gson
                        // reads it into a map, and a missing models key raises a JSONException,
                        // which is only logged.
                        Map<String, List<TripListItem>> dataList = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(
                                jsonObject.getJSONObject("models").toString(),
                                new TypeToken<Map<String, List<TripListItem>>>() {
                                }.getType()
                        );
                        // Both possible footers are detached first so that a reload never stacks a
                        // second copy; removing a view that is not attached leaves the list
                        // unchanged.
                        mHistoryTrips.getRefreshableView().removeFooterView(headView);
                        mHistoryTrips.getRefreshableView().removeFooterView(footerView);
                        // No trip groups: headView becomes the footer and footerView is pointed at
                        // its inner block, so SearchItemV2 fills the recommendations inside the
                        // empty-state view, and refreshing is switched off.
                        if (dataList == null || dataList.size() == 0) {//当没有行程记录时显示
                            mHistoryTrips.getRefreshableView().addFooterView(headView);
                            footerView = headView.findViewById(R.id.trip_item_footer_view);
                            lookHistoryLayout.setVisibility(View.GONE);
                            mHistoryTrips.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {//当有行程记录时显示
                            mHistoryTrips.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.trip_item_footer, null);
                            // Footer choice by flattened trip count n. With n = 1 or n = 2, the
                            // footer is attached and the history link hidden. With n of 3 or more,
                            // the footer is added and removed again and lookHistoryLayout is
                            // shown. For example, {A: [a, b], B: [c]} flattens to 3 trips and
                            // takes that last path. Groups that are all empty give n = 0, which
                            // also takes the last path; SearchItemV2 then hides the link again.
                            if (changeData(dataList).size() != 1) {
                                mHistoryTrips.getRefreshableView().addFooterView(footerView);
                                if (changeData(dataList).size() == 2) {
                                    lookHistoryLayout.setVisibility(View.GONE);
                                } else {
                                    lookHistoryLayout.setVisibility(View.VISIBLE);
                                    mHistoryTrips.getRefreshableView().removeFooterView(footerView);
                                }
                            } else {
                                lookHistoryLayout.setVisibility(View.GONE);
                                mHistoryTrips.getRefreshableView().addFooterView(footerView);
                            }
                        }
                        // SearchItemV2 reads footerView only when its own response arrives, so
                        // footerView must already hold the view chosen above. Each changeData call
                        // rebuilds an equal list from the same map, because it only sets fields
                        // derived from keys and positions.
                        SearchItemV2(changeData(dataList).size());
                        curTripList.clear();
                        curTripList.addAll(changeData(dataList));
                        // The new adapter shares curTripList, which lets onActivityResult remove
                        // rows from that list directly.
                        mCurrentAdapter = new TripAdapter(curTripList);
                        mHistoryTrips.setAdapter(mCurrentAdapter);
                        mCurrentAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String msg) {
                    Utils.showToast(getActivity(), msg);
                }

                @Override
                public void onComplete() {
                    // Ends the pull-to-refresh animation and hides the progress dialog shown by
                    // this method or by initView.
                    mHistoryTrips.onRefreshComplete();
                    Utils.dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens the groups into one list in the map's iteration order. Each item is stamped with
     * its group key as trip date, and only the first item of each group is flagged to show the
     * date. For {A: [a, b], B: [c]} the result is [a, b, c] with a and c flagged. The map's own
     * item objects are changed in place, and an empty map gives an empty list.
     */
    private List<TripListItem> changeData(Map<String, List<TripListItem>> data) {
        List<TripListItem> result = new ArrayList<TripListItem>();
        Set<Map.Entry<String, List<TripListItem>>> entry = data.entrySet();
        for (Iterator<Map.Entry<String, List<TripListItem>>> iterator = entry.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, List<TripListItem>> tripListItemEntry = iterator.next();
            List<TripListItem> listItems = tripListItemEntry.getValue();
            int length = listItems.size();
            for (int i = 0; i < length; i++) {
                TripListItem temp = listItems.get(i);
                temp.setTripDate(tripListItemEntry.getKey());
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

    private void SearchItemV2(final int num) {

        // num is the flattened trip count from initData; counts of 0, 1 or 2 remove the list's
        // bottom margin and hide the in-layout history link, which matches the footer-based layout
        // that initData picks for small counts.
        if (num == 0 || num == 1 || num == 2) {
            // Assumes the list sits directly in a RelativeLayout, or this cast fails.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mHistoryTrips.getLayoutParams();
            params.bottomMargin = 0;
            mHistoryTrips.setLayoutParams(params);

            lookHistoryLayout.setVisibility(View.GONE);
        }

        Utils.showProgressDialog(getActivity());
        final JSONObject jsonObj = new JSONObject();
        try {
            // Fixed request for the first page of up to 12 items, with empty search fields and
            // showCatId "9"; the request body does not depend on num.
            jsonObj.put("pageNo", 1);
            jsonObj.put("pageSize", 12);
            jsonObj.put("keyWord", "");
            jsonObj.put("sort", "");
            jsonObj.put("desId", "");
            jsonObj.put("countryId", "");
            jsonObj.put("cityId", "");
            jsonObj.put("showCatId", "9");
            jsonObj.put("isAppRequest", true);
            HttpRequests.getInstance().SearchItemV2(getActivity(), jsonObj, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The item rows are rebuilt inside whichever view footerView refers to
                        // when this response arrives.
                        emptyList = new Gson().fromJson(jsonObject.optJSONArray("items").toString(), new TypeToken<List<TripSearchItem>>() {
                        }.getType());
                        int size = emptyList.size();
                        LinearLayout tuiJianView = (LinearLayout) footerView.findViewById(R.id.tuijian_layout);
                        // Clearing first keeps a repeated response from adding a second set of
                        // rows.
                        tuiJianView.removeAllViews();
                        for (int i = 0; i < size; i++) {
                            View convertView = getActivity().getLayoutInflater().inflate(R.layout.fragment_schedule_item, null);
                            TextView title = (TextView) convertView.findViewById(R.id.title);
                            TextView money = (TextView) convertView.findViewById(R.id.price);
                            TextView number = (TextView) convertView.findViewById(R.id.number);
                            ImageView image = (ImageView) convertView.findViewById(R.id.image);
                            // Captured per row so that each click opens the item that row was
                            // built for.
                            final TripSearchItem item = emptyList.get(i);
                            title.setText(emptyList.get(i).getSlug());
                            Glide.with(ScheduleFragment.this).load(emptyList.get(i).getShop_mast_pic()).into(image);
                            number.setText(emptyList.get(i).getFakesales() + "人已购买");
                            // The price label falls back in order: priceView, then sign followed
                            // by price, then oldpriceView, and otherwise an empty label. For
                            // example, an empty priceView with sign "$" and price "30" shows
                            // "$30".
                            String price = "";
                            if (!TextUtils.isEmpty(emptyList.get(i).getPriceView())) {
                                price = emptyList.get(i).getPriceView();
                            } else if (!TextUtils.isEmpty(emptyList.get(i).getSign())) {
                                price = emptyList.get(i).getSign() + emptyList.get(i).getPrice();
                            } else if (!TextUtils.isEmpty(emptyList.get(i).getOldpriceView())) {
                                price = emptyList.get(i).getOldpriceView();
                            }
                            money.setText(price);
                            convertView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(getActivity(), TicketDetailActivity.class);
                                    intent.putExtra("itemId", item.getId());
                                    startActivity(intent);
                                }
                            });
                            tuiJianView.addView(convertView);
                        }
                        more = (TextView) footerView.findViewById(R.id.more);
                        more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Looks in HomeFragment.typeList for the entry whose name equals
                                // the fixed ticket label and passes its id as the TicketActivity
                                // type; if no entry matches, 0 is passed.
                                int ThemeId = 0;
                                for (TypeItem typeItem : HomeFragment.typeList) {
                                    if (TextUtils.equals(typeItem.getName(), "景点门票")) {
                                        ThemeId = typeItem.getId();
                                        break;
                                    }
                                }
                                Intent intent = new Intent(getActivity(), TicketActivity.class);
                                intent.putExtra("type", ThemeId);
                                startActivity(intent);
                            }
                        });
                        TextView lookHistory = (TextView) footerView.findViewById(R.id.look_history_btn);
                        lookHistory.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent=new Intent(getActivity(), TicketHistoryActivity.class);
                                startActivity(intent);
                            }
                        });
                        moreFootView = (LinearLayout) footerView.findViewById(R.id.more_foot_view);
                        // The lower section is visible only for 0 or 1 trips; with 2 trips it is
                        // hidden, and with 3 or more trips the footer is not attached at all.
                        if (num > 1) {
                            moreFootView.setVisibility(View.GONE);
                        } else {
                            moreFootView.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(String msg) {
                    Utils.showToast(getActivity(), msg);
                }

                @Override
                public void onComplete() {
                    // Only hides the dialog; the list's refresh state is handled by initData's
                    // callback.
                    Utils.dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void initChat(String guid) {
        // Opens the chat room for an order's guide. Signed-out users are sent to login instead.
        // Otherwise the user id and guid are posted, and the roomId from the reply is handed to
        // SkipUtils along with the current user's chat name and avatar. A reply without roomId is
        // only logged, and no chat opens.
        if (!UserStore.isUserLogin()) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Utils.showProgressDialog(getActivity());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("uid", MiuApp.sUserInfo.userId);
                jsonObject.put("guid", guid);
                HttpRequests.getInstance().chat(getContext(), jsonObject, new HttpRequests.RequestCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String roomId = jsonObject.getString("roomId");
                            SkipUtils.skipToChatGroup(getContext(), roomId, MiuApp.sUserInfo.huanxinUserName, MiuApp.sUserInfo.avatar);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        Utils.showToast(getContext(), msg);
                    }

                    @Override
                    public void onComplete() {
                        Utils.dismissProgressDialog();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Any RESULT_OK carrying a position extra removes that row. requestCode is not checked, so
     * this covers the review page started with 111 and any other result that returns a position.
     * Removing from curTripList updates the adapter because both share one list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            int pos = data.getIntExtra("position", -1);
            if (pos != -1) {
                curTripList.remove(pos);
                mCurrentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds one row per flattened trip; getItem and getItemId return placeholders, so clicks are
     * resolved through curTripList by position instead.
     */
    class TripAdapter extends BaseAdapter {

        List<TripListItem> mData;

        /**
         * Keeps the caller's list itself, not a copy.
         */
        TripAdapter(List<TripListItem> list) {
            mData = list;
        }


        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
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
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // With no data, the incoming convertView is returned unchanged.
            if (mData.size() != 0) {
                ViewHolder holder;
                // A view tagged with the string "empty" is never reused; any other recycled view
                // is expected to carry a ViewHolder tag.
                if (convertView == null || convertView.getTag().equals("empty")) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.history_trip_item, null);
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

                // The divider line is hidden on the first row only.
                if (position == 0) {
                    holder.bottomLine.setVisibility(View.GONE);
                } else {
                    holder.bottomLine.setVisibility(View.VISIBLE);
                }
                final TripListItem item = mData.get(position);
                // The date header shows getDate up to its first space and is hidden when the
                // previous row has the same prefix, so consecutive orders on one day share one
                // header: for "A 14:00" followed by "A 09:00", the second row's header is hidden.
                // This uses getDate, not the tripDate or showTripDate that changeData sets.
                holder.mTripDate.setText(item.getDate().split(" ")[0]);
                holder.headDateLayout.setVisibility(View.VISIBLE);
                if (position > 0 && TextUtils.equals(item.getDate().split(" ")[0], mData.get(position - 1).getDate().split(" ")[0])) {
                    holder.headDateLayout.setVisibility(View.GONE);
                }
                // Next, the car model line is hidden when it is empty or equals the zero-seat
                // text, and the service-language line is blank for hotels or when no language is
                // given.
                holder.mTitle.setText(item.getSlug());

                //车型和服务语言
                if (TextUtils.isEmpty(item.getCar_models()) || TextUtils.equals(item.getCar_models(), "0座")) {
                    holder.mCarType.setVisibility(View.GONE);
                } else {
                    holder.mCarType.setVisibility(View.VISIBLE);
                    holder.mCarType.setText("车型：" + item.getCar_models() + "");
                }
                if (!TextUtils.isEmpty(item.getServicelanguage())) {
                    if (TextUtils.equals(item.getTheme_id(), "hotel")) {
                        holder.mServiceType.setText("");
                    } else {
                        holder.mServiceType.setText("服务语言：" + item.getServicelanguage() + "");
                    }

                } else {
                    holder.mServiceType.setText("");
                }
                // Default arrangement: the order-date line holds the travel time and peopleNum
                // holds the quantity; the theme checks below can swap these.
                holder.mOrderDate.setText("出行时间: " + item.getDate() + "");
                holder.peopleNum.setText("数量: x" + item.getPeople() + "");
                holder.tripMoney.setText("￥" + item.getPrice());

                // The theme picks the icon and the label arrangement. Ticket themes swap the two
                // lines so that peopleNum shows the time and mOrderDate the quantity; themetravel
                // then overrides both with a traveller-count label.
                String themeType = item.getTheme_id();
                //产品主题的类型匹配ICON
                if (TextUtils.equals(themeType, "mp") || TextUtils.equals(themeType, "ticket") || TextUtils.equals(themeType, "hsrticket")) {
                    holder.mTripShow.setImageResource(R.drawable.ticket_men_piao);
                    holder.peopleNum.setVisibility(View.VISIBLE);
                    holder.peopleNum.setText("出行时间: " + item.getDate());
                    holder.mOrderDate.setText("数量: x" + item.getPeople());
                } else if (TextUtils.equals(themeType, "traffic")) {
                    holder.mTripShow.setImageResource(R.drawable.ticket_jie_song);
                    holder.peopleNum.setVisibility(View.GONE);
                } else if (TextUtils.equals(themeType, "car") || TextUtils.equals(themeType, "singlecar") || TextUtils.equals(themeType, "locals")) {
                    holder.mTripShow.setImageResource(R.drawable.ticket_bao_che);
                    holder.peopleNum.setVisibility(View.GONE);
                } else if (TextUtils.equals(themeType, "hotel") || TextUtils.equals(themeType, "themetravel")) {
                    holder.mTripShow.setImageResource(R.drawable.ticked_tao_can);
                    holder.peopleNum.setVisibility(View.GONE);
                }
                //主题旅游出行时间和出行人数
                if (TextUtils.equals(themeType, "themetravel")) {
                    holder.peopleNum.setVisibility(View.VISIBLE);
                    holder.mCarType.setVisibility(View.GONE);
                    holder.peopleNum.setText("出行时间: " + item.getDate() + "");
                    holder.mOrderDate.setText("出行人数: x" + item.getPeople());
                }
                // Hotel rows make the car and service lines invisible while keeping their space;
                // the marker check below runs afterwards and sets the service line's final
                // visibility.
                if (TextUtils.equals(themeType, "hotel")) {
                    holder.mCarType.setVisibility(View.INVISIBLE);
                    holder.mServiceType.setVisibility(View.INVISIBLE);
                }

                // Slugs containing the fixed marker text hide the service line; every other row
                // shows it, which overrides the hotel setting above.
                if (item.getSlug().contains("补差价")) {
                    holder.mServiceType.setVisibility(View.GONE);
                } else {
                    holder.mServiceType.setVisibility(View.VISIBLE);
                }

                // The guide avatar and name appear only when the order allows it; the avatar loads
                // as a center-cropped bitmap with a placeholder and is redrawn as a circle once it
                // arrives.
                if (item.isShowGiudButton()) {
                    holder.mGuideImage.setVisibility(View.VISIBLE);
                    holder.mGuideName.setVisibility(View.VISIBLE);
                    // Final copy of the holder so that the Glide target can reach the avatar view.
                    final ViewHolder guideHolder = holder;

                    Glide.with(ScheduleFragment.this).load(item.getAvatar()).asBitmap().placeholder(R.drawable.sidao_default).centerCrop()
                            .into(new BitmapImageViewTarget(holder.mGuideImage) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    super.setResource(resource);
                                    RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    roundedBitmapDrawable.setCircular(true);
                                    guideHolder.mGuideImage.setImageDrawable(roundedBitmapDrawable);
                                }
                            });
                    holder.mGuideName.setText(item.getName());
                } else {
                    holder.mGuideImage.setVisibility(View.INVISIBLE);
                    holder.mGuideName.setVisibility(View.INVISIBLE);
                }
                //判断行程的状态
                if (item.getStatus().equals("已付款")) {

                    // Paid orders: ticket-like themes show a service label or a paid label; other
                    // themes show a contact button when a guide is shown, a dispatching label when
                    // no name is set, and a service label otherwise.
                    holder.tripMoney.setTextColor(getResources().getColor(R.color.text_color_main));
                    // Only the contact-guide label below acts on a tap; a recycled row drops the
                    // listener of the order it showed before.
                    holder.statusBtn.setOnClickListener(null);

                    // For ticket-like themes, isIsOverTime picks the label; both labels use the
                    // same colour and background and have no click action.
                    if (TextUtils.equals(themeType, "mp") || TextUtils.equals(themeType, "ticket")
                            || TextUtils.equals(themeType, "themetravel") || TextUtils.equals(themeType, "match")
                            || TextUtils.equals(themeType, "hotel") || TextUtils.equals(themeType, "hsrticket")) {
                        if (item.isIsOverTime()) {
                            holder.statusBtn.setText("服务中");
                            holder.statusBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.normal_color));
                            holder.statusBtn.setBackgroundResource(R.drawable.bg_btn_trip_history);
                        } else {
                            holder.statusBtn.setText("已支付");
                            holder.statusBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.normal_color));
                            holder.statusBtn.setBackgroundResource(R.drawable.bg_btn_trip_history);
                        }
                    } else {
                        // For other themes, only the contact label gets a listener, which opens
                        // the guide chat through initChat with the order's guid.
                        if (item.isShowGiudButton()) {
                            holder.statusBtn.setText("联系司机");
                            holder.statusBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.normal_color));
                            holder.statusBtn.setBackgroundResource(R.drawable.bg_btn_trip_history);
                            holder.statusBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    initChat(item.getGuid() + "");
                                }
                            });
                        } else if (TextUtils.isEmpty(item.getName())) {
                            holder.statusBtn.setText("正在派单");
                            holder.statusBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.normal_color));
                            holder.statusBtn.setBackgroundResource(R.drawable.bg_btn_trip_history);
                        } else {
                            holder.statusBtn.setText("服务中");
                            holder.statusBtn.setTextColor(ContextCompat.getColor(getActivity(), R.color.normal_color));
                            holder.statusBtn.setBackgroundResource(R.drawable.bg_btn_trip_history);
                        }
                    }
                    holder.payText.setVisibility(View.INVISIBLE);
                } else if (item.getStatus().equals("待评价")) {
                    // Awaiting review: the button opens the review web page for this order, with
                    // the user's id and token in the query and a URL built from the HTML base URL
                    // with "uu/" removed. The page is started for result 111 and is given the row
                    // position so that onActivityResult can drop the row.
                    holder.statusBtn.setText("评论订单");
                    holder.statusBtn.setTextColor(getResources().getColor(R.color.white));
                    holder.statusBtn.setBackgroundResource(R.drawable.bg_ping_lun_order);
                    holder.statusBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Bundle bundle = new Bundle();

                            bundle.putString("key_web_title", "评价");
                            bundle.putString("key_web_url", Configs.getHTML_BASE_URL().replace("uu/", "") + "review/add/id/" + item.getId() + ".html?hide=1&uid=" + MiuApp.sUserInfo.userId + "&token=" + MiuApp.sUserInfo.token + "");
                            bundle.putInt("position", position);
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 111);
                        }
                    });
                } else if (item.getStatus().equals("待付款")) {
                    // Awaiting payment: the price is shown in the main colour, and the button
                    // starts payment.
                    holder.statusBtn.setText("立即支付");
                    holder.statusBtn.setBackgroundResource(R.drawable.bg_btn_trip_red);
                    holder.statusBtn.setTextColor(getResources().getColor(R.color.white));
                    holder.tripMoney.setText("￥" + item.getPrice());
                    holder.tripMoney.setTextColor(getResources().getColor(R.color.main_color));
                    if (!item.isShowGiudButton()) {
                        holder.mGuideName.setVisibility(View.INVISIBLE);
                        holder.mGuideImage.setVisibility(View.INVISIBLE);
                    }
                    holder.statusBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The price string is parsed on each tap and must be numeric.
                            double pay_money = Double.parseDouble(item.getPrice());
                            // With parent_id 0, the order is paid in place through PayUtils, and a
                            // successful payment closes the pay view and reloads current trips.
                            // Otherwise the parent order id is passed to UnionPayActivity, which
                            // is started for result 1119.
                            if (item.getParent_id() == 0) {
                                PayUtils.showPayView(getActivity(), item.getId(), pay_money, item.isIsShowSurplusVerify(), item.getSurplusVerify(), true, new PayUtils.OnPayListener() {
                                    @Override
                                    public void onSuccess() {
                                        PayUtils.dismissPayView(getContext());
                                        initData(1);
                                    }

                                    @Override
                                    public void onCancel(String clickContent) {

                                    }
                                });
                            } else {//如果有联合支付的情况
                                Bundle bundle = new Bundle();
                                bundle.putInt("key_order_id", item.getParent_id());
                                Intent intent = new Intent(getActivity(), UnionPayActivity.class);
                                startActivityForResult(intent.putExtras(bundle), 1119);
                            }
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * Keeps each row's child views in the row's tag so that a recycled row skips the
         * findViewById lookups.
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
            TextView tripMoney;
            TextView statusBtn;
            View bottomLine;
            TextView peopleNum;
            TextView payText;
            RelativeLayout headDateLayout;
        }
    }
}
