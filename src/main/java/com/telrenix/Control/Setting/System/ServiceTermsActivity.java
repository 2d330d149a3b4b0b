/*
 * Shows the terms page in a JavaScript-enabled WebView, with a looping loading animation over it
 * until the page reports full progress. bindView finds the views, initView sizes the loading
 * image, and initData wires both WebView clients before loading the page and starting the
 * animation. The two clients share the loadingAnimationDrawable field, which is cleared once
 * loading finishes.
 */
package com.telrenix.Control.Setting.System;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.ActivityId;

public class ServiceTermsActivity extends BaseActivity {

    private TextView titleView;

    private WebView serviceTermsWebView;
    private ImageView pageLoadingImage;

    private AnimationDrawable loadingAnimationDrawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_service_terms);
    }

    @Override
    protected void bindView() {
        titleView = (TextView) findViewById(R.id.titleView);
        pageLoadingImage = (ImageView) findViewById(R.id.pageLoadingImage);
        serviceTermsWebView = (WebView) findViewById(R.id.serviceTermsWebView);
    }

    @Override
    protected void initView() {
        int pageLoadingImageLength;
        // The loading image is a square whose side is 15% of the screen height, so a height of
        // 1920 gives 288 px.
        pageLoadingImageLength = (int) (height * 0.150F);
        pageLoadingImage.getLayoutParams().width = pageLoadingImageLength;
        pageLoadingImage.getLayoutParams().height = pageLoadingImageLength;
        titleView.setTextSize(18);
    }

    @Override
    protected void initData() {
        activityId = ActivityId.ServiceTerms;
        // 标题栏
        titleView.setText(R.string.service_terms);

        // WebView加载界面
        loadingAnimationDrawable = (AnimationDrawable) pageLoadingImage.getDrawable();
        // 启用JS功能
        serviceTermsWebView.getSettings().setJavaScriptEnabled(true);
        // Links are loaded back into this same WebView, and returning true tells the WebView the
        // request was handled here, so navigation stays on this screen.
        serviceTermsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        serviceTermsWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Progress can reach 100 more than once, for example after following a link;
                // nulling the drawable makes the stop-and-hide step run only the first time.
                if (progress == 100) {
                    if (loadingAnimationDrawable != null) {
                        loadingAnimationDrawable.stop();
                        loadingAnimationDrawable = null;

                        pageLoadingImage.setVisibility(View.GONE);
                    }
                }
            }
        });
        // 加载服务条款
        serviceTermsWebView.loadUrl("http://api2.app.example/html/licence_android.html");

        // 开始加载动画
        if (loadingAnimationDrawable != null) {
            // The cast drawable is null when the image has no drawable, so the animation is only
            // started when one exists; it starts after loadUrl because loading finishes
            // asynchronously.
            loadingAnimationDrawable.start();
        }
    }

}
