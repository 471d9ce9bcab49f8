/*
 * Shows a single notice: toolbar and title, the notice title with its time, and the body rendered
 * as HTML in a WebView, with a loading view handed to the base class.
 */
package com.raldevo.zy.view.home.msg;

import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.raldevo.zy.R;
import com.raldevo.zy.iface.ILoadingView;
import com.raldevo.zy.view.base.AppDelegate;

public class MessageDetailDelegate extends AppDelegate {
    @Override
    public Toolbar getToolbar() {
        return get(R.id.toolbar);
    }

    @Override
    public TextView getTitleView() {
        return get(R.id.tv_title);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    public ILoadingView getLoadingView() {
        return get(R.id.loading_view);
    }

    public void setNoticeTitle(String title, String time) {
        setViewText(R.id.tv_notice_title, title);
        setViewText(R.id.tv_time, time);
    }

    public void setNoticeContent(String content) {
        // Null or empty content leaves the WebView untouched, so any body loaded earlier stays on
        // screen.
        if (!TextUtils.isEmpty(content)) {
            WebView view = get(R.id.content);
            view.getSettings().setDefaultTextEncodingName("utf-8");
            // Loads the string as HTML with a null base URL, so relative links or image paths
            // inside it have no site to resolve against.
            view.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }
}
