/*
 * Stand-in for ShareSDK's share sheet, cn.sharesdk.onekeyshare.OnekeyShare, which no registry serves.
 * Only the members TicketDetailActivity, GuidActivity, InviteFriendActivity and WebViewActivity call:
 * it keeps what it is given and shows nothing (no sharing service is reached).
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

    private boolean mSsoDisabled;
    private String mTitle;
    private String mTitleUrl;
    private String mText;
    private String mImageUrl;
    private String mUrl;

    public void disableSSOWhenAuthorize() {
        mSsoDisabled = true;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleUrl(String titleUrl) {
        mTitleUrl = titleUrl;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void show(Context context) {
    }
}
