/*
 * Gson model of the remarks on an order: the order_sn, mode_tax and mode_delivery strings, several
 * free-text comments each under its own key, and a list of picture strings. It holds data only,
 * and no method reads or changes more than one field.
 */
package com.raldevo.zy.bean.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderReview {

    @SerializedName("order_sn")
    private String orderSn;

    @SerializedName("mode_tax")
    private String modeTax;

    @SerializedName("mode_delivery")
    private String modeDelivery;

    /**
     * 用户备注
     */
    @SerializedName("user_comment")
    private String userComment;

    /**
     * Gson fills this only from a key spelled exactly buger_comment. The Java name can change, but
     * the SerializedName value must not.
     */
    @SerializedName("buger_comment")
    private String bugerComment;

    //仓库备注
    @SerializedName("warehouse_comment")
    private String warehouseComment;

    /**
     * delivery_comment and check_comment are stored as received. A missing key leaves null, not an
     * empty string.
     */
    @SerializedName("delivery_comment")
    private String deliveryComment;

    @SerializedName("check_comment")
    private String checkComment;

    /**
     * Filled from picture_lists and null when that key is missing, so check it before iterating or
     * counting pictures.
     */
    @SerializedName("picture_lists")
    private List<String> pictures;

    public String getWarehouseComment() {
        return warehouseComment;
    }

    public void setWarehouseComment(String warehouseComment) {
        this.warehouseComment = warehouseComment;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    public String getBugerComment() {
        return bugerComment;
    }

    public void setBugerComment(String bugerComment) {
        this.bugerComment = bugerComment;
    }

    public String getDeliveryComment() {
        return deliveryComment;
    }

    public void setDeliveryComment(String deliveryComment) {
        this.deliveryComment = deliveryComment;
    }

    public String getCheckComment() {
        return checkComment;
    }

    public void setCheckComment(String checkComment) {
        this.checkComment = checkComment;
    }

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public String getModeTax() {
        return modeTax;
    }

    public void setModeTax(String modeTax) {
        this.modeTax = modeTax;
    }

    public String getModeDelivery() {
        return modeDelivery;
    }

    public void setModeDelivery(String modeDelivery) {
        this.modeDelivery = modeDelivery;
    }
}
