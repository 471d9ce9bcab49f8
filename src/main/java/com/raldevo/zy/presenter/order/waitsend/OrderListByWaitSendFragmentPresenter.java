/*
 * Lists orders waiting to be sent inside the OrderActivityPresenter host and lets the user tick
 * orders and submit them to SubmitPackageActivityPresenter. query fetches the list and builds a
 * fresh adapter on each success; that adapter's callbacks store the checked and maximum counts and
 * push them to the host's select-all bar through setCheckCount. The host's check layout is shown
 * only while this page is visible and an adapter exists. Returning with RESULT_OK from the submit,
 * detail or pending screens refreshes the list, and result code 100 sends the host back home.
 * getMain casts the activity, so the fragment only works when hosted by OrderActivityPresenter.
 */
package com.raldevo.zy.presenter.order.waitsend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.AdvisableList;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.order.WaitSendOrder;
import com.raldevo.zy.common.adapter.OrderListByWaitSendAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.SaveImageUtils;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.iface.OnErrorClickReloadListener;
import com.raldevo.zy.presenter.base.FragmentPresenter;
import com.raldevo.zy.presenter.order.OrderActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingDetailActivityPresenter;
import com.raldevo.zy.presenter.order.pending.OrderPendingReplyActivityPresenter;
import com.raldevo.zy.presenter.order.transport.TransportOrderDetailActivityPresenter;
import com.raldevo.zy.view.order.OrderListDelegate;
import com.raldevo.zy.view.widget.PreviewPhotosViewerPopup;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;

import java.util.ArrayList;
import java.util.List;

