/*
 * Shows a paged list of orders from queryOrderList, ten per request, and handles each row's
 * actions: copying the order number, previewing and saving images, opening pending, reply, edit,
 * logistics and detail screens, and cancelling or deleting. The page field and the
 * orderListAdapter field are shared by every load path. onReload, onRefresh and onLoadMore all set
 * page and then call query. query builds the adapter on the first non-empty page and appends to it
 * on later pages. Screens started for a result, and a successful cancel or delete, end in
 * onRefresh, which reloads from page 1.
 */
package com.raldevo.zy.presenter.order.waitin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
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
import com.raldevo.zy.presenter.order.EditOrderActivityPresenter;
import com.raldevo.zy.presenter.order.LogisticsDetailActivityPresenter;
import com.raldevo.zy.presenter.order.OrderActivityPresenter;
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

/**
 * 入库列表
 */

public class OrderListByWaitInFragmentPresenter extends FragmentPresenter<OrderListDelegate>
        implements OnErrorClickReloadListener, OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener,
        OnItemClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult refreshes the list when any of
     * the three returns RESULT_OK.
     */
    private final int REQ_CODE_BY_EDIT = 99;//修改
    private final int REQ_CODE_BY_DETAIL = 98;//详情
    private final int REQ_CODE_BY_PENDING = 97;//去待处理

    /**
     * Null until the first non-empty page arrives; query sets it back to null at page 1, so the
     * next successful response builds a fresh adapter.
     */
    private OrderListAdapter<Order> orderListAdapter;
    /**
     * 1-based page number sent with the next query; response handlers compare it with the page
     * they asked for to drop stale replies.
     */
    private int page = 1;
    /**
     * Cancel reasons cached after the first successful fetch, so later cancel taps open the dialog
     * without another request.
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

    /**
     * Retry from the loading view's error state: restarts at page 1 and shows the full-screen
     * loading view, since query(false) does not rely on the swipe indicator.
     */
    @Override
    public void onReload() {
        page = 1;
        query(false);
    }

    /**
     * Advances page before querying; if that page fails, query decrements it again, so the next
     * load-more retries the same page.
     */
    @Override
    public void onLoadMore() {
        page++;
        query(false);
    }


    /**
     * The first load goes through onReload, so the user sees the full-screen loading view rather
     * than the swipe indicator.
     */
    @Override
    protected void init() {
        super.init();
        onReload();
    }

    /**
     * Pull-to-refresh path: page 1 without the full-screen loading view; query's onFinish hides
     * the swipe indicator because onRefresh is true.
     */
    @Override
    public void onRefresh() {
        page = 1;
        query(true);
    }

    /**
     * Handles clicks on views inside a row, choosing the action by view id first and then by the
     * view's tag text for the buttons.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (orderListAdapter != null) {
            Order order = orderListAdapter.getItem(position);
            if (view.getId() == R.id.tv_copy) {
                // The toast appears only when addToCopy reports success.
                boolean success = SystemUtils.addToCopy(order.getOrderSn());
                if (success) {
                    viewDelegate.toast(R.string.copy_succeed);
                }
            } else if (view.getId() == R.id.tv_pic) {
                // Orders with no images do nothing, so the preview popup is never shown empty.
                List<String> imageList = order.getImageList();
                if (imageList == null || imageList.size() == 0)
                    return;
                new XPopup.Builder(getActivity())
                        .isDestroyOnDismiss(true)
                        .asCustom(new PreviewPhotosViewerPopup(getActivity())
                                .setView(imageList, null, 0, new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {
                                    @Override
                                    public void onSaveImage(String uri, int position) {
                                        // Saving a previewed image goes through the storage
                                        // permission check first.
                                        checkPermission(uri);

                                    }

                                    @Override
                                    public void onSrcViewUpdate(ImageViewerPopupView popupView, String uri, int position) {
                                    }
                                }))
                        .show();
            } else if (view.getId() == R.id.rl_waring) {//去处理

                // A waiting reply of "1" takes priority over unhandled tabs; if neither holds, the
                // tap does nothing.
                if (TextUtils.equals("1", order.getWaitingReply())) {
                    //去待处理
                    goPending(order.getOrderSn());
                } else if (order.getHasUnHandleTab() == 1) { //去回复
                    goPendingReply(order.getOrderSn());
                }
            } else if (view.getTag() != null) {
                // Button tags are matched in order, so the edit check runs before the logistics,
                // cancel, delete and view checks.
                String tag = view.getTag().toString();
                if (TextUtils.equals(tag, "编辑") || TextUtils.equals(tag, "编辑订单")) {

                    // Edit opens with the first item's sn, ship sn and note only; an order without
                    // items is ignored.
                    ArrayList<GoodsByOrder> lists = (ArrayList<GoodsByOrder>) order.getItemLists();
                    if (lists == null || lists.size() == 0)
                        return;
                    GoodsByOrder goodsByLogistics = lists.get(0);
                    EditOrderActivityPresenter.startThis(this,
                            goodsByLogistics.getItemSn(),
                            goodsByLogistics.getShipSn(),
                            goodsByLogistics.getNote(),
                            REQ_CODE_BY_EDIT);

                } else if (tag.contains("物流") || TextUtils.equals(tag, "查看物流")) {
                    // Any tag containing the logistics word reaches this branch.
                    ArrayList<GoodsByOrder> lists = (ArrayList<GoodsByOrder>) order.getItemLists();
                    if (lists == null || lists.size() == 0)
                        return;

                    GoodsByOrder goodsByLogistics = lists.get(0);
                    // Copies the order's image list onto the first item before the whole item list
                    // is passed to the logistics screen.
                    goodsByLogistics.setImageList(order.getImageList());
                    LogisticsDetailActivityPresenter.startThis(getContext(),
                            order.getOrderSn(),
                            lists
                    );
                } else if (TextUtils.equals(tag, "取消订单")) {
                    if (cancelReason == null) {
                        // First cancel: fetches the reasons for this code and opens the dialog
                        // only on success; on failure cancelReason stays null, so the next tap
                        // fetches again.
                        addDisposable(apiService.getSystemOptions(ParamsUtils.transformMap("code", "cancel_order_reason_zhuanyun"))
                                .compose(RxHelper.scheduler())
                                .subscribeWith(new ProgressDialogSubscriber<BaseResponse<List<SystemOption>>>(getActivity()) {
                                    @Override
                                    public void onNext(BaseResponse<List<SystemOption>> response) {
                                        super.onNext(response);
                                        if (response.isSuccess()) {
                                            cancelReason = response.getData();
                                            showCancelDialog(order.getOrderSn());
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
                    } else {
                        // Reasons already cached, so the dialog opens without a request.
                        showCancelDialog(order.getOrderSn());
                    }

                } else if (tag.contains("删除订单")) {
                    // Deletion waits for confirmation in showDeleteDialog.
                    showDeleteDialog(order.getOrderSn());
                } else if (tag.contains("查看订单")) {//直接打开转运单
                    // Opens the same detail screen, with the same arguments, as a plain row click
                    // in onItemClick.
                    TransportOrderDetailActivityPresenter.startThis(this, order.getOrderSn(), true, false, REQ_CODE_BY_DETAIL);
                }
            }
        }
    }


    /**
     * A successful return from edit, detail, pending or reply shows the swipe indicator and
     * reloads from page 1, so changed orders are shown again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQ_CODE_BY_EDIT
                || requestCode == REQ_CODE_BY_DETAIL
                || requestCode == REQ_CODE_BY_PENDING)
                && resultCode == Activity.RESULT_OK) {
            viewDelegate.showRefresh();
            onRefresh();
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (orderListAdapter != null) {
            Order order = orderListAdapter.getItem(position);
            // Opens the detail screen with REQ_CODE_BY_DETAIL, so a RESULT_OK return refreshes the
            // list.
            TransportOrderDetailActivityPresenter.startThis(this, order.getOrderSn(), true, false, REQ_CODE_BY_DETAIL);
        }
    }

    /**
     * Saves the image at once if both storage permissions are already granted; otherwise it asks
     * for the storage group first.
     */
    private void checkPermission(String uri) {
        if (XXPermissions.isGrantedPermission(getActivity(), Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE)) {
            new SaveImageUtils(getActivity(), null).start(uri);
        } else {
            XXPermissions.with(this)
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // Saves only when every requested permission was granted; a partial
                            // grant saves nothing and shows no toast.
                            if (all) {
                                new SaveImageUtils(getActivity(), null).start(uri);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Any denial, including a permanent one, only shows a toast asking the
                            // user to allow storage.
                            viewDelegate.toast(R.string.setting_please_allow_storage);
                        }
                    });
        }
    }

    /**
     * Loads the page held in the page field; onRefresh is true for pull-to-refresh, which
     * suppresses the loading view and hides the swipe indicator when the request finishes.
     */
    private void query(boolean onRefresh) {
        if (page == 1) {
            if (!onRefresh)
                viewDelegate.getLoadingView().showByLoading();
            // Dropping the adapter at page 1 makes the response branch build a new adapter and
            // call setAdapter, rather than appending to the old rows.
            if (orderListAdapter != null)
                orderListAdapter = null;
        }
        // Captures the requested page. Example: the user loads page 3, then refreshes, setting
        // page to 1; when page 3's reply arrives, reqPage 3 differs from 1 and the reply is
        // ignored.
        final int reqPage = page;
        addDisposable(apiService.queryOrderList(ParamsUtils.transformMap(
                "page", page + "",
                "size", "10",
                "type", "1",
                "cs_status", "4",
                "version", "2"
        ))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<Order>>>() {
                    @Override
                    public void onNext(BaseResponse<Page<Order>> response) {
                        super.onNext(response);
                        // The local variable named page is declared below this line, so this check
                        // uses the field.
                        if (reqPage != page) return;
                        if (response.isSuccess()) {
                            // From here on page means the response's Page object; the field is
                            // reached as OrderListByWaitInFragmentPresenter.this.page.
                            Page<Order> page = response.getData();
                            List<Order> lists = page.getLists();
                            if (lists != null && lists.size() != 0) {
                                if (OrderListByWaitInFragmentPresenter.this.page == 1) {
                                    viewDelegate.getLoadingView().hide();
                                }
                                for (Order order : lists) {
                                    // Each order is marked with TYPE_WAIT_IN before it reaches the
                                    // adapter.
                                    order.setItemType(OrderListAdapter.TYPE_WAIT_IN);
                                }
                                List<Order> orders = new ArrayList<>(lists);
                                // A new adapter takes the rows directly and gets this presenter as
                                // item, child-click and load-more listener; the paging state is
                                // not checked on this branch.
                                if (orderListAdapter == null) {
                                    orderListAdapter = new OrderListAdapter(orders);
                                    orderListAdapter.setOnItemChildClickListener(OrderListByWaitInFragmentPresenter.this);
                                    orderListAdapter.setOnItemClickListener(OrderListByWaitInFragmentPresenter.this);
                                    orderListAdapter.getLoadMoreModule().setOnLoadMoreListener(OrderListByWaitInFragmentPresenter.this);
                                    viewDelegate.setAdapter(orderListAdapter);
                                } else {
                                    // A next value of 0 ends load-more; any other value lets the
                                    // next scroll request another page.
                                    if (page.getPaging().getNext() == 0) {
                                        orderListAdapter.getLoadMoreModule().loadMoreEnd();
                                    } else {
                                        orderListAdapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                    orderListAdapter.addData(orders);
                                }
                            } else if (OrderListByWaitInFragmentPresenter.this.page == 1) {
                                // An empty first page shows the no-order state; an empty later
                                // page with a next of 0 just ends load-more.
                                viewDelegate.showErrorByNoOrder();
                            } else if (page.getPaging().getNext() == 0) {
                                orderListAdapter.getLoadMoreModule().loadMoreEnd();
                            }
                        } else if (OrderListByWaitInFragmentPresenter.this.page == 1) {
                            viewDelegate.getLoadingView().showByNetError();
                        } else {
                            // A failed later page rolls page back by one. Example: page 2 fails,
                            // page returns to 1, and the next load-more asks for page 2 again.
                            OrderListByWaitInFragmentPresenter.this.page--;
                            orderListAdapter.getLoadMoreModule().loadMoreFail();
                            viewDelegate.toast(response.getText());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors for stale requests are dropped the same way as stale successes,
                        // so they never change page.
                        if (reqPage != page) return;
                        if (OrderListByWaitInFragmentPresenter.this.page == 1) {
                            viewDelegate.getLoadingView().showByNetError();
                        } else {
                            OrderListByWaitInFragmentPresenter.this.page--;
                            orderListAdapter.getLoadMoreModule().loadMoreFail();
                            viewDelegate.toast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs whether the request succeeds or fails, so the swipe indicator never
                        // stays visible after a refresh.
                        if (onRefresh)
                            viewDelegate.hideRefresh();
                    }
                }));
    }

    /**
     * Uses the cached cancelReason list; choosing a reason calls cancelOrder for this order's sn.
     */
    private void showCancelDialog(String order_sn) {
        new XPopup.Builder(getActivity())
                .moveUpToKeyboard(true)
                .enableDrag(true)
                .isDestroyOnDismiss(true)
                .asCustom(new SelectCancelOrderReasonDialog(getActivity())
                        .setContents(cancelReason)
                        .setSelectCompleteListener(option -> cancelOrder(option, order_sn))
                )
                .show();
    }

    private void cancelOrder(SystemOption option, String order_sn) {
        // A null selection sends no request.
        if (option == null)
            return;

        addDisposable(apiService.cancelOrder(ParamsUtils.transformMap(
                "sn", order_sn,
                "type", "1",
                "cancel_reason", option.getId(),
                "cancel_describe", option.getTitle(),
                "version", "2"))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(getActivity()) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            viewDelegate.toast(R.string.order_tips_117);
                            viewDelegate.showRefresh();
                            onRefresh();
                            // After a successful cancel, this list reloads and the host activity
                            // refreshes its child at index 0.
                            getMain().onRefreshChildByIndex(0);
                        } else {
                            viewDelegate.toast(response.getText());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        viewDelegate.toast(R.string.request_fail);
                    }
                })
        );
    }

    /**
     * Only the positive button deletes; the negative button does nothing beyond the dialog's own
     * handling.
     */
    private void showDeleteDialog(String order_sn) {
        new CustomDialog(getActivity())
                .setContent(getString(R.string.order_tips_112))
                .setPositive(getString(R.string.enter))
                .setNegative(getString(R.string.cancel))
                .setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
                    @Override
                    public void onEnter(CustomDialog dialog) {
                        deleteOrder(order_sn);
                    }

                    @Override
                    public void onCancel(CustomDialog dialog) {

                    }
                }).show();
    }

    private void deleteOrder(String order_sn) {
        addDisposable(apiService.deleteOrder(ParamsUtils.transformMap(
                "type", "1",
                "sn", order_sn
        ))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse>(getActivity()) {
                    @Override
                    public void onNext(BaseResponse response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            viewDelegate.toast(R.string.order_tips_118);
                            viewDelegate.showRefresh();
                            onRefresh();
                            // A successful delete refreshes the same two lists as a cancel.
                            getMain().onRefreshChildByIndex(0);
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
     * Casts the host activity, so this fragment must run inside OrderActivityPresenter or the cast
     * fails.
     */
    private OrderActivityPresenter getMain() {
        return (OrderActivityPresenter) getActivity();
    }

    /**
     * Pending detail and pending reply share REQ_CODE_BY_PENDING, so a RESULT_OK from either
     * refreshes the list.
     */
    private void goPending(String order_sn) {
        Intent intent = new Intent(getActivity(), OrderPendingDetailActivityPresenter.class);
        intent.putExtra("order_sn", order_sn);
        startActivityForResult(intent,REQ_CODE_BY_PENDING);
    }

    private void goPendingReply(String order_sn) {
        Intent intent = new Intent(getActivity(), OrderPendingReplyActivityPresenter.class);
        intent.putExtra("order_sn", order_sn);
        startActivityForResult(intent,REQ_CODE_BY_PENDING);
    }
}
