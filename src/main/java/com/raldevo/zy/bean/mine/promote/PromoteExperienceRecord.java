/*
 * Describes one subordinate's rebate record. Amount, avatar, credit and username bind by field
 * name, while the freight amount and two timestamps come from snake_case keys. Every value is a
 * String, so amounts and times reach callers unparsed and are null when a key is missing.
 */
package com.raldevo.zy.bean.mine.promote;

import com.google.gson.annotations.SerializedName;

/**
 * 体验标
 */

public class PromoteExperienceRecord {

    private String amount;
    @SerializedName("amount_freight")
    private String amountFreight;
    private String avatar;
    private String credit;
    private String username;
    @SerializedName("time_update")
    private String timeUpdate;//更新时间，可用于结算时间
    /**
     * Binds to time_receive_org, not time_receive; the annotation string, not the field name,
     * decides which key is read.
     */
    @SerializedName("time_receive_org")
    private String timeReceive;//下级收货时间

    public String getAmountFreight() {
        return amountFreight;
    }

    public String getTimeReceive() {
        return timeReceive;
    }

    public void setTimeReceive(String timeReceive) {
        this.timeReceive = timeReceive;
    }

    public void setAmountFreight(String amountFreight) {
        this.amountFreight = amountFreight;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTimeUpdate(String timeUpdate) {
        this.timeUpdate = timeUpdate;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTimeUpdate() {
        return timeUpdate;
    }

    public String getCredit() {
        return credit;
    }

    public String getUsername() {
        return username;
    }
}
