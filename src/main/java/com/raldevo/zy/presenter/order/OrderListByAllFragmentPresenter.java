/*
 * Drives an order list fragment that pages through orders from the server ten at a time and reacts
 * to taps on rows and on their buttons. Reload, init and pull-to-refresh reset the shared page
 * counter to 1 and call query, while load-more moves it forward. For page 1, query builds a fresh
 * adapter; later pages are appended to the existing one, and answers whose page no longer matches
 * the counter are dropped. Row buttons lead to copy, pending, photo preview, edit, logistics,
 * detail, cancel and delete flows. Detail, edit and pending screens are started for a result,
 * which onActivityResult turns into a refresh or a change on the host activity.
 */
package com.raldevo.zy.presenter.order;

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
import com.raldevo.zy.bean.order.GoodsByOrder;
import com.raldevo.zy.bean.order.Order;
import com.raldevo.zy.common.adapter.OrderListAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.SaveImageUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.iface.OnErrorClickReloadListener;
import com.raldevo.zy.presenter.base.FragmentPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingReplyActivityPresenter;
import com.raldevo.zy.presenter.order.transport.TransportOrderDetailActivityPresenter;
import com.raldevo.zy.view.order.OrderListDelegate;
import com.raldevo.zy.view.widget.PreviewPhotosViewerPopup;
import com.raldevo.zy.view.widget.dialog.CustomDialog;
import com.raldevo.zy.view.widget.dialog.SelectCancelOrderReasonDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;

import java.util.ArrayList;
import java.util.List;

