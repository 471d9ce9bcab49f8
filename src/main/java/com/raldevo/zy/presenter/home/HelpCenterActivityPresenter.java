/*
 * Activity that lists the help articles. init requests them, and the loading view then shows
 * progress, the list, a server message or a network error; a reload tap on an error repeats the
 * same request. Each successful answer builds a new ArticleAdapter, and tapping a row's child view
 * flips that article's expand flag and redraws the row.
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
import com.raldevo.zy.view.home.HelpCenterDelegate;

import java.util.List;

/**
 * 帮助中心: the help articles, each a title row that opens or closes its content when tapped.
 */
public class HelpCenterActivityPresenter extends ActivityPresenter<HelpCenterDelegate> implements OnItemChildClickListener, OnErrorClickReloadListener {
    @Override
    protected Class<HelpCenterDelegate> getDelegateClass() {
        return HelpCenterDelegate.class;
    }

    @Override
    protected int getTitleTextId() {
        return R.string.label_mine_func_help;
    }

    @Override
    protected void init() {
        super.init();
        // init runs after bindEvenListener, so the reload listener is already set if this first
        // request fails.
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
        // Only clicks from an ArticleAdapter are handled; any other adapter is ignored.
        if (adapter instanceof ArticleAdapter) {
            ArticleAdapter articleAdapter = (ArticleAdapter) adapter;
            Article article = articleAdapter.getItem(position);
            // The flag is flipped first, then the row is redrawn in its new state.
            article.setExpand(!article.isExpand());
            articleAdapter.expandItem(position);
        }
    }

    private void query() {
        // Shown on every call, so a reload replaces the error page with the spinner.
        viewDelegate.getLoadingView().showByLoading();
        // No category is sent: the article list answers with the help centre's articles.
        addDisposable(apiService.queryHelpArticles(new ArrayMap<>())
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
                                // Layout type 2 of the article rows.
                                ArticleAdapter adapter = new ArticleAdapter(datas, 2);
                                // Child clicks from the rows come back to this presenter's
                                // onItemChildClick.
                                adapter.setOnItemChildClickListener(HelpCenterActivityPresenter.this);
                                viewDelegate.setAdapter(adapter);
                            } else {
                                // A successful answer with no page shows the network-error page.
                                viewDelegate.getLoadingView().showByNetError();
                            }
                        } else {
                            // A failed answer shows the server's own message text.
                            viewDelegate.getLoadingView().showByCustomError(baseResponse.getText());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Transport failures land here and show the same network-error page.
                        viewDelegate.getLoadingView().showByNetError();
                    }
                }));
    }
}
