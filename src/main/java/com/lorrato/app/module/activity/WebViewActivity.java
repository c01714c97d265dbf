/*
 * Hosts a MiuWebView and builds its action bar and bottom bar from intent extras. onCreate loads
 * the page from the URL and type extras, then switches on the web view's type to attach a bar. The
 * choices are product detail with buy and call buttons, a search box, fixed titles for search
 * results and orders, or by default a title bar whose back button may ask for confirmation. Title
 * and bottom-bar callbacks from the web view post their changes through runOnUiThread. A share
 * icon opens OnekeyShare, and onStart reopens the URL the web view marked for after login.
 */
package com.lorrato.app.module.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.base.MiuApp;
import com.lorrato.app.configs.Configs;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.util.Utils;
import com.lorrato.app.widget.MiuWebView;
import com.tendcloud.tenddata.TCAgent;

public class WebViewActivity extends BaseActivity {
    MiuWebView mWebView;
    TextView mTitle;
    ImageView mBackButton;
    RelativeLayout mActionBar;
    RelativeLayout mBottomBar;
    String url;
    /**
     * Set from the isShare extra; when true, a share icon is added to whichever action bar was
     * built.
     */
    boolean isShare;

    /**
     * A value of 1, taken from the backconfirm extra, makes the default back button ask before
     * leaving.
     */
    int needConfirmed = 0;
    String orderId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mWebView = (MiuWebView) findViewById(R.id.webview);
        mWebView.setTitleListener(new MiuWebView.OnSetTitleListener() {
            @Override
            public void onSetTitle(final String title, final int isConfirmed) {
                // mTitle stays null until the switch below builds a bar, so titles reported before
                // that point are dropped.
                if (mTitle != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A page that reports isConfirmed 1 replaces the back button's handler
                            // with a dialog that asks before finishing.
                            if (isConfirmed == 1) {
                                mBackButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Utils.showDialog(WebViewActivity.this, "温馨提示", "返回信息需要重新填写，是否确定", "确定", "取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        }, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                });
                            }
                            mTitle.setText(title);
                        }
                    });
                }
            }
        });
        // Both layouts are empty containers; the switch inflates the actual bars into them.
        mActionBar = (RelativeLayout) findViewById(R.id.layout_actionbar);
        mBottomBar = (RelativeLayout) findViewById(R.id.layout_bottombar);
        // The page decides whether the bottom bar shows; the visibility change is posted to the UI
        // thread.
        mWebView.setWebViewListener(new MiuWebView.OnWebViewListener() {
            @Override
            public void onShowBottombar(final boolean isShow) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isShow) {
                            mBottomBar.setVisibility(View.VISIBLE);
                        } else {
                            mBottomBar.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
        // Assumes the intent carries extras; every value below is read from that bundle.
        isShare = getIntent().getExtras().getBoolean("isShare");
        url = getIntent().getExtras().getString("key_web_url", "");
        int type = getIntent().getExtras().getInt("key_web_type", -1);
        String title = getIntent().getExtras().getString("key_web_title", "");
        needConfirmed = getIntent().getExtras().getInt("backconfirm", 0);
        String orderId=getIntent().getExtras().getString("key_order_id","");
        // -1 means no position was passed; only other values reach the web view.
        int pos = getIntent().getExtras().getInt("position", -1);
        if (pos != -1) {
            mWebView.setPosition(pos);
        }
        // These loads are not exclusive. With url set and type 2, only loadUrl(url, 2) runs. With
        // url empty and type 6, loadUrlOfTypeDate(6, orderId) and loadUrl(6) both run. With type
        // -1, loadUrl(url) runs, plus loadUrl(-1) if url is empty.
        if (!TextUtils.isEmpty(url) && type != -1) {
            mWebView.loadUrl(url, type);
        }
        if (type == -1) {
            mWebView.loadUrl(url);
        } else if (type == 6) {
            mWebView.loadUrlOfTypeDate(type, orderId);
        }
        if (TextUtils.isEmpty(url)) {
            mWebView.loadUrl(type);
        }
        // The home flag adds loadUrl(url, false) after whichever loads ran above.
        if (getIntent().getBooleanExtra("home", false)) {
            mWebView.loadUrl(url, false);
        }
        View actionbar = null;
        // Switches on the type the web view reports after loading, not on the key_web_type extra
        // itself.
        switch (mWebView.getType()) {
            case 4:
                actionbar = LayoutInflater.from(this).inflate(R.layout.layout_actionbar_normal, null);
                mTitle = (TextView) actionbar.findViewById(R.id.tv_title);
                mTitle.setText(getString(R.string.product_detail));
                actionbar.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                mActionBar.addView(actionbar);
                View bottombar = LayoutInflater.from(this).inflate(R.layout.layout_bottombar_detail, null);
                TextView  tvBuyNow = (TextView) bottombar.findViewById(R.id.btn_buy_now);
                // JavaScript and a chrome client are enabled here so the buy button's javascript:
                // URL can call showSkuSelectTip on the page.
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.setWebChromeClient(new WebChromeClient());
                tvBuyNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Runs the page's showSkuSelectTip function through a javascript: URL
                        // passed to MiuWebView.loadUrl(String, boolean).
                        mWebView.loadUrl("javascript:showSkuSelectTip()", true);
                    }
                });
                RelativeLayout layoutCall = (RelativeLayout) bottombar.findViewById(R.id.layout_call);
                layoutCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.showDialog(WebViewActivity.this, getString(R.string.dialog_title_domestic_line), getString(R.string.dialog_message_domestic_line), getString(R.string.dialog_po_overseas_line), getString(R.string.dialog_ne_overseas_line), new DialogInterface.OnClickListener() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button dials the fixed number in the tel: URI
                                // directly with ACTION_CALL, which needs the call-phone
                                // permission; the lint check for it is suppressed.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                                startActivity(intent);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
                // The bottom bar is attached only in this branch; other types leave the container
                // empty, though the page can still toggle its visibility.
                mBottomBar.addView(bottombar);
                break;
            case 1:
                actionbar = LayoutInflater.from(this).inflate(R.layout.layout_actionbar_search, null);
                actionbar.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                final EditText etSearch = (EditText) actionbar.findViewById(R.id.et_search);
                etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                        // Only the IME search action is consumed; other actions return false and
                        // keep default handling. The query is URI-encoded onto the HTML base URL,
                        // so "red bag" becomes Key=red%20bag. The result opens in a new
                        // WebViewActivity without a type extra, so it loads through loadUrl(url).
                        if (i == EditorInfo.IME_ACTION_SEARCH) {
                            Bundle bundle = new Bundle();
                            bundle.putString("key_web_url", Configs.getHTML_BASE_URL() + "Search/Result?Key=" + Uri.encode(etSearch.getText().toString()));
                            Utils.skipActivity(WebViewActivity.this, WebViewActivity.class, bundle);
                            return true;
                        }
                        return false;
                    }
                });
                mActionBar.addView(actionbar);
                break;
            case 2:
                actionbar = LayoutInflater.from(this).inflate(R.layout.layout_actionbar_normal, null);
                mTitle = (TextView) actionbar.findViewById(R.id.tv_title);
                mTitle.setText(getString(R.string.title_search_result));
                actionbar.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                mActionBar.addView(actionbar);
                break;
            case 6:
                actionbar = LayoutInflater.from(this).inflate(R.layout.layout_actionbar_normal, null);
                mTitle = (TextView) actionbar.findViewById(R.id.tv_title);
                // Order pages get a fixed title instead of one from the extras or the page.
                mTitle.setText("提交订单");
                actionbar.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
                mActionBar.addView(actionbar);
                break;
            default:
                actionbar = LayoutInflater.from(this).inflate(R.layout.layout_actionbar_normal, null);
                mTitle = (TextView) actionbar.findViewById(R.id.tv_title);
                // Without a title extra, a client is installed that takes the title from the
                // loaded page. It shows a progress dialog from page start until the page finishes
                // or any error arrives.
                if (TextUtils.isEmpty(title)) {
                    mWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            Utils.showProgressDialog(WebViewActivity.this);
                            // The bridge answers only pages of the app's server: it follows the page shown.
                            mWebView.mPageUrl = url;
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                            Utils.dismissProgressDialog();
                            super.onReceivedError(view, request, error);
                        }

                        @Override
                        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                            Utils.dismissProgressDialog();
                            super.onReceivedHttpError(view, request, errorResponse);
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                            Utils.dismissProgressDialog();
                            super.onReceivedSslError(view, handler, error);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // Every end path, whether finished, network, HTTP or SSL error,
                            // dismisses the dialog that onPageStarted opened.
                            Utils.dismissProgressDialog();
                            mTitle.setText(view.getTitle());
                            super.onPageFinished(view, url);
                        }
                    });
                } else {
                    mTitle.setText(title);
                }
                mBackButton = (ImageView) actionbar.findViewById(R.id.img_back);
                mBackButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With needConfirmed 1, the first tap swaps in a listener that shows the
                        // confirm dialog and fires it at once via performClick, so this tap and
                        // every later one ask before finishing; otherwise the tap just finishes.
                        if (needConfirmed == 1) {
                            mBackButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Utils.showDialog(WebViewActivity.this, "温馨提示", "返回信息需要重新填写，是否确定", "确定", "取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            });
                            mBackButton.performClick();
                        } else {
                            finish();
                        }
                    }
                });
                mActionBar.addView(actionbar);
                break;
        }

        // The share icon goes on the bar built above; every branch of the switch assigns
        // actionbar.
        if (isShare) {
            ImageView imageView = (ImageView) actionbar.findViewById(R.id.right_image);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.share_icon);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShare();
                }
            });
        }
        // Pages opened with the coupon or help title log a matching TalkingData event.
        if (title.equals("优惠券")) {
            TCAgent.onEvent(this, "我的优惠券");
        }
        if (title.equals("帮助")) {
            TCAgent.onEvent(this, "帮助");
        }
    }

    /**
     * Shares through OnekeyShare with SSO authorization off. shareTitle serves as both title and
     * text and sharePic as the image URL. The url field is used as the link for title and body; it
     * is the launch extra, never updated as the web view navigates.
     */
    private void showShare() {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题
        String title = getIntent().getStringExtra("shareTitle");
        // imageUrl是网络图片的url
        String imgUrl = getIntent().getStringExtra("sharePic");
        oks.setTitle(title);
        // titleUrl是标题的网络链接
        oks.setTitleUrl(url);
        // text是分享文本

        oks.setText(title);

        oks.setImageUrl(imgUrl);
        oks.setUrl(url);

        oks.show(WebViewActivity.this);
    }

    /**
     * Overrides BaseActivity's TalkingData hook with an empty body for this screen.
     */
    @Override
    public void initTalkingData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Acts once after the web view sets isJumpLogin; the flag is cleared before the login
        // check, so a later onStart does not repeat this even if login did not happen.
        if (mWebView != null && mWebView.isJumpLogin) {
            mWebView.isJumpLogin = false;
            if (UserStore.isUserLogin()) {
                Utils.showToast(this, "登录成功!");
                Bundle bundle = new Bundle();
                // Appends the user id with "&", so mJumpUrl is expected to carry a query already:
                // a jump URL ending in ?id=5 opens as ?id=5&UserId= followed by the id.
                bundle.putString("key_web_url", mWebView.mJumpUrl + "&UserId=" + MiuApp.sUserInfo.userId);
                Utils.skipActivity(this, WebViewActivity.class, bundle);
            }
        }
    }
}
