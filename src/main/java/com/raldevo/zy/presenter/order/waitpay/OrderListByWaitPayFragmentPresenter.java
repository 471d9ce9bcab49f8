/*
 * Shows the paged list of package orders awaiting payment and routes taps on each order to copy,
 * detail, payment, cancel, delete, top-up-payment or logistics actions. Swipe refresh, reload from
 * the error view, load-more, the two EventBus events and results from the detail or pending
 * screens all end in query, which shares the page counter and the adapter field with the
 * callbacks. Each page is marked with the wait-pay item type and either builds a new adapter on
 * page one or is appended to the current one. init must run before the events arrive, because it
 * registers with EventBus, and onDestroy unregisters.
 */
package com.raldevo.zy.presenter.order.waitpay;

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
import com.raldevo.zy.bean.common.SystemOption;
import com.raldevo.zy.bean.event.PaySucceed;
import com.raldevo.zy.bean.event.order.SubmitWaitSendOrderSucceed;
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
import com.raldevo.zy.presenter.order.OrderActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingPayDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingReplyActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.PkgOrderDetailActivityPresenter;
import com.raldevo.zy.view.order.OrderListDelegate;
import com.raldevo.zy.view.widget.dialog.CustomDialog;
import com.raldevo.zy.view.widget.dialog.SelectCancelOrderReasonDialog;
import com.lxj.xpopup.XPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The presenter is itself every listener, so the same instance is handed to the delegate, the
 * loading view and the adapter.
 */
public class OrderListByWaitPayFragmentPresenter extends FragmentPresenter<OrderListDelegate> implements OnErrorClickReloadListener, OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, OnItemChildClickListener {
    /**
     * Request code for the order detail screen; RESULT_OK, 105 or 106 coming back with it trigger
     * a refresh in onActivityResult.
     */
    private final int REQ_CODE_BY_DETAIL = 99;
    /**
     * Shared request code for the three pending screens; only RESULT_OK with it triggers a
     * refresh.
     */
    private final int REQ_CODE_BY_PENDING = 98;

    /**
     * Set to null at the start of every page-one query, so the next successful response builds a
     * fresh adapter instead of appending to stale rows.
     */
    private OrderListAdapter<PackageOrder> orderListAdapter;

    /**
     * One-based page counter that is moved forward before a load-more and moved back when that
     * page fails, so a retry asks for the same page again.
     */
    private int page = 1;

    /**
     * Stays null until the first successful fetch of cancel reasons, then is reused for every
     * later cancel dialog.
     */
    private List<SystemOption> cancelReason;

    @Override
    protected Class<OrderListDelegate> getDelegateClass() {
        return OrderListDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnRefreshListener(this);

        viewDelegate.getLoadingView().setClickReloadListener(this);

    }

    @Override
    public void onReload() {
        page = 1;
        query(false);
    }

    @Override
    public void onLoadMore() {
        // The counter moves forward before the request so query asks for the next page, and query
        // decrements it again if that page fails.
        page++;
        query(false);
    }

    @Override
    protected void init() {
        super.init();

        // Registered before the first query so that pay or submit events can refresh this list
        // from then on.
        EventBusUtils.register(this);

        onReload();
    }

