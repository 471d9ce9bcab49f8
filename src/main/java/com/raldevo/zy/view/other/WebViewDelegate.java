/*
 * Runs the shared web page screen. initWidget styles the pull-to-refresh view, and initWebView
 * sets up the embedded web view and loads the first URL with extra request headers. The other
 * methods let the owning screen attach its page client, download listener and refresh listener, go
 * back, load further pages and clear cached data. Every method looks up the web view or refresh
 * layout by id through get, so all of them act on views of the activity_common_web layout. Page
 * progress drives a loading bar that hides itself once loading is complete.
 */
package com.raldevo.zy.view.other;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raldevo.zy.R;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.db.helper.UserUtils;
import com.raldevo.zy.view.base.AppDelegate;
import com.raldevo.zy.view.widget.CustomWebView;

public class WebViewDelegate extends AppDelegate {


    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initRefresh();
    }


    /**
     * Hides the whole header container, not just the toolbar, so the toolbar and title disappear
     * together.
     */
    public void hideToolbar() {
        View toolbar = get(R.id.layout_header);
        toolbar.setVisibility(View.GONE);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(String url) {
        CustomWebView mWeb = get(R.id.web);
        mWeb.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                ProgressBar pb = get(R.id.loading);
                pb.setProgress(newProgress);
                // The bar stays visible for any value below 100 and is removed from layout at 100;
                // for example, 60 shows it 60 percent full.
                pb.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }
        });

        WebSettings webSettings = mWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);//开启JavaScript支持
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDomStorageEnabled(true);//使用html5的localStorage
        mWeb.requestFocus();
        mWeb.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        String userToken = UserUtils.getToken();
        String customUserAgent = "shipapp 3.4.0";//自定义User-Agent
        // Only this first load carries the extra headers, passed as alternating names and values:
        // the user token, a custom user agent, the app version and device details. loadUrl below
        // sends none of them.
        mWeb.loadUrl(url, ParamsUtils.transformMap("user_token", userToken, "User-Agent", customUserAgent, "App-Version", "3.4.0", "Device-Id", SystemUtils.getUniqueId(), "Device-Name", Build.MODEL, "System-Version", Build.VERSION.RELEASE, "System-Type", "Android", "device_number", SystemUtils.getUniqueId()));
    }

    private void initRefresh() {
        SwipeRefreshLayout sfl = get(R.id.swipe);
        sfl.setDistanceToTriggerSync(700);//手指滑动距离
        sfl.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
    }

    public void showRefresh() {
        SwipeRefreshLayout sfl = get(R.id.swipe);
        sfl.setRefreshing(true);
    }

    public void hideRefresh() {
        SwipeRefreshLayout sfl = get(R.id.swipe);
        sfl.setRefreshing(false);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        SwipeRefreshLayout sfl = get(R.id.swipe);
        sfl.setOnRefreshListener(listener);
    }

    public void setWebViewClient(WebViewClient client) {
        WebView webView = get(R.id.web);
        webView.setWebViewClient(client);
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        WebView webView = get(R.id.web);
        webView.setDownloadListener(downloadListener);
    }

    /**
     * Steps back through the web view's history while there are entries; once none remain, back
     * closes the hosting activity instead.
     */
    public void webBack() {
        WebView webView = get(R.id.web);
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
    }

    /**
     * Loads the page without the custom headers that initWebView sends.
     */
    public void loadUrl(String url) {
        WebView webView = get(R.id.web);
        webView.loadUrl(url);
    }

    /**
     * Passing true to clearCache also removes cached files on disk, not only cached data in
     * memory.
     */
    public void clearCache() {
        WebView webView = get(R.id.web);
        webView.clearFormData();//清空表单数据
        webView.clearCache(true);//清空Cache
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_common_web;
    }
}
