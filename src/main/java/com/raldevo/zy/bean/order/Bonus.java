/*
 * Holds one usable coupon as parsed by Gson, with its value, minimum goods amount and end date all
 * as text, plus a local check flag.
 */
package com.raldevo.zy.bean.order;

import com.google.gson.annotations.SerializedName;

/**
 * 可用优惠券
 */
public class Bonus {
    @SerializedName("bonus_id")
    private String bonusId;
    @SerializedName("type_money")
    private String typeMoney;
    @SerializedName("min_goods_amount")
    private String minGoodsAmount;
    @SerializedName("use_end_date_formated")
    private String useEndDateFormat;
    /**
     * Has no annotation, so it is false after parsing unless the JSON has a key named check;
     * callers set it, and nothing here keeps only one coupon checked.
     */
    private boolean check;

    public String getBonusId() {
        return bonusId;
    }

    public void setBonusId(String bonusId) {
        this.bonusId = bonusId;
    }

    public String getTypeMoney() {
        return typeMoney;
    }

    public void setTypeMoney(String typeMoney) {
        this.typeMoney = typeMoney;
    }

    public String getMinGoodsAmount() {
        return minGoodsAmount;
    }

    public void setMinGoodsAmount(String minGoodsAmount) {
        this.minGoodsAmount = minGoodsAmount;
    }

    public String getUseEndDateFormat() {
        return useEndDateFormat;
    }

    public void setUseEndDateFormat(String useEndDateFormat) {
        this.useEndDateFormat = useEndDateFormat;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
