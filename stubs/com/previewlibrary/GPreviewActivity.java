/*
 * Stand-in for the image preview library's com.previewlibrary.GPreviewActivity, which no registry
 * serves. An Activity that shows the images it is given, one page each, swiped sideways; a tap on an
 * image closes it. Extras: "imagePaths" (ArrayList<String> of image URLs or paths) and "position"
 * (the index shown first). A subclass may name its own layout in setContentLayout(): the first
 * ViewPager in it shows the images, or one is added to it when it holds none.
 */
package com.previewlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class GPreviewActivity extends Activity {

    private List<String> mImagePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImagePaths = getIntent().getStringArrayListExtra("imagePaths");
        if (mImagePaths == null) {
            mImagePaths = new ArrayList<>();
        }

        ViewPager viewPager = null;
        ViewGroup content = null;
        if (setContentLayout() != 0) {
            setContentView(setContentLayout());
            content = (ViewGroup) findViewById(android.R.id.content);
            viewPager = findViewPager(content);
        }
        if (viewPager == null) {
            viewPager = new ViewPager(this);
            viewPager.setBackgroundColor(Color.BLACK);
            View root = content == null ? null : content.getChildAt(0);
            if (root instanceof ViewGroup) {
                ((ViewGroup) root).addView(viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                setContentView(viewPager);
            }
        }
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    /**
     * @return the layout to show the images in, or 0 for a plain full-screen pager
     */
    public int setContentLayout() {
        return 0;
    }

    private static ViewPager findViewPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findViewPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(GPreviewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Glide.with(GPreviewActivity.this).load(mImagePaths.get(position)).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
