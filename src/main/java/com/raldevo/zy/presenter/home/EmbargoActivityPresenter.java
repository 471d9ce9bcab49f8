/*
 * Lists articles on one screen: init calls query, which fetches an article page with no request
 * parameters and installs a fresh ArticleAdapter on the delegate. The presenter registers itself
 * as that adapter's child-click listener, so each child tap toggles that article's expand flag and
 * asks the adapter to expand the row. The loading view shows loading while a request runs and
 * hides on a successful page. It switches to a network error on a failed response, a missing page
 * or a thrown error. Its reload tap calls onReload, which runs query again.
 */
package com.raldevo.zy.presenter.home;

import android.util.ArrayMap;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Page;
import com.raldevo.zy.bean.home.Article;
import com.raldevo.zy.common.adapter.ArticleAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.iface.OnErrorClickReloadListener;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.home.EmbargoDelegate;

import java.util.List;

public class EmbargoActivityPresenter extends ActivityPresenter<EmbargoDelegate> implements OnItemChildClickListener, OnErrorClickReloadListener {
    @Override
    protected Class<EmbargoDelegate> getDelegateClass() {
        return EmbargoDelegate.class;
    }

    @Override
    protected int getTitleTextId() {
        return R.string.embargo_title;
    }

    @Override
    protected void init() {
        super.init();
        // Starts the first load as soon as the presenter initialises; no paging state is kept, so
        // every load replaces the whole list.
        query();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.getLoadingView().setClickReloadListener(this);
    }

    @Override
    public void onReload() {
        query();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Acts only when the tapped adapter is an ArticleAdapter, the only adapter type this
        // presenter attaches itself to.
        if (adapter instanceof ArticleAdapter) {
            ArticleAdapter articleAdapter = (ArticleAdapter) adapter;
            Article article = articleAdapter.getItem(position);
            // The expanded state is stored on the article itself: a collapsed article becomes
            // expanded on the first tap and collapsed on the second, and expandItem is then called
            // for the same position.
            article.setExpand(!article.isExpand());
            articleAdapter.expandItem(position);
        }
    }

    private void query() {
        viewDelegate.getLoadingView().showByLoading();
        // An empty ArrayMap sends the request with no parameters.
        addDisposable(apiService.queryArticles(new ArrayMap<>())
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<Article>>>() {
                    @Override
                    public void onNext(BaseResponse<Page<Article>> baseResponse) {
                        super.onNext(baseResponse);
                        if (baseResponse.isSuccess()) {
                            viewDelegate.getLoadingView().hide();
                            Page<Article> articlePage = baseResponse.getData();
                            if (articlePage != null) {
                                List<Article> datas = articlePage.getLists();
                                // A new adapter is built on each successful load with the second
                                // argument fixed at 1, and the presenter is attached again as its
                                // child-click listener.
                                ArticleAdapter adapter = new ArticleAdapter(datas, 1);
                                adapter.setOnItemChildClickListener(EmbargoActivityPresenter.this);
                                viewDelegate.setAdapter(adapter);
                            }else{
                                // A success response without a page is treated like a failure, so
                                // the reload prompt appears instead of an empty list.
                                viewDelegate.getLoadingView().showByNetError();
                            }
                        } else {
                            viewDelegate.getLoadingView().showByNetError();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        viewDelegate.getLoadingView().showByNetError();
                    }
                }));
    }
}
