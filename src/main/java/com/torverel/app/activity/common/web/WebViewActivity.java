package com.torverel.app.activity.common.web;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;

/**
 * 网页展示界面，标题取 intent 中的 TITLE，地址取 URL
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title(getIntent().getStringExtra("TITLE")).setContentView(R.layout.heal_app_web_view_activity);

        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this view instead of handing off to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
