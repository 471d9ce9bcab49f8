package com.raldevo.zy.presenter.home.msg;

import android.text.TextUtils;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Page;
import com.raldevo.zy.bean.notice.NoticeMessage;
import com.raldevo.zy.common.adapter.MessageOrderAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.iface.OnErrorClickReloadListener;
import com.raldevo.zy.presenter.base.FragmentPresenter;
import com.raldevo.zy.presenter.order.pkg.PkgOrderDetailActivityPresenter;
import com.raldevo.zy.presenter.order.transport.TransportOrderDetailActivityPresenter;
import com.raldevo.zy.view.home.msg.MessageListDelegate;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单消息
 */

public class MessageOrderFragmentPresenter extends FragmentPresenter<MessageListDelegate>
        implements OnErrorClickReloadListener, OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    @Override
    protected Class<MessageListDelegate> getDelegateClass() {
        return MessageListDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.getLoadingView().setClickReloadListener(this);
        viewDelegate.setOnRefreshListener(this);
    }

    private MessageOrderAdapter messageOrderAdapter;

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        NoticeMessage msg = messageOrderAdapter.getItem(position);
        if (msg != null) {
            String orderSn = msg.getOrderSn();
            if (!TextUtils.isEmpty(orderSn)) {
                // Order numbers containing "HZ" open transport details and those containing "HP"
                // open package details. HZ is checked first, so a number containing both goes to
                // transport. Other numbers are ignored and not marked read.
                if (orderSn.contains("HZ")) {
                    TransportOrderDetailActivityPresenter.startThis(MessageOrderFragmentPresenter.this, orderSn, false, true, REQ_CODE_BY_DETAIL);
                    // The item is marked read and the badge lowered locally, straight away,
                    // without waiting for the server.
                    messageOrderAdapter.readByPosition(position);
                    notifyUnread(orderSn);
                } else if (orderSn.contains("HP")) {
                    PkgOrderDetailActivityPresenter.startThis(MessageOrderFragmentPresenter.this, orderSn, false, true, REQ_CODE_BY_DETAIL);
                    messageOrderAdapter.readByPosition(position);
                    notifyUnread(orderSn);
                }
            }
        }
    }

    @Override
    public void onReload() {
        // A reload restarts at page 1 behind the full-screen loading view; onRefresh does the same
        // but keeps the swipe indicator instead.
        page = 1;
        query(false);
    }

    @Override
    public void onLoadMore() {
        page++;
        query(false);
    }

    @Override
    protected void init() {
        super.init();
        onReload();
    }

    @Override
    public void onRefresh() {
        page = 1;
        query(true);
    }

    /**
     * This request code is passed to both order detail screens.
     */
    private final int REQ_CODE_BY_DETAIL = 99;
    private String unread;//未读
    private int page = 1;

    private void query(boolean isRefresh) {
        // Page 1 drops the adapter so the reply builds a new list instead of appending to the old
        // one.
        if (page == 1) {
            if (!isRefresh) {
                viewDelegate.getLoadingView().showByLoading();
            }
            if (messageOrderAdapter != null) {
                messageOrderAdapter = null;
            }
        }
        final int reqPage = page;
        addDisposable(apiService.getOrderMessages(ParamsUtils.transformMap("page", page + ""))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<NoticeMessage>>>() {
                    @Override
                    public void onNext(BaseResponse<Page<NoticeMessage>> baseResponse) {
                        super.onNext(baseResponse);
                        if (reqPage != page) return;
                        if (baseResponse.isSuccess()) {
                            Page<NoticeMessage> pageMsg = baseResponse.getData();
                            // Badge index 1 is the order tab; the count is cached so notifyUnread
                            // can lower it locally.
                            getMain().setUnread(1, unread = pageMsg.getUnreadOrderNotifyCount());
                            List<NoticeMessage> messages = pageMsg.getLists();
                            // An empty first page shows the no-message state. An empty later page
                            // ends load-more only when paging reports next as 0.
                            if (messages == null || messages.size() == 0) {
                                if (page == 1) {
                                    //状态错误
                                    viewDelegate.showErrorByNoMessage();
                                } else {
                                    if (pageMsg.getPaging().getNext() == 0 && messageOrderAdapter != null) {
                                        messageOrderAdapter.getLoadMoreModule().loadMoreEnd();
                                    }
                                }
                            } else {
                                if (page == 1) {
                                    //数据处理
                                    if (isRefresh) {
                                        viewDelegate.hideRefresh();
                                    } else {
                                        viewDelegate.getLoadingView().hide();
                                    }
                                }
                                // A new adapter receives page 1; later pages append and end
                                // load-more once next is 0.
                                if (messageOrderAdapter == null) {
                                    messageOrderAdapter = new MessageOrderAdapter(messages);
                                    messageOrderAdapter.getLoadMoreModule().setOnLoadMoreListener(MessageOrderFragmentPresenter.this);
                                    messageOrderAdapter.setOnItemClickListener(MessageOrderFragmentPresenter.this);
                                    viewDelegate.setAdapter(messageOrderAdapter);
                                } else {
                                    if (pageMsg.getPaging().getNext() == 0) {
                                        messageOrderAdapter.getLoadMoreModule().loadMoreEnd();
                                    } else {
                                        messageOrderAdapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                    messageOrderAdapter.addData(messages);
                                }
                            }
                        } else {
                            if (page == 1) {
                                viewDelegate.getLoadingView().showByNetError();
                            } else {
                                page--;
                                messageOrderAdapter.getLoadMoreModule().loadMoreFail();
                                viewDelegate.toast(baseResponse.getText());
                            }
                        }
                    }

                    @Override
                    protected void onErrorMessage(int code, Throwable e) {
                        super.onErrorMessage(code, e);
                        if (reqPage != page) return;
                        if (page == 1) {
                            // On page 1, code 400 shows the network error view and other codes
                            // show request_fail; later pages step back, mark load-more failed and
                            // toast.
                            if (code != 400) {
                                viewDelegate.getLoadingView().showByCustomError(getString(R.string.request_fail));
                            } else {
                                viewDelegate.getLoadingView().showByNetError();
                            }
                        } else {
                            page--;
                            messageOrderAdapter.getLoadMoreModule().loadMoreFail();
                            viewDelegate.toast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Only a pull-to-refresh showed the spinner, so only then is it hidden,
                        // whatever the answer.
                        if (isRefresh) viewDelegate.hideRefresh();
                    }
                }));
    }

    private void notifyUnread(String sn) {
        // The reply to this call is ignored; the badge below is lowered whether or not the call
        // succeeds.
        addDisposable(apiService.getOrderNotifyInfo(ParamsUtils.transformMap("order_sn", sn))
                .compose(RxHelper.scheduler())
                .subscribe(response -> {
                }, Throwable::printStackTrace)
        );
        // The count is skipped when empty or "0", so it never goes below zero. Subtracting 1 and
        // truncating gives "5" → 4 and "2.5" → 1.
        if (!TextUtils.isEmpty(unread) && !TextUtils.equals("0", unread)) {
            BigDecimal total = new BigDecimal(unread);
            BigDecimal itemUnread = new BigDecimal("1");
            BigDecimal result = total.subtract(itemUnread);
            BigDecimal newResult = result.setScale(0, BigDecimal.ROUND_DOWN);
            unread = ValidateUtils.subZeroAndDot(newResult.toString());
            getMain().setUnread(1, unread);
        }
    }

    private MessageCenterActivityPresenter getMain() {
        // This cast assumes the fragment is hosted by MessageCenterActivityPresenter; any other
        // host throws ClassCastException.
        return (MessageCenterActivityPresenter) getActivity();
    }
}
