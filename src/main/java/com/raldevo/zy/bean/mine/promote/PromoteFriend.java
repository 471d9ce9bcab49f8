/*
 * Holds one referred friend as parsed from JSON by Gson: an id, name, avatar and registration
 * time, plus two amounts. Every field, including the amounts and the time, is kept as received
 * text, so nothing here parses or validates them.
 */
package com.raldevo.zy.bean.mine.promote;

import com.google.gson.annotations.SerializedName;

/**
 * 推广好友
 */
public class PromoteFriend {
    /**
     * The JSON key sub_id reaches this field only through the annotation; renaming the field does
     * not affect parsing.
     */
    @SerializedName("sub_id")
    private String subId;
    private String username;
    private String avatar;
    @SerializedName("reg_time")
    private String regTime;
    private String amount;
    @SerializedName("amount_package")
    private String amountPackage;

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountPackage() {
        return amountPackage;
    }

    public void setAmountPackage(String amountPackage) {
        this.amountPackage = amountPackage;
    }
}
