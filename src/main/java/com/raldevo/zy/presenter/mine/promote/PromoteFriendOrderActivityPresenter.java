/*
 * Lists the order records of one referred friend, identified by the "id" extra, page by page with
 * load-more. startThis is the entry point that supplies that id. The page field is shared by
 * query, onLoadMore and the reload tap. A request for page 1 clears the adapter so the list is
 * rebuilt, while later pages are appended. A failed later page moves page back by one so the next
 * load-more asks for it again.
 */
package com.raldevo.zy.presenter.mine.promote;

import android.content.Context;
import android.content.Intent;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Page;
import com.raldevo.zy.bean.mine.promote.PromoteExperienceRecord;
import com.raldevo.zy.common.adapter.PromoteFriendOrderRecordAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.promote.PromoteFriendOrderDelegate;

import java.util.List;

public class PromoteFriendOrderActivityPresenter extends ActivityPresenter<PromoteFriendOrderDelegate>
        implements OnLoadMoreListener {

    /**
     * Friend id from the "id" extra, sent as sub_id with every page request; it stays null when
     * the activity has no intent.
     */
    private String subId;
    private int page = 1;
    private PromoteFriendOrderRecordAdapter recordRecordAdapter;
    private boolean isNoData;

    /**
     * Puts id under "id", the key init reads, and starts the activity from the given context.
     */
    public static void startThis(Context context, String id) {
        Intent intent = new Intent(context, PromoteFriendOrderActivityPresenter.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected Class<PromoteFriendOrderDelegate> getDelegateClass() {
        return PromoteFriendOrderDelegate.class;
    }

    @Override
    protected void init() {
        super.init();
        if (getIntent() != null) {
            subId = getIntent().getStringExtra("id");
        }
        // The request is sent even when subId is null.
        query();
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // While isNoData is set after an empty first page, taps on the loading view are ignored;
        // otherwise the list restarts from page 1.
        viewDelegate.getLoadingView().setClickReloadListener(() -> {
            if (!isNoData) {
                page = 1;
                query();
            }
        });
    }


    @Override
    public void onLoadMore() {
        // Raised before the request; the failure paths in query lower it again so the same page is
        // retried.
        page++;
        query();
    }

    /**
     * 请求推荐的好友的体验记录列表
     */
    private void query() {
        // Clearing the adapter makes the next non-empty response build a fresh one instead of
        // appending to the old list.
        if (page == 1) {
            viewDelegate.getLoadingView().showByLoading();
            if (recordRecordAdapter != null)
                recordRecordAdapter = null;
        }
        // Sends page as a string alongside sub_id, so the second page for friend "7" sends page
        // "2" and sub_id "7".
        addDisposable(apiService.promoteSubOrderList(ParamsUtils.transformMap("page", "" + page, "sub_id", subId))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<PromoteExperienceRecord>>>() {
                    @Override
                    public void onNext(BaseResponse<Page<PromoteExperienceRecord>> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            Page<PromoteExperienceRecord> lists = response.getData();
                            List<PromoteExperienceRecord> list = lists.getLists();
                            if (list == null || list.size() == 0) {
                                // An empty first page sets isNoData and shows the no-message
                                // state; no adapter is created, so a later load-more never starts
                                // here.
                                if (page == 1) {
                                    isNoData = true;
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
                                // The first non-empty page creates the adapter with those items
                                // and registers this presenter as its load-more listener; it has
                                // no item click handler.
                                if (recordRecordAdapter == null) {
                                    recordRecordAdapter = new PromoteFriendOrderRecordAdapter(list);
                                    recordRecordAdapter.getLoadMoreModule().setOnLoadMoreListener(PromoteFriendOrderActivityPresenter.this);
                                    viewDelegate.setAdapter(recordRecordAdapter);
                                } else {
                                    // Later pages end load-more when next is 0 and otherwise mark
                                    // it complete, and the items are then appended.
                                    if (lists.getPaging().getNext() == 0) {
                                        recordRecordAdapter.getLoadMoreModule().loadMoreEnd();
                                    } else {
                                        recordRecordAdapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                    recordRecordAdapter.addData(list);
                                }
                            }

                        } else {
                            // A non-success response on page 1 shows the network-error screen; on
                            // a later page the list stays shown, page steps back, load-more is
                            // marked failed and the server text is toasted.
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
                        // For a request error, page 1 shows the data-error screen and later pages
                        // move page back, mark load-more failed and toast.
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

    @Override
    protected int getTitleTextId() {
        return R.string.promote_tips_37;
    }

}
