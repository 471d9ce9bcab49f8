/*
 * Shows the friend count from the Promote passed in as "data" and loads the friend list page by
 * page into a quick adapter with load-more. The page field is shared by query, onLoadMore and the
 * reload tap. A request for page 1 clears the adapter so the list is rebuilt, and later pages are
 * appended. A failure on a later page moves page back by one. Tapping a friend opens that friend's
 * order list by sub id, and the invite button opens the invite screen with the promotion code.
 */
package com.raldevo.zy.presenter.mine.promote;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Page;
import com.raldevo.zy.bean.mine.promote.Promote;
import com.raldevo.zy.bean.mine.promote.PromoteFriend;
import com.raldevo.zy.common.adapter.PromoteFriendRecordAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.promote.PromoteFriendDelegate;

import java.util.List;

public class PromoteFriendActivityPresenter extends ActivityPresenter<PromoteFriendDelegate>
        implements OnLoadMoreListener, OnItemClickListener {

    /**
     * Promotion data from the caller's "data" extra; here only its friend count and code are read.
     */
    private Promote promote;
    /**
     * One-based page for the next request: a reload sets it to 1, onLoadMore raises it, and a
     * failed later page lowers it again.
     */
    private int page = 1;
    /**
     * Null until the first non-empty page arrives, and set back to null whenever page 1 is
     * requested.
     */
    private PromoteFriendRecordAdapter recordRecordAdapter;
    /**
     * True after page 1 came back empty; while it is set, the reload tap does nothing.
     */
    private boolean isNoData;

    @Override
    protected Class<PromoteFriendDelegate> getDelegateClass() {
        return PromoteFriendDelegate.class;
    }

    @Override
    protected void init() {
        super.init();
        // Without an intent or a "data" extra, the count is not set and no request is sent.
        if (getIntent() == null) {
            return;
        }
        promote = getIntent().getParcelableExtra("data");
        if (promote == null) {
            return;
        }
        // Any exception from setting the count or starting the request is printed and swallowed,
        // so the screen stays open.
        try {
            setData();
            query();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // A reload restarts from page 1, so the list is rebuilt, not appended to.
        viewDelegate.getLoadingView().setClickReloadListener(() -> {
            if (!isNoData) {
                page = 1;
                query();
            }
        });

        // Same destination and extra as the invite buttons on the first promotion screen, and
        // likewise ignored while promote is null.
        viewDelegate.setOnClickListener(view -> {
            if (promote == null) {
                return;
            }
            Intent intent = new Intent(this, PromoteModeActivityPresenter.class);
            intent.putExtra("code", promote.getCode());
            startActivity(intent);
        }, R.id.tv_go_invite);
    }


    @Override
    public void onLoadMore() {
        // page moves forward before the request, and a failed later page moves it back, so the next
        // load-more asks for the same page again.
        page++;
        query();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The adapter is the one built in query, so position indexes the friends loaded so far
        // across all pages.
        if (recordRecordAdapter != null) {
            PromoteFriend friend = recordRecordAdapter.getItem(position);
            if (friend != null) {
                PromoteFriendOrderActivityPresenter.startThis(this, friend.getSubId());
            }
        }
    }

    /**
     * 请求推荐好友列表详情
     */
    private void query() {
        // Dropping the adapter makes the success branch build a new one and hand it to the
        // delegate, which replaces any list shown before.
        if (page == 1) {
            viewDelegate.getLoadingView().showByLoading();
            if (recordRecordAdapter != null)
                recordRecordAdapter = null;
        }
        // The page is sent as a string, so page 3 is sent as "3".
        addDisposable(apiService.promoteSubList(ParamsUtils.transformMap("page", "" + page))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<PromoteFriend>>>() {
                    @Override
                    public void onNext(BaseResponse<Page<PromoteFriend>> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            Page<PromoteFriend> lists = response.getData();
                            List<PromoteFriend> list = lists.getLists();
                            if (list == null || list.size() == 0) {
                                // An empty first page sets isNoData, hides the loader and shows
                                // the no-message state, and no adapter is created.
                                if (page == 1) {
                                    isNoData = true;
                                    viewDelegate.getLoadingView().hide();
                                    viewDelegate.showErrorByNoMessage();
                                } else {
                                    // An empty later page ends load-more only when paging next is
                                    // 0.
                                    if (lists.getPaging().getNext() == 0) {
                                        recordRecordAdapter.getLoadMoreModule().loadMoreEnd();
                                    }
                                }
                            } else {
                                isNoData = false;
                                if (page == 1) {
                                    viewDelegate.getLoadingView().hide();
                                }
                                // The first non-empty page builds the adapter, registers this
                                // presenter for item clicks and load-more, and gives the adapter
                                // to the delegate; its load-more state is not changed here.
                                if (recordRecordAdapter == null) {
                                    recordRecordAdapter = new PromoteFriendRecordAdapter(list);
                                    recordRecordAdapter.setOnItemClickListener(PromoteFriendActivityPresenter.this);
                                    recordRecordAdapter.getLoadMoreModule().setOnLoadMoreListener(PromoteFriendActivityPresenter.this);
                                    viewDelegate.setAdapter(recordRecordAdapter);
                                } else {
                                    // On later pages, a next of 0 ends load-more, any other value
                                    // marks it complete, and the new items are then appended.
                                    if (lists.getPaging().getNext() == 0) {
                                        recordRecordAdapter.getLoadMoreModule().loadMoreEnd();
                                    } else {
                                        recordRecordAdapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                    recordRecordAdapter.addData(list);
                                }
                            }

                        } else {
                            // On page 1 a failure fills the screen with an error. Later pages keep
                            // the list shown, step back, mark load-more failed and toast the
                            // server text.
                            if (page == 1)
                                viewDelegate.getLoadingView().showByNetError();
                            else {
                                page--;
                                recordRecordAdapter.getLoadMoreModule().loadMoreFail();
                                viewDelegate.toast(response.getText());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A request error on page 1 shows the data_error message in the loading
                        // view; on later pages the same step-back as in the non-success branch
                        // applies, with a fixed request_fail toast.
                        if (page == 1) {
                            viewDelegate.getLoadingView().showByCustomError(getString(R.string.data_error));
                        } else {
                            page--;
                            recordRecordAdapter.getLoadMoreModule().loadMoreFail();
                            viewDelegate.toast(R.string.request_fail);
                        }
                    }
                }));
    }


    /**
     * 设置数据
     */
    private void setData() {
        if (promote == null) {
            return;
        }
        String count = promote.getSubListCount();
        viewDelegate.setFriendCount(count);
    }

    @Override
    protected int getTitleTextId() {
        return R.string.promote_tips_2;
    }

    @Override
    protected int statusBarColor() {
        return R.color.colorPromote;
    }
}
