/*
 * Pads banner data so paging can wrap around: n > 1 items are stored as n + 2, the last item first
 * and the first item last, so [A,B,C] becomes [C,A,B,C,A], while n is kept as the real count.
 */
package com.lorrato.app.widget;

import android.content.Context;

import java.lang.reflect.Array;

public abstract class BannerViewPagerAdapter<T> extends BaseViewPagerAdapter {

    protected T[] mBannerData;
    protected Context mCtx;
    private int mRealCount;

    public BannerViewPagerAdapter(Context ctx, T[] ads, Class<T> clazz) {
        if (ads.length == 1) {
            mBannerData = ads;
        } else {
            // The Class argument lets a typed array be created at runtime, since T is erased.
            T[] copyAds = (T[]) Array.newInstance(clazz, ads.length + 2);
            System.arraycopy(ads, 0, copyAds, 1, ads.length);
            copyAds[0] = ads[ads.length - 1];
            copyAds[copyAds.length - 1] = ads[0];
            mBannerData = copyAds;
        }
        mCtx = ctx;
        mRealCount = ads.length;
    }

    @Override
    public int getCount() {
        return mBannerData.length;
    }

    public int getRealCount() {
        return mRealCount;
    }


}