public class OrderListByWaitSendFragmentPresenter extends FragmentPresenter<OrderListDelegate> implements
        OnErrorClickReloadListener,
        SwipeRefreshLayout.OnRefreshListener,
        OnItemChildClickListener,
        OnItemClickListener
{

    /**
     * Hold the latest counts reported by the adapter; on reload or refresh only the host is reset
     * to zero, and these fields are left as they were.
     */
    private int checkCount;
    private int maxCheckCount;
    private OrderListByWaitSendAdapter orderListAdapter;

    /**
     * The three request codes get the same handling in onActivityResult; they only tell apart
     * where the user came back from.
     */
    private final int REQ_CODE_BY_SUBMIT = 99;
    private final int REQ_CODE_BY_DETAIL = 98;

    private final  int REQ_CODE_BY_PENDING = 97;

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
     * Hiding the check layout happens at once, but showing it needs an adapter, i.e. a last load
     * that returned orders; before the fragment is attached getMain is null and nothing happens.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getMain() != null){
            if (!isVisibleToUser){
                getMain().showCheckLayout(isVisibleToUser);
            }else if (orderListAdapter != null){
                getMain().showCheckLayout(isVisibleToUser);
            }
        }
    }

    /**
     * Resets the host's selection, then does a full load that shows the loading view.
     */
    @Override
    public void onReload() {
        getMain().setCheckCount(0,false);
        query(false);
    }

    /**
     * The list padding is added once here, before the first load.
     */
    @Override
    protected void init() {
        super.init();
        getMain().setCheckCount(0,false);
        //添加底部边距
        viewDelegate.addListPadding();
        onReload();
    }

    /**
     * Pull-to-refresh keeps the current list on screen, because query(true) skips the loading
     * view.
     */
    @Override
    public void onRefresh() {
        //开始刷新清零
        getMain().setCheckCount(0,false);
        query(true);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter is null before the first successful load and after a load that returned no
        // orders, so taps are ignored then.
        if (orderListAdapter != null){
            WaitSendOrder item = orderListAdapter.getItem(position);
            if (view.getId() == R.id.tv_copy){
                if (SystemUtils.addToCopy(item.getOrderSn())) {
                    viewDelegate.toast(R.string.copy_succeed);
                }
            }else if (view.getId() == R.id.iv_check || view.getId() == R.id.tv_order ){
                // Orders with a tab order or an unhandled tab cannot be selected; the tap shows
                // order_tips_177 instead of toggling.
                if (item.getHasTabOrder() == 1 || item.getHasUnHandleTab() == 1 ) {
                    viewDelegate.toast(R.string.order_tips_177);
                    return;
                }
                orderListAdapter.setItemCheck(position,!item.isCheck());
            } else if (view.getId() == R.id.rl_waring){
                // Same priority as on the detail screen: an unhandled tab opens the reply screen,
                // otherwise a tab order opens the detail, else nothing.
                if(item.getHasUnHandleTab() == 1){
                    goPendingReply(item.getOrderSn());
                }else if (item.getHasTabOrder() == 1){
                    goPending(item.getOrderSn());
                }
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        //跳转详情
        if (orderListAdapter != null){
            // The detail screen answers under REQ_CODE_BY_DETAIL, so saving or leaving it can
            // refresh this list or send the host home.
            TransportOrderDetailActivityPresenter.startThis(
                    this
                    ,orderListAdapter.getItem(position).getOrderSn()
                    ,true
                    ,false
                    ,REQ_CODE_BY_DETAIL
            );
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK shows the refresh spinner and runs onRefresh, which resets the host's count
        // and reloads; result code 100 makes the host go home; any other result is ignored.
        if ((REQ_CODE_BY_SUBMIT == requestCode || REQ_CODE_BY_DETAIL == requestCode || REQ_CODE_BY_PENDING == requestCode)){
            if (Activity.RESULT_OK == resultCode){
                //刷新
                viewDelegate.showRefresh();
                onRefresh();
            }else if (100 == resultCode){
                //返回首页
                getMain().onBackHome();
            }
        }
    }

    /**
     * 全选
     * @param allCheck 是否全部选择
     */
    public void setAllCheck(boolean allCheck){
        // Does nothing while no adapter exists, e.g. when the list is empty.
        if (orderListAdapter != null){
            orderListAdapter.setAllCheck(allCheck);
        }
    }

    /**
     * 提交
     */
    public void submit(){
        // With no adapter nothing happens; with no orders ticked the user gets order_tips_47;
        // otherwise the ticked orders go to the submit screen under "data".
        if (orderListAdapter != null){
            ArrayList<WaitSendOrder> allCheck = orderListAdapter.getAllCheck();
            if (allCheck == null || allCheck.size() == 0){
                viewDelegate.toast(R.string.order_tips_47);
                return;
            }
            Intent intent = new Intent(getActivity(), SubmitPackageActivityPresenter.class);
            intent.putExtra(
                    "data",
                    allCheck
            );
            startActivityForResult(intent,REQ_CODE_BY_SUBMIT);
        }
    }

    /**
     * 设置选中数
     */
    private void setCheckCount(){
        // The select-all flag needs at least one check and all checkable orders checked: 3 of 3
        // gives true, 2 of 3 false, and 0 of 0 false so an empty list never reads as fully
        // selected.
        getMain().setCheckCount(checkCount, checkCount != 0 && checkCount == maxCheckCount);
    }

    /**
     * Returns null once the fragment is detached, and throws ClassCastException if the host is
     * another activity.
     */
    private OrderActivityPresenter getMain(){
        return (OrderActivityPresenter) getActivity();
    }

    /**
     * 查询列表
     * @param isRefresh true 刷新
     */
    private void query(boolean isRefresh){
        // Only the first load and reloads show the loading view; a refresh relies on the swipe
        // spinner.
        if (!isRefresh){
            viewDelegate.getLoadingView().showByLoading();
        }
        // The filter is fixed: grouped by order, all orders shown, list version 2.
        addDisposable(apiService.getListsWaitSend(
                //筛选订单
                ParamsUtils.transformMap(
                        "group","order",
                        "showAllOrder","1",
                        "version","2"
                )
        )
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<AdvisableList<WaitSendOrder>>>(){
                    @Override
                    public void onNext(BaseResponse<AdvisableList<WaitSendOrder>> t) {
                        super.onNext(t);

                        if (t.isSuccess()){
                            // An empty list shows the no-order state and returns before a new
                            // adapter is built. orderListAdapter is cleared, and the check layout
                            // is hidden.
                            List<WaitSendOrder> data = t.getData().getAdvisableLists();
                            if (data == null || data.size() == 0){
                                orderListAdapter = null;
                                getMain().showCheckLayout(false);
                                viewDelegate.showErrorByNoOrder();
                                return;
                            }
                            // Mirrors setUserVisibleHint, so a load finishing while another page
                            // is in front does not show this page's check layout.
                            if (getUserVisibleHint()){
                                getMain().showCheckLayout(true);
                            }
                            viewDelegate.getLoadingView().hide();
                            //等待寄送实体类
                            orderListAdapter = new OrderListByWaitSendAdapter(data) {
                                @Override
                                public void notifyOneWaitSendOrderCheckChange(int maxCheckCount, int checkCount) {
                                    // Both counts are stored before setCheckCount so it reads the
                                    // values just reported.
                                    OrderListByWaitSendFragmentPresenter.this.maxCheckCount = maxCheckCount;
                                    OrderListByWaitSendFragmentPresenter.this.checkCount = checkCount;
                                    setCheckCount();
                                }

                                @Override
                                public void clickGoodsImg(int position, List<String> goodsImg) {
                                    // A tap on an order with no images opens no viewer.
                                    if (goodsImg == null || goodsImg.size() == 0){
                                        return;
                                    }
                                    // The popup is destroyed on dismiss, so each tap builds a
                                    // fresh viewer.
                                    new  XPopup.Builder(getActivity())
                                            .isDestroyOnDismiss(true)
                                            .asCustom(new PreviewPhotosViewerPopup(getActivity()).
                                                    setView(
                                                            goodsImg,
                                                            null,
                                                            0,
                                                            new PreviewPhotosViewerPopup.OnMySrcViewUpdateListener() {
                                                                @Override
                                                                public void onSrcViewUpdate(ImageViewerPopupView popupView, String s, int position) {}

                                                                @Override
                                                                public void onSaveImage(String imgUrl, int pos) {
                                                                    // Saving goes through the storage permission check
                                                                    // first.
                                                                    checkPermission(imgUrl);
                                                                }
                                                            }
                                                    ))
                                            .show();
                                }
                            };
                            orderListAdapter.setOnItemChildClickListener(OrderListByWaitSendFragmentPresenter.this);
                            orderListAdapter.setOnItemClickListener(OrderListByWaitSendFragmentPresenter.this);
                            viewDelegate.setAdapter(orderListAdapter);
                        }else {
                            // A non-success response shows the network-error state even during a
                            // refresh, replacing the list.
                            viewDelegate.getLoadingView().showByNetError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        viewDelegate.getLoadingView().showByNetError();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Only a refresh started the swipe spinner, so only a refresh hides it
                        // here.
                        if (isRefresh){
                            viewDelegate.hideRefresh();
                        }
                    }
        }));
    }

    private void checkPermission(String imgUrl){
        // If read and write storage are already granted, the image is saved at once; otherwise the
        // storage group is requested.
        if (XXPermissions.isGrantedPermission(getActivity(), Permission.READ_EXTERNAL_STORAGE,Permission.WRITE_EXTERNAL_STORAGE)){
            saveImage(imgUrl);
        }else{
            XXPermissions
                    .with(OrderListByWaitSendFragmentPresenter.this)
                    .permission(Permission.Group.STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // A partial grant saves nothing and shows no message.
                            if (all){
                                saveImage(imgUrl);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // Any denial, even a permanent one, only shows a toast asking for
                            // storage access.
                            viewDelegate.toast(R.string.setting_please_allow_storage);
                        }
                    });
        }

    }

    private void saveImage(String imgUrl){
        new SaveImageUtils(getActivity(),null).start(imgUrl);
    }

    /**
     * Both pending screens answer under REQ_CODE_BY_PENDING, so a RESULT_OK from either refreshes
     * the list.
     */
    private void goPending(String orderSn){
        Intent intent = new Intent(getActivity(),OrderPendingDetailActivityPresenter.class);
        intent.putExtra("order_sn",orderSn);
        startActivityForResult(intent,REQ_CODE_BY_PENDING);
    }

    private void goPendingReply(String orderSn){
        Intent intent = new Intent(getActivity(),OrderPendingReplyActivityPresenter.class);
        intent.putExtra("order_sn",orderSn);
        startActivityForResult(intent,REQ_CODE_BY_PENDING);
    }
}
