/*
 * Loads the user's points records into a paged list and drives the loading, empty and error states
 * of the screen. init, pull-to-refresh and the error view's reload all start from page 1, and
 * load-more asks for the next page. The page field is shared by every request and callback. Each
 * response compares its own page with the current value and is dropped if they differ. A page-1
 * request discards the adapter, so the next non-empty page builds and attaches a new one. Later
 * pages are appended, and the paging data's next value decides whether load-more continues.
 */
package com.raldevo.zy.presenter.mine.integral;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Page;
import com.raldevo.zy.bean.money.IntegralRecord;
import com.raldevo.zy.common.adapter.IntegralRecordAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.iface.OnErrorClickReloadListener;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.integral.IntegralDetailDelegate;

import java.util.List;

public class IntegralDetailActivityPresenter extends ActivityPresenter<IntegralDetailDelegate> implements OnErrorClickReloadListener, OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request cursor, starting at 1. Refresh and reload reset it, load-more increments it, and a
     * failed later page decrements it again.
     */
    private int page = 1;
    /**
     * Null from a page-1 request until that request's first non-empty response creates it. After
     * that, later pages are appended to it.
     */
    private IntegralRecordAdapter integralRecordAdapter;

    @Override
    protected Class<IntegralDetailDelegate> getDelegateClass() {
        return IntegralDetailDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.getLoadingView().setClickReloadListener(this);
        viewDelegate.setOnRefreshListener(this);
    }

    @Override
    protected void init() {
        super.init();
        // Passing false shows the full-screen loading view for the first load.
        query(false);
    }


    @Override
    public void onRefresh() {
        // Refresh passes true so the full-screen loading view is skipped; hideRefresh in onFinish
        // ends the swipe indicator.
        page = 1;
        query(true);
    }


    @Override
    public void onLoadMore() {
        // Example: after page 2 is shown, page becomes 3. If that request fails, page drops back
        // to 2, so the next load-more asks for 3 again.
        page++;
        query(false);
    }

    @Override
    public void onReload() {
        page = 1;
        query(false);
    }

    private void query(boolean isRefresh) {
        if (page == 1) {
            if(!isRefresh){
                viewDelegate.getLoadingView().showByLoading();
            }
            // Dropping the adapter makes the next successful response build a new one instead of
            // appending to the old rows.
            if (integralRecordAdapter != null) {
                integralRecordAdapter = null;
            }
        }
        // Snapshot of the page this request asks for. Example: load-more asks for page 3, then a
        // refresh resets page to 1. When the page-3 response arrives, 3 != 1, so it is ignored and
        // cannot append rows or change the page.
        final int reqPage = page;
        addDisposable(apiService.queryIntegrals(ParamsUtils.transformMap("page", "" + page))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<IntegralRecord>>>() {
                    @Override
                    public void onNext(BaseResponse<Page<IntegralRecord>> baseResponse) {
                        super.onNext(baseResponse);
                        if (reqPage != page) return;
                        if (baseResponse.isSuccess()) {
                            Page<IntegralRecord> pageBean = baseResponse.getData();
                            List<IntegralRecord> dataList = pageBean.getLists();
                            if (dataList == null || dataList.size() == 0) {
                                if (page == 1) {
                                    viewDelegate.showErrorByNoIntegral(true);
                                } else {
                                    // An empty later page ends load-more only when the paging data
                                    // reports a next value of 0.
                                    if (pageBean.getPaging().getNext() == 0) {
                                        integralRecordAdapter.getLoadMoreModule().loadMoreEnd();
                                    }
                                }
                            } else {
                                if (page == 1) {
                                    viewDelegate.getLoadingView().hide();
                                }
                                viewDelegate.showErrorByNoIntegral(false);
                                // Null here means this is the first non-empty result since a
                                // page-1 request. The rows become the adapter's initial data, and
                                // the adapter registers this presenter as its load-more listener.
                                if (integralRecordAdapter == null) {
                                    integralRecordAdapter = new IntegralRecordAdapter(dataList);
                                    integralRecordAdapter.getLoadMoreModule().setOnLoadMoreListener(IntegralDetailActivityPresenter.this);
                                    viewDelegate.setAdapter(integralRecordAdapter);
                                } else {
                                    // A next value of 0 turns load-more off for good, otherwise it
                                    // is re-armed for another page.
                                    if (pageBean.getPaging().getNext() == 0) {
                                        integralRecordAdapter.getLoadMoreModule().loadMoreEnd();
                                    } else {
                                        integralRecordAdapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                    integralRecordAdapter.addData(dataList);
                                }
                            }
                        } else {
                            // A failure on page 1 replaces the screen with the error view. A later
                            // page shows a toast, keeps the rows already loaded, steps the page
                            // back and marks load-more as failed.
                            if (page == 1) {
                                viewDelegate.getLoadingView().showByNetError();
                            } else {
                                viewDelegate.toast(baseResponse.getText());
                                page--;
                                integralRecordAdapter.getLoadMoreModule().loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (reqPage != page) return;
                        if (page == 1) {
                            viewDelegate.getLoadingView().showByNetError();
                        } else {
                            page--;
                            integralRecordAdapter.getLoadMoreModule().loadMoreFail();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs without the reqPage check, so a stale response still clears the
                        // swipe indicator.
                        viewDelegate.hideRefresh();
                    }
                }));
    }

    @Override
    protected int getTitleTextId() {
        return R.string.mine_tips_142;
    }
}
