/*
 * Holds one order as parsed by Gson and serves as a row of a multi-type list through getItemType.
 * Status arrives as several text fields and payStatus as integer text. The goods come as two
 * lists, itemLists and otherItemList, alongside image strings and the button names to show. Only
 * itemType is meant to be set after parsing; every other field reflects the JSON, and list fields
 * are null when their keys are absent.
 */
package com.raldevo.zy.bean.order;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 转运服务订单（也用于充值订单和支付结果）
 */
public class Order implements MultiItemEntity {
    /**
     * PayResult and OrderDetail both wrap this class, so a key change here affects how those parse
     * too.
     */
    @SerializedName("order_sn")
    private String orderSn;
    @SerializedName("order_status_text")
    private String orderStatusText;
    /**
     * Separate from orderStatusText; both are display text and either may be null.
     */
    @SerializedName("status_text")
    private String statusText;
    @SerializedName("add_time_formated")
    private String addTimeFormat;
    /**
     * Pay state as integer text; above "1" means the payment is settled.
     */
    @SerializedName("pay_status")
    private String payStatus;
    /**
     * "1" while the order waits for the user's reply.
     */
    @SerializedName("waiting_reply")
    private String waitingReply;
    /**
     * The key differs from the field in letter case only.
     */
    @SerializedName("hasUnhandleTab")
    private int hasUnHandleTab;
    /**
     * Read from the camelCase key buttonList, as in PackageOrder.
     */
    private List<String> buttonList;
    /**
     * Both goods lists may be null; check each before counting or showing items.
     */
    @SerializedName("item_lists")
    private List<GoodsByOrder> itemLists;
    @SerializedName("image_lists")
    private List<String> imageList;
    @SerializedName("other_item_lists")
    private List<GoodsByOrder> otherItemList;
    /**
     * Chosen by the list after parsing.
     */
    private int itemType;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getOrderStatusText() {
        return orderStatusText;
    }

    public void setOrderStatusText(String orderStatusText) {
        this.orderStatusText = orderStatusText;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getAddTimeFormat() {
        return addTimeFormat;
    }

    public void setAddTimeFormat(String addTimeFormat) {
        this.addTimeFormat = addTimeFormat;
    }

    /**
     * Compare as a number, not as text: "10" sorts before "2" as a string but is greater as an
     * integer.
     */
    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getWaitingReply() {
        return waitingReply;
    }

    public void setWaitingReply(String waitingReply) {
        this.waitingReply = waitingReply;
    }

    /**
     * An int flag, so a missing key reads as 0.
     */
    public int getHasUnHandleTab() {
        return hasUnHandleTab;
    }

    public void setHasUnHandleTab(int hasUnHandleTab) {
        this.hasUnHandleTab = hasUnHandleTab;
    }

    public List<String> getButtonList() {
        return buttonList;
    }

    public void setButtonList(List<String> buttonList) {
        this.buttonList = buttonList;
    }

    public List<GoodsByOrder> getItemLists() {
        return itemLists;
    }

    public void setItemLists(List<GoodsByOrder> itemLists) {
        this.itemLists = itemLists;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }

    public List<GoodsByOrder> getOtherItemList() {
        return otherItemList;
    }

    public void setOtherItemList(List<GoodsByOrder> otherItemList) {
        this.otherItemList = otherItemList;
    }

    /**
     * Returns 0 until setItemType runs, since no annotated key sets it; the adapter uses this
     * value to choose the row layout.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
