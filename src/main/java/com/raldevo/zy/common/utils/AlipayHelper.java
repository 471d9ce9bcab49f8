/*
 * Lazily created singleton that runs the blocking PayTask.payV2 call on the io scheduler. On the
 * main thread it turns the result map into a PaySucceed event, posted through EventBusUtils with
 * the order number attached. The returned Disposable lets the caller stop delivery of the result.
 */
package com.raldevo.zy.common.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.raldevo.zy.bean.event.PaySucceed;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AlipayHelper {

    private static AlipayHelper alipayHelper;

    private AlipayHelper() {

    }

    /**
     * Double-checked creation; every later call returns the same instance.
     */
    public static AlipayHelper build() {
        if (alipayHelper == null) {
            synchronized (AlipayHelper.class) {
                if (alipayHelper == null) {
                    alipayHelper = new AlipayHelper();
                }
            }
        }
        return alipayHelper;
    }


    /**
     * 支付宝支付
     */
    public Disposable aliPay(Activity activity, String signInfo, String orderNo) {
        return Flowable.fromCallable(() -> new PayTask(activity).payV2(signInfo, true))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A null map, or a map without resultStatus, posts nothing, so listeners
                    // receive no event.
                    if (result == null || !result.containsKey("resultStatus")) {
                        return;
                    }
                    switch (result.get("resultStatus")) {
                        case "9000"://支付成功
                            EventBusUtils.post(new PaySucceed(1, 2, orderNo));
                            break;
                        case "6001"://6001	用户中途取消	中途取消支付
                            EventBusUtils.post(new PaySucceed(-2, 2, orderNo));
                            break;
                        // Any status other than success or cancel posts -1 as the first argument.
                        default:
                            EventBusUtils.post(new PaySucceed(-1, 2, orderNo));
                            break;
                    }
                });
    }
}
