/*
 * Builds a single ApiService on first use. Retrofit parses bodies with Gson and returns RxJava 2
 * types. Its OkHttp client adds the user token and device headers only to calls on the server's
 * own host. getInstance creates the instance on the first call, so AppContext must already hold a
 * context by then.
 */
package com.raldevo.zy.common.net;

import android.os.Build;
import android.text.TextUtils;

import com.raldevo.zy.R;
import com.raldevo.zy.application.AppContext;
import com.raldevo.zy.common.utils.SystemUtils;
import com.raldevo.zy.db.helper.UserUtils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one ApiService. The server address is a setting, not code: the "zy.api.base" system
 * property if set, otherwise the api_base_url string.
 */
public final class RequestHelper {

    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile RequestHelper requestHelper;

    private final ApiService apiService;

    private RequestHelper() {
        String baseUrl = System.getProperty("zy.api.base");
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = AppContext.getContext().getString(R.string.api_base_url);
        }
        // HttpUrl.get throws IllegalArgumentException for a malformed address, and Retrofit
        // rejects a base whose path does not end in "/". Either failure surfaces on the first
        // getInstance call.
        final HttpUrl base = HttpUrl.get(baseUrl);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // No caller puts the user token or the device in its params, so every request
                    // to the app's server carries them as headers, the same set the web pages get
                    // (WebViewDelegate). The absolute WeChat URLs go out without them.
                    if (!TextUtils.equals(request.url().host(), base.host())) {
                        return chain.proceed(request);
                    }
                    // The token is read on every request, so a login or logout applies to the next
                    // call without rebuilding the client. A missing token is sent as an empty
                    // string.
                    String token = UserUtils.getToken();
                    String deviceId = SystemUtils.getUniqueId();
                    // header() replaces any header of the same name already on the request instead
                    // of adding a second one.
                    return chain.proceed(request.newBuilder()
                            .header("user_token", token == null ? "" : token)
                            .header("User-Agent", "shipapp 3.4.0")
                            .header("App-Version", "3.4.0")
                            .header("Device-Id", deviceId)
                            .header("Device-Name", Build.MODEL)
                            .header("System-Version", Build.VERSION.RELEASE)
                            .header("System-Type", "Android")
                            .header("device_number", deviceId)
                            .build());
                })
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(base)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        apiService = retrofit.create(ApiService.class);
    }

    /**
     * The first caller builds the instance under the class lock, and every later call returns that
     * same object.
     */
    public static RequestHelper getInstance() {
        if (requestHelper == null) {
            synchronized (RequestHelper.class) {
                if (requestHelper == null) {
                    requestHelper = new RequestHelper();
                }
            }
        }
        return requestHelper;
    }

    public ApiService getApiService() {
        return apiService;
    }
}
