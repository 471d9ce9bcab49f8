/*
 * Holds one flagged order record as parsed by Gson: an id, detail text, the affected goods and
 * image strings, using the same list keys as Order.
 */
package com.raldevo.zy.bean.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 待处理（异常）订单
 */
public class OrderPending {
    private String pid;
    private String detail;
    /**
     * Both lists are null when their keys are absent; guard before iterating.
     */
    @SerializedName("item_lists")
    private List<GoodsByOrder> itemList;
    @SerializedName("image_lists")
    private List<String> imageList;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public List<GoodsByOrder> getItemList() {
        return itemList;
    }

    public void setItemList(List<GoodsByOrder> itemList) {
        this.itemList = itemList;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setImageList(List<String> imageList) {
        this.imageList = imageList;
    }
}
