/*
 * Carries the parameters needed to start a WeChat payment, exactly as the server returned them.
 * Nothing here computes, checks or signs any value. All fields except timestamp are strings.
 */
package com.raldevo.zy.bean.wx;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat pay parameters, read from the pay_config object of a toPay answer.
 */
public class PayRequest {
    @SerializedName("api_key")
    private String apiKey;
    @SerializedName("mch_id")
    private String mchId;
    /**
     * The prepay id.
     */
    @SerializedName("order_id")
    private String orderId;
    /**
     * "package" is a Java keyword, so the field is named packageValue and SerializedName maps it
     * to the JSON key.
     */
    @SerializedName("package")
    private String packageValue;
    @SerializedName("nonce_str")
    private String nonceStr;
    /**
     * A long, so a missing key leaves 0.
     */
    private long timestamp;
    /**
     * Kept exactly as received. Nothing in this class recomputes it, so changing any other field
     * afterwards leaves it stale.
     */
    private String sign;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
