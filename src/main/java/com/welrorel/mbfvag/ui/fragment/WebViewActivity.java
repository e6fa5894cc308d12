package com.welrorel.mbfvag.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welrorel.mbfvag.R;
import com.welrorel.mbfvag.ui.activity.BackBaseActivity;

import java.io.File;

/**
 * Shows a page the diagnosis opens (fault guide, repair page, menu help) in a WebView. Extras:
 * "URL" (web address, file:// URL or plain local path) and optional "CHARSET", the default
 * text encoding of the page.
 */
public class WebViewActivity extends BackBaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        final TextView titleText = (TextView) findViewById(R.id.titleText);
        setBackImg(findViewById(R.id.titleIcon));

        String url = getIntent().getStringExtra("URL");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // Menu items may carry a plain file path instead of a file:// URL.
        if (url.startsWith("/")) {
            url = Uri.fromFile(new File(url)).toString();
        }

        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        String charset = getIntent().getStringExtra("CHARSET");
        if (!TextUtils.isEmpty(charset)) {
            settings.setDefaultTextEncodingName(charset);
        }
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(titleText, title);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