public class OrderListByAllFragmentPresenter extends FragmentPresenter<OrderListDelegate>
        implements OnErrorClickReloadListener, OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener, OnItemClickListener {

    /**
     * Request codes for screens started for a result; onActivityResult treats all three alike, so
     * they only serve to pick these results out from others.
     */
    private final int REQ_CODE_BY_EDIT = 99;
    private final int REQ_CODE_BY_DETAIL = 98;
    private final int REQ_CODE_BY_PENDING = 96;

    /**
     * Next page to request, counted from 1; query's callbacks compare it with the page captured
     * when the request was sent.
     */
    private int page = 1;
    /**
     * Set to null when page 1 is requested and rebuilt by the first non-empty answer, so null
     * means no rows are bound yet; the row click handlers return early while it is null.
     */
    private OrderListAdapter<Order> orderListAdapter;
    /**
     * Filled by the first cancel tap's request and reused by later cancel taps without asking the
     * server again.
     */
    private List<SystemOption> cancelReason;

    @Override
    protected Class<OrderListDelegate> getDelegateClass() {
        return OrderListDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Lets the full-screen error view retry through onReload.
        viewDelegate.getLoadingView().setClickReloadListener(this);
        viewDelegate.setOnRefreshListener(this);
    }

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
        // The first load takes the same path as a manual reload.
        onReload();
    }

    @Override
    public void onRefresh() {
        page = 1;
        query(true);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (orderListAdapter == null) {
            return;
        }
        Order item = orderListAdapter.getItem(position);
        if (view.getId() == R.id.tv_copy) {
            if (SystemUtils.addToCopy(item.getOrderSn())) {
                viewDelegate.toast(R.string.copy_succeed);
            }
        } else if (view.getId() == R.id.rl_waring) {
            // A waiting-reply value of "1" wins; otherwise the reply screen opens only when the
            // unhandled-tab value is exactly 1, and any other combination does nothing.
            if (TextUtils.equals("1", item.getWaitingReply())) {
                goPending(item.getOrderSn());
            } else if (item.getHasUnHandleTab() == 1) {
                goPendingReply(item.getOrderSn());
            }
        } else if (view.getId() == R.id.tv_pic) {
            List<String> imageList = item.getImageList();
            // An order with no images opens no preview.
            if (imageList == null || imageList.size() == 0) {
                return;
            }
            new XPopup.Builder(getActivity())
                    .isDestroyOnDismiss(true)
                    .asCustom(new PreviewPhotosViewerPopup(getActivity())
                            .setView(imageList, null, 0, new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {
                                @Override
                                public void onSrcViewUpdate(ImageViewerPopupView popupView, String url, int position) {

                                }

                                @Override
                                public void onSaveImage(String url, int position) {
                                    // Saving an image goes through the storage permission check
                                    // first.
                                    checkPermission(url);
                                }
                            }))
                    .show();
        } else {//操作按钮, 按 tag 文字区分
            // Buttons without a tag are ignored, since the action is chosen from the tag text
            // alone.
            if (view.getTag() == null) {
                return;
            }
            String tag = view.getTag().toString();
            // Edit and logistics both need the order's goods list, so they share the empty-list
            // guard below.
            if (TextUtils.equals(tag, "编辑")
                    || TextUtils.equals(tag, "编辑订单")
                    || tag.contains("物流")
                    || TextUtils.equals(tag, "查看物流")) {

                ArrayList<GoodsByOrder> goodsByOrders = (ArrayList<GoodsByOrder>) item.getItemLists();
                if (goodsByOrders == null || goodsByOrders.size() == 0) {
                    return;
                }
                // Only the first goods entry supplies the item, ship and note values for editing;
                // logistics gets the whole list.
                GoodsByOrder goodsByOrder = goodsByOrders.get(0);
                if (TextUtils.equals(tag, "编辑")
                        || TextUtils.equals(tag, "编辑订单")) {
                    EditOrderActivityPresenter.startThis(this
                            , goodsByOrder.getItemSn()
                            , goodsByOrder.getShipSn()
                            , goodsByOrder.getNote()
                            , REQ_CODE_BY_EDIT);
                } else {
                    LogisticsDetailActivityPresenter.startThis(getContext(), item.getOrderSn(), goodsByOrders);
                }
            } else if (TextUtils.equals(tag, "去寄送") || tag.contains("寄送")) {
                // Switches the host activity to its item at index 2 instead of opening a screen.
                getMain().setCurrentItem(2);
            } else if (tag.contains("查看订单")) {
                TransportOrderDetailActivityPresenter.startThis(this, item.getOrderSn(), true, false, REQ_CODE_BY_DETAIL);
            } else if (tag.contains("取消订单")) {
                // Reasons are fetched once behind a progress dialog and then shown; a failed fetch
                // leaves the field null, so the next tap tries again.
                if (cancelReason == null) {
                    addDisposable(apiService.getSystemOptions(ParamsUtils.transformMap("code", "cancel_order_reason_zhuanyun"))
                            .compose(RxHelper.scheduler())
                            .subscribeWith(new ProgressDialogSubscriber<BaseResponse<List<SystemOption>>>(getActivity()) {
                                @Override
                                public void onNext(BaseResponse<List<SystemOption>> response) {
                                    super.onNext(response);
                                    if (response.isSuccess()) {
                                        // Cached before the dialog is built, because
                                        // showCancelDialog reads the field rather than taking a
                                        // parameter.
                                        cancelReason = response.getData();
                                        showCancelDialog(item.getOrderSn());
                                    } else {
                                        viewDelegate.toast(response.getText());
                                    }
                                }

                                @Override
                                public void onError(Throwable t) {
                                    super.onError(t);
                                    viewDelegate.toast(R.string.request_fail);
                                }
                            }));
                } else {
                    showCancelDialog(item.getOrderSn());
                }
            } else if (tag.contains("删除订单")) {
                // Deletion waits for the confirmation dialog.
                showDeleteDialog(item.getOrderSn());
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (orderListAdapter == null) {
            return;
        }
        Order item = orderListAdapter.getItem(position);

        // Opens the same detail screen as the detail button with the same two flags, plus a list
        // index of 2, under the detail request code.
        Intent intent = new Intent(getActivity(), TransportOrderDetailActivityPresenter.class);
        intent.putExtra("orderSn", item.getOrderSn());
        intent.putExtra("from_list", true);
        intent.putExtra("from_advisory", false);
        intent.putExtra("order_list_index", 2);
        startActivityForResult(intent, REQ_CODE_BY_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left alone.
        if (REQ_CODE_BY_DETAIL == requestCode
                || REQ_CODE_BY_EDIT == requestCode
                || REQ_CODE_BY_PENDING == requestCode) {
            // RESULT_OK reloads from page 1 with the spinner shown; the codes 100 and 101 send the
            // host activity home or to its item at index 2.
            if (resultCode == Activity.RESULT_OK) {
                viewDelegate.showRefresh();
                onRefresh();
            } else if (resultCode == 100) {
                getMain().onBackHome();
            } else if (resultCode == 101) {
                getMain().setCurrentItem(2);
            }
        }
    }

    private OrderActivityPresenter getMain() {
        // The fragment must be hosted by OrderActivityPresenter for this cast to succeed.
        return ((OrderActivityPresenter) getActivity());
    }

    /**
     * Requests the current page with a fixed size of 10 and fixed filter values, then fills,
     * extends or ends the list depending on the answer and on whether page is 1.
     */
    private void query(boolean isRefresh) {
        if (page == 1) {
            // Only non-refresh loads cover the list with the loading view; a refresh keeps the
            // spinner instead.
            if (!isRefresh) {
                viewDelegate.getLoadingView().showByLoading();
            }
            // Dropping the adapter makes the success path build and bind a new one, which replaces
            // the rows from earlier pages.
            if (orderListAdapter != null) {
                orderListAdapter = null;
            }
        }
        // Captured so the callbacks can tell whether page has moved on. For example, a refresh
        // that resets page to 1 while a page 3 load is in flight makes the late page 3 answer get
        // dropped.
        final int reqPage = page;
        addDisposable(apiService.queryOrderList(ParamsUtils.transformMap("page", page + "", "size", "10", "type", "1", "cs_status", "0", "version", "2"))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<Order>>>() {
                    @Override
                    public void onNext(BaseResponse<Page<Order>> response) {
                        super.onNext(response);
                        if (reqPage != page) return;
                        if (response.isSuccess()) {
                            Page<Order> data = response.getData();
                            List<Order> orderList = data.getLists();
                            // An empty first page shows the no-order view; an empty later page
                            // ends load-more when the paging next value is 0.
                            if (orderList == null || orderList.size() == 0) {
                                if (page == 1) {
                                    viewDelegate.showErrorByNoOrder();
                                } else if (data.getPaging().getNext() == 0 && orderListAdapter != null) {
                                    orderListAdapter.getLoadMoreModule().loadMoreEnd();
                                }
                                return;
                            }
                            // The first non-empty page removes whichever indicator the load
                            // started with.
                            if (page == 1) {
                                if (isRefresh) viewDelegate.hideRefresh();
                                else {
                                    viewDelegate.getLoadingView().hide();
                                }
                            }
                            // Every row gets the same item type before it reaches the multi-type
                            // adapter.
                            for (Order order : orderList) {
                                order.setItemType(OrderListAdapter.TYPE_WAIT_ALL);
                            }
                            ArrayList<Order> orders = new ArrayList<>(orderList);
                            // With no adapter yet, one is built, given this presenter as its
                            // load-more, child-click and row-click listener, and bound to the
                            // view.
                            if (orderListAdapter == null) {
                                orderListAdapter = new OrderListAdapter(orders);
                                orderListAdapter.getLoadMoreModule().setOnLoadMoreListener(OrderListByAllFragmentPresenter.this);
                                orderListAdapter.setOnItemChildClickListener(OrderListByAllFragmentPresenter.this);
                                orderListAdapter.setOnItemClickListener(OrderListByAllFragmentPresenter.this);
                                viewDelegate.setAdapter(orderListAdapter);
                            } else {
                                // A next value of 0 stops further load-more calls; any other value
                                // lets the module ask again.
                                if (data.getPaging().getNext() == 0) {
                                    orderListAdapter.getLoadMoreModule().loadMoreEnd();
                                } else {
                                    orderListAdapter.getLoadMoreModule().loadMoreComplete();
                                }
                                orderListAdapter.addData(orders);
                            }
                        } else {
                            // A failed first page shows the full-screen error, whose reload calls
                            // onReload. A failed later page toasts, marks load-more failed so the
                            // same page can be retried, and keeps the rows already shown.
                            if (page == 1) {
                                viewDelegate.getLoadingView().showByNetError();
                            } else {
                                viewDelegate.toast(response.getText());
                                page--;
                                orderListAdapter.getLoadMoreModule().loadMoreFail();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // Same stale-page guard as onNext, so a late failure cannot roll back a
                        // counter that a refresh has reset.
                        if (reqPage != page) return;
                        // A network failure is handled like a failed answer, apart from the toast
                        // text.
                        if (page == 1) {
                            viewDelegate.getLoadingView().showByNetError();
                        } else {
                            viewDelegate.toast(R.string.request_fail);
                            page--;
                            orderListAdapter.getLoadMoreModule().loadMoreFail();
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

    /**
     * Both pending screens share one request code, so either screen's result refreshes the list in
     * the same way.
     */
    private void goPending(String orderSn) {
        Intent intent = new Intent(getActivity(), OrderPendingDetailActivityPresenter.class);
        intent.putExtra("order_sn", orderSn);
        startActivityForResult(intent, REQ_CODE_BY_PENDING);
    }

    private void goPendingReply(String orderSn) {
        Intent intent = new Intent(getActivity(), OrderPendingReplyActivityPresenter.class);
        intent.putExtra("order_sn", orderSn);
        startActivityForResult(intent, REQ_CODE_BY_PENDING);
    }

    /**
     * Reads the cached cancelReason, so it is only called once that list has been fetched; the
     * selected option goes straight to cancelOrder with this order's serial.
     */
    private void showCancelDialog(String orderSn) {
        new XPopup.Builder(getActivity()).moveUpToKeyboard(true)
                .enableDrag(true)
                .isDestroyOnDismiss(true)
                .asCustom(new SelectCancelOrderReasonDialog(getActivity())
                        .setContents(cancelReason)
                        .setSelectCompleteListener(option -> cancelOrder(option, orderSn))
                ).show();
    }

    private void cancelOrder(SystemOption systemOption, String orderSn) {
        // A null option sends no request.
        if (systemOption == null) {
            return;
        }
        // Sends the chosen reason's id and title with the order serial; on success the list
        // reloads from page 1 under the spinner, so the cancelled order shows its new state.
        addDisposable(apiService
                .cancelOrder(ParamsUtils.transformMap("sn", orderSn, "type", "1", "cancel_reason", systemOption.getId(), "cancel_describe", systemOption.getTitle(), "version", "2"))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(getActivity()) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            viewDelegate.toast(R.string.order_tips_117);
                            viewDelegate.showRefresh();
                            onRefresh();
                        } else {
                            viewDelegate.toast(response.getText());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        viewDelegate.toast(R.string.request_fail);
                    }
                }));
    }

    /**
     * Only the positive button deletes; the negative button just closes the dialog.
     */
    private void showDeleteDialog(String orderSn) {
        new CustomDialog(getActivity())
                .setContent(getString(R.string.order_tips_112))
                .setPositive(getString(R.string.enter))
                .setNegative(getString(R.string.cancel))
                .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                    @Override
                    public void onEnter(CustomDialog dialog) {
                        deleteOrder(orderSn);
                    }

                    @Override
                    public void onCancel(CustomDialog dialog) {

                    }
                }).show();
    }

    private void deleteOrder(String orderSn) {
        // On success the list reloads from page 1 under the spinner, so the deleted order drops
        // out of it.
        addDisposable(apiService.deleteOrder(ParamsUtils.transformMap("type", "1", "sn", orderSn))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(getActivity()) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            viewDelegate.toast(R.string.order_tips_118);
                            viewDelegate.showRefresh();
                            onRefresh();
                        } else {
                            viewDelegate.toast(response.getText());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        viewDelegate.toast(R.string.request_fail);
                    }
                }));
    }

    /**
     * Saves at once when read and write storage are both granted. Otherwise it requests the
     * storage group and saves only when all of it was granted; any denial, permanent or not, just
     * shows a toast.
     */
    private void checkPermission(String url) {
        if (XXPermissions.isGrantedPermission(getActivity(), Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)) {
            new SaveImageUtils(getActivity(), null).start(url);
        } else {
            XXPermissions.with(OrderListByAllFragmentPresenter.this)
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                new SaveImageUtils(getActivity(), null).start(url);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            viewDelegate.toast(R.string.setting_please_allow_storage);
                        }
                    });
        }
    }
}
