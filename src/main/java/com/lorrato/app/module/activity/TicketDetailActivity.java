/*
 * Shows the detail page of one ticket item, whose id comes in as the int extra "itemId". onCreate
 * wires the views and starts two requests that do not wait on each other: initData loads the item
 * and its SKU packages, and getCollectInfo loads the user's collect state into the shared
 * collected flag. When initData succeeds it stores the item in guidPage, fills the page, and then
 * calls getDetailRecomend with the item's country and theme. guidPage is later read by the share,
 * order and list handlers, so they see real data only after that load. Tapping an in-stock package
 * opens a bottom sheet whose collect button calls collectItem, and its buy and share buttons lead
 * to the order screen and the share panel.
 */
package com.lorrato.app.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.gavin.view.flexible.FlexibleLayout;
import com.gavin.view.flexible.callback.OnReadyPullListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.CollectInfo;
import com.lorrato.app.model.DetailInfo;
import com.lorrato.app.model.DetailRecommend;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.util.ToastUtil;
import com.lorrato.app.util.Utils;
import com.lorrato.app.widget.BottomSheetListView;
import com.lorrato.app.widget.MyListView;
import com.lorrato.app.widget.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TicketDetailActivity extends Activity {
    @BindView(R.id.flexibleLayout)
    FlexibleLayout flexibleLayout;
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.head_wrap)
    RelativeLayout headWrap;
    @BindView(R.id.back_icon)
    ImageView backIcon;
    @BindView(R.id.share_image)
    ImageView shareImage;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.content)
    WebView content;
    @BindView(R.id.scroll_view)
    MyScrollView scrollView;
    @BindView(R.id.list_view)
    MyListView listView;
    @BindView(R.id.tao_can_text)
    TextView taoCanText;
    @BindView(R.id.service_text)
    TextView serviceText;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.fee_include_layout)
    TextView feeIncludeLayout;
    @BindView(R.id.fee_no_include_layout)
    TextView feeNoIncludeLayout;
    @BindView(R.id.bug_info_layout)
    TextView bugInfoLayout;
    @BindView(R.id.back_fee_layout)
    TextView backFeeLayout;
    @BindView(R.id.gao_tie_info_layout)
    LinearLayout gaoTieInfoLayout;
    @BindView(R.id.list_view_text)
    TextView listViewText;
    @BindView(R.id.sku_num)
    TextView skuNum;
    @BindView(R.id.taocan_listview)
    MyListView taocanListView;
    @BindView(R.id.content_layout)
    LinearLayout contentLayout;

    /**
     * Holds the item id as text, built from the int extra, so a missing extra gives "0". Every
     * request in this class sends this value.
     */
    private String itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticked_detail);
        ButterKnife.bind(this);
        // The header image stretches on pull only when isReady returns true, which happens only
        // while the scroll view sits at its top (scrollY 0). A pull elsewhere scrolls the content
        // instead.
        flexibleLayout.setHeader(ivHeader).setReadyListener(new OnReadyPullListener() {
            @Override
            public boolean isReady() {
                return scrollView.getScrollY() == 0;
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TicketDetailActivity.this.finish();
            }
        });

        // Each recommended row opens another instance of this same activity on top of the current
        // one, with that recommendation's id.
        listView.setAdapter(recommandListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(TicketDetailActivity.this, TicketDetailActivity.class);
                // The new instance reads this extra with getIntExtra, so it is found only if getId
                // put an int. Otherwise that instance falls back to "0".
                intent.putExtra("itemId", RecommandListDate.get(i).getId());
                startActivity(intent);
            }
        });

        taocanListView.setAdapter(adapter);
        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // Fades the header bar from clear to white over the first 274 pixels of scroll.
                // For example, scrollY 137 gives alpha 137*255/274 = 127 (integer division), and
                // scrollY 10 gives 9. Below 10 the bar is fully transparent, and above 274 it is
                // solid white.
                if (scrollY >= 10 && scrollY <= 274) {
                    int alpha = scrollY * 255 / 274;
                    headWrap.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                } else if (scrollY < 10) {
                    headWrap.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    headWrap.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        });

        itemId = getIntent().getIntExtra("itemId", 0) + "";
        // Both requests start here without waiting on each other, so the collect state and the
        // page content can arrive in either order.
        initData();
        getCollectInfo();

        // Expanding replaces the first four visible packages with the whole skuList and hides the
        // button. Nothing in this class collapses the list again.
        skuNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mData.clear();
                mData.addAll(skuList);
                adapter.notifyDataSetChanged();
                skuNum.setVisibility(View.GONE);
            }
        });


        // Created at the end of onCreate. It is read only from showBottomDialog, which is reached
        // through package row clicks.
        bottomListAdapter = new BottomListAdapter();
    }

    /**
     * Replaced by a new dialog on each showBottomDialog call. The close and share buttons dismiss
     * whichever dialog was made last.
     */
    private BottomSheetDialog bottomSheetDialog;
    private BottomListAdapter bottomListAdapter;
    /**
     * Rows of the bottom sheet list, replaced with the chosen package's reserve content each time
     * the sheet opens.
     */
    private List<String> bottomDialogData = new ArrayList<>();


    /**
     * Whether the current user has collected this item. It starts false, is set by getCollectInfo,
     * and is flipped by the sheet's collect button.
     */
    private boolean collected;

    /**
     * One text row per line of bottomDialogData. The same adapter instance serves every bottom
     * sheet that showBottomDialog builds.
     */
    class BottomListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return bottomDialogData == null ? 0 : bottomDialogData.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                // Rows are inflated without a parent; the holder caches the title view so recycled
                // rows skip findViewById.
                view = LayoutInflater.from(TicketDetailActivity.this).inflate(R.layout.bottom_single_text, null);
                holder.title = (TextView) view.findViewById(R.id.title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.title.setText(bottomDialogData.get(i));
            return view;
        }

        class ViewHolder {
            TextView title;
        }
    }

    /**
     * Builds a fresh bottom sheet for one package each time it is called. The sheet shows the
     * package's reserve notes, its price, collect and share actions, and a buy button that opens
     * TicketOrderActivity. The collect icon and label show the value of collected at the moment
     * the sheet opens.
     */
    private void showBottomDialog(final DetailInfo.DetailInfoInner item) {
        View view = LayoutInflater.from(this).inflate(R.layout.ticket_bottom_dialog, null);
        ImageView closeImage = (ImageView) view.findViewById(R.id.bottom_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

        BottomSheetListView bottomList = (BottomSheetListView) view.findViewById(R.id.bottom_list);
        bottomList.setAdapter(bottomListAdapter);
        // The list is cleared first so that lines from a previously opened package are not kept.
        bottomDialogData.clear();
        bottomDialogData.addAll(item.getReserve_content());
        bottomListAdapter.notifyDataSetChanged();

        TextView bottomPrice = (TextView) view.findViewById(R.id.bottom_price);
        bottomPrice.setText("￥" + item.getPrice());

        final ImageView shouCangImage = (ImageView) view.findViewById(R.id.shou_cang_image);
        Glide.with(TicketDetailActivity.this).load(collected ? R.drawable.shou_cang_icon :
                R.drawable.shou_cang_un).into(shouCangImage);
        final TextView shouCangeText = (TextView) view.findViewById(R.id.shou_cang_text);
        shouCangeText.setText(collected ? "已收藏" : "收藏");
        LinearLayout shouCangLayout = (LinearLayout) view.findViewById(R.id.shou_cang_layout);
        shouCangLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped before the request and passed on as the target state. The
                // icon and text change only when the request succeeds; otherwise the flag is set
                // back.
                collected = !collected;
                collectItem(shouCangImage, shouCangeText, collected);
            }
        });

        LinearLayout shareLayout = (LinearLayout) view.findViewById(R.id.share_layout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                showShare("" + item.getId());
            }
        });

        TextView bottomBuyBtn = (TextView) view.findViewById(R.id.bottom_buy_btn);
        bottomBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TicketDetailActivity.this, TicketOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("sku_item", item);
                // theme_id, title and goods_id come from guidPage at click time, that is, from the
                // item loaded by initData.
                bundle.putString("theme_id", guidPage.getTheme_id());
                bundle.putString("title", guidPage.getTitle());
                bundle.putString("goods_id", guidPage.getId() + "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        LinearLayout bottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
        // The bottom action bar, which holds the buy button, is shown only for a package that has
        // stock.
        if (!item.isHasStock()) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(view);
        // Looks up the design library's bottom sheet container inside the dialog to reach its
        // BottomSheetBehavior. Turning off hideable stops a swipe down from hiding the sheet, so
        // only the close image dismisses it.
        View parent = bottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        behavior.setHideable(false);
        bottomSheetDialog.show();
    }

    /**
     * Opens the ShareSDK share panel for one package. Both the title link and the share link are
     * the same page path, built from itemId and the given sku id; the title and image come from
     * guidPage.
     */
    private void showShare(String skuid) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle("悦游假期:" + guidPage.getTitle());
        oks.setTitleUrl("http://m.travel-app.example/service/jdetail/id/" + itemId + "/skuid/" + skuid + "/lang/zh_cn.html");
        oks.setText(guidPage.getTitle());
        oks.setImageUrl(guidPage.getShop_mast_pic());
        oks.setUrl("http://m.travel-app.example/service/jdetail/id/" + itemId + "/skuid/" + skuid + "/lang/zh_cn.html");
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Draws package rows from mData, the visible part of skuList. Listeners are set again on every
     * getView because recycled row views may belong to a different package.
     */
    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(TicketDetailActivity.this).inflate(R.layout.tao_cao_item, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Final so the click listeners below keep the package of this exact binding, even
            // after the row view is recycled.
            final DetailInfo.DetailInfoInner item = mData.get(i);
            holder.title.setText(item.getPackage_models());
            holder.price.setText("￥" + item.getPrice());
            holder.itemDate.setText(item.getStockDescription());
            // Stock controls both the buy button background and the icon next to the package.
            if (item.isHasStock()) {
                holder.buyBtn.setBackgroundResource(R.drawable.tao_cao_item_bg);
                Glide.with(TicketDetailActivity.this).load(R.drawable.tao_can_gou_icon).into(holder.taoCanGouIcon);
            } else {
                holder.buyBtn.setBackgroundResource(R.drawable.tao_cao_item_un_bg);
                Glide.with(TicketDetailActivity.this).load(R.drawable.tao_can_no_icon).into(holder.taoCanGouIcon);
            }

            // The theme id is captured at bind time, while the title and goods id below are read
            // from guidPage when the button is clicked.
            final String themeID = guidPage.getTheme_id();
            holder.itemInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A user who is not logged in is sent to LoginActivity. A logged-in user gets
                    // the bottom sheet only for an in-stock package; an empty one gives no
                    // response.
                    if (UserStore.isUserLogin()) {
                        if (item.isHasStock()) {
                            showBottomDialog(item);
                        }
                    } else {
                        Utils.skipActivity(TicketDetailActivity.this, LoginActivity.class);
                    }
                }
            });

            holder.buyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Login is checked before stock. For a logged-in user, an out-of-stock package
                    // does nothing.
                    if (!UserStore.isUserLogin()) {
                        Utils.skipActivity(TicketDetailActivity.this, LoginActivity.class);
                        return;
                    }
                    if (item.isHasStock()) {
                        Intent intent = new Intent(TicketDetailActivity.this, TicketOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("sku_item", item);
                        bundle.putString("theme_id", themeID);
                        bundle.putString("title", guidPage.getTitle());
                        bundle.putString("goods_id", guidPage.getId() + "");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            @BindView(R.id.tao_can_gou_icon)
            ImageView taoCanGouIcon;
            @BindView(R.id.title)
            TextView title;
            @BindView(R.id.item_info)
            TextView itemInfo;
            @BindView(R.id.price)
            TextView price;
            @BindView(R.id.item_date)
            TextView itemDate;
            @BindView(R.id.buy_btn)
            TextView buyBtn;
            @BindView(R.id.tao_can_info_layout)
            LinearLayout taoCanInfoLayout;

            /**
             * Binds the annotated fields above to the views inside this row.
             */
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * collect is the target state: true means collect, false means cancel the collection. The
     * same value picks the toast, the icon and the label.
     */
    private void collectItem(final ImageView shouCangImage, final TextView shouCangText, final boolean collect) {
        // The progress dialog shown here is dismissed in onFailure or onComplete.
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", itemId);
            jsonObject.put("uid", MiuApp.sUserInfo.userId);
            HttpRequests.getInstance().collectItem(this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String content) {
                    try {
                        // The body is parsed only to check that it is JSON. If parsing fails, the
                        // catch branch runs, and the icon and label stay as they were.
                        new JSONObject(content);
                        if (collect) {
                            ToastUtil.show("关注成功");
                        } else {
                            ToastUtil.show("取消成功");
                        }
                        Glide.with(TicketDetailActivity.this).load(collect ? R.drawable.shou_cang_icon :
                                R.drawable.shou_cang_un).into(shouCangImage);
                        shouCangText.setText(collect ? "已收藏" : "收藏");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Icon and label are unchanged, so the flag goes back with them.
                        collected = !collect;
                    }
                }

                @Override
                public void onFailure(String cause) {
                    // On failure the flag is set back to the opposite of the requested state,
                    // which matches the icon and label left on screen.
                    collected = !collect;
                    Utils.dismissProgressDialog();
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


    /**
     * Starts as an empty DetailInfo, not null, and is replaced by the item parsed in initData.
     */
    private DetailInfo guidPage = new DetailInfo();
    private List<DetailRecommend> RecommandListDate = new ArrayList<>();
    private RecommandListAdapter recommandListAdapter = new RecommandListAdapter();

    /**
     * Asks for 3 items related to the current item by theme and country. The results go into
     * RecommandListDate and the recommended list.
     */
    private void getDetailRecomend(String country_id, String theme_id) {
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("itemId", itemId);
            jsonObject.put("count", 3);
            jsonObject.put("theme", theme_id);
            jsonObject.put("country_id", country_id);
            HttpRequests.getInstance().getDetailRecomend(this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String content) {
                    try {
                        JSONObject obj = new JSONObject(content);
                        Gson gson = new Gson();
                        // The "models" array is mapped with Gson into DetailRecommend objects. If
                        // the array is missing, optJSONArray gives null, toString throws, and the
                        // catch leaves the list unchanged.
                        List<DetailRecommend> resultList = gson.fromJson(obj.optJSONArray("models").toString(),
                                new TypeToken<List<DetailRecommend>>() {
                                }.getType());
                        // An empty result hides the heading text above the recommended list.
                        if (resultList == null || resultList.size() == 0) {
                            listViewText.setVisibility(View.GONE);
                        }
                        RecommandListDate.clear();
                        RecommandListDate.addAll(resultList);
                        recommandListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String cause) {
                    Utils.dismissProgressDialog();
                }

                @Override
                public void onComplete() {
                    Utils.dismissProgressDialog();
                    // Shows the page container; initData and getCollectInfo make the same call
                    // when they finish.
                    flexibleLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the recommended items from RecommandListDate using the schedule item layout. A null
     * entry is skipped during binding.
     */
    class RecommandListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return RecommandListDate == null ? 0 : RecommandListDate.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(TicketDetailActivity.this).inflate(R.layout.fragment_schedule_item, null);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.money = (TextView) view.findViewById(R.id.price);
                holder.number = (TextView) view.findViewById(R.id.number);
                holder.image = (ImageView) view.findViewById(R.id.image);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            DetailRecommend item = RecommandListDate.get(i);
            if (item != null) {
                holder.title.setText(item.getSlug());
                Glide.with(TicketDetailActivity.this).load(item.getShop_mast_pic()).into(holder.image);
                // The buy count gets a Chinese suffix, and the price gets the item's sign in
                // front.
                holder.number.setText(item.getFakesales() + "人已购买");
                holder.money.setText(item.getSign() + item.getPrice());
            }
            return view;
        }

        class ViewHolder {
            ImageView image;
            TextView title;
            TextView number;
            TextView money;
        }
    }

    /**
     * Loads whether the current user has collected this item and stores the answer in collected.
     * uid is sent only when user info exists, so a guest request carries just the id.
     */
    private void getCollectInfo() {
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", itemId);
            if (MiuApp.sUserInfo != null)
                jsonObject.put("uid", MiuApp.sUserInfo.userId);
            HttpRequests.getInstance().getCollectInfo(this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String content) {
                    try {
                        Gson gson = new Gson();
                        CollectInfo result = gson.fromJson(content, CollectInfo.class);
                        // If parsing fails, collected keeps its earlier value, which is false
                        // unless a collect click has already changed it.
                        collected = result.isCollected();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String cause) {
                    Utils.dismissProgressDialog();
                }

                @Override
                public void onComplete() {
                    Utils.dismissProgressDialog();
                    flexibleLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * mData holds the package rows on screen; skuList holds every package of the item.
     */
    private List<DetailInfo.DetailInfoInner> mData = new ArrayList<>();
    private List<DetailInfo.DetailInfoInner> skuList = new ArrayList<>();
    private ListAdapter adapter = new ListAdapter();

    /**
     * Loads the item and its packages, fills the header, the titles, both web views and the fee
     * and booking texts, then starts the recommendations request. Any exception inside onSuccess
     * is caught and printed, so any view after the failing step is left unfilled.
     */
    public void initData() {
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("itemId", itemId);
            jsonObject.put("skuid", "");

            HttpRequests.getInstance().getSKU(this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String content) {
                    try {
                        JSONObject obj = new JSONObject(content);
                        Gson gson = new Gson();
                        // The item is read from the "model" object. If that object is missing, the
                        // call throws and the catch leaves the page unfilled.
                        DetailInfo result = gson.fromJson(obj.optJSONObject("model").toString(), DetailInfo.class);
                        guidPage = result;
                        Glide.with(TicketDetailActivity.this).load(result.getShop_mast_pic()).into(ivHeader);
                        // This call is chained here because it needs the country and theme that
                        // arrive only in this response.
                        getDetailRecomend(result.getCountry_id(), result.getTheme_id());
                        name.setText(result.getSlug());
                        // The description is loaded as HTML with no base URL, after a fixed
                        // feature heading.
                        TicketDetailActivity.this.content.loadDataWithBaseURL(null, "【 线路特色 】" + result.getDescription(), "text/html",
                                "UTF-8", null);
                        address.setText(result.getCountry() + "·" + result.getCity());

                        skuList.clear();
                        // Clearing empties the old list object; skuList then refers to the package
                        // list inside the parsed item.
                        skuList = result.getSkus();
                        // Only the theme id "hsrticket" switches the two section labels and shows
                        // the fee and booking block. Every other theme uses the ticket labels and
                        // hides that block.
                        if (TextUtils.equals(result.getTheme_id(), "hsrticket")) {
                            taoCanText.setText("套餐");
                            serviceText.setText("详情介绍");
                            gaoTieInfoLayout.setVisibility(View.VISIBLE);
                        } else {
                            taoCanText.setText("门票套餐");
                            serviceText.setText("景点介绍");
                            gaoTieInfoLayout.setVisibility(View.GONE);
                        }

                        // The fee-included, fee-excluded, booking and refund texts all come from
                        // the first package only. Each line ends with CRLF, so ["A", "B"] becomes
                        // "A\r\nB\r\n". A null list leaves that text view as it was.
                        if (skuList.size() > 0) {
                            if (skuList.get(0).getCost_include() != null) {
                                StringBuilder stringBuilder = new StringBuilder();
                                for (String s : skuList.get(0).getCost_include()) {
                                    stringBuilder.append(s).append("\r\n");
                                }
                                feeIncludeLayout.setText(stringBuilder.toString());
                            }

                            if (skuList.get(0).getCost_uninclude() != null) {
                                StringBuilder uninclude = new StringBuilder();
                                for (String s : skuList.get(0).getCost_uninclude()) {
                                    uninclude.append(s).append("\r\n");
                                }
                                feeNoIncludeLayout.setText(uninclude.toString());
                            }

                            if (skuList.get(0).getReserve_content() != null) {
                                StringBuilder buySB = new StringBuilder();
                                for (String s : skuList.get(0).getReserve_content()) {
                                    buySB.append(s).append("\r\n");
                                }
                                bugInfoLayout.setText(buySB.toString());
                            }

                            if (skuList.get(0).getQuit_content() != null) {
                                StringBuilder backSB = new StringBuilder();
                                for (String s : skuList.get(0).getQuit_content()) {
                                    backSB.append(s).append("\r\n");
                                }
                                backFeeLayout.setText(backSB.toString());
                            }
                        } else {
                            gaoTieInfoLayout.setVisibility(View.GONE);
                        }

                        // Runs after the theme check, so even an "hsrticket" item hides the block
                        // when its first package has no reserve content.
                        if (skuList.size() > 0 && skuList.get(0).getReserve_content() == null) {
                            gaoTieInfoLayout.setVisibility(View.GONE);
                        }


                        // More than four packages shows only the first four, with an expand button
                        // that states the full count; six packages give four rows and a label with
                        // 6. Four or fewer are shown in full with the button hidden.
                        if (skuList.size() > 4) {
                            mData.clear();
                            mData.addAll(skuList.subList(0, 4));
                            skuNum.setVisibility(View.VISIBLE);
                            skuNum.setText("展开全部" + skuList.size() + "个");
                        } else {
                            mData.clear();
                            mData.addAll(skuList);
                            skuNum.setVisibility(View.GONE);
                        }

                        adapter.notifyDataSetChanged();

                        // The long detail HTML goes into the second WebView, separate from the
                        // description shown above.
                        webview.loadDataWithBaseURL(null, result.getDetail(), "text/html",
                                "UTF-8", null);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String cause) {
                    // On failure, both the page container and the header bar are hidden.
                    flexibleLayout.setVisibility(View.GONE);
                    headWrap.setVisibility(View.GONE);
                }

                @Override
                public void onComplete() {
                    Utils.dismissProgressDialog();
                    flexibleLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
