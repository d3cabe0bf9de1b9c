/*
 * Shows a policy page in a WebView. The title and URL come from the launching intent's extras, and
 * a progress bar tracks loading and hides when a page finishes. On a load error the view switches
 * to the URL given in the original URL's local query parameter, if there is one. The route
 * annotation lets the page be opened by path.
 */
package com.renvivex.swstclient.module.settings.activity;

import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.log.loglib.Logger;
import com.renvivex.swstclient.module.base.activity.TranslucentBarActivity;
import com.renvivex.swstclient.module.settings.R;

/**
 * 展示协议页
 */
@Route(path = "/settings/PolicyActivity")
public class PolicyActivity extends TranslucentBarActivity {

    private ProgressBar progressBar;

    private void initViews() {
        String title = getIntent().getStringExtra("policy_extra_key");
        String url = getIntent().getStringExtra("policy_extra_url");
        Uri uri = Uri.parse(url);
        // A URL whose query carries local=X yields X here; with no such parameter, localUrl is
        // null and an error loads nothing else.
        String localUrl = uri.getQueryParameter("local");
        Logger.debug(TAG, "initViews: title = " + title + ", url = " + url + ", localUrl = " + localUrl);
        TextView titleTv = findViewById(R.id.title_textView);
        titleTv.setText(title);

        findViewById(R.id.back_imageView).setOnClickListener(this::onBackClicked);

        progressBar = findViewById(R.id.activity_policy_webView_progressBar);
        progressBar.setProgressTintList(ColorStateList.valueOf(getResources().getColor(R.color.theme_blue)));
        // 获取WebView控件
        WebView webView = findViewById(R.id.activity_policy_webView);

        // 允许执行JavaScript
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // An empty URL leaves the WebView blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar is hidden on the first finished page and never shown again, including
                // for the local fallback.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 加载失败时改为加载本地页面
                if (!TextUtils.isEmpty(localUrl)) {
                    view.loadUrl(localUrl);
                }
            }
        });
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected View getTopBarView() {
        return findViewById(R.id.activity_policy_top_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        initViews();
    }
}
