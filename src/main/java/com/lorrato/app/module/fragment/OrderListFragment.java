/*
 * Shows one filtered, paged list of the signed-in user's orders and lets each row act on its
 * order. The order type from the arguments picks the status filter sent to the order-list request.
 * Pull-down reloads page 1 and pull-up appends the next page, both into the shared mData list that
 * the inner adapter renders. Row buttons start payment, cancellation, confirmation, review or
 * refund. Their results change mData in place: on the "All" tab (type 0) a row's status text is
 * rewritten, and on any other tab the row is removed. Payment through the parent order and the
 * review page report back through onActivityResult.
 */
package com.lorrato.app.module.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseFragment;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.configs.Configs;
import com.lorrato.app.model.OrderListItem;
import com.lorrato.app.module.activity.OrderDetailActivity;
import com.lorrato.app.module.activity.UnionPayActivity;
import com.lorrato.app.module.activity.WebViewActivity;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.MethodUtils;
import com.lorrato.app.util.PayUtils;
import com.lorrato.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListFragment extends BaseFragment{
    /**
     * Backing list for the adapter. Click and result handlers index it directly by position, so a
     * row's position and its mData index must stay in step.
     */
    List<OrderListItem> mData;
    /**
     * Tab type from the arguments, 0 to 5. Type 0 lists all orders, so rows stay in place and only
     * their status text changes; other types remove rows that leave their status.
     */
    int mOrderType;

    /**
     * Page number of the last request. initData sets it before sending, and the response reads it
     * to choose between replacing and appending.
     */
    int pageNum = 1;
    int pageSize = 10;

    PullToRefreshListView mList;
    OrderListAdapter listAdapter;

    /**
     * Builds the view once and keeps it in mRoot, so a recreated view reuses the same list and
     * data and does not load again.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Everything below runs only on the first call; later calls just return the cached root.
        if (mRoot == null) {
            mData = new ArrayList<>();
            // A Bundle with no such key yields 0, which selects the "All" filter.
            mOrderType = getArguments().getInt("key_order_type");

            mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_order_list, container, false);
            mList = (PullToRefreshListView) mRoot.findViewById(R.id.list);
            // BOTH turns on pull-down (reload page 1) and pull-up (next page), handled by the
            // listener below.
            mList.setMode(PullToRefreshBase.Mode.BOTH);
            mList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    initData(true);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    initData(false);
                }
            });

            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle data = new Bundle();
                    // Click positions run one ahead of mData because the pull-to-refresh list
                    // counts a header row first, so position 1 maps to index 0.
                    data.putInt("key_order_id", mData.get(position - 1).id);
                    Utils.skipActivity(getActivity(), OrderDetailActivity.class, data);
                }
            });

            listAdapter = new OrderListAdapter();
            mList.setAdapter(listAdapter);

            // First load of page 1. Its response clears mData before filling it.
            initData(true);
        }

        return mRoot;
    }

    /**
     * isFirst true restarts at page 1, for the first load, pull-down and reload after payment.
     * false moves to the next page for pull-up. pageNum changes before the request is sent, and
     * a failed pull-up moves it back.
     */
    private void initData(final boolean isFirst) {
        // The dialog opened here is dismissed in the request's onComplete callback.
        Utils.showProgressDialog(getActivity());
        if (isFirst)
            pageNum = 1;
        else
            pageNum ++;

        JSONObject js = new JSONObject();
        try {
            // Maps the tab type to the server's status filter. A type outside 0 to 5 matches no
            // case and sends no filter.
            switch (mOrderType) {
                case 0:
                    js.put("appOrderStatus", "All");
                    break;
                case 1:
                    js.put("appOrderStatus", "WaitingPay");
                    break;
                case 2:
                    js.put("appOrderStatus", "UnVerify");
                    break;
                case 3:
                    js.put("appOrderStatus", "Payed");
                    break;
                case 4:
                    js.put("appOrderStatus", "UnCommented");
                    break;
                case 5:
                    js.put("appOrderStatus", "Complete");
                    break;
            }

            // With pageSize 10, a second pull-up sends pageNo 3 and asks for orders 21 to 30.
            js.put("pageNo", pageNum);
            js.put("pageSize", pageSize);

            HttpRequests.getInstance().getOrderList(getActivity(), js, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jobj = new JSONObject(result);
                        // The orders arrive as the JSON array under "dic", which Gson turns into
                        // OrderListItem objects.
                        List<OrderListItem> lists = new Gson().fromJson(jobj.optJSONArray("dic").toString(), new TypeToken<List<OrderListItem>>(){}.getType());
                        if (lists != null && lists.size() != 0) {
                            // Tests pageNum rather than isFirst, so any page-1 response replaces
                            // the list; e.g. a pull-down with 10 results leaves exactly those 10
                            // rows.
                            if (pageNum == 1) {
                                mData.clear();
                            }
                            mData.addAll(lists);
                            listAdapter.notifyDataSetChanged();
                        } else {
                            // An empty first page empties the list and shows the empty view.
                            // An empty later page changes nothing, so the list just stops growing.
                            if (pageNum == 1) {
                                mData.clear();
                                listAdapter.notifyDataSetChanged();
                                View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_order_list, null);
                                emptyView.findViewById(R.id.tv_go_main).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // result code 33 asks the host activity to go back to the main page
                                        getActivity().setResult(33);
                                        getActivity().finish();
                                    }
                                });
                                mList.setEmptyView(emptyView);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {
                    // A failed later page is asked for again on the next pull-up.
                    if (!isFirst)
                        pageNum --;
                    Utils.showToast(getActivity(), error);
                }

                // Stops the pull-to-refresh indicator and hides the progress dialog shown at the
                // start of initData.
                @Override
                public void onComplete() {
                    mList.onRefreshComplete();
                    Utils.dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles two returns: the parent-order payment screen (request 1119) and a screen that
     * reports back a row position, started for the review page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Payment through UnionPayActivity can change more than one row, so the whole list reloads
        // from page 1.
        if (requestCode == 1119) {
            initData(true);
        } else if (resultCode == Activity.RESULT_OK) {
            // The row index travels in the result intent; -1 means it is absent and nothing
            // changes.
            int position = data.getIntExtra("position", -1);
            if (position == -1)
                return;

            // On the "All" tab the row stays and shows "已完成"; on a filtered tab it no longer
            // matches the filter and is removed.
            if (mOrderType == 0) {
                mData.get(position).status = "已完成";
                listAdapter.notifyDataSetChanged();
            } else {
                mData.remove(position);
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Asks for confirmation, then passes status code 5 to orderStatusChange for order id. pos is
     * the row's mData index at the time of the click, and success uses it to update or remove that
     * row.
     */
    private void cancelOrder(final int id, final int pos) {
        Utils.showDialog(getActivity(), "提示", "是否取消订单?", "确认", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Utils.showProgressDialog(getActivity());
                // The progress dialog shown just above is hidden in onComplete.
                MethodUtils.orderStatusChange(getActivity(), id, 5, new HttpRequests.RequestCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // Mirrors the tab rule: filtered tabs drop the row, the "All" tab keeps it
                        // with the status text "交易关闭".
                        if (mOrderType != 0) {
                            mData.remove(pos);
                            listAdapter.notifyDataSetChanged();
                        } else {
                            mData.get(pos).status = "交易关闭";
                            listAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Utils.showToast(getActivity(), error);
                    }

                    @Override
                    public void onComplete() {
                        Utils.dismissProgressDialog();
                    }
                });
                // The confirm dialog closes as soon as the request starts; the result arrives
                // later through the callback.
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Renders mData rows. Handlers look rows up in mData by position, not through getItem or
     * getItemId.
     */
    class OrderListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Fills a row from mData.get(position) and chooses the status colour, button texts, button
         * visibility and click handlers from the row's status string. Views are recycled, so each
         * status branch sets the visibility of both buttons, or hides the action bar, so that no
         * state is left from a previous row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // Standard holder pattern: inflate and look up child views once, then reuse them
            // through the tag.
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_order, null);
                mHolder.mOrderDate = (TextView) convertView.findViewById(R.id.tv_date);
                mHolder.mStatus = (TextView) convertView.findViewById(R.id.tv_status);
                mHolder.mTripShow = (ImageView) convertView.findViewById(R.id.img_trip);
                mHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_trip_title);
                mHolder.mCarType = (TextView) convertView.findViewById(R.id.tv_car_type);
                mHolder.mPersonNo = (TextView) convertView.findViewById(R.id.tv_person_num);
                mHolder.mServiceType = (TextView) convertView.findViewById(R.id.tv_service_type);
                mHolder.mTripDate = (TextView) convertView.findViewById(R.id.tv_trip_date);
                mHolder.mPrice = (TextView) convertView.findViewById(R.id.tv_price);
                mHolder.mButtonLeft = (TextView) convertView.findViewById(R.id.btn_left);
                mHolder.mButtonRight = (TextView) convertView.findViewById(R.id.btn_right);
                mHolder.mAction = (RelativeLayout) convertView.findViewById(R.id.layout_action);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            // item and position are final so the click handlers created below can capture them.
            final OrderListItem item = mData.get(position);
            TextView mStatus = mHolder.mStatus;
            mHolder.mOrderDate.setText(item.atime);
            mHolder.mStatus.setText(item.status);
            if (!TextUtils.isEmpty(item.pic)) {
                Glide.with(OrderListFragment.this).load(item.pic).
                        into(mHolder.mTripShow);
            } else {
                mHolder.mTripShow.setImageResource(R.drawable.default_trip);
            }
            mHolder.mTitle.setText(item.slug);
            mHolder.mTripDate.setText("出行时间：" + item.date);
            mHolder.mPrice.setText("¥" + item.price);

            // A closed order hides the whole action bar, so neither button shows.
            if (item.status.equals("交易关闭")) {
                mHolder.mAction.setVisibility(View.GONE);
                mStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_main));
            } else {
                mHolder.mAction.setVisibility(View.VISIBLE);
                // Unpaid order: the right button pays and the left button cancels.
                if (item.status.equals("待付款")) {
                    mHolder.mStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.main_color));
                    mHolder.mButtonRight.setText("立即支付");
                    mHolder.mButtonRight.setBackgroundResource(R.drawable.bg_btn_go_to_pay);
                    mHolder.mButtonRight.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    mHolder.mButtonRight.setVisibility(View.VISIBLE);
                    mHolder.mButtonLeft.setVisibility(View.VISIBLE);
                    mHolder.mButtonLeft.setText("取消");

                    mHolder.mButtonRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // parent_id 0 marks an order paid on its own through the pay view.
                            if (item.parent_id == 0) {
                                // The price string is parsed to a double, e.g. "128.50" becomes
                                // 128.5.
                                double totalOrderPrice = Double.parseDouble(item.price);
                                PayUtils.showPayView(getActivity(), item.id,totalOrderPrice,item.isShowSurplusVerify,item.surplusVerify, true, new PayUtils.OnPayListener() {
                                    @Override
                                    public void onSuccess() {
                                        // A successful payment changes the row the same way as
                                        // other status changes: removed on a filtered tab, shown
                                        // as "已付款" on the "All" tab.
                                        if (mOrderType != 0) {
                                            mData.remove(position);
                                            listAdapter.notifyDataSetChanged();
                                        } else {
                                            mData.get(position).status = "已付款";
                                            listAdapter.notifyDataSetChanged();
                                        }

                                        PayUtils.dismissPayView(getActivity());
                                    }

                                    // Cancelling payment leaves the row and the pay view as they
                                    // are.
                                    @Override
                                    public void onCancel(String error) {

                                    }
                                });
                            } else {
                                // a child order is paid through its parent order
                                Bundle data = new Bundle();
                                data.putInt("key_order_id", item.parent_id);
                                Intent intent = new Intent(getActivity(), UnionPayActivity.class);
                                intent.putExtras(data);
                                // Request code 1119 makes onActivityResult reload the list when
                                // this screen returns.
                                startActivityForResult(intent, 1119);
                            }
                        }
                    });

                    mHolder.mButtonLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both cancel buttons pass the row position so cancelOrder can update
                            // that row after the request succeeds.
                            cancelOrder(item.id, position);
                        }
                    });
                } else if (item.status.equals("待确认")) {
                    // Awaiting confirmation: only cancellation is offered.
                    mHolder.mStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.main_color));
                    mHolder.mButtonRight.setVisibility(View.GONE);
                    mHolder.mButtonLeft.setVisibility(View.VISIBLE);
                    mHolder.mButtonLeft.setText("取消");

                    mHolder.mButtonLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrder(item.id, position);
                        }
                    });
                } else if (item.status.equals("已付款")) {
                    // Paid order: the right button confirms completion after a dialog, and the
                    // left button is hidden.
                    mHolder.mStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_main));
                    mHolder.mButtonRight.setText("确认完成");
                    mHolder.mButtonRight.setBackgroundResource(R.drawable.bg_btn_trip_end);
                    mHolder.mButtonRight.setTextColor(ContextCompat.getColor(getActivity(), R.color.main_color));
                    mHolder.mButtonRight.setVisibility(View.VISIBLE);
                    mHolder.mButtonLeft.setVisibility(View.GONE);

                    mHolder.mButtonRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Utils.showDialog(getActivity(), "提示", "是否确认完成?", "确认", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Utils.showProgressDialog(getActivity());
                                    // Passes status code 3 to orderStatusChange. On success the
                                    // row is removed on a filtered tab, or shows "待评价" on the
                                    // "All" tab.
                                    MethodUtils.orderStatusChange(getActivity(), item.id, 3, new HttpRequests.RequestCallBack() {
                                        @Override
                                        public void onSuccess(String result) {
                                            if (mOrderType != 0) {
                                                mData.remove(position);
                                                listAdapter.notifyDataSetChanged();
                                            } else {
                                                mData.get(position).status = "待评价";
                                                listAdapter.notifyDataSetChanged();
                                            }
                                        }

                                        @Override
                                        public void onFailure(String error) {
                                            Utils.showToast(getActivity(), error);
                                        }

                                        @Override
                                        public void onComplete() {
                                            Utils.dismissProgressDialog();
                                        }
                                    });

                                    // Closes the dialog right away, without waiting for the
                                    // request.
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                } else if (item.status.equals("待评价")) {
                    // Awaiting review: the right button opens the review page and the left button
                    // opens the refund page.
                    mHolder.mStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.main_color_green));
                    mHolder.mButtonRight.setText("去评价");
                    mHolder.mButtonRight.setBackgroundResource(R.drawable.bg_btn_review);
                    mHolder.mButtonRight.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    mHolder.mButtonRight.setVisibility(View.VISIBLE);
                    mHolder.mButtonLeft.setVisibility(View.VISIBLE);
                    mHolder.mButtonLeft.setText("退款/投诉");

                    mHolder.mButtonRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle data = new Bundle();
                            data.putString("key_web_title", "评价");
                            // The review URL is the HTML base with every "uu/" removed, then the
                            // review path with the order id, followed by the user id and token of
                            // the signed-in user as query parameters.
                            data.putString("key_web_url", Configs.getHTML_BASE_URL().replace("uu/", "") + "review/add/id/" + item.id + ".html?hide=1&uid=" + MiuApp.sUserInfo.userId + "&token=" + MiuApp.sUserInfo.token);
                            // The position goes into the extras so a RESULT_OK return can name the
                            // row that onActivityResult updates.
                            data.putInt("position", position);
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            intent.putExtras(data);
                            // Request 111 does not match 1119, so a RESULT_OK return takes the
                            // position branch of onActivityResult.
                            startActivityForResult(intent, 111);
                        }
                    });
                    mHolder.mButtonLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle data = new Bundle();
                            data.putString("key_web_title", "退款/投诉");
                            // The refund page opens without a result, so nothing in the list
                            // changes when it returns.
                            data.putString("key_web_url", Configs.getHTML_BASE_URL() + "DefaultPages/Refund");
                            Utils.skipActivity(getActivity(), WebViewActivity.class, data);
                        }
                    });
                } else if (item.status.equals("已评价") || item.status.equals("退款中") || item.status.equals("已退款") || item.status.equals("已完成")) {
                    // These four statuses offer only refund or complaint.
                    mHolder.mStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_main));
                    mHolder.mButtonRight.setVisibility(View.GONE);
                    mHolder.mButtonLeft.setVisibility(View.VISIBLE);
                    mHolder.mButtonLeft.setText("退款/投诉");

                    mHolder.mButtonLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle data = new Bundle();
                            data.putString("key_web_title", "退款/投诉");
                            data.putString("key_web_url", Configs.getHTML_BASE_URL() + "DefaultPages/Refund");
                            Utils.skipActivity(getActivity(), WebViewActivity.class, data);
                        }
                    });
                } else {
                    // Any other status keeps the action bar visible but hides both buttons.
                    mHolder.mStatus.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_main));
                    mHolder.mButtonRight.setVisibility(View.GONE);
                    mHolder.mButtonLeft.setVisibility(View.GONE);
                }
            }

            // The theme decides which count fills the quantity field and what the two detail lines
            // show. Without a theme_id these views are left as they were.
            if (item.theme_id != null) {
                if (item.theme_id.equals("traffic") || item.theme_id.equals("locals") || item.theme_id.equals("hotel") || item.theme_id.equals("car") || item.theme_id.equals("singlecar") || item.theme_id.equals("business")) {
                    // Hotels show the people count; the other five themes in this group show
                    // number, e.g. "x2".
                    if (item.theme_id.equals("traffic") || item.theme_id.equals("locals") || item.theme_id.equals("car") || item.theme_id.equals("singlecar") || item.theme_id.equals("business")) {
                        mHolder.mPersonNo.setText("x" + item.number);
                    } else if (item.theme_id.equals("hotel")){
                        mHolder.mPersonNo.setText("x" + item.people);
                    }
                    // Empty detail lines are INVISIBLE rather than GONE, so they keep their space
                    // in the row layout.
                    if (!TextUtils.isEmpty(item.car_models)) {
                        mHolder.mCarType.setVisibility(View.VISIBLE);
                        mHolder.mCarType.setText("车型：" + item.car_models);
                    } else {
                        mHolder.mCarType.setVisibility(View.INVISIBLE);
                    }
                    if (TextUtils.isEmpty(item.servicelanguage)) {
                        mHolder.mServiceType.setVisibility(View.INVISIBLE);
                    } else {
                        mHolder.mServiceType.setVisibility(View.VISIBLE);
                        mHolder.mServiceType.setText("服务语言：" + item.servicelanguage);
                    }
                } else {
                    // Tickets show number and "match" shows days. Other themes leave the quantity
                    // text unchanged.
                    if (item.theme_id.equals("mp") || item.theme_id.equals("ticket")) {
                        mHolder.mPersonNo.setText("x" + item.number);
                    } else if (item.theme_id.equals("match")) {
                        mHolder.mPersonNo.setText("x" + item.days);
                    }
                    mHolder.mCarType.setVisibility(View.INVISIBLE);
                    // Themes outside the first group show package_models in the service line
                    // instead of a service language.
                    if (TextUtils.isEmpty(item.package_models)) {
                        mHolder.mServiceType.setVisibility(View.INVISIBLE);
                    } else {
                        mHolder.mServiceType.setVisibility(View.VISIBLE);
                        mHolder.mServiceType.setText("套餐：" + item.package_models);
                    }
                }
            }

            return convertView;
        }

        /**
         * Holds the child views of one row so getView finds them without searching again on reuse.
         */
        class ViewHolder {
            TextView mOrderDate;
            TextView mStatus;

            TextView mTitle;
            TextView mCarType;
            TextView mPersonNo;
            TextView mTripDate;
            TextView mServiceType;
            TextView mPrice;

            TextView mButtonLeft;
            TextView mButtonRight;

            ImageView mTripShow;
            RelativeLayout mAction;
        }
    }
}
