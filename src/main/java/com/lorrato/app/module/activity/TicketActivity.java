/*
 * Shows a paged list of bookable items from a search endpoint, with three drop-down popups above
 * it for category, destination and sort order. Every filter change, keyword search or pull gesture
 * goes through initData, which builds a JSON request from the shared filter fields (typeid,
 * sortId, countryId, cityId and the search box text) and the page counter. Each reply fills mData
 * for ListAdapter and replaces the category list. When initData's destinationId argument is empty,
 * the reply also rebuilds the area lists behind the three ListViewAdapter columns. Each header
 * click dismisses the other two popups before toggling its own. Tapping a row opens either a
 * native detail screen or a shareable web view, depending on the item's theme id and category
 * name.
 */
package com.lorrato.app.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrato.app.MainActivity;
import com.lorrato.app.R;
import com.lorrato.app.model.AreaItem;
import com.lorrato.app.model.TripSearchItem;
import com.lorrato.app.model.TypeItem;
import com.lorrato.app.module.fragment.HomeFragment;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.SkipUtils;
import com.lorrato.app.util.Utils;
import com.lorrato.app.widget.PopupWindow.TicketSortPopWindow;
import com.lorrato.app.widget.PopupWindow.TicketSortRightPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TicketActivity extends Activity {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.head_line)
    View headLine;
    @BindView(R.id.list)
    PullToRefreshListView list;
    @BindView(R.id.ticket)
    TextView ticket;
    @BindView(R.id.sort)
    TextView sort;
    @BindView(R.id.search_city)
    EditText mSearchCity;
    @BindView(R.id.pop_layout)
    LinearLayout popLayout;
    @BindView(R.id.destination)
    TextView destination;
    /**
     * Rows currently shown. A reply for page 1 replaces them and later pages append, so rows
     * appear in the order the pages arrived.
     */
    List<TripSearchItem> mData = new ArrayList<>();
    ListAdapter adapter;
    /**
     * Moved before each request: reset to 1 on refresh, incremented on pull-up, and stepped back
     * when a pull-up fails.
     */
    int pageNum = 1;
    int pageSize = 20;
    /**
     * The initial 9 is replaced in onCreate by the "type" extra, which is 0 when the extra is
     * missing. Category choices change it later, and 0 is the all-categories value.
     */
    int typeid = 9;
    @BindView(R.id.destination_layout)
    RelativeLayout destinationLayout;
    @BindView(R.id.ticket_layout)
    RelativeLayout ticket_layout;
    /**
     * destinationStr is what both pull gestures pass as initData's destinationId. A null or empty
     * value there makes the reply rebuild the area lists.
     */
    String destinationStr, countryStr, cityStr;
    PopupWindow destinationWindow;
    /**
     * The three columns of the destination popup. Each adapter shows whichever list it was last
     * given through setListData.
     */
    ListViewAdapter zhouAdapter = new ListViewAdapter();
    ListViewAdapter countryAdapter = new ListViewAdapter();
    ListViewAdapter cityAdapter = new ListViewAdapter();
    List<AreaItem> zhouListData = new ArrayList<>();
    List<AreaItem> countryListData = new ArrayList<>();
    List<AreaItem> cityListData = new ArrayList<>();
    View destionView;
    PopupWindow sortWindow;
    PopupWindow sortRightWindow;
    /**
     * For sortId, cityId and countryId, -1 means no filter and is sent as an empty string. sortId
     * starts at 0, the code set by the first sort option.
     */
    private int sortId = 0;
    private int cityId = -1;
    private int countryId = -1;
    /**
     * Top-level areas parsed from the last reply that rebuilt the destination lists, copied row by
     * row into zhouListData.
     */
    List<AreaItem> guidAreaList = new ArrayList<>();
    /**
     * Categories from the latest reply. They map a chosen category label to its id and decide how
     * ListAdapter shows the address.
     */
    List<TypeItem> typeList = new ArrayList<>();
    /**
     * Same order as the eight layout ids handed to TicketSortPopWindow in initSortView. Index 0 is
     * the entry that resets typeid to 0.
     */
    String[] typeStrings = new String[]{"全部分类", "定制小团", "高铁票", "精品线路", "畅游包车", "结伴拼车", "景点门票", "配套服务"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        ButterKnife.bind(this);
        // getIntExtra falls back to 0 when the extra is absent.
        typeid = getIntent().getIntExtra("type", 0);
        mSearchCity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action reloads page 1 with the typed keyword. Returning
                // false for other actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    initData(true, "");
                    return true;
                }
                return false;
            }
        });
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(TicketActivity.this, MainActivity.class);
                it.putExtra(SkipUtils.MESSAGE_TYPE, 10000200);
                startActivity(it);
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData(true, destinationStr);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                initData(false, destinationStr);
            }
        });
        adapter = new ListAdapter();
        list.setAdapter(adapter);
        initData(true, "");
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its header as position 0, so mData row n arrives
                // here as position n + 1.
                String themeId = mData.get(position - 1).getTheme_id();
                // Items with one of these three theme ids open the native detail screen by item
                // id, unless their category name equals the label tested below. Those items, like
                // every other theme, open the web view with share data.
                if (TextUtils.equals("mp", themeId) || TextUtils.equals("ticket", themeId) || TextUtils.equals("hsrticket", themeId)) {
                    if (TextUtils.equals("美食娱乐", mData.get(position - 1).getCatname())) {
                        Intent intent = new Intent(TicketActivity.this, WebViewActivity.class);
                        intent.putExtra("key_web_url", mData.get(position - 1).getDetailUrl());
                        intent.putExtra("shareTitle", mData.get(position - 1).getTitle());
                        intent.putExtra("sharePic", mData.get(position - 1).getShop_mast_pic());
                        intent.putExtra("isShare", true);
                        startActivity(intent);
                    } else {
                        Intent it = new Intent(TicketActivity.this, TicketDetailActivity.class);
                        it.putExtra("itemId", mData.get(position - 1).getId());
                        startActivity(it);
                    }
                } else {
                    Intent intent = new Intent(TicketActivity.this, WebViewActivity.class);
                    intent.putExtra("key_web_url", mData.get(position - 1).getDetailUrl());
                    intent.putExtra("shareTitle", mData.get(position - 1).getTitle());
                    intent.putExtra("sharePic", mData.get(position - 1).getShop_mast_pic());
                    intent.putExtra("isShare", true);
                    startActivity(intent);
                }
            }
        });
        // The header listeners below call showAsDropDown on these windows without a null check, so
        // all three popups are built here first.
        initSortView();
        initDestationView();
        initSortViewRight();
        ticket_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is reset to the normal colour on every click. setSortColor switches it
                // to the highlight colour only on the branch that shows the popup, so closing the
                // popup leaves it normal.
                ticket.setTextColor(getResources().getColor(R.color.normal_color));
                if (destinationWindow != null && destinationWindow.isShowing()) {
                    destinationWindow.dismiss();
                }
                if (sortRightWindow != null && sortRightWindow.isShowing()) {
                    sortRightWindow.dismiss();
                }
                if (sortWindow != null && sortWindow.isShowing()) {
                    sortWindow.dismiss();
                } else {
                    setSortColor(ticket.getText().toString());
                    sortWindow.showAsDropDown(popLayout);
                }
            }
        });
        destinationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sortWindow != null && sortWindow.isShowing()) {
                    sortWindow.dismiss();
                }
                if (sortRightWindow != null && sortRightWindow.isShowing()) {
                    sortRightWindow.dismiss();
                }
                if (destinationWindow != null && destinationWindow.isShowing()) {
                    destinationWindow.dismiss();
                } else {
                    // The destination popup is anchored under the header line, while the two sort
                    // popups drop from popLayout.
                    destinationWindow.showAsDropDown(headLine);
                }
            }
        });
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sort.setTextColor(getResources().getColor(R.color.normal_color));
                if (sortWindow != null && sortWindow.isShowing()) {
                    sortWindow.dismiss();
                }
                if (destinationWindow != null && destinationWindow.isShowing()) {
                    destinationWindow.dismiss();
                }
                if (sortRightWindow != null && sortRightWindow.isShowing()) {
                    sortRightWindow.dismiss();
                } else {
                    sortRightWindow.showAsDropDown(popLayout);
                    // Highlights the option matching the current sortId and marks the header label
                    // active.
                    setSortRightColor();
                }
            }
        });
    }

    LinearLayout typeAllLayout, typeXiaotuanLayout, typeGaodieLayout, typeJingpinLayout, typeBaocheLayout, typePincheLayout, typeMenpiaoLayout, typeFuwuLayout;
    TextView typeAll, typeXiaotuan, typeGaodie, typeJingpin, typeBaoche, typePinche, typeMenpiao, typeFuwu, typeZonghe, typePriceHighLow, typePriceLowHight, typeSellHighLow;
    /**
     * Position computed for the destination popup once popLayout has been laid out. It stays null
     * until that posted task runs.
     */
    int[] windowPos;

    /**
     * 目的地选择pop初始化
     */
    public void initDestationView() {
        // Builds the cascade: picking a top-level row fills the country column, picking a country
        // fills the city column, and picking a city applies the filter and closes the popup.
        destionView = LayoutInflater.from(this).inflate(R.layout.ticket_destion_pop_window, null, false);
        final ListView zhouList = (ListView) destionView.findViewById(R.id.zhou);
        final ListView countryList = (ListView) destionView.findViewById(R.id.country);
        final ListView cityList = (ListView) destionView.findViewById(R.id.city);
        zhouList.setAdapter(zhouAdapter);
        countryList.setAdapter(countryAdapter);
        cityList.setAdapter(cityAdapter);
        // Row 0 of the top column starts highlighted, matching initData, which preloads that row's
        // countries. A value of -1 leaves the other two columns without a highlight, and the city
        // column stays hidden until a country is picked.
        zhouAdapter.setSelPos(0);
        countryAdapter.setSelPos(-1);
        cityAdapter.setSelPos(-1);
        cityList.setVisibility(View.INVISIBLE);
        countryAdapter.setWhiteBg(false);
        zhouAdapter.setWhiteBg(false);
        // Only the city column paints every row white. The other two give unselected rows a grey
        // background.
        cityAdapter.setWhiteBg(true);
        // post defers the measurement until popLayout has been laid out, when its size and
        // position are known.
        popLayout.post(new Runnable() {
            @Override
            public void run() {
                windowPos = Utils.calculatePopWindowPos(popLayout, destionView);
            }
        });
        zhouList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Switching the top-level area swaps in that area's countries, clears the country
                // highlight and hides the city column, whose rows belong to the earlier choice.
                countryListData = zhouListData.get(position).getChildren();
                countryAdapter.setListData(countryListData);
                countryAdapter.setSelPos(-1);
                countryAdapter.notifyDataSetChanged();
                zhouAdapter.setSelPos(position);
                zhouAdapter.notifyDataSetChanged();
                countryList.setVisibility(View.VISIBLE);
                cityList.setVisibility(View.INVISIBLE);
            }
        });
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityList.setVisibility(View.VISIBLE);
                // countryId is recorded as soon as a country is tapped. The request itself is only
                // sent once a city is picked.
                countryId = countryListData.get(position).getId();
                cityListData = countryListData.get(position).getChildren();

                cityAdapter.setListData(cityListData);
                cityAdapter.setSelPos(-1);
                cityAdapter.notifyDataSetChanged();
                countryAdapter.setSelPos(position);
                countryAdapter.notifyDataSetChanged();
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                cityId = cityListData.get(position).getId();
                cityAdapter.setSelPos(position);
                // cityAdapter.listData is the same list object passed to setListData when the
                // country was picked, so its row matches cityListData's.
                destination.setText(cityAdapter.listData.get(position).getName());
                cityStr = cityListData.get(position).getName();
                // The non-empty destinationId keeps the reply from rebuilding the area lists, so
                // the cascade keeps this selection. The string itself is never put in the request
                // body.
                initData(true, "destination");
                destinationWindow.dismiss();
            }
        });
        // The popup is as wide as the screen and 110 dp shorter than it. For example, on a screen
        // 1920 px tall where 110 dp converts to 330 px, the window is 1590 px tall.
        destinationWindow = new PopupWindow(destionView, ViewGroup.LayoutParams.MATCH_PARENT, Utils.getScreenHeight(this) - Utils.dip2px(this, 110));
        destinationWindow.setOutsideTouchable(true);
        destinationWindow.setTouchable(true);
        destinationWindow.setFocusable(true);
    }

    private void initSortViewRight() {
        // The id array tells TicketSortRightPopWindow which views are options. The listener
        // receives the tapped view and maps its id to the code sent as "sort". For example,
        // type_price_lowhigh sets sortId to 3 and reloads page 1.
        sortRightWindow = new TicketSortRightPopWindow(this, new int[]{R.id.type_zonghe, R.id.type_price_highlow, R.id.type_price_lowhigh, R.id.type_sell_highlow});
        ((TicketSortRightPopWindow) sortRightWindow).setOnItemClickListener(new TicketSortRightPopWindow.OnItemClickListener() {
            @Override
            public void OnItemClick(View v) {
                switch (v.getId()) {
                    case R.id.type_zonghe:
                        sortId = 0;
                        break;
                    case R.id.type_price_highlow:
                        sortId = 4;
                        break;
                    case R.id.type_price_lowhigh:
                        sortId = 3;
                        break;
                    case R.id.type_sell_highlow:
                        sortId = 2;
                        break;
                }
                // The empty destinationId here also rebuilds the area lists from the reply.
                initData(true,"");
            }
        });

    }

    public void initSortView() {
        // The eight ids line up by index with typeStrings. The popup later receives the returned
        // categories through setItemVisible.
        sortWindow = new TicketSortPopWindow(this,
                new int[]{R.id.all_type_layout, R.id.type_xiao_tuan_layout, R.id.type_gaodie_layout, R.id.type_jingpin_layout, R.id.type_baoche_layout, R.id.type_pinche_layout, R.id.type_menpiao_layout, R.id.type_fuwu_layout});
        ((TicketSortPopWindow) sortWindow).setOnItemClickListener(new TicketSortPopWindow.OnItemClickListener() {
            @Override
            public void OnItemClick(View v) {
                switch (v.getId()) {
                    case R.id.all_type_layout:
                        ticket.setText(typeStrings[0]);
                        break;
                    case R.id.type_xiao_tuan_layout:
                        ticket.setText(typeStrings[1]);
                        break;
                    case R.id.type_gaodie_layout:
                        ticket.setText(typeStrings[2]);
                        break;
                    case R.id.type_jingpin_layout:
                        ticket.setText(typeStrings[3]);
                        break;
                    case R.id.type_baoche_layout:
                        ticket.setText(typeStrings[4]);
                        break;
                    case R.id.type_pinche_layout:
                        ticket.setText(typeStrings[5]);
                        break;
                    case R.id.type_menpiao_layout:
                        ticket.setText(typeStrings[6]);
                        break;
                    case R.id.type_fuwu_layout:
                        ticket.setText(typeStrings[7]);
                        break;
                }
                // The id is found by matching the chosen label against typeList names, and typeid
                // keeps its old value if no name matches. For example, the layout at index 2 sets
                // the label to typeStrings[2], and a typeList entry with that name and id 5 makes
                // typeid 5.
                if (v.getId() != R.id.all_type_layout) {
                    for (TypeItem item : typeList) {
                        if (TextUtils.equals(ticket.getText().toString(), item.getName())) {
                            typeid = item.getId();
                            break;
                        }
                    }
                } else {
                    typeid = 0;
                }
                ticket.setTextColor(getResources().getColor(R.color.normal_color));
                initData(true, "");
            }
        });
    }

    /**
     * 刷新日程数据
     */
    public void initData(final boolean isRefresh, final String destinationId) {
        // The dialog shown here is closed in onComplete.
        Utils.showProgressDialog(this);
        // Example: after two pull-ups pageNum is 3. A pull-down resets it to 1, and the reply
        // replaces mData instead of appending.
        if (isRefresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        // The category is also stored in HomeFragment's static Typeid field.
        HomeFragment.Typeid = typeid;
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNo", pageNum);
            jsonObject.put("pageSize", pageSize);
            // Each -1 filter is sent as an empty string instead of a number. For example, cityId
            // -1 gives "cityId":"", while a picked city with id 12 gives "cityId":12.
            jsonObject.put("showCatId", typeid == -1 ? "" : typeid);
            jsonObject.put("keyWord", mSearchCity.getText().toString().trim());
            jsonObject.put("sort", sortId == -1 ? "" : sortId);
            jsonObject.put("desId", "");
            jsonObject.put("countryId", countryId == -1 ? "" : countryId);
            jsonObject.put("cityId", cityId == -1 ? "" : cityId);
            jsonObject.put("isAppRequest", true);
            jsonObject.put("appType", "1");
            // SearchItemV2 sends the body, and results come back through the three callback
            // methods below.
            HttpRequests.getInstance().SearchItemV2(this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        List<TripSearchItem> list = new Gson().fromJson(jsonObject.
                                optJSONArray("items").toString(), new TypeToken<List<TripSearchItem>>() {
                        }.getType());
                        // typeList is replaced on every reply. The header label takes the name of
                        // the entry whose id equals typeid, and stays unchanged when none matches.
                        typeList = new Gson().fromJson(jsonObject.optJSONArray("showCats").toString(), new TypeToken<List<TypeItem>>() {
                        }.getType());
                        for (TypeItem item : typeList) {
                            if (item.getId() == typeid) {
                                ticket.setText(item.getName());
                                break;
                            }
                        }
                        ((TicketSortPopWindow) sortWindow).setItemVisible(typeList);
                        // Only a null or empty destinationId rebuilds the area lists. The columns
                        // then reset to the first top-level area and its first country.
                        if (TextUtils.isEmpty(destinationId)) {
                            guidAreaList.clear();
                            guidAreaList = new Gson().fromJson(jsonObject.
                                    optJSONArray("areas").toString(), new TypeToken<List<AreaItem>>() {
                            }.getType());
                            zhouListData.clear();
                            for (AreaItem item : guidAreaList) {
                                zhouListData.add(item);
                            }
                            zhouAdapter.setListData(zhouListData);
                            countryListData.clear();
                            // The first continent's countries are loaded by default, matching the
                            // zhouAdapter selection of 0 set in initDestationView. A reply with no
                            // areas leaves the lists empty.
                            if (zhouListData.size() > 0) {
                                for (AreaItem item : zhouListData.get(0).getChildren()) {
                                    countryListData.add(item);
                                }
                            }
                            countryAdapter.setListData(countryListData);
                            cityListData.clear();
                            // The city column only gets new data when at least one country exists.
                            if (countryListData.size() > 0) {
                                cityListData.addAll(countryListData.get(0).getChildren());
                                cityAdapter.setListData(cityListData);
                            }
                        }
                        // An empty page 1 clears the rows and installs an empty view with its own
                        // message. An empty later page adds nothing, and pageNum stays on that
                        // empty page.
                        if (list == null || list.size() == 0) {
                            if (pageNum == 1) {
                                View emptyView = LayoutInflater.from(TicketActivity.this).inflate(R.layout.global_empty_view, null);
                                mData.clear();
                                adapter.notifyDataSetChanged();
                                TicketActivity.this.list.setEmptyView(emptyView);
                                TextView bottomTV = (TextView) emptyView.findViewById(R.id.empty_tv_bottom);
                                bottomTV.setVisibility(View.GONE);
                                TextView topTV = (TextView) emptyView.findViewById(R.id.empty_tv);
                                topTV.setText("暂无数据");
                            }
                        } else {
                            // Page 1 replaces the rows, and later pages are appended.
                            if (pageNum == 1) {
                                mData.clear();
                            }
                            mData.addAll(list);
                            adapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String error) {
                    Utils.showToast(TicketActivity.this, error);
                    // A failed pull-up asks for the same page again next time.
                    if (!isRefresh) {
                        pageNum--;
                    }
                }

                @Override
                public void onComplete() {
                    // Ends the pull animation and closes the progress dialog opened at the start
                    // of initData.
                    list.onRefreshComplete();
                    Utils.dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds mData rows to the item layout and reuses inflated views through the ViewHolder stored
     * in each view's tag.
     */
    class ListAdapter extends BaseAdapter {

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
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A recycled view already carries its holder, so it skips inflating and looking up the
            // child views.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(TicketActivity.this).inflate(R.layout.ticket_schedule_item, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.title);
                viewHolder.nowPrice = (TextView) convertView.findViewById(R.id.now_price);
                viewHolder.number = (TextView) convertView.findViewById(R.id.number);
                viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.oldPrice = (TextView) convertView.findViewById(R.id.old_price);
                viewHolder.address = (TextView) convertView.findViewById(R.id.address);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TripSearchItem item = mData.get(position);
            if (item != null) {
                viewHolder.title.setText(item.getSlug());
                Glide.with(TicketActivity.this).load(item.getShop_mast_pic()).into(viewHolder.image);
                viewHolder.number.setText(item.getFakesales() + "人已购买");
                String price = "";
                // The shown price falls back in order: priceView, then sign plus price, then
                // oldpriceView. For example, with an empty priceView, a sign "S" and a price 120,
                // the text is "S120". If all three are empty, the text is blank.
                if (!TextUtils.isEmpty(item.getPriceView())) {
                    price = item.getPriceView();
                } else if (!TextUtils.isEmpty(item.getSign())) {
                    price = item.getSign() + item.getPrice();
                } else if (!TextUtils.isEmpty(item.getOldpriceView())) {
                    price = item.getOldpriceView();
                }
                viewHolder.nowPrice.setText(price);

                // An item with no old price shows an empty struck-through text.
                String oldPrice = item.getOldpriceView() == null ? "" : item.getOldpriceView();
                Spannable oldspannable = new SpannableString(oldPrice);
                StrikethroughSpan deletionLineSpan = new StrikethroughSpan();
                oldspannable.setSpan(deletionLineSpan, 0, oldPrice.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.oldPrice.setText(oldspannable);
                // An empty city gives "Country " with a trailing space.
                viewHolder.address.setText(item.getCountry() + " " + (TextUtils.isEmpty(item.getCity()) ? "" : item.getCity()));
                // When the current category is the typeList entry whose name equals the label in
                // typeStrings[7], only the country is shown.
                for (TypeItem typeItem : typeList)
                    if (typeItem.getId() == typeid && TextUtils.equals(typeItem.getName(), "配套服务")) {
                        viewHolder.address.setText(
                                item.getCountry());
                    }
            }
            return convertView;
        }

        class ViewHolder {
            TextView title;
            TextView nowPrice;
            TextView oldPrice;
            TextView address;
            TextView number;
            ImageView image;
        }
    }

    /**
     * One column of the destination popup. selPos marks the highlighted row, and whiteBg sets the
     * background used for rows that are not selected.
     */
    class ListViewAdapter extends BaseAdapter {
        private int selPos;
        private boolean whiteBg;

        public ListViewAdapter() {
        }

        public void setWhiteBg(boolean whiteBg) {
            this.whiteBg = whiteBg;
        }

        public void setSelPos(int selPos) {
            this.selPos = selPos;
        }

        private List<AreaItem> listData = new ArrayList<>();

        public void setListData(List<AreaItem> listData) {
            // The adapter keeps the given list itself, so clearing or refilling that list through
            // the activity's field changes this column at the next notifyDataSetChanged.
            this.listData = listData;
        }

        @Override
        public int getCount() {
            return listData == null ? 0 : listData.size();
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
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(TicketActivity.this).inflate(R.layout.single_text, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.name.setText(listData.get(i).getName());
            // A selected row gets highlight text on white, and other rows get normal text on grey
            // unless whiteBg is set. Colours are set on every bind because recycled views keep the
            // previous row's colours.
            if (selPos == i) {
                viewHolder.name.setTextColor(getResources().getColor(R.color.main_color));
                viewHolder.name.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                viewHolder.name.setTextColor(getResources().getColor(R.color.text_color_main));
                if (!whiteBg) {
                    viewHolder.name.setBackgroundColor(getResources().getColor(R.color.f2f2f2));
                }
            }
            // whiteBg overrides both branches, so in the city column only the text colour marks
            // the selection.
            if (whiteBg)
                viewHolder.name.setBackgroundColor(getResources().getColor(R.color.white));
            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.name)
            TextView name;

            ViewHolder(View convertView) {
                ButterKnife.bind(this, convertView);
            }
        }
    }

    /**
     * Passes the current category label to the category popup and highlights the header label
     * while that popup is open.
     */
    private void setSortColor(String ticketText) {
        ((TicketSortPopWindow) sortWindow).setTextColor(ticketText);
        ticket.setTextColor(getResources().getColor(R.color.main_color));
    }
    /**
     * Passes sortId to the sort popup so it can mark the active option, and highlights the sort
     * header label.
     */
    private void setSortRightColor() {
        ((TicketSortRightPopWindow) sortRightWindow).setItemColor(sortId);
        sort.setTextColor(getResources().getColor(R.color.main_color));
    }
}
