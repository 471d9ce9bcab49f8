/*
 * Holds the tokens and ids that WeChat returns when a sign-in code is exchanged. Gson maps the
 * snake_case keys through SerializedName, and openid and unionid match by name. errcode is an int,
 * so an answer without that key reads as 0. Callers tell success from failure by its value.
 */
package com.raldevo.zy.bean.wx;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat's own access_token answer (no envelope).
 */
public class AccessToken {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    private String openid;
    private String unionid;
    /**
     * It defaults to 0 when absent. Check it before trusting the token fields, which stay null on
     * a failed answer.
     */
    private int errcode;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }
}
