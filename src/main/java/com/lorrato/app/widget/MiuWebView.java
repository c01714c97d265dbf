/*
 * A WebView for the app's own HTML pages. It builds each request URL from a page type or a raw
 * URL, adding runtime flags and, when a user is logged in, the user id and token. It shows a
 * progress dialog while pages load and keeps mPageUrl in step with the page being shown. It
 * exposes the JsToNative bridge, whose navigation methods act only when mPageUrl starts with the
 * server root. Bridge calls share state with the outer view: mType, mOrderId, mJumpUrl,
 * isJumpLogin and pos.
 */
package com.lorrato.app.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorrato.app.base.MiuApp;
import com.lorrato.app.configs.Configs;
import com.lorrato.app.module.TransferNative.TransferQuaryActivity;
import com.lorrato.app.module.activity.LoginActivity;
import com.lorrato.app.module.activity.OrderDetailActivity;
import com.lorrato.app.module.activity.WebViewActivity;
import com.lorrato.app.user.UserStore;
import com.lorrato.app.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class MiuWebView extends WebView {

	/**
	 * Page type code, set by the loadUrl variants. The bridge's jump methods switch on the value
	 * 4.
	 */
	int mType;
	/**
	 * Host screen, cast from the constructor's context. The bridge starts activities from it and
	 * finishes it.
	 */
	Activity mContext;
	OnSetTitleListener mListener;
	OnWebViewListener mWebViewListner;
	/**
	 * Request code that the bridge passes to startActivityForResult when it opens LoginActivity.
	 */
	public static final int LOGIN_SKIP = 1101;
	public static final int QUOTE_SKIP = 1102;
	/**
	 * mOrderId is set by jump on a type 4 page and read later by bookOrder. mJumpUrl keeps the
	 * target of a jump that needs a login.
	 */
	public String mOrderId, mJumpUrl;
	/**
	 * Set to true when a bridge call sends the user to log in, and reset to false at once if the
	 * user is already logged in.
	 */
	public boolean isJumpLogin = false;
	public int confirmed = 0;

	/**
	 * Item position given by setPosition and returned by nativeEvaluateSuccess in the result extra
	 * "position".
	 */
	int pos;

	/**
	 * JSON last handed to setToJsJson.
	 */
	private String toJsJson;
	// 当前页面地址，只有应用服务器上的页面可以调用JsToNative
	public volatile String mPageUrl;

	public MiuWebView(Context context) {
		super(context);
		// The context must be an Activity, otherwise this cast throws ClassCastException, for
		// example with an application context.
		mContext = (Activity) context;
		init();
	}

	public MiuWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = (Activity) context;
		init();
	}

	public MiuWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = (Activity) context;
		init();
	}

    /**
	 * 按类型加载url，登录时拼接用户参数
	 * @param type
	 */
	public void loadUrl(int type) {
		// mPageUrl is not set here; onPageStarted sets it once loading begins. The URL is base
		// plus the path for the type, then "?RuntimeEnvironment=ANDROID&hide=1", plus uid and
		// token when logged in.
		mType = type;
        if (UserStore.isUserLogin()) {
        	// Relies on MiuApp.sUserInfo being filled whenever UserStore reports a logged-in user.
        	super.loadUrl((Configs.getHTML_BASE_URL()+Configs.getPathByType(type) + "?RuntimeEnvironment=ANDROID&hide=1&uid=" + MiuApp.sUserInfo.userId+"&hide=1&token="+MiuApp.sUserInfo.token).trim().toString());
		}else {
			super.loadUrl(Configs.getHTML_BASE_URL()+Configs.getPathByType(type) + "?RuntimeEnvironment=ANDROID&hide=1");
		}
        
	}
	
	public void loadUrlOfTypeDate(int type,String orderId){
	    mType = type;
	    if (UserStore.isUserLogin()) {
	        // Removing "uu/" from the base leads to the order page. For example, with base "X/uu/"
	        // and orderId 42, the URL is "X/service/order/id/42/t/3.html?uid=…".
	        super.loadUrl((Configs.getHTML_BASE_URL().replace("uu/", "")+"service/order/id/"+orderId+"/t/3.html?uid=" + MiuApp.sUserInfo.userId+"&hide=1&token="+MiuApp.sUserInfo.token).trim().toString());
	    }else {
	        super.loadUrl(Configs.getHTML_BASE_URL().replace("uu/", "")+"service/order/id/"+orderId+"/t/3.html?hide=1");
	    }
	}

	/**
	 * 按类型加载url，并附带Key参数
	 * @param type
	 * @param param
	 */
	public void loadUrl(int type, String param) {
		// Adds no login parameters; param is appended unchanged as the Key value.
		super.loadUrl(Configs.getHTML_BASE_URL()+Configs.getPathByType(type) + "?RuntimeEnvironment=ANDROID&hide=1&Key=" + param);
	}

	/**
	 * 加载url，登录时拼接用户参数
	 * @param url
	 */
	@Override
	public void loadUrl(String url) {

		// The undecorated URL is stored before parameters are appended, and mType is derived from
		// its path.
		mPageUrl = url;
		mType = Configs.getTypeByPath(url);
		if (mType != 6) {
			if (UserStore.isUserLogin()) {
				// "&" or "?" is chosen by whether a query already exists. For example,
				// "a.html?x=1" becomes "a.html?x=1&RuntimeEnvironment=ANDROID&hide=1", and
				// "a.html" becomes "a.html?RuntimeEnvironment=ANDROID&hide=1".
				if (url.contains("?")) {
					super.loadUrl((url + "&RuntimeEnvironment=ANDROID&hide=1&uid=" + MiuApp.sUserInfo.userId+"&token="+MiuApp.sUserInfo.token).trim().toString());
				}else {
					super.loadUrl((url + "?RuntimeEnvironment=ANDROID&hide=1&uid=" + MiuApp.sUserInfo.userId+"&token="+MiuApp.sUserInfo.token).trim().toString());
				}
				
			}else {
				if (url.contains("?")) {
					super.loadUrl(url + "&RuntimeEnvironment=ANDROID&hide=1");
				}else {
					super.loadUrl(url + "?RuntimeEnvironment=ANDROID&hide=1");
				}
			}
		} else {
			if (UserStore.isUserLogin()) {
				if (url.contains("?")) {
					super.loadUrl((url + "&RuntimeEnvironment=ANDROID&hide=1&uid=" + MiuApp.sUserInfo.userId+"&token="+MiuApp.sUserInfo.token).trim().toString());
				}else {
					super.loadUrl((url + "?RuntimeEnvironment=ANDROID&hide=1&uid=" + MiuApp.sUserInfo.userId+"&token="+MiuApp.sUserInfo.token).trim().toString());
				}
			}else {
				if (url.contains("?")) {
					super.loadUrl(url + "&RuntimeEnvironment=ANDROID&hide=1");
				}else {
					super.loadUrl(url + "?RuntimeEnvironment=ANDROID&hide=1");
				}
			}
		}
	}
	
	/**
	 * load不需要拼接参数的url，如：第三方url,特殊url
	 * @param url
	 * @param js
	 */
	public void loadUrl(String url, boolean js) {
		// Loads the URL exactly as given, with no parameters added. mPageUrl is updated later by
		// onPageStarted.
		super.loadUrl(url);
	}

	/**
	 * loadUrl,且需要标识{@link #getType()}
	 * @param url
	 * @param type
	 */
	public void loadUrl(String url, int type) {
		// Sets the type from the caller instead of deriving it from the path, so getType and the
		// bridge's jump checks use this value.
		mType = type;
		super.loadUrl(url);
	}

	/**
	 * Called first in init, so that these settings are in place before any client or bridge is
	 * attached.
	 */
	private void initSetting() {
		WebSettings mWebSettings = getSettings();
        mWebSettings.setAllowUniversalAccessFromFileURLs(true);
        mWebSettings.setSupportMultipleWindows(true);
        if (Build.VERSION.SDK_INT > 10) {
            mWebSettings.setDisplayZoomControls(false);
        }
        mWebSettings.setBlockNetworkImage(false);

        mWebSettings.setJavaScriptEnabled(true);

        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setLoadsImagesAutomatically(true);

        mWebSettings.setDatabaseEnabled(true);

        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        // Geolocation data is stored in the app's private "database" directory.
        String databasePath = mContext.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebSettings.setGeolocationDatabasePath(databasePath);

        // geolocation
        mWebSettings.setGeolocationEnabled(true);

        // dom storage
        mWebSettings.setDomStorageEnabled(true);

        // With no cache, every load fetches the page from the network, so appended tokens and user
        // parameters always reach the server.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebSettings.setDefaultFontSize(15);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebSettings.setSupportZoom(true);// 设置支持webview的缩放
        mWebSettings.setBuiltInZoomControls(true);// 使webview具有缩放的功能
        mWebSettings.setUseWideViewPort(true);// 支持viewport
        // SINGLE_COLUMN together with wide viewport and overview mode fits the content to the
        // screen width.
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

	}
	
    @SuppressLint("JavascriptInterface")
    private void init() {

    	initSetting();
    	
        getSettings().setJavaScriptEnabled(true);
        getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Each page start shows the progress dialog; the finish, error, HTTP error and SSL error
        // callbacks dismiss it.
        setWebViewClient(new WebViewClient() {
        	
        	@Override
        	public void onPageStarted(WebView view, String url,
        			android.graphics.Bitmap favicon) {
        		
        		Utils.showProgressDialog(mContext);
        		// Records the URL actually loading, including redirects and pages reached through
        		// links, so isAppPage checks the current page and not the last one requested.
        		mPageUrl = url;

        		super.onPageStarted(view, url, favicon);
        	}
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default returns false, so every navigation stays inside this WebView.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            	// Dismissed here as well, so a failed load does not leave the dialog on screen.
            	Utils.dismissProgressDialog();
            	
                super.onReceivedError(view, request, error);
            }
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {

            	Utils.dismissProgressDialog();
            	
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, android.webkit.SslErrorHandler handler, android.net.http.SslError error) {

            	Utils.dismissProgressDialog();
            	
                // Cancelling the SSL error stops the load of that page.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            	Utils.dismissProgressDialog();
            	
            	// Measuring with UNSPECIFIED specs makes the view compute its size from the newly
            	// loaded content.
            	int w=android.view.View.MeasureSpec.makeMeasureSpec(0,android.view.View.MeasureSpec.UNSPECIFIED);      
                int h=android.view.View.MeasureSpec.makeMeasureSpec(0,android.view.View.MeasureSpec.UNSPECIFIED);       
                MiuWebView.this.measure(w,h);  
                super.onPageFinished(view, url);
            }

        });

        
        // This first bridge has no JSON, so htmlCallJava returns null until setToJsJson registers
        // a replacement.
        addJavascriptInterface(new JavaScriptInterface(mContext), "JsToNative");
        setWebChromeClient(new WebChromeClient());
    }

    public void setToJsJson(Activity context, String json) {
    	this.toJsJson = json;
    	// Registers under the same name and replaces the earlier bridge. Per WebView behaviour,
    	// pages see the new object only after the next load.
    	addJavascriptInterface(new JavaScriptInterface(context, json), "JsToNative");
    }
    
    /**
     * 设置页标题
     * 
     * @param mListener
     */
    public void setTitleListener(OnSetTitleListener mListener) {
        this.mListener = mListener;
    }
    
    public void setWebViewListener(OnWebViewListener mWebViewListner) {
        this.mWebViewListner = mWebViewListner;
    }

    /**
     * 获取当前WebView类型
     * 
     * @return
     */
    public int getType() {
        return mType;
    }

    /**
     * Bridge reachable from page scripts as JsToNative. Its methods run on a WebView background
     * thread and read and write the outer view's fields.
     */
    public class JavaScriptInterface {
    	
    	Activity mContext;
    	String params;
    	
    	public JavaScriptInterface(Activity c, String json) {
			this.mContext = c;
			this.json = json;
		}

    	/**
         * @param c
         */
        public JavaScriptInterface(Activity c) {
            this.mContext = c;
        }

        /**
         * 页面是否来自应用服务器，其他页面（第三方页面）调用的方法不执行
         */
        private boolean isAppPage() {
            // Reads the volatile field once, so the null check and the prefix check use the same
            // value.
            String url = mPageUrl;
            // Compares against the base without "uu/", so any page under the server root passes. A
            // null URL fails the check.
            return url != null && url.startsWith(Configs.getHTML_BASE_URL().replace("uu/", ""));
        }
        
        /**
         * 网页回退到上一层
         */
        @JavascriptInterface
        public void nativeBack() {
            if (!isAppPage()) return;
        	((Activity)getContext()).finish();
        }
        
        private String json;
        
        /**
         * js当前参数
         */
        @JavascriptInterface
        public String htmlCallJava() {
        	// Returns the JSON passed to the two-argument constructor, or null for the bridge
        	// built in init.
        	return json;
        }

        @JavascriptInterface
        public void jumpToWeb(String url) {
            if (!isAppPage()) return;
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("key_web_url", url);
            intent.putExtra("key_web_title", "服务评价");
            mContext.startActivity(intent);
        }
        
        /**
         * 跳转至指定url，类型4时只记录订单号
         */
        @JavascriptInterface
        public void jump(String url, String orderId) {
            if (!isAppPage()) return;
            // On a type 4 page only the order id is stored, for a later bookOrder call. On any
            // other page the URL opens in a new WebViewActivity.
            if(mType == 4){
                 mOrderId = orderId;
            }else{
                Bundle bundle = new Bundle();
                bundle.putString("key_web_url", url);
                Utils.skipActivity(mContext, WebViewActivity.class,bundle);
            }
        }
        
        
        @JavascriptInterface
        public void bookOrder(String params){
            if (!isAppPage()) return;
            if(UserStore.isUserLogin()){
                this.params=params;
                // Uses mOrderId from an earlier jump on a type 4 page. params is appended as-is,
                // so it must begin with "&". For example, order 42 with "&a=1" gives
                // ".../service/order/id/42/t/3?hide=1&uid=U&token=T&a=1".
                String orderid = mOrderId;
                Bundle bundle = new Bundle();
                String urlDate = Configs.getHTML_BASE_URL().replace("uu/", "")+"service/order/id/"+orderid+"/t/3?hide=1&uid=" +MiuApp.sUserInfo.userId+"&token="+MiuApp.sUserInfo.token + params;
                
                bundle.putString("key_web_url", urlDate);
                Utils.skipActivity(getContext(),WebViewActivity.class,bundle);
            }else{
                // Opens login without a request code, so no result comes back to resume the
                // booking.
                Utils.skipActivity(getContext(), LoginActivity.class);
            }
            
        }
        
        /**
         * 跳转至指定url，类型4时记录订单号并显示底栏
         */
        @JavascriptInterface
        public void jump(String url, String orderId, String params) {
            if (!isAppPage()) return;
            // Same as the two-argument jump, except that it also keeps params and asks the
            // listener to show the bottom bar.
            if(mType == 4){
                 mOrderId = orderId;
                 this.params=params;
                 if(mWebViewListner != null){
                     mWebViewListner.onShowBottombar(true);
                 }
            }else{
                Bundle bundle = new Bundle();
                bundle.putString("key_web_url", url);
                Utils.skipActivity(mContext, WebViewActivity.class,bundle);
            }
        }

        @JavascriptInterface
        public void nativePay(int orderId) {
            if (!isAppPage()) return;
            Bundle bundle = new Bundle();
            bundle.putInt("key_order_id", orderId);
            Utils.skipActivity(mContext, OrderDetailActivity.class, bundle);
            // The host screen is finished after the order detail screen is started, so Back does
            // not return to this page.
            mContext.finish();
        }

        @JavascriptInterface
        public void jumpNeedLogin(String path) {
            if (!isAppPage()) return;
            // The target and flag are stored in public fields before login, so the host can read
            // them when the LOGIN_SKIP result returns.
            mJumpUrl = path;
            isJumpLogin = true;
            if(!UserStore.isUserLogin()){//登陆
                ((Activity)getContext()).startActivityForResult(new Intent(getContext(), LoginActivity.class),LOGIN_SKIP);
            }else{
                isJumpLogin = false;
                Bundle bundle = new Bundle();
                // Appends "&UserId=" directly, which assumes the path already has a query string.
                bundle.putString("key_web_url", path +"&UserId="+MiuApp.sUserInfo.userId);
                Utils.skipActivity(getContext(),WebViewActivity.class,bundle);
            }

        }
        
        @JavascriptInterface
        public void openNativePage(String jsonStr) {
            if (!isAppPage()) return;
            try {
                // The opt getters return "" or 0 for missing keys. A missing isneedlogin therefore
                // means no login is needed, and a missing isbackconfirm is passed on as 0.
                JSONObject json = new JSONObject(jsonStr);
                String url = json.optString("url");
                String title = json.optString("title");
                int isbackconfirm = json.optInt("isbackconfirm");
                int isneedlogin = json.optInt("isneedlogin");
                if (isneedlogin == 1) {
                    mJumpUrl = url;
                    isJumpLogin = true;
                    if(!UserStore.isUserLogin()){//登陆
                        ((Activity)getContext()).startActivityForResult(new Intent(getContext(), LoginActivity.class),LOGIN_SKIP);
                    }else{
                        isJumpLogin = false;
                        Bundle bundle = new Bundle();
                        bundle.putString("key_web_title", title);
                        bundle.putInt("backconfirm",isbackconfirm);
                        bundle.putString("key_web_url", url +"&UserId="+MiuApp.sUserInfo.userId);
                        Utils.skipActivity(getContext(),WebViewActivity.class,bundle);
                    }
                }else{
                    // URLs containing "DistanceTraffic/Index" open the native transfer screen
                    // instead of a WebView.
                    if (url.indexOf("DistanceTraffic/Index") != -1) {
                        Utils.showToast(mContext, "接送机");
                        Utils.skipActivity(mContext, TransferQuaryActivity.class);
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putString("key_web_title", title);
                        bundle.putInt("backconfirm",isbackconfirm);
                        bundle.putString("key_web_url", url);
                        Utils.skipActivity(mContext, WebViewActivity.class,bundle);
                    }
                } 
            } catch (JSONException e) {
                // Malformed JSON is logged and nothing opens.
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void setTittle(String tittle) {
            // Forwards the title with type 0 only if a listener is set; otherwise the call does
            // nothing.
            if (mListener != null) {
                mListener.onSetTitle(tittle,0);
            }
        }

        @JavascriptInterface
        public void showOrderDetailMenu(String show){
            if(mWebViewListner != null){
                // Only the exact string "1" shows the bar; any other value hides it.
                if(show.equals("1")){
                    mWebViewListner.onShowBottombar(true);
                }else{
                    mWebViewListner.onShowBottombar(false);
                }
            }
        }
        
        @JavascriptInterface
        public void nativeEvaluateSuccess() {
            if (!isAppPage()) return;
            Intent intent = new Intent();
            // Returns pos under "position" with RESULT_OK, then closes the host so its caller
            // receives the result.
            intent.putExtra("position", pos);
            mContext.setResult(Activity.RESULT_OK, intent);
            mContext.finish();
        }
    }
    

    /**
     * 设置某页的位置，评价成功后随结果返回
     * 
     * @param position
     */
    public void setPosition(int position) {
    	// Must be called before the page calls nativeEvaluateSuccess; otherwise pos keeps its
    	// default 0.
    	this.pos = position;
    }
    
    /**
     * 设置标题 
     *
     */
    public interface OnSetTitleListener {
        /**
         * Receives page titles from setTittle, always with type 0.
         */
        public void onSetTitle(String title,int type);
    }
    
    public interface OnWebViewListener {
        /**
         * Called by jump and showOrderDetailMenu to show or hide the host's bottom bar.
         */
        public void onShowBottombar(boolean isShow);
    }

}
