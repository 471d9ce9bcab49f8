/*
 * Shows a web page in a WebView, taking its URL, title, toolbar visibility and payment mode from
 * Intent extras. Loading starts 300 ms after init and is then watched by MyWebViewClient, which
 * also ends a swipe refresh started by onRefresh. In payment mode the page decides when the screen
 * closes: navigating to a URL that contains one of three markers counts as success, returns
 * RESULT_OK and finishes, while leaving before that asks the user to confirm.
 */
package com.raldevo.zy.presenter.other;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raldevo.zy.R;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.other.WebViewDelegate;
import com.raldevo.zy.view.widget.dialog.CustomDialog;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class WebActivityPresenter extends ActivityPresenter<WebViewDelegate> implements SwipeRefreshLayout
        .OnRefreshListener {

    public static final String INTENT_TITLE_NAME="intent_title_name";
    public static final String INTENT_TITLE_ID="intent_title_id";
    public static final String INTENT_URL="intent_url";
    public static final String INTENT_SHOW_TITLE="intent_show_title";
    /*是否支付  H5请求支付*/
    public static final String INTENT_PAYMENT="intent_payment";


    private String url;
    private boolean isPayment;//H5是否请求支付，如果H5请求支付，则需要等待H5返回支付结果，才能继续相关操作
    private boolean isPaymentSucceed;//支付结果
    /**
     * Set by onRefresh and cleared by the next onPageFinished, so the refresh indicator is hidden
     * only after a load the user pulled for.
     */
    private boolean isRefresh;

    @Override
    protected Class<WebViewDelegate> getDelegateClass() {
        return WebViewDelegate.class;
    }

    @Override
    protected int getTitleTextId() {
        // The title id extra falls back to app_name when it is missing; a non-empty title name
        // extra, applied in init, overrides it.
        return getIntent()!=null?getIntent().getIntExtra(INTENT_TITLE_ID,R.string.app_name):R.string.app_name;
    }

    @Override
    protected void init() {
        super.init();
        if (getIntent()!=null){
            url=getIntent().getStringExtra(INTENT_URL);
            String titleName=getIntent().getStringExtra(INTENT_TITLE_NAME);
            boolean showTitle=getIntent().getBooleanExtra(INTENT_SHOW_TITLE,true);
            isPayment=getIntent().getBooleanExtra(INTENT_PAYMENT,false);
            if (!TextUtils.isEmpty(titleName)){
                setToolbarTitle(titleName);
            }
            if (!showTitle){
                viewDelegate.hideToolbar();
            }
        }


        // The WebView and its client are set up on the main thread 300 ms after init, and only
        // when a URL was passed; without one nothing is loaded.
        addDisposable(Flowable.timer(300, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.computation()).observeOn
                (AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (getIntent() != null && !TextUtils.isEmpty(url)) {
                viewDelegate.initWebView(url);
                viewDelegate.setWebViewClient(new MyWebViewClient());
            }
        }));

    }

    @Override
    public void onRefresh() {
        // With no URL there is nothing to reload, and isRefresh stays false.
        if (url!=null){
            isRefresh=true;
            viewDelegate.loadUrl(this.url);
        }
    }

    @Override
    protected void onHomeAsUpClick() {
        // In payment mode back is never passed to super: until success the user must confirm
        // leaving, and after success the activity has already finished itself.
        if (isPayment){
            if (!isPaymentSucceed){
                new CustomDialog(this)
                        .setContent(getString(R.string.order_tips_172))
                        .setPositive(getString(R.string.enter))
                        .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                            @Override
                            public void onEnter(CustomDialog dialog) {
                                finish();
                            }

                            @Override
                            public void onCancel(CustomDialog dialog) {

                            }
                        }).show();
            }
        }else {
            super.onHomeAsUpClick();
        }
    }

    @Override
    protected boolean displayHomeAsUp() {
        return true;
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("MainShop.tag",url);
            if (isPayment){
                // Returning false lets the WebView load the matched URL itself while the activity
                // closes with RESULT_OK.
                if (url.contains("partnerpay")||url.contains("mainshop")||url.contains("gamepartner")){
                    isPaymentSucceed=true;
                    setResult(RESULT_OK);
                    finish();
                    return false;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (isPayment){
                // Payment pages supply their own toolbar title once they have loaded.
                setToolbarTitle(view.getTitle());
            }
            if (isRefresh){
                isRefresh=false;
                viewDelegate.hideRefresh();
            }
        }
    }
}
