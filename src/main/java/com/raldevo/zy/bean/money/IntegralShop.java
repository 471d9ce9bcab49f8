/*
 * Describes one exchange item in the points shop. All seven fields are filled from snake_case JSON
 * keys through @SerializedName and kept as Strings, so money, dates, point costs and the hot flag
 * reach callers as unparsed text.
 */
package com.raldevo.zy.bean.money;

import com.google.gson.annotations.SerializedName;

/**
 * 积分商城
 */

public class IntegralShop {

    @SerializedName("exchange_id")
    private String exchangeId;
    @SerializedName("type_name")
    private String typeName;
    @SerializedName("type_money")
    private String typeMoney;
    @SerializedName("expiry_date")
    private String expiryDate;
    /**
     * Kept as text, so any comparison with an order total needs parsing first and must allow null.
     */
    @SerializedName("min_goods_amount")
    private String minGoodsAmount;
    /**
     * Point cost as text; renaming the Java field is harmless because the annotation fixes the
     * JSON key.
     */
    @SerializedName("exchange_integral")
    private String exchangeIntegral;
    /**
     * A String rather than a boolean, so callers compare its text; a missing key leaves it null.
     */
    @SerializedName("is_hot")
    private String isHot;

    public String getExchangeIntegral() {
        return exchangeIntegral;
    }

    public void setExchangeIntegral(String exchangeIntegral) {
        this.exchangeIntegral = exchangeIntegral;
    }

    public String getExchangeId() {
        return exchangeId;
    }

    public void setExchangeId(String exchangeId) {
        this.exchangeId = exchangeId;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeMoney() {
        return typeMoney;
    }

    public void setTypeMoney(String typeMoney) {
        this.typeMoney = typeMoney;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getMinGoodsAmount() {
        return minGoodsAmount;
    }

    public void setMinGoodsAmount(String minGoodsAmount) {
        this.minGoodsAmount = minGoodsAmount;
    }
}
