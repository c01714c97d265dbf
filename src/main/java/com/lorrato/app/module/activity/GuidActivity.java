/*
 * Shows one guide's detail page. onCreate binds the views, wires the stretch header, scroll-fading
 * title bar and click handlers, reads the "code" extra and calls initData. initData posts that
 * code, parses the "model" object into guidPage and hands it to showGuid, which fills text, stars,
 * photo thumbnails, the car list and the review web view. guidPage stays null until that succeeds,
 * and the share, chat and photo handlers check it first, so taps before loading do nothing. A
 * failed request swaps the page for an empty layout with its own back icon.
 */
package com.lorrato.app.module.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.gavin.view.flexible.FlexibleLayout;
import com.gavin.view.flexible.callback.OnReadyPullListener;
import com.google.gson.Gson;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.model.GuidPage;
import com.lorrato.app.module.ImageLookActivity;
import com.lorrato.app.net.HttpRequests;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.util.SkipUtils;
import com.lorrato.app.util.Utils;
import com.lorrato.app.widget.MiuWebView;
import com.lorrato.app.widget.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司导详情：按extra "code"取司导信息（Guid/Get），显示照片、评分、介绍和车辆，可分享、与司导聊天
 */
public class GuidActivity extends BaseActivity {
    @BindView(R.id.iv_header)
    ImageView ivHeader;
    @BindView(R.id.flexibleLayout)
    FlexibleLayout flexibleLayout;
    @BindView(R.id.scroll_view)
    MyScrollView scrollView;
    @BindView(R.id.head_img)
    ImageView headImg;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.content)
    TextView stretchyTv;
    @BindView(R.id.mudi)
    LinearLayout mMudidi;
    @BindView(R.id.back_icon)
    ImageView backIcon;
    @BindView(R.id.pic_num)
    TextView picNum;
    @BindView(R.id.city)
    TextView city;
    @BindView(R.id.sex_img)
    ImageView sexImg;
    @BindView(R.id.star_fourth)
    ImageView starFourth;
    @BindView(R.id.star_five)
    ImageView starFive;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.star_third)
    ImageView starThird;
    @BindView(R.id.star_num)
    TextView starNum;
    @BindView(R.id.order_num)
    TextView orderNum;
    @BindView(R.id.recommend_num)
    TextView recommendNum;
    @BindView(R.id.head_wrap)
    RelativeLayout headWrap;
    @BindView(R.id.webview)
    MiuWebView webview;
    @BindView(R.id.chat_btn)
    Button chatBtn;
    @BindView(R.id.service_text)
    TextView serviceText;
    @BindView(R.id.service_layout)
    LinearLayout serviceLayout;
    @BindView(R.id.share_image)
    ImageView shareImage;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(R.id.empty_back_icon)
    ImageView emptyBackIcon;

    /**
     * Read from the intent in onCreate and sent as the only request parameter.
     */
    private String code;
    /**
     * Null until a successful load; every click handler that uses it checks for null first.
     */
    private GuidPage guidPage;
    /**
     * Backing list for CarAdapter; showGuid refills it in place so the adapter keeps the same list
     * object.
     */
    private List<GuidPage.GuidCar> mCars = new ArrayList<>();
    /**
     * Created as a field so listView can get it in onCreate before any data exists.
     */
    private CarAdapter adapter = new CarAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guid);
        ButterKnife.bind(this);
        // Pulling to stretch the header is only allowed when the scroll view is at its top.
        flexibleLayout.setHeader(ivHeader).setReadyListener(new OnReadyPullListener() {
            @Override
            public boolean isReady() {
                return scrollView.getScrollY() == 0;
            }
        });

        // One listener serves both the normal back icon and the one in the empty layout shown on
        // failure.
        View.OnClickListener backListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        backIcon.setOnClickListener(backListener);
        emptyBackIcon.setOnClickListener(backListener);

        scrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // 与TicketDetailActivity相同：滚动前274像素内标题栏逐渐变白
                if (scrollY > 10 && scrollY <= 274) {
                    // Example: scrollY 137 gives 137 * 255 / 274 = 127 after integer division,
                    // about half opaque; at 274 it reaches 255. A scrollY of exactly 10 matches
                    // neither of the first two tests and gets the opaque white of the last branch.
                    int alpha = scrollY * 255 / 274;
                    headWrap.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                } else if (scrollY < 10) {
                    headWrap.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    // Past 274 pixels the bar stays fully white.
                    headWrap.setBackgroundColor(getResources().getColor(R.color.white));
                }
            }
        });

        listView.setAdapter(adapter);

        ivHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the first photo; lookPhotos returns early when nothing is loaded or there
                // are no photos.
                lookPhotos(0);
            }
        });
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guidPage != null) {
                    showShare();
                }
            }
        });
        chatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guidPage != null) {
                    // Converts the numeric id to a string for initChat.
                    initChat(guidPage.id + "");
                }
            }
        });

        // Must be set before initData, which puts it into the request body.
        code = getIntent().getStringExtra("code");
        initData();
    }

    @Override
    public void initTalkingData() {
        mTalkingData = "司导详情";
    }

    public void initData() {
        Utils.showProgressDialog(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            HttpRequests.getInstance().getGlobalDetail(this, jsonObject, new HttpRequests.RequestCallBack() {
                @Override
                public void onSuccess(String content) {
                    try {
                        JSONObject obj = new JSONObject(content);
                        // Any exception from parsing or from showGuid is caught below, so the page
                        // keeps whatever was already filled in.
                        guidPage = new Gson().fromJson(obj.optJSONObject("model").toString(), GuidPage.class);
                        showGuid(guidPage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // 取不到司导时只显示空页面和返回键
                    Utils.showToast(GuidActivity.this, msg);
                    // Hides the detail views and the chat button so only the empty layout and its
                    // back icon remain.
                    flexibleLayout.setVisibility(View.GONE);
                    headWrap.setVisibility(View.GONE);
                    chatBtn.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onComplete() {
                    // Runs after either outcome, closing the dialog shown at the start of
                    // initData.
                    Utils.dismissProgressDialog();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills every view from page. It clears and rebuilds the thumbnail row and the car list, so
     * calling it again does not duplicate entries.
     */
    private void showGuid(GuidPage page) {
        Glide.with(this).load(page.backgroundImage).into(ivHeader);
        Glide.with(this).load(page.avatar).placeholder(R.drawable.sidao_default).into(headImg);
        // A null photo list counts as zero, which hides the count label and skips the thumbnail
        // loop.
        int photoCount = page.photos == null ? 0 : page.photos.size();
        picNum.setVisibility(photoCount > 0 ? View.VISIBLE : View.GONE);
        picNum.setText(photoCount + "张");

        name.setText(page.name);
        // Any sex value other than the exact match selects the woman icon, including null.
        sexImg.setImageResource(TextUtils.equals(page.sex, "男") ? R.drawable.man_icon : R.drawable.woman_icon);
        city.setText(page.country + "·" + page.city);
        // 前两颗星不在布局中，第三到第五颗按星级显示
        starThird.setVisibility(page.star >= 3 ? View.VISIBLE : View.INVISIBLE);
        starFourth.setVisibility(page.star >= 4 ? View.VISIBLE : View.INVISIBLE);
        // A star value below 3 leaves all three of these invisible rather than gone, so the layout
        // keeps its width.
        starFive.setVisibility(page.star >= 5 ? View.VISIBLE : View.INVISIBLE);
        starNum.setText(page.score + "分");
        orderNum.setText("接单 " + page.orderCount);
        recommendNum.setText("好评 " + page.goodReview);
        stretchyTv.setText(page.introduction);

        // 照片缩略图，点击查看大图
        mMudidi.removeAllViews();
        // Each thumbnail is 80 by 60 dp with an 8 dp right gap, cropped to fill, and opens the
        // viewer at its own index.
        for (int i = 0; i < photoCount; i++) {
            ImageView photo = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(this, 80), Utils.dip2px(this, 60));
            params.rightMargin = Utils.dip2px(this, 8);
            photo.setLayoutParams(params);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(this).load(page.photos.get(i)).into(photo);
            // A final copy of i is needed because the anonymous listener cannot capture the
            // changing loop variable.
            final int position = i;
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lookPhotos(position);
                }
            });
            mMudidi.addView(photo);
        }

        // Cleared first so a second load replaces the cars instead of appending them.
        mCars.clear();
        if (page.cars != null) {
            mCars.addAll(page.cars);
        }
        serviceText.setText("服务车型");
        // The car section is hidden when the guide has no cars.
        serviceLayout.setVisibility(mCars.size() > 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        // Must follow notifyDataSetChanged so the height is measured from the new rows.
        setListViewHeight(listView);

        // The web view is only loaded when a reviews address is present.
        if (!TextUtils.isEmpty(page.moreReviews)) {
            webview.loadUrl(page.moreReviews);
        }
    }

    /**
     * 列表在ScrollView中，按所有行的高度设置列表高度
     */
    private void setListViewHeight(ListView list) {
        // Each row is built and measured on its own, then the heights are summed with one divider
        // between each pair. Example: three rows of 100 px with a 2 px divider give 300 + 2 * 2 =
        // 304; no rows give 0 because max(-1, 0) is 0.
        int height = 0;
        // Rows may be at most the screen width wide.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(Utils.getScreenWidth(this), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time, used only for
            // measuring.
            View item = adapter.getView(i, null, list);
            // An unspecified height spec lets each row report its full natural height.
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        params.height = height + list.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        list.setLayoutParams(params);
    }

    /**
     * Returns without opening the viewer when there is no guide or no photo, so the header tap is
     * harmless before loading.
     */
    private void lookPhotos(int position) {
        if (guidPage == null || guidPage.photos == null || guidPage.photos.size() == 0) {
            return;
        }
        Intent intent = new Intent(this, ImageLookActivity.class);
        // putStringArrayListExtra needs an ArrayList, so the photo list is copied into one.
        intent.putStringArrayListExtra("imagePaths", new ArrayList<>(guidPage.photos));
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Only reached through the share click, which has already checked that guidPage is not null.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("悦游假期:" + guidPage.name);
        oks.setTitleUrl(guidPage.shareurl);
        oks.setText(guidPage.introduction);
        oks.setImageUrl(guidPage.avatar);
        oks.setUrl(guidPage.shareurl);
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 与ScheduleFragment相同：未登录先登录，否则取司导的聊天室并进入聊天
     */
    public void initChat(String guid) {
        // A user who is not signed in is sent to LoginActivity and no chat request is made.
        if (!UserStore.isUserLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Utils.showProgressDialog(this);
            JSONObject jsonObject = new JSONObject();
            try {
                // Reads the signed-in user's id and sends it with the guide id to get a chat room.
                jsonObject.put("uid", MiuApp.sUserInfo.userId);
                jsonObject.put("guid", guid);
                HttpRequests.getInstance().chat(this, jsonObject, new HttpRequests.RequestCallBack() {

                    @Override
                    public void onSuccess(String json) {
                        try {
                            // Throws when the reply lacks "roomId", and the catch then skips
                            // opening the chat.
                            String roomId = new JSONObject(json).getString("roomId");
                            // Opens the group chat for that room as the current user, using their
                            // chat user name and avatar.
                            SkipUtils.skipToChatGroup(GuidActivity.this, roomId, MiuApp.sUserInfo.huanxinUserName, MiuApp.sUserInfo.avatar);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        Utils.showToast(GuidActivity.this, msg);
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

    class CarAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Guarded for null, though mCars is set at field initialisation and only cleared and
            // refilled.
            return mCars == null ? 0 : mCars.size();
        }

        @Override
        public Object getItem(int i) {
            // Unlike the other adapters in these pages, this returns the real car for the
            // position.
            return mCars.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(GuidActivity.this).inflate(R.layout.item_guid_car, null);
                holder.image = (ImageView) view.findViewById(R.id.car_img);
                holder.models = (TextView) view.findViewById(R.id.car_models);
                holder.type = (TextView) view.findViewById(R.id.car_type);
                holder.seat = (TextView) view.findViewById(R.id.car_seat);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            GuidPage.GuidCar car = mCars.get(i);
            // Loads the car's first picture into the row image on every bind, so a recycled row
            // shows the current car.
            Glide.with(GuidActivity.this).load(car.pic1).into(holder.image);
            holder.models.setText(car.models);
            holder.type.setText(car.type);
            // Shows the passenger and luggage counts in one line.
            holder.seat.setText("乘客" + car.people + "人 行李" + car.luggage + "件");
            return view;
        }

        class ViewHolder {
            ImageView image;
            TextView models;
            TextView type;
            TextView seat;
        }
    }
}
