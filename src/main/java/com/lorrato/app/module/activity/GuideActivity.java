/*
 * Shows a three-page swipe guide and leads into MainActivity. The pager adapter builds each page
 * from parallel static arrays of titles, descriptions and background colours, and only the last
 * page shows an enter button. Both that button and the skip text call enterMain, which starts
 * MainActivity and closes this screen.
 */
package com.lorrato.app.module.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorrato.app.MainActivity;
import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.util.Utils;

/**
 * 新版本第一次启动时的引导页，滑到最后一页点"立即体验"或任意页点"跳过"进入MainActivity
 */
public class GuideActivity extends BaseActivity {

    /**
     * TITLES, DESCS and COLORS are read by the same position, and getCount uses TITLES.length, so
     * the other two arrays must be at least as long.
     */
    private static final String[] TITLES = {"接送机", "包车游", "全球司导"};
    private static final String[] DESCS = {"航班落地，司机已在出口等候", "按天包车，行程随心安排", "当地中文司导，带你玩转目的地"};
    /**
     * Opaque ARGB colours, one per page, in the same order as TITLES.
     */
    private static final int[] COLORS = {0xFFFF8A00, 0xFF2BB3A3, 0xFF3D7BE0};

    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        mViewPager = (ViewPager) findViewById(R.id.vp_guide);
        mViewPager.setAdapter(new GuidePagerAdapter());

        TextView skip = (TextView) findViewById(R.id.tv_skip);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterMain();
            }
        });
    }

    @Override
    public void initTalkingData() {
        mTalkingData = "引导页";
    }

    private void enterMain() {
        // finish follows the start so pressing back in MainActivity does not return to this guide.
        Utils.skipActivity(this, MainActivity.class);
        finish();
    }

    class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return TITLES.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = LayoutInflater.from(GuideActivity.this).inflate(R.layout.item_guide_page, container, false);
            page.setBackgroundColor(COLORS[position]);
            ((TextView) page.findViewById(R.id.tv_guide_title)).setText(TITLES[position]);
            ((TextView) page.findViewById(R.id.tv_guide_desc)).setText(DESCS[position]);
            Button enter = (Button) page.findViewById(R.id.btn_enter);
            // 只有最后一页显示进入按钮
            if (position == getCount() - 1) {
                enter.setVisibility(View.VISIBLE);
                enter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterMain();
                    }
                });
            } else {
                enter.setVisibility(View.GONE);
            }
            // The page must be added to the container here, and returning the view itself lets
            // isViewFromObject match by identity.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem returned for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
