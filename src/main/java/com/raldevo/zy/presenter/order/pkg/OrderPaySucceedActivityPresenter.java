/*
 * Payment-success screen that polls the server for the order's pay status until it is settled,
 * then posts a refresh event. It is started for a result. The "type" extra decides whether the
 * button just closes the screen (type 1, the default) or opens the order detail, and the detail's
 * result code is forwarded as this screen's own result. Polling starts in init with the loading
 * view shown. Each poll schedules the next one from its callback, so only one request is in flight
 * at a time, and count caps the number of attempts.
 */
package com.raldevo.zy.presenter.order.pkg;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.PaySucceedByRefresh;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.money.PayResult;
import com.raldevo.zy.bean.order.Order;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.EventBusUtils;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.order.pkg.OrderPaySucceedDelegate;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 订单付款成功页
 */
public class OrderPaySucceedActivityPresenter extends ActivityPresenter<OrderPaySucceedDelegate> {

    /**
     * init reads type and orderSn back from these extras. requestCode lets the caller receive the
     * result forwarded from the order detail screen.
     */
    public static void startThis(Activity activity, int type, String orderSn, int requestCode) {
        Intent intent = new Intent(activity, OrderPaySucceedActivityPresenter.class);
        intent.putExtra("type", type);
        intent.putExtra("orderSn", orderSn);
        activity.startActivityForResult(intent, requestCode);
    }

    private int type;
    private String orderSn;

    @Override
    protected int getTitleTextId() {
        return R.string.order_tips_156;
    }

    @Override
    protected Class<OrderPaySucceedDelegate> getDelegateClass() {
        return OrderPaySucceedDelegate.class;
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        viewDelegate.setOnClickListener(view -> {
            if (type == 1) {
                finish();
            } else {
                goDetail(orderSn);
            }
        }, R.id.tv_4);
    }

    @Override
    protected void init() {
        super.init();
        // A missing extra falls back to 1, which makes the button simply finish the screen.
        type = getIntent().getIntExtra("type", 1);
        orderSn = getIntent().getStringExtra("orderSn");
        viewDelegate.getLoadingView().show();
        query(orderSn);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99 matches the request code used in goDetail. Passing its resultCode on lets the screen
        // that started this one see the detail screen's outcome.
        if (requestCode == 99) {
            setResult(resultCode);
        }
    }

    private void goDetail(String orderSn) {
        PkgOrderDetailActivityPresenter.startThis(this, orderSn, false, false, 99);
    }

    /**
     * Counts poll requests for this screen; it is incremented before each one and never reset.
     */
    private int count;

    /**
     * Each call waits 1000 ms on the io scheduler, sends the request, and handles the answer on
     * the main thread. Trace: init makes the first call with count 1, and each unsettled answer
     * calls again while count is 10 or less. That allows at most 11 requests, roughly one per
     * second plus network time.
     */
    private void query(String order) {
        count++;
        //查询最新状态
        addDisposable(Flowable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .flatMap(tick -> apiService.queryPayResult(ParamsUtils.transformMap("order_sn", order)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber<BaseResponse<PayResult>>() {
                    @Override
                    public void onNext(BaseResponse<PayResult> t) {
                        super.onNext(t);
                        if (t.isSuccess()) {
                            PayResult result = t.getData();
                            if (result != null) {
                                Order order = result.getOrder();
                                if (order != null) {
                                    String payStatus = order.getPayStatus();
                                    if (!TextUtils.isEmpty(payStatus)) {
                                        // The status string is parsed as an integer, and only
                                        // values above 1 end the polling.
                                        int status = Integer.parseInt(payStatus);
                                        if (status > 1) {
                                            //获取到最新状态，刷新列表
                                            EventBusUtils.post(new PaySucceedByRefresh());
                                            viewDelegate.getLoadingView().hide();
                                            // Returning here skips the retry below, so no further
                                            // poll is scheduled once the status is settled.
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // Here order is the String parameter, because the local Order variable
                        // only exists inside the inner if block. When count reaches 11, the screen
                        // shows a toast and leaves through onHomeAsUpClick.
                        if (count <= 10) {
                            query(order);
                        } else {
                            viewDelegate.toast(R.string.mine_tips_137);
                            onHomeAsUpClick();
                        }
                    }
                }));
    }

}
