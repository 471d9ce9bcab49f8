/*
 * Holds one points change as parsed by Gson, using the same description and time keys as the
 * balance record.
 */
package com.raldevo.zy.bean.money;

import com.google.gson.annotations.SerializedName;

/**
 * 积分流水
 */
public class IntegralRecord {
    @SerializedName("change_desc")
    private String changeDesc;
    @SerializedName("change_time_formated")
    private String changeTimeFormat;
    /**
     * Kept as text, so any sign stays inside the string; parse it before summing.
     */
    @SerializedName("pay_points")
    private String payPoints;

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

    public String getPayPoints() {
        return payPoints;
    }

    public void setPayPoints(String payPoints) {
        this.payPoints = payPoints;
    }
}
