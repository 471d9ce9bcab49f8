/*
 * Hosts a five-tab pager of order-list fragments and coordinates it with the fragments, the bottom
 * check bar, launch-time detail screens and payment. On launch, intent extras choose the first tab
 * and, after a one-second delay, may open a transfer or package order detail while the order is
 * fetched to move the pager to the matching tab. Bus events reset the check bar or schedule a
 * refresh of the wait-pay and wait-review lists, which waits until the activity is started.
 * payment() stores channel, order number and amount from the PaymentUtils callback; goSucceed()
 * later reads those three fields to open the success screen and send the analytics event.
 */
package com.raldevo.zy.presenter.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.raldevo.zy.R;
import com.raldevo.zy.bean.PaySucceedByRefresh;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.event.PaySucceed;
import com.raldevo.zy.bean.event.order.SubmitReviewsSucceed;
import com.raldevo.zy.bean.event.order.SubmitWaitSendOrderSucceed;
import com.raldevo.zy.bean.order.Order;
import com.raldevo.zy.bean.order.OrderDetail;
import com.raldevo.zy.bean.order.PackageOrder;
import com.raldevo.zy.bean.order.PackageOrderDetail;
import com.raldevo.zy.bean.wx.PayRequest;
import com.raldevo.zy.common.adapter.PagerFragmentPageAdapter;
import com.raldevo.zy.common.net.rx.RxHelper;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.net.subscriber.ProgressDialogSubscriber;
import com.raldevo.zy.common.utils.AlipayHelper;
import com.raldevo.zy.common.utils.EventBusUtils;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.common.utils.PaymentUtils;
import com.raldevo.zy.common.utils.RouteUtils;
import com.raldevo.zy.common.utils.UmengUtils;
import com.raldevo.zy.common.utils.WeChatHelper;
import com.raldevo.zy.db.helper.UserUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.OrderPaySucceedActivityPresenter;
import com.raldevo.zy.presenter.order.pkg.PkgOrderDetailActivityPresenter;
import com.raldevo.zy.presenter.order.transport.TransportOrderDetailActivityPresenter;
import com.raldevo.zy.presenter.order.waitin.OrderListByWaitInFragmentPresenter;
import com.raldevo.zy.presenter.order.waitpay.OrderListByWaitPayFragmentPresenter;
import com.raldevo.zy.presenter.order.waitreview.OrderListByWaitReviewFragmentPresenter;
import com.raldevo.zy.presenter.order.waitsend.OrderListByWaitSendFragmentPresenter;
import com.raldevo.zy.view.order.OrderDelegate;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The five fragment presenter fields are assigned in init() and stay null until then; the refresh
 * and click paths either check them for null or assume init() has run.
 */
public class OrderActivityPresenter extends ActivityPresenter<OrderDelegate> {

    private OrderListByAllFragmentPresenter allFragmentPresenter;
    private OrderListByWaitInFragmentPresenter waitInFragmentPresenter;
    private OrderListByWaitSendFragmentPresenter waitSendFragmentPresenter;
    private OrderListByWaitPayFragmentPresenter waitPayFragmentPresenter;
    private OrderListByWaitReviewFragmentPresenter waitReviewFragmentPresenter;
    /**
     * Request code for the H5 payment page; onActivityResult treats this code with RESULT_OK as a
     * finished payment.
     */
    private final int REQ_CODE_BY_H5_PAY = 96;

    @Override
    protected Class<OrderDelegate> getDelegateClass() {
        return OrderDelegate.class;
    }

