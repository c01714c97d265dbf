/*
 * Opens the trip document URL passed in the "fileUrl" extra inside a WebView. When the page starts
 * a download, the URL is handed to another app through a PDF view intent. With no URL, the page
 * shows a toast and closes at once.
 */
package com.lorrato.app.module.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lorrato.app.R;
import com.lorrato.app.base.BaseActivity;
import com.lorrato.app.util.Utils;

/**
 * 行程单：在WebView中打开fileUrl。WebView不能直接显示PDF，PDF文件交给系统中的PDF应用打开
 */
public class PDFActivity extends BaseActivity {
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("行程单");

        String fileUrl = getIntent().getStringExtra("fileUrl");
        if (TextUtils.isEmpty(fileUrl)) {
            Utils.showToast(this, "暂无行程单");
            finish();
            return;
        }
        mWebView = (WebView) findViewById(R.id.webview_pdf);
        // A plain WebViewClient keeps link navigation inside this WebView instead of launching a
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The MIME type is forced to application/pdf and the server's mimetype is ignored,
                // so only apps that handle PDF are offered.
                intent.setDataAndType(Uri.parse(url), "application/pdf");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Utils.showToast(PDFActivity.this, "未找到可以打开PDF的应用");
                }
            }
        });
        mWebView.loadUrl(fileUrl);
    }

    @Override
    public void initTalkingData() {
        mTalkingData = "行程单";
    }
}
