/*
 * Drives the user-centre tab: it loads the user's profile, assets, order counts, notices and
 * latest shipment tracks into MineDelegate, and sends taps to other screens. init registers for
 * EventBus events and, if the user is logged in, runs both loads; a LoginIn event and some
 * activity results call onAutoRefresh, which runs them again. The userInfo field is shared state:
 * the first step of queryCenterInfo sets it, setInfo replaces it, and the profile-edit and
 * points-shop taps read it. getMain casts the host activity to MainActivityPresenter, so this
 * fragment must be hosted by that activity.
 */
package com.raldevo.zy.presenter.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.base.Page;
import com.raldevo.zy.bean.event.login.LoginIn;
import com.raldevo.zy.bean.mine.BonusNumber;
import com.raldevo.zy.bean.mine.UserCenter;
import com.raldevo.zy.bean.mine.UserInfo;
import com.raldevo.zy.bean.order.Logistic;
import com.raldevo.zy.bean.order.OrderOverview;
import com.raldevo.zy.bean.order.Track;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.DataCache;
import com.raldevo.zy.common.utils.EventBusUtils;
import com.raldevo.zy.common.utils.LoginHelper;
import com.raldevo.zy.common.utils.RouteUtils;
import com.raldevo.zy.common.utils.ValidateUtils;
import com.raldevo.zy.db.helper.UserUtils;
import com.raldevo.zy.presenter.base.FragmentPresenter;
import com.raldevo.zy.presenter.home.ExclusiveCustomerActivityPresenter;
import com.raldevo.zy.presenter.home.FreightEstimateActivityPresenter;
import com.raldevo.zy.presenter.home.HelpCenterActivityPresenter;
import com.raldevo.zy.presenter.home.MainActivityPresenter;
import com.raldevo.zy.presenter.home.WarehouseActivityPresenter;
import com.raldevo.zy.presenter.mine.AdvisoryMessageActivityPresenter;
import com.raldevo.zy.presenter.mine.CouponActivityPresenter;
import com.raldevo.zy.presenter.mine.FeedbackActivityPresenter;
import com.raldevo.zy.presenter.mine.ReceiveAddressActivityPresenter;
import com.raldevo.zy.presenter.mine.UpdateUserInfoActivityPresenter;
import com.raldevo.zy.presenter.mine.balance.UserBalanceActivityPresenter;
import com.raldevo.zy.presenter.mine.integral.IntegralShopActivityPresenter;
import com.raldevo.zy.presenter.mine.promote.PromoteFirstActivityPresenter;
import com.raldevo.zy.presenter.order.OrderActivityPresenter;
import com.raldevo.zy.presenter.other.SettingActivityPresenter;
import com.raldevo.zy.view.mine.MineDelegate;

