/*
 * Gson model pairing a payment link with a pay configuration whose shape is left open: payConfig
 * is an Object, so Gson fills it with generic maps, lists, strings or numbers, and the caller must
 * cast it.
 */
package com.raldevo.zy.bean.order;

import com.google.gson.annotations.SerializedName;

public class PayConfig {
    @SerializedName("pay_link")
    private String payLink;
    @SerializedName("pay_config")
    private Object payConfig;

    public String getPayLink() {
        return payLink;
    }

    public void setPayLink(String payLink) {
        this.payLink = payLink;
    }

    public Object getPayConfig() {
        return payConfig;
    }

    public void setPayConfig(Object payConfig) {
        this.payConfig = payConfig;
    }
}
