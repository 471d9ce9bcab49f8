/*
 * Wraps Flowable pipelines for network calls. scheduleModelResult unwraps a BaseResponse into its
 * data and turns an unsuccessful response or null data into an error. It then applies scheduler,
 * so upstream work subscribes on the io scheduler and results arrive on the Android main thread.
 */
package com.raldevo.zy.common.net.rx;

import com.raldevo.zy.bean.base.BaseResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RxHelper {

    /**
     * Emits exactly the given value and then completes. The BUFFER strategy holds that single item
     * until the downstream requests it.
     */
    public static <T> Flowable<T> createData(final T t) {
        return Flowable.create(emitter -> {
            emitter.onNext(t);
            emitter.onComplete();
        }, BackpressureStrategy.BUFFER);
    }

    public static <T> FlowableTransformer<T, T> scheduler() {
        return flowable -> flowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> FlowableTransformer<BaseResponse<T>, T> scheduleModelResult() {
        return flowable -> flowable.flatMap(
                (Function<BaseResponse<T>, Flowable<T>>) tBaseResponse -> {
                    if (tBaseResponse.isSuccess()) {
                        T data = tBaseResponse.getData();
                        if (data == null) {
                            /*不允许数据为空*/
                            return Flowable.error(new RuntimeException("data为空"));
                        } else {
                            return RxHelper.createData(data);
                        }
                    }
                    /* 异常或错误的处理  */
                    return Flowable.error(new RuntimeException(tBaseResponse.getText()));
                }).compose(RxHelper.scheduler());
    }
}
