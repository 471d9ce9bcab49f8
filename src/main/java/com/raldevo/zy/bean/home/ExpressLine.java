/*
 * A freight line row for multi-type lists, with prices and weights kept as text in the form the
 * server sends them. fwPrice pairs with firstWeight and awPrice with additionalWeight. Since none
 * of these are numbers here, any arithmetic on a quote needs parsing first.
 */
package com.raldevo.zy.bean.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 热门运输线路
 */
public class ExpressLine implements MultiItemEntity {
    private String icon;
    private String title;
    @SerializedName("fw_price")
    private String fwPrice;  // 首重价格
    @SerializedName("first_weight")
    private String firstWeight;
    @SerializedName("aw_price")
    private String awPrice;  // 续重价格
    @SerializedName("additional_weight")
    private String additionalWeight;
    /**
     * Text as sent, shown without any conversion to a duration.
     */
    private String time;
    /**
     * Stays 0 unless setItemType is called, and it is the row type when the line sits in a
     * multi-type adapter.
     */
    private int itemType;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFwPrice() {
        return fwPrice;
    }

    public void setFwPrice(String fwPrice) {
        this.fwPrice = fwPrice;
    }

    public String getFirstWeight() {
        return firstWeight;
    }

    public void setFirstWeight(String firstWeight) {
        this.firstWeight = firstWeight;
    }

    public String getAwPrice() {
        return awPrice;
    }

    public void setAwPrice(String awPrice) {
        this.awPrice = awPrice;
    }

    public String getAdditionalWeight() {
        return additionalWeight;
    }

    public void setAdditionalWeight(String additionalWeight) {
        this.additionalWeight = additionalWeight;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