    @Override
    protected void init() {
        super.init();

        // Registration lasts until onDestroy, and every @Subscribe method here runs on the main
        // thread.
        EventBusUtils.register(this);

        // Insertion order fixes the tab indices: 0 all, 1 wait-in, 2 wait-send, 3 wait-pay, 4
        // wait-review. onRefreshChildByIndex and both judgeStart methods rely on these positions,
        // and the titles below must follow the same order.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(allFragmentPresenter = new OrderListByAllFragmentPresenter());
        fragments.add(waitInFragmentPresenter = new OrderListByWaitInFragmentPresenter());
        fragments.add(waitSendFragmentPresenter = new OrderListByWaitSendFragmentPresenter());
        fragments.add(waitPayFragmentPresenter = new OrderListByWaitPayFragmentPresenter());
        fragments.add(waitReviewFragmentPresenter = new OrderListByWaitReviewFragmentPresenter());

        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.order_tips_5));
        titles.add(getString(R.string.order_tips_1));
        titles.add(getString(R.string.order_tips_2));
        titles.add(getString(R.string.order_tips_3));
        titles.add(getString(R.string.order_tips_4));

        PagerFragmentPageAdapter adapter = new PagerFragmentPageAdapter(getSupportFragmentManager(), 0);
        adapter.setFragments(fragments, titles);
        viewDelegate.initPager(adapter, null);

        if (getIntent() != null) {
            // A missing "index" extra falls back to 0, the all-orders tab.
            int index = getIntent().getIntExtra("index", 0);
            viewDelegate.setCurrentItem(index);

            //判断是否展示运单
            addDisposable(Flowable.timer(1000, TimeUnit.MILLISECONDS)
                    .compose(RxHelper.scheduler())
                    .subscribeWith(new DefaultSubscriber<Long>() {
                        // The timer emits once after one second and then completes, so this block
                        // runs once. Both flags are checked independently, so if both are true,
                        // both detail screens are opened.
                        @Override
                        public void onComplete() {
                            super.onComplete();

                            if (getIntent().getBooleanExtra("transfer_order", false)) {
                                //转运单
                                String orderSn = getIntent().getStringExtra("order_sn");
                                judgeStartTransferDetail(orderSn);
                            }

                            if (getIntent().getBooleanExtra("pkg_order", false)) {
                                String orderSn = getIntent().getStringExtra("order_sn");
                                judgeStartPkgDetail(orderSn);
                            }
                        }
                    }));
        }
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregister(this);
        super.onDestroy();
    }

    // ================ Event

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderSubmitSucceed(SubmitWaitSendOrderSucceed succeed) {
        // After a wait-send submit, the bar shows zero checked items and the all-check mark is
        // cleared.
        setCheckCount(0, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderSubmitReviewsSucceed(SubmitReviewsSucceed succeed) {
        refreshPkgListByShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderPaySucceed(PaySucceedByRefresh succeed) {
        refreshPkgListByShow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySucceed(PaySucceed succeed) {
        // Only events tagged "order_list" are handled. That is the page tag passed to the WeChat
        // and Alipay helpers in wxPay and aliPay.
        if (succeed.isSucceed() && TextUtils.equals("order_list", succeed.getPage())) {
            goSucceed();
        }
    }
    // ============ Event

    // ============================ 支付成功后，刷新列表UI ============================
    private boolean refreshPkgTaskComplete = true;
    private boolean isStart;

    /**
     * The refreshPkgTaskComplete flag lets only one polling chain exist at a time. For example,
     * two payment events arriving while the activity is stopped produce a single refresh after the
     * next onStart.
     */
    private void refreshPkgListByShow() {
        if (!refreshPkgTaskComplete) return;

        refreshPkgTaskComplete = false;

        // The chain ticks every 250 ms, and takeUntil completes on the first tick where isStart is
        // true. If the activity is already started, onComplete runs about 250 ms later; otherwise
        // it runs on the first tick after onStart.
        addDisposable(Flowable.interval(250, 250, TimeUnit.MILLISECONDS)
                .takeUntil(aLong -> isStart)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber<Long>() {

                    @Override
                    public void onComplete() {
                        super.onComplete();

                        // The flag is reset before the refreshes so that a later event can
                        // schedule a new chain.
                        refreshPkgTaskComplete = true;

                        if (waitPayFragmentPresenter != null) {
                            waitPayFragmentPresenter.onRefresh();
                        }

                        if (waitReviewFragmentPresenter != null) {
                            waitReviewFragmentPresenter.onRefresh();
                        }
                    }
                }));
    }

    // ============================ 支付成功后，刷新列表UI ============================

    // ================ init

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();

        viewDelegate.setOnClickListener(this
                , R.id.iv_all_check
                , R.id.tv_all_check
                , R.id.tv_submit);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        super.onNoDoubleClick(v);

        if (v.getId() == R.id.iv_all_check || v.getId() == R.id.tv_all_check) {
            // The wait-send fragment receives the opposite of the bar's current check state, so
            // each tap toggles select-all.
            if (waitSendFragmentPresenter != null) waitSendFragmentPresenter.setAllCheck(!viewDelegate.isCheck());

        } else if (v.getId() == R.id.tv_submit) {
            // Submitting is delegated to the wait-send fragment. The bar itself is reset when that
            // submit posts SubmitWaitSendOrderSucceed.
            if (waitSendFragmentPresenter != null) waitSendFragmentPresenter.submit();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isStart is read by the polling chain in refreshPkgListByShow to hold list refreshes
        // while the activity is stopped.
        isStart = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStart = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, or a cancelled H5 payment, is ignored here.
        if (requestCode == REQ_CODE_BY_H5_PAY && resultCode == Activity.RESULT_OK) {
            goSucceed();
        }
    }

    // ================ init

    private void judgeStartTransferDetail(String orderSn) {
        // The detail screen opens immediately, while the pager tab is chosen after the detail
        // query returns. If the order's button list contains "寄送", the pager goes to tab 2
        // (wait-send); otherwise it goes to tab 1. A failed response, null data or an empty button
        // list leaves the current tab unchanged.
        TransportOrderDetailActivityPresenter.startThis(this, orderSn, true, false, 99);

        addDisposable(apiService.queryOrderDetail(ParamsUtils.transformMap("order_sn", orderSn))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse<OrderDetail>>(this) {

                    @Override
                    public void onNext(BaseResponse<OrderDetail> baseResponse) {
                        super.onNext(baseResponse);

                        if (baseResponse.isSuccess()) {
                            OrderDetail orderDetail = baseResponse.getData();

                            if (orderDetail != null) {
                                Order order = orderDetail.getOrder();
                                if (order != null) {
                                    List<String> buttons = order.getButtonList();
                                    if (buttons == null || buttons.size() == 0) return;

                                    if (buttons.contains("寄送")) {
                                        viewDelegate.setCurrentItem(2);
                                    } else {
                                        viewDelegate.setCurrentItem(1);
                                    }
                                }
                            }
                        }
                    }
                }));
    }

    private void judgeStartPkgDetail(String orderSn) {
        // As with transfer orders, the detail screen opens first. A status string of "10", "5" or
        // "1" selects tab 3 (wait-pay), and any other non-empty status selects tab 4. A null or
        // empty status, or a failed response, leaves the tab unchanged.
        PkgOrderDetailActivityPresenter.startThis(this, orderSn, true, false, 99);

        addDisposable(apiService.queryPkgOrderDetail(ParamsUtils.transformMap("order_sn", orderSn))
                .compose(RxHelper.scheduler())
                .subscribeWith(new ProgressDialogSubscriber<BaseResponse<PackageOrderDetail>>(this) {

                    @Override
                    public void onNext(BaseResponse<PackageOrderDetail> baseResponse) {
                        super.onNext(baseResponse);

                        if (baseResponse.isSuccess()) {
                            PackageOrderDetail orderDetail = baseResponse.getData();

                            if (orderDetail != null) {
                                PackageOrder order = orderDetail.getOrder();

                                if (order != null) {
                                    String status = order.getOrderStatus();
                                    if (!TextUtils.isEmpty(status)) {
                                        if (String.valueOf(10).equals(status) || String.valueOf(5).equals(status) || String.valueOf(1).equals(status)) {
                                            viewDelegate.setCurrentItem(3);
                                        } else {
                                            viewDelegate.setCurrentItem(4);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }));
    }

    // ================================================ 与Fragment交互 ================================================ //
    public void showCheckLayout(boolean edit) {
        viewDelegate.showCheckLayout(edit);
    }

    /**
     * The fragment supplies both values. This presenter only mirrors them on the bar, and
     * onNoDoubleClick reads the check state back.
     */
    public void setCheckCount(int checkCount, boolean isAllCheck) {
        viewDelegate.setCheckCount(checkCount);
        viewDelegate.setCheck(isAllCheck);
    }

    public void onBackHome() {
        // Result code 100 tells the caller to go back home before this activity closes.
        setResult(100);
        finish();
    }

    public void setCurrentItem(int index) {
        viewDelegate.setCurrentItem(index);
    }

    public void onRefreshChildByIndex(int index) {
        // The index must match the fragment order set in init(). Values outside 0–4 match no case
        // and refresh nothing.
        switch (index) {
            case 0: {
                allFragmentPresenter.onRefresh();
                break;
            }
            case 1: {
                waitInFragmentPresenter.onRefresh();
                break;
            }
            case 2: {
                waitSendFragmentPresenter.onRefresh();
                break;
            }
            case 3: {
                waitPayFragmentPresenter.onRefresh();
                break;
            }
            case 4: {
                waitReviewFragmentPresenter.onRefresh();
                break;
            }
        }
    }

    // ================================================ 支付 ================================================ //
    private String payChannel;
    private final int REQ_CODE_BY_PAY_SUCCEED = 95;
    private String payOrderSn;
    private String payAmount;

    public void payment(String orderSn) {
        // The callback stores channel, order number and amount for goSucceed. The amount prefers
        // the CNY figure and falls back to getAmount() only when the CNY value is null or empty.
        PaymentUtils paymentUtils = new PaymentUtils(this, apiService, (payment, paymentResponse, payOrderSn1) -> {
            if (payment == null) return;

            payChannel = payment.getPayCode();
            payOrderSn = payOrderSn1;

            payAmount = payment.getAmountCny();
            if (TextUtils.isEmpty(payAmount)) payAmount = payment.getAmount();

            // "wxpay_new" and "alipay" are handed to the SDK helpers, whose results come back as
            // PaySucceed events. For any other pay code, an empty pay link is treated as already
            // paid and goes straight to goSucceed; otherwise the H5 page opens with
            // REQ_CODE_BY_H5_PAY.
            if (TextUtils.equals("wxpay_new", payment.getPayCode())) {
                wxPay(paymentResponse.getPayConfig());

            } else if (TextUtils.equals("alipay", payment.getPayCode())) {
                aliPay(paymentResponse.getPayConfig());

            } else {
                //其他支付方式
                String payLink = paymentResponse.getPayLink();
                if (TextUtils.isEmpty(payLink)) {
                    goSucceed();
                } else {
                    RouteUtils.startPayment(this, payLink, REQ_CODE_BY_H5_PAY);
                }
            }
        });

        // The returned disposable is added to the presenter, so the payment request is cancelled
        // along with the other subscriptions.
        addDisposable(paymentUtils.start(orderSn));
    }

    private void wxPay(Object object) {
        if (object == null) return;

        // Serialising to JSON and parsing back converts the untyped pay config, whatever its
        // runtime type, into a PayRequest by field names.
        Gson gson = new Gson();
        String data = gson.toJson(object);
        PayRequest payRequest = gson.fromJson(data, PayRequest.class);

        if (payRequest != null) {
            WeChatHelper weChatHelper = WeChatHelper.build();
            // A null helper is treated as WeChat not being installed, which shows a toast instead
            // of paying.
            if (weChatHelper != null) {
                weChatHelper.wxPay(payRequest, "order_list");
            } else {
                viewDelegate.toast(R.string.no_install_wechat);
            }
        }
    }

    private void aliPay(Object object) {
        if (object == null) return;

        // The config object's toString() is passed unchanged as the Alipay order string.
        String orderInfo = object.toString();
        AlipayHelper.build().aliPay(this, orderInfo, "order_list");
    }

    private void goSucceed() {
        // The success screen is opened before the analytics event, so a failure while building the
        // event does not block navigation.
        OrderPaySucceedActivityPresenter.startThis(this, 1, payOrderSn, REQ_CODE_BY_PAY_SUCCEED);

        try {
            // An amount of "12.50" is sent as the number 12.5. parseDouble also throws on a null
            // amount, and that case goes to the text fallback as well.
            double ammount = Double.parseDouble(payAmount);
            UmengUtils.sendEvent("__finish_payment", ParamsUtils.transformMap2("userid", UserUtils.getUser().getUserName()
                    , "orderid", payOrderSn
                    , "item", "支付"
                    , "amount", ammount
                    , "pay_channel", payChannel));
        } catch (Exception e) {
            // amount is not numeric: send it as text
            UmengUtils.sendEvent("__finish_payment", ParamsUtils.transformMap2("userid", UserUtils.getUser().getUserName()
                    , "orderid", payOrderSn
                    , "item", "支付"
                    , "amount", payAmount
                    , "pay_channel", payChannel));
        }
    }

    // ================================================ 支付 ================================================ //

    @Override
    protected int getTitleTextId() {
        return R.string.order_my_order;
    }
}
