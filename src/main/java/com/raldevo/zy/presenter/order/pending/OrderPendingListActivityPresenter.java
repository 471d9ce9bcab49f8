/*
 * Shows a paged list of pending orders loaded from getTaskLists, with pull-to-refresh, load-more
 * and a reload action on the error view. Every load goes through query, which shares the page
 * counter and the refreshGen generation with its callbacks. A page-1 query drops the adapter and
 * bumps the generation, so late answers to older requests are ignored. Row taps and child buttons
 * open detail or payment screens for a result, and a RESULT_OK return or a PaySucceed event
 * reloads from page 1. EventBus is registered in init and unregistered in onDestroy.
 */
package com.raldevo.zy.presenter.order.pending;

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
import com.raldevo.zy.bean.order.OrderConfirm;
import com.raldevo.zy.common.adapter.OrderPendingAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.EventBusUtils;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.SaveImageUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.order.OrderActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.PkgOrderDetailActivityPresenter;
import com.raldevo.zy.presenter.order.transport.TransportOrderDetailActivityPresenter;
import com.raldevo.zy.view.order.pending.OrderPendingListDelegate;
import com.raldevo.zy.view.widget.PreviewPhotosViewerPopup;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own refresh, load-more, item-click and item-child-click listener; the adapter
 * listeners are attached in query when a fresh adapter is built.
 */
public class OrderPendingListActivityPresenter extends ActivityPresenter<OrderPendingListDelegate> implements OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener, OnItemClickListener {

    /**
     * Null until a page-1 response with rows arrives, and reset to null by each page-1 query, so
     * that response builds a new adapter instead of appending to the old rows.
     */
    private OrderPendingAdapter orderPendingAdapter;

    /**
     * onActivityResult reloads the list when any of these three request codes returns RESULT_OK.
     */
    private final int REQ_CODE_BY_DETAIL = 99;
    private final int REQ_CODE_BY_PENDING = 100;
    private final int REQ_CODE_BY_LIST = 101;

    /**
     * 1-based page sent to the server. Load-more raises it before querying and a failed later page
     * lowers it again, so a retry asks for the same page: a failed page 3 leaves it at 2, and the
     * next load-more requests 3 again.
     */
    private int page = 1;

    /**
     * Bumped on every page-1 query, so responses to requests made before it are ignored.
     */
    private int refreshGen;

    @Override
    protected Class<OrderPendingListDelegate> getDelegateClass() {
        return OrderPendingListDelegate.class;
    }

    @Override
    protected int getTitleTextId() {
        return R.string.order_tips_133;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnRefreshListener(this);
        // Reload from the error view restarts at page 1 with byRefresh false, so the full-screen
        // loading view is shown instead of the refresh spinner.
        viewDelegate.getLoadingView().setClickReloadListener(() -> {
            page = 1;
            query(false);
        });
    }

    @Override
    public void onLoadMore() {
        page++;
        query(false);
    }

