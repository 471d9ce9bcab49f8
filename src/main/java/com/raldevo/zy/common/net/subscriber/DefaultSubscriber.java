/*
 * Base RxJava subscriber that maps an error's type to an integer code and hands the code and the
 * error to onErrorMessage. It calls onFinish after both an error and a normal completion, giving
 * subclasses one cleanup hook.
 */
package com.raldevo.zy.common.net.subscriber;

import android.accounts.NetworkErrorException;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import io.reactivex.subscribers.ResourceSubscriber;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public class DefaultSubscriber<T> extends ResourceSubscriber<T> {

    @Override
    public void onNext(T data) {

    }

    @Override
    public void onError(Throwable e) {
        // The code stays -1 when the error is none of the types checked below, for example the
        // RuntimeException raised by RxHelper.scheduleModelResult.
        int code = -1;
        if (e instanceof HttpException) { //   HTTP错误
            HttpException httpException = (HttpException) e;
            code = httpException.code();
        } else if (e instanceof SocketException
                || e instanceof SocketTimeoutException
                || e instanceof UnknownHostException
                || e instanceof NetworkErrorException) { //   均视为网络错误
            code = 400;
        } else if (e instanceof JSONException
                || e instanceof JsonIOException
                || e instanceof JsonSyntaxException) {
            // Gson and org.json parse failures share the same code.
            code = 1001;
        }
        onErrorMessage(code, e);
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    protected void onErrorMessage(int errorCode, Throwable e) {

    }

    public void onFinish() {

    }
}
