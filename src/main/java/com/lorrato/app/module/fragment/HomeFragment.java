/*
 * Builds and drives the app's home screen: a ListView whose single header view holds a banner,
 * category shortcuts, a four-page booking panel, several tabbed content pagers, a destination
 * strip and a ticket strip. Two server calls made once from onCreateView fill the content:
 * initData fills the tabbed pagers, banner, destination strip and category links, while
 * SearchItemV2 fills the ticket strip and the shared static typeList that the shortcut handlers
 * search by name. The booking pages collect choices by launching picker activities with distinct
 * request codes; onActivityResult stores each result in a field and a label, and the action button
 * validates the current page's fields before opening an order or route screen. The charter date
 * and city are also persisted through UserStore and restored in onResume, which Android calls
 * after delivering activity results.
 */
package com.lorrato.app.module.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseFragment;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.Airport;
import com.lorrato.app.model.Banner;
import com.lorrato.app.model.CityList;
import com.lorrato.app.model.GlobalItem;
import com.lorrato.app.model.MTTransferJJModel;
import com.lorrato.app.model.MTTransferListModel;
import com.lorrato.app.model.MTTransferSearchCityModel;
import com.lorrato.app.model.Mudi;
import com.lorrato.app.model.Recommend;
import com.lorrato.app.model.RouteDetail;
import com.lorrato.app.model.SelectionItem;
import com.lorrato.app.model.TripSearchItem;
import com.lorrato.app.model.TypeItem;
import com.lorrato.app.module.CustomViewPager;
import com.lorrato.app.module.SectionsPagerAdapter;
import com.lorrato.app.module.TransferNative.TransferAddress;
import com.lorrato.app.module.TransferNative.TransferFlyNumberActivity;
import com.lorrato.app.module.TransferNative.TransferOrder;
import com.lorrato.app.module.TransferNative.TransferSigleBaoOrder;
import com.lorrato.app.module.activity.GetCouponActivity;
import com.lorrato.app.module.activity.GlobalActivity;
import com.lorrato.app.module.activity.LoginActivity;
import com.lorrato.app.module.activity.TicketActivity;
import com.lorrato.app.module.activity.TicketDetailActivity;
import com.lorrato.app.module.activity.WebViewActivity;
import com.lorrato.app.module.baoche.BaoCarChooseCityActivity;
import com.lorrato.app.module.baoche.EditRouteActivity;
import com.lorrato.app.module.fragment.main.BaoCarFragment;
import com.lorrato.app.module.fragment.main.PickFragment;
import com.lorrato.app.module.fragment.main.SendFragment;
import com.lorrato.app.module.songji.SongjiChooseAirportActivity;
import com.lorrato.app.module.songji.SongjiTransferOrder;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.popwindow.ChooseDatePopWindow;
import com.lorrato.app.popwindow.ChooseUserNumberPopWindow;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.util.DataUtil;
import com.lorrato.app.util.Utils;
import com.lorrato.app.widget.BannerImageViewPagerAdapter;
import com.lorrato.app.widget.BannerViewPager;
import com.lorrato.app.widget.MiuHorizontalScrollView;
import com.lorrato.app.widget.MiuWebView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment {

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells results apart only by
     * these values together with RESULT_OK, so each one here must stay distinct from the rest.
     * Each booking page has its own codes: send uses 1125 and 1126, pick-up 1123 and 1124, charter
     * 1154 and the single-trip page 1127 and 1128.
     */
    private static final int SEND_CHOOSE_ADDRESS = 1126;
    private static final int SEND_CHOOSE_AIRPORT = 1125;

    private static final int PICK_UP_CHOOSE_ADDRESS = 1124;
    private static final int PICK_UP_CHOOSE_AIRPORT = 1123;

    private static final int BAO_CAR_CHOOSE_CITY = 1154;

    private static final int SINGLE_CHOOSE_GET_ON_ADDRESS = 1127;
    private static final int SINGLE_CHOOSE_GET_OFF_ADDRESS = 1128;

    /**
     * Three tabbed pagers live in the header (this one, the global pair and the recommend pair),
     * each filled by initData from one section of the home response.
     */
    TabLayout tablayout;
    CustomViewPager viewpager;

    TabLayout globalTabLayout;
    CustomViewPager globalViewPager;

    ChooseDatePopWindow mChooseDatePopWindow;

    /**
     * Each date choice is kept twice: the String is what the label shows and what later code
     * splits on spaces to recover the time, while the Date is what the action button checks for
     * null and passes on. A page counts as having a date only once its Date field is non-null.
     */
    String mPickDateStr;
    Date mPickDateDate;
    String mSendDateStr;
    Date mSendDateDate;
    String mBaoDateStr;
    Date mBaoDateDate;
    String mSingDateStr;
    Date mSingDateDate;

    /**
     * Charter departure city; set by the city picker result or by changeCityList, reloaded from
     * UserStore in every onResume, and required by page 0 of the action button.
     */
    private CityList mBaoCity;
    //[接机] 选择的航班
    MTTransferListModel mJiejiModel;

    //[接机] 选择的目的地地址
    MTTransferSearchCityModel mAddress;

    //[送机] 选择的机场
    Airport mSongjiAirport;

    //[送机] 选择的地址
    MTTransferSearchCityModel mSendAddress;

    //[包车] 选择的日期
    TextView mBaoDate;
    TextView mBaoUserNumber;
    TextView mBaoCarStartCity;
    TextView mDays;
    TextView mAddDay;
    TextView mMinusDay;

    //[接机] 选择接机航空编号
    TextView mPickAirport;
    //[接机] 选择接机时间
    TextView mPickDate;
    //[接机] 选择接机目的地点
    TextView mPickTermination;

    //[送机] 选择送机机场
    TextView mSendAirport;
    //[送机] 选择送机时间
    TextView mSendDate;
    //[送机] 选择送机出发地
    TextView mSendStartPlace;

    //[单bao] 用车日期
    TextView mSingDate;
    //[单bao] 上车地址
    TextView mSingleGetOn;
    //[单bao] 下车地址
    TextView mSingleGetOff;
    /**
     * Single-trip boarding and drop-off places; the action button refuses to continue when their
     * placeDescription strings are equal. The two CityList fields are the cities returned with
     * each place and are forwarded unchanged to the order screen.
     */
    MTTransferSearchCityModel mSingleGetOnAddress;
    MTTransferSearchCityModel mSingleGetOffAddress;
    CityList mSingleBaoCity;
    CityList mSingleBaoCity2;

    //巴士人个数
    int mBaoPerson = 1;
    int mBaoSeat;

    //头部
    MiuWebView mWebView;

    //项目
    FrameLayout mPagerContainer;
    /**
     * Current banner pager, created by initData only when the response contains banners; until
     * then it is null and onStart and onStop skip it.
     */
    private BannerViewPager mViewPager;

    private MainThemeAdapter mAdapter;
    ChooseUserNumberPopWindow mChooseUserNumberPopWindow;
    ListView mListTheme;
    LinearLayout couponImage, mTicket, mMudidi;
    RelativeLayout mLayoutTabLeft, mLayoutTabCenter, mLayoutTabRight, mLayoutTabRight2;
    TextView mCat1, mCat2, mCat3, mCat4, mCat5, mMore;
    ImageView mSearch;
    TextView mAction, mPosition, mCount;
    TextView mTvTabLeft, mTvTabCenter, mTvTabRight, mTvTabRight2;
    ViewPager mViewPagerService;
    LinearLayout type_content;
    MiuHorizontalScrollView mScrollMudi;
    TextView globalMore;
    /**
     * mScrollViewWidth is how far the destination strip can scroll, in pixels, and perWidth is
     * that distance split evenly over the count cards; the scroll listener divides scrollX by
     * perWidth to choose the number in the position label.
     */
    int mScrollViewWidth;
    int perWidth;
    /**
     * The four booking pages in tab order: charter, pick-up, send, single trip.
     * ServicePagerAdapter serves these same instances, and the tab click handlers, onPageSelected
     * and the action button's switch all rely on that index order.
     */
    List<ViewGroup> mViewGroups;
    //巴士
    BaoCarFragment mBaoCarFragment;
    //接机
    PickFragment mPickFragment;
    //送机
    SendFragment mSendFragment;
    Fragment mCurrentFragment;
    FragmentManager mFragmentManager;
    /**
     * Parsed sections of the home response and the fragments built from them; the fragment lists
     * are only appended to, so they depend on initData running once per fragment view.
     */
    List<SelectionItem> selectionList = new ArrayList<>();
    List<GlobalItem> globalList = new ArrayList<>();
    private List<BaseFragment> selectionFragment = new ArrayList<>();
    private List<BaseFragment> globalFragment = new ArrayList<>();

    private List<BaseFragment> recommendFragment = new ArrayList<>();
    TabLayout recommendTabLayout;
    CustomViewPager recommendViewPager;

    List<Recommend> listRecommend;

    /**
     * Link for the boutique-route category from the response, kept as a field because both mCat1
     * and the recommend "more" link read it at click time; it is null until initData succeeds.
     */
    String cat1;
    /**
     * Number of destination cards now in the strip, used as the denominator of the position label
     * and as the upper clamp for the computed position.
     */
    int count;

    /**
     * Formatter for yyyy-MM-dd HH:mm:ss, used to turn the send date into text before its date part
     * is cut out.
     */
    SimpleDateFormat format;
    List<TripSearchItem> emptyList = new ArrayList<>();
    /**
     * Static, so shared by every instance, and replaced wholesale by SearchItemV2; the header
     * shortcut handlers search it by display name, so a click before that response arrives finds
     * no match.
     */
    public static List<TypeItem> typeList = new ArrayList<>();
    /**
     * Category id sent to TicketActivity as "type". It is one field shared by all shortcut
     * handlers, so when a name is missing from typeList the intent carries whatever id an earlier
     * click set, or 0 if none has matched yet.
     */
    int ThemeId;
    public static int Typeid = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept between calls, so this whole setup block, including both
        // network requests, runs only the first time a view is created; later calls return the
        // same tree with its listeners and data intact.
        if (mRoot == null) {
            mRoot = (ViewGroup) inflater.inflate(R.layout.fragment_home, container, false);
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            mChooseDatePopWindow = new ChooseDatePopWindow(getActivity());
            mListTheme = mRoot.findViewById(R.id.list_theme);
            mViewGroups = new ArrayList<>();

            // The list's own rows come from MainThemeAdapter, but nearly all of the screen lives
            // in the header inflated next; with no Recommend set the adapter reports zero rows and
            // only the header shows.
            mAdapter = new MainThemeAdapter();
            mListTheme.setAdapter(mAdapter);
            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.main_list_header, null);
            View layoutfooter = LayoutInflater.from(getActivity()).inflate(R.layout.main_list_footer, null);
            couponImage = layout.findViewById(R.id.coupon_image);
            couponImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Coupons require a signed-in user; otherwise the login screen opens instead,
                    // and the coupon screen is not opened after it.
                    if (!UserStore.isUserLogin()) {
                        Utils.skipActivity(getActivity(), LoginActivity.class);
                    } else {
                        Intent intent = new Intent(getActivity(), GetCouponActivity.class);
                        startActivity(intent);
                    }
                }
            });
            RelativeLayout homeGaoTieLayout = layout.findViewById(R.id.home_gao_tie_layout);
            homeGaoTieLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks up the category id by its fixed display name in typeList and stops at
                    // the first match; the carpool, boutique-route, small-group and ticket "more"
                    // handlers repeat this pattern, each with its own name.
                    for (TypeItem item : typeList) {
                        if (TextUtils.equals(item.getName(), "高铁票")) {
                            ThemeId = item.getId();
                            break;
                        }
                    }

                    Intent intent = new Intent(getActivity(), TicketActivity.class);
                    intent.putExtra("type", ThemeId);
                    startActivity(intent);
                }
            });
            RelativeLayout homePinCheLayout = layout.findViewById(R.id.home_pin_che_layout);
            homePinCheLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (TypeItem item : typeList) {
                        if (TextUtils.equals(item.getName(), "结伴拼车")) {
                            ThemeId = item.getId();
                            break;
                        }
                    }

                    Intent intent = new Intent(getActivity(), TicketActivity.class);
                    intent.putExtra("type", ThemeId);
                    startActivity(intent);
                }
            });
            RelativeLayout homeJingPinLayout = layout.findViewById(R.id.home_jing_pin_layout);
            homeJingPinLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (TypeItem item : typeList) {
                        if (TextUtils.equals(item.getName(), "精品线路")) {
                            ThemeId = item.getId();
                            break;
                        }
                    }

                    Intent intent = new Intent(getActivity(), TicketActivity.class);
                    intent.putExtra("type", ThemeId);
                    startActivity(intent);
                }
            });
            RelativeLayout homeDingZhiLayout = layout.findViewById(R.id.home_ding_zhi_layout);
            homeDingZhiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens a fixed URL in the in-app web view with a fixed title, so unlike the
                    // other shortcuts it does not depend on typeList or any server data.
                    Bundle bundle = new Bundle();
                    bundle.putString("key_web_title", "私人定制");
                    String url = "https://pht.zoosnet.net/lr/chatpre.aspx?id=YOUR_CHAT_ID&lng=cn&r=&rf1=http%3A//m&rf2=.example/uu/home/index&p=http%3A//m.testMy.html&cid=YOUR_CID&sid=YOUR_SID&APP";
                    bundle.putString("key_web_url", url);
                    Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
                }
            });
            RelativeLayout homeSijiaLayout = layout.findViewById(R.id.home_si_jia_layout);
            homeSijiaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (TypeItem item : typeList) {
                        if (TextUtils.equals(item.getName(), "定制小团")) {
                            ThemeId = item.getId();
                            break;
                        }
                    }

                    Intent intent = new Intent(getActivity(), TicketActivity.class);
                    intent.putExtra("type", ThemeId);
                    startActivity(intent);
                }
            });
            mPagerContainer = layout.findViewById(R.id.pagerContainer);
            type_content = layout.findViewById(R.id.type_content);
            mScrollMudi = layout.findViewById(R.id.layout_mudi);
            mAction = layout.findViewById(R.id.action);
            mPosition = layout.findViewById(R.id.position);
            mCount = layout.findViewById(R.id.count);
            mScrollMudi.setScrollViewListener(new MiuHorizontalScrollView.ScrollViewListener() {
                @Override
                public void onScrollChanged(MiuHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                    // Only positive offsets update the label, so scrolling back to the very start
                    // leaves the last computed number in place. The index is scrollX divided by
                    // perWidth, made one-based and clamped to count. Example: 6 cards, perWidth
                    // 322 px and scrollX 700 give 700 / 322 = 2, plus 1 is 3, so the labels read 3
                    // and /6.
                    if (scrollView.getScrollX() > 0) {
                        int i = scrollView.getScrollX() / perWidth;
                        i++;
                        if (i > count) {
                            i = count;
                        }
                        mPosition.setText(i + "");
                        mCount.setText("/" + count);
                    }
                }
            });
            TextView tuijianMore = layout.findViewById(R.id.tuijian_more);
            tuijianMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // cat1 is read when clicked, not when the listener is created, so this link
                    // only gets a URL after initData has stored it.
                    bundle.putString("key_web_url", cat1);
                    Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
                }
            });
            mLayoutTabLeft = layout.findViewById(R.id.layout_home_tab_left);
            mLayoutTabCenter = layout.findViewById(R.id.layout_home_tab_center);
            mLayoutTabRight = layout.findViewById(R.id.layout_home_tab_right);
            mLayoutTabRight2 = layout.findViewById(R.id.layout_home_tab_right2);

            mTvTabLeft = layout.findViewById(R.id.tv_home_tab_left);
            mTvTabCenter = layout.findViewById(R.id.tv_home_tab_center);
            mTvTabRight = layout.findViewById(R.id.tv_home_tab_right);
            mTvTabRight2 = layout.findViewById(R.id.tv_home_tab_right2);

            mViewPagerService = layout.findViewById(R.id.vpager_service);
            // The four booking layouts are inflated here without a parent; ServicePagerAdapter
            // attaches and detaches these exact instances as the pager needs them, so each page
            // keeps its entered values.
            ViewGroup viewGroup1 = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_baocar, null);
            ViewGroup viewGroup2 = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pick, null);
            ViewGroup viewGroup3 = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_send, null);
            ViewGroup viewGroup4 = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_singlebao, null);
            // Insertion order defines page indices 0 to 3 used by the tab clicks, onPageSelected
            // and the action button's switch.
            mViewGroups.add(viewGroup1);
            mViewGroups.add(viewGroup2);
            mViewGroups.add(viewGroup3);
            mViewGroups.add(viewGroup4);

            tablayout = layout.findViewById(R.id.tablayout);
            viewpager = layout.findViewById(R.id.viewpager);
            globalTabLayout = layout.findViewById(R.id.global_tablayout);
            globalViewPager = layout.findViewById(R.id.global_viewpager);
            globalMore = layout.findViewById(R.id.global_more);
            globalMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), GlobalActivity.class);
                    startActivity(intent);
                }
            });
            //门票的更多
            TextView ticketMore = layout.findViewById(R.id.ticket_more);
            ticketMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (TypeItem item : typeList) {
                        if (TextUtils.equals(item.getName(), "景点门票")) {
                            ThemeId = item.getId();
                            break;
                        }
                    }

                    Intent intent = new Intent(getActivity(), TicketActivity.class);
                    intent.putExtra("type", ThemeId);
                    startActivity(intent);
                }
            });

            recommendTabLayout = layout.findViewById(R.id.recommend_tablayout);
            recommendViewPager = layout.findViewById(R.id.recommend_viewpager);

            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Passes the newly selected index to resetHeight; initData also calls it for
                    // every index once the pages have their data.
                    viewpager.resetHeight(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // First call for page 0, made before any adapter exists; initData repeats the call for
            // each page after the selection fragments are attached.
            viewpager.resetHeight(0);


            //巴车
            RelativeLayout layoutStartCity = viewGroup1.findViewById(R.id.layout_start_city);
            // Charter city picker; its result comes back under BAO_CAR_CHOOSE_CITY, where a
            // changed city also clears the saved route info and resets the day count.
            layoutStartCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), BaoCarChooseCityActivity.class);
                    intent.putExtra("title", "选择出发城市");
                    intent.putExtra("is_bao_car", true);
                    startActivityForResult(intent, BAO_CAR_CHOOSE_CITY);
                }
            });
            RelativeLayout layoutUserNumber = viewGroup1.findViewById(R.id.layout_user_number);
            mBaoUserNumber = viewGroup1.findViewById(R.id.tv_user_number);
            layoutUserNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            LinearLayout layoutDate = viewGroup1.findViewById(R.id.layout_bao_date);
            mBaoDate = viewGroup1.findViewById(R.id.ed_baotime);
            layoutDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Date curDate;
                    try {
                        // Rebuilds the moment the picker opens on: the date part of mBaoDateDate
                        // joined with the third space-separated token of mBaoDateStr, which in the
                        // "month-day weekday HH:mm" text built by dateToString is the time.
                        // Parsing with yyyy-MM-dd HH:mm drops the seconds; if parsing fails the
                        // picker opens on the current time.
                        String curStr = DataUtil.getStringByDate(mBaoDateDate).split(" ")[0];
                        String res = curStr + " " + mBaoDateStr.split(" ")[2];
                        curDate = DataUtil.getDateBySting(res, "yyyy-MM-dd HH:mm");
                    } catch (ParseException e) {
                        e.printStackTrace();
                        curDate = new Date();
                    }
                    // The date popup is one shared instance; each opener sets its own confirm
                    // listener just before showing it, so a confirm updates the field of whichever
                    // page opened it.
                    mChooseDatePopWindow.setAnchorView(getActivity().getWindow().getDecorView());
                    mChooseDatePopWindow.setData(curDate);
                    mChooseDatePopWindow.setOnDateClickConfirmButtonListener(new ChooseDatePopWindow.OnDateClickConfirmButtom() {
                        @Override
                        public void onConfirmed(String day, String hour, String minute, Date date) {
                            // The label shows the picker's day text plus hour and minute, while
                            // the stored Date is rebuilt from the picked Date's calendar day and
                            // the time token of that label, dropping seconds; on a parse failure
                            // the picker's Date is kept as given. The result is saved in
                            // UserStore, which onResume reads back.
                            mBaoDateStr = day + " " + hour + ":" + minute;
                            mBaoDate.setText(mBaoDateStr);
                            mBaoDateDate = date;
                            try {
                                String dayTmp = DataUtil.getStringByDate(date).split(" ")[0];
                                String time = mBaoDateStr.split(" ")[2];
                                String dayNow = dayTmp + " " + time;
                                mBaoDateDate = DataUtil.getDateBySting(dayNow, "yyyy-MM-dd HH:mm");
                            } catch (ParseException e) {
                                e.printStackTrace();
                                mBaoDateDate = date;
                            }
                            UserStore.saveBaocheDate(mBaoDateDate);
                        }
                    });
                    mChooseDatePopWindow.showPopWindow();
                }
            });
            mBaoCarStartCity = viewGroup1.findViewById(R.id.tv_start_city);

            mMinusDay = viewGroup1.findViewById(R.id.minus_day);
            mAddDay = viewGroup1.findViewById(R.id.add_day);
            mDays = viewGroup1.findViewById(R.id.days);
            mMinusDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The day counter stays within 1 to 30: minus stops at 1 and plus at 30. It
                    // parses the label text back to an int, so mDays must only ever hold plain
                    // digits, which every setText on it in this class does.
                    int cur = Integer.parseInt(mDays.getText().toString());
                    if (cur != 1) {
                        mDays.setText("" + (cur - 1));
                    }
                }
            });
            mAddDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int cur = Integer.parseInt(mDays.getText().toString());
                    if (cur != 30) {
                        mDays.setText("" + (cur + 1));
                    }
                }
            });

            //接机
            RelativeLayout layoutAirport = viewGroup2.findViewById(R.id.layout_airport);
            layoutAirport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TransferFlyNumberActivity.class);
                    startActivityForResult(intent, PICK_UP_CHOOSE_AIRPORT);
                }
            });
            mPickAirport = viewGroup2.findViewById(R.id.ed_airplane_no);
            mPickDate = viewGroup2.findViewById(R.id.pick_date);
            mPickTermination = viewGroup2.findViewById(R.id.ed_termination);
            RelativeLayout layoutTermination = viewGroup2.findViewById(R.id.layout_termination);
            layoutTermination.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a chosen flight the user first picks a destination city; once a
                    // flight is chosen the address search opens scoped to the flight's arrival
                    // city name with isHaveFlyNumberInfo 1. Both paths use the same request code,
                    // so either result lands in the same onActivityResult branch.
                    if (mJiejiModel == null) {
                        Intent intent = new Intent(getActivity(), BaoCarChooseCityActivity.class);
                        intent.putExtra("choose_city", true);
                        intent.putExtra("jie", true);
                        intent.putExtra("overseas", true);
                        intent.putExtra("title", "选择目的地城市");
                        startActivityForResult(intent, PICK_UP_CHOOSE_ADDRESS);
                    } else {
                        Intent intent = new Intent(getActivity(), TransferAddress.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("isHaveFlyNumberInfo", 1);

                        CityList city = new CityList();
                        city.setCityname(mJiejiModel.flightArr);

                        bundle.putSerializable("cityListModel", city);
                        intent.putExtras(bundle);

                        startActivityForResult(intent, PICK_UP_CHOOSE_ADDRESS);
                    }
                }
            });

            //送机
            RelativeLayout layoutSendAirport = viewGroup3.findViewById(R.id.layout_airport);
            layoutSendAirport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Airport chooser for the send page; the returned Airport supplies the city,
                    // code and name used later in the send order.
                    Intent intent = new Intent(getActivity(), SongjiChooseAirportActivity.class);
                    startActivityForResult(intent, SEND_CHOOSE_AIRPORT);
                }
            });
            mSendAirport = viewGroup3.findViewById(R.id.ed_airport);
            mSendStartPlace = viewGroup3.findViewById(R.id.ed_startplace);
            RelativeLayout layoutSendTime = viewGroup3.findViewById(R.id.layout_choose_send_time);
            mSendDate = viewGroup3.findViewById(R.id.ed_use_car_time);
            layoutSendTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The send date picker always opens on the current time and its confirm keeps
                    // the picker's Date unchanged; only the label text is later split by the
                    // action button to recover the hour and minute.
                    mChooseDatePopWindow.setAnchorView(getActivity().getWindow().getDecorView());
                    mChooseDatePopWindow.setData(new Date());
                    mChooseDatePopWindow.setOnDateClickConfirmButtonListener(new ChooseDatePopWindow.OnDateClickConfirmButtom() {
                        public void onConfirmed(String day, String hour, String minute, Date date) {
                            mSendDateStr = day + " " + hour + ":" + minute;
                            mSendDate.setText(mSendDateStr);
                            mSendDateDate = date;
                        }
                    });
                    mChooseDatePopWindow.showPopWindow();
                }
            });
            RelativeLayout layoutStartPlace = viewGroup3.findViewById(R.id.layout_start_place);
            layoutStartPlace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirrors the pick-up address flow: with no airport chosen the user picks a
                    // city first, otherwise the address search is scoped to the airport's city
                    // name. Both branches report under SEND_CHOOSE_ADDRESS.
                    if (mSongjiAirport == null) {
                        Intent intent = new Intent(getActivity(), BaoCarChooseCityActivity.class);
                        intent.putExtra("choose_city", true);
                        intent.putExtra("jie", true);
                        intent.putExtra("overseas", true);
                        intent.putExtra("title", "选择目的地城市");
                        startActivityForResult(intent, SEND_CHOOSE_ADDRESS);
                    } else {
                        Intent intent = new Intent(getActivity(), TransferAddress.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("isHaveFlyNumberInfo", 1);
                        CityList cityList = new CityList();
                        if (mSongjiAirport != null) {
                            cityList.setCityname(mSongjiAirport.cityname);
                        }
                        bundle.putSerializable("cityListModel", cityList);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, SEND_CHOOSE_ADDRESS);
                    }
                }
            });

            //单bao
            LinearLayout layoutGetOn = viewGroup4.findViewById(R.id.layout_get_on);
            // Boarding and drop-off open the same city chooser with the same flags (jie false, yue
            // true, overseas false) and differ only in title and request code; onActivityResult
            // reads both a place and its city from each result.
            layoutGetOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), BaoCarChooseCityActivity.class);
                    intent.putExtra("choose_city", true);
                    intent.putExtra("jie", false);
                    intent.putExtra("yue", true);
                    intent.putExtra("overseas", false);
                    intent.putExtra("title", "选择出发地城市");
                    startActivityForResult(intent, SINGLE_CHOOSE_GET_ON_ADDRESS);
                }
            });
            LinearLayout layoutGetOff = viewGroup4.findViewById(R.id.layout_get_off);
            layoutGetOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), BaoCarChooseCityActivity.class);
                    intent.putExtra("choose_city", true);
                    intent.putExtra("jie", false);
                    intent.putExtra("yue", true);
                    intent.putExtra("overseas", false);
                    intent.putExtra("title", "选择目的地城市");
                    startActivityForResult(intent, SINGLE_CHOOSE_GET_OFF_ADDRESS);
                }
            });
            LinearLayout layoutSingleBaoDate = viewGroup4.findViewById(R.id.layout_date);
            mSingDate = viewGroup4.findViewById(R.id.single_date);
            mSingleGetOn = viewGroup4.findViewById(R.id.get_on_address);
            mSingleGetOff = viewGroup4.findViewById(R.id.get_off_address);
            layoutSingleBaoDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mChooseDatePopWindow.setAnchorView(getActivity().getWindow().getDecorView());
                    mChooseDatePopWindow.setData(new Date());
                    mChooseDatePopWindow.setOnDateClickConfirmButtonListener(new ChooseDatePopWindow.OnDateClickConfirmButtom() {
                        // Builds the label from the picked Date's yyyy-MM-dd day plus the picker's
                        // hour and minute, then parses it back so mSingDateDate carries no
                        // seconds; for hour 09 and minute 30 the label ends in " 09:30". If
                        // parsing fails the label is already updated but mSingDateDate keeps its
                        // older value, which may still be null.
                        public void onConfirmed(String day, String hour, String minute, Date date) {
                            try {
                                mSingDateStr = DataUtil.getStringByDate(date, "yyyy-MM-dd");
                                mSingDateStr += " " + hour + ":" + minute;
                                mSingDate.setText(mSingDateStr);
                                mSingDateDate = DataUtil.getDateBySting(mSingDateStr, "yyyy-MM-dd HH:mm");
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                    mChooseDatePopWindow.showPopWindow();
                }
            });

            // Swipes and tab taps stay in step: each tab click sets the pager item, and
            // onPageSelected restyles the tabs for whichever page became current by either route.
            mViewPagerService.setAdapter(new ServicePagerAdapter());
            mViewPagerService.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Exactly one tab gets the highlight drawable and dark text while the other
                    // three turn transparent with white text. Any position other than 0, 1 or 2
                    // falls into the last branch, which with four pages means page 3.
                    if (position == 0) {
                        mLayoutTabLeft.setBackground(getResources().getDrawable(R.drawable.home_tab_bg_right));
                        mLayoutTabCenter.setBackgroundColor(getResources().getColor(R.color.transparent));
                        mLayoutTabRight.setBackgroundColor(getResources().getColor(R.color.transparent));
                        mLayoutTabRight2.setBackgroundColor(getResources().getColor(R.color.transparent));

                        mTvTabLeft.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_block));
                        mTvTabCenter.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        mTvTabRight.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        mTvTabRight2.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

                    } else if (position == 1) {
                        mLayoutTabLeft.setBackgroundColor(getResources().getColor(R.color.transparent));
                        mLayoutTabCenter.setBackground(getResources().getDrawable(R.drawable.home_tab_bg_right));
                        mLayoutTabRight.setBackgroundColor(getResources().getColor(R.color.transparent));
                        mLayoutTabRight2.setBackgroundColor(getResources().getColor(R.color.transparent));

                        mTvTabLeft.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        mTvTabCenter.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_block));
                        mTvTabRight.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        mTvTabRight2.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    } else if (position == 2) {
                        mLayoutTabLeft.setBackgroundColor(getResources().getColor(R.color.transparent));
                        mLayoutTabCenter.setBackgroundColor(getResources().getColor(R.color.transparent));
                        mLayoutTabRight.setBackground(getResources().getDrawable(R.drawable.home_tab_bg_right));
                        mLayoutTabRight2.setBackgroundColor(getResources().getColor(R.color.transparent));

                        mTvTabLeft.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        mTvTabCenter.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        mTvTabRight.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_block));
                        mTvTabRight2.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                    } else {
                        mLayoutTabLeft.setBackgroundColor(getResources().getColor(R.color.transparent));
                        mLayoutTabCenter.setBackgroundColor(getResources().getColor(R.color.transparent));
                        mLayoutTabRight.setBackgroundColor(getResources().getColor(R.color.transparent));
                        mLayoutTabRight2.setBackground(getResources().getDrawable(R.drawable.home_tab_bg_right));

                        mTvTabLeft.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        mTvTabCenter.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        mTvTabRight.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                        mTvTabRight2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color_block));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            mLayoutTabLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPagerService.setCurrentItem(0);
                }
            });
            mLayoutTabCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPagerService.setCurrentItem(1);
                }
            });
            mLayoutTabRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPagerService.setCurrentItem(2);
                }
            });
            mLayoutTabRight2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPagerService.setCurrentItem(3);
                }
            });
            mCat1 = layout.findViewById(R.id.cat1);
            mCat2 = layout.findViewById(R.id.cat2);
            mCat3 = layout.findViewById(R.id.cat3);
            mCat4 = layout.findViewById(R.id.cat4);
            mCat5 = layout.findViewById(R.id.cat5);
            mTicket = layout.findViewById(R.id.ticket);
            mMudidi = layout.findViewById(R.id.mudi);
            mSearch = layout.findViewById(R.id.btn_search);
            mMore = layoutfooter.findViewById(R.id.more);

            // Every control found through layout above lives in this header; the list rows from
            // MainThemeAdapter, if any, follow below it.
            mListTheme.addHeaderView(layout);

            mSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same key_web_type extra and value as the search field set up in
                    // initWebView.
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_web_type", 1);
                    Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
                }
            });

            // Child fragment manager for fragments nested in this one; initData calls
            // getChildFragmentManager directly when it builds the three pager adapters.
            mFragmentManager = getChildFragmentManager();
            mAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Validates and submits only the booking page now showing; the case numbers
                    // must match the order of mViewGroups.
                    int curTag = mViewPagerService.getCurrentItem();
                    switch (curTag) {
                        case 0:
                            // Charter needs a city and a date but no login; the day count text,
                            // both date forms, people and seat counts and the city go to the route
                            // editor, and the city is saved to UserStore first so onResume
                            // restores it.
                            if (mBaoCity == null) {
                                Utils.showToast(getActivity(), "请选择城市");
                            } else if (mBaoDateDate == null) {
                                Utils.showToast(getActivity(), "请选择时间");
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("days", mDays.getText().toString());
                                bundle.putSerializable("date", mBaoDateDate);
                                bundle.putString("dateStr", mBaoDateStr);
                                bundle.putInt("people", mBaoPerson);
                                bundle.putInt("seat", mBaoSeat);
                                UserStore.saveBaocheInfoTitle(mBaoCity);
                                bundle.putSerializable("city", mBaoCity);
                                Utils.skipActivity(getActivity(), EditRouteActivity.class, bundle);
                            }
                            break;
                        case 1:
                            // Pick-up checks login before anything else, then the flight, then the
                            // destination; the send and single-trip pages check login last, after
                            // all their fields.
                            if (!UserStore.isUserLogin()) {
                                Utils.skipActivity(getActivity(), LoginActivity.class);
                            } else {
                                if (mJiejiModel == null) {
                                    Utils.showToast(getActivity(), "请选择航班");
                                } else if (mAddress == null) {
                                    Utils.showToast(getActivity(), "选择目的地");
                                } else {
                                    Intent intent = new Intent(getActivity(), TransferOrder.class);
                                    // The order model is built from the flight: arrival city code
                                    // and name, the planned arrival date used as both car date and
                                    // flight date, the arrival airport name and code, and
                                    // "departure-arrival" as route text. flyType "1" marks
                                    // pick-up; the send page uses "2".
                                    MTTransferJJModel model = new MTTransferJJModel();
                                    model.flyNumber = mJiejiModel.flightNo;
                                    model.cityCode = mJiejiModel.flightArrCityCode;
                                    model.cityName = mJiejiModel.flightArr;
                                    model.carDate = mJiejiModel.flightArrtimePlanDate;
                                    model.flyFromTo = mJiejiModel.flightDep + "-" + mJiejiModel.flightArr;
                                    model.flyDate = mJiejiModel.flightArrtimePlanDate;
                                    model.flyName = mJiejiModel.flightArrAirport;
                                    model.airport = mJiejiModel.flightArrcode;
                                    model.songAddress = mAddress.placeAddress;
                                    model.placeDescription = mAddress.placeDescription;
                                    model.placeLat = mAddress.placeLat;
                                    model.placeLng = mAddress.placeLng;
                                    model.key = mAddress.key;
                                    model.flyType = "1";
                                    // key is assigned again from the destination label, replacing
                                    // the value copied from mAddress two lines up; since the last
                                    // assignment wins, the order screen receives the label text.
                                    model.key = mPickTermination.getText().toString();
                                    intent.putExtra("jjParmart", model);
                                    startActivity(intent);
                                }
                            }
                            break;
                        case 2:
                            if (mSongjiAirport == null) {
                                Utils.showToast(getActivity(), "请选择送达机场");
                            } else if (mSendAddress == null) {
                                Utils.showToast(getActivity(), "请选择出发地");
                            } else if (mSendDateDate == null) {
                                Utils.showToast(getActivity(), "请选择用车时间当地");
                            } else if (!UserStore.isUserLogin()) {
                                Utils.skipActivity(getActivity(), LoginActivity.class);
                            } else {
                                Intent intent = new Intent(getActivity(), SongjiTransferOrder.class);
                                MTTransferJJModel model = new MTTransferJJModel();
                                model.cityCode = mSongjiAirport.citycode;
                                model.cityName = mSongjiAirport.cityname;
                                // carDate is built in two steps: format gives "yyyy-MM-dd
                                // HH:mm:ss" and its date part is kept, then the time is the third
                                // space-separated token of mSendDateStr, taken as the picked hour
                                // and minute. Example: a formatted "D 14:00:00" with a label
                                // ending in "14:00" yields "D 14:00".
                                model.carDate = format.format(mSendDateDate);
                                String dayStr = " " + mSendDateStr.split(" ")[2];
                                model.carDate = model.carDate.split(" ")[0] + dayStr;
                                model.airport = mSongjiAirport.code;
                                model.flightCompany = mSongjiAirport.name;
                                model.flyName = mSongjiAirport.name;
                                model.songAddress = mSendAddress.placeAddress;
                                model.placeDescription = mSendAddress.placeDescription;
                                model.placeLat = mSendAddress.placeLat;
                                model.placeLng = mSendAddress.placeLng;
                                model.key = mSendAddress.key;
                                model.placeAddress = mSendAddress.placeAddress;
                                model.flyType = "2";
                                // As on the pick-up page, this later assignment wins, so key
                                // carries the start-place label text instead of the value from
                                // mSendAddress.
                                model.key = mSendStartPlace.getText().toString();
                                intent.putExtra("jjParmart", model);
                                startActivity(intent);
                            }
                            break;
                        case 3:
                            if (mSingleGetOnAddress == null) {
                                Utils.showToast(getActivity(), "请选择上车地址");
                            } else if (mSingleGetOffAddress == null) {
                                Utils.showToast(getActivity(), "请选择下车地址");
                            } else if (mSingDateDate == null) {
                                Utils.showToast(getActivity(), "请选择上车时间");
                            } else if (mSingleGetOnAddress.placeDescription.equals(mSingleGetOffAddress.placeDescription)) {
                                Utils.showToast(getActivity(), "您预定的上下车地址一致，建议您步行到达");
                            } else if (!UserStore.isUserLogin()) {
                                Utils.skipActivity(getActivity(), LoginActivity.class);
                            } else {
                                Intent intent = new Intent(getActivity(), TransferSigleBaoOrder.class);
                                intent.putExtra("get_on_address", mSingleGetOnAddress);
                                intent.putExtra("get_off_address", mSingleGetOffAddress);
                                intent.putExtra("date", mSingDateDate);
                                intent.putExtra("city", mSingleBaoCity);
                                intent.putExtra("city2", mSingleBaoCity2);
                                startActivity(intent);
                            }
                            break;
                    }
                }
            });
            // Two requests start here: initData for the main content and SearchItemV2 for the
            // ticket strip and typeList; they do not depend on each other and may finish in either
            // order.
            initData();
            SearchItemV2();
        }

        return mRoot;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each block below tests its own request code together with RESULT_OK, so a cancelled
        // picker leaves the earlier choice and its label untouched.
        super.onActivityResult(requestCode, resultCode, data);
        //[包车] 列表返回
        if (requestCode == BAO_CAR_CHOOSE_CITY &&
                resultCode == getActivity().RESULT_OK) {
            // The saved route plan and day count belong to the previous city: they are cleared and
            // days reset to 1 when the label was empty or shows another name, while picking the
            // same city again keeps both. The test compares label text, so the label must keep
            // being set from getCityname as below.
            mBaoCity = (CityList) data.getSerializableExtra("city");
            //如果以前选择过城市，现在切换城市了，以前的就没用了，需要清空
            if (TextUtils.isEmpty(mBaoCarStartCity.getText().toString())) {
                UserStore.clearBaocheInfo();
                mDays.setText("1");
            } else {
                if (!(mBaoCarStartCity.getText().toString().equals(mBaoCity.getCityname()))) {
                    UserStore.clearBaocheInfo();
                    mDays.setText("1");
                }
            }
            // Saved before onResume runs, and onResume reloads mBaoCity from UserStore, so the
            // newly chosen city survives that reload.
            UserStore.saveBaocheInfoTitle(mBaoCity);
            mBaoCarStartCity.setText(mBaoCity.getCityname());
        }

        //[接机] 航班返回
        if (requestCode == PICK_UP_CHOOSE_AIRPORT
                && resultCode == getActivity().RESULT_OK) {
            // A chosen flight fills both the flight number and date labels; an already chosen
            // pick-up destination is kept when the flight changes.
            mJiejiModel = (MTTransferListModel) data.getSerializableExtra("flightdata");
            mPickAirport.setText(mJiejiModel.flightNo);
            mPickDate.setText(mJiejiModel.flightArrtimePlanDate);
        }
        //[接机] 目的地地址返回
        if (requestCode == PICK_UP_CHOOSE_ADDRESS
                && resultCode == getActivity().RESULT_OK) {
            // Address choosers for pick-up, send and single trip all return their place under the
            // same "SearchCityModel" extra; only the request code tells the pages apart.
            mAddress = (MTTransferSearchCityModel) data.getSerializableExtra("SearchCityModel");
            mPickTermination.setText(mAddress.placeDescription);
        }

        //[送机] 地址返回
        if (requestCode == SEND_CHOOSE_ADDRESS
                && resultCode == getActivity().RESULT_OK) {
            mSendAddress = (MTTransferSearchCityModel) data.getSerializableExtra("SearchCityModel");
            mSendStartPlace.setText(mSendAddress.placeDescription);
        }
        //[送机] 机场返回
        if (requestCode == SEND_CHOOSE_AIRPORT
                && resultCode == getActivity().RESULT_OK) {
            // The airport is kept whole because the send order later reads its city code, city
            // name, code and name.
            mSongjiAirport = (Airport) data.getSerializableExtra("airport");
            mSendAirport.setText(mSongjiAirport.name);
        }

        //[单bao] 上车地址返回
        if (requestCode == SINGLE_CHOOSE_GET_ON_ADDRESS
                && resultCode == getActivity().RESULT_OK) {
            // Besides the place, the chooser returns its city under "city"; both are kept for the
            // single-trip order screen.
            mSingleGetOnAddress = (MTTransferSearchCityModel) data.getSerializableExtra("SearchCityModel");
            mSingleBaoCity = (CityList) data.getSerializableExtra("city");
            mSingleGetOn.setText(mSingleGetOnAddress.placeDescription);
        }

        //[单bao] 下车地址返回
        if (requestCode == SINGLE_CHOOSE_GET_OFF_ADDRESS
                && resultCode == getActivity().RESULT_OK) {
            mSingleGetOffAddress = (MTTransferSearchCityModel) data.getSerializableExtra("SearchCityModel");
            mSingleBaoCity2 = (CityList) data.getSerializableExtra("city");
            mSingleGetOff.setText(mSingleGetOffAddress.placeDescription);
        }
    }

    /**
     * Requests the home content and fills every section from one JSON reply, in this order:
     * selection tabs, global guide tabs, banner, recommend tabs, destination strip and category
     * links. A JSONException while parsing stops the remaining sections, and the failure and
     * completion callbacks do nothing, so a failed request leaves those sections as they were
     * created.
     */
    private void initData() {
        final JSONObject jsonObject = new JSONObject();
        HttpRequests.getInstance().homeTheme(getActivity(), jsonObject, new HttpRequests.RequestCallBack() {

            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    //选做精选部分

                    String selection = object.optJSONArray("selection").toString();
                    selectionList = new Gson().fromJson(selection, new TypeToken<List<SelectionItem>>() {
                    }.getType());
                    // Offscreen limit equal to the page count keeps every tab fragment alive at
                    // once; one fragment per entry is then created from its key, the pager and its
                    // index.
                    viewpager.setOffscreenPageLimit(selectionList.size());
                    for (int i = 0; i < selectionList.size(); i++) {
                        SelectionItem selectionItem = selectionList.get(i);
                        HomeBaseFragment fragment = HomeBaseFragment.newInstance(selectionItem.key, viewpager, i);
                        selectionFragment.add(fragment);
                    }
                    SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), selectionFragment);
                    viewpager.setAdapter(mSectionsPagerAdapter);
                    // setupWithViewPager builds one tab per adapter page; the loop then sets each
                    // tab's text and hands each fragment its data, relying on fragment i and entry
                    // i sharing an index.
                    tablayout.setupWithViewPager(viewpager);
                    for (int i = 0; i < selectionFragment.size(); i++) {
                        tablayout.getTabAt(i).setText(selectionList.get(i).key);
                        ((HomeBaseFragment) selectionFragment.get(i)).setData(selectionList.get(i).value);
                        viewpager.resetHeight(i);
                    }

                    //全球部分
                    String global = object.optJSONArray("guid").toString();
                    // The global section repeats the selection steps, with area as the tab text
                    // and guids as each page's data.
                    globalList = new Gson().fromJson(global, new TypeToken<List<GlobalItem>>() {
                    }.getType());
                    globalViewPager.setOffscreenPageLimit(globalList.size());
                    for (int i = 0; i < globalList.size(); i++) {
                        GlobalItem globalItem = globalList.get(i);
                        GlobalBaseFragment fragment = GlobalBaseFragment.newInstance(globalItem.area, globalViewPager, i);
                        globalFragment.add(fragment);
                    }
                    SectionsPagerAdapter globalPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), globalFragment);
                    globalViewPager.setAdapter(globalPagerAdapter);
                    globalTabLayout.setupWithViewPager(globalViewPager);
                    for (int i = 0; i < globalFragment.size(); i++) {
                        globalTabLayout.getTabAt(i).setText(globalList.get(i).area);
                        ((GlobalBaseFragment) globalFragment.get(i)).setData(globalList.get(i).guids);
                        globalViewPager.resetHeight(i);
                    }

                    //项目
                    String strBanner = object.optJSONArray("banner").toString();
                    Banner[] banners = new Gson().fromJson(strBanner, new TypeToken<Banner[]>() {
                    }.getType());
                    // Any earlier banner view is removed first so the container holds only the
                    // pager created below.
                    if (mPagerContainer.getChildCount() > 0) {
                        mPagerContainer.removeAllViews();
                    }
                    if (banners != null && banners.length > 0) {
                        BannerViewPager pager = new BannerViewPager(getActivity());
                        // banner的高度
                        int bannerHeight = (Utils.getScreenWidth(getContext()) * 274) / 375;
                        // 动态调整 banner高度
                        ViewGroup.LayoutParams layoutParams = mPagerContainer.getLayoutParams();
                        // Banner height keeps a 375 to 274 width-to-height ratio of the screen
                        // width using integer math. Example: a 1080 px wide screen gives 1080 *
                        // 274 / 375 = 789 px.
                        layoutParams.height = bannerHeight;
                        mPagerContainer.setLayoutParams(layoutParams);

                        // 通过banner高度设置精选主题item的位置，使item覆盖在banner上
                        RelativeLayout.LayoutParams mylp = (RelativeLayout.LayoutParams) type_content.getLayoutParams();
                        // The category row is pulled up to overlap the banner's bottom 150 px:
                        // with a 789 px banner its top margin becomes 639 px. The cast requires
                        // type_content to sit inside a RelativeLayout.
                        mylp.topMargin = bannerHeight - 150;
                        type_content.setLayoutParams(mylp);

                        mPagerContainer.addView(pager, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        BannerImageViewPagerAdapter adapter = new BannerImageViewPagerAdapter(getActivity(), banners, Banner.class);
                        pager.setAdapter(adapter);
                        mViewPager = pager;
                        // The new pager is remembered so onStart and onStop can start and stop its
                        // animation.
                        mViewPager.startAnimation();
                    }

                    //推荐
                    String strJsonTheme = object.optJSONArray("recommend").toString();
                    listRecommend = new Gson().fromJson(strJsonTheme, new TypeToken<List<Recommend>>() {
                    }.getType());
                    // Recommend tabs follow the same pattern, with title as tab text and items as
                    // each page's data.
                    recommendViewPager.setOffscreenPageLimit(listRecommend.size());
                    for (int i = 0; i < listRecommend.size(); i++) {
                        Recommend recommend = listRecommend.get(i);
                        RecommandBaseFragment fragment = RecommandBaseFragment.newInstance(recommend.title, recommendViewPager, i);
                        recommendFragment.add(fragment);
                    }
                    SectionsPagerAdapter recommendPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager(), recommendFragment);
                    recommendViewPager.setAdapter(recommendPagerAdapter);
                    recommendTabLayout.setupWithViewPager(recommendViewPager);
                    for (int i = 0; i < recommendFragment.size(); i++) {
                        recommendTabLayout.getTabAt(i).setText(listRecommend.get(i).title);
                        ((RecommandBaseFragment) recommendFragment.get(i)).setData(listRecommend.get(i).items);
                        recommendViewPager.resetHeight(i);
                    }

                    String strMudi = object.optJSONArray("mudi").toString();
                    List<Mudi> mudiList = new Gson().fromJson(strMudi, new TypeToken<List<Mudi>>() {
                    }.getType());
                    // Destination cards are rebuilt from scratch, and the counter is reset to read
                    // 1 of count.
                    mMudidi.removeAllViews();
                    int size = mudiList.size();
                    count = size;
                    mCount.setText("/" + count);
                    mPosition.setText("1");
                    // Scrollable width is the strip's content width, 15 dp plus 165 dp per card,
                    // converted to pixels, minus the screen width. Example: 6 cards give 1005 dp;
                    // if that converts to 3015 px on a 1080 px screen, the strip scrolls 1935 px
                    // and perWidth is 1935 / 6 = 322. With no cards perWidth is set to 0.
                    mScrollViewWidth = Utils.dip2px(getActivity(), (15 + size * 165));
                    mScrollViewWidth -= Utils.getScreenWidth(getActivity());
                    perWidth = count > 0 ? mScrollViewWidth / count : 0;
                    for (int i = 0; i < size; i++) {
                        View item = getActivity().getLayoutInflater().inflate(R.layout.item_main_cities, null);
                        ImageView itemCity = item.findViewById(R.id.img_city);
                        TextView city_en = item.findViewById(R.id.tv_des_en);
                        TextView city_cn = item.findViewById(R.id.tv_des_cn);
                        final Mudi mudi = mudiList.get(i);
                        // Each card loads its image with Glide, shows the participant count and
                        // title, and opens its own link in the web view through the captured final
                        // mudi.
                        Glide.with(getActivity()).load(mudi.images).into(itemCity);
                        city_en.setText("#" + mudi.people + "人参加");
                        city_cn.setText(mudi.title);
                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("key_web_url", mudi.link);
                                Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
                            }
                        });
                        mMudidi.addView(item);
                    }

                    // Category links come from the cat object keyed by display name; cat1 goes to
                    // a field for the shared "more" link, while the others are captured as final
                    // locals by their listeners.
                    cat1 = object.optJSONObject("cat").optString("精品线路");
                    final String cat2 = object.optJSONObject("cat").optString("景点门票");
                    final String cat4 = object.optJSONObject("cat").optString("结伴拼车");
                    final String cat5 = object.optJSONObject("cat").optString("定制小团");
                    mCat1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("key_web_url", cat1);
                            Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
                        }
                    });
                    // mCat2 is hidden, though its link is wired the same way as the others.
                    mCat2.setVisibility(View.GONE);
                    mCat2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("key_web_url", cat2);
                            Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
                        }
                    });
                    mCat3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("key_web_title", "私人定制");
                            // Same fixed URL and title as the custom-tour shortcut in the header,
                            // independent of the response.
                            String cat3 = "https://pht.zoosnet.net/lr/chatpre.aspx?id=YOUR_CHAT_ID&lng=cn&r=&rf1=http%3A//m&rf2=.example/uu/home/index&p=http%3A//m.testMy.html&cid=YOUR_CID&sid=YOUR_SID&APP";
                            bundle.putString("key_web_url", cat3);
                            Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
                        }
                    });
                    mCat4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("key_web_url", cat4);
                            Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
                        }
                    });
                    mCat5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("key_web_url", cat5);
                            Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(String msg) {

            }

            public void onComplete() {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the banner animation whenever the fragment starts again; onStop stops it, and
        // before a banner exists there is nothing to start.
        if (mViewPager != null) {
            mViewPager.startAnimation();
        }
    }

    /**
     * Fetches the non-China charter city list with an empty name filter and takes the entry whose
     * name equals the literal below as the charter city, filling its label. A progress dialog is
     * shown before the call and dismissed in onComplete; if no entry matches, mBaoCity keeps its
     * earlier value.
     */
    private void changeCityList() {
        JSONObject param = new JSONObject();
        try {
            param.put("name", "");
            param.put("isChina", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.showProgressDialog(getActivity());
        HttpRequests.getInstance().fetchBaoCity(getActivity(), param, new HttpRequests.RequestCallBack() {
            public void onSuccess(String json) {
                try {
                    JSONObject object = new JSONObject(json);
                    String objStr = object.optJSONArray("models").toString();
                    List<CityList> listCity = new Gson().fromJson(objStr, new TypeToken<List<CityList>>() {
                    }.getType());
                    // The first exact name match wins and ends the loop.
                    for (CityList city : listCity) {
                        if (TextUtils.equals(city.getCityname(), "东京")) {
                            mBaoCity = city;
                            mBaoCarStartCity.setText(mBaoCity.getCityname());
                            break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            public void onFailure(String msg) {
            }

            public void onComplete() {
                Utils.dismissProgressDialog();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mViewPager != null) {
            mViewPager.stopAnimation();
        }
    }


    /**
     * Adds a web view header to the root, loads its page 0, and wires a search field and a call
     * cell. The search field has TYPE_NULL input, so it takes no typing; a click or gaining focus
     * opens the web view with key_web_type 1 instead.
     */
    private void initWebView() {
        View webInclude = getActivity().getLayoutInflater().inflate(R.layout.layout_home_webview, null);
        mRoot.addView(webInclude);
        mWebView = (MiuWebView) mRoot.findViewById(R.id.webview);
        mWebView.loadUrl(0);

        EditText textSearch = (EditText) mRoot.findViewById(R.id.et_search);
        textSearch.setInputType(InputType.TYPE_NULL);
        textSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putInt("key_web_type", 1);
                Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
            }
        });
        textSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_web_type", 1);
                    Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
                }
            }
        });

        mRoot.findViewById(R.id.cell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.showDialog(getActivity(), getString(R.string.dialog_title_domestic_line),
                        getString(R.string.dialog_message_domestic_line), getString(R.string.dialog_po_overseas_line),
                        getString(R.string.dialog_ne_overseas_line), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // ACTION_CALL places the call directly instead of opening the
                                // dialer, which Android allows only when the app holds the
                                // CALL_PHONE permission; the other dialog button just dismisses.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                                startActivity(intent);

                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();

                            }
                        });
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs once after the web view sent the user off to log in: the flag is cleared first so
        // it does not repeat, and only a completed login opens the stored URL with the runtime and
        // user id appended as query parameters. mWebView is only set by initWebView, so otherwise
        // this is skipped.
        if (mWebView != null && mWebView.isJumpLogin) {
            mWebView.isJumpLogin = false;
            if (UserStore.isUserLogin()) {
                Utils.showToast(getActivity(), "登录成功!");
                Bundle bundle = new Bundle();
                bundle.putString("key_web_url", mWebView.mJumpUrl + "?RuntimeEnvironment=ANDROID&UserId=" + MiuApp.sUserInfo.userId);
                Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
            }
        }
        //重新计算时间
        if (UserStore.getBaocheDate() == null) {
            // With no stored charter date the default is three days ahead at 09:00; dateToString
            // with a positive offset also sets mBaoDateDate and saves it to UserStore, so later
            // resumes take the other branch. A stored date is formatted with offset 0, keeping its
            // own hour and minute.
            mBaoDateStr = dateToString(new Date(), 3);
            if (!TextUtils.isEmpty(mBaoDateStr)) {
                mBaoDate.setText(mBaoDateStr);
            }
        } else {
            mBaoDateDate = UserStore.getBaocheDate();
            mBaoDateStr = dateToString(mBaoDateDate, 0);
            if (!TextUtils.isEmpty(mBaoDateStr)) {
                mBaoDate.setText(mBaoDateStr);
            }
        }
        // City and day count are reloaded from UserStore on every resume, replacing in-memory
        // values; when a saved route list exists, the day count becomes the number of its entries.
        mBaoCity = UserStore.getBaocheInfoTitle();
        if (mBaoCity != null) mBaoCarStartCity.setText(mBaoCity.getCityname());

        ArrayList<RouteDetail> routeDetails = UserStore.getBaocheInfo();
        if (routeDetails != null) {
            String size = "" + routeDetails.size();
            mDays.setText(size);
        }
    }

    /**
     * Loads the first page of 12 items for showCatId 9, fills the ticket strip, and replaces the
     * static typeList with the response's showCats. A progress dialog covers the request and is
     * dismissed in onComplete; onFailure shows the server message as a toast.
     */
    private void SearchItemV2() {
        Utils.showProgressDialog(getActivity());
        JSONObject jsonObj = new JSONObject();
        try {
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
                        String strItems = jsonObject.optJSONArray("items").toString();
                        emptyList = new Gson().fromJson(strItems, new TypeToken<List<TripSearchItem>>() {
                        }.getType());
                        String strtype = jsonObject.optJSONArray("showCats").toString();
                        typeList = new Gson().fromJson(strtype, new TypeToken<List<TypeItem>>() {
                        }.getType());
                        mTicket.removeAllViews();
                        int size = emptyList.size();
                        // count, perWidth and the position label belong to the destination strip
                        // filled by initData; the ticket strip has no label of its own.
                        for (int i = 0; i < size; i++) {
                            View item = getActivity().getLayoutInflater().inflate(R.layout.item_main_tickets, null);
                            ImageView itemCity = item.findViewById(R.id.img_city);
                            TextView city_en = item.findViewById(R.id.tv_des_en);
                            TextView city_cn = item.findViewById(R.id.tv_des_cn);
                            final TripSearchItem ticket = emptyList.get(i);
                            // Each card shows the item image, its slug and its price cut to a
                            // whole number by the int cast, so 99.9 shows as 99, and opens the
                            // ticket detail screen by item id.
                            Glide.with(getActivity()).load(ticket.getShop_mast_pic()).into(itemCity);
                            city_en.setText(ticket.getSlug());
                            city_cn.setText((int) ticket.getPrice() + "");
                            item.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), TicketDetailActivity.class);
                                    intent.putExtra("itemId", ticket.getId());
                                    startActivity(intent);
                                }
                            });
                            mTicket.addView(item);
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
                    Utils.dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats a date shifted by size days as "M月d日 weekday HH:mm" for the charter label. With size
     * above 0 the time becomes 09:00, and mBaoDateDate is set to that day at 09:00 and saved to
     * UserStore; with size 0 the date keeps its own hour and minute. Calendar.MONTH is zero-based,
     * hence month + 1. A ParseException returns an empty string, which onResume skips.
     */
    private String dateToString(Date date, int size) {
        String str = "";
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, size);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DATE);
        int weekDay = cal.get(Calendar.DAY_OF_WEEK);
        if (size > 0) {
            try {
                String dateStr = cal.get(Calendar.YEAR) + "-" + (month + 1) + "-" + day + " " + "09:00";
                mBaoDateDate = DataUtil.getDateBySting(dateStr, "yyyy-MM-dd HH:mm");
                UserStore.saveBaocheDate(mBaoDateDate);
                str = (month + 1) + "月" + day + "日" + " " + getWeekStrByType(weekDay) + " 09:00";
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            String hourStr = hour + "";
            // Hour and minute are padded to two digits so the text ends in HH:mm, the same shape
            // as the literal 09:00 of the positive branch, which callers split on spaces to
            // recover the time.
            if (hour < 10) hourStr = "0" + hour;
            int min = cal.get(Calendar.MINUTE);
            String minStr = min + "";
            if (min < 10) minStr = "0" + min;
            str = (month + 1) + "月" + day + "日" +
                    " " + getWeekStrByType(weekDay) + " " + hourStr + ":" + minStr;
        }

        return str;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to its short Chinese label;
     * any other value falls back to the Sunday label.
     */
    private String getWeekStrByType(int type) {
        String ret = "周日";
        switch (type) {
            case 1:
                ret = "周日";
                break;
            case 2:
                ret = "周一";
                break;
            case 3:
                ret = "周二";
                break;
            case 4:
                ret = "周三";
                break;
            case 5:
                ret = "周四";
                break;
            case 6:
                ret = "周五";
                break;
            case 7:
                ret = "周六";
                break;
        }
        return ret;
    }

    /**
     * Lays out recommend items two per row. getCount is the item count halved and rounded up, so 5
     * items make 3 rows and row 2 shows item 4 with its right half hidden. With no Recommend set
     * the count is 0 and no rows are built.
     */
    class MainThemeAdapter extends BaseAdapter {
        Recommend recommend;

        public void setData(Recommend s) {
            recommend = s;
        }

        class ViewHolder {
            LinearLayout lyaout1, lyaout2;
            ImageView themeItem;
            TextView city, city2, price, title, oldPrice, price2, title2, oldPrice2;
            ImageView themeItem2;
        }

        public int getCount() {
            int target = 0;
            if (recommend == null) {
                target = 0;
            } else {
                int even = recommend.items.size() % 2;
                if (even == 0) {
                    target = recommend.items.size() / 2;
                } else {
                    target = recommend.items.size() / 2 + 1;
                }
            }
            return target;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a ViewHolder kept as the view tag, so every field below is
            // set again on each call; the right half is made visible again because a recycled row
            // may have been hidden.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.item_main_theme_item, null);

                holder.city = convertView.findViewById(R.id.tv_city_country);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.oldPrice = convertView.findViewById(R.id.tv_price_old);
                holder.price = convertView.findViewById(R.id.tv_price);

                holder.city2 = convertView.findViewById(R.id.tv_city_country2);
                holder.title2 = convertView.findViewById(R.id.tv_title2);
                holder.oldPrice2 = convertView.findViewById(R.id.tv_price_old2);
                holder.price2 = convertView.findViewById(R.id.tv_price2);

                holder.themeItem = convertView.findViewById(R.id.img_theme_item);
                holder.themeItem2 = convertView.findViewById(R.id.img_theme_item2);
                holder.lyaout2 = convertView.findViewById(R.id.linear);
                holder.lyaout1 = convertView.findViewById(R.id.linear1);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //设置图片
            float rowWidth = Utils.getScreenWidth(getActivity()) - Utils.dip2px(getActivity(), 45);
            float imgWidth = rowWidth / 2;
            float imgHeight = imgWidth * 150 / 250;
            final Recommend.Items items1 = recommend.items.get(position * 2);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.themeItem.getLayoutParams();
            lp.width = (int) (imgWidth);
            lp.height = (int) (imgHeight);
            holder.themeItem.setLayoutParams(lp);
            Glide.with(getActivity()).load(items1.image).into(holder.themeItem);
            holder.city.setText(items1.country + " " + items1.city);
            holder.title.setText(items1.title);
            holder.oldPrice.setText(items1.oldprice);
            holder.price.setText(items1.price);
            holder.lyaout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("key_web_url", items1.url);
                    Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
                }
            });
            // Item position * 2 + 1 fills the right half; when that index runs past the list the
            // half is INVISIBLE rather than GONE, so its space in the row is kept.
            if (position * 2 + 1 >= recommend.items.size()) {
                holder.lyaout2.setVisibility(View.INVISIBLE);
            } else {
                holder.lyaout2.setVisibility(View.VISIBLE);
                final Recommend.Items items2 = recommend.items.get(position * 2 + 1);
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) holder.themeItem2.getLayoutParams();
                lp2.width = (int) (imgWidth);
                lp2.height = (int) (imgHeight);
                holder.themeItem2.setLayoutParams(lp2);
                Glide.with(getActivity()).load(items2.image).into(holder.themeItem2);
                holder.city2.setText(items2.country + " " + items2.city);
                holder.title2.setText(items2.title);
                holder.oldPrice2.setText(items2.oldprice);
                holder.price2.setText(items2.price);
                holder.lyaout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_web_url", items2.url);
                        Utils.skipActivity(getActivity(), WebViewActivity.class, bundle);
                    }
                });
            }
            return convertView;
        }
    }


    /**
     * Serves the four prebuilt booking pages: instantiateItem attaches the stored view and returns
     * it as the page key, destroyItem detaches it, and isViewFromObject matches by identity.
     * Because the same views come back, a page keeps its labels and entered values when swiped
     * away and back.
     */
    class ServicePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViewGroups.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(mViewGroups.get(position));
            return mViewGroups.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(mViewGroups.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}
