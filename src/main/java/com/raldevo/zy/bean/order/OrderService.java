/*
 * Holds one service entry that Gson parses from JSON. Gson fills each field reflectively, taking
 * the key from @SerializedName where there is one and from the field name otherwise. The accessors
 * only read and write those fields, with no checks or conversions. Nearly every value stays a
 * String, so any arithmetic on amounts, prices or coverage bounds must parse the text first. Only
 * the selection flag and the coverage range have numeric types.
 */
package com.raldevo.zy.bean.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderService {
    private String amount;

    @SerializedName("service_name")
    private String serviceName;
    private String id;
    private String code;
    @SerializedName("charge_mode")
    private String chargeMode;
    private String unit;
    @SerializedName("increment_price")
    private String incrementPrice;
    @SerializedName("coverage_range")
    private List<Integer> coverageRange;
    @SerializedName("is_selected")
    private int selected;
    /**
     * Kept as a String, so a JSON true/false or a number arrives as its text (true becomes
     * "true"), and callers compare text.
     */
    private String editable;
    @SerializedName("increment_type")
    private String incrementType;
    private String description;
    private String detail;
    @SerializedName("input_type")
    private String inputType;
    private String pos;
    @SerializedName("ban_carrier")
    private String banCarrier;
    @SerializedName("price_text")
    private String priceText;
    @SerializedName("coverage_min")
    private String coverageMin;
    @SerializedName("coverage_max")
    private String coverageMax;
    private String value;
    @SerializedName("increment_name")
    private String incrementName;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getChargeMode() {
        return chargeMode;
    }

    public void setChargeMode(String chargeMode) {
        this.chargeMode = chargeMode;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getIncrementPrice() {
        return incrementPrice;
    }

    public void setIncrementPrice(String incrementPrice) {
        this.incrementPrice = incrementPrice;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it show up in
     * this object. It is null when the response had no coverage_range.
     */
    public List<Integer> getCoverageRange() {
        return coverageRange;
    }

    public void setCoverageRange(List<Integer> coverageRange) {
        this.coverageRange = coverageRange;
    }

    /**
     * Returns the raw int exactly as received; a non-zero value is not normalised to 1.
     */
    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getEditable() {
        return editable;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public String getIncrementType() {
        return incrementType;
    }

    public void setIncrementType(String incrementType) {
        this.incrementType = incrementType;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getBanCarrier() {
        return banCarrier;
    }

    public void setBanCarrier(String banCarrier) {
        this.banCarrier = banCarrier;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public String getCoverageMin() {
        return coverageMin;
    }

    public void setCoverageMin(String coverageMin) {
        this.coverageMin = coverageMin;
    }

    public String getCoverageMax() {
        return coverageMax;
    }

    public void setCoverageMax(String coverageMax) {
        this.coverageMax = coverageMax;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getIncrementName() {
        return incrementName;
    }

    public void setIncrementName(String incrementName) {
        this.incrementName = incrementName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
