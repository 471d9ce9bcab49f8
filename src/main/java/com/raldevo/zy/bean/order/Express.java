/*
 * Gson model for a group of order rows: an icon and title, the shipping_name, ship_sn and
 * shipping_id strings, and the GoodsByOrder rows under item_lists. Unlike GoodsByOrder it is not
 * Parcelable, so it cannot go into an Intent or Bundle as it is.
 */
package com.raldevo.zy.bean.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Express {

    private String icon;

    private String title;

    /**
     * Stays null when the JSON has no item_lists key, so iterate it only after a null check.
     */
    @SerializedName("item_lists")
    private List<GoodsByOrder> itemLists;

    @SerializedName("shipping_name")
    private String shippingName;

    @SerializedName("ship_sn")
    private String shipSn;

    @SerializedName("shipping_id")
    private String shippingId;

    public String getShippingName() {
        return shippingName;
    }

    public void setShippingName(String shippingName) {
        this.shippingName = shippingName;
    }

    public String getShipSn() {
        return shipSn;
    }

    public void setShipSn(String shipSn) {
        this.shipSn = shipSn;
    }

    public String getShippingId() {
        return shippingId;
    }

    public void setShippingId(String shippingId) {
        this.shippingId = shippingId;
    }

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

    public List<GoodsByOrder> getItemLists() {
        return itemLists;
    }

    public void setItemLists(List<GoodsByOrder> itemLists) {
        this.itemLists = itemLists;
    }
}
