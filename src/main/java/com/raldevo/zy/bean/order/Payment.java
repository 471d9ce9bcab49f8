/*
 * Gson model for one payment option. Besides the parsed fields, it has a check flag that only
 * setCheck changes and no annotation binds. Equality and hashing look only at payCode and payName,
 * so collections and lookups treat two options as the same when those two fields match, even if
 * the fees or amounts differ.
 */
package com.raldevo.zy.bean.order;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class Payment {
    @SerializedName("pay_code")
    private String payCode;
    @SerializedName("pay_name")
    private String payName;
    @SerializedName("pay_fee")
    private String payFee;
    @SerializedName("icon_pc")
    private String iconPc;
    @SerializedName("icon_mobile")
    private String iconMobile;
    @SerializedName("is_recommend")
    private String isRecommend;
    @SerializedName("pay_desc")
    private String payDesc;
    @SerializedName("only_tester")
    private String onlyTester;
    @SerializedName("order_amount")
    private String orderAmount;
    @SerializedName("pay_rate")
    private String payRate;
    private String amount;
    @SerializedName("pay_desc_snippet")
    private String payDescSnippet;
    @SerializedName("pay_desc_mobile")
    private String payDescMobile;
    @SerializedName("currency_code")
    private String currencyCode;
    @SerializedName("amount_cny")
    private String amountCny;

    /**
     * Selection state. It is neither annotated nor transient, so Gson also reads and writes it
     * under the key "check" and otherwise leaves it false.
     */
    private boolean check;

    /**
     * Only payCode and payName take part in equality. check is left out, so selecting an option
     * does not change its identity. This lets List.indexOf or a HashSet still find it after
     * setCheck.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain Payment.
        if (o == null || getClass() != o.getClass()) return false;
        Payment payment = (Payment) o;
        // Objects.equals counts two nulls as equal, so two options that both lack a code and a
        // name compare equal.
        return Objects.equals(payCode, payment.payCode) && Objects.equals(payName, payment.payName);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so options that are equal always hash
        // alike. Objects.hash accepts null fields.
        return Objects.hash(payCode, payName);
    }

    public String getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend) {
        this.isRecommend = isRecommend;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayFee() {
        return payFee;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }

    public String getIconPc() {
        return iconPc;
    }

    public void setIconPc(String iconPc) {
        this.iconPc = iconPc;
    }

    public String getIconMobile() {
        return iconMobile;
    }

    public void setIconMobile(String iconMobile) {
        this.iconMobile = iconMobile;
    }

    public String getPayDesc() {
        return payDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    public String getOnlyTester() {
        return onlyTester;
    }

    public void setOnlyTester(String onlyTester) {
        this.onlyTester = onlyTester;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getPayRate() {
        return payRate;
    }

    public void setPayRate(String payRate) {
        this.payRate = payRate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayDescSnippet() {
        return payDescSnippet;
    }

    public void setPayDescSnippet(String payDescSnippet) {
        this.payDescSnippet = payDescSnippet;
    }

    public String getPayDescMobile() {
        return payDescMobile;
    }

    public void setPayDescMobile(String payDescMobile) {
        this.payDescMobile = payDescMobile;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getAmountCny() {
        return amountCny;
    }

    public void setAmountCny(String amountCny) {
        this.amountCny = amountCny;
    }
}
