/*
 * Shows a paged list of withdrawal history records. The server groups them by date, and this code
 * flattens them into one adapter. The paging works like the balance screen: a shared page field is
 * reset by reload and refresh and raised by load-more. A reqPage snapshot makes handlers drop
 * stale responses, and a page-1 query discards the adapter so the next non-empty response builds a
 * new one. Tapping a child view in a row opens a dialog with that record's admin note, if it has
 * one.
 */
package com.raldevo.zy.presenter.mine.balance;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Page;
import com.raldevo.zy.bean.money.WithdrawHistory;
import com.raldevo.zy.bean.money.WithdrawHistoryByDate;
import com.raldevo.zy.common.adapter.WithdrawHistoryAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.balance.WithdrawHistoryDelegate;
import com.raldevo.zy.view.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class WithdrawHistoryActivityPresenter extends ActivityPresenter<WithdrawHistoryDelegate> implements OnLoadMoreListener, OnItemChildClickListener {

    private WithdrawHistoryAdapter withdrawHistoryAdapter;
    /**
     * Holds the 1-based page requested next. A failed later page steps it back so load-more
     * retries the same page.
     */
    private int page = 1;

    @Override
    protected Class<WithdrawHistoryDelegate> getDelegateClass() {
        return WithdrawHistoryDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Reload from the error view restarts at page 1 with the full-screen loading view.
        viewDelegate.getLoadingView().setClickReloadListener(() -> {
            page = 1;
            query(true);
        });

        // Pull-to-refresh restarts at page 1; query drops the adapter so the list is rebuilt.
        viewDelegate.setOnRefreshListener(() -> {
            page = 1;
            query(false);
        });
    }

    @Override
    protected void init() {
        super.init();
        query(true);
    }

    @Override
    public void onLoadMore() {
        // Called by the adapter's load-more module; the raised page is the one requested.
        page++;
        query(false);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The null check ignores clicks before an adapter exists; position indexes the adapter's
        // flattened list.
        if (withdrawHistoryAdapter != null) {
            WithdrawHistory item = withdrawHistoryAdapter.getItem(position);
            // Only rows with a non-empty admin note open the one-button dialog.
            if (!TextUtils.isEmpty(item.getAdminNote())) {
                new CustomDialog(this).setContent(item.getAdminNote())
                        .setPositive(getString(R.string.known))
                        .setHideCancel(true)
                        .show();
            }
        }
    }

    private void query(boolean init) {
        // Unlike the balance screen, any page-1 query clears the adapter, whether or not init is
        // set.
        if (page == 1) {
            if (init) {
                viewDelegate.getLoadingView().showByLoading();
            }
            if (withdrawHistoryAdapter != null) {
                withdrawHistoryAdapter = null;
            }
        }

        // Snapshot used by onNext and onError to ignore responses whose page was replaced by a
        // newer refresh or load-more.
        final int reqPage = page;
        addDisposable(apiService.queryWithdrawHistory(ParamsUtils.transformMap("page", page + ""))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<WithdrawHistoryByDate>>>() {
                    @Override
                    public void onNext(BaseResponse<Page<WithdrawHistoryByDate>> response) {
                        super.onNext(response);
                        if (reqPage != page) return;
                        if (response.isSuccess()) {
                            Page<WithdrawHistoryByDate> data = response.getData();
                            List<WithdrawHistoryByDate> lists = data.getLists();
                            List<WithdrawHistory> histories = new ArrayList<>();
                            // Flattens each date group's records in order, skipping null lists.
                            if (lists != null) {
                                for (WithdrawHistoryByDate withdrawHistoryByDate : lists) {
                                    List<WithdrawHistory> data1 = withdrawHistoryByDate.getData();
                                    if (data1 != null) {
                                        histories.addAll(data1);
                                    }
                                }
                            }

                            // Emptiness is judged by the date-group list, not the flattened list.
                            // A page whose groups all hold null lists still takes the else branch
                            // with no records.
                            if (lists == null || lists.size() == 0) {
                                if (data.getPaging().getNext() == 0) {
                                    if (withdrawHistoryAdapter != null) {
                                        withdrawHistoryAdapter.getLoadMoreModule().loadMoreEnd();
                                    }
                                }
                            } else {
                                // The loading view is hidden only here, when at least one date
                                // group arrived.
                                if (init) {
                                    viewDelegate.getLoadingView().hide();
                                }
                                // The first non-empty page creates the adapter and registers this
                                // class for load-more and child clicks. Later pages update the
                                // load-more state and append.
                                if (withdrawHistoryAdapter == null) {
                                    withdrawHistoryAdapter = new WithdrawHistoryAdapter(histories);
                                    withdrawHistoryAdapter.getLoadMoreModule().setOnLoadMoreListener(WithdrawHistoryActivityPresenter.this);
                                    withdrawHistoryAdapter.setOnItemChildClickListener(WithdrawHistoryActivityPresenter.this);
                                    viewDelegate.setAdapter(withdrawHistoryAdapter);
                                } else {
                                    // A next value of 0 means no further page exists, so load-more
                                    // ends; otherwise it can fire again.
                                    if (data.getPaging().getNext() == 0) {
                                        withdrawHistoryAdapter.getLoadMoreModule().loadMoreEnd();
                                    } else {
                                        withdrawHistoryAdapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                    withdrawHistoryAdapter.addData(histories);
                                }
                            }
                        } else {
                            // A failure on page 1 shows the no-history view. Later pages step back,
                            // mark load-more failed and toast the server text, so loaded items
                            // remain.
                            if (page == 1) {
                                viewDelegate.showErrorByNoHistory();
                            } else {
                                page--;
                                withdrawHistoryAdapter.getLoadMoreModule().loadMoreFail();
                                viewDelegate.toast(response.getText());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Stale errors are ignored; current ones show the network-error view on
                        // any page.
                        if (reqPage != page) return;
                        viewDelegate.getLoadingView().showByNetError();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Hides the pull-to-refresh indicator.
                        viewDelegate.hideRefresh();
                    }
                }));
    }

    @Override
    protected int getTitleTextId() {
        return R.string.mine_tips_102;
    }
}