import org.reactivestreams.Publisher;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragmentPresenter extends FragmentPresenter<MineDelegate> {
    /**
     * Request codes for screens opened for a result; onActivityResult compares them to decide what
     * to reload when the user comes back.
     */
    private final int REQ_CODE_UPDATE_USER_INFO = 99; // 修改用户信息
    private final int REQ_CODE_GO_ORDER_LIST = 100; // 订单列表
    private final int REQ_CODE_GO_BALANCE = 102; // 余额
    private final int REQ_CODE_GO_ADVISORY_MESSAGE = 103; // 咨询信息
    private final int REQ_CODE_GO_INTEGRAL_SHOP = 104; // 积分商城
    /**
     * Stays null until a getUserInfo call succeeds, so taps that read it before then pass null or
     * do nothing.
     */
    private UserInfo userInfo;

    @Override
    protected Class<MineDelegate> getDelegateClass() {
        return MineDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // Reload from the loading view's error state runs the query again with the spinner shown.
        viewDelegate.getLoadingView().setClickReloadListener(() -> queryCenterInfo(true));
        // Each item is registered by both its icon id and its text id, and onNoDoubleClick sends
        // both ids to the same branch.
        viewDelegate.setOnClickListener(this,
                // 功能按钮
                R.id.iv_func_1,R.id.tv_func_1,
                R.id.iv_func_2,R.id.tv_func_2,
                R.id.iv_func_3,R.id.tv_func_3,
                R.id.iv_func_4,R.id.tv_func_4,
                R.id.iv_func_5,R.id.tv_func_5,
                R.id.iv_func_6,R.id.tv_func_6,
                R.id.iv_func_7,R.id.tv_func_7,
                R.id.iv_func_8,R.id.tv_func_8,
                R.id.iv_func_9,R.id.tv_func_9,
                // 其他
                R.id.tv_edit, // 编辑
                R.id.iv_arrow, // 箭头
                R.id.tv_integral, // 积分按钮
                R.id.tv_header_3,R.id.tv_coupon, // 中间integral, coupon
                R.id.tv_header_2, // 中间coupon
                R.id.tv_order_2,R.id.iv_order_1, // 订单状态
                R.id.iv_order_2,R.id.tv_order_3,
                R.id.iv_order_3,R.id.tv_order_4,
                R.id.iv_order_4,R.id.tv_order_5,
                R.id.iv_order_5,R.id.tv_order_6,
                R.id.cl_header, // 顶部
                R.id.tv_header_1, // balance
                R.id.fab_layout // 服务
                );
    }

    @Override
    protected void init() {
        super.init();
        // Registered before any query so a LoginIn posted later triggers a refresh; onDestroy
        // unregisters it.
        EventBusUtils.register(this);
        // Logged-out users get no data here; it loads once a LoginIn event arrives.
        if(UserUtils.isLogin()){
            queryCenterInfo(true);
            queryLastLogistic();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the shipment-track rotation while the fragment is visible; onStop pauses it.
        viewDelegate.startLogistic(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewDelegate.startLogistic(false);
    }

    @Override
    public void onDestroy() {
        // Unregistered before super so no event is handled during teardown.
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);
        int viewId = v.getId();
        // 更新资料
        if(viewId == R.id.tv_edit || viewId == R.id.iv_arrow){
            // Passes userInfo as it stands, which is null if the first user-info load has not
            // succeeded.
            UpdateUserInfoActivityPresenter.startThis(this, userInfo, REQ_CODE_UPDATE_USER_INFO);
        }
        // 余额
        else if(viewId == R.id.cl_header || viewId == R.id.tv_header_1){
            Intent intent = new Intent(getActivity(), UserBalanceActivityPresenter.class);
            startActivityForResult(intent, REQ_CODE_GO_BALANCE);
        }
        // 积分/积分商城
        else if(viewId == R.id.tv_header_3 || viewId == R.id.tv_integral){
            // The points count comes from userInfo, so this tap is ignored until user info has
            // loaded.
            if(userInfo != null) IntegralShopActivityPresenter.startThis(this, userInfo.getPayPoints(), REQ_CODE_GO_INTEGRAL_SHOP);
        }
        // 优惠券
        else if(viewId == R.id.tv_coupon || viewId == R.id.tv_header_2){
            Intent intent = new Intent(getActivity(), CouponActivityPresenter.class);
            startActivity(intent);
        }
        // 服务
        else if(viewId == R.id.fab_layout){
            RouteUtils.startService(getActivity());
        }
        // 订单
        else if(viewId == R.id.iv_order_1 || viewId == R.id.tv_order_2){
            // Each order shortcut passes its tab index, 0 to 4, to goOrderList; note that
            // iv_order_n pairs with tv_order_n+1.
            goOrderList(0);
        }
        else if(viewId == R.id.iv_order_2 || viewId == R.id.tv_order_3){
            goOrderList(1);
        }
        else if(viewId == R.id.iv_order_3 || viewId == R.id.tv_order_4){
            goOrderList(2);
        }
        else if(viewId == R.id.iv_order_4 || viewId == R.id.tv_order_5){
            goOrderList(3);
        }
        else if(viewId == R.id.iv_order_5 || viewId == R.id.tv_order_6){
            goOrderList(4);
        }
        // 功能区
        else if(viewId == R.id.iv_func_9 || viewId == R.id.tv_func_9){
            startActivity(new Intent(getActivity(), SettingActivityPresenter.class));
        }
        else if(viewId == R.id.iv_func_1 || viewId == R.id.tv_func_1){
            startActivity(new Intent(getActivity(), ReceiveAddressActivityPresenter.class));
        }
        else if(viewId == R.id.iv_func_2 || viewId == R.id.tv_func_2){
            startActivity(new Intent(getActivity(), WarehouseActivityPresenter.class));
        }
        else if(viewId == R.id.iv_func_3 || viewId == R.id.tv_func_3){
            startActivity(new Intent(getActivity(), FreightEstimateActivityPresenter.class));
        }
        else if(viewId == R.id.iv_func_4 || viewId == R.id.tv_func_4){
            startActivity(new Intent(getActivity(), HelpCenterActivityPresenter.class));
        }
        else if(viewId == R.id.iv_func_5 || viewId == R.id.tv_func_5){
            // Opened for a result so the page is refreshed on return, whatever the result code.
            startActivityForResult(new Intent(getActivity(), AdvisoryMessageActivityPresenter.class),REQ_CODE_GO_ADVISORY_MESSAGE);
        }
        else if(viewId == R.id.iv_func_6 || viewId == R.id.tv_func_6){
            startActivity(new Intent(getActivity(), ExclusiveCustomerActivityPresenter.class));
        }
        else if(viewId == R.id.iv_func_7 || viewId == R.id.tv_func_7){
            startActivity(new Intent(getActivity(), FeedbackActivityPresenter.class));
        }
        else if(viewId == R.id.iv_func_8 || viewId == R.id.tv_func_8){
            startActivity(new Intent(getActivity(), PromoteFirstActivityPresenter.class));
        }
    }

    /**
     * Runs on the main thread because onAutoRefresh ends up updating views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginIn(LoginIn loginIn){
        onAutoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 余额、用户信息
        if(REQ_CODE_GO_BALANCE == requestCode || REQ_CODE_UPDATE_USER_INFO == requestCode){
            // Balance and profile screens cause a refresh only on RESULT_OK; a cancelled return
            // keeps the current display.
            if(resultCode == Activity.RESULT_OK){
                onAutoRefresh();
            }
        }
        // 订单列表
        if(REQ_CODE_GO_ORDER_LIST == requestCode){
            // A result code of 100 from the order list switches the main activity's pager to item
            // 0; the refresh below runs for every result code.
            if(resultCode == 100){
                getMain().setCurrentItem(0);
            }
            onAutoRefresh();
        }
        // 咨询信息
        if(REQ_CODE_GO_ADVISORY_MESSAGE == requestCode){
            onAutoRefresh();
        }
        // 积分商城
        if(REQ_CODE_GO_INTEGRAL_SHOP == requestCode){
            // Only the user-centre data is reloaded here, without the spinner; shipment tracks are
            // left as they are.
            if(resultCode == Activity.RESULT_OK){
                queryCenterInfo(false);
            }
        }
    }

    /**
     * 用户信息，物流信息
     */
    public void onAutoRefresh(){
        // Both requests start without waiting for each other, so their views may update in either
        // order.
        queryCenterInfo(false);
        queryLastLogistic();
    }

    private void queryCenterInfo(boolean isLoading){
        // Returns early when apiService is null, so the loading view keeps whatever state it had.
        if(apiService == null) return;
        if(isLoading) viewDelegate.getLoadingView().showByLoading();
        // getUserInfo runs on the io scheduler; flatMap stores its result and then chains
        // getCenterData, and only the centre response reaches onNext on the main thread.
        addDisposable(apiService.getUserInfo()/* 先获取基础信息 */
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<BaseResponse<UserInfo>, Publisher<BaseResponse<UserCenter>>>() {
                    @Override
                    public Publisher<BaseResponse<UserCenter>> apply(BaseResponse<UserInfo> uiResponse) {
                        if(uiResponse.isSuccess()){
                            // Assigned on a background thread and read later on the main thread,
                            // both here and through DataCache.userInfo.
                            userInfo = uiResponse.getData();
                            DataCache.userInfo = userInfo;
                        }
                        // Called even when the user-info response failed, so centre data is still
                        // requested.
                        return apiService.getCenterData();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber<BaseResponse<UserCenter>>(){
                    @Override
                    public void onNext(BaseResponse<UserCenter> integerBaseResponse) {
                        super.onNext(integerBaseResponse);
                        // A failed centre response logs the user out and leaves the loading view
                        // as it is.
                        if(integerBaseResponse.isSuccess()){
                            viewDelegate.getLoadingView().hide();
                            setInfo(integerBaseResponse.getData());
                        }
                        else{
                            LoginHelper.loginOut();
                        }
                    }
                    @Override
                    protected void onErrorMessage(int code, Throwable e) {
                        super.onErrorMessage(code, e);
                        // Code 400 shows the network-error state with reload; any other code shows
                        // the request_fail message.
                        if(code == 400){
                            viewDelegate.getLoadingView().showByNetError();
                        }
                        else{
                            viewDelegate.getLoadingView().showByCustomError(getString(R.string.request_fail));
                        }
                    }
                }));
    }

    private void setInfo(UserCenter userCenter){
        if(userCenter != null){
            UserInfo remoteInfo = userCenter.getUserInfo();
            // Needs both the earlier userInfo and the centre's copy; if the first load failed,
            // userInfo is null and nothing is shown. The wechat value from the earlier getUserInfo
            // response is copied onto the centre copy before it replaces userInfo.
            if(userInfo != null && remoteInfo != null) {
                remoteInfo.setWechat(userInfo.getWechat());
                userInfo = remoteInfo;
                viewDelegate.setUserInfo(userInfo.getUserPic(), userInfo.getNickname());
                BonusNumber bonusNumber = userInfo.getBonusNumber();
                // The coupon count falls back to 0 when there is no bonus record, and it is passed
                // on as a string.
                int coupon = bonusNumber != null ? bonusNumber.getTotal() : 0;
                viewDelegate.setUserAssets(userInfo.getUserMoney(), coupon + "", userInfo.getPayPoints());
                OrderOverview order = userCenter.getOrderOverview();
                // Without an order overview, the order counts keep their previous values.
                if(order != null) viewDelegate.setOrderCount(order.getWaitingToWarehouse(),order.getInWarehouse(),order.getWaitingPay());
                // The task count sets the main activity's notice text and shows the badge only
                // when it is non-zero; the feedback count works the same way for the unread dot
                // and the message count.
                getMain().setNoticeText(userCenter.getTaskCount());
                getMain().showNotice(userCenter.getTaskCount() != 0);
                getMain().showMineUnRead(userInfo.getFeedbackCount() != 0);
                viewDelegate.setUnReadMsg(userInfo.getFeedbackCount() + "");
            }
        }
    }

    private void goOrderList(int sel){
        Intent intent = new Intent(getActivity(), OrderActivityPresenter.class);
        // The "index" extra picks the starting tab, 0 to 4, as chosen in onNoDoubleClick.
        intent.putExtra("index", sel);
        startActivityForResult(intent, REQ_CODE_GO_ORDER_LIST);
    }

    private void queryLastLogistic(){
        // RxHelper.scheduler sets the threads; only successful responses are handled here, and
        // failures get DefaultSubscriber's own handling.
        addDisposable(apiService.queryLastLogistic()
                .compose(RxHelper.scheduler())
                .subscribeWith(new DefaultSubscriber<BaseResponse<Page<Logistic>>>(){
                    @Override
                    public void onNext(BaseResponse<Page<Logistic>> pageBaseResponse) {
                        super.onNext(pageBaseResponse);
                        if(pageBaseResponse.isSuccess()){
                            Page<Logistic> page = pageBaseResponse.getData();
                            List<Logistic> list = page.getLists();
                            // A null or empty list hides the shipment panel without clearing
                            // earlier rows.
                            if(list == null || list.size() == 0){
                                viewDelegate.showLogistic(false);
                            }else {
                                List<Track> trackList = new ArrayList<>();
                                // Keeps only the first track of each shipment, tagged with its
                                // order number; shipments with no tracks are skipped. For example,
                                // three shipments, one of them with no tracks, give two rows.
                                for(Logistic logistic : list){
                                    List<Track> l = logistic.getTrackInfo();
                                    if(l != null && l.size() != 0){
                                        Track track = l.get(0);
                                        track.setOrderSn(logistic.getOrderSn());
                                        trackList.add(track);
                                    }
                                }
                                // Cleared before adding so repeated refreshes don't duplicate
                                // rows.
                                viewDelegate.clearLogistic();
                                if(trackList.size() != 0){
                                    viewDelegate.showLogistic(true);
                                    for (Track track : trackList){
                                        String time = track.getDate();
                                        viewDelegate.addLogistic(track.getOrderSn(),track.getStatusDescription(), ValidateUtils.formatDate(time));
                                    }
                                    // Rotation runs only with two or more rows; a single row stays
                                    // still until onStart calls startLogistic(true) again.
                                    viewDelegate.startLogistic(trackList.size() > 1);
                                }else {
                                    viewDelegate.showLogistic(false);
                                }
                            }
                        }
                    }
                }));
    }

    public MainActivityPresenter getMain(){
        // Throws ClassCastException if the host is any other activity, and returns null while the
        // fragment is detached.
        return (MainActivityPresenter)getActivity();
    }
}
