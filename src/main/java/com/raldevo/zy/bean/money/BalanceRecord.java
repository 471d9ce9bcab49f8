/*
 * Holds one balance change as parsed by Gson: a description, a preformatted time and the signed
 * amount.
 */
package com.raldevo.zy.bean.money;

import com.google.gson.annotations.SerializedName;

/**
 * 余额流水
 */
public class BalanceRecord {
    @SerializedName("change_desc")
    private String changeDesc;
    /**
     * The key is spelled formated and must match the server exactly, so keep the annotation's
     * spelling even though the field name differs.
     */
    @SerializedName("change_time_formated")
    private String changeTimeFormat;
    /**
     * Signed amount text, e.g. "-12.5" or "30".
     */
    @SerializedName("user_money")
    private String userMoney;

    public String getChangeDesc() {
        return changeDesc;
    }

    public void setChangeDesc(String changeDesc) {
        this.changeDesc = changeDesc;
    }

    public String getChangeTimeFormat() {
        return changeTimeFormat;
    }

    public void setChangeTimeFormat(String changeTimeFormat) {
        this.changeTimeFormat = changeTimeFormat;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }
}
