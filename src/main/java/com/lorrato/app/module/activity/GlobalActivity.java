/*
 * Shows a paged, pull-to-refresh list of drivers and opens GuidActivity with a tapped driver's
 * code. initData builds each request from the page number and the filter fields: sortIndex,
 * cityStr, countryStr and a destination argument. A sort popup and a destination panel are the
 * only controls that change those filters, and each choice reloads page 1. The panel has an area
 * column, a country column, a city column and a grid of hot destinations. getArea fills the three
 * string lists that the column adapters show, and initHotData fills the grid. The column adapters
 * hold references to those lists, so the lists are changed in place or re-pointed and then the
 * adapter is notified.
 */
package com.lorrato.app.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorrato.app.R;
import com.lorrato.app.model.Destination;
import com.lorrato.app.model.GlobalDriverItem;
import com.lorrato.app.model.GuidArea;
import com.lorrato.app.model.HotDestination;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity holds every list, popup and request used by this screen, and its inner adapters
 * read the activity's fields directly.
 */
public class GlobalActivity extends Activity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.ab_logout)
    TextView abLogout;
    @BindView(R.id.right_image)
    ImageView rightImage;
    @BindView(R.id.list)
    PullToRefreshListView list;
    @BindView(R.id.sort)
    TextView sort;
    @BindView(R.id.sort_layout)
    RelativeLayout sortLayout;
    @BindView(R.id.destination)
    TextView destination;
    @BindView(R.id.destination_layout)
    RelativeLayout destinationLayout;
    @BindView(R.id.bottom_line)
    View bottomLine;
    /**
     * Backs ListAdapter. A page-1 response replaces its contents, and any later page appends to
     * it.
     */
    List<GlobalDriverItem> mData = new ArrayList<>();
    ListAdapter adapter;

    /**
     * 1-based page sent as pageNo. initData resets or increments it before each request, and a
     * failed pull-up takes the increment back.
     */
    int pageNum = 1;
    int pageSize = 10;
    @BindView(R.id.zhou)
    ListView zhouList;
    @BindView(R.id.country)
    ListView countryList;
    @BindView(R.id.city)
    ListView cityList;
    @BindView(R.id.hot_list)
    GridView hotList;
    @BindView(R.id.head_bottom_line)
    View headBottomLine;

    /**
     * The three columns share one adapter class. initDestationView gives them different selection
     * and background settings.
     */
    ListViewAdapter zhouAdapter = new ListViewAdapter();
    ListViewAdapter countryAdapter = new ListViewAdapter();
    ListViewAdapter cityAdapter = new ListViewAdapter();
    /**
     * Each adapter is handed these list objects. getArea clears and refills zhouListData and
     * countryListData in place, so their adapters see the new rows after a notify. The click
     * handlers re-point cityListData at a city list inside guidAreaList.
     */
    List<String> zhouListData = new ArrayList<>();
    List<String> countryListData = new ArrayList<>();
    List<String> cityListData = new ArrayList<>();
    @BindView(R.id.flexibleLayout)
    LinearLayout flexibleLayout;
    @BindView(R.id.destion_layout)
    LinearLayout destionLayout;
    GridAdapter hotAdapter = new GridAdapter();
    List<Destination> hotListData = new ArrayList<>();
    /**
     * getArea replaces this with the parsed response. Country and city lookups index it with
     * zhouIndex and countryIndex.
     */
    List<GuidArea> guidAreaList = new ArrayList<>();
    /**
     * initSortView creates it during onCreate, before the sort button's listener is attached.
     */
    PopupWindow sortWindow;
    /**
     * cityStr and countryStr are each sent only when non-empty. The city handler sets one and
     * clears the other and destinationStr, and a hot destination clears both.
     */
    String cityStr;
    String countryStr;

    private int zhouIndex = 0;//listview第一级坐标--大洲
    private int countryIndex = 0;//listview第二级坐标--国家

    /**
     * 绑定排序类型,默认正常排序,其它:(1-星级排序,2-推荐排序,3-订单排序)
     */
    private int sortIndex = 0;

    /**
     * Set only by the hot grid and cleared by a city pick. Pull-to-refresh and the sort handlers
     * pass it to initData.
     */
    String destinationStr;

    /**
     * ButterKnife.bind must run before any view field is touched. initData and getArea both start
     * network requests from here, and the sort and destination views are wired up before their
     * toggle buttons get listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global);
        ButterKnife.bind(this);
        tvTitle.setText("全球司导");
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // BOTH enables both gestures. Pulling down reloads page 1 and pulling up loads the next
        // page, and each keeps the current destinationStr.
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {

                // destinationStr is still null until a hot destination is picked. initData checks
                // it with TextUtils.isEmpty, which treats null and "" the same, so no destination
                // is sent.
                initData(true, destinationStr);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                initData(false, destinationStr);
            }
        });
        adapter = new ListAdapter();
        list.setAdapter(adapter);
        // First load without a destination. cityStr and countryStr are still null at this point,
        // so neither is sent.
        initData(true, "");
        getArea();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(GlobalActivity.this, GuidActivity.class);
                // The code treats positions as one ahead of mData indexes, and a tap at position 0
                // is clamped to the first driver. For example, position 3 opens mData.get(2).
                int index = position - 1 >= 0 ? position - 1 : 0;
                intent.putExtra("code", mData.get(index).getRecode());
                startActivity(intent);
            }
        });

        initSortView();
        initDestationView();
        initHotData();

        // Opening the sort popup first hides the destination panel, so only one of the two is
        // shown at a time. The arrow icon on the sort label follows the popup's state when toggled
        // here.
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destionLayout.setVisibility(View.GONE);
                if (sortWindow != null && sortWindow.isShowing()) {
                    sort.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.arraw_down), null);
                    sortWindow.dismiss();
                } else {

                    // sortWindow is non-null here because initSortView ran earlier in onCreate.
                    sortWindow.showAsDropDown(headBottomLine);
                    sort.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.arraw_up), null);
                }
            }
        });

        // Mirrors the sort toggle. It closes the sort popup and resets its arrow, then shows or
        // hides the destination panel.
        destinationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sortWindow != null && sortWindow.isShowing()) {
                    sort.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.arraw_down), null);
                    sortWindow.dismiss();
                }
                if (destionLayout.getVisibility() == View.VISIBLE) {
                    destionLayout.setVisibility(View.GONE);
                } else {
                    destionLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Attaches the column adapters to the shared lists, which are still empty until getArea's
     * response arrives. It also sets the panel's starting state: hidden, with only the area column
     * and the hot grid visible.
     */
    public void initDestationView() {

        destionLayout.setVisibility(View.GONE);
        zhouList.setAdapter(zhouAdapter);
        countryList.setAdapter(countryAdapter);
        cityList.setAdapter(cityAdapter);
        hotList.setAdapter(hotAdapter);

        zhouAdapter.setListData(zhouListData);
        countryAdapter.setListData(countryListData);
        cityAdapter.setListData(cityListData);
        // Row 0 of the area column is highlighted at start. Once getArea has prepended its entry,
        // that row is the one tied to the hot grid.
        zhouAdapter.setSelPos(0);
        countryAdapter.setSelPos(0);
        cityAdapter.setSelPos(0);
        // Only the city column paints every row white. The area and country columns use grey with
        // a white selected row (see ListViewAdapter.getView).
        countryAdapter.setWhiteBg(false);
        cityAdapter.setWhiteBg(true);
        zhouAdapter.setWhiteBg(false);

        countryList.setVisibility(View.GONE);
        cityList.setVisibility(View.GONE);
        hotList.setVisibility(View.VISIBLE);
        // A hot destination replaces any city or country filter. Both fields are emptied so
        // initData sends only the destination name, and destinationStr keeps that name for later
        // refreshes and sort changes.
        hotList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                destination.setText(hotListData.get(position).name);
                cityStr = "";
                countryStr = "";
                destinationStr = hotListData.get(position).name;
                initData(true, hotListData.get(position).name);
                cityAdapter.notifyDataSetChanged();

                destionLayout.setVisibility(View.GONE);
            }
        });

        zhouList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // getArea puts one extra entry at row 0, so area i sits at row i + 1. Row 2, for
                // example, opens guidAreaList.get(1). Row 0 goes back to the hot grid.
                if (position > 0) {
                    List<GuidArea.GuidAreaCountry> list = guidAreaList.get(position - 1).country;
                    countryListData.clear();
                    for (GuidArea.GuidAreaCountry item : list) {
                        countryListData.add(item.country);
                    }
                    countryAdapter.setListData(countryListData);
                    countryAdapter.setSelPos(0);
                    countryAdapter.notifyDataSetChanged();

                    // The city column starts on the first country of the chosen area. The "全部" row
                    // is inserted into that country's own list inside guidAreaList. The contains
                    // check on the list's joined text keeps a later click from inserting it a
                    // second time.
                    cityListData = list.get(0).city;
                    if (!cityListData.toString().contains("全部")) {
                        cityListData.add(0, "全部");
                    }
                    cityAdapter.setListData(cityListData);
                    // -1 matches no row, so no city is highlighted until one is tapped.
                    cityAdapter.setSelPos(-1);
                    cityAdapter.notifyDataSetChanged();

                    countryList.setVisibility(View.VISIBLE);
                    cityList.setVisibility(View.VISIBLE);
                    hotList.setVisibility(View.GONE);

                    // zhouIndex holds an index into guidAreaList, already shifted back by one, not
                    // a list position. The country and city listeners index guidAreaList with it
                    // directly. The city list now shows the area's first country, so countryIndex
                    // follows it.
                    zhouIndex = position - 1;
                    countryIndex = 0;

                } else {
                    // Row 0 hides the country and city columns and shows the hot grid again.
                    countryList.setVisibility(View.GONE);
                    cityList.setVisibility(View.GONE);
                    hotList.setVisibility(View.VISIBLE);

                    zhouIndex = 0;
                }
                zhouAdapter.setSelPos(position);
                zhouAdapter.notifyDataSetChanged();
            }
        });

        // Looks the country up in the area chosen last in the area column. With zhouIndex 1 and
        // row 2, this loads guidAreaList.get(1).country.get(2).city. It shows that country's
        // cities with "全部" ensured at the top and nothing highlighted.
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                cityList.setVisibility(View.VISIBLE);

                cityListData = guidAreaList.get(zhouIndex).country.get(position).city;
                if (!cityListData.toString().contains("全部")) {
                    cityListData.add(0, "全部");
                }
                cityAdapter.setListData(cityListData);
                cityAdapter.setSelPos(-1);
                cityAdapter.notifyDataSetChanged();

                countryAdapter.setSelPos(position);
                countryAdapter.notifyDataSetChanged();

                // Saved so the "全部" row in the city handler can name this country.
                countryIndex = position;
            }
        });

        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                cityAdapter.setSelPos(position);
                // Row 0 is always the "全部" entry added above. It filters by the whole country and
                // clears cityStr. Any other row filters by that city and clears countryStr, so at
                // most one of the two is ever sent. Either replaces the hot destination.
                destinationStr = "";
                if (position == 0) {//点击了全部
                    // The country is found through zhouIndex and countryIndex, so it names the
                    // country whose cities are on screen. Those two indexes are set by the area
                    // and country clicks.
                    destination.setText(guidAreaList.get(zhouIndex).country.get(countryIndex).country);
                    cityStr = "";
                    countryStr = guidAreaList.get(zhouIndex).country.get(countryIndex).country;
                    // The empty destination argument means the request filters only by the
                    // country, or by the city in the branch below.
                    initData(true, "");
                } else {//正常点击城市
                    destination.setText(cityAdapter.listData.get(position));
                    cityStr = cityAdapter.listData.get(position);
                    countryStr = "";
                    initData(true, "");
                }

                destionLayout.setVisibility(View.GONE);
                // Redraws the city column so the new selection is highlighted the next time the
                // panel opens.
                cityAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the sort popup once. Each of its four options stores its code in sortIndex, reloads
     * page 1, recolors the options so only the chosen one uses main_color, and closes the popup.
     */
    public void initSortView() {
        // The parent is null because the layout is the popup's own root, and attachToRoot is false
        // for the same reason.
        View sortView = LayoutInflater.from(this).inflate(R.layout.sort_pop_window, null, false);
        TextView typeNormal = (TextView) sortView.findViewById(R.id.type_normal);
        TextView typeStar = (TextView) sortView.findViewById(R.id.type_star);
        TextView typeRecommend = (TextView) sortView.findViewById(R.id.type_recommend);
        TextView typeOrderNum = (TextView) sortView.findViewById(R.id.type_order_num);
        sortWindow = new PopupWindow(sortView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches dismiss a PopupWindow only when it has a background drawable.
        // A transparent ColorDrawable keeps that background unseen.
        sortWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sortWindow.setOutsideTouchable(true);
        sortWindow.setTouchable(true);
        sortWindow.setFocusable(true);

        // This runs from onCreate while sortIndex still holds its initial 0, so the first branch
        // picks the starting colors. The other branches set the colors for codes 1 to 3, and any
        // other value gets no highlight.
        if (sortIndex == 0) {
            typeNormal.setTextColor(getResources().getColor(R.color.main_color));
            typeStar.setTextColor(getResources().getColor(R.color.normal_color));
            typeRecommend.setTextColor(getResources().getColor(R.color.normal_color));
            typeOrderNum.setTextColor(getResources().getColor(R.color.normal_color));
        } else if (sortIndex == 1) {
            typeNormal.setTextColor(getResources().getColor(R.color.normal_color));
            typeStar.setTextColor(getResources().getColor(R.color.main_color));
            typeRecommend.setTextColor(getResources().getColor(R.color.normal_color));
            typeOrderNum.setTextColor(getResources().getColor(R.color.normal_color));
        } else if (sortIndex == 2) {
            typeNormal.setTextColor(getResources().getColor(R.color.normal_color));
            typeStar.setTextColor(getResources().getColor(R.color.normal_color));
            typeRecommend.setTextColor(getResources().getColor(R.color.main_color));
            typeOrderNum.setTextColor(getResources().getColor(R.color.normal_color));
        } else if (sortIndex == 3) {
            typeNormal.setTextColor(getResources().getColor(R.color.normal_color));
            typeStar.setTextColor(getResources().getColor(R.color.normal_color));
            typeRecommend.setTextColor(getResources().getColor(R.color.normal_color));
            typeOrderNum.setTextColor(getResources().getColor(R.color.main_color));
        } else {
            typeNormal.setTextColor(getResources().getColor(R.color.normal_color));
            typeStar.setTextColor(getResources().getColor(R.color.normal_color));
            typeRecommend.setTextColor(getResources().getColor(R.color.normal_color));
            typeOrderNum.setTextColor(getResources().getColor(R.color.normal_color));
        }
        // The anonymous listeners read the four local TextViews. They can do this because the
        // locals are never reassigned and so are effectively final.
        typeNormal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortIndex = 0;
                typeNormal.setTextColor(getResources().getColor(R.color.main_color));
                typeStar.setTextColor(getResources().getColor(R.color.normal_color));
                typeRecommend.setTextColor(getResources().getColor(R.color.normal_color));
                typeOrderNum.setTextColor(getResources().getColor(R.color.normal_color));
                // A sort choice reloads page 1 and keeps cityStr, countryStr and the hot
                // destination.
                initData(true, destinationStr);
                sortWindow.dismiss();
            }
        });
        typeStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sortIndex must be set before initData, because initData reads it while building
                // the request. Swapping these two lines would send the previous sort code.
                sortIndex = 1;
                initData(true, destinationStr);
                typeNormal.setTextColor(getResources().getColor(R.color.normal_color));
                typeStar.setTextColor(getResources().getColor(R.color.main_color));
                typeRecommend.setTextColor(getResources().getColor(R.color.normal_color));
                typeOrderNum.setTextColor(getResources().getColor(R.color.normal_color));
                sortWindow.dismiss();
            }
        });
        typeRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortIndex = 2;
                initData(true, destinationStr);
                typeNormal.setTextColor(getResources().getColor(R.color.normal_color));
                typeStar.setTextColor(getResources().getColor(R.color.normal_color));
                typeRecommend.setTextColor(getResources().getColor(R.color.main_color));
                typeOrderNum.setTextColor(getResources().getColor(R.color.normal_color));
                sortWindow.dismiss();
            }
        });
        typeOrderNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortIndex = 3;
                initData(true, destinationStr);
                typeNormal.setTextColor(getResources().getColor(R.color.normal_color));
                typeStar.setTextColor(getResources().getColor(R.color.normal_color));
                typeRecommend.setTextColor(getResources().getColor(R.color.normal_color));
                typeOrderNum.setTextColor(getResources().getColor(R.color.main_color));
                sortWindow.dismiss();
            }
        });
    }

    /**
     * reload true reloads from page 1 and false requests the next page. The list's current contents
     * are replaced only when pageNum is 1. The destination argument is sent only when non-empty.
     * cityStr and countryStr are read from the fields, not passed in.
     */
    public void initData(final boolean reload, String destination) {
        // The dialog shown here is dismissed in onComplete below.
        Utils.showProgressDialog(this);
        // The page changes before the request is built. On page 2, for example, a pull-up sends
        // pageNo 3 and a reload sends pageNo 1.
        if (reload) {
            pageNum = 1;
        } else {
            pageNum++;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNo", pageNum);
            jsonObject.put("pageSize", pageSize);
            // An unset or empty filter is left out of the request body entirely.
            if (!TextUtils.isEmpty(cityStr)) {
                jsonObject.put("city", cityStr);
            }
            if (!TextUtils.isEmpty(countryStr)) {
                jsonObject.put("country", countryStr);
            }
            // The sort code is sent as a string, "0" to "3".
            jsonObject.put("sort", "" + sortIndex);
            if (!TextUtils.isEmpty(destination)) {
                jsonObject.put("destination", destination);
            }
            HttpRequests.getInstance().getGlobalList(this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // Items are parsed with Gson from the response's "models" array.
                        List<GlobalDriverItem> resultList = new Gson().fromJson(obj.optJSONArray("models").toString(), new TypeToken<List<GlobalDriverItem>>() {
                        }.getType());
                        // An empty first page clears the list and installs the empty-state view.
                        // An empty later page leaves the shown rows unchanged, and pageNum keeps
                        // its new value.
                        if (resultList == null || resultList.size() == 0) {
                            if (pageNum == 1) {
                                View emptyView = LayoutInflater.from(GlobalActivity.this).inflate(R.layout.global_empty_view, null);
                                mData.clear();
                                adapter.notifyDataSetChanged();
                                list.setEmptyView(emptyView);
                            }
                            return;
                        }
                        // A first page replaces the rows and any later page appends to them. The
                        // cleared list is the same object the adapter reads.
                        if (pageNum == 1) {
                            mData.clear();
                        }
                        mData.addAll(resultList);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Utils.showToast(GlobalActivity.this, msg);
                    // A failed pull-up asks for the same page again next time.
                    if (!reload) {
                        pageNum--;
                    }
                }

                @Override
                public void onComplete() {
                    // Stops whichever refresh gesture started the request and hides the dialog
                    // opened at the top of initData.
                    list.onRefreshComplete();
                    Utils.dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取热门目的地
     */
    private void initHotData() {
        // A single request for page 1 with up to 200 hot destinations, sent as strings. The grid
        // has no paging.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNo", "1");
            jsonObject.put("pageSize", "200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequests.getInstance().fetchDestinationHot(this, jsonObject, new HttpRequests.RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String jsonArrayString = jsonObject.optJSONArray("models").toString();
                    List<Destination> list = new Gson().fromJson(jsonArrayString, new TypeToken<List<Destination>>() {
                    }.getType());
                    if (list == null || list.size() == 0) {
                        return;
                    }
                    // Results are appended, not replaced. onCreate calls this method once, so the
                    // grid shows one copy of the list.
                    hotListData.addAll(list);
                    hotAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                Utils.showToast(GlobalActivity.this, msg);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void getArea() {
        // The dialog opened here is closed in this request's onComplete, the same way initData
        // closes its own.
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            HttpRequests.getInstance().getGlobalAreaOptions(this, jsonObject, new HttpRequests.RequestCallBack() {

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // clear() empties the old list object. The field is then pointed at the
                        // newly parsed list, which the country and city handlers index.
                        guidAreaList.clear();
                        guidAreaList = new Gson().fromJson(obj.optJSONArray("models").toString(), new TypeToken<List<GuidArea>>() {
                        }.getType());
                        List<HotDestination> hotList = new Gson().fromJson(obj.optJSONArray("destination").toString(), new TypeToken<List<HotDestination>>() {
                        }.getType());


                        // The area column is rebuilt in the same list object the adapter holds, so
                        // a notify is enough to redraw it.
                        zhouListData.clear();
                        for (GuidArea area : guidAreaList) {
                            zhouListData.add(area.area);
                        }

                        // Adds the entry that makes row 0 of the area column lead to the hot grid.
                        // This is what shifts every area down by one in the click handler.
                        zhouListData.add(0, "热门目的地");

                        countryListData.clear();
                        // The country column starts with the countries of the first area, to match
                        // the first area row shown as selected.
                        for (GuidArea.GuidAreaCountry country : guidAreaList.get(0).country) {
                            countryListData.add(country.country);
                        }

                        // Unlike the click handlers, this copies the first country's cities into
                        // the existing list with addAll. The "全部" row is added to that copy and
                        // not to the parsed model.
                        cityListData.clear();
                        cityListData.addAll(guidAreaList.get(0).country.get(0).city);
                        if (!cityListData.toString().contains("全部")) {
                            cityListData.add(0, "全部");
                        }
                        zhouAdapter.notifyDataSetChanged();
                        countryAdapter.notifyDataSetChanged();
                        cityAdapter.notifyDataSetChanged();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Utils.showToast(GlobalActivity.this, msg);
                }

                @Override
                public void onComplete() {
                    // Also stops any refresh gesture in progress, like initData's onComplete.
                    list.onRefreshComplete();
                    Utils.dismissProgressDialog();
                }
            });

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Fills the hot-destination grid from hotListData. getItem returns null, so the click handler
     * reads hotListData by position instead.
     */
    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return hotListData == null ? 0 : hotListData.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled cell through its ViewHolder and re-applies every visible setting on
         * each call, so a recycled cell never keeps another item's state.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.item_destination, null);
                holder.imgDestination = (ImageView) view.findViewById(R.id.img_des);
                holder.tvDesNameCN = (TextView) view.findViewById(R.id.tv_des_cn);
                holder.tvDesNameEN = (TextView) view.findViewById(R.id.tv_des_en);
                holder.imgJSJ = (ImageView) view.findViewById(R.id.img_baoche_jsj);
                holder.tvJSJ = (TextView) view.findViewById(R.id.tv_baoche_jsj);
                holder.tvJSJ_tag = (TextView) view.findViewById(R.id.tv_baoche_jsj_tag);
                holder.layoutDes = (RelativeLayout) view.findViewById(R.id.layout_destination);
                holder.layoutJsj = (RelativeLayout) view.findViewById(R.id.layout_jsj_baoche);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // The second section of the item layout is hidden for every cell. Only the destination
            // section is shown in this grid.
            holder.layoutJsj.setVisibility(View.GONE);
            // Each image is one third of the screen width minus 4dp, and its height is two thirds
            // of that width. For example, on a 1080px screen where 4dp is 12px, the image is 348
            // by 232px.
            int width = Utils.getScreenWidth(GlobalActivity.this) / 3;
            width -= Utils.dip2px(GlobalActivity.this, 4);
            holder.layoutJsj.setVisibility(View.GONE);
            holder.layoutDes.setVisibility(View.VISIBLE);
            Glide.with(GlobalActivity.this).load(hotListData.get(i).image).asBitmap().into(holder.imgDestination);
            holder.tvDesNameCN.setText(hotListData.get(i).name);
            holder.tvDesNameEN.setText(hotListData.get(i).name_en);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imgDestination.getLayoutParams();
            params.width = width;
            params.height = width * 2 / 3;
            if (i % 2 == 0) {
                params.leftMargin = Utils.dip2px(GlobalActivity.this, 2);
                params.rightMargin = Utils.dip2px(GlobalActivity.this, 2);
            } else {
                params.leftMargin = Utils.dip2px(GlobalActivity.this, 2);
                params.rightMargin = Utils.dip2px(GlobalActivity.this, 2);
            }
            holder.imgDestination.setLayoutParams(params);
            return view;
        }

        class ViewHolder {
            ImageView imgDestination;
            ImageView imgJSJ;
            TextView tvDesNameCN;
            TextView tvDesNameEN;
            TextView tvJSJ;
            TextView tvJSJ_tag;
            RelativeLayout layoutDes;
            RelativeLayout layoutJsj;
        }
    }

    /**
     * One text column of the destination panel. It highlights the row at selPos, and whiteBg
     * chooses the background for rows that are not selected.
     */
    class ListViewAdapter extends BaseAdapter {

        private List<String> listData = new ArrayList<>();
        private int selPos;
        private boolean whiteBg;

        public void setWhiteBg(boolean whiteBg) {
            this.whiteBg = whiteBg;
        }

        public void setSelPos(int selPos) {
            this.selPos = selPos;
        }

        /**
         * Stores the caller's list itself. Later changes to that list show up after
         * notifyDataSetChanged, but a caller that re-points its own field must call this again.
         */
        public void setListData(List<String> list) {
            listData = list;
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = LayoutInflater.from(GlobalActivity.this).inflate(R.layout.single_text, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.name.setText(listData.get(i));
            // The selected row gets main_color text on white. Other rows get text_color_main, on
            // grey unless whiteBg is set. Both colors are set on every bind, so a recycled row
            // drops its old highlight.
            if (selPos == i) {
                holder.name.setTextColor(getResources().getColor(R.color.main_color));
                holder.name.setBackgroundColor(getResources().getColor(R.color.white));
            } else {
                holder.name.setTextColor(getResources().getColor(R.color.text_color_main));
                if (!whiteBg) {
                    holder.name.setBackgroundColor(getResources().getColor(R.color.f2f2f2));
                }
            }

            // With whiteBg, every row ends up white, including the selected one. Only the text
            // color marks the selection in the city column.
            if (whiteBg) {
                holder.name.setBackgroundColor(getResources().getColor(R.color.white));
            }
            return view;
        }

        class ViewHolder {
            @BindView(R.id.name)
            TextView name;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * The driver list. getView inflates a new row and holder each time and binds it from
     * mData.get(i).
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            view = LayoutInflater.from(GlobalActivity.this).inflate(R.layout.global_driver_item, null);
            ViewHolder holder = new ViewHolder(view);
            GlobalDriverItem item = mData.get(i);
            holder.name.setText(item.getName());
            holder.address.setText(item.getCity());
            // Numbers are joined with "" so that setText receives text. An int passed to setText
            // would be read as a string resource id.
            holder.xingxing.setText(item.getScore() + "");
            holder.orderNum.setText(item.getOrderCount() + "");
            holder.recommendNum.setText(item.getGoodReview() + "");
            holder.content.setText(item.getIntroduction());
            // The image is center-cropped from the head URL, with the default picture shown while
            // it loads. setResource first lets the target set the plain bitmap, then replaces it
            // with a circular RoundedBitmapDrawable made from the same bitmap.
            Glide.with(GlobalActivity.this).load(item.getHead())
                    .asBitmap()
                    .placeholder(R.drawable.sidao_default)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(holder.headImg) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                            roundedBitmapDrawable.setCircular(true);
                            holder.headImg.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
            // TextUtils.equals accepts null, so a missing sex value is simply unequal. Only an
            // exact "男" picks man_icon, and any other value, null included, picks woman_icon.
            Glide.with(GlobalActivity.this).load(TextUtils.equals(item.getSex(), "男") ? R.drawable.man_icon : R.drawable.woman_icon).into(holder.sexImg);
            return view;
        }

        class ViewHolder {
            @BindView(R.id.head_img)
            ImageView headImg;
            @BindView(R.id.name)
            TextView name;
            @BindView(R.id.address)
            TextView address;
            @BindView(R.id.xingxing)
            TextView xingxing;
            @BindView(R.id.order_num)
            TextView orderNum;
            @BindView(R.id.recommend_num)
            TextView recommendNum;
            @BindView(R.id.content)
            TextView content;
            @BindView(R.id.tv_title)
            TextView tvTitle;
            @BindView(R.id.sex_img)
            ImageView sexImg;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }
}