    @Override
    public void onRefresh() {
        // Passing true skips the full-screen loading view, and onFinish then hides the swipe
        // indicator.
        page = 1;
        query(true);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in init so that no event reaches this presenter after
        // destruction.
        EventBusUtils.unregister(this);
        super.onDestroy();

    }

    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onPaySucceed(PaySucceed event) {
        // showRefresh makes the swipe spinner visible for an update started by code, because
        // onRefresh only hides it at the end.
        viewDelegate.showRefresh();
        onRefresh();
    }
    @Subscribe(threadMode =  ThreadMode.MAIN)
    public void onOrderRefresh(SubmitWaitSendOrderSucceed event) {
        viewDelegate.showRefresh();
        onRefresh();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The adapter is null between the start of a page-one query and its response, so taps in
        // that window are ignored.
        if (orderListAdapter != null) {
            PackageOrder packageOrder = (PackageOrder) orderListAdapter.getItem(position);
            goDetail(packageOrder.getOrderSn());
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (orderListAdapter == null) {
            return;
        }
        PackageOrder packageOrder = (PackageOrder) orderListAdapter.getItem(position);
        if (view.getId() == R.id.tv_copy) {
            if (SystemUtils.addToCopy(packageOrder.getOrderSn())) {
                viewDelegate.toast(R.string.copy_succeed);
            }
        } else if (view.getId() == R.id.rl_waring) {
            // 顶部waring
            if (TextUtils.equals("1", packageOrder.getWaitingReply())) {
                // 待处理
                goPending(packageOrder.getOrderSn());
            } else if (packageOrder.getHasUnHandleTab() == 1) {
                // 待回复
                goPendingReply(packageOrder.getOrderSn());
            } else {
                // 待补款
                String lessDay = packageOrder.getLessDay();
                // The top-up hint needs a non-empty lessDay with no minus sign and order status
                // "1". For example, lessDay "3" with status "1" shows the day dialog, while "-2"
                // opens the pending-pay screen.
                boolean isPayDiff = !TextUtils.isEmpty(lessDay) && !lessDay.contains("-") && "1".equals(packageOrder.getOrderStatus());
                if (isPayDiff) {
                    // 补款方式
                    showPayDiffDayDialog();
                } else {
                    // 还款方式
                    goPendingPay(packageOrder);
                }
            }
        } else {

            // Buttons without a tag do nothing. The tag text is matched by substring and the first
            // matching branch wins, so the order of these checks decides the action.
            if (view.getTag() == null) {
                return;
            }
            String tag = view.getTag().toString();
            if (tag.contains("支付")) {
                // 无 shippingId 时去详情，否则去支付
                boolean isPkg = TextUtils.isEmpty(packageOrder.getShippingId())||TextUtils.equals(packageOrder.getShippingId(),"0");
                // An order whose shippingId is empty or "0" goes to the detail screen instead of
                // straight to payment.
                if (isPkg) {
                    goDetail(packageOrder.getOrderSn());
                } else {
                    //->支付页面
                    getMain().payment(packageOrder.getOrderSn());
                }

            } else if (tag.contains("详情")) {
                goDetail(packageOrder.getOrderSn());
            } else if (tag.contains("取消包裹") || tag.contains("取消订单")) {
                // The reasons are fetched on first use, and the dialog opens only after a
                // successful response. On failure cancelReason stays null, so the next tap fetches
                // again.
                if (cancelReason == null) {
                    // 拉取数据后展示
                    addDisposable(apiService.getSystemOptions(ParamsUtils.transformMap("code", "cancel_order_reason"))
                            .compose(RxHelper.scheduler())
                            .subscribeWith(new ProgressDialogSubscriber<BaseResponse<List<SystemOption>>>(getActivity()) {
                                @Override
                                public void onNext(BaseResponse<List<SystemOption>> listBaseResponse) {
                                    super.onNext(listBaseResponse);
                                    if (listBaseResponse.isSuccess()) {
                                        cancelReason = listBaseResponse.getData();
                                        showCancelDialog(packageOrder.getOrderSn());

                                    } else {
                                        viewDelegate.toast(listBaseResponse.getText());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    viewDelegate.toast(R.string.request_fail);
                                }
                            }));

                } else {
                    // 直接展示取消理由
                    showCancelDialog(packageOrder.getOrderSn());
                }

            } else if (tag.contains("删除订单") || tag.contains("删除包裹")) {
                showDeleteDialog(packageOrder.getOrderSn());
            } else if (tag.contains("立即补款")) {
                goPendingPay(packageOrder);
            } else if (tag.contains("物流")) {
                ArrayList<GoodsByOrder> lists = (ArrayList) packageOrder.getItemLists();
                //查看物流
                LogisticsDetailActivityPresenter.startThis(getActivity(),packageOrder.getOrderSn(),lists);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from either screen refreshes only this list. Codes 105 and 106 from the detail
        // screen also ask the host activity to refresh the sibling tabs at index 2 and 4.
        if ((REQ_CODE_BY_DETAIL == requestCode || requestCode == REQ_CODE_BY_PENDING) && resultCode == Activity.RESULT_OK) {
            viewDelegate.showRefresh();
            onRefresh();
        }else if(requestCode == REQ_CODE_BY_DETAIL && resultCode == 105){
            viewDelegate.showRefresh();
            onRefresh();
            getMain().onRefreshChildByIndex(2);
        }else if(requestCode == REQ_CODE_BY_DETAIL && resultCode == 106){
            viewDelegate.showRefresh();
            onRefresh();
            getMain().onRefreshChildByIndex(4);
        }
    }
    /**
     * 显示补款天数文本弹窗
     */
    private void showPayDiffDayDialog(){
        // Information-only dialog with a single confirm button and the cancel button hidden.
        new CustomDialog(getActivity()).setContent(getString(R.string.order_tips_98)).setPositive(getString(R.string.known)).setHideCancel(true).show();
    }
    /**
     * 查询数据
     */
    private void query(final boolean isFromRefresh) {
        // On page one the full-screen loading view is shown unless a swipe started the query, and
        // the old adapter is dropped.
        if (page == 1) {
            if (!isFromRefresh) {
                viewDelegate.getLoadingView().showByLoading();
            }
            if (orderListAdapter != null) {
                orderListAdapter = null;
            }
        }
        // Captured so the callbacks can drop answers that are no longer current. For example, if
        // page 3 is in flight when a refresh resets page to 1, the page-3 response sees reqPage 3
        // ≠ 1 and is ignored.
        final int reqPage = page;
        // Requests ten orders per page; type, cs_status and version are sent as fixed values on
        // every call.
        addDisposable(apiService.getListsWaitPay(ParamsUtils.transformMap("page", page + "", "size", "10","type","3","cs_status","1","version","2"))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<PackageOrder>>>() {
                    @Override
                    public void onNext(BaseResponse<Page<PackageOrder>> ordersResponse) {
                        super.onNext(ordersResponse);
                        if (reqPage != page) return;
                        if (ordersResponse.isSuccess()) {
                            Page<PackageOrder> ordersPage = ordersResponse.getData();
                            List<PackageOrder> lists = ordersPage.getLists();
                            if (lists != null && lists.size() != 0) {
                                // Only the first page hides the loading view, because later pages
                                // are shown by the load-more footer instead.
                                if (page == 1) {
                                    viewDelegate.getLoadingView().hide();
                                }
                                // Every row is given the wait-pay item type so the adapter draws
                                // it with the wait-pay layout.
                                for (PackageOrder pkgOrder : lists) {
                                    // 待付款
                                    pkgOrder.setItemType(OrderListAdapter.TYPE_WAIT_PAY);
                                }

                                ArrayList<PackageOrder> orders = new ArrayList<>(lists);
                                // The first page creates the adapter and wires all three listeners
                                // to it. The end-of-list check below runs only when a later page
                                // is appended.
                                if (orderListAdapter == null) {
                                    orderListAdapter = new OrderListAdapter(orders);
                                    orderListAdapter.setOnItemClickListener(OrderListByWaitPayFragmentPresenter.this);
                                    orderListAdapter.setOnItemChildClickListener(OrderListByWaitPayFragmentPresenter.this);
                                    orderListAdapter.getLoadMoreModule().setOnLoadMoreListener(OrderListByWaitPayFragmentPresenter.this);
                                    viewDelegate.setAdapter(orderListAdapter);
                                } else {

                                    // A next value of 0 in the paging data marks the last page. In
                                    // that case loadMoreEnd shows the finished state; otherwise
                                    // loadMoreComplete allows another load-more.
                                    if (ordersPage.getPaging().getNext() == 0) {
                                        //显示加载完
                                        orderListAdapter.getLoadMoreModule(). loadMoreEnd();
                                    } else {
                                        orderListAdapter.getLoadMoreModule(). loadMoreComplete();
                                    }
                                    orderListAdapter.addData(orders);
                                }
                            } else {
                                // An empty first page shows the no-order state. An empty later
                                // page only closes load-more when paging reports no next page.
                                if (page == 1) {
                                    viewDelegate.showErrorByNoOrder();
                                } else {
                                    if (ordersPage.getPaging().getNext() == 0) {
                                        if (orderListAdapter != null) {
                                            orderListAdapter.getLoadMoreModule().loadMoreEnd();
                                        }
                                    }
                                }
                            }
                        } else {
                            // On a server rejection, page one shows the network-error view, whose
                            // reload calls onReload. A later page is rolled back instead: a failed
                            // page 3 sets page to 2, so the next load-more asks for 3 again.
                            if (page == 1) {
                                viewDelegate.getLoadingView().showByNetError();
                            } else {
                                page--;
                                if (orderListAdapter != null) {
                                    orderListAdapter.getLoadMoreModule().loadMoreFail();
                                }
                                viewDelegate.toast(ordersResponse.getText());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Transport errors follow the same stale check and the same rollback as a
                        // rejected response.
                        if (reqPage != page) return;
                        if (page == 1) {
                            viewDelegate.getLoadingView().showByNetError();
                        } else {
                            page--;
                            if (orderListAdapter != null) {
                                orderListAdapter.getLoadMoreModule().loadMoreFail();
                            }
                            viewDelegate.toast(R.string.request_fail);
                        }

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The swipe indicator is hidden only for queries that a refresh started.
                        if (isFromRefresh) {
                            viewDelegate.hideRefresh();
                        }
                    }
                }));
    }

    /**
     * 去详情页
     */
    private void goDetail(String orderSn) {
        // Started with REQ_CODE_BY_DETAIL so that the detail screen's result comes back to
        // onActivityResult.
        PkgOrderDetailActivityPresenter.startThis(this,orderSn,false,false,REQ_CODE_BY_DETAIL);
    }

    private void showCancelDialog(final String orderSn) {
        // Builds the reason list from the cached cancelReason and passes the chosen option,
        // together with the order number, to cancelOrder.
        new XPopup.Builder(getActivity()).moveUpToKeyboard(true).enableDrag(true).isDestroyOnDismiss(true)
                .asCustom(new SelectCancelOrderReasonDialog(getActivity()).setContents(cancelReason).setSelectCompleteListener(option -> cancelOrder(option, orderSn))).show();
    }

    private void showDeleteDialog(String orderSn) {
        // The order is deleted only when the user confirms; the cancel button does nothing.
        new CustomDialog(getActivity()).setContent(getString(R.string.order_tips_112)).setPositive(getString(R.string.enter)).setNegative(getString(R.string.cancel)).setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
            @Override
            public void onEnter(CustomDialog dialog) {
                // 确认
                deleteOrder(orderSn);
            }

            @Override
            public void onCancel(CustomDialog dialog) {

            }
        }).show();
    }

    private void cancelOrder(final SystemOption option, String orderSn) {
        // No request is sent if no reason was chosen.
        if (option == null) {
            return;
        }
        // Sends the chosen option's id as the cancel reason and its title as the description.
        addDisposable(apiService.cancelPkgOrder(ParamsUtils.transformMap("order_sn", orderSn, "cancel_reason", option.getId(), "cancel_describe", option.getTitle())).compose(RxHelper.scheduler()).subscribeWith(new ProgressDialogSubscriber<BaseResponse>(getActivity()) {
            @Override
            public void onNext(BaseResponse response) {
                super.onNext(response);
                if (response.isSuccess()) {
                    viewDelegate.toast(R.string.order_tips_115);
                    viewDelegate.showRefresh();
                    onRefresh();
                    // A cancelled order also changes the tab at index 2, so the host activity
                    // refreshes that tab as well.
                    getMain().onRefreshChildByIndex(2);
                } else {
                    viewDelegate.toast(response.getText());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                viewDelegate.toast(R.string.request_fail);
            }
        }));
    }

    /**
     * 删除包裹订单
     */
    private void deleteOrder(String orderSn) {
        // After a successful delete only this list is refreshed; failures are shown as a toast.
        addDisposable(apiService.deletePkgOrder(ParamsUtils.transformMap("order_sn", orderSn))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(getActivity()) {
                    @Override
                    public void onNext(BaseResponse pkgPayResponseBaseResponse) {
                        super.onNext(pkgPayResponseBaseResponse);
                        if (pkgPayResponseBaseResponse.isSuccess()) {
                            viewDelegate.toast(R.string.order_tips_116);

                            viewDelegate.showRefresh();
                            onRefresh();
                        } else {
                            viewDelegate.toast(pkgPayResponseBaseResponse.getText());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        viewDelegate.toast(R.string.request_fail);
                    }
                }));
    }

    /**
     * 去待处理界面
     */

    private void goPending(String orderSn) {
        // The pending screens share REQ_CODE_BY_PENDING, so a RESULT_OK from any of them refreshes
        // this list.
        Intent intent = new Intent(getActivity(), OrderPendingDetailActivityPresenter.class);
        intent.putExtra("order_sn", orderSn);
        startActivityForResult(intent, REQ_CODE_BY_PENDING);
    }

    /**
     * 去待回复界面
     */
    private void goPendingReply(String orderSn) {
        Intent intent = new Intent(getActivity(), OrderPendingReplyActivityPresenter.class);
        intent.putExtra("order_sn", orderSn);
        startActivityForResult(intent, REQ_CODE_BY_PENDING);
    }

    private void goPendingPay(PackageOrder order) {
        // The pending-pay number is sent under "order_sn" and the order number under
        // "order_title". Goods name, note and images come only from the first item, and the count
        // is the size of the item list.
        Intent intent = new Intent(getActivity(), OrderPendingPayDetailActivityPresenter.class);
        intent.putExtra("order_sn", order.getWaitingPendingPaySn());
        intent.putExtra("order_title", order.getOrderSn());
        List<GoodsByOrder> lists = order.getItemLists();
        if (lists != null && lists.size() != 0) {
            GoodsByOrder goodsByOrder = lists.get(0);
            intent.putExtra("ship_title", goodsByOrder.getGoodsName());
            intent.putExtra("node_title", goodsByOrder.getNote());
            intent.putExtra("count_title", lists.size() + "");
            intent.putExtra("img",(ArrayList)goodsByOrder.getImageList());
        }
        startActivityForResult(intent, REQ_CODE_BY_PENDING);
    }

    private OrderActivityPresenter getMain() {
        // Casts the host activity, so this presenter can only be hosted by OrderActivityPresenter.
        return (OrderActivityPresenter) getActivity();
    }
}
