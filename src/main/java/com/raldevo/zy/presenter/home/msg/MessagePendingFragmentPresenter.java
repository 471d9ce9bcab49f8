/*
 * Fetches the user's pending task orders one page at a time and shows them in a list with
 * pull-to-refresh, load-more and a reload button on the loading view. Each fetch first requests
 * system messages, pushes their unread task count to the hosting activity, and then chains into
 * the task-list request. The shared `page` field is changed by every trigger, and each reply
 * checks it against the page captured at request time. Row taps and row buttons open other screens
 * under request codes, and a RESULT_OK from them or a PaySucceed bus event reloads from page 1.
 */
package com.raldevo.zy.presenter.home.msg;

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
import com.raldevo.zy.bean.notice.NoticeMessage;
import com.raldevo.zy.bean.order.GoodsByOrder;
import com.raldevo.zy.bean.order.OrderConfirm;
import com.raldevo.zy.common.adapter.OrderPendingAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.EventBusUtils;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.SaveImageUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.presenter.base.FragmentPresenter;
import com.raldevo.zy.presenter.order.OrderActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingPayDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.PkgOrderDetailActivityPresenter;
import com.raldevo.zy.presenter.order.transport.TransportOrderDetailActivityPresenter;
import com.raldevo.zy.view.home.msg.MessageListDelegate;
import com.raldevo.zy.view.widget.PreviewPhotosViewerPopup;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessagePendingFragmentPresenter extends FragmentPresenter<MessageListDelegate> implements
        OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener, OnItemChildClickListener, OnItemClickListener {

    /**
     * One-based page number. Refresh and reload reset it to 1 and load-more increments it. A
     * failed later page decrements it again, so the next load-more asks for that same page.
     */
    private int page = 1;
    /**
     * Built by the first reply on page 1 that has rows, and set to null whenever page 1 is
     * requested again, so a fresh page 1 gets a new adapter instead of being appended to the old
     * rows.
     */
    private OrderPendingAdapter orderPendingAdapter;
    /**
     * The three codes only record which screen was opened; onActivityResult treats all three the
     * same and refreshes on RESULT_OK.
     */
    private final int REQ_CODE_BY_DETAIL = 99;
    private final int REQ_CODE_BY_PENDING = 100;
    private final int REQ_CODE_BY_LIST = 101;

    @Override
    protected Class<MessageListDelegate> getDelegateClass() {
        return MessageListDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // A swipe goes through onRefresh and keeps the swipe spinner, while the reload click calls
        // query(false) so the full loading view is shown instead.
        viewDelegate.setOnRefreshListener(this);
        viewDelegate.getLoadingView().setClickReloadListener(() -> {
            page = 1;
            query(false);
        });
    }

    @Override
    public void onLoadMore() {
        page = page + 1;
        query(false);
    }

    @Override
    protected void init() {
        super.init();
        // Registered here and unregistered in onDestroy before super runs, so PaySucceed events
        // reach the view only while this presenter is alive.
        EventBusUtils.register(this);
        query(false);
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
    public void onPaySucceed(PaySucceed succeed) {

        // The spinner is shown by hand because query(true) skips the loading view and onFinish
        // hides the spinner when refresh is true.
        viewDelegate.showRefresh();
        onRefresh();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (null != orderPendingAdapter) {
            OrderConfirm confirm = orderPendingAdapter.getItem(position);

            if (view.getId() == R.id.tv_copy) {
                // A toast appears only when addToCopy reports success; a failed copy is silent.
                if (SystemUtils.addToCopy(confirm.getOrderSn())) {
                    viewDelegate.toast(R.string.copy_succeed);
                }
            } else if (view.getId() == R.id.tv_pic) {

                // 查看图片
                List<GoodsByOrder> itemList = confirm.getItemList();
                // Only the first goods item's images are previewed. A missing or empty item list,
                // a null first item or an empty image list ends the tap with no feedback.
                if (null == itemList || itemList.size() == 0) {
                    return;
                }
                GoodsByOrder goodsByOrder = itemList.get(0);
                if (null == goodsByOrder) {
                    return;
                }
                List<String> imageList = goodsByOrder.getImageList();
                if (null == imageList || imageList.size() == 0) {
                    return;
                }
                // The popup is destroyed on dismiss and opens at image 0. Its save action passes
                // the chosen URL through checkPermission before anything is written.
                new XPopup.Builder(getActivity())
                        .isDestroyOnDismiss(true)
                        .asCustom(new PreviewPhotosViewerPopup(getActivity()).setView(imageList, null, 0,
                                new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {
                                    @Override
                                    public void onSrcViewUpdate(ImageViewerPopupView popupView, String chooseUrl, int position) {

                                    }

                                    @Override
                                    public void onSaveImage(String chooseUrl, int position) {
                                        checkPermission(chooseUrl);
                                    }
                                }))
                        .show();

            } else {
                // The remaining child views are told apart by their tag text, compared with
                // TextUtils.equals. A view with no tag, or a tag matching none of the four
                // strings, does nothing.
                if (view.getTag() == null) return;

                String tag = view.getTag().toString();
                if (TextUtils.equals(tag, "立即处理")) {
                    goPending(confirm.getOrderSn());
                } else if (TextUtils.equals(tag, "立即支付")) {
                    // The package detail screen opens here with its fourth flag false, whereas a
                    // row tap passes true.
                    goDetail(confirm.getOrderSn());
                } else if (TextUtils.equals(tag, "立即补款")) {
                    goPendingPay(confirm);
                } else if (TextUtils.equals(tag, "去寄送")) {
                    // Opens the order list with extra index 2 under REQ_CODE_BY_LIST, so returning
                    // with RESULT_OK refreshes this list.
                    Intent intent = new Intent(getActivity(), OrderActivityPresenter.class);
                    intent.putExtra("index", 2);
                    startActivityForResult(intent, REQ_CODE_BY_LIST);
                }
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (null != orderPendingAdapter) {
            OrderConfirm confirm = orderPendingAdapter.getItem(position);

            String orderSn = confirm.getOrderSn();
            if (TextUtils.isEmpty(orderSn)) {
                return;
            }

            // The order number is matched by substring, with "HZ" checked first, so a number
            // containing both goes to the transport detail screen. A number containing neither
            // opens nothing.
            if (orderSn.contains("HZ")) {

                TransportOrderDetailActivityPresenter.startThis(this, orderSn, false, true, REQ_CODE_BY_DETAIL);
            } else if (orderSn.contains("HP")) {

                PkgOrderDetailActivityPresenter.startThis(this, orderSn, false, true, REQ_CODE_BY_DETAIL);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, or any result other than RESULT_OK such as a cancel, leave the list
        // as it is.
        if (REQ_CODE_BY_DETAIL == requestCode || REQ_CODE_BY_PENDING == requestCode || REQ_CODE_BY_LIST == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                viewDelegate.showRefresh();
                onRefresh();
            }
        }
    }

    private void goDetail(String orderSn) {
        PkgOrderDetailActivityPresenter.startThis(this, orderSn, false, false, REQ_CODE_BY_DETAIL);
    }

    private void goPending(String orderSn) {
        Intent intent = new Intent(getActivity(), OrderPendingDetailActivityPresenter.class);
        intent.putExtra("order_sn", orderSn);
        startActivityForResult(intent, REQ_CODE_BY_PENDING);
    }

    private void goPendingPay(OrderConfirm data) {
        Intent intent = new Intent(getActivity(), OrderPendingPayDetailActivityPresenter.class);
        // The pending-pay screen gets the waiting pay number as order_sn and the order's own
        // number as order_title. The item list is attached only when it is non-empty.
        intent.putExtra("order_sn", data.getWaitingPendingPaySn());
        intent.putExtra("order_title", data.getOrderSn());
        List<GoodsByOrder> itemList = data.getItemList();
        if (null != itemList && itemList.size() != 0) {
            intent.putExtra("item_list", (ArrayList) itemList);
        }
        startActivityForResult(intent, REQ_CODE_BY_PENDING);
    }

    private void query(boolean refresh) {

        // Only a non-refresh query on page 1 shows the full loading view, since a refresh already
        // shows the swipe spinner. Clearing the adapter makes the next successful reply create and
        // set a new one.
        if (page == 1) {
            if (!refresh) viewDelegate.getLoadingView().showByLoading();
            if (null != orderPendingAdapter) {
                orderPendingAdapter = null;
            }
        }

        // reqPage snapshots the page for this request, and onNext and onError both drop replies
        // once page has moved on. For example, load-more sets page to 3, the user refreshes back
        // to 1 before the reply arrives, and the page-3 reply sees 3 != 1 and returns.
        final int reqPage = page;
        // The messages call always asks for page "1", because only the unread count from its reply
        // is used here.
        addDisposable(apiService
                .getSystemMessages(ParamsUtils.transformMap("page", "1"))// 查询消息未读数
                .compose(RxHelper.scheduler())
                .flatMap(pageBaseResponse -> {
                    // 设置待处理任务未读数
                    if (pageBaseResponse.isSuccess()) {
                        Page<NoticeMessage> messagePage = pageBaseResponse.getData();
                        // A non-success messages reply still continues to the task-list request;
                        // only a thrown error skips that request and goes to onError.
                        getMain().setUnread(2, messagePage.getUnreadTaskCount());
                    }
                    // This reads page when the messages reply arrives, not when query was called.
                    return apiService
                            .getTaskLists(ParamsUtils.transformMap("page", "" + page))// 请求另一个接口数据
                            .subscribeOn(Schedulers.io());// 这里指定请求事件在io线程
                })
                .observeOn(AndroidSchedulers.mainThread())// 回调在主线程
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<OrderConfirm>>>() {
                    @Override
                    public void onNext(BaseResponse<Page<OrderConfirm>> response) {
                        super.onNext(response);
                        if (reqPage != page) return;
                        if (response.isSuccess()) {
                            Page<OrderConfirm> orderConfirmList = response.getData();
                            List<OrderConfirm> lists = orderConfirmList.getLists();
                            if (null != lists && lists.size() != 0) {

                                // Only page 1 hides the loading view, because later pages load
                                // behind the adapter's load-more footer.
                                if (page == 1) viewDelegate.getLoadingView().hide();
                                // The first reply with rows creates the adapter, wires the click
                                // and load-more listeners and sets it on the view. Later replies
                                // first update the load-more state and then append their rows.
                                if (null == orderPendingAdapter) {
                                    orderPendingAdapter = new OrderPendingAdapter(lists);
                                    orderPendingAdapter.setOnItemChildClickListener(MessagePendingFragmentPresenter.this);
                                    orderPendingAdapter.setOnItemClickListener(MessagePendingFragmentPresenter.this);
                                    orderPendingAdapter.getLoadMoreModule().setOnLoadMoreListener(MessagePendingFragmentPresenter.this);
                                    viewDelegate.setAdapter(orderPendingAdapter);
                                } else {
                                    // A paging next of 0 is taken to mean there are no more pages,
                                    // so load-more is marked as ended. Any other value re-arms it
                                    // with loadMoreComplete.
                                    if (orderConfirmList.getPaging().getNext() == 0) {
                                        orderPendingAdapter.getLoadMoreModule().loadMoreEnd();
                                    } else {
                                        orderPendingAdapter.getLoadMoreModule().loadMoreComplete();
                                    }
                                    orderPendingAdapter.addData(lists);
                                }
                            } else {
                                // An empty page 1 shows the empty-list message. An empty later
                                // page ends load-more only when paging next is 0.
                                if (page == 1)
                                    viewDelegate.getLoadingView().showByCustomError(0, getString(R.string.message_center_tip_9));
                                else if (orderConfirmList.getPaging().getNext() == 0)
                                    orderPendingAdapter.getLoadMoreModule().loadMoreEnd();
                            }
                        } else {
                            // A non-success reply on page 1 shows the same message as an empty
                            // list. On a later page the number is rolled back, load-more is marked
                            // failed and the server text is toasted. For example, page 3 fails,
                            // page becomes 2, and the next load-more asks for 3 again.
                            if (page == 1)
                                viewDelegate.getLoadingView().showByCustomError(0, getString(R.string.message_center_tip_9));
                            else {
                                page--;
                                orderPendingAdapter.getLoadMoreModule().loadMoreFail();
                                viewDelegate.toast(response.getText());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (reqPage != page) return;
                        // Failures on page 1 replace the whole list with the network-error view.
                        // Later pages step back, mark load-more failed and toast, so items
                        // already loaded stay visible.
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
                        // Only refresh-driven queries hide the swipe spinner, which onRefresh
                        // callers showed beforehand.
                        if (refresh) viewDelegate.hideRefresh();
                    }
                })
        );

    }

    // 检查权限
    private void checkPermission(String url) {
        // If both read and write storage are already granted, the image is saved at once.
        // Otherwise the storage group is requested, and saving happens only when every permission
        // in it is granted. A partial grant returns silently, and a denial shows a toast.
        if (XXPermissions.isGrantedPermission(getActivity(), Permission.READ_EXTERNAL_STORAGE,
                Permission.WRITE_EXTERNAL_STORAGE)) {
            new SaveImageUtils(getActivity(), null).start(url);
        } else {
            XXPermissions.with(this)
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (!all) {
                                return;
                            }
                            new SaveImageUtils(getActivity(), null).start(url);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            viewDelegate.toast(R.string.setting_please_allow_storage);
                        }
                    });
        }
    }

    /**
     * Casts the hosting activity to MessageCenterActivityPresenter, so this fragment must be shown
     * inside that activity. query uses it to update the unread badge.
     */
    private MessageCenterActivityPresenter getMain() {
        return (MessageCenterActivityPresenter) getActivity();
    }

}
