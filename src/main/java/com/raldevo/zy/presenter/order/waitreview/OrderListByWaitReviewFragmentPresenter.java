/*
 * Shows a paged list of package orders and routes taps on each row to order screens. Each page
 * request goes through query, and the shared page field decides whether a response replaces the
 * list or is appended to it. Swipe refresh, the retry view, a PaySucceed event and some returning
 * screens all reset page to 1 and query again, while load-more moves it forward. init registers
 * with the event bus before the first load, and onDestroy unregisters it. Row clicks go by view id
 * or by tag text to detail, review, logistics, receipt confirmation or pending screens.
 */
package com.raldevo.zy.presenter.order.waitreview;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Page;
import com.raldevo.zy.bean.event.PaySucceed;
import com.raldevo.zy.bean.order.GoodsByOrder;
import com.raldevo.zy.bean.order.PackageOrder;
import com.raldevo.zy.common.adapter.OrderListAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.EventBusUtils;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.iface.OnErrorClickReloadListener;
import com.raldevo.zy.presenter.base.FragmentPresenter;
import com.raldevo.zy.presenter.order.LogisticsDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingPayDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingReplyActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.ConfirmReceiveActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.PkgOrderDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.ReviewDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.SubmitReviewActivityPresenter;
import com.raldevo.zy.view.order.OrderListDelegate;
import com.raldevo.zy.view.widget.dialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderListByWaitReviewFragmentPresenter extends
        FragmentPresenter<OrderListDelegate> implements OnErrorClickReloadListener,
        OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, OnItemChildClickListener {
    private OrderListAdapter<PackageOrder> orderListAdapter;
    /**
     * Request codes for screens started for a result. onActivityResult refreshes the list only
     * when one of these three returns RESULT_OK, so a screen started with any other code never
     * triggers a refresh.
     */
    private final int REQ_CODE_BY_DETAIL = 99;
    private final int REQ_CODE_BY_SUBMIT_REVIEW = 98;// 提交评论时的请求码
    private final int REQ_CODE_BY_PENDING = 97;// 待处理时的请求码

    @Override
    protected Class<OrderListDelegate> getDelegateClass() {
        return OrderListDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Only swipe refresh and the retry view are wired here. Load-more, item and child click
        // listeners are attached in query when the first adapter is built, so they are not active
        // before a page has loaded.
        viewDelegate.setOnRefreshListener(this);
        viewDelegate.getLoadingView().setClickReloadListener(this);
    }

    /**
     * Current 1-based page, shared by every query. onReload and onRefresh reset it to 1,
     * onLoadMore increments it, and a failed later page decrements it so that the next load-more
     * asks for the same page again.
     */
    private int page = 1;
    @Override
    public void onReload() {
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
        EventBusUtils.register(this);
        onReload();
    }

    @Override
    public void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        page = 1;
        query(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySucceed(PaySucceed event){
        // Shows the swipe spinner first so the hideRefresh call in onFinish of the refresh query
        // has a spinner to close.
        viewDelegate.showRefresh();
        onRefresh();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The null check ignores clicks while no adapter exists, for example after a reload has
        // cleared it.
        if (orderListAdapter != null) {
            PackageOrder item = orderListAdapter.getItem(position);
            goDetail(item.getOrderSn());
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (orderListAdapter != null) {
            PackageOrder item = orderListAdapter.getItem(position);
            if (view.getId() == R.id.tv_copy) {
                if (SystemUtils.addToCopy(item.getOrderSn())) {
                    viewDelegate.toast(R.string.copy_succeed);
                }
            } else if (view.getId() == R.id.rl_waring) {
                // waitingReply=1 --> pending detail
                // otherwise HasUnHandleTab=1 --> pending reply, else --> pending pay
                if (TextUtils.equals("1", item.getWaitingReply()))
                    goPending(item.getOrderSn());
                else if (item.getHasUnHandleTab() == 1)
                    goPendingReply(item.getOrderSn());
                else goPendingPay(item);
            } else {
                // Child views with no tag and no matched id are ignored.
                if (view.getTag() == null) {
                    return;
                }

                String txt = view.getTag().toString();
                // Matching uses contains and the first matching branch wins. A tag holding the
                // detail label opens the order detail, a submit-review label opens the review form
                // for a result, and a confirm-receipt label opens the confirmation dialog.
                if (txt.contains("详情")) {
                    goDetail(item.getOrderSn());
                } else if (txt.contains("提交评论") || txt.contains("提交评价")) {
                    Intent intent = new Intent(getActivity(), SubmitReviewActivityPresenter.class);
                    intent.putExtra("order_sn", item.getOrderSn());
                    startActivityForResult(intent, REQ_CODE_BY_SUBMIT_REVIEW);
                } else if (txt.contains("物流")) {
                    // The cast needs getItemLists to return an ArrayList, or it throws
                    // ClassCastException.
                    ArrayList<GoodsByOrder> goodsByOrders = (ArrayList<GoodsByOrder>) item.getItemLists();
                    LogisticsDetailActivityPresenter.startThis(getActivity(), item.getOrderSn(), goodsByOrders);
                } else if (txt.contains("查看评价")) {
                    Intent intent = new Intent(getActivity(), ReviewDetailActivityPresenter.class);
                    intent.putExtra("order_sn", item.getOrderSn());
                    startActivity(intent);
                } else if(txt.contains("确认收货")){
                    showReceiptDialog(item.getOrderSn());
                } else if(txt.contains("立即补款")){
                    goPendingPay(item);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQ_CODE_BY_DETAIL
                || requestCode == REQ_CODE_BY_SUBMIT_REVIEW
                || requestCode == REQ_CODE_BY_PENDING)
                && resultCode == Activity.RESULT_OK) {
            viewDelegate.showRefresh();
            onRefresh();
        }
    }

    private void goDetail(String orderSn) {
        // Started for a result with REQ_CODE_BY_DETAIL, so a RESULT_OK return reloads from page 1.
        PkgOrderDetailActivityPresenter.startThis(this, orderSn, false, false, REQ_CODE_BY_DETAIL);
    }

    private void query(boolean isRefresh) {
        // Pull-to-refresh already shows its own spinner, so the full loading view appears only for
        // non-refresh loads of page 1.
        if (page == 1) {
            if (!isRefresh) viewDelegate.getLoadingView().showByLoading();
            // Clearing the adapter makes the page-1 response build a new adapter and replace the
            // list instead of appending to the old rows.
            if (orderListAdapter != null) orderListAdapter = null;
        }
        // The page is captured when the request is sent, so a response that arrives after page
        // changed is dropped. For example, if a refresh sets page to 1 while page 3 is still
        // loading, reqPage is 3 and the late page-3 rows are discarded.
        final int reqPage = page;
        addDisposable(apiService.queryPackageOrderList(ParamsUtils.transformMap("page",
                page + "", "size", "10", "version", "2", "showAllOrder", "1"))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<PackageOrder>>>() {
                    @Override
                    public void onNext(BaseResponse<Page<PackageOrder>> o) {
                        super.onNext(o);
                        if (reqPage != page) return;
                        if (o.isSuccess()) {
                            Page<PackageOrder> data = o.getData();
                            List<PackageOrder> lists = data.getLists();
                            // An empty first page shows the no-order view. An empty later page
                            // ends load-more only when the adapter exists and paging reports next
                            // == 0; otherwise nothing changes.
                            if (lists == null || lists.size() == 0) {
                                if (page == 1) {
                                    viewDelegate.showErrorByNoOrder();
                                } else if(orderListAdapter!=null&&data.getPaging().getNext()==0){
                                    orderListAdapter.getLoadMoreModule().loadMoreEnd();
                                }
                                return;
                            }
                            if (page == 1) viewDelegate.getLoadingView().hide();
                            for (PackageOrder order: lists) {
                                // Every row is given the wait-review item type so the shared
                                // adapter renders them all with that layout.
                                order.setItemType(OrderListAdapter.TYPE_WAIT_REVIEW);
                            }
                            ArrayList<PackageOrder> arrayList = new ArrayList<>(lists);
                            if (orderListAdapter == null) {
                                // Built only for a page-1 response after the adapter was cleared.
                                // Its listeners are attached here, and setAdapter replaces
                                // whatever the view showed before.
                                orderListAdapter = new OrderListAdapter(arrayList);
                                orderListAdapter.setOnItemClickListener(OrderListByWaitReviewFragmentPresenter.this);
                                orderListAdapter.setOnItemChildClickListener(OrderListByWaitReviewFragmentPresenter.this);
                                orderListAdapter.getLoadMoreModule().setOnLoadMoreListener(OrderListByWaitReviewFragmentPresenter.this);
                                viewDelegate.setAdapter(orderListAdapter);
                            } else {
                                // A next value of 0 means no further page, so load-more is ended.
                                // Otherwise it is marked complete and can fire again.
                                if (data.getPaging().getNext() == 0) orderListAdapter.getLoadMoreModule().loadMoreEnd();
                                else orderListAdapter.getLoadMoreModule().loadMoreComplete();
                                orderListAdapter.addData(arrayList);
                            }
                        } else {
                            // Failures on page 1 replace the list with the retry view. Failures on
                            // later pages keep the loaded rows, show a toast and mark load-more failed.
                            if(page==1) viewDelegate.getLoadingView().showByNetError(); else { viewDelegate.toast(o.getText()); page--; orderListAdapter.getLoadMoreModule().loadMoreFail(); }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (reqPage != page) return;
                        // Same split as a failed response, but with the generic request-fail
                        // toast. For example, a network error on page 4 shows the toast, sets page
                        // back to 3 and marks load-more failed.
                        if (page == 1) viewDelegate.getLoadingView().showByNetError(); else { viewDelegate.toast(R.string.request_fail); page--; orderListAdapter.getLoadMoreModule().loadMoreFail(); }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // isRefresh is captured from the call, so only queries started by a
                        // refresh close the swipe spinner.
                        if (isRefresh) viewDelegate.hideRefresh();
                    }
                })
        );
    }

    private void showReceiptDialog(String orderSn) {
        // Confirming the dialog sends the receipt request. Cancelling only closes the dialog.
        new CustomDialog(getActivity()).setContent(getString(R.string.order_tips_113))
                .setPositive(getString(R.string.enter)).setNegative(getString(R.string.cancel))
                .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                    @Override
                    public void onEnter(CustomDialog dialog) {
                        receiptOrder(orderSn);
                    }

                    @Override
                    public void onCancel(CustomDialog dialog) {

                    }
                }).show();
    }
    private void receiptOrder(String orderSn){
        // A progress dialog is shown during the request. On success it opens the receipt
        // confirmation screen and reloads page 1; otherwise it toasts the server text or the
        // request-fail message.
        addDisposable(apiService.receiptPkgOrder(ParamsUtils.transformMap("order_sn", orderSn))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(getActivity()) {
                    @Override
                    public void onNext(BaseResponse o) {
                        super.onNext(o);
                        if(o.isSuccess()){
                            ConfirmReceiveActivityPresenter.startThis(getActivity(), orderSn);
                            onRefresh();
                        } else viewDelegate.toast(o.getText());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        viewDelegate.toast(R.string.request_fail);
                    }
                })
        );
    }

    // 跳转到待处理订单详情页
    private void goPending(String orderSn) {
        // Started with REQ_CODE_BY_PENDING so a RESULT_OK return refreshes the list.
        Intent intent = new Intent(getActivity(), OrderPendingDetailActivityPresenter.class);
        intent.putExtra("order_sn", orderSn);
        startActivityForResult(intent, REQ_CODE_BY_PENDING);
    }

    private void goPendingReply(String orderSn) {
        // Shares REQ_CODE_BY_PENDING with the other pending screens, so any of them returning
        // RESULT_OK reloads the list.
        Intent intent = new Intent(getActivity(), OrderPendingReplyActivityPresenter.class);
        intent.putExtra("order_sn", orderSn);
        startActivityForResult(intent, REQ_CODE_BY_PENDING);
    }
    private void goPendingPay(PackageOrder order) {
        Intent intent = new Intent(getActivity(), OrderPendingPayDetailActivityPresenter.class);
        // order_sn carries the pending-pay number, and the order number itself goes in
        // order_title.
        intent.putExtra("order_sn",order.getWaitingPendingPaySn());
        intent.putExtra("order_title", order.getOrderSn());
        List<GoodsByOrder> itemLists = order.getItemLists();
        // Goods details come from the first item only, and count_title is the item count as text.
        // For example, three items give "3". When the list is null or empty these extras are left
        // out. The image-list cast needs getImageList to return an ArrayList.
        if (itemLists != null && itemLists.size() != 0) {
            GoodsByOrder goodsByOrder = itemLists.get(0);
            intent.putExtra("ship_title", goodsByOrder.getGoodsName());
            intent.putExtra("node_title", goodsByOrder.getNote());
            intent.putExtra("count_title", "" + itemLists.size());
            intent.putExtra("img", (ArrayList<String>) goodsByOrder.getImageList());
        }
        startActivityForResult(intent, REQ_CODE_BY_PENDING);
    }
}
