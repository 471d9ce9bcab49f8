/*
 * Shows the user's balance and a paged list of balance records, and opens the recharge and
 * withdraw screens. Each load first fetches user-center data, which updates the balance shown and
 * the money field. It then chains a request for the current page of records. The page field is
 * shared by reload, refresh, load-more and result handling, and a snapshot of it lets handlers
 * ignore stale responses. A page-1 refresh drops the adapter so the next non-empty response builds
 * a new list, while later pages append to it.
 */
package com.raldevo.zy.presenter.mine.balance;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Page;
import com.raldevo.zy.bean.mine.UserCenter;
import com.raldevo.zy.bean.mine.UserInfo;
import com.raldevo.zy.bean.money.BalanceRecord;
import com.raldevo.zy.bean.money.BalanceRecordByDate;
import com.raldevo.zy.common.adapter.BalanceRecordAdapter;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.balance.UserBalanceDelegate;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class UserBalanceActivityPresenter extends ActivityPresenter<UserBalanceDelegate> implements OnLoadMoreListener {

    /**
     * These request codes tell onActivityResult which child screen returned; the withdraw code
     * also receives the custom result 101.
     */
    private final int REQ_CODE_FOR_RECHARGE = 99;
    private final int REQ_CODE_FOR_WITHDRAW = 100;

    /**
     * Holds the 1-based page requested next. onLoadMore raises it, reload, refresh and child
     * results reset it to 1, and a failed later page steps it back by one.
     */
    private int page = 1;
    /**
     * Stays null until a non-empty page arrives. query clears it on page-1 requests made with init
     * false, so the next response creates a fresh adapter instead of appending.
     */
    private BalanceRecordAdapter balanceRecordAdapter;
    /**
     * Holds the balance string from the last user-center response; onActivityResult reads it to
     * decide whether to reopen the withdraw screen.
     */
    private String money;

    @Override
    protected Class<UserBalanceDelegate> getDelegateClass() {
        return UserBalanceDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Tapping reload on the error view restarts from page 1 behind the full-screen loading
        // view.
        viewDelegate.getLoadingView().setClickReloadListener(() -> {
            page = 1;
            query(true);
        });

        // Pull-to-refresh restarts from page 1 without the loading view; query then discards the
        // adapter so the list is rebuilt, not appended to.
        viewDelegate.setOnRefreshListener(() -> {
            page = 1;
            query(false);
        });

        viewDelegate.setOnClickListener(this, R.id.tv_recharge, R.id.tv_withdraw);
    }

    @Override
    protected void init() {
        super.init();
        query(true);
    }

    @Override
    public void onLoadMore() {
        // The adapter's load-more module calls this. page is raised before the request, so the
        // request asks for the next page, and a failed response lowers it again.
        page++;
        query(false);
    }

    @Override
    protected void onNoDoubleClick(View view) {
        super.onNoDoubleClick(view);
        if (view.getId() == R.id.tv_recharge) {
            startActivityForResult(new Intent(this, RechargeBalanceActivityPresenter.class), REQ_CODE_FOR_RECHARGE);
        } else if (view.getId() == R.id.tv_withdraw) {
            startActivityForResult(new Intent(this, WithdrawBalanceActivityPresenter.class), REQ_CODE_FOR_WITHDRAW);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful recharge or withdraw passes OK on to this screen's own caller, shows the
        // refresh indicator and reloads the balance and records from page 1.
        if ((requestCode == REQ_CODE_FOR_RECHARGE || requestCode == REQ_CODE_FOR_WITHDRAW) && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            viewDelegate.showRefresh();
            page = 1;
            query(false);
        } else if (requestCode == REQ_CODE_FOR_WITHDRAW) {
            // 101: withdrawal done, reopen the withdraw page while balance remains
            if (resultCode == 101) {
                setResult(RESULT_OK);
                page = 1;
                query(false);
                // query only starts an asynchronous request, so this check still sees the balance
                // from the previous load. For example, "12.50" parses to 12.5, which is greater
                // than 0, so the withdraw screen reopens; an empty or "0" balance does not reopen
                // it.
                if (!TextUtils.isEmpty(money) && Double.parseDouble(money) > 0) {
                    startActivityForResult(new Intent(this, WithdrawBalanceActivityPresenter.class), REQ_CODE_FOR_WITHDRAW);
                }
            }
        }
    }

    /**
     * init true shows the full-screen loading view and hides it on a successful response; false
     * relies on the refresh or load-more indicators instead.
     */
    private void query(boolean init) {
        if (init) {
            viewDelegate.getLoadingView().showByLoading();
        } else {
            // This clear only happens when init is false. A page-1 reload with init true keeps any
            // existing adapter.
            if (page == 1 && balanceRecordAdapter != null) {
                balanceRecordAdapter = null;
            }
        }

        // Snapshot of the page this request belongs to. For example, if page 3 is in flight and
        // the user refreshes, page becomes 1, so the page-3 response sees 3 != 1 and is ignored.
        final int reqPage = page;
        addDisposable(apiService.getCenterData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(baseResponse -> {
                    if (baseResponse.isSuccess()) {
                        UserCenter userCenter = baseResponse.getData();
                        if (userCenter != null) {
                            UserInfo userInfo = userCenter.getUserInfo();
                            if (userInfo != null) {
                                money = userInfo.getUserMoney();
                                viewDelegate.setBalance(money);
                            }
                        }
                    }
                    // This reads the page field when the user-center response arrives, not
                    // reqPage.
                    return apiService.getBalanceLists(ParamsUtils.transformMap("page", page + ""))
                            .subscribeOn(Schedulers.io());
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<BalanceRecordByDate>>>() {
                    @Override
                    public void onNext(BaseResponse<Page<BalanceRecordByDate>> response) {
                        super.onNext(response);
                        // Drops responses overtaken by a newer refresh or load-more.
                        if (reqPage != page) return;

                        if (response.isSuccess()) {
                            if (init) {
                                viewDelegate.getLoadingView().hide();
                            }

                            Page<BalanceRecordByDate> data = response.getData();
                            List<BalanceRecordByDate> lists = data.getLists();
                            // The server groups records by date; this flattens every group's list
                            // into one list, skipping groups whose list is null.
                            List<BalanceRecord> records = new ArrayList<>();
                            if (lists != null) {
                                for (BalanceRecordByDate recordByDate : lists) {
                                    List<BalanceRecord> data1 = recordByDate.getData();
                                    if (data1 != null) {
                                        records.addAll(data1);
                                    }
                                }
                            }

                            // The first non-empty page creates the adapter and registers this
                            // class for load-more. Later pages set the load-more state and then
                            // append.
                            if (records.size() != 0) {
                                if (balanceRecordAdapter == null) {
                                    balanceRecordAdapter = new BalanceRecordAdapter(records);
                                    balanceRecordAdapter.getLoadMoreModule().setOnLoadMoreListener(UserBalanceActivityPresenter.this);
                                    viewDelegate.setAdapter(balanceRecordAdapter);
                                } else {
                                    // A next value of 0 marks the last page, so load-more stops;
                                    // any other value lets it fire again.
                                    if (data.getPaging().getNext() == 0) {
                                        balanceRecordAdapter.getLoadMoreModule().loadMoreEnd();
                                    } else {
                                        balanceRecordAdapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                    balanceRecordAdapter.addData(records);
                                }
                            } else {
                                // An empty page only ends load-more. An empty first page leaves no
                                // adapter set.
                                if (data.getPaging().getNext() == 0) {
                                    if (balanceRecordAdapter != null) {
                                        balanceRecordAdapter.getLoadMoreModule().loadMoreEnd();
                                    }
                                }
                            }
                        } else {
                            // A failure on page 1 swaps in the network-error view. On later pages
                            // it steps the page back, marks load-more failed and shows the server
                            // text as a toast, so loaded records stay visible.
                            if (page == 1) {
                                viewDelegate.getLoadingView().showByNetError();
                            } else {
                                page--;
                                balanceRecordAdapter.getLoadMoreModule().loadMoreFail();
                                viewDelegate.toast(response.getText());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Stale errors are ignored. Any current error, even on a later page,
                        // replaces the screen with the network-error view.
                        if (reqPage != page) return;
                        viewDelegate.getLoadingView().showByNetError();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Hides the pull-to-refresh indicator started by refresh or by
                        // onActivityResult.
                        viewDelegate.hideRefresh();
                    }

                }));
    }

    @Override
    protected int getTitleTextId() {
        return R.string.mine_tips_81;
    }
}
