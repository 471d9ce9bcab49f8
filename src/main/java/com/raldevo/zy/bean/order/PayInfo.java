/*
 * Gson model for the payment screen's data. It bundles the order, the user's assets, the available
 * Payment options and two display strings, all read from the JSON keys named in the annotations.
 * It has no logic beyond getters and setters.
 */
package com.raldevo.zy.bean.order;

import com.google.gson.annotations.SerializedName;
import com.raldevo.zy.bean.mine.UserInfo;

import java.util.List;

public class PayInfo {
    @SerializedName("exchange_rate_tips")
    private String exchangeTateTips;
    private Order order;
    @SerializedName("user_assets")
    private UserInfo userAssets;
    @SerializedName("payment_lists")
    private List<Payment> paymentList;
    /**
     * Read from isset_password as a String, so any check on it must compare text, not test a
     * boolean.
     */
    @SerializedName("isset_password")
    private String setPassword;
    @SerializedName("show_number")
    private String showNumber;

    public String getExchangeTateTips() {
        return exchangeTateTips;
    }

    public void setExchangeTateTips(String exchangeTateTips) {
        this.exchangeTateTips = exchangeTateTips;
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public UserInfo getUserAssets() {
        return userAssets;
    }

    public void setUserAssets(UserInfo userAssets) {
        this.userAssets = userAssets;
    }

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }

    public String getSetPassword() {
        return setPassword;
    }

    public void setSetPassword(String setPassword) {
        this.setPassword = setPassword;
    }

    public String getShowNumber() {
        return showNumber;
    }

    public void setShowNumber(String showNumber) {
        this.showNumber = showNumber;
    }
}
