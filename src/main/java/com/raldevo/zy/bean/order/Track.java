/*
 * One entry of a logistics track, filled by Gson and shown in a multi-type list adapter through
 * MultiItemEntity. itemType has no SerializedName. Gson fills it only from an "itemType" key, and
 * otherwise it stays 0 until setItemType is called.
 */
package com.raldevo.zy.bean.order;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

/**
 * 物流轨迹
 */
public class Track implements MultiItemEntity {
    private String date;
    @SerializedName("status_description")
    private String statusDescription;
    @SerializedName("order_sn")
    private String orderSn;
    private int itemType;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    /**
     * The adapter calls this to choose the row layout for the entry. Entries left at 0 all share
     * one layout.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
