/*
 * Keeps the analytics event ids in one place and sends each event to Umeng, Yandex and MyTracker.
 * sendEvent is the shared entry point and calls the three senders in that order with the same
 * event id and params. Each sender turns the event id and params into its own SDK's format.
 * Register, login and payment events get special handling for MyTracker and Yandex. Every other id
 * is passed through unchanged.
 */
package com.raldevo.zy.common.utils;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.Gson;
import com.raldevo.zy.application.AppContext;
import com.my.tracker.MyTracker;
import com.umeng.analytics.MobclickAgent;
import com.yandex.metrica.Revenue;
import com.yandex.metrica.YandexMetrica;

import java.util.Currency;
import java.util.Map;

/**
 * 所有统计事件的id统一集中在这里，包括umeng、yandex、myTracker
 */
public final class UmengUtils {

    /**
     * 用户注册成功
     */
    public static final String EVENT_ID_FOR_REGISTER = "__register";

    /**
     * 用户登录成功
     */
    public static final String EVENT_ID_FOR_LOGIN = "__login";

    /**
     * 创建专运单
     */
    public static final String EVENT_ID_FOR_CREATE_ZY = "zhuanyun_create";

    /**
     * 创建包裹
     */
    public static final String EVENT_ID_FOR_CREATE_PKG = "package_create";

    /**
     * 完成支付
     */
    public static final String EVENT_ID_FOR_PAY = "__finish_payment";

    /**
     * 统一发送统计事件方法
     *  @param eventId eventId
     * @param params  params
     */
    public static void sendEvent(String eventId, Map<String, Object> params) {
        // An empty event id or null params drops the event for all three services. When sendEvent
        // is used, none of the senders receives null params.
        if (TextUtils.isEmpty(eventId) || params == null) return;

        //向友盟上传统计
        sendEventByUmeng(eventId, params);

        //向Yandex上传统计
        sendEventByYandex(eventId, (Map<String, Object>) params);

        //向myTracker上传统计
        sendEventByMyTracker(eventId, (Map<String, Object>) params);
    }

    public static void sendEventByUmeng(String eventId, Map<String, Object> params) {
        MobclickAgent.onEventObject(AppContext.getContext(), eventId, params);
    }

    public static void sendEventByMyTracker(String eventId, Map<String, Object> params) {
        // Register and login send only the "userid" value, through MyTracker's dedicated calls. If
        // that key is absent, nothing is sent to MyTracker, and the other params are never sent
        // there.
        if (eventId.equals(EVENT_ID_FOR_REGISTER)) {
            if (params.containsKey("userid")) {
                MyTracker.trackRegistrationEvent(params.get("userid").toString());
            }
        } else if (eventId.equals(EVENT_ID_FOR_LOGIN)) {
            if (params.containsKey("userid")) {
                MyTracker.trackLoginEvent(params.get("userid").toString());
            }
        } else {
            // MyTracker takes String values, so every param is converted with toString before it
            // is sent.
            Map<String, String> map = new ArrayMap<>();
            for (String key : params.keySet()) {
                map.put(key, params.get(key).toString());
            }
            if (eventId.equals(EVENT_ID_FOR_PAY)) {
                // A payment is tracked as "recharge" only when the "item" param exactly equals the
                // fixed string compared here. Any other value, or no item at all, is tracked as
                // "pay".
                boolean isRecharge = params.containsKey("item") && "充值".equals(params.get("item"));
                MyTracker.trackEvent(isRecharge ? "recharge" : "pay", map);
            } else {
                MyTracker.trackEvent(eventId, map);
            }
        }
    }

    public static void sendEventByYandex(String eventId, Map<String, Object> params) {
        boolean isPay = false, isRecharge = false;
        // Only this method's copy of eventId is renamed. The caller's id, which Umeng and
        // MyTracker receive, stays as it was.
        if (eventId.equals(EVENT_ID_FOR_REGISTER)) {
            eventId = "register";
        } else if (eventId.equals(EVENT_ID_FOR_LOGIN)) {
            eventId = "login";
        } else if (eventId.equals(EVENT_ID_FOR_PAY)) {
            isPay = true;
            isRecharge = params.containsKey("item") && "充值".equals(params.get("item"));
        }

        if (!isPay) {
            YandexMetrica.reportEvent(eventId, new Gson().toJson(params));
        } else {
            // The price defaults to 0.0. If "amount" is missing or fails to parse, revenue is
            // still reported, with zero. For example, "12.5" gives 12.5 and "abc" gives 0.0.
            double price = 0.00;
            if (params.containsKey("amount")) {
                String amount = params.get("amount").toString();
                try {
                    price = Double.parseDouble(amount);
                } catch (NumberFormatException e) {
                    //ignore
                }
            }
            // Revenue is always reported in CNY with quantity 1. The product id separates recharge
            // from pay, and the full params go along as a JSON payload.
            Revenue.Builder builder = Revenue.newBuilder(price, Currency.getInstance("CNY"))
                    .withProductID(isRecharge ? "recharge" : "pay")
                    .withQuantity(1)
                    .withPayload(new Gson().toJson(params));

            YandexMetrica.getReporter(AppContext.getContext(),
                    "YOUR_YANDEX_API_KEY")
                    .reportRevenue(builder.build());
        }

    }

}
