package com.lorrato.app.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorrato.app.model.Banner;
import com.lorrato.app.module.activity.WebViewActivity;
import com.lorrato.app.util.Utils;

/**
 * The pages of a BannerViewPager: each shows its banner's image, and a tap opens the banner's
 * link in WebViewActivity.
 */
public class BannerImageViewPagerAdapter extends BannerViewPagerAdapter<Banner> {

    public BannerImageViewPagerAdapter(Context ctx, Banner[] ads, Class<Banner> clazz) {
        super(ctx, ads, clazz);
    }

    /**
     * position indexes the padded array, so the end copies show the same banners as the pages
     * they stand for.
     */
    @Override
    public View getView(View convertView, int position) {
        // Pooled pages are always ImageViews made here, so they can be reused as they are.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mCtx);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        final Banner banner = mBannerData[position];
        Glide.with(mCtx).load(banner.images).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A banner without a link is only a picture.
                if (TextUtils.isEmpty(banner.link)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("key_web_title", banner.title);
                bundle.putString("key_web_url", banner.link);
                Utils.skipActivity(mCtx, WebViewActivity.class, bundle);
            }
        });
        return imageView;
    }
}
