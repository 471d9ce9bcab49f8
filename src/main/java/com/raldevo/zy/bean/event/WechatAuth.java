/*
 * Immutable carrier of the WeChat sign-in reply fields, all set once in the constructor; getCode
 * exposes the authorization code.
 */
package com.raldevo.zy.bean.event;

/**
 * EventBus event: the WeChat sign-in answer (SendAuth.Resp) reached WXEntryActivity.
 */
public class WechatAuth {
    private final String code;
    private final String state;
    private final String url;

    public WechatAuth(String code, String state, String url) {
        this.code = code;
        this.state = state;
        this.url = url;
    }

    public String getCode() {
        return code;
    }
}
