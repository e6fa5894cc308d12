package com.welrorel.mbfvag.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.io.File;

import com.welrorel.mbfvag.R;

/**
 * Shows the app instructions in a WebView: either the page given as URL in "filePath"
 * (file:///android_asset/instructions/&lt;lang&gt;/instruction.htm) or the local image given as
 * absolute path in "ImagePath".
 */
public class ShowHtmlActivity extends BackBaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        setTitle((TextView) findViewById(R.id.titleText), R.string.instructions_title);
        setBackImg(findViewById(R.id.titleIcon));

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        String filePath = getIntent().getStringExtra("filePath");
        String imagePath = getIntent().getStringExtra("ImagePath");
        if (!TextUtils.isEmpty(filePath)) {
            webView.loadUrl(filePath);
        } else if (!TextUtils.isEmpty(imagePath)) {
            // The image is fitted to the screen width and can be zoomed.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            webView.loadUrl(Uri.fromFile(new File(imagePath)).toString());
        } else {
            finish();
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
