/*
 * Holds one recharge amount option as parsed by Gson; amount stays text, so parse it before use in
 * a payment.
 */
package com.raldevo.zy.bean.money;

import com.google.gson.annotations.SerializedName;

/**
 * 充值金额选项
 */
public class RechargeItem {
    private String title;
    private String amount;
    /**
     * "1" marks the preselected item.
     */
    @SerializedName("is_default")
    private String isDefault;
    /**
     * Not tied to isDefault: it starts false and changes only when a caller sets it or the JSON
     * has a key named check, so copying the default into it is the caller's job.
     */
    private boolean check;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
