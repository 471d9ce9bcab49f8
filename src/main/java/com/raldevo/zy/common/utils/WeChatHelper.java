/*
 * Wraps the WeChat SDK requests for login and payment. build() returns a shared instance only
 * while RouteUtils reports WeChat as available. Both requests go through AppContext's WeChat API
 * object. Before sending a payment, wxPay stores the caller's page marker in WXPayEntryActivity's
 * static page field.
 */
package com.raldevo.zy.common.utils;

import com.raldevo.zy.application.AppContext;
import com.raldevo.zy.bean.wx.PayRequest;
import com.raldevo.zy.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 微信工具类
 */

public final class WeChatHelper {
    private WeChatHelper() {
    }

    private static WeChatHelper weChatHelper;

    /**
     * 单例，微信不可用时返回null
     *
     * @return WeChatHelper
     */
    public static WeChatHelper build() {
        // Availability is checked on every call, so callers can get null even after the instance
        // exists.
        if (!RouteUtils.isWxAvailable())
            return null;
        if (weChatHelper == null)
            synchronized (WeChatHelper.class) {
                if (weChatHelper == null)
                    weChatHelper = new WeChatHelper();
            }
        return weChatHelper;
    }

    /**
     * 微信登录
     */
    public void loginForWechat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value is fixed and sent along with the userinfo-scope auth request.
        req.state = "lete_raldevo";
        AppContext.getWxApi().sendReq(req);
    }

    /**
     * 微信支付
     * @param payRequest PayRequest
     * @param page  传给 WXPayEntryActivity 的页面标识
     */
    public void wxPay(PayRequest payRequest, String page) {
        WXPayEntryActivity.page = page;
        PayReq request = new PayReq();
        // These fields map PayRequest onto PayReq one to one: apiKey becomes appId, mchId becomes
        // partnerId, orderId becomes prepayId.
        request.appId = payRequest.getApiKey();
        request.partnerId = payRequest.getMchId();
        request.prepayId = payRequest.getOrderId();
        request.packageValue = payRequest.getPackageValue();
        request.nonceStr = payRequest.getNonceStr();
        // PayReq's timeStamp is a String, so the numeric timestamp is joined with an empty string
        // to convert it.
        request.timeStamp = payRequest.getTimestamp() + "";
        request.sign = payRequest.getSign();
        AppContext.getWxApi().sendReq(request);
    }


}
