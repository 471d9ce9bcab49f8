/*
 * Delegate for activity_article_detail. It exposes the toolbar, title view and loading view, puts
 * the article title into a TextView and renders the article body as HTML in a WebView.
 */
package com.raldevo.zy.view.home;

import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;

public class ArticleDetailDelegate extends AppDelegate {
    @Override
    public int getRootLayoutId() {
        return R.layout.activity_article_detail;
    }

    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public ILoadingView getLoadingView() {
        return get(R.id.loading_view);
    }

    public void setArticleTitle(String title) {
        setViewText(R.id.tv_article_title, title);
    }

    public void setArticleContent(String content) {
        // Empty or null content leaves the WebView untouched, so anything it already shows stays.
        if (!TextUtils.isEmpty(content)) {
            WebView webView = get(R.id.content);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            // With a null base URL and null history URL the string is loaded as UTF-8 HTML.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }
}
