/*
 * Shows the paid amount and polls the server for the order's pay status until the status settles
 * or the retry budget runs out. init starts the first poll, and each poll waits one second and
 * asks for the pay result. Unless the status is above 1, it calls query again. Leaving by the
 * button, by the up action or on timeout sets RESULT_OK first, and the payment screens pass that
 * result back up.
 */
package com.raldevo.zy.presenter.mine.balance;

import android.app.Activity;
import android.text.TextUtils;

import com.raldevo.zy.R;
import com.raldevo.zy.bean.base.BaseResponse;
import com.raldevo.zy.bean.money.PayResult;
import com.raldevo.zy.bean.order.Order;
import com.raldevo.zy.common.net.subscriber.DefaultSubscriber;
import com.raldevo.zy.common.utils.ParamsUtils;
import com.raldevo.zy.presenter.base.ActivityPresenter;
import com.raldevo.zy.view.mine.balance.RechargePaySucceedDelegate;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class RechargePaySucceedActivityPresenter extends ActivityPresenter<RechargePaySucceedDelegate> {

    /**
     * Number of polls started so far; it only grows, and both the response and the error paths
     * share it.
     */
    private int count;

    @Override
    protected Class<RechargePaySucceedDelegate> getDelegateClass() {
        return RechargePaySucceedDelegate.class;
    }

    @Override
    protected void init() {
        super.init();
        String amount = getIntent().getStringExtra("amount");
        String orderSn = getIntent().getStringExtra("order_sn");

        // The amount is the formatted total text from the payment screen, inserted into
        // mine_tips_99 unchanged.
        viewDelegate.setAmountText(String.format(getString(R.string.mine_tips_99), amount));
        // The loading view stays up until a poll sees a settled status.
        viewDelegate.getLoadingView().show();
        query(orderSn);
    }

    @Override
    protected void bindEvenListener() {
        super.bindEvenListener();
        // The tv_3 button leaves the same way as the up action, so it also sets RESULT_OK.
        viewDelegate.setOnClickListener(view -> onHomeAsUpClick(), R.id.tv_3);
    }

    @Override
    protected void onHomeAsUpClick() {
        // Set before the base up handling runs, so the caller receives it.
        setResult(Activity.RESULT_OK);
        super.onHomeAsUpClick();
    }

    // polls the pay result once per second, giving up after ten attempts
    private void query(String order) {
        count += 1;
        // Each call adds a new one-shot chain: a one-second timer on the io scheduler, then the
        // pay result request, with the response handled on the main thread.
        addDisposable(Flowable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .flatMap(aLong -> apiService.queryPayResult(ParamsUtils.transformMap("order_sn", order)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber<BaseResponse<PayResult>>() {
                    @Override
                    public void onNext(BaseResponse<PayResult> response) {
                        super.onNext(response);
                        if (response.isSuccess()) {
                            PayResult result = response.getData();
                            if (null != result) {
                                Order order = result.getOrder();
                                if (null != order) {
                                    String status = order.getPayStatus();
                                    if (!TextUtils.isEmpty(status)) {
                                        // A numeric status above 1 ends polling; any other
                                        // outcome, including a failed or empty response, falls
                                        // through to the retry check.
                                        int st = Integer.parseInt(status);
                                        if (st > 1) {
                                            viewDelegate.getLoadingView().hide();
                                            return;
                                        }

                                    }
                                }
                            }
                        }

                        // count was raised before this request, so retries continue through count
                        // 10 and the eleventh response is the first to give up; order here is the
                        // String parameter, because the Order local only lives in the block above.
                        if (count <= 10) {
                            query(order);
                        } else {
                            viewDelegate.toast(R.string.mine_tips_137);
                            onHomeAsUpClick();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors use up the same budget as unsettled responses.
                        if (count <= 10) {
                            query(order);
                        } else {
                            viewDelegate.toast(R.string.mine_tips_137);
                            onHomeAsUpClick();
                        }
                    }
                }));
    }

    @Override
    protected int getTitleTextId() {
        return R.string.mine_tips_97;
    }
}
