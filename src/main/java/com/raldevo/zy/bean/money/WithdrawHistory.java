/*
 * Describes one withdrawal record from JSON: amount, payment status and its display text, an admin
 * note, formatted time, and the payment channel's name and icon. All are held as Strings; id and
 * amount bind by field name and the rest through @SerializedName.
 */
package com.raldevo.zy.bean.money;

import com.google.gson.annotations.SerializedName;

/**
 * 提现历史记录
 */

public class WithdrawHistory {

    private String id;
    private String amount;
    /**
     * Kept as a String, so status checks compare text such as "1" rather than ints; isPaidText
     * holds separate display text from the same response.
     */
    @SerializedName("is_paid")
    private String isPaid;
//    0 支付失败 1支付成功 2未处理
    @SerializedName("is_paid_text")
    private String isPaidText;
    @SerializedName("admin_note")
    private String adminNote;
    @SerializedName("add_time_formated")
    private String addTimeFormat;
    @SerializedName("pay_name")
    private String payName;
    @SerializedName("icon_mobile")
    private String iconMobile;


    /**
     * Null when the key is absent, so callers that display it need a null check.
     */
    public String getAdminNote() {
        return adminNote;
    }

    public void setAdminNote(String adminNote) {
        this.adminNote = adminNote;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public String getIsPaidText() {
        return isPaidText;
    }

    public void setIsPaidText(String isPaidText) {
        this.isPaidText = isPaidText;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getIconMobile() {
        return iconMobile;
    }

    public void setIconMobile(String iconMobile) {
        this.iconMobile = iconMobile;
    }

    public String getAddTimeFormat() {
        return addTimeFormat;
    }

    public void setAddTimeFormat(String addTimeFormat) {
        this.addTimeFormat = addTimeFormat;
    }
}
