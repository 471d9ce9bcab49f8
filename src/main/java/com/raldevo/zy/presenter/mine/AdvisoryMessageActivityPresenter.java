/*
 * Shows a paged list of feedback messages loaded with getFeedbackList, with pull-to-refresh,
 * load-more, retry from the loading view, and links to a detail screen for an item or for a new
 * message. A single page counter drives query. Page 1 drops the adapter and uses the full-screen
 * loading and error states, while later pages append items or roll the counter back on failure. A
 * response is ignored if the page changed after its request was sent. Returning from the detail
 * screen with request code 99 reloads from page 1.
 */
package com.raldevo.zy.presenter.mine;

import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Page;
import com.raldevo.zy.bean.notice.NoticeMessage;
import com.raldevo.zy.common.adapter.AdvisoryMessageAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.home.ExclusiveCustomerActivityPresenter;
import com.raldevo.zy.view.mine.AdvisoryMessageDelegate;
import com.lxj.xpopup.XPopup;

import java.util.List;

public class AdvisoryMessageActivityPresenter extends ActivityPresenter<AdvisoryMessageDelegate>
        implements OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener,
        OnItemClickListener, OnItemLongClickListener {

    /**
     * Created on the first non-empty successful response and set to null whenever page 1 is
     * requested. A reload therefore builds a fresh adapter instead of appending to stale items.
     */
    private AdvisoryMessageAdapter advisoryMessageAdapter;
    /**
     * 1-based page of the latest request. It is increased before a load-more and decreased when
     * that page fails, so the next load-more retries the same page.
     */
    private int page = 1;

    @Override
    protected Class<AdvisoryMessageDelegate> getDelegateClass() {
        return AdvisoryMessageDelegate.class;
    }

    @Override
    protected void init() {
        super.init();
        query(false);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Retrying from the error view starts again at page 1 with the full-screen loading view.
        viewDelegate.getLoadingView().setClickReloadListener(() -> {
            page = 1;
            this.query(false);
        });
        viewDelegate.setOnClickListener(this, R.id.tv_go_enter, R.id.tv_right);
        viewDelegate.setOnRefreshListener(this);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        int viewId = v.getId();
        if (viewId == R.id.tv_go_enter) {
            Intent intent = new Intent(this, ExclusiveCustomerActivityPresenter.class);
            startActivity(intent);
        } else if (viewId == R.id.tv_right) {
            // Create mode opens the detail screen with an empty message id and an empty order
            // number.
            goDetail("", "", true);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Passes true so the full-screen loading view is not shown on top of the swipe spinner.
        query(true);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (advisoryMessageAdapter != null) {
            NoticeMessage item = advisoryMessageAdapter.getItem(position);
            goDetail(item.getId(), item.getOrderSn(), false);
        }
    }

    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Returns true, which consumes the long press, and nothing else is done.
        return true;
    }

    @Override
    public void onLoadMore() {
        page++;
        query(false);
    }

    @Override
    protected int getTitleTextId() {
        return R.string.mine_tips_9;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from the detail screen reloads the list, whatever the resultCode.
        if (requestCode == 99) {
            onRefresh();
        }
    }

    private void goDetail(String msgId, String orderSn, boolean isCreate) {
        Intent intent = new Intent(this, AdvisoryMessageDetailActivityPresenter.class);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra("is_create", isCreate);
        intent.putExtra("from_list", true);
        // Request code 99 matches the check in onActivityResult, and from_list is always true from
        // this screen.
        startActivityForResult(intent, 99);
    }

    private void query(boolean havingRefreshing) {
        // On page 1 the adapter is dropped, so the success path creates a new one instead of
        // appending.
        if (page == 1) {
            if (!havingRefreshing)
                viewDelegate.getLoadingView().showByLoading();
            if (advisoryMessageAdapter != null)
                advisoryMessageAdapter = null;
        }
        // Captures the page this request is for. For example, if load-more moves to page 2 and the
        // user then refreshes to page 1, the late page-2 response has reqPage 2, which is not 1,
        // so it is discarded.
        final int reqPage = page;
        addDisposable(apiService.getFeedbackList(ParamsUtils.transformMap("page", "" + page))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<NoticeMessage>>>() {
                    @Override
                    public void onNext(BaseResponse<Page<NoticeMessage>> response) {
                        super.onNext(response);
                        if (reqPage != page) return;
                        if (response.isSuccess()) {
                            Page<NoticeMessage> messageInfoPage = response.getData();
                            List<NoticeMessage> messages = messageInfoPage.getLists();
                            // For an empty result, page 1 shows the no-message view. Later pages
                            // end load-more only when paging.next is 0, and otherwise leave it
                            // unchanged.
                            if (messages == null || messages.size() == 0) {
                                if (page == 1) {
                                    viewDelegate.showErrorByNoMessage();
                                } else {
                                    if (messageInfoPage.getPaging().getNext() == 0) {
                                        advisoryMessageAdapter.getLoadMoreModule().loadMoreEnd();
                                    }
                                }
                            } else {
                                if (page == 1) {
                                    viewDelegate.getLoadingView().hide();
                                }
                                //为空，说明是第一次访问
                                if (advisoryMessageAdapter == null) {
                                    // Listeners and the load-more listener are attached only when
                                    // the adapter is created. Reused adapters keep them.
                                    advisoryMessageAdapter = new AdvisoryMessageAdapter(messages);
                                    advisoryMessageAdapter.setOnItemClickListener(AdvisoryMessageActivityPresenter.this);
                                    advisoryMessageAdapter.setOnItemLongClickListener(AdvisoryMessageActivityPresenter.this);
                                    advisoryMessageAdapter.getLoadMoreModule().setOnLoadMoreListener(AdvisoryMessageActivityPresenter.this);
                                    viewDelegate.setAdapter(advisoryMessageAdapter);
                                } else {
                                    // A next of 0 marks the last page, so load-more is ended
                                    // instead of completed before the items are appended.
                                    if (messageInfoPage.getPaging().getNext() == 0) {
                                        advisoryMessageAdapter.getLoadMoreModule().loadMoreEnd();
                                    } else {
                                        advisoryMessageAdapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                    advisoryMessageAdapter.addData(messages);
                                }
                            }
                        } else {
                            // A failure on the first page replaces the list with the error view.
                            // On later pages it shows a toast, keeps the items already loaded,
                            // steps the page back and marks load-more as failed.
                            if (page == 1) {
                                viewDelegate.getLoadingView().showByNetError();
                            } else {
                                viewDelegate.toast(response.getText());
                                page--;
                                advisoryMessageAdapter.getLoadMoreModule().loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // The same stale-page guard as in onNext keeps an old failure from rolling
                        // back the current page.
                        if (reqPage != page) return;
                        // A first-page error shows the error view. A later-page error steps the page
                        // back and marks load-more as failed so it can be retried.
                        if (page == 1) {
                            viewDelegate.getLoadingView().showByNetError();
                        } else {
                            page--;
                            advisoryMessageAdapter.getLoadMoreModule().loadMoreFail();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Hides the swipe spinner here without the reqPage check, so a stale
                        // response can also hide it.
                        viewDelegate.hideRefresh();
                    }
                }));
    }

    private void showDeleteDialog(View v, int position) {
        // Anchors a single "remove" entry at the given view, without a shadow. Choosing it calls
        // removeItem with the position captured when the popup was built.
        new XPopup.Builder(this)
                .hasShadowBg(false)
                .isClickThrough(true)
                .isDestroyOnDismiss(true)
                .atView(v)
                .offsetX(80)
                .asAttachList(
                        new String[]{getString(R.string.remove)},
                        null,
                        (pos, text) -> removeItem(position),
                        0,
                        R.layout.pop_item_advisory_message_remove)
                .show();
    }

    private void removeItem(int position) {

    }
}
