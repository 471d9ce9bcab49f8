/*
 * Shows one article: a static launcher puts an article id and an optional title into Intent
 * extras, init reads them, and queryDetail fetches the article and fills the delegate's title and
 * content views. The loading view shows loading while the request runs. It hides on a success
 * response and switches to a network-error state on a failed response or a thrown error. A reload
 * tap in that state calls onReload, which repeats the query with the id kept in the id field. The
 * extra keys "articleId" and "title" are shared between the launchers and init, so they must
 * match.
 */
package com.raldevo.zy.presenter.home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Data;
import com.raldevo.zy.bean.home.Article;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.iface.OnErrorClickReloadListener;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.home.ArticleDetailDelegate;

public class ArticleDetailActivityPresenter extends ActivityPresenter<ArticleDetailDelegate> implements OnErrorClickReloadListener {
    /**
     * Launches without a title extra, so init leaves the toolbar on the default title from
     * getTitleTextId.
     */
    public static void startThis(Activity activity,String articleId){
        Intent intent=new Intent(activity,ArticleDetailActivityPresenter.class);
        intent.putExtra("articleId",articleId);
        activity.startActivity(intent);
    }
    /**
     * Also passes a title, and init replaces the default toolbar title with it when it is
     * non-empty.
     */
    public static void startThis(Activity activity,String articleId,String title){
        Intent intent=new Intent(activity,ArticleDetailActivityPresenter.class);
        intent.putExtra("articleId",articleId);
        intent.putExtra("title",title);
        activity.startActivity(intent);
    }
    @Override
    protected Class<ArticleDetailDelegate> getDelegateClass() {
        return ArticleDetailDelegate.class;
    }

    @Override
    protected int getTitleTextId() {
        return R.string.help_center_tips_8;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Registers this presenter so a reload tap on the error view reaches onReload.
        viewDelegate.getLoadingView().setClickReloadListener(this);
    }

    @Override
    public void onReload() {
        // Skips the reload when no id was read, e.g. when the activity was started without the
        // articleId extra.
        if(!TextUtils.isEmpty(id)){
            queryDetail(id);
        }
    }

    /**
     * Article id read from the intent in init, kept so onReload can repeat the same query.
     */
    private String id;
    @Override
    protected void init() {
        super.init();
        if(getIntent()!=null){
            id=getIntent().getStringExtra("articleId");
            String title=getIntent().getStringExtra("title");
            if(!TextUtils.isEmpty(title)){
                setToolbarTitle(title);
            }
            // The first query runs with whatever id was read, without the emptiness check that
            // onReload applies.
            queryDetail(id);
        }

    }

    private void queryDetail(String path){
        viewDelegate.getLoadingView().showByLoading();
        // Sends the id as the article_id request parameter, applies RxHelper.scheduler() before
        // subscribing, and hands the subscription to addDisposable.
        addDisposable(apiService.queryArticle(ParamsUtils.transformMap("article_id",path))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Data<Article>>>(){
                    @Override
                    public void onNext(BaseResponse<Data<Article>> baseResponse) {
                        super.onNext(baseResponse);
                        if(baseResponse.isSuccess()){
                            // The loading view is hidden on any success response, even when the
                            // article inside is null, in which case the title and content views
                            // are left as they were.
                            viewDelegate.getLoadingView().hide();
                            Article article=baseResponse.getData().getData();
                            if(article!=null){
                                viewDelegate.setArticleTitle(article.getTitle());
                                viewDelegate.setArticleContent(article.getContent());
                            }
                        }else{
                            // A response that is not a success gets the same network-error state
                            // as a thrown error, so the user can retry through reload.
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