    @Override
    protected void init() {
        super.init();
        // Registered before the first query, so a PaySucceed posted while the first page is
        // loading still triggers a reload.
        EventBusUtils.register(this);
        query(false);
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        page = 1;
        query(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySucceed(PaySucceed paySucceed) {
        // The spinner is shown by hand because onRefresh is not called by the swipe gesture here;
        // query(true) hides it again in onFinish.
        viewDelegate.showRefresh();
        onRefresh();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter is null after a page-1 reset until its response arrives.
        if (orderPendingAdapter != null) {
            OrderConfirm item = orderPendingAdapter.getItem(position);
            if (view.getId() == R.id.tv_copy) {
                // The toast appears only when addToCopy reports success.
                if (SystemUtils.addToCopy(item.getOrderSn())) {
                    viewDelegate.toast(R.string.copy_succeed);
                }
            } else if (view.getId() == R.id.tv_pic) {
                // Only the first goods item's images are previewed; a missing or empty item or
                // image list does nothing.
                List<GoodsByOrder> itemList = item.getItemList();
                if (itemList != null && itemList.size() != 0) {
                    GoodsByOrder goodsByOrder = itemList.get(0);
                    if (goodsByOrder != null) {
                        List<String> imageList = goodsByOrder.getImageList();
                        if (imageList != null && imageList.size() != 0) {
                            new XPopup.Builder(this)
                                    .isDestroyOnDismiss(true)
                                    .asCustom(new PreviewPhotosViewerPopup(this).
                                            setView(imageList, null, 0, new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {
                                                @Override
                                                public void onSrcViewUpdate(ImageViewerPopupView popupView, String imageUrl, int position) {
                                                }

                                                @Override
                                                public void onSaveImage(String imageUrl, int position) {
                                                    // Saving from the preview goes through
                                                    // checkPermission so storage access is granted
                                                    // first.
                                                    checkPermission(imageUrl);
                                                }
                                            }))
                                    .show();
                        }
                    }
                }
            } else {

                // Other child views dispatch on their tag text: untagged views and unmatched tags
                // do nothing. The four tags open the pending-detail screen, the package detail
                // screen, the pending-payment screen, or OrderActivityPresenter with index 2.
                if (view.getTag() == null) return;
                String tag = view.getTag().toString();
                if (TextUtils.equals(tag, "立即处理")) {
                    goPending(item.getOrderSn());
                } else if (TextUtils.equals(tag, "立即支付")) {
                    goDetail(item.getOrderSn());
                } else if (TextUtils.equals(tag, "立即补款")) {
                    goPendingPay(item);
                } else if (TextUtils.equals(tag, "去寄送")) {
                    Intent intent = new Intent(this, OrderActivityPresenter.class);
                    intent.putExtra("index", 2);
                    startActivityForResult(intent, REQ_CODE_BY_LIST);
                }
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (orderPendingAdapter != null) {
            String oSn = orderPendingAdapter.getItem(position).getOrderSn();
            if (!TextUtils.isEmpty(oSn)) {
                // HZ is tested before HP, so a number containing both opens the transport detail;
                // a number with neither opens nothing.
                if (oSn.contains("HZ")) {
                    TransportOrderDetailActivityPresenter.startThis(this, oSn, false, true, REQ_CODE_BY_DETAIL);
                } else if (oSn.contains("HP")) {
                    PkgOrderDetailActivityPresenter.startThis(this, oSn, false, true, REQ_CODE_BY_DETAIL);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a back press, leaves the list as it is.
        if ((REQ_CODE_BY_DETAIL == requestCode ||
                REQ_CODE_BY_PENDING == requestCode ||
                REQ_CODE_BY_LIST == requestCode) && resultCode == RESULT_OK) {
            viewDelegate.showRefresh();
            onRefresh();
        }
    }

    private void goDetail(String orderSn) {
        // Opens the package detail with its last flag false, whereas a row tap passes true.
        PkgOrderDetailActivityPresenter.startThis(this, orderSn, false, false, REQ_CODE_BY_DETAIL);
    }

    private void goPending(String orderSn) {
        Intent intent = new Intent(this, OrderPendingDetailActivityPresenter.class);
        intent.putExtra("order_sn", orderSn);
        startActivityForResult(intent, REQ_CODE_BY_PENDING);
    }

    private void goPendingPay(OrderConfirm order) {
        Intent intent = new Intent(this, OrderPendingPayDetailActivityPresenter.class);
        // The waiting pending-pay number goes out as order_sn and the order number as order_title;
        // item_list is added only when non-empty, and the cast needs the list to be an ArrayList
        // at runtime.
        intent.putExtra("order_sn", order.getWaitingPendingPaySn());
        intent.putExtra("order_title", order.getOrderSn());
        List<GoodsByOrder> itemList = order.getItemList();
        if (itemList != null && itemList.size() != 0) {
            intent.putExtra("item_list", (ArrayList) itemList);
        }
        startActivityForResult(intent, REQ_CODE_BY_PENDING);
    }

    private void query(final boolean byRefresh) {
        if (page == 1) {
            // A pull-to-refresh already shows its own spinner, so the loading view is used only
            // for other page-1 loads.
            if (!byRefresh) viewDelegate.getLoadingView().showByLoading();
            // Each page-1 query starts a new generation; together with the adapter reset this
            // makes the result replace the list.
            refreshGen++;
            if (orderPendingAdapter != null) {
                orderPendingAdapter = null;
            }
        }
        // Captured per request so the callbacks can tell whether a newer page-1 query has started
        // since.
        final int gen = refreshGen;
        addDisposable(apiService.getTaskLists(ParamsUtils.transformMap("page", "" + page))
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<OrderConfirm>>>() {
                    @Override
                    public void onNext(BaseResponse<Page<OrderConfirm>> pageBaseResponse) {
                        super.onNext(pageBaseResponse);
                        // A stale answer is dropped: a page-2 load under generation 3 that returns
                        // after a refresh raised it to 4 does not append rows or change page.
                        if (gen != refreshGen) return;
                        if (pageBaseResponse.isSuccess()) {
                            Page<OrderConfirm> pkgPage = pageBaseResponse.getData();
                            List<OrderConfirm> pkgOrderUnpaids = pkgPage.getLists();
                            // An empty first page shows the error view; an empty later page ends
                            // load-more only when the server reports no next page, and neither
                            // case adds rows.
                            if (pkgOrderUnpaids == null || pkgOrderUnpaids.size() == 0) {
                                if (page == 1) {
                                    viewDelegate.getLoadingView().showByNetError();
                                } else {
                                    if (pkgPage.getPaging().getNext() == 0) {
                                        orderPendingAdapter.getLoadMoreModule().loadMoreEnd();
                                    }
                                }
                                return;
                            }
                            if (page == 1) viewDelegate.getLoadingView().hide();
                            // A null adapter means this is the page-1 answer, so the adapter is
                            // built and wired; otherwise the rows are appended and the footer is
                            // set to ended or complete from paging.next.
                            if (orderPendingAdapter == null) {
                                orderPendingAdapter = new OrderPendingAdapter(pkgOrderUnpaids);
                                orderPendingAdapter.setOnItemChildClickListener(OrderPendingListActivityPresenter.this);
                                orderPendingAdapter.setOnItemClickListener(OrderPendingListActivityPresenter.this);
                                orderPendingAdapter.getLoadMoreModule().setOnLoadMoreListener(OrderPendingListActivityPresenter.this);
                                viewDelegate.setAdapter(orderPendingAdapter);
                            } else {
                                if (pkgPage.getPaging().getNext() == 0) {
                                    orderPendingAdapter.getLoadMoreModule().loadMoreEnd();
                                } else {
                                    orderPendingAdapter.getLoadMoreModule().loadMoreComplete();
                                }
                                orderPendingAdapter.addData(pkgOrderUnpaids);
                            }
                        } else {
                            // A failed first page replaces the screen with the error view. A
                            // failed later page keeps the loaded rows, steps the page back, fails
                            // the load-more footer and shows the server's message.
                            if (page == 1) {
                                // The rolled-back page and footer state follow the same rules as
                                // onError below.
                                viewDelegate.getLoadingView().showByNetError();
                            } else {
                                page--;
                                orderPendingAdapter.getLoadMoreModule().loadMoreFail();
                                viewDelegate.toast(pageBaseResponse.getText());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Stale errors are ignored like stale answers, so they do not lower page
                        // or touch the newer adapter.
                        if (gen != refreshGen) return;
                        if (page == 1) {
                            viewDelegate.getLoadingView().showByNetError();
                        } else {
                            page--;
                            orderPendingAdapter.getLoadMoreModule().loadMoreFail();
                            viewDelegate.toast(R.string.request_fail);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // This runs without the generation check, so the refresh spinner is still
                        // hidden for a refresh whose answer was dropped.
                        if (byRefresh) {
                            viewDelegate.hideRefresh();
                        }
                    }
                }));
    }

    private void checkPermission(String imageUrl) {
        // Both storage permissions are checked directly; if already held the image is saved at
        // once, otherwise the storage group is requested.
        if (XXPermissions.isGrantedPermission(this, "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE")) {
            new SaveImageUtils(this, null).start(imageUrl);
        } else {
            XXPermissions.with(this)
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // The image is saved only when every requested permission was granted;
                            // a denial shows a toast asking the user to allow storage.
                            if (all) {
                                new SaveImageUtils(OrderPendingListActivityPresenter.this, null).start(imageUrl);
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
